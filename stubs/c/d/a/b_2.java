// Stand-in for the rate-this-app library: counts launches and asks once, when due, for a store rating.
package c.d.a;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks for a rating after at least 10 launches and 7 days since the first launch. "Later" starts both counts
 * again; "Rate now" and "No thanks" end the asking for good.
 */
public final class b_2 {

    private static final String PREFS = "rate_prompt";
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static final String KEY_LAUNCHES = "launches";
    private static final String KEY_DONE = "done";
    private static final int MIN_LAUNCHES = 10;
    private static final long MIN_MILLIS = 7L * 24 * 60 * 60 * 1000;

    private static g config = new g();

    private b_2() {
    }

    /** The prompt's settings. */
    public static final class g {
        private int message;

        /** The dialog's message, a string resource id. */
        public void j(int message) {
            this.message = message;
        }
    }

    /** Sets the config that later prompts use. */
    public static void h(g newConfig) {
        config = newConfig;
    }

    /** Counts one launch; the first one also notes the time. */
    public static void j(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(KEY_FIRST_LAUNCH)) {
            editor.putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis());
        }
        editor.putInt(KEY_LAUNCHES, prefs.getInt(KEY_LAUNCHES, 0) + 1).apply();
    }

    /** Shows the prompt if it is due; returns whether it showed. */
    public static boolean p(Context context) {
        SharedPreferences prefs = prefs(context);
        boolean due = !prefs.getBoolean(KEY_DONE, false)
                && prefs.getInt(KEY_LAUNCHES, 0) >= MIN_LAUNCHES
                && System.currentTimeMillis() - prefs.getLong(KEY_FIRST_LAUNCH, System.currentTimeMillis()) >= MIN_MILLIS;
        if (!due) {
            return false;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setPositiveButton("Rate now", (dialog, which) -> {
                    prefs.edit().putBoolean(KEY_DONE, true).apply();
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + context.getPackageName())));
                })
                .setNeutralButton("Later", (dialog, which) -> prefs.edit()
                        .putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis())
                        .putInt(KEY_LAUNCHES, 0)
                        .apply())
                .setNegativeButton("No thanks", (dialog, which) ->
                        prefs.edit().putBoolean(KEY_DONE, true).apply());
        if (config.message != 0) {
            builder.setMessage(config.message);
        }
        builder.show();
        return true;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
