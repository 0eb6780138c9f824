/*
 * Dialog with two buttons from a custom layout, one to remove ads and one to keep them. It reports
 * the choice to the AdsChoiceListener passed in the constructor and then closes itself.
 */
package com.dalvito.forty.rabbanas.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.base.BaseFragment;

public class RemoveAdsDialogFragment extends BaseFragment {

    public interface AdsChoiceListener {
        void onRemoveAds();
        void onShowAds();
    }

    private final AdsChoiceListener listener;

    /**
     * Used by the system when it recreates the dialog; BaseFragment then closes it.
     */
    public RemoveAdsDialogFragment() {
        this(null);
    }

    public RemoveAdsDialogFragment(AdsChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                hostActivity,
                R.style.AppCompatAlertDialogStyle
        );

        View view = LayoutInflater.from(hostActivity)
                .inflate(R.layout.dialog_remove_ads, null);

        // These are plain buttons inside the custom view, not AlertDialog buttons, so a tap does
        // not close the dialog on its own. Each click handler therefore dismisses it explicitly.
        AppCompatButton removeAdsButton =
                view.findViewById(R.id.btnRemoveAds);

        AppCompatButton showAdsButton =
                view.findViewById(R.id.btnShowAds);

        builder.setView(view);

        removeAdsButton.setOnClickListener(this::onRemoveAdsClick);

        showAdsButton.setOnClickListener(this::onShowAdsClick);

        return builder.create();
    }

    /**
     * The listener runs before the dismiss check, so it is called even when getDialog() returns null.
     */
    private void onRemoveAdsClick(View view) {

        listener.onRemoveAds();

        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    /**
     * Same order as onRemoveAdsClick: onShowAds runs first, then the dialog is closed if
     * getDialog() still returns one.
     */
    private void onShowAdsClick(View view) {

        listener.onShowAds();

        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }
}
