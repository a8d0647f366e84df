/*
 * Drives an expandable list with two groups: group 0 lists the day's DailyEntrust orders followed
 * by one footer row, and group 1 lists Position holdings. Both lists are passed in at
 * construction; header data arrives later through updateDailyEntrustTitle and updateHoldingTitle.
 * Group headers are inflated anew on each getGroupView call, and the adapter keeps references to
 * the newest header views so later updates can write into them. getChildType sends the footer
 * through getFooterView and builds entrust and holding rows as SimpleTabLayout columns. Revoke and
 * change-order taps on an entrust row go to the RevocableActionListener from setRevokeListener,
 * with the child index.
 */
package com.elveza.android.hk.trade.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.LayoutParams;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.android.trade.widget.SimpleTabLayout.TabItem;
import com.elveza.android.util.DisplayUtil2;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.helper.Logger2;
import com.elveza.service.hk.trade.bean.DailyEntrust;
import com.elveza.service.hk.trade.bean.Position;
import com.elveza.service.hk.trade.bean.TotalFundInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 当日委托和我的持仓的合并列表适配器
 *
 */
public class EntrustAndHoldingAdapter extends BaseExpandableListAdapter {
    /**
     * Values returned by getGroupType: the group at dailyEntrustGroup maps to GROUP_ENTRUST, and
     * any other group to GROUP_HOLDING.
     */
    public interface GroupViewTypes {
		int GROUP_ENTRUST = 0; // 当日委托分组
		int GROUP_HOLDING = 1; // 我的持仓分组
	}

	/**
	 * The last child index of the entrust group is reported as the footer type; holding rows have
	 * their own type.
	 */
	public interface ChildViewTypes {
		int ENTRUST_ITEM_TYPE = 0; // 普通列表项
		int FOOTER_ITEM_TYPE = 1; // 底部文字
		int HOLDING_ITEM_TYPE = 2; // 持仓列表项

	}

    private class ListHeaderViewHolder {
        ListHeadView titleView;
        ListHeadView columnView;
    }

	private class GroupHeaderViewHolder {
	    LinearLayout summaryLayout;
		ListHeadView groupTitleView;
		TextView summaryFirstText;
        TextView summarySecondText;
        TextView summaryThirdText;
		ListHeadView columnHeaderView;
	}

	/**
	 * Tag of an inflated entrust row; getChildView reuses a recycled view only when it carries a
	 * tag.
	 */
	public class EntrustViewHolder {
		public Button revokeButton;
		public Button changeOrderButton;
		public SimpleTabLayout tabLayout;
		public LinearLayout wrapLayout;
		public View dividerLine;
	}

	/**
	 * Tag of a footer TextView; getFooterView checks for this type with instanceof before reusing
	 * a recycled view.
	 */
	class FooterViewHolder {
	    TextView footerText;
	}

	public interface OrderActionListener {
		public void onRevoke(int position);
		public void onChangeOrder(int position);
	}

	static final String[] terminalStatuses = new String[] {"已报待撤", "部成待撤", "已撤","废单","已成","部撤" };
	
	/**
	 * Inserted into the entrust group's title; both stay null until updateDailyEntrustTitle is
	 * called.
	 */
	private String entrustStockCode;
	private String entrustStockName;
	/**
	 * The caller's lists are held by reference, so the caller must call notifyDataSetChanged after
	 * changing them, and both counts are read from them on each call.
	 */
	private ArrayList<Position> positions;
    private ArrayList<DailyEntrust> dailyEntrusts;

	private View.OnClickListener childFooterListener;
	private View.OnClickListener groupFooterListener;

	private String childFooterText;
	private String groupFooterText;

	private Context context;
	/**
	 * These point into the most recently created holding header and stay null until
	 * createHoldingGroupView runs. The three strings cache the summary values, so a header built
	 * later still starts with the latest values.
	 */
	private TextView availableAssetView;
	private TextView marketValueView;
	private TextView holdingProfitView;
	private String availableAssetText;
	private String marketValueText;
    private String holdingProfitText;
    /**
     * Title view of the most recently created entrust header, kept so updateDailyEntrustTitle can
     * retitle it in place.
     */
    private ListHeadView headView;

	private OrderActionListener orderActionListener;
	private RevocableEntrustAdapter.RevocableActionListener revokeListener;

	private final String logTag = getClass().getSimpleName();
	private boolean loading = false;

	/**
	 * Public, mutable statics shared by every instance; each group check in this class compares a
	 * position against them.
	 */
	public static int dailyEntrustGroup = 0;
	public static int holdingGroup = 1;

	public EntrustAndHoldingAdapter(Context context, ArrayList<Position> positions, ArrayList<DailyEntrust> dailyEntrusts) {
		this.context = context;
		this.positions = positions;

		this.dailyEntrusts = dailyEntrusts;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	/**
	 * The stock pair is stored before notifyDataSetChanged. The visible header is retitled
	 * directly only when the header exists and both values are non-null; otherwise it keeps its
	 * current text.
	 */
	public void updateDailyEntrustTitle(String stockCode, String stockName) {
		Logger2.log(logTag, "updatedailyEntrustTitle " + stockCode + "," + stockName);
		this.entrustStockCode = stockCode;
		this.entrustStockName = stockName;
		notifyDataSetChanged();
		if (headView != null && entrustStockCode != null && entrustStockName != null) {
		    headView.setTitles(new String[]{context.getResources().getString(R.string.trade_tiny_daily_entrust_stock_format, entrustStockName, entrustStockCode)});
		}
		
	}

	/**
	 * A null info is ignored: no field changes and no refresh happens. getCw gets a "%" appended,
	 * so "12.5" is shown as "12.5%". The cached texts go into whichever summary views exist, then
	 * the list is refreshed.
	 */
	public void updateHoldingTitle(TotalFundInfo info) {
		Logger2.log(logTag, "updateMyHoldingTitle " + info);
		if (info != null){
			marketValueText = info.getZqsz();
			availableAssetText = info.getKygml();
			holdingProfitText = info.getCw() + "%";
			
			if (marketValueView != null) {
				marketValueView.setText(marketValueText);
			}
			if (availableAssetView != null) {
				availableAssetView.setText(availableAssetText);
			}
			if (holdingProfitView != null) {
				holdingProfitView.setText(holdingProfitText);
			}
			
			notifyDataSetChanged();
		}
	}

	/**
	 * getChild and getGroup return null and every id is 0; rows are built directly from the two
	 * lists, not through these.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public int getChildTypeCount() {
		return 3;
	}

	/**
	 * Example: with 3 entrusts, group 0 has 4 children; positions 0 to 2 are ENTRUST_ITEM_TYPE and
	 * position 3 is FOOTER_ITEM_TYPE. Every child of any other group is HOLDING_ITEM_TYPE.
	 */
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		if (EntrustAndHoldingAdapter.dailyEntrustGroup != groupPosition) {
			return ChildViewTypes.HOLDING_ITEM_TYPE;
		}
		if (childPosition != getChildrenCount(groupPosition) - 1) {
			return ChildViewTypes.ENTRUST_ITEM_TYPE;
		} else {
			return ChildViewTypes.FOOTER_ITEM_TYPE;
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (EntrustAndHoldingAdapter.dailyEntrustGroup == groupPosition) {
			// The added 1 is the footer row, so group 0 shows its footer even when dailyEntrusts
			// is null or empty.
			return (dailyEntrusts != null ? dailyEntrusts.size() + 1 : 1);
		} else {
			return (positions != null ? positions.size() : 0);
		}
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		Logger2.log(logTag, "getChildView " + groupPosition + "," + childPosition + "," + isLastChild + "," + convertView);
		// The footer check must come first, because the footer's index equals dailyEntrusts.size()
		// and would be out of range for dailyEntrusts.get below.
		if (getChildType(groupPosition, childPosition) == ChildViewTypes.FOOTER_ITEM_TYPE) {
			Logger2.log(logTag, "getChildView getChildType TYPE_BOTTOM " + groupFooterText + "," + childFooterText);
			return getFooterView(convertView, groupPosition);
		}

		if (EntrustAndHoldingAdapter.dailyEntrustGroup == groupPosition) {
			EntrustViewHolder holder = null;	
			// Rows are recycled per child type, so a tagged convertView here comes from an earlier
			// entrust row; an untagged one is replaced by a fresh inflation.
			if (convertView == null || convertView.getTag() == null) {
				holder = new EntrustViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.view_hk_buy_sell_list_item_daily_entrust, null);
				holder.changeOrderButton = (Button) convertView.findViewById(R.id.btn_change_order);
				holder.revokeButton = (Button) convertView.findViewById(R.id.btn_revoke);
				holder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
				holder.wrapLayout = (LinearLayout) convertView.findViewById(R.id.revoke_and_change_order_layout);
                holder.dividerLine = convertView.findViewById(R.id.divider_line);
				convertView.setTag(holder);
			} else {
				holder = (EntrustViewHolder) convertView.getTag();
			}
			
			DailyEntrust rowData = dailyEntrusts.get(childPosition);
			// Column 0 is the formatted direction over getmWtsjFt, column 1 getmZqmc over
			// getmWtsx, column 2 the two prices and column 3 the two quantities. Both prices go
			// through DecimalUtils.truncateScale with scale 3.
			List<TabItem> dataList = SimpleTabLayout.TabListBuilder.buildTabs(
					new String[] {
							formatDirection(rowData.getmMmsm()),
							rowData.getmZqmc(),
							DecimalUtils.truncateScale(rowData.getmWtjg(), 3),
							rowData.getmWtsl()
							}, 
					new String[] {
							rowData.getmWtsjFt(),
							rowData.getmWtsx(),
							DecimalUtils.truncateScale(rowData.getmCjjg(), 3),
							rowData.getmCjsl()
							});
			// The direction badge's background is the buy shape when getmMmsm equals
			// hk_entrust_buy; any other value, null included, gets the sell shape. The title then
			// gets a fixed colour and 5 dp of side padding.
			if (context.getResources().getString(R.string.hk_entrust_buy).equals(rowData.getmMmsm())) {
				dataList.get(0).titleBackgroundRes = R.drawable.trade_entrust_deal_state_buy_shape;	
			}else{
				dataList.get(0).titleBackgroundRes = R.drawable.trade_entrust_deal_state_sell_shape;	
			}
			dataList.get(0).titleColor = 0xFFFFFFFF;	
			dataList.get(0).contentColor = 0xFF999999;
			dataList.get(0).titlePaddingLeft = DensityUtil.dp2px(5.0F);
			dataList.get(0).titlePaddingRight = DensityUtil.dp2px(5.0F);
			// Columns 1 to 3 get bold titles, only columns 2 and 3 get bold content, and column 0
			// keeps the builder's defaults.
			for (int i = 0; i < dataList.size(); i++) {
				TabItem item = dataList.get(i);
				if (i != 0) {
					item.titleBold = true;
					if (i != 1) {
						item.contentBold = true;
					}
				}
			}
			
			holder.tabLayout.showData(dataList);
			// The revoke and change-order bar is visible only when getmSfkgcd is exactly "1"; null
			// or any other value hides it.
			if (isModifiable(rowData.getmSfkgcd())) {
				holder.wrapLayout.setVisibility(View.VISIBLE);
			} else {
				holder.wrapLayout.setVisibility(View.GONE);
			}

			// New listeners are set on every bind, so a recycled row reports the childPosition it
			// now shows; a null revokeListener makes taps do nothing.
			holder.revokeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (revokeListener != null) {
						revokeListener.onRevoke(childPosition);
					}
				}
			});

			holder.changeOrderButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (revokeListener != null) {
						revokeListener.onChangeOrder(childPosition);
					}
				}
			});

            // The last entrust row hides its divider because the footer row comes right after it.
            if (childPosition == dailyEntrusts.size() - 1) {
                holder.dividerLine.setVisibility(View.GONE);
            } else {
                holder.dividerLine.setVisibility(View.VISIBLE);
            }
			return convertView;
		} else {
			// Holding rows are bare SimpleTabLayout views built in code with no tag; per-type
			// recycling makes the cast below hold.
			if (convertView == null) {
				convertView = new SimpleTabLayout(context);
			}

			Position rowData = positions.get(childPosition);
			// The columns are getmZqmc over market value, getmZqsl over getmKysl, cost price over
			// latest price, and getmLjyk over the percent-formatted getmYkbl.
			List<TabItem> dataList = SimpleTabLayout.TabListBuilder.buildTabs(
					new String[] {
							rowData.getmZqmc(),
							rowData.getmZqsl(),
							DecimalUtils.truncateScale(rowData.getmCbjg(), 3),
							DecimalUtils.truncateScale(rowData.getmLjyk(), 3)							
							},
					new String[] {
							DecimalUtils.truncateScale(rowData.getmZxsz(), 3),
							rowData.getmKysl(),
							DecimalUtils.truncateScale(rowData.getmZxjg(), 3),
							DecimalUtils.formatPercent(rowData.getmYkbl())
							});	
			
			int contentColor;
			// The sign of getmLjyk picks column 3's colour: "-12.3" gives hk_direction_sell, and
			// zero or positive gives hk_direction_buy. A null or non-numeric value makes
			// parseDouble throw.
			if (Double.parseDouble(rowData.getmLjyk()) < 0) {
				contentColor = context.getResources().getColor(R.color.hk_direction_sell);
			}else{
				contentColor = context.getResources().getColor(R.color.hk_direction_buy);
			}
			dataList.get(3).titleColor = contentColor;
			dataList.get(3).contentColor = contentColor;
			for (int i = 0; i < dataList.size(); i++) {
				dataList.get(i).contentBold = true;
				dataList.get(i).titleBold = true;
			}
			
			SimpleTabLayout tabItem = (SimpleTabLayout) convertView;
			tabItem.setHasDividerLine(false);
			// Each bind sets the row to full width and a fixed 60 dp height through
			// AbsListView.LayoutParams.
			convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(60.0F)));
			tabItem.showData(dataList);

			return convertView;
		}
	}

	/**
	 * Maps the hk_entrust_buy and hk_entrust_sell strings to their hk_entrust_mmfx counterparts;
	 * other values, null included, pass through unchanged.
	 */
	private String formatDirection(String mmsm) {
		if (context.getResources().getString(R.string.hk_entrust_buy).equals(mmsm)) {
			return context.getResources().getString(R.string.hk_entrust_mmfx_buy);
		}else if (context.getResources().getString(R.string.hk_entrust_sell).equals(mmsm)) {
			return context.getResources().getString(R.string.hk_entrust_mmfx_sell);
		}else {
			return mmsm;
		}
	}

	private boolean isModifiable(String modifiedStatus) {
		if ("1".equals(modifiedStatus))
			return true;
		return false;

	}

	public void setOrderActionListener(OrderActionListener orderActionListener) {
		this.orderActionListener = orderActionListener;
	}

	/**
	 * Returns false when status equals any entry of terminalStatuses, and true otherwise, null
	 * included.
	 */
	private boolean isRevocable(String status) {
		for (int i = 0; i < terminalStatuses.length; i++) {
			if (terminalStatuses[i].equals(status))
				return false;
		}
		return true;
	}

	public void setRevokeListener(RevocableEntrustAdapter.RevocableActionListener listener) {
		this.revokeListener = listener;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		// Always two groups, at positions 0 and 1.
		return 2;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public int getGroupType(int groupPosition) {
		if (EntrustAndHoldingAdapter.dailyEntrustGroup == groupPosition) {
			return GroupViewTypes.GROUP_ENTRUST;
		} else {
			return GroupViewTypes.GROUP_HOLDING;
		}
	}

	@Override
	public int getGroupTypeCount() {
		return 3;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
		Logger2.log(logTag, "getGroupView " + groupPosition + "," + isExpanded + "," + convertView + "," + parent);
		if (EntrustAndHoldingAdapter.dailyEntrustGroup == groupPosition) {
                return createDailyEntrustGroupView();
			
		} else {
                return createHoldingGroupView();
			
		}
	}
	
	private View createDailyEntrustGroupView() {
		Logger2.log(logTag, "getDailyEntrustGroupView " + entrustStockName + "," + entrustStockCode + ",this=" + this);
		
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_group_daily_entrust, null);
		
		// The title uses trade_tiny_daily_entrust_stock_format with the stock name first and the
		// code second.
		headView = (ListHeadView) view.findViewById(R.id.list_head_view);
		headView.setTextColor(context.getResources().getColor(R.color.topmenu_black));
		headView.setTextSize(16.0F);
		headView.setTitles(new String[] {
		        context.getResources().getString(R.string.trade_tiny_daily_entrust_stock_format, entrustStockName, entrustStockCode)
		});
		
		// The column titles of the entrust group are fixed strings set in code, with fixed colour
		// and background.
		ListHeadView columnHeaderView = (ListHeadView) view.findViewById(R.id.daily_entrust_list);
		columnHeaderView.setTitles(new String[] {"时间", "类型/状态", "委价/均价", "委量/已成"});
		columnHeaderView.setTextColor(context.getResources().getColor(R.color.general_gray2));
		columnHeaderView.setBackgroundColor(Color.parseColor("#F9F9F9"));
		return view;
	}
	
	private View createHoldingGroupView() {
		Logger2.log(logTag, "getMyHoldingGroupView");

		View view = LayoutInflater.from(context).inflate(R.layout.adapter_group_my_holding, null);
		
		ListHeadView titleHeaderView = (ListHeadView) view.findViewById(R.id.position_list_head);
		titleHeaderView.setTextColor(context.getResources().getColor(R.color.topmenu_black));
		titleHeaderView.setTextSize(16.0F);
		titleHeaderView.setTitles(new String[] {"持仓"});
		
		ListHeadView columnHeaderView = (ListHeadView) view.findViewById(R.id.my_holdings_list);
		columnHeaderView.setTitles(new String[] {"市值", "盈亏", "持仓/可用", "成本/现价"});
		columnHeaderView.setTextColor(context.getResources().getColor(R.color.general_gray2));
		columnHeaderView.setBackgroundColor(Color.parseColor("#F9F9F9"));
		
		// These references are kept so updateHoldingTitle can write into this header after it is
		// created.
		marketValueView = (TextView) view.findViewById(R.id.value_total_sz);
		availableAssetView = (TextView) view.findViewById(R.id.value_available_asset);
		holdingProfitView = (TextView) view.findViewById(R.id.value_holding_profit);
		
		// The cached texts fill the new header, so values given to updateHoldingTitle before any
		// header existed still appear.
		marketValueView.setText(marketValueText);
		availableAssetView.setText(availableAssetText);
		holdingProfitView.setText(holdingProfitText);
		return view;
	}

	/**
	 * Both setters only store their values; they take effect the next time getFooterView binds a
	 * footer row.
	 */
	public void setChildFooter(String str, View.OnClickListener l) {
		childFooterText = str;
		childFooterListener = l;
	}

	public void setGroupFooter(String str, View.OnClickListener l) {
		groupFooterText = str;
		groupFooterListener = l;
	}
	
	/**
	 * Builds a full-width TextView with centred text and 15 dp of vertical padding, tagged with
	 * the holder so getFooterView can recognise it when it is recycled.
	 */
	private View createFooterView(FooterViewHolder holder) {
		View footer = new TextView(context);
		holder.footerText = (TextView) footer;
		footer.setTag(holder);
		
		holder.footerText.setBackgroundColor(Color.parseColor("#EFEFF4"));
		holder.footerText.setTextColor(context.getResources().getColor(R.color.general_blue));
		holder.footerText.setTextSize(14.0F);
		holder.footerText.setGravity(Gravity.CENTER_HORIZONTAL);
		
		int padding = DisplayUtil2.dipToPx(15.0F);
		holder.footerText.setPadding(0, padding, 0, padding);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		holder.footerText.setLayoutParams(layoutParams);
		
		return footer;
	}

	/**
	 * A recycled view is kept only when its tag is a FooterViewHolder; otherwise a new footer is
	 * built. The group footer text and listener apply to group dailyEntrustGroup, and the child
	 * footer pair applies to other groups.
	 */
	private View getFooterView(View convertView, int groupPosition) {
		FooterViewHolder holder;
		if (convertView != null) {
		    if (convertView.getTag() instanceof FooterViewHolder) {
		        holder = (FooterViewHolder)convertView.getTag();
		    } else {
		        holder = new FooterViewHolder();
                convertView = createFooterView(holder);
		    }
		} else {
			holder = new FooterViewHolder();
			convertView = createFooterView(holder);
		}

		if (groupPosition == EntrustAndHoldingAdapter.dailyEntrustGroup) {
			holder.footerText.setText(groupFooterText);
			holder.footerText.setOnClickListener(groupFooterListener);
		} else {
			holder.footerText.setText(childFooterText);
			holder.footerText.setOnClickListener(childFooterListener);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
