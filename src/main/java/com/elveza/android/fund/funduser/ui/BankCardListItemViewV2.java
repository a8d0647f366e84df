/*
 * Shows one bank card row. The icon, bank name and colored background come from BankList by bank
 * code, the number text comes from the card's last-four value, and a badge marks a newly added
 * card. setBankInfo fills the row and makes a click open FundBankCardDetailActivity with the card
 * and the card count. The hide and show methods only change visibility and margins in place, and
 * none of them makes the number row visible again. A row reused for another card therefore keeps
 * the layout last applied to it.
 */
package com.elveza.android.fund.funduser.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.bankcard.FundBankCardDetailActivity;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.navigation.GoBackListener;

/**
 * 银行卡列表item
 */
public class BankCardListItemViewV2 extends RelativeLayout {


    private ImageView bankIconView;
    private TextView bankNameView;
    private TextView bankNumberView;
    private View backgroundView;
    private TextView quotaView;


    /**
     * Every constructor inflates the layout, so the view fields are ready before any setter runs.
     */
    public BankCardListItemViewV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public BankCardListItemViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BankCardListItemViewV2(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's views as children, which is why
        // findViewById on this finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.f_item_bankcard_list_v2, this);

        bankIconView = (ImageView) this.findViewById(R.id.imageview);
        bankNameView = (TextView) this.findViewById(R.id.textview_name);
        bankNumberView = (TextView) this.findViewById(R.id.textview_number);
        backgroundView = this.findViewById(R.id.background);
        quotaView = (TextView) findViewById(R.id.tv_bankcard_quota);
    }

    public void setBankInfo(final BankInfo bankInfo, final int bankCardAmount, final String newBankCardNo) {

        // The badge shows only when newBankCardNo is non-null and equals this card's number, so a
        // null value hides it. bankInfo must be non-null.
        findViewById(R.id.imageview_new).setVisibility(newBankCardNo != null && newBankCardNo.equals(bankInfo.getBankCardNo()) ? VISIBLE : GONE);
        bankIconView.setImageResource(BankList.getBankIcon(bankInfo.getBankCode()));
        bankNameView.setText(BankList.getBankName(bankInfo.getBankCode()));
        bankNumberView.setText(bankInfo.getBankCardNoLast4Digitals());
        setColor(bankInfo.getBankCode());
        // Each call replaces the click listener, which captures this call's bankInfo and
        // bankCardAmount.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A host that implements GoBackListener is told first, before the detail screen
                // starts.
                if (getContext() instanceof GoBackListener) {
                    ((GoBackListener) getContext()).setGoBack();
                }
                EventLogger.logClick(getContext(), "bk.sy.yhk");
                // BankInfo is put in as an extra under the key bankInfo, so it must be
                // Serializable or Parcelable; the count goes under bankCardAmount.
                getContext().startActivity(new Intent(getContext(), FundBankCardDetailActivity.class)
                        .putExtra("bankInfo", bankInfo)
                        .putExtra("bankCardAmount", bankCardAmount));
            }
        });
    }

    public void setColor(String bankCode){
        // Only Red and Green get their own drawables; every other color value falls back to the
        // blue background.
        switch (BankList.getBankcardColor(bankCode)) {
            case Red:
                backgroundView.setBackgroundResource(R.drawable.f_bg_bankcard_list_item_red);
                break;
            case Green:
                backgroundView.setBackgroundResource(R.drawable.f_bg_bankcard_list_item_green);
                break;
            default:
                backgroundView.setBackgroundResource(R.drawable.f_bg_bankcard_list_item_blue);
                break;
        }
    }

    /**
     * 设置银行卡名称
     *
     * @param name 银行卡名称
     */
    public void setBankName(String name) {
        bankNameView.setText(name);
    }

    /**
     * 获取银行卡名称
     *
     * @return 银行卡名称
     */
    public String getBankName() {
        // Returned trimmed, unlike getBankcardQuota.
        return bankNameView.getText().toString().trim();
    }

    /**
     * 设置银行卡图标
     *
     * @param resId 银行卡图标资源ID
     */
    public void setBankIcon(int resId) {
        bankIconView.setImageResource(resId);
    }

    /**
     * 设置银行限额
     */
    public void setBankcardQuota(String bankcardQuota) {
        quotaView.setText(bankcardQuota);
    }

    /**
     * 获取银行限额
     */
    public String getBankcardQuota() {
        return quotaView.getText().toString();
    }

    /**
     * 隐藏卡号区域，调整样式
     */
    public void hideNumber() {
        findViewById(R.id.layout_number).setVisibility(View.GONE);
        // The cast requires bankNameView's parent in the layout to be a RelativeLayout. Its top
        // margin is changed in place on the existing params object.
        RelativeLayout.LayoutParams nameParams = (LayoutParams) bankNameView.getLayoutParams();
        nameParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dip_10), 0, 0);
        View iconLayoutView = findViewById(R.id.layout_icon);
        // The same variable is reused for the icon block, which gets margins of dip_20 left,
        // dip_15 top and dip_10 right.
        nameParams = (LayoutParams) iconLayoutView.getLayoutParams();
        nameParams.setMargins(getResources().getDimensionPixelSize(R.dimen.dip_20),
                getResources().getDimensionPixelSize(R.dimen.dip_15), getResources().getDimensionPixelSize(R.dimen.dip_10), 0);
        iconLayoutView.setLayoutParams(nameParams);
    }

    /**
     * 隐藏卡号区域，调整样式，并显示银行卡限额
     */
    public void hideNumberShowQuota() {
        findViewById(R.id.layout_number).setVisibility(View.GONE);
        View iconLayoutView = findViewById(R.id.layout_icon);
        LayoutParams nameParams = (LayoutParams) iconLayoutView.getLayoutParams();
        nameParams.setMargins(getResources().getDimensionPixelSize(R.dimen.dip_20),
                getResources().getDimensionPixelSize(R.dimen.dip_15), getResources().getDimensionPixelSize(R.dimen.dip_10), 0);
        iconLayoutView.setLayoutParams(nameParams);
        quotaView.setVisibility(View.VISIBLE);
        // The cast requires quotaView's parent in the layout to be a LinearLayout; the quota gets
        // a dip_3 top margin.
        LinearLayout.LayoutParams quotaParams = (LinearLayout.LayoutParams) quotaView.getLayoutParams();
        quotaParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dip_3), 0, 0);
        quotaView.setLayoutParams(quotaParams);
    }

    /**
     * 展示银行卡限额
     */
    public void showQuota() {
        View iconLayoutView = findViewById(R.id.layout_icon);
        LayoutParams nameParams = (LayoutParams) iconLayoutView.getLayoutParams();
        // Uses the same left and right margins as hideNumberShowQuota but dip_17 on top, and it
        // leaves the number row as it is.
        nameParams.setMargins(getResources().getDimensionPixelSize(R.dimen.dip_20),
                getResources().getDimensionPixelSize(R.dimen.dip_17), getResources().getDimensionPixelSize(R.dimen.dip_10), 0);
        iconLayoutView.setLayoutParams(nameParams);
        quotaView.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams quotaParams = (LinearLayout.LayoutParams) quotaView.getLayoutParams();
        quotaParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dip_m3), getResources().getDimensionPixelSize(R.dimen.dip_5), 0);
        quotaView.setLayoutParams(quotaParams);
        // A long quota stays on one line and is cut with an ellipsis at the end.
        quotaView.setSingleLine(true);
        quotaView.setEllipsize(TextUtils.TruncateAt.END);
    }
}
