/*
 * Shows stock search results under a header row. getCount adds one for the header only when there
 * are results, and getItem and getView shift data indices by one. Each row is a plain TextView
 * built in code, reused when the list passes one back.
 */
package com.elveza.android.porfolio.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.porfolio.app.base.PfTradeBaseFragment.StockSearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The stock search list of the simulated trade screen (used by
 * PfTradeBaseFragment): row 0 is a header, each further row one found stock (code, name and
 * market), data row i - 1 at list row i.
 */
public class StockSearchAdapter extends BaseAdapter {

    private List<StockSearchResult> data = new ArrayList<>();
    private String keyword;

    /**
     * Keeps the caller's list uncopied; null becomes empty, which hides the header as well.
     */
    public void setData(ArrayList<StockSearchResult> data) {
        this.data = data == null ? new ArrayList<StockSearchResult>() : data;
    }

    public List<StockSearchResult> getData() {
        return data;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        // No results means no header either; three results give four rows.
        return data.isEmpty() ? 0 : data.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The header row has no item, so callers get null there; row 3 maps to data index 2.
        return position == 0 ? null : data.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Colour and text are set on every call, since a recycled header row may come back as a
        // data row or the other way round.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(24, 16, 24, 16);
        if (position == 0) {
            row.setTextColor(Color.GRAY);
            row.setText("代码    名称    市场");
        } else {
            StockSearchResult item = data.get(position - 1);
            row.setTextColor(Color.BLACK);
            row.setText(item.code + "    " + item.name + "    " + (item.marketTypeName == null ? "" : item.marketTypeName));
        }
        return row;
    }
}
