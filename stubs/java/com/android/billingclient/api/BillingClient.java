package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Google Play billing (the 2.x/3.x API that SDKPlatform2 calls), a billing service.
 * It answers unpaid: the player cancels every purchase flow, unless a test's own call to
 * payNextFlow makes the next one paid. Purchases not yet consumed are kept for the process.
 * Callbacks run on the main thread.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static final List<Purchase> unconsumed = Collections.synchronizedList(new ArrayList<>());
    private static boolean nextFlowPaid;

    private final Context context;
    private final PurchasesUpdatedListener listener;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** For tests only: the player pays in the next purchase flow. */
    public static synchronized void payNextFlow() {
        // Test hook that Google Play billing lacks; launchBillingFlow reads and clears it.
        nextFlowPaid = true;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            // Unlike the real builder, this builds with no listener and without
            // enablePendingPurchases, where the real one throws.
            return new BillingClient(context, listener);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (unconsumed) {
            return new Purchase.PurchasesResult(new ArrayList<>(unconsumed));
        }
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener consumeListener) {
        final String token = params.getPurchaseToken();
        boolean owned = unconsumed.removeIf(p -> p.getPurchaseToken().equals(token));
        final BillingResult result = new BillingResult(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        post(() -> consumeListener.onConsumeResponse(result, token));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            // Details come back for every id asked, unlike Play, which returns only known
            // products.
            details.add(new SkuDetails(sku, params.getSkuType()));
        }
        post(() -> detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    /**
     * No purchase screen is shown: the payNextFlow flag alone chooses cancel or pay, and the call
     * always returns OK.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        boolean paid;
        synchronized (BillingClient.class) {
            paid = nextFlowPaid;
            nextFlowPaid = false;
        }
        if (!paid) {
            post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        } else {
            final Purchase purchase = purchase(params.getSkuDetails().getSku());
            unconsumed.add(purchase);
            post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                    Collections.singletonList(purchase)));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    private Purchase purchase(String sku) {
        try {
            SecureRandom random = new SecureRandom();
            JSONObject json = new JSONObject();
            json.put("orderId", String.format("GPA.%04d-%04d-%04d-%05d", random.nextInt(10000),
                    random.nextInt(10000), random.nextInt(10000), random.nextInt(100000)));
            json.put("packageName", context.getPackageName());
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", UUID.randomUUID().toString());
            String original = json.toString();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(original.getBytes("UTF-8"));
            // The signature is a Base64 SHA-256 digest of the JSON, not one made with Google
            // Play's key.
            return new Purchase(original, Base64.encodeToString(digest, Base64.NO_WRAP));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
