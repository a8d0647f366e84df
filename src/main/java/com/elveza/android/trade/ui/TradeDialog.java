package com.elveza.android.trade.ui;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;

/**
 * A trade message dialog shown over a trade page: an optional title, a message (plain, from a
 * resource or HTML) and a left and a right button. The content is the page's own layout, or
 * ui_warning_dialog_view; a button with an empty label shows the dialog's OK or cancel text, a
 * button never set stays hidden.
 */
public class TradeDialog {

    private final Activity activity;
    private final Dialog dialog;
    private final TextView titleView;
    private final TextView messageView;
    private final Button leftButton;
    private final Button rightButton;

    public TradeDialog(Activity activity, View parent) {
        this(activity, parent, (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.ui_warning_dialog_view, null));
    }

    public TradeDialog(Activity activity, View parent, LinearLayout contentView) {
        this(activity, parent, contentView, true);
    }

    /** parent is the page the dialog shows over; cancelable lets back close it. */
    public TradeDialog(Activity activity, View parent, LinearLayout contentView, boolean cancelable) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.setCancelable(cancelable);
        titleView = (TextView) contentView.findViewById(R.id.trade_dialog_title);
        messageView = (TextView) contentView.findViewById(R.id.trade_dialog_message);
        leftButton = (Button) contentView.findViewById(R.id.trade_dialog_left);
        rightButton = (Button) contentView.findViewById(R.id.trade_dialog_right);
        titleView.setVisibility(View.GONE);
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setMessageRes(int message) {
        messageView.setText(message);
    }

    public void setHtmlMessage(String html) {
        messageView.setText(Html.fromHtml(html));
    }

    public void setLeftButton(String text, View.OnClickListener listener) {
        setButton(leftButton, TextUtils.isEmpty(text) ? activity.getString(R.string.dialog_left_btn) : text, listener);
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        setButton(rightButton, TextUtils.isEmpty(text) ? activity.getString(R.string.dialog_right_btn) : text, listener);
    }

    private void setButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    /** The message as HTML, placed by gravity (a Gravity value). */
    public void setMessage(String html, int gravity) {
        messageView.setText(Html.fromHtml(html));
        messageView.setGravity(gravity);
    }

    /** A title in the given text colour (it may carry its own spans). */
    public void setTitle(int color, CharSequence title) {
        titleView.setText(title);
        titleView.setTextColor(color);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /** The right (confirming) button, its label in the given text colour. */
    public void setPositiveButton(String text, int color, View.OnClickListener listener) {
        setRightButton(text, listener);
        rightButton.setTextColor(color);
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void show() {
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
