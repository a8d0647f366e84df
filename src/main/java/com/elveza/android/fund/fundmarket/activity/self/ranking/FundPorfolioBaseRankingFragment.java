/*
 * Shows a fund table made of two parts: a left part with each fund's name and code, and a right
 * part with one cell per FundListConfig column. Subclasses fill it through hook methods that are
 * empty here: initData, loadData, loadMoreData, onRowClick and onAddClick. onCreate calls
 * initData, which must set columns, and remembers the sorted column. onCreateView inflates the
 * view once, and initViews then measures the two widths, builds the RankingTableAdapter and wires
 * the sort, refresh and load-more callbacks. bindRow reads every displayed value by reflection,
 * calling the getter named in the column config on each FundBaseBean.
 */
package com.elveza.android.fund.fundmarket.activity.self.ranking;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundBaseBean;
import com.elveza.android.fund.bean.FundKeyValue;
import com.elveza.android.fund.bean.FundListConfig;
import com.elveza.android.fund.bean.FundPorfolioRankBean;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.ui.FundAdapterTextView;
import com.elveza.android.fund.ui.fundtable.BaseFundTableAdapter;
import com.elveza.android.fund.ui.fundtable.BaseFundTableAdapter.FundTextPair;
import com.elveza.android.fund.ui.fundtable.BaseFundTableAdapter.OnItemClickListener;
import com.elveza.android.fund.ui.fundtable.BaseFundTableAdapter.RowViews;
import com.elveza.android.fund.ui.fundtable.FundTableView;
import com.elveza.android.fund.ui.fundtable.FundTableView.RefreshDataListener;
import com.elveza.android.fund.ui.fundtable.FundTableView.TitleItemClickListener;
import com.elveza.android.fund.ui.fundtable.LoadMoreListener;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.EmSdkUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.fundmanager.FundTypeChecker;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class FundPorfolioBaseRankingFragment extends FundBaseFragment {

	/**
	 * Page counter for subclass requests. Load-more increments it before loadMoreData runs, and
	 * pull-to-refresh resets it to 1.
	 */
	public int pageIndex = 1;
	/**
	 * Not read in this class; subclasses can use it as their request page size.
	 */
	public int pageSize = 30;
	public FundTableView tableView;
	public RankingTableAdapter adapter;
	private int textSize;
	private int textSizeMedium;
	private int textSizeSmall;
	private ColorStateList buyTextColors;
	/**
	 * Pixel widths of the two table parts. measureLeftPartWidth and measureRightPartWidth write
	 * these fields as well as returning them, and refreshLayout may widen both in landscape.
	 */
	public int leftPartWidth;
	public int rightPartWidth;
	/**
	 * Width of one right-hand column, set as a side effect of measureRightPartWidth.
	 */
	public int columnWidth;
	public int screenWidth;
	private int orientation;
	/**
	 * One animation instance shared by every row that flashes after a value change.
	 */
	private Animation fadeAnimation;
	/**
	 * Its key and value name the getters whose results fill the left part's main text and sub
	 * text.
	 */
	public FundKeyValue fieldConfig;
	public List<FundListConfig> columns;
	/**
	 * Backing list handed to the adapter. bindRow casts each entry to FundBaseBean.
	 */
	public List dataList = new ArrayList();
	/**
	 * The column whose style status is non-zero, which is the column currently sorting the table.
	 */
	public FundListConfig selectedColumn;
	/**
	 * When true, the left part widens by 35dp and shows the add area with its click handler.
	 */
	public boolean editMode = false;
	public boolean autoLoad = true;
	public boolean stickyTitle = false;
	/**
	 * The right-hand space is divided by this value to get one column width, so 2 fits two columns
	 * on the short screen side.
	 */
	public int widthDivisor = 2;
	/**
	 * Prefix of click-event keys, for example statPrefix + ".btn.buy". The value "net" also hides
	 * the secondary date text in position-1 cells.
	 */
	public String statPrefix = "";
	/**
	 * In edit mode, rows whose bean is contained in this list, matched with equals, get the
	 * holding icon.
	 */
	public ArrayList<FundPorfolioRankBean> holdingFunds = new ArrayList<FundPorfolioRankBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must leave columns non-null, because the loop below calls columns.size() right
		// away.
		initData();
		// If several columns have a non-zero status, the last one in the list wins.
		for (int i = 0; i < columns.size(); i++) {
			FundListConfig data = columns.get(i);
			if (data.getStyle().getStatus() != 0) {
				selectedColumn = data;
			}
		}
	}

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached, so a recreated fragment view keeps its table, adapter and
		// listeners.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.f_base_tableview_fragment, null);
			initViews(rootView);
		}
		// The cached view may still be attached to the previous container, and it must be detached
		// before the framework can add it again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * Recomputes both part widths for the current orientation and pushes them to the adapter and
	 * the table view. It does nothing until initViews has created tableView and adapter.
	 */
	public void refreshLayout() {
		if (getActivity() == null || getActivity().getResources() == null
				|| getActivity().getResources().getDisplayMetrics() == null || tableView == null || adapter == null) {
			return;
		}
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		orientation = getActivity().getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			// The left width must be measured first, because measureRightPartWidth subtracts the
			// current leftPartWidth.
			leftPartWidth = measureLeftPartWidth();
			rightPartWidth = measureRightPartWidth();
			
			// The adapter's setColumnCount receives the left part's pixel width, and
			// createLeftView and bindItem apply columnCount as the width of the left row.
			adapter.setColumnCount(leftPartWidth);
			adapter.setRowCount(rightPartWidth);

			tableView.setLeftPartWidth(leftPartWidth);
			tableView.setRightPartWidth(rightPartWidth);
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// In landscape, 60dp is reserved before measuring. At density 3 on a 1920px-wide
			// screen, 1920 - 180 = 1740 px remain.
			screenWidth = screenWidth - DisplayFormatUtil.dpToPx(getActivity(), 60.0F);
			leftPartWidth = measureLeftPartWidth();
			rightPartWidth = measureRightPartWidth();

			// Any spare width is split evenly between both parts. With 1740 px available, left 500
			// and right 1000, the 240 spare px add 120 to each part. Odd remainders lose one pixel
			// to integer division.
			if (screenWidth - leftPartWidth - rightPartWidth > 0) {
				int MeginWidth = (screenWidth - leftPartWidth - rightPartWidth) / 2;
				leftPartWidth += MeginWidth;
				rightPartWidth += MeginWidth;
			}

			adapter.setColumnCount(leftPartWidth);
			adapter.setRowCount(rightPartWidth);

			tableView.setLeftPartWidth(leftPartWidth);
			tableView.setRightPartWidth(rightPartWidth);
		}
		tableView.setVisibleWidth(screenWidth);
		adapter.notifyDataSetChanged();
	}

	private boolean showHoldingTag = true;

	private void initViews(View convertView) {
		// Whether the holding tag may be shown is read from preferences, with a default of true.
		showHoldingTag = SharedPrefsHelper.getPreferences(getActivity()).getBoolean("porfolio_holding_button", true);
		textSize = DisplayFormatUtil.dpToPx(getActivity(), 18.0F);
		textSizeMedium = DisplayFormatUtil.dpToPx(getActivity(), 16.0F);
		textSizeSmall = DisplayFormatUtil.dpToPx(getActivity(), 14.0F);
		fadeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_in);

		orientation = getActivity().getResources().getConfiguration().orientation;

		tableView = (FundTableView) convertView.findViewById(R.id.table_view);

		// Both calls are made only for their side effects on leftPartWidth and rightPartWidth,
		// left first, because the right width depends on the left.
		measureLeftPartWidth();
		measureRightPartWidth();

		screenWidth = getResources().getDisplayMetrics().widthPixels;

		tableView.setContentWidth(leftPartWidth, rightPartWidth, screenWidth);

		// The columns supply the right-hand titles, and the fixed string is the title of the left
		// part.
		tableView.setTitleContents("基金名称", columns, 15.0f);

		// The widths are passed in as columnCount and rowCount. createRightView later reads
		// rowCount as the right part's pixel width.
		adapter = new RankingTableAdapter(getActivity(), dataList, leftPartWidth, rightPartWidth);

		loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.f_load_loading_layout, null);
		loadFailedView = LayoutInflater.from(getActivity()).inflate(R.layout.f_fund_table_load_more_failed_layout, null);
		loadEndView = LayoutInflater.from(getActivity()).inflate(R.layout.f_load_more_load_end_layout, null);

		adapter.setLoadingView(loadingView);
		adapter.setLoadMoreListener(new LoadMoreListener() {
			@Override
			public void onLoadMore(boolean isNotFull) {
				pageIndex++;
				loadMoreData();
			}
		});
		adapter.setShowFooter(true);

		adapter.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				onRowClick(position);
			}
		});

		tableView.setOnTitleItemClickListener(new TitleItemClickListener() {

			@Override
			public void onTitleClick() {
			}

			@Override
			public void onTitleItemClick(int indexInViews, int sort) {

				// The tapped column becomes the sort column, and its style status stores the
				// direction. Sort 1 is logged with ".dn", and every other value with ".up".
				selectedColumn = columns.get(indexInViews);
				selectedColumn.getStyle().setStatus(sort);

				if (selectedColumn != null && selectedColumn.getTag() != null && selectedColumn.getTag().length() > 0) {
					if (sort == 1) {
						EventLogger.logClick(getActivity(), selectedColumn.getTag() + ".dn");
					} else {
						EventLogger.logClick(getActivity(), selectedColumn.getTag() + ".up");
					}
				}

				// The progress indicator is started before loadData so the table shows work in
				// progress until the subclass delivers rows.
				tableView.startProgress();

				loadData();
			}
		});

		tableView.setOnRefreshDataListener(new RefreshDataListener() {

			@Override
			public void onRefresh3() {
				// A refresh restarts paging from the first page.
				pageIndex = 1;
				loadData();
			}
		});

		tableView.setTableViewAdapter(adapter, stickyTitle);

		// Subclasses set autoLoad to false when they load data themselves, for example in
		// onPageSelected.
		if (autoLoad) {
			loadData();
		}

		// Runs last, so the widths are corrected for the current orientation after the adapter and
		// its footer views exist.
		refreshLayout();
	}

	public List getDataList() {
		return dataList;
	}

	/**
	 * Sets isAdded on items whose FCODE matches one of the user's self-selected funds. For each
	 * self fund, only the first matching item is flagged because of the break. Flags are only set,
	 * never cleared, and entries that are not FundBaseBean are skipped.
	 */
	public void markAddedFunds(List<?> items) {
		Vector<FundSelfOperBean> vector = FundUserManager.getInstance().getSelfFunds();
		for (int i = 0; i < vector.size(); i++) {
			for (int j = 0; j < items.size(); j++) {
				if (items.get(j) instanceof FundBaseBean) {
					FundBaseBean item = (FundBaseBean) items.get(j);
					if (item.getFCODE().equals(vector.get(i).getFcode())) {
						item.isAdded = true;
						break;
					}
				}
			}
		}
	}

	/**
	 * Same matching as markAddedFunds, but against the given fund codes, and it sets isHolding,
	 * which bindRow turns into a tag. Earlier true flags stay set.
	 */
	public void markHoldingFunds(List<?> items, ArrayList<String> markHoldifngFunds) {
		for (int i = 0; i < markHoldifngFunds.size(); i++) {
			for (int j = 0; j < items.size(); j++) {
				if (items.get(j) instanceof FundBaseBean) {
					FundBaseBean item = (FundBaseBean) items.get(j);
					if (item.getFCODE().equals(markHoldifngFunds.get(i))) {
						item.isHolding = true;
						break;
					}
				}
			}
		}
	}

	public View loadingView;
	public View loadFailedView;
	public View loadEndView;

	/**
	 * Adapter that builds the left and right row views from fragment state (columns, editMode,
	 * widths) and hands the binding to bindRow.
	 */
	public class RankingTableAdapter extends BaseFundTableAdapter {

		public RankingTableAdapter(Context context, List<FundBaseBean> dataList, int columnCount, int rowCount) {
			super(context, dataList, columnCount, rowCount);
		}

		@Override
		public View createLeftView(ViewGroup parent) {

			// The holder is stored as the view tag so bindItem can fetch the child views without
			// looking them up again.
			final RowViews itemView = new RowViews();

			View convertView = inflater.inflate(R.layout.item_list_leftpart_type_porfolio, parent, false);

			convertView.getLayoutParams().width = columnCount;

			itemView.rootView = convertView;
			itemView.contentLayout = (LinearLayout) convertView.findViewById(R.id.f_left_selected_layout);
			itemView.iconLeft = (ImageView) convertView.findViewById(R.id.btn_add);
			itemView.valueView = (TextView) convertView.findViewById(R.id.tv_fund_name);
			itemView.subValueView = (TextView) convertView.findViewById(R.id.tv_fund_code);
			itemView.bottomLayout = (LinearLayout) convertView.findViewById(R.id.tags);

			convertView.setTag(itemView);

			return convertView;
		}

		@Override
		public View createRightView(ViewGroup parent) {

			RowViews itemView = new RowViews();

			View convertView = inflater.inflate(R.layout.f_table_colume_layout, parent, false);

			convertView.getLayoutParams().width = rowCount;

			itemView.coverView = (LinearLayout) convertView;
			// One FundTextPair per column, in column order. bindRow indexes columns with the same
			// i, so the column list must not change between creating and binding a row.
			itemView.textPairs = new FundTextPair[columns.size()];
			LinearLayout llTable = (LinearLayout) convertView;
			llTable.removeAllViews();
			for (int i = 0; i < columns.size(); i++) {
				FundListConfig fci = columns.get(i);
				FundTextPair fct = new FundTextPair();
				View layout = null;
				// The column's position picks the cell layout: 1 has a value and a date, 0 has a
				// single value, and 2 or 3 is a button cell.
				if (fci.getPosition() == 1) {
					layout = inflater.inflate(R.layout.f_table_colume_cell_double_layout, llTable, false);
					fct.leftText = (FundAdapterTextView) layout.findViewById(R.id.coloum_cell_data);
					fct.rightText = (FundAdapterTextView) layout.findViewById(R.id.coloum_cell_date_value);
				} else if (fci.getPosition() == 0) {
					layout = inflater.inflate(R.layout.f_table_colume_cell_single_layout, llTable, false);
					fct.leftText = (FundAdapterTextView) layout.findViewById(R.id.coloum_cell_data);
				} else if (fci.getPosition() == 2 || fci.getPosition() == 3) {
					layout = inflater.inflate(R.layout.f_table_colume_cell_buy_layout, llTable, false);
					fct.leftText = (FundAdapterTextView) layout.findViewById(R.id.coloum_cell_data);
					// The first button cell's original text colors are kept, so enabled buttons
					// can get them back after a reused view was painted in the disabled color.
					if (buyTextColors == null) {
						buyTextColors = fct.leftText.getTextColors();
					}
				}
				itemView.textPairs[i] = fct;
				llTable.addView(layout);
			}
			convertView.setTag(itemView);
			return convertView;
		}

		@Override
		public void bindItem(View leftView, View convertView, View convertView2, final int position) {

			final RowViews leftViewHolder = (RowViews) leftView.getTag();
			final RowViews rightViewHolder = (RowViews) convertView.getTag();

			// The click listener is rebound on every bind so that position refers to the row now
			// shown in the reused view.
			if (editMode) {
				leftViewHolder.contentLayout.setVisibility(View.VISIBLE);
				leftViewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onAddClick(position, leftViewHolder.iconLeft);
						EventLogger.logClick(FundPorfolioBaseRankingFragment.this.getActivity(), statPrefix + ".btn.add");
					}
				});
			} else {
				leftViewHolder.contentLayout.setVisibility(View.GONE);
			}

			// Reapplied on every bind because refreshLeftPart can change columnCount after the
			// rows were created.
			leftViewHolder.rootView.getLayoutParams().width = columnCount;
			bindRow(leftViewHolder, rightViewHolder, convertView2, position);
		}
	}

	public void onRowClick(int pos) {

	}

	public void onAddClick(int pos, ImageView iv) {

	}

	/*
	 * 用于重绑左侧表Grid
	 */
	public void refreshLeftPart() {
		// 重设左边宽度
		tableView.setLeftPartWidth(measureLeftPartWidth());
		// Edit mode uses a wider title padding (45dp instead of 10dp), to line up with the add
		// area that the left rows then show.
		if (editMode) {
			tableView.setLeftTittleLeftPadding(DisplayFormatUtil.dpToPx(getActivity(), 45.0F));
		} else {
			tableView.setLeftTittleLeftPadding(DisplayFormatUtil.dpToPx(getActivity(), 10.0F));
		}

		// measureLeftPartWidth runs again here and also updates the leftPartWidth field, which
		// bindRow does not read for the left part.
		adapter.setColumnCount(measureLeftPartWidth());
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The fragment handles rotation itself, so the widths are recomputed here instead of the
		// view being rebuilt.
		orientation = newConfig.orientation;
		refreshLayout();
		((BaseActivity) getActivity()).getDialogUtil().adjustForConfiguration();
	}

	/**
	 * The left width is the pixel width of a fixed sample string at textSize, plus 35dp in edit
	 * mode for the add icon.
	 */
	private int measureLeftPartWidth() {
		Paint p = new Paint();
		p.setTextSize(textSize);
		leftPartWidth = (int) p.measureText("测试基金的的的名称");
		if (editMode) {
			leftPartWidth += DisplayFormatUtil.dpToPx(getActivity(), 35.0F);
		}
		return leftPartWidth;
	}

	private int measureRightPartWidth() {
		if (columns == null) {
			return 0;
		}
		// Uses the shorter screen side, so column widths stay the same in landscape. For a
		// 1080x1920 screen with left 400 and divisor 2, columnWidth is (1080 - 400) / 2 = 340, and
		// with 3 columns the right part is 1020 px.
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		if (screenWidth > getResources().getDisplayMetrics().heightPixels) {
			screenWidth = getResources().getDisplayMetrics().heightPixels;
		}
		columnWidth = (screenWidth - leftPartWidth) / widthDivisor;

		rightPartWidth = columnWidth * columns.size();
		return rightPartWidth;
	}

	public void setTableEnabled(boolean enable) {
		if (tableView != null) {
			tableView.setEnabled(enable);
		}
	}

	/**
	 * Toggles the adapter footer, which holds the loading view, so subclasses can stop load-more
	 * when no pages remain.
	 */
	public void setAdapterEnabled(boolean enabled) {
		if (adapter != null) {
			adapter.setShowFooter(enabled);
		}
	}

	public void initData() {

	}

	public void loadData() {

	}

	public void onDataLoaded() {
	}

	public boolean isLoadMoreEnabled() {
		return false;
	}

	public void onSortChanged(String sortType, String sortdirection) {

	}

	public void onPageSelected() {
	}

	public void loadMoreData() {
	}

	/**
	 * Changes the scroll flags of the app bar's first child. Scroll plus enter-always makes it
	 * scroll away and return. A value of 0 pins it.
	 */
	public void setAppBarScrollable(AppBarLayout appbar, boolean scrollable) {
		if (appbar != null) {
			AppBarLayout.LayoutParams p = (AppBarLayout.LayoutParams) appbar.getChildAt(0).getLayoutParams();
			if (scrollable) {
				p.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
						| AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
			} else {
				p.setScrollFlags(0);
			}

		}
	}

	public void onDataRefresh() {

	}

	public static int onNewSearch(String str) {
		int count = 0; // 设置计数器
		for (int i = 0; i < str.length(); i++) {
			String newStr = str.substring(i, i + 1);
			if (newStr.matches("[\u0391-\uFFE5]")) {
				count++;
				count++;
			} else {
				count++;
			}
		}
		return count;
	}

	public void bindRow(final RowViews leftViewHolder, RowViews rightViewHolder, View convertView2,
			final int position) {
		// The position must be inside dataList. Non-FundBaseBean entries fail this cast.
		final FundBaseBean data = (FundBaseBean) dataList.get(position);
		if (data != null) {
			if (fieldConfig != null) {
				// The name and code text come from the getters named by the field config key and
				// value.
				String value = getFieldValue(fieldConfig.getKey(), data);
				if (value == null) {
					value = "";
				}
				value = value.trim();
				leftViewHolder.valueView.setText(value);
				leftViewHolder.subValueView.setText(getFieldValue(fieldConfig.getValue(), data));
				if (editMode) {
					if (holdingFunds != null && holdingFunds.contains(data)) {
						leftViewHolder.iconLeft.setImageResource(R.drawable.f_qt_012_2);
					} else {
						leftViewHolder.iconLeft.setImageDrawable(null);
					}
				}
				// The tag container is cleared on every path without a tag, because reused rows
				// would otherwise keep a previous fund's tag.
				if (showHoldingTag) {
					if (data.isHolding == true) {
						DisplayFormatUtil.addTagView(leftViewHolder.bottomLayout, java.util.Collections.singletonList("持有"));
					} else {
						leftViewHolder.bottomLayout.removeAllViews();
					}
				} else {
					leftViewHolder.bottomLayout.removeAllViews();
				}
			}

			// State 1 flashes a red background, and state 2 flashes a green one. The state is
			// reset to 0 afterwards, so a change flashes only once and not on every later bind.
			if (data.getValueChangeState() == 0) {
				convertView2.setBackgroundColor(Color.parseColor("#00ffffff"));
				convertView2.clearAnimation();
			} else if (data.getValueChangeState() == 1) {
				convertView2.setBackgroundResource(R.drawable.fund_auto_refresh_red_bg);
				convertView2.clearAnimation();
				convertView2.startAnimation(fadeAnimation);
			} else if (data.getValueChangeState() == 2) {
				convertView2.setBackgroundResource(R.drawable.fund_auto_refresh_green_bg);
				convertView2.clearAnimation();
				convertView2.startAnimation(fadeAnimation);
			} else {
				convertView2.setBackgroundColor(Color.parseColor("#00ffffff"));
				convertView2.clearAnimation();
			}
			data.setValueChangeState(0);
		}

		// Every right cell is bound even when data is null. getFieldValue then returns "--", and
		// getBooleanFieldValue returns false.
		rightViewHolder.coverView.getLayoutParams().width = rightPartWidth;

		for (int i = 0; i < rightViewHolder.textPairs.length; i++) {
			FundListConfig fci = columns.get(i);

			FundTextPair pair = rightViewHolder.textPairs[i];

			FundAdapterTextView t1 = pair.leftText;
			if (fci.getPosition() == 0) {
				if (fci.isClickable()) {
					String str = getFieldValue(fci.getSubtitle(), data);
					if (str != null) {
						str = str.replaceAll("\uff5e", "\n\uff5e\n");
					}
					if (str == null) {
						str = "--";
					}
					t1.setMyText(str);
					t1.setTextAppearance(getActivity(), R.style.TextNormal);
				} else if (fci.isVisible()) {
					setPriceText(t1, getFieldValue(fci.getSubtitle(), data), fci.getSpan());
				} else if (fci.isEnabled()) {
					setDateValue(t1, fci.getSubtitle(), data);
				} else {
					setColumnText(fci, t1, getFieldValue(fci.getSubtitle(), data));
				}
			} else if (fci.getPosition() == 1) {
				if (fci.isVisible()) {
					setPriceText(t1, getFieldValue(fci.getSubtitle(), data), fci.getSpan());
				} else {
					setTextValue(t1, fci.getSubtitle(), data);
				}
				FundAdapterTextView t2 = pair.rightText;
				setDateValue(t2, fci.getHint(), data);
				// Evaluated as (both values "--") or statPrefix "net", so the net prefix hides the
				// date text even when values exist.
				if (getFieldValue(fci.getSubtitle(), data).equals("--") && getFieldValue(fci.getHint(), data).equals("--")
						|| statPrefix.equals("net")) {
					t2.setVisibility(View.GONE);
				} else {
					t2.setVisibility(View.VISIBLE);
				}
				t1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			} else if (fci.getPosition() == 2) {
				// listed funds are judged by isLISTTRADE instead of the configured field
				boolean isEnable = getBooleanFieldValue(FundTypeChecker.getInstance().isThirdSegmentECode(StockQueryHelper.getInstance(getActivity()).getFundCodeBase(data.getFCODE())) ? "isLISTTRADE" : fci.getSubtitle(), data);
				t1.setEnabled(isEnable);
				if (isEnable) {
					if (buyTextColors != null) {
						t1.setTextColor(buyTextColors);
					}
					t1.setBackgroundResource(R.drawable.rowbtn_apply);
				} else {
					t1.setTextColor(getActivity().getResources().getColor(R.color.fund_list_buy_disable));
					t1.setBackgroundResource(R.drawable.curve_reg_bg);
				}

				// The click listener captures data, so a reused button cell gets a fresh listener
				// on every bind.
				t1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final FragmentActivity activity = getActivity();
						if (activity == null || data == null) {
							return;
						}
						FundPorfolioBaseRankingFragment.this.setGoBack();

						EventLogger.logClick(activity, statPrefix + ".btn.buy");

						FundNavigator.notifyGoBack(activity);

						final String fCode = data.getFCODE();

						// Listed funds that match the type check go to the trade SDK with the
						// exchange from getLISTTEXCH. All other funds open the purchase activity
						// by class name.
						if (data.isLISTTRADE() && FundTypeChecker.getInstance().isThirdSegmentECode(StockQueryHelper.getInstance(getActivity()).getFundCodeBase(fCode))) {
							EmSdkUtil.startTradeBuy(activity, data.getSHORTNAME(), fCode, data.getLISTTEXCH());
						} else {
							Fund mFund = new Fund();
							mFund.setmFundCode(data.getFCODE());
							NavigationHelper.startFundActivity(FundPorfolioBaseRankingFragment.this.getActivity(),
									"com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity", mFund);
						}
					}
				});

			} else if (fci.getPosition() == 3) {
				// The value "1" enables the button. Any other value, or "--", leaves it disabled.
				String value = getFieldValue(fci.getSubtitle(), data);
				boolean isEnable = false;
				if (value != null && value.equals("1")) {
					isEnable = true;
				}
				t1.setText("定投");
				t1.setEnabled(isEnable);
				if (isEnable) {
					if (buyTextColors != null) {
						t1.setTextColor(buyTextColors);
					}
					t1.setBackgroundResource(R.drawable.rowbtn_apply);
				} else {
					t1.setTextColor(getActivity().getResources().getColor(R.color.fund_list_buy_disable));
					t1.setBackgroundResource(R.drawable.curve_reg_bg);
				}

				t1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						EventLogger.logClick(getActivity(), statPrefix + ".btn.buy");
						if (getActivity() instanceof GoBackListener) {
							((GoBackListener) getActivity()).setGoBack();
						}
						FundPorfolioBaseRankingFragment.this.setGoBack();
						Fund mFund = new Fund();
						mFund.setmFundCode(data.getFCODE());
						mFund.setmFundName(data.getSHORTNAME());
						mFund.setmFundType(data.getType(getActivity()));
						mFund.setmIsAdd(data.isAdded);
						NavigationHelper.startFundActivity(FundPorfolioBaseRankingFragment.this.getActivity(),
								"com.elveza.android.fund.fundthrow.activity.FundThrowCreateActivity", mFund);
					}
				});

			}
		}
	}

	/**
	 * Calls the public no-argument getter named by property and expects a String. A blank value,
	 * "-" or "--" becomes "--". Any failure also returns "--", whether a missing method, a
	 * non-String return or a null bean. So the result is never null, which lets callers call
	 * equals on it directly.
	 */
	private String getFieldValue(String property, FundBaseBean bean) {
		try {
			Class<? extends FundBaseBean> beanclazz = bean.getClass();
			Method method = beanclazz.getMethod(property);
			String str = (String) method.invoke(bean);

			if (str == null || str.trim().equals("") || str.trim().equals("-") || str.trim().equals("--")) {
				return "--";
			} else {
				return str;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "--";
	}

	/**
	 * Calls the getter named by property. A missing method, a non-Boolean result or a null Boolean
	 * unboxed to boolean all end in the catch and return false.
	 */
	private boolean getBooleanFieldValue(String property, FundBaseBean bean) {
		try {
			Class<? extends FundBaseBean> beanclazz = bean.getClass();
			Method method = beanclazz.getMethod(property);
			boolean b = (Boolean) method.invoke(bean);
			return b;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void setTextValue(FundAdapterTextView t2, String key, FundBaseBean value) {
		String str = DisplayFormatUtil.formatFourDecimalsString(getFieldValue(key, value));
		if (str == null || str.equals("")) {
			str = "--";
		}
		t2.setMyText(str);
	}

	/**
	 * A 10-character value in the form yyyy-MM-dd keeps only its last five characters, MM-dd. "--"
	 * and values of other lengths pass through unchanged.
	 */
	private void setDateValue(FundAdapterTextView t3, String key, FundBaseBean value) {
		String str = getFieldValue(key, value);
		if (str.length() == 10) {
			str = str.substring(5, 10);
		}
		t3.setMyText(str);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Selected columns get a "%" suffix. Span 4 formats with four decimals, and any other span
	 * uses formatDoubleString. Empty, "-" and "--" results all show as "--".
	 */
	public void setColumnText(FundListConfig fci, FundAdapterTextView t1, String value) {
		if (fci.isSelected()) {
			if (fci.getSpan() == 4) {
				String text = DisplayFormatUtil.formatFourDecimalsString(value);
				if (text.equals("") || text.equals("-") || text.equals("--")) {
					t1.setMyText("--");
				} else {
					t1.setMyText(text + "%");
				}
			} else {
				String text = DisplayFormatUtil.formatDoubleString(value);
				if (text.equals("") || text.equals("-") || text.equals("--")) {
					t1.setMyText("--");
				} else {
					t1.setMyText(text + "%");
				}
			}
		} else {
			if (fci.getSpan() == 4) {
				String text = DisplayFormatUtil.formatFourDecimalsString(value);
				if (text.equals("") || text.equals("-") || text.equals("--")) {
					t1.setMyText("--");
				} else {
					t1.setMyText("" + text);
				}
			} else {
				String text = DisplayFormatUtil.formatDoubleString(value);
				if (text.equals("") || text.equals("-") || text.equals("--")) {
					t1.setMyText("--");
				} else {
					t1.setMyText("" + text);
				}
			}
		}
	}

	/**
	 * Colors the number by its sign, using f_c14 above zero, f_c15 below zero and black at zero,
	 * then formats it by type and appends a percent sign. Empty or unparsable values are centered
	 * as "--" in black.
	 */
	public void setPriceText(FundAdapterTextView t1, String value, int type) {
		try {
			if (value == null || value.trim().equals("") || value.equals("-") || value.equals("--")) {
				t1.setMyText("  --");
				t1.setGravity(Gravity.CENTER);
				t1.setTextColor(getActivity().getResources().getColor(android.R.color.black));
				return;
			}

			double valueF;
			try {
				// Thousands separators are removed before parsing, so "1,234.5" parses as 1234.5.
				if (value.contains(",")) {
					value = value.replaceAll(",", "");
				}

				valueF = Double.parseDouble(value);
			} catch (NumberFormatException e) {
				e.printStackTrace();

				t1.setMyText("  --");
				t1.setGravity(Gravity.CENTER);
				t1.setTextColor(getActivity().getResources().getColor(android.R.color.black));

				return;
			}

			if (valueF > 0) {
				t1.setTextColor(getActivity().getResources().getColor(R.color.f_c14));
			} else if (valueF < 0) {
				t1.setTextColor(getActivity().getResources().getColor(R.color.f_c15));
			} else {
				t1.setTextColor(getActivity().getResources().getColor(android.R.color.black));
			}

			String str;
			if (type == 4) {
				str = DisplayFormatUtil.formatFourDecimalsString(value);
				// A small negative value that rounds to zero would show as "-0.0000". It is shown
				// as "0.0000" to match its black color.
				if (str.equals("-0.0000")) {
					str = "0.0000";
				}
			} else {
				str = DisplayFormatUtil.formatDoubleString(value);
				if (str.equals("-0.00")) {
					str = "0.00";
				}
			}

			t1.setMyText(DisplayFormatUtil.appendPercent(str));
		} catch (Exception e) {
		}
	}

}
