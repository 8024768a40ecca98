package com.dzbook.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * A bean read from a JSON section whose keys are the bean's public field names. A key that is
 * absent leaves the field's default.
 */
public class BaseBean {

    public BaseBean parseJSON(JSONObject json) throws JSONException {
        try {
            // getFields lists only public fields, inherited ones included, so private fields are
            // never filled.
            for (Field field : getClass().getFields()) {
                String name = field.getName();
                Class<?> type = field.getType();
                // isNull is true both for a missing key and for JSON null, and both leave the
                // field as it is.
                if (json.isNull(name)) {
                    continue;
                }
                if (BaseBean.class.isAssignableFrom(type)) {
                    field.set(this, ((BaseBean) type.getDeclaredConstructor().newInstance()).parseJSON(json.getJSONObject(name)));
                } else if (type == int.class || type == Integer.class) {
                    // getInt throws JSONException for a value that is not a number.
                    field.set(this, json.getInt(name));
                } else {
                    field.set(this, json.getString(name));
                }
            }
        } catch (ReflectiveOperationException e) {
            // A reflection failure, such as a nested bean without a no-arg constructor, surfaces
            // as JSONException.
            throw new JSONException(e.toString());
        }
        return this;
    }
}
