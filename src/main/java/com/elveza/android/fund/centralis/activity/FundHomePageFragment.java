/*
 * Builds and runs the home tab page: a pull-to-refresh scroll view whose body is a stack of module
 * views chosen from a home configuration held by HomeConfigManager. initViews wires the child
 * views, builds a first batch of modules from whatever configuration is already stored, and
 * schedules a network request. The reply is saved and reported to the fragment's handler as
 * MSG_DATA_LOADED or MSG_LOAD_ERROR, and obtainMsg then rebuilds or refreshes the modules. More
 * modules are added in batches each time the scroll view reaches its bottom, and moduleIndex
 * records how far through the configured list building has gone. Scroll position drives the title
 * bar and status bar fade, the back-to-top button and the floating icon, while visibility and a
 * five-minute staleness check decide whether showing the page refetches or only refreshes tagged
 * modules in place.
 */
package com.elveza.android.fund.centralis.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundHttpListenerFragment;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.bean.pushmessage.PushMessageHelper;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.FundCaifuhaoListView;
import com.elveza.android.fund.centralis.ui.FundCaifuhaoNewsView;
import com.elveza.android.fund.centralis.ui.FundFindMoreView;
import com.elveza.android.fund.centralis.ui.FundHomeAdCompeView;
import com.elveza.android.fund.centralis.ui.FundHomeBurstingView;
import com.elveza.android.fund.centralis.ui.FundHomeCombinationView;
import com.elveza.android.fund.centralis.ui.FundHomeCustomerServiceView;
import com.elveza.android.fund.centralis.ui.FundHomeFeatureHorizontalView;
import com.elveza.android.fund.centralis.ui.FundHomeFeatureListView;
import com.elveza.android.fund.centralis.ui.FundHomeFixedProfitView;
import com.elveza.android.fund.centralis.ui.FundHomeFixedTopGridView;
import com.elveza.android.fund.centralis.ui.FundHomeFloatView;
import com.elveza.android.fund.centralis.ui.FundHomeFootprintView;
import com.elveza.android.fund.centralis.ui.FundHomeFundBarView;
import com.elveza.android.fund.centralis.ui.FundHomeHotCombinationView;
import com.elveza.android.fund.centralis.ui.FundHomeHotInvestmentView;
import com.elveza.android.fund.centralis.ui.FundHomeHotLinksView;
import com.elveza.android.fund.centralis.ui.FundHomeHotProductsView;
import com.elveza.android.fund.centralis.ui.FundHomeHotTopicView;
import com.elveza.android.fund.centralis.ui.FundHomeIndexBottomView;
import com.elveza.android.fund.centralis.ui.FundHomeIndexTreasureView;
import com.elveza.android.fund.centralis.ui.FundHomeMarketingView;
import com.elveza.android.fund.centralis.ui.FundHomeMultImageView;
import com.elveza.android.fund.centralis.ui.FundHomeNewFundBarView;
import com.elveza.android.fund.centralis.ui.FundHomeNewsView;
import com.elveza.android.fund.centralis.ui.FundHomeShowSafeView;
import com.elveza.android.fund.centralis.ui.FundHomeSingleAdImageView;
import com.elveza.android.fund.centralis.ui.FundHomeSingleProductView;
import com.elveza.android.fund.centralis.ui.FundHomeTitleView;
import com.elveza.android.fund.centralis.ui.FundMarketFunctionReccommendView;
import com.elveza.android.fund.centralis.ui.FundMarketHighQualityView;
import com.elveza.android.fund.centralis.ui.FundMarketSelectedView;
import com.elveza.android.fund.centralis.ui.FundNetErrorView;
import com.elveza.android.fund.centralis.ui.FundNewHome9GridView;
import com.elveza.android.fund.centralis.ui.FundNewUserGridView;
import com.elveza.android.fund.centralis.ui.FundNewUserGuideView;
import com.elveza.android.fund.centralis.util.HomeAdManager;
import com.elveza.android.fund.centralis.util.HomeOperateManager;
import com.elveza.android.fund.centralis.util.TyjPopupManager;
import com.elveza.android.fund.fundmore.activity.FundIPSelectActivity;
import com.elveza.android.fund.funduser.activity.Bean.FundHomeFloatBean;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.ui.FundAddViewLayout;
import com.elveza.android.fund.ui.FundCaifuhaoHorizScrollView;
import com.elveza.android.fund.ui.FundCashRefreshFrameLayout;
import com.elveza.android.fund.ui.FundHomeTitleAdView;
import com.elveza.android.fund.ui.FundLisenerScrollView;
import com.elveza.android.fund.ui.FundMarketFixedView;
import com.elveza.android.fund.ui.FundUpdateBottomView;
import com.elveza.android.fund.ui.MergeAdapter;
import com.elveza.android.fund.ui.loading.FundLoadImage;
import in.srain.cube.views.ptr.PtrFrameLayout;
import com.elveza.android.fund.ui.ptrviews.PtrRefreshHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;
import com.elveza.android.fund.update.UpdateManager;
import com.elveza.android.fund.util.DeviceInfoUtil;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundTradeHelper;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.ImmersiveUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.fundmanager.FundRiskHelper;
import com.elveza.android.fund.util.fundmanager.HomeConfigManager;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.pm.util.PushRefreshCallback;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * The handler (subscriber) and the request queue (addRequest) come from FundHttpListenerFragment.
 * Every delayed step here is posted to that handler and lands in obtainMsg. The same handler is
 * also handed to UpdateManager and the title bar, and MSG_LOGIN is public, so the codes below
 * share one message space with those senders.
 */
public class FundHomePageFragment extends FundHttpListenerFragment {
    //回到顶部过程结束后重置滚动标记
    private static final int MSG_RESET_TOP_FLAG = 1202;
    /**
     * Public so other code can ask this fragment, through its handler, to open the login screen;
     * obtainMsg handles it by starting the login activity with the stored login name.
     */
    public static final int MSG_LOGIN = 1008;
    /**
     * Set from outside to make the next non-stale refreshOnShow refresh the 9-grid. The flag is
     * cleared after use.
     */
    public static boolean needReloadModules = false;
    /**
     * Inflated once and kept across onCreateView calls, so the built module views and their state
     * survive the fragment's view being requested again.
     */
    private View rootView;
    private FundCashRefreshFrameLayout refreshLayout;//下拉刷新栏

    private FundLisenerScrollView scrollView;

    //所有模块加抓到这个对象里面;
    private FundAddViewLayout moduleContainer;

    /**
     * Runs a background request thread while the page is visible: onPause and onHiddenChanged stop
     * it, and refreshOnShow starts it again.
     */
    private FundHomeIndexBottomView bottomIndexView;
    private FundNetErrorView netErrorView;
    private FundLoadImage loadingImage;
    private TextView ipHintText;
    private RelativeLayout ipHintLayout;

    private FundUpdateBottomView updateBottomView;
    private FundHomeTitleView titleBarView;
    private View aiCustomerServiceView;

    /**
     * A single instance reused wherever a 9-grid is needed (config type 38 or the no-config
     * default layout). This is why refreshOnShow can honour needReloadModules by refreshing this
     * field alone.
     */
    private FundNewHome9GridView newHome9GridView;

    private View toTopView;
    /**
     * Its queryIsNeedPop is called on every refreshOnShow.
     */
    private FundRiskHelper loadingManager;
    private HomeAdManager homeConfigHelper;
    private TyjPopupManager floatAdDialog;
    private FundHomeFloatView floatView;
    /**
     * Points at the most recent type 40 module built. When a reply's config could not be saved,
     * MSG_DATA_LOADED uses it to refresh the strip already on screen.
     */
    private FundHomeFeatureHorizontalView featureHorizontalView;
    private TextView assetsMarkView;
    private View statusBarView;
    /**
     * Background colour shared by the top grid, status bar, title bar, refresh header and scroll
     * view; createFixedTopGrid and applyTopGridColor both set it.
     */
    private int headerColor;

    /**
     * The latest top grid built, either the default one from createFixedTopGrid or a type 58
     * module. The scroll listener reads its height to size the header fade.
     */
    private FundHomeFixedTopGridView fixedTopGridView;
    
    /**
     * Created lazily for the "more" module and reused after that; each successful load refreshes
     * it.
     */
    FundFindMoreView findMoreView;

    /**
     * Config-source flag read before each home request, with "1" as the default. MSG_LOAD_ERROR
     * passes the value used by the failed request to ServerAddressManager.toggleConfigRestore.
     */
    private String configType = "1";

    private static final int MSG_ADD_MODULE = 1001;
    private static final int MSG_ADD_MODULES = 1002;
    private static final int MSG_REQUEST_DATA = 1003;
    private static final int MSG_DATA_LOADED = 1004;
    private static final int MSG_LOAD_ERROR = 1005;
    private static final int MSG_UNLOCK_REFRESH = 1006;
    private static final int MSG_UNLOCK_LOAD_MORE = 1007;
    private static final int MSG_REFRESH_ASSETS = 1201;

    /**
     * True for 1500 ms after a successful rebuild. autoRefresh ignores calls while it is set, so a
     * second refresh cannot start right on top of freshly built modules.
     */
    private boolean isRefreshing = false;
    /**
     * Debounce for bottom-reached events. It is set on the first event and cleared by
     * MSG_UNLOCK_LOAD_MORE 500 ms later, so at most one batch is queued per half second.
     */
    private boolean isLoadingMore = false;
    /**
     * True while a programmatic smooth scroll to the top runs, and cleared 2000 ms later, so the
     * floating icon ignores that scroll.
     */
    private boolean isScrollingToTop = false;
    /**
     * Mirrors !hidden from onHiddenChanged. onResume and MSG_DATA_LOADED check it before
     * refreshing or showing popups.
     */
    private boolean isVisibleToUser = true;
    /**
     * True between the scroll view's touchMoving and scrollEnd callbacks, so only finger-driven
     * scrolling moves the floating icon.
     */
    private boolean isTouchMoving = false;

    //首次下拉刷新不调用 FundRootActivity.hideZhbGuide()
    private boolean isFirstLoad = true;

    /**
     * Position in HomeConfigManager's module list of the next module to build, reset to 0 by
     * refreshModules. createModuleView increments it on every call made while the activity exists,
     * including calls with null data and calls that yield no view.
     */
    private int moduleIndex = 0;

    /**
     * Also passed to each FundNewHome9GridView constructed. The instance made in initViews takes
     * the value current at that moment, so a callback set after onCreateView does not reach it.
     */
    private HandlerManager.MessageHandler homeCallback;
    /**
     * Created on the first successful load and then reused; createProgressDialog does nothing
     * until it exists.
     */
    private HomeOperateManager popupHelper ;

    public void setHomeCallback(HandlerManager.MessageHandler callback) {
        this.homeCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and wires the layout; later calls return the cached root.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_activity_fund_home_page, container, false);
            initViews();
        }
        // A view can have only one parent, so the cached root is detached from any earlier
        // container before being returned. Returning it still attached would make adding it throw.
        ViewGroup parent = (ViewGroup) rootView.getParent();
		if(parent!=null)
		{
			parent.removeView(rootView);
		}
		return rootView;
    }


    /**
     * Wires every child view once per inflated root. It ends by building modules from the stored
     * config and posting MSG_REQUEST_DATA after 1000 ms, so the first network fetch goes through
     * autoRefresh and its guards.
     */
    private void initViews() {
        // On Marshmallow and later a status bar view is created and added to the root. It starts
        // with the default header colour; later its colour follows the top grid and its alpha
        // follows the scroll fade.
        if (DisplayFormatUtil.isMarshmallowOrLater()) {
            statusBarView = ImmersiveUtil.createStatusBarView(getActivity(), 0);
            ((RelativeLayout) rootView).addView(statusBarView);
            statusBarView.setBackgroundColor(getResources().getColor(R.color.f_red_ea3700));
        }

        assetsMarkView = (TextView) rootView.findViewById(com.elveza.android.fund.fundtrade.R.id.f_assets_message_box_mark);

        refreshLayout = (FundCashRefreshFrameLayout) rootView.findViewById(R.id.refresh_container);

        refreshLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.f_red_ea3700));
        refreshLayout.setHeaderBackgroundColor(getActivity().getResources().getColor(R.color.f_red_ea3700));
        // A pull first reloads the title bar, then requests the home config, then lets the hosting
        // activity refresh its push data if it implements PushRefreshCallback.
        refreshLayout.setPtrHandler(new PtrRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (getActivity() != null) {
                    if (titleBarView != null) {
                        titleBarView.onResume(true);
                    }
                    requestHomeData();

                    if (getActivity() != null && getActivity() instanceof PushRefreshCallback) {
                        ((PushRefreshCallback) getActivity()).refresh();
                    }

                    if (getActivity() instanceof FundRootActivity) {
                        if (!isFirstLoad) {
                            ((FundRootActivity) getActivity()).hideZhbGuide();
                        }
                    }
                    // Cleared after the first refresh begins, including the automatic one
                    // triggered by the delayed MSG_REQUEST_DATA, so only later pulls reach
                    // hideZhbGuide.
                    isFirstLoad = false;
                }
            }
        });

        // The title bar hides while the header is pulled and reappears fully transparent on reset.
        // This matches the alpha the scroll listener gives at a scroll offset of zero.
        refreshLayout.addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                if (titleBarView != null) {
                    titleBarView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onUIReset(PtrFrameLayout frame) {
                if (titleBarView != null) {
                    titleBarView.setVisibility(View.VISIBLE);
                    titleBarView.getBackground().setAlpha(0);
                }
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {

            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

            }
        });

        scrollView = (FundLisenerScrollView) rootView.findViewById(R.id.scrollview);
        scrollView.setOnBorderListener(new FundLisenerScrollView.OnBorderListener() {
            @Override
            public void onReachBottom() {
                if (moduleContainer != null) {
                    // Only the first bottom event in a 500 ms window queues work. The batch is
                    // added after 200 ms and the lock is released after 500 ms, at which point
                    // MSG_UNLOCK_LOAD_MORE also checks whether the list is exhausted.
                    if (!isLoadingMore) {
                        isLoadingMore = true;
                        // The spinner shows only while configured modules remain; once moduleIndex
                        // reaches the count it is dismissed instead.
                        if (moduleIndex < com.elveza.android.fund.util.fundmanager.HomeConfigManager.getInstance().getModuleCount()) {
                            loadingImage.startProgress();
                        } else {
                            loadingImage.dismissProgress();
                        }
                        subscriber.sendEmptyMessageDelayed(MSG_ADD_MODULES, 200);
                        subscriber.sendEmptyMessageDelayed(MSG_UNLOCK_LOAD_MORE, 500);
                    }
                }
            }

            @Override
            public void onReachTop() {

            }

            @Override
            public void onBorderIdle() {
                // Forwards code 3306 to the callback given to setHomeCallback, if one is set.
                if (homeCallback != null)
                    homeCallback.sendEmptyMessage(3306);
            }
        });

        scrollView.setOnCustomScroolChangeListener(new FundLisenerScrollView.OnCustomScrollChangeListener() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                FundLogger.debug("aaa", "t-->" + t);
                int maxY = scrollView.getScrollY();

                // The fade runs only after the top grid has a measured height; before layout a
                // zero height would leave no distance to fade over.
                if (titleBarView != null && fixedTopGridView != null && fixedTopGridView.getHeight() > 0) {
                    // dislength is the scroll distance over which the header goes from transparent
                    // to opaque. It equals the grid height minus the title bar height and, when
                    // present, the status bar height.
                    int dislength;
                    if (statusBarView != null) {
                        dislength = fixedTopGridView.getHeight() - (titleBarView.getHeight() + statusBarView.getHeight());
                    } else {
                        dislength = fixedTopGridView.getHeight() - titleBarView.getHeight();
                    }

                    // A negative offset (overscroll) keeps both bars transparent, and any offset
                    // at or beyond dislength makes them fully opaque.
                    if (t < 0) {
                        if (statusBarView != null) {
                            statusBarView.getBackground().setAlpha(0);
                        }

                        titleBarView.getBackground().setAlpha(0);

                    } else if (t >= 0 && t < dislength) {
                        // Linear ramp from 0 to 255 across dislength, truncated to int. Example: a
                        // 600 px grid under a 120 px title bar and a 60 px status bar gives
                        // dislength 420, so t = 210 gives (210 / 420) * 255 = 127.5, stored as
                        // 127.
                        int alpha = (int) (Float.valueOf(t) / Float.valueOf(dislength) * 255);
                        titleBarView.getBackground().setAlpha(alpha);
                        if (statusBarView != null) {
                            statusBarView.getBackground().setAlpha(alpha);
                        }

                    } else {
                        titleBarView.getBackground().setAlpha(255);
                        if (statusBarView != null) {
                            statusBarView.getBackground().setAlpha(255);
                        }

                    }
                }
                if (getActivity() != null) {
                    int h = (int) DeviceInfoUtil.getScreenHeight(getActivity());
                    // The back-to-top button appears once scrollY reaches 1.5 screen heights, for
                    // example 2880 px on a 1920 px screen. The visibility checks keep the fade
                    // animation from restarting on every scroll event.
                    if (maxY < h * 1.5) {
                        if (toTopView.getVisibility() != View.GONE) {
                            toTopView.setVisibility(View.GONE);
                            enterAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.s_disappear_gradually);
                            toTopView.startAnimation(enterAnimation);
                        }
                    } else {
                        if (toTopView.getVisibility() != View.VISIBLE) {
                            toTopView.setVisibility(View.VISIBLE);
                            enterAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.s_show_gradually);
                            toTopView.startAnimation(enterAnimation);
                        }
                    }
                }
                //回到顶部过程控制忽略
                if(!isScrollingToTop){
                    //处理滚动隐藏小辫子
                    if (isTouchMoving && floatView.getVisibility() != View.GONE) {
                        // A change of more than 50 px between two scroll callbacks counts as a
                        // swipe: scrolling down hides the floating icon and scrolling up brings it
                        // back. The isIconHide checks stop either transition from repeating.
                        if ((t - oldt > 50) && !floatView.isIconHide()) {
                            floatView.translateTyjToHide();
                        } else if (oldt - t > 50 && floatView.isIconHide()) {
                            floatView.translateTyjToShow(false, false);
                        }
                    }
                }

            }

            @Override
            public void scrollEnd(int currentY) {
                isTouchMoving = false;
            }

            @Override
            public void touchMoving() {
                isTouchMoving = true;
            }
        });

        toTopView = rootView.findViewById(R.id.to_top);
        toTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the scroll starts and cleared 2000 ms later, which has to
                // outlast the smooth scroll or the floating icon would react to its tail.
                isScrollingToTop = true;
                subscriber.sendEmptyMessageDelayed(MSG_RESET_TOP_FLAG, 2000);
                scrollView.smoothScrollTo(0, 0);
            }
        });


        titleBarView = (FundHomeTitleView) rootView.findViewById(R.id.title_bar);
        titleBarView.setFragment(FundHomePageFragment.this);
        // Passes true here, while refreshOnShow passes false and a pull passes true again.
        titleBarView.onResume(true);


        aiCustomerServiceView = rootView.findViewById(R.id.rl_hint_ai_customer_service);
        // The title bar receives this fragment's handler together with the customer-service view.
        titleBarView.setAiCustomerService(aiCustomerServiceView, getSubscriber());
        adjustTitleBarMargin();

        // Created before any config module, so a type 38 module or the default layout reuses this
        // instance rather than making another.
        newHome9GridView = new FundNewHome9GridView(getActivity(), homeCallback);

        ipHintText = (TextView) rootView.findViewById(R.id.tvIPHint);
        ipHintLayout = (RelativeLayout) rootView.findViewById(R.id.llIPHint);
        ipHintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// While ServerAddressManager.envFlags[1] is set, the server-selection screen
				// cannot be opened from here, and updateServerEnvHint hides the tvIPSet label.
				if (ServerAddressManager.envFlags[1])
					return;
                setGoBack();
                Intent intent = new Intent(getActivity(), FundIPSelectActivity.class);
                startActivity(intent);
            }
        });

        TextView buildMessage = (TextView) rootView.findViewById(R.id.tv_cptime);
        buildMessage.setText("编译时间：2019/04/17 18:02");


        loadingImage = (FundLoadImage) rootView.findViewById(R.id.loading_iv);
        bottomIndexView = (FundHomeIndexBottomView)rootView.findViewById(R.id.bottomIndex);
        bottomIndexView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(getContext(), "jjsy.zs.detail");
                if (getContext() != null) {
                    // Opens the link HomeConfigManager holds for special module 22001. Nothing
                    // opens if the fragment is detached or the config has no such link, but the
                    // click event is logged first either way.
                    FundHomeMoreLinkItem data = HomeConfigManager.getInstance().getSpecialModuleLink(getContext(), 22001);
                    if (data != null) {
                        LinkRouter.open(getActivity(), data);
                    }
                }
            }
        });
        netErrorView = (FundNetErrorView) rootView.findViewById(R.id.f_net_error_tip);
        netErrorView.setNetRefresh(new FundNetErrorView.NetRefreshListener() {
            @Override
            public void onRefresh() {
                // Retry goes through MSG_REQUEST_DATA and then autoRefresh, so it obeys the same
                // guards as a pull or a stale refresh.
                subscriber.sendEmptyMessageDelayed(MSG_REQUEST_DATA, 500);
            }
        });

        // Starts the update check with this fragment's handler. The bottom update bar is bound and
        // shown only when the check returns FundGlobalConfigManager.DEFAULT_STATUS_ON.
        loadUpdateBottom();
        //顶部悬浮大辫子
        floatView = (FundHomeFloatView) rootView.findViewById(R.id.tyjIcon);
        floatView.setIVClick(new FundHomeFloatView.OnFloatClickListener() {
            @Override
            public void onFloatClick(FundHomeFloatBean bean) {
                if (bean == null)
                    return;
                if (getContext() != null) {
                    EventLogger.logClick(getContext(), "tyj.float");
                }
                // Ad type 2 opens the float popup with forceShow true; any other type follows the
                // bean's link.
                if (bean.getAdType() == 2) {
                    showFloatAd(true);
                } else {
                    LinkRouter.open(getContext(), bean.getLink());
                }
            }
        });
        // Builds up to seven modules from the stored config before the network reply arrives, so a
        // stored layout appears at once.
        refreshModules(true);
        subscriber.sendEmptyMessageDelayed(MSG_REQUEST_DATA, 1000);
        // refreshOnShow, onTabShown and createProgressDialog use these helpers. onResume follows
        // onCreateView in the fragment lifecycle, so they exist by the time it refreshes.
        loadingManager = new FundRiskHelper(getActivity());
        homeConfigHelper = new HomeAdManager(getActivity());
        floatAdDialog = new TyjPopupManager(getActivity());
        floatAdDialog.setListener(new TyjPopupManager.TyjDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * 沉浸式状态栏下，标题栏上边距设为状态栏高度
     */
    private void adjustTitleBarMargin() {
        if (DisplayFormatUtil.isMarshmallowOrLater()) {
            // The cast requires the title bar's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) titleBarView.getLayoutParams();
            titleLayoutParams.topMargin = DeviceUtil.resolveStatusBarHeight(getActivity());
            titleBarView.setLayoutParams(titleLayoutParams);
        }
    }

    /**
     * Acts only while the saved root_tab_id is 0. If floatView.tyjLab() returns true, it shows the
     * float popup unforced; otherwise it hands the suspension ad to HomeAdManager.
     */
    public void onTabShown(Context context) {
        int currentTab = getSharedPrefs().getInt("root_tab_id", 0);
        if (currentTab != 0) {
            return;
        }
        if (floatView.tyjLab()) {
            showFloatAd(false);
        } else {
            startTitleBarProgress();
        }
    }

    public void showFloatAd(boolean forceShow) {
        // Passes the text of special module 46 to the popup manager. forceShow is true only when
        // called from a tap on the float icon.
        floatAdDialog.showPopup(HomeConfigManager.getInstance().getSpecialModuleText(getContext(), 46), forceShow);
    }

    public void startTitleBarProgress() {
        // Hands the stored suspension-ad JSON to HomeAdManager, whose adShowing flag
        // createProgressDialog later checks before showing its own popup.
        homeConfigHelper.handleResponse(HomeConfigManager.getInstance().getSuspensionAdJson());
    }

    /**
     * Schedules the operations popup 1000 ms later. At that moment it is dropped if the float
     * popup, the home ad, the update dialog or the bottom update bar is showing, so it never
     * stacks on another overlay. MSG_DATA_LOADED creates popupHelper just before calling here.
     */
    private void createProgressDialog(String operateKey) {
        if (popupHelper != null) {
            subscriber.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (floatAdDialog != null && floatAdDialog.isShowing()) {
                        return;
                    }

                    if (homeConfigHelper != null && homeConfigHelper.adShowing) {
                        return;
                    }

                    if (UpdateManager.getInstance(getActivity()) != null && UpdateManager.getInstance(getActivity()).dialogShowing) {
                        return;
                    }
                    if (updateBottomView != null && updateBottomView.getVisibility() == View.VISIBLE) {
                        return;
                    }

                    popupHelper.load(operateKey,rootView);
                }
            }, 1000);
        }

    }

    /**
     * Rebuilds the module stack. Without a stored config it lays out a fixed default set and
     * leaves moduleIndex at 1. With one, it clears the stack and builds up to 7 modules when
     * skipTopGrid is true or 10 when false. If parseModules yields nothing, the views already on
     * screen stay.
     */
    private void refreshModules(boolean skipTopGrid) {
        // Clears FundHomeSingleAdImageView's shared index before any single-ad views are rebuilt.
        FundHomeSingleAdImageView.clearIndex();
        moduleContainer = (FundAddViewLayout) rootView.findViewById(R.id.parentView);
        if (!HomeConfigManager.getInstance().hasConfig(getActivity())) {
            moduleContainer.removeAllViews();
            moduleIndex = 0;

            // Passing true keeps the refresh layout and scroll view colours unchanged for this
            // default grid.
            createFixedTopGrid(true);
            if (fixedTopGridView != null) {
                moduleContainer.addView(fixedTopGridView);
            }

            if (newHome9GridView == null) {
                newHome9GridView = new FundNewHome9GridView(getActivity(), homeCallback);
            }
            newHome9GridView.setData(null);
            moduleContainer.addView(newHome9GridView);

            FundHomeFootprintView footView = new FundHomeFootprintView(getActivity());
            // Tagged so refreshOnShow can find this view and refresh the footprint in place.
            footView.setTag(FundHomeFootprintView.class.getSimpleName());
            moduleContainer.addView(footView);

            FundHomeCustomerServiceView serviceView = new FundHomeCustomerServiceView(getActivity());
            moduleContainer.addView(serviceView);
            moduleIndex++;
        } else {

            List<HashMap<String, String>> modules = HomeConfigManager.getInstance().parseModules(getActivity());
            if (modules != null && modules.size() > 0) {

                moduleContainer.removeAllViews();
                moduleIndex = 0;

                int count = 10;
                if (skipTopGrid)
                    count = 7;

                // Each pass reads the module at moduleIndex, and createModuleView advances the
                // index, so the loop walks the list in order. A null module is skipped without
                // advancing, so the remaining passes read the same position again.
                for (int i = 0; i < count; i++) {
                    HashMap<String, String> module = HomeConfigManager.getInstance().getModule(moduleIndex);
                    // When the first configured module is not a type 58 grid, a default top grid
                    // is put in front of it, so the header fade still has a grid to measure.
                    if (moduleIndex == 0 && !module.get("ModuleType").equals("58")) {
                        createFixedTopGrid(false);
                        if (fixedTopGridView != null) {
                            // addViewInLayout with preventRequestLayout true adds children without
                            // a layout pass for each one. The single requestLayout and invalidate
                            // after the loop lay out the whole batch. A view without layout params
                            // gets WRAP_CONTENT in both directions.
                            moduleContainer.addViewInLayout(fixedTopGridView, -1, fixedTopGridView.getLayoutParams() == null ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) : fixedTopGridView.getLayoutParams(), true);
                        }
                    }
                    if (module != null) {
                        View v = createModuleView(module);
                        if (v != null)
                            moduleContainer.addViewInLayout(v, -1, v.getLayoutParams() == null ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) : v.getLayoutParams(), true);
                    }
                }

            }
            moduleContainer.requestLayout();
            moduleContainer.invalidate();
            // The spinner is made visible after a config rebuild; bottom-reached events then start
            // or dismiss it depending on how many modules remain.
            if (loadingImage != null) loadingImage.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.v("AAA", "dfdfdf:" + hidden);
        isVisibleToUser = !hidden;
        // Hiding stops the bottom view's request thread, and showing runs the same refresh path as
        // onResume.
        if (hidden) {
            if (bottomIndexView != null) {
                bottomIndexView.stopReqThread();
            }
        } else {
            refreshOnShow();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (bottomIndexView != null) {
            bottomIndexView.stopReqThread();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Logs the "jjsy" event only when the saved root_tab_id is 0.
            int mCurrentTab = getSharedPrefs().getInt("root_tab_id", 0);
            if (mCurrentTab == 0) {
                EventLogger.logClick(getActivity(), "jjsy");
            }
        }

        updateServerEnvHint();
        // A fragment hidden with hide() still gets onResume along with its activity, so only a
        // visible home page refreshes here.
        if (isVisibleToUser) {
            refreshOnShow();
        }
    }

    /**
     * Returns false when lastRefresh is 0, meaning no successful load yet. Otherwise it returns
     * true once five minutes or more have passed: a load six minutes ago gives 360000 ms, which is
     * at least 300000, so the page refetches.
     */
    private boolean isRefreshExpired(long lastRefresh) {
        if (lastRefresh == 0) return false;

        Date d = new java.util.Date();//当前时间
        Long ls = d.getTime() - lastRefresh;//毫秒数
        if (ls >= 5 * 60 * 1000)//5分钟
            return true;
        return false;
    }

    /**
     * A stale page posts MSG_REQUEST_DATA after 500 ms for a full refetch; otherwise the tagged
     * modules and, if requested, the 9-grid are refreshed in place. In both cases it restarts the
     * bottom view's thread, queries the risk helper, runs onTabShown and updates the float icon
     * with special module 53's text.
     */
    public void refreshOnShow() {
        if (titleBarView != null) {
            titleBarView.notifyDataChanged("");
            titleBarView.onResume(false);
        }
        if (isRefreshExpired(lastRefreshTime)) {
            subscriber.sendEmptyMessageDelayed(MSG_REQUEST_DATA, 500);
        } else {
            // findViewWithTag finds only views that were given a class-name tag in
            // createModuleView, refreshModules or applyTopGridColor; untagged modules are left
            // untouched.
            if (moduleContainer != null) {
                // 网格行情背景色
                View child = moduleContainer.findViewWithTag(FundHomeFixedTopGridView.class.getSimpleName());
                if (child != null && child instanceof FundHomeFixedTopGridView) {
                    ((FundHomeFixedTopGridView) child).onResume();
                    // false keeps the bars' current alpha, so resuming while scrolled down does
                    // not reset the header fade.
                    applyTopGridColor(false);
                }

                // 足迹刷新
                child = moduleContainer.findViewWithTag(FundHomeFootprintView.class.getSimpleName());
                if (child != null && child instanceof FundHomeFootprintView) {
                    ((FundHomeFootprintView) child).refresh();
                }

                // 新手特权
                child = moduleContainer.findViewWithTag(FundNewUserGridView.class.getSimpleName());
                if (child != null && child instanceof FundNewUserGridView) {
                    ((FundNewUserGridView) child).onResume();
                }

                // 新手三件套
                child = moduleContainer.findViewWithTag(FundNewUserGuideView.class.getSimpleName());
                if (child != null && child instanceof FundNewUserGuideView){
                    ((FundNewUserGuideView) child).onResume();
                }

                // 热门组合
                child = moduleContainer.findViewWithTag(FundHomeHotCombinationView.class.getSimpleName());
                if (child != null && child instanceof FundHomeHotCombinationView) {
                    ((FundHomeHotCombinationView) child).onResume();
                }

                // 热门操作
                child = moduleContainer.findViewWithTag(FundHomeHotLinksView.class.getSimpleName());
                if (child != null && child instanceof FundHomeHotLinksView) {
                    ((FundHomeHotLinksView) child).onResume();
                }
            }
            if (needReloadModules) {
                // Reads the shared static flag and clears it, so a single request produces a
                // single 9-grid refresh.
                newHome9GridView.refresh();
                needReloadModules = false;
            }

        }
        if (bottomIndexView != null) {
            bottomIndexView.startReqThread();
        }
        loadingManager.queryIsNeedPop();
        if (getActivity() != null) {
            onTabShown(getActivity());
            floatView.needHide(HomeConfigManager.getInstance().getSpecialModuleText(getContext(), 53));
        }
    }

    /**
     * Time in ms of the last successful load. It stays 0 until the first MSG_DATA_LOADED handled
     * while refreshing, so before then isRefreshExpired never triggers a time-based refetch.
     */
    private long lastRefreshTime = 0;

    /**
     * Does nothing while isRefreshing is set or the refresh header is already refreshing.
     * Otherwise it scrolls back to the top if needed, starts the header animation and sends the
     * request itself.
     */
    public void autoRefresh() {
        if (!isRefreshing) {
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                return;
            }

            if (scrollView != null && scrollView.getScrollY() != 0) {
                //回到顶部过程忽略滚动距离
                isScrollingToTop=true;
                subscriber.sendEmptyMessageDelayed(MSG_RESET_TOP_FLAG, 2000);
                scrollView.smoothScrollTo(0, 0);
            }

            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
            requestHomeData();
        }
    }

    /**
     * Sends the home config request only while attached. Success saves the config and reports
     * MSG_DATA_LOADED; failure reports MSG_LOAD_ERROR.
     */
    private void requestHomeData() {
        if (getActivity() != null) {
            try {
                // A non-default config flag is reset to "1" once ten or more minutes have passed
                // since the failure time stored in "timeofhomeconfig". For example, a failure
                // stored at 10:00 and a request at 10:12 give 12 minutes, so the flag and the
                // stored time are both cleared.
                configType = ServerAddressManager.getConfigRestore(getSharedPrefs());
                if (!configType.equals("1")) {
                    String nowTime = DisplayFormatUtil.currentDateMinute();
                    SharedPreferences prefs = SharedPrefsHelper.getPreferences(getActivity());
                    String toggleTime = prefs.getString("timeofhomeconfig", "");
                    if (!toggleTime.equals("")) {
                        int delaMinutes = DisplayFormatUtil.minutesBetween(toggleTime, nowTime);
                        if (delaMinutes >= 10) {
                            prefs.edit().putString("timeofhomeconfig", "").apply();
                            ServerAddressManager.setConfigRestore("1", prefs);
                            configType = "1";
                        }
                    }
                }
            } catch (Exception err) {

            }

            addRequest(com.elveza.android.fund.util.fundmanager.HomeConfigManager.getInstance().requestHomeConfig(getActivity()),
                    new FundCallBack<String>() {
                        @Override
                        public void onSuccess(String obj) {
                            // saveConfig's result becomes arg1 of MSG_DATA_LOADED: 1 rebuilds
                            // every module, while 0 only refreshes the modules already on screen.
                            boolean result = com.elveza.android.fund.util.fundmanager.HomeConfigManager.getInstance().saveConfig(getActivity(), obj);

                            Message msg = subscriber.obtainMessage();
                            if (result) {
                                msg.arg1 = 1;
                            } else {
                                msg.arg1 = 0;
                            }

                            msg.what = MSG_DATA_LOADED;
                            subscriber.sendMessage(msg);
                        }

                        @Override
                        public void onError(Response request, Throwable ex) {
                            subscriber.sendEmptyMessage(MSG_LOAD_ERROR);
                        }
                    });
        }
    }

    @Override
    public void exception(Exception error, HttpHandler result) {
        try {
            subscriber.sendEmptyMessage(MSG_LOAD_ERROR);
        } catch (Exception ex) {
        }
    }

    @Override
    public void handleResponse(ResponseHandler handler) throws Exception {

    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH_ASSETS: {
                // Only the push-message corner label is refreshed; arg1 is read but plays no part.
                int code = msg.arg1;
                refreshPushMessage();
            }
            break;
            case MSG_ADD_MODULE:
                // Adds a single module. Once the index equals the count, createModuleView(null)
                // dismisses the spinner and pushes the index past the count, so that branch runs
                // only once.
                if (moduleIndex < com.elveza.android.fund.util.fundmanager.HomeConfigManager.getInstance().getModuleCount()) {
                    HashMap<String, String> module = com.elveza.android.fund.util.fundmanager.HomeConfigManager.getInstance().getModule(moduleIndex);
                    if (module != null) {
                        View v = createModuleView(module);
                        if (v != null)
                            moduleContainer.addViewInLayout(v, -1, v.getLayoutParams() == null ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) : v.getLayoutParams(), true);
                    }
                    moduleContainer.requestLayout();
                    moduleContainer.invalidate();
                } else {
                    if (moduleIndex == HomeConfigManager.getInstance().getModuleCount()) {
                        createModuleView(null);
                    }
                }
                break;
            case MSG_ADD_MODULES:
                // Up to eight modules per batch; a null from getModule leaves the index where it
                // is, so once the list is exhausted the batch adds nothing.
                for (int i = 0; i < 8; i++) {
                    HashMap<String, String> module = com.elveza.android.fund.util.fundmanager.HomeConfigManager.getInstance().getModule(moduleIndex);
                    if (module != null) {
                        View v = createModuleView(module);
                        if (v != null)
                            moduleContainer.addViewInLayout(v, -1, v.getLayoutParams() == null ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) : v.getLayoutParams(), true);
                    }
                }
                moduleContainer.requestLayout();
                moduleContainer.invalidate();
                break;
            case MSG_REQUEST_DATA:
                autoRefresh();
                break;
            case MSG_DATA_LOADED:
                // A reply that arrives when the refresh header is no longer refreshing is ignored
                // entirely, including the popup, preload and timestamp work below.
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                    if (msg.arg1 == 1) {
                        // false allows up to ten modules in the rebuilt first batch, against seven
                        // at start-up.
                        refreshModules(false);
                        isRefreshing = true;
                        subscriber.sendEmptyMessageDelayed(MSG_UNLOCK_REFRESH, 1500);
                    } else {
                        // 只刷新已有模块
                        if (featureHorizontalView != null) {
                            featureHorizontalView.refresh();
                        }
                        // The hot-combination module is found by its tag, and its focus state is
                        // requested again without rebuilding it.
                        if (null != moduleContainer.findViewWithTag(FundHomeHotCombinationView.class.getSimpleName())) {
                            FundHomeHotCombinationView hotComb = (FundHomeHotCombinationView) moduleContainer.findViewWithTag(FundHomeHotCombinationView.class.getSimpleName());
                            hotComb.getFocuseState();
                        }
                    }

                    if (findMoreView != null)
                        findMoreView.refresh();

                    // The gif preload runs whenever the preference is false or missing.
                    if (getActivity() != null && !SharedPrefsHelper.getPreferences(getActivity()).getBoolean("preloadTyjGif", false)) {
                        //预加载loading的gif
                        TyjPopupManager.preloadTyjGif(getContext());
                    }
                    if (isVisibleToUser && getActivity() != null) {
                        onTabShown(getActivity());
                    }
                    // The float icon gets special module 53's text and is forced visible after
                    // every successful reply.
                    floatView.initData(HomeConfigManager.getInstance().getSpecialModuleText(getContext(), 53));
                    floatView.forceTyjToShow();
                    // Created once here, and createProgressDialog then reads special module 65's
                    // text as the operations key.
                    if(popupHelper==null)popupHelper = new HomeOperateManager(getActivity());
                    createProgressDialog( HomeConfigManager.getInstance().getSpecialModuleText(getContext(), 65));
                    FundTradeHelper.getInstance(getActivity()).requestNewUserFlag();
                    // Stamped only here, so only a load handled while refreshing restarts the
                    // five-minute window.
                    lastRefreshTime = new Date().getTime();
                }

                break;
            case MSG_LOAD_ERROR:
                //记录请求失败的时间
                try {
                    // Records the failure minute that requestHomeData compares against its
                    // ten-minute limit, then passes the flag used by the failed request to
                    // toggleConfigRestore.
                    SharedPreferences prefs = SharedPrefsHelper.getPreferences(getActivity());
                    prefs.edit().putString("timeofhomeconfig", DisplayFormatUtil.currentDateMinute()).apply();
                    //回复服务器配置
                    ServerAddressManager.toggleConfigRestore(configType, getSharedPrefs());
                } catch (Exception err) {

                }

                // The header is closed only if it is still refreshing, so a failure during a
                // refresh from the error view does not touch it otherwise.
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }

                try {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "网络不给力,请稍候重试", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception err) {
                }

                break;
            case MSG_UNLOCK_REFRESH:
                // Ends the 1500 ms window during which autoRefresh is ignored.
                isRefreshing = false;
                break;
            case MSG_UNLOCK_LOAD_MORE:
                isLoadingMore = false;
                // Once the configured list is exhausted, createModuleView(null) dismisses the
                // spinner. Each later unlock calls it again and pushes moduleIndex further past
                // the count.
                if (moduleIndex >= com.elveza.android.fund.util.fundmanager.HomeConfigManager.getInstance().getModuleCount()) {
                    createModuleView(null);
                }
                break;
            case MSG_LOGIN: {
                setGoBack();
                Intent intent = new Intent();
                intent.setClassName(
                        getActivity(),
                        "com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity");
                Bundle bundle = new Bundle();
                // Pre-fills the login screen's "accname" extra with the login name AccountManager
                // holds for the current user.
                bundle.putString("accname", AccountManager.getInstance()
                        .getUser().getmLoginName(getActivity()));
                intent.putExtras(bundle);
                startActivity(intent);
            }
            break;
            case MSG_RESET_TOP_FLAG:
                // Ends the 2000 ms window that starts with each scroll to the top.
                isScrollingToTop=false;
            break;
            default:
                break;
        }

    }


    private void updateServerEnvHint() {
        if (getActivity()!=null) {
            // The server-environment banner is shown, naming the selected service, only while LVS
            // is disabled; otherwise it is hidden.
            if (!ServerAddressManager.getInstance(getActivity()).isLvsEnabled()) {
                ipHintLayout.setVisibility(View.VISIBLE);
                ipHintText.setText("当前服务器环境：" + ServerAddressManager.getInstance(getActivity()).getSelectedServiceName());
            } else {
                ipHintLayout.setVisibility(View.GONE);
            }
        }

        // Runs even when the fragment is detached, since it only touches the root view.
        rootView.findViewById(R.id.tvIPSet).setVisibility(ServerAddressManager.envFlags[1] ? View.INVISIBLE : View.VISIBLE);
    }


    private void loadUpdateBottom() {
        // Passes this fragment's handler to UpdateManager, so update results can come back through
        // obtainMsg.
        String testFlag = UpdateManager.getInstance(getActivity()).startUpdateCheck(false, subscriber);    //检查更新
        if (testFlag != null && testFlag.equals(FundGlobalConfigManager.DEFAULT_STATUS_ON)) {
            updateBottomView = (FundUpdateBottomView) rootView.findViewById(R.id.update_bottom);
            updateBottomView.setVisibility(View.VISIBLE);
            UpdateManager.getInstance(getActivity()).bindBottomView(updateBottomView);
        }
    }


    public void refreshPushMessage() {
        PushMessageHelper.updateCornerLabel(assetsMarkView);
    }

    /**
     * Maps a module's "ModuleType" to a new or reused view, fed with its "Data" string. Some views
     * get a class-name tag so refreshOnShow can find them; some are kept in fields (the 9-grid,
     * the find-more view, the activity strip, the top grid) so they can be refreshed later.
     */
    private synchronized View createModuleView(HashMap<String, String> data) {

        try {
            if (getActivity() == null) return null;
            // The index advances before data is checked. A module that throws or maps to no view
            // still uses up its position, and the catch returns null so a batch loop carries on.
            moduleIndex++;
            // A null argument marks the end of the list and only dismisses the loading spinner.
            if (data == null) {
                dismissLoading();
                return null;
            }

            FundLogger.debug("FundHome", "ModuleType:" + data.get("ModuleType"));               //广告
            if (data.get("ModuleType").equals("1")) {
                FundHomeTitleAdView adView = new FundHomeTitleAdView(getActivity());
                adView.setData(data.get("Data"), "20");
                return adView;
            } else if (data.get("ModuleType").equals("3")) {
                // Type 3 yields no view, but its position is still consumed.
                return null;
            } else if (data.get("ModuleType").equals("38")) {                                  //9宫格
                // Reuses the single 9-grid instance and only replaces its data.
                if (newHome9GridView == null)
                    newHome9GridView = new FundNewHome9GridView(getActivity(), homeCallback);
                newHome9GridView.setData(data.get("Data"));
                return newHome9GridView;
            } else if (data.get("ModuleType").equals("5")) {                                    //热门产品
                FundHomeHotProductsView hotProducts = new FundHomeHotProductsView(getActivity());
                hotProducts.setData(data.get("Data"));
                return hotProducts;
            } else if (data.get("ModuleType").equals("6")) {                                    //热门操作
                FundHomeHotLinksView hotLinks = new FundHomeHotLinksView(getActivity());
                hotLinks.setData(data.get("Data"));
                // Tagged for refreshOnShow, which calls onResume on this module.
                hotLinks.setTag(FundHomeHotLinksView.class.getSimpleName());
                return hotLinks;
            } else if (data.get("ModuleType").equals("7")) {                                    //新闻
                FundHomeNewsView newsfu = new FundHomeNewsView(getActivity());
                newsfu.setData(data.get("Data"));
                return newsfu;
            } else if (data.get("ModuleType").equals("8")) {                                    //定投
                FundHomeHotInvestmentView hotInvestment = new FundHomeHotInvestmentView(getActivity());
                hotInvestment.setData(data.get("Data"));
                return hotInvestment;
            } else if (data.get("ModuleType").equals("9")) {                                    //营销板块
                FundHomeMarketingView marketView = new FundHomeMarketingView(getActivity());
                marketView.setData(data.get("Data"));
                return marketView;
            } else if (data.get("ModuleType").equals("10")) {                                   //组合功能
                FundHomeCombinationView combinationView = new FundHomeCombinationView(getActivity());
                combinationView.setData(data.get("Data"));
                return combinationView;
            } else if (data.get("ModuleType").equals("11")) {                                   //热门组合
                FundHomeHotCombinationView hotCView = new FundHomeHotCombinationView(getActivity());
                hotCView.setData(data.get("Data"));
                // Tagged both for refreshOnShow and for the focus-state refresh after a reply
                // whose config was not saved.
                hotCView.setTag(FundHomeHotCombinationView.class.getSimpleName());
                return hotCView;
            } else if (data.get("ModuleType").equals("12")) {                                   //基金吧
                FundHomeFundBarView adCompeView = new FundHomeFundBarView(getActivity());
                adCompeView.setData(data.get("Data"));
                return adCompeView;
            } else if (data.get("ModuleType").equals("13")) {                                   //客服
                FundHomeCustomerServiceView serviceView = new FundHomeCustomerServiceView(getActivity());
                return serviceView;
            } else if (data.get("ModuleType").equals("14")) {                                   //指数宝
                FundHomeIndexTreasureView indexView = new FundHomeIndexTreasureView(getActivity());
                indexView.setData(data.get("Data"));
                return indexView;
            } else if (data.get("ModuleType").equals("15")) {                                   //产品栏位
                FundHomeSingleProductView productsView = new FundHomeSingleProductView(getActivity());
                productsView.setData(data.get("Data"));
                return productsView;
            } else if (data.get("ModuleType").equals("16")) {
                FundHomeSingleProductView productsView = new FundHomeSingleProductView(getActivity());
                productsView.setData(data.get("Data"));
                return productsView;
            } else if (data.get("ModuleType").equals("17")) {
                FundHomeSingleProductView productsView = new FundHomeSingleProductView(getActivity());
                productsView.setData(data.get("Data"));
                return productsView;
            } else if (data.get("ModuleType").equals("18")) {                                   //保本保收益
                FundHomeFixedProfitView profitView = new FundHomeFixedProfitView(getActivity());
                profitView.setData(data.get("Data"));
                return profitView;
            } else if (data.get("ModuleType").equals("19")) {                                   //新手特权网格
                FundNewUserGridView privilegeView = new FundNewUserGridView(getActivity());
                privilegeView.setData(data.get("Data"));
                // Tagged so refreshOnShow can call onResume on the new-user grid.
                privilegeView.setTag(FundNewUserGridView.class.getSimpleName());
                return privilegeView;
            } else if (data.get("ModuleType").equals("20")) {                                   //操作足迹
                FundHomeFootprintView footUpView = new FundHomeFootprintView(getActivity());
                footUpView.setData(data.get("Data"));
                // Tagged so refreshOnShow can refresh the footprint.
                footUpView.setTag(FundHomeFootprintView.class.getSimpleName());
                return footUpView;
            } else if (data.get("ModuleType").equals("21")) {                                   //单个广告位
                FundHomeSingleAdImageView singleImageView = new FundHomeSingleAdImageView(getActivity());
                singleImageView.setData(data.get("Data"));
                return singleImageView;
            } else if (data.get("ModuleType").equals("22")) {                                   //广告竞争位
                FundHomeAdCompeView adCompeView = new FundHomeAdCompeView(getActivity());
                adCompeView.setData(data.get("Data"));
                return adCompeView;
            } else if (data.get("ModuleType").equals("23")) {
                FundHomeShowSafeView showSafeView = new FundHomeShowSafeView(getActivity());
                moduleContainer.addView(showSafeView);
            } else if (data.get("ModuleType").equals("28")) {
                FundMarketFixedView fixedView = new FundMarketFixedView(getActivity());
                fixedView.setData(data.get("Data"));
                return fixedView;
            } else if (data.get("ModuleType").equals("29")) {                                   //精选
                FundMarketSelectedView selectedView = new FundMarketSelectedView(getActivity());
                selectedView.setData(data.get("Data"), "20");
                return selectedView;
            } else if (data.get("ModuleType").equals("30")) {                                   //功能推荐
                FundMarketFunctionReccommendView reccView = new FundMarketFunctionReccommendView(getActivity());
                reccView.setData(data.get("Data"));
                return reccView;
            } else if (data.get("ModuleType").equals("31")) {                                   //精品基金
                FundMarketHighQualityView highQualityView = new FundMarketHighQualityView(getActivity());
                highQualityView.setData(data.get("Data"), "");
                return highQualityView;
            } else if (data.get("ModuleType").equals("40")) {                           //活动栏位
                // Overwrites the field, so only the last type 40 module built is refreshed after
                // an unsaved reply.
                featureHorizontalView = new FundHomeFeatureHorizontalView(getActivity());
                featureHorizontalView.setData(data.get("Data"));
                return featureHorizontalView;
            } else if (data.get("ModuleType").equals("41")) {                           //多张广告展示
                FundHomeMultImageView multImageView = new FundHomeMultImageView(getActivity());
                multImageView.setData(data.get("Data"));
                return multImageView;
            }else if("64".equals(data.get("ModuleType"))){                              //多张大图广告展示
                FundHomeFeatureListView featureListView = new FundHomeFeatureListView(getActivity());
                featureListView.setData(data.get("Data"));
                return featureListView;
            } else if(data.get("ModuleType").equals("more")){
            	// Reused once created, so every "more" entry returns the same view.
            	if(findMoreView == null)
            		findMoreView = new FundFindMoreView(getActivity());
            	return findMoreView;
            } else if (data.get("ModuleType").equals("39") && data.get("Type").equals("BannersAd")) {
                    FundHomeTitleAdView adView = new FundHomeTitleAdView(getActivity());
                    adView.setData(data.get("Data"), "20");
                    adView.setPointColor(Color.parseColor("#DFDFDF"), Color.parseColor("#FF4400"));
                    // Full width with a 10 dp top margin; this sets LinearLayout params, which the
                    // add calls pass through unchanged.
                    LinearLayout.LayoutParams adLps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    adLps.setMargins(0, DisplayFormatUtil.dpToPx(getActivity(), 10), 0, 0);
                    adView.setLayoutParams(adLps);
                    return adView;

            } else if (data.get("ModuleType").equals("1211")) {                 //广告轮播
                FundHomeTitleAdView adView = new FundHomeTitleAdView(getActivity());
                adView.setData(data.get("Data"), "20");
                return adView;
            } else if (data.get("ModuleType").equals("1212")) {                 //财富号列表
                FundCaifuhaoListView caifuhaoListView = new FundCaifuhaoListView(getActivity());
                caifuhaoListView.setLogEvent("jjsy.cfh.zt","jjsy.cfh.more","jjsy.cfh.conten");
                caifuhaoListView.setData(data.get("Data"));
                return caifuhaoListView;
            } else if (data.get("ModuleType").equals("1213")) {                 //财富号动态
                FundCaifuhaoNewsView caifuhaoNewsView = new FundCaifuhaoNewsView(getActivity());
                caifuhaoNewsView.setData(data.get("Data"));
                return caifuhaoNewsView;
            } else if (data.get("ModuleType").equals("1221")) {                 //财富号 红包横向滚动列表
                FundCaifuhaoHorizScrollView caifuhaoHorizScrollView = new FundCaifuhaoHorizScrollView(getActivity());
                caifuhaoHorizScrollView.setBackgroundResource(R.color.f_c0);
                caifuhaoHorizScrollView.setData(data.get("Data"));
                caifuhaoHorizScrollView.setTag(FundCaifuhaoHorizScrollView.class.getSimpleName());
                LinearLayout.LayoutParams adLps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int topM = getResources().getDimensionPixelSize(R.dimen.dip_10);
                adLps.topMargin = topM;
                caifuhaoHorizScrollView.setLayoutParams(adLps);

                // 红包横滑，点第几个红包item
                caifuhaoHorizScrollView.setOnItemClickListener(new MergeAdapter.ViewAddListener() {
                    @Override
                    public void onViewAdded(int index, View view) {
                        EventLogger.logClick(getActivity(), "cfh.bonus.hb"+index);
                    }
                });
                // 红包横滑，点更多
                caifuhaoHorizScrollView.setOnMoreClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventLogger.logClick(getActivity(), "cfh.bonus.all");
                    }
                });
                return caifuhaoHorizScrollView;
            } else if (data.get("ModuleType").equals("58")) {                                   //固定网格
                // A configured top grid replaces the field. applyTopGridColor(true) then recolours
                // the header and starts both bars transparent.
                fixedTopGridView = new FundHomeFixedTopGridView(getActivity());
                fixedTopGridView.setData(data.get("Data"));
                applyTopGridColor(true);
                return fixedTopGridView;
            } else if (data.get("ModuleType").equals("59")) {
                FundHomeBurstingView burstingView = new FundHomeBurstingView(getActivity());
                burstingView.setData(data.get("Data"));
                return burstingView;
            } else if (data.get("ModuleType").equals("22002")) {                                   //新手三件套
                FundNewUserGuideView newUserGuideView = new FundNewUserGuideView(getActivity());
                newUserGuideView.setData(data.get("Data"));
                newUserGuideView.setTag(FundNewUserGuideView.class.getSimpleName());
                return newUserGuideView;
            } else if(data.get("ModuleType").equals("66")){                                   //话题
                FundHomeHotTopicView hotTopicView = new FundHomeHotTopicView(getActivity());
                hotTopicView.setData(data.get("Data"));
                return hotTopicView;
            }else if (data.get("ModuleType").equals("67")) { //新基列表
                    FundHomeNewFundBarView newFundBarView = new FundHomeNewFundBarView(getActivity());
                    // Source is set before the data, with 0 as the source for the home page.
                    newFundBarView.setFromPage(0);  //默认来源：0
                    newFundBarView.setData(data.get("Data"));
                    return newFundBarView;
            }
            return null;
        } catch (Exception err) {
            err.printStackTrace();
        }

        return null;
    }

    /**
     * Picks the header colour and applies it to the grid, the bars, the refresh header and the
     * scroll view. The grid's own colour is used only when both its colour and its image are
     * non-empty; otherwise, or if parsing fails, the f_red_ea3700 resource is used.
     */
    private void applyTopGridColor(boolean isStart) {
        if (fixedTopGridView == null) {
            return;
        }

        try {
            if (!DisplayFormatUtil.isEmptyValue(fixedTopGridView.getShowColor())
                    && !DisplayFormatUtil.isEmptyValue(fixedTopGridView.getShowImaage())) {
                headerColor = Color.parseColor(fixedTopGridView.getShowColor());
            } else {
                headerColor = getActivity().getResources().getColor(R.color.f_red_ea3700);
            }
        } catch (Exception e) {
            headerColor = getActivity().getResources().getColor(R.color.f_red_ea3700);
        }
        // The tag lets refreshOnShow find this grid with findViewWithTag.
        fixedTopGridView.setTag(FundHomeFixedTopGridView.class.getSimpleName());
        fixedTopGridView.setBackgroundColor(headerColor);

        int c = headerColor;
        int alpha = 0;

        if (statusBarView != null) {
            // isStart true makes the status bar fully transparent, which matches a page at its
            // top.
            if (isStart) {
                statusBarView.setBackgroundColor(c);
                statusBarView.getBackground().setAlpha(0);
            } else {
                // Before KitKat the colour is set without carrying over the previous alpha.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alpha = statusBarView.getBackground().getAlpha();               //保留原透明度,避免闪
                    statusBarView.setBackgroundColor(c);
                    statusBarView.getBackground().setAlpha(alpha);
                } else {
                    statusBarView.setBackgroundColor(c);
                }
            }
        }

        if (titleBarView != null) {
            if (isStart) {
                titleBarView.setBackgroundColor(c);
                titleBarView.getBackground().setAlpha(0);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // A title bar without a background just takes the new colour.
                    if (titleBarView.getBackground() != null) {
                        alpha = titleBarView.getBackground().getAlpha();               //保留原透明度,避免闪
                        titleBarView.setBackgroundColor(c);
                        titleBarView.getBackground().setAlpha(alpha);
                    } else {
                        titleBarView.setBackgroundColor(c);
                        if (isStart) {
                            titleBarView.getBackground().setAlpha(0);
                        }
                    }
                } else {
                    titleBarView.setBackgroundColor(c);
                }
            }
        }

        // The refresh header and scroll view take the same colour, so an overscroll shows the
        // grid's colour rather than a mismatched one.
        if (refreshLayout != null) {
            refreshLayout.setBackgroundColor(c);
            refreshLayout.setHeaderBackgroundColor(c);
        }

        if (scrollView != null) {
            scrollView.setBackgroundColor(c);
        }
    }

    /**
     * Builds a data-less default top grid in the f_red_ea3700 colour, stores it in
     * fixedTopGridView and starts both bars transparent. markData true leaves the refresh layout
     * and scroll view colours unchanged.
     */
    private FundHomeFixedTopGridView createFixedTopGrid(boolean markData) {
        fixedTopGridView = new FundHomeFixedTopGridView(getActivity());
        headerColor = getActivity().getResources().getColor(R.color.f_red_ea3700);
        fixedTopGridView.setBackgroundColor(headerColor);

        int c = headerColor;

        if (statusBarView != null) {
            statusBarView.setBackgroundColor(c);
            statusBarView.getBackground().setAlpha(0);
        }

        if (titleBarView != null) {
            titleBarView.setBackgroundColor(c);
            titleBarView.getBackground().setAlpha(0);
        }

        if (!markData) {
            if (refreshLayout != null) {
                refreshLayout.setBackgroundColor(c);
                refreshLayout.setHeaderBackgroundColor(c);
            }

            if (scrollView != null) {
                scrollView.setBackgroundColor(c);
            }
        }

        // The grid is given null data, so it shows no configured content.
        fixedTopGridView.setData(null);

        return fixedTopGridView;
    }

    private void dismissLoading() {
        if (loadingImage != null) loadingImage.dismissProgress();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the title bar release what it holds when the fragment is destroyed.
        titleBarView.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the title bar when it exists.
        if (null != titleBarView) {
            titleBarView.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onPageSelected() {

    }
}
