/*
 * Feeds a ListView-style list of purchasable fund products. Each row shows a name, a yield-like
 * value coloured by its sign, a description and a mark, and a tap opens the item's link. getView
 * reuses rows through a ProductViewHolder kept in the view tag. The list passed to the constructor
 * or setProducts is used directly by getCount and getView.
 */
package com.elveza.android.fund.fundtrade.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.bean.FundProductListItem;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.navigation.GoBackListener;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter2 extends BaseAdapter {

    private LayoutInflater inflater;
    private List<FundProductListItem> products = new ArrayList<FundProductListItem>();
    private OnProductClickListener listener;

    private boolean selectionEnabled = false;
    private Context context;
    private SharedPreferences preferences;

    public ProductListAdapter2(final Context context, List<FundProductListItem> info) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.products= info;
    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the caller must trigger
     * it to redraw.
     */
    public void setProducts(List<FundProductListItem> products) {
        this.products = products;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int i) {
        return products.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Child views are looked up only for a new row; a recycled row gets its holder back from
        // the tag.
        ProductViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.f_item_purchase_list, null);
            holder = new ProductViewHolder();
            holder.itemLayout= view.findViewById(R.id.item);
            holder.nameView = view.findViewById(R.id.name);
            holder.syView = view.findViewById(R.id.syl);
            holder.describeView = view.findViewById(R.id.describe);
            holder.markView = view.findViewById(R.id.mark);
            view.setTag(holder);
        }else{
            holder = (ProductViewHolder) view.getTag();
        }

        final FundProductListItem item = products.get(position);
        if(item!=null){
            // Empty fields are set to an empty string so a recycled row does not keep the previous
            // item's text.
            if(TextUtils.isEmpty(item.getNAME())){
                holder.nameView.setText("");
            }else{
                holder.nameView.setText(item.getNAME());
            }

            // The colour is chosen from the text: "--" and "0.00%" are black, a leading minus such
            // as "-1.20%" is green, and anything else such as "3.45%" is red. "--" is checked
            // first so it is not taken as negative.
            if(TextUtils.isEmpty(item.getSYL())){
                holder.syView.setText("");
            }else{
                if(item.getSYL().equals("--")){
                    holder.syView.setTextColor(Color.BLACK);
                }else{
                    if(item.getSYL().startsWith("-")){
                        holder.syView.setTextColor(Color.GREEN);
                    }else if (item.getSYL().equals("0.00%")) {
                        holder.syView.setTextColor(Color.BLACK);
                    }else{
                        holder.syView.setTextColor(Color.RED);
                    }
                }

                holder.syView.setText(item.getSYL());
            }

            if(TextUtils.isEmpty(item.getDESCRIBE())){
                holder.describeView.setText("");
            }else{
                holder.describeView.setText(item.getDESCRIBE());
            }

            if(TextUtils.isEmpty(item.getMARK())){
                holder.markView.setText("");
            }else{
                holder.markView.setText(item.getMARK());
            }

        }

        // The listener is replaced on every bind so it captures this row's item and position.
        // Rapid repeat taps are dropped. The log key ends with the position, e.g. trade.buy.f1.3
        // for the fourth row. After the link opens, a context that implements GoBackListener is
        // told through setGoBack.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item!=null){
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    LinkRouter.openWithLog(context, item.getMoreLink(),"trade.buy.f1."+String.valueOf(position),"19",item.getMoreLink().getLinkTo());
                    if (context instanceof GoBackListener) {
                        ((GoBackListener) context).setGoBack();
                    }
                }

            }
        });

        return view;
    }

    private class ProductViewHolder {
        RelativeLayout itemLayout;
        TextView nameView;
        TextView syView;
        TextView describeView;
        TextView markView;
        View container;
    }

    public void setOnItemClickListener(OnProductClickListener clickListener) {
        this.listener = clickListener;
    }

    public interface OnProductClickListener {
        void onItemClick(int pos);
    }

    /**
     * Stores the flag and redraws the whole list.
     */
    public void setSelectionEnabled(boolean enabled) {
        selectionEnabled = enabled;
        notifyDataSetChanged();
    }
}
