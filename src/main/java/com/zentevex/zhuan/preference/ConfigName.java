/*
 * Defines int ids used as preference key suffixes and option codes, plus channel name strings.
 * Values repeat across groups, for example 0x03 appears three times, so an id only has meaning
 * together with the method it is passed to.
 */
package com.zentevex.zhuan.preference;

public interface ConfigName {

    //分享朋友圈
    int SHARE_WX_PYQ_COUNT = 0x04;
    //分享QQ空间
    int SHARE_QZONE_COUNT = 0x05;
    //广告开关次数
    int DISPLAY_ADS_SWITCH = 0x01;
    //签到对话框
    int DISPLAY_SIGN_IN_DIALOG = 0x02;
    //首屏显示切换
    int DISPLAY_SHOU_TU = 0x03;
    //图片分享
    int DISPLAY_IMAGE = 0x3a;

    //话费兑换
    int EXCHANGE_HUAFEI = 0x01;
    //多宝币兑换
    int EXCHANGE_DUOBAOBI = 0x02;
    //支付宝兑换
    int EXCHANGE_ZHIFUBAO = 0x03;

    //分享邀请学徒
    int SHARE_APPRENTICE = 0x03;
    //分享文章
    int SHARE_ARTICLE = 0x02;

    //适配渠道
    String CHANNEL_YYB01 = "yyb01";
    String CHANNEL_ST_01 = "st01";
    String CHANNEL_ST_02 = "st02";


}
