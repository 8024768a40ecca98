package com.dzbook.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pay channels, kept as sent for the pay SDK.
 */
public class PayDexBeanInfo extends BaseBean {

    private JSONObject json;

    @Override
    public BaseBean parseJSON(JSONObject json) throws JSONException {
        // The section is kept whole, so its keys need no matching fields.
        this.json = json;
        return this;
    }

    public String toJSONString() {
        // Call this only after parseJSON, because json is null before that.
        return json.toString();
    }
}
