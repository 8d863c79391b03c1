/*
 * Every dismissal of this translucent, title-less dialog becomes a close event for the listener.
 * Each time the view is created, a new child fragment is placed in the layout's container and
 * given a reference back to this dialog.
 */
package com.xl.apps.logo.designer.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.fragments.LogoViewFragment;
import com.xl.apps.logo.designer.fragments.SharedLogoViewFragment;

/**
 * Dialog hosting a {@link SharedLogoViewFragment}.
 */
public class SharedLogoViewDialog extends DialogFragment {

    public LogoViewFragment.LogoViewListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog itself is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.dialog_logo_view, container, false);

        updateView();
        return rootView;
    }

    private void updateView() {
        SharedLogoViewFragment fragment = new SharedLogoViewFragment();
        // Gives the child fragment a way back to this dialog.
        fragment.setDialog(this);
        // commit() schedules the transaction rather than running it at once, and replace swaps out
        // any earlier child in the same container.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment).commit();

    }


    public void setLogoViewListener(LogoViewFragment.LogoViewListener listener) {
        this.listener= listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the superclass, for a dismissal from any source, not only from a close
        // button.
        if(listener!=null){
            listener.onCloseClicked();
        }
    }
}
