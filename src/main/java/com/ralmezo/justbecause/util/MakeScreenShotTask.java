/*
 * Produces a blurred screenshot of the source's activity as PNG bytes. The background step only
 * sleeps for zero milliseconds. Capture, blur and compression therefore all run in onPostExecute
 * on the UI thread, and the bytes go back through onReadyScreenShot.
 */
package com.ralmezo.justbecause.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.ralmezo.justbecause.common.interfaces.IScreenShotSource;

import java.io.ByteArrayOutputStream;

public class MakeScreenShotTask extends AsyncTask {
    private IScreenShotSource screenShotSource;

    public MakeScreenShotTask(IScreenShotSource screenShotSource) {
        this.screenShotSource = screenShotSource;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            Thread.sleep(0);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // If the blur helper returns null, no callback is made and the source receives nothing for
        // this run.
        Bitmap bitmap = BlurUtils.getActivityBluredScreenShot(screenShotSource.getActivity(), 10);

        if (bitmap != null) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

            screenShotSource.onReadyScreenShot(bos.toByteArray());
        }
    }
}
