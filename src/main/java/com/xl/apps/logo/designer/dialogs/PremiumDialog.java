/*
 * Shows a two-button prompt. Each tap plays the button feedback. Unlock also opens IapDialog on
 * the hosting activity, and both buttons then dismiss this fragment.
 */
package com.xl.apps.logo.designer.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.util.LogoUtils;

/**
 * Shown when a premium community logo is downloaded without unlocked shapes or a subscription.
 * Unlock opens the store dialog.
 */
public class PremiumDialog extends DialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_premium, container, false);
        view.findViewById(R.id.premium_btn_unlock).setOnClickListener(this);
        view.findViewById(R.id.premium_btn_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        LogoUtils.btnClicked(getActivity());
        if (v.getId() == R.id.premium_btn_unlock) {
            // IapDialog is a plain Dialog, so it is shown directly rather than through the
            // fragment manager. It stays open after this fragment is dismissed.
            new IapDialog(getActivity()).show();
        }
        // Every click, Cancel included, ends by closing this prompt.
        dismiss();
    }
}
