/*
 * Fills a titled card with one row per SharesBean, each showing a bank icon, the card name and the
 * share volume. setDatas stores the title, which is used both as the card header and as the text
 * before each highlighted volume, then passes the rows to the base view's setContentViews.
 */
package com.elveza.android.fund.fundtrade.ui;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.retrofit.bean.SharesBean;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.util.BankList;

import java.util.ArrayList;
import java.util.List;

public class FundShareMergeBankInfoItemView extends FundHomeBaseItemView {

    private String title;
    ArrayList<View> itemViews11 = new ArrayList<>();

    public FundShareMergeBankInfoItemView(Context context) {
        this(context, null);
    }

    public FundShareMergeBankInfoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FundShareMergeBankInfoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected String getTitleName() {
        return title;
    }

    public void setDatas(List<SharesBean> datas, String title) {
        // An empty list returns before anything changes, so the title and earlier rows stay as
        // they were.
        if (datas.size() == 0 || datas.size() <= 0) {
            return;
        }

        this.title = title;

        itemViews11.clear();
        for (int i = 0; i < datas.size(); i++) {
            // Rows are inflated against the base view's content container without being attached;
            // setContentViews receives them afterwards.
            View itemView = getLayoutInflater().inflate(R.layout.f_item_fund_merger_share, getContentView(), false);
            ImageView logo = (ImageView) itemView.findViewById(R.id.ivLogo);
            TextView name = (TextView) itemView.findViewById(R.id.tvBankName);
            TextView sharesNum = (TextView) itemView.findViewById(R.id.tv_amount);

            logo.setImageResource(BankList.getBankIcon(datas.get(i).getBankCode()));
            name.setText(datas.get(i).getCardName());
            // Html.fromHtml renders the title, then the volume inside a colored font tag, then the
            // unit; any HTML markup in the title is parsed as markup too.
            sharesNum.setText(Html.fromHtml(title + "<font color='#ff4400'>" + datas.get(i).getVol() + "</font>份"));
            // The list is a field and is cleared before the loop, so only the current rows are passed.
            itemViews11.add(itemView);
        }
        setContentViews(itemViews11);

    }

    @Override
    protected boolean isTitleMoreVisible() {
        return false;
    }

    @Override
    protected String getFootName() {
        return null;
    }

    @Override
    protected String getTitleHint() {
        return null;
    }
}
