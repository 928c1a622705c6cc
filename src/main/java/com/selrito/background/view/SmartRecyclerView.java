package com.selrito.background.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import app.recycler.base.ViewportAwareAdapter;

public class SmartRecyclerView extends RecyclerView {

    public SmartRecyclerView(Context context) {
        this(context, null);
    }

    public SmartRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(ViewportAwareAdapter adapter) {
        super.setAdapter(adapter);

        if (adapter != null) {
            // Hand the adapter the size of the content area without padding.
            int parentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int parentHeight = getHeight() - getPaddingTop() - getPaddingBottom();

            adapter.onViewportSizeChanged(parentWidth, parentHeight);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // A new size reaches the adapter before its items are laid out, also when the adapter
        // came first, as on a page whose view is made again.
        if (getAdapter() instanceof ViewportAwareAdapter) {
            ((ViewportAwareAdapter) getAdapter()).onViewportSizeChanged(width - getPaddingLeft() - getPaddingRight(), height - getPaddingTop() - getPaddingBottom());
        }
    }
}
