// Stand-in for the file-download library: entry point that builds download requests and cancels them by id.
package c.a;

import java.util.HashMap;
import java.util.Map;

import c.a.q.a_2;

/**
 * Starts downloads ({@link #b}) and cancels them by the id that {@link a_2#N} returned ({@link #a}).
 */
public final class g {

    private static final Map<Integer, a_2> running = new HashMap<>();
    private static int lastId;

    private g() {
    }

    /** A builder for a download of {@code url} into {@code dirPath}/{@code fileName}. */
    public static Builder b(String url, String dirPath, String fileName) {
        return new Builder(url, dirPath, fileName);
    }

    /** Cancels the download with this id; an unknown or finished id does nothing. */
    public static void a(int id) {
        a_2 request;
        synchronized (running) {
            request = running.remove(id);
        }
        if (request != null) {
            request.cancel();
        }
    }

    /** Called by a request when it starts: gives it a new id (never 0). */
    public static int register(a_2 request) {
        synchronized (running) {
            int id = ++lastId;
            running.put(id, request);
            return id;
        }
    }

    /** Called by a request when it ends. */
    public static void unregister(int id) {
        synchronized (running) {
            running.remove(id);
        }
    }

    public static final class Builder {
        private final String url;
        private final String dirPath;
        private final String fileName;

        Builder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        /** Builds the request; nothing starts until {@link a_2#N}. */
        public a_2 a() {
            return new a_2(url, dirPath, fileName);
        }
    }
}
