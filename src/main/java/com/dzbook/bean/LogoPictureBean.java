/*
 * Filled by BaseBean.parseJSON from the logoPictureBean section of the startup config, one key per
 * public field.
 */
package com.dzbook.bean;

/**
 * The start screen's settings: its cover and time window, the server addresses, the user's
 * account and the app's links.
 */
public class LogoPictureBean extends BaseBean {

    public String loginWayListStr;
    public String severIp;
    /**
     * An int, so BaseBean reads it with getInt and a value that is not a number fails the whole
     * parse.
     */
    public int appPayWay;
    public String rechargetip;
    public String levelNo;
    public String levelName;
    public String user_avater;
    public String activityLastModify;
    public String awardStatus;
    /**
     * Kept as the sent strings; nothing here parses the window's times.
     */
    public String beginTime;
    public String endTime;
    public String url;
    public String action;
    public String isOpenSign;
    public String isSignTody;
    public String classifyUrl;
    public String featuredUrl;
    public String urls;
    public String infoFlowUrl;
    public String freeUrl;
    public String secretUrl;
    public String agreementUrl;
    public String isRechargeSucLogin;
    public String isInitTinker;
    public String comment_login;
    /**
     * Starts at 0, which stays when the key is absent or null.
     */
    public Integer isVip = 0;
    public String commentSum;
    public String myVipUrl;
    public String vipExpiredTime;
    public String readNum;
}
