/*
 * Loads a Background's thumbnail URL into an ImageView through the app's Glide request builder,
 * with a grey placeholder until the image arrives and no animation.
 */
package app.background.ui;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.selrito.background.model.entity.Background;
import com.selrito.photo.mixer.R;
import com.selrito.photomixer.application.GlideRequestBuilder;
import com.selrito.photomixer.application.GlideRequestsFactory;

import ui.bindings.ImageBinder;

public class ThumbnailBinder implements ImageBinder<Background>
{
    @Override
    public void bind(ImageView view, Background background)
    {
        // A null background leaves the view untouched, so a reused view keeps whatever image it
        // showed before.
        if(background==null)
            return;

        GlideRequestBuilder<Drawable> glideRequest= GlideRequestsFactory.with(view.getContext())
                .load(background.getThumbnailUrl());
        glideRequest.placeholder(R.color.md_grey200);
        glideRequest.dontAnimate();
        glideRequest.autoClone();
        glideRequest.into(view);
    }
}
