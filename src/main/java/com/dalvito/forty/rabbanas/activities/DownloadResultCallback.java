package com.dalvito.forty.rabbanas.activities;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.dialog.DownloadDialogFragment;
import com.dalvito.forty.rabbanas.parser.AppUtils;
import com.dalvito.forty.rabbanas.parser.UnzipTask;

import java.io.File;

/**
 * After a download, it extracts the zip and starts playback on success. Every failure shows a
 * generic error toast.
 */
class DownloadResultCallback implements DownloadDialogFragment.DownloadListener {
        /**
         * The activity that started the download, its audio folder, the local zip and its play action.
         */
        @NonNull
        final Activity activity;
        final String dir;
        final File file;
        final Runnable play;

        DownloadResultCallback(@NonNull DownloadPrompt prompt) {
            this(prompt.activity, prompt.dir, prompt.file, prompt.activity::togglePlayPause);
        }

        DownloadResultCallback(DownloadPromptCallback parent) {
            this(parent.activity, parent.dirPath, parent.zipFile, parent.activity::togglePlayPause);
        }

        private DownloadResultCallback(Activity activity, String dir, File file, Runnable play) {
            this.activity = activity;
            this.dir = dir;
            this.file = file;
            this.play = play;
        }

        // result of extracting the downloaded file
        private void onExtractResult(final boolean success) {
            if (success)
                play.run();
            else
                AppUtils.showToast(activity.getString(R.string.error));
        }

        /**
         * No retry: the user has to tap play again.
         */
        @Override
        public void onFailure() {
            AppUtils.showToast(activity.getString(R.string.error));
        }

        @Override
        public void onSuccess(String filePath) {
            // Extracts the zip at file into dir, passing the directory with a
            // trailing separator.
            new UnzipTask(activity, file.getAbsolutePath(), dir + File.separator, this::onExtractResult).execute();
        }
    }
