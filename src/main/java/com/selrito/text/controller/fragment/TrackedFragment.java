package com.selrito.text.controller.fragment;

import android.os.Bundle;
import android.support.v4.app.e;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selrito.photomixer.application.XApplication;

/**
 * Tracks screens like AnalyticsFragment, but reports the full class name. For example, class Foo
 * in package com.selrito.x is reported as "com.selrito.x.Foo".
 */
public abstract class TrackedFragment extends e
{

    protected FirebaseAnalytics analytics;

    @Override
    public void Z()
    {
        super.Z();
        trackScreen();
    }

    @Override
    public void c(Bundle savedInstanceState)
    {
        super.c(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(s()
                .getApplicationContext());
    }

    /**
     * analytics is assigned in c(), so this must not run before c().
     */
    protected void trackScreen()
    {
        XApplication.trackScreen(s(), this.getClass().getName());
        analytics.setCurrentScreen(l(), this.getClass().getName(), null);
    }

}
