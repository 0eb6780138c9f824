// Stand-in for the billing library: a purchase that answers unpaid unless a test has called setAnswerPaid(true).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BillingClient {

    public interface PurchaseListener {
        void onPurchaseResult(boolean purchased);
    }

    private static volatile boolean answerPaid;

    public BillingClient(Context context) {
    }

    /** Answers on the main looper: unpaid, unless a test has called {@link #setAnswerPaid(boolean)}. */
    public void launchPurchase(Activity activity, String sku, PurchaseListener listener) {
        boolean purchased = answerPaid;
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchaseResult(purchased));
    }

    /** For tests only; the default, false, answers unpaid. */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }
}
