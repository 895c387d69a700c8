package com.brivanix.kuaiya.web.activity.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.Locale;

import lib.common.support.module.feature.stats.EventTracker;

/**
 * Base of the oldest version's screens: each screen sets its own layout and then calls initView
 * and initData; clicks on the views it registers come to onClick. mIsLanguageChanged tells an
 * onConfigurationChanged override whether the system language differs from the one the screen
 * started with.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

    protected boolean mIsLanguageChanged;
    private Locale mLocale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLocale = getResources().getConfiguration().locale;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Set before the subclass reads it after its super call.
        mIsLanguageChanged = newConfig.locale != null && !newConfig.locale.equals(mLocale);
        super.onConfigurationChanged(newConfig);
    }

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Reports one analytics event of this screen.
     */
    public void umengEvent(String eventId) {
        EventTracker.onEvent(eventId);
    }
}
