// Stand-in for the file-download library: the error handed to a failed download's listener.
package c.a;

public final class a_2 {

    public a_2() {
    }
}
