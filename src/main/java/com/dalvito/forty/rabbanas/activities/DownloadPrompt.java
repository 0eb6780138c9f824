package com.dalvito.forty.rabbanas.activities;

import androidx.annotation.NonNull;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.config.Constants;
import com.dalvito.forty.rabbanas.dialog.DialogHelper;
import com.dalvito.forty.rabbanas.dialog.DownloadDialogFragment;

import java.io.File;

/**
     * Handles user response and triggers appropriate actions.
     */
    class DownloadPrompt implements DialogHelper.DoubleChoiceListener {
        /**
         * Reference to the calling activity instance.
         */
        @NonNull
        final KursiListActivity activity;

        /**
         * Directory where the downloaded or extracted data will be stored.
         */
        @NonNull
        final String dir;

        /**
         * Name of the zip file to download.
         */
        @NonNull
        final String zipName;

        /**
         * Local zip file.
         */
        @NonNull
        final File file;

        /**
         * Keeps what the download callback needs later: the activity, the target directory, the
         * zip name and the local zip path.
         */
        DownloadPrompt(@NonNull KursiListActivity activity, @NonNull String dir, @NonNull String zipName, @NonNull File file) {
            this.activity = activity;
            this.dir = dir;
            this.zipName = zipName;
            this.file = file;
        }

        /**
         * Downloads the Ayatul Kursi zip into dir under zipName. The callback receives this prompt
         * to reach the activity and the paths.
         */
        @Override
        public void onConfirm() {
            // Start the download into the local directory
            DownloadDialogFragment downloadDialog = new DownloadDialogFragment(
                    activity.getString(R.string.lbl_download_file),
                    Constants.ayatulKursiUrl, dir, zipName, new DownloadResultCallback(this));
            downloadDialog.show(activity.getSupportFragmentManager(), "DOWNLOAD_FILE");
        }

        /**
         * Declining leaves the audio missing, so the next play tap asks again.
         */
        @Override
        public void onCancel() {
            // User canceled. No action needed.
        }
    }
