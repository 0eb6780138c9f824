/*
 * Dialog with a progress bar and a status line that, on creation, checks connectivity and then
 * sets up a request from g.b(url, folder, fileName), wiring its callbacks to the progress views.
 * taskId holds the int that request.N returns; the Cancel button passes it to g.a, and
 * markCancelled resets it to 0. The handler's a() closes the dialog and gives the listener folder
 * + "/" + fileName. Its b(), like a missing connection, closes the dialog after half a second.
 */
package com.dalvito.forty.rabbanas.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import c.a.g;
import c.a.i;
import c.a.q.a_2;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.base.BaseFragment;
import com.dalvito.forty.rabbanas.parser.AppUtils;
import com.dalvito.forty.rabbanas.parser.ConnectivityChecker;

public class DownloadDialogFragment extends BaseFragment {

    private final String title;
    private final String url;
    private final String folder;
    private final String fileName;
    private final DownloadListener callback;

    private ProgressBar progressBar;
    private AppCompatTextView statusText;
    /**
     * Holds 0 after markCancelled or when no request was made; otherwise it holds the value
     * returned by request.N.
     */
    private int taskId;

    private Dialog dialog;

    public interface DownloadListener {
        void onSuccess(String filePath);
        void onFailure();
    }

    /**
     * Used by the system when it recreates the dialog; BaseFragment then closes it.
     */
    public DownloadDialogFragment() {
        this(null, null, null, null, null);
    }

    public DownloadDialogFragment(
            String title,
            String url,
            String folder,
            String fileName,
            DownloadListener callback
    ) {
        this.title = title;
        this.url = url;
        this.folder = folder;
        this.fileName = fileName;
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);

        View view = LayoutInflater.from(hostActivity)
                .inflate(R.layout.dialog_download_file, null);

        progressBar = view.findViewById(R.id.progressBar);
        statusText = view.findViewById(R.id.tvStatus);

        builder.setView(view);
        builder.setTitle(title);

        builder.setNegativeButton("Cancel", this::cancelDownload);

        // dialog is assigned before startDownload so that the success path and the delayed dismiss
        // find a non-null field.
        dialog = builder.create();

        startDownload();

        return dialog;
    }

    private void scheduleDismiss() {
        // new Handler() with no argument posts to the Looper of the calling thread, and it runs
        // dismissDialog 500 ms later.
        new Handler().postDelayed(this::dismissDialog, 500L);
    }

    private void startDownload() {

        // Without a connection no request is built and taskId keeps its default 0. The dialog is
        // still returned and is closed by the delayed dismiss.
        if (!ConnectivityChecker.isConnected(hostActivity)) {
            scheduleDismiss();
            AppUtils.showToast("No internet connection found.");
            return;
        }

        a_2 request = g.b(url, folder, fileName).a();

        request.I(this::stopIndeterminate);

        request.G(() -> {
        });

        request.F(this::markCancelled);

        request.H(this::updateProgress);

        taskId = request.N(new c.a.c_2() {

            @Override
            public void a() {

                if (dialog != null) {
                    dialog.dismiss();
                }

                // The path is built by plain string joining, so folder "audio" and fileName
                // "01.mp3" give "audio/01.mp3".
                callback.onSuccess(folder + "/" + fileName);
            }

            @Override
            public void b(c.a.a_2 error) {

                scheduleDismiss();
                callback.onFailure();
            }
        });
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void stopIndeterminate() {
        progressBar.setIndeterminate(false);
    }

    private void markCancelled() {
        statusText.setText("Cancelled");
        taskId = 0;
    }

    private void updateProgress(i progress) {

        // The 100L makes the product a long, so large counts do not overflow int: b = 30,000,000
        // and c = 60,000,000 give 3,000,000,000 / 60,000,000 = 50.
        long percent = (progress.b * 100L) / progress.c;

        progressBar.setProgress((int) percent);

        statusText.setText(
                AppUtils.formatProgress(
                        progress.b,
                        progress.c
                )
        );

        // Indeterminate mode is switched off again on every progress update, as well as by
        // stopIndeterminate.
        progressBar.setIndeterminate(false);
    }

    private void cancelDownload(DialogInterface dialogInterface, int i) {
        g.a(taskId);
    }
}
