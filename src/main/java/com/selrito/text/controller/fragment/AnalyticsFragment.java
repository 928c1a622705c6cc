/*
 * Base fragment that reports a screen view to the app's own tracker and to Firebase Analytics
 * every time it resumes, naming the screen after the runtime subclass. It keeps a paused flag
 * across the pause/resume cycle and gives subclasses menu item toggles that accept null.
 */
package com.selrito.text.controller.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selrito.photomixer.application.XApplication;

public abstract class AnalyticsFragment extends Fragment
{

    protected FirebaseAnalytics analytics;

    protected boolean paused;

    @Override
    public void onPause()
    {
        // paused is set before super.onPause() and cleared only after super.onResume(), so it reads true during
        // both super calls.
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        paused = false;
        // This runs after paused is cleared. It needs analytics, which onCreate() sets before any
        // onResume().
        trackScreen();
    }

    protected void setItemEnabled(MenuItem item, boolean enabled)
    {
        // A null item, such as a Menu.findItem miss, leaves the menu unchanged.
        if (item == null)
        {
            return;
        }
        item.setEnabled(enabled);
    }

    protected void setItemVisible(MenuItem item, boolean visible)
    {
        if (item == null)
        {
            return;
        }
        item.setVisible(visible);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // paused starts false again on every onCreate().
        paused = false;
        analytics = FirebaseAnalytics.getInstance(getContext()
                .getApplicationContext());
    }

    protected void trackScreen()
    {
        // getSimpleName() drops the package, so a subclass ColorPickerFragment is reported as
        // "ColorPickerFragment".
        XApplication.trackScreen(getContext(), this.getClass().getSimpleName());
        analytics.setCurrentScreen(getActivity(), this.getClass().getSimpleName(),
                null);
    }

}
