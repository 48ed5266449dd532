/*
 * Decides whether an ad should show from the stored ad_switch setting and reports the answer
 * through a Task callback; mode 0 alternates the answer using a persisted counter.
 */
package com.zentevex.zhuan.preference;

import com.zentevex.zhuan.task.Task;

public class ConfigNameUtils {
    public static void isAdShow(Task<Boolean> imp) {
        switch (PreferenceManager.getAppConfigAdSwitch()) {
            case 0:
                // 交替显示广告
                int count = PreferenceManager.getConfigNameInt(ConfigName.DISPLAY_ADS_SWITCH);
                // The counter is -1 when it was never stored, because getConfigNameInt defaults to
                // -1. In Java -1 % 2 is -1, so the first call reports false, then 0 reports true
                // and 1 reports false.
                if(count % 2 == 0){
                    if(imp!=null)imp.run(true);
                }else{
                    if(imp!=null)imp.run(false);
                }
                // The counter is saved after the callback runs, so the next call sees the opposite
                // parity.
                PreferenceManager.setConfigNameInt(ConfigName.DISPLAY_ADS_SWITCH,count+1);
                break;
            case 1:
                if(imp!=null)imp.run(true);
                break;
            case 2:
                if(imp!=null)imp.run(false);
                break;
            // This also covers -1, which getAppConfigAdSwitch returns before any config is saved,
            // so the ad shows by default.
            default:
                if(imp!=null)imp.run(true);
                break;
        }
    }
}
