/*
 * Shows a notice whose title and message are filled from the error_name extra and platform
 * strings, logs the two extras as events when both are non-empty, and closes when OK is tapped. An
 * error name of NL, in any letter case, replaces the message with the license-check text and makes
 * OK close without the rate-us step that is taken otherwise.
 */
package com.xl.apps.logo.designer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.xl.apps.common.util.CommonUtils;
import com.xl.apps.logo.designer.util.FabricLog;

public class PiracyActivity extends AppCompatActivity {

    @BindView(R.id.pirated_title)
    public TextView mPiratedTitle;
    @BindView(R.id.pirated_uid)
    public TextView mPiratedUid;
    @BindView(R.id.pirated_message)
    public TextView mPiratedMessage;
    @BindView(R.id.piracy_ok)
    public Button mPiracyOk;

    /**
     * Intent extra keys that the starting caller fills with the error name and with the event name
     * to log.
     */
    public static final String ERROR_NAME = "error_name";
    public static final String ERROR_LOG_NAME = "error_log_name";
    /**
     * Set only for the NL error; onClick reads it to skip CommonUtils.rateUs.
     */
    public boolean isNotYetLicenced =false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_piracy);

        ButterKnife.bind(this);

        String errorName = null;

        try {
            Intent receiveIntent = getIntent();
            Bundle bundle = receiveIntent.getExtras();

            // Without extras the bundle is null, so the exception is caught and errorName stays
            // null; the emptiness checks below treat that like an empty name.
            errorName = bundle.getString(ERROR_NAME, "");
            String errorLogName = bundle.getString(ERROR_LOG_NAME, "");

            if (!TextUtils.isEmpty(errorName) && !TextUtils.isEmpty(errorLogName)) {

                FabricLog.logCustomEvent("AppPiracy", errorName, errorLogName);
                FabricLog.logCustomEvent(errorLogName);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        String title = getString(R.string.pirated_title, errorName);
        title = title + "";

        String description_1 = getString(R.string.pirated_description_1);

        // The message is part 1, a blank line, then part 3 formatted with the platform name, the
        // title and the platform name again.
        String description = description_1 + "\n\n" + getString(R.string.pirated_description_3, AppConstants.PLATFORM.getPlatform(), title, AppConstants.PLATFORM.getPlatform());

        mPiratedTitle.setText(title);
        mPiratedUid.setVisibility(View.GONE);
        mPiratedMessage.setText(description);

        // The comparison ignores case, so both nl and NL switch to the license-check message.
        if(!TextUtils.isEmpty(errorName) && errorName.equalsIgnoreCase("NL")){

            isNotYetLicenced = true;

            String notYetLicenced = getString(R.string.internet_connection_license_check);
            mPiratedMessage.setText(notYetLicenced);
        }
    }

    @OnClick(R.id.piracy_ok)
    public void onClick() {

        if(!isNotYetLicenced){

            CommonUtils.rateUs(this);
        }

        finish();
    }
}
