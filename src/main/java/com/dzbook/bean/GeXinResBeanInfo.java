/*
 * Answer of the gexin call; ApiClient.parse fills publicBean from the answer's pub part.
 */
package com.dzbook.bean;

public class GeXinResBeanInfo extends BaseBean {

    public PublicBean publicBean;

    public PublicBean getPublicBean() {
        return publicBean;
    }
}
