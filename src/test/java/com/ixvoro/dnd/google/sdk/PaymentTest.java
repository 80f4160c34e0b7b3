package com.ixvoro.dnd.google.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.ixvoro.dnd.google.AppTest;

import org.junit.Test;

/** Job 9: a page's order through billing to notify2.do. */
public class PaymentTest extends AppTest {
    private static final String NOTIFY = "/partner/ddg/notify2.do";

    @Test
    public void unpaidFlowIsCancelled() throws Exception {
        enterGame();
        int before = server.hits(NOTIFY);
        // No payNextFlow call here, so the stub cancels the flow: the app shows the cancel message
        // and sends no notify.
        page("delta://billno=ORD1&amount=9.99&productid=gold&subject=Gold");
        until(() -> "Settlement has been cancelled.".equals(message()));
        assertEquals(before, server.hits(NOTIFY));
    }

    @Test
    public void paidPurchaseIsConsumedAndAcceptedOnce() throws Exception {
        enterGame();
        int before = server.hits(NOTIFY);
        // Makes the next purchase flow paid.
        BillingClient.payNextFlow();
        page("delta://billno=ORD2&amount=4.99&productid=gold&subject=Gold");
        until(() -> server.hits(NOTIFY) == before + 1);
        // The pause and idle give a late repeat time to appear, so the count still being one more
        // proves a single notify.
        Thread.sleep(300);
        idle();
        assertEquals(before + 1, server.hits(NOTIFY));
        assertNull(dialog());
        // No dialog and an empty purchase list show the purchase was consumed after the server
        // took it.
        assertTrue(BillingClient.newBuilder(activity).build().queryPurchases(BillingClient.SkuType.INAPP)
                .getPurchasesList().isEmpty());
    }

    @Test
    public void refusedPurchaseIsRetriedFiveTimesThenAlerted() throws Exception {
        enterGame();
        int before = server.hits(NOTIFY);
        BillingClient.payNextFlow();
        // This URL has no billno, so the message holds an empty order number between two spaces;
        // six hits are the first notify and five retries before the alert.
        page("delta://amount=4.99&productid=gold&subject=Gold");
        until(() -> message() != null && message().startsWith("Due to network problems"));
        assertEquals("Due to network problems, the processing of order number  was unsuccessful.", message());
        assertEquals(before + 6, server.hits(NOTIFY));
    }
}
