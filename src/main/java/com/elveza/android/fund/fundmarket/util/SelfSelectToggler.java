/*
 * Adds a fund to, or removes it from, the user's watch list, with the direction chosen by the
 * bean's isAdded flag. The star icon flips at once. When loadPassFlag is false the local list and
 * flag change immediately; otherwise a sync request runs first, and the local list and flag change
 * only on success, while a failure restores the icon and shows the returned message. A single
 * shared instance is created on the first getInstance call.
 */
package com.elveza.android.fund.fundmarket.util;

import android.content.Context;
import android.widget.ImageView;
import android.widget.Toast;

import com.elveza.android.fund.bean.FundBaseBean;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.ui.LoginTipManager;
import com.elveza.android.fund.util.selfmanager.FundSyncManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

/**
 * 基金自选添加的工具类
 */
public class SelfSelectToggler {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SelfSelectToggler instance;

    public static SelfSelectToggler getInstance() {
        if (instance == null) {
            instance = new SelfSelectToggler();
        }
        return instance;
    }

    /**
     * fun.isAdded must match the list's real state, since it alone decides whether this adds or
     * removes.
     */
    public void toggleSelfSelect(final FundBaseBean fun, final ImageView ivSelect, final String code, final String name, final String type, final Context context) {
        if (!fun.isAdded) {
            // The icon is set before the outcome is known; the failure callback sets it back.
            ivSelect.setImageResource(R.drawable.star);
            if (!FundUserManager.getInstance().loadPassFlag()) {
                FundUserManager.getInstance().addFund(context, code, name, type);
                fun.isAdded = true;
                Toast.makeText(context, "添加自选成功", Toast.LENGTH_SHORT).show();
                // The login tip appears only after the immediate local add, not after a synced
                // one.
                LoginTipManager.getInstance().showLoginTip(context);
            } else {
                FundSyncManager.getInstance(context).syncAddFund(new FundSyncManager.SyncCallback() {

                    @Override
                    public void onSuccess3(Object data) {
                        FundUserManager.getInstance().addFund(context,
                                code, name, type);
                        fun.isAdded = true;
                        Toast.makeText(context, "添加自选成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Object data, String code, String message) {
                        ivSelect.setImageResource(R.drawable.gray_star);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                }, code);
            }
        } else {
            // Removal mirrors adding: gray star first, restored to the filled star on failure.
            ivSelect.setImageResource(R.drawable.gray_star);
            if (!FundUserManager.getInstance().loadPassFlag()) {
                FundUserManager.getInstance().removeFundAndSave(context,
                        code);
                fun.isAdded = false;
                Toast.makeText(context, "删除自选成功", Toast.LENGTH_SHORT).show();
            } else {
                FundSyncManager.getInstance(context).syncRemoveFund(new FundSyncManager.SyncCallback() {
                    @Override
                    public void onSuccess3(Object data) {
                        FundUserManager.getInstance().removeFundAndSave(context, code);
                        ivSelect.setImageResource(R.drawable.gray_star);
                        // isAdded stays unchanged on failure, so the next tap tries the same
                        // removal again.
                        fun.isAdded = false;
                        Toast.makeText(context, "删除自选成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Object data, String code, String message) {
                        ivSelect.setImageResource(R.drawable.star);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                }, code);
            }
        }
    }
}
