/*
 * Downloads one shape's picture from the server's images path and stores it as a PNG under the app
 * files directory. It then calls the listener's onComplete with an empty string, whether or not
 * saving worked. getShape keeps the shape, context and listener in fields that saveBitmap reads
 * when the background download ends, so an instance should serve one call at a time.
 */
package com.xl.apps.logo.designer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.xl.apps.logo.designer.AppConstants;
import com.xl.apps.logo.designer.AppManager;
import com.xl.apps.logo.designer.vo.ShapeVO;
import com.xl.libs.crosspromo.common.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadOlderImages {
    private FireBaseListener listener;
    private Context context;
    private ShapeVO shape;

    /**
     * A null shape returns without any callback. Spaces in the category become %20 in the URL, and
     * the shape name is used as it is.
     */
    public void getShape(Context context, ShapeVO shape, FireBaseListener listener) {
        if (shape == null) {
            return;
        }
        this.shape = shape;
        this.context = context;
        this.listener = listener;
        String imageUrl = AppManager.BASE_URL + "images/" + shape.getCategory().replace(" ", "%20") + "/" + shape.name;
        DownloadTask downloadTask = new DownloadTask();
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageUrl);
    }

    public class DownloadTask extends AsyncTask<String, Void, Bitmap> {


        /**
         * Runs on a worker thread. An IOException, or a stream that BitmapFactory cannot decode,
         * yields null, which saveBitmap handles.
         */
        @Override
        public Bitmap doInBackground(String... strings) {
            try {
                String imageURL = strings[0];
                URL url = new URL(imageURL);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                return BitmapFactory.decodeStream(input);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(Bitmap result) {
            saveBitmap(result);
        }
    }
    /**
     * The folder is images once AppConstants.repainted is set and images_temp before that. Each
     * level is created separately with mkdir, with the category folder inside it. PNG is lossless,
     * so the quality of 100 has no effect on the output.
     */
    private void saveBitmap(Bitmap finalBitmap) {
        try {
            String category = shape.getCategory();
            String image_name = shape.name;
            File myDir;
            if (AppConstants.repainted) {
                myDir = new File(context.getFilesDir(), "images");
            } else {
                myDir = new File(context.getFilesDir(), "images_temp");
            }
            if (!myDir.exists()) {
                myDir.mkdir();
            }
            myDir = new File(myDir, category);
            if (!myDir.exists()) {
                myDir.mkdir();
            }
            File file = new File(myDir, image_name);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                if (fos != null) {
                    fos.close();
                }
                // No picture (a failed download gives null): the empty file would later count as
                // present, so it is removed.
                file.delete();
            }
        } catch (Exception e) {
            Logger.print(e);
        }
        listener.onComplete("");
    }
}
