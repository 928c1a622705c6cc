/*
 * Loads an emoticon's thumbnail URL into an ImageView through the app's Glide request builder. A
 * grey placeholder colour shows until the image arrives, and the image appears without animation.
 */
package app.emoticon.presenter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.selrito.emoticon.model.entity.Emoticon;
import com.selrito.photo.mixer.R;
import com.selrito.photomixer.application.GlideRequestBuilder;
import com.selrito.photomixer.application.GlideRequestsFactory;

import ui.bindings.ImageBinder;

public class EmoticonImageBinder implements ImageBinder<Emoticon> {

    @Override
    public void bind(ImageView imageView, Emoticon emoticon) {
        // A null emoticon leaves the view untouched, including any image it already shows.
        if (emoticon == null) {
            return;
        }
        GlideRequestBuilder<Drawable> load = GlideRequestsFactory.with(imageView.getContext()).load(emoticon.getThumnailUrl());
        load.placeholder(R.color.md_grey200);
        load.dontAnimate();
        load.autoClone();
        load.into(imageView);
    }
}
