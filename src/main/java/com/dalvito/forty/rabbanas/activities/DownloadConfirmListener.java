/*
 * Reacts to the download prompt that KursiTajweedActivity.prepareAudio shows when the recitation
 * zip is missing. Confirming opens a DownloadDialogFragment that fetches Constants.ayatulKursiUrl
 * into the given directory and file name. The result goes to a DownloadResultListener built around
 * this listener, which reads back its activity, directory and file fields.
 */
package com.dalvito.forty.rabbanas.activities;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.config.Constants;
import com.dalvito.forty.rabbanas.dialog.DialogHelper;
import com.dalvito.forty.rabbanas.dialog.DownloadDialogFragment;

import java.io.File;

class DownloadConfirmListener implements DialogHelper.DoubleChoiceListener {
    final KursiTajweedActivity activity;
    final String directoryPath;
    final String fileName;
    final File file;

    DownloadConfirmListener(KursiTajweedActivity activity, String directoryPath, String fileName, File file) {
        this.activity = activity;
        this.directoryPath = directoryPath;
        this.fileName = fileName;
        this.file = file;
    }

    @Override
    public void onConfirm() {
        new DownloadDialogFragment(
                activity.getString(R.string.lbl_download_file),
                Constants.ayatulKursiUrl,
                directoryPath,
                fileName,
                new DownloadResultListener(this)
        ).show(activity.getSupportFragmentManager(), "DOWNLOAD_FILE");
    }

    @Override
    public void onCancel() {
    }
}
