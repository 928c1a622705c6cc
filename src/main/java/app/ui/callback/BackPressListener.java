/*
 * Lets a component handle the back key and report whether it did.
 */
package app.ui.callback;

public interface BackPressListener {
    boolean handleBackPress();
}
