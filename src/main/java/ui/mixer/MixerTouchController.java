package ui.mixer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.SeekBar;

import app.observer.CustomObservable;
import app.observer.CustomObserver;
import app.ui.callback.ControlVisibilityListener;
import com.selrito.commons.util.RotationGestureDetector;
import com.selrito.photomixer.controller.view_model.DocumentViewModel;
import com.selrito.photomixer.controller.view_model.PhotoMixerViewModel;
import com.selrito.photomixer.model.Document;
import com.selrito.photomixer.model.GraphicalObject;
import com.selrito.photomixer.model.Layer;
import com.selrito.photomixer.model.MixableGraphicalObject;
import com.selrito.photomixer.model.PhotoMixerProject;
import com.selrito.photomixer.model.TextLayer;
import com.selrito.photomixer.model.Tool;
import com.selrito.text.model.entity.Text;
import ui.bindings.GestureHandler;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Turns touches into edits of the selected layers through GestureHandler. It observes the project
 * to keep the document and tools in sync, and holds the view only weakly.
 */
public class MixerTouchController implements View.OnTouchListener, GestureHandler.GestureCallback, CustomObserver {
    
    private GestureHandler gestureHandler;
    private PhotoMixerViewModel viewModel;
    private final WeakReference<ControlVisibilityListener> viewRef;
    private DocumentViewModel documentViewModel;
    
    public MixerTouchController(Context context, PhotoMixerViewModel viewModel, DocumentViewModel documentViewModel, ControlVisibilityListener view) {
        gestureHandler = new GestureHandler(context, this);
        this.viewModel = viewModel;
        this.documentViewModel = documentViewModel;
        viewRef = new WeakReference<>(view);
        // Registered with the project here. unregisterObserver must be called to detach it.
        registerObserver();
    }
    
    public void onAlphaChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Maps progress to 0..1. Example: 128 of 255 gives about 0.502. A max of 0 gives NaN or
        // infinity.
        float alpha = (float) progress / seekBar.getMax();
        viewModel.changeLayersAlpha(alpha);
    }
    
    /**
     * Method for actions - related to layerTools
     * event handler for layer tool buttons
     */
    
    public void onShapeSizeChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Inverted mapping: 0 gives 1 and max gives 0. Example: 25 of 100 gives 0.75.
        float size = 1 - (float) progress / seekBar.getMax();
        viewModel.changeLayersAlphaShapeSize(size);
    }
    
    public void moveLayerLower() {
        viewModel.getPhotoMixerProject().moveLower();
    }
    
    public void moveLayerToBottom() {
        viewModel.getPhotoMixerProject().moveOnBottom();
    }
    
    public void moveLayerToTop() {
        viewModel.getPhotoMixerProject().moveOnTop();
    }
    
    public void moveLayerUpper() {
        viewModel.getPhotoMixerProject().moveUpper();
    }
    
    public void flipLayersHorizontal() {
        viewModel.flipSelectedLayers(true);
    }
    
    public void flipLayersVertical() {
        viewModel.flipSelectedLayers(false);
    }
    
    public void registerObserver() {
        viewModel.getPhotoMixerProject().addObserver(this);
    }
    
    public void unregisterObserver() {
        viewModel.getPhotoMixerProject().deleteObserver(this);
    }
    
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        ControlVisibilityListener view = viewRef.get();
        if (view != null) {
            view.hideControls();
        }
        
        final float touchX = motionEvent.getX();
        final float touchY = motionEvent.getY();
        
        // A layer is hit-tested only when nothing is selected. Returning true marks the tap as
        // pending, so GestureHandler skips tap callbacks for this gesture.
        if (viewModel.getSelectedLayers().isEmpty()
        ) {
            return selectLayerAt(touchX, touchY);
        }
        return false;
    }
    
    @Override
    public void onSingleTapUp(MotionEvent motionEvent) {
    
    }
    
    @Override
    public boolean onScale(ScaleGestureDetector scaleDetector) {
        switch (Tool.SCALE_ROTATE) {
            
            case SCALE_ROTATE:
                scaleLayersUniform(scaleDetector.getScaleFactor(), scaleDetector.getFocusX(),
                    scaleDetector.getFocusY());
                // Returning true sets the scaling flag, which stops drag reports while the scale
                // lasts.
                return true;
            
            case SCALE_X:
                scaleLayers(scaleDetector.getScaleFactor(), 1f, scaleDetector.getFocusX(),
                    scaleDetector.getFocusY());
                return true;
            
            case SCALE_Y:
                scaleLayers(1f, scaleDetector.getScaleFactor(), scaleDetector.getFocusX(),
                    scaleDetector.getFocusY());
                return true;
            
            default:
                break;
        }
        return false;
    }
    
    @Override
    public void onSingleTapConfirmed(MotionEvent motionEvent) {
        ControlVisibilityListener view = viewRef.get();
        if (view != null) {
            view.showControls();
        }
        // A tap on a layer selects it; a tap on empty space clears the selection.
        if (!selectLayerAt(motionEvent.getX(), motionEvent.getY())) {
            viewModel.deselectAllLayers();
        }
    }
    
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureHandler.handleTouch(event);
        // Consuming every event, including the down, keeps the rest of the gesture coming to this
        // listener.
        return true;
    }
    
    @Override
    public void update(CustomObservable customObservable, Object message) {
        switch ((PhotoMixerProject.Message)message) {
            case CHANGE_DOCUMENT:
                documentViewModel.setDocument(viewModel.getPhotoMixerProject().getDocument());
                viewModel.setRequestLayout(true);
                break;
            case CHANGE_LAYERS:
                viewModel.setInvalidate(true);
                viewModel.refreshLayerTools();
                break;
            default:
                break;
        }
    }
    
    private boolean moveLayers(float deltaX, float deltaY, float accelerationX, float accelerationY) {
        switch (Tool.SCALE_ROTATE) {
            case SCALE_ROTATE:
            case SCALE_X:
            case SCALE_Y:
                viewModel.moveSelectedLayers(deltaX, deltaY);
                break;
            default:
                break;
        }
        // GestureHandler ignores the value that onDrag returns.
        return true;
    }
    
    public void removeSelectedLayers() {
        viewModel.getPhotoMixerProject().removeSelectedLayers();
        viewModel.setActionsOnLayerEnabled(false);
    }
    
    /**
     Selects the layer under the given view coordinates; returns whether one was hit
     */
    
    private boolean selectLayerAt(float touchX, float touchY) {
        
        // View coordinates become relative to the child before they are mapped through the
        // document transform.
        touchX -= viewModel.getChildLeft();
        touchY -= viewModel.getChildTop();
        
        // mapXY returns {x, y}.
        float[] mappedXY = documentViewModel.mapXY(touchX, touchY);
        float mappedTouchX = mappedXY[0];
        float mappedTouchY = mappedXY[1];
        
        Layer layer = viewModel.getCollidedLayer(mappedTouchX, mappedTouchY);
        if (layer != null) {
            selectLayer(layer);
            return true;
        }
        return false;
    }
    
    @Override
    public boolean onDrag(float moveX, float moveY) {
        float fixedX = documentViewModel.fixXValue(moveX);
        float fixedY = documentViewModel.fixYValue(moveY);
        return moveLayers(fixedX, fixedY, 0, 0);
    }
    
    @Override
    public boolean onTouchUp(MotionEvent motionEvent) {
        ControlVisibilityListener view = viewRef.get();
        if (view != null) {
            view.showControls();
        }
        return false;
    }
    
    @Override
    public boolean onRotate(RotationGestureDetector rotationDetector) {
        // Uses the same order as scaleLayers: subtract the child offset first, then convert.
        float centerX = documentViewModel.fixXValue(rotationDetector.getFirstPointerX() - viewModel.getChildLeft());
        float centerY = documentViewModel.fixYValue(rotationDetector.getFirstPointerY() - viewModel.getChildTop());
        
        viewModel.rotateSelectedLayers(rotationDetector.getDeltaAngle(), centerX, centerY);
        return true;
    }
    
    private void scaleLayers(float scaleX, float scaleY, float centerX, float centerY) {
        // Negative factors are made positive, so scaling never mirrors a layer; mirroring goes
        // through flipSelectedLayers. Example: -1.2 becomes 1.2.
        float fixedScaleX = scaleX < 0 ? scaleX * -1 : scaleX;
        float fixedScaleY = scaleY < 0 ? scaleY * -1 : scaleY;
        
        centerX = documentViewModel.fixXValue(centerX - viewModel.getChildLeft());
        centerY = documentViewModel.fixYValue(centerY - viewModel.getChildTop());
        
        viewModel.scaleSelectedLayers(fixedScaleX, fixedScaleY, centerX, centerY);
        
    }
    
    private void scaleLayersUniform(float scale, float x, float y) {
        scaleLayers(scale, scale, x, y);
    }
    
    public Layer addBackgroundLayer(GraphicalObject graphicalObject) {
        return viewModel.getPhotoMixerProject().createBackgroundLayer(graphicalObject, true);
    }
    
    public Layer addSmallLayer(GraphicalObject graphicalObject) {
        return viewModel.getPhotoMixerProject().createSmallLayerOnTop(graphicalObject);
    }
    
    public TextLayer addTextLayer(Text text, GraphicalObject graphicalObject, int ratio) {
        return viewModel.getPhotoMixerProject().createLayerOnTop(text, graphicalObject, ratio);
    }
    
    public Layer addMixableLayer(MixableGraphicalObject mixableGraphicalObject) {
        return viewModel.getPhotoMixerProject().createMixableLayerOnTop(mixableGraphicalObject);
    }
    
    public void selectLayer(Layer layer) {
        // A null layer is ignored.
        if (layer == null) {
            return;
        }
        viewModel.selectLayer(layer);
    }
    
    public Bitmap renderToBitmap() {
        PhotoMixerProject project = viewModel.getPhotoMixerProject();
        Document document = project.getDocument();
        LinkedList<Layer> layers = project.getLayers();
        // The document size is truncated to whole pixels, e.g. 1080.6 becomes 1080. createBitmap
        // throws if either side ends up 0 or less.
        int width = (int) document.getWidth();
        int height = (int) document.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        
        Canvas c = new Canvas(bitmap);
        c.drawColor(Color.WHITE);
        // Filtering smooths scaled and rotated bitmaps; dithering reduces banding.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

        // Iterates from the tail, so the head of the list is drawn last and ends up on top.
        Iterator<Layer> collectionIterator = layers.descendingIterator();
        while (collectionIterator.hasNext()) {
            GraphicalObject graphicalObject = collectionIterator.next().getGraphicalObject();
            // Layers without a graphical object draw nothing.
            if (graphicalObject == null) {
                continue;
            }
            // Mixable objects draw their current bitmap and others their original one. Both use
            // the object's matrix.
            if (graphicalObject instanceof MixableGraphicalObject) {
                c.drawBitmap(
                    ((MixableGraphicalObject) graphicalObject).currentBitmap,
                    graphicalObject.mMatrix,
                    paint);
            } else {
                c.drawBitmap(
                    graphicalObject.mOriginalBitmap,
                    graphicalObject.mMatrix,
                    paint);
            }
        }
        
        return bitmap;
    }
}
