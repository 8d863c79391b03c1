/*
 * Shows a transparent, untitled alert dialog whose title, message and button labels come from
 * string resources. Each setter stores the resolved text so onCreateView can apply it when the
 * view is built. A setter also updates its widget directly if the view already exists, so setters
 * work before or after showing. setContext must be called before any setter, because each one
 * resolves its resource id through mContext.
 */
package com.xl.apps.logo.designer.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.xl.apps.logo.designer.R;

/**
 * Alert dialog with a title, a message and OK/cancel buttons whose clicks are
 * passed to a listener.
 */
public class CustomAlertDialog extends DialogFragment implements View.OnClickListener {

    public TextView txtTitle;
    public TextView btnOK;
    public TextView btnCancel;
    /**
     * Optional; when null, a button click only dismisses the dialog.
     */
    public AlertDialogListener mListener;
    private String mTitle;
    private String mMessage;
    public TextView txtMessage;
    private String mBtnOkText;
    private String mBtnCancelText;
    private Context mContext;

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs, and it is dismissed even when no
        // listener is set.
        dismiss();

        if (mListener == null)
            return;

        switch (v.getId()) {
            case R.id.alert_btn_ok:
                mListener.onOKClicked();
                break;
            case R.id.alert_btn_cancel:
                mListener.onCancelClicked();
                break;
        }

    }

    public void setListener(AlertDialogListener listener) {
        this.mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);
        // Inflated without a parent, so layout params in the root XML element are not applied
        // against the dialog container.
        View v = inflater.inflate(R.layout.custom_alert_dialog, null, false);

        // Get the widgets reference from XML layout
        txtTitle = (TextView) v.findViewById(R.id.alert_title);
        // Empty or unset strings leave the layout's default text in place; the same rule applies
        // to the message and both buttons.
        if (!TextUtils.isEmpty(mTitle)) {
            txtTitle.setText(mTitle);
        }
        txtMessage = (TextView) v.findViewById(R.id.alert_message);
        if (!TextUtils.isEmpty(mMessage)) {
            txtMessage.setText(mMessage);
        }
        btnCancel = (TextView) v.findViewById(R.id.alert_btn_cancel);
        btnCancel.setOnClickListener(this);
        if (!TextUtils.isEmpty(mBtnCancelText)) {
            btnCancel.setText(mBtnCancelText);
        }
        btnOK = (TextView) v.findViewById(R.id.alert_btn_ok);
        btnOK.setOnClickListener(this);
        if (!TextUtils.isEmpty(mBtnOkText)) {
            btnOK.setText(mBtnOkText);
        }
        return v;
    }

    public interface AlertDialogListener {
        void onOKClicked();

        void onCancelClicked();
    }

    public void setTitle(int title) {
        // Throws if setContext has not been called, since mContext is dereferenced here; the other
        // three setters work the same way.
        mTitle = mContext.getResources().getText(title).toString();
        if (txtTitle != null) {
            txtTitle.setText(title);
        }
    }

    public void setMessage(int message) {
        mMessage = mContext.getResources().getText(message).toString();
        if (txtMessage != null) {
            txtMessage.setText(message);
        }
    }

    public void setOkButton(int ok) {
        mBtnOkText = mContext.getResources().getText(ok).toString();
        if (btnOK != null) {
            btnOK.setText(ok);
        }
    }

    public void setCancelButton(int cancel) {
        mBtnCancelText = mContext.getResources().getText(cancel).toString();
        if (btnCancel != null) {
            btnCancel.setText(cancel);
        }
    }
}
