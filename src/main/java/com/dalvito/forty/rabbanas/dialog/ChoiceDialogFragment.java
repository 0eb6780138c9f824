/*
 * Shows a single-choice list in a dialog and passes the tapped row to a ChoiceListener together
 * with the caller's key, so one listener can tell several such dialogs apart. All data comes in
 * through the constructor and is held in final fields. onCreateDialog builds the list from that
 * data, and onChoiceClick forwards the tap and then closes the dialog.
 */
package com.dalvito.forty.rabbanas.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.base.BaseFragment;

public class ChoiceDialogFragment extends BaseFragment {

    public interface ChoiceListener {
        /**
         * which is the index of the tapped entry in the choices array, so 2 means the third entry.
         */
        void onChoiceSelected(String key, int which);
    }

    private final String key;
    private final String title;
    private final int checkedItem;
    private final String[] choices;
    private final ChoiceListener listener;

    /**
     * Used by the system when it recreates the dialog; BaseFragment then closes it.
     */
    public ChoiceDialogFragment() {
        this(null, null, -1, null, null);
    }

    public ChoiceDialogFragment(
            String key,
            String title,
            int checkedItem,
            String[] choices,
            ChoiceListener listener
    ) {
        this.key = key;
        this.title = title;
        this.checkedItem = checkedItem;
        this.choices = choices;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(hostActivity,
                        R.style.AppCompatAlertDialogStyle);
        builder.setTitle(title);
        // A checkedItem of -1 shows the list with no row selected in advance.
        builder.setSingleChoiceItems(choices, checkedItem, this::onChoiceClick);
        return builder.create();
    }


    private void onChoiceClick(DialogInterface dialog, int which) {
        // A single tap both reports the choice and closes the dialog, so the dialog needs no
        // confirm button.
        listener.onChoiceSelected(key, which);
        dialog.dismiss();
    }
}
