/*
 * Handles the end of the qunoot archive download. On success it unzips the zip file held by the
 * callback into the callback's directory, then resumes the playback the activity had pending. A
 * failed download or failed unzip shows an error toast instead.
 */
package com.dalvito.forty.rabbanas.activities;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.dialog.DownloadDialogFragment;
import com.dalvito.forty.rabbanas.parser.AppUtils;
import com.dalvito.forty.rabbanas.parser.UnzipTask;

import java.io.File;

class QunootDownloadListener implements DownloadDialogFragment.DownloadListener {
    final QunootDownloadCallback callback;

    QunootDownloadListener(final QunootDownloadCallback callback) {
        this.callback = callback;
    }

    private void onDataReady(final boolean result) {
        if (result) //start player
        {
            // A pendingAction of 1 means the single-word button started this; any other value,
            // including -1 and 2, starts the full recitation.
            if (callback.activity.pendingAction == 1)
                callback.activity.playWordAudioIfNeeded();
            else
                callback.activity.togglePlayFull();
        }
        else
            AppUtils.showToast(callback.activity.getString(R.string.error));
    }

    @Override
    public void onFailure() {
        AppUtils.showToast(callback.activity.getString(R.string.error));
    }

    @Override
    public void onSuccess(final String filePath) {
        // The filePath argument is not read; the zip path comes from the file captured when the
        // prompt was built, which names the same directory and file name given to the download
        // dialog.
        UnzipTask unzipTask = new UnzipTask(callback.activity, callback.file.getAbsolutePath(), callback.dir + File.separator, result -> onDataReady(result));
        unzipTask.execute();
    }
}
