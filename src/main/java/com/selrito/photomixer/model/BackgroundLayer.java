/*
 * Layer variant whose object constructor always passes touchable false, so Layer.isTouched reports
 * no hit for it. The no-argument form leaves the graphical object null.
 */
package com.selrito.photomixer.model;

/**
 * Background-Layer
 *
 */
public class BackgroundLayer extends Layer {

    // ==========================================================================
    // - Konstruktoren
    // ==========================================================================
    public BackgroundLayer() {
        super();
    }

    public BackgroundLayer(GraphicalObject go) {
        super(false, go);
    }
    // ==========================================================================
}
