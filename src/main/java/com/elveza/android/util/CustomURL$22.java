/*
 * Dials a fixed phone number. With an Activity in the context, it first shows a two-button
 * confirmation dialog, and the dial runs only when the confirm button is pressed. With any other
 * context it dials at once. It returns true without calling the base handler.
 */
package com.elveza.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨打电话
 */
final class CustomURL$22 extends CustomURL.UrlHandler {
    CustomURL$22() {
    }

    @Override
    protected boolean handleUrl(String urlString, CustomURL.UrlContext urlContext) {
        // Without an Activity under CONTEXT_KEY_ACTIVITY_INSTANCE, the application context is
        // used, and that changes both the flow below and the intent flags.
        Context context = (Context) urlContext.get("CONTEXT_KEY_ACTIVITY_INSTANCE");
        if (context == null) {
            context = AppContext.getContext();
        }

        // context is reassigned above, so the anonymous Runnable captures this second variable,
        // which is never reassigned.
        Context dialContext = context;
        Runnable dialRun = new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:01000000000"));
                    // Starting an activity from a context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(dialContext instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    // ACTION_DIAL only fills in the dialer without placing the call; any failure,
                    // such as no activity to handle it, is caught and printed.
                    dialContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (context instanceof Activity) {

            DialogUtils.showTwoButtonDialog((Activity) context, "客服服务时间",
                    ResStringUtil.getString(com.elveza.android.base.R.string.service_tips), "拨打", "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            dialRun.run();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            );
        } else {
            dialRun.run();
        }
        // true is returned right away, before the user answers the dialog.
        return true;
    }
}
