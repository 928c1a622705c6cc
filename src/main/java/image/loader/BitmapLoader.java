/*
 * Loads bitmaps from HTTP URLs, local files and content URIs, downsampling them toward a requested
 * size, optionally decoding only a crop region, and turning them upright by their EXIF
 * orientation; it also renders styled text into a bitmap. Each image loader first reads only the
 * image bounds, derives a sample size from the crop or full size against half the requested
 * dimensions, then decodes for real and wraps the bitmap, the sample size and the bounds in an
 * ImageResult. URL decoding goes through decodeUrl, which follows one redirect and falls back to a
 * second HTTP client or to a URL embedded in the path. Failures are logged to Crashlytics and
 * mostly end in a null bitmap rather than an exception.
 */
package image.loader;

import android.content.Context;
import android.databinding.BaseObservable;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.selrito.commons.util.BitmapUtils;
import com.selrito.commons.util.DisplayUtils;
import com.selrito.commons.util.TextMeasure;
import com.selrito.commons.util.UiUtils;
import com.selrito.photo.mixer.BR;
import com.selrito.text.model.entity.Text;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import android.support.media.ExifInterface;

public class BitmapLoader {

    /**
     * Opens and connects in one step, so callers can read the response code right away; the cast
     * to HttpURLConnection means the URL must use http or https.
     */
    private static URLConnection openConnection(URL url) throws IOException {
        URLConnection conn = url.openConnection();
        ((HttpURLConnection) conn).setInstanceFollowRedirects(true);
        conn.setRequestProperty("User-agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/43.0.2357.130 Safari/537.36");
        // An empty Accept-Encoding asks the server for the body without compression, so the stream
        // can go straight to the bitmap decoder.
        conn.setRequestProperty("Accept-Encoding", "");
        conn.setDoInput(true);
        conn.connect();
        return conn;
    }

    /**
     * Second download route through the Apache client, used when the first connection did not end
     * with an OK code; a new client is made per call.
     */
    private static InputStream openHttpStream(URL url) throws URISyntaxException, IOException {
        InputStream inputStream;

        URI uri = new URI(url.toString());
        HttpGet request = new HttpGet(uri);
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpResponse response = httpclient.execute(request);
            HttpEntity entity = response.getEntity();
            // Buffers the whole entity in memory, so the returned stream holds the complete body
            // and the client's connections can go.
            BufferedHttpEntity buf = new BufferedHttpEntity(entity);
            inputStream = buf.getContent();
        } finally {
            // Shutdown runs even when execute throws; the exception then goes on to decodeUrl's
            // catch blocks.
            httpclient.getConnectionManager().shutdown();
        }

        return inputStream;
    }

    /**
     * Decodes the whole stream when cropRect is null, or only the floored crop rectangle through
     * BitmapRegionDecoder. With inJustDecodeBounds set, as loadUrl does for its probe, the bitmap
     * stays null but options receives outWidth and outHeight.
     */
    private static Bitmap decodeUrl(URL url, RectF cropRect, BitmapFactory.Options options) {
        Bitmap bm = null;
        URLConnection conn = null;
        InputStream is = null;
        try {
            conn = openConnection(url);

            int status = ((HttpURLConnection) conn).getResponseCode();

            if (status == HttpURLConnection.HTTP_OK) {
                // OK
            } else if (status == HttpURLConnection.HTTP_MOVED_TEMP
                    || status == HttpURLConnection.HTTP_MOVED_PERM
                    || status == HttpURLConnection.HTTP_SEE_OTHER) {

                // A relative or missing Location value makes new URL throw MalformedURLException,
                // which is an IOException and so lands in the embedded-URL retry below.
                URL newUrl = new URL(conn.getHeaderField("Location"));
                ((HttpURLConnection) conn).disconnect();
                conn = openConnection(newUrl);
                status = ((HttpURLConnection) conn).getResponseCode();
            }

            // After a redirect, status is the new connection's code. A code other than OK reads
            // the body again from the original url through openHttpStream.
            if (cropRect == null) {
                if (status == HttpURLConnection.HTTP_OK) {
                    is = new BufferedInputStream(conn.getInputStream());
                    bm = BitmapFactory.decodeStream(is, null, options);
                } else {
                    is = new BufferedInputStream(openHttpStream(url));
                    bm = BitmapFactory.decodeStream(is, null, options);
                }
            } else {

                BitmapRegionDecoder decoder;

                if (status == HttpURLConnection.HTTP_OK) {
                    try {
                        is = new BufferedInputStream(conn.getInputStream());
                        decoder = BitmapRegionDecoder.newInstance(is, false);
                        // Each edge is floored, e.g. a crop of 10.7, 20.2 to 110.9, 220.5 becomes
                        // Rect(10, 20, 110, 220).
                        Rect rect = new Rect((int) Math.floor(cropRect.left), (int) Math.floor(cropRect.top), (int) Math.floor(cropRect.right), (int) Math.floor(cropRect.bottom));
                        try {
                            bm = decoder.decodeRegion(rect, options);
                        } catch (IllegalArgumentException e) {
                            // decodeRegion throws IllegalArgumentException for a rectangle outside
                            // the image; it is logged with the edges and bm stays null.
                            Crashlytics.logException(new Exception("downloadFromUrl decodeRegion crash " + " left " + rect.left + " top " + rect.top + " right " + rect.right + " bottom " + rect.bottom));
                        }
                    } catch (IOException e) {
                        // the region stays undecoded and no bitmap is returned
                        Crashlytics.logException(e);
                    }
                } else {
                    try {
                        is = new BufferedInputStream(openHttpStream(url));
                        decoder = BitmapRegionDecoder.newInstance(is, false);
                        Rect rect = new Rect((int) Math.floor(cropRect.left), (int) Math.floor(cropRect.top), (int) Math.floor(cropRect.right), (int) Math.floor(cropRect.bottom));
                        // In this branch an IllegalArgumentException from decodeRegion is not
                        // caught and goes to the caller.
                        bm = decoder.decodeRegion(rect, options);
                    } catch (IOException e) {
                        Crashlytics.logException(e);
                    }
                }
            }
        } catch (URISyntaxException e) {
            Crashlytics.logException(e);
        } catch (IOException e1) {

            // The failed connection is released before any retry opens a new one.
            if (conn != null) {
                ((HttpURLConnection) conn).disconnect();
            }
            String path = url.getPath();

            // For a path made of a prefix followed by a complete URL, the text from the first
            // "http" is parsed as a new URL and decoded again with the same crop and options; the
            // new URL's path is shorter, so the recursion ends.
            int hIndex = path.indexOf("http");

            // retry with a URL embedded in the path
            if (hIndex != -1) {
                path = path.substring(hIndex);
                try {
                    URL nUrl = new URL(path);
                    bm = decodeUrl(nUrl, cropRect, options);
                } catch (MalformedURLException e) {
                    Crashlytics.logException(e);
                }

            }
        } finally {
            // Releases whichever connection is current, which is the redirected one if a redirect
            // was followed.
            if (conn != null) {
                ((HttpURLConnection) conn).disconnect();
            }
        }
        return bm;

    }

    /**
     * Returns 0 when the file cannot be read and ORIENTATION_UNDEFINED when the tag is absent;
     * both reach the default branches below, meaning no remapping or rotation.
     */
    private static int getExifOrientation(String path) {
        int exifOrientation = 0;
        try {
            ExifInterface exifReader = new ExifInterface(path);
            exifOrientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

        } catch (IOException e) {
            Crashlytics.logException(e);
        }
        return exifOrientation;
    }

    /**
     * The result is null when url is malformed too, otherwise an ImageResult whose bitmap may
     * still be null. The url is never tried without the crop.
     */
    public static ImageResult loadImage(String path, String url, int reqWidth, int reqHeight, RectF cropRect) {
        ImageResult imageResult = loadPath(path, reqWidth, reqHeight, cropRect);

        // A null result comes from a malformed URL string and counts as a failure. The order is
        // path with crop, then the whole image from path, then url with crop.
        if (imageResult == null || imageResult.getBitmap() == null) {
            imageResult = loadPath(path, reqWidth, reqHeight, null);
        }

        if (imageResult == null || imageResult.getBitmap() == null) {
            imageResult = loadPath(url, reqWidth, reqHeight, cropRect);
        }
        return imageResult;
    }

    /**
     * The string must be a full URL; a plain file path without a scheme is logged as malformed and
     * gives null.
     */
    private static ImageResult loadPath(String path, int reqWidth, int reqHeight, RectF cropRect) {
        try {
            URL imageUrl = new URL(path);
            return loadUrl(imageUrl, reqWidth, reqHeight, cropRect);
        } catch (MalformedURLException e) {
            Crashlytics.logException(e);
            return null;
        }
    }

    /**
     * Makes up to two requests: a bounds probe and the real decode. With a crop the probe is
     * skipped and the crop size stands in for the image size, so bitmapBounds is the crop size
     * here, not the full image.
     */
    public static ImageResult loadUrl(URL imageUrl, int reqWidth, int reqHeight, RectF cropRect) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (cropRect != null) {
            options.outWidth = (int) (cropRect.right - cropRect.left);
            options.outHeight = (int) (cropRect.bottom - cropRect.top);
        } else {
            decodeUrl(imageUrl, null, options);
        }
        RectF bitmapBounds = new RectF(0, 0, options.outWidth, options.outHeight);
        // The target is half the requested size, e.g. a request of 1080 by 1920 is measured
        // against 540 by 960.
        options.inSampleSize = BitmapUtils.calculateInSampleSize(options, reqWidth / 2, reqHeight / 2);
        options.inJustDecodeBounds = false;
        // The region decoder honours inSampleSize too, so a cropped result is the crop size
        // divided by the sample size.
        Bitmap bitmap = decodeUrl(imageUrl, cropRect, options);
        if (bitmap != null) {
            // The copy gives a mutable ARGB_8888 bitmap for later drawing; the decoded original is
            // not recycled here.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        return new ImageResult(bitmap, options.inSampleSize, bitmapBounds);
    }

    /**
     * Decodes at full resolution with no density scaling, then turns it upright; a failed decode
     * stays null through rotateBitmap.
     */
    public static Bitmap loadBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = true;
        options.inSampleSize = 1;
        options.inScaled = false;
        options.inPreferQualityOverSpeed = true;

        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        bitmap = applyExifRotation(bitmap, path);
        return bitmap;
    }

    /**
     * Unlike loadUrl, bitmapBounds here is always the full stored image size from the probe; only
     * the sample size is computed from the crop.
     */
    public static ImageResult loadFile(Context context, String path, int reqWidth, int reqHeight, RectF cropRect) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, options);
        RectF bitmapBounds = new RectF(0, 0, options.outWidth, options.outHeight);
        BitmapFactory.Options calculateOptions = new BitmapFactory.Options();

        if (cropRect != null) {
            calculateOptions.outWidth = (int) (cropRect.right - cropRect.left);
            calculateOptions.outHeight = (int) (cropRect.bottom - cropRect.top);

        } else {
            // Without a crop the probe options double as the sizing input, so the whole image
            // decides the sample size.
            calculateOptions = options;
        }

        options.inSampleSize = BitmapUtils.calculateInSampleSize(calculateOptions, reqWidth / 2, reqHeight / 2);
        options.inJustDecodeBounds = false;


        Bitmap bitmap = null;
        if (cropRect != null) {
            BitmapRegionDecoder decoder = null;
            try {
                // The file is opened as a file Uri through the application's content resolver for
                // the region decoder.
                InputStream fileStream = context.getApplicationContext().getContentResolver().openInputStream(Uri.fromFile(new File(path)));
                decoder = BitmapRegionDecoder.newInstance(fileStream, false);
                Rect rect = null;
                Rect newRect = new Rect((int) Math.floor(cropRect.left), (int) Math.floor(cropRect.top), (int) Math.floor(cropRect.right), (int) Math.floor(cropRect.bottom));
                // The crop is given in upright coordinates. For a stored 4000 by 3000 image with
                // ORIENTATION_ROTATE_180, a crop of 100, 200, 1100, 1200 becomes 2900, 1800, 3900,
                // 2800.
                int rotation = getExifOrientation(path);
                // map the crop rectangle back onto the unrotated image by EXIF orientation
                switch (rotation) {
                    case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                        rect = new Rect(options.outWidth - newRect.right, newRect.top, options.outWidth - newRect.left, newRect.bottom);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rect = new Rect(options.outWidth - newRect.right, options.outHeight - newRect.bottom, options.outWidth - newRect.left, options.outHeight - newRect.top);
                        break;
                    case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                        rect = new Rect(newRect.left, options.outHeight - newRect.bottom, newRect.right, options.outHeight - newRect.top);
                        break;
                    case ExifInterface.ORIENTATION_TRANSPOSE:
                        rect = new Rect(newRect.top, newRect.left, newRect.bottom, newRect.right);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rect = new Rect(newRect.top, options.outHeight - newRect.right, newRect.bottom, options.outHeight - newRect.left);
                        break;
                    case ExifInterface.ORIENTATION_TRANSVERSE:
                        rect = new Rect(options.outWidth - newRect.bottom, options.outHeight - newRect.right, options.outWidth - newRect.top, options.outHeight - newRect.left);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rect = new Rect(options.outWidth - newRect.bottom, newRect.left, options.outWidth - newRect.top, newRect.right);
                        break;
                    default:
                        rect = newRect;
                        break;
                }
                // The region is decoded in stored orientation and turned upright only afterwards,
                // so the result matches the crop the caller saw.
                bitmap = decoder.decodeRegion(rect, options);
                decoder.recycle();
                fileStream.close();
                // rotateBitmap recycles the region bitmap when it rotates it and hands back a new
                // one.
                bitmap = applyExifRotation(bitmap, path);
                if (bitmap != null) {
                    bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                }

            } catch (IOException e) {
                // the bitmap stays empty
                Crashlytics.logException(e);
            }
        } else {
            // Unlike the crop branch, no ARGB_8888 copy is made here unless rotateBitmap produces
            // one by rotating.
            bitmap = BitmapFactory.decodeFile(path, options);
            bitmap = applyExifRotation(bitmap, path);
        }
        return new ImageResult(bitmap, options.inSampleSize, bitmapBounds);
    }

    /**
     * The full display size becomes the request, so sampling aims at half the screen width and
     * height.
     */
    public static ImageResult loadUriForScreen(Context context, Uri uri, RectF cropRect) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return loadUri(context, uri, outMetrics.widthPixels, outMetrics.heightPixels, cropRect);
    }

    /**
     * Returns null when the resolver cannot find the content; the uri is logged and callers must
     * check for null.
     */
    private static InputStream openUriStream(Context context, Uri uri) {
        InputStream inputStream = null;

        try {
            inputStream = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            Crashlytics.logException(new Exception("FileNotFoundException for uri " + uri.toString()));
        }

        return inputStream;
    }

    /**
     * The uri is opened afresh for each reader, since each stream is consumed once: the bounds
     * probe, the EXIF read, the decode and the second EXIF read for rotation. As in loadFile,
     * bitmapBounds is the full stored size.
     */
    public static ImageResult loadUri(Context context, Uri uri, int reqWidth, int reqHeight, RectF cropRect) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        InputStream is = openUriStream(context, uri);

        if (is == null) {
            // Without a stream there is no bitmap and no bounds, so the ImageResult getters report
            // 0 for all sizes.
            return new ImageResult(null, options.inSampleSize, null);
        }

        BitmapFactory.decodeStream(is, null, options);
        closeStream(is);
        RectF bitmapBounds = new RectF(0, 0, options.outWidth, options.outHeight);
        BitmapFactory.Options calculateOptions = new BitmapFactory.Options();

        if (cropRect != null) {
            calculateOptions.outWidth = (int) (cropRect.right - cropRect.left);
            calculateOptions.outHeight = (int) (cropRect.bottom - cropRect.top);

        } else {
            calculateOptions = options;
        }

        options.inSampleSize = BitmapUtils.calculateInSampleSize(calculateOptions, reqWidth / 2, reqHeight / 2);
        options.inJustDecodeBounds = false;


        Bitmap bitmap = null;
        if (cropRect != null) {
            BitmapRegionDecoder decoder;
            InputStream regionStream = null;
            try {
                Rect rect = new Rect((int) Math.floor(cropRect.left), (int) Math.floor(cropRect.top), (int) Math.floor(cropRect.right), (int) Math.floor(cropRect.bottom));
                // The stream overload reads EXIF only from Android N on; on older versions it
                // returns 0 and the rectangle stays as given. With ORIENTATION_ROTATE_90 on a
                // stored 4000 by 3000 image, a crop of 100, 200, 1100, 1200 becomes 200, 1900,
                // 1200, 2900.
                int rotation = getExifOrientation(openUriStream(context, uri));
                // map the crop rectangle back onto the unrotated image by EXIF orientation
                switch (rotation) {
                    case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                        rect = new Rect(options.outWidth - rect.right, rect.top, options.outWidth - rect.left, rect.bottom);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rect = new Rect(options.outWidth - rect.right, options.outHeight - rect.bottom, options.outWidth - rect.left, options.outHeight - rect.top);
                        break;
                    case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                        rect = new Rect(rect.left, options.outHeight - rect.bottom, rect.right, options.outHeight - rect.top);
                        break;
                    case ExifInterface.ORIENTATION_TRANSPOSE:
                        rect = new Rect(rect.top, rect.left, rect.bottom, rect.right);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rect = new Rect(rect.top, options.outHeight - rect.right, rect.bottom, options.outHeight - rect.left);
                        break;
                    case ExifInterface.ORIENTATION_TRANSVERSE:
                        rect = new Rect(options.outWidth - rect.bottom, options.outHeight - rect.right, options.outWidth - rect.top, options.outHeight - rect.left);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rect = new Rect(options.outWidth - rect.bottom, rect.left, options.outWidth - rect.top, rect.right);
                        break;
                    default:
                        break;
                }
                regionStream = openUriStream(context, uri);
                decoder = BitmapRegionDecoder.newInstance(regionStream, false);
                bitmap = decoder.decodeRegion(rect, options);
                decoder.recycle();
                closeStream(regionStream);
                bitmap = applyExifRotation(bitmap, openUriStream(context, uri));
                // As in loadFile, a null bitmap is returned as it is.
                if (bitmap != null) {
                    bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                }

            } catch (IOException e) {
                Crashlytics.logException(e);
                closeStream(regionStream);
                // After an IOException the whole image is loaded without a crop, so the caller
                // gets the full picture rather than nothing.
                return loadUri(context, uri, reqWidth, reqHeight, null);
            }
        } else {
            InputStream decodeStream = openUriStream(context, uri);
            bitmap = BitmapFactory.decodeStream(decodeStream, null, options);
            closeStream(decodeStream);
            // A fresh stream is needed because the decode consumed the previous one; before
            // Android N no rotation is applied.
            bitmap = applyExifRotation(bitmap, openUriStream(context, uri));
        }
        return new ImageResult(bitmap, options.inSampleSize, bitmapBounds);
    }


    /**
     * Always closes the stream it is given, so callers pass one opened just for this read.
     */
    private static int getExifOrientation(InputStream inputStream) {
        int exifOrientation = 0;
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ExifInterface exifReader = new ExifInterface(inputStream);
                exifOrientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            }

        } catch (IOException e) {
            Crashlytics.logException(e);
        } finally {
            // Each caller opens the stream for this read alone.
            closeStream(inputStream);
        }
        return exifOrientation;
    }

    /**
     * Tolerates null and logs close failures instead of throwing, so cleanup never aborts a load.
     */
    private static void closeStream(InputStream stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Stream form of the rotation step; the stream is consumed and closed by getExifOrientation.
     */
    private static Bitmap applyExifRotation(Bitmap bitmap, InputStream stream) {
        int orientation = getExifOrientation(stream);
        return rotateBitmap(bitmap, orientation);
    }

    /**
     * Path form of the rotation step, reading EXIF straight from the file.
     */
    private static Bitmap applyExifRotation(Bitmap bitmap, String path) {
        int orientation = getExifOrientation(path);
        return rotateBitmap(bitmap, orientation);
    }

    /**
     * Returns null for null input and the same bitmap for orientation 0, 1 or any unknown value.
     * Otherwise it returns a new mutable ARGB_8888 bitmap and recycles the input, so callers must
     * drop their old reference. On OutOfMemoryError it logs the input size and returns null,
     * leaving the input unrecycled.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // EXIF orientation values 2 to 8
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            // A 180 degree turn followed by a horizontal mirror amounts to a vertical mirror.
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            // postScale runs after the rotation, so a transpose is a 90 degree turn followed by a
            // horizontal mirror. A transverse is the same with -90.
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                return bitmap;
        }
        try {
            // createBitmap shifts the transformed pixels back into positive coordinates, so the
            // negative scales and rotations need no translation here.
            Bitmap bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true).copy(Bitmap.Config.ARGB_8888, true);
            bitmap.recycle();
            return bmRotated;
        } catch (OutOfMemoryError e) {
            Crashlytics.logException(new Exception("OutOfMemoryError in rotateBitmap bitmap size " + bitmap.getByteCount()));
        }
        return null;
    }

    /**
     * Carries a decoded bitmap, the sample size used and the bounds the loader recorded, which are
     * the full stored size or, in loadUrl with a crop, the crop size. Every getter returns 0
     * instead of failing when the bitmap or bounds are null.
     */
    public static class ImageResult extends BaseObservable {
        private Bitmap bitmap;
        private int sampleSize;
        private RectF bounds;

        /**
         * The fields are set only here, so each property change is announced once, at
         * construction.
         */
        public ImageResult(Bitmap bitmap, int sampleSize, RectF bounds) {
            this.bitmap = bitmap;
            this.sampleSize = sampleSize;
            this.bounds = bounds;

            // generated data binding property ids
            notifyPropertyChanged(BR.originalWidth);
            notifyPropertyChanged(BR.originalHeight);
            notifyPropertyChanged(BR.width);
            notifyPropertyChanged(BR.height);

        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public int getSampleSize() {
            return sampleSize;
        }

        /**
         * Bounds are in stored pixels before sampling, while getHeight and getWidth report the
         * decoded bitmap.
         */
        public int getBoundsHeight() {
            return bounds == null ? 0 : (int) bounds.height();
        }

        public int getBoundsWidth() {
            return bounds == null ? 0 : (int) bounds.width();
        }

        /**
         * Size of the decoded bitmap after sampling and rotation, so a 90 degree turn swaps it
         * relative to the bounds.
         */
        public int getHeight() {
            return bitmap == null ? 0 : bitmap.getHeight();
        }

        public int getWidth() {
            return bitmap == null ? 0 : bitmap.getWidth();
        }

    }

    /**
     * Builds a paint from the text style, scales the text so its widest line spans about the
     * screen width, and draws a centred StaticLayout into a bitmap with margin on every side.
     */
    public static Bitmap renderText(Context context, Text text) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(text.getSize());
        paint.setColor(text.getColor());
        paint.setTextAlign(Paint.Align.LEFT);

        // A font name is loaded from the assets fonts folder; an empty name falls back to the
        // default typeface.
        if (!text.getFont().isEmpty()) {
            Typeface tf = Typeface.createFromAsset(context.getAssets(),
                    "fonts/" + text.getFont());
            paint.setTypeface(tf);
        } else {
            paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        paint.setFakeBoldText(text.isBold());
        if (text.isItalic()) {
            // A negative horizontal skew slants the glyphs to the right, standing in for an italic
            // face.
            paint.setTextSkewX(-0.15f);
        }

        Layout.Alignment align;
        // Gravity is matched exactly; any other combination, including a top or bottom one, falls
        // back to centred text.
        if (text.getGravity() == Gravity.CENTER) {
            align = Layout.Alignment.ALIGN_CENTER;
        } else if (text.getGravity() == (Gravity.CENTER_VERTICAL | Gravity.LEFT)) {
            align = Layout.Alignment.ALIGN_LEFT;
        } else if (text.getGravity() == (Gravity.CENTER_VERTICAL | Gravity.RIGHT)) {
            align = Layout.Alignment.ALIGN_RIGHT;
        } else {
            align = Layout.Alignment.ALIGN_CENTER;
        }

        float textWidth = TextMeasure.measureMaxLineWidth(paint, text.getText());
        float scaleRatio = DisplayUtils.getScreenWidth(context) / textWidth;
        // With a 1080 pixel screen and a 100 pixel line the ratio 10.8 is above 5 and halved to
        // 5.4; a 400 pixel line gives 2.7, used as it is.
        float scale = scaleRatio > 5 ? scaleRatio / 2 : scaleRatio;
        paint.setTextSize(paint.getTextSize() * scale);

        if (text.isShadow())
            paint.setShadowLayer(UiUtils.dpToPx(context,1.5f), UiUtils.dpToPx(context,1.5f), UiUtils.dpToPx(context,1.5f), Color.BLACK & 0x80000000);

        // Measured again because the text size changed, so the layout width fits the scaled text.
        textWidth = TextMeasure.measureMaxLineWidth(paint, text.getText());


        // Using the widest line's width rounded up keeps lines from wrapping any further than
        // their own breaks.
        StaticLayout layout = new StaticLayout(text.getText(), paint, (int) Math.ceil(textWidth), align, 1.0f, 0.0f, true);

        Bitmap textBitmap;
        if (text.isItalic()) {
            // The bitmap is 20 percent wider and 10 percent taller than the layout, leaving margin
            // around the text.
            textBitmap = Bitmap.createBitmap((int) (layout.getWidth()*1.2f), (int) (layout.getHeight()*1.1f), Bitmap.Config.ARGB_8888);
        } else {
            textBitmap = Bitmap.createBitmap((int) (layout.getWidth()*1.2f), (int) (layout.getHeight()*1.1f), Bitmap.Config.ARGB_8888);
        }

        Canvas renderedTextBitmapCanvas = new Canvas(textBitmap);
        // Centres the layout, e.g. a 500 by 100 layout in a 600 by 110 bitmap is drawn at offset
        // 50, 5.
        renderedTextBitmapCanvas.translate(renderedTextBitmapCanvas.getWidth() / 2 - layout.getWidth() / 2, renderedTextBitmapCanvas.getHeight() / 2 - layout.getHeight() / 2);

        layout.draw(renderedTextBitmapCanvas);


        return textBitmap;
    }
}
