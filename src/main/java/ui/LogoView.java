/*
 * Declares what the launch screen's view does for its presenter: logo, ad, countdown, tips and
 * leaving.
 */
package ui;

import android.content.Context;

import org.json.JSONObject;

public interface LogoView {

    void setLogoFromUrl(String uri);

    void setLogoFromLocal();

    void setAdInfo();

    void setLogoOnClickListener(String data, JSONObject jsonObject, String type);

    void setCountTime(String text, boolean skippable);

    void toMain();

    Context getContext();

    void showTips();
}
