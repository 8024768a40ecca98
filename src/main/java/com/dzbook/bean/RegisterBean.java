/*
 * Registration section of the startup config, read by field name through BaseBean.
 */
package com.dzbook.bean;

public class RegisterBean extends BaseBean {

    public String basicUrl;
    public String userId;
    public String user_avater;
    public String channelFee;
    public String remainSum;
    public String pirceUnit;
    public String phoneNum;
}
