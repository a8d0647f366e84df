package com.elveza.android.porfolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.service.portfolio.bean.Portfolio;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the portfolio manage list: name and code of each portfolio, a button that moves it
 * to the top (told to the item click listener), and the remove and drag handles that the list
 * view (PortfolioTouchListView) reads. selectedPosition marks the row being worked on (-1: none).
 */
public class PortfolioAdapter extends BaseAdapter {

    public static int selectedPosition = -1;

    private final Context context;
    private List<Portfolio> portfolios = new ArrayList<Portfolio>();
    private ItemClickListener itemClickListener;

    public PortfolioAdapter(Context context) {
        this.context = context;
    }

    /** Shows the list itself: changes to it show after notifyDataSetChanged. */
    public void bindPortfolios(List<Portfolio> portfolios) {
        this.portfolios = portfolios == null ? new ArrayList<Portfolio>() : portfolios;
    }

    /** Shows the list and redraws the rows. */
    public void setPortfolios(List<Portfolio> portfolios) {
        bindPortfolios(portfolios);
        notifyDataSetChanged();
    }

    public List<Portfolio> getPortfolios() {
        return portfolios;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return portfolios.size();
    }

    @Override
    public Portfolio getItem(int position) {
        return portfolios.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.portfolio_my_portfolio_item, parent, false);
        }
        Portfolio portfolio = portfolios.get(position);
        ((TextView) convertView.findViewById(R.id.pf_name)).setText(portfolio.getZhuheName());
        ((TextView) convertView.findViewById(R.id.pf_code)).setText(portfolio.getZjzh());
        final ImageView top = (ImageView) convertView.findViewById(R.id.pf_top);
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(top, position);
                }
            }
        });
        convertView.setSelected(position == selectedPosition);
        return convertView;
    }
}
