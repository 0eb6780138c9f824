// Stand-in for the colour-picker library: a builder for a dialog that picks one colour from a grid of swatches.
package c.b.a.k;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

import androidx.appcompat.app.AlertDialog;

public final class b_2 {

    private static final int[] COLORS = {
            Color.BLACK, Color.DKGRAY, Color.GRAY, Color.WHITE,
            0xFFC62828, 0xFFAD1457, 0xFF6A1B9A, 0xFF283593,
            0xFF1565C0, 0xFF00838F, 0xFF2E7D32, 0xFFEF6C00,
    };

    private final Context context;
    private String title;
    private int selectedColor = Color.BLACK;
    private CharSequence positiveText;
    private a positiveListener;

    private b_2(Context context) {
        this.context = context;
    }

    public static b_2 j(Context context) {
        return new b_2(context);
    }

    /** The dialog title. */
    public b_2 i(String title) {
        this.title = title;
        return this;
    }

    /** The colour selected when the dialog opens; shown first if it is not one of the fixed swatches. */
    public b_2 f(int initialColor) {
        selectedColor = initialColor;
        return this;
    }

    /** The positive button, which hands the selected colour to the listener. */
    public b_2 h(CharSequence text, a listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    /** Builds the dialog; call {@code show()} on it. */
    public AlertDialog b() {
        float density = context.getResources().getDisplayMetrics().density;
        int size = (int) (48 * density);
        int margin = (int) (4 * density);

        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        grid.setPadding(margin * 4, margin * 4, margin * 4, 0);

        boolean initialListed = false;
        for (int color : COLORS) {
            initialListed |= color == selectedColor;
        }
        View[] swatches = new View[COLORS.length + (initialListed ? 0 : 1)];
        int[] colors = new int[swatches.length];
        colors[0] = selectedColor;
        System.arraycopy(COLORS, 0, colors, swatches.length - COLORS.length, COLORS.length);

        for (int n = 0; n < swatches.length; n++) {
            int color = colors[n];
            View swatch = new View(context);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            swatch.setLayoutParams(params);
            swatch.setOnClickListener(v -> {
                selectedColor = color;
                markSelected(swatches, colors, density);
            });
            swatches[n] = swatch;
            grid.addView(swatch);
        }
        markSelected(swatches, colors, density);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(grid);
        if (positiveListener != null) {
            builder.setPositiveButton(positiveText, (dialog, which) ->
                    positiveListener.onClick(dialog, selectedColor, new Integer[]{selectedColor}));
        }
        return builder.create();
    }

    /** Gives each swatch its colour; the selected one gets a thick border. */
    private void markSelected(View[] swatches, int[] colors, float density) {
        for (int n = 0; n < swatches.length; n++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(colors[n]);
            boolean selected = colors[n] == selectedColor;
            shape.setStroke((int) ((selected ? 4 : 1) * density), selected ? 0xFFFF4081 : Color.LTGRAY);
            swatches[n].setBackground(shape);
        }
    }
}
