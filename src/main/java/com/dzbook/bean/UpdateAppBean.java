package com.dzbook.bean;

import java.io.Serializable;

/**
 * A newer version of the app, handed to the shelf in a Bundle.
 */
public class UpdateAppBean extends BaseBean implements Serializable {

    /**
     * Any new field must be Serializable too, or writing the Bundle fails.
     */
    public String version;
    public String url;
}
