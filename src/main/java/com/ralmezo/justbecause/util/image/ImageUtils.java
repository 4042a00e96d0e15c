package com.ralmezo.justbecause.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Cached image files of the app.
 */
public class ImageUtils {

    /**
     * Path of the cached image with the given file name, in the app's private files folder.
     */
    public static String getImagePath(String name, Context context) {
        return new File(context.getFilesDir(), name).getAbsolutePath();
    }

    public static boolean isFileExist(String path) {
        return new File(path).isFile();
    }

    /**
     * Decodes the file subsampled by the largest power of two that still leaves it at least
     * width x height. Returns null when the file cannot be decoded.
     */
    public static Bitmap decodeBitmapFromFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height)
            sampleSize *= 2;

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
