/*
 * Handles the end of the word-by-word archive download. On success it unzips the zip held by the
 * callback into the callback's directory. After a successful unzip it starts audio in whichever
 * tab is now visible, and any download or unzip failure shows an error toast.
 */
package com.dalvito.forty.rabbanas.activities;

import android.util.Log;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.dialog.DownloadDialogFragment;
import com.dalvito.forty.rabbanas.parser.AppUtils;
import com.dalvito.forty.rabbanas.parser.UnzipTask;

import java.io.File;

class RabbanaDownloadListener implements DownloadDialogFragment.DownloadListener {
    final RabbanaDownloadCallback callback;

    RabbanaDownloadListener(final RabbanaDownloadCallback callback) {
        this.callback = callback;
    }

    private void onUnzipResult(final boolean result)
    {
        if (result)
        {
            Log.d("TAG", "file unzip completed");
            // The tab is read again after unzipping because the user may have switched tabs while
            // the download ran; 0 plays the whole dua and other tabs play the current word.
            callback.activity.currentTab = callback.activity.viewPager.getCurrentItem();
            if (callback.activity.currentTab == 0)
            {
                if (callback.activity.duaFragment != null)
                    callback.activity.duaFragment.playAudio();
            }
            else
            {
                if (callback.activity.wordByWordFragment != null)
                    callback.activity.wordByWordFragment.playCurrentAudio();
            }
        }
        else
        {
            AppUtils.showToast(callback.activity.getString(R.string.error));
        }
    }

    @Override
    public void onFailure() {
        AppUtils.showToast(callback.activity.getString(R.string.error));
    }

    @Override
    public void onSuccess(final String filePath) {
        // filePath is not read; the unzip uses the file captured when the prompt was built, which
        // matches the directory and name passed to the download dialog.
        UnzipTask unzipTask = new UnzipTask(callback.activity, callback.file.getAbsolutePath(), callback.dir + File.separator, result -> onUnzipResult(result));
        unzipTask.execute();
    }
}
