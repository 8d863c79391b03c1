/*
 * Prepares local data on launch before handing off to MainActivity. onCreate copies
 * masterJsonState.json out of assets if it is missing. On the first run of a version above 12 it
 * moves shape files used by saved logos into temp1 and extracts files.zip in the background. It
 * also re-extracts when a previous extraction never finished. Otherwise it only repaints and opens
 * MainActivity after a short delay. UnZipAssets runs Decompress.unzip off the UI thread and relays
 * each entry's percent and name to the progress bar and text. unzip then restores the moved
 * shapes, marks extraction done, and in every case triggers repaintImages and startMainActivity.
 */
package com.xl.apps.logo.designer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xl.apps.logo.designer.enums.Action;
import com.xl.apps.logo.designer.util.LogoUtils;
import com.xl.apps.logo.designer.vo.ActionVO;
import com.xl.apps.logo.designer.vo.LogoVO;
import com.xl.apps.logo.designer.vo.ShapeVO;
import com.xl.libs.crosspromo.CrossPromoLib;
import com.xl.libs.crosspromo.common.util.BaseSharedPreference;
import com.xl.libs.crosspromo.common.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends Activity {

    /**
     * Filled in by ButterKnife.bind in onCreate via SplashScreenActivity_ViewBinding, so these
     * fields cannot be private and are null before that call.
     */
    @BindView(R.id.progres_bar) public ProgressBar mProgressBar;
    @BindView(R.id.extract_finename) public TextView mTextView;
    @BindView(R.id.info_view) public LinearLayout mInfoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        ButterKnife.bind(this);
        mProgressBar.setIndeterminate(false);
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("version", Context.MODE_PRIVATE);
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            boolean isUpdateFromV24 = sharedPreferences.getBoolean("IS_UPDATE_FROM_V_24", false);
            // Loaded early so AppConstants.repainted reflects the stored flag; repaintImages reads
            // the same preference again before deciding.
            AppConstants.repainted = BaseSharedPreference.getBoolean(this, "REPAINT_FINISHED_FROM_V_24", false);

            // The asset copy is made only when no file exists, so a copy already in internal
            // storage is never overwritten.
            File file = new File(getFilesDir(), "masterJsonState.json");
            if (!file.exists()) {
                try (InputStream in = getAssets().open("masterJsonState.json"); OutputStream out = new FileOutputStream(file)) {
                    copy(in, out);
                }
            }

            // IS_UPDATE_FROM_V_24 is set true just below, before extraction starts, so this branch
            // runs once per install. If extraction is then interrupted, the cleared
            // EXTRACT_FINISHED flag sends later launches through the else branch to retry.
            if (versionCode > 12 && !isUpdateFromV24) {
                // The Update flag tells Decompress.unzip to copy the moved shapes from temp1 back
                // under images after extraction.
                BaseSharedPreference.putBoolean(this, "Update", true);
                if (!CrossPromoLib.IS_FIRST_LAUNCH) {
                    // Skipped when CrossPromoLib.IS_FIRST_LAUNCH is true.
                    moveSavedShapesAside();
                }
                BaseSharedPreference.putBoolean(this, "REPAINT_FINISHED_FROM_V_24", false);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("IS_UPDATE_FROM_V_24", true);
                editor.apply();
                BaseSharedPreference.putBoolean(this, "EXTRACT_FINISHED_FROM_V_24", false);
                new UnZipAssets().execute();
            } else {
                // EXTRACT_FINISHED_FROM_V_24 is set true only once Decompress.unzip has extracted
                // every entry.
                if (!BaseSharedPreference.getBoolean(this, "EXTRACT_FINISHED_FROM_V_24", false)) {
                    new UnZipAssets().execute();
                } else {
                    mInfoView.setVisibility(View.GONE);
                    // MainActivity opens after 200 ms; repaintImages below runs immediately and
                    // any repaint thread it starts keeps working after the splash finishes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startMainActivity();
                        }
                    }, 200);
                    repaintImages();
                }
            }
        } catch (Exception ex) {
            // An exception anywhere above is only printed; nothing then starts MainActivity, so
            // the splash stays on screen.
            ex.printStackTrace();
        }

    }

    /**
     * Copies in 1 KB chunks until read reports end of stream, then closes both streams.
     */
    public void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        in.close();
        out.close();
    }

    /**
     * Copies in 1 KB chunks but leaves both streams open; the caller owns them, as onCreate does
     * with try-with-resources.
     */
    public void copy(InputStream in, OutputStream out) throws IOException {

        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Each progress value is an Object[] pair of Integer percent and String entry name. The
     * private constructor means only this activity creates the task.
     */
    public class UnZipAssets extends AsyncTask<Void, Object[], Void> {

        private UnZipAssets() {
        }

        @Override
        public void onProgressUpdate(Object[]... values) {
            // Runs on the UI thread; only the first published pair is used, and value[1] fills the
            // extract_db_message format string.
            Object[] value = values[0];
            mProgressBar.setProgress((Integer) value[0]);
            mTextView.setText(getString(R.string.extract_db_message, value[1]));
        }

        /**
         * publishProgress is protected, so this wrapper lets Decompress, running inside
         * doInBackground, report progress.
         */
        public void publish(int progress, String name) {
            publishProgress(new Object[][]{{progress, name}});
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // If opening files.zip throws, unzip never runs, so its finally block never
                // repaints or opens MainActivity.
                new Decompress(getAssets().open("files.zip"), getFilesDir(), this).unzip();

            } catch (IOException ex) {
                Logger.print(ex);
            }
            return null;
        }
    }

    /**
     * The ZipInputStream in unzip closes the given stream when extraction ends, so a Decompress
     * can be unzipped only once.
     */
    public class Decompress {
        private File destDir;
        private InputStream inputStream;
        public UnZipAssets unzipTask;

        public Decompress(InputStream inputStream, File destDir, UnZipAssets unZipAssets) {
            this.inputStream = inputStream;
            this.destDir = destDir;
            this.unzipTask = unZipAssets;
        }

        public void unzip() {
            try (ZipInputStream zipInputStream = new ZipInputStream(inputStream)) {
                if (!destDir.exists()) {
                    destDir.mkdir();
                }
                ZipEntry zipEntry = zipInputStream.getNextEntry();
                int percent = 0;
                int byteCount = 0;
                // Read once, after the first entry header has been consumed, and used as the
                // denominator for every percent below.
                int totalRead = inputStream.available();

                while (zipEntry != null) {
                    // Cumulative compressed size of entries reached so far; getCompressedSize
                    // returns -1 when the size is not known from the header, which lowers the
                    // total.
                    byteCount += zipEntry.getCompressedSize();
                    File destFile = new File(destDir, zipEntry.getName());
                    String destDirPath = destDir.getCanonicalPath();
                    String destFilePath = destFile.getCanonicalPath();
                    // reject entries that would be written outside the target directory
                    if (!destFilePath.startsWith(destDirPath)) {
                        Log.d("SplashScreenActivity", "Security Exception");
                        throw new SecurityException("Entry is out side of the target dir:" + zipEntry.getName());
                    }
                    // Example: if available() reported 2000 and the first entry's compressed size
                    // is 500, percent = ceil(500 / 2000 * 100) = 25. If available() reported 0,
                    // the float division gives infinity, so the cast yields Integer.MAX_VALUE; if
                    // both values are 0 it gives NaN, which casts to 0.
                    percent = (int) Math.ceil(((float) byteCount / totalRead) * 100);
                    unzipTask.publish(percent, destFile.getName());

                    if (!zipEntry.isDirectory()) {
                        // A file entry needs its parent folder to exist already, normally from an
                        // earlier directory entry. Otherwise FileOutputStream throws and the whole
                        // loop jumps to the catch.
                        try (FileOutputStream fileOutputStream = new FileOutputStream(destFile)) {
                            int count;
                            byte[] buffer = new byte[1024];
                            while ((count = zipInputStream.read(buffer)) > 0) {
                                fileOutputStream.write(buffer, 0, count);
                            }
                        }

                        if (zipEntry.getName().equals("logo.db")) {
                            // The extracted database is copied to the app's database path and the
                            // extracted copy deleted, through moveFile.
                            moveFile(destFile, getDatabasePath("logo.db"));
                        }

                    } else {
                        if (!destFile.exists()) {
                            destFile.mkdirs();
                        }
                    }
                    zipEntry = zipInputStream.getNextEntry();
                }
                zipInputStream.closeEntry();

                File images = new File(getFilesDir(), "images");
                // On the upgrade path, shape files that moveSavedShapesAside moved to
                // temp1/<category>/<name> are copied back under images/ with the same relative
                // path. The flag is then cleared so this happens once.
                if (BaseSharedPreference.getBoolean(SplashScreenActivity.this, "Update", false)) {
                    File temp = new File(getFilesDir(), "temp1");
                    if (temp.exists()) {
                        for (File child : temp.listFiles()) {
                            for (File f : child.listFiles()) {
                                // Example: files/temp1/icons/star becomes files/images/icons/star.
                                // Every occurrence of the /temp1/ segment in the path is replaced.
                                String path = f.getPath().replace(File.separator + "temp1" + File.separator, File.separator + "images" + File.separator);
                                LogoUtils.copyFile(f, new File(path));
                            }
                        }
                    }
                    BaseSharedPreference.putBoolean(SplashScreenActivity.this, "Update", false);
                }
                // images becomes images_temp; repaintImages deletes images_temp once
                // REPAINT_FINISHED_FROM_V_24 is true.
                images.renameTo(new File(getFilesDir(), "images_temp"));
                // A failed extraction is left unmarked, so the next launch extracts again.
                BaseSharedPreference.putBoolean(SplashScreenActivity.this, "EXTRACT_FINISHED_FROM_V_24", true);

            } catch (Exception ex) {
                Logger.print(ex);
            } finally {
                // finally runs after success and after a caught failure alike, so the bar reaches
                // 100 and the app moves on either way.
                unzipTask.publish(100, "");
                repaintImages();
                startMainActivity();
            }

        }
    }

    /**
     * Files are moved to temp1/<category>/<name>, taken from the shape's JSON; missing keys give
     * empty strings through optString. Example: category icons and name star give
     * files/temp1/icons/star. A shape whose file does not exist is skipped.
     */
    private void moveShapeAside(File file, ShapeVO shapeVO) {
        if (file.exists()) {
            File tempDir = new File(getFilesDir(), "temp1");
            if (!tempDir.exists()) {
                tempDir.mkdir();
            }
            JSONObject jsonObject = shapeVO.getJSONData();
            String name = jsonObject.optString("name");
            String category = jsonObject.optString("category");
            // The leading separator in the child path is resolved under tempDir, so the result
            // still lands inside temp1.
            File movedFile = new File(tempDir.getAbsolutePath(), File.separator + category + File.separator + name);
            moveFile(file, movedFile);
        }
    }

    /**
     * Scans every .json file in the saved-logo folder. Names ending in _undoredo.json are read as
     * undo/redo histories, and all others as logo data. Shape files referenced by a data file's
     * data entries, or by CREATE and DELETE actions in redoData and undoData, are moved into
     * temp1. Then images and images_temp are deleted, so extraction starts from an empty images
     * folder.
     */
    private void moveSavedShapesAside() {
        List<LogoVO> items = new ArrayList<>();
        File file = AppManager.getSavedFileLocation(SplashScreenActivity.this);
        List<File> logofiles = new ArrayList<File>(Arrays.asList(file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".json");
            }
        })));

        for (File logoFile : logofiles) {
            LogoVO logoVO = new LogoVO();
            String fileName = logoFile.getName();
            // Each LogoVO carries exactly one of the two paths, which picks the branch below.
            if (fileName.endsWith("_undoredo.json")) {
                logoVO.undoRedoPath = logoFile.getPath();
            } else {
                logoVO.dataPath = logoFile.getPath();
            }
            items.add(logoVO);
        }
        for (LogoVO logoVO : items) {
            try {
                if (logoVO.dataPath != null) {
                    JSONObject jsonObject = new JSONObject(logoVO.getData());
                    if (jsonObject.has("data")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = (JSONObject) jsonArray.get(i);
                            if (data.has("shape")) {
                                ShapeVO shapeVO = new ShapeVO();
                                shapeVO.setJSONData(data.getJSONObject("shape"));
                                File shapeFile = shapeVO.getFile(this);
                                moveShapeAside(shapeFile, shapeVO);
                            }
                        }
                    }
                } else if (logoVO.undoRedoPath != null) {
                    JSONObject jsonObjectUndo = new JSONObject(logoVO.getUndoRedoData());
                    if (jsonObjectUndo.has("redoData")) {
                        JSONArray jsonArray = jsonObjectUndo.getJSONArray("redoData");
                        // A failing action stops the rest of redoData only; undoData below is
                        // still processed.
                        try {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ActionVO a = new ActionVO(jsonArray.getJSONObject(i));
                                if (a.action.equals(Action.CREATE) || a.action.equals(Action.DELETE)) {
                                    JSONObject newValue = (JSONObject) a.newValue;
                                    if (newValue.has("shape")) {
                                        ShapeVO shapeVO = new ShapeVO();
                                        shapeVO.setJSONData(newValue.getJSONObject("shape"));
                                        File shapeFile = shapeVO.getFile(this);
                                        moveShapeAside(shapeFile, shapeVO);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (jsonObjectUndo.has("undoData")) {
                        JSONArray jsonArray = jsonObjectUndo.getJSONArray("undoData");

                        try {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ActionVO a = new ActionVO(jsonArray.getJSONObject(i));
                                if (a.action.equals(Action.CREATE) || a.action.equals(Action.DELETE)) {
                                    JSONObject newValue = (JSONObject) a.newValue;
                                    if (newValue.has("shape")) {
                                        ShapeVO shapeVO = new ShapeVO();
                                        shapeVO.setJSONData(newValue.getJSONObject("shape"));
                                        File shapeFile = shapeVO.getFile(this);
                                        moveShapeAside(shapeFile, shapeVO);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (JSONException ex) {
                Logger.print(ex);
            } catch (Exception ex) {
                Logger.print(ex);
            }
        }
        LogoUtils.deleteFile(new File(getFilesDir(), "images"));
        LogoUtils.deleteFile(new File(getFilesDir(), "images_temp"));
    }

    /**
     * Copies then deletes, so the source is removed only after the full copy succeeded. Any
     * exception is logged and leaves the source in place.
     */
    private void moveFile(File source, File to) {
        try {
            // mkdir creates only the last missing folder; if a higher level is also missing,
            // FileOutputStream throws FileNotFoundException and nothing is moved.
            if (!to.getParentFile().exists()) {
                to.getParentFile().mkdir();
                to.createNewFile();
            }
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(to)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                out.flush();
            }

            source.delete();
        } catch (FileNotFoundException ex) {
            Logger.print(ex);
        } catch (Exception e) {
            Logger.print(e);
        }
    }

    /**
     * Until REPAINT_FINISHED_FROM_V_24 is true, each call starts a new background thread that runs
     * LogoUtils.repaint. After that, calls just remove the leftover images_temp folder.
     */
    private void repaintImages() {
        AppConstants.repainted = BaseSharedPreference.getBoolean(this, "REPAINT_FINISHED_FROM_V_24", false);
        if (!AppConstants.repainted) {
            new Thread() {
                @Override
                public void run() {
                    LogoUtils.repaint(SplashScreenActivity.this);
                }
            }.start();

        } else {
            File images_old = new File(getFilesDir(), "images_temp");
            if (images_old.exists()) {
                LogoUtils.deleteFile(images_old);
            }
        }
    }

    private void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // finish removes the splash from the back stack, so back from MainActivity does not return
        // here.
        finish();
    }
}
