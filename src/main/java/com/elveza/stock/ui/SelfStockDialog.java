package com.elveza.stock.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elveza.stock.selfstock.manager.SelfStockManager;

/**
 * Adds a stock to the self-stock list and tells the caller's handler: MSG_ADDED with a Bundle of
 * STOCK_CODE and STOCK_ACTION_STATE (whether the add took place); a removal tells MSG_DELETED the same way.
 */
public class SelfStockDialog {

    public static final int MSG_ADDED = 1;

    public static final int MSG_DELETED = 2;

    private final Context context;
    private final Handler handler;

    public SelfStockDialog(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * @param pickDefaultGroup add to the default group rather than asking for one
     * @param showToast        tell the user the outcome
     */
    public void addSelfStock(String codeWithMarket, String name, boolean pickDefaultGroup, boolean showToast) {
        boolean added = SelfStockManager.getInstance().addStockByCode(codeWithMarket, name, pickDefaultGroup);
        if (showToast) {
            Toast.makeText(context, added ? "已添加自选" : "添加自选失败", Toast.LENGTH_SHORT).show();
        }
        if (handler != null) {
            Bundle bundle = new Bundle();
            bundle.putString("STOCK_CODE", codeWithMarket);
            bundle.putBoolean("STOCK_ACTION_STATE", added);
            Message msg = handler.obtainMessage(MSG_ADDED, bundle);
            msg.sendToTarget();
        }
    }

    /**
     * Adds the stock to the default group (add true) or removes it from there, and tells the
     * handler as addSelfStock does.
     */
    public void toggleSelfStock(String codeWithMarket, String name, boolean add, boolean showToast) {
        if (add) {
            addSelfStock(codeWithMarket, name, true, showToast);
            return;
        }
        boolean removed = SelfStockManager.getInstance().removeStock(codeWithMarket, true);
        if (showToast) {
            Toast.makeText(context, removed ? "已删除自选" : "删除自选失败", Toast.LENGTH_SHORT).show();
        }
        if (handler != null) {
            Bundle bundle = new Bundle();
            bundle.putString("STOCK_CODE", codeWithMarket);
            bundle.putBoolean("STOCK_ACTION_STATE", removed);
            handler.obtainMessage(MSG_DELETED, bundle).sendToTarget();
        }
    }
}
