/*
 * Copies plain text to the system clipboard of the page's context and reads it back. Both methods
 * answer through JsCallbackUtil, including when no clipboard is available.
 */
package com.teldatro.weex.lib.module.handlers;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.teldatro.weex.lib.util.JsCallbackUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The pages' clipboard: setClipboardData({"data": text}) and getClipboardData() answering
 * {"data": text}.
 */
public class ClipboardHandler {

    private static ClipboardHandler instance = new ClipboardHandler();

    public static ClipboardHandler getInstance() {
        return instance;
    }

    private ClipboardManager clipboard(WXSDKInstance wxInstance) {
        // A null instance or context gives null, which both methods turn into an early answer.
        Context context = wxInstance == null ? null : wxInstance.getContext();
        return context == null ? null : (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public void setClipboardData(WXSDKInstance wxInstance, String options, JSCallback callback) {
        ClipboardManager cm = clipboard(wxInstance);
        String text = null;
        try {
            // Invalid JSON or a missing "data" leaves text null; an empty string is still copied.
            text = TextUtils.isEmpty(options) ? null : new JSONObject(options).optString("data", null);
        } catch (Exception ignored) {
        }
        if (cm == null || text == null) {
            JsCallbackUtil.invokeSuccess("data is null", callback);
            return;
        }
        cm.setPrimaryClip(ClipData.newPlainText("data", text));
        JsCallbackUtil.invokeFailure(callback);
    }

    public void getClipboardData(WXSDKInstance wxInstance, JSCallback callback) {
        ClipboardManager cm = clipboard(wxInstance);
        if (cm == null) {
            // Without a clipboard, an empty string is sent through invokeSuccess.
            JsCallbackUtil.invokeSuccess("", callback);
            return;
        }
        CharSequence text = "";
        ClipData clip = cm.getPrimaryClip();
        // Only the first item is read; a clip with no text in it gives "".
        if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
            text = clip.getItemAt(0).getText();
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("data", text.toString());
        JsCallbackUtil.invokeFailure(data, callback);
    }
}
