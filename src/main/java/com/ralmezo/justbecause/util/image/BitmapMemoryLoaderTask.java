package com.ralmezo.justbecause.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.api.connection.thread.interfaces.ICallBack;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an image into memory and hands the Bitmap, or null when it cannot be had, to the
 * callback on the UI thread.
 */
public class BitmapMemoryLoaderTask extends AsyncTask<String, Void, Bitmap> {

    private final ICallBack callBack;

    public BitmapMemoryLoaderTask(ICallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try {
            InputStream in = new URL(urls[0]).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        callBack.callBack(bitmap);
    }
}
