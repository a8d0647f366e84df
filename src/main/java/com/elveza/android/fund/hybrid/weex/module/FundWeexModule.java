/*
 * Lets Weex pages open URLs through the app's UrlRouter, and through showAlert lets a user edit a
 * link parameter before it is opened. Routing needs a HybridJsBridge, which getManager takes from
 * the hosting activity: FundWxActivity supplies its short-link event object and FundWeexActivity
 * its bridge. Any other context yields null, and the URL is then not routed.
 */
package com.elveza.android.fund.hybrid.weex.module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.elveza.android.fund.hybrid.bridge.HybridJsBridge;
import com.elveza.android.fund.hybrid.bridge.UrlRouter;
import com.elveza.android.fund.hybrid.miniprogram.activity.FundWeexActivity;
import com.elveza.android.fund.hybrid.weex.activity.FundWxActivity;
import com.elveza.android.libdebug.DebugWindow;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class FundWeexModule extends WXModule {

    @JSMethod(uiThread = true)
    public void openSpecifiedPage(String url) {
        // The URL is logged to the debug window before the bridge lookup, so it is recorded even
        // when nothing is opened.
        DebugWindow.addLog("h5", url);

        HybridJsBridge manager = getManager();
        if (manager != null) {
            UrlRouter.routePlain(getActivity(), url, manager);
        }
    }

    @JSMethod(uiThread = true)
    public void openSpecifiedPage(String url, JSCallback jsCallback) {
        DebugWindow.addLog("h5", url);

        HybridJsBridge manager = getManager();
        if (manager != null) {
            UrlRouter.routePlain(getActivity(), url, manager);
        }
    }

    /**
     * On confirm, opens m with the edited text appended. For example, m "page?id=" and input "42"
     * open "page?id=42".
     */
    @SuppressLint("RestrictedApi")
    @JSMethod(uiThread = true)
    public void showAlert(String url, String m, String s2) {
        EditText et = new EditText(getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setTitle("Weex短链参数");
        builder.setMessage(m);
        // This setView overload with spacing is restricted API in the support library, which is
        // what the lint suppression covers.
        builder.setView(et, 20, 20, 20, 20);
        et.setText(s2);
        // The negative button has no listener, so it only closes the dialog.
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                openSpecifiedPage(m + et.getText().toString());
            }
        });
        builder.show();
    }

    private Activity getActivity() {
        // Precondition: the instance context must be an Activity; any other context throws
        // ClassCastException here.
        return (Activity) mWXSDKInstance.getContext();
    }

    private HybridJsBridge getManager() {
        Context context = mWXSDKInstance.getContext();
        if (context instanceof FundWxActivity) {
            FundWxActivity activity = (FundWxActivity) context;
            return activity.getShortLinkEvent();
        } else if (context instanceof FundWeexActivity) {
            FundWeexActivity activity = (FundWeexActivity) context;
            return activity.getBridge();
        }
        return null;
    }
}
