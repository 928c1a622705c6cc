package android.viewbinding;

import android.view.View;

/**
 * The view binding interface that data binding 9.5.0's ViewDataBinding implements (its own AAR is
 * not served).
 */
public interface ViewBinding {
    View getRoot();
}
