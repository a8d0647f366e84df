/*
 * Shows each DailyEntrust as one list row: a SimpleTabLayout with four columns, each a title above
 * a content line. getView reuses a row through the holder kept in the view's tag and reads eight
 * fields of the item at the position. It builds the tab items, sets colour, bold and gravity for
 * each column, and hands them to showData. The last row hides its divider line, so the list has no
 * trailing separator.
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
import com.elveza.android.trade.widget.SimpleTabLayout.TabItem;
import com.elveza.service.hk.trade.bean.DailyEntrust;

import java.util.List;

/**
 * 港股当日委托列表适配器
 */
public class DailyEntrustAdapter2 extends BaseDataAdapter<DailyEntrust> {

	public DailyEntrustAdapter2(Context context, List<DailyEntrust> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DailyEntrustViewHolder holder = null;
		if (convertView == null) {
			holder = new DailyEntrustViewHolder();
			// The layout is inflated with a null parent, so its root layout params are not
			// resolved against the list; reused rows skip this and keep their first inflation.
			convertView = LayoutInflater.from(context).inflate(R.layout.view_hk_list_item_history_entrust, null);
			holder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
            holder.dividerLine = convertView.findViewById(R.id.divider_line);
            convertView.setTag(holder);
		} else {
			holder = (DailyEntrustViewHolder) convertView.getTag();
		}
		
		// items comes from BaseDataAdapter; position must be within its current size.
		DailyEntrust rowData = items.get(position);
		String titleStr = rowData.getmZqjtmc();
		String contentStr1 = TradeUtils.formatDateDash(rowData.getmWtrq());
		String titleStr2 = formatPrice(rowData.getmWtjg());
		String contentStr2 = rowData.getmCjjg();
		String titleStr3 = rowData.getmWtsl();
		String contentStr3 = rowData.getmCjsl();
		String titleStr4 = rowData.getmMmsm();
		String contentStr4 = rowData.getmWtzt();
		
		// buildTabs pairs the two arrays by index. Column 0 is getmZqjtmc over the dash-formatted
		// getmWtrq, and column 3 is getmMmsm over getmWtzt. The code below indexes dataList up to
		// 3, so both arrays must keep four entries.
		List<SimpleTabLayout.TabItem> dataList = SimpleTabLayout.TabListBuilder.buildTabs(
				new String[] {titleStr, titleStr2, titleStr3, titleStr4}, 
				new String[] {contentStr1, contentStr2, contentStr3, contentStr4});
		
		// Column 3's title colour comes from comparing getmMmsm with the hk_entrust_buy string;
		// any other value, null included, takes the second colour.
		if (context.getResources().getString(R.string.hk_entrust_buy).equals(rowData.getmMmsm())) {
			dataList.get(3).titleColor = 0xfffc3438;			
		}else{
			dataList.get(3).titleColor = 0xff18b03f;			
		}
		
		// Column 0 is left aligned with title and content bold. Columns 1 and 2 are right aligned
		// and fully bold. Column 3 is right aligned with only its title bold.
		for (int i = 0; i < dataList.size(); i++) {
			TabItem item = dataList.get(i);
			if (i == 0) {
				item.titleBold = true;
				item.contentBold = true;
				item.gravity = Gravity.LEFT;
			} else {
				if (i == 3) {
					item.titleBold = true;
					item.contentBold = false;
				}else{
					item.titleBold = true;
					item.contentBold = true;
				}
				item.gravity = Gravity.RIGHT;
			}
		}
		
		holder.tabLayout.showData(dataList);
		// The check uses the list size at bind time, so when items grow, the former last row gets
		// its divider back once it is rebound.
		if (position == items.size() - 1) {
		    holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }
		return convertView;
	}
	
	/**
	 * Protected so a subclass can change price formatting; this version delegates to
	 * HkTradeHelper.formatDecimal3.
	 */
	protected String formatPrice(String price) {
		return HkTradeHelper.formatDecimal3(price);
	}
	
	public class DailyEntrustViewHolder {
		public SimpleTabLayout tabLayout;
		public View dividerLine;
	}
}
