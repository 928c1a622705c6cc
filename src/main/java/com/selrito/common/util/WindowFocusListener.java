/*
 * Callback interface that is told when a window gains or loses focus.
 */
package com.selrito.common.util;

public interface WindowFocusListener {
	public void onWindowFocusChanged(boolean hasFocus);
}
