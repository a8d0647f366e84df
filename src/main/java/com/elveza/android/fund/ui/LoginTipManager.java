/*
 * Shows a one-time login prompt dialog when FundUserManager's loadPassFlag is false, and records
 * in shared preferences that it was shown so later calls return early. A single shared instance
 * serves all callers. One button only dismisses the dialog; the other dismisses it and hands the
 * calling context's class name, with fromAd set to true, to NavigationHelper.
 */
package com.elveza.android.fund.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.usermanager.FundUserManager;

public class LoginTipManager {

    private static LoginTipManager instance = null;

    /**
     * Created on the first call and reused after that.
     */
    public static LoginTipManager getInstance(){
        if(instance == null)
            instance = new LoginTipManager();
        return instance;
    }

    /**
     * 添加自选基金时显示未登录提醒
     */
    public void showLoginTip(Context context) {
        // The context is held only by this call and its dialog, not by this shared instance, so
        // each open dialog navigates from the context it was shown with.
        final Context ctx = context;
        // A null context, a true loadPassFlag or missing preferences end the call without showing
        // anything.
        if (ctx == null) {
            return;
        }
        if (FundUserManager.getInstance().loadPassFlag())
            return;
        SharedPreferences pref = SharedPrefsHelper.getPreferences(ctx);
        if (pref == null)
            return;
        if (!pref.getBoolean("key_have_show_addfund_login_tip", false)) {
            final DialogManager dialogManager = new DialogManager(ctx);
            View messageView = LayoutInflater.from(ctx).inflate(
                    R.layout.f_dialog_first_addfund, null);
            // The left button only dismisses the dialog; the right one dismisses it and then
            // navigates.
            Dialog dialog = dialogManager.showViewDialog(null, messageView, "放弃同步", ctx.getResources()
                            .getColor(R.color.f_c7), "立即登录", ctx
                    .getResources().getColor(R.color.f_c1),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialogManager.dismissCurrentDialog();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialogManager.dismissCurrentDialog();
                            Bundle b = new Bundle();
                            b.putBoolean("fromAd", true);
                            // The target passed is the calling context's own class name.
                            NavigationHelper.startActivitySimple(ctx,
                                    ctx.getClass().getName(), b);
                        }
                    });
            dialogManager.showDialogNotCancelable(dialog);
            // The flag is written right after the dialog is shown, before any button is pressed,
            // so the prompt appears once per preferences store.
            pref.edit()
                    .putBoolean("key_have_show_addfund_login_tip", true)
                    .apply();
        }
    }

}
