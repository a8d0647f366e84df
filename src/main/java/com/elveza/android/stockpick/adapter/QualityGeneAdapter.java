/*
 * Renders each DigDNA record as a row with name, code, latest price, percent change and gene text,
 * and passes row taps to an OnItemClickListener with the row's position. The base adapter calls
 * onFillItemView, which casts the item for bindItem; bindItem stores the position as the row's tag
 * and makes this adapter the click handler, and onClick reads the tag back.
 */
package com.elveza.android.stockpick.adapter;

import android.text.TextUtils;
import android.view.View;

import com.elveza.android.adapter.AdapterViewHolder;
import com.elveza.android.adapter.ItemRecyclerAdapter;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.display.ui.SimpleScaleTextView;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.e.StockColors;
import com.elveza.service.bean.DigDNA;

/**
 * 优质基因股票Adapter
 */
public class QualityGeneAdapter extends ItemRecyclerAdapter implements View.OnClickListener {

    private OnItemClickListener clickListener;

    @Override
    public void onFillItemView(AdapterViewHolder adapterViewHolder, Object o, int i) {
        bindItem(adapterViewHolder, (DigDNA) o, i);
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.stkpick_item_quality_gene;
    }

    public void bindItem(AdapterViewHolder holder, DigDNA digDNA, int position) {
        SimpleScaleTextView tvStockName = (SimpleScaleTextView) holder.findView(R.id.tv_stock_name);
        tvStockName.setText(digDNA.getName());

        SimpleScaleTextView tvStockCode = (SimpleScaleTextView) holder.findView(R.id.tv_stock_code);
        tvStockCode.setText(digDNA.getSecurityCode());

        SimpleScaleTextView tvPrice = (SimpleScaleTextView) holder.findView(R.id.tv_price);
        tvPrice.setText(digDNA.getNew());

        SimpleScaleTextView tvIncrease = (SimpleScaleTextView) holder.findView(R.id.tv_increase);
        tvIncrease.setText(digDNA.getZdf() + "%");

        // Price and change share one colour, chosen from the change string, so both show the same
        // rise or fall.
        int color = StockColors.getColorForValueString(digDNA.getZdf());
        tvPrice.setTextColor(color);
        tvIncrease.setTextColor(color);

        SimpleScaleTextView tvLimitUpGene = (SimpleScaleTextView) holder.findView(R.id.tv_limit_up_gene);
        // An empty or null gene text shows the dash placeholder instead of a blank cell.
        tvLimitUpGene.setText(TextUtils.isEmpty(digDNA.getDNA()) ? NumberFormatUtil.DASH : digDNA.getDNA());

        // The tag is rewritten on every bind, so a recycled row reports the position it was last
        // bound to.
        holder.getItemView().setTag(position);
        holder.getItemView().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps before setClickListener is called, or with a tag that is not an Integer, are
        // dropped.
        if (clickListener != null) {
            if (v.getTag() != null && v.getTag() instanceof Integer) {
                clickListener.onItemClick(v, (Integer) v.getTag());
            }
        }
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
