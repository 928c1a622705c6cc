/*
 * Holds one bitmap plus an Android Matrix that places it on screen, and every interaction (move,
 * rotate, scale, flip, fit) edits that single matrix. Move, rotate and scale post-concatenate, so
 * they act in screen coordinates around the given pivot, while the fillAndCenter variants call
 * setScale and so discard any earlier transformation. Hit testing and the corner outline both read
 * the matrix: isTouched maps a screen point back into bitmap pixels, and getPoints maps a padded
 * rectangle forward. getPoints returns a reused field array, which the next call overwrites.
 */
package com.selrito.photomixer.model;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Grafisches Objekt
 *
 */
public class GraphicalObject implements Serializable {

    // ==========================================================================
    // - Objekttabelle
    // ==========================================================================

    /**
     * Translations- / Skalierungsmatrix
     */
    public Matrix mMatrix = new Matrix();

    /**
     * Das Original Bitmap-Objekt
     */
    public Bitmap mOriginalBitmap;

    /**
     * Werte der Translations- / Skalierungsmatrix
     */
    private float[] mMatrixValues = new float[9];

    /**
     * float-Array mit Eckpunkten für Rechteck
     */
    private float[] mRectPoints = new float[4 * 2];
    // ==========================================================================


    // ==========================================================================
    // - Konstruktor(en)
    // ==========================================================================    
    public GraphicalObject(int displayHeight, int displayWidth, Bitmap bitmap) {
        this.mOriginalBitmap = bitmap;
    }
    // ==========================================================================


    // ==========================================================================
    // - Interne Hilfsfunktionen
    // ==========================================================================
    private float halfWidth() {
        return getMappedWidth() / 2.0F;
    }

    private float halfHeight() {
        return getMappedHeight() / 2.0F;
    }

    /**
     * float Array aufbauen mit Eckpunkten als Rechteck
     *
     * @param padding Abstand in X (Index 0) und Y (Index 1) um das Bild
     * @return float[] mit Eckpunkten
     */
    public float[] getPoints(float[] padding) {
        // Padding arrives in screen units; dividing by each axis's scale turns it into bitmap
        // units, so after mapping the margin is the requested size again. Example: padding 10 at
        // scale 2 becomes 5 here and 10 on screen.
        float x = padding[0];
        float y = padding[1];

        // Angewandte translation / Skalierungsmatrix mittels der Werte holen
        mMatrix.getValues(mMatrixValues);

        // The scale magnitude is the length of the matrix column, so rotation does not change it.
        // Example: a 90 degree rotation at scale 2 has scale entry 0 and skew entry 2, which still
        // gives 2.
        float scaleX = (float) Math.sqrt((mMatrixValues[0] * mMatrixValues[0]) + (mMatrixValues[3] * mMatrixValues[3]));
        float scaleY = (float) Math.sqrt((mMatrixValues[4] * mMatrixValues[4]) + (mMatrixValues[1] * mMatrixValues[1]));

        x /= scaleX;
        y /= scaleY;

        float left = 0 - x;
        float top = 0 - y;

        float right = getMappedWidth() + x;
        float bottom = getMappedHeight() + y;

        // Corners are stored clockwise from top-left as x,y pairs: top-left, top-right,
        // bottom-right, bottom-left.
        mRectPoints[0] = left;
        mRectPoints[1] = top;

        mRectPoints[2] = right;
        mRectPoints[3] = top;

        mRectPoints[4] = right;
        mRectPoints[5] = bottom;

        mRectPoints[6] = left;
        mRectPoints[7] = bottom;

        // Transformierte Werte
        mMatrix.mapPoints(mRectPoints);

        // The returned array is the shared field, so a later call overwrites what an earlier
        // caller still holds; copy it if it must persist.
        return mRectPoints;
    }

    private float getMappedHeight() {
        float[] point = {mOriginalBitmap.getHeight()};
        mMatrix.mapPoints(point);
        return point[0];
    }

    private float getMappedWidth() {
        float[] point = {mOriginalBitmap.getWidth()};
        mMatrix.mapPoints(point);
        return point[0];
    }
    // ==========================================================================


    // ==========================================================================
    // - Methoden für Interaktion mit Objekt
    // ==========================================================================
    public void adapt(float fromWidth, float fromHeight, float toWidth, float toHeight) {
        // One uniform factor keeps the aspect ratio: the horizontal ratio, unless it is exactly 1,
        // in which case the vertical one is used. Example: from 1000x800 to 1000x400 gives scaleX
        // 1, so the scale is 0.5.
        float scaleX = toWidth / fromWidth;
        float scaleY = toHeight / fromHeight;
        float scale = scaleX != 1 ? scaleX : scaleY;

        mMatrix.getValues(mMatrixValues);
        float posX = mMatrixValues[2];
        float posY = mMatrixValues[5];

        // The translation is cleared before scaling so that postScale about the origin resizes
        // without also shifting. The old offset is then re-added, scaled per axis. Example: offset
        // (100, 40) with scaleX 1 and scaleY 0.5 moves back to (100, 20).
        mMatrixValues[2] = 0;
        mMatrixValues[5] = 0;
        mMatrix.setValues(mMatrixValues);

        // scale
        mMatrix.postScale(scale, scale);

        // move
        move(posX * scaleX, posY * scaleY);
    }

    /**
     * Skaliert & zentriert das Bild
     *
     * @param width Neue Breite des Frames
     * @param height Neue Höhe des Frames
     */
    public void fillAndCenter(float width, float height) {
        // Uses the frame size as the preferred size too, so the bitmap is fitted inside the frame
        // and centred in it.
        fillAndCenter(width, height, width, height);
    }

    public void flipHorizontal() {
        // preScale applies the mirror in the bitmap's own coordinates before the existing
        // transform, so the pivot is given in bitmap space rather than on screen.
        mMatrix.preScale(-1, 1, halfWidth(), halfHeight());
    }

    public void flipVertical() {
        mMatrix.preScale(1, -1, halfWidth(), halfHeight());
    }

    public float getOriginalHeight() {
        return mOriginalBitmap.getHeight();
    }

    public float getOriginalWidth() {
        return mOriginalBitmap.getWidth();
    }

    public boolean isTouched(float x, float y, boolean forceBounds) {

        float[] tapPoint = new float[2];
        boolean zwischenresultat = false;
        tapPoint[0] = x;
        tapPoint[1] = y;

        // Berechne inverse Matrix von Translation / Skalierung
        Matrix inverse = new Matrix();
        // The touch point is mapped back through the inverse so the test runs in bitmap pixel
        // coordinates, whatever rotation, flip or scale the matrix holds. If the matrix cannot be
        // inverted, inverse keeps its identity value.
        mMatrix.invert(inverse);

        // Diese anwenden mit Punkt-Koordinaten
        inverse.mapPoints(tapPoint);

        // Ok, aktuelle Punkt-Koordinaten holen
        x = tapPoint[0];
        y = tapPoint[1];

        // Bild holen
        Bitmap bitmap = mOriginalBitmap;

        // A missing bitmap counts as no hit.
        if (bitmap == null) {
            return false;
        }

        // Ermittle, ob Punkt im Bild-Bereich liegt
        boolean checkBounds = x >= 0 && x < bitmap.getWidth() && y >= 0 && y < bitmap.getHeight();

        // Inside the bounds and without forceBounds, only a pixel whose colour value is not 0
        // counts, so fully transparent black areas let touches fall through. With forceBounds, any
        // point inside the rectangle hits. Outside the bounds the result is false either way.
        if (checkBounds && !forceBounds) {

            int pixel = bitmap.getPixel((int) x, (int) y);

            zwischenresultat = pixel != 0;
        } else {
            zwischenresultat = checkBounds;
        }


        return zwischenresultat;
    }

    public void move(float dx, float dy) {
        mMatrix.postTranslate(dx, dy);
    }

    public void recycle() {
        // Frees the bitmap's pixel memory; afterwards the object can no longer be drawn or
        // pixel-tested.
        mOriginalBitmap.recycle();
    }

    public void rotate(float degrees, float px, float py) {
        // Post-rotation turns around the screen pivot (px, py), on top of the current placement.
        mMatrix.postRotate(degrees, px, py);
    }

    public void scale(float sx, float sy, float px, float py) {
        mMatrix.postScale(sx, sy, px, py);
    }
    // ==========================================================================


    // ==========================================================================
    // - Setter / Getter
    // ==========================================================================
    public void fillAndCenter(float preferredOriginalWidth, float preferredOriginalHeight, float frameWidth,
                              float frameHeight) {
        Bitmap bitmap = mOriginalBitmap;

        // Fits the whole bitmap: the smaller of the two ratios wins, then the leftover space is
        // split evenly. Example: 400x200 into 800x800 gives ratios 2 and 4, so scale 2, and the
        // resulting 800x400 is placed at left 0, top 200.
        float scaleh = preferredOriginalWidth / bitmap.getWidth();
        float scalev = preferredOriginalHeight / bitmap.getHeight();
        float scale = scaleh <= scalev ? scaleh : scalev;

        float top = (frameHeight - (bitmap.getHeight() * scale)) * 0.5f;
        float left = (frameWidth - (bitmap.getWidth() * scale)) * 0.5f;

        // setScale replaces the whole matrix, discarding earlier moves, rotations and flips.
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate(left, top);
    }

    /**
     * Bild auf Leinwand/Pinnwand skalieren und zentriert darstellen
     *
     * @param background Layer, dessen transparenter Bereich als Zielfläche dient
     */
    public void fillAndCenter(Layer background) {

        // Bitmap der LayerList holen
        Bitmap layerListBackgroundBitmap = background.getGraphicalObject().mOriginalBitmap;

        // Pixels come as one ARGB int array whose stride equals the width, so index = y*width + x.
        int size = layerListBackgroundBitmap.getWidth() * layerListBackgroundBitmap.getHeight();
        int[] pixels = new int[size];
        layerListBackgroundBitmap.getPixels(pixels, 0,
                layerListBackgroundBitmap.getWidth(), 0, 0,
                layerListBackgroundBitmap.getWidth(), layerListBackgroundBitmap.getHeight());
        // One entry per row plus one spare; -1 marks rows without any non-opaque pixel.
        int[] topPixelPositions = new int[layerListBackgroundBitmap.getHeight() + 1];
        Arrays.fill(topPixelPositions, -1);

        int[] bottomPixelPositions = new int[layerListBackgroundBitmap.getHeight() + 1];
        Arrays.fill(bottomPixelPositions, -1);

        int index = 0;
        int lastRowPosition;

        for (index = 0; index < size; ++index) {

            int x = index % layerListBackgroundBitmap.getWidth();
            int y = index / layerListBackgroundBitmap.getWidth();

            // The first pixel in a row with alpha below 255 gives that row's leftmost transparent
            // x. The index then jumps to the row's last pixel, so the loop increment lands on the
            // next row's start. Example: width 100, a hit at index 250 in row 2 sets index to 299,
            // then 300.
            if (Color.alpha(pixels[index]) < 255) {

                topPixelPositions[y] = x;
                lastRowPosition = y * layerListBackgroundBitmap.getWidth();

                // Rest der Zeile überspringen, weiter mit dem ersten Pixel der nächsten Zeile
                index = lastRowPosition;
                index += layerListBackgroundBitmap.getWidth();

                --index;
            }
        }

        for (index = size - 1; index >= 0; --index) {

            int x = index % layerListBackgroundBitmap.getWidth();
            int y = index / layerListBackgroundBitmap.getWidth();

            // Scanning backwards, the first non-opaque pixel met in a row is its rightmost one.
            // Setting index to the row's first pixel lets the decrement continue at the previous
            // row's last pixel.
            if (Color.alpha(pixels[index]) < 255) {

                bottomPixelPositions[y] = x;
                lastRowPosition = y * layerListBackgroundBitmap.getWidth();

                // Rest der Zeile überspringen, weiter mit dem letzten Pixel der vorherigen Zeile
                index = lastRowPosition;
            }
        }

        // Start-X-Koordinate
        int startXCoord = Integer.MAX_VALUE;
        // Start-Y-Koordinate
        int startYCoord = Integer.MAX_VALUE;

        // End-X-Koordinate
        int endXCoord;

        // End-Y-Koordinate
        int endYCoord;


        // The smallest leftmost x over all rows and the first row with transparency give the
        // region's top-left corner.
        for (index = 0; index < topPixelPositions.length; ++index) {
            if (topPixelPositions[index] != -1) {

                if (topPixelPositions[index] < startXCoord) startXCoord = topPixelPositions[index];

                if (index < startYCoord) startYCoord = index;
            }
        }


        endXCoord = 0;
        endYCoord = 0;

        // The largest rightmost x and the last such row give the bottom-right corner, so the
        // region is the bounding box of all non-opaque background pixels.
        for (index = 0; index < bottomPixelPositions.length; ++index) {
            if (bottomPixelPositions[index] != -1) {
                if (bottomPixelPositions[index] > endXCoord) endXCoord = bottomPixelPositions[index];

                if (index > endYCoord) endYCoord = index;
            }
        }

        // Start-Y-Koordinate
        float startY = startYCoord;

        // Start-X-Koordinate
        float startX = startXCoord;

        // Skalierungsfaktor unseres Scalings
        float mScaleFaktor;


        // größer machen bzw. verkleinern
        float width = endXCoord - startXCoord;
        float widthOfTopImage = width / mOriginalBitmap.getWidth();

        float height = endYCoord - startYCoord;
        float heightOfTopImage = height / mOriginalBitmap.getHeight();

        // The larger of the two ratios is taken so the image covers the whole transparent region,
        // and the overflowing axis is centred by a negative offset. Example: region 400x200 and
        // bitmap 200x200 give ratios 2 and 1, so scale 2, and startY moves up by 100, cropping 100
        // pixels above and below.
        if (widthOfTopImage <= heightOfTopImage) {
            mScaleFaktor = heightOfTopImage;
            startX += (width - mOriginalBitmap.getWidth() * mScaleFaktor) / 2.0F;

        } else {
            mScaleFaktor = widthOfTopImage;
            startY += (height - mOriginalBitmap.getHeight() * mScaleFaktor) / 2.0F;
        }

        // As in the other fit, setScale resets any prior transformation before the offset is
        // applied.
        mMatrix.setScale(mScaleFaktor, mScaleFaktor);
        mMatrix.postTranslate(startX, startY);


    }
    // ==========================================================================

}
// ==========================================================================
