// Stand-in for the file-download library: one download request, run over HTTP on its own worker thread.
package c.a.q;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import c.a.c_2;
import c.a.g;
import c.a.i;

/**
 * Downloads {@code url} to {@code dirPath/fileName}. Every listener is called on the main looper.
 */
public final class a_2 {

    public interface ProgressListener {
        void onProgress(i progress);
    }

    private static final long PROGRESS_INTERVAL_NANOS = 100_000_000L;

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Runnable onStartOrResume;
    private Runnable onPause;
    private Runnable onCancel;
    private ProgressListener onProgress;

    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;
    private Thread worker;

    public a_2(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /** Called when the download starts. */
    public a_2 I(Runnable listener) {
        onStartOrResume = listener;
        return this;
    }

    /** Kept for a pause, which this stand-in never does. */
    public a_2 G(Runnable listener) {
        onPause = listener;
        return this;
    }

    /** Called once the download is cancelled and its partial file deleted. */
    public a_2 F(Runnable listener) {
        onCancel = listener;
        return this;
    }

    /** Called as bytes arrive, at most every 100 ms and once at the end, when the length is known. */
    public a_2 H(ProgressListener listener) {
        onProgress = listener;
        return this;
    }

    /** Starts the download on a worker thread and returns its id for {@link g#a(int)}. */
    public int N(c_2 listener) {
        int id = g.register(this);
        worker = new Thread(() -> run(id, listener), "download-" + id);
        worker.start();
        return id;
    }

    /** Stops the worker; it deletes the partial file and calls the cancel listener. */
    public void cancel() {
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
        if (worker != null) {
            worker.interrupt();
        }
    }

    private void run(int id, c_2 listener) {
        post(onStartOrResume);
        File dir = new File(dirPath);
        File file = new File(dir, fileName);
        boolean ok = false;
        try {
            dir.mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            connection = conn;
            try {
                if (!cancelled && conn.getResponseCode() < 400) {
                    long total = conn.getContentLength();
                    try (InputStream in = conn.getInputStream();
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long current = 0;
                        long lastReport = 0;
                        int n;
                        while (!cancelled && (n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            current += n;
                            long now = System.nanoTime();
                            if (now - lastReport >= PROGRESS_INTERVAL_NANOS) {
                                lastReport = now;
                                postProgress(current, total);
                            }
                        }
                        if (!cancelled) {
                            postProgress(current, total);
                            ok = true;
                        }
                    }
                }
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            ok = false;
        }
        g.unregister(id);
        if (cancelled) {
            file.delete();
            post(onCancel);
        } else if (ok) {
            mainHandler.post(listener::a);
        } else {
            file.delete();
            mainHandler.post(() -> listener.b(new c.a.a_2()));
        }
    }

    private void postProgress(long current, long total) {
        ProgressListener listener = onProgress;
        if (listener != null && total > 0) {
            i progress = new i(current, total);
            mainHandler.post(() -> listener.onProgress(progress));
        }
    }

    private void post(Runnable listener) {
        if (listener != null) {
            mainHandler.post(listener);
        }
    }
}
