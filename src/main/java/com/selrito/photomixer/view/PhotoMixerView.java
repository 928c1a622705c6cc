/*
 * Custom view that paints a photo-mixer project: it draws each layer's bitmap through the document
 * matrix, then outlines the selected layers. Two view models must be injected through the setters,
 * the document one for the view transform and fitting, and the project one for the layers.
 * onMeasure asks the document view model to fit the document to the space available, then sizes
 * the view to the scaled document. The two boolean setters let outside code trigger a redraw or a
 * relayout.
 */
package com.selrito.photomixer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.selrito.commons.util.UiUtils;
import com.selrito.photo.mixer.R;
import com.selrito.photomixer.controller.view_model.DocumentViewModel;
import com.selrito.photomixer.controller.view_model.PhotoMixerViewModel;
import com.selrito.photomixer.model.Document;
import com.selrito.photomixer.model.GraphicalObject;
import com.selrito.photomixer.model.Layer;
import com.selrito.photomixer.model.MixableGraphicalObject;
import com.selrito.photomixer.model.PhotoMixerProject;

import java.util.Iterator;
import java.util.List;

public class PhotoMixerView extends View {

    /**
     * Reusable buffer for the nine values of the document matrix, read in onMeasure.
     */
    private float[] matrixValues = new float[9];

    private Paint layerPaint;
    private Paint clearPaint;

    private Paint selectionPaint;
    private Paint ghostPaint;

    private PhotoMixerViewModel photoMixerViewModel;
    private DocumentViewModel documentViewModel;

    /**
     * Distance of 4, from UiUtils.dpToPx, handed to documentViewModel.getOffset so the selection
     * outline is spaced out from the layer's edges.
     */
    float handleOffset;

    public PhotoMixerView(final Context context) {
        this(context, null);
    }

    public PhotoMixerView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoMixerView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);

        handleOffset = UiUtils.dpToPx(getContext(), 4.0f);
    }

    private void initPaints(Context context) {
        layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);

        selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        selectionPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setStrokeWidth(UiUtils.dpToPx(getContext(), 4));
        selectionPaint.setStrokeCap(Paint.Cap.ROUND);
        // The alpha is set after setColor, because setColor also replaces the alpha; swapping the
        // two would lose the 125 of 255 translucency.
        selectionPaint.setAlpha(125);

        ghostPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        // (int)(255 * 0.1f) gives 25, so bitmaps drawn with this paint come out at about a tenth
        // of full opacity.
        ghostPaint.setAlpha((int) (255 * 0.1f));

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        // DST_OUT removes destination pixels wherever this paint draws, instead of painting on top
        // of them.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (photoMixerViewModel == null || documentViewModel == null) return;

        PhotoMixerProject mixer = photoMixerViewModel.getPhotoMixerProject();
        if (mixer == null) return;

        // The document matrix goes onto a saved canvas, so each layer's own mMatrix is applied
        // inside document space.
        canvas.save();
        canvas.concat(documentViewModel.getMatrix());
        // Layers are walked from the end of the list to the front, so the first layer in the list
        // is drawn last and ends up on top.
        final Iterator<Layer> it = mixer.getLayers().descendingIterator();
        while (it.hasNext()) {
            final Layer currentLayer = it.next();

            final GraphicalObject graphicalObject = currentLayer.getGraphicalObject();
            if(graphicalObject==null) continue;
            // Mixable objects draw their currentBitmap; every other object draws its original
            // bitmap.
            if (graphicalObject instanceof MixableGraphicalObject) {
                MixableGraphicalObject mixableGraphicalObject = (MixableGraphicalObject) graphicalObject;
                canvas.drawBitmap(mixableGraphicalObject.currentBitmap, graphicalObject.mMatrix, layerPaint);

            } else {
                canvas.drawBitmap(graphicalObject.mOriginalBitmap, graphicalObject.mMatrix, layerPaint);
            }
        }

        List<Layer> selectedLayers = mixer.getSelectedLayers();

        // The outlines are drawn after restore, in view coordinates, so the 4 dp stroke keeps its
        // width at any document zoom.
        canvas.restore();
        for (Layer selectedLayer : selectedLayers) {
            float[] offset = documentViewModel.getOffset(handleOffset);
            float[] selectedLayerPoints = selectedLayer.getGraphicalObject().getPoints(offset);

            // Each layer's corner points are mapped through the document matrix by hand, which
            // stands in for the canvas transform just removed.
            documentViewModel.getMatrix().mapPoints(selectedLayerPoints);

            // The four lines join the points in the order 0-1, 1-2, 2-3, 3-0 to close the
            // quadrilateral, so getPoints must return at least eight coordinates.
            canvas.drawLine(selectedLayerPoints[0], selectedLayerPoints[1], selectedLayerPoints[2], selectedLayerPoints[3], selectionPaint);
            canvas.drawLine(selectedLayerPoints[2], selectedLayerPoints[3], selectedLayerPoints[4], selectedLayerPoints[5], selectionPaint);
            canvas.drawLine(selectedLayerPoints[4], selectedLayerPoints[5], selectedLayerPoints[6], selectedLayerPoints[7], selectionPaint);
            canvas.drawLine(selectedLayerPoints[6], selectedLayerPoints[7], selectedLayerPoints[0], selectedLayerPoints[1], selectionPaint);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        // Measure-spec modes are ignored; only the sizes minus padding count.
        int availableWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int availableHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        // documentViewModel is used here without a null check, so it must be set before the first
        // measure pass.
        final Document document = documentViewModel.getDocument();
        if (document == null) {
            setMeasuredDimension(availableWidth, availableHeight);
            return;
        }

        // fit adjusts the document matrix to the available area, and its scale is then read back.
        // For example, a 1000x800 document with a scale of 0.5 and no padding gives a 500x400
        // view.
        documentViewModel.fit(availableWidth, availableHeight);

        documentViewModel.getMatrix().getValues(matrixValues);
        final int documentWidth = (int) (document.getWidth() * matrixValues[Matrix.MSCALE_X] + getPaddingLeft() + getPaddingRight());
        final int documentHeight = (int) (document.getHeight() * matrixValues[Matrix.MSCALE_Y] + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(documentWidth, documentHeight);
    }

    public void setDocumentViewModel(DocumentViewModel documentViewModel) {
        this.documentViewModel = documentViewModel;
    }

    /**
     * Only true calls invalidate(); false does nothing.
     */
    public void setInvalidate(boolean invalidate) {
        if (invalidate) {
            invalidate();
        }
    }

    public void setPhotoMixerViewModel(PhotoMixerViewModel photoMixerViewModel) {
        this.photoMixerViewModel = photoMixerViewModel;
    }

    /**
     * Only true calls requestLayout(); false does nothing.
     */
    public void setRequestLayout(boolean requestLayout) {
        if (requestLayout) {
            requestLayout();
        }
    }
}
