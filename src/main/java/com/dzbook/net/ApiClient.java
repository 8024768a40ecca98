/*
 * Each request method builds the call's pri object, request posts it with the public params and
 * returns the parsed answer, and parse hands that answer to a fresh bean. Network and non-200
 * failures become HttpRequestException, and malformed answers JSONException. Every getInstance
 * call gives a new client holding the application context, and each request runs on the calling
 * thread.
 */
package com.dzbook.net;

import android.content.Context;

import com.dzbook.bean.BaseBean;
import com.dzbook.bean.GeXinResBeanInfo;
import com.dzbook.bean.MakeUp230BeanInfo;
import com.dzbook.utils.DeviceUtil;
import com.dzbook.utils.PrefsUtil;
import com.iss.httpclient.core.HttpRequestException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * The app server's calls: each an HTTP POST of {"pub": public params, "pri": call params} to
 * the base url + the call's name, answered with {"pub": {"status": ..}, "pri": {sections}}.
 */
public class ApiClient {

    private final Context context;

    private ApiClient(Context context) {
        // The application context, so the client keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    public static ApiClient getInstance(Context context) {
        return new ApiClient(context);
    }

    public HashMap<String, String> getPublicParams() {
        HashMap<String, String> params = new HashMap<>();
        // Read fresh on each request, so a newly stored user id is sent from the next call on.
        params.put("userId", PrefsUtil.getInstance(context).getUserId());
        params.put("deviceId", DeviceUtil.getDeviceId(context));
        return params;
    }

    public MakeUp230BeanInfo requestMakeUp230(boolean sync, boolean register) throws HttpRequestException, JSONException {
        JSONObject pri = new JSONObject().put("sync", sync).put("register", register);
        return (MakeUp230BeanInfo) parse(new MakeUp230BeanInfo(), request("230", pri));
    }

    public GeXinResBeanInfo requestGeXin(String clientId) throws HttpRequestException, JSONException {
        return (GeXinResBeanInfo) parse(new GeXinResBeanInfo(), request("gexin", new JSONObject().put("clientId", clientId)));
    }

    /**
     * The answer's sections, with its "pub" as the bean's publicBean.
     */
    private static BaseBean parse(BaseBean bean, JSONObject answer) throws JSONException {
        // A missing pri leaves an empty object, so only the pub status is filled; a missing pub
        // throws JSONException.
        JSONObject sections = answer.has("pri") ? answer.getJSONObject("pri") : new JSONObject();
        // publicBean is added as one more section so the bean's publicBean field picks up the pub
        // part through the same field-name parsing.
        return bean.parseJSON(sections.put("publicBean", answer.getJSONObject("pub")));
    }

    public JSONObject request(String call, JSONObject pri) throws HttpRequestException, JSONException {
        byte[] body = new JSONObject().put("pub", new JSONObject(getPublicParams())).put("pri", pri)
                .toString().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(HostUtil.getBaseUrl() + call).openConnection();
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            // Read after the body is sent, which finishes the request.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new HttpRequestException(call + ": HTTP " + conn.getResponseCode());
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
            }
            // The whole answer is gathered first, since it is decoded as UTF-8 and parsed in one
            // piece.
            return new JSONObject(answer.toString("UTF-8"));
        } catch (IOException e) {
            throw new HttpRequestException(call + ": " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
