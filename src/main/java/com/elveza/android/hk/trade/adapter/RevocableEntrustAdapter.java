/*
 * Lists RevocableEntrust orders, one SimpleTabLayout row each, with a revoke button and a
 * change-order button. getView reuses rows through the holder in the view tag, fills four
 * title/content columns from the item and styles them. It then binds both buttons so a tap reports
 * the row position to the RevocableActionListener set by setListener. setShowChangeOrder decides
 * whether the change-order button is hidden, and the last row drops its divider.
 */
package com.elveza.android.hk.trade.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elveza.android.common.adapter.BaseDataAdapter;
import com.elveza.android.hk.trade.helper.HkTradeHelper;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.android.trade.widget.SimpleTabLayout.TabItem;
import com.elveza.service.hk.trade.bean.RevocableEntrust;

import java.util.List;

/**
 * 港股可撤委托列表适配器
 */
public class RevocableEntrustAdapter extends BaseDataAdapter<RevocableEntrust> {
	/**
	 * Receives the index of the tapped row; EntrustAndHoldingAdapter also uses this interface and
	 * passes child positions from its entrust group.
	 */
	public interface RevocableActionListener {
		public void onRevoke(int position);
		public void onChangeOrder(int position);
	}

	private RevocableActionListener listener;
	/**
	 * Starts true; when false, getView sets the change-order button to GONE on each row it binds.
	 */
	private boolean showChangeOrder = true;
	
	public void setListener(RevocableActionListener listener) {
		this.listener = listener;
	}
	
	public void setShowChangeOrder(boolean showChangeOrder) {
		this.showChangeOrder = showChangeOrder;
	}

	public RevocableEntrustAdapter(Context context, List<RevocableEntrust> datas) {
		super(context, datas);
	}
	
	public class RevocableViewHolder {
		public Button revokeButton;
		public Button changeOrderButton;
		public LinearLayout wrapLayout;
		public SimpleTabLayout tabLayout;
		public View dividerLine;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RevocableViewHolder holder = null;
		if (convertView == null) {
			holder = new RevocableViewHolder();
			// The layout is inflated with a null parent; a reused row skips this and keeps its
			// earlier holder.
			convertView = LayoutInflater.from(context).inflate(R.layout.view_hk_list_item_revoke, null);
			holder.revokeButton = (Button) convertView.findViewById(R.id.btn_revoke);
			holder.changeOrderButton = (Button) convertView.findViewById(R.id.btn_change_order);
			holder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
			holder.wrapLayout = (LinearLayout) convertView.findViewById(R.id.revoke_change_order_wrap_layout);
            holder.dividerLine = convertView.findViewById(R.id.divider_line);
			convertView.setTag(holder);
		} else {
			holder = (RevocableViewHolder) convertView.getTag();
		}
		
		RevocableEntrust rowData = items.get(position);
		// Column 0 is getmZqjtmc over getmWtsjFt, column 1 the formatted price over getmWtsx,
		// column 2 the two quantities, and column 3 getmMmfx over getmWtzt.
		String title1 = rowData.getmZqjtmc();
		String content1 = rowData.getmWtsjFt();
		String title2 = formatPrice(rowData.getmWtjg());
		String content2 = rowData.getmWtsx();
		String title3 = rowData.getmWtsl();
		String content3 = rowData.getmCjsl();
		String title4 = rowData.getmMmfx();
		String content4 = rowData.getmWtzt();
		
		List<SimpleTabLayout.TabItem> dataList = SimpleTabLayout.TabListBuilder.buildTabs(
				new String[] {title1, title2, title3, title4}, 
				new String[] {content1, content2, content3, content4});
		
		// Column 3's title colour comes from comparing getmMmfx with hk_entrust_buy; any other
		// value, null included, takes the second colour. Column 0's content also gets a fixed
		// colour.
		if (context.getResources().getString(R.string.hk_entrust_buy).equals(rowData.getmMmfx())) {
			dataList.get(3).titleColor = 0xfffc3438;			
		}else{
			dataList.get(3).titleColor = 0xff18b03f;			
		}
		dataList.get(0).contentColor = 0xff666666;
		
		// Column 0 is left aligned with only its title bold. Columns 1 and 2 are right aligned and
		// fully bold. Column 3 is right aligned with only its title bold.
		for (int i = 0; i < dataList.size(); i++) {
			TabItem item = dataList.get(i);
			if (i == 0) {
				item.titleBold = true;
				item.contentBold = false;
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
		
		if (!showChangeOrder) {
			holder.changeOrderButton.setVisibility(View.GONE);
		}

		// New listeners are set on every bind and capture the final position, so a recycled row
		// reports the item it now shows; taps do nothing while listener is null.
		holder.revokeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onRevoke(position);
				}
			}
		});

		holder.changeOrderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onChangeOrder(position);
				}
			}
		});

        // The check uses the list size at bind time, so after items change, the former last row
        // gets its divider back when it is rebound.
        if (position == items.size() - 1) {
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }
		return convertView;
	}
	
	protected String formatPrice(String price) {
		return HkTradeHelper.formatDecimal3(price);
	}
}
