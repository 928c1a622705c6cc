/*
 * CoordinatorLayout behavior that keeps the app bar scrolling behavior and also lifts the view
 * above a snackbar. It adds snackbars as dependencies, then shifts the view upward by the part of
 * the snackbar that is on screen.
 */
package com.selrito.common.util;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.View;

public class MoveUpwardBehavior extends AppBarLayout.ScrollingViewBehavior {
    /**
     * Snackbars are only watched from API level 11 (Honeycomb) upward.
     */
    private static final boolean SNACKBAR_SUPPORTED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    public MoveUpwardBehavior() {
        super();
    }

    public MoveUpwardBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Adds snackbars to the app bar dependencies the parent class already tracks.
        return super.layoutDependsOn(parent, child, dependency)
                || (SNACKBAR_SUPPORTED && dependency instanceof Snackbar.SnackbarLayout);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        super.onDependentViewChanged(parent, child, dependency);

        // Move the view up by the visible part of a snackbar; the app bar only places it below.
        if (dependency instanceof Snackbar.SnackbarLayout) {
            // With a snackbar of height 48 at translationY 0 (fully shown), the view moves to -48;
            // at translationY 48 (fully hidden) the result is 0, and min keeps it from ever moving
            // down.
            child.setTranslationY(Math.min(0, dependency.getTranslationY() - dependency.getHeight()));
        }
        // True tells the CoordinatorLayout that the child's position may have changed.
        return true;
    }
}
