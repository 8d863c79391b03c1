package com.xl.apps.logo.designer.dialogs;

/**
 * Callbacks of SaveDialog and SaveAndShareDialog.
 */
public interface OnSaveDialogListener {

    /**
     * Save was pressed with a valid name. format is ".png" or ".jpg"; isShare tells whether the
     * logo should also be shared with the community.
     */
    void onSave(String fileName, String format, boolean isShare);

    void onCancel();

    /**
     * Called when the dialog goes away; isSaved is the dialog's own saved state.
     */
    void onDismiss(boolean isSaved);
}
