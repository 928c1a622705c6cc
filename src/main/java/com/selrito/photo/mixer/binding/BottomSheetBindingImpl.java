/*
 * Resolves the bottom-sheet views from the inflated root and, on the first binding pass, puts a
 * leading icon drawable on the primary and secondary text views. The layout has no variables or
 * observables, so invalidateAll is the only thing that sets the single dirty bit, and
 * executeBindings clears it.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import ui.bindings.ViewBindings;
import com.selrito.photo.mixer.R;

public class BottomSheetBindingImpl extends BottomSheetBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The heading has an id rather than a binding tag, so this table places it at slot 3 of
        // the four-slot array that mapBindings fills.
        sViewsWithIds.put(R.id.tv_bottom_sheet_heading, 3);
    }
    // views
    private final android.widget.LinearLayout mboundView0;

    private long mDirtyFlags = -1L;

    public BottomSheetBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Four slots are requested: the LinearLayout at 0, the two tagged text views at 1 and 2,
        // and the heading found by id at 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private BottomSheetBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[2]
                );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The binding tags are cleared once the views are resolved; the heading is skipped because
        // it was found by id, not by tag.
        this.mboundView0.setTag(null);
        this.primaryText.setTag(null);
        this.secondaryText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Swapping the flags out under the lock means a later invalidateAll sets a fresh bit
            // for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only invalidateAll sets bit 0x1, so the icons are applied on the first pass after
        // construction and again after any later invalidateAll.
        if ((dirtyFlags & 0x1L) != 0) {

            ViewBindings.setLeadingIcon(this.primaryText, getDrawableFromResource(this.primaryText, 2131230865));
            ViewBindings.setLeadingIcon(this.secondaryText, getDrawableFromResource(this.secondaryText, 2131230909));
        }
    }
}
