/*
 * Builds signed request URLs and POST parameter sets for the app's server endpoints. Each endpoint
 * builder fills a sorted TreeMap with its own fields, usually device_id and userid read from App.
 * GET builders pass that map to getUrlParameter to get a query string, and POST builders pass it
 * to postUrlParameter. Both merge the shared device fields from getPublic_map and add a token that
 * getSign computes over the whole sorted map. Most POST builders return a one-entry map from full
 * URL to parameters for the caller to send, while postAppRegistered and postAppStart send their
 * request through HttpManager themselves and store the returned configuration.
 */
package com.zentevex.zhuan.utils;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.lidroid.xutils.http.RequestParams;
import com.zentevex.zhuan.App;
import com.zentevex.zhuan.bean.AppConfigBean;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.http.NetWorkConfig;
import com.zentevex.zhuan.http.SimpleRequestCallback;
import com.zentevex.zhuan.preference.PreferenceManager;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class UtilsUrl {
    /**
     * Static and lazily built, so every signed request shares it; the device fields are read once,
     * and access and request_time are overwritten on each call.
     */
    private static TreeMap<String, String> public_map;

    private static TreeMap<String, String> getPublic_map() {
        // Rebuilt only when absent or empty, so the device values are computed once and reused;
        // after that only the two entries below change.
        if (public_map == null || public_map.size() <= 0) {
            public_map = new TreeMap<>();
            public_map();
        }
        public_map.put("access", UtilsDeviceInfo.getNetworkType());
        // Seconds since the epoch, taken as the first 10 digits of the millisecond clock:
        // 1234567890123 becomes 1234567890. This relies on the millisecond value having at least
        // 10 digits.
        public_map.put("request_time", String.valueOf(System.currentTimeMillis()).substring(0, 10));
        // The shared map itself is returned; callers in this class only copy its entries with
        // putAll and never hold on to it.
        return public_map;
    }

    /**
     * Fills the cached map with device identifiers, build data and screen size. It is called only
     * from getPublic_map, right after a new TreeMap is assigned, so public_map is non-null here.
     */
    private static void public_map() {
        public_map.put("uuid", UtilsDeviceInfo.getDeviceIMEI());
        public_map.put("openudid", UtilsDeviceInfo.getAndroid());
        public_map.put("mc", UtilsDeviceInfo.getMacAddress());
        public_map.put("channel", UtilsDeviceInfo.getChannel());
        public_map.put("device_type", "android");
        public_map.put("app_version", "" + UtilsDeviceInfo.getAppVersionCode());
        public_map.put("os_version", UtilsDeviceInfo.getSDKVersion());
        public_map.put("device_brand", UtilsDeviceInfo.getBrand());
        public_map.put("device_model", UtilsDeviceInfo.getModle());
        // Built from the screen size held in App: 1080 and 1920 give 1080x1920.
        public_map.put("resolution", App.widthPixels + "x" + App.heightPixels);
        public_map.put("sim", UtilsDeviceInfo.getSIMCardInfo());
    }

    /**
     * 获取get请求的公参
     *
     * @return
     */
    public static String getUrlParameter(TreeMap<String, String> map) {
        // A null map is replaced by a new one, so a call with null still yields the public fields
        // and a token.
        if (map == null) {
            map = new TreeMap<>();
        } else {
            // Caller entries with null or empty values are stored back as empty strings, so they
            // are signed and printed as key= with nothing after the equals sign.
            for (String key : map.keySet()) {
                if (TextUtils.isEmpty(map.get(key)))
                    map.put(key, "");
            }
        }
        // Public fields are merged after the caller's, so a caller key with the same name, such as
        // channel, is overwritten.
        map.putAll(getPublic_map());
        // Signing runs on the merged map before token is added, so token is not part of its own
        // input.
        String sign = getSign(map);
        map.put("token", sign);
        StringBuffer sb = new StringBuffer();
        sb.append("?");
        // Keys come out in TreeMap order, with token at its sorted place, as in
        // ...&sim=...&token=...&userid=.... Empty values are written raw and all others are
        // URL-encoded.
        for (String key : map.keySet()) {
            if (TextUtils.isEmpty(map.get(key)))
                sb.append(key + "=" + map.get(key) + "&");
            else
                sb.append(key + "=" + URLEncoder.encode(map.get(key)) + "&");
        }
        // Removes the trailing ampersand. At least one pair was written, because the public fields
        // are always present at this point.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    public static String getUrlParameter2(TreeMap<String, String> map) {
        // Builds a query from the caller's entries alone: no public fields, no token and no
        // rewriting of empty values.
        if (map == null) {
            map = new TreeMap<>();
        }
        StringBuffer sb = new StringBuffer();
        sb.append("?");
        for (String key : map.keySet()) {
            if (TextUtils.isEmpty(map.get(key)))
                sb.append(key + "=" + map.get(key) + "&");
            else
                sb.append(key + "=" + URLEncoder.encode(map.get(key)) + "&");
        }
        // With an empty map only the question mark was written, so removing the last character
        // leaves an empty string.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * 获取post请求的公参
     *
     * @return
     */
    public static TreeMap<String, String> postUrlParameter(TreeMap<String, String> map) {
        // Returns the same map it received, now holding the caller fields, the public fields and
        // the token as plain unencoded values for a POST body. A null argument gets a new map.
        if (map == null) {
            map = new TreeMap<>();
        }
        // Merge order and signing match getUrlParameter, so the same fields at the same
        // request_time and network type give the same token over GET or POST.
        map.putAll(getPublic_map());
        String sign = getSign(map);
        map.put("token", sign);
        return map;
    }

    /**
     * 获取Sign信息
     *
     * @param map 参数Map
     * @return
     */
    private static String getSign(TreeMap<String, String> map) {
        // Joins key=value pairs in sorted key order with no separator between pairs, so {a=1, b=2}
        // becomes a=1b=2. It then appends a fixed suffix and returns the MD5 of those bytes. The
        // same fields always produce the same string.
        StringBuffer sb = new StringBuffer();
        for (String key : map.keySet()) {
            // Null or empty values are written back into the map as empty strings, which changes
            // the caller's map as a side effect.
            if (TextUtils.isEmpty(map.get(key)))
                map.put(key, "");
            sb.append(key + "=" + String.valueOf(map.get(key)));
        }
        sb.append("SIGN_SECRET_PLACEHOLDER");
        // getBytes uses the platform default charset, so non-ASCII values are hashed in that
        // encoding.
        return MD5.getMD5(sb.toString().getBytes());
    }

    /**
     * 获取内容
     *
     * @param catid
     * @param page
     * @param articleId 最后一条文章的ID
     * @param action    获取方式
     * @return
     */
    public static String getCategoryList(int catid, int page, String articleId, String action) {
        Logout.log("catid:" + catid + ",articleId:" + articleId + ",action:" + action);
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("catid", String.valueOf(catid));
        map.put("page", "" + page);
        // id and action are added only when non-empty, so callers can pass null or an empty string
        // to leave them out of both the query and the signature.
        if (!TextUtils.isEmpty(articleId))
            map.put("id", articleId);
        if (!TextUtils.isEmpty(action))
            map.put("action", action);
        map.put("device_id", App.getDevice_id());
        // Reads the id from App's current user info; a null id reaches the query as an empty value
        // after signing rewrites it.
        map.put("userid", App.getUserInfo().getUserid());
        return NetWorkConfig.ROOT_URL + "/article/lists.json" + getUrlParameter(map);
    }

    /**
     * 应用初始化
     */
    public static void postAppRegistered() {
        // Uses the same url-to-parameters shape that the post builders return, then the loop posts
        // its single entry.
        Map<String, TreeMap<String, String>> map = new HashMap<>();
        String url = NetWorkConfig.ROOT_URL + "/app/int.json";
        // Only the public fields and the token are sent; this request carries no device_id or
        // userid.
        map.put(url, postUrlParameter(new TreeMap<String, String>()));

        for (String string : map.keySet()) {
            HttpManager.postString(map.get(string), string, new SimpleRequestCallback<String>() {
                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    Logout.log("postAppRegistered:" + response);
                    // The response is parsed as AppConfigBean; a null result or a non-success flag
                    // leaves all stored values unchanged.
                    AppConfigBean data = UtilsJson.getObject(response, AppConfigBean.class);
                    if (data != null && data.isSuccess()) {
                        // The server's device id is kept in App for this process and in
                        // preferences; every builder here reads it back through
                        // App.getDevice_id().
                        App.setDevice_id(data.getDevice_id());
                        PreferenceManager.setDevice_id(data.getDevice_id());
                        PreferenceManager.setAppConfig(data.getItems());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures are only logged; nothing is retried and any earlier device id stays
                    // in place.
                    Logout.log("error:" + error.getMessage());
                }
            });
        }
    }

    /**
     * 启动后的初始化
     */
    public static void postAppStart() {
        Map<String, TreeMap<String, String>> map = new HashMap<>();
        TreeMap<String, String> map2 = new TreeMap<>();
        // Unlike registration, this request sends the device id App holds at call time, which may
        // be one stored by postAppRegistered.
        map2.put("device_id", App.getDevice_id());
        map2.put("userid", App.getUserInfo().getUserid());
        String url = NetWorkConfig.ROOT_URL + "/count/start.json";
        map.put(url, postUrlParameter(map2));

        for (String string : map.keySet()) {
            HttpManager.postString(map.get(string), string, new SimpleRequestCallback<String>() {
                @Override
                public void onResponse(String response) {
                    super.onResponse(response);
                    Logout.log("postAppStart:" + response);
                    AppConfigBean data = UtilsJson.getObject(response, AppConfigBean.class);
                    if (data != null && data.isSuccess()) {
                        // On success only the config items are saved; the device id is left
                        // untouched.
                        PreferenceManager.setAppConfig(data.getItems());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Logs only whether the error object is null.
                    Logout.log(error == null);
                }
            });
        }
    }

    /**
     * 发送手机验证码
     *
     * @param mobile 手机号码
     * @param type   验证码类型
     * @return
     */
    public static Map<String, TreeMap<String, String>> postSend(String mobile, String type) {
        // Nothing is sent here: the result is a single entry mapping the full send URL to the
        // signed POST fields.
        Map<String, TreeMap<String, String>> map = new HashMap<>();
        TreeMap<String, String> map2 = new TreeMap<>();
        map2.put("device_id", App.getDevice_id());
        map2.put("mobile", mobile);
        map2.put("type", type);
        String url = NetWorkConfig.ROOT_URL + "/mobile/send.json";
        map.put(url, postUrlParameter(map2));
        return map;
    }

    /**
     * @param params:          0-登录 1-注册 2-找回密码
     * @param mobile:          手机号码
     * @param key:             验证码
     * @param password:        密码
     * @param invite_userid:   邀请码
     * @param login_type:      登录类型
     * @return
     */
    public static Map<String, TreeMap<String, String>> postPhone(int params, String mobile, String key, String password, String invite_userid, int login_type) {
        Map<String, TreeMap<String, String>> map = new HashMap<>();
        TreeMap<String, String> map2 = new TreeMap<>();
        // Stays empty if params is not 0, 1 or 2, and the returned entry is then keyed by that
        // empty url.
        String url = "";
        map2.put("device_id", App.getDevice_id());
        map2.put("mobile", mobile);
        // Login (0) sends login_type under type instead of a verification key; registration and
        // password change send key.
        if (params == 0)
            map2.put("type", "" + login_type);
        else
            map2.put("key", key);
        // Only registration (1) carries invite_userid.
        if (params == 1)
            map2.put("invite_userid", invite_userid);
        // password is sent in all three flows; params 2 gives device_id, key, mobile and password,
        // plus the public fields, posted to changepass.json.
        map2.put("password", password);
        if (params == 0)//登录接口
            url = NetWorkConfig.ROOT_URL + "/mobile/login.json";
        else if (params == 1)//注册接口
            url = NetWorkConfig.ROOT_URL + "/mobile/register.json";
        else if (params == 2)//忘记密码接口
            url = NetWorkConfig.ROOT_URL + "/mobile/changepass.json";
        map.put(url, postUrlParameter(map2));
        return map;
    }

    /**
     * 文章启动接口
     *
     * @return
     */
    public static String getArticleStart(String catid, String article_id, String article_url) {
        TreeMap<String, String> map = new TreeMap<>();
        String url = NetWorkConfig.ROOT_URL + "/article/detail.json";
        map.put("catid", catid);
        // article_id is optional, but check_url is always added, even when article_url is null or
        // empty.
        if (!TextUtils.isEmpty(article_id))
            map.put("article_id", article_id);
        map.put("check_url", article_url);
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());
        // Appending the signed query to the detail.json address gives the finished GET url.
        url += getUrlParameter(map);
        return url;
    }

    /**
     * 文章结束读取
     *
     * @param rid:   触发表id
     * @return
     */
    public static String getArticleDestroy(String rid) {
        TreeMap<String, String> map = new TreeMap<>();
        String url = NetWorkConfig.ROOT_URL + "/article/times.json";
        // Sends only rid and device_id, with no userid.
        map.put("rid", rid);
        map.put("device_id", App.getDevice_id());
        url += getUrlParameter(map);
        return url;
    }

    /**
     * 获取徒弟信息
     *
     * @return
     */
    public static String getPupil() {
        // Like the other short GET builders, it supplies device_id and userid and leaves the
        // public fields and token to getUrlParameter.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());
        return NetWorkConfig.ROOT_URL + "/pupil/lists.json" + getUrlParameter(map);
    }

    /**
     * 获取信息
     *
     * @return
     */
    public static String getUsetInfo() {
        // Same field set as getPupil, sent to the user info path.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());
        return NetWorkConfig.ROOT_URL + "/user/info.json" + getUrlParameter(map);
    }

    /**
     * 获取中奖用户
     *
     * @return
     */
    public static Map<String, TreeMap<String, String>> postPrize_user(String id, String stage_num) {
        Map<String, TreeMap<String, String>> map = new HashMap<>();
        TreeMap<String, String> map2 = new TreeMap<>();
        map2.put("device_id", App.getDevice_id());
        map2.put("userid", App.getUserInfo().getUserid());
        // id and stage_num together identify one item round; both are signed as given.
        map2.put("id", id);
        map2.put("stage_num", stage_num);
        String url = NetWorkConfig.ROOT_URL + "/duobao/prize_user.json";
        map.put(url, postUrlParameter(map2));
        return map;
    }

    /**
     * 夺宝商品列表
     *
     * @param page 那个页数
     * @return
     */
    public static Map<String, TreeMap<String, String>> postGoodsLists(int page) {
        Map<String, TreeMap<String, String>> map = new HashMap<>();
        TreeMap<String, String> map2 = new TreeMap<>();
        map2.put("device_id", App.getDevice_id());
        map2.put("userid", App.getUserInfo().getUserid());
        // page is converted to decimal text, so 3 is sent as 3.
        map2.put("page", page + "");
        String url = NetWorkConfig.ROOT_URL + "/duobao/lists.json";
        map.put(url, postUrlParameter(map2));
        return map;
    }

    /**
     * 获取中奖历史记录列表
     *
     * @param p_id 最后一条记录的ID
     * @return
     */
    public static Map<String, TreeMap<String, String>> postPrize_lists(String p_id) {
        Map<String, TreeMap<String, String>> map = new HashMap<>();
        TreeMap<String, String> map2 = new TreeMap<>();
        map2.put("device_id", App.getDevice_id());
        map2.put("userid", App.getUserInfo().getUserid());
        map2.put("last_aid", p_id);
        // time_now is in milliseconds, unlike the 10-digit request_time among the public fields,
        // and both are signed.
        map2.put("time_now", System.currentTimeMillis() + "");
        String url = NetWorkConfig.ROOT_URL + "/duobao/prize_lists.json";
        map.put(url, postUrlParameter(map2));
        return map;
    }

    /**
     * 获取晒图列表
     *
     * @param p_id 最后一条记录的ID
     * @return
     */
    public static Map<String, TreeMap<String, String>> postShow_lists(String p_id) {
        Map<String, TreeMap<String, String>> map = new HashMap<>();
        TreeMap<String, String> map2 = new TreeMap<>();
        map2.put("device_id", App.getDevice_id());
        map2.put("userid", App.getUserInfo().getUserid());
        // p_id is sent under last_sid as the list cursor.
        map2.put("last_sid", p_id);
        String url = NetWorkConfig.ROOT_URL + "/duobao/show_lists.json";
        map.put(url, postUrlParameter(map2));
        return map;
    }

    /**
     * 获取夺宝记录列表
     *
     * @param p_id 最后一条记录的时间
     * @return
     */
    public static Map<String, TreeMap<String, String>> postMy_lists(String p_id) {
        Map<String, TreeMap<String, String>> map = new HashMap<>();
        TreeMap<String, String> map2 = new TreeMap<>();
        map2.put("device_id", App.getDevice_id());
        map2.put("userid", App.getUserInfo().getUserid());
        // p_id is sent under last_time, so the cursor here is a time value rather than an id.
        map2.put("last_time", p_id);
        String url = NetWorkConfig.ROOT_URL + "/duobao/my_lists.json";
        map.put(url, postUrlParameter(map2));
        return map;
    }

    /**
     * 夺宝详情
     *
     * @param id
     * @return
     */
    public static Map<String, TreeMap<String, String>> postGoodsdetail(String id, String stage_num) {
        Map<String, TreeMap<String, String>> map = new HashMap<>();
        TreeMap<String, String> map2 = new TreeMap<>();
        map2.put("device_id", App.getDevice_id());
        map2.put("userid", App.getUserInfo().getUserid());
        map2.put("id", id);
        map2.put("stage_num", stage_num);
        // Adds the current time in milliseconds alongside the public request_time.
        map2.put("time_now", System.currentTimeMillis() + "");
        String url = NetWorkConfig.ROOT_URL + "/duobao/detail.json";
        map.put(url, postUrlParameter(map2));
        return map;
    }

    /**
     * 获取夺宝 参与记录
     *
     * @param page :最后一条记录的ID
     * @return
     */
    public static Map<String, TreeMap<String, String>> postRecord(String id, String stage_num, String page) {
        Map<String, TreeMap<String, String>> map = new HashMap<>();
        TreeMap<String, String> map2 = new TreeMap<>();
        map2.put("device_id", App.getDevice_id());
        map2.put("userid", App.getUserInfo().getUserid());
        map2.put("id", id);
        map2.put("stage_num", stage_num);
        // The page argument is sent as last_id, a cursor rather than a page number.
        map2.put("last_id", page);
        String url = NetWorkConfig.ROOT_URL + "/duobao/record.json";
        map.put(url, postUrlParameter(map2));
        return map;
    }

    /**
     * 提交夺宝
     *
     * @return
     */
    public static Map<String, TreeMap<String, String>> postSubmit(String num, String id, String stage_num) {
        Map<String, TreeMap<String, String>> map = new HashMap<>();
        TreeMap<String, String> map2 = new TreeMap<>();
        map2.put("device_id", App.getDevice_id());
        map2.put("userid", App.getUserInfo().getUserid());
        // num, id and stage_num are sent exactly as given; no value is checked here.
        map2.put("num", num);
        map2.put("id", id);
        map2.put("stage_num", stage_num);
        String url = NetWorkConfig.ROOT_URL + "/duobao/submit.json";
        map.put(url, postUrlParameter(map2));
        return map;
    }

    /**
     * 获取往期记录
     *
     * @return
     */
    public static Map<String, TreeMap<String, String>> postAgo_record(String id, String last_num) {
        Map<String, TreeMap<String, String>> map = new HashMap<>();
        TreeMap<String, String> map2 = new TreeMap<>();
        map2.put("device_id", App.getDevice_id());
        map2.put("userid", App.getUserInfo().getUserid());
        map2.put("id", id);
        // last_num is the cursor for the earlier-rounds list of item id.
        map2.put("last_num", last_num);
        String url = NetWorkConfig.ROOT_URL + "/duobao/ago_record.json";
        map.put(url, postUrlParameter(map2));
        return map;
    }

    /**
     * 提交晒图
     *
     * @param id 夺宝商品ID
     * @param stage_num 夺宝期数
     * @param content 晒图内容
     * @param imgfilename 晒图文件路径
     * @return
     */
    public static Map<String, RequestParams> postPrize_show(String id, String stage_num, String content, List<String> imgfilename) {
        Map<String, RequestParams> map = new HashMap<>();
        TreeMap<String, String> map2 = new TreeMap<>();
        map2.put("device_id", App.getDevice_id());
        map2.put("userid", App.getUserInfo().getUserid());
        map2.put("id", id);
        map2.put("stage_num", stage_num);
        map2.put("content", content);
        // Only the text fields are signed; the image files are added afterwards and do not affect
        // the token.
        TreeMap<String,String> postUrlParameter = postUrlParameter(map2);

        RequestParams param = new RequestParams();
        // Copies every signed field, token included, into the multipart body as string parts.
        for (String string : postUrlParameter.keySet()) {
            param.addBodyParameter(string,postUrlParameter.get(string));
        }
        // Parts are numbered from 1, so two paths give file1 for the first and file2 for the
        // second; an empty list adds no file parts.
        for (int i=1;i<imgfilename.size()+1;i++) {
            //第一个File参数是图片在手机存储空间的路径
            param.addBodyParameter("file"+i, new File(imgfilename.get(i-1)));
        }
        String url = NetWorkConfig.ROOT_URL + "/duobao/prize_show.json";
        // Same url-keyed shape as the other post builders, but with an xUtils RequestParams value
        // that can hold files.
        map.put(url, param);
        return map;
    }

    /**
     * 获取新手任务
     *
     * @return
     */
    public static String getUsertask() {
        // Sends device_id and userid only; the task list is keyed by these two.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());
        return NetWorkConfig.ROOT_URL + "/user/usertask.json" + getUrlParameter(map);
    }

    /**
     * 获取收货地址
     *
     * @return
     */
    public static String getAddress() {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());
        return NetWorkConfig.ROOT_URL + "/address/get.json" + getUrlParameter(map);
    }

    /**
     * 修改收货地址
     *
     * @param username
     * @param mobile
     * @param detail
     * @return
     */
    public static Map<String, TreeMap<String, String>> postEditAddress(String username, String mobile, String detail) {
        // username, mobile and detail are sent as given and signed with the device and user ids.
        Map<String, TreeMap<String, String>> map = new HashMap<>();
        TreeMap<String, String> map2 = new TreeMap<>();
        map2.put("device_id", App.getDevice_id());
        map2.put("userid", App.getUserInfo().getUserid());
        map2.put("username", username);
        map2.put("mobile", mobile);
        map2.put("detail", detail);
        String url = NetWorkConfig.ROOT_URL + "/address/edit.json";
        map.put(url, postUrlParameter(map2));
        return map;
    }

    /**
     * 新手任务领取
     *
     * @param
     * @return
     */
    public static String getReceive() {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());
        // Same two fields as the other parameterless GET builders, sent to the red path.
        return NetWorkConfig.ROOT_URL + "/red/get.json" + getUrlParameter(map);
    }

    /**
     * 关于我们
     *
     * @param
     * @return
     */
    public static String getAbout() {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());
        return NetWorkConfig.ROOT_URL + "/about/get.json" + getUrlParameter(map);
    }

    /**
     * 排行
     *
     * @param type 时间标志
     * @param page 页数
     * @return
     */
    public static String getRanking(int type, int page) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());
        // page and type are always sent, including when zero.
        map.put("page", "" + page);
        map.put("type", "" + type);
        return NetWorkConfig.ROOT_URL + "/ranking/lists.json" + getUrlParameter(map);
    }

    /**
     * 排行
     *
     * @param page 页数
     * @return
     */
    public static String getRanking2(int page) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());
        map.put("page", "" + page);
        // Uses lists2.json under a capitalised /Ranking segment and sends no type field.
        return NetWorkConfig.ROOT_URL + "/Ranking/lists2.json" + getUrlParameter(map);
    }

    /**
     * 反馈/通知 -- 列表
     *
     * @param action :标志     上翻/下翻
     * @param id     :消息编号 为-1时不传
     * @return
     */
    public static String getFeedbackList(String action, int id) {
        TreeMap<String, String> map = new TreeMap<>();
        String url = NetWorkConfig.ROOT_URL + "/feedback/lists.json";
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());
        // action is left out only when null, so an empty string is still sent as action=.
        if (action != null)
            map.put("action", action);//标志       上翻/下翻
        // -1 means no id; any other value, including 0, is sent.
        if (id != -1)
            map.put("id", String.valueOf(id));//消息编号
        url += getUrlParameter(map);
        return url;
    }

    /**
     * 提交用户反馈
     *
     * @param params: 反馈内容
     * @return
     */
    public static Map<String, TreeMap<String, String>> postFeedbackMessage(String params) {
        Map<String, TreeMap<String, String>> map = new HashMap<>();
        TreeMap<String, String> map2 = new TreeMap<>();
        map2.put("device_id", App.getDevice_id());
        map2.put("userid", App.getUserInfo().getUserid());
        // type is fixed to text; the content is signed and sent unencoded in the POST body.
        map2.put("type", "text");
        map2.put("content", params);
        String url = NetWorkConfig.ROOT_URL + "/feedback/submit.json";
        map.put(url, postUrlParameter(map2));
        return map;
    }

    /**
     * 消息(只是获取列表相关)
     *
     * @param p_catid
     * @param page 页数，为空时取第1页
     * @return
     */
    public static String getSystemMessage(int p_catid, String page) {
        TreeMap<String, String> map = new TreeMap<>();
        String url = NetWorkConfig.ROOT_URL + "/userMessage/lists.json";
        map.put("catid", String.valueOf(p_catid));
        // A null or empty page falls back to 1.
        map.put("page", TextUtils.isEmpty(page) ? "1" : page);
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());
        url += getUrlParameter(map);
        return url;
    }

    /**
     * 赚 --列表
     *
     * @return
     */
    public static String getApplists(int p_page, int p_type) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("device_id", App.getDevice_id());
        // Both ints are sent as decimal text, so page 2 and type 1 become page=2 and type=1.
        map.put("page", "" + p_page);
        map.put("type", "" + p_type);
        map.put("userid", App.getUserInfo().getUserid());
        return NetWorkConfig.ROOT_URL + "/apply/lists.json" + getUrlParameter(map);
    }

    /**
     * 应用下载信息
     *
     * @param url
     * @param packagename
     * @return
     */
    public static String getAppdownload(String url, String packagename) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("device_id", App.getDevice_id());
        map.put("packagename", packagename);
        map.put("userid", App.getUserInfo().getUserid());
        // The base address comes from the caller rather than ROOT_URL, and the signed query is
        // appended to it as is.
        return url + getUrlParameter(map);
    }

    /**
     * 首页公告请求
     *
     * @param status
     * @return
     */
    public static String getAnnouncen(int status, String id) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());
        map.put("status", "" + status);
        // id is added even when null or empty; getUrlParameter turns that into an empty value.
        map.put("id", id);//游标id
        return NetWorkConfig.ROOT_URL + "/focus/lists.json" + getUrlParameter(map);
    }

    /**
     * 收益记录
     *
     * @param type
     * @param page 页数
     * @return
     */
    public static String getIncome(int type, int page) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());
        // type and page are always sent, including when zero.
        map.put("type", "" + type);
        map.put("page", "" + page);
        return NetWorkConfig.ROOT_URL + "/user/income.json" + getUrlParameter(map);
    }

    /**
     * 从余额转入到提现
     *
     * @param money
     * @param type
     * @param username
     * @param account
     * @param mobile
     * @return
     */
    public static Map<String, TreeMap<String, String>> postTake(int money, String type, String username, String account, String mobile) {
        Map<String, TreeMap<String, String>> map = new HashMap<>();
        TreeMap<String, String> map2 = new TreeMap<>();
        map2.put("device_id", App.getDevice_id());
        map2.put("userid", App.getUserInfo().getUserid());

        // money is sent as whole-number text, so 50 becomes 50; the account fields are sent as
        // given.
        map2.put("money", String.valueOf(money));
        map2.put("type", type);
        map2.put("username", username);
        map2.put("account", account);
        map2.put("mobile", mobile);
        String url = NetWorkConfig.ROOT_URL + "/cash/take.json";
        map.put(url, postUrlParameter(map2));
        return map;
    }

    /**
     * 提现记录列表
     *
     * @param page 页数
     * @return
     */
    public static String getLists(int page) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());
        map.put("page", "" + page);
        // Only the page number is added to the two user fields.
        return NetWorkConfig.ROOT_URL + "/cash/lists.json" + getUrlParameter(map);
    }

    /**
     * 夺宝计算详情
     *
     * @param id
     * @param stage_num
     * @return
     */
    public static Map<String, TreeMap<String, String>> postDetail(String id, String stage_num) {
        Map<String, TreeMap<String, String>> map = new HashMap<>();
        TreeMap<String, String> map2 = new TreeMap<>();
        map2.put("device_id", App.getDevice_id());
        map2.put("userid", App.getUserInfo().getUserid());
        map2.put("id", id);
        map2.put("stage_num", stage_num);
        // Same id and stage_num pair as postGoodsdetail, but posted to detail_jisuan.json without
        // time_now.
        String url = NetWorkConfig.ROOT_URL + "/duobao/detail_jisuan.json";
        map.put(url, postUrlParameter(map2));
        return map;
    }


    /**
     * 启动Listener的callback接口
     *
     * @param appId       ：传递appid过来
     * @param time_second ：作为from参数上传
     * @return
     */
    public static Map<String, TreeMap<String, String>> postCallback(String appId, int time_second) {
        Map<String, TreeMap<String, String>> map = new HashMap<>();
        TreeMap<String, String> map2 = new TreeMap<>();
        map2.put("device_id", App.getDevice_id());
        map2.put("userid", App.getUserInfo().getUserid());
        // time_second is sent under the key from and appId under appid.
        map2.put("from", time_second + "");
        map2.put("appid", appId);
        String url = NetWorkConfig.ROOT_URL + "/apply/callback.json";
        map.put(url, postUrlParameter(map2));
        return map;
    }

    /**
     * 领取获得的APP金币
     *
     * @param appId
     * @return
     */
    public static Map<String, TreeMap<String, String>> postTask(String appId) {
        Map<String, TreeMap<String, String>> map = new HashMap<>();
        TreeMap<String, String> map2 = new TreeMap<>();
        map2.put("device_id", App.getDevice_id());
        map2.put("userid", App.getUserInfo().getUserid());
        // appid is the only field beyond the two user fields.
        map2.put("appid", appId);
        String url = NetWorkConfig.ROOT_URL + "/apply/task.json";
        map.put(url, postUrlParameter(map2));
        return map;
    }

    /**
     * 赚  宝箱 callback接口
     *
     * @return
     * @param appid_box
     */
    public static Map<String, TreeMap<String, String>> postCallback(String appid_box) {
        Map<String, TreeMap<String, String>> map = new HashMap<>();
        TreeMap<String, String> map2 = new TreeMap<>();
        map2.put("device_id", App.getDevice_id());
        map2.put("userid", App.getUserInfo().getUserid());
        // This single-argument overload posts to callback_box.json with appid_box, unlike the
        // two-argument form.
        map2.put("appid_box", appid_box);//盒子id
        String url = NetWorkConfig.ROOT_URL + "/apply/callback_box.json";
        map.put(url, postUrlParameter(map2));
        return map;
    }

    /**
     * obtain接口  赚 宝箱参数
     *
     * @param app_box:
     * @return
     */
    public static Map<String, TreeMap<String, String>> postObtain(String app_box) {

        Map<String, TreeMap<String, String>> map = new HashMap<>();
        TreeMap<String, String> map2 = new TreeMap<>();
        map2.put("device_id", App.getDevice_id());
        map2.put("userid", App.getUserInfo().getUserid());
        // app_box is the only field beyond the two user fields.
        map2.put("app_box", app_box);
        String url = NetWorkConfig.ROOT_URL + "/apply/obtain.json";
        map.put(url, postUrlParameter(map2));
        return map;
    }


    /**
     * 获取用户页面路径
     *
     * @return
     */
    public static String getAppren() {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());
        // Returns a relative path with an unsigned query, such as /u/?device_id=...&userid=...,
        // because getUrlParameter2 adds neither public fields nor a token.
        return "/u/" + getUrlParameter2(map);
    }

    /**
     * 获取分享页面路径
     *
     * @return
     */
    public static String getArticle(String article_id) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("device_id", App.getDevice_id());
        // userid is added only when the current user has a non-empty id, so the path otherwise
        // carries device_id alone.
        if (!TextUtils.isEmpty(App.getUserInfo().getUserid()))
            map.put("userid", App.getUserInfo().getUserid());
        return "/share/" + article_id + getUrlParameter2(map);
    }

    /**
     * 获取分享链接
     *
     * @return
     */
    public static String getShare() {
        TreeMap<String, String> map = new TreeMap<>();
        String url = NetWorkConfig.ROOT_URL + "/app/get_share_url.json";
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());
        // The returned GET url asks the server for the share address.
        url += getUrlParameter(map);
        return url;
    }

    /**
     * 获取sists
     *
     * @param type 大于0时才上传
     * @return
     */
    public static String getSists(int type) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("device_id", App.getDevice_id());
        map.put("userid", App.getUserInfo().getUserid());
        // A type of 0 or below leaves the field out entirely.
        if (type > 0)
            map.put("type", "" + type);
        return NetWorkConfig.ROOT_URL + "/More/lists.json" + getUrlParameter(map);
    }

    /**
     * 分享接口
     * UtilsShare.Share_TYPE2 为 -1 或 -2 时走应用分享，否则作为文章id走文章分享
     *
     * @return Share_TYPE2 为空时返回null
     */
    public static Map<String, TreeMap<String, String>> postshare() {
        // Stays null when there is no share target, and the caller then gets null back.
        Map<String, TreeMap<String, String>> map = null;
        if (UtilsShare.Share_TYPE2 != null) {
            String url = NetWorkConfig.ROOT_URL;
            map = new HashMap<>();
            TreeMap<String, String> map2 = new TreeMap<>();
            map2.put("device_id", App.getDevice_id());
            map2.put("userid", App.getUserInfo().getUserid());
            // type is read from App.Share_TYPE and the target from UtilsShare.Share_TYPE2; both
            // are static fields read at call time.
            map2.put("type", String.valueOf(App.Share_TYPE));//类型
            map2.put("is_type", "1");//是否转发
            // -1 posts to apply/share.json with from=2, and -2 posts there with from=1. Any other
            // value, such as 123, posts to article/share.json with article_id=123.
            if ("-1".equals(UtilsShare.Share_TYPE2) || "-2".equals(UtilsShare.Share_TYPE2)) {
                url += "/apply/share.json";
                map2.put("from", "-1".equals(UtilsShare.Share_TYPE2) ? "2" : "1");
            } else {
                url += "/article/share.json";
                map2.put("article_id", UtilsShare.Share_TYPE2);//转发文章id
            }
            // The key is ROOT_URL plus whichever path was chosen above.
            map.put(url, postUrlParameter(map2));
        }
        return map;
    }
}
