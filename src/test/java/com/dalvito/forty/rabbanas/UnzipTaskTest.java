/*
 * Drives UnzipTask through the unzip helper, which builds a real activity, starts the task and
 * waits until its callback fills the shared result field, also noting whether that callback ran on
 * the main looper. Each test then checks the boolean outcome and, on success, the files in the
 * destination folder.
 */
package com.dalvito.forty.rabbanas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.dalvito.forty.rabbanas.parser.UnzipTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * UnzipTask: entries land flat in the folder, replacing older files; the result reaches the main thread;
 * a missing or broken zip reports failure.
 */
@RunWith(RobolectricTestRunner.class)
public class UnzipTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Null means the callback has not run yet; unzip resets it before each start, so the failure
     * test's second call cannot see the first call's answer.
     */
    private Boolean result;
    private boolean onMainThread;

    @Test
    public void extractsFlatReplacingOldFilesAndReportsOnMainThread() throws Exception {
        File dest = tmp.newFolder("dest");
        // The old content differs from the entry's, so the read-back below shows the entry
        // replaced it.
        Files.write(new File(dest, "a.mp3").toPath(), "old".getBytes());
        File zip = TestSupport.makeZip(tmp.newFile("audio.zip"), "a.mp3", "sub/b.mp3");

        assertTrue(unzip(zip, dest));
        assertTrue(onMainThread);
        // The assertions expect each entry to hold its own name as content, so the text shows
        // which entry landed where.
        assertEquals("a.mp3", new String(Files.readAllBytes(new File(dest, "a.mp3").toPath())));
        // The entry "sub/b.mp3" lands as plain b.mp3, with its directory part dropped.
        assertEquals("sub/b.mp3", new String(Files.readAllBytes(new File(dest, "b.mp3").toPath())));
        assertFalse(new File(dest, "sub").exists());
    }

    @Test
    public void missingOrBrokenZipReportsFailure() throws Exception {
        File dest = tmp.newFolder("dest");
        // Nothing exists at this path.
        assertFalse(unzip(new File(tmp.getRoot(), "none.zip"), dest));

        File broken = tmp.newFile("broken.zip");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not a zip".getBytes());
        }
        assertFalse(unzip(broken, dest));
    }

    private boolean unzip(File zip, File dest) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        result = null;
        // The destination path is passed with a trailing separator.
        new UnzipTask(activity, zip.getAbsolutePath(), dest.getAbsolutePath() + File.separator, success -> {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            result = success;
        }).execute();
        // Waits until the callback has set result, since the task finishes asynchronously.
        TestSupport.waitFor(() -> result != null);
        return result;
    }
}
