/*
 * Layer whose object constructor sets touchable true, so touches on its non-zero pixels register.
 * The no-argument form leaves the graphical object null.
 */
package com.selrito.photomixer.model;

/**
 * Gewöhnliche Foto-(Freistell)-Layer
 *
 */
public class PhotoLayer extends Layer {

    // ==========================================================================
    // - Konstruktoren
    // ==========================================================================
    public PhotoLayer() {
        super();
    }

    public PhotoLayer(GraphicalObject go) {
        super(true, go);
    }
    // ==========================================================================
}
