package ui.bindings;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrito.background.model.entity.Background;
import com.selrito.commons.util.MenuTintUtils;
import com.selrito.emoticon.model.entity.Emoticon;
import com.selrito.photo.mixer.R;

/**
 * Static binding adapters. Each one takes the target view as its first argument.
 */
public class ViewBindings {
    
    public static void setIconTint(TextView textView, Drawable icon) {
        Drawable drawable = MenuTintUtils.tintDrawable(textView.getContext(), icon, R.attr.colorTintIcon);
        // setCompoundDrawables draws nothing without bounds, so the intrinsic size is applied
        // first. The icon goes above the text.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }
    
    public static void setLeadingIcon(TextView textView, Drawable icon) {
        Drawable drawable = MenuTintUtils.tintDrawable(textView.getContext(), icon, R.attr.colorTintIcon);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Start-relative placement exists only from API 17. Older versions fall back to the left
        // side.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView.setCompoundDrawablesRelative(drawable, null, null, null);
        } else {
            textView.setCompoundDrawables(drawable, null, null, null);
        }
    }
    
    public static void setPagerAdapter(ViewPager viewPager, FragmentPagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }
    
    public static void setRecyclerAdapter(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }
    
    public static void setVisible(View view, Boolean aBoolean) {
        // Null counts as false. Hidden views use GONE, so they take no space.
        int newVisibility = aBoolean != null && aBoolean ? View.VISIBLE : View.GONE;
        if (newVisibility != view.getVisibility()) {
            view.setVisibility(newVisibility);
        }
    }
    
    public static void setIndeterminateColor(ProgressBar progressBar, int color) {
        // SRC_IN keeps the drawable's shape and alpha and replaces its color.
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
    
    public static void bindBackgroundImage(ImageView imageView, ImageBinder<Background> binder, Background background) {
        binder.bind(imageView, background);
    }
    
    public static void bindEmoticonImage(ImageView imageView, ImageBinder<Emoticon> binder, Emoticon emoticon) {
        binder.bind(imageView, emoticon);
    }
    
    public static void setHeight(View view, int height) {
        // The view must already have layout params, for example from being inflated into a parent.
        // Setting them again applies the change.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }
    
    public static void setWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }
}
