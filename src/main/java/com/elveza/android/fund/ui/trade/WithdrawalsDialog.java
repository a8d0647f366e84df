/*
 * Shows a full-width dialog at the bottom of the screen offering two withdrawal targets, each in
 * its own section that callers show or hide. Tapping a section dismisses the dialog and opens the
 * withdrawal password screen. That screen receives the target code, the constructor's business
 * module and whatever data was set through setWithdrawalsData. The dialog also closes on the
 * cancel button, on a touch outside the window, and on a touch released above the popup layout.
 */
package com.elveza.android.fund.ui.trade;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.fundtrade.FundWithdrawalsData;
import com.elveza.android.fund.util.navigation.GoBackListener;

/**
 * Dialog for selecting the withdrawal target
 */

public class WithdrawalsDialog extends Dialog {
    private FundWithdrawalsData withdrawalsData;
    private TextView withdrawalBankView;
    /**
     * Sent as the business_module extra. The constructor always replaces this default.
     */
    private int businessModule = 1;

    private View hqbContainer, bankContainer;
    private TextView hqbInfoView, bankInfoView;
    private TextView hqbTitleMarketView;
    private View hqbTitleHotView;
    private View contentView;

    public WithdrawalsDialog(Context context, int businessModule) {
        super(context, R.style.Theme_DialogDetail);
        this.businessModule = businessModule;
        contentView = getLayoutInflater().inflate(R.layout.f_dialog_withdrawals, null);

        hqbContainer = contentView.findViewById(R.id.hqb_container);
        // This first section sends target 1; the bank section sends target 0.
        hqbContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithdrawalsDialog.this.dismiss();
                startWithdrawalsPassword(1);
            }
        });
        contentView.findViewById(R.id.hqb_container_divider).setVisibility(View.GONE);

        bankContainer = contentView.findViewById(R.id.bank_container);
        bankContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithdrawalsDialog.this.dismiss();
                startWithdrawalsPassword(0);
            }
        });

        withdrawalBankView = (TextView) contentView.findViewById(R.id.withdrawal_bank);
        hqbInfoView = (TextView) contentView.findViewById(R.id.hqb_info_hint);
        bankInfoView = (TextView) contentView.findViewById(R.id.bank_info_hint);

        hqbTitleHotView = contentView.findViewById(R.id.hqb_title_hot);
        hqbTitleMarketView = (TextView) contentView.findViewById(R.id.hqb_title_market);

        // A touch released above the top of popup_layout, in content-view coordinates, dismisses
        // the dialog. Any error during the check is ignored, and every touch is consumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    int poxY = contentView.findViewById(R.id.popup_layout).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < poxY) {
                            WithdrawalsDialog.this.dismiss();
                        }
                    }
                } catch (Exception e) {
                }
                return true;
            }
        });
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithdrawalsDialog.this.dismiss();
            }
        });
        setContentView(contentView);
        // The window is stretched to the display width, wraps its content height and sits on the
        // bottom edge with no vertical offset.
        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.width = ((WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.y = 0;
        setCanceledOnTouchOutside(true);
        getWindow().setAttributes(params);
        getWindow().setWindowAnimations(R.style.pullPush_animation);
    }

    public FundWithdrawalsData getWithdrawalsData() {
        return withdrawalsData;
    }

    public void setWithdrawalsData(FundWithdrawalsData withdrawalsData) {
        this.withdrawalsData = withdrawalsData;
    }

    public void setLinkedAccountText(String accountNum) {
        withdrawalBankView.setText("关联账户：" + accountNum);
    }

    public void showHqbSection(boolean hot, String marketName, String hqbInfo) {
        hqbContainer.setVisibility(View.VISIBLE);
        hqbTitleHotView.setVisibility(hot ? View.VISIBLE : View.GONE);
        hqbTitleMarketView.setText(marketName);
        // Html.fromHtml renders the hint as styled text. A null or empty hint hides the hint line
        // instead.
        if (hqbInfo != null && hqbInfo.length() > 0) {
            hqbInfoView.setText(Html.fromHtml(hqbInfo));
            hqbInfoView.setVisibility(View.VISIBLE);
        } else {
            hqbInfoView.setVisibility(View.GONE);
        }
        // The shared divider shows only if the other section is already visible when this runs. So
        // the second show call is the one that turns it on, and the hide methods leave it
        // unchanged.
        if (bankContainer.getVisibility() == View.VISIBLE) {
            findViewById(R.id.withdrawal_dialog_divider).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.withdrawal_dialog_divider).setVisibility(View.GONE);
        }
    }

    public void showBankSection(String bankInfo) {
        bankContainer.setVisibility(View.VISIBLE);
        if (bankInfo != null && bankInfo.length() > 0) {
            bankInfoView.setText(Html.fromHtml(bankInfo));
            bankInfoView.setVisibility(View.VISIBLE);
        } else {
            bankInfoView.setVisibility(View.GONE);
        }
        // This mirrors the divider rule in showHqbSection, checking the first section instead.
        if (hqbContainer.getVisibility() == View.VISIBLE) {
            findViewById(R.id.withdrawal_dialog_divider).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.withdrawal_dialog_divider).setVisibility(View.GONE);
        }
    }

    public void hideHqbSection() {
        hqbContainer.setVisibility(View.GONE);
    }


    public void hideBankSection() {
        bankContainer.setVisibility(View.GONE);
    }


    public void startWithdrawalsPassword(int type) {
        final Context context = getContext();
        // A host activity that implements GoBackListener is notified before the password screen
        // starts.
        if (context instanceof GoBackListener) {
            ((GoBackListener) context).setGoBack();
        }
        Intent intent = new Intent();
        // The target activity is named by a class string, resolved in the dialog context's
        // package.
        intent.setClassName(context, "com.elveza.android.fund.fundtrade.activity.trade" +
                ".FundWithdrawalsPwdActivity");
        //业务模块标识
        intent.putExtra("business_module", businessModule);
        // The target is 1 when the first section was tapped and 0 when the bank section was
        // tapped.
        intent.putExtra("target", type);
        intent.putExtra("data", withdrawalsData);
        context.startActivity(intent);
    }

}
