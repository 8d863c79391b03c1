package com.xl.apps.logo.designer.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.xl.apps.common.util.CommonUtils;
import com.xl.apps.logo.designer.R;

/**
 * Piracy alert shown by AppBaseActivity.showPiratedAlert when a purchase fails the order-id check.
 * Like PiracyActivity, OK opens the store page of the app.
 */
public class PiracyDialog extends DialogFragment implements View.OnClickListener {

    private String title;
    private String uid;
    private String message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_piracy, container, false);
        ((TextView) view.findViewById(R.id.pirated_title)).setText(title);
        ((TextView) view.findViewById(R.id.pirated_uid)).setText(uid);
        ((TextView) view.findViewById(R.id.pirated_message)).setText(message);
        view.findViewById(R.id.piracy_ok).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        CommonUtils.rateUs(getActivity());
        dismiss();
    }

    /**
     * The setters must be called before show; the view is filled once when it is created.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
