/*
 * Start screen that hands its work to a LogoPresenterImpl and shows what the presenter tells it
 * through the LogoView methods. onCreate sets the shared application context first, builds the
 * presenter, then calls initApp, loadSource, handleIntent and start in that order. The skip label
 * only acts once setCountTime has marked it skippable, and a tap on the cover reports the ad data
 * given last to setLogoOnClickListener. toMain leaves through the presenter's finishWithResult.
 */
package com.dzbook.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dzbook.AppConst;
import com.dzbook.utils.PrefsUtil;
import com.ishugui.R;

import logo.LogoPresenter;
import logo.LogoPresenterImpl;
import ui.LogoView;

import org.json.JSONObject;

/**
 * The start screen: the launcher activity and the presenter's view.
 */
public class LogoActivity extends Activity implements LogoView {

    LogoPresenter presenter;
    private ImageView logo;
    private TextView skip;
    /**
     * Set by setCountTime; while false, taps on the skip label do nothing.
     */
    private boolean skippable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, so code that reads AppConst.appContext, such as
        // HostUtil.getBaseUrl, finds it.
        AppConst.appContext = getApplicationContext();
        setContentView(R.layout.activity_logo);
        logo = findViewById(R.id.logo);
        skip = findViewById(R.id.skip);
        presenter = new LogoPresenterImpl(this, this);
        // A launch on top of a running app closes at once, unless a link of the app's own scheme
        // started it.
        if (!isTaskRoot() && !presenter.isSingleSchemeIntent(getIntent())) {
            finish();
            return;
        }
        presenter.initApp();
        presenter.loadSource();
        presenter.handleIntent(getIntent());
        presenter.start();
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (skippable) {
                    presenter.skipToMain();
                }
            }
        });
        // First install: the guide, whose button is the one place that marks the app initialized.
        if (!PrefsUtil.getInstance(this).getBoolean("isAppInitialized")) {
            View guide = findViewById(R.id.guide);
            guide.setVisibility(View.VISIBLE);
            guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrefsUtil.getInstance(LogoActivity.this).putBoolean("isAppInitialized", true);
                    toMain();
                }
            });
        }
    }

    @Override
    public void setLogoFromUrl(String uri) {
        // The uri's path part is read as a local file; if it can't be decoded, createFromPath
        // gives null and the cover is left blank.
        logo.setImageDrawable(Drawable.createFromPath(Uri.parse(uri).getPath()));
    }

    @Override
    public void setLogoFromLocal() {
        logo.setImageResource(R.drawable.logo);
    }

    @Override
    public void setAdInfo() {
        // The ad mark stays visible once shown; nothing here hides it again.
        findViewById(R.id.ad_mark).setVisibility(View.VISIBLE);
    }

    @Override
    public void setLogoOnClickListener(final String data, final JSONObject jsonObject, final String type) {
        // Each call replaces the cover's listener, so a tap reports the data of the last call.
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onAdClick(data, jsonObject, type);
            }
        });
    }

    @Override
    public void setCountTime(String text, boolean skippable) {
        this.skippable = skippable;
        skip.setText(text);
        skip.setVisibility(View.VISIBLE);
    }

    @Override
    public void toMain() {
        presenter.finishWithResult();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showTips() {
        findViewById(R.id.tips).setVisibility(View.VISIBLE);
    }
}
