/*
 * Reacts to the end of the download dialog. A finished download is unzipped into the download
 * directory, and playback starts in the activity if the unzip succeeds. A failed download or a
 * failed unzip shows an error toast instead.
 */
package com.dalvito.forty.rabbanas.activities;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.dialog.DownloadDialogFragment;
import com.dalvito.forty.rabbanas.parser.AppUtils;
import com.dalvito.forty.rabbanas.parser.UnzipTask;

import java.io.File;

class DownloadProgressListener implements DownloadDialogFragment.DownloadListener {

    final DownloadDialogListener dialogListener;

    DownloadProgressListener(DownloadDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onSuccess(String message) {
        // Reuses the activity, file and dir kept by the dialog listener, so the archive is
        // extracted next to where it was downloaded. The unzip outcome arrives in handleResult.
        new UnzipTask(dialogListener.activity, dialogListener.file.getAbsolutePath(), dialogListener.dir + File.separator, this::handleResult).execute();
    }

    private void handleResult(boolean success) {
        if (success) {
            dialogListener.activity.togglePlayback();
        } else {
            AppUtils.showToast(dialogListener.activity.getString(R.string.error));
        }
    }

    @Override
    public void onFailure() {
        AppUtils.showToast(dialogListener.activity.getString(R.string.error));
    }
}
