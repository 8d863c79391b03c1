/*
 * Runs anti-tamper checks around in-app purchases and reports failures through a
 * PurchaseValidatorListener. Construction fills the shared static package blacklist: it starts a
 * download, then parses the cached copy in internal storage, or on first run copies the bundled
 * asset there. Each check (signature, blacklisted installs, order-ID prefix, payload) logs events
 * through the listener, and most also append PurchaseValidator short forms and codes to two
 * builders that are never cleared. Set the listener before running checks, because every check
 * records nothing while it is null.
 */
package com.xl.apps.common.util.validator;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.xl.apps.logo.designer.R;
import com.xl.libs.crosspromo.common.util.HttpClient;
import com.xl.libs.crosspromo.common.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseValidatorUtil {
    public static final String LOG_CUSTOM_EVENT_APP_VALIDATION = "AppValidation";
    public static final String LOG_CUSTOM_EVENT_ATTRIBUTE_TYPE = "Type";
    /**
     * The default can be replaced at startup through the "blacklist.url" system property.
     */
    private static final String BLACK_LIST_URL = System.getProperty("blacklist.url", "https://www.apps.example/app/AppValidation/BlackList_V1.0.json");
    private static final String BLACK_LIST_JSON_FILE_NAME = "BlackList_V1.0.json";
    /**
     * Static, so it is shared by all instances; each parseJson replaces its contents.
     */
    private static ArrayList<String> mLuckyPackageList = new ArrayList<>();
    private static PurchaseValidatorUtil _instance;

    /**
     * Overwritten from a string resource at the start of every checkSignature call.
     */
    private static String MY_CERTIFICATE_STRING = "ABC";
    private static String ORDER_PREFIX = "GPA.";

    // booleans
    public static boolean isInvalidCertificate = false, isInvalidGpa = false;

    private Context mContext;
    /**
     * Each short form is followed by "_"; for example, a certificate failure and then a blacklist
     * hit give "CERT_LP_".
     */
    private StringBuilder mLogStrBuilder = new StringBuilder();
    /**
     * Codes are joined with no separator, so the same two failures give "CL".
     */
    private StringBuilder mErrorCodeBuilder = new StringBuilder();
    private String mUid = "";

    private PurchaseValidatorListener mListener;

    public PurchaseValidatorUtil(Context context) {
        mContext = context;
        // Fills the blacklist before the UID lookup, so later checks can use the list.
        checkAndDownloadFile();
        // The listener cannot be set yet inside the constructor, so this lookup notifies only if
        // setPurchaseValidatorListener runs before the task finishes.
        assignUid();
    }

    private void checkAndDownloadFile() {
        // Whenever the callback gets a non-empty response, it replaces the list and overwrites the
        // cached file, so the server copy wins over the local one.
        downloadFile();
        final File parentDirectory = mContext.getFilesDir();
        final File childFile = new File(parentDirectory, BLACK_LIST_JSON_FILE_NAME);
        if (childFile.exists()) {
            try {
                readJsonFile(childFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // First run: no cached file exists yet, so the bundled asset is parsed and saved to
            // become the cache.
            moveJsonFile();
        }
    }

    private void checkLuckyPatcher(Context context) {
        if (isLuckyPatcherInstalled(context) && mListener != null) {
            mLogStrBuilder.append(PurchaseValidator.LP_FOUND.getShortForm()).append("_");
            mErrorCodeBuilder.append(PurchaseValidator.LP_FOUND.getErrorCode());
            mListener.logCustomEvent(PurchaseValidator.LP_FOUND.name());
        }
    }

    private void checkSignature(Context context) {
        try {

            MY_CERTIFICATE_STRING = context.getString(R.string.test_string);

            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;

            // Debuggable builds return before the comparison, so debug signing never records
            // CERT_FAILED.
            int isDebug = (context.getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
            if (isDebug != 0) {
                return;
            }

            // Only the first signature is compared, using its hex character form.
            if (!signatures[0].toCharsString().equals(MY_CERTIFICATE_STRING) && mListener != null) {
                isInvalidCertificate = true;
                mLogStrBuilder.append(PurchaseValidator.CERT_FAILED.getShortForm()).append("_");
                mErrorCodeBuilder.append(PurchaseValidator.CERT_FAILED.getErrorCode());
                mListener.logCustomEvent(PurchaseValidator.CERT_FAILED.name());
                mListener.print(PurchaseValidator.CERT_FAILED.name());
            }
        } catch (PackageManager.NameNotFoundException e) {
            if (mListener != null) {
                isInvalidCertificate = true;
                mLogStrBuilder.append(PurchaseValidator.CERT_FAILED.getShortForm()).append("_");
                mErrorCodeBuilder.append(PurchaseValidator.CERT_FAILED.getErrorCode());
                mListener.logCustomEvent(PurchaseValidator.CERT_FAILED.name());
                mListener.print(PurchaseValidator.CERT_FAILED.name());
            }
        }
    }

    private void downloadFile() {
        HttpClient httpClient = new HttpClient();
        httpClient.execute(BLACK_LIST_URL, new HttpClient.OnComplete() {
            @Override
            public void onComplete(String response, String error) {
                if (!TextUtils.isEmpty(response)) {
                    parseJson(response);
                    saveFile(response);
                } else {
                    Logger.print("json not download from server");
                }
            }
        });
    }

    /**
     * The first caller's Context is kept; contexts passed by later calls are ignored.
     */
    public static PurchaseValidatorUtil getInstance(Context context) {
        if (_instance == null) {
            _instance = new PurchaseValidatorUtil(context);
        }
        return _instance;
    }

    private boolean isLuckyPatcherInstalled(Context context) {
        boolean foundLP = false;
        // Stops at the first installed match; an empty list returns false.
        for (int i = 0; i < mLuckyPackageList.size(); i++) {
            if (packageExists(mLuckyPackageList.get(i), context)) {
                foundLP = true;
                break;
            }
        }
        return foundLP;
    }

    private boolean packageExists(String targetPackage, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(targetPackage, 0);
            if (info == null) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    private void parseJson(String json) {
        try {
            // Clears the list first so a reparse replaces it instead of appending to it.
            mLuckyPackageList.removeAll(mLuckyPackageList);
            JSONObject obj = new JSONObject(json);
            // Expects a top-level object whose "blacklistPackageName" key holds an array of
            // package-name strings.
            JSONArray array = obj.optJSONArray("blacklistPackageName");
            for (int i = 0; i < array.length(); i++) {
                mLuckyPackageList.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void moveJsonFile() {
        try {
            InputStream is = mContext.getAssets().open(BLACK_LIST_JSON_FILE_NAME);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            // Lines are joined without newlines, which still gives valid JSON text.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            reader.close();
            parseJson(sb.toString());
            saveFile(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Read errors propagate to checkAndDownloadFile, which prints them.
     */
    private void readJsonFile(File childFile) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(childFile));
        StringBuilder sb = new StringBuilder();
        String line;

        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        reader.close();
        parseJson(sb.toString());
    }

    private void saveFile(String responseString) {
        try {
            // MODE_PRIVATE replaces any existing file instead of appending to it.
            FileOutputStream fos = mContext.openFileOutput(BLACK_LIST_JSON_FILE_NAME, Context.MODE_PRIVATE);
            fos.write(responseString.getBytes());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void assignUid() {
        // A known UID skips the lookup. Success and error both call onGetUidResponse, so callers
        // should read getUuid there; after an error it stays "".
        if (TextUtils.isEmpty(mUid)) {
            new GetDeviceUID(mContext).getDeviceUID(new GetDeviceUID.GetUIDListener() {
                @Override
                public void onSuccess(String uid) {
                    mUid = uid;
                    if (mListener != null) {
                        mListener.onGetUidResponse();
                    }
                }

                @Override
                public void onError(String message) {
                    if (mListener != null) {
                        mListener.onGetUidResponse();
                    }
                }
            });
        } else {
            if (mListener != null) {
                mListener.onGetUidResponse();
            }
        }
    }

    /**
     * Only logs an event; it never touches the builders, so it does not change getLogString or
     * getErrorCode.
     */
    public void checkValidPayload(String payload, String validPayload) {
        if (!payload.equals(validPayload)) {
            if (mListener != null) {
                mListener.logCustomEvent(PurchaseValidator.PAYLOAD_MISMATCH.name());
            }
        }
    }

    /**
     * Runs the signature check and then the blacklist check. It logs the combined string if
     * anything was recorded, including by earlier calls, because the builders accumulate.
     */
    public void doSignatureCheck(Context context) {
        checkSignature(context);
        checkLuckyPatcher(context);
        if (!TextUtils.isEmpty(mLogStrBuilder.toString())) {
            if (mListener != null) {
                mListener.logCustomEvent(getLogString());
                mListener.print(getLogString());
            }
        }
    }

    public String getErrorCode() {
        return mErrorCodeBuilder.toString();
    }

    // Collected short forms, without the trailing "_" separator
    public String getLogString() {
        String copy = null;
        try {
            copy = mLogStrBuilder.toString();
            // Trims one trailing "_", so "CERT_LP_" becomes "CERT_LP". On an empty builder,
            // substring(-1) throws, the exception is caught, and "" is returned.
            if (copy.substring(copy.length() -1).equals("_")){
                copy = copy.substring(0, copy.length() - 1);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return copy;
    }

    public String getUuid() {
        return mUid;
    }

    /**
     * outApp is true for a new purchase, false for a restore
     */

    public void isValidOrderId(String orderId, boolean outApp) {
        // A null or empty order ID is skipped with no record.
        if (TextUtils.isEmpty(orderId)) return;
        try {
            // Compares the first four characters with "GPA."; an ID shorter than four characters
            // throws, the exception is caught, and nothing is recorded.
            if (!orderId.substring(0, 4).equals(ORDER_PREFIX)) {
                if (mListener != null) {
                    isInvalidGpa = true;
                    mLogStrBuilder.append(PurchaseValidator.GPA_MISMATCH.getShortForm()).append("_");
                    mErrorCodeBuilder.append(PurchaseValidator.GPA_MISMATCH.getErrorCode());
                    // outApp only chooses the event name; a restore still appends the GPA short
                    // form and the "G" code.
                    mListener.logCustomEvent(outApp ? PurchaseValidator.GPA_MISMATCH.name() : PurchaseValidator.GPA_MISMATCH_RESTORE.name());
                    mListener.logCustomEvent(getLogString());
                    mListener.print(getLogString());
                    mListener.print("ORDER ID: " + orderId);
                }
            } else {
                if (mListener != null) {
                    mListener.print("ORDER ID: " + orderId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setPurchaseValidatorListener(PurchaseValidatorListener purchaseValidatorListener) {
        mListener = purchaseValidatorListener;
    }

    public interface PurchaseValidatorListener {
        void logCustomEvent(String arg);

        void print(String arg);

        void onGetUidResponse();

    }
}
