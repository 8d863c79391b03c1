/*
 * The caller sets a starting name and a listener before showing the dialog. onCreateView installs
 * a filter that strips characters unsuitable for file names, and the Save and Cancel buttons
 * report to the listener before dismissing. Every dismissal, whether from a button or a touch
 * outside, ends with onDismiss(false).
 */
package com.xl.apps.logo.designer.dialogs;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.xl.apps.logo.designer.R;

import java.util.regex.Pattern;

/**
 * Dialog for saving a logo under a chosen file name and file type.
 */
public class SaveDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Characters refused in a file name; the filter quotes them into a regex character class.
     */
    private static final String BLOCK_CHARS = "\\/\\*?\"<>|:";
    private EditText txtFileName;
    private RadioButton radioPng;
    private OnSaveDialogListener mListener;
    private String fileName;
    private InputFilter filter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Drops each refused character of an insertion: a typed ':' gives "", a pasted "a:b"
            // gives "ab". null keeps the input unchanged.
            String kept = source == null ? null
                    : source.subSequence(start, end).toString().replaceAll("[" + Pattern.quote(BLOCK_CHARS) + "]", "");
            // Returns the filtered text only when at least one character was dropped, for example
            // 3 characters in and 2 kept. Otherwise it returns null, which leaves the insertion as
            // typed.
            if (kept != null && kept.length() < end - start)
                return kept;


            return null;

        }
    };

    public SaveDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // requestFeature must run before the dialog's content is set, which happens after this
        // method returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);
        View rootView = inflater.inflate(R.layout.dialog_save,
                container, false);

        txtFileName = (EditText) rootView.findViewById(R.id.txt_save_file_name);
        txtFileName.setFilters(new InputFilter[]{filter});
        // Filtered like typed text because the filter is already installed; a null name from a
        // caller that never called setName gives an empty field.
        txtFileName.setText(fileName);
        radioPng = (RadioButton) rootView.findViewById(R.id.radio_file_type_png);
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.btn_save).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // This local variable shadows the field that setName filled.
                String fileName = txtFileName.getText().toString();
                // An empty name keeps the dialog open after the toast, and the listener is not
                // called.
                if (TextUtils.isEmpty(fileName)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.empty_file_name),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mListener != null)
                    mListener.onSave(fileName, radioPng.isChecked() ? ".png" : ".jpg", false);
                Toast.makeText(getActivity(), getResources().getString(R.string.save_toast_msg), Toast.LENGTH_SHORT).show();
                // dismiss then triggers onDismiss, so the listener hears onSave followed by
                // onDismiss(false).
                dismiss();
                break;
            case R.id.btn_cancel:
                if (mListener != null)
                    mListener.onCancel();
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

}
