/*
 * Creates empty temporary files: one in the first external cache directory, or the internal cache
 * if none is returned, and one in a named subfolder of the public Pictures directory with a
 * timestamp prefix. Both methods return null instead of throwing when the file cannot be created.
 */
package com.selrito.commons.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {

    public static File createCacheTempFile(Context context, String postfix) {
        File[] dirs = android.support.v4.content.ContextCompat.getExternalCacheDirs(context);
        // Index 0 is the primary external storage location; a null array falls back to the
        // internal cache.
        File dir = dirs == null ? context.getCacheDir() : dirs[0];
        try {
            return File.createTempFile("tmp", postfix, dir);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static File createPictureTempFile(String folder, String postfix) {
        // The prefix has second resolution, so two files made in the same second differ only by
        // the random part createTempFile adds.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), folder);
        try {
            // The mkdirs result is ignored; if the folder is still unusable createTempFile throws
            // and null is returned.
            storageDir.mkdirs();
            return File.createTempFile(
                    imageFileName,  /* prefix */
                    postfix,         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
