/*
 * Shows a bottom dialog for choosing between automatic and time ordering. The choice is stored as
 * a boolean in shared preferences under one key, false when unset. show reads that key, places the
 * dialog next to the given anchor view, colors the current choice and wires the clicks. A click
 * that changes the order saves it and reports it to the OrderTypeChangeListener. The listener must
 * be set before show, because the dialog's handlers call it without a null check.
 */
package com.elveza.android.fund.fundbar.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.SharedPrefsHelper;

public class FundBarListMenuView extends LinearLayout {
    private Context context;
    /**
     * Mirrors the stored preference while the dialog is open, so a click on the order already in
     * effect is ignored.
     */
    private boolean sortByAuto;
    private DialogManager fundDialogUtil;
    private Dialog dialog;
    public OrderTypeChangeListener orderTypeChangeListener;

    public FundBarListMenuView(Context context) {
        this(context, null);
    }

    public FundBarListMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void show(View root) {
        // Filled by getLocationInWindow with the anchor's x and y in the window, in pixels.
        int[] xy = new int[2];
        SharedPreferences preferences = SharedPrefsHelper.getPreferences(context);
        sortByAuto = preferences.getBoolean("f_key_bar_article_detail_auto_sort", false);
        root.getLocationInWindow(xy);
        View view = LayoutInflater.from(context).inflate(R.layout.f_view_list_menu, null);
        dialog = getFundDialogUtil().showBottomViewDialog(view);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        }
        // The attributes object is changed in place: width wraps the menu content and x matches
        // the anchor's left edge.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.x = xy[0];
        // Screen height minus the anchor's y minus 120dp; e.g. a 1920px screen, an anchor at y
        // 1500 and 120dp converting to 360px give 1920 - 1500 - 360 = 60.
        lp.y = DeviceUtil.getScreenHeight(context) - xy[1] - DisplayFormatUtil.dpToPx(context, 120.0f);
        lp.dimAmount = 0.3f;
        dialog.setCanceledOnTouchOutside(true);
        // Both cancel and dismiss report onDismissed, so the caller hears that the menu closed
        // whether the user taps outside or picks an option.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                orderTypeChangeListener.onDismissed();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                orderTypeChangeListener.onDismissed();
            }
        });
        final TextView autoSort = (TextView) view.findViewById(R.id.auto_sort);
        TextView timeSort = (TextView) view.findViewById(R.id.time_sort);
        // Read again from the same key, so it equals sortByAuto here; the selected order is shown
        // in f_c1 and the other in f_c6.
        boolean auto = SharedPrefsHelper.getPreferences(context).getBoolean("f_key_bar_article_detail_auto_sort", false);

        autoSort.setTextColor(getResources().getColor(auto ? R.color.f_c1 : R.color.f_c6));
        timeSort.setTextColor(getResources().getColor(auto ? R.color.f_c6 : R.color.f_c1));
        dialog.show();
        autoSort.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(context,"tzxq.rank.zneng");
                // A click on the order already in effect only logs the event and leaves the dialog
                // open.
                if (sortByAuto)
                    return;
                sortByAuto = true;
                orderTypeChangeListener.onOrderTypeChanged(true);
                // commit writes the preference synchronously, so the next show already reads the
                // new order.
                SharedPrefsHelper.getPreferences(context).edit().putBoolean("f_key_bar_article_detail_auto_sort", true).commit();
                dialog.dismiss();
                // Clearing the field after dismissing means the next show always builds a fresh
                // dialog.
                dialog = null;
            }
        });
        timeSort.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(context,"tzxq.rank.sjian");
                if (!sortByAuto)
                    return;
                sortByAuto = false;
                orderTypeChangeListener.onOrderTypeChanged(false);
                SharedPrefsHelper.getPreferences(context).edit().putBoolean("f_key_bar_article_detail_auto_sort", false).commit();
                dialog.dismiss();
                dialog = null;
            }
        });
    }

    /**
     * Creates the DialogManager on first use and reuses it on later calls to show.
     */
    private DialogManager getFundDialogUtil() {
        if (fundDialogUtil == null) {
            fundDialogUtil = new DialogManager(context);
        }
        return fundDialogUtil;
    }

    public void setOrderTypeChangeListener(OrderTypeChangeListener orderTypeChangeListener) {
        this.orderTypeChangeListener = orderTypeChangeListener;
    }

    public interface OrderTypeChangeListener {
        void onOrderTypeChanged(boolean sortByAuto);

        void onDismissed();
    }
}
