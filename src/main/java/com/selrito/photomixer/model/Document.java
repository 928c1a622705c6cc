/*
 * Serializable holder for a float width and height. The package-private constructor limits
 * creation to the model package, and no setter changes the values afterwards.
 */
package com.selrito.photomixer.model;

import java.io.Serializable;

public class Document implements Serializable {


    private float mWidth;

    private float mHeight;


    Document(float width, float height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    public float getHeight() {
        return mHeight;
    }

    public float getWidth() {
        return mWidth;
    }
}
// ==========================================================================
