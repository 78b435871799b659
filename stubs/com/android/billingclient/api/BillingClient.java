// Stand-in for Play Billing's BillingClient (not served here): a store with one subscription; purchases answer
// unpaid (USER_CANCELED) unless a test called answerPaid(true).
package com.android.billingclient.api;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public static final String PRODUCT_ID = "premium_subscription";
    public static final int OK = 0, USER_CANCELED = 1;
    private static volatile boolean paid;

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
    }

    private final PurchasesUpdatedListener listener;

    public BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    // Test hook: the only way to make purchases answer OK.
    public static void answerPaid(boolean p) {
        paid = p;
    }

    public static ProductDetails queryProductDetails() {
        return new ProductDetails(PRODUCT_ID, Arrays.asList(new ProductDetails.PricingPhase("P1M", "US$1.99"),
                new ProductDetails.PricingPhase("P1Y", "US$19.99")));
    }

    // Answers at once: the listener gets the purchases (null when unpaid), the result is returned.
    public BillingResult launchBillingFlow(ProductDetails d) {
        boolean ok = paid && d != null;
        BillingResult r = new BillingResult(ok ? OK : USER_CANCELED);
        listener.onPurchasesUpdated(r, ok ? Collections.singletonList(new Purchase(d.getProductId())) : null);
        return r;
    }
}
