/*
 * Shows one virtual portfolio's detail screen: the owner's profile, return figures, a return-trend
 * chart compared with an index, a holdings pie, recent holding changes, labels and an embedded
 * discussion fragment. onActivityCreated reads the portfolio id, registers the broadcast receiver
 * and runs initView, which builds the request objects and click handlers. refreshData then fires
 * the detail, holding-change, label and holdings requests, and each has its own callback that
 * binds one section. The detail callback sets ownerUid, followState and zuheCode, which the
 * follow, trade, share and trend code read later, and it starts the trend request and reveals the
 * page. Follow state is kept in the follow button's Boolean tag and, when logged out, in
 * PortfolioManager's local store.
 */
package com.elveza.android.porfolio.app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.navigation.ShareTextBuilder;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PortfolioModelFragment;
import com.elveza.android.porfolio.request.CancelFollowRequest;
import com.elveza.android.porfolio.request.FollowRequest;
import com.elveza.android.porfolio.model.HoldChangeRequest;
import com.elveza.android.porfolio.request.PortfolioDetailRequest;
import com.elveza.android.porfolio.request.PortfolioLabelsRequest;
import com.elveza.android.porfolio.request.StockSettingRequest;
import com.elveza.android.porfolio.request.YkRequest;
import com.elveza.android.porfolio.request.BaseRequest;
import com.elveza.android.porfolio.model.callback.ListCallback;
import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.android.porfolio.app.activity.CCPortfolioActivity;
import com.elveza.android.porfolio.app.activity.TCPortfolioActivity;
import com.elveza.android.porfolio.util.PortfolioEventLogger;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.porfolio.util.ActivityRequest;
import com.elveza.android.porfolio.common.PortfolioBroadcast;
import com.elveza.android.porfolio.util.CodeValidator;
import com.elveza.android.porfolio.util.DecimalUtil;
import com.elveza.android.porfolio.util.PortfolioManager;
import com.elveza.android.porfolio.util.PriceColorHelper;
import com.elveza.android.porfolio.util.ToastUtil;
import com.elveza.android.porfolio.util.ZuheNameUtil;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.porfolio.ui.PortfolioDetailGirdView;
import com.elveza.android.porfolio.ui.PortfolioDetailTabView;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;
import com.elveza.android.porfolio.ui.PortfolioUnfoldTextView;
import com.elveza.android.porfolio.ui.TrendChartView;
import com.elveza.android.porfolio.ui.TrendCircleView;
import com.elveza.android.util.AvatarUrlHelper;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.service.portfolio.bean.HoldChangeData;
import com.elveza.service.portfolio.bean.PortfolioDetailNewData;
import com.elveza.service.portfolio.bean.PortfolioLabelsData;
import com.elveza.service.portfolio.bean.StockSettingData;
import com.elveza.service.portfolio.bean.YKNewData;
import com.elveza.service.portfolio.bean.dto.BaseDto;
import com.elveza.service.portfolio.bean.dto.CancelFollowPortfolioDto;
import com.elveza.service.portfolio.bean.dto.FollowPortfolioDto;
import com.elveza.service.portfolio.bean.dto.HoldChangeDto;
import com.elveza.service.portfolio.bean.dto.PortfolioDetailNewDto;
import com.elveza.service.portfolio.bean.dto.PortfolioLabelsDto;
import com.elveza.service.portfolio.bean.dto.StockSettingDto;
import com.elveza.service.portfolio.bean.dto.YKNewDto;
import com.elveza.stock.bean.Stock;

import skin.lib.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class VirtualPortfolioDetailFragment extends PortfolioModelFragment {

    // data views
    LinearLayout labelsLayout;// 机构简介标签
    private TextView followCountView;// 跟定人数
    private TextView accountNameView;// 个人姓名
    ImageView accountPicView;// 个人图像
    private ImageView vipPicView;// 是否vip、以及vipicon展示
    private TextView managerNameView;// 管理者姓名
    private TextView moreManagerView;// 查看更多组合
    private TextView zsyView;// 总收益
    private TextView createTimeView;// 创建时间
    private PortfolioUnfoldTextView introduceView;// 投资观念
    private TextView endTimeView;// 到现在为止的结束时间
    private TextView ykStartTimeView;// 起始时间
    private PortfolioTitleBar titleBar;
    private PortfolioDetailGirdView detailGridView;// 详细信息
    RelativeLayout tcLayout; // 调仓module
    private LinearLayout tcItemLayout; // 调仓个数
    View tcLineLayout; // 调仓线条
    ScrollView scrollView; // 整个滚动区域
    PortfolioDetailTabView tabView;
    private TrendCircleView stockSettingCircle; // 饼状图
    TextView zuheView; // 组合收益
    TextView indexCodeView; // 指数收益名字
    TextView indexCodeSortView; // 指数收益名字
    private TrendChartView trendChartView;// 收益走势
    private PfLoadingView trendLoadingView, pageLoadingView;// 走势加载图、页面加载图
    private LinearLayout indexCodeSortLayout;// 指数切换
    private TextView allTcView;// 全部调仓
    private TextView stockSettingAllView;// 持仓配置
    RelativeLayout stockSettingLayout;// 持仓配置修饰
    TextView stockSettingNameView;// 第一个持仓名字
    /**
     * Null until the detail response arrives. The reply, buy and sell handlers return early while
     * it is null, and showContent dereferences it when the user is logged in, so that method must
     * not run before the detail callback.
     */
    String ownerUid;// 拥有者的id
    /**
     * Follow flag copied from the detail response. showContent treats "1" as followed and shows
     * the title bar's right text for it.
     */
    String followState;// 关注状态
    private LinearLayout bottomLayout;
    private LinearLayout replyButton, shareButton;
    LinearLayout followButton;
    private TextView replyView, shareView, buyView, sellView, followView;
    private ProgressBar followProgressBar;
    private View divideView;
    private View rootView;

    /**
     * Slice colors indexed by slice position. bindStockSetting never builds more than six slices,
     * so every index it uses stays within 0 to 5.
     */
    private int[] pieColors = new int[]{R.color.portfolio_fd4746, R.color.portfolio_3382e2,
            R.color.portfolio_3dc2fe, R.color.portfolio_50ce25, R.color.portfolio_febd20,
            R.color.portfolio_fff328};
    // 网络请求
    PortfolioDetailRequest detailRequest;
    PortfolioLabelsRequest labelsRequest;
    StockSettingRequest stockSettingRequest;
    YkRequest ykRequest;
    FollowRequest followRequest;
    private CancelFollowRequest cancelFollowRequest;
    HoldChangeRequest holdChangeRequest;
    private BaseRequest baseRequest;
    /**
     * portfolioId is assigned only in onActivityCreated and is then passed to every request.
     * zuheName keeps the full, untruncated portfolio name for the share text and the chooser
     * title.
     */
    String portfolioId, zuheName;
    /**
     * Index code for the trend comparison. It starts as the detail response's index code, and for
     * another user's portfolio a locally saved value replaces it when that value is non-empty.
     */
    String zuheCode;
    /**
     * Toggled by the index label click. Starting from "3", the first tap gives "1" (it is not
     * "1"), the second gives "0", the third "1" again, and so on.
     */
    String sortType = "3";// 指数排序
    /**
     * Cumulative return text placed in the owner's share title. It keeps this default until
     * bindDetailData rewrites it from the detail response.
     */
    String rateText = "0.00%";// 收益率
    /**
     * Stored by bindDetailData and also shown as the eighth grid entry.
     */
    String rate250Day;// 最近250个交易日收益率

    /**
     * Child manager of this fragment. showGubaFragment adds the embedded discussion fragment
     * through it, so that fragment's lifecycle follows this one.
     */
    private FragmentManager childFragmentManager;
    /**
     * Stays null until showGubaFragment creates the discussion fragment. Both the tab listener and
     * the reply button check it before touching it.
     */
    private Fragment gubaFragment = null;

    /**
     * Mirrors the selected tab. initView starts it at 2, the tab listener keeps it current, and
     * the reply button reads it to decide which page to refresh on return.
     */
    int tabIndex = 0;
    /**
     * Shared by the buy, sell and trade-record launches so that onActivityResult can recognize
     * their results.
     */
    private final int activityRequestCode = 1000;// 内嵌activity startActivityReslut的requestCode

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself. findViews later looks up every child in rootView.
        rootView = inflater.inflate(R.layout.portfolio_detail_fragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The portfolio id is read from the fragment arguments only when a Bundle was supplied and
        // contains the key.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("")) {
                portfolioId = bundle.getString("");
            }
        }

        // Without an id none of the requests can be built, so the host activity is closed and the
        // method returns before receivers are registered or initView runs.
        if (TextUtils.isEmpty(portfolioId)) {
            activity.finish();
            return;
        } else {
            EMLogEvent.w(getView(), "view.zh", portfolioId);
        }
        // Stored for showGubaFragment, which embeds the discussion fragment as a child of this
        // one.
        childFragmentManager = getChildFragmentManager();
        // The same receiver is registered through both PortfolioBroadcast helpers, so follow,
        // create and delete events sent through either one reach portfolioReceiver.
        PortfolioBroadcast.registerLocalReceiver(activity, portfolioReceiver);
        PortfolioBroadcast.registerReceiver(activity, portfolioReceiver);

        // Runs last because it needs portfolioId and the child fragment manager assigned above.
        initView();
    }

    @Override
    protected void loadData() {
        // refreshData dereferences the request fields that initView assigns, so this must not run
        // before onActivityCreated has reached initView.
        super.loadData();

        refreshData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onActivityCreated when the fragment is destroyed.
        if (portfolioReceiver != null) {
            PortfolioBroadcast.unregisterReceiver(activity, portfolioReceiver);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from screens started with activityRequestCode are handled here: buy, sell
        // and the trade record. Other request codes are left to the superclass call above.
        if (requestCode != activityRequestCode) {
            return;
        }
        // A cancelled screen or a result without data sends nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        // The returned extras are re-broadcast as a trade result, so other screens that listen
        // through PortfolioBroadcast learn of the trade.
        PortfolioBroadcast.sendTradeResult(activity, data.getExtras());
    }

    private void initView() {
        // Must run first, because every line below dereferences a view field that findViews
        // assigns.
        findViews();
        // 标题栏
        titleBar.getTitileView().setText("");
        // The back arrow is shown and the refresh and bar icons are hidden. The right text starts
        // hidden; showContent, the follow handlers and the receiver decide later whether it
        // appears.
        titleBar.getBackView().setVisibility(View.VISIBLE);
        titleBar.getmTitleRightRefrushView().setVisibility(View.GONE);
        titleBar.getmTitleRightBarView().setVisibility(View.GONE);
        titleBar.getRightTvView().setText("");
        titleBar.getRightTvView().setVisibility(View.GONE);

        // Each request is bound to this portfolio and to its callback field below. Responses
        // arrive only through those callbacks.
        detailRequest = new PortfolioDetailRequest(portfolioId, detailCallback);
        holdChangeRequest = new HoldChangeRequest(portfolioId, holdChangeCallback);
        // Limits the holding-change list to two entries. createHoldChangeView hides the bottom
        // separator of position 2, which relies on this count.
        holdChangeRequest.setCount(2);
        labelsRequest = new PortfolioLabelsRequest(portfolioId, labelsCallback);
        stockSettingRequest = new StockSettingRequest(portfolioId, stockSettingCallback);
        ykRequest = new YkRequest(portfolioId, ykCallback);
        baseRequest = new BaseRequest(portfolioId, baseCallback);
        followRequest = new FollowRequest(portfolioId, followCallback);
        // Unlike the other requests, the cancel-follow request receives the portfolio id through
        // setParam instead of its constructor.
        cancelFollowRequest = new CancelFollowRequest(cancelFollowCallback);
        cancelFollowRequest.setParam(portfolioId);
        //
        addModel(detailRequest);
        addModel(holdChangeRequest);
        addModel(labelsRequest);
        addModel(stockSettingRequest);
        addModel(ykRequest);
        addModel(baseRequest);
        addModel(followRequest);
        addModel(cancelFollowRequest);


        // The back arrow closes the whole host activity, not only this fragment.
        titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        // Opens the trade record. openTradeRecord picks the owner or visitor variant, and the
        // result comes back through onActivityResult.
        titleBar.getRightTvView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, "gerenhuizong.sz", "gerenhuizong.sz.tc");
                openTradeRecord(portfolioId);
            }
        });

        // The screen opens on tab 2, the discussion tab. The detail callback creates the
        // discussion fragment that this tab shows.
        tabIndex = 2;
        tabView.setSelectedTab(tabIndex);
        tabView.setOnTabChangeLinstener(new PortfolioDetailTabView.TabChangeLinstener() {
            @Override
            public void onTabChanged(int tabIndex, View v) {
                // The outer field is updated before the switch, so the reply button sees the new
                // tab even when no case matches.
                VirtualPortfolioDetailFragment.this.tabIndex = tabIndex;
                switch (tabIndex) {
                    case 0:
                        EMLogEvent.w(v, "tzzh.detailzh.ck", portfolioId);
                        // Tabs 0 and 1 both show the scrolling detail content and only hide the
                        // discussion fragment's view, so that fragment keeps its state for the
                        // next switch to tab 2.
                        scrollView.setVisibility(View.VISIBLE);
                        if (gubaFragment != null && gubaFragment.getView() != null) {
                            gubaFragment.getView().setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        EMLogEvent.w(v, "tzzh.detailzh.syzs");
                        scrollView.setVisibility(View.VISIBLE);
                        if (gubaFragment != null && gubaFragment.getView() != null) {
                            gubaFragment.getView().setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        // Creates the discussion fragment on demand if the detail callback has not
                        // done so yet. In that case ownerUid may still be null and is passed as it
                        // is.
                        if (gubaFragment == null) {
                            showGubaFragment(ownerUid, portfolioId);
                        }
                        // Tab 2 swaps the scrolling content for the discussion view. The null
                        // checks cover a creation in showGubaFragment that failed or has not laid
                        // out a view yet.
                        scrollView.setVisibility(View.GONE);
                        if (gubaFragment != null && gubaFragment.getView() != null) {
                            gubaFragment.getView().setVisibility(View.VISIBLE);
                        }
                    default:
                        break;
                }
            }
        });

        indexCodeSortLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, "tzzh.detailzh.sxs");
                // bindYkData clears this label when there is no index code, so a tap then does
                // nothing.
                if (TextUtils.isEmpty(indexCodeSortView.getText())) {
                    return;
                }
                if (sortType.equals("1")) {
                    sortType = "0";
                } else {
                    sortType = "1";
                }
                // Sends the new sort value through baseRequest. On success, baseCallback reloads
                // the trend with the current dates.
                refreshWithCode(sortType);
            }
        });

        replyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, "tzzh.fxzh.pl");
                // Ignored until the detail response has set ownerUid, so taps during loading do
                // nothing.
                if (!TextUtils.isEmpty(portfolioId) && ownerUid != null) {
                    Bundle mData = new Bundle();
                    mData.putString("bundle_uid", ownerUid);
                    mData.putString("bundle_combieid", portfolioId);
                    // Tells the publishing screen to refresh page 2 on return when the discussion
                    // tab is showing and exists. Otherwise it passes -1.
                    if (tabIndex == 2 && gubaFragment != null) {
                        mData.putInt("fragment_index_to_refresh_when_back", 2);
                        startActivity(new Intent().setClassName(activity, "com.elveza.android.gubainfo.fragment.PublishGubaFragment").putExtras(mData));
                    } else {
                        mData.putInt("fragment_index_to_refresh_when_back", -1);
                        startActivity(new Intent().setClassName(activity, "com.elveza.android.gubainfo.fragment.PublishGubaFragment").putExtras(mData));
                    }
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, "tzzh.fxzh.fx");
                if (TextUtils.isEmpty(portfolioId)) {
                    return;
                }

                String shareTitle;
                // The owner compares their own UID with ownerUid. The owner shares the name and
                // cumulative return, and anyone else shares a recommendation with the app name
                // from getAppName.
                if (AccountManager.user.getUID().equals(ownerUid)) {
                    // 自己
                    shareTitle = "[" + zuheName + "]" + "累计收益率" + rateText;
                } else {
                    // 别人
                    shareTitle = "【推荐】" + zuheName + " " + getAppName();
                }

                // A plain-text send intent is wrapped in a chooser whose title is the full
                // portfolio name.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareTitle);
                startActivity(Intent.createChooser(intent, zuheName));
            }
        });

        buyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, "tzzh.gerenhuizong.mairu");
                // Both guards depend on data from the detail response. Before it arrives, ownerUid
                // is null and the tap is ignored.
                if (TextUtils.isEmpty(portfolioId) || ownerUid == null) {
                    return;
                }
                // Only the owner may trade. updateActionButtons already hides these buttons for
                // others, and this check keeps the rule even if the button is reached.
                if (!AccountManager.user.getUID().equals(ownerUid)) {
                    return;
                }

                // The third argument is true for buy. The sell handler below passes false and is
                // otherwise the same.
                Intent i = ShareTextBuilder.buildTradeIntent(portfolioId, true, true);
                // Started for a result with activityRequestCode, so onActivityResult re-broadcasts
                // the trade outcome.
                new ActivityRequest(i).setRequestCode(activityRequestCode).start(
                        VirtualPortfolioDetailFragment.this);
            }
        });
        sellView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, "tzzh.gerenhuizong.maichu");
                if (TextUtils.isEmpty(portfolioId) || ownerUid == null) {
                    return;
                }
                if (!AccountManager.user.getUID().equals(ownerUid)) {
                    return;
                }

                Intent i = ShareTextBuilder.buildTradeIntent(portfolioId, true, false);
                new ActivityRequest(i).setRequestCode(activityRequestCode).start(VirtualPortfolioDetailFragment.this);
            }
        });
        followButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The owner cannot follow their own portfolio, so the tap ends before the spinner
                // appears.
                if (AccountManager.user.getUID().equals(ownerUid)) {
                    return;
                }
                EMLogEvent.w(v, "tzzh.gerenhuizong.gz");
                // the button's Boolean tag holds whether this portfolio is followed now
                setFollowLoading(true);
                if (Boolean.TRUE.equals(followButton.getTag())) {
                    // 已关注. When not logged in, the state is only saved locally as "0" (event 5), with no server call.
                    if (!CodeValidator.isLoggedIn()) {
                        PortfolioManager.getInstance().saveFollowState(context, portfolioId, "0");
                        PortfolioEventLogger.log((short) 5, portfolioId);
                        onCancelFollowSuccess("取消关注成功");
                        return;
                    }
                    // Logged in and already followed: the cancel request runs, and
                    // cancelFollowCallback either applies the unfollowed state or only hides the
                    // spinner on error.
                    refreshFollowStatus();
                } else {
                    // 没有关注: the same local-only path, saved as "1" (event 4).
                    if (!CodeValidator.isLoggedIn()) {
                        PortfolioManager.getInstance().saveFollowState(context, portfolioId, "1");
                        PortfolioEventLogger.log((short) 4, portfolioId);
                        onFollowSuccess("添加关注成功");
                        return;
                    }
                    // Logged in and not followed: followCallback applies the followed state on
                    // success or hides the spinner on error, leaving the tag unchanged.
                    followRequest.execute();
                }
            }
        });

        // The page stays in the loading state until the detail callback calls showContent, or a
        // failure calls showError.
        showLoading();
    }

    private void findViews() {
        // Retrying from the page error view fires the same four requests as the first load.
        pageLoadingView = (PfLoadingView) rootView.findViewById(R.id.ldv_page);
        pageLoadingView.setOnReloadListener(new PfLoadingView.ReloadListener() {

            @Override
            public void onReload() {
                refreshData();
            }
        });
        trendLoadingView = (PfLoadingView) rootView.findViewById(R.id.ldv_trend);
        trendLoadingView.setOnReloadListener(new PfLoadingView.ReloadListener() {

            @Override
            public void onReload() {
                // retries the trend as the other reload paths do (true); the first load passes false
                loadYkWithDate(ykRequest.getStartDate(), ykRequest.getEndDate(), true);
            }
        });
        titleBar = (PortfolioTitleBar) rootView.findViewById(R.id.portfolio_title);
        // Every lookup below casts to a specific view type, so the layout's ids must match these
        // types or the cast fails at runtime.
        labelsLayout = (LinearLayout) rootView.findViewById(R.id.portfolio_labs);
        followCountView = (TextView) rootView.findViewById(R.id.portfolio_follow_count);
        accountNameView = (TextView) rootView.findViewById(R.id.portfolio_account_name);
        accountPicView = (ImageView) rootView.findViewById(R.id.portfolio_account_pic);
        vipPicView = (ImageView) rootView.findViewById(R.id.portfolio_account_vip_pic);
        managerNameView = (TextView) rootView.findViewById(R.id.portfolio_manager_name);
        moreManagerView = (TextView) rootView.findViewById(R.id.portfolio_manager_have_more_portfolio);
        introduceView = (PortfolioUnfoldTextView) rootView
                .findViewById(R.id.portfolio_manager_introduce_layout);
        zsyView = (TextView) rootView.findViewById(R.id.portfolio_manager_zsy);
        tabView = (PortfolioDetailTabView) rootView.findViewById(R.id.portfolio_tabswitchview);
        tcLineLayout = (View) rootView.findViewById(R.id.portfoli_tc_item_line_layout);
        detailGridView = (PortfolioDetailGirdView) rootView.findViewById(R.id.portfolio_detail_data);
        scrollView = (ScrollView) rootView.findViewById(R.id.portfolio_scorllview);
        tcItemLayout = (LinearLayout) rootView.findViewById(R.id.portfoli_tc_item_layout);
        tcLayout = (RelativeLayout) rootView.findViewById(R.id.portfoli_tc_layout);
        indexCodeSortLayout = (LinearLayout) rootView.findViewById(R.id.portfolio_yk_indexcode_sort_layout);
        stockSettingLayout = (RelativeLayout) rootView.findViewById(R.id.portfoli_stock_setting);
        stockSettingAllView = (TextView) rootView.findViewById(R.id.portfoli_stock_setting_all);
        stockSettingCircle = (TrendCircleView) rootView.findViewById(R.id.portfoli_stock_setting_circle);
        stockSettingNameView = (TextView) rootView.findViewById(R.id.portfoli_stock_setting_stock_name);
        zuheView = (TextView) rootView.findViewById(R.id.portfolio_yk_zuhe);
        indexCodeView = (TextView) rootView.findViewById(R.id.portfolio_yk_indexcode);
        indexCodeSortView = (TextView) rootView.findViewById(R.id.portfolio_yk_indexcode_sort);
        trendChartView = (TrendChartView) rootView
                .findViewById(R.id.portfolio_trend_chart_trend_chart_view);
        createTimeView = (TextView) rootView.findViewById(R.id.portfolio_syzs_create_time);
        ykStartTimeView = (TextView) rootView.findViewById(R.id.portfolio_yk_starttime);
        endTimeView = (TextView) rootView.findViewById(R.id.portfolio_yk_endtime);
        allTcView = (TextView) rootView.findViewById(R.id.portfolio_all_tc);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.portfolio_detail_bottom);
        replyButton = (LinearLayout) rootView.findViewById(R.id.portfolio_detail_reply_button);
        replyView = (TextView) rootView.findViewById(R.id.portfolio_detail_reply);
        shareButton = (LinearLayout) rootView.findViewById(R.id.portfolio_detail_share_button);
        shareView = (TextView) rootView.findViewById(R.id.portfolio_detail_share);
        buyView = (TextView) rootView.findViewById(R.id.portfolio_my_asset_buy);
        sellView = (TextView) rootView.findViewById(R.id.portfolio_my_asset_sell);
        followButton = (LinearLayout) rootView.findViewById(R.id.portfolio_detail_follow_button);
        followView = (TextView) rootView.findViewById(R.id.portfolio_detail_follow);
        followProgressBar = (ProgressBar) rootView.findViewById(R.id.pf_detail_follow_progressbar);
        divideView = rootView.findViewById(R.id.portfolio_detail_divide_view3);
    }

    // 重新请求详情、调仓、标签和持仓配置
    final void refreshData() {
        // The trend request is not fired here. The detail callback starts it once zuheCode is
        // known, because resetYkView shows the index name derived from it.
        detailRequest.execute();
        // The holding-change request is started with request() while the other three use
        // execute().
        holdChangeRequest.request();
        labelsRequest.execute();
        stockSettingRequest.execute();
    }

    // 刷新底部按钮，和是否显示关注入口
    private void updateActionButtons() {

        // The owner gets plain reply and share labels without icons, plus buy, sell and the
        // divider. Visitors get icons and the follow button instead.
        if (AccountManager.user.getUID().equals(ownerUid)) {
            // 自己的组合：显示买入、卖出，隐藏关注
            replyView.setCompoundDrawables(null, null, null, null);
            replyView.setCompoundDrawablePadding(0);
            replyView.setText("");
            shareView.setCompoundDrawables(null, null, null, null);
            shareView.setCompoundDrawablePadding(0);
            followButton.setVisibility(View.GONE);
            buyView.setVisibility(View.VISIBLE);
            divideView.setVisibility(View.VISIBLE);
            sellView.setVisibility(View.VISIBLE);
        } else {
            // 别人的组合：显示关注，隐藏买入、卖出
            Drawable dr = getContext().getResources().getDrawable(R.drawable.pf_icon_comment);
            if (dr != null) {
                // setCompoundDrawables uses a drawable's bounds as given, so they are set to the
                // drawable's minimum size first or the icon would not show.
                dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
                replyView.setCompoundDrawables(dr, null, null, null);
                replyView.setCompoundDrawablePadding(3);
                replyView.setText("");
            }
            dr = getContext().getResources().getDrawable(R.drawable.pf_icon_share);
            if (dr != null) {
                dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
                shareView.setCompoundDrawables(dr, null, null, null);
                shareView.setCompoundDrawablePadding(3);
            }
            buyView.setVisibility(View.GONE);
            divideView.setVisibility(View.GONE);
            sellView.setVisibility(View.GONE);
            followButton.setVisibility(View.VISIBLE);
            // 默认不显示关注进度
            setFollowLoading(false);
        }
    }

    private void loadYkWithDate(String startDate, String endDate, boolean ykShowing) {
        // Figures are blanked and the trend loader is shown before the request runs, so stale
        // values are not left on screen. The flag passed here is stored in ykShowing.
        resetYkView(ykShowing);
        ykRequest.setStartDate(startDate);
        ykRequest.setEndDate(endDate);
        ykRequest.execute();
    }

    private void refreshWithCode(String pickCode) {
        // Passes the current ykShowing back in, so switching the index leaves that flag unchanged.
        resetYkView(ykShowing);
        baseRequest.setIndexCode(pickCode);
        baseRequest.execute();
    }

    // 发起取消关注请求
    final void refreshFollowStatus() {
        cancelFollowRequest.execute();
    }

    // 关注成功
    private void onFollowSuccess(String tips) {
        // The spinner is hidden, the label and icon switch to followed, and the tag becomes true,
        // so the next tap takes the unfollow path.
        setFollowLoading(false);
        setFollowButton(false);
        followButton.setTag(true);
        if (CodeValidator.isLoggedIn()) {// 如果是登陆的
            // The right text appears only for logged-in users. A logged-out follow, stored only
            // locally, leaves it hidden.
            titleBar.getRightTvView().setVisibility(View.VISIBLE);
        }
        // followCallback passes null, so server-confirmed follows show the resource string. The
        // logged-out path passes its own message.
        tips = TextUtils.isEmpty(tips) ? getResString(R.string.portfolio_add_follow_success) : tips;
        ToastUtil.show(activity, tips);
    }

    // 取消关注成功
    private void onCancelFollowSuccess(String tips) {
        setFollowLoading(false);
        // Mirror of onFollowSuccess: the label switches back to the follow prompt and the tag
        // becomes false, so the next tap follows again.
        setFollowButton(true);
        followButton.setTag(false);
        if (CodeValidator.isLoggedIn()) {// 如果是登陆的
            titleBar.getRightTvView().setVisibility(View.GONE);
        }
        tips = TextUtils.isEmpty(tips) ? getResString(R.string.portfolio_cancel_follow_success) : tips;
        ToastUtil.show(activity, tips);
    }

    /************************************************************************************************************************************************/
    private void bindDetailData(final PortfolioDetailNewData data) {
        // The full name is saved to zuheName before display truncation, so sharing uses the
        // complete name.
        String name = data.getZhuheName();
        zuheName = name;
        // A 15-character name is shown as its first 12 characters followed by "...". Names of 12
        // characters or fewer are unchanged.
        if (!TextUtils.isEmpty(name) && name.length() > 12) {// 只能显示12个字符
            name = name.substring(0, 12) + "...";
        }
        accountNameView.setText(name);
        followCountView.setText(String.valueOf(data.getConcerned()));

        // 图标显示
        ImageLoader.load(AvatarUrlHelper.getAvatarUrl(data.getUserid()), accountPicView,
                R.drawable.portfolio_icon_default_head);
        if (data.isUserVIP()) {
            vipPicView.setVisibility(View.VISIBLE);
            // VIP users get the blue badge when enterprise-verified and the yellow one otherwise.
            // Non-VIP users get no badge.
            vipPicView.setImageResource(data.isEnterpriseV() ? R.drawable.pf_icon_v_blue
                    : R.drawable.pf_icon_v_yellow);
        } else {
            vipPicView.setVisibility(View.GONE);
        }

        String uidComment = data.getUidComment();
        // The gray color is reset on every bind, so a later bind with a non-empty comment undoes
        // the blue prompt color set below.
        introduceView.getUnfoldTv().setTextColor(activity.getResources().getColor(R.color.portfolio_999));
        // Only the owner, and only while their comment is empty, gets a blue, tappable intro that
        // opens the description editor.
        if (TextUtils.isEmpty(uidComment) && AccountManager.user.getUID().equals(ownerUid)) {
            introduceView.getUnfoldTv().setTextColor(activity.getResources().getColor(R.color.portfolio_3381e3));
            introduceView.getUnfoldTv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent().setClassName(activity, "com.elveza.android.porfolio.app.fragment.PortfolioDesFragment"));
                }
            });
        }
        uidComment = "" + uidComment;
        introduceView.setText(uidComment);

        // The avatar and the manager name both open the owner's page. ownerUid is read when the
        // tap happens, not when the listener is set.
        accountPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserPage(ownerUid, v);
            }
        });

        managerNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserPage(ownerUid, v);
            }
        });

        String dateStr = data.getStartDate();
        // An 8-character value such as "12345678" is shown as "1234-56-78". Any other length
        // leaves the view as it was.
        if (dateStr.length() == 8) {
            createTimeView.setText("" + dateStr.substring(0, 4) + "-"
                    + dateStr.substring(4, 6) + "-" + dateStr.substring(6, 8));
        }
        // An empty rate gives the default, and otherwise "%" is appended, so "12.5" becomes
        // "12.5%".
        rateText =
                TextUtils.isEmpty(data.getRate()) ? "0.00%"
                        : (data.getRate() + "%");
        zsyView.setText(buildRateSpan(data.getRate(), data.getPortfRat()));
        managerNameView.setText(buildManagerSpan(data.getUidNick()));

        // 刷新详细信息
        detailGridView.removeAllViews();
        detailGridView.initGrid(8, 4);
        final int[] colors = new int[8];
        final String[] titles = new String[8];

        // An empty daily rate becomes "--", then "%" is appended, giving "--%". PriceColorHelper
        // picks the color from the same value.
        String value = TextUtils.isEmpty(data.getRateDay()) ? "--" : data.getRateDay();
        colors[0] = PriceColorHelper.getColorRes(value);
        titles[0] = (value + "%");

        value = data.getJZ();
        // The net value, the win count and the deal rate use the main text color instead of a
        // price color, since they are not signed changes.
        colors[1] = R.color.pf_text_main;
        titles[1] = (TextUtils.isEmpty(value) ? "--" : value);

        value = data.getDealWinCnt();
        colors[2] = R.color.pf_text_main;
        titles[2] = (TextUtils.isEmpty(value) ? "--" : value + "");

        value = data.getDealRate();
        colors[3] = R.color.pf_text_main;
        titles[3] = (TextUtils.isEmpty(value) ? "--" : value + "%");

        value = TextUtils.isEmpty(data.getRate5Day()) ? "--" : data.getRate5Day();
        colors[4] = PriceColorHelper.getColorRes(value);
        titles[4] = (value + "%");

        value = TextUtils.isEmpty(data.getRate20Day()) ? "--" : data.getRate20Day();
        colors[5] = PriceColorHelper.getColorRes(value);
        titles[5] = (value + "%");

        value = TextUtils.isEmpty(data.getRate60Day()) ? "--" : data.getRate60Day();
        colors[6] = PriceColorHelper.getColorRes(value);
        titles[6] = (value + "%");

        // Unlike the other rates, the 250-day rate gets no "--" substitution before the "%" is
        // appended.
        rate250Day = data.getRate250Day();
        colors[7] = PriceColorHelper.getColorRes(rate250Day);
        titles[7] = (rate250Day + "%");

        value = "--";
        try {
            // The only grid tip is the sum of failed and winning deal counts, so 3 and 7 give
            // "10". Any exception from the addition leaves "--".
            value = DecimalUtil.add(data.getDealfailCnt(), data.getDealWinCnt());
        } catch (Exception e) {
            value = "--";
        }
        final String[] tips = new String[]{"", "", value + "", "", "", "", "", ""};

        // The grid calls this for each position and fills the title, its color and the tip from
        // the three arrays built above, all indexed by position.
        detailGridView.setPortfoliDetailGridViewItemListener(new PortfolioDetailGirdView.PortfoliDetailGridViewItemListener() {
            @Override
            public void onFillTextViews(View layout, int position, TextView tvTitle, TextView tvContent, TextView tvTips) {
                tvTitle.setText(titles[position]);
                tvTitle.setTextColor(getResources().getColor(colors[position]));
                tvContent.setText(tips[position]);
            }
        });
        detailGridView.fillItems();

        moreManagerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, "tzzh.gerenhuizong.glzh");
                startActivity(new Intent().setClassName(activity, "com.elveza.cfw.portfolio.PortfolioManageActivity"));
            }
        });

        // 判断关注
        if (!CodeValidator.isLoggedIn()) {
            boolean follow = PortfolioManager.getInstance().isFollowed(activity, portfolioId);
            if (follow) {
                setFollowButton(false);
                followButton.setTag(true);
            } else {
                setFollowButton(true);
                followButton.setTag(false);
            }
        } else {
            if (data.getIfConserned().equals("1")) {
                setFollowButton(false);
                followButton.setTag(true);
            } else {
                setFollowButton(true);
                followButton.setTag(false);
            }
        }
        // Runs last because it reads ownerUid and resets the follow spinner after the follow state
        // has been set.
        updateActionButtons();
    }

    // canFollow为true时显示“加关注”，否则显示“已关注”
    private void setFollowButton(boolean canFollow) {
        Drawable dr;
        // canFollow true shows the follow prompt in the main color. false shows the followed label
        // in gray with the followed icon.
        if (canFollow) {
            followView.setText(getResString(R.string.portfolio_add_followed));
            followView.setTextColor(getResources().getColor(R.color.pf_text_main));
            dr = getResources().getDrawable(R.drawable.pf_icon_follow);
        } else {
            followView.setText(R.string.portfolio_followed);
            followView.setTextColor(getResources().getColor(R.color.pf_detail_follow_gray));
            dr = getResources().getDrawable(R.drawable.pf_icon_followed);
        }
        // Bounds are set before the drawable is attached for the same reason as in
        // updateActionButtons. A null drawable simply clears the left icon.
        if (dr != null) {
            dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
        }
        followView.setCompoundDrawables(dr, null, null, null);
        followView.setCompoundDrawablePadding(3);
    }

    private void bindHoldChanges(List<HoldChangeData> lst) {
        // With at least one change, the section and its line are shown and rebuilt. Otherwise both
        // are hidden, as the callback does on empty or error.
        if (lst != null && lst.size() > 0) {
            tcLayout.setVisibility(View.VISIBLE);
            tcLineLayout.setVisibility(View.VISIBLE);
            tcItemLayout.removeAllViews();
            for (int i = 0; i < lst.size(); i++) {
                // Positions are 1-based, so the second change is position 2, the one whose
                // separator createHoldChangeView hides.
                tcItemLayout.addView(createHoldChangeView(lst.get(i), i + 1));
            }
            // Opens the full holding-change list. The listener is set only when there is data, so
            // the link does nothing for an empty section.
            allTcView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EMLogEvent.w(v, "tzzh.detailzh.tzck");
                    Bundle bundle = new Bundle();
                    bundle.putString("PORTFOLIOID", portfolioId);

                    startActivity(new Intent(activity, TCPortfolioActivity.class).putExtras(bundle));
                }
            });
        } else {
            tcLayout.setVisibility(View.GONE);
            tcLineLayout.setVisibility(View.GONE);
        }
    }

    private void bindLabels(List<PortfolioLabelsData> lst) {
        // Three labels produce five children: label, spacer, label, spacer, label. No spacer
        // follows the last label.
        if (lst != null && lst.size() > 0) {
            labelsLayout.setVisibility(View.VISIBLE);
            labelsLayout.removeAllViews();
            for (int i = 0; i < lst.size(); i++) {
                labelsLayout.addView(createLabelView(lst.get(i)));
                if (i != lst.size() - 1) {
                    labelsLayout.addView(createSpacer(10));
                }
            }
        } else {
            labelsLayout.setVisibility(View.GONE);
        }
    }

    private void bindYkData(List<YKNewData> lst) {
        if (lst != null && lst.size() > 0) {
            // The list arrives newest first. Item 0 supplies the current totals and the end date,
            // and the last item supplies the start date.
            String totalRate = "";
            String indexRate = "";
            String startDate = "";
            String endDate = "";
            float[] listYks = new float[lst.size()];
            float[] listIndexes =
                    new float[lst.size()];
            try {
                for (int i = 0; i < lst.size(); i++) {
                    YKNewData item = lst.get(i);
                    if (i == 0) {
                        totalRate = item.getTotalRate();
                        indexRate = item.getIndexRate();
                        endDate = item.getYk_date();// 到现在为止的最近
                    }
                    if (i == lst.size() - 1) {
                        startDate = item.getYk_date();
                    }

                    // Values are stored in reverse so the chart runs oldest to newest. With 3
                    // items, item 0 goes to slot 2 and item 2 goes to slot 0.
                    listYks[lst.size() - 1 - i] = Float.parseFloat(item
                            .getTotalRate());
                    listIndexes[lst.size() - 1 - i] = Float
                            .parseFloat(item.getIndexRate());
                }
            } catch (Exception e) {
                // One unparsable rate in any item discards both series, and the trend area then
                // shows the error view instead of a partial chart.
                listYks = listIndexes = null;
            }

            if (listYks == null) {
                showYkError(null);
            } else {
                // 下面，数据处理好了，需要设置到表格上面来。
                zuheView.setText(buildRateHtml("", totalRate));
                // With no index code the sort label is cleared, which makes the index label click
                // above do nothing.
                if (TextUtils.isEmpty(zuheCode)) {
                    // 如果zuheCode就是没有
                    indexCodeView.setText(buildRateHtml("", indexRate));
                    indexCodeSortView.setText("");
                } else {
                    indexCodeView.setText(buildRateHtml(ZuheNameUtil
                            .getIndexName(zuheCode), indexRate));
                    indexCodeSortView.setText(ZuheNameUtil.getIndexName(zuheCode));
                }

                // Both dates use the same 8-character check as the creation date, so "12345678"
                // becomes "1234-56-78".
                if (startDate.length() == 8) {
                    ykStartTimeView.setText(startDate.substring(0, 4) + "-"
                            + startDate.substring(4, 6) + "-" + startDate.substring(6, 8));
                }
                if (endDate.length() == 8) {
                    endTimeView.setText(endDate.substring(0, 4) + "-"
                            + endDate.substring(4, 6) + "-" + endDate.substring(6, 8));
                }

                // The portfolio series and the index series are drawn in two colors, then
                // showYkChart swaps the loader for the chart.
                trendChartView.setData(listYks, listIndexes);
                trendChartView.setColor(
                        activity.getResources().getColor(R.color.portfolio_FF0000),
                        activity.getResources().getColor(R.color.portfolio_3381e3));
                showYkChart();
            }
        } else {
            showYkError(null);
        }
    }

    private void bindStockSetting(List<StockSettingData> settings) {
        // A null or empty list is replaced by an empty list, so the section still shows, with one
        // full slice.
        if (settings == null || settings.size() <= 0) {
            settings = new ArrayList<StockSettingData>();
        }
        stockSettingLayout.setVisibility(View.VISIBLE);

        List<Bundle> datas = new ArrayList<Bundle>();
        try {
            // No holdings: a single unnamed slice of 100 percent in the first color.
            if (settings.size() <= 0) {
                Bundle bundle;
                bundle = new Bundle();
                bundle.putFloat("PERCENT_KEY",
                        100F);
                bundle.putString("NAME_KEY", "");
                bundle.putInt("COLOR_KEY",
                        activity.getResources().getColor(pieColors[0]));
                datas.add(bundle);
            } else if (settings.size() > 6) {

                // 超过6只时取前5只，第6块饼=100-第1-5块饼的和
                String sum = "";
                for (int i = 0; i < 5; i++) {
                    StockSettingData item = settings.get(i);

                    Bundle bundle;
                    bundle = new Bundle();
                    sum = DecimalUtil.add(sum, item.getPieRate());
                    bundle.putFloat("PERCENT_KEY",
                            Float.parseFloat(item.getPieRate()));
                    bundle.putString("NAME_KEY", item.getBlkName());
                    bundle.putInt("COLOR_KEY",
                            activity.getResources().getColor(pieColors[i]));
                    datas.add(bundle);
                }
                // 第6块：100减去前5块之和
                Bundle bundle = new Bundle();
                // For example, eight holdings whose first five rates are 30, 20, 15, 10 and 5 give
                // five slices with a sum of 80, and this sixth slice gets 100 minus 80, which is
                // 20.
                bundle.putFloat("PERCENT_KEY", Float
                        .parseFloat(DecimalUtil.subtract("100", sum)));
                bundle.putString("NAME_KEY", "");
                bundle.putInt("COLOR_KEY",
                        activity.getResources().getColor(pieColors[5]));
                datas.add(bundle);

            } else if (settings.size() > 0 && settings.size() <= 6) {
                // Up to six holdings each get their own slice, and their colors use indexes 0 to 5
                // of pieColors.
                for (int i = 0; i < settings.size(); i++) {
                    StockSettingData item = settings.get(i);
                    Bundle bundle = new Bundle();
                    bundle.putFloat("PERCENT_KEY",
                            Float.parseFloat(item.getPieRate()));
                    bundle.putString("NAME_KEY", item.getBlkName());
                    bundle.putInt("COLOR_KEY",
                            activity.getResources().getColor(pieColors[i]));
                    datas.add(bundle);
                }
            }
            // The pie receives one Bundle per slice, holding the percent, name and color keys
            // filled above.
            stockSettingCircle.setData(datas);

            // Opens the full holdings screen. The listener is set again on every bind.
            stockSettingAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EMLogEvent.w(v, "tzzh.detailzh.bpckgd");
                    Bundle bundle = new Bundle();
                    bundle.putString("ARG_ID", portfolioId);

                    startActivity(new Intent(activity, CCPortfolioActivity.class).putExtras(bundle));
                }
            });

        } catch (Exception e) {// 防止传进来的对象异常
            // A parse or lookup failure anywhere above hides the whole holdings section instead of
            // showing a partial pie.
            e.printStackTrace();
            stockSettingLayout.setVisibility(View.GONE);
        }
    }

    private LinearLayout createLabelView(final PortfolioLabelsData item) {
        LinearLayout labelLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        labelLayout.setLayoutParams(layoutParams);
        // Each label is an orange-framed box wrapping a 12-unit text with 5 dp horizontal and 2 dp
        // vertical padding.
        labelLayout.setBackgroundResource(R.drawable.portfolio_orange_frame);

        TextView labelText = new TextView(activity);
        ViewGroup.LayoutParams textParams =
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        labelText.setLayoutParams(textParams);
        labelText.setPadding(DensityUtil.dp2px(5),
                DensityUtil.dp2px(2), DensityUtil.dp2px(5), DensityUtil.dp2px(2));
        labelText.setTextSize(12);
        labelText.setTextColor(activity.getResources().getColor(
                R.color.portfolio_ff5000));
        labelText.setText(item.getBlkName());
        // Tapping a label only logs the event and shows a placeholder toast. Labels lead nowhere.
        labelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, "view.zhbq");
                ToastUtil.show(activity, "功能出品中，敬请期待");
            }
        });
        labelLayout.addView(labelText);
        return labelLayout;
    }

    private View createSpacer(int width) {
        View spacer = new View(activity);
        // The width is given in dp and converted to pixels, so bindLabels' 10 gives a 10 dp gap.
        spacer.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dp2px(width),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        spacer.setBackgroundResource(R.color.portfolio_transparence);
        return spacer;
    }

    // 每条调仓的显示
    private RelativeLayout createHoldChangeView(final HoldChangeData item, int position) {
        // Inflated with a null parent, so the row gets its layout params when bindHoldChanges adds
        // it to tcItemLayout.
        final RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(activity)
                .inflate(R.layout.portfolio_item_tc_layout, null,
                        false);
        TextView tcBuyType = (TextView) itemLayout
                .findViewById(R.id.portfoli_tc_item_buy_type);
        TextView stockPrice = (TextView) itemLayout
                .findViewById(R.id.portfoli_tc_item_stock_price);
        TextView stockTime = (TextView) itemLayout
                .findViewById(R.id.portfoli_tc_item_stock_time);
        TextView stockName = (TextView) itemLayout
                .findViewById(R.id.portfoli_tc_item_stock_name);

        TextView stockCode = (TextView) itemLayout
                .findViewById(R.id.portfoli_tc_item_stock_code);

        View stockLineView = itemLayout.findViewById(R.id.portfoli_tc_item_stock_line);

        if ("".equals(item.getMmbz())
                || "".equals(item.getMmbz())) {
            tcBuyType.setText("");
            // Each matching getMmbz check sets the badge text and recolors the badge background,
            // which the item layout must therefore provide as a GradientDrawable.
            GradientDrawable background = (GradientDrawable) tcBuyType.getBackground();
            background.setColor(activity.getResources().getColor(R.color.portfolio_d0402d));

        }
        if ("".equals(item.getMmbz())
                || "".equals(item.getMmbz())) {
            tcBuyType.setText("");
            GradientDrawable background = (GradientDrawable) tcBuyType.getBackground();
            background.setColor(activity.getResources().getColor(R.color.portfolio_3381e3));
        }
        stockPrice.setText(item.getCjjg() + "");

        try {
            String date = item.getTzrq();
            String time = item.getTzsj();
            // The date must be at least 8 characters (month from 4 to 6, day from 6 to 8). The
            // time's last four digits are minutes and seconds, so "93015" shows the hour "9" and
            // the minutes "30". Any failure shows "--".
            stockTime.setText(date.substring(4, 6) + "-" + date.substring(6, 8) + "  "
                    + time.substring(0, time.length() - 4) + ":"
                    + time.substring(time.length() - 4, time.length() - 2));
        } catch (Exception e) {
            stockTime.setText("--");
        }

        stockName.setText(buildStockNameSpan(item.getStkName(),
                item.getHold1(), item.getHold2()));

        // One Stock object supplies the code label and is passed to the stock screen on tap, so
        // both use the same market code.
        final Stock st = new Stock(item.getStkMktCode(), item.getStkName());
        stockCode.setText(st.getCode());

        // With the two-entry limit set in initView, position 2 is the last row and gets no bottom
        // line.
        if (position == 2) {
            // 第2条不显示底线
            stockLineView.setVisibility(View.INVISIBLE);
        }

        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(activity, "com.elveza.android.activity.StockActivity");
                intent.putExtra("stock", st);
                startActivity(intent);
            }
        });
        return itemLayout;
    }

    public static Spanned buildStockNameSpan(String stockName, String purRate,
                                             String mody) {
        // Null or empty inputs fall back to a blank name and "0.00" rates, so the spans below
        // always have text to cover.
        stockName = TextUtils.isEmpty(stockName) ? "" : stockName;
        String title = stockName;
        title += "";

        purRate = TextUtils.isEmpty(purRate) ? "0.00" : purRate;
        mody = TextUtils.isEmpty(mody) ? "0.00" : mody;

        title += purRate + "";
        title += mody + "%)";

        SpannableString ss = new SpannableString(title);
        // The first stockName.length() + 1 characters use the main color at 14 dp, and the rest
        // use gray at 11 dp.
        ss.setSpan(new ForegroundColorSpan(SkinManager.getResources()
                        .getColor(R.color.pf_text_main)), 0,
                stockName.length() + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(
                new AbsoluteSizeSpan(DensityUtil.dp2px(14)),
                0,
                stockName.length() + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new ForegroundColorSpan(SkinManager.getResources()
                        .getColor(R.color.pf_text_gray)), stockName.length() + 1,
                title.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(
                new AbsoluteSizeSpan(DensityUtil.dp2px(11)),
                stockName.length() + 1, title.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private SpannableString buildRateSpan(String rate, String portfRat) {
        SpannableString ss;
        try {
            // Empty inputs fall back to "0.00" before the comparison and span building.
            rate = TextUtils.isEmpty(rate) ? "0.00" : rate;
            portfRat = TextUtils.isEmpty(portfRat) ? "0.00" : portfRat;

            if ("--".equals(rate))
                ;
            // If the comparison throws, type stays 0, so an unparsable rate is treated like zero
            // and gets no sign.
            int type = 0;
            try {
                type = DecimalUtil.compare(rate, "0");
            } catch (Exception e) {
            }

            String signedRate = "";
            String color = "";
            // Only a positive rate gets a "+" prefix, so "12.34" becomes "+12.34".
            if (type > 0) {
                signedRate = "+" + rate;
                color = "";
            } else if (type == 0) {
                signedRate = rate;
                color = "";
            } else if (type < 0) {
                signedRate = rate;
                color = "";
            } else {
                signedRate = rate;
                color = "";
            }
            String title = signedRate + "";
            title += portfRat + "";

            // dotIndex splits the signed rate: for "+12.34" it is 3, so "+12" is drawn large and
            // ".34" onward smaller. Without a dot it is 0 and the large span covers nothing.
            int dotIndex = 0;
            if (signedRate.contains(".")) {
                dotIndex = signedRate.indexOf(".");

            } else {
                // 没有小数点
                dotIndex = 0;
            }

            ss = new SpannableString(title);
            // The integer part is sized at 46 dp, and the text from the dot onward at 23 dp.
            ss.setSpan(
                    new ForegroundColorSpan(Color.parseColor(color)),
                    0, dotIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(
                    new AbsoluteSizeSpan(DensityUtil.dp2px(46)),
                    0, dotIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ss.setSpan(
                    new ForegroundColorSpan(Color.parseColor(color)),
                    dotIndex, title.indexOf(""),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(
                    new AbsoluteSizeSpan(DensityUtil.dp2px(23)),
                    dotIndex, title.indexOf(""),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ss.setSpan(
                    new ForegroundColorSpan(SkinManager.getResources().getColor(R.color.pf_text_main)),
                    title.indexOf(""), title.indexOf("") + 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(
                    new AbsoluteSizeSpan(DensityUtil.dp2px(12)),
                    title.indexOf(""), title.indexOf("") + 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ss.setSpan(
                    new ForegroundColorSpan(Color.parseColor("")),
                    title.indexOf("") + 2, title.indexOf("")
                            + 3 + portfRat.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(
                    new AbsoluteSizeSpan(DensityUtil.dp2px(12)),
                    title.indexOf("") + 2, title.indexOf("")
                            + 3 + portfRat.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ss.setSpan(
                    new ForegroundColorSpan(
                            SkinManager.getResources()
                                    .getColor(R.color.pf_text_main)),
                    title.indexOf("") + 3
                            + portfRat.length(),
                    title.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(
                    new AbsoluteSizeSpan(DensityUtil.dp2px(12)),
                    title.indexOf("") + 3
                            + portfRat.length(),
                    title.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        } catch (Exception e) {
            // Any exception while building the spans produces a span with no text instead of a
            // crash.
            e.printStackTrace();
            ss = new SpannableString("");
        }
        return ss;
    }

    public static Spanned buildManagerSpan(final String name) {
        // The label is drawn in gray and the nickname in the second color, three spaces apart,
        // both with a size of 12 dp converted to pixels.
        final String color1 = "#999999";
        final String color2 = "#566c95";
        String tmp = "<font color = \"%s\" size = \"%s\">管理人</font>"
                + "<font color = \"%s\" size = \"%s\">" + "   " + "%s</font>";
        tmp = String.format(tmp, color1, DensityUtil.dp2px(12), color2,
                DensityUtil.dp2px(12), name);
        return Html.fromHtml(tmp);
    }

    static Spanned buildValueHtml(final String value, final String rate) {
        // The value is drawn in black and the rate in red, two spaces apart. The detail callback
        // uses this for the top-earning stock line.
        final String color1 = "#000000";
        final String color2 = "#ff0000";
        String tmp = "<font color = \"%s\" size = \"%s\">%s</font>"
                + "<font color = \"%s\" size = \"%s\">" + "  " + "%s</font>";
        tmp = String.format(tmp, color1, DensityUtil.dp2px(12), value, color2,
                DensityUtil.dp2px(12), rate);
        return Html.fromHtml(tmp);
    }

    static Spanned buildRateHtml(final String code, final String rate) {
        String tmp = "";
        String color = "";
        String flag;

        String fenHao;
        String percent;
        try {
            flag = "";
            // A null or non-numeric rate makes the comparison throw, and the method then returns a
            // gray "--".
            int type = DecimalUtil.compare(rate, "0");
            if (type > 0) {
                color = "";
                flag = "+";

            } else if (type == 0) {
                color = "";
                flag = "";
            } else if (type < 0) {
                color = "";
                flag = "";
            }

            fenHao = rate;
            percent = "%";
        } catch (Exception e) {
            e.printStackTrace();
            return Html.fromHtml("<font color = \"#999999\" size = \"" + DensityUtil.dp2px(12) + "\">--</font>");
        }

        // The code and the signed rate are joined, so a rate of "3.2" becomes "+3.2%" after the
        // code.
        tmp = "<font size = \"%s\"> %s</font>"
                + "<font color = \"%s\" size = \"%s\"> %s%s%s</font>";
        tmp = String.format(tmp, DensityUtil.dp2px(12), code, color,
                DensityUtil.dp2px(12), flag, fenHao, percent);
        return Html.fromHtml(tmp);
    }

    /************************************************************************************************************************************************/

    // 显示加载中页面
    final void showLoading() {
        // Hides the right text, the bottom bar and the content, and shows the page loader in their
        // place.
        titleBar.getRightTvView().setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        pageLoadingView.showLoading();
        scrollView.setVisibility(View.GONE);
    }

    /**
     * When logged in, ownerUid is dereferenced below, so this must run only after the detail
     * callback has set it, as that callback's delayed post ensures. The right text shows for the
     * owner or for a followed portfolio.
     */
    final void showContent() {
        // 显示关注
        if (!CodeValidator.isLoggedIn()) {// 未登录
            titleBar.getRightTvView().setVisibility(View.GONE);
        } else if (ownerUid.equals(AccountManager.user.getUID())) {
            titleBar.getRightTvView().setVisibility(View.VISIBLE);
        } else if ("1".equals(followState)) {// 如果是已关注的
            titleBar.getRightTvView().setVisibility(View.VISIBLE);
        } else { // 没有关注,隐藏
            titleBar.getRightTvView().setVisibility(View.GONE);
        }

        bottomLayout.setVisibility(View.VISIBLE);
        pageLoadingView.hide();
        scrollView.setVisibility(View.VISIBLE);
    }

    final void showError(String info) {
        // Does nothing once the content is visible, or before findViews has run, so a late error
        // cannot replace a page that is already showing.
        if (scrollView == null || scrollView.getVisibility() == View.VISIBLE) {
            return;
        }
        titleBar.getRightTvView().setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        pageLoadingView.showMessage(info);
    }

    /**
     * Records the flag last passed to resetYkView. refreshWithCode reads it to keep the same
     * value.
     */
    private boolean ykShowing = false;

    private void resetYkView(boolean loadingOnly) {
        ykShowing = loadingOnly;
        // 盈亏，指数，相关内容
        ykStartTimeView.setText("--");
        endTimeView.setText("--");
        zuheView.setText(buildRateHtml("", "0.00"));
        indexCodeView.setText(buildRateHtml(ZuheNameUtil
                .getIndexName(zuheCode), "0.00"));
        // INVISIBLE instead of GONE keeps the chart's layout space, so the section does not jump
        // while the trend reloads.
        trendChartView.setVisibility(View.INVISIBLE);
        trendLoadingView.showLoading();
        indexCodeSortLayout.setVisibility(View.VISIBLE);
    }

    private void showYkChart() {
        // Shows the chart and the date and rate views and hides the trend loader.
        trendChartView.setVisibility(View.VISIBLE);
        trendLoadingView.hide();
        ykStartTimeView.setVisibility(View.VISIBLE);
        endTimeView.setVisibility(View.VISIBLE);
        zuheView.setVisibility(View.VISIBLE);
        indexCodeView.setVisibility(View.VISIBLE);
        indexCodeSortLayout.setVisibility(View.VISIBLE);
    }

    final void showYkError(String info) {
        // Same blanking as resetYkView, but the loader view shows a message instead of a spinner.
        // Empty results pass null as the message.
        ykStartTimeView.setText("--");
        endTimeView.setText("--");
        zuheView.setText(buildRateHtml("", "0.00"));
        indexCodeView.setText(buildRateHtml(ZuheNameUtil
                .getIndexName(zuheCode), "0.00"));
        trendChartView.setVisibility(View.INVISIBLE);
        trendLoadingView.showMessage(info);
        indexCodeSortLayout.setVisibility(View.VISIBLE);
    }

    final void showGubaFragment(String ownerUid, String portfolioId) {
        try {

            FragmentTransaction ft = childFragmentManager.beginTransaction();
            if (gubaFragment == null) {
                // The discussion fragment is created by class name through reflection. If that
                // fails, gubaFragment stays null and a later switch to tab 2 tries again.
                gubaFragment = (Fragment)
                        (Class.forName(
                                "com.elveza.android.gubainfo.fragment.ForPortfolioContentFragment")
                        ).newInstance();
                Bundle b = new Bundle();
                b.putString("bundle_uid", ownerUid);
                b.putString("bundle_combieid", portfolioId);
                // The arguments carry the owner, the portfolio id and a false flag under
                // "bundle_is_real", which marks this as the virtual-portfolio screen.
                b.putBoolean("bundle_is_real", false);

                gubaFragment.setArguments(b);

                // Added under a tag into the container in this fragment's layout. A second call
                // only shows the existing instance.
                ft.add(R.id.portfolio_detail_fragment, gubaFragment, "mGubaContentFragment");
            } else {
                ft.show(gubaFragment);
            }
            // commitAllowingStateLoss avoids an exception when the callback lands after the
            // activity has saved its state.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            // Any failure here is only printed, so the detail page still shows without the
            // discussion tab.
            e.printStackTrace();
        }
    }

    /**
     * 进入个人页面
     *
     * @param uid
     * @param view 点击事件的view
     */
    private void openUserPage(String uid, final View view) {
        if (TextUtils.isEmpty(uid)) {// 无uid则不能进入到相应页面
            return;
        }
        if (AccountManager.user.getUID().equals(uid)) {// 如果组合管理人和用户为同一人，则进入个人中心页面
            EMLogEvent.w(view, "tzzh.share.zhw.gerenzhuye");

            final Intent intent = new Intent();
            intent.setClassName(activity, "com.elveza.android.account.activity.CountManagerActivity");

            startActivity(intent);
        } else {
            // 进入组合管理人个人页面
            EMLogEvent.w(view, "tzzh.tadezhuye");
            try {
                // The visitor branch is wrapped in a try, so a missing user-home screen is printed
                // instead of crashing.
                Intent intent = new Intent();
                intent.setClassName(activity, "com.elveza.android.gubainfo.activity.UserHomePageActivity");
                intent.putExtra("uid", uid);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    final void openTradeRecord(String portfolioId) {

        Intent i;

        if (AccountManager.user.getUID().equals(ownerUid)) { // 是否是自己的组合

            i = ShareTextBuilder.buildOwnTradeIntent(portfolioId, false, false);
        } else {
            i = ShareTextBuilder.buildTradeIntent(portfolioId, false, false);
        }

        // Started for a result like buy and sell, so a trade made from the record screen is
        // re-broadcast by onActivityResult.
        new ActivityRequest(i).setRequestCode(activityRequestCode).start(VirtualPortfolioDetailFragment.this);
    }

    final String getAppName() {
        try {
            // Reads the app label from the package manager. Any failure falls through to the
            // returns below.
            PackageManager packageManager = activity
                    .getApplicationContext()
                    .getPackageManager();
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(activity
                            .getPackageName(), 0);
            return (String) packageManager
                    .getApplicationLabel(applicationInfo);

        } catch (Exception e) {
            // 取不到应用名时按包名返回默认名称
        }
        if (activity.getPackageName().equals("com.elveza.android.gubaproj")) {
            return "";
        }
        return "";
    }

    final void openStockActivity(String pickCode, String pickName) {

        try {
            // Does nothing unless both the code and the name are present. Any exception while
            // resolving or starting the screen is only printed.
            if (TextUtils.isEmpty(pickCode) || TextUtils.isEmpty(pickName)) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(activity, Class.forName("com.elveza.android.activity.StockActivity"));
            // The code is converted by Stock.ConvertToLocStr before the Stock is built, and the
            // intent is marked as coming from the discussion side.
            pickCode = Stock.ConvertToLocStr(pickCode);
            Stock st = new Stock(pickCode, pickName);

            intent.putExtra("stock", st);
            intent.putExtra("fromGuba", true);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setFollowLoading(boolean show) {
        // The spinner and the label take the same slot, so exactly one of them is visible at a
        // time.
        if (show) {
            followProgressBar.setVisibility(View.VISIBLE);
            followView.setVisibility(View.GONE);
        } else {
            followProgressBar.setVisibility(View.GONE);
            followView.setVisibility(View.VISIBLE);
        }
    }

    // Callback for the portfolio detail request; fills the fields that the later requests read.
    private ListCallback<PortfolioDetailNewDto> detailCallback =
            new ListCallback<PortfolioDetailNewDto>() {
                @Override
                public void onEmpty() {
                    showError("暂无数据");
                }

                @Override
                public void onSuccess(boolean refresh, boolean hasMore) {
                    // Only the first item is used.
                    PortfolioDetailNewData data = detailRequest.getData().get(0);
                    if (data == null) {
                        showError("");
                        return;
                    }
                    // These fields are set before bindDetailData, which reads ownerUid for the
                    // intro prompt and the action buttons.
                    ownerUid = data.getUserid();
                    followState = data.getIfConserned();
                    zuheCode = data.getIndexCode();
                    bindDetailData(data);
                    // Another user's portfolio: prefer the locally saved position code
                    if (!AccountManager.user.getUID().equals(ownerUid)) {
                        // The key is per owner; an empty saved value keeps the server's index code.
                        String localPosition = PreferenceUtil.getString("Portfolio_yk_position" + ownerUid, "");
                        if (!TextUtils.isEmpty(localPosition)) {
                            zuheCode = localPosition;
                        }
                    }
                    // The top-earning stock line shows only when the response names one.
                    String rateMaxStkName = data.getRateMaxStkName();
                    if (TextUtils.isEmpty(rateMaxStkName)) {
                        stockSettingNameView.setVisibility(View.GONE);
                    } else {
                        stockSettingNameView.setVisibility(View.VISIBLE);
                        stockSettingNameView.setText(buildValueHtml("最赚钱股票", rateMaxStkName));
                    }
                    // Creates the discussion fragment now that ownerUid is known, or shows it if
                    // the tab listener already created it.
                    showGubaFragment(ownerUid, portfolioId);
                    // Runs after zuheCode is final, so resetYkView shows the right index name. The
                    // trend uses the request's current dates.
                    loadYkWithDate(ykRequest.getStartDate(), ykRequest.getEndDate(), false);
                    // showContent runs from the scroll view's queue, 10 ms after the data is bound.
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showContent();
                        }
                    }, 10L);
                }

                @Override
                public void onError(int code, String msg, boolean refresh) {
                    // Once the page is showing, showError ignores this, so a failed refresh leaves
                    // the previous content.
                    showError(msg);
                }
            };

    // Holding changes: tcLayout and tcLineLayout are hidden when the list is empty or the request fails.
    private ListCallback<HoldChangeDto> holdChangeCallback = new ListCallback<HoldChangeDto>() {
        @Override
        public void onEmpty() {
            tcLayout.setVisibility(View.GONE);
            tcLineLayout.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(boolean refresh, boolean hasMore) {
            bindHoldChanges(holdChangeRequest.getDataList());
        }

        @Override
        public void onError(int code, String msg, boolean refresh) {
            tcLayout.setVisibility(View.GONE);
            tcLineLayout.setVisibility(View.GONE);
        }
    };

    // Labels: labelsLayout is hidden when the list is empty or the request fails.
    private ListCallback<PortfolioLabelsDto> labelsCallback = new ListCallback<PortfolioLabelsDto>() {
        @Override
        public void onEmpty() {
            labelsLayout.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(boolean refresh, boolean hasMore) {
            bindLabels(labelsRequest.getData());
        }

        @Override
        public void onError(int code, String msg, boolean refresh) {
            labelsLayout.setVisibility(View.GONE);
        }
    };

    // Stock settings: stockSettingLayout is hidden when the list is empty or the request fails.
    private ListCallback<StockSettingDto> stockSettingCallback = new ListCallback<StockSettingDto>() {
        @Override
        public void onEmpty() {
            stockSettingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(boolean refresh, boolean hasMore) {
            bindStockSetting(stockSettingRequest.getData());
        }

        @Override
        public void onError(int code, String msg, boolean refresh) {
            stockSettingLayout.setVisibility(View.GONE);
        }
    };

    // YK data: empty results and errors both go to showYkError (empty passes null, errors the message).
    private ListCallback<YKNewDto> ykCallback = new ListCallback<YKNewDto>() {
        @Override
        public void onEmpty() {
            showYkError(null);
        }

        @Override
        public void onSuccess(boolean refresh, boolean hasMore) {
            bindYkData(ykRequest.getData());
        }

        @Override
        public void onError(int code, String msg, boolean refresh) {
            showYkError(msg);
        }
    };

    // 指数切换请求回调: on success it reloads the trend; a null or unsuccessful body shows the YK error.
    private ResponseCallback<BaseDto> baseCallback =
            new ResponseCallback<BaseDto>() {
                @Override
                public void onSuccess(BaseDto dto) {
                    if (dto != null && dto.isSuccess()) {
                        // A confirmed index switch reloads the trend with the current dates. A
                        // null or unsuccessful body shows the trend error view.
                        loadYkWithDate(ykRequest.getStartDate(), ykRequest.getEndDate(), true);
                    } else {
                        showYkError(null);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    showYkError(msg);
                }
            };

    private ResponseCallback<FollowPortfolioDto> followCallback =
            new ResponseCallback<FollowPortfolioDto>() {
                @Override
                public void onSuccess(FollowPortfolioDto dto) {
                    onFollowSuccess(null);
                }

                @Override
                public void onError(int code, String msg) {
                    // On failure only the spinner goes away. The tag and the label keep the old
                    // state, so the user can tap again.
                    setFollowLoading(false);
                }
            };

    private ResponseCallback<CancelFollowPortfolioDto> cancelFollowCallback =
            new ResponseCallback<CancelFollowPortfolioDto>() {
                @Override
                public void onSuccess(CancelFollowPortfolioDto dto) {
                    onCancelFollowSuccess(null);
                }

                @Override
                public void onError(int code, String msg) {
                    setFollowLoading(false);
                }
            };

    // 监听刷新关注等
    private BroadcastReceiver portfolioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without a type yields -1, which matches no case and is ignored.
            int type =
                    intent.getIntExtra(
                            PortfolioBroadcast.PF_BROADCAST_TYPE, -1);
            switch (type) {
                case PortfolioBroadcast.PF_BROADCAST_TYPE_CANCEL_FOLLOW_SUCCESS:
                    String pid =
                            intent.getStringExtra(PortfolioBroadcast.PF_BROADCAST_KEY_PORTFOLIO_ID);
                    // The comparison starts from portfolioId, so a broadcast without an id simply
                    // does not match.
                    if (portfolioId.equals(pid)) {
                        titleBar.getRightTvView().setVisibility(View.GONE);
                    }
                    break;
                case PortfolioBroadcast.PF_BROADCAST_TYPE_FOLLOW_SUCCESS:
                    pid =
                            intent.getStringExtra(PortfolioBroadcast.PF_BROADCAST_KEY_PORTFOLIO_ID);
                    if (portfolioId.equals(pid)) {
                        titleBar.getRightTvView().setVisibility(View.VISIBLE);
                    }
                    break;
                case PortfolioBroadcast.PF_BROADCAST_TYPE_CREATE_SUCCESS:
                    pid =
                            intent.getStringExtra(PortfolioBroadcast.PF_BROADCAST_KEY_PORTFOLIO_ID);
                    if (portfolioId.equals(pid)) {
                        // A create event for this portfolio shows the right text only when the
                        // current user owns it.
                        if (AccountManager.user.getUID().equals(ownerUid)) {
                            titleBar.getRightTvView().setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case PortfolioBroadcast.PF_BROADCAST_TYPE_DELETE_SUCCESS:
                    // A delete event closes the screen whatever portfolio id it carries.
                    activity.finish();
                    break;
            }
        }
    };

}
