package com.dalvito.forty.rabbanas.activities;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.dialog.DownloadDialogFragment;
import com.dalvito.forty.rabbanas.parser.AppUtils;
import com.dalvito.forty.rabbanas.parser.UnzipTask;

import java.io.File;

/**
 * Unpacks the downloaded zip into the same folder and then starts playback through
 * togglePlayPause.
 */
class DownloadResultCallback implements DownloadDialogFragment.DownloadListener {
    final DownloadPromptCallback promptCallback;

    DownloadResultCallback(DownloadPromptCallback parent) {
        this.promptCallback = parent;
    }

    private void onDownloadFinished(boolean result) {
        if (result) {
            promptCallback.activity.togglePlayPause();
        } else {
            AppUtils.showToast(promptCallback.activity.getString(R.string.error));
        }
    }

    @Override
    public void onFailure() {
        AppUtils.showToast(promptCallback.activity.getString(R.string.error));
    }

    @Override
    public void onSuccess(String message) {
        // Trailing separator so the unpacked files land inside dirPath, where togglePlayPause
        // looks for the audio file.
        UnzipTask unzipTask = new UnzipTask(promptCallback.activity, promptCallback.zipFile.getAbsolutePath(), promptCallback.dirPath + File.separator, this::onDownloadFinished);
        unzipTask.execute();
    }
}
