package com.selrito.text.controller.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selrito.photomixer.application.XApplication;

/**
 * Tracks screens like AnalyticsFragment, but reports the full class name. For example, class Foo
 * in package com.selrito.x is reported as "com.selrito.x.Foo".
 */
public abstract class TrackedFragment extends DialogFragment
{

    protected FirebaseAnalytics analytics;

    @Override
    public void onResume()
    {
        super.onResume();
        trackScreen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(getContext()
                .getApplicationContext());
    }

    /**
     * analytics is assigned in onCreate(), so this must not run before onCreate().
     */
    protected void trackScreen()
    {
        XApplication.trackScreen(getContext(), this.getClass().getName());
        analytics.setCurrentScreen(getActivity(), this.getClass().getName(), null);
    }

}
