/*
 * Binds HistoryDeal rows to a four-column SimpleTabLayout and a divider, in the same layout style
 * as the daily deal list but with no time line. Columns are fed the formatted date over an empty
 * string, getmZqjtmc/getmZqdm, getmCjjg/getmCjsl, and getmMmfx/formatted getmCjje. The direction
 * title is colored by matching getmMmfx against hk_entrust_buy. The divider is hidden on the last
 * row only.
 */
package com.elveza.android.hk.trade.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.common.adapter.BaseDataAdapter;
import com.elveza.android.hk.trade.helper.HkTradeHelper;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.hk.trade.bean.HistoryDeal;

import java.util.List;

/**
 * 类描述：港股通历史成交列表适配器
 */

public class HistoryDealAdapter extends BaseDataAdapter<HistoryDeal> {

    public HistoryDealAdapter(Context context, List<HistoryDeal> modelList) {
        super(context, modelList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryDealViewHolder viewHolder;
        View view;

        // Recycles rows through the holder stored in the view tag, so each property below is set
        // on every bind.
        if (convertView == null) {
            viewHolder = new HistoryDealViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.view_hk_list_item_history_deal, null);
            viewHolder.tabLayout = (SimpleTabLayout) view.findViewById(R.id.simple_tab_layout);
            viewHolder.dividerLine = view.findViewById(R.id.divider_line);
            view.setTag(viewHolder);
        } else {
            viewHolder = (HistoryDealViewHolder) convertView.getTag();
            view = convertView;
        }

        
        HistoryDeal model = items.get(position);
        String date = TradeUtils.formatDateDash(model.getmCjrq());
        String name = model.getmZqjtmc();
        String code = model.getmZqdm();
        String unitPrice = model.getmCjjg();
        String count = model.getmCjsl();
        String type = model.getmMmfx();
        String totalPrice = formatValue(model.getmCjje());

        // The first column's content is an empty string, so only the date shows there, and unlike
        // the daily lists no content color is set for it.
        List<SimpleTabLayout.TabItem> dataList = SimpleTabLayout.TabListBuilder.buildTabs(new String[]{date, name, unitPrice, type}, new String[]{"", code, count, totalPrice});
        // 买卖方向颜色
        if (context.getResources().getString(R.string.hk_entrust_buy).equals(model.getmMmfx())) {
            // Direction here comes from getmMmfx rather than getmMmsm; only an exact match with
            // hk_entrust_buy gets this color, and null or anything else gets the second.
            dataList.get(3).titleColor = -248776;
        } else {
            dataList.get(3).titleColor = -15159233;
        }

        // Index 0 is left-aligned with only the title bold; indexes 1 to 3 are right-aligned and
        // bold on both lines.
        for (int i = 0; i < dataList.size(); i++) {
            SimpleTabLayout.TabItem item = dataList.get(i);
            if (i == 0) {
                // 左靠齐
                item.titleBold = true;
                item.contentBold = false;
                item.gravity = Gravity.LEFT;
            } else {
                item.titleBold = true;
                item.contentBold = true;
                item.gravity = Gravity.RIGHT;
            }
        }

        // 填充数据
        viewHolder.tabLayout.showData(dataList);

        // Android 分割线下划线，需要设置显示隐藏控制
        if (position == (items.size() - 1)) {
            // With a single item, position 0 is also the last row, so its divider is hidden.
            viewHolder.dividerLine.setVisibility(View.GONE);
        }else{
            viewHolder.dividerLine.setVisibility(View.VISIBLE);
        }
        
        return view;
    }

    protected String formatValue(String value) {
        // Trade amounts are formatted by HkTradeHelper.formatDecimal3; a subclass can override
        // this method.
        return HkTradeHelper.formatDecimal3(value);
    }

    /**
     * 港股通历史成交界面
     */
    public class HistoryDealViewHolder {
        // 四宫格布局
        public SimpleTabLayout tabLayout;
        // 分割线
        public View dividerLine;
    }
}
