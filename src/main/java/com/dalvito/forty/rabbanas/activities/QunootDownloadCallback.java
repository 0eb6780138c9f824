/*
 * Runs when the user accepts the prompt to download the qunoot audio archive. It opens a download
 * dialog for the archive URL with the target directory and file name. It hands that dialog a
 * listener that keeps this object, so the activity and zip file are still reachable when the
 * download ends.
 */
package com.dalvito.forty.rabbanas.activities;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.config.Constants;
import com.dalvito.forty.rabbanas.dialog.DialogHelper;
import com.dalvito.forty.rabbanas.dialog.DownloadDialogFragment;

import java.io.File;

class QunootDownloadCallback implements DialogHelper.DoubleChoiceListener {
    final QunootWordByWordActivity activity;
    final String dir;
    final String fileName;
    final File file;

    QunootDownloadCallback(final QunootWordByWordActivity activity, final String dir, final String fileName, final File file) {
        this.activity = activity;
        this.dir = dir;
        this.fileName = fileName;
        this.file = file;
    }

    @Override
    public void onConfirm() {
        DownloadDialogFragment df = new DownloadDialogFragment(activity.getString(R.string.lbl_download_file),
                Constants.qunootAudioUrl, dir, fileName, new QunootDownloadListener(QunootDownloadCallback.this));
        df.show(activity.getSupportFragmentManager(), "DOWNLOAD_FILE");
    }

    /**
     * Declining closes the prompt and downloads nothing; a later play tap finds the audio still
     * missing and asks again.
     */
    @Override
    public void onCancel() {

    }
}
