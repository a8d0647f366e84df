/*
 * Draws a section title row: the title text and a separator line above it, with the line hidden
 * for the first row of the list. Margins depend on whether the title equals the important-event
 * summary heading from R.string.imp_summary. They are set on every bind because holders are
 * reused.
 */
package com.elveza.android.news.adapter.item;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.display.item.ItemViewBinder;
import com.elveza.android.display.item.ItemViewHolder;
import com.elveza.android.news.R;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ResourceUtil;

public class TitleItemAdapter extends ItemViewBinder {

    @Override
    public void bindData(ItemViewHolder holder, Object data, int index) {
        bindTitle(holder, (String) data, index);
    }

    public void bindTitle(ItemViewHolder holder, String title, int index) {
        View v_line = holder.getView(R.id.v_line);
        TextView tvTitle = (TextView) holder.getView(R.id.tv_title);

        // Index 0 is the first row of the whole list, so the list does not start with a separator.
        if (index == 0) {
            v_line.setVisibility(View.GONE);
        } else {
            v_line.setVisibility(View.VISIBLE);
        }

        tvTitle.setText(title);
        
        // The summary heading gets a 10 dp bottom margin. Other titles get 0 and also reset the
        // line's top margin to 0, which the summary branch leaves unchanged.
        if (ResourceUtil.getString(R.string.imp_summary).equals(title)) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
            lp.bottomMargin = DensityUtil2.dpToPx(10.0F);
            tvTitle.setLayoutParams(lp);
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
            lp.bottomMargin = 0;
            tvTitle.setLayoutParams(lp);
            
            lp = (LinearLayout.LayoutParams) v_line.getLayoutParams();
            lp.topMargin = 0;
            v_line.setLayoutParams(lp);
        }
    }
    
    @Override
    protected int onGetLayoutId() {
        return R.layout.item_stock_item_title;
    }
}
