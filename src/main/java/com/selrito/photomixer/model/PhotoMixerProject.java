/*
 * Holds an ordered stack of layers and the document size they are fitted to, and notifies
 * observers after each change with CHANGE_LAYERS or CHANGE_DOCUMENT. The list runs from top to
 * bottom: index 0 is the top, on-top layers are pushed to the front, and a background goes to the
 * end. Creation methods fit each graphical object to the document, or to the foreground for photo
 * layers. Replacing the background or foreground with changeDocumentSize resizes the document and
 * adapts the other layers to it. Move methods act only on a single selected layer and first ask
 * the matching canMove check.
 */
package com.selrito.photomixer.model;

import app.observer.CustomObservable;
import com.selrito.text.model.entity.Text;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

public class PhotoMixerProject extends CustomObservable implements Serializable {

    public enum Message {
        CHANGE_DOCUMENT,
        CHANGE_LAYERS
    }

    /**
     * Layer order from top (index 0) to bottom; the code below places a background at the end and
     * moves no layer below it.
     */
    private LinkedList<Layer> mLayers = new LinkedList<Layer>();
    /**
     * Null until a background or foreground is created with changeDocumentSize; most creation
     * methods dereference it and so need it set first.
     */
    private Document mDocument;

    /**
     * Inserts just before the element next() would return, then marks the change and sends
     * CHANGE_LAYERS.
     */
    private void insertLayer(Layer layer, ListIterator<Layer> it) {
        it.add(layer);

        setChanged();
        notifyObservers(Message.CHANGE_LAYERS);
    }

    /**
     * Same test as canMoveLayerDown: one selected layer that is neither foreground nor background,
     * is not already last, and does not sit directly above the background.
     */
    public boolean canMoveLayerBottom() {
        if (!isSelectedOnlyOneLayer())
            return false;

        Layer selected = this.getSelectedLayers().get(0);

        if (selected instanceof ForegroundLayer)
            return false;
        if (selected instanceof BackgroundLayer)
            return false;

        int index = this.mLayers.indexOf(selected);

        if (index == this.mLayers.size() - 1)
            return false;

        if (this.mLayers.get(index + 1) instanceof BackgroundLayer)
            return false;

        return true;
    }

    public boolean canMoveLayerDown() {
        if (!isSelectedOnlyOneLayer())
            return false;

        Layer selected = this.getSelectedLayers().get(0);

        if (selected instanceof ForegroundLayer)
            return false;
        if (selected instanceof BackgroundLayer)
            return false;

        int index = this.mLayers.indexOf(selected);

        if (index == this.mLayers.size() - 1)
            return false;

        if (this.mLayers.get(index + 1) instanceof BackgroundLayer)
            return false;

        return true;
    }

    /**
     * A photo layer must also not sit directly below the foreground, so it never rises above it;
     * other layers only need to be off index 0. canMoveLayerUp applies the identical test.
     */
    public boolean canMoveLayerTop() {
        if (!isSelectedOnlyOneLayer())
            return false;

        Layer selected = this.getSelectedLayers().get(0);

        if (selected instanceof ForegroundLayer)
            return false;
        if (selected instanceof BackgroundLayer)
            return false;

        if (selected instanceof PhotoLayer) {
            int index = this.mLayers.indexOf(selected);

            if (index == 0)
                return false;

            if (this.mLayers.get(index - 1) instanceof ForegroundLayer)
                return false;

            return true;
        }

        return this.mLayers.indexOf(selected) != 0;
    }

    public boolean canMoveLayerUp() {
        if (!isSelectedOnlyOneLayer())
            return false;

        Layer selected = this.getSelectedLayers().get(0);

        if (selected instanceof ForegroundLayer)
            return false;
        if (selected instanceof BackgroundLayer)
            return false;

        if (selected instanceof PhotoLayer) {
            int index = this.mLayers.indexOf(selected);

            if (index == 0)
                return false;

            if (this.mLayers.get(index - 1) instanceof ForegroundLayer)
                return false;

            return true;
        }

        return this.mLayers.indexOf(selected) != 0;
    }

    /**
     * Replaces any existing background with one holding go. With changeDocumentSize, the document
     * takes go's original size and every non-background layer is adapted from the old size to the
     * new one. Without it, go is fitted to the current document, which must then be non-null.
     */
    public Layer createBackgroundLayer(GraphicalObject go, boolean changeDocumentSize) {
        Layer layer;
        Document oldDoc;
        Document newDoc = null;
        ListIterator<Layer> it;
        if (changeDocumentSize) {
            layer = new BackgroundLayer(go);

            DocumentBuilder db = new DocumentBuilder();

            db.setWidth(go.getOriginalWidth());
            db.setHeight(go.getOriginalHeight());

            newDoc = db.build();

            go.fillAndCenter(newDoc.getWidth(), newDoc.getHeight());

            oldDoc = this.mDocument;

            if (oldDoc != null) {
                for (Layer other : this.getLayers()) {
                    if (other instanceof BackgroundLayer)
                        continue;

                    other.getGraphicalObject().adapt(oldDoc.getWidth(), oldDoc.getHeight(), newDoc.getWidth(), newDoc.getHeight());
                }
            }

            it = this.mLayers.listIterator();
        } else {
            layer = new BackgroundLayer(go);

            go.fillAndCenter(this.mDocument.getWidth(), this.mDocument.getHeight());

            it = this.mLayers.listIterator();
        }
        // The loop stops right after the old background, so after removal the iterator sits in its
        // slot and the new one is inserted there. If no background is found, the iterator ends at
        // the list end and the new one is appended at the bottom.
        while (it.hasNext()) { // clear background
            Layer other = it.next();
            if (other instanceof BackgroundLayer) {
                it.remove();
                other.recycle();
                break;
            }
        }

        insertLayer(layer, it);

        // The document is set after the layer insert, so observers get CHANGE_LAYERS before
        // CHANGE_DOCUMENT.
        if (changeDocumentSize)
            setDocument(newDoc);

        return layer;
    }

    /**
     * Replaces the foreground the same way createBackgroundLayer replaces the background. The
     * difference is that, on a size change, each photo layer is refitted to the new foreground
     * instead of being adapted between document sizes.
     */
    public Layer createForegroundLayer(GraphicalObject go, boolean changeDocumentSize) {
        Layer fg;
        Document oldDoc;
        Document newDoc = null;
        ListIterator<Layer> it;
        if (changeDocumentSize) {
            fg = new ForegroundLayer(go);

            DocumentBuilder db = new DocumentBuilder();

            db.setWidth(go.getOriginalWidth());
            db.setHeight(go.getOriginalHeight());

            newDoc = db.build();

            go.fillAndCenter(newDoc.getWidth(), newDoc.getHeight());

            oldDoc = this.mDocument;

            if (oldDoc != null) {
                for (Layer layer : this.getLayers()) {
                    if (layer instanceof ForegroundLayer)
                        continue;

                    if (layer instanceof PhotoLayer) {
                        GraphicalObject photo = layer.getGraphicalObject();

                        // Photo layers are fitted to the new foreground layer rather than scaled
                        // from the old document size to the new one.
                        photo.fillAndCenter(fg);

                        continue;
                    }

                    layer.getGraphicalObject().adapt(oldDoc.getWidth(), oldDoc.getHeight(), newDoc.getWidth(), newDoc.getHeight());
                }
            }

            it = this.mLayers.listIterator();
        } else {
            fg = new ForegroundLayer(go);

            go.fillAndCenter(this.mDocument.getWidth(), this.mDocument.getHeight());

            it = this.mLayers.listIterator();
        }
        // The new foreground takes the old one's place. If there was none, it goes on top.
        boolean hadForeground = findForegroundLayer() != null;
        // When there was no foreground the loop is skipped, leaving the iterator at index 0, so
        // the insert puts the new foreground first.
        while (hadForeground && it.hasNext()) { // clear foreground
            Layer other = it.next();
            if (other instanceof ForegroundLayer) {
                it.remove();
                other.recycle();
                break;
            }
        }

        insertLayer(fg, it);

        if (changeDocumentSize)
            setDocument(newDoc);

        return fg;
    }

    /**
     * Adds a photo layer fitted to the foreground and placed directly below it. Returns null and
     * adds nothing when there is no foreground.
     */
    public Layer createLayerBehindForeground(GraphicalObject go) {
        Layer layer = new PhotoLayer(go);

        Layer fg = findForegroundLayer();

        if (fg == null)
            return null;

        go.fillAndCenter(fg);

        ListIterator<Layer> it = this.mLayers.listIterator();

        // The loop ends with the iterator just past the foreground, so the insert lands at the
        // next index, below it.
        while (it.hasNext()) { // find position for adding
            Layer item = it.next();

            if (item instanceof ForegroundLayer)
                break;
        }

        insertLayer(layer, it);

        return layer;
    }

    /**
     * Pushes a text layer to index 0, fitted to the document size divided by ratio, with the full
     * size passed alongside. For example, a 1080 by 1920 document with ratio 4 gives 270 by 480.
     * Needs a document.
     */
    public TextLayer createLayerOnTop(Text text, GraphicalObject go, int ratio) {
        TextLayer layer = new TextLayer(true, go, text);

        go.fillAndCenter(this.mDocument.getWidth() / ratio, this.mDocument.getHeight() / ratio,
                mDocument.getWidth(), mDocument.getHeight());

        this.mLayers.push(layer);

        setChanged();
        notifyObservers(Message.CHANGE_LAYERS);

        return layer;
    }

    /**
     * Same sizing as the text variant, but it creates a plain Layer.
     */
    public Layer createLayerOnTop(GraphicalObject go, int ratio) {
        Layer layer = new Layer(true, go);

        go.fillAndCenter(this.mDocument.getWidth() / ratio, this.mDocument.getHeight() / ratio,
                mDocument.getWidth(), mDocument.getHeight());

        this.mLayers.push(layer);

        setChanged();
        notifyObservers(Message.CHANGE_LAYERS);

        return layer;
    }

    /**
     * Fits go to the whole document and pushes it to index 0, above all others, including any
     * foreground.
     */
    public Layer createLayerOnTop(GraphicalObject go) {
        Layer layer = new Layer(true, go);

        go.fillAndCenter(this.mDocument.getWidth(), this.mDocument.getHeight());

        this.mLayers.push(layer);

        setChanged();
        notifyObservers(Message.CHANGE_LAYERS);

        return layer;
    }

    /**
     * Unlike the other on-top methods, it returns null instead of dereferencing a missing
     * document.
     */
    public Layer createMixableLayerOnTop(MixableGraphicalObject go) {
        if (this.mDocument == null)
            return null;

        Layer layer = new MixablePhotoLayer(true, go);

        go.fillAndCenter(this.mDocument.getWidth(), this.mDocument.getHeight());

        this.mLayers.push(layer);

        setChanged();
        notifyObservers(Message.CHANGE_LAYERS);

        return layer;
    }

    /**
     * Ratio 4 makes the layer's box a quarter of each document side.
     */
    public Layer createSmallLayerOnTop(GraphicalObject go) {
        return createLayerOnTop(go, 4);
    }

    public Document getDocument() {
        return this.mDocument;
    }

    /**
     * Returns the internal list itself, so changes made through it send no notification.
     */
    public LinkedList<Layer> getLayers() {
        return this.mLayers;
    }

    /**
     * Builds a new list on each call, in top-to-bottom order; the move methods use get(0) only
     * after checking that exactly one layer is selected.
     */
    public LinkedList<Layer> getSelectedLayers() {
        LinkedList<Layer> res = new LinkedList<Layer>();

        for (Layer layer : this.mLayers)
            if (layer.isSelected()) {
                res.add(layer);
            }

        return res;
    }

    public boolean isSelectedOnlyOneLayer() {
        return getSelectedLayers().size() == 1;
    }

    /**
     * Swaps the selected layer with the one just below it; canMoveLayerDown already rules out the
     * last index and a background below.
     */
    public void moveLower() {
        if (!canMoveLayerDown()) {
            return;
        }
        Layer toLower = this.getSelectedLayers().get(0);
        int index = this.mLayers.indexOf(toLower);
        if (index == this.mLayers.size() - 1) {
            return;
        }
        Collections.swap(this.mLayers, index, index + 1);
        setChanged();
        notifyObservers(Message.CHANGE_LAYERS);
    }

    public void moveOnBottom() {
        if (!canMoveLayerBottom()) {
            return;
        }
        Layer toBottom = this.getSelectedLayers().get(0);

        // When the bottom layer is a background, the selected layer swaps into the slot just above
        // it, and the layer that held that slot takes the old index: [A, B, C, BG] with A selected
        // becomes [C, B, A, BG].
        if (this.mLayers.get(this.mLayers.size() - 1) instanceof BackgroundLayer) {
            int index = this.mLayers.indexOf(toBottom);
            int otherIndex = this.mLayers.size() - 2;
            if (otherIndex >= 0) {
                Collections.swap(this.mLayers, index, otherIndex);
            }
        } else {
            // Without a background at the end, the layer is simply moved to the end of the list.
            this.mLayers.remove(toBottom);
            this.mLayers.add(toBottom);
        }

        setChanged();
        notifyObservers(Message.CHANGE_LAYERS);
    }

    public void moveOnTop() {
        if (!canMoveLayerTop()) {
            return;
        }
        Layer toUpper = this.getSelectedLayers().get(0);

        Layer foreground = findForegroundLayer();

        // A photo layer stays below the foreground, so it swaps into the place just below it. The
        // layer that was there moves to the photo layer's old index.
        if (toUpper instanceof PhotoLayer && foreground != null) {
            int index = this.mLayers.indexOf(toUpper);
            if (this.mLayers.size() >= 2) {
                Collections.swap(this.mLayers, index, this.mLayers.indexOf(foreground) + 1);
            }
        } else {
            // Otherwise the layer is taken out and pushed to index 0, and each layer that was
            // above it moves down by one.
            this.mLayers.remove(toUpper);
            this.mLayers.push(toUpper);
        }
        setChanged();
        notifyObservers(Message.CHANGE_LAYERS);
    }

    /**
     * Swaps the selected layer with the one just above it.
     */
    public void moveUpper() {
        if (!canMoveLayerUp()) {
            return;
        }
        Layer toUpper = this.getSelectedLayers().get(0);
        int index = this.mLayers.indexOf(toUpper);
        if (index == 0) {
            return;
        }
        Collections.swap(this.mLayers, index, index - 1);
        setChanged();
        notifyObservers(Message.CHANGE_LAYERS);
    }

    /**
     * Removes and recycles every selected layer. The change flag is set only when at least one
     * layer was removed, but notifyObservers is called either way.
     */
    public void removeSelectedLayers() {
        Iterator<Layer> it = this.mLayers.iterator();

        while (it.hasNext()) {
            Layer next = it.next();

            if (next.isSelected()) {
                it.remove();
                next.recycle();

                setChanged();
            }
        }

        notifyObservers(Message.CHANGE_LAYERS);
    }

    /**
     * Only the two create methods with changeDocumentSize set the document, and they do it after
     * their layer insert.
     */
    private void setDocument(Document doc) {
        this.mDocument = doc;

        setChanged();
        notifyObservers(Message.CHANGE_DOCUMENT);
    }

    /**
     * Keeps the last foreground found in list order, so with several it returns the lowest one;
     * returns null when there is none.
     */
    private Layer findForegroundLayer() {
        Layer fg = null;

        for (Layer layer : this.mLayers)
            if (layer instanceof ForegroundLayer) {
                fg = layer;
            }

        return fg;
    }
}
