/*
 * Layer whose object blends its photo through a blurred rounded mask; the alpha and shape-size
 * calls are cast and forwarded to that object. The typed constructor ensures the cast succeeds,
 * while the no-argument form leaves no object.
 */
package com.selrito.photomixer.model;

/**
 * Mischbare Foto-Layer
 *
 */
public class MixablePhotoLayer extends Layer {

    // ==========================================================================
    // - Konstruktoren
    // ==========================================================================
    public MixablePhotoLayer() {
        super();
    }

    public MixablePhotoLayer(boolean touchable, MixableGraphicalObject mgo) {
        // Touchability is left to the caller here, unlike the fixed flag of the other layer kinds.
        super(touchable, mgo);
    }
    // ==========================================================================


    // ==========================================================================
    // - Methoden für Interaktion mit Objekt
    // ==========================================================================
    public void changeAlpha(float alphaPercentage) {
        // Mischung bearbeiten
        ((MixableGraphicalObject) mGraphicalObject).changePaintAlpha(alphaPercentage);
    }

    /**
     * Changing the shape size redraws the mask and then the blended bitmap, while changing alpha
     * only re-blends. Example: alpha 0.55 becomes paint alpha round(140.25) = 140.
     */
    public void changeAlphaShapeSize(float changePercentage) {
        // Form anpassen
        ((MixableGraphicalObject) mGraphicalObject).changeAlphaShapeSize(changePercentage);
    }
    // ==========================================================================


    // ==========================================================================
    // - Setter / Getter
    // ==========================================================================
    public float getAlphaPercentage() {
        return ((MixableGraphicalObject) mGraphicalObject).getAlphaPercentage();
    }

    public float getAlphaShapeSizePercentage() {
        return ((MixableGraphicalObject) mGraphicalObject).getAlphaShapeSizePercentage();
    }
    // ==========================================================================
}
