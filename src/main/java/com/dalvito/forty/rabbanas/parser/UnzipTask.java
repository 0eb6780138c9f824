package com.dalvito.forty.rabbanas.parser;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip archive into a folder on a worker thread. Entries are written flat into the
 * folder, replacing files of the same name; the result reaches the listener on the main thread.
 */
public class UnzipTask {

    public interface Listener {
        void onUnzipFinished(boolean success);
    }

    private final Activity activity;
    private final String zipPath;
    private final String destDir;
    private final Listener listener;

    public UnzipTask(Activity activity, String zipPath, String destDir, Listener listener) {
        this.activity = activity;
        this.zipPath = zipPath;
        this.destDir = destDir;
        this.listener = listener;
    }

    public void execute() {
        new Thread(() -> {
            final boolean success = unzip();
            activity.runOnUiThread(() -> listener.onUnzipFinished(success));
        }).start();
    }

    private boolean unzip() {
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            boolean found = false;
            while ((entry = in.getNextEntry()) != null) {
                found = true;
                if (entry.isDirectory()) {
                    continue;
                }
                File out = new File(destDir, new File(entry.getName()).getName());
                try (OutputStream os = new FileOutputStream(out)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        os.write(buffer, 0, read);
                    }
                }
            }
            // A file that is not a zip yields no entry: a failure, not an empty success.
            return found;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
