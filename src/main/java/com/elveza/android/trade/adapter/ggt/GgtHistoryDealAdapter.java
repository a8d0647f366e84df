/*
 * Renders each GGTHistoryDeal as one list row. getView inflates or reuses a row, fills a
 * four-column SimpleTabLayout and hands it to showData. The titles are the date formatted from
 * mJsrq32, the stock name, the deal price truncated to three decimals, and the direction. The
 * contents are the time from mCjsj32, mZqdm9, mCjsl32, and mCjje32 truncated to three decimals.
 * There is no listener, and no per-row state outside the view holder.
 */
package com.elveza.android.trade.adapter.ggt;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.common.adapter.CallbackListAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.trade.util.TradeTextUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.ggt.GGTHistoryDeal;

import java.util.List;

public class GgtHistoryDealAdapter extends CallbackListAdapter<GGTHistoryDeal> {

    public GgtHistoryDealAdapter(Context context,
                                 List<GGTHistoryDeal> items) {
        super(context, items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HistoryDealViewHolder holder;
        // This is the usual holder pattern: the row is inflated and its views cached in the tag
        // only when no recycled view is given, and a recycled row is reused as is.
        if (null == convertView) {
            holder = new HistoryDealViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.listview_item_ggt_history_deal, null);
            holder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
            holder.dividerLine = convertView.findViewById(R.id.divider_line);
            holder.dateView = (TextView) convertView.findViewById(R.id.item_title_date_view);

            convertView.setTag(holder);
        } else {
            holder = (HistoryDealViewHolder) convertView.getTag();
        }

        // The item at this position supplies every cell; the list must hold an entry for each
        // position the list view asks for.
        GGTHistoryDeal item = items.get(position);

        // 将日期追加至列表
        String dateText = TradeUtils.formatDateDash(item.mJsrq32);

        String zqmcText = TradeTextUtils.formatStockName(item.mMarket4, item.mZqmc9);

        String cjjgText = DecimalUtils.truncateScale(item.mCjjg32, 3);
        String mmlbText = TradeTextUtils.parseDirection(item.mMmlb16);
        String cjsjText = TradeUtils.formatTime(item.mCjsj32);
        String zqdmText = item.mZqdm9;
        String couldDealHouldText = item.mCjsl32;
        String validAmountText = DecimalUtils.truncateScale(item.mCjje32, 3);

        // Titles and contents pair by index into four columns, and index 3 holds the direction
        // title that the colouring below recolours.
        List<SimpleTabLayout.TabItem> buildTabs = SimpleTabLayout.TabListBuilder.buildTabs(
                new String[] { dateText, zqmcText, cjjgText, mmlbText },
                new String[] { cjsjText, zqdmText, couldDealHouldText, validAmountText });
        // The colour is chosen from the raw mMmlb16 code, ignoring case, and 'b' is checked before
        // 's', so a code containing both takes the first colour. mMmlb16 must be non-null or
        // toLowerCase throws.
        if (item.mMmlb16.toLowerCase().contains("b")) {
            buildTabs.get(3).titleColor = 0xFFFC3438;
        } else if (item.mMmlb16.toLowerCase().contains("s")) {
            buildTabs.get(3).titleColor = 0xFF18B03F;
        } else {
            buildTabs.get(3).titleColor = 0xFF333333;
        }
        // Column 0 is left-aligned with only its title bold. Columns 1, 2 and 3 all end up bold on
        // both lines and right-aligned; column 3 gets this from its own separate check.
        for (int i = 0; i < buildTabs.size(); i++) {
            SimpleTabLayout.TabItem tabItem = buildTabs.get(i);
            if (i == 0) {
                tabItem.titleBold = true;
                tabItem.contentBold = false;
                tabItem.gravity = Gravity.LEFT;
            } else if (i == 1) {
                tabItem.titleBold = true;
                tabItem.contentBold = true;
                tabItem.gravity = Gravity.RIGHT;
            } else if (i == 2) {
                tabItem.titleBold = true;
                tabItem.contentBold = true;
                tabItem.gravity = Gravity.RIGHT;
            }

            if (i == 3) {
                tabItem.titleBold = true;
                tabItem.contentBold = true;
                tabItem.gravity = Gravity.RIGHT;
            }
        }
        // The whole cell list is rebuilt and passed on each bind, so no styling is left over from
        // the item a recycled row showed before.
        holder.tabLayout.showData(buildTabs);
        return convertView;
    }

    /**
     * Holds the cached views of one row; it is created once per inflated row and read back through
     * getTag on reuse.
     */
    public class HistoryDealViewHolder {
        SimpleTabLayout tabLayout;
        View dividerLine;
        TextView dateView;

    }

}
