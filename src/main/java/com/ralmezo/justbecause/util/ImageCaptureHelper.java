/*
 * Gets a picture from the camera or the gallery and prepares it for display. selectImage shows a
 * chooser that launches the camera or the image picker with one of the request codes below. The
 * caller's onActivityResult then passes the returned Intent to the matching getBitmap method. The
 * gallery reader, and the camera reader when a content URI comes back, go through
 * rotateBitmapIfNeeded: it scales the image so its longer side is 1280 pixels, then turns it by
 * the orientation stored in the media store. applyLightness stands apart and turns a signed slider
 * value into a colour filter that whitens or darkens an image.
 */
package com.ralmezo.justbecause.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;

import com.ralmezo.justbecause.R;

import java.io.IOException;

public class ImageCaptureHelper {
    /**
     * Request codes passed to startActivityForResult; the activity's result handler compares
     * against them to pick the right reader.
     */
    public static final short SELECT_PHOTO_FROM_CAMERA = 300;
    public static final short SELECT_PHOTO_FROM_GALLERY = 200;
    /**
     * Target length in pixels for the longer side of every bitmap returned by resizeBitmap.
     */
    private static final float bitmapSideMax = 1280;

    public static void selectImage(final Activity context) {
        final String cameraItem = context.getString(R.string.choose_image_dialog_from_camera);
        final String galleryItem = context.getString(R.string.choose_image_dialog_from_gallery);
        final String cancelItem = context.getString(R.string.choose_image_dialog_cancel);
        final CharSequence[] items = {cameraItem, galleryItem, cancelItem};

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.choose_image_dialog_header));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Dispatch compares the tapped label text, so the three labels must differ; if two
                // resource strings were equal, the earlier branch would win.
                if (items[item].equals(cameraItem)) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    context.startActivityForResult(intent, SELECT_PHOTO_FROM_CAMERA);
                } else if (items[item].equals(galleryItem)) {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    context.startActivityForResult(photoPickerIntent, SELECT_PHOTO_FROM_GALLERY);
                } else if (items[item].equals(cancelItem)) {
                    // Cancel only closes the dialog; no activity is started, so the caller gets no
                    // result callback.
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Builds the bitmap for a camera result. Without a data URI, only the small bitmap in the
     * "data" extra is used, and it is returned unscaled and unrotated. With a URI, the full image
     * is loaded, resized and rotated. If that load throws or yields null, the finally block falls
     * back to the extra and passes it through rotateBitmapIfNeeded with the same URI.
     */
    public static Bitmap getBitmapFromCameraResultData(Intent data, Activity context) {
        Bitmap bitmap = null;
        try {
            if (data.getData() == null) {
                bitmap = (Bitmap) data.getExtras().get("data");
            } else {
                bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), data.getData());
                bitmap = rotateBitmapIfNeeded(bitmap, data.getData(), context);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bitmap == null) {
                bitmap = (Bitmap) data.getExtras().get("data");
                bitmap = rotateBitmapIfNeeded(bitmap, data.getData(), context);
            }
        }

        return bitmap;
    }

    /**
     * Resolves the picked URI to a file path through the media store's DATA column, decodes that
     * file, then resizes and rotates it. The cursor is closed in finally whether or not the column
     * read succeeds.
     */
    public static Bitmap getBitmapFromGaleryResultData(Intent data, Activity context) {
        Uri selectedImage = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = context.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        String filePath;
        try {
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            filePath = cursor.getString(columnIndex);
        } finally {
            cursor.close();
        }

        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        return rotateBitmapIfNeeded(bitmap, selectedImage, context);
    }

    /**
     * Scales the bitmap so its longer side becomes bitmapSideMax and keeps the aspect ratio;
     * smaller images are scaled up, not left alone. Example: 3000x2000 takes the second branch,
     * with factor 3000/1280 = 2.34375, giving 1280x853.3. 640x480 reaches the last branch, with
     * factor 1280/640 = 2, giving 1280x960. A square image also ends in the last branch and
     * becomes 1280x1280.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap) {
        float finalMaxHeight = 0;
        float finalMaxWidth = 0;

        float bitmapHeight = bitmap.getHeight();
        float bitmapWidth = bitmap.getWidth();

        if (bitmapHeight > bitmapWidth && bitmapHeight > bitmapSideMax) {
            finalMaxHeight = bitmapSideMax;
            float factor = bitmapHeight / finalMaxHeight;
            finalMaxWidth = bitmapWidth / factor;
        } else if (bitmapWidth > bitmapHeight && bitmapWidth > bitmapSideMax) {
            finalMaxWidth = bitmapSideMax;
            float factor = bitmapWidth / finalMaxWidth;
            finalMaxHeight = bitmapHeight /factor;
        } else if (bitmapHeight > bitmapWidth) {
            finalMaxHeight = bitmapSideMax;
            float factor = finalMaxHeight / bitmapHeight;
            finalMaxWidth = bitmapWidth * factor;
        } else {
            finalMaxWidth = bitmapSideMax;
            float factor = finalMaxWidth / bitmapWidth;
            finalMaxHeight = bitmapHeight * factor;
        }

        Matrix m = new Matrix();
        // FILL maps the source rectangle exactly onto the computed size, and the true filter flag
        // smooths the scaled pixels.
        m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, finalMaxWidth, finalMaxHeight), Matrix.ScaleToFit.FILL);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /**
     * Reads the ORIENTATION column for the URI and returns -1 when the query has no row.
     */
    private static float getRotation(Context context, Uri imageUri) {
        Cursor cursor = context.getContentResolver().query(imageUri,
                new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

        float rotate = -1;
        try {
            if (cursor.moveToFirst()) {
                rotate = cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }

        return rotate;
    }

    /**
     * Always resizes first, then rotates only for a positive angle, so both 0 and the -1 "no row"
     * value leave the resized bitmap unturned.
     */
    private static Bitmap rotateBitmapIfNeeded(Bitmap bitmap, Uri bitmapUri, Context ctx) {
        float rotate = getRotation(ctx, bitmapUri);
        Bitmap rotatedBitmap = resizeBitmap(bitmap);
        if (rotate > 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            rotatedBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), matrix, false);
        }
        return rotatedBitmap;
    }

    /**
     * Maps a slider value to a filter; the alpha stays within 0..255 only for values from -100 to
     * 100. Positive values draw translucent white over the image (SRC_OVER). Zero and negative
     * values draw translucent black only where the image has pixels (SRC_ATOP). Example: 40 gives
     * alpha 40*255/100 = 102 in white, -40 gives the same alpha in black, and 0 gives a fully
     * transparent black filter.
     */
    public static PorterDuffColorFilter applyLightness(int seekValue) {
        int alphaValue;
        PorterDuffColorFilter porterDuffColorFilter;
        if (seekValue > 0) {
            alphaValue = seekValue * 255 / 100;
            porterDuffColorFilter = new PorterDuffColorFilter(Color.argb(alphaValue, 255, 255, 255),
                    PorterDuff.Mode.SRC_OVER);
        } else {
            int seek = seekValue * -1;
            alphaValue = seek * 255 / 100;
            porterDuffColorFilter = new PorterDuffColorFilter(Color.argb(alphaValue, 0, 0, 0),
                    PorterDuff.Mode.SRC_ATOP);
        }

        return porterDuffColorFilter;
    }
}
