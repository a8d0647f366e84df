/*
 * Binds each trade entry to a grid cell. Each cell gets an icon, an optional title and subtitle, a
 * title-block width and margin chosen from the entry's span size, and a click that opens the
 * entry's link and logs its label.
 */
package com.elveza.android.berlin.ui.home.trade;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.HomeConfigManager;
import com.elveza.android.berlin.ui.home.impl.HomeTradeModule;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.logevent.EventTracker;
import com.elveza.android.util.DisplayUtil2;
import com.elveza.android.util.ImageLoader2;
import com.elveza.android.util.UrlLauncher;
import com.elveza.home.bean.HomeTradeData;

import java.util.List;

/**
 * DESC: 交易模块
 */

public class TradeAdapter extends BaseQuickAdapter<HomeTradeData, BaseViewHolder> {


    public TradeAdapter(int layoutResId, List<HomeTradeData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final HomeTradeData item) {
        ImageLoader2.loadUrl(item.getIcon(),
                (ImageView) helper.getView(R.id.trade_icon),
                HomeConfigManager.getInstance().getResourceId(
                        mContext, item.getLabel(), "drawable"));
        // The title and subtitle views are shown only when their text is non-empty.
        helper.setGone(R.id.trade_name, !TextUtils.isEmpty(item.getTitle()))
                .setText(R.id.trade_name, item.getTitle()).setGone(R.id.trade_brief,
                !TextUtils.isEmpty(item.getSubtitle())).setText(R.id.trade_brief,
                item.getSubtitle());
        // Header rows are subtracted so the position matches the item index that
        // getSpanWithPosition expects.
        int layoutPosition = helper.getLayoutPosition() - getHeaderLayoutCount();
        int spanWithPosition = HomeTradeModule.getSpanWithPosition(layoutPosition, getItemCount());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) helper.getView(R.id.trade_title_ll).getLayoutParams();
        View titleView = helper.getView(R.id.trade_title_ll);
        // The inflated width and left margin are saved in the view's tag on first bind and
        // restored on every bind, since a recycled view keeps the values set for a previous item.
        if (!(titleView.getTag() instanceof int[])) {
            titleView.setTag(new int[]{layoutParams.width, layoutParams.leftMargin});
        }
        int[] inflatedParams = (int[]) titleView.getTag();
        layoutParams.width = inflatedParams[0];
        layoutParams.leftMargin = inflatedParams[1];
        // With more than 3 items, two-per-row cells get a 90dp title block and three-per-row cells
        // get 65dp. For example, with 5 items positions 0 and 1 get 90dp plus a 12dp left margin,
        // and positions 2–4 get 65dp.
        if (getItemCount() > 3) {
            if (spanWithPosition == 3) {
                layoutParams.width = DisplayUtil2.dipToPx(90.0F);
            } else if (spanWithPosition == 2) {
                layoutParams.width = DisplayUtil2.dipToPx(65.0F);
            }
        }
        if (spanWithPosition == 3) {
            layoutParams.leftMargin = DisplayUtil2.dipToPx(12.0F);
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转
                UrlLauncher.handleUrl(mContext, TextUtils.isEmpty(item.getJumpweburl()) ? item.getJumpappurl() : item.getJumpweburl());
                EMLogEvent.w(v, item.getLabel());
                EventTracker.track("trade", item.getLabel());
            }
        });
    }
}
