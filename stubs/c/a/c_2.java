// Stand-in for the file-download library: the listener told how a download ended.
package c.a;

public interface c_2 {

    /** The file is complete. */
    void a();

    /** The download failed (HTTP status >= 400 or an I/O error); the partial file is gone. */
    void b(a_2 error);
}
