/*
 * Shows one page of a ranked table of high-end funds inside the parent FundSMRankFragment's
 * ViewPager. onCreate picks the first sort column from the launching intent's "periodtype" extra
 * or from a default index. onCreateView builds the wrapper view once and wires listeners on the
 * parent's app bar, pager and notice views. Every load goes through requestData, which adds sort,
 * paging, fund-type and sell-state filters and posts to the rank endpoint. rankCallback then fills
 * dataList, switches between table and empty layout, shows the bottom time axis and scrolls to the
 * sorted column. The left header title works as a Checkable toggle for a popup of sell-state
 * options, whose choice is kept in the parent's saved position and triggers a reload.
 */
package com.elveza.android.fund.centralis.activity.highend;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.FundBaseBean;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.FundKeyValue;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.bean.KeyValueItem;
import com.elveza.android.fund.centralis.ui.FundRankTabHelper;
import com.elveza.android.fund.fundmarket.api.FundMarketApi;
import com.elveza.android.fund.fundmarket.bean.FundHighendRankBean;
import com.elveza.android.fund.fundmarket.bean.FundTabType;
import com.elveza.android.fund.fundmarket.ui.FundBottomTimeAxis;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.ui.FundAdapterTextView;
import com.elveza.android.fund.ui.fundtable.BaseFundTableAdapter;
import com.elveza.android.fund.ui.fundtable.BaseFundTableAdapter.RowViews;
import com.elveza.android.fund.ui.fundtable.FundBaseTableViewFragment;
import com.elveza.android.fund.ui.fundtable.FundTableView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.PopupWindowHelper;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

/**
 * Implements Checkable so that one checked flag drives the header arrow icon, the popup window and
 * the parent's cover together.
 */
public class FundSmRankItemFragment extends FundBaseTableViewFragment implements Checkable {

    /**
     * Created lazily by the first onRefresh call, so it is null until then and selectBottomItem
     * does nothing before that.
     */
    private FundBottomTimeAxis bottomTimeAxis;
    /**
     * Assigned in initViews and then dereferenced by most listeners, request building and the
     * callback.
     */
    private FundSMRankFragment parentFragment;
    /**
     * Kept in a field so that onDestroy can unregister the same instance from the parent's app
     * bar.
     */
    private AppBarLayout.OnOffsetChangedListener offsetListener;

    private PopupWindowHelper popupWindow;
    private LinearLayout notFoundLayout;
    /**
     * Set in onAttach and cleared in onDetach; used for the failure toast and for the common trade
     * request parameters.
     */
    private Context context;
    private View contentView;

    /**
     * True while the option popup is meant to be open; toggled from the left title click.
     */
    private boolean checked;
    private CheckListAdapter popAdapter;
    private LayoutInflater inflater;
    private View itemView;
    /**
     * Hosts the base class's table view, and is hidden in favour of notFoundLayout when a load
     * returns no rows.
     */
    private LinearLayout tableViewLayout;

    private boolean refreshing;// 用于区分刷新和加载更多
    /**
     * One-time horizontal scroll hint, remembered across launches through the NEED_ANIM
     * preference.
     */
    private boolean needAnim;
    private boolean firstLoad = true;
    private FundTabType tabType;

    private Animation bottomInAnim;



    /**
     * Column title to sort by on first load, taken from the intent; an empty string means the
     * default column.
     */
    private String periodType = "";
    /**
     * Set when onCreate picks a sort column, and cleared by the first successful load after it
     * scrolls the table to that column.
     */
    private boolean pendingScroll = false;
    /**
     * Column index used as the sort column when no period type is given; index 1 is the second
     * column.
     */
    private int defaultTabIndex = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // tabType is stored before super.onCreate so it is already in place if the base setup
        // builds columns through initData.
        pageType = "smrank";
        FundTabType tabType =(FundTabType)getArguments().getSerializable("tab");
        this.tabType = tabType;
        super.onCreate(savedInstanceState);
        showIndex = true;
        autoLoad = false;
        columnDivisor = 2;
        // Defaults to true, so a first-ever visit plays the scroll hint until rankCallback writes
        // false back.
        needAnim = ((BaseActivity) getActivity()).getPreference().getBoolean("NEED_ANIM", true);
        bottomInAnim = AnimationUtils.loadAnimation(getActivity(),
                R.anim.bottom_in);

        // The period type is read only when the intent's "tab" extra is 0 or absent; a null extras
        // bundle throws here and is swallowed below, leaving periodType empty. A given period
        // disables the hint so the first load scrolls to that column instead.
        try{
            if(getActivity()!=null && getActivity().getIntent()!=null && getActivity().getIntent().getExtras().getString("periodtype")!=null
                    &&(getActivity().getIntent().getExtras().getInt("tab",0)==0) )
            {
                this.periodType= getActivity().getIntent().getExtras().getString("periodtype");
                needAnim=false;
            }

        }
        catch (Exception e)
        {
            // 没有传入周期参数时使用默认排序
        }



        // With a period type, the trimmed value is compared with each trimmed column title, e.g. "
        // X " matches a title "X". The first match becomes the sort column with status 1, which
        // requestData sends as "desc". If nothing matches, no sort column is set and pendingScroll
        // stays false.
        if(firstLoad) {
            if(this.periodType!=null&&!this.periodType.trim().equals("") && columns != null && columns.size() > 0)
            {
                for (int i = 0; i < columns.size(); i++) {
                    if(columns.get(i)!=null && columns.get(i).getTitle()!=null && this.periodType.trim().equals(columns.get(i).getTitle().trim())){
                        this.pendingScroll = true;
                        sortColumn = columns.get(i);
                        sortColumn.getStyle().setStatus(1);
                        selectBottomItem();
                        break;
                    }
                }
            }
            else
            {
                // Without a period type, the column at defaultTabIndex becomes the descending sort
                // column and is marked for the initial scroll.
                this.pendingScroll = true;
                sortColumn = columns.get(defaultTabIndex);
                sortColumn.getStyle().setStatus(1);

                selectBottomItem();
                sortColumn.getStyle().setStatus(1);
            }

        }


    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Collapses the time axis's expanded view after rotation.
        if (bottomTimeAxis != null) {
            bottomTimeAxis.hideMoreView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and cached, so the ViewPager recreating this page reuses the same
        // table and its loaded rows.
        if (itemView == null) {
            this.inflater = inflater;
            itemView = inflater.inflate(R.layout.f_market_item_fragment, null);
            contentView = super.onCreateView(inflater, container, savedInstanceState);
            initViews(itemView);
        }
        // A view can have only one parent, so the cached view is detached from its old container
        // before being returned; adding it again while attached would throw IllegalStateException.
        ViewGroup viewGroup = (ViewGroup) itemView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(itemView);
        }
        return itemView;
    }

    /**
     * Embeds the base table view into the wrapper layout, then wires parent, pager and touch
     * listeners, and finally sets up the header title and popup.
     */
    private void initViews(View itemView) {
        tableViewLayout = (LinearLayout) itemView.findViewById(R.id.table_view_layout);
        tableViewLayout.addView(contentView);
        notFoundLayout = (LinearLayout) itemView.findViewById(R.id.layout_not_found);
        parentFragment = ((FundSMRankFragment) getParentFragment());
        if (parentFragment != null && parentFragment.getAppBarLayout() != null) {
            // Pull-to-refresh is enabled only when the app bar is fully expanded (offset 0), so a
            // downward drag with the bar collapsed expands the bar instead of starting a refresh.
            offsetListener = new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    if (verticalOffset == 0) {
                        tableView.getRefreshLayout().setRefreshEnabled(true);
                    } else {
                        tableView.getRefreshLayout().setRefreshEnabled(false);
                    }
                }
            };
            parentFragment.getAppBarLayout().addOnOffsetChangedListener(offsetListener);
        }

        // On upward scroll, clears the parent's notice views and places the parent's hint layout
        // just below the app bar, with 15dp side margins.
        tableView.setScrollDirocationListener(new FundTableView.ScrollDirectionListener() {
            @Override
            public void onScrollUp() {
                parentFragment.getNoticeLayout().removeAllViews();
                if (parentFragment == null || parentFragment.activity == null ||
                        parentFragment.hintLayout == null || parentFragment.getAppBarLayout() == null) {
                    return;
                }
                // UNSPECIFIED specs make measure report the app bar's natural height, which
                // becomes the hint layout's top margin.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                parentFragment.getAppBarLayout().measure(widthSpec, heightSpec);
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) parentFragment.hintLayout.getLayoutParams();
                int margin1 = parentFragment.getAppBarLayout().getMeasuredHeight() - 0;
                layoutParams.setMargins(DisplayFormatUtil.dpToPx(parentFragment.activity, 15), margin1, DisplayFormatUtil.dpToPx(parentFragment.activity, 15), 0);

            }

            @Override
            public void onScrollDown() {

            }
        });
        tableView.setViewPager(parentFragment.getViewPager());
        // Touches on the empty-state layout are consumed, and the pager's ancestors are asked not
        // to intercept them.
        notFoundLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                parentFragment.getViewPager().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });
        // The option choice is shared through the parent, so each page change reapplies the saved
        // option title on the header.
        parentFragment.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                selectCurrentSort();

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        initLeftTitle();

    }

    /**
     * The left title shows the current option with a down arrow; the wide right padding leaves
     * room beside the text for the arrow drawable.
     */
    private void initLeftTitle() {
        Drawable drawable = getResources().getDrawable(R.drawable.qt_010_1_down);
        tableView.getLeftTitleView().setTextSize(14);
        tableView.getLeftTitleView().setPadding(DisplayFormatUtil.dpToPx(getActivity(), 35), 0, DisplayFormatUtil.dpToPx(getActivity(), 75), 0);
        tableView.getLeftTitleView().setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        tableView.getLeftTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking flips the checked state, which opens or closes the popup through
                // setChecked.
                setChecked(!checked);
                EventLogger.logClick(getActivity(), "gdlc.rank.cplable");
            }
        });
        initPopupList();
    }

    private void initPopupList() {

        // Puts the saved option's text on the header before the popup list exists.
        selectCurrentSort();
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.f_layout_pop_list, null);
        ListView popList = (ListView) content.findViewById(R.id.list);
        popList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click is logged from the previously saved option (1 logs "buy", 0 logs
                // "all"), not from the one just tapped.
                int oldSelected = parentFragment.getSavedPosition();
                if (oldSelected == 1) {
                    EventLogger.logClick(getActivity(), "gdlc.rank.cplable.buy");
                } else if (oldSelected == 0) {
                    EventLogger.logClick(getActivity(), "gdlc.rank.cplable.all");
                }
                // Picking the option that is already selected only closes the popup, without a
                // reload.
                if (oldSelected == position) {
                    popupWindow.dismiss();
                    return;
                }
                List<KeyValueItem> popItems = parentFragment.getDefaultOptions();
                // Moves the enabled flag from the old option to the new one; CheckListAdapter
                // renders the enabled option with a check mark.
                popItems.get(oldSelected).setEnabled(false);
                popItems.get(position).setEnabled(true);
                tableView.getLeftTitleView().setText(popItems.get(position).getKey());
                popAdapter.notifyDataSetChanged();
                parentFragment.setSavedPosition(position);
                popupWindow.dismiss();
                // Reloads from page 1 so the new sell-state filter is sent through requestData.
                loadData();

            }
        });
        // The adapter shares the parent's options list, so flags changed in onItemClick are what
        // it shows after notifyDataSetChanged.
        popAdapter = new CheckListAdapter(parentFragment.getDefaultOptions(), getActivity());
        popList.setAdapter(popAdapter);
        popupWindow = new PopupWindowHelper(getActivity(), content, tableView.titleLayout);
        // However the popup closes, the checked flag and arrow are reset and the parent's cover is
        // hidden.
        popupWindow.setDismissCallback(new PopupWindowHelper.DismissCallback() {
            @Override
            public void onDismissed() {
                setChecked(false);
                parentFragment.hideCover();
            }
        });
    }

    /**
     * Checking shows the popup and the parent's cover with an up arrow; unchecking dismisses the
     * popup and shows a down arrow, and the cover is hidden by the dismiss callback.
     */
    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        Drawable drawable;
        if (checked) {
            drawable = getResources().getDrawable(R.drawable.qt_010_1_up);
            popupWindow.show();
            parentFragment.showCover();
        } else {
            drawable = getResources().getDrawable(R.drawable.qt_010_1_down);
            popupWindow.dismiss();
        }
        tableView.getLeftTitleView().setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /**
     * Default callback used when requestData receives null. It replaces rows on page 1 and appends
     * on later pages, then rebinds even for a null response.
     */
    private FundCallBack<BaseSearchBean<List<FundHighendRankBean>, String>> rankCallback = new FundCallBack<BaseSearchBean<List<FundHighendRankBean>, String>>() {

        @Override
        public void onSuccess(BaseSearchBean<List<FundHighendRankBean>, String> response) {

            if (response != null) {
                if (pageIndex == 1) {
                    dataList.clear();
                }
                dataList.addAll(response.getDatas());

            }
            adapter.setData(dataList);
            adapter.notifyDataSetChanged();
            // A non-empty list shows the table, lets the app bar scroll and re-shows the bottom
            // bar if it was hidden.
            if (dataList != null && dataList.size() > 0) {
                tableViewLayout.setVisibility(View.VISIBLE);
                notFoundLayout.setVisibility(View.GONE);

                setAppBarScroll(parentFragment.getAppBarLayout(), true);

                // 如果头部bottom没显示避免闪动再次显示
                if (parentFragment.getBottomLayout().getVisibility() != View.VISIBLE) {
                    parentFragment.getBottomLayout().setVisibility(View.VISIBLE);
                    setHeaderVisible(true);
                }

                // pageIndex becomes the number of pages the list spans, e.g. 41 rows with pageSize
                // 20 give 40/20+1 = 3.
                pageIndex = (dataList.size() - 1) / pageSize + 1;

                // Once the list holds totalCount rows the end view is shown; otherwise a loading
                // footer invites the next page.
                if (dataList.size() >= response.getTotalCount()) {
                    adapter.setHeaderView(loadEndView);
                } else {
                    adapter.setLoadingView(loadingView);
                }

            } else {
                // An empty result swaps in the not-found layout, stops app bar scrolling and hides
                // the bottom time axis bar.
                tableViewLayout.setVisibility(View.GONE);
                notFoundLayout.setVisibility(View.VISIBLE);

                setAppBarScroll(parentFragment.getAppBarLayout(), false);

                // 隐藏头部bottom列表
                parentFragment.getBottomLayout().setVisibility(View.GONE);
                setHeaderVisible(false);
            }
            tableView.refreshComplete();

            // The first-time hint scrolls the right-hand columns by two column widths and persists
            // NEED_ANIM=false; it also clears pendingScroll, so that load skips scrolling to the
            // sort column.
            if (needAnim) {
                tableView.scrollRightToLeft(columnWidth * 2);
                SharedPreferences pref = ((BaseActivity) getActivity()).getPreference();
                pref.edit().putBoolean("NEED_ANIM", false).apply();
                needAnim = false;//只显示一次动画
                pendingScroll=false;
            } else if(getSortIndex()!=-1&&pendingScroll)
            {
                // Otherwise the first load after onCreate picked a sort column scrolls to that
                // column, using the index from getSortIndex.
                tableView.ScrollToIndex(getSortIndex());
                pendingScroll=false;
            }

            // Only page-1 loads from loadData scroll to the top; loadNextPage clears refreshing so
            // appended rows keep the list position.
            if (refreshing) {
                scrollToTop();
            }
            

        }

        @Override
        public void onError(Response call, Throwable t) {
            // Stops the refresh spinner; a retry footer is shown only when a later page failed,
            // and a network failure toast is shown in every case.
            tableView.refreshComplete();
            if (pageIndex > 1) {
                adapter.setRetryView(loadFailedView);
            }
            Toast.makeText(context, "网络不给力，加载失败", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Variant request that uses the parent's buildParams(true), adds IsShowList=true and reports
     * to the caller's callback; pageIndex is left unchanged.
     */
    public void requestRank(FundCallBack<BaseSearchBean<List<FundHighendRankBean>, String>> callBack) {
        Hashtable<String, String> params = parentFragment.buildParams(true);
        if (params == null) {
            params = new Hashtable<>();
        }
        params.put("IsShowList", "true");
        requestData(params, callBack);
    }

    public void measureRightWidth() {
        loadData();

    }

    @Override
    public void loadData() {
        // Restarts at page 1, syncs the time axis with the sort column and marks the load as a
        // refresh, so rankCallback replaces rows and scrolls to top.
        pageIndex = 1;
        selectBottomItem();
        refreshing = true;
        requestData(buildRequestParams(), null);

    }

    @Override
    public void createAdapter() {
        // The adapter is built over the shared dataList, so rankCallback only needs setData and
        // notifyDataSetChanged to show new rows.
        adapter = new RankTableAdapter(getContext(), dataList, leftWidth, rightWidth);
        showIndex = true;
        adapter.setOnItemClickListener(new BaseFundTableAdapter.OnItemClickListener() {
                                           @Override
                                           public void onItemClick(int position) {
                                               onRowClick(position);
                                           }
                                       }
        );


    }

    @Override
    public void onRowClick(int position) {
        // Rapid repeat taps are ignored so the detail screen is not opened twice.
        if (CommonUtils.isRapidClick()) {
            return;
        }
        EventLogger.logContextEvent(getContext(), "gdlc.rank.cp.details", "5", ((FundHighendRankBean) dataList.get(position)).getFCODE());

        // Passes every rank row as a code and name pair so the detail screen can page between
        // funds, opening at the tapped position on the yield tab. The positions line up with
        // dataList when every row is a rank bean.
        ArrayList<FundInfo> fundList = new ArrayList<FundInfo>();
        for (Object item : dataList) {
            if (item instanceof FundHighendRankBean) {
                FundHighendRankBean rank = (FundHighendRankBean) item;
                FundInfo fundInfo = new FundInfo();
                fundInfo.setCode(rank.getFCODE());
                fundInfo.setName(rank.getSHORTNAME());
                fundList.add(fundInfo);
                FundLogger.debug(fundInfo.toString());
            }
        }
        FundNavigator.FundDetailNavigator.startFundDetailWindow(getActivity(), fundList, position, FundNavigator.FundDetailNavigator.tabYield);
        setGoBack();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Context is held only between attach and detach.
        context = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    /**
     * Builds the full query. A null sortColumn sends empty sort fields, status 2 sends "asc", and
     * any other status, such as the 1 set in onCreate, sends "desc". SortColumn carries the column
     * title.
     */
    private void requestData(Hashtable<String, String> params,
            FundCallBack<BaseSearchBean<List<FundHighendRankBean>, String>> callBack) {
        if (params == null) {
            params = new Hashtable<>();
        }
        String sort;
        String sortField;
        if (sortColumn == null) {
            sort = "";
            sortField = "";
        } else if (sortColumn.getStyle().getStatus() == 2) {
            sort = "asc";
            sortField = sortColumn.getTitle();
        } else {
            sort = "desc";
            sortField = sortColumn.getTitle();
        }
        params.put("SortColumn", sortField);
        params.put("Sort", sort);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        // Fund type comes from the pager's current page, and the sell-state filter from the value
        // of the option at the parent's saved position.
        params.put("FINTYPE", parentFragment.getTypeCodeForPosition(parentFragment.getViewPager().getCurrentItem()));
        int canBuyIndex = parentFragment.getSavedPosition();
        params.put("SELLSTATE", parentFragment.getDefaultOptions().get(canBuyIndex).getValue());
        TradeUrlUtil.fillCommonParams(context, params);
        // A null callBack falls back to rankCallback; addRequest receives the call together with
        // the callback.
        addRequest(FundRetrofit.getService(FundMarketApi.class).fetchHighendRank(UrlConfig.getFundMNewApiUrl() + "FundMNGDLCRankList?", params),
                callBack == null ? rankCallback : callBack);
    }

    /**
     * Popup list adapter over the parent's options; a row shows the option key and a check mark
     * when the option is enabled.
     */
    class CheckListAdapter extends BaseAdapter {
        private List<KeyValueItem> items;
        private Context context;

        public CheckListAdapter(List<KeyValueItem> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the option; callers use the parent's list for data.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and reused through a ViewHolder stored in the view tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.f_item_sm_canbuy, parent, false);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.checkView = (ImageView) convertView.findViewById(R.id.check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(items.get(position).getKey());
            // Enabled options show the check mark with colour f_c1; all others hide it and use
            // f_c7.
            if (items.get(position).isEnabled()) {
                holder.checkView.setVisibility(View.VISIBLE);
                holder.nameView.setTextColor(DisplayFormatUtil.getColorRes(R.color.f_c1));
            } else {
                holder.checkView.setVisibility(View.GONE);
                holder.nameView.setTextColor(DisplayFormatUtil.getColorRes(R.color.f_c7));
            }
            return convertView;

        }

        private class ViewHolder {
            TextView nameView;
            ImageView checkView;
        }

    }

    /**
     * Builds the parameters with the parent's buildParams(false), unlike requestRank which passes
     * true.
     */
    public Hashtable<String, String> buildRequestParams() {
        return parentFragment.buildParams(false);
    }

    /**
     * Maps the period type to a SORT_FIELD index for scrolling. The loop does not break, so the
     * last trimmed match wins, and no match gives -1, which skips the scroll. Without a period
     * type it returns defaultTabIndex (1).
     */
    private int getSortIndex() {
        int index = -1;
        if (periodType != null && !periodType.trim().equals("") && tabType != null && tabType.getSORT_FIELD() != null) {
            for(int i = 0; i < tabType.getSORT_FIELD().length;i++)
            {
                if(periodType.trim().equals(tabType.getSORT_FIELD()[i].trim())){
                    index=i;
                }

            }
        }
        else if(defaultTabIndex!=-1)
        {
            index=defaultTabIndex;
        }
        return index;
    }


    /**
     * Table adapter that adds rank badges and a sell-state label to the left column of each row.
     */
    class RankTableAdapter extends TableAdapter {

        private Hashtable<String,String> statusTexts = new Hashtable<String, String>();

        public RankTableAdapter(Context context, List<FundBaseBean> dataList, int leftWidth, int rightWidth) {
            super(context, dataList, leftWidth, rightWidth);
            // Sell state codes "0" to "3" are mapped to the label text shown in the status badge.
            statusTexts.put("0","购买");
            statusTexts.put("1","预约");
            statusTexts.put("2","已售罄");
            statusTexts.put("3","即将开放");
        }

        @Override
        public View createLeftView(ViewGroup parent) {

            RowViews rowViews = new RowViews();
            // The row's views are collected in a RowViews tag so bindItem can reach them without
            // further lookups.
            View leftView = inflater.inflate(com.elveza.android.fund.base.R.layout.item_list_leftpart_highend_rank, parent, false);
            leftView.getLayoutParams().width = columnCount;
            rowViews.rootView = leftView;
            rowViews.contentLayout = (LinearLayout) leftView.findViewById(com.elveza.android.fund.base.R.id.left_part_layout);
            rowViews.iconLeft = (ImageView) leftView.findViewById(com.elveza.android.fund.base.R.id.btn_add);
            rowViews.titleView = (TextView) leftView.findViewById(com.elveza.android.fund.base.R.id.current_num);
            rowViews.iconRight = (ImageView) leftView.findViewById(com.elveza.android.fund.base.R.id.current_img);
            rowViews.valueView = (TextView) leftView.findViewById(com.elveza.android.fund.base.R.id.tv_fund_name);
            rowViews.subValueView = (TextView) leftView.findViewById(com.elveza.android.fund.base.R.id.tv_fund_code);
            leftView.setTag(rowViews);
            return leftView;
        }

        @Override
        public void bindItem(View leftView, View rightView, View laserView, final int position) {

            RowViews leftRowViews = (RowViews) leftView.getTag();
            RowViews rightRowViews = (RowViews) rightView.getTag();

            // Positions 0 to 2 (ranks 1 to 3) get the highlighted badge with white text; the rest
            // use the normal badge.
            if (position <= 2) {
                leftRowViews.iconRight.setBackgroundResource(R.drawable.f_sm_rank_spc);
                leftRowViews.titleView.setTextColor(DisplayFormatUtil.getColorRes(R.color.white));
            } else {
                leftRowViews.iconRight.setBackgroundResource(R.drawable.f_sm_rank_nor);
                leftRowViews.titleView.setTextColor(DisplayFormatUtil.getColorRes(R.color.f_c16));
            }
            // From position 99 (rank 100) the number gets a smaller text size so three digits fit
            // the badge.
            if (position >= 99) {
                leftRowViews.titleView.setTextSize(DisplayFormatUtil.dpToPx(context, 2.7f));
            } else {
                leftRowViews.titleView.setTextSize(DisplayFormatUtil.dpToPx(context, 3.5f));
            }
            leftRowViews.titleView.setText(position + 1 + "");

            TextView tvStatus = (TextView)leftRowViews.rootView.findViewById(R.id.tv_status);
            Object object = FundSmRankItemFragment.this.dataList.get(position);
            if(object instanceof FundHighendRankBean){
                FundHighendRankBean fundHighendRankBean = (FundHighendRankBean)object;
                // Only state "2" (grey style) and state "3" (blue style) show the status badge;
                // other states hide it.
                if(fundHighendRankBean.getSELLSTATE().equals("2")){
                    tvStatus.setVisibility(View.VISIBLE);
                    tvStatus.setTextColor(DisplayFormatUtil.getColorRes(R.color.f_c7));
                    tvStatus.setBackgroundResource(R.drawable.f_bg_highend_rank_status_grey);
                    tvStatus.setText(statusTexts.get(fundHighendRankBean.getSELLSTATE()));
                }else if (fundHighendRankBean.getSELLSTATE().equals("3")){
                    tvStatus.setVisibility(View.VISIBLE);
                    tvStatus.setTextColor(DisplayFormatUtil.getColorRes(R.color.blue_52a2ff));
                    tvStatus.setBackgroundResource(R.drawable.f_bg_highend_rank_status);
                    tvStatus.setText(statusTexts.get(fundHighendRankBean.getSELLSTATE()));
                }else{
                    tvStatus.setVisibility(View.GONE);
                }
            }

            tvStatus.setText(statusTexts.get(((FundHighendRankBean)FundSmRankItemFragment.this.dataList.get(position)).getSELLSTATE()));
            // Delegates the right-hand cells to this fragment's bindRow, which adds the buy button
            // handling.
            FundSmRankItemFragment.this.bindRow(leftRowViews, rightRowViews, laserView, position);
        }

    }

    /**
     * Does nothing without a parent, a bottom layout or a tab type; showing also plays the
     * bottom-in animation on the bottom content.
     */
    private void setHeaderVisible(boolean isVisible) {
        if (parentFragment == null || parentFragment.getBottomLayout() == null || tabType == null) {
            return;
        }
        if (isVisible) {
            parentFragment.getBottomLayout().setVisibility(View.VISIBLE);
            parentFragment.getBottomContentLayout().setVisibility(View.VISIBLE);
            startAnim(parentFragment.getBottomContentLayout());
        } else {
            parentFragment.getBottomLayout().setVisibility(View.GONE);
        }
    }
    private void startAnim(View topView) {
        if (topView != null) {
            topView.startAnimation(bottomInAnim);
        }

    }

    /**
     * Builds the bottom axis. A selected item is matched by text against SORT_FIELD, with the last
     * match winning and the axis index used when there is no match.
     */
    private void initTimeAxis() {
        bottomTimeAxis = new FundBottomTimeAxis(getActivity());
        bottomTimeAxis.setLogEvent("gdlc.rank.time");
        bottomTimeAxis.setBottomTimeAxisSelectedListener(new FundBottomTimeAxis.OnBottomSelectListener() {
            @Override
            public void onItemSelected(int index, String bottomItem) {
                int i = index;
                for (int j = 0; j < tabType.getSORT_FIELD().length; j++) {
                    if (bottomItem.equals(tabType.getSORT_FIELD()[j])) {
                        i = j;
                    }
                }

                // Re-selecting the current sort field scrolls to its column, resets the list to
                // the first row and reloads with the progress indicator.
                if (sortColumn != null && sortColumn.getTitle().equals(tabType.getSORT_FIELD()[i])) {

                    tableView.ScrollToIndex(i);
                    tableView.layoutManager.scrollToPosition(0);
                    tableView.startProgress();
                    loadData();
                }

                // A different field selects and scrolls to that column in the table.
                if (sortColumn != null && !sortColumn.getTitle().equals(tabType.getSORT_FIELD()[i])) {
                    tableView.setRightSeledted(i);
                    tableView.ScrollToIndex(i);

                }

                // 底部时间轴事件统计
                if (tabType != null && tabType.getBOTTOM_EVENT_KEY() != null
                        && index < tabType.getBOTTOM_EVENT_KEY().length
                        && tabType.getBOTTOM_EVENT_KEY()[index] != null
                        && tabType.getBOTTOM_EVENT_KEY()[index].length() > 0) {

                    EventLogger.logClick(getActivity(), tabType.getBOTTOM_EVENT_KEY()[index]);

                }
            }
        });
    }

    /**
     * Finds the sort column title in BOTTOM_FIELD, keeping the last match or -1 when none matches.
     * The selection is posted so it runs on the axis's message queue. During onCreate the axis
     * does not exist yet, so the call returns; loadData calls it again later.
     */
    private void selectBottomItem() {
        if (sortColumn == null) {
            return;
        }
        String field = sortColumn.getTitle();
        int index = -1;
        if (tabType != null && tabType.getBOTTOM_FIELD().length > 0) {
            for (int i = 0; i < tabType.getBOTTOM_FIELD().length; i++) {
                if (field.equals(tabType.getBOTTOM_FIELD()[i])) {
                    index = i;
                }
            }
        }
        if (bottomTimeAxis != null) {
            final int in = index;
            bottomTimeAxis.post(new Runnable() {
                @Override
                public void run() {
                    bottomTimeAxis.setBottomSelected(in);
                }
            });
        }
    }

    @Override
    public void initData() {
        // The text provider holds getter names for the fund name and code.
        textProvider = new FundKeyValue();
        textProvider.setKey("getFUNDNAME");
        textProvider.setValue("getFUNDCODE");

        FundTabType fundTabType = new FundTabType();
        fundTabType.setSORT_TEXT(FundRankTabHelper.sortTexts);
        fundTabType.setSORT_FIELD(FundRankTabHelper.sortFields);
        fundTabType.setITEM_EVENT_TEXT(FundRankTabHelper.itemEventTexts);
        // The table columns come from the helper for this page's tab type; getSortIndex and
        // selectBottomItem rely on titles that match its SORT_FIELD and BOTTOM_FIELD entries.
        columns = FundRankTabHelper.buildSortItems(tabType);
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 加载更多
     */
    @Override
    public void onDestroy() {
        // Unregisters the offset listener so the parent's app bar stops calling into this
        // destroyed fragment.
        if (parentFragment != null && parentFragment.getAppBarLayout() != null && offsetListener != null) {
            parentFragment.getAppBarLayout().removeOnOffsetChangedListener(offsetListener);
        }
        super.onDestroy();
    }

    @Override
    public void loadNextPage() {
        // Keeps the current pageIndex and clears refreshing, so rankCallback appends rows without
        // scrolling to top.
        refreshing = false;
        requestData(buildRequestParams(), null);
    }

    @Override
    public void onRefresh() {

        // Refresh is ignored until a parent and tab type are available.
        if (parentFragment == null || tabType == null) {
            return;
        }

        if (parentFragment.getBottomLayout() != null && tabType != null) {
            // The time axis is created once per fragment and bound to the tab type.
            if (bottomTimeAxis == null) {
                initTimeAxis();
                bottomTimeAxis.setCurrentFundtab(tabType);
            }
            // The bottom bar is shown only when rows are already loaded; rankCallback adjusts it
            // after the load.
            if(dataList!=null && dataList.size()>0) {
                parentFragment.getBottomLayout().setVisibility(View.VISIBLE);
            }
            else {
                parentFragment.getBottomLayout().setVisibility(View.GONE);
            }
            // The bottom layout belongs to the parent, so its views are cleared and this page's
            // axis is attached.
            parentFragment.getBottomLayout().removeAllViews();
            parentFragment.getBottomLayout().addView(bottomTimeAxis);
        } else {
            if (parentFragment.getBottomLayout() != null) {
                parentFragment.getBottomLayout().removeAllViews();
            }
        }
        // Shows the progress indicator and reloads from page 1.
        tableView.startProgress();
        loadData();
    }

    @Override
    public void bindRow(RowViews leftViews, RowViews rightViews, View laserView, final int position) {
        // After the base binding, the cell in any column whose position is 2 is styled as a buy
        // button based on the row's sell state.
        super.bindRow(leftViews, rightViews, laserView, position);

        Object item = dataList.get(position);
        if (item instanceof FundHighendRankBean) {
            final FundHighendRankBean rankBean = (FundHighendRankBean) item;
            for (int k = 0; k < rightViews.textPairs.length; k++) {

                if (columns.get(k).getPosition() == 2) {
                    FundAdapterTextView tv = rightViews.textPairs[k].leftText;
                    // States "0" and "1" enable the button and route its click to onRowClick,
                    // opening the fund details.
                    if (rankBean.getSELLSTATE().equals("0") || rankBean.getSELLSTATE().equals("1")) {
                        tv.setEnabled(true);
                        tv.setTextColor(Color.WHITE);
                        tv.setBackgroundResource(R.drawable.rowbtn_apply);
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onRowClick(position);
                            }
                        });
                    } else {
                        // Other states disable the button and clear its listener; views are
                        // recycled, so without this a row could keep a previous row's click
                        // handler.
                        tv.setEnabled(false);
                        tv.setTextColor(getActivity().getResources().getColor(com.elveza.android.fund.base.R.color.fund_list_buy_disable));
                        tv.setBackgroundResource(com.elveza.android.fund.base.R.drawable.curve_reg_bg);
                        tv.setOnClickListener(null);
                        tv.setClickable(false);
                    }
                }
            }
        }

    }

     /**
      * Marks the saved option as enabled and shows its key on the header. It does not clear other
      * options; onItemClick moves the flag when the choice changes.
      */
     public void selectCurrentSort() {
        int checkCanBuyIndex = parentFragment.getSavedPosition();
        List<KeyValueItem> popItems = parentFragment.getDefaultOptions();
        popItems.get(checkCanBuyIndex).setEnabled(true);
        tableView.getLeftTitleView().setText(popItems.get(checkCanBuyIndex).getKey());
    }


}
