// Stand-in for the colour-picker library: the listener its dialog builder's positive button calls.
package c.b.a.k;

import android.content.DialogInterface;

public interface a {

    /** {@code selectedColor} is the chosen colour; {@code allColors} holds it as the only entry. */
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
