/*
 * Receives the outcome of the audio download and carries it on to playback. A failed download
 * shows an error toast. A successful one unzips the confirm handler's zip into its directory on an
 * UnzipTask, and if that works it calls the activity's togglePlayback, which should now find the
 * audio file.
 */
package com.dalvito.forty.rabbanas.activities;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.dialog.DownloadDialogFragment;
import com.dalvito.forty.rabbanas.parser.AppUtils;
import com.dalvito.forty.rabbanas.parser.UnzipTask;

import java.io.File;

class DownloadResultHandler implements DownloadDialogFragment.DownloadListener {
    final DownloadConfirmHandler downloadConfirmHandler;

    DownloadResultHandler(DownloadConfirmHandler downloadConfirmHandler) {
        this.downloadConfirmHandler = downloadConfirmHandler;
    }

    @Override
    public void onFailure() {
        AppUtils.showToast(downloadConfirmHandler.activity.getString(R.string.error));
    }

    @Override
    public void onSuccess(String filePath) {
        // The filePath argument is not used: the zip path and target directory come from the
        // confirm handler, and the trailing separator marks the directory.
        new UnzipTask(downloadConfirmHandler.activity, downloadConfirmHandler.file.getAbsolutePath(), downloadConfirmHandler.kalmaDir + File.separator, this::onUnzipped).execute();
    }

    /**
     * Called back by UnzipTask with whether the extraction worked.
     */
    private void onUnzipped(boolean success) {
        if (success) {
            downloadConfirmHandler.activity.togglePlayback();
        } else {
            AppUtils.showToast(downloadConfirmHandler.activity.getString(R.string.error));
        }
    }
}
