/*
 * Holds the bottom-sheet layout's three text views as public final fields and passes the binding
 * component, root view and observed-field count on to ViewDataBinding.
 */
package com.selrito.photo.mixer.binding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

public abstract class BottomSheetBinding extends ViewDataBinding {
    public final TextView headingView;
    public final TextView primaryText;
    public final TextView secondaryText;

    /**
     * Subclasses pass in views already resolved from the inflated layout, and this class declares
     * no layout variables.
     */
    protected BottomSheetBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView headingView
        , TextView primaryText
        , TextView secondaryText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headingView = headingView;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

}
