package com.elveza.android.trade.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.DisplayUtil;

/**
 * The head of the A-share trade entry page while no trade account is logged in: a login button and
 * an account-opening button, each hidden until the page gives it its click action.
 */
public class TradeEntryHeadView extends LinearLayout {

    private final TextView loginButton;
    private final TextView openAccountButton;

    public TradeEntryHeadView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DisplayUtil.dp2px(context, 15);
        setPadding(padding, padding, padding, padding);
        loginButton = addButton(context, R.string.trade_entry_head_login);
        openAccountButton = addButton(context, R.string.trade_entry_head_openacc);
    }

    private TextView addButton(Context context, int text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        button.setGravity(Gravity.CENTER);
        button.setVisibility(View.GONE);
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /** Shows the login button, which runs the listener when clicked. */
    public void showTradeLoginButton(View.OnClickListener listener) {
        loginButton.setOnClickListener(listener);
        loginButton.setVisibility(View.VISIBLE);
    }

    /** Shows the account-opening button, which runs the listener when clicked. */
    public void showTradeOpenaccButton(View.OnClickListener listener) {
        openAccountButton.setOnClickListener(listener);
        openAccountButton.setVisibility(View.VISIBLE);
    }
}
