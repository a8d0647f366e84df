package com.elveza.stock.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elveza.stock.selfstock.manager.SelfStockManager;

/**
 * Adds a stock to the self-stock list and tells the caller's handler: MSG_ADDED with a Bundle of
 * STOCK_CODE and STOCK_ACTION_STATE (whether the add took place).
 */
public class SelfStockDialog {

    public static final int MSG_ADDED = 1;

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
}
