package com.xl.apps.logo.designer.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.xl.apps.logo.designer.AppManager;
import com.xl.apps.logo.designer.LogoViewActivity;
import com.xl.apps.logo.designer.R;
import com.xl.apps.logo.designer.enums.FragmentType;
import com.xl.apps.logo.designer.fragments.LogoViewFragment;

/**
 * Tablet counterpart of LogoViewActivity: hosts a {@link LogoViewFragment}, carries out its edit
 * and delete, then tells the caller's listener and closes.
 */
public class LogoViewDialog extends DialogFragment implements LogoViewFragment.LogoViewListener {

    private LogoViewFragment.LogoViewListener listener;
    private FragmentType type = FragmentType.GALLERY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_logo_view, container, false);

        LogoViewFragment fragment = new LogoViewFragment();
        fragment.setData(type);
        fragment.setListener(this);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment).commit();
        return rootView;
    }

    /**
     * Must be called before show; picks the gallery or the shared view.
     */
    public void setData(FragmentType type) {
        this.type = type;
    }

    public void setLogoViewListener(LogoViewFragment.LogoViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEditClicked() {
        // Downloaded logos open in the editor the way Firebase logos do.
        LogoViewActivity.openEditor(getActivity(), type == FragmentType.DOWNLOADED);
        if (listener != null) {
            listener.onEditClicked();
        }
        dismiss();
    }

    @Override
    public void onDeleteClicked() {
        // Shared logos were already removed from Firebase by the fragment.
        if (type == FragmentType.GALLERY || type == FragmentType.DOWNLOADED) {
            LogoViewActivity.deleteLogo(AppManager.getData());
        }
        if (listener != null) {
            listener.onDeleteClicked();
        }
        dismiss();
    }

    @Override
    public void onCloseClicked() {
        if (listener != null) {
            listener.onCloseClicked();
        }
        dismiss();
    }
}
