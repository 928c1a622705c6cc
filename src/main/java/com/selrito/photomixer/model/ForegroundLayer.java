/*
 * Layer variant that behaves like the background layer: passing touchable false makes every hit
 * test return false. The no-argument constructor leaves no graphical object.
 */
package com.selrito.photomixer.model;

/**
 * Foreground-Layer
 *
 */
public class ForegroundLayer extends Layer {

    // ==========================================================================
    // - Konstruktoren
    // ==========================================================================
    public ForegroundLayer() {
        super();
    }

    public ForegroundLayer(GraphicalObject go) {
        super(false, go);
    }
    // ==========================================================================
}
