/*
 * Shows one tab of a fund ranking table, paged from the server and sorted by a chosen column.
 * onCreate picks the initial sort column from the launching intent or from the tab type. onRefresh
 * attaches this tab's notice, filter settings and bottom time axis to views owned by the parent
 * FundRankingMainFragment, and reloads only when the request parameters changed. requestRankList
 * posts parameters built by measureRightWidth, and requestCallback hands the reply to
 * handleResponse. handleResponse merges the page into dataList, switches between table and empty
 * state, and sets the paging footer. The bottom axis and table column selection are kept in step
 * through sortColumn and the tab's SORT_FIELD and BOTTOM_FIELD arrays.
 */
package com.elveza.android.fund.fundmarket.activity.rank;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.FundKeyValue;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.FundRankBean;
import com.elveza.android.fund.fundmarket.bean.FundRankResult;
import com.elveza.android.fund.fundmarket.bean.FundTabType;
import com.elveza.android.fund.fundmarket.ui.FundBottomTimeAxis;
import com.elveza.android.fund.fundmarket.util.FundListApi;
import com.elveza.android.fund.fundmarket.util.MarketFilterOptions;
import com.elveza.android.fund.fundmarket.util.SelfSelectToggler;
import com.elveza.android.fund.retrofit.FundProgressCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.FundTopTipsView;
import com.elveza.android.fund.ui.fundtable.FundBaseTableViewFragment;
import com.elveza.android.fund.ui.fundtable.FundTableView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import retrofit2.Response;

public class FundRankingItemFragment
  extends FundBaseTableViewFragment
{
  private View contentView;
  private FundTabType fundTabType;
  private LayoutInflater layoutInflater;
  private FundRankingMainFragment mainFragment;
  private AppBarLayout.OnOffsetChangedListener offsetListener;
  private FundBottomTimeAxis bottomTimeAxis;
  private LinearLayout emptyLayout;
  private TextView emptyText;
  private boolean pendingFlag;
  private String pendingPeriod;
  private boolean needAnim;
  private Animation bottomInAnim;
  private int measuredHeight;
  private View rootView;
  /**
   * True until the first onRefresh starts a load; onRefresh always loads while it is true, even if
   * the query is unchanged.
   */
  private boolean firstLoad = true;
  /**
   * Column title requested by the launching intent; it is compared, trimmed, against column titles
   * in onCreate and against SORT_FIELD entries in getSelectedSortIndex.
   */
  private String selectedSortKey = "";
  /**
   * Set whenever onCreate picks a sort column, and cleared by the first handleResponse, so the
   * table scrolls to that column at most once.
   */
  private boolean needScrollToIndex = false;
  /**
   * Column index used for the initial scroll when no intent key is given; -1 means none was
   * chosen.
   */
  private int defaultSortIndex = -1;
  private LinearLayout tableViewLayout;
  /**
   * onError stops the refresh spinner and, past the first page, puts the retry view in the footer.
   * onSuccess turns a null reply into "" before parsing.
   */
  private FundProgressCallBack requestCallback = new FundProgressCallBack()
  {
    @Override
    public void onError(Response call, Throwable throwable) {
      tableView.refreshComplete();
      if (pageIndex > 1) {
        adapter.setRetryView(loadFailedView);
      }
      Toast.makeText(getActivity(), "网络不给力，加载失败", 0).show();
    }
    
    @Override
    public void beforeRequest() {}
    
    @Override
    public void onSuccess(Object response) {
      handleResponse(response == null ? "" : response.toString());
    }
  };
  private FundTopTipsView topTipsView = null;
  
  @Override
  public void onConfigurationChanged(Configuration configuration) {
    super.onConfigurationChanged(configuration);
    if (bottomTimeAxis != null) {
      bottomTimeAxis.hideMoreView();
    }
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The inflated root is cached and reused when the view is recreated, so table state survives.
    // It is detached from its old parent first, because a view that still has a parent cannot be
    // added to another container.
    if (rootView == null) {
      layoutInflater = inflater;
      rootView = inflater.inflate(R.layout.f_market_item_fragment, null);
      // The base class's table view is nested inside this fragment's own layout by initViews.
      contentView = super.onCreateView(inflater, container, savedInstanceState);
      initViews(rootView);
    }
    container = (ViewGroup)rootView.getParent();
    if (container != null) {
      container.removeView(rootView);
    }
    return rootView;
  }
  
  private void initViews(View view) {
    tableViewLayout = ((LinearLayout)view.findViewById(R.id.table_view_layout));
    tableViewLayout.addView(contentView);
    emptyLayout = ((LinearLayout)view.findViewById(R.id.empty_layout));
    emptyText = ((TextView)view.findViewById(R.id.empty_text));
		// The parent must be a FundRankingMainFragment; the cast fails otherwise. Its app bar,
		// view pager, notice layout and bottom layout are shared with this fragment.
		mainFragment = (FundRankingMainFragment) getParentFragment();

		    // Pull-to-refresh is only allowed while the app bar is fully expanded
		    if (mainFragment != null && mainFragment.getAppBarLayout() != null) {
		      offsetListener = new AppBarLayout.OnOffsetChangedListener() {
		          @Override
		          public void onOffsetChanged( AppBarLayout appBarLayout, int verticalOffset)
		          {
		            // An offset of 0 means the app bar is fully expanded; any collapse turns off
		            // pull-to-refresh.
		            if (verticalOffset == 0) {
		              tableView.getRefreshLayout().setRefreshEnabled(true);
		            } else {
		              tableView.getRefreshLayout().setRefreshEnabled(false);
		            }
		          }
		        };
		      mainFragment.getAppBarLayout().addOnOffsetChangedListener(offsetListener);
		    }
		    tableView.setScrollDirocationListener(new FundTableView.ScrollDirectionListener()
		    {
		      @Override
		      public void onScrollDown() {}
		      
		      @Override
		      public void onScrollUp() {
		        mainFragment.getNoticeLayout().removeAllViews();
		        if ((mainFragment != null) && (mainFragment.activity != null)) {
		          if ((mainFragment.hintLayout != null) && (mainFragment.getAppBarLayout() != null))
		          {
		            // Mode 0 is UNSPECIFIED, so the app bar is measured at its natural size. That
		            // height becomes the hint layout's top margin, with 15dp side margins.
		            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
		            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
		            mainFragment.getAppBarLayout().measure(widthSpec, heightSpec);
		            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)mainFragment.hintLayout.getLayoutParams();
		            layoutParams.setMargins(DisplayFormatUtil.dpToPx(mainFragment.activity, 15.0F), mainFragment.getAppBarLayout().getMeasuredHeight() - 0, DisplayFormatUtil.dpToPx(mainFragment.activity, 15.0F), 0);
		          }
		        }
		      }
		    });
		    tableView.setViewPager(mainFragment.getViewPager());
		    // The empty view consumes every touch and sets the disallow-intercept flag on the view
		    // pager and its ancestors, so they do not take the gesture.
		    emptyLayout.setOnTouchListener(new View.OnTouchListener()
		    {
		      @Override
		      public boolean onTouch(View touchedView, MotionEvent event) {
		        mainFragment.getViewPager().requestDisallowInterceptTouchEvent(true);
		        return true;
		      }
		    });
	  }
	  
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  // fundTabType is read before super.onCreate. initData builds columns from it, and columns
	  // must be filled by the time the sort selection below runs.
	  pageType = "jjph";
	  this.fundTabType = ((FundTabType)getArguments().getSerializable("tab"));
	  super.onCreate(savedInstanceState);
	  this.showIndex = true;
	  // Automatic loading is off; loads start from onRefresh, onLoadFinished or the bottom axis.
	  this.autoLoad = false;
	  this.columnDivisor = 2;

	  // Defaults to true, so the sideways hint scroll in handleResponse runs until it writes false
	  // to this preference.
	  this.needAnim = ((BaseActivity)getActivity()).getPreference().getBoolean("NEED_ANIM", true);
	  this.bottomInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_in);
	  // The catch covers a missing extras bundle, where getExtras() returns null and the chained
	  // calls would throw.
	  try
	  {
	    // Sort column requested by the launching intent (only when "tab" is 0); it also skips the intro animation
	    if ((getActivity() != null) && (getActivity().getIntent() != null) && (getActivity().getIntent().getExtras().getString("periodtype") != null) && (getActivity().getIntent().getExtras().getInt("tab", 0) == 0)) {
	      this.selectedSortKey = getActivity().getIntent().getExtras().getString("periodtype");
	      this.needAnim = false;
	    }
	  }
	  catch (Exception ignored) {}
	  if (this.firstLoad) {
	    // With an intent key, the first column whose trimmed title equals the key becomes the sort
	    // column. The method returns whether or not a column matches, so a key that matches
	    // nothing leaves no sort column and skips the tab defaults.
	    if ((this.selectedSortKey != null) && (!this.selectedSortKey.trim().equals("")) && (columns != null) && (columns.size() > 0)) {
	      for (int i = 0; i < columns.size(); i++) {
	        if ((columns.get(i) == null) || (columns.get(i).getTitle() == null) || (!this.selectedSortKey.trim().equals(columns.get(i).getTitle().trim())))
	          continue;
	        this.needScrollToIndex = true;
	        this.sortColumn = columns.get(i);
	        // Status 1 is sent as "desc" by measureRightWidth; only status 2 means "asc".
	        this.sortColumn.getStyle().setStatus(1);
	        // bottomTimeAxis is still null here because onRefresh creates it, so this call does
	        // nothing and loadData repeats the selection later.
	        selectBottomItem();
	        return;
	      }
	      return;
	    }
	    // Default sort column depends on the tab type
	    else if ((this.fundTabType != null) && ((this.fundTabType.getTabType().equals("35")) || (this.fundTabType.getTabType().equals("2949")))) {
	      this.needScrollToIndex = true;
	      this.sortColumn = columns.get(3);
	      this.sortColumn.getStyle().setStatus(1);
	      this.defaultSortIndex = 3;
	      selectBottomItem();
	    }
	    else if ((this.fundTabType != null) && (this.fundTabType.getTabType().equals("9"))) {
	      this.needScrollToIndex = true;
	      this.sortColumn = columns.get(2);
	      this.sortColumn.getStyle().setStatus(1);
	      this.defaultSortIndex = 2;
	      selectBottomItem();
	    }
	    else {
	      this.needScrollToIndex = true;
	      this.sortColumn = columns.get(3);
	      this.sortColumn.getStyle().setStatus(1);
	      this.defaultSortIndex = 3;
	      selectBottomItem();
	    }
	    
	    this.sortColumn.getStyle().setStatus(1);
	  }
	}
	  
  @Override
  public void loadData() {
	// Always restarts at page 1, syncs the bottom axis to the current sort column, then requests.
	this.pageIndex = 1;
	selectBottomItem();
	requestRankList();
  }

  @Override
  public void onRowClick(int position) {
	// Ignores taps that follow too soon after the previous one.
	if (CommonUtils.isRapidClick()) {
	  return;
	}
	// The detail screen receives the code and name of every loaded fund plus the tapped position,
	// so the user can page through the list from there.
	ArrayList<FundInfo> fundList = new ArrayList<>();
	Iterator<?> iterator = this.dataList.iterator();
	while (iterator.hasNext()) {
	  Object item = iterator.next();
	  if (!(item instanceof FundRankBean)) {
	    continue;
	  }
	  FundRankBean bean = (FundRankBean)item;
	  FundInfo fundInfo = new FundInfo();
	  fundInfo.setCode(bean.getFCODE());
	  fundInfo.setName(bean.getSHORTNAME());
	  fundList.add(fundInfo);
	}
	FundNavigator.FundDetailNavigator.startFundDetailWindow((Context) getActivity(), 
	  fundList, position, FundNavigator.FundDetailNavigator.tabYield);
  }
  
  @Override
  public void onRowIconClick(int position, ImageView imageView) {
    // Assumes the row at position is a FundRankBean.
    FundRankBean bean =(FundRankBean) this.dataList.get(position);
    SelfSelectToggler.getInstance().toggleSelfSelect(bean, imageView, bean.
      getFCODE(), bean.getSHORTNAME(), bean.getType(
      getActivity()), getActivity());
  }
  
  private void requestRankList()
  {
    Hashtable<String, String> dataTable = measureRightWidth();
    // sourceTag stores the query string of the latest request; onRefresh compares against it to
    // skip reloading an unchanged query.
    sourceTag = buildQueryString(dataTable);
    addRequest(FundRetrofit.getDefaultService().postForm(
        UrlConfig.getFundMNewApiUrl() + "FundMNRankNewList", 
        TradeUrlUtil.fillCommonParams(getActivity(), dataTable)), 
      this.requestCallback);
  }
  
  /**
   * Builds the request parameters from the tab type, sort column and paging. With no sort column,
   * field and order are both empty. Status 2 gives "asc" and any other status gives "desc"; for
   * example, a column set to status 1 sends its title with "desc".
   */
  public Hashtable<String, String> measureRightWidth()
  {
    String sortOrder;
    String sortField;
    if (this.sortColumn == null) {
      sortField = "";
      sortOrder = "";
    } else {
      if (this.sortColumn.getStyle().getStatus() == 2) {
        sortOrder = "asc";
        sortField = this.sortColumn.getTitle();
      } else {
        sortOrder = "desc";
        sortField = this.sortColumn.getTitle();
      }
    }
    return FundListApi.buildListParams(this.fundTabType.getTabType(), sortField, sortOrder, this.pageIndex, this.pageSize);
  }
  
  private void handleResponse(String json) {
    if (json != null) {
      FundRankResult rankResult = JsonUtil.fromJson(json, FundRankResult.class);
      if (rankResult != null) {
        // Page 1 replaces the list; later pages append. New rows pass through markAddedFunds
        // before they are added.
        if (this.pageIndex == 1) {
          this.dataList.clear();
        }
        markAddedFunds(rankResult.getDatas());
        this.dataList.addAll(rankResult.getDatas());
      }
      this.adapter.setData(this.dataList);
      this.adapter.notifyDataSetChanged();
      if ((this.dataList != null) && (this.dataList.size() > 0)) {
        this.tableViewLayout.setVisibility(View.VISIBLE);
        this.emptyLayout.setVisibility(View.GONE);
        setAppBarScroll(mainFragment.getAppBarLayout(), true);
        // The bottom bar and its slide-in animation are triggered only when the bar is not already
        // visible.
        if (mainFragment.getBottomLayout().getVisibility() != View.VISIBLE) {
	  mainFragment.getBottomLayout().setVisibility(View.VISIBLE);
	  setHeaderVisible(true);
        }
        // pageIndex becomes the page that holds the last loaded row. With pageSize 20, 40 rows
        // give 39/20+1 = 2 and 41 rows give 3.
        this.pageIndex = ((this.dataList.size() - 1) / this.pageSize + 1);
	// The end footer is shown when the reply could not be parsed or when all totalCount rows are
	// loaded; otherwise the loading footer stays for the next page.
	if (rankResult == null || this.dataList.size() >= rankResult.getTotalCount()) {
	  this.adapter.setLoadingView(this.loadEndView);
	} else {
	  this.adapter.setLoadingView(this.loadingView);
	}
			      
      } else {
        // With no rows, the table and bottom bar are hidden, app bar scrolling is turned off, and
        // the empty message is shown.
        this.tableViewLayout.setVisibility(View.GONE);
        this.emptyLayout.setVisibility(View.VISIBLE);
        setAppBarScroll(mainFragment.getAppBarLayout(), false);
	this.emptyText.setText("没有符合条件的基金");
	mainFragment.getBottomLayout().setVisibility(View.GONE);
	setHeaderVisible(false);

      }
    }
    this.tableView.refreshComplete();
    // The first time, slide the columns once to hint that the table scrolls sideways
    if (this.needAnim) {
      this.tableView.scrollRightToLeft(this.columnWidth * 2);
      ((BaseActivity)getActivity()).getPreference().edit().putBoolean("NEED_ANIM", false).apply();
      this.needAnim = false;
      needScrollToIndex = false;
    } else if ((getSelectedSortIndex() != -1) && (needScrollToIndex)) {
      this.tableView.ScrollToIndex(getSelectedSortIndex());
      needScrollToIndex = false;
    }
  }
  
  /**
   * An intent key takes priority and gives the last SORT_FIELD index that matches it after
   * trimming. If the key matches nothing, the result is -1 and defaultSortIndex is not used.
   * Without a key, defaultSortIndex is returned, which is still -1 when none was set.
   */
  private int getSelectedSortIndex() {
    int i = -1;
    if ((selectedSortKey != null) && (!selectedSortKey.trim().equals("")) && (fundTabType != null) && 
      (fundTabType.getSORT_FIELD() != null)) {
      for (int j = 0; j < fundTabType.getSORT_FIELD().length; j++) {
        if (selectedSortKey.trim().equals(
            fundTabType.getSORT_FIELD()[j].trim())) {
          i = j;
        }
      }
    } else if (this.defaultSortIndex != -1) {
      i = this.defaultSortIndex;
    }
    return i;
  }
  
  @Override
  public void onResume() {
    super.onResume();
    // Rows are marked again on return, so they reflect self-select changes made on other screens.
    if ((this.dataList != null) && (this.dataList.size() > 0)) {
      markAddedFunds(this.dataList);
      this.adapter.notifyDataSetChanged();
    }
  }
  
  @Override
  public void onDestroy() {
    // Removes the listener added in initViews, so the parent's app bar stops holding and calling
    // into this destroyed fragment.
    if (mainFragment != null && mainFragment.getAppBarLayout() != null && offsetListener != null) {
      mainFragment.getAppBarLayout().removeOnOffsetChangedListener(offsetListener);
    }
    super.onDestroy();
  }

  @Override
  public void loadNextPage() {
    requestRankList();
  }
  
  @Override
  public void initData() {
    this.textProvider = new FundKeyValue();
    this.textProvider.setKey("getSHORTNAME");
    this.textProvider.setValue("getFCODE");
    // Columns depend on the tab type, which is why onCreate indexes into them only after
    // super.onCreate.
    this.columns = FundRankConfig.buildSortItems(this.fundTabType);

  }
  
  @Override
  public void onRefresh() {
    if ((this.mainFragment != null) && (this.fundTabType != null)) {
      if (this.mainFragment.getNoticeLayout() != null) {
        // For special tabs, the parent's notice layout is shown; for other tabs it is emptied.
        if (MarketFilterOptions.isSpecialTab(this.fundTabType)) {
	  this.mainFragment.getNoticeLayout().setVisibility(View.VISIBLE);
	  if (this.mainFragment.getNoticeLayout().getChildCount() == 0) {
	    initViews(this.mainFragment.getNoticeLayout());
	  }
        } else {
	  this.mainFragment.getNoticeLayout().removeAllViews();
        }
        // Posted so the notice layout has been measured before its height is read and the parent
        // is notified.
        this.mainFragment.getNoticeLayout().post(new Runnable()
        {
        	        @Override
        	        public void run()
        	        {
        	          FundRankingItemFragment.this.measuredHeight = FundRankingItemFragment.this.mainFragment.getNoticeLayout().getMeasuredHeight();
        	          FundLogger.debug("rangkingitem--", FundRankingItemFragment.this.measuredHeight + "--");
        	          FundRankingItemFragment.this.mainFragment.onNewSearch("key_market_base_main_fragment");
        	        }
      
        });
      }
      // The shared filter fragment is pointed at this tab's type, event key and endpoint suffix.
      if (this.mainFragment.getFilterFragment() != null) {
        this.mainFragment.getFilterFragment().setEventKey("jjph");
        this.mainFragment.getFilterFragment().setUrlSuffix("FundMNRankNewList");
        this.mainFragment.getFilterFragment().setTabType(this.fundTabType);
      }
      // The axis is created once per fragment. The parent's bottom layout is emptied and given
      // this tab's axis on each refresh, because every tab fragment places its own axis there.
      if ((this.mainFragment.getBottomLayout() != null) && (this.fundTabType != null)) {
        if (this.bottomTimeAxis == null) {
	  initBottomTimeAxis();
	  this.bottomTimeAxis.setCurrentFundtab(this.fundTabType);
        }
        if ((this.dataList == null) || (this.dataList.size() <= 0)) {
	  this.mainFragment.getBottomLayout().setVisibility(View.GONE);
        } else {
	  this.mainFragment.getBottomLayout().setVisibility(View.VISIBLE);
        }
        this.mainFragment.getBottomLayout().removeAllViews();
        this.mainFragment.getBottomLayout().addView(this.bottomTimeAxis);
      } else if (this.mainFragment.getBottomLayout() != null) {
        this.mainFragment.getBottomLayout().removeAllViews();
      }
      // Reload only when the request parameters differ from the last request
      boolean queryChanged = true;
      if (this.sourceTag != null) {
        String queryString = buildQueryString(measureRightWidth());
        if ((queryString != null) && 
          (queryString.equals(this.sourceTag))) {
	  queryChanged = false;
        }
      }
      if (this.mainFragment.getFilterFragment() != null) {
        // The filter icon shows whether a filter is active for this tab type.
        if (FundListApi.hasActiveFilter(this.fundTabType.getTabType())) {
	  this.mainFragment.getFilterImg().setImageResource(R.drawable.f_hd_004_03);
	  
        } else {
          this.mainFragment.getFilterImg().setImageResource(R.drawable.f_hd_004_02);
        }
      }
      if ((this.firstLoad) || (queryChanged)) {
        this.tableView.startProgress();
    	loadData();
        this.firstLoad = false;
      }
    }
  }
  
  /**
   * Showing the bar slides its content in. The parent's update-time view is told once, guarded by
   * the parent's isLoading flag, which stays true after that.
   */
  private void setHeaderVisible(boolean visible) {
    if ((mainFragment != null) && (mainFragment.getBottomLayout() != null) && (fundTabType != null)) {
      if (visible) {
        mainFragment.getBottomLayout().setVisibility(View.VISIBLE);
        mainFragment.getBottomContentLayout().setVisibility(View.VISIBLE);
        startViewAnimation(mainFragment.getBottomContentLayout());
        if (!mainFragment.isLoading) {
	  mainFragment.getUpdateTimeView().onSuccess(Integer.valueOf(0));
	  mainFragment.isLoading = true;
        }
      }
      else {
        mainFragment.getBottomLayout().setVisibility(View.GONE);
      }
    }
  }
  
  private void startViewAnimation(View view) {
    if (view != null) {
      view.startAnimation(this.bottomInAnim);
    }
  }
  
  @Override
  public void onLoadFinished() {
    if (this.tableView != null) {
      // Jumps back to the first row and reloads from page 1 with the progress indicator showing.
      this.tableView.layoutManager.scrollToPosition(0);
      this.tableView.startProgress();
      loadData();
    }
  }
  
  @Override
  public void onSearchChanged(String first, String second) {}
  
  @Override
  public void onNewSearch(String json) {
    // Non-empty JSON is treated as a page-1 reply and parsed directly. sourceTag is updated first,
    // so a later onRefresh with the same parameters does not request it again. Empty input
    // triggers a normal network reload.
    if (!DisplayFormatUtil.isEmptyValue(json)) {
      this.pageIndex = 1;
      this.tableView.layoutManager.scrollToPosition(0);
      this.sourceTag = buildQueryString(measureRightWidth());
      handleResponse(json);
    } else {
      onLoadFinished();
    }
  }
  
  private void initBottomTimeAxis() {
    bottomTimeAxis = new FundBottomTimeAxis(getActivity());
    bottomTimeAxis.setBottomTimeAxisSelectedListener(new FundBottomTimeAxis.OnBottomSelectListener()
      {
        @Override
        public void onItemSelected(int index, String type) {
          // The tapped type is mapped to its last matching SORT_FIELD index; if nothing matches,
          // the axis index is used unchanged.
          int selectedIndex = index;
          for (int k = 0; k < fundTabType.getSORT_FIELD().length; k++) {
            if (type.equals(fundTabType.getSORT_FIELD()[k])) {
              selectedIndex = k;
            }
          }
          // Same column again: reload from the top; another column: select it in the table
          if ((sortColumn != null) && 
            (sortColumn.getTitle().equals(fundTabType.getSORT_FIELD()[selectedIndex]))) {
            FundRankingItemFragment.this.tableView.ScrollToIndex(selectedIndex);
	    tableView.layoutManager.scrollToPosition(0);
      tableView.startProgress();
    	    loadData();
          }
          if ((sortColumn != null) && 
            (!sortColumn.getTitle().equals(fundTabType.getSORT_FIELD()[selectedIndex]))) {
            FundRankingItemFragment.this.tableView.setRightSeledted(selectedIndex);
            FundRankingItemFragment.this.tableView.ScrollToIndex(selectedIndex);
          }
          // The click event is logged under the axis index, not the mapped column index, and only
          // when a non-empty key exists at that index.
          if ((fundTabType != null) && 
            (fundTabType.getBOTTOM_EVENT_KEY() != null) && 
            (index < fundTabType.getBOTTOM_EVENT_KEY().length) && 
            (fundTabType.getBOTTOM_EVENT_KEY()[index] != null) && 
            (fundTabType.getBOTTOM_EVENT_KEY()[index].length() > 0)) {
            EventLogger.logClick(
              FundRankingItemFragment.this.getActivity(), 
              fundTabType.getBOTTOM_EVENT_KEY()[index]);
          }
        }
      
    });
  }
  
  /**
   * Finds the last BOTTOM_FIELD entry equal to the sort column's title, or -1 if none matches. It
   * then posts setBottomSelected so the call runs on the axis's message queue. Nothing happens
   * while the axis does not exist yet.
   */
  private void selectBottomItem() {
    if (this.sortColumn != null) {
      String sortField = this.sortColumn.getTitle();
      int j = -1;
      if ((this.fundTabType != null) && (this.fundTabType.getBOTTOM_FIELD().length > 0)) {
        for (int k = 0; k < this.fundTabType.getBOTTOM_FIELD().length; k++) {
          if (sortField.equals(this.fundTabType.getBOTTOM_FIELD()[k])) {
            j = k;
          }
        }
      }
      if (this.bottomTimeAxis != null) {
        final int selectIndex = j;
        this.bottomTimeAxis.post(new Runnable()
        {
          @Override
          public void run() {
	    bottomTimeAxis.setBottomSelected(selectIndex);
          }
        });
      }
    }
  }
  
  @Override
  public String getTitleText() {
    // The tab type code stands in as the title; with no tab type the title is empty.
    if (this.fundTabType != null) {
      return this.fundTabType.getTabType();
    }
    return "";
  }
}
