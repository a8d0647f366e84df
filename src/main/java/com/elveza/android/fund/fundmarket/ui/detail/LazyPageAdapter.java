/*
 * Shows one prebuilt content view as the single page of a RecyclerView, so that view loads lazily.
 * The first bind calls requestData and sets the view's load flag. Later binds only call
 * onBindView. setContentLoad(false) clears the flag so the next bind fetches again. setFundDetail
 * stores a detail object and forces a rebind, which goes through the same flag check.
 */
package com.elveza.android.fund.fundmarket.ui.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.fund.fundmarket.bean.detail.FundDetail;

public class LazyPageAdapter extends RecyclerView.Adapter {
    protected View contentView;
    private Context context;
    private FundDetail fundDetail;

    public LazyPageAdapter(Context context, View contentView) {
        this.context = context;
        this.contentView = contentView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPageHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContent((LazyPageHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Always exactly one page, whatever data is set.
        return 1;
    }

    public LazyPageHolder createPageHolder(ViewGroup parent, int viewType) {
        // Every holder wraps the same contentView instance rather than inflating a new view. This
        // works because there is only one page.
        return new LazyPageHolder(contentView);
    }

    public void bindContent(LazyPageHolder holder, final int position) {
        if (contentView instanceof LazyLoadable) {
            final LazyLoadable lazyLoadable = (LazyLoadable) contentView;
            // Request data on the first bind, afterwards only refresh the view
            if (!lazyLoadable.getLoad()) {
                lazyLoadable.requestData();
                lazyLoadable.setLoad(true);
            } else {
                lazyLoadable.onBindView();
            }
        }
    }

    /**
     * notifyDataSetChanged rebinds the page, which calls onBindView once the view has loaded.
     */
    public void setFundDetail(FundDetail fundDetail) {
        this.fundDetail = fundDetail;
        notifyDataSetChanged();
    }

    /**
     * Views that do not implement LazyLoadable are left untouched.
     */
    public void setContentLoad(boolean isLoad){
        if (contentView != null && contentView instanceof LazyLoadable) {
            ((LazyLoadable) contentView).setLoad(isLoad);
        }
    }

    public class LazyPageHolder extends RecyclerView.ViewHolder {

        public LazyPageHolder(View itemView) {
            super(itemView);
        }
    }
}
