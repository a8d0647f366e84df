/*
 * Pulls a login code out of incoming text messages while a screen listens. startListening replaces
 * any earlier receiver with one registered on the application context. Each broadcast joins the
 * message's parts into one text, findCode extracts the code, and the callback receives true with
 * the code or false with null. stopListening must be called once codes are no longer wanted, or
 * the receiver stays registered.
 */
package com.elveza.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the login code out of incoming text messages while a login screen listens: the first run
 * of 4 to 8 digits of a message that names a code (验证码 or 激活码).
 */
public class SmsCodeManager {

    public interface SmsCodeCallback {
        void onCodeReceived(boolean success, String code);
    }

    private static final SmsCodeManager instance = new SmsCodeManager();
    /**
     * The lookarounds reject digits that belong to a longer run: "验证码 123456789" has no standalone
     * run of 4 to 8 digits and gives no code, while "验证码 482913" gives 482913.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,8})(?!\\d)");

    private Context context;
    private BroadcastReceiver receiver;

    public static SmsCodeManager getInstance() {
        return instance;
    }

    /** The code of a message text, null when the text names no code. */
    public static String findCode(String text) {
        if (text == null || !(text.contains("验证码") || text.contains("激活码"))) {
            return null;
        }
        Matcher m = CODE.matcher(text);
        return m.find() ? m.group(1) : null;
    }

    public synchronized void startListening(Context context, final SmsCodeCallback callback) {
        // Unregistering first means a second start never leaves the previous receiver registered.
        stopListening();
        this.context = context.getApplicationContext();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                Bundle extras = intent.getExtras();
                Object[] pdus = extras == null ? null : (Object[]) extras.get("pdus");
                if (pdus == null) {
                    return;
                }
                StringBuilder text = new StringBuilder();
                for (Object pdu : pdus) {
                    SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
                    if (sms != null) {
                        text.append(sms.getMessageBody());
                    }
                }
                String code = findCode(text.toString());
                // Runs for every message received, including those without a code, which arrive as
                // false and null.
                callback.onCodeReceived(code != null, code);
            }
        };
        this.context.registerReceiver(receiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
    }

    public synchronized void stopListening() {
        if (receiver != null && context != null) {
            // unregisterReceiver throws when the receiver is not registered; swallowing that lets
            // stop be called any number of times.
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
        receiver = null;
    }
}
