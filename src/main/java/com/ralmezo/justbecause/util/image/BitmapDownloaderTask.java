package com.ralmezo.justbecause.util.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads an image into a file, then shows it, decoded at the given size, in the image view.
 * When the download fails the view shows the default image, if one is set.
 */
public class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {

    private final ImageView imageView;
    private final String filePath;
    private final int size;
    private int defaultBitmapSource;

    /**
     * imageView may be null; the file is written all the same.
     */
    public BitmapDownloaderTask(ImageView imageView, String filePath, int size) {
        this.imageView = imageView;
        this.filePath = filePath;
        this.size = size;
    }

    public void setDefaultBitmapSource(int resId) {
        defaultBitmapSource = resId;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        File file = new File(filePath);
        try {
            InputStream in = new URL(urls[0]).openStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1)
                    out.write(buffer, 0, read);
            } finally {
                out.close();
                in.close();
            }
        } catch (IOException e) {
            // A partial file would be taken for a cached image next time.
            file.delete();
            return null;
        }
        return ImageUtils.decodeBitmapFromFile(filePath, size, size);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (imageView == null)
            return;

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (defaultBitmapSource != 0) {
            imageView.setImageResource(defaultBitmapSource);
        } else {
            return;
        }
        imageView.setVisibility(View.VISIBLE);
    }
}
