// Stand-in for the file-download library: the progress of a running download.
package c.a;

public final class i {

    /** Bytes written so far. */
    public final long b;
    /** Total bytes of the file (the Content-Length). */
    public final long c;

    public i(long currentBytes, long totalBytes) {
        this.b = currentBytes;
        this.c = totalBytes;
    }
}
