package com.selrito.commons.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image, swapped when its orientation differs from the requested one
        final int height;
        final int width;
        if ((options.outWidth >= options.outHeight && reqWidth >= reqHeight) || (options.outHeight >= options.outWidth && reqHeight >= reqWidth)) {
            width = options.outWidth;
            height = options.outHeight;
        } else {
            height = options.outWidth;
            width = options.outHeight;
        }

        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // half height and half width at least the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static byte[] compressBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        bitmap.compress(format, quality, byteStream);
        return byteStream.toByteArray();
    }
}
