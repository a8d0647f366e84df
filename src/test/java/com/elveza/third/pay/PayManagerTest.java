/*
 * Feeds Alipay result strings to PayManager.AlipayResultHandler through a hand-built Message and
 * records which callback fires. It then runs payAlipay end to end on a bare activity. The
 * message's what is 1001, and its bundle holds tradeNo and result, the shape handleMessage reads.
 */
package com.elveza.third.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An Alipay result counts as paid only with status 9000, a verified result and the same order
 * number; 8000/6004 or a mismatch stays "processing", 6001 is a user cancel. Without an Alipay
 * client the payment ends as a cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    /**
     * Keeps only the last callback as one string. Success is tagged with the order number, and
     * processing or error with the status, so one assertEquals checks both the path and its
     * argument.
     */
    static class Outcome extends PayManager.AlipayResultHandler {
        String what;

        @Override
        public void onPaySuccess(String result, String resultStatus, String tradeNo) {
            what = "success " + tradeNo;
        }

        @Override
        public void onPayProcessing(String result, String resultStatus, String tradeNo) {
            what = "processing " + resultStatus;
        }

        @Override
        public void onUserCancel() {
            what = "cancel";
        }

        @Override
        public void onPayError(String resultStatus, String tradeNo) {
            what = "error " + resultStatus;
        }
    }

    /**
     * Calls handleMessage directly on the test thread, so the outcome is set by the time it
     * returns.
     */
    private static String deliver(String tradeNo, String result) {
        Outcome outcome = new Outcome();
        Message message = new Message();
        message.what = 1001;
        Bundle bundle = new Bundle();
        bundle.putString("tradeNo", tradeNo);
        bundle.putString("result", result);
        message.setData(bundle);
        outcome.handleMessage(message);
        return outcome.what;
    }

    /**
     * A status-9000 result naming out_trade_no T1. It counts as paid only when the order number
     * passed alongside it is also T1.
     */
    private static final String PAID = "resultStatus={9000};memo={};result={partner=\"2088\"&out_trade_no=\"T1\""
            + "&total_fee=\"1.00\"&success=\"true\"&sign_type=\"RSA\"&sign=\"abc\"}";

    @Test
    public void verifiedResultForTheSameOrderIsPaid() {
        assertEquals("success T1", deliver("T1", PAID));
    }

    @Test
    public void anotherOrderNumberOrPendingStatusStaysProcessing() {
        // The same paid string with order T2 falls back to processing and keeps 9000 in the tag.
        // Status 4000 is expected to reach onPayError.
        assertEquals("processing 9000", deliver("T2", PAID));
        assertEquals("processing 8000", deliver("T1", "resultStatus={8000};memo={};result={}"));
        assertEquals("error 4000", deliver("T1", "resultStatus={4000};memo={};result={}"));
    }

    @Test
    public void withoutAnAlipayClientThePaymentEndsCancelled() throws Exception {
        // payAlipay answers asynchronously, so the loop idles the main looper every 10 ms, for up
        // to ten seconds, until a callback records an outcome.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Outcome outcome = new Outcome();
        PayManager.payAlipay(activity, "T1", "partner=\"2088\"&out_trade_no=\"T1\"", outcome);
        long end = System.currentTimeMillis() + 10000;
        while (outcome.what == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("cancel", outcome.what);
    }
}
