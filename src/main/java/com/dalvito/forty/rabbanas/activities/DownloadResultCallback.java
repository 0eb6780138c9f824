package com.dalvito.forty.rabbanas.activities;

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
         * The prompt that started the download.
         */
        @NonNull
        final DownloadPrompt prompt;

        DownloadResultCallback(@NonNull DownloadPrompt prompt) {
            this.prompt = prompt;
        }

        // result of extracting the downloaded file
        private void onExtractResult(final boolean success) {
            if (success)
                prompt.activity.togglePlayPause();
            else
                AppUtils.showToast(prompt.activity.getString(R.string.error));
        }

        /**
         * No retry: the user has to tap play again.
         */
        @Override
        public void onFailure() {
            AppUtils.showToast(prompt.activity.getString(R.string.error));
        }

        @Override
        public void onSuccess(String filePath) {
            // Extracts the zip at prompt.file into prompt.dir, passing the directory with a
            // trailing separator.
            new UnzipTask(prompt.activity, prompt.file.getAbsolutePath(), prompt.dir + File.separator, this::onExtractResult).execute();
        }
    }
