/*
 * Asks for a file name and a format before a logo is saved, with an optional permission-to-share
 * checkbox. The caller sets the starting name, the background-image flag and a listener before
 * showing the dialog, and onCreateView reads them. onCreateView also installs a filter that strips
 * characters unsuitable for file names, and hides the share option on the AMAZON platform or when
 * a background image was used. Save passes the name, an extension and the checkbox state to the
 * listener, Cancel reports onCancel, and every dismissal ends with onDismiss(false).
 */
package com.xl.apps.logo.designer.dialogs;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.xl.apps.logo.designer.AppConstants;
import com.xl.apps.logo.designer.R;
import com.xl.libs.crosspromo.common.Platform;

import java.util.regex.Pattern;

public class SaveAndShareDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Characters a file name may not contain; the filter places them, through Pattern.quote,
     * inside a regex character class.
     */
    private static final String BLOCK_CHARS = "\\/\\*?\"<>|:";
    private EditText txtFileName;
    private RadioButton radioPng;
    private CheckBox checkBoxAllowToShare;
    private OnSaveDialogListener mListener;
    private String fileName;
    private InputFilter filter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Drops each refused character of an insertion: a typed ':' gives "", a pasted "a:b"
            // gives "ab". null keeps the input unchanged.
            String kept = source == null ? null
                    : source.subSequence(start, end).toString().replaceAll("[" + Pattern.quote(BLOCK_CHARS) + "]", "");
            // Replacing only when something was dropped lets a clean insertion, such as a typed
            // 'a', pass through untouched along with its spans.
            if (kept != null && kept.length() < end - start)
                return kept;


            return null;

        }
    };

    /**
     * Read only in onCreateView, so it must be set before the view is created.
     */
    private boolean flagBgImageUsed;

    public SaveAndShareDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // requestFeature has to run before the dialog's content is set, which happens after
        // onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);
        View rootView = inflater.inflate(R.layout.dialog_save_and_share,
                container, false);

        txtFileName = (EditText) rootView.findViewById(R.id.txt_save_file_name);
        txtFileName.setFilters(new InputFilter[]{filter});
        // Set after the filter is installed, so refused characters in the name from setName are
        // stripped too; a null name leaves the field empty.
        txtFileName.setText(fileName);
        radioPng = (RadioButton) rootView.findViewById(R.id.radio_file_type_png);
        checkBoxAllowToShare = (CheckBox) rootView.findViewById(R.id.check_box_allow_share);
        TextView tvShareCondition = (TextView) rootView.findViewById(R.id.save_condition);
        // Lets links inside the condition text respond to taps.
        tvShareCondition.setMovementMethod(LinkMovementMethod.getInstance());


        // The hidden checkbox still exists, and onClick still reads its checked state.
        if (AppConstants.PLATFORM == Platform.AMAZON || flagBgImageUsed) {
            checkBoxAllowToShare.setVisibility(View.GONE);
            tvShareCondition.setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.btn_save).setOnClickListener(this);
        // Opens the soft keyboard together with the dialog so the name can be typed at once.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // This local variable shadows the field, so what is typed here never changes the
                // name given to setName.
                String fileName = txtFileName.getText().toString();
                // An empty name shows the toast and keeps the dialog open; nothing reaches the
                // listener.
                if (TextUtils.isEmpty(fileName)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.empty_file_name),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mListener != null)
                    mListener.onSave(fileName, radioPng.isChecked() ? ".png" : ".jpg", checkBoxAllowToShare.isChecked());
                Toast.makeText(getActivity(), getResources().getString(R.string.save_toast_msg), Toast.LENGTH_SHORT).show();
                // dismiss also triggers onDismiss, so the listener hears onSave followed by
                // onDismiss(false).
                dismiss();
                break;
            case R.id.btn_cancel:
                if (mListener != null)
                    mListener.onCancel();
                // Cancel likewise leads to onCancel and then onDismiss(false); a touch outside the
                // dialog gives only onDismiss(false).
                dismiss();
                break;

            default:
                break;
        }
    }

    public void setName(String fileName) {
        this.fileName = fileName;
    }

    public void setListener(OnSaveDialogListener listener) {
        mListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mListener != null)
            mListener.onDismiss(false);
        super.onDismiss(dialog);
    }

    public void setFlagBgImageUsed(boolean flagBgImageUsed) {
        this.flagBgImageUsed = flagBgImageUsed;
    }

}
