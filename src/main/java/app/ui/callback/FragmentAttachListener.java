package app.ui.callback;

import android.support.v4.app.j;

public interface FragmentAttachListener {
    /**
     * Called with the fragment that has just attached.
     */
    void onFragmentAttached(j fragment);
}
