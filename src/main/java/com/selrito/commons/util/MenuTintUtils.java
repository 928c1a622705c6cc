package com.selrito.commons.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;

public class MenuTintUtils {

    public static Drawable getTintedDrawable(Context context, int drawableId, int colorResId) {
        Drawable icon = android.support.v4.content.ContextCompat.getDrawable(context, drawableId);
        return tintDrawable(context, icon, colorResId);
    }

    /**
     * Returns a tinted copy of the drawable specified
     *
     * @param context      Android context
     * @param drawable     drawable to tint
     * @param colorAttrRes color to apply
     * @return tinted drawable
     */
    public static Drawable tintDrawable(Context context, Drawable drawable, int colorAttrRes) {
        Drawable wrapDrawable = android.support.v4.graphics.drawable.DrawableCompat.wrap(drawable).mutate();
        TypedValue typedValue = new TypedValue();
        boolean hasModernColor = context.getTheme().resolveAttribute(colorAttrRes, typedValue, false);
        if (hasModernColor) {
            int colorResId = typedValue.data;
            android.support.v4.graphics.drawable.DrawableCompat.setTintList(wrapDrawable, android.support.v4.content.ContextCompat.getColorStateList(context, colorResId));
        } else {
            android.support.v4.graphics.drawable.DrawableCompat.setTintList(wrapDrawable, android.support.v4.content.ContextCompat.getColorStateList(context, colorAttrRes));
        }
        return wrapDrawable;
    }

    /**
     * Tint menu with specified color
     *
     * @param context      Android context
     * @param menu         menu to tint
     * @param colorAttrRes color to apply
     */
    public static void tintMenu(Context context, Menu menu, int colorAttrRes) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            MenuTintUtils.tintMenuItem(context, item, colorAttrRes);
        }
    }

    /**
     * Tint menu item with specified color
     *
     * @param context      Android context
     * @param item         menuItem
     * @param colorAttrRes color to apply
     */
    public static void tintMenuItem(Context context, MenuItem item, int colorAttrRes) {
        //If has submenu we will loop for setting all sub item in menu
        if (item.hasSubMenu()) {
            for (int j = 0; j < item.getSubMenu().size(); j++) {
                MenuItem subMenuItem = item.getSubMenu().getItem(j);
                tintMenuItem(context, subMenuItem, colorAttrRes);
            }
        }
        //Tint the item's own icon
        Drawable drawable = item.getIcon();
        if (drawable != null) {
            drawable = tintDrawable(context, drawable, colorAttrRes);
            item.setIcon(drawable);
        }
    }
}
