/*
 * Handles the yes/no answer of the confirm dialog that KalmaDetailActivity shows when the kalma
 * audio zip is not on disk. On confirm it opens a DownloadDialogFragment that fetches
 * Constants.kalmaAudioUrl into kalmaDir under fileName, and hands it a DownloadResultHandler that
 * reads this object's fields once the download finishes; cancel does nothing.
 */
package com.dalvito.forty.rabbanas.activities;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.config.Constants;
import com.dalvito.forty.rabbanas.dialog.DialogHelper;
import com.dalvito.forty.rabbanas.dialog.DownloadDialogFragment;

import java.io.File;

class DownloadConfirmHandler implements DialogHelper.DoubleChoiceListener {
    final KalmaDetailActivity activity;
    final String kalmaDir;
    final String fileName;
    /**
     * Full path of the zip, built by KalmaDetailActivity.prepareAudio as kalmaDir plus separator
     * plus fileName; DownloadResultHandler unzips from this path.
     */
    final File file;

    DownloadConfirmHandler(KalmaDetailActivity activity, String kalmaDir, String fileName, File file) {
        this.activity = activity;
        this.kalmaDir = kalmaDir;
        this.fileName = fileName;
        this.file = file;
    }

    @Override
    public void onConfirm() {
        new DownloadDialogFragment(activity.getString(R.string.lbl_download_file), Constants.kalmaAudioUrl, kalmaDir, fileName, new DownloadResultHandler(this)).show(activity.getSupportFragmentManager(), "DOWNLOAD_FILE");
    }

    @Override
    public void onCancel() {
        // Do nothing
    }
}
