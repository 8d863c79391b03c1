package com.xl.apps.logo.designer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.xl.apps.logo.designer.enums.FragmentType;
import com.xl.apps.logo.designer.fragments.LogoViewFragment;
import com.xl.apps.logo.designer.util.LogoUtils;
import com.xl.apps.logo.designer.vo.LogoVO;

import java.io.File;

/**
 * Phone screen for one logo: hosts LogoViewFragment and carries out the edit and delete it asks
 * for. The gallery starts it with request code 2000; a delete answers RESULT_OK.
 */
public class LogoViewActivity extends AppBaseActivity implements LogoViewFragment.LogoViewListener {

    private FragmentType type;
    /**
     * True for downloaded community logos; handed on to EditActivity.
     */
    private boolean isFirebase;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo_view);

        // The shared-logo lists send only TYPE, so IS_FIREBASE defaults to false for them.
        isFirebase = getIntent().getBooleanExtra("IS_FIREBASE", false);
        type = FragmentType.getFromCode(getIntent().getIntExtra("TYPE", FragmentType.GALLERY.getCode()));

        // The fragment reads the logo from AppManager, where the list put it before starting us.
        LogoViewFragment fragment = new LogoViewFragment();
        fragment.setData(type);
        fragment.setListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    public void onEditClicked() {
        openEditor(this, isFirebase);
        finish();
    }

    /**
     * Shared logos are unshared by the fragment itself; only saved and downloaded logos have files
     * here. The fragment finishes this screen afterwards.
     */
    @Override
    public void onDeleteClicked() {
        if (type == FragmentType.GALLERY || type == FragmentType.DOWNLOADED) {
            deleteLogo(AppManager.getData());
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onCloseClicked() {
        finish();
    }

    /**
     * Opens the editor on the logo held in AppManager; EditActivity requires IS_FIREBASE.
     */
    public static void openEditor(Context context, boolean isFirebase) {
        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra("IS_FIREBASE", isFirebase);
        context.startActivity(intent);
    }

    /**
     * Removes the logo's data, undo/redo and picture files. The copy in the public gallery folder
     * is the user's picture and stays.
     */
    public static void deleteLogo(LogoVO vo) {
        if (vo == null) {
            return;
        }
        for (String path : new String[]{vo.dataPath, vo.undoRedoPath, vo.iconPath}) {
            if (path != null) {
                LogoUtils.deleteFile(new File(path));
            }
        }
        if (LogoUtils.AUTO_SAVE.equals(vo.fileName)) {
            AppManager.AUTO_SAVE = false;
        }
    }
}
