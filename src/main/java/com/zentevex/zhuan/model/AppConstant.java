/*
 * Holds app-wide constants as implicit public static final fields of an interface: two int timing
 * values, app id and key strings, ad place id strings, four error code numbers, and one
 * comma-separated keyword string.
 */
package com.zentevex.zhuan.model;

public interface AppConstant {

    int DELAY_MILLIS = 800;
    int All_TIME_INTERVAL = 1000;

    String APP_ID = "YOUR_WECHAT_APP_ID";
    String QQ_APP_ID = "YOUR_QQ_APP_ID";


    String DIANCAI_KEY = "YOUR_DIANCAI_KEY";
    String DIANCAI_APPID = "YOUR_DIANCAI_APPID";

    String GUOMENG_KEY = "YOUR_GUOMENG_KEY";
    String GUOMENG_APPID = "YOUR_GUOMENG_APPID";

    String BEIDUO_KEY = "YOUR_BEIDUO_KEY";
    String BEIDUO_APPID = "YOUR_BEIDUO_APPID";

    String DIANRU_KEY = "YOUR_DIANRU_KEY";
    String DIANRU_APPID = "YOUR_DIANRU_APPID";

    String ZHONGYI_KEY = "YOUR_ZHONGYI_KEY";

    String YOUMI_KEY = "YOUR_YOUMI_KEY";
    String YOUMI_APPID = "YOUR_YOUMI_APPID";

    String DIANLE_APPID = "YOUR_DIANLE_APPID";

    String BAI_DU_APPID = "YOUR_BAIDU_APPID";

    String DATOUNIAO_KEY = "YOUR_DATOUNIAO_KEY";
    String DATOUNIAO_APPID = "YOUR_DATOUNIAO_APPID";

    //百度广告
    String BAI_DU_ADPLACEID = "2510486";

    /**
     * Each error code constant holds the same number its name ends with, so callers can compare
     * raw codes against these names.
     */
    int ERROR_CODE_200001 = 200001;
    int ERROR_CODE_200002 = 200002;
    int ERROR_CODE_200003 = 200003;
    int ERROR_CODE_200005 = 200005;

    String BAI_DU_BANNER = "2510496";

    String BAI_DU_JIFENQIANG = "2510504";
    String AD_NATIVE_LIST = "2510491";
    /**
     * The entries are packed into one comma-separated string that a reader must split on ','. 职场
     * appears twice, so a split yields 21 items with one repeat.
     */
    String AD_WORDS = "游戏,职场,金融,微信,健康,职场,旅游,育儿,教育,科技,财经,汽车,体育,星座,时尚,情感,娱乐,生活,探索,宠物,社会";
}
