package com.dalvito.forty.rabbanas.base;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.android.billingclient.api.BillingClient;
import com.dalvito.forty.rabbanas.R;
import com.dalvito.forty.rabbanas.config.Constants;
import com.dalvito.forty.rabbanas.parser.AppUtils;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Base of every screen with a toolbar: the title, the optional translation and play/pause
 * buttons, the interstitial and the remove-ads purchase.
 */
public abstract class ToolbarActivity extends BaseActivity {

    private AppCompatTextView toolbarTitle;
    private AppCompatImageView translationButton;
    private BillingClient billingClient;

    /**
     * The toolbar's play/pause button; null when the layout has none.
     */
    protected AppCompatImageView toolbarPlayPauseButton;

    /**
     * Null until an interstitial is loaded, and again once it has been dismissed.
     */
    protected InterstitialAd interstitialAd;

    /**
     * Set before super.setupOptionalViews() to load an interstitial there.
     */
    protected boolean interstitialPending;

    /**
     * Set before super.setupOptionalViews() to start billing there.
     */
    protected boolean billingEnabled;

    protected abstract int getTitleResId();

    @Override
    protected void initViews() {
        toolbarTitle = findViewById(R.id.tvToolbarTitle);
        translationButton = findViewById(R.id.ivTranslation);
        toolbarPlayPauseButton = findViewById(R.id.ivToolbarPlayPause);
        toolbarTitle.setText(getTitleResId());
    }

    @Override
    protected void setupListeners() {
        if (translationButton != null) {
            translationButton.setOnClickListener(this);
        }
        if (toolbarPlayPauseButton != null) {
            toolbarPlayPauseButton.setOnClickListener(this);
        }
    }

    @Override
    protected void setupOptionalViews() {
        if (interstitialPending && !AppUtils.getBooleanPref(Constants.PrefKeys.skuAdsKey, false)) {
            InterstitialAd.load(this, ad -> {
                interstitialAd = ad;
                interstitialAd.setOnDismissed(() -> {
                    interstitialAd = null;
                    onInterstitialClosed();
                });
            });
        }
        if (billingEnabled) {
            billingClient = new BillingClient(this);
        }
    }

    protected void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }

    /**
     * Called by the toolbar's translation button.
     */
    protected void onTranslation() {
    }

    /**
     * Called by the toolbar's play/pause button.
     */
    protected void onPlayPause() {
    }

    /**
     * Called once the interstitial has been dismissed.
     */
    public void onInterstitialClosed() {
    }

    /**
     * Starts the remove-ads purchase; only a paid answer records it.
     */
    protected void purchaseItem() {
        billingClient.launchPurchase(this, Constants.removeAdsSku, purchased -> {
            if (purchased) {
                AppUtils.saveBooleanPref(Constants.PrefKeys.skuAdsKey, true);
                AppUtils.showToast(getString(R.string.item_purchased));
            } else {
                AppUtils.showToast(getString(R.string.purchase_failed));
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == translationButton) {
            onTranslation();
        } else if (v == toolbarPlayPauseButton) {
            onPlayPause();
        } else {
            super.onClick(v);
        }
    }
}
