/*
 * Each section is a nested bean, so BaseBean.parseJSON builds it with its no-argument constructor
 * and parses the same-named JSON object; an absent section stays null.
 */
package com.dzbook.bean;

/**
 * The startup config (call 230), one field a section.
 */
public class MakeUp230BeanInfo extends BaseBean {

    public PublicBean publicBean;
    public RegisterBean registerBean;
    public BuildInfoBeanInfo buildInfoBeanInfo;
    public UpdateAppBean updateAppBean;
    public LogoPictureBean logoPictureBean;
    public AwardAcountBeanInfo awardAcountBeanInfo;
    /**
     * Keeps its section whole through its own parseJSON rather than field by field.
     */
    public PayDexBeanInfo payDexBeanInfo;
    public MainTabBeanInfo mainTabBeanInfo;
    public ReadLabeBeanInfo readLabeBeanInfo;

    /** The built-in books. */
    public static class BuildInfoBeanInfo extends BaseBean {
        public int status;
        public String buildJson;
    }

    public static class MainTabBeanInfo extends BaseBean {
        public String tabJson;
    }

    public static class ReadLabeBeanInfo extends BaseBean {
        public String readLabeJson;
    }
}
