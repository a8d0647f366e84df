/*
 * Shows the user's selected funds as a list of valuation-chart rows, and fetches each chart only
 * while its row is on screen. The fund list must arrive through setSelfOperList before the view is
 * built, because initViews turns it into placeholder beans plus a parallel loadedFlags list. A
 * posted msgInitAdapter then installs the adapter and starts a one-minute auto-refresh loop.
 * Swipe, the refresh button and the timer all clear the flags and reload the visible rows, and
 * scrolling holds off loading until the list goes idle. UI steps run as messages on subscriber,
 * handled in obtainMsg, and the loading flag keeps refreshes from overlapping.
 */
package com.elveza.android.fund.fundmarket.activity.self;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.adapter.PortfolioChartAdapter2;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundPorfolioBean;
import com.elveza.android.fund.fundmarket.util.ValuationDiagramLoader;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.ui.RotateImageView;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.log.FundLogger;

import java.util.ArrayList;
import java.util.List;

public class FundPorfolioValueChartFragment extends FundBaseFragment {
    /**
     * Message codes handled in obtainMsg; the values only need to stay distinct from one another
     * on this fragment's handler.
     */
    private final int msgNetworkError = 1500;
    private final int msgRefreshDone = 1501;
    private final int msgStartSpinner = 1502;
    private final int msgStopRefresh = 1503;
    private final int msgInitAdapter = 1504;
    private final int msgAutoRefresh = 1507;

    private HandlerManager.MessageHandler callback;
    private View contentView;
    private ListView listView;

    private PortfolioChartAdapter2 adapter;
    /**
     * True from the start of refresh until msgRefreshDone clears it; refresh returns at once while
     * it is set.
     */
    private boolean loading = false;
    /**
     * Keeps the auto-refresh loop scheduled only once, even if msgInitAdapter runs again when the
     * rows are rebuilt.
     */
    private boolean timerStarted = false;
    private RotateImageView refreshButton;
    private FundSwipeRefreshLayout refreshLayout;

    private List<FundSelfOperBean> selfOperList = new ArrayList<>();
    private List<FundPorfolioBean> portfolioBeans = new ArrayList<>();

    /**
     * Parallel to portfolioBeans by index: true once that row's chart has loaded. Both lists are
     * cleared and refilled together, so get and set by list position stay in range.
     */
    private List<Boolean> loadedFlags = new ArrayList<>();
    private ValuationDiagramLoader chartLoader;
    /**
     * Auto-refresh period in milliseconds: 60 * 1000 = 60000, one minute.
     */
    private static int refreshInterval = 60*1000;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and set up only once and then reused; the detach below removes it
        // from any earlier parent so it can be handed to the new container.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.f_fragment_porfolio_open_chart, container, false);
            Animation shuaXinAnim = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.s_show_gradually);
            contentView.startAnimation(shuaXinAnim);
            chartLoader = new ValuationDiagramLoader();
            initViews();
        }
        ViewGroup viewGroup = (ViewGroup) contentView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(contentView);
        }
        return contentView;
    }


    public void setCallback(HandlerManager.MessageHandler callback) {
        this.callback = callback;
    }

    /**
     * Binds the list and the swipe layout, wires both refresh triggers and builds the first rows
     * from selfOperList. The refresh button is shown unless the porfolio_update_button preference
     * is false, which defaults to true.
     */
    protected void initViews() {
        listView = (ListView) contentView.findViewById(R.id.rlist);

        refreshLayout = (FundSwipeRefreshLayout) contentView.findViewById(R.id.refresh_container);

        refreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);

        refreshLayout.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                EventLogger.logClick(getContext(),"favor.multi.refresh");
                refresh(true);
            }
        });

        setScrollListener();

        buildPortfolioBeans();

        refreshButton = (RotateImageView) contentView.findViewById(R.id.refresh_button);
        if(SharedPrefsHelper.getPreferences(getContext()).getBoolean("porfolio_update_button",true)){
            refreshButton.setVisibility(View.VISIBLE);
        }else{
            refreshButton.setVisibility(View.GONE);
        }
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(getContext(),"favor.multi.refresh");
                // The spinner starts and the button is disabled here; msgRefreshDone stops the
                // spinner and re-enables the button after the refresh delay.
                refreshButton.startSpinning(true);
                refreshButton.setClickable(false);
                refresh(false);
            }
        });
    }


    /**
     * Rebuilds one placeholder bean per fund (state 0, no diagram), each with a matching false
     * flag, so both lists keep the same length. The adapter is created later, when msgInitAdapter
     * is handled. An empty selfOperList gives empty lists and an empty adapter.
     */
    private void buildPortfolioBeans() {
        loadedFlags.clear();
        portfolioBeans.clear();
        for (int i = 0; i < selfOperList.size(); i++) {
            FundPorfolioBean fundPorfolioBean = new FundPorfolioBean();
            fundPorfolioBean.setFCODE(selfOperList.get(i).getFcode());
            fundPorfolioBean.setSHORTNAME(selfOperList.get(i).getFname());
            fundPorfolioBean.setValueChangeState(0);
            fundPorfolioBean.setLoadDiagram(false);
            portfolioBeans.add(fundPorfolioBean);
            loadedFlags.add(false);
        }
        subscriber.sendEmptyMessage(msgInitAdapter);

    }

    /**
     * Replaces the fund list and ignores index; rows are rebuilt from the new list only by
     * buildPortfolioBeans.
     */
    public void setSelfOperList(int index, List<FundSelfOperBean> selfOperList) {
        this.selfOperList = selfOperList;
    }

    /**
     * Appends each code with a trailing comma and then cuts the last character, so codes A and B
     * give "A,B," and then "A,B". A null or empty list returns "" first, since the substring would
     * fail on length 0.
     */
    protected String joinFundCodes() {
        if (selfOperList == null || selfOperList.size() == 0) return "";
        String ls = "";
        for (int i = 0; i < selfOperList.size(); i++) {
            ls += selfOperList.get(i).getFcode() + ",";
        }
        ls = ls.substring(0, ls.length() - 1);
        return ls;
    }

    /**
     * Runs one refresh unless one is already in progress. With no rows yet it rebuilds them from
     * selfOperList; otherwise it reloads the charts. If the swipe layout is not already
     * refreshing, it turns the indicator on first. msgRefreshDone, sent 2000 ms later, clears
     * loading and stops the indicators.
     */
    public void refresh(boolean swipe) {
        if (loading) {return;}

        loading = true;

        if (refreshLayout!= null && refreshLayout.isRefreshing()) {
            if(portfolioBeans!=null && portfolioBeans.size() == 0){
                buildPortfolioBeans();
            }else{
                reloadCharts();
            }

        }else{
            subscriber.sendEmptyMessage(msgStartSpinner);
            refreshLayout.setRefreshing(true);
            if(portfolioBeans != null && portfolioBeans.size() == 0) {
                buildPortfolioBeans();
            }else {
                reloadCharts();
            }
        }
        subscriber.sendEmptyMessageDelayed(msgRefreshDone, 2000L);
    }

    /**
     * Marks every row as not loaded and forces a reload of the rows on screen. Rows off screen
     * keep their false flag, so they load when scrolling next stops on them.
     */
    private void reloadCharts(){
        setScrollListener();
        if(portfolioBeans!=null && portfolioBeans.size()>0){
            for(int i = 0; i<portfolioBeans.size(); i++){
                loadedFlags.set(i, false);
            }
            loadVisibleCharts( true);
        }
        subscriber.sendEmptyMessageDelayed(msgRefreshDone, 2000L);
    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            //无网络
            case msgNetworkError: {
                // Errors are shown only when the root_tab_id preference is 2; any other value
                // drops the message without a notice.
                if (getSharedPrefs().getInt("root_tab_id", 0) != 2) return;
                if (msg.obj != null) {
                    loadingHelper.showToast(msg.obj.toString());
                } else {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "网络不给力，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            //刷新结束
            case msgRefreshDone: {
                // Ends a refresh: hides the swipe indicator, stops and re-enables the button, then
                // clears loading so the next refresh can run.
                if (refreshLayout!= null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                refreshButton.stopSpinning(true);
                refreshButton.setClickable(true);

                loading = false;
                break;
            }
            //开始刷新
            case msgStartSpinner: {
                refreshLayout.setRefreshing(true);
                // Schedules msgStopRefresh 800 ms later, which calls setRefreshEntry on the layout
                // if it is still refreshing.
                subscriber.sendEmptyMessageDelayed(msgStopRefresh, 800);
                break;
            }
            //延时结束刷新
            case msgStopRefresh: {
                if (refreshLayout!= null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshEntry();
                }
                break;
            }
            //初始化适配器
            case msgInitAdapter: {
                // The adapter is created only here, after buildPortfolioBeans has filled
                // portfolioBeans, and its chart requests go straight to loadChart.
                adapter = new PortfolioChartAdapter2(getActivity(), listView, portfolioBeans);
                listView.setAdapter(adapter);
                adapter.setOnChartNeededListener(new PortfolioChartAdapter2.OnChartNeededListener() {
                    @Override
                    public void onChartNeeded(int firstVisibleItem, View view) {
                        loadChart(firstVisibleItem, view);
                    }
                });
                adapter.setOnItemClickListener(new PortfolioChartAdapter2.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        EventLogger.logClick(getContext(),"favor.multi.gz.detail");
                        setGoBack();
                        // Opens the fund detail page with the code and name taken from
                        // portfolioBeans at the tapped position.
                        FundInfo fundInfo = new FundInfo();
                        fundInfo.setCode(portfolioBeans.get(position).getFCODE());
                        fundInfo.setName(portfolioBeans.get(position).getSHORTNAME());
                        FundNavigator.FundDetailNavigator.startFundDetail(getContext(), fundInfo);
                    }
                });
                // Starts the auto-refresh loop once per fragment instance; after that, autoRefresh
                // reschedules itself.
                if(!timerStarted){
                    timerStarted=true;
                    subscriber.sendEmptyMessageDelayed(msgAutoRefresh, refreshInterval);
                }

                break;
            }
            //收益率表格自动刷新
            case msgAutoRefresh: {
                autoRefresh();
                break;
            }
        }
    }

    /**
     * During touch scrolling and flinging, the adapter only gets setLoadDiagram(true). Chart
     * requests wait for the idle state, where loadVisibleCharts runs without forceLoad.
     */
    public void setScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    //这时的view不是正在滑动中
                    case SCROLL_STATE_IDLE:
                        loadVisibleCharts( false);
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        FundLogger.info("AAA", "OnScrollListener : SCROLL_STATE_TOUCH_SCROLL");
                        adapter.setLoadDiagram(true);
                        break;
                    case SCROLL_STATE_FLING:
                        FundLogger.info("AAA", "OnScrollListener : SCROLL_STATE_FLING");
                        adapter.setLoadDiagram(true);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Requests a chart for each on-screen row whose flag is false. Child index i maps to list
     * position firstVisible + i, so with firstVisible 3 and four children, positions 3 to 6 are
     * checked. Without forceLoad, positions that the adapter reports through isInVisibleRange are
     * skipped. Forced reloads from refresh and the timer check every on-screen row.
     */
    private void loadVisibleCharts(boolean forceLoad) {
        int firstVisible = listView.getFirstVisiblePosition();
        int lastVisible = listView.getLastVisiblePosition();
        int onScreenCount = listView.getChildCount();
        Log.i("AAA", "OnScrollListener : SCROLL_STATE_IDLE => " +
                ", first: " + firstVisible +
                ", last: " + lastVisible +
                ", total: " + (firstVisible + lastVisible) +
                ", onScreenCount:" + onScreenCount);
        // A negative position means the list has no laid-out rows, so there is nothing to load.
        if(firstVisible<0||lastVisible<0) return;
        adapter.setLoadDiagram(false);
        adapter.setVisibleRange(firstVisible,lastVisible);

        for (int i = 0; i < onScreenCount; i++) {
            int position = firstVisible + i;

            if(!forceLoad && adapter.isInVisibleRange(position)){
                FundLogger.info("AAA", "inPrevPositionRange position:" + position);
                continue;
            }

            View view = listView.getChildAt(i);
            FundLogger.info("AAA", "load chart i:" + firstVisible);
            Log.i("AAA", "chartLoadSign :" + position + " " + String.valueOf(loadedFlags.get(position)));
            if (!loadedFlags.get(position)) {
                loadChart(position, view);
            }
        }
    }

    /**
     * Fetches one fund's valuation chart by code through chartLoader. The result arrives in
     * onLoaded, which finds the row by matching code rather than by position. Only the first row
     * with that code is updated.
     */
    private void loadChart(final int position, final View convertView) {
         if(chartLoader == null){
             chartLoader = new ValuationDiagramLoader();
         }
        String fCode = adapter.getBean(position).getFCODE();
        chartLoader.loadValuation(getContext(), fCode, new ValuationDiagramLoader.ValuationListener() {
            @Override
            public void onLoaded(FundPorfolioBean fundPorfolioBean) {
                for (int j = 0; j < portfolioBeans.size(); j++) {
                    if (portfolioBeans.get(j).getFCODE().equals(fundPorfolioBean.getFCODE())) {
                        // The loaded bean replaces the placeholder, so the short name is copied
                        // onto it. State 1 and the diagram flag mark the row as loaded, and its
                        // loadedFlags entry stops later idle scrolls from fetching it again.
                        fundPorfolioBean.setSHORTNAME(portfolioBeans.get(j).getSHORTNAME());
                        fundPorfolioBean.setValueChangeState(1);
                        fundPorfolioBean.setLoadDiagram(true);
                        portfolioBeans.set(j, fundPorfolioBean);
                        loadedFlags.set(j, true);
                        Log.i("AAA", "chartLoadSign qq:" + j + " " + loadedFlags.get(j));
                        adapter.setItems(portfolioBeans);
                        refreshItem(j);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Re-binds a single row in place instead of refreshing the whole list. Only a visible position
     * has a child view, found at position minus the first visible position: position 7 with first
     * visible 5 uses child 2. Off-screen rows already have the new list through setItems.
     */
    private void refreshItem(int position) {
        if(listView== null || adapter == null) return;
        int firstPosition = listView.getFirstVisiblePosition();
        int lastPosition = listView.getLastVisiblePosition();
        if (position >= firstPosition && position <= lastPosition) {
            View itemView = listView.getChildAt(position-firstPosition);
            adapter.getView(position, itemView, listView);
        }
    }

    /** 开始自动刷新 */
    private void autoRefresh() {
        if (getContext() == null) {
            return;
        }
        Log.v("AAA", "需要刷新");
        if(portfolioBeans!=null && portfolioBeans.size()>0){
            for(int i = 0; i<portfolioBeans.size(); i++){
                loadedFlags.set(i, false);
            }
            loadVisibleCharts(true);
        }
        subscriber.sendEmptyMessageDelayed(msgAutoRefresh, refreshInterval);
    }

}
