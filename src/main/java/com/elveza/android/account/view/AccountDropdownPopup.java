/*
 * Builds the dropdown's rows once, in the constructor, so accounts added to LoginConfigManager
 * afterwards appear only in a newly created popup; a count of zero leaves an empty list. Rows hand
 * their clicks to whichever listener setOnItemClickListener last stored, and showBelow sets the
 * width from the anchor before showing.
 */
package com.elveza.android.account.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.account.LoginConfigManager;
import com.elveza.android.account.R;

/**
 * The stored login accounts (LoginConfigManager), one row each under the account input; each row
 * carries its account index as an Integer tag for the item click listener.
 */
public class AccountDropdownPopup extends PopupWindow {

    private final LinearLayout list;
    private View.OnClickListener itemClickListener;

    public AccountDropdownPopup(Context context) {
        super(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(context.getResources().getColor(R.color.account_dropdown_bg));
        int height = context.getResources().getDimensionPixelSize(R.dimen.account_login_input_height);
        int count = LoginConfigManager.getInstance().getLoginWayCount();
        for (int i = 0; i < count; i++) {
            TextView row = new TextView(context);
            row.setText(LoginConfigManager.getInstance().getAccount(i));
            row.setTag(Integer.valueOf(i));
            row.setGravity(android.view.Gravity.CENTER_VERTICAL);
            // Side padding is a third of the row height, e.g. a 48 px row gets 16 px on each side.
            row.setPadding(height / 3, 0, height / 3, 0);
            // The listener field is read at click time, so one set after construction still works;
            // while it is null a tap does nothing.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(v);
                    }
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        setContentView(list);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Colour 0 is fully transparent, so nothing is drawn behind the rows' own background.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    /** Shows the list right under the anchor, as wide as it. */
    public void showBelow(View anchor) {
        // The popup's width comes only from here, so it must be set before showAsDropDown.
        setWidth(anchor.getWidth());
        showAsDropDown(anchor);
    }
}
