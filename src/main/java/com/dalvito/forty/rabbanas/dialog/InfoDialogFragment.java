/*
 * Dialog that shows the additional info and reference text of one RabbanaObject in a custom layout
 * with a single Ok button. The object and the Context used for inflating both come in through the
 * constructor. onCreateDialog builds the whole view once, and no other method uses these fields.
 */
package com.dalvito.forty.rabbanas.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.entity.RabbanaObject;
import com.dalvito.forty.rabbanas.base.BaseFragment;

public class InfoDialogFragment extends BaseFragment {

    /**
     * Used only to inflate the layout; the builder itself takes hostActivity from BaseFragment.
     */
    private final Context context;
    private final RabbanaObject item;

    /**
     * Used by the system when it recreates the dialog; BaseFragment then closes it.
     */
    public InfoDialogFragment() {
        this(null, null);
    }

    public InfoDialogFragment(
            Context context,
            RabbanaObject item
    ) {
        this.context = context;
        this.item = item;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder =
                new AlertDialog.Builder(
                        hostActivity,
                        R.style.AppCompatAlertDialogStyle
                );

        View dialogView =
                LayoutInflater.from(context)
                        .inflate(
                                R.layout.dialog_show_info,
                                null
                        );

        // Both views are looked up in the newly inflated dialogView, not in the fragment's own
        // view, so they exist before the dialog is shown.
        AppCompatTextView additionalInfo =
                dialogView.findViewById(
                        R.id.tvAdditionalInfo
                );

        AppCompatTextView reference =
                dialogView.findViewById(
                        R.id.tvReference
                );

        // Set data
        additionalInfo.setText(
                item.getAdditionalInfo()
        );

        // item must be non-null here, since both texts are read from it without a check.
        reference.setText(
                item.getReference()
        );

        // OK Button
        builder.setNegativeButton(
                "Ok",
                (dialog, which) ->
                        Log.d(
                                "TAG",
                                "dialog Cancelled"
                        )
        );

        builder.setView(dialogView);

        // The Ok button set above closes the dialog by itself, as AlertDialog buttons do, so its
        // handler only writes a debug log.
        return builder.create();
    }
}
