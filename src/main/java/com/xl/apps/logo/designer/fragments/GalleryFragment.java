/*
 * Shows saved or downloaded logos as a grid and opens the one that is tapped. The list is built by
 * scanning a directory for .json data files. Each file is paired with a same-named .png or .jpg
 * thumbnail and an optional undo/redo file, and its title, layer count and flags are read from the
 * JSON. The auto-save entry, when enabled, goes first. The list is rebuilt on every onResume,
 * which also reports the item count to the listener. On phones a tap starts LogoViewActivity;
 * otherwise it shows a dialog whose delete callback reruns onResume to refresh the list.
 */
package com.xl.apps.logo.designer.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xl.apps.logo.designer.AppManager;
import com.xl.apps.logo.designer.LogoViewActivity;
import com.xl.apps.logo.designer.adapters.GalleryGridAdapter;
import com.xl.apps.logo.designer.adapters.SpacesItemDecoration;
import com.xl.apps.logo.designer.dialogs.LogoViewDialog;
import com.xl.apps.logo.designer.enums.FragmentType;
import com.xl.apps.logo.designer.vo.LogoVO;
import com.xl.libs.crosspromo.CrossPromoLib;
import com.xl.libs.crosspromo.common.util.Logger;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class GalleryFragment extends Fragment implements AdapterView.OnItemClickListener {

    private GalleryGridAdapter adapter;
    private FragmentsListener mListener;
    private FragmentType type;

    /** Accepts logo data files, skipping their undo/redo companions. */
    class JsonFileFilter implements FilenameFilter {
        JsonFileFilter() {
        }

        @Override
        public boolean accept(File dir, String filename) {
            // For example, "logo.json" is accepted, "logo_undoredo.json" is rejected, and
            // "logo.png" fails the suffix test.
            if (filename.endsWith(".json")) {
                return !filename.contains("_undoredo.json");
            }
            return false;
        }
    }

    /** Accepts the undo/redo file belonging to the given logo. */
    class UndoRedoFileFilter implements FilenameFilter {
        final String fileName;

        UndoRedoFileFilter(String fileName) {
            this.fileName = fileName;
        }

        @Override
        public boolean accept(File dir, String name) {
            // Matches the whole name, so "b" does not take "ab_undoredo.json".
            return name.equals(this.fileName + "_undoredo.json");
        }
    }

    /**
     * The type travels as an int code in the arguments bundle so it survives recreation of the
     * fragment; onCreate reads it back.
     */
    public static GalleryFragment newInstance(FragmentType type) {
        GalleryFragment fragment = new GalleryFragment();
        Bundle args = new Bundle();
        args.putInt("TYPE", type.getCode());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type stays null. getDataList then reads the download location,
        // because the GALLERY comparison fails.
        if (getArguments() != null) {
            this.type = FragmentType.getFromCode(getArguments().getInt("TYPE"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole view is a RecyclerView built in code: a vertical grid whose column count comes
        // from AppManager.getSpan.
        RecyclerView view = new RecyclerView(getActivity());
        view.setPadding(4, 4, 4, 4);
        LinearLayoutManager layout = new GridLayoutManager(getActivity(), AppManager.getSpan());
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        view.setLayoutManager(layout);
        view.addItemDecoration(new SpacesItemDecoration(0));
        // getDataList also runs in onResume, so on first display the directory is scanned twice.
        this.adapter = new GalleryGridAdapter(getActivity(), getDataList());
        this.adapter.setOnItemClickListener(this);
        view.setAdapter(this.adapter);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A null item for the position leaves the tap without effect.
        LogoVO vo = this.adapter.getItem(position);
        if (vo != null) {
            // The chosen logo is handed over through AppManager. The intent carries only whether
            // the logo came from DOWNLOADED, plus the type code.
            AppManager.setData(vo);
            if (CrossPromoLib.IS_SMART_PHONE) {
                Intent intent = new Intent(getActivity(), LogoViewActivity.class);
                intent.putExtra("IS_FIREBASE", this.type == FragmentType.DOWNLOADED);
                intent.putExtra("TYPE", this.type.getCode());
                startActivityForResult(intent, 2000);
                return;
            }
            LogoViewDialog dialog = new LogoViewDialog();
            dialog.setLogoViewListener(new LogoViewFragment.LogoViewListener() {
                @Override
                public void onEditClicked() {
                }

                @Override
                public void onDeleteClicked() {
                    // Calling onResume directly rescans the disk, so a deleted logo disappears and
                    // the new count is reported again.
                    GalleryFragment.this.onResume();
                }

                @Override
                public void onCloseClicked() {
                }
            });
            dialog.setData(this.type);
            dialog.show(getActivity().getSupportFragmentManager(), "ViewLogo");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rescanning on each resume picks up logos that were saved or deleted while this fragment
        // was not visible.
        this.adapter.update(getDataList());
        this.adapter.notifyDataSetChanged();
        if (this.mListener != null) {
            this.mListener.onItemCountChanged(this.type, this.adapter.getItemCount());
        }
    }

    private ArrayList<LogoVO> getDataList() {
        ArrayList<LogoVO> logoList = new ArrayList<>();
        // GALLERY reads saved logos; every other type, including null, reads the download
        // location.
        File directory = this.type == FragmentType.GALLERY ? AppManager.getSavedFileLocation(getActivity()) : AppManager.getDownloadLocation(getActivity());
        LogoVO autoSaveLogo = null;
        // File.listFiles returns null when the path is not a readable directory, so the chosen
        // directory must exist before this runs.
        for (File logo : new ArrayList<>(Arrays.asList(directory.listFiles(new JsonFileFilter())))) {
            LogoVO data = new LogoVO();
            String fileName = logo.getName();
            // Drops the five-character ".json" suffix, so "logo1.json" becomes "logo1".
            fileName = fileName.substring(0, fileName.length() - 5);
            data.fileName = fileName;
            final boolean isAutoSave = fileName.equals("auto_save");
            // The auto_save entry is skipped entirely unless AppManager.AUTO_SAVE is on.
            if (!isAutoSave || AppManager.AUTO_SAVE) {
                data.dataPath = logo.getPath();
                final String finalFileName = fileName;
                // Looks for "<name>.png" or "<name>.jpg". If both exist, listFiles order decides
                // which is used, and File gives no order guarantee.
                File[] listFiles = directory.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.equals(finalFileName + ".png") || name.equals(finalFileName + ".jpg");
                    }
                });
                // A logo without a thumbnail is left out of the list.
                if (!(listFiles == null || listFiles.length <= 0 || listFiles[0] == null)) {
                    data.iconPath = listFiles[0].getPath();
                    try {
                        // optString, optInt and optBoolean fall back to defaults when a key is
                        // missing, but getBoolean throws. A missing "isTransperant" is logged, the
                        // fields read before it stay set, and the logo is still listed.
                        JSONObject dataObj = new JSONObject(data.getData());
                        data.title = dataObj.optString("title");
                        data.layers = dataObj.optInt("layers");
                        data.isBgImageSet = dataObj.optBoolean("isBgImageSet", false);
                        data.isTransparent = dataObj.getBoolean("isTransperant");
                    } catch (JSONException e) {
                        Logger.print(e);
                    }
                    // The auto-save logo is held back and inserted at index 0 after the loop, so
                    // it always leads whatever order the files came in.
                    if (isAutoSave) {
                        autoSaveLogo = data;
                    } else {
                        logoList.add(data);
                    }
                }
                // The undo/redo file is matched on its exact name; the path stays null when no
                // such file exists.
                File[] undoRedo = directory.listFiles(new UndoRedoFileFilter(fileName));
                if (undoRedo != null && undoRedo.length > 0 && undoRedo[0] != null) {
                    data.undoRedoPath = undoRedo[0].getPath();
                }
            }
        }
        if (autoSaveLogo != null) {
            logoList.add(0, autoSaveLogo);
        }
        return logoList;
    }

    /**
     * Optional; onResume reports the item count only when a listener is set.
     */
    public void setListener(FragmentsListener mListener) {
        this.mListener = mListener;
    }
}
