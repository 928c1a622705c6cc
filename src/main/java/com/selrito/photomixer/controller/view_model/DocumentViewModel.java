/*
 * Maps between document coordinates and view coordinates with one Matrix. fit sets a uniform scale
 * so the document fits the given area. The other methods read that matrix to convert view pixels,
 * touch points and offsets back into document units. setDocument notifies data binding observers.
 */
package com.selrito.photomixer.controller.view_model;

import android.databinding.BaseObservable;
import android.graphics.Matrix;

import com.selrito.photo.mixer.BR;
import com.selrito.photomixer.model.Document;

import java.io.Serializable;

public class DocumentViewModel extends BaseObservable implements Serializable {
    /**
     * The matrix and its buffers are transient, so they are not serialized, and they are created
     * only in the constructor.
     */
    private transient Matrix matrix;
    private transient float[] matrixValues;
    private transient float[] offsetBuffer;
    private Document mDocument = null;

//	-------------- CONSTRUCTORS --------------

    public DocumentViewModel(Document document) {
        offsetBuffer = new float[2];
        matrixValues = new float[9];
        matrix = new Matrix();

        mDocument = document;
    }

//	-------------- PUBLIC METHODS --------------

    public void fit(float width, float height) {
        if (mDocument == null) {
            return;
        }

        float sX = width / mDocument.getWidth();
        float sY = height / mDocument.getHeight();

        // The smaller scale keeps both sides inside the area: a 1000x500 document in a 500x500
        // view gives sX 0.5 and sY 1.0, so 0.5 is used.
        float bestScale = (sX <= sY) ? sX : sY;

        matrix.setScale(bestScale, bestScale);
    }

    public float fixXValue(float value) {
        // Converts a view length to document units, for example 100 px at scale 0.5 gives 200.
        return value * (1.0f / getScaleX());
    }

    public float fixYValue(float value) {
        return value * (1.0f / getScaleY());
    }

    public Document getDocument() {
        return mDocument;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public float[] getOffset(float pixel) {
        // The magnitude of each axis includes its skew term, so rotation does not distort it:
        // scale 2 turned 90 degrees has MSCALE_X 0 and MSKEW_Y 2, giving sX 2, and pixel 10 gives
        // an offset of 5.
        matrix.getValues(matrixValues);

        float sX = (float) Math.sqrt(matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X] + matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]);
        float sY = (float) Math.sqrt(matrixValues[Matrix.MSCALE_Y] * matrixValues[Matrix.MSCALE_Y] + matrixValues[Matrix.MSKEW_X] * matrixValues[Matrix.MSKEW_X]);

        offsetBuffer[0] = pixel / sX;
        offsetBuffer[1] = pixel / sY;

        // Returns the shared buffer, so each call overwrites the array that the previous call
        // returned.
        return offsetBuffer;
    }

    public float getScaleX() {
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    public float getScaleY() {
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_Y];
    }

    public float[] mapXY(float x, float y) {
        float[] pts = {x, y};

        Matrix mInvertMatrix = new Matrix();
        // The inverse turns a view point back into document coordinates.
        matrix.invert(mInvertMatrix);

        mInvertMatrix.mapPoints(pts);

        return pts;
    }

    public void setDocument(Document document) {
        this.mDocument = document;
        notifyPropertyChanged(BR.document);
    }
}
