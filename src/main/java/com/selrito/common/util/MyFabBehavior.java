/*
 * Floating action button behavior that keeps the default behavior but opts the button out of inset
 * dodging.
 */
package com.selrito.common.util;

import android.content.Context;
import android.graphics.Rect;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

public class MyFabBehavior extends FloatingActionButton.Behavior {
    public MyFabBehavior() {
        super();
    }

    public MyFabBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean getInsetDodgeRect(CoordinatorLayout parent, FloatingActionButton child, Rect rect) {
        // The parent still fills the rect, but returning false tells CoordinatorLayout not to use
        // it, so other views do not move out of the button's way.
        super.getInsetDodgeRect(parent, child, rect);
        return false;
    }
}
