/*
 * Draws a thin divider between neighbouring RecyclerView items, taking the drawable from the
 * theme's android listDivider attribute. getItemOffsets reserves room for the divider, and onDraw
 * paints it inside that room, one child at a time. Orientation picks the path: VERTICAL puts a
 * strip under each item, and HORIZONTAL puts one at the right of each item. When the theme has no
 * divider, the decoration reserves no space and draws nothing.
 */
package com.selrito.photomixer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.selrito.commons.util.UiUtils;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Single-entry attribute array, so index 0 in the constructor's TypedArray is listDivider.
     */
    private static final int[] DIVIDER_ATTRS = new int[] { android.R.attr.listDivider };

    private Drawable divider;
    /**
     * Kept only so getItemOffsets can convert its 2 dp horizontal gap with UiUtils.dpToPx.
     */
    private Context context;

    private int orientation;

    /**
     * Reused output rect for the decorated child bounds, so the draw loops allocate nothing per
     * child.
     */
    private final Rect bounds = new Rect();

    public DividerItemDecoration(final Context context, final int orientation) {
        final TypedArray ta = context.obtainStyledAttributes(DIVIDER_ATTRS);

        this.context = context;

        divider = ta.getDrawable(0);
        if (divider == null) {
            Log.w("DividerItem", "@android:attr/listDivider was not set in the theme used for this "
                    + "DividerItemDecoration. Please set that attribute all call setDrawable()");
        }
        // The TypedArray is recycled only after the drawable has been read from it, then the
        // orientation is checked.
        ta.recycle();
        setOrientation(orientation);
    }

    public void setOrientation(final int orientation) {
        // Only the two LinearLayoutManager constants pass; any other value throws and leaves the
        // old orientation as it was.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException(
                    "Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
        // With no layout manager there are no laid-out children to measure, and with no drawable
        // there is nothing to paint.
        if (parent.getLayoutManager() == null || divider == null) {
            return;
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(final Canvas canvas, final RecyclerView parent) {
        canvas.save();
        final int left;
        final int right;
        // With clipToPadding the divider spans only the padded width and is clipped to the padded
        // box; otherwise it spans the full width.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        // No divider after the last child
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, bounds);
            final int bottom = bounds.bottom + Math.round(child.getTranslationY());
            // The divider's bottom edge sits on the child's decorated bottom, moved by the rounded
            // vertical translation, and it extends up by the drawable's height. For example, a
            // bottom of 100, a translationY of 0.4 and a 2 px drawable give bounds from 98 to 100,
            // which is the strip getItemOffsets reserved.
            final int top = bottom - divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

    private void drawHorizontal(final Canvas canvas, final RecyclerView parent) {
        canvas.save();
        final int top;
        final int bottom;
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        // No divider after the last child
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
            // Same scheme turned sideways: the divider's right edge is the decorated right edge
            // plus the rounded horizontal translation, and its width is the drawable's intrinsic
            // width.
            final int right = bounds.right + Math.round(child.getTranslationX());
            final int left = right - divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Vertical reserves the divider height below each item. Horizontal reserves the
        // UiUtils.dpToPx value for 2 on the left, and that value plus the divider width on the
        // right, so the divider fills the outer part of the right gap.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set((int) UiUtils.dpToPx(context, 2), 0, (int) (divider.getIntrinsicWidth() + UiUtils.dpToPx(context, 2)), 0);
        }
    }
}
