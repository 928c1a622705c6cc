/*
 * Lets a component ask its host to hide or show on-screen controls.
 */
package app.ui.callback;

public interface ControlVisibilityListener {
    void hideControls();

    void showControls();
}
