/*
 * Wraps one graphical object with touchability and selection flags, and forwards move, rotate,
 * scale, flip and recycle to it. Selection changes are broadcast to observers with
 * CHANGED_SELECTED, but only when the flag actually changes. A layer built with the no-argument
 * constructor has no graphical object, so any forwarding call on it throws a NullPointerException.
 */
package com.selrito.photomixer.model;

import app.observer.CustomObservable;

import java.io.Serializable;

public class Layer extends CustomObservable implements Serializable {


    // ==========================================================================
    // - Objekttabelle
    // ==========================================================================
    protected GraphicalObject mGraphicalObject;
    /**
     * Gates hit testing: a layer that is not touchable never reports a touch.
     */
    private boolean mTouchable;
    private boolean mSelected;
    // ==========================================================================


    // ==========================================================================
    // - Konstruktoren
    // ==========================================================================
    public Layer() {
        mTouchable = false;
        mSelected = false;
        mGraphicalObject = null;
    }

    public Layer(boolean touchable, GraphicalObject go) {
        mTouchable = touchable;
        mSelected = false;
        mGraphicalObject = go;
    }
    // ==========================================================================


    // ==========================================================================
    // - Methoden für Layer
    // ==========================================================================
    public void flip(boolean horizontal) {
        // true mirrors left to right and false top to bottom, both about the pivot computed in the
        // graphical object.
        if (horizontal)
            mGraphicalObject.flipHorizontal();
        else
            mGraphicalObject.flipVertical();
    }
    // ==========================================================================

    // ==========================================================================
    // - Setter / Getter
    // ==========================================================================
    public GraphicalObject getGraphicalObject() {
        return mGraphicalObject;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public boolean isTouchable() {
        return mTouchable;
    }

    public boolean isTouched(int x, int y) {
        if (!mTouchable)
            return false;
        // forceBounds is false, so only non-zero pixels of the image count as a hit, not its whole
        // rectangle.
        return mGraphicalObject.isTouched(x, y, false);
    }

    public void move(float dx, float dy) {
        mGraphicalObject.move(dx, dy);
    }

    public void recycle() {
        mGraphicalObject.recycle();
    }

    public void rotate(float degrees, float px, float py) {
        mGraphicalObject.rotate(degrees, px, py);
    }

    public void scale(float sx, float sy, float px, float py) {
        mGraphicalObject.scale(sx, sy, px, py);
    }

    public void select() {
        // Toggles the flag, so two calls return to the original state and each call notifies once.
        setSelected(!mSelected);
    }

    public void setSelected(boolean selected) {
        // Equal values are ignored, so observers hear only real transitions.
        if (mSelected != selected) {
            mSelected = selected;
            setChanged();
            notifyObservers(Message.CHANGED_SELECTED);
        }
    }
    // ==========================================================================


    // ==========================================================================
    // - Inner Class(es)
    // ==========================================================================
    public enum Message {
        /**
         * Sent to observers as the notification argument when the selection flag flips.
         */
        CHANGED_SELECTED
    }
    // ==========================================================================
}
