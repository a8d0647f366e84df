package com.elveza.android.porfolio.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.service.portfolio.bean.Portfolio;

/**
 * One portfolio row of a plain (adapter-less) list: its name, and its yield with the title the
 * server gives it (rateTitle, rateForApp in percent). Made by PortfolioItemFactory.create.
 */
public class PortfolioItemHolder {

    private final View itemView;
    private final TextView nameText;
    private final TextView rateTitleText;
    private final TextView rateText;

    PortfolioItemHolder(View itemView) {
        this.itemView = itemView;
        nameText = (TextView) itemView.findViewById(R.id.tv_pf_name);
        rateTitleText = (TextView) itemView.findViewById(R.id.tv_pf_rate_title);
        rateText = (TextView) itemView.findViewById(R.id.tv_profit_rate);
    }

    public void bind(Portfolio portfolio) {
        nameText.setText(portfolio.getZhuheName());
        rateTitleText.setText(portfolio.getRateTitle());
        String rate = portfolio.getRateForApp();
        rateText.setText(rate == null || rate.length() == 0 ? "--" : rate + "%");
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    public View getItemView() {
        return itemView;
    }

    public static class PortfolioItemFactory {

        /** A holder of a new row view, inflated for parent but not added to it. */
        public static PortfolioItemHolder create(LayoutInflater inflater, ViewGroup parent) {
            return new PortfolioItemHolder(inflater.inflate(R.layout.pf_item_portfolio, parent, false));
        }
    }
}
