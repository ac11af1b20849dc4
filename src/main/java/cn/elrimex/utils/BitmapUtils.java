/*
 * Decodes images from content URIs or from the app's assets into Bitmaps, and writes Bitmaps out
 * as JPEG files. The bounded getBitmap reads the image twice. The first pass reads only its size,
 * and the second does a real decode with a sample size chosen from that size. The index overload
 * passes the asset stream through DataUtils.openInputData, which wraps the chosen entry of a
 * packed asset in a PackagedDataInputStream. The URI saveBitmap chains the bounded decode and the
 * Bitmap writer, then recycles the decoded Bitmap. Read failures are printed and become a null
 * result instead of an exception.
 */
package cn.elrimex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    static private final String TAG = "BitmapUtils";

    /**
     * must not invoke in UI thread
     */
    public static Bitmap getBitmap(Context context, Uri imageFileUri,
            int maxWidth, int maxHeight) {
        try {
            BitmapFactory.Options factory = new BitmapFactory.Options();
            factory.inJustDecodeBounds = true;

            // With inJustDecodeBounds set, decodeStream builds no pixels and only fills outWidth
            // and outHeight.
            InputStream is = context.getContentResolver().openInputStream(imageFileUri);
            BitmapFactory.decodeStream(is, null, factory);
            is.close();

            // The ceiling gives the smallest whole factor that brings each side within its limit.
            // For example, a 3000x2000 image with limits 1024x1024 gives hRatio ceil(1.95) = 2 and
            // wRatio ceil(2.93) = 3.
            int hRatio = (int) Math.ceil(factory.outHeight / (float) maxHeight);
            int wRatio = (int) Math.ceil(factory.outWidth / (float) maxWidth);

            System.out.println("hRatio:" + hRatio + "  wRatio:" + wRatio);

            if (hRatio > 1 || wRatio > 1) {
                // The larger ratio is taken, so the more oversized side sets the sample size,
                // which is 3 in the example above. When both ratios are 1 or less, inSampleSize
                // keeps its default and the image decodes at full size.
                if (hRatio > wRatio) {
                    factory.inSampleSize = hRatio;
                } else {
                    factory.inSampleSize = wRatio;
                }
            }

            // Bounds-only mode is switched off so that the second decode produces pixels. A fresh
            // stream is opened because the first one was read through and closed.
            factory.inJustDecodeBounds = false;
            is = context.getContentResolver().openInputStream(imageFileUri);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, factory);
            is.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes the whole image at full size, and returns null if opening or decoding fails.
     */
    public static Bitmap getBitmap(Context context, Uri imageFileUri) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options factory = new BitmapFactory.Options();
            InputStream is = context.getContentResolver().openInputStream(imageFileUri);
            bitmap = BitmapFactory.decodeStream(is, null, factory);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Decodes a whole image from an asset path at full size, and returns null on failure.
     */
    public static Bitmap getBitmap(Context context, String assetUrl) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options factory = new BitmapFactory.Options();
            InputStream is = context.getAssets().open(assetUrl);
            bitmap = BitmapFactory.decodeStream(is, null, factory);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Decodes the entry at position index of a packed asset, whose header is read by
     * DataUtils.openInputData. The close in finally also closes the asset stream, because
     * PackagedDataInputStream.close closes the stream it wraps.
     */
    public static Bitmap getBitmap(Context context, String assetUrl, int index) {
        Bitmap bmp = null;
        InputStream is = null;
        try {
            BitmapFactory.Options factory = new BitmapFactory.Options();
            is = context.getAssets().open(assetUrl);
            is = DataUtils.openInputData(is, index);
            bmp = BitmapFactory.decodeStream(is, null, factory);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the stream is closed and any partly built result is returned.
            return bmp;
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
        return bmp;
    }

    /**
     * must not invoke in UI thread
     */
    public static boolean saveBitmap(Context context, Uri imageFileUri,
            Uri destFileUri, int maxWidth, int maxHeight) {
        // The decoded Bitmap may be null. The Bitmap saver returns false for null, so a failed
        // decode reports false, and recycle runs only when there is a Bitmap whose pixel memory
        // can be freed.
        Bitmap bmp = getBitmap(context, imageFileUri, maxWidth, maxHeight);
        boolean b = saveBitmap(context, bmp, destFileUri);
        if (bmp != null) {
            bmp.recycle();
            System.gc();
        }
        return b;
    }

    /**
     * Writes bmp as a JPEG at quality 100 to the file-system path of dest, creating the file first
     * if it is missing. dest.getPath() is used directly as a file path. Returns the compress
     * result, or false for a null bitmap or a stream error.
     */
    public static boolean saveBitmap(Context context, Bitmap bmp, Uri dest) {
        if (bmp == null) {
            return false;
        }
        Log.v(TAG,
                "saving bitmap w: " + bmp.getWidth() + " h:" + bmp.getHeight());
        Log.v(TAG, "saving file " + dest.getPath());
        File file = new File(dest.getPath());
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // compress returns false when encoding fails. That result is still returned, after the
            // stream is flushed and closed.
            boolean b = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            if (!b) {
                Log.e(TAG, "fail to save " + dest.getPath());
            } else {
                Log.v(TAG, "saved to file " + dest.getPath());
            }
            fos.flush();
            fos.close();
            return b;
        } catch (FileNotFoundException e) {
            // return fail
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
        return false;
    }
}
