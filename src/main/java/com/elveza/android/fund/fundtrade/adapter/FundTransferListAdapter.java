/*
 * Shows a list of transfer or exchange target funds, one row per FundSFTransferQueryItem. getView
 * fills each row's name, yield and purchase fee, using DisplayFormatUtil to turn empty values into
 * "--". When the discounted rate differs from the source rate, the fee is drawn as a
 * struck-through source rate followed by the current one. The purchase button's label and enabled
 * state depend on which activity hosts the adapter. Taps go to the row and purchase listeners by
 * position, and a single item with a null FCODE is a placeholder whose row is hidden.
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

import com.elveza.android.fund.bean.query.FundSFTransferQueryItem;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.activity.trade.FundChangePurchaseFundSelectActivity;
import com.elveza.android.fund.fundtrade.activity.transfer.almighty.FundTransferAlmightBuyActivity;
import com.elveza.android.fund.ui.FundAdapterTextView;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 类似于FundHotListAdapter,为一个列表展示FundSFTransferQueryItem格式的数据
 */
public class FundTransferListAdapter extends BaseAdapter {
    private Context context;
    private ListView listView;
    private String sortKey;
    private OnRowClickListener rowClickListener;
    private OnPurchaseClickListener purchaseClickListener;


    private List<FundSFTransferQueryItem> items = new ArrayList<FundSFTransferQueryItem>();

    /**
     * Only rootView, nameView, valueView1, valueView2 and purchaseButton are looked up in getView.
     */
    private class ViewHolder {
        LinearLayout rootView;
        TextView nameView;
        TextView tagView;
        FundAdapterTextView valueView1;
        TextView valueView2;
        TextView sumView;
        android.widget.Button purchaseButton;
    }

    /**
     * Copies the elements of the given list, so the adapter's list is separate from the caller's
     * until setItems replaces it with a shared reference.
     */
    public FundTransferListAdapter(Context context, List<FundSFTransferQueryItem> list, ListView listView) {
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
        // Returns the position as an Integer, not the FundSFTransferQueryItem at that position.
        return position;
    }

    /**
     * Swaps in the caller's list reference and does not notify, so the caller must call
     * notifyDataSetChanged to redraw.
     */
    public void setItems(List<FundSFTransferQueryItem> items) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.f_item_fragment_hot_transfer, null);
            h.rootView = (LinearLayout) convertView.findViewById(R.id.root);
            h.nameView = (TextView) convertView.findViewById(R.id.name);
            h.valueView1 = (FundAdapterTextView) convertView.findViewById(R.id.value_1);
            h.valueView2 = (TextView)convertView.findViewById(R.id.value_2);
            h.purchaseButton = (android.widget.Button) convertView.findViewById(R.id.purchase);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        // A list of exactly one item whose FCODE is null is a placeholder, so its row is collapsed
        // and not bound.
        boolean isEmptyData = false;
        if(items.size()==1) {
            if(items.get(0).getFCODE()==null) {
                isEmptyData = true;
            }
        }
        if(isEmptyData){
            h.rootView.setVisibility(View.GONE);
            return convertView;
        }else{
            h.rootView.setVisibility(View.VISIBLE);
        }
        final FundSFTransferQueryItem item = items.get(position);
        // A null entry returns the row without binding any text or listeners.
        if(item == null){
            return convertView;
        }
        h.nameView.setText(item.getSHORTNAME());
        DecimalFormat df = new DecimalFormat("#0.00");
//      持有收益
        if(DisplayFormatUtil.isEmptyValue(item.getSYL())){
            h.valueView1.setTextColor(context.getResources().getColor(R.color.grey_666666));
            h.valueView1.setMyText("--");
        }else{
            h.valueView1.setTextColor(context.getResources().getColor(
                    (DisplayFormatUtil.parseDoubleSafe(item.getSYL()) > 0) ? R.color.datecolor_red : R.color.datecolor_green));
            h.valueView1.setMyText(DisplayFormatUtil.formatDoubleString(item.getSYL()) + "%");
        }
        // Converts the sp_10 dimension to pixels once for every fee span in this row.
        int sp10 = context.getResources().getDimensionPixelSize(
                R.dimen.sp_10);
        //       手续费
        if (DisplayFormatUtil.isEmptyValue(item.getRATE())) {
            h.valueView2.setText("--");
        }else{
            // Uses the struck-through form only for a non-zero rate that differs from the source
            // rate. Otherwise the current rate is shown alone.
            if (!item.getRATE().equals("0.00%") && !item.getRATE().trim().equals(item.getSOURCERATE().trim())) {
                // 删除价
                String stringTips = "购买手续费：" + item.getSOURCERATE() + " " + item.getRATE();
                SpannableString sp = new SpannableString(stringTips);

                // With source rate "1.50%" and rate "0.15%", the text is "购买手续费：1.50% 0.15%" and
                // the first '%' is at index 10. Characters 6 to 11 are struck through, 0 to 11 are
                // grey, and the rest is black.
                sp.setSpan(new StrikethroughSpan(), 6, stringTips.indexOf("%") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sp.setSpan(new TextAppearanceSpan("sans", Typeface.NORMAL, sp10, ColorStateList.valueOf(Color.GRAY), ColorStateList.valueOf(Color.GRAY)), 0, stringTips.indexOf("%") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sp.setSpan(new TextAppearanceSpan("sans", Typeface.NORMAL, sp10, ColorStateList.valueOf(Color.BLACK), ColorStateList.valueOf(Color.GRAY)), stringTips.indexOf("%") + 1, stringTips.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                h.valueView2.setText(sp);
            } else {
                String stringTips = "购买手续费：" + item.getRATE();
                SpannableString sp = new SpannableString(stringTips);
                // The six-character label is grey and the rate after it is black.
                sp.setSpan(new TextAppearanceSpan("sans", Typeface.NORMAL, sp10, ColorStateList.valueOf(Color.GRAY), ColorStateList.valueOf(Color.GRAY)), 0, 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                sp.setSpan(new TextAppearanceSpan("sans", Typeface.NORMAL, sp10, ColorStateList.valueOf(Color.BLACK), ColorStateList.valueOf(Color.GRAY)), 6, stringTips.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                h.valueView2.setText(sp);
            }

        }
        h.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rowClickListener.onRowClick(position);
            }
        });
        // In the transfer activity the button reads "转入" and is enabled by ISTRANSFOR(). In the
        // exchange-purchase activity it reads "换购" and is enabled by isBUY(). Any other host
        // leaves the button's text and enabled state as they were.
        if(context instanceof FundTransferAlmightBuyActivity){
            if (item.ISTRANSFOR()) {
                h.purchaseButton.setEnabled(true);
            } else {
                h.purchaseButton.setEnabled(false);

            }
            h.purchaseButton.setText("转入");
        }else if ( context instanceof  FundChangePurchaseFundSelectActivity){
            h.purchaseButton.setText("换购");
            if (item.isBUY()) {
                h.purchaseButton.setEnabled(true);
            } else {
                h.purchaseButton.setEnabled(false);

            }
        }

        // Rebound on each call, so the position reported is the row's current one.
        h.purchaseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                purchaseClickListener.onPurchaseClick(position);
            }
        });
        return convertView;
    }

    public interface OnPurchaseClickListener {
        void onPurchaseClick(int position);
    }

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
