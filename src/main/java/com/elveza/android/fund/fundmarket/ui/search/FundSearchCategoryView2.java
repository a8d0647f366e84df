/*
 * Adapts two lists of search data to a RecyclerView. The results list sets the number of rows and
 * which result each row shows, while the whole details list goes to every row. Subclasses supply
 * the row object through createItemHolder and fill it through bindItem. onCreateViewHolder wraps
 * the row's view and its row object in one holder, so onBindViewHolder can reach the row object
 * again.
 */
package com.elveza.android.fund.fundmarket.ui.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.fund.fundmarket.util.search.BaseSearchItem;

import java.util.ArrayList;
import java.util.List;

public abstract class FundSearchCategoryView2<ResultBean, DetailBean, Item extends BaseSearchItem> extends RecyclerView.Adapter {
    private ArrayList<ResultBean> results = new ArrayList<>();
    private ArrayList<DetailBean> details = new ArrayList<>();

    /**
     * Replaces the results; null or empty input leaves the list empty.
     */
    public void setResults(List<ResultBean> data) {
        results.clear();
        if(data!=null && data.size()>0){
            results.addAll(data);
        }
    }

    /**
     * Adds to the end of the results; null or empty input changes nothing.
     */
    public void appendResults(List<ResultBean> dataBeanList) {
        int oldLength = results.size();
        if(dataBeanList!=null&&dataBeanList.size()>0){
            results.addAll(dataBeanList);
        }
    }

    public void setDetails(List<DetailBean> data) {
        details.clear();
        if(data!=null && data.size()>0){
            details.addAll(data);
        }
    }

    public void appendDetails(List<DetailBean> dataBeanList) {
        if(dataBeanList!=null&&dataBeanList.size()>0){
            details.addAll(dataBeanList);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Item item = createItemHolder();
        View view = item.createView(parent.getContext(),parent);
        ItemViewHolder ivh = new ItemViewHolder(view,item);
        return ivh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only makes ItemViewHolder instances, and
        // position indexes results, so it stays below getItemCount.
        bindItem(((ItemViewHolder) holder).item,results.get(position),details);

    }

    public abstract Item createItemHolder();
    public abstract void bindItem(Item item,ResultBean result,ArrayList<DetailBean> dds);

    @Override
    public int getItemCount() {
        return results.size();
    }

    /* 具象视图封装*/
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Kept so a recycled holder binds into the same row object that built its view.
         */
        public Item item;

        private ItemViewHolder(View itemView, Item item) {
            super(itemView);
            this.item = item;
        }
    }
}
