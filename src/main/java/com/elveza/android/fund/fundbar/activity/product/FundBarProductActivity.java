/*
 * Runs the post-list page for one fund's discussion bar: a collapsing header with bar details, a
 * tabbed pager of post lists, a sort menu, a follow button and a bottom posting entry. Startup
 * reads the fund name and code, restores the sort choice and wires the views, then requests bar
 * info. infoCallback stores barType, barCode and barCodeOut, which later pick the tab set, header
 * layout, valuation polling, follow target and navigation. Posting passes through login (request
 * 1004), a real-name check and onBottomAction. Following flips the UI first and then syncs.
 * Per-user preference flags keep the novice reward hint and dialog from repeating.
 */
package com.elveza.android.fund.fundbar.activity.product;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundBarCurrentFundBean;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.extra.SelectableItem;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.activity.FundBarListBaseFragment;
import com.elveza.android.fund.fundbar.activity.post.FundBarPostActivity;
import com.elveza.android.fund.fundbar.activity.post.FundBarSearchActivity;
import com.elveza.android.fund.fundbar.adapter.FundBarProductAdapter;
import com.elveza.android.fund.fundbar.bean.FundBarBaseBean;
import com.elveza.android.fund.fundbar.bean.FundBarListBean;
import com.elveza.android.fund.fundbar.bean.FundBarPostDraftBean;
import com.elveza.android.fund.fundbar.bean.FundBarPostRewardBean;
import com.elveza.android.fund.fundbar.ui.FundBarItemView;
import com.elveza.android.fund.fundbar.ui.FundBarProductBottomView;
import com.elveza.android.fund.fundbar.ui.FundBarProductLinkView;
import com.elveza.android.fund.fundbar.ui.FundBarProductvaluationView;
import com.elveza.android.fund.fundbar.util.FundBarGuideApi;
import com.elveza.android.fund.fundbar.util.FundBarUtils;
import com.elveza.android.fund.fundbar.util.PostDraftStore;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.retrofit.bean.FundSelfZhbOperBean;
import com.elveza.android.fund.ui.FundNestedScrollView;
import com.elveza.android.fund.ui.PostRewardDialog;
import com.elveza.android.fund.ui.TintUtils;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.FundRealNameUtil;
import com.elveza.android.fund.util.GsonUtils;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.ImmersiveUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.selfmanager.FundSyncManager;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.fund.share.ShareManager;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * 盖子吧列表详情，代表一个基金的贴子列表页
 */
public class FundBarProductActivity extends BaseActivity implements View.OnClickListener, BaseNavigationCallback, GoBackListener {

    /**
     * Message code that setupAdapter sends with a 200 ms delay; obtainMsg then attaches the first
     * tab's list to the nested scroll view.
     */
    private static final int MSG_SHOW_LIST = 1000;
    /**
     * Its spinner is switched on only by refreshData(true) and switched off by infoCallback on
     * both success and error.
     */
    protected SwipeRefreshLayout refreshLayout;

    /**
     * Title bar views whose alpha, icons and title visibility follow the scroll position in the
     * listener set up in initView.
     */
    private RelativeLayout titleBar;
    private RelativeLayout.LayoutParams titleBarParams;
    private View statusBarBg;
    private View titleLayout, leftButton, menuButton;
    private TextView titleText;

    private TextView tabNameText, headCodeText, headCodeOnlyText, followText, listMenuText, rewardHintText;
    private View baseInfoLayout, headFrame;

    private LinearLayout listMenuLayout, followLayout;
    private ImageView headImage, followPlusIcon;

    private FundNestedScrollView scrollView;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private FundBarProductAdapter adapter;
    private ImageLoader2 imageLoader;
    private FundBarProductvaluationView valuationView;//实时走势
    private FundBarProductLinkView topListView;//置顶
    private FundBarProductBottomView bottomView;//底部发帖按钮
    private FrameLayout rewardLayout;//奖励
    private Dialog listMenuDialog;
    private PostRewardDialog rewardDialog;

    /**
     * Comes from the intent and is sent as FundCode in requestBarInfo; it also keys the post draft
     * that onResume reads.
     */
    private String fundCode = "";
    /**
     * Always shown with the bar suffix character; onClick strips that suffix again before opening
     * fund details.
     */
    private String fundName = "";
    /**
     * barType is the server's BarType. It selects the adapter's tab set, the analytics label for
     * each tab, the follow sync path and where header clicks lead.
     */
    private int statusBarHeight, barType;
    /**
     * Holds the bottom button type across the login and real-name round trips, so
     * checkRealNameThenPost can finish the action later.
     */
    private int pendingPostType;//发帖类型
    /**
     * titleDark is flipped on each status bar mode switch, so the scroll listener calls
     * setStatusBarDarkMode only when crossing between bands. barTypeLoaded and errorShown make
     * infoCallback build the adapter at most once per outcome.
     */
    private boolean smartSort, titleDark = false, following = false, barTypeLoaded, errorShown;
    /**
     * Index of the visible tab, kept by onPageSelected; pull-to-refresh and the sort menu reload
     * only this page.
     */
    private int currentPage = 0;//当前page
    /**
     * True until the end of the first onResume, so checkPostReward runs from initView on creation
     * and from onResume only on later resumes.
     */
    private boolean firstResume = true;
    /**
     * Bar code returned by the server. It is used for follow state and sync, valuation polling,
     * analytics context and the fund or ad detail target.
     */
    private String barCodeOut = "";
    /**
     * Code of the bar that new posts belong to; passed as fundbar_post_code to the post and search
     * pages.
     */
    private String barCode = "";
    /**
     * Set once bar info has loaded; onResume restarts valuation polling only after this, because
     * barCodeOut and barType are unknown before.
     */
    private boolean barInfoLoaded = false;//基金bar的详情信息
    /**
     * Ensures infoCallback starts valuation polling only on the first success; later restarts come
     * from onResume.
     */
    private boolean valuationStarted = false;

    /**
     * Immersive mode is applied before setContentView. The intent is read before initView because
     * initView shows fundName and fundCode and uses smartSort. The isRegistered guard stops a
     * second registration from throwing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersiveUtil.applyImmersive(this);
        imageLoader = new ImageLoader2("image_load");
        setContentView(R.layout.f_activity_fundbar_product);
        getIntentData();
        // Defaults to true, so a first visit shows smart sort; the sort menu writes this key back.
        smartSort = getPreference().getBoolean("f_key_bar_product_sort", true);
        initView();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this, 2);
        }
    }


    /**
     * With no extras, fundName and fundCode stay empty strings. A missing key makes the field
     * null, and a null name gets no suffix. Example: "Alpha" becomes "Alpha吧", while "Alpha吧" is
     * left unchanged.
     */
    @Override
    protected void getIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fundName = extras.getString("fundname");
            if (fundName != null && !fundName.endsWith("吧")) {
                fundName += "吧";
            }
            fundCode = extras.getString("fundcode");
        }
    }

    /**
     * Asks the server for the novice posting hint only for a logged-in user with a successful
     * account who has not yet dismissed it. The dismissal flag key is the fixed prefix plus the
     * user's uid, so each account keeps its own flag.
     */
    private void checkPostReward() {
        //用户登录了 并且帐户状态是成功的 并且未领取过
        if (AccountManager.getInstance().hasLogined(this) && FundUserManager.getInstance().isAccountSuccess()
                && !getPreference().getBoolean("f_key_bar_product_post_reward_clicked" + FundUserManager.getInstance().getUser().getUid(), false)) {
            FundBarGuideApi.getInstance().requestNoviceNote(this, new FundCallBack<FundBarBaseBean<FundBarPostRewardBean>>() {
                @Override
                public void onSuccess(FundBarBaseBean<FundBarPostRewardBean> bean) {
                    FundLogger.debug("FundBarGuideNoviceNote", bean.toString());
                    if (bean.isSuccess() && bean.getData() != null) {
                        if (bean.getData().isSuccess()) {
                            // Checks the flag again because the user may have tapped post and
                            // dismissed the hint while the request was in flight. Every other
                            // outcome hides the hint layout.
                            if (!getPreference().getBoolean("f_key_bar_product_post_reward_clicked" + FundUserManager.getInstance().getUser().getUid(), false)) {
                                rewardHintText.setText(bean.getData().getTitle());
                                rewardLayout.setVisibility(View.VISIBLE);
                            } else {
                                rewardLayout.setVisibility(View.GONE);
                            }
                        } else {
                            rewardLayout.setVisibility(View.GONE);
                        }
                    } else {
                        rewardLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Response call, Throwable e) {
                    super.onError(call, e);
                }
            });
        }

    }

    /**
     * Shared by onEvent and by the claim dialog's own button, which reissues the reward request
     * with this same callback.
     */
    private FundCallBack<FundBarBaseBean<FundBarPostRewardBean>> rewardCallback = new FundCallBack<
            FundBarBaseBean<FundBarPostRewardBean>>() {
        @Override
        public void onSuccess(FundBarBaseBean<FundBarPostRewardBean> bean) {
            FundLogger.debug("FundBarGuideNoviceReward", bean.toString());
            // On success the dialog shows the point count, e.g. 50 points gives "奖励50财富币".
            // Whenever the response and its data are present, the daily flag below is written,
            // even when data reports failure.
            if (bean.isSuccess() && bean.getData() != null) {
                if (bean.getData().isSuccess()) {
                    if (rewardDialog == null) {
                        rewardDialog = new PostRewardDialog(FundBarProductActivity.this);
                    }
                    rewardDialog.show();
                    rewardDialog.setTitle("奖励" + bean.getData().getPoint() + "财富币");
                    rewardDialog.setBottomText("知道了");
                    rewardDialog.setActionListener(new PostRewardDialog.OnRewardActionListener() {
                        @Override
                        public void onAction() {
                            rewardDialog.dismiss();
                        }
                    });
                    rewardDialog.playAnimation();
                }
                // The key combines the prefix, the current date string and the uid, so the reward
                // request in onEvent is skipped for the rest of that date for that user.
                getPreference().edit()
                        .putBoolean("f_key_bar_post_reward" + DisplayFormatUtil.getDateString()
                                + FundUserManager.getInstance().getUser().getUid(), true).apply();
            } else {
                // Failed response: the first time, a claim dialog opens whose button retries the
                // request. If the dialog is already showing (a failed retry), the server's action
                // title appears as a toast instead.
                if (rewardDialog == null) {
                    rewardDialog = new PostRewardDialog(FundBarProductActivity.this);
                }
                if (!rewardDialog.isShowing()) {// 无奖励显示
                    rewardDialog.show();
                    rewardDialog.setTitle("奖励财富币");
                    rewardDialog.setBottomText("点击领取财富币奖励");
                    rewardDialog.setActionListener(new PostRewardDialog.OnRewardActionListener() {
                        @Override
                        public void onAction() {
                            FundBarGuideApi.getInstance().requestNoviceReward(FundBarProductActivity.this, rewardCallback);
                        }
                    });
                } else if (bean.getData() != null) {//错误
                    Toast.makeText(FundBarProductActivity.this, bean.getData().getActionTitle(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(Response call, Throwable e) {
            super.onError(call, e);
        }
    };


    /**
     * Wires all views and listeners, sizes the title bar for the status bar, then starts the first
     * bar-info request without a spinner.
     */
    @Override
    protected void initView() {
        statusBarHeight = DeviceUtil.getStatusBarHeightFromResources((Context) this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(R.color.f_c1);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Re-requests bar info with the spinner shown and reloads only the visible tab's
                // list.
                refreshData(true);
                if (adapter != null) {
                    adapter.reloadPage(currentPage);//刷新当前的tab的列表
                }

            }
        });

        statusBarBg = findViewById(R.id.statusbg);
        titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleLayout = findViewById(R.id.titlelayout);
        leftButton = findViewById(R.id.leftButton);
        menuButton = findViewById(R.id.menu);
        titleText = (TextView) findViewById(R.id.titleName);

        // Must come after statusBarHeight and the title views are assigned, because setupTitleBar
        // uses all of them.
        setupTitleBar();
        CommonUtils.setStatusBarDarkMode(getWindow(), false);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftButtonClick();
            }
        });
        // Opens the share sheet under the "dptb.nav.more" event prefix; its refresh action
        // re-requests bar info with the spinner.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundBarProductActivity.this, "dptb.nav.more");
                ShareManager shareManager = new ShareManager(FundBarProductActivity.this);
                shareManager.setEventPrefix("dptb.nav.more");
                shareManager.showSettingItems(1, 2, 3);
                shareManager.setRefreshListener(new ShareManager.RefreshListener() {
                    @Override
                    public void onRefresh2() {
                        refreshData(true);
                    }
                });
                shareManager.show();
            }
        });

        topListView = (FundBarProductLinkView) findViewById(R.id.toplist);

        baseInfoLayout = findViewById(R.id.baseinfolayout);//整块区域
        tabNameText = (TextView) findViewById(R.id.tab_name);
        // Intent name shown until a FundBarName arrives from the server.
        titleText.setText(fundName);
        tabNameText.setText(fundName);
        headFrame = findViewById(R.id.headframe);//头像

        headCodeOnlyText = (TextView) findViewById(R.id.headCodeOnly);//纯code
        DisplayFormatUtil.applyDinTypeface(this, headCodeOnlyText);
        headCodeOnlyText.setText(fundCode);

        headImage = (ImageView) findViewById(R.id.headImg);//头像
        headCodeText = (TextView) findViewById(R.id.headCode);
        DisplayFormatUtil.applyDinTypeface(this, headCodeText);
        headCodeText.setText(fundCode);//头像code

        valuationView = (FundBarProductvaluationView) findViewById(R.id.index);//实时走势

        scrollView = (FundNestedScrollView) findViewById(R.id.scrollView);
        // Splits the scroll offset t into three bands relative to totalScrollRange, the header
        // height minus the title bar height. Example: header 600 px, title bar 150 px gives a
        // range of 450. At t = 225 the title alpha is 0.5; at t ≥ 450 it is opaque with dark icons
        // and a visible title.
        scrollView.setOnScrollChangedListener(new FundNestedScrollView.OnScrollChangedListener() {
            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                if (titleLayout == null) {
                    return;
                }
                if (titleLayout != null) {
                    int toolbarHeight = titleLayout.getHeight();
                    // If the header is no taller than the title bar, the range is zero or negative
                    // and any t > 0 falls into the last band.
                    int totalScrollRange = baseInfoLayout.getHeight() - toolbarHeight;
                    if (t <= 0) {
                        titleLayout.setAlpha(0);
                        leftButton.setBackgroundResource(R.drawable.f_hd_005);
                        menuButton.setBackgroundResource(R.drawable.f_hd_016_03);
                        titleText.setVisibility(View.INVISIBLE);

                        //状态栏默认白色，主要用这个来适配状态栏
                        if (!titleDark) {
                            CommonUtils.setStatusBarDarkMode(getWindow(), false);
                            titleDark = true;
                        }
                    } else if (t > 0 && t < totalScrollRange) {
                        // Float division, so the alpha varies smoothly between 0 and 1 instead of
                        // truncating to 0.
                        float progress = Float.valueOf(t) / Float.valueOf(totalScrollRange);
                        titleLayout.setAlpha(progress);

                        leftButton.setBackgroundResource(R.drawable.f_hd_005);
                        menuButton.setBackgroundResource(R.drawable.f_hd_016_03);
                        titleText.setVisibility(View.INVISIBLE);
                        if (!titleDark) {
                            CommonUtils.setStatusBarDarkMode(getWindow(), false);
                            titleDark = true;
                        }
                    } else {
                        // Fully collapsed band: the title shows, the icons switch to their
                        // alternate drawables, and the status bar goes dark once per transition.
                        titleLayout.setAlpha(1.0f);
                        leftButton.setBackgroundResource(R.drawable.f_hd_005_02);
                        menuButton.setBackgroundResource(R.drawable.f_hd_016_02);
                        titleText.setVisibility(View.VISIBLE);
                        //状态栏黑色，主要用这个来适配状态栏
                        if (titleDark) {
                            CommonUtils.setStatusBarDarkMode(getWindow(), true);
                            titleDark = false;
                        }
                    }
                }
            }
        });
        //关注
        followLayout = (LinearLayout) findViewById(R.id.head_follow);
        followText = (TextView) findViewById(R.id.head_follow_isfollowing);//关注
        followPlusIcon = (ImageView) findViewById(R.id.head_follow_plus);//加号

        // The plus icon is tinted white to match the follow button's white outline.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.f_014_02_0);
        followPlusIcon.setImageDrawable(TintUtils.tintDrawable(drawable, Color.parseColor("#ffffff")));
        followLayout.setOnClickListener(this);

        //菜单布局
        listMenuLayout = (LinearLayout) findViewById(R.id.listmenu);
        listMenuText = (TextView) findViewById(R.id.listmenuword);
        // The label shows the restored sort; showSortMenu compares this exact text to decide which
        // option to highlight.
        listMenuText.setText(smartSort ? "智能排序" : "按时间");
        listMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortMenu();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Logs a per-tab click event whose label depends on both position and barType. For
        // example, position 1 logs "jinghua" for types 0, 2 and 3 and "chiyou" for type 1.
        // Unmatched cases log the bare "dptb.label." prefix. The nested scroll view is then
        // pointed at the new tab's list.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                String slip = "";
                switch (position) {
                    case 0:
                        EventLogger.logClick(FundBarProductActivity.this, "dptb.label.all");
                        break;
                    case 1:
                        if (barType == 0 || barType == 2) {
                            slip = "jinghua";
                        } else if (barType == 1) {
                            slip = "chiyou";
                        } else if (barType == 3) {
                            slip = "jinghua";
                        }

                        EventLogger.logClick(FundBarProductActivity.this, "dptb.label." + slip);
                        break;
                    case 2:
                        if (barType == 0 || barType == 2) {
                            slip = "";
                        } else if (barType == 1) {
                            slip = "jinghua";
                        } else if (barType == 3) {
                            slip = "glren";
                        }
                        EventLogger.logClick(FundBarProductActivity.this, "dptb.label." + slip);
                        break;
                    case 3:
                        if (barType == 0 || barType == 2) {
                            slip = "";
                        } else if (barType == 1) {
                            slip = "fundjli";
                        } else if (barType == 3) {
                            slip = "";
                        }

                        EventLogger.logClick(FundBarProductActivity.this, "dptb.label." + slip);
                        break;
                }


                if (adapter != null) {
                    Fragment fragment = adapter.getFragment(position);
                    if (fragment != null) {
                        if (fragment instanceof FundBarProductListFragment) {
                            // Nested scrolling needs the visible tab's RecyclerView; only
                            // FundBarProductListFragment tabs can provide it.
                            scrollView.setCurrentView(((FundBarProductListFragment) fragment).getRecyclerView());
                        }
                    }
                }
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // Linked before any adapter exists; tabs appear once setupAdapter sets the pager's
        // adapter.
        tabLayout.setupWithViewPager(viewPager);

        bottomView = (FundBarProductBottomView) findViewById(R.id.postBottom);
        // Stores the type first because checkLogin may leave for login. onActivityResult with 1004
        // and RESULT_OK then resumes through checkRealNameThenPost using this stored type.
        bottomView.setOnBottomClick(new FundBarProductBottomView.OnBottomClickListener() {
            @Override
            public void onBottomClick(int type) {
                //点击后，有红点隐藏红点
                pendingPostType = type;
                if (FundUserManager.getInstance().checkLogin(FundBarProductActivity.this, 1004)) {

                    // A visible reward hint slides out on the first post tap. When the animation
                    // ends, the hint is hidden and the per-user flag is saved, so checkPostReward
                    // stops showing it.
                    if (rewardLayout != null && rewardLayout.getVisibility() == View.VISIBLE) {
                        rewardLayout.startAnimation(AnimationUtils.makeOutAnimation(FundBarProductActivity.this, true));
                        if (rewardLayout.getAnimation() != null) {
                            rewardLayout.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    rewardLayout.setVisibility(View.GONE);
                                    getPreference().edit().putBoolean("f_key_bar_product_post_reward_clicked" + FundUserManager.getInstance().getUser().getUid(), true).apply();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                    }

                    checkRealNameThenPost();
                }
            }
        });
        // Looked up after the bottom listener is set; the listener null-checks it. It stays hidden
        // until checkPostReward's response shows it.
        rewardLayout = (FrameLayout) findViewById(R.id.bar_product_bottom_post_reward);//发帖标记
        rewardHintText = (TextView) findViewById(R.id.tv_post_reward_hint);
        rewardLayout.setVisibility(View.GONE);//发帖标记
        // Initial load without a spinner; firstResume is still true here, so the reward hint check
        // runs once at creation.
        refreshData(false);
        if (firstResume) {
            checkPostReward();
        }
    }

    /**
     * Lets onWindowFocusChanged size the pager only on the first gain of focus.
     */
    private boolean firstFocus = true;
    /**
     * Handles the FundBarInfo response. On success it fills the header, stats, top list, follow
     * state and trend image, and builds the tab adapter from BarType on first success. Transport
     * errors, Success false and parse exceptions all fall back to a type -1 adapter, at most once.
     */
    private FundCallBack infoCallback = new FundCallBack() {
        @Override
        public void onError(Response call, Throwable e) {
            // Transport failure: build the fallback adapter once; later failures only stop the
            // spinner.
            if (!errorShown) {
                setupAdapter(-1);
                errorShown = true;
            }
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onSuccess(Object response) {
            try {

                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                // The response is parsed as text into a JSONObject; getJSONObject on a missing
                // Data throws and reaches the catch below.
                JSONObject obj = new JSONObject(response.toString());
                if (obj.optBoolean("Success", false)) {
                    JSONObject data = obj.getJSONObject("Data");
                    barType = data.optInt("BarType");
                    barCodeOut = data.optString("BarCodeOut");
                    barCode = data.optString("BarCode");
                    barInfoLoaded = true;
                    // Only the first successful response builds tabs; refreshes update the header
                    // but keep the existing pages. If a fallback adapter came first, setupAdapter
                    // removes its fragments.
                    if (!barTypeLoaded) {
                        setupAdapter(data.optInt("BarType"));
                        barTypeLoaded = true;
                    }
                    //IsFund为0：没有自己数据
                    if (data.optInt("IsFund", 0) == 0) {
                        // IsFund 0 (the default) gives a generic header: a fixed 30×25 dp image at
                        // 20 dp left and 15 dp top, the code texts hidden and the focus layout
                        // hidden.
                        headImage.setVisibility(View.VISIBLE);
                        headCodeText.setVisibility(View.GONE);
                        headCodeOnlyText.setVisibility(View.GONE);
                        findViewById(R.id.focusLayout).setVisibility(View.GONE);
                        headFrame.setBackgroundResource(0);
                        headImage.setBackgroundResource(R.drawable.f_bar_product_head_img);

                        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        imgParams.height = DisplayFormatUtil.dip2px(FundBarProductActivity.this, 25);
                        imgParams.width = DisplayFormatUtil.dip2px(FundBarProductActivity.this, 30);
                        imgParams.setMargins(DisplayFormatUtil.dip2px(FundBarProductActivity.this, 20), DisplayFormatUtil.dip2px(FundBarProductActivity.this, 15), 0, 0);
                        headImage.setLayoutParams(imgParams);

                    } else {
                        //IsImgShowFCode不为0表示只显示Code
                        if (data.optInt("IsImgShowFCode", 0) != 0) {
                            // A nonzero IsImgShowFCode shows only the code text. Otherwise the
                            // valuation view is shown. Either way the bar becomes followable and
                            // the avatar and name open details.
                            headImage.setVisibility(View.GONE);
                            headCodeText.setVisibility(View.GONE);
                            headCodeOnlyText.setVisibility(View.VISIBLE);
                        } else {
                            valuationView.setVisibility(View.VISIBLE);
                        }
                        followLayout.setVisibility(View.VISIBLE);
                        //基金点击事件
                        headFrame.setOnClickListener(FundBarProductActivity.this);
                        tabNameText.setOnClickListener(FundBarProductActivity.this);
                    }

                    // BarType 3 always gets the follow button, valuation view and detail clicks,
                    // even when IsFund is 0.
                    if (data.optInt("BarType") == 3) {
                        followLayout.setVisibility(View.VISIBLE);
                        valuationView.setVisibility(View.VISIBLE);
                        headFrame.setOnClickListener(FundBarProductActivity.this);
                        tabNameText.setOnClickListener(FundBarProductActivity.this);
                    }

                    // Polling starts here only on the first success that leaves the view visible;
                    // onPause stops it and onResume restarts it.
                    if (!valuationStarted && valuationView.getVisibility() == View.VISIBLE) {
                        valuationStarted = true;
                        valuationView.startReqThread(barCodeOut, barType);
                    }

                    // Both a missing key and an empty value display as "--".
                    String postCount = data.optString(
                            "PostCount", "--");
                    ((TextView) findViewById(R.id.postaccount))
                            .setText(DisplayFormatUtil.isEmpty(postCount) ? "--"
                                    : postCount);

                    String fansCount = data.optString(
                            "FansCount", "--");
                    ((TextView) findViewById(R.id.followaccount))
                            .setText(DisplayFormatUtil.isEmpty(fansCount) ? "--"
                                    : fansCount);

                    // An absent FundBarName makes fundName null and clears both title texts; a
                    // present name gets the suffix like the intent name.
                    fundName = data.optString("FundBarName", null);

                    if (fundName != null) {
                        if (!fundName.endsWith("吧")) {
                            fundName += "吧";
                        }
                    }

                    titleText.setText(fundName);
                    tabNameText.setText(fundName);

                    // optJSONArray returns null when the key is absent or not an array; the top
                    // list is then left as it is.
                    if (data.optJSONArray("PostTopLIst") != null) {
                        // Each entry is a JSON string parsed by Gson into one FundBarListBean,
                        // keeping server order; an empty array gives an empty top list.
                        List<FundBarListBean> beans = new ArrayList<>();
                        JSONArray uplist = data.getJSONArray("PostTopLIst");
                        for (int i = 0; i < uplist.length(); i++) {
                            FundBarListBean bean = GsonUtils
                                    .fromJson(uplist.getString(i),
                                            FundBarListBean.class);

                            beans.add(bean);
                        }

                        topListView.setData(beans);
                    }
                    // Runs after barCodeOut is set, since the follow check looks up that code in
                    // the user's lists.
                    updateFollowState(false);
                    // An absent trend URL loads the empty string into headImage; the listener
                    // ignores both outcomes.
                    String trendUrl = data.optString("FCodeTrendImgUrl", "");

                    imageLoader.load(FundBarProductActivity.this, trendUrl, true,
                            headImage, new ImageLoader2.LoadListener() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onFailure() {
                                }
                            });

                } else {
                    // Success false is handled like a transport error: one fallback adapter, then
                    // nothing.
                    if (!errorShown) {
                        setupAdapter(-1);
                        errorShown = true;
                    }
                }
            } catch (Exception e) {
                // A parse failure can leave the header partly updated; only the fallback adapter
                // is added, and only if none was built before.
                e.printStackTrace();
                e.getMessage();
                if (!errorShown) {
                    setupAdapter(-1);
                    errorShown = true;
                }
            }
        }
    };

    /**
     * Restores state each time the page becomes visible again: pending posts, valuation polling,
     * the draft preview, follow state and, after the first resume, the reward hint.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty shared FundBarUtils.postList replaces the first tab's items and turns off
        // that list's pinned header; every adapter link is null-checked first.
        if (FundBarUtils.postList.size() > 0) {
            if (adapter != null && adapter.getFragments() != null && adapter.getFragments().length > 0) {
                FundBarListBaseFragment<FundBarListBean,FundBarItemView> fragment = adapter.getFragments()[0];
                if (fragment != null && fragment.createAdapter() != null && fragment.getRecyclerView() != null && fragment.getRecyclerView().getAdapter() != null) {
                    fragment.createAdapter().setItems(FundBarUtils.postList);
                    fragment.getRecyclerView().getAdapter().notifyDataSetChanged();
                    //移除置顶头部
                    fragment.getRecyclerView().setHeaderEnable(false);
                }
            }

        }

        //拉取实时走势
        if (barInfoLoaded && valuationView.getVisibility() == View.VISIBLE) {
            // Restarts polling stopped in onPause, only once bar info has supplied barCodeOut and
            // barType.
            valuationView.startReqThread(barCodeOut, barType);
        }

        // A draft stored for this fund code shows in the bottom bar as a one-line preview in place
        // of the hint and face icon.
        FundBarPostDraftBean draft = PostDraftStore.getInstance().getDraft(getPreference(), fundCode);
        if (draft != null && !DisplayFormatUtil.isEmpty(draft.getDesContent())) {
            String str = "[草稿]" + draft.getDesContent();
            SpannableStringBuilder ssb = new SpannableStringBuilder(str);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.f_b02f00));
            // The span covers characters 0–4, exactly the four-character "[草稿]" prefix, so only
            // the label is colored and the draft text keeps its keyword styling.
            ssb.setSpan(foregroundColorSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bottomView.setFaceVisible(View.GONE);
            bottomView.getTvHide().setMaxLines(1);
            FundBarUtils.setKeyWordText(bottomView.getTvHide(), ssb, draft.getKeywords());
        } else {
            bottomView.setFaceVisible(View.VISIBLE);
            bottomView.setHint("发新帖...");
        }
        // Follow state may have changed elsewhere (e.g. on the fund detail page), so it is re-read
        // from the user manager.
        updateFollowState(false);
        if (!firstResume) {
            checkPostReward();
        }
        firstResume = false;
    }

    /**
     * EventBus delivery of a SelectableItem. Null or already consumed items are ignored; otherwise
     * the daily novice reward is requested if not yet handled today.
     */
    public void onEvent(SelectableItem selectableItem) {
        if (null == selectableItem || !selectableItem.isVisible()) {
            return;
        }
        FundLogger.debug("ProductResult-----", selectableItem.getText());
        //判断用户是否登录了 并且帐户状态是成功的 并且未领取过奖励
        if (AccountManager.getInstance().hasLogined(this) && FundUserManager.getInstance().isAccountSuccess()
                && !getPreference().getBoolean("f_key_bar_post_reward" + DisplayFormatUtil.getDateString()
                + FundUserManager.getInstance().getUser().getUid(), false)) {
            FundBarGuideApi.getInstance().requestNoviceReward(this, rewardCallback);
        }
        // Marks the item consumed whether or not a request was sent, so another delivery of the
        // same item does nothing.
        selectableItem.setVisible(false);
    }

    /**
     * Stops valuation polling while hidden; onResume restarts it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        valuationView.stopReqThread();
    }

    /**
     * Pairs with the registration in onCreate so the bus holds no reference after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sizes the pager on the first focus gain, when layout heights are known. Pager height =
     * scroll view − tab bar − title bar. Example: 1800 − 120 − 200 = 1480 px.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (firstFocus) {
            if (hasFocus) {
                firstFocus = false;
                try {
                    // Any failure is swallowed, and because firstFocus is already false the sizing
                    // is not retried.
                    viewPager.getLayoutParams().height = scrollView.getHeight() - tabLayout.getHeight() - titleBar.getHeight();
                    viewPager.requestLayout();
                } catch (Exception e) {

                }
            }
        }
    }

    //刷新基金
    private void refreshData(boolean showRefresh) {
        // With showRefresh the spinner shows until infoCallback stops it; follow state is
        // refreshed at once from local data.
        if (showRefresh) {
            refreshLayout.setRefreshing(true);
        }
        requestBarInfo();
        updateFollowState(false);
    }

    /**
     * UserId is sent only when loadPassFlag is set, and is an empty string if no current key
     * exists. Shared trade parameters are added before the form is posted to the FundBarInfo
     * endpoint, and the reply goes to infoCallback.
     */
    private void requestBarInfo() {
        Hashtable<String, String> hashTable = new Hashtable<>();
        if (FundUserManager.getInstance().loadPassFlag()) {
            hashTable
                    .put("UserId", AccountManager.getInstance().hasCurrentKey(this) ? AccountManager
                            .getInstance().getUser().getCustomerNo(this) : "");
        }
        hashTable.put("FundCode", fundCode);
        TradeParamUtil.fillTradeParams(this, hashTable, true);
        addRequest(
                FundRetrofit.getDefaultService().postForm(
                        UrlConfig.getFundMcNewUrl()
                                + "FundBarInfo", hashTable), infoCallback);

    }

    /**
     * type -1 builds the fallback tab set. A real type arriving after a fallback first removes the
     * old fragments in one immediate commit, so the new adapter does not reuse them from the
     * fragment manager.
     */
    private void setupAdapter(int type) {
        if (errorShown && type != -1) {
            if (adapter != null) {
                if (adapter.getFragments() != null && adapter.getFragments().length > 0) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    if (fragmentTransaction != null) {
                        for (int i = 0; i < adapter.getFragments().length; i++) {

                            fragmentTransaction.remove(adapter.getFragments()[i]);
                        }
                        // Runs at once and tolerates a saved instance state, since this can be
                        // reached from a network callback.
                        fragmentTransaction.commitNowAllowingStateLoss();
                    }
                }
            }

        }
        // The sort is 0 for smart and 1 for time, from smartSort as read in onCreate.
        adapter = new FundBarProductAdapter(getSupportFragmentManager(), type);
        adapter.setFundCode(fundCode);
        adapter.setSort(smartSort ? 0 : 1);
        viewPager.setAdapter(adapter);

        // Posted so it runs after the tabs are laid out. It reads the support TabLayout's private
        // mTabStrip and each tab's mTextView by reflection. Each tab is made as wide as its text,
        // with 10 dp margins on both sides. Any failure leaves the default tab layout.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {

                //tab的居中处理
                try {
                    Field field = tabLayout.getClass().getDeclaredField("mTabStrip");
                    field.setAccessible(true);
                    LinearLayout linearLayout = (LinearLayout) field.get(tabLayout);

                    int left = DisplayFormatUtil.dip2px(FundBarProductActivity.this, 10);
                    int right = left;

                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        View child = linearLayout.getChildAt(i);
                        Field textView = child.getClass().getDeclaredField("mTextView");
                        textView.setAccessible(true);
                        TextView mTextView = (TextView) textView.get(child);
                        child.setPadding(0, 0, 0, 0);
                        int width = mTextView.getWidth();
                        // A width of 0 means the text is not laid out yet; measure(0, 0) uses
                        // unspecified specs to get its natural width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                        params.width = width;
                        params.leftMargin = left;
                        params.rightMargin = right;
                        child.setLayoutParams(params);
                        child.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The 200 ms delay gives the pager time to create the first fragment before obtainMsg
        // reads its list.
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_LIST, 200);
    }

    /**
     * Opens a small sort dialog next to the sort label and highlights the current choice. A choice
     * saves the preference, updates the label and re-sorts only the current page.
     */
    private void showSortMenu() {
        EventLogger.logClick(FundBarProductActivity.this, "dptb.label.rank");
        int[] location = new int[2];
        listMenuLayout.getLocationInWindow(location);
        View rootView = LayoutInflater.from(this).inflate(R.layout.f_view_bar_product_list_menu, null);
        listMenuDialog = getDialogUtil2().createDialog(rootView);
        if (listMenuDialog.getWindow() != null) {
            listMenuDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        }
        WindowManager.LayoutParams layoutParams = listMenuDialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.x = location[0];
        // x is the label's left edge in the window; y is screen height minus the label's top minus
        // 110 dp. Example: 1920 − 800 − 330 (110 dp at 3×) = 790 px.
        layoutParams.y = DeviceUtil.getScreenHeight(this) - location[1] - DisplayFormatUtil.dip2px(this, 110.0f);
        layoutParams.dimAmount = 0.3f;
        listMenuDialog.show();
        listMenuDialog.setCanceledOnTouchOutside(true);

        // The highlight follows the label text, which both options set, so it stays in sync with
        // the last choice.
        if (listMenuText.getText().equals("智能排序")) {
            TextView btn1 = (TextView) rootView.findViewById(R.id.btn1);
            btn1.setTextColor(getResources().getColor(R.color.f_c2));
        } else {
            TextView btn2 = (TextView) rootView.findViewById(R.id.btn2);
            btn2.setTextColor(getResources().getColor(R.color.f_c2));
        }

        // Smart sort saves true and sends sort 0; the time option below saves false and sends 1.
        rootView.findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listMenuDialog.dismiss();
                listMenuDialog = null;
                listMenuText.setText("智能排序");
                getPreference().edit().putBoolean("f_key_bar_product_sort", true).apply();
                if (adapter != null) {
                    adapter.changeSort(0, currentPage);
                }
                EventLogger.logClick(FundBarProductActivity.this, "dptb.label.rank.zneng");
            }
        });
        rootView.findViewById(R.id.btn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listMenuDialog.dismiss();
                listMenuDialog = null;
                listMenuText.setText("按时间");
                getPreference().edit().putBoolean("f_key_bar_product_sort", false).apply();
                if (adapter != null) {
                    adapter.changeSort(1, currentPage);
                }
                EventLogger.logClick(FundBarProductActivity.this, "dptb.label.rank.sjian");
            }
        });
    }

    /**
     * Created lazily and cached in fundDialogUtil, so repeated sort menus reuse one manager.
     */
    private DialogManager getDialogUtil2() {

        if (fundDialogUtil == null) {
            fundDialogUtil = new DialogManager(this);
        }
        return fundDialogUtil;
    }


    /**
     * With containsInList false, following is recomputed from whether barCodeOut is in the user's
     * fund list or zhb customer list. With true, the caller's value stands. The button is then
     * restyled.
     */
    private void updateFollowState(boolean containsInList) {
        if (!containsInList) {
            if (FundUserManager.getInstance().containsFund(barCodeOut) || FundUserManager.getInstance().hasZhbCustomer(barCodeOut)) {
                following = true;
            } else {
                following = false;
            }

        }
        followText.setText(following ? "已关注" : "关注");
        if (following) {
            followPlusIcon.setVisibility(View.GONE);
            followText.setAlpha(0.2f);
            followLayout.setBackgroundResource(R.drawable.f_bg_white_alpha_round_corner_stroke);
        } else {
            followPlusIcon.setVisibility(View.VISIBLE);
            followText.setAlpha(1.0f);
            followLayout.setBackgroundResource(R.drawable.f_bg_white_round_corner_transparent_stroke);
        }
    }

    /**
     * An empty code does nothing. Without loadPassFlag the fund list is only changed locally.
     * Otherwise barType 3 syncs through sendZhbFunds and other types through sendFunds. Type "a"
     * adds; any other value removes.
     */
    private void changeFollow(final String fundCode, final String type) {
        if (!DisplayFormatUtil.isEmpty(fundCode)) {
            if (!FundUserManager.getInstance().loadPassFlag()) {
                if (type.equals("a")) {//添加自选
                    FundUserManager.getInstance().addFundByCode(
                            FundBarProductActivity.this, fundCode);
                } else {//取消自选
                    FundUserManager.getInstance().removeFundAndSave(
                            FundBarProductActivity.this, fundCode);
                }
            } else {
                // Here success sets following from the type. Failure reverts it and toasts a fixed
                // message. Example: a failed "a" leaves following false and shows "添加关注失败".
                if (barType == 3) {
                    FundSyncManager
                            .getInstance(this)
                            .sendZhbFunds(new FundSyncManager.SyncCallback<List<FundSelfZhbOperBean>>() {
                                @Override
                                public void onSuccess3(List<FundSelfZhbOperBean> t) {
                                    if (type.equals("a")) {
                                        following = true;
                                    } else {
                                        following = false;
                                    }
                                    updateFollowState(true);
                                    Toast.makeText(
                                            FundBarProductActivity.this,
                                            (following ? "添加" : "取消") + "关注成功",
                                            Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFailure(
                                        List<FundSelfZhbOperBean> t,
                                        String errCode, String msg) {
                                    if (type.equals("a")) {
                                        following = false;
                                    } else {
                                        following = true;
                                    }
                                    updateFollowState(true);
                                    Toast.makeText(
                                            FundBarProductActivity.this,
                                            (following ? "取消" : "添加") + "关注失败",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }, fundCode, type);
                } else {

                    FundSyncManager
                            .getInstance(this)
                            .sendFunds(new FundSyncManager.SyncCallback<List<FundSelfOperBean>>() {
                                @Override
                                public void onSuccess3(List<FundSelfOperBean> t) {
                                    // On success the local cache follows the server. On failure
                                    // the optimistic state from onClick is reverted and the server
                                    // message is toasted.
                                    if (type.equals("a")) {
                                        //成功 添加到缓存
                                        FundUserManager.getInstance()
                                                .addFundByCode(
                                                        FundBarProductActivity.this,
                                                        fundCode);
                                    } else {//成功 删除缓存
                                        FundUserManager.getInstance()
                                                .removeFundAndSave(
                                                        FundBarProductActivity.this,
                                                        fundCode);
                                    }
                                }

                                @Override
                                public void onFailure(
                                        List<FundSelfOperBean> t,
                                        String errCode, String msg) {
                                    if (type.equals("a")) {//失败 恢复未关注状态
                                        following = false;
                                        updateFollowState(true);
                                    } else {//失败 恢复已关注状态
                                        following = true;
                                        updateFollowState(true);
                                    }
                                    Toast.makeText(FundBarProductActivity.this, msg, Toast.LENGTH_SHORT).show();

                                }
                            }, fundCode, type);
                }
            }
        }
    }


    /**
     * A validated user posts at once. Otherwise the status is queried under a progress dialog, and
     * VALIDED, FAIL or a parse error all proceed to post.
     */
    private void checkRealNameThenPost() {
        if (FundUserManager.getInstance().getUser().getValided()) {
            onBottomAction(pendingPostType);
        } else { // 未实名
            startDialogProgress(0);
            addRequest(FundRealNameUtil.getInstance().checkUserStatus(this), new FundCallBack<String>() {
                @Override
                public void onSuccess(String value) {
                    closeProgress();
                    try {
                        FundRealNameUtil.RealNameBean bean = FundRealNameUtil.getInstance().parseResult(value);
                        if (bean.getResultType() == FundRealNameUtil.RealNameResultType.VALIDED
                                || bean.getResultType() == FundRealNameUtil.RealNameResultType.FAIL) {
                            onBottomAction(pendingPostType);
                        } else if (bean.getResultType() == FundRealNameUtil.RealNameResultType.NEED_TO_VALID) {
                            // NEED_TO_VALID with isTime offers verification and does not post.
                            // Without isTime the post proceeds. Any other result type only closes
                            // the progress dialog.
                            if (bean.isTime()) {
                                AlertDialog dialog = new AlertDialog.Builder(FundBarProductActivity.this)
                                        .setMessage(bean.getMessage())
                                        .setPositiveButton("立即验证", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                FundRealNameUtil.getInstance().startRealNameVerify(FundBarProductActivity.this);
                                                dialogInterface.cancel();
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.cancel();
                                            }
                                        })
                                        .show();
                                // Button colors are set after show(), because
                                // AlertDialog.getButton returns null before the dialog has been
                                // created.
                                Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                                negative.setTextColor(FundBarProductActivity.this.getResources().getColor(R.color.f_c7));
                                Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                positive.setTextColor(FundBarProductActivity.this.getResources().getColor(R.color.f_c2));
                            } else {
                                onBottomAction(pendingPostType);
                            }
                        }

                    } catch (Exception e) {
                        onBottomAction(pendingPostType);
                    }
                }

                @Override
                public void onError(Response call, Throwable t) {
                    // A network error ends the flow with a toast; the pending post is not started.
                    closeProgress();
                    Toast.makeText(FundBarProductActivity.this, "网络异常，请稍候重试", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 底部发帖的按钮的动作
     */
    private void onBottomAction(int action) {
        // Records this page in the back stack before navigating, so returning from the post or
        // search page lands here. Any other action value still records it but starts nothing.
        setGoBack();
        switch (action) {
            //跳转到发帖页面 附带当前的基金信息
            case 0:
                Intent toPostIntent = new Intent(this, FundBarPostActivity.class);
                toPostIntent.putExtra("fundbar_post_code", barCode);
                startActivity(toPostIntent);
                break;
            //跳转到发帖页面 并显示表情
            case 1:
                Intent postIntent = new Intent(this, FundBarPostActivity.class);
                postIntent.putExtra("fundbar_is_show_face", true);
                postIntent.putExtra("fundbar_post_code", barCode);// 所属吧
                startActivity(postIntent);
                break;
            //跳转到搜索页面 快速发帖  带当前信息
            case 2:
                Intent searchIntent = new Intent(this, FundBarSearchActivity.class);
                searchIntent.putExtra("bar_search_type", FundConst.BarSearchType.SearchFund);
                searchIntent.putExtra("fundbar_post_is_show_not_click", true);
                searchIntent.putExtra("bar_search_to", 14);
                searchIntent.putExtra("bar_search_is_to_send", true);// 跳往发帖页
                searchIntent.putExtra("fundbar_post_code", barCode);// 所属吧
                // Only barType 1 with a known barCodeOut pre-selects the current fund on the
                // search page, named from the local stock query cache.
                if (barType == 1 && !DisplayFormatUtil.isEmpty(barCodeOut)) {
                    FundBarCurrentFundBean bean = new FundBarCurrentFundBean();
                    Fund fund = new Fund();
                    fund.setmFundCode(barCodeOut);
                    String name = StockQueryHelper.getInstance(this).getFundName(barCodeOut);
                    fund.setmFundName(name);
                    List<Fund> mList = new ArrayList<>();
                    mList.add(fund);
                    bean.setCurrFunds(mList);
                    searchIntent.putExtra("bar_search_current_funds", bean);
                }
                startActivity(searchIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Places the back and menu buttons below the status bar for the immersive layout. Example:
     * status bar 72 px plus 12 dp (36 px at 3×) gives a 108 px top margin.
     */
    public void setupTitleBar() {
        if (titleBarParams == null) {
            titleBarParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
            statusBarBg.setLayoutParams(titleBarParams);
        }
        statusBarBg.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        leftParams.setMargins(0, DisplayFormatUtil.dip2px(this, 12f) + statusBarHeight, 0, 0);
        leftButton.setLayoutParams(leftParams);
        RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        menuParams.setMargins(0, DisplayFormatUtil.dip2px(this, 12f) + statusBarHeight, 0,
                0);
        menuParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        menuButton.setLayoutParams(menuParams);
    }

    /**
     * 显示顶部栏
     */
    public void showStatusBar() {
        // The status bar backing view is shown only on devices with immersive status bar support;
        // its params are created once and shared with setupTitleBar.
        if (DisplayFormatUtil.supportsImmersiveStatusBar()) {
            if (titleBarParams == null) {
                titleBarParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
                statusBarBg.setLayoutParams(titleBarParams);
            }
            statusBarBg.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Handles the delayed MSG_SHOW_LIST by attaching the first tab's list to the nested scroll
     * view, as onPageSelected does for later tabs.
     */
    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_LIST:
                if (adapter != null) {
                    Fragment fragment = adapter.getFragment(0);
                    if (fragment != null) {
                        if (fragment instanceof FundBarProductListFragment) {
                            scrollView.setCurrentView(((FundBarProductListFragment) fragment).getRecyclerView());
                        }
                    }
                }
                break;

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key logs the return event and navigates through the activity back stack before the
        // default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onLeftButtonClick();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pushes this class name under "back2" so ActivityBackStack can return here from the next
     * page.
     */
    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public void onLeftButtonClick() {
        EventLogger.logClick(this, "dptb.nav.return");
        ActivityBackStack.goBack(FundBarProductActivity.this);
    }

    /**
     * The follow button needs login with request 1003. It flips following first, starts the sync,
     * and redraws without re-reading the lists so the new state shows at once.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.head_follow) {
            if (FundUserManager.getInstance().checkLogin(this, 1003)) {
                if (following) {
                    EventLogger.logContextEvent(this, "dptb.btn.qxgz", "5", barCodeOut);
                    following = false;
                    changeFollow(barCodeOut, "d");
                    updateFollowState(true);
                } else {
                    EventLogger.logContextEvent(this, "dptb.btn.jgz", "5", barCodeOut);
                    following = true;
                    changeFollow(barCodeOut, "a");
                    updateFollowState(true);
                }
            }

        } else if (v.getId() == R.id.tab_name || v.getId() == R.id.headframe) {
            //基金点击事件
            if (v.getId() == R.id.headframe) {
                // Avatar and name clicks log different events and then open the same target.
                EventLogger.logContextEvent(this, "dptb.jjtb", "5", barCodeOut);
            } else {
                EventLogger.logContextEvent(this, "dptb.jjmc", "5", barCodeOut);
            }
            setGoBack();
            // barType 3 opens the ad detail for barCodeOut; other types open fund details.
            if (barType == 3) {
                FundNavigator.AdPageNavigator.openAdDetailById(FundBarProductActivity.this, barCodeOut);
            } else {
                FundInfo fundInfo = new FundInfo();
                fundInfo.setCode(barCodeOut);
                try {
                    // Strips from the first suffix character, e.g. "Alpha吧" becomes "Alpha". This
                    // changes the field itself. A null fundName throws here, is caught, and null
                    // is passed as the name.
                    if (fundName.endsWith("吧"))
                        fundName = fundName.substring(0, fundName.indexOf("吧"));
                } catch (Exception e) {

                }
                fundInfo.setName(fundName);

                FundNavigator.FundDetailNavigator.startFundDetail(FundBarProductActivity.this, fundInfo);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //登录回调, 开始发帖流程
        if (requestCode == 1004 && resultCode == RESULT_OK) {
            // A successful login started from the post button resumes posting with the stored
            // pendingPostType.
            checkRealNameThenPost();
            //登录回调
        } else if (requestCode == 1003 && resultCode == RESULT_OK) {
            // A successful login started from the follow button replays that click, so the follow
            // toggle runs.
            followLayout.performClick();
        }

        // Every result is also forwarded to the tab fragments, whichever request started it.
        if (adapter != null) {
            FundBarUtils.handleFragmentResult(requestCode, resultCode, data, adapter.getFragments());
        }
    }
}
