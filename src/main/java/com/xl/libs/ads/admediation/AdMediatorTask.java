/*
 * Downloads a JSON file with HTTP GET on a background thread and reports the integer that the file
 * maps to this app's package name. The constructor opens the connection, doInBackground reads the
 * body into a two-element array whose first element is "1" for success or "0" for failure, and
 * onPostExecute on the main thread turns that into onComplete or onError. The URL can be replaced
 * through the admediation.url system property.
 */
package com.xl.libs.ads.admediation;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class AdMediatorTask extends AsyncTask<Void, Void, String[]> {
    private static final String AD_MEDIATOR_URL = System.getProperty("admediation.url", "http://www.mediator-host.example/app/admediator/ad_mediator_android.json");
    private HttpURLConnection httpcon;
    private String mPackageName;
    public OnCompleteListener mListener;

    public interface OnCompleteListener {
        void onComplete(int adType);

        void onError(String message);
    }

    public String[] doInBackground(Void... voids) {
        try {
            // If the constructor could not open the connection, httpcon is null here and the
            // resulting exception is reported through the catch below.
            this.httpcon.connect();
            int responseCode = this.httpcon.getResponseCode();
            // Only 200 and 201 count as success; any other status gives a failure pair.
            if (responseCode != 200 && responseCode != 201) {
                return getStringArray(false, "Error");
            }
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.httpcon.getInputStream()));
            StringBuffer stringBuffer = new StringBuffer();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                // readLine strips line breaks, so the whole body is joined into a single line.
                stringBuffer.append(readLine);
            }
            bufferedReader.close();
            return getStringArray(true, stringBuffer.toString());
        } catch (Exception e) {
            return getStringArray(false, e.getMessage());
        } finally {
            if (this.httpcon != null) {
                this.httpcon.disconnect();
            }
        }
    }

    public void onPostExecute(String[] result) {
        if (this.mListener != null) {
            int adType = 0;
            if (result[0].equals("0")) {
                this.mListener.onError(result[1]);
                return;
            }
            try {
                // Expected shape is an object with an adMediation object keyed by package name; a
                // missing object, missing key or unparsable body all leave adType at 0, and
                // onComplete still runs.
                JSONObject adMediation = new JSONObject(result[1]).optJSONObject("adMediation");
                if (adMediation != null) {
                    adType = adMediation.optInt(this.mPackageName, 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.mListener.onComplete(adType);
        }
    }

    private String[] getStringArray(boolean isSuccess, String text) {
        String[] result = new String[2];
        result[0] = isSuccess ? "1" : "0";
        result[1] = text;
        return result;
    }

    public AdMediatorTask(String packageName, OnCompleteListener onCompleteListener) {
        this.mPackageName = packageName;
        this.mListener = onCompleteListener;
        try {
            this.httpcon = (HttpURLConnection) new URL(AD_MEDIATOR_URL).openConnection();
            this.httpcon.setRequestMethod("GET");
        } catch (Exception e) {
            if (onCompleteListener != null) {
                onCompleteListener.onError(e.getMessage());
            }
        }
    }
}
