/*
 * Holds what a download needs. When the user confirms the download prompt, it shows a dialog that
 * fetches the audio archive into the given directory and hands the result to a
 * DownloadProgressListener. Cancelling does nothing.
 */
package com.dalvito.forty.rabbanas.activities;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.config.Constants;
import com.dalvito.forty.rabbanas.dialog.DialogHelper;
import com.dalvito.forty.rabbanas.dialog.DownloadDialogFragment;

import java.io.File;

class DownloadDialogListener implements DialogHelper.DoubleChoiceListener {

    final QunootDuaActivity activity;
    final String dir;
    final String fileName;
    /**
     * Full path of the archive inside dir. DownloadProgressListener reads it back to unzip the
     * archive once the download finishes.
     */
    final File file;

    DownloadDialogListener(QunootDuaActivity activity, String dir, String fileName, File file) {
        this.activity = activity;
        this.dir = dir;
        this.fileName = fileName;
        this.file = file;
    }

    @Override
    public void onConfirm() {
        // The dialog saves to dir under fileName, so file has to point at that same place for the
        // later unzip to find it.
        new DownloadDialogFragment(activity.getString(R.string.lbl_download_file), Constants.qunootAudioUrl, dir, fileName, new DownloadProgressListener(this)).show(activity.getSupportFragmentManager(), "DOWNLOAD_FILE");
    }

    @Override
    public void onCancel() {
    }

}
