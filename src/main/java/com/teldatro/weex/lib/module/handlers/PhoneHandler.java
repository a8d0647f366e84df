/*
 * Opens the dialer, the message app or the contact picker for a page, reading the options as a
 * JSON object. Each action answers the page's callback as soon as the other app is started or
 * found missing, not when the user finishes there.
 */
package com.teldatro.weex.lib.module.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.teldatro.weex.lib.util.JsCallbackUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.json.JSONObject;

/**
 * Phone, text message and contacts for the pages: the dialer and the message app open with the
 * given number ({"phoneNumber": ..., "content": ...}); the user places the call or sends the
 * message there.
 */
public class PhoneHandler {

    public static final int REQUEST_CONTACTS = 0x5a1;

    private static PhoneHandler instance = new PhoneHandler();

    public static PhoneHandler getInstance() {
        return instance;
    }

    /**
     * Returns "" for empty options, for text that is no JSON object and for a missing key, so
     * callers only test for emptiness.
     */
    private String opt(String options, String name) {
        try {
            return TextUtils.isEmpty(options) ? "" : new JSONObject(options).optString(name, "");
        } catch (Exception e) {
            return "";
        }
    }

    private boolean start(WXSDKInstance wxInstance, Intent intent, JSCallback callback) {
        Context context = wxInstance == null ? null : wxInstance.getContext();
        // If there is no context, or no installed app resolves the intent, the page hears "no app"
        // and nothing starts.
        if (context == null || intent.resolveActivity(context.getPackageManager()) == null) {
            JsCallbackUtil.invokeSuccess("no app", callback);
            return false;
        }
        if (!(context instanceof Activity)) {
            // Android requires a new task when an activity is started from a context that is no
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        JsCallbackUtil.invokeFailure(callback);
        return true;
    }

    public void makePhoneCall(WXSDKInstance wxInstance, String options, JSCallback callback) {
        String number = opt(options, "phoneNumber");
        if (TextUtils.isEmpty(number)) {
            JsCallbackUtil.invokeSuccess("phoneNumber is null", callback);
            return;
        }
        // ACTION_DIAL only fills in the number, so no call permission is needed. Uri.fromParts
        // encodes the number into the tel URI.
        start(wxInstance, new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)), callback);
    }

    public void sms(WXSDKInstance wxInstance, String options, JSCallback callback) {
        // Unlike makePhoneCall, an empty number is not refused here, and the message app opens
        // with no recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", opt(options, "phoneNumber"), null));
        intent.putExtra("sms_body", opt(options, "content"));
        start(wxInstance, intent, callback);
    }

    public void contacts(WXSDKInstance wxInstance, JSCallback callback) {
        Context context = wxInstance == null ? null : wxInstance.getContext();
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        if (context instanceof Activity && intent.resolveActivity(context.getPackageManager()) != null) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CONTACTS);
            JsCallbackUtil.invokeFailure(callback);
        } else {
            JsCallbackUtil.invokeSuccess("no app", callback);
        }
    }
}
