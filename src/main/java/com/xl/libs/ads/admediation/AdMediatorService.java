/*
 * Refreshes the saved ad mediator choice when it is missing or at least two days old, by asking
 * AdMediatorTask for a number and saving it. The constructor does all the work: it reads the saved
 * timestamp, returns early when it is fresh, and otherwise starts the download. When the result
 * arrives it stores the number and the current time, and calls AdTypeListener only if the number
 * differs from the one saved before.
 */
package com.xl.libs.ads.admediation;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AdMediatorService {
    private static final int DAYS_DIFFERENCE_TO_CHECK_JSON = 2;
    private static final String TAG = AdMediatorService.class.getSimpleName();
    public AdTypeListener mAdTypeListener;

    public interface AdTypeListener {
        void adTypeChanged();
    }

    public AdMediatorService(final Context context, AdTypeListener adTypeListener) {
        this.mAdTypeListener = adTypeListener;
        String lastUpdatedText = AdMediatorPreference.getString(context, AdMediatorPreference.LAST_UPDATED_DATE, "");
        long lastUpdatedDate = 0;
        if (!TextUtils.isEmpty(lastUpdatedText)) {
            lastUpdatedDate = Long.parseLong(lastUpdatedText);
        }
        // Skip the refresh while the stored selection is still recent
        if (lastUpdatedDate > 0 && !checkDataDifference(lastUpdatedDate, new Date().getTime())) {
            return;
        }
        // Defaults to 1 when nothing is stored, so a first fetch that returns 1 counts as no
        // change and the listener is not called.
        final int lastAdType = AdMediatorPreference.getInt(context, AdMediatorPreference.SELECTED_AD_MEDIATOR, 1);
        String packageName = context.getApplicationContext().getPackageName();
        AdMediatorTask adMediatorTask = new AdMediatorTask(packageName, new AdMediatorTask.OnCompleteListener() {
            public void onComplete(int adType) {
                Log.d(AdMediatorService.TAG, "" + adType);
                AdMediatorPreference.putInt(context, AdMediatorPreference.SELECTED_AD_MEDIATOR, adType);
                AdMediatorPreference.putString(context, AdMediatorPreference.LAST_UPDATED_DATE, String.valueOf(new Date().getTime()));
                if (lastAdType != adType && AdMediatorService.this.mAdTypeListener != null) {
                    AdMediatorService.this.mAdTypeListener.adTypeChanged();
                }
            }

            public void onError(String message) {
                // On error neither value is stored, so the next construction tries the download
                // again.
                Log.d(AdMediatorService.TAG, message);
            }
        });
        adMediatorTask.execute();
    }

    private boolean checkDataDifference(long lastUpdatedTime, long currentTime) {
        // Counts whole days, rounded down: 47 hours gives 1 and skips the refresh, while 48 hours
        // gives 2 and refreshes.
        return TimeUnit.MILLISECONDS.toDays(currentTime - lastUpdatedTime) >= DAYS_DIFFERENCE_TO_CHECK_JSON;
    }
}
