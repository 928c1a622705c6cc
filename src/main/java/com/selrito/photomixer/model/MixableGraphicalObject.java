package com.selrito.photomixer.model;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * Mischbares Grafisches Objekt
 *
 */
public class MixableGraphicalObject extends GraphicalObject {

    // ==========================================================================
    // - Objekttabelle
    // ==========================================================================

    // Mischform
    private transient Paint mMaskPaint;
    // Paint-Objekt, Änderung der Transparenz kommt nachher
    private transient Paint mPaint;
    // Malverfahren für Freistellfläche
    private transient Paint mCancelPaint;
    // Größe der Mischform in Prozent
    private float mAlphaShapeSizePercentage = 0.45F;
    // Transparenz-Wert
    private float mAlphaPercentage = 0.55F;
    // Maske für Transparenz
    private transient Bitmap mMaskBitmap;
    // Leinwand für das gemischte Bild
    private transient Canvas mCurrentCanvas;
    // Bitmap für Mischform
    public transient Bitmap currentBitmap;
    // Leinwand für die Maske
    private transient Canvas mMaskCanvas;
    // Faktor für die Eckenrundung der Freistellfläche
    private float mAlphaShapeCornerSizePercentage = 0.5F;
    // ==========================================================================


    // ==========================================================================
    // - Konstruktoren
    // ==========================================================================
    public MixableGraphicalObject(int displayHeight, int displayWidth, Bitmap bitmap) {
        // super stores mOriginalBitmap first; the bitmap sizes below depend on it.
        super(displayHeight, displayWidth, bitmap);
        rebuild();
    }

    /**
     * Builds the paints, the mask and the mixed bitmap from the original bitmap and the kept
     * percentages. They are not stored with the project, so a project read back calls this too.
     */
    public void rebuild() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        // Transparenz erstmal aktivieren
        // Der Wert wird durch einen Prozentwert gehalten
        // Runden
        mPaint.setAlpha(Math.round(255.0F * this.mAlphaPercentage));

        // Paint-Objekt für Maske
        mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        // Flags 7 are anti-alias, bitmap filtering and dither. DST_IN keeps the already drawn
        // image only where the mask is opaque, scaled by the mask's alpha.
        mMaskPaint.setXfermode(new android.graphics.PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // Paint-Objekt für Freistellung
        mCancelPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

        // Mit zugehörigen zwei "Maps" für Bitmap / Canvas
        mMaskBitmap = Bitmap.createBitmap(mOriginalBitmap.getWidth(), mOriginalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // Mask and mixed bitmap match the original's size, so all three are drawn at (0,0) and
        // line up pixel for pixel.
        mMaskCanvas = new Canvas(mMaskBitmap);


        // Eigentliche Mischmap - mit der Größe des Originalbildes erstellen
        currentBitmap = Bitmap.createBitmap(mOriginalBitmap.getWidth(), mOriginalBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        // Dazu wieder unsere eigene Leinwand
        mCurrentCanvas = new Canvas(currentBitmap);

        // Abschließend erzeugen wir also die Maske mit einem zentrierten Rechteck
        updateMask();
    }
    // ==========================================================================


    // ==========================================================================
    // - Interne Methoden
    // ==========================================================================
    private void updateMixedBitmap() {

        // Transparente Farbe auf Leinwand von Mischung
        mCurrentCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Hier auf Leinwand das Hintergrundbild auf dem aktuellen Bitmap zeichnen
        mCurrentCanvas.drawBitmap(mOriginalBitmap, 0.0F, 0.0F, mPaint);
        // jetzt auf Leinwand mit "Unsichbarer Pinsel" - in diesem Fall eine Vorlage aus anderem Bitmap kopieren
        mCurrentCanvas.drawBitmap(mMaskBitmap, 0.0F, 0.0F, mMaskPaint);
    }

    private void updateMask() {
        // Maske neu aufbauen - in deren Mitte lassen wir ein Rechteck frei
        // Wir sollten wieder mit einer leeren dieser Leinwand anfangen
        mMaskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Example: a 400x300 bitmap at 0.45 gives an inset of 300 * 0.45 / 2 = 67.5 on every side.
        float shorterSide = this.getShorterSide();
        // Wir wollen nun also unbedingt zentrierte Freistellung
        // Das heißt, wir berechnen uns aus der kürzeren Bildseite erstmal einen Abstand, der von den Rändern bleiben soll.
        float cancelWidthHalf = shorterSide * mAlphaShapeSizePercentage / 2.0F;
        float cancelHeightHalf = shorterSide * this.mAlphaShapeSizePercentage / 2.0F;

        // Both halves use the same formula, so they are equal and the inset is the same on all
        // four edges.
        float smallerCancelHalf = cancelWidthHalf < cancelHeightHalf ? cancelWidthHalf : cancelHeightHalf;
        // A zero size gets no blur filter, since BlurMaskFilter needs a positive radius.
        if (smallerCancelHalf != 0.0F) {
            this.mCancelPaint.setMaskFilter(new BlurMaskFilter(smallerCancelHalf, BlurMaskFilter.Blur.NORMAL));
        } else {
            this.mCancelPaint.setMaskFilter(null);
        }
        getLongerSide();

        // Eckpunkte der potenziellen Schnittfläche
        float innerLeft = cancelWidthHalf;
        float innerTop = cancelHeightHalf;
        // With 400x300 and 0.45 the rectangle is (67.5, 67.5, 332.5, 232.5) with corner radius
        // 33.75 and blur radius 67.5. At 1.0 the inset reaches half the shorter side and the shape
        // collapses on that axis.
        float innerRight = mOriginalBitmap.getWidth() - cancelWidthHalf;
        float innerBottom = mOriginalBitmap.getHeight() - cancelHeightHalf;

        // Malen und Anpassen der Rundungen
        mMaskCanvas.drawRoundRect(new RectF(innerLeft, innerTop, innerRight, innerBottom), cancelWidthHalf
                * mAlphaShapeCornerSizePercentage, cancelHeightHalf * mAlphaShapeCornerSizePercentage, mCancelPaint);

        // Mischung
        this.updateMixedBitmap();
    }

    private int getLongerSide() {
        return mOriginalBitmap.getWidth() > mOriginalBitmap.getHeight() ? mOriginalBitmap.getWidth() : mOriginalBitmap.getHeight();
    }

    private int getShorterSide() {
        // For square bitmaps either side is returned; both are equal.
        return mOriginalBitmap.getWidth() < mOriginalBitmap.getHeight() ? mOriginalBitmap.getWidth() : mOriginalBitmap.getHeight();
    }
    // ==========================================================================


    // ==========================================================================
    // - Methoden für Interaktion mit Objekt
    // ==========================================================================
    public void changeAlphaShapeSize(float changedPercentage) {
        // Werte ändern
        mAlphaShapeSizePercentage = changedPercentage;
        // Form anpassen
        updateMask();
    }

    /**
     * A fraction from 0 to 1 maps to paint alpha 0–255. Only the mix is redrawn, because the mask
     * does not depend on the alpha.
     */
    public void changePaintAlpha(float alphaPercentage) {
        // Werte ändern
        mAlphaPercentage = alphaPercentage;
        // Transparenz anpassen
        mPaint.setAlpha(Math.round(alphaPercentage * 255.0F));
        // Mischung bearbeiten
        updateMixedBitmap();
    }
    // ==========================================================================


    // ==========================================================================
    // - Setter / Getter
    // ==========================================================================
    public float getAlphaPercentage() {
        return mAlphaPercentage;
    }

    public float getAlphaShapeSizePercentage() {
        return mAlphaShapeSizePercentage;
    }
    // ==========================================================================

}
// ==========================================================================
