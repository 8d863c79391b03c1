/*
 * Fetches the device's advertising ID off the main thread and reports it to one listener.
 * getDeviceUID stores the listener and starts the task. doInBackground asks AdvertisingIdClient
 * for the ID; on any caught failure it logs the exception, keeps its message and returns null.
 * onPostExecute then calls onError with that message for a null or empty result, and onSuccess
 * otherwise.
 */
package com.xl.apps.common.util.validator;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.xl.libs.crosspromo.common.util.Logger;

import java.io.IOException;

public class GetDeviceUID extends AsyncTask<Void, Void, String> {

    private Context context;
    private GetUIDListener uidListener;
    /**
     * Written on the background thread and read later in onPostExecute; it stays null when the
     * failing exception carried no message.
     */
    private String message;

    public interface GetUIDListener {
        void onSuccess(String uid);

        void onError(String message);
    }


    public GetDeviceUID(Context context) {
        this.context = context;
    }

    public void getDeviceUID(GetUIDListener uidListener) {
        this.uidListener = uidListener;
        // An AsyncTask runs once per instance, so each lookup needs a new GetDeviceUID; calling
        // this twice on one object throws IllegalStateException.
        execute();
    }

    @Override
    public String doInBackground(Void... params) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();

        } catch (NullPointerException e) {
            Logger.print(e);
            message = e.getMessage();
        } catch (IllegalStateException e) {
            Logger.print(e);
            message = e.getMessage();
        } catch (GooglePlayServicesRepairableException e) {
            Logger.print(e);
            message = e.getMessage();
        } catch (IOException e) {
            Logger.print(e);
            message = e.getMessage();
        } catch (GooglePlayServicesNotAvailableException e) {
            Logger.print(e);
            message = e.getMessage();
        }
        return null;
    }

    @Override
    public void onPostExecute(String s) {
        // With no listener set, the result is dropped silently.
        if (uidListener != null) {
            if (TextUtils.isEmpty(s)) {
                uidListener.onError(message);
            } else {
                uidListener.onSuccess(s);
            }
        }
    }
}
