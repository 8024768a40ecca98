/*
 * Award and account amounts from the startup config, read by BaseBean's field-name parsing; the
 * login awards are Integers so they can hold the -1 default.
 */
package com.dzbook.bean;

public class AwardAcountBeanInfo extends BaseBean {

    public String appraisalAmount;
    public String dzTicketAmount;
    public String ownAmount;
    public String doTaskAmount;
    /** -1 when absent, so the stored award stays. */
    public Integer loginWxAward = -1;
    public Integer loginQQAward = -1;
    public Integer loginSinaAward = -1;
    public Integer loginPhoneAward = -1;
    public Integer loginCmccAward = -1;
}
