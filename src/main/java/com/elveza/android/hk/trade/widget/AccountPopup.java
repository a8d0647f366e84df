package com.elveza.android.hk.trade.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import java.util.List;

/**
 * The HK/US accounts of this session (HkTradeAccountManager), one row each under the login
 * page's account input (the anchor). Picking a row writes its account into the anchor, keeps it as
 * the anchor's tag and closes the pop-up; isSelectable() then tells the dismiss listener that an
 * account was picked. Closed any other way, isSelectable() is false.
 */
public class AccountPopup extends PopupWindow {

    private final Context context;
    private final View anchor;
    private final LinearLayout list;
    private boolean selectable;

    public AccountPopup(Context context, View anchor, OnDismissListener dismissListener) {
        super(context);
        this.context = context;
        this.anchor = anchor;
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFF5F5F5);
        setContentView(list);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(dismissListener);
    }

    /** True after a row was picked, until the next show2(). */
    public boolean isSelectable() {
        return selectable;
    }

    /** Fills the rows from the current accounts and shows them under the anchor, as wide as it. */
    public void show2() {
        selectable = false;
        list.removeAllViews();
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        List<HkUser> users = HkTradeAccountManager.getInstance().fetchCacheDataForPopWin();
        for (HkUser user : users) {
            final String account = user.getUserId();
            TextView row = new TextView(context);
            row.setText(account);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectable = true;
                    anchor.setTag(account);
                    if (anchor instanceof EditText) {
                        ((EditText) anchor).setText(account);
                        ((EditText) anchor).setSelection(account.length());
                    }
                    dismiss();
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setWidth(anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT);
        showAsDropDown(anchor);
    }
}
