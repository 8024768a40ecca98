package com.dzbook.bean;

/**
 * The "pub" section of every answer of the app server.
 */
public class PublicBean extends BaseBean {

    /**
     * Kept as text, even when the server sends a number.
     */
    public String status;

    public String getStatus() {
        return status;
    }
}
