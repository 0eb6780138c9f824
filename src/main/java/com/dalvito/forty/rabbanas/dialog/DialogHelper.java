/*
 * Static helpers that show a platform AlertDialog with one button (showMessageDialog) or two
 * buttons (showConfirmDialog) and forward the button taps to an optional listener. When the
 * listener is null, a tap only closes the dialog.
 */
package com.dalvito.forty.rabbanas.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class DialogHelper {

    public interface SingleChoiceListener {
        void onConfirm();
    }

    public static void showMessageDialog(
            Context context,
            String message,
            String title,
            String positiveText,
            boolean cancelable,
            SingleChoiceListener listener
    ) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, (dialog, which) -> {
                    // When cancelable is true, leaving through back or a tap outside the dialog
                    // calls no listener; only this button does.
                    if (listener != null) listener.onConfirm();
                    dialog.dismiss();
                })
                .show();
    }

    public interface DoubleChoiceListener {
        void onConfirm();
        void onCancel();
    }

    public static void showConfirmDialog(
            Context context,
            String message,
            String title,
            String positiveText,
            String negativeText,
            DoubleChoiceListener listener
    ) {
        // This dialog is always cancelable, and closing it that way runs neither onConfirm nor
        // onCancel, because only the two button handlers call the listener.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(positiveText, (dialog, which) -> {
                    if (listener != null) listener.onConfirm();
                    dialog.dismiss();
                })
                .setNegativeButton(negativeText, (dialog, which) -> {
                    if (listener != null) listener.onCancel();
                    dialog.dismiss();
                })
                .show();
    }
}
