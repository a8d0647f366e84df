/*
 * Feeds a ListView with one row per String[] entry. Index 0 is shown as the code and is looked up
 * in fundCodes to toggle a holding badge. Index 1 is shown as the name without its first
 * character. Row views are reused through a ListItemHolder stored in the view's tag.
 */
package com.elveza.android.fund.fundmarket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 基金对比列表适配器
 */
public class FundCompareListAdapter extends BaseAdapter {
    private ArrayList<String[]> rows;
    private Context context;

    @Override
    public Object getItem(int position) {
        return getRow(position);
    }

    public FundCompareListAdapter(Context context, ArrayList<String[]> rows, List<String> fundCodes) {
        this.rows = rows;
        this.context = context;
        this.fundCodes=fundCodes;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getRow and getView don't check for null, but with a count
        // of 0 the list never calls them.
        if (rows == null) {
            return 0;
        } else {
            return rows.size();
        }
    }

    public String[] getRow(int index) {
        return rows.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder holder = null;
        View view = null;

        // Inflates and caches the child lookups in the tag only when no recycled view is passed
        // in. Otherwise the cached holder is reused.
        if (convertView == null) {
            holder = new ListItemHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.f_porfolio_select_compare_list_item, null);
            holder.nameText=(TextView)view.findViewById(R.id.name);
            holder.codeText=(TextView)view.findViewById(R.id.code);
            holder.holdingIcon=(TextView)view.findViewById(R.id.holding);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ListItemHolder)view.getTag();
        }
        String[] row=rows.get(position);
        // Drops the first character, e.g. "Xabc" shows "abc". Each row needs at least two entries.
        // substring(1, ...) throws on an empty string, so row[1] must hold at least one character.
        String name=row[1].substring(1, row[1].length());
        holder.nameText.setText(name);
        holder.codeText.setText(row[0]);
        // Every branch sets the badge's visibility, so a reused view never keeps an earlier row's
        // badge.
        if(fundCodes!=null&&row!=null&&row.length>0){
            if(fundCodes.contains(row[0])){
                DisplayFormatUtil.applyTextColorBackground(context,holder.holdingIcon);
                holder.holdingIcon.setVisibility(View.VISIBLE);
            }else{
                holder.holdingIcon.setVisibility(View.INVISIBLE);
            }
        }else {
            holder.holdingIcon.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    @Override
    public long getItemId(int position) {
        // IDs are positions, so they change whenever rows are inserted or removed.
        return position;
    }



    class ListItemHolder {
        private TextView nameText;
        private TextView codeText;
        private TextView holdingIcon;
    }

    private List<String> fundCodes = new ArrayList<String>();
}
