package ui.bindings;

import android.widget.ImageView;

/**
 * Loads an item of type T into an ImageView for the image binding adapters.
 */
public interface ImageBinder<T> {
    void bind(ImageView imageView, T object);
}
