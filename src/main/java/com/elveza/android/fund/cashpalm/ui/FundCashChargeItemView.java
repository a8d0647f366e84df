/*
 * Inflates the charge item layout into this LinearLayout and exposes its child views as public
 * fields. The owning screen fills the explanation, link, notice text and divider directly rather
 * than through setters.
 */
package com.elveza.android.fund.cashpalm.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.cashpalm.R;

public class FundCashChargeItemView extends LinearLayout {
    private Context context;

    public RelativeLayout rootView;//充值item总布局
    public TextView explain;//item说明
    public TextView linkText;//item链接按钮
    public View bottomLine;//底部分割线
    public TextView tvNoticeText;//通知标语
    /**
     * Holds the result of inflate with this view as the root. View.inflate attaches to the root
     * and returns it, so this field refers to the item view itself, and the other fields are
     * looked up inside it.
     */
    public View view;

    public FundCashChargeItemView(Context context) {
        super(context);
        this.context = context;
        initView(this.context);
    }

    public FundCashChargeItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(this.context);
    }

    public void initView(Context context) {
        view = inflate(context, R.layout.f_layout_cash_charge_item, this);
        rootView = view.findViewById(R.id.root_view);
        linkText = view.findViewById(R.id.link_text);
        explain = view.findViewById(R.id.explain);
        tvNoticeText = view.findViewById(R.id.tvNoticeText);
        bottomLine = view.findViewById(R.id.bottom_line);
    }
}
