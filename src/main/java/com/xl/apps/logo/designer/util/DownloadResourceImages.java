/*
 * Downloads the asset image for each shape in a list that is not yet on disk, under a modal
 * progress dialog, and reports success to a FireBaseListener. getResource stores the context, list
 * and listener and starts DownloadResources on the thread pool; the task then reads them from the
 * outer instance. For each missing shape it tries the main server first. It retries once on the
 * alternate server when the main one answers with an unexpected status or times out. Files go to
 * images/<category>/<name> in the app files directory, and the run sets AppConstants.repainted.
 */
package com.xl.apps.logo.designer.util;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.xl.apps.common.util.CommonUtils;
import com.xl.apps.logo.designer.AppConstants;
import com.xl.apps.logo.designer.AppManager;
import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.vo.ShapeVO;
import com.xl.libs.crosspromo.common.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class DownloadResourceImages {

    private Context context;
    private ArrayList<ShapeVO> mShapeList;
    private FireBaseListener listener;

    private void saveBitmap(Bitmap finalBitmap, ShapeVO shape) {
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
            }
        } catch (Exception e) {
            Logger.print(e);
        }
    }

    /**
     * The context must be set before DownloadResources is built, because its constructor reads a
     * string from it. These fields must stay in place for the whole run of the task.
     */
    public void getResource(Context context, ArrayList<ShapeVO> mShapeList, FireBaseListener listener) {
        this.mShapeList = mShapeList;
        this.context = context;
        this.listener = listener;
        DownloadResources downloadEvent = new DownloadResources();
        downloadEvent.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("StaticFieldLeak")
    public class DownloadResources extends AsyncTask<String, Integer, Boolean> {

        /**
         * Holds the 0 to 80 progress of the current file, shown on the dialog's 0 to 100 scale.
         */
        private int progressValue = 0;
        private OutputStream outputStream;
        private String progressMsg;
        private File downloadFilePath;
        private InputStream inputStream;
        private ProgressDialog mProgressDialog;
        private HttpURLConnection httpURLConnection;
        private String CHK_ALTERNATE_SERVER = "Check Alternate Server";
        /**
         * Reset to false before each shape. The first timeout sets it, so a second timeout for the
         * same shape gives up with TIME_OUT_EXCEPTION instead of asking for the alternate server.
         */
        public boolean checkAlternateServer = false;
        private String TIME_OUT_EXCEPTION;

        /**
         * If the string lookup fails, TIME_OUT_EXCEPTION stays null and the error is only printed.
         */
        public DownloadResources() {
            try {
                TIME_OUT_EXCEPTION = context.getString(R.string.try_after_sometime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns null on success, and also on a 404, a cancel or an IOException. It returns
         * CHK_ALTERNATE_SERVER on any other non-200 status or on a first timeout, and
         * TIME_OUT_EXCEPTION on a second timeout. It returns an internet connection message when
         * the host cannot be resolved. The target folder is always images, whatever
         * AppConstants.repainted says.
         */
        private String downloadFile(String download_url, ShapeVO shape) {
            try {

                File myDir = new File(context.getFilesDir(), "images");
                if (!myDir.exists()) {
                    myDir.mkdir();
                }
                myDir = new File(myDir, shape.getCategory());
                if (!myDir.exists()) {
                    myDir.mkdir();
                }
                downloadFilePath = new File(myDir + File.separator + shape.name);
                URL url = new URL(download_url);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                // Only the connect timeout is set here, to 30000 ms; reads use the connection's
                // default.
                httpURLConnection.setConnectTimeout(30000);
                httpURLConnection.connect();
                if (httpURLConnection.getResponseCode() == 404) {
                    return null;
                } else if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return CHK_ALTERNATE_SERVER;
                }
                // getContentLength is -1 when the server sends no length, and then no progress is
                // published.
                int totalSize = httpURLConnection.getContentLength();

                inputStream = httpURLConnection.getInputStream();
                outputStream = new FileOutputStream(downloadFilePath);

                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = inputStream.read(data)) != -1) {
                    if (isCancelled()) {
                        inputStream.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (totalSize > 0) {
                        mProgressDialog.setProgressNumberFormat(CommonUtils.bytes2String(total) + "/" + CommonUtils.bytes2String(totalSize));
                        // Scales to 80 at the end of a file: 512 of 2048 bytes gives 512 * 80 /
                        // 2048 = 20. total is a long, so the product does not overflow for large
                        // files.
                        progressValue = (int) ((total * 80) / totalSize);
                        publishProgress(progressValue);
                    }
                    outputStream.write(data, 0, count);
                }
                outputStream.close();
                inputStream.close();
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                Log.d(FabricLog.SOCKET_TIME_OUT_EXCEPTION, FabricLog.SOCKET_TIME_OUT_EXCEPTION);
                if (!checkAlternateServer) {
                    checkAlternateServer = true;
                    return CHK_ALTERNATE_SERVER;
                } else {
                    FabricLog.logFabricCustomEvent(FabricLog.SOCKET_TIME_OUT_EXCEPTION);
                    return TIME_OUT_EXCEPTION;
                }
            } catch (UnknownHostException e) {
                return context.getResources().getString(R.string.please_check_your_internet_connection);
            } catch (IOException e) {
                e.printStackTrace();
                // A download cut short is removed; it would count as present from then on.
                downloadFilePath.delete();
            }
            return null;
        }

        /**
         * Falls back to the generic downloading text when the formatted resource is missing.
         */
        private String getDownloadingCategoryString(String category) {
            String str = "";
            try {
                str = context.getResources().getString(R.string.pro_downloading_resource, CommonUtils.CapsFirst(category));
            } catch (Resources.NotFoundException e) {
                str = context.getResources().getString(R.string.pro_downloading_temp);
                e.printStackTrace();
            }
            return str;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                mProgressDialog = new ProgressDialog(context);
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setMessage(context.getResources().getString(R.string.pro_downloading_temp));
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // The dialog is not cancelable, so it blocks the screen until onPostExecute
                // dismisses it. Its message is centered through the platform's message TextView.
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                final TextView message = (TextView) mProgressDialog.findViewById(android.R.id.message);
                message.setGravity(Gravity.CENTER);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Boolean doInBackground(String... params) {
            // Set before any download, so DownloadOlderImages picks the images folder from here
            // on, even if this run fails.
            AppConstants.repainted = true;
            try {
                String srvUrl = AppManager.BASE_URL + "assets" + "/";
                String alternateSrvUrl = AppManager.ALTERNATE_BASE_URL + "assets" + "/";
                boolean isAnyShapeDone = false;
                for (int i = 0; i < mShapeList.size(); i++) {
                    ShapeVO vo = mShapeList.get(i);
                    // Shapes whose file already exists are skipped without any size check, and
                    // count as done like a finished download.
                    if (vo.getFile(context).exists()) {
                        isAnyShapeDone = true;
                        continue;
                    } else {
                        // Each shape starts with a fresh flag, so each gets its own single
                        // alternate retry.
                        checkAlternateServer = false;
                        progressMsg = getDownloadingCategoryString(vo.getCategory());
                        String serverResponse = downloadFile(srvUrl + vo.getCategory().replace(" ", "%20") + "/" + vo.name, vo);
                        if (!TextUtils.isEmpty(serverResponse)) {
                            // The alternate attempt's result replaces the first one. If the first
                            // answer came from a bad status, the flag is still false, so an
                            // alternate timeout returns CHK_ALTERNATE_SERVER again and the shape
                            // is not counted as done. After a first timeout, an alternate timeout
                            // returns TIME_OUT_EXCEPTION.
                            if (serverResponse.equals(CHK_ALTERNATE_SERVER)) {
                                serverResponse = downloadFile(alternateSrvUrl + vo.getCategory().replace(" ", "%20") + "/" + vo.name, vo);
                            }
                        }
                        if (serverResponse == null) {
                            isAnyShapeDone = true;
                        }
                    }
                }
                // True if any shape was already on disk or any downloadFile call returned null. An
                // unexpected exception returns null instead.
                return isAnyShapeDone;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * The dialog is closed in every case. The listener hears only a TRUE result, so a false or
         * null run ends without any callback.
         */
        @Override
        public void onPostExecute(Boolean resultObject) {
            try {
                if (mProgressDialog != null) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (Boolean.TRUE.equals(resultObject)) {
                if (listener != null) {
                    listener.onComplete("Complete");
                }
            }
        }

        /**
         * The first update turns the dialog from indeterminate into a 0 to 100 bar. It shows the
         * category message set before that shape's download.
         */
        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            mProgressDialog.setMessage(progressMsg);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(values[0]);
        }
    }

}
