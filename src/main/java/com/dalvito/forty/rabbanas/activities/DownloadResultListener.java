/*
 * Finishes the download started by DownloadConfirmListener. On success it unzips the downloaded
 * archive into the same directory, and once extraction succeeds it calls the activity's
 * togglePlayback so the extracted audio starts. A failed download or a failed extraction shows the
 * error toast instead. All activity, path and file data come from the wrapped confirm listener.
 */
package com.dalvito.forty.rabbanas.activities;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.dialog.DownloadDialogFragment;
import com.dalvito.forty.rabbanas.parser.AppUtils;
import com.dalvito.forty.rabbanas.parser.UnzipTask;

import java.io.File;

class DownloadResultListener implements DownloadDialogFragment.DownloadListener {
    final DownloadConfirmListener confirmListener;

    DownloadResultListener(DownloadConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    private void onExtractFinished(boolean result) {
        if (result) {
            confirmListener.activity.togglePlayback();
        } else {
            AppUtils.showToast(confirmListener.activity.getString(R.string.error));
        }
    }

    @Override
    public void onSuccess(String filePath) {
        // Unzips confirmListener.file, not the filePath argument, into the directory it was
        // downloaded to.
        new UnzipTask(
                confirmListener.activity,
                confirmListener.file.getAbsolutePath(),
                confirmListener.directoryPath + File.separator,
                this::onExtractFinished
        ).execute();
    }

    @Override
    public void onFailure() {
        AppUtils.showToast(confirmListener.activity.getString(R.string.error));
    }
}
