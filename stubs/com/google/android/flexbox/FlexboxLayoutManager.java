// Stand-in for com.google.android:flexbox's FlexboxLayoutManager (the served flexbox is built for
// AndroidX only). It lays items out left to right in rows (flex direction ROW, the one the app sets;
// other directions are kept but not laid out), starts a new row when the next item does not fit
// (flex wrap WRAP; NOWRAP keeps one row), places each row's items by justify content (FLEX_START 0,
// FLEX_END 1, CENTER 2, SPACE_BETWEEN 3, SPACE_AROUND 4), sizes them in the row by align items
// (FLEX_START 0, FLEX_END 1, CENTER 2, STRETCH 4), and scrolls vertically. Besides the
// RecyclerView callbacks, only the members the app calls are here.
package com.google.android.flexbox;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlexboxLayoutManager extends RecyclerView.LayoutManager {

    private int flexDirection;
    private int flexWrap;
    private int justifyContent;
    private int alignItems;

    /** Bounds of every item, margins included, in content coordinates. */
    private final List<Rect> bounds = new ArrayList<>();
    private int contentHeight;
    private int scrollOffset;

    public FlexboxLayoutManager(Context context) {
    }

    public void setFlexDirection(int flexDirection) {
        this.flexDirection = flexDirection;
        requestLayout();
    }

    public void setFlexWrap(int flexWrap) {
        this.flexWrap = flexWrap;
        requestLayout();
    }

    public void setJustifyContent(int justifyContent) {
        this.justifyContent = justifyContent;
        requestLayout();
    }

    public void setAlignItems(int alignItems) {
        this.alignItems = alignItems;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        bounds.clear();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int lineStart = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int top = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            // Attached, fill() takes it back from the scrap without binding it again.
            addView(view);
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int w = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;

            if (flexWrap != 0 && i > lineStart && lineWidth + w > width) {
                placeLine(lineStart, i, top, width - lineWidth, lineHeight);
                top += lineHeight;
                lineStart = i;
                lineWidth = 0;
                lineHeight = 0;
            }
            bounds.add(new Rect(lineWidth, 0, lineWidth + w, h));
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
        }
        placeLine(lineStart, bounds.size(), top, width - lineWidth, lineHeight);
        contentHeight = top + lineHeight;
        scrollOffset = Math.max(0, Math.min(scrollOffset, contentHeight - visibleHeight()));
        fill(recycler);
    }

    /** Moves the items [start, end) of one row to their place in it. */
    private void placeLine(int start, int end, int top, int freeSpace, int lineHeight) {
        int count = end - start;
        if (count == 0) {
            return;
        }
        int offset = 0;
        int gap = 0;
        if (freeSpace > 0) {
            switch (justifyContent) {
                case 1: offset = freeSpace; break;
                case 2: offset = freeSpace / 2; break;
                case 3: gap = count > 1 ? freeSpace / (count - 1) : 0; break;
                case 4: gap = freeSpace / count; offset = gap / 2; break;
            }
        }
        for (int i = start; i < end; i++) {
            Rect r = bounds.get(i);
            int h = r.height();
            int y = top;
            switch (alignItems) {
                case 1: y = top + lineHeight - h; break;
                case 2: y = top + (lineHeight - h) / 2; break;
                case 4: h = lineHeight; break;
            }
            r.set(r.left + offset + gap * (i - start), y, r.right + offset + gap * (i - start), y + h);
        }
    }

    /** Attaches the items that show in the viewport at the current scroll offset. */
    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        Rect insets = new Rect();
        for (int i = 0; i < bounds.size(); i++) {
            Rect r = bounds.get(i);
            if (r.bottom <= scrollOffset || r.top >= scrollOffset + visibleHeight()) {
                continue;
            }
            View view = recycler.getViewForPosition(i);
            addView(view);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            calculateItemDecorationsForChild(view, insets);
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, r.width() - lp.leftMargin - lp.rightMargin
                            - insets.left - insets.right), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, r.height() - lp.topMargin - lp.bottomMargin
                            - insets.top - insets.bottom), View.MeasureSpec.EXACTLY));
            int left = getPaddingLeft() + r.left;
            int top = getPaddingTop() + r.top - scrollOffset;
            layoutDecoratedWithMargins(view, left, top, left + r.width(), top + r.height());
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int offset = Math.max(0, Math.min(scrollOffset + dy, contentHeight - visibleHeight()));
        int consumed = offset - scrollOffset;
        scrollOffset = offset;
        fill(recycler);
        return consumed;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return scrollOffset;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return visibleHeight();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return Math.max(contentHeight, visibleHeight());
    }

    private int visibleHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }
}
