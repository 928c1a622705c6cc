/*
 * Receives the system UI visibility flags whenever they change.
 */
package app.ui.callback;

public interface UiVisibilityListener {
    void onSystemUiVisibilityChange(int visibility);
}
