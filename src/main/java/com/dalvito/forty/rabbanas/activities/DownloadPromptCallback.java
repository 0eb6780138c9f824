/*
 * Answers the Qul surah screen's download prompt. On confirm it opens a download dialog for the
 * Qul audio archive, aimed at the directory and archive name it was built with, and passes the
 * outcome to a result callback wrapped around this instance.
 */
package com.dalvito.forty.rabbanas.activities;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.config.Constants;
import com.dalvito.forty.rabbanas.dialog.DialogHelper;
import com.dalvito.forty.rabbanas.dialog.DownloadDialogFragment;

import java.io.File;

class DownloadPromptCallback implements DialogHelper.DoubleChoiceListener {
    final QulSurahActivity activity;
    final String dirPath;
    final String zipName;
    final File zipFile;

    DownloadPromptCallback(QulSurahActivity activity, String dirPath, String zipName, File zipFile) {
        this.activity = activity;
        this.dirPath = dirPath;
        this.zipName = zipName;
        this.zipFile = zipFile;
    }

    @Override
    public void onConfirm() {
        new DownloadDialogFragment(
                activity.getString(R.string.lbl_download_file),
                Constants.qulAudioUrl,
                dirPath,
                zipName,
                new DownloadResultCallback(this)
        ).show(activity.getSupportFragmentManager(), "DOWNLOAD_FILE");
    }

    @Override
    public void onCancel() {
    }
}
