/*
 * Downloads asset zip archives for one or more categories and unpacks them into the app's images
 * folder, behind a blocking progress dialog. downloadPackage keeps the callback and starts a
 * PackageDownload task. The task's doInBackground handles each category in order: fetch the zip
 * from the base host, retry on the alternate host if asked, extract it, and, when a ShapeVO was
 * given, mark that category in masterJsonState.json. The download fills 0–80 of the bar and
 * extraction fills 80–100. The first failure message ends the loop and is shown as a toast; a null
 * result reaches one of the two listeners.
 */
package com.xl.apps.logo.designer.components;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.xl.apps.common.util.CommonUtils;
import com.xl.apps.logo.designer.AppManager;
import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.model.MasterStateVo;
import com.xl.apps.logo.designer.model.StateData;
import com.xl.apps.logo.designer.util.FabricLog;
import com.xl.apps.logo.designer.util.FireBaseListener;
import com.xl.apps.logo.designer.vo.ShapeVO;
import com.xl.libs.crosspromo.common.util.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PackageDownloader {

    private String[] mCategory;
    /**
     * Completion callback for downloadPackage runs; onPostExecute uses it only when the shape
     * callback does not apply.
     */
    private FireBaseListener listener;

    public void downloadPackage(Context context, String[] categories, FireBaseListener mListener) {
        mCategory = categories;
        listener = mListener;
        // No ShapeVO is passed, so a successful run ends in listener.onComplete, not
        // onDownloadCompleted, and the status file is not rewritten.
        new PackageDownload(context, null).execute(categories);
    }

    public interface PackageDownloadListener {
        void onDownloadCompleted(ShapeVO shapeVO);
    }

    public void setOnDownloadListener(PackageDownloadListener listener) {
        this.fileDownloadListener = listener;
    }

    /**
     * Notified with the task's ShapeVO after a full success; it takes precedence over listener
     * when both are usable.
     */
    private PackageDownloadListener fileDownloadListener;


    /**
     * The task's stream, connection and path fields are shared between downloadFile,
     * unZipDownloadedFile and the finally block of doInBackground, so they describe only the most
     * recent category.
     */
    public class PackageDownload extends AsyncTask<String, Integer, String> {

        private Context mContext;
        private ProgressDialog mProgressDialog;
        private File downloadFilePath;
        private String fileName, filePathDownload, filePathUnzip;
        private HttpURLConnection httpURLConnection;
        private InputStream inputStream;
        private OutputStream outputStream;
        private ZipInputStream zipInputStream;
        /**
         * Reset to false for each category; the first socket timeout sets it, so a second timeout
         * gives the user message instead of another retry marker.
         */
        public boolean checkAlternateServer = false;
        /**
         * Marker returned by downloadFile that only doInBackground checks; it is never shown to
         * the user.
         */
        private String CHK_ALTERNATE_SERVER = "Check Alternate Server";
        private String progressMsg;
        public ShapeVO mShapeVo;
        private int progressValue = 0, categoryId;
        private String TIME_OUT_EXCEPTION;

        /**
         * Creates the images folder up front, and reads the timeout text here because
         * doInBackground cannot reach resources safely while it is still unset.
         */
        public PackageDownload(Context context, ShapeVO shapeVo) {
            try {
                TIME_OUT_EXCEPTION = context.getString(R.string.try_after_sometime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.mContext = context;
            this.mShapeVo = shapeVo;
            File imagesFolder = new File(context.getFilesDir(), "images");
            if (!imagesFolder.exists()) {
                imagesFolder.mkdir();
            }
        }

        /**
         * A category-specific message is shown when a ShapeVO is set, otherwise the generic one;
         * the dialog cannot be cancelled, so it stays up until onPostExecute.
         */
        @SuppressLint("StringFormatInvalid")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                mProgressDialog = new ProgressDialog(mContext);
                mProgressDialog.setIndeterminate(true);
                if (mShapeVo != null)
                    mProgressDialog.setMessage(getDownloadingCategoryString(mShapeVo.getCategory()));
                else
                    mProgressDialog.setMessage(mContext.getResources().getString(R.string.pro_downloading));
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                // The dialog's own message view is found only after show() and centered; any
                // failure here is only logged.
                TextView textMessage = (TextView) mProgressDialog.findViewById(android.R.id.message);
                textMessage.setGravity(Gravity.CENTER);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public String doInBackground(String... categories) {
            try {
                filePathDownload = mContext.getFilesDir().getPath() + File.separator + "images";
                Gson gson;
                ArrayList<StateData> mStateData;
                // The saved category state is loaded once before the loop and written back after
                // each matching extraction.
                String localMasterJson = CommonUtils.readJsonFromPath(mContext.getFilesDir().getPath() + File.separator + "masterJsonState.json");
                Log.d("BeforeJsonString ", localMasterJson);
                gson = new GsonBuilder().setPrettyPrinting().create();
                MasterStateVo localMasterStateVo = gson.fromJson(localMasterJson, MasterStateVo.class);
                mStateData = (ArrayList<StateData>) localMasterStateVo.getData();
                for (int iCount = 0; iCount < categories.length; iCount++) {
                    progressMsg = getDownloadingCategoryString(categories[iCount]);
                    checkAlternateServer = false;
                    // For example, category "sports" gives BASE_URL + "assets/sports.zip", saved
                    // as images/sports.zip.
                    String downloadUrl = AppManager.BASE_URL + "assets" + File.separator + categories[iCount] + ".zip";
                    String status = downloadFile(downloadUrl);
                    Log.d("DownloadUrl", downloadUrl);
                    // Only the retry marker triggers the second host; a user message from the
                    // first attempt is returned as-is.
                    if (!TextUtils.isEmpty(status) && status.equals(CHK_ALTERNATE_SERVER)) {
                        downloadUrl = AppManager.ALTERNATE_BASE_URL + "assets" + File.separator + categories[iCount] + ".zip";
                        status = downloadFile(downloadUrl);
                        Log.d("DownloadUrlAlternate", downloadUrl);
                        // The alternate server failed as well: the user gets the try-later text,
                        // not the retry marker.
                        if (CHK_ALTERNATE_SERVER.equals(status))
                            status = TIME_OUT_EXCEPTION;
                    }

                    if (status != null) {
                        return status;
                    } else {
                        // Switches the dialog text before extraction; onProgressUpdate will show
                        // it with the next published value.
                        progressMsg = mContext.getResources().getString(R.string.pro_unzipping);
                        boolean isUnzip = unZipDownloadedFile();
                        Log.d("Unzip Status",isUnzip+" Status");
                        if(!isUnzip){
                            // After a failed extraction, the files directly inside
                            // images/<category> are removed and then the folder itself.
                            File folder = new File(mContext.getFilesDir() + File.separator + "images" + File.separator + categories[iCount]);
                            if (folder.exists()) {
                                File[] files = folder.listFiles();
                                for (int iFileCount = 0; iFileCount < files.length; iFileCount++) {
                                    if (files[iFileCount].exists()) {
                                        files[iFileCount].delete();
                                    }
                                }
                                folder.delete();
                            }
                            return "Download Failed at Intermediate, Please check your Internet Connection and try again!";
                        }
                        if(isUnzip){
                            // The status update needs a ShapeVO; it finds the first state entry
                            // whose name matches the shape's category, ignoring case.
                            if(mShapeVo!=null){
                                for (int index = 0; index < mStateData.size(); index++) {

                                    if (mStateData.get(index).getCategoryName().equalsIgnoreCase(mShapeVo.getCategory())) {
                                        mStateData.get(index).setStatus(1);
                                        // The whole master object is serialized with status 1 for
                                        // that entry and overwrites the JSON file.
                                        String mAfterJson = gson.toJson(localMasterStateVo);
                                        Log.d("AfterJsonString ", mAfterJson);
                                        CommonUtils.writeJsonToPath(mContext.getFilesDir().getPath() + File.separator + "masterJsonState.json", mAfterJson);
                                        break;
                                    }
                                }
                            }

                        }
                    }
                }
                return null;
            } catch (Exception e) {
                // Any unexpected exception, such as a missing or unreadable state file, becomes
                // its toString text in a toast.
                return e.toString();
            } finally {
                // These fields hold the streams from the most recent download or extraction; each
                // was closed already where it was used.
                try {
                    if (outputStream != null)
                        outputStream.close();
                    if (inputStream != null)
                        inputStream.close();

                    if (zipInputStream != null) {
                        zipInputStream.closeEntry();
                        zipInputStream.close();
                    }
                } catch (IOException ignored) {
                }

                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
        }

        /**
         * Returns null on success. Returns CHK_ALTERNATE_SERVER to ask for a retry on the other
         * host. Any other string, also after an IOException not caught separately, is a message
         * for the user.
         */
        private String downloadFile(String sUrl) {
            // Writes the body to images/<last URL segment> in 1 KB chunks and publishes
            // percentages only when the server sent a length.
            try {
                // assign downloaded file name to 'downloadFilePath' variable
                String[] components = sUrl.split("/");
                fileName = components[components.length - 1];
                downloadFilePath = new File(filePathDownload + File.separator + fileName);
                // for downloading file from remote server
                // we first create url connection ,open input stream to connection and then use output stream to write data
                sUrl = sUrl.replaceAll(" ", "%20");
                URL url = new URL(sUrl);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setConnectTimeout(30000);
                httpURLConnection.connect();
                // expect HTTP 200 OK, so we don't mistakenly save error report instead of the file
                if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return CHK_ALTERNATE_SERVER;

                // this will be useful to display download percentage might be -1: server did not report the length
                int fileLength = httpURLConnection.getContentLength();

                // download the file
                inputStream = httpURLConnection.getInputStream();
                outputStream = new FileOutputStream(downloadFilePath);
                //create bytes
                byte[] bytes = new byte[1024];
                long total = 0;
                int count;
                while ((count = inputStream.read(bytes)) != -1) {
                    // stop if the task was cancelled
                    if (isCancelled()) {
                        inputStream.close();
                        return mContext.getResources().getString(R.string.please_check_your_internet_connection);
                    }

                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) {// only if total length is known
                        mProgressDialog.setProgressNumberFormat(CommonUtils.bytes2String(total) + "/" + CommonUtils.bytes2String(fileLength));
                        // Download share of the bar: 512 KB of 1024 KB gives 512*80/1024 = 40.
                        progressValue = (int) ((total * 80) / fileLength);
                        publishProgress(progressValue);
                    }
                    outputStream.write(bytes, 0, count);
                }
                // Catches a stream that ended early: reported length 1000 but only 600 bytes read
                // fails here, while a length of -1 never does.
                if (fileLength > total) {
                    return "Download Failed, Please check your internet connection and try again!";
                }
            } catch (SocketTimeoutException ste) {
                ste.printStackTrace();
                Log.d(FabricLog.SOCKET_TIME_OUT_EXCEPTION, FabricLog.SOCKET_TIME_OUT_EXCEPTION);
                // Timeout on the first host returns the marker; a timeout on the alternate host is
                // logged as an event and returns the try-later text.
                if (!checkAlternateServer) {
                    checkAlternateServer = true;
                    return CHK_ALTERNATE_SERVER;
                } else {
                    FabricLog.logFabricCustomEvent(FabricLog.SOCKET_TIME_OUT_EXCEPTION);
                    return TIME_OUT_EXCEPTION;
                }
            } catch (UnknownHostException e) {
                return mContext.getResources().getString(R.string.please_check_your_internet_connection);
            } catch (IOException e) {
                e.printStackTrace();
                return mContext.getResources().getString(R.string.please_check_your_internet_connection);
            } finally {
                // The next download or the extraction reuses the fields, so this one's file and
                // connection are closed here.
                try {
                    if (outputStream != null)
                        outputStream.close();
                } catch (IOException ignored) {
                }
                if (httpURLConnection != null)
                    httpURLConnection.disconnect();
            }
            return null;
        }

        /**
         * Falls back to the generic downloading text when the formatted resource is missing.
         */
        private String getDownloadingCategoryString(String category) {
            String proMsg;
            try {
                proMsg = mContext.getResources().getString(R.string.pro_downloading_category, CommonUtils.CapsFirst(category));
            } catch (Resources.NotFoundException e) {
                proMsg = mContext.getResources().getString(R.string.pro_downloading);
                e.printStackTrace();
            }
            return proMsg;
        }

        @Override
        public void onPostExecute(String s) {
            mProgressDialog.dismiss();
            if (s != null) {
                Log.e("FileDownloader", "onPostExecute: " + s, null);
                CommonUtils.showToast(mContext, s);
            }
            else {
                // The shape callback needs both a ShapeVO and a registered listener; otherwise the
                // plain listener gets "CategoryDownloadComplete".
                if (mShapeVo != null && fileDownloadListener != null)
                    fileDownloadListener.onDownloadCompleted(mShapeVo);
                else if(listener!=null){
                    listener.onComplete("CategoryDownloadComplete");
                }

            }
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            mProgressDialog.setMessage(progressMsg);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        }

        /**
         * Extracts every entry under the images folder and deletes the zip whether extraction
         * succeeds or fails; true only when all entries were written.
         */
        private boolean unZipDownloadedFile() {
            try {
                File mFilePath = new File(filePathDownload);
                if (!mFilePath.exists())
                    mFilePath.mkdirs();
                inputStream = new FileInputStream(downloadFilePath);
                zipInputStream = new ZipInputStream(inputStream);
                String basePath = mFilePath.getCanonicalPath();
                ZipEntry zipEntry = zipInputStream.getNextEntry();
                int progressValue = 0;
                // Extraction progress is the running compressed size against this figure, scaled
                // to 20: 50 of 200 gives ceil(0.25*20) = 5, published as 85.
                int availableSize = inputStream.available();
                while (zipEntry != null) {
                    String entryName = zipEntry.getName();
                    progressValue += zipEntry.getCompressedSize();
                    int value = (int) Math.ceil(((float) progressValue / availableSize) * 20);
                    // Extraction fills 80-100 of the bar, after the download's 0-80.
                    publishProgress(80 + value);
                    // Entry paths stay relative to images, so "sports/a.png" lands in
                    // images/sports/a.png.
                    String filePath = mFilePath + File.separator + entryName;
                    String entryPath = new File(filePath).getCanonicalPath();
                    // An entry whose canonical path leaves the images folder, such as "../x",
                    // throws and ends extraction as a failure.
                    if (!entryPath.equals(basePath) && !entryPath.startsWith(basePath + File.separator)) {
                        throw new IOException("Zip entry outside target folder: " + entryName);
                    }
                    if (!zipEntry.isDirectory()) {
                        File unzipFile = new File(filePath);
                        // Existing files are replaced, not merged, so a new download of a category
                        // overwrites its old images.
                        if (unzipFile.exists())
                            unzipFile.delete();
                        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(unzipFile));
                        byte[] unzipBuffer = new byte[4096];
                        int readSize;
                        while ((readSize = zipInputStream.read(unzipBuffer)) != -1) {
                            bufferedOutputStream.write(unzipBuffer, 0, readSize);
                        }
                        // Each entry's stream is closed before the next entry is read.
                        bufferedOutputStream.close();
                    } else {
                        File unzipFile = new File(filePath);
                        if (unzipFile.exists())
                            unzipFile.delete();
                        unzipFile.mkdirs();
                    }
                    zipInputStream.closeEntry();
                    zipEntry = zipInputStream.getNextEntry();
                }
                if (downloadFilePath.exists())
                    downloadFilePath.delete();
                return true;
            } catch (Exception e) {
                Logger.print(e);
                if (downloadFilePath.exists())
                    downloadFilePath.delete();
                return false;
            } finally {
                try {
                    if (zipInputStream != null)
                        zipInputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
