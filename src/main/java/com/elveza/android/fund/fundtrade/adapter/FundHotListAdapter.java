/*
 * Shows a list of fund products, one row per FundTradeItem, built with a view-holder row cache.
 * getView fills each row with the name, yield, minimum purchase amount and a coloured rate. It
 * then picks between a plain profit text and a struck-through "old price / new price" pair. Row
 * taps and purchase-button taps go to the two listener interfaces by position, so both setters
 * must be called before rows can be clicked. A list holding only one item with a null code is
 * treated as a placeholder, and its row is hidden.
 */
package com.elveza.android.fund.fundtrade.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.bean.query.FundTradeItem;
import com.elveza.android.fund.fundtrade.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FundHotListAdapter extends BaseAdapter {
    private Context context;
    private List<FundTradeItem> items = new ArrayList<FundTradeItem>();
    private ListView listView;
    private String sortKey;
    private OnRowClickListener rowClickListener;
    private OnPurchaseClickListener purchaseClickListener;
    /**
     * Caches the row's subviews in the view's tag, so a recycled row skips the findViewById
     * lookups.
     */
    private class ViewHolder {
        LinearLayout rootView;
        TextView nameView;
        TextView tagView;
        TextView valueView1;
        TextView valueView2;
        TextView sumView;
        android.widget.Button purchaseButton;
    }

    /**
     * Copies the given list's elements into the adapter's own list, so later changes to the
     * caller's list do not reach the adapter. setItems does the opposite and keeps the reference.
     */
    public FundHotListAdapter(Context context, List<FundTradeItem> list, ListView listView) {
        items.clear();
        for (int i=0; i<list.size(); i++) {
            items.add(list.get(i));
        }
        this.context = context;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, so getItem(3) yields 3.
        return position;
    }

    /**
     * Replaces the backing list reference without calling notifyDataSetChanged, so the caller must
     * notify before the list redraws.
     */
    public void setItems(List<FundTradeItem> items) {
        this.items = items;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        if (convertView == null) {
            h = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.f_item_fragment_hot, null);
            h.rootView = (LinearLayout) convertView.findViewById(R.id.root);
            h.nameView = (TextView) convertView.findViewById(R.id.name);
            h.tagView = (TextView) convertView.findViewById(R.id.tag_1);
            h.valueView1 = (TextView) convertView.findViewById(R.id.value_1);
            h.valueView2 = (TextView)convertView.findViewById(R.id.value_2);
            h.sumView = (TextView) convertView.findViewById(R.id.sum);
            h.purchaseButton = (android.widget.Button) convertView.findViewById(R.id.purchase);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        // A list of exactly one item whose code is null is a placeholder and not a real fund, so
        // its row is collapsed with GONE and left unbound.
        boolean isEmptyData = false;
        if(items.size()==1) {
            if(items.get(0).getCode()==null) {
                isEmptyData = true;
            }
        }
        if(isEmptyData){
            h.rootView.setVisibility(View.GONE);
            return convertView;
        }else{
            // Recycled rows may have been hidden by the placeholder case, so visibility is
            // restored each time.
            h.rootView.setVisibility(View.VISIBLE);
        }
        final FundTradeItem item = items.get(position);
        h.nameView.setText(item.getName());
        h.tagView.setText(item.getYield());
        h.sumView.setText(item.getAmountText() + "元起购");
        // "#0.00" always gives two decimals and at least one integer digit: "3.1" becomes "3.10"
        // and "0.456" becomes "0.46".
        DecimalFormat df = new DecimalFormat("#0.00");

        h.valueView1.setText(df.format(Double.parseDouble(item.getValue())) + "%");
        // Values above zero are red; zero and negative values are green.
        h.valueView1.setTextColor(context.getResources().getColor(
                (Double.parseDouble(item.getValue()) > 0) ? R.color.datecolor_red : R.color.datecolor_green));
       // Uses the struck-through form only when shares is non-blank and differs from profit.
       // Otherwise the profit text is shown alone.
       if(!item.getShares().trim().equals("") && !item.getShares().trim().equals(item.getProfit().trim())) {
           // A shares value of exactly "0.00%" is shown plainly without the struck-through profit.
           if(!item.getShares().equals("0.00%")){
                 // 删除价
                String stringTips = item.getProfit() + " " +
                        item.getShares();
                SpannableString sp = new SpannableString(stringTips);

                // The span ends just after the first '%', which closes the profit part. With
                // profit "1.50%" and shares "0.15%", the text "1.50% 0.15%" has '%' at index 4, so
                // characters 0 to 5 are struck through.
                sp.setSpan(new StrikethroughSpan(), 0, stringTips.indexOf("%") + 1,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                sp.setSpan(
                        new TextAppearanceSpan("sans", Typeface.BOLD,
                                context.getResources().getDimensionPixelSize(R.dimen.sp_17),
                                ColorStateList.valueOf(Color.GRAY),
                                ColorStateList.valueOf(Color.GRAY)), 0,
                        stringTips.indexOf("%") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                // Styles the rest of the text, from after the first '%' to the end, in black. This
                // is the shares value that replaces the struck-through profit.
                sp.setSpan(
                        new TextAppearanceSpan("sans", Typeface.BOLD,
                                context.getResources().getDimensionPixelSize(R.dimen.sp_17),
                                ColorStateList.valueOf(Color.BLACK),
                                ColorStateList.valueOf(Color.GRAY)), stringTips.indexOf("%") + 1,
                        stringTips.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                h.valueView2.setText(sp);
            }else{
               h.valueView2.setText(item.getShares());
           }
        }else{
            h.valueView2.setText(item.getProfit());
        }
        // The listener is set again on every bind, so a recycled row reports its current position
        // and not the one it was first built for.
        h.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    rowClickListener.onRowClick(position);
            }
        });
        h.purchaseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                purchaseClickListener.onPurchaseClick(position);
            }
        });
        return convertView;
    }

    /**
     * Implemented by the host to act on a purchase-button tap for the row at the given position.
     */
    public interface OnPurchaseClickListener {
        void onPurchaseClick(int position);
    }

    /**
     * Implemented by the host to act on a tap anywhere on the row at the given position.
     */
    public interface OnRowClickListener {
        void onRowClick(int position);
    }

    public void setRowClickListener(OnRowClickListener rowClickListener) {
        this.rowClickListener = rowClickListener;
    }

    public void setPurchaseClickListener(OnPurchaseClickListener purchaseClickListener) {
        this.purchaseClickListener = purchaseClickListener;
    }
}
