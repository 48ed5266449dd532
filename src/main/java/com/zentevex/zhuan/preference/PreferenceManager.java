/*
 * Static facade over one shared PreferencesUtils store, plus a separate "packageinfo"
 * SharedPreferences file, with typed getters and setters for user fields, cookie, device id,
 * server config, push state and counters keyed by ConfigName ids. setAppConfig also resets the two
 * share counters when the server day moves past the stored day. setSign_out empties the cookie and
 * the stored user fields. Missing int keys read as -1 unless a default is passed, and missing
 * strings read as null.
 */
package com.zentevex.zhuan.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.zentevex.zhuan.App;
import com.zentevex.zhuan.bean.AppConfigBean;
import com.zentevex.zhuan.bean.UserInfo;
import com.zentevex.zhuan.utils.UtilsDate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PreferenceManager {

    /**
     * This runs when the class loads. The PreferencesUtils singleton keeps whichever context
     * reached it first, so App.getAppContext() must already be non-null by then.
     */
    private static PreferencesUtils preferencesUtils = PreferencesUtils.getPreferences(App.getAppContext());


    /**
     * 获得用户信息
     * @return
     */
    public static UserInfo getUserInfo(){
        // draw_num reads -1 if it was never stored, while setUserInfo(null) writes 0.
        UserInfo userInfo = new UserInfo();
        userInfo.setUserid(preferencesUtils.getString("userId_2.2"));
        userInfo.setMoney(preferencesUtils.getString("money_2.2"));
        userInfo.setAlipayaccount(preferencesUtils.getString("alipayaccount_2.2"));
        userInfo.setAlipayname(preferencesUtils.getString("alipayname_2.2"));
        userInfo.setUser_mobile(preferencesUtils.getString("user_mobile"));
        userInfo.setDraw_num(preferencesUtils.getInt("draw_num"));
        return  userInfo;
    }

    /**
     * 存储用户信息
     */
    public static void setUserInfo(UserInfo userInfo) {
        // For a null userInfo, each string key is written as "" rather than removed, because
        // PreferencesUtils turns null into an empty string. getUserInfo afterwards therefore
        // returns empty strings, not null.
        preferencesUtils.put("userId_2.2", userInfo!=null?userInfo.getUserid():null);
        preferencesUtils.put("money_2.2", userInfo!=null?userInfo.getMoney():null);
        preferencesUtils.put("alipayaccount_2.2", userInfo != null ? userInfo.getAlipayaccount() : null);
        preferencesUtils.put("alipayname_2.2", userInfo != null ? userInfo.getAlipayname() : null);
        preferencesUtils.put("user_mobile", userInfo != null ? userInfo.getUser_mobile() : null);
        // The INT path parses value.toString(), so this value must print as a plain integer.
        preferencesUtils.put("draw_num", userInfo != null ? userInfo.getDraw_num() : 0, PreferencesUtils.ParamType.INT);
    }

    /**
     * 存储app配置
     */
    public static void setAppConfig(AppConfigBean.IsUpdateItem data) {
        // data must be non-null. The INT and STRING values are converted by PreferencesUtils
        // before they are stored.
        preferencesUtils.put("ad_switch", data.getAd_switch(), PreferencesUtils.ParamType.INT);
        preferencesUtils.put("force_update", data.getForce_update(), PreferencesUtils.ParamType.INT);
        preferencesUtils.put("pupil_msg", data.getPupil_msg(), PreferencesUtils.ParamType.STRING);
        preferencesUtils.put("notice", data.getNotice(), PreferencesUtils.ParamType.STRING);
        // getTime() is treated as seconds: it is multiplied by 1000 to get milliseconds, formatted
        // as yyyyMMdd, and parsed to an eight-digit int, so a later day compares larger.
        int time = Integer.parseInt(UtilsDate.getFromat("yyyyMMdd",data.getTime()*1000l));
        // A time that was never saved reads as -1, which is below any formatted day, so the first
        // saved config resets the counters and stores the day. Further configs on the same day
        // skip the reset.
        if(time > getAppConfigTime()){
            setShareCountReset();
            preferencesUtils.put("time", time,PreferencesUtils.ParamType.INT);
        }
        preferencesUtils.put("app_status", data.getApp_status(),PreferencesUtils.ParamType.INT);
    }


    public static void setShareCountReset() {
        // Both counters restart at 1, not 0.
        setConfigNameInt(ConfigName.SHARE_WX_PYQ_COUNT,1);//分享朋友圈
        setConfigNameInt(ConfigName.SHARE_QZONE_COUNT,1);//分享QQ空间
    }
    public static int getApp_status() {
        // Unlike the other int getters here, this one returns 0 instead of -1 when the key is
        // absent.
        return preferencesUtils.getInt("app_status",0);
    }

    public static String getDevice_id() {
        return preferencesUtils.getString("device_id");
    }
    public static void setDevice_id(String device_id) {
        preferencesUtils.put("device_id", device_id);
    }

    public static String getCookie() {
        return preferencesUtils.getString("cookie");
    }

    public static void setCookie(String cookie) {
        preferencesUtils.put("cookie", cookie);
    }
    public static int getAppConfigAdSwitch() {
        return preferencesUtils.getInt("ad_switch");
    }

    public static int getAppConfigForceUpdate() {
        return preferencesUtils.getInt("force_update");
    }
    public static String getPupil_msg() {
        return preferencesUtils.getString("pupil_msg");
    }
    public static String getNotice() {
        return preferencesUtils.getString("notice");
    }
    public static int getAppConfigTime() {
        return preferencesUtils.getInt("time");
    }

    public static void setPager(Context context, String json){
        SharedPreferences sp = context.getSharedPreferences("packageinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // The string is stored as both key and value, so saving the same json twice keeps a single
        // entry and removePager(context, json) can delete it by value.
        edit.putString(json, json);
        edit.commit();
    }

    public static void removePager(Context context, String json){
        SharedPreferences sp = context.getSharedPreferences("packageinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.remove(json);
        edit.commit();
    }

    public static void removePager(Context context){
        SharedPreferences sp = context.getSharedPreferences("packageinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Wipes every saved entry in the packageinfo file at once.
        edit.clear();
        edit.commit();
    }

    /**
     * Values come back in the key-set order of getAll(), which SharedPreferences does not define;
     * empty values are skipped.
     */
    public static List<String> getPager(Context context){
        SharedPreferences sp = context.getSharedPreferences("packageinfo", Context.MODE_PRIVATE);
        List<String> list = new ArrayList<String>();
        if(sp==null) return list;
        Map<String, ?> all = sp.getAll();
        if(all==null) return list;
        Set<String> set = all.keySet();
        if(set==null||set.size()<=0) return list;
        for (String key : set) {
            String value = sp.getString(key, null);
            if(!TextUtils.isEmpty(value)){
                list.add(value);
            }
        }
        return list;
    }

    public static void setSign_out() {
        // The cookie becomes "" rather than null, and the user keys are emptied through
        // setUserInfo(null) before the in-memory user is cleared.
        setCookie("");
        setUserInfo(null);
        App.setUserInfo(null);
    }

    public static String getShareUrl() {
        return preferencesUtils.getString("share_url");
    }
    public static void setShareUrl(String share_url) {
        preferencesUtils.put("share_url", share_url);
    }

    public static void setPushOnOff() {
        // A stored true means push is stopped. From the default false, the first call calls
        // stopPush and stores true, and the next call resumes push and stores false.
        boolean isPushOnOff = !getPushOnOff();
        try {
            if(isPushOnOff){
                JPushInterface.stopPush(App.getAppContext());
            }else{
                JPushInterface.resumePush(App.getAppContext());
            }
        }catch (Exception e){
        }
        // The flag is written even when the JPush call throws, because the exception is swallowed
        // above.
        preferencesUtils.put("push_on_off", isPushOnOff,PreferencesUtils.ParamType.BOOLEAN);
    }

    public static boolean getPushOnOff() {
        return preferencesUtils.getBoolean("push_on_off");
    }


    public static boolean getBoolean(int configName) {
        return getConfigNameBoolean(configName);
    }
    public static boolean getRvsBoolean(int configName) {
        return !getConfigNameBoolean(configName);
    }
    public static void setBoolean(int configName) {
        setConfigNameBoolean(configName);
    }

    /**
     * Keys are "ConfigName_" followed by the decimal id; for example, DISPLAY_IMAGE (0x3a) uses
     * "ConfigName_58". Absent keys read false.
     */
    public static boolean getConfigNameBoolean(int configName) {
        return preferencesUtils.getBoolean("ConfigName_" + configName);
    }
    public static void setConfigNameBoolean(int configName) {
        // This setter only writes true.
        preferencesUtils.put("ConfigName_" + configName, true,PreferencesUtils.ParamType.BOOLEAN);
    }


    public static int getConfigNameInt(int configName) {
        // Returns -1 when the key is absent, which is the starting value the counters in
        // ConfigNameUtils rely on.
        return preferencesUtils.getInt("ConfigName_" + configName);
    }
    public static void setConfigNameInt(int configName,int value) {
        preferencesUtils.put("ConfigName_" + configName,value,PreferencesUtils.ParamType.INT);
    }
}
