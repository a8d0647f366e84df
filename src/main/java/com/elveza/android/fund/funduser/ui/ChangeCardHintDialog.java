/*
 * Shows a bottom-anchored, full-width dialog that warns the user before a bank card change and
 * offers three actions: add a card, open a help page, or cancel. The constructor builds the whole
 * view and dialog at once, so show and dismiss only toggle a window that is already prepared. The
 * context must be an Activity that also implements GoBackListener, because the window width is
 * read from the Activity and both navigation actions cast the context to GoBackListener. A card
 * count above one hides the add-card option, and a count of exactly one appends an extra sentence
 * to the message.
 */
package com.elveza.android.fund.funduser.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.bankcard.FundAddBankcardChooseBankActivity;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.GoBackListener;

/*****
 * 变更银行卡提醒
 */
public class ChangeCardHintDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private String message;
    private TextView messageText, addCardText;
    private TextView detailText, cancelText;
    /**
     * Number of cards the user holds; initView compares it with 1 to choose the visible options
     * and the message text.
     */
    private int cardCount;
    private View greyLine;

    public ChangeCardHintDialog(Context context, String message, int cardCount) {
        super();
        this.context = context;
        this.message = message;
        this.cardCount = cardCount;
        initView();
    }

    private void initView() {
        // Inflated with no parent, so the root's XML layout params are not applied; the window
        // attributes set below decide the size instead.
        View contentView = LayoutInflater.from(context).inflate(R.layout.f_layout_change_card_hint, null);
        messageText = (TextView) contentView.findViewById(R.id.tv_change_card_failed_message);
        greyLine = contentView.findViewById(R.id.change_card_grey_line);
        addCardText = (TextView) contentView.findViewById(R.id.tv_change_card_add_card);
        detailText = (TextView) contentView.findViewById(R.id.tv_change_card_acknowledge_detail);
        cancelText = (TextView) contentView.findViewById(R.id.tv_change_card_cancel);
        // With two or more cards, the add-card option and its separator line are removed; with
        // zero or one card they stay visible.
        if (cardCount > 1) {
            greyLine.setVisibility(View.GONE);
            addCardText.setVisibility(View.GONE);
        }
        // Only a count of exactly 1 appends the add-a-new-card sentence; 0 or any count above 1
        // shows the message as passed in.
        messageText.setText(cardCount == 1 ? message + "您可先添加新卡，以便后期换卡。" : message);
        addCardText.setOnClickListener(this);
        detailText.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        dialog = new Dialog(context, R.style.Theme_DialogDetail);
        dialog.setContentView(contentView);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        // Takes the full display width; this cast throws ClassCastException when the context is
        // not an Activity.
        lp.width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.y = 0;
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setWindowAnimations(R.style.pullPush_animation);
    }

    public void show() {
        // The guard makes repeated calls harmless: show does nothing while the dialog is visible,
        // and dismiss does nothing once it is hidden.
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch logs its own click event before acting; both navigation branches call
        // setGoBack through a cast, so a context without GoBackListener throws here.
        if (view.getId() == R.id.tv_change_card_add_card) {
            EventLogger.logClick(context, "yhkxq.change.add");
            Intent it = new Intent(context, FundAddBankcardChooseBankActivity.class);
            context.startActivity(it);
            ((GoBackListener) context).setGoBack();
            dismiss();
        } else if (view.getId() == R.id.tv_change_card_acknowledge_detail) {
            EventLogger.logClick(context, "yhkxq.change.more");
            Intent it = new Intent();
            it.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            it.putExtra("html5type", 6);
            // The current time in milliseconds is appended as a query value, so each request URL
            // differs from the last.
            it.putExtra("url", FundApiUrls.helpMobUrl + "m/q_520.html" + "?v=" + System.currentTimeMillis());
            it.putExtra("style", 17);
            ((GoBackListener) context).setGoBack();
            context.startActivity(it);
            dismiss();
        } else if (view.getId() == R.id.tv_change_card_cancel) {
            EventLogger.logClick(context, "yhkxq.change.cancel");
            dismiss();
        }
    }

}
