/*
 * Runs when the user accepts the prompt to download the word-by-word audio archive. It opens a
 * download dialog for that URL with the target directory and file name. Its listener keeps this
 * object, so the activity, directory and zip file are reachable once the download ends.
 */
package com.dalvito.forty.rabbanas.activities;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.config.Constants;
import com.dalvito.forty.rabbanas.dialog.DialogHelper;
import com.dalvito.forty.rabbanas.dialog.DownloadDialogFragment;

import java.io.File;

class RabbanaDownloadCallback implements DialogHelper.DoubleChoiceListener {
    final RabbanaDetailActivity activity;
    final String dir;
    final String fileName;
    final File file;

    RabbanaDownloadCallback(final RabbanaDetailActivity activity, final String dir, final String fileName, final File file) {
        this.activity = activity;
        this.dir = dir;
        this.fileName = fileName;
        this.file = file;
    }

    @Override
    public void onConfirm() {
        DownloadDialogFragment df = new DownloadDialogFragment(activity.getString(R.string.lbl_download_file),
                Constants.wordByWordUrl, dir, fileName, new RabbanaDownloadListener(RabbanaDownloadCallback.this));
        df.show(activity.getSupportFragmentManager(), "DOWNLOAD_FILE");
    }

    /**
     * Declining downloads nothing; the next play request finds the archive missing and shows the
     * prompt again.
     */
    @Override
    public void onCancel() {

    }
}
