/*
 * FrameLayout that measures and centres a single child, the one at index 0, inside its own padded
 * area. onMeasure measures that child with the padding held back, but takes its own size from the
 * measure specs and the suggested minimum, not from the child. onLayout centres the child and then
 * publishes the child's left and top through setters that notify data-binding listeners. At least
 * one child must be present before the first measure.
 */
package com.selrito.photomixer.view;

import android.content.Context;
import android.databinding.InverseBindingListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class PhotoMixerViewGroup extends FrameLayout {

    private InverseBindingListener childLeftChangeListener;
    private InverseBindingListener childTopChangeListener;

    private int childTop, childLeft;

    public PhotoMixerViewGroup(Context context) {
        super(context);
    }

    public PhotoMixerViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoMixerViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PhotoMixerViewGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public int getChildLeft() {
        return childLeft;
    }

    public int getChildTop() {
        return childTop;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int parentLeft = getPaddingLeft();
        int parentRight = right - left - getPaddingRight();
        int parentTop = getPaddingTop();
        int parentBottom = bottom - top - getPaddingBottom();

        final View childLayout = getChildAt(0);
        final int childLayoutWidth = childLayout.getMeasuredWidth();
        final int childLayoutHeight = childLayout.getMeasuredHeight();

        // Center the single child inside the padded area
        left = (int) (parentLeft + ((parentRight - parentLeft) - childLayoutWidth) / 2f);
        top = (int) (parentTop + ((parentBottom - parentTop) - childLayoutHeight) / 2f);
        right = (int) (parentRight - ((parentRight - parentLeft) - childLayoutWidth) / 2f);
        bottom = (int) (parentBottom - ((parentBottom - parentTop) - childLayoutHeight) / 2f);

        childLayout.layout(left, top, right, bottom);

        // Left and top are published on every layout pass, even when they are unchanged, so the
        // listeners fire each time.
        setChildLeft(left);
        setChildTop(top);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final View child = getChildAt(0);
        measureChildWithMargins(
                child, widthMeasureSpec, getPaddingLeft() + getPaddingRight(),
                heightMeasureSpec, getPaddingBottom() + getPaddingTop()
        );

        // The child's state bits are merged, and the height part is shifted back into height
        // position before being passed to the height resolve.
        int childState = combineMeasuredStates(0, child.getMeasuredState());

        setMeasuredDimension(
                resolveSizeAndState(getSuggestedMinimumWidth(), widthMeasureSpec, childState),
                resolveSizeAndState(getSuggestedMinimumHeight(), heightMeasureSpec, childState << View.MEASURED_HEIGHT_STATE_SHIFT)
        );
    }

    public void setChildLeft(int childLeft) {
        // The field is set before the listener fires, so getChildLeft already returns the new
        // value inside the callback.
        this.childLeft = childLeft;

        if (childLeftChangeListener != null) {
            childLeftChangeListener.onChange();
        }
    }

    public void setChildLeftChangeListener(InverseBindingListener childLeftChangeListener) {
        this.childLeftChangeListener = childLeftChangeListener;
    }

    public void setChildTop(int childTop) {
        // The field is set before notifying, so getChildTop returns the new value in the callback.
        this.childTop = childTop;
        if (childTopChangeListener != null) {
            childTopChangeListener.onChange();
        }
    }

    public void setChildTopChangeListener(InverseBindingListener childTopChangeListener) {
        this.childTopChangeListener = childTopChangeListener;
    }
}
