/*
 * Builds a full-width dialog pinned to the bottom of the screen with five tappable text rows, and
 * routes each tap to a page inside the app's web-content activity. The constructor inflates the
 * layout and configures the window at once, so show and dismiss only toggle visibility and do
 * nothing if it is already in that state. Two rows open fixed help pages, two open the detail page
 * of the outgoing or incoming fund through openFundPage, and the last only closes the dialog.
 * Every navigation casts context to GoBackListener and calls setGoBack before starting the
 * activity, then dismisses the dialog, so context must be an Activity implementing GoBackListener.
 */
package com.elveza.android.fund.fundtrade.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.fundmanager.FundTypeChecker;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;

public class SuperTransferHintDialog implements OnClickListener{
    private Dialog dialog;
    private Context context;
    private TextView portionSubscribeText;
    private TextView hintText;
    private TextView outHintText;
    private TextView inHintText;
    private TextView cancelText;
    private DialogManager helper;
    /**
     * Fund codes of the two sides of the transfer, read only when building detail-page URLs in
     * openFundPage.
     */
    private String outFundCode, inFundCode;

    public SuperTransferHintDialog(Context context, String outFundCode, String inFundCode) {
        helper = new DialogManager(this.context);
        this.context = context;
        this.outFundCode = outFundCode;
        this.inFundCode = inFundCode;
        initViews();
    }

    private void initViews() {
        // Inflated without a parent, so the window attributes set below decide the dialog's size.
        View parentView = LayoutInflater.from(context).inflate(R.layout.f_layout_super_transfer_hint, null);
        portionSubscribeText = (TextView) parentView.findViewById(R.id.tv_super_transfer_portion_subscribe);
        hintText = (TextView) parentView.findViewById(R.id.tv_super_transfer_hint);
        outHintText = (TextView) parentView.findViewById(R.id.tv_super_transfer_out_hint);
        inHintText = (TextView) parentView.findViewById(R.id.tv_super_transfer_in_hint);
        cancelText = (TextView) parentView.findViewById(R.id.tv_super_transfer_cancel);
        portionSubscribeText.setOnClickListener(this);
        hintText.setOnClickListener(this);
        outHintText.setOnClickListener(this);
        inHintText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        dialog = new Dialog(context, R.style.Theme_DialogDetail);
        dialog.setContentView(parentView);

        // Gravity BOTTOM with y 0 pins the dialog to the lower edge, and width is the full display
        // width, which requires context to be an Activity for the cast.
        WindowManager.LayoutParams wmParams = dialog.getWindow().getAttributes();
        wmParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        wmParams.width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth(); // 窗口的宽和高
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.y = 0;
        // Tapping outside the content closes the dialog without any callback.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setAttributes(wmParams);
        dialog.getWindow().setWindowAnimations(R.style.pullPush_animation);// 设置窗口弹出动画
    }

    public void show() {
        if (null != dialog) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    public void dismiss() {
        if (null != dialog) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_super_transfer_portion_subscribe) {
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            intent.putExtra("html5type", 6);
            // Appending the current time in milliseconds gives each opening a distinct URL.
            intent.putExtra("url", FundApiUrls.helpMobUrl + "m/q_839.html?v="+System.currentTimeMillis());
            intent.putExtra("style", 10);
            ((GoBackListener) context).setGoBack();
            context.startActivity(intent);
            dismiss();
        } else if (v.getId() == R.id.tv_super_transfer_hint) {
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            intent.putExtra("html5type", 6);
            intent.putExtra("url", FundApiUrls.helpMobUrl + "m/q_838.html?v="+System.currentTimeMillis());
            intent.putExtra("style", 10);
            ((GoBackListener) context).setGoBack();
            context.startActivity(intent);
            dismiss();
        } else if (v.getId() == R.id.tv_super_transfer_out_hint) {
            // Both fund rows share openFundPage and differ only in which stored code is passed.
            openFundPage(outFundCode);
        } else if (v.getId() == R.id.tv_super_transfer_in_hint) {
            openFundPage(inFundCode);
        } else if (v.getId() == R.id.tv_super_transfer_cancel) {
            dismiss();
        }
    }

    /**
     * Picks one of two detail URLs for the same activity. When FundTypeChecker.isFirstSegmentHUser
     * accepts the code, it uses the buy-info URL with title "详情" and style 17. Otherwise it uses
     * the fund-files buyinfo.html page with style 10. Either way the code is appended as the id
     * query parameter, and the dialog closes after launch.
     */
    private void openFundPage(String fundCode) {
        Intent intent = new Intent();
        if (FundTypeChecker.getInstance().isFirstSegmentHUser(context, fundCode)) {
            intent.setClassName(context,
                    "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            intent.putExtra("html5type", 6);
            intent.putExtra("title", "详情");
            intent.putExtra("url", UrlConfig.getBuyInfoUrl()+"?id="+fundCode);
            intent.putExtra("style", 17);
        } else {
            intent.setClassName(context,
                    "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            intent.putExtra("html5type", 6);
            intent.putExtra("url", UrlConfig.getFundFilesUrl()+"buyinfo.html?id="+fundCode);
            intent.putExtra("style", 10);
        }
        ((GoBackListener) context).setGoBack();
        context.startActivity(intent);
        dismiss();
    }

    /**
     * Resolves the base code through StockQueryHelper, stores it as the type code of a new Fund
     * and returns FundTypeChecker.isFirstSegmentHFund for that Fund.
     */
    private boolean isFundBuyable(String fundCode) {
        StockQueryHelper helper = StockQueryHelper.getInstance(context);
        Fund fund = new Fund();
        String code = helper.getFundCodeBase(fundCode);
        fund.setmFundTypeCode(code);
        return FundTypeChecker.getInstance().isFirstSegmentHFund(fund);
    }
}
