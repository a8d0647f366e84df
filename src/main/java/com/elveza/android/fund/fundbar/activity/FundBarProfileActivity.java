/*
 * Shows a community profile for a user ID or a fund manager ID and loads its header, tabs and
 * lists from several server calls. onCreate reads the intent to decide whose profile this is and
 * builds the title bar, header and the always-present dynamic-feed page. Each refresh starts
 * parallel requests and counts them in pendingRequests; every callback reports back through
 * onRequestFinished. When the count returns to zero, the spinner stops and the favorites,
 * managed-funds and combo pages are added or removed depending on whether their lists have items.
 * The user-info response fills the header and the follow/blacklist state, and it can start further
 * requests for favorites, managed funds and the column card.
 */
package com.elveza.android.fund.fundbar.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.activity.community.FundBarCommunityActivity;
import com.elveza.android.fund.fundbar.activity.product.FundBarHisVerificationActivity;
import com.elveza.android.fund.fundbar.bean.FundBarBaseBean;
import com.elveza.android.fund.fundbar.bean.FundBarListBean;
import com.elveza.android.fund.fundbar.bean.FundBarRecommendUserBean;
import com.elveza.android.fund.fundbar.bean.FundCFHColumnBean;
import com.elveza.android.fund.fundbar.bean.FundCompositeList2Bean;
import com.elveza.android.fund.fundbar.bean.FundMBManagerPassBean;
import com.elveza.android.fund.fundbar.bean.FundMBUserBasicInfoBean;
import com.elveza.android.fund.fundbar.retrofit.FundBarApi;
import com.elveza.android.fund.fundbar.ui.FundBarItemView;
import com.elveza.android.fund.fundbar.ui.FundbarManagerPassItemView;
import com.elveza.android.fund.fundbar.ui.FundbarSelfListItemView;
import com.elveza.android.fund.fundbar.ui.GenericItemAdapter;
import com.elveza.android.fund.fundbar.util.FundBarUtils;
import com.elveza.android.fund.retrofit.FundApi;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundProgressCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.retrofit.interceptor.FundCTokenInterceptor;
import com.elveza.android.fund.share.ShareManager;
import com.elveza.android.fund.ui.ActionSheetBuilder;
import com.elveza.android.fund.ui.BeanAdapter;
import com.elveza.android.fund.ui.FundMoreRecyclerView;
import com.elveza.android.fund.ui.FundNestedScrollView;
import com.elveza.android.fund.ui.TintUtils;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.ImmersiveUtil;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.selfmanager.FundSyncManager;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import retrofit2.Response;

/**
 * Activity behind the profile screen. It also acts as the title-bar navigation callback (left
 * button and back key), the swipe-refresh listener and the back-stack recorder used before every
 * forward navigation.
 */
public class FundBarProfileActivity extends BaseActivity implements BaseNavigationCallback, FundSwipeRefreshLayout.RefreshListener,
        GoBackListener {

    /**
     * Page size sent with every dynamic-feed request; the page number itself is kept in pageIndex.
     */
    final int pageSize = 20;

    /**
     * buttonLayout is the follow/unblock button container, introTwoLayout holds the overflow part
     * of the intro, and tabParent's top edge bounds the title-bar fade in the scroll listener.
     */
    View buttonLayout, introTwoLayout, tabParent;

    ImageView plusIcon;

    TextView  authorizedView;

    FundNestedScrollView scrollView;

    /**
     * True only when the intent carried a managerid and no uid; the profile is then keyed by
     * managerId, and the feed, combo, intro and follow parts are skipped or hidden.
     */
    boolean isManagerPage;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Pages shown by PagePagerAdapter, in order. dynamicList is added in onCreate; the other lists
     * are appended at the end when they first get data and are removed when a refresh leaves them
     * empty.
     */
    private ArrayList<RecyclerView> pageViews = new ArrayList<>();

    private ImageLoader2 imageLoader = new ImageLoader2("news");

    // number of requests still running for the current refresh
    int pendingRequests = 0;
    /**
     * Whether the current user follows this profile. It is set from user info and flipped by
     * followCallback after a successful toggle.
     */
    boolean following = false;
    /**
     * Whether this profile is on the current user's blacklist; this takes priority over following
     * in updateFollowButton and is passed to the more-menu layout.
     */
    boolean blacklisted = false;

    private TextView nicknameView, focusCountView, fansCountView, ageView, followStateView, managerTagView, introShortView, introEllipsisView, introExpandButton, introFullView;

    private FundCircularImage avatarImage;

    private ImageView verifiedIcon;

    private ImageView backgroundImage;

    RelativeLayout colorLayout;

    protected GTitleBar titleBar;

    /**
     * Both start empty so that the report screen and the share info always get a non-null string,
     * even before user info has loaded.
     */
    String nickname = "", introText = "";

    FundSwipeRefreshLayout refreshLayout;

    private ShareManager moreMenu;

    /**
     * True when the viewed uid equals the logged-in uid. This enables the settings button, the
     * background-change sheet and the nickname tip, and it skips the follow button.
     */
    private boolean self = false;

    private String userId, managerId;


    /**
     * Parsed from getUserV in the user-info callback; 2 and 1 pick the two verification icons and
     * any other value hides the icon.
     */
    private int vType = 0;
    private FundMBUserBasicInfoBean userInfo;
    /**
     * Copied from user info; together with self and a preference flag it decides whether showTips
     * shows the nickname tip.
     */
    private boolean canModifyNickname = false;

    // the viewed user is a fund manager
    private boolean isManager = false;

    /**
     * When set by the intent, the back action opens the root activity with a stored tab id instead
     * of popping the back stack.
     */
    private boolean fromAssetsUnlogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resolves whose profile this is: an explicit uid wins; a managerid alone makes this a
        // manager page; with neither, the logged-in user's uid is used.
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getStringExtra("uid");
            managerId = intent.getStringExtra("managerid");
            fromAssetsUnlogin = intent.getBooleanExtra("unloginFromAssetsToBarProfile", false);
            if (TextUtils.isEmpty(userId) && !TextUtils.isEmpty(managerId)) {
                this.isManagerPage = true;
            } else if (TextUtils.isEmpty(userId)) {
                userId = FundUserManager.getInstance().getUser().getUid();
            }
        }

        // With no uid even after the fallback, the same activity class is started by name with no
        // extras, and this instance finishes before any layout is set.
        if (!isManagerPage && TextUtils.isEmpty(userId)) {
            NavigationHelper.startActivitySimple(this, "com.elveza.android.fund.fundbar.activity.FundBarProfileActivity", null);
            finish();
            return;
        }

        // A manager page is never "self" because it has no uid to compare with the logged-in user.
        if (isManagerPage){
            this.self = false;
        }else {
            this.self = userId.equals(FundUserManager.getInstance().getUser().getUid());
        }

        setContentView(R.layout.f_activity_fundbar_profile);

        ImmersiveUtil.applyImmersive(this);

        // The more menu carries share and setting items; its event prefix is prepended to the
        // menu's analytics event names.
        moreMenu = new ShareManager(this);
        moreMenu.setEventPrefix("grzy.more");
        moreMenu.setRefreshListener(new ShareManager.BlacklistListener() {
            @Override
            public void onBlacklist() {
                // Child 1 of the setting grid is used as the anchor for the login check before
                // blacklisting; the report action uses child 0.
                final View blackView = moreMenu.getSettingGrid().getChildAt(1);
                FundUserManager.getInstance().runIfLoggedInDefault(blackView, false, "grzy.more.hmdan",
                        new Runnable() {
                            @Override
                            public void run() {
                                // The login check may leave the activity while it runs, so the
                                // confirmation dialog is deferred through a posted runnable.
                                blackView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // wait until the activity is resumed again
                                        if (!resumed && !isFinishing()) {
                                            // Polls every 100 ms while the activity is paused and
                                            // not finishing, so the dialog is built only after
                                            // onResume sets resumed back to true.
                                            blackView.postDelayed(this, 100);
                                            return;
                                        }

                                        View tipsView = LayoutInflater.from(FundBarProfileActivity.this).inflate(R.layout.f_layout_fundbar_black_tips, null);
                                        // The confirm button logs its event and calls
                                        // blacklistUser(true); the cancel button only logs and
                                        // dismisses.
                                        fundDialogUtil.showViewDialog(null, tipsView,
                                                "取消", Color.BLACK, "加入黑名单", DisplayFormatUtil.getColorRes(R.color.f_c1),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        EventLogger.logClick(FundBarProfileActivity.this, "grzy.hmdan.jiaru.cancel");
                                                        fundDialogUtil.dismissCurrentDialog();
                                                    }
                                                },
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        EventLogger.logClick(FundBarProfileActivity.this, "grzy.hmdan.jiaru");
                                                        blacklistUser(true);
                                                        fundDialogUtil.dismissCurrentDialog();
                                                    }
                                                })
                                                .show();
                                    }
                                });
                            }
                        });
            }

            @Override
            public void onBlacklistReport() {
                EventLogger.logClick(FundBarProfileActivity.this, "grzy.more.jubao");
                View reportView = moreMenu.getSettingGrid().getChildAt(0);
                FundUserManager.getInstance().runIfLoggedInDefault(reportView, false, null,
                        new Runnable() {
                            @Override
                            public void run() {
                                // The back-stack record is pushed before starting the report
                                // screen, the same order used before every forward navigation
                                // here.
                                setGoBack();
                                startActivity(new Intent(FundBarProfileActivity.this, FundBarReportActivity.class)
                                        .putExtra("fundbar_uid", userId)
                                        .putExtra("fundbar_nickname", nickname)
                                        .putExtra("fundbar_sign", introText));

                            }
                        });
            }

            @Override
            public void onRefresh2() {
                // The menu's refresh callback re-enters the refresh flow through the refresh
                // layout instead of calling onRefresh directly.
                refreshLayout.setRefreshEntry();
            }
        });

        avatarImage = (FundCircularImage) findViewById(R.id.circularImage);
        avatarImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundBarProfileActivity.this, "grzy.info.yhtx.preview");
                setGoBack();
                // The preview gets a one-element image list built from the user's avatar URL, with
                // position 0 and the download option turned off.
                Intent intent = new Intent();

                intent.putExtra("showDownload", false);
                intent.setClassName(FundBarProfileActivity.this, "com.elveza.android.fund.news.activity.FundImagesShowActivity");
                ArrayList<String> urlList = new ArrayList<String>(Collections.singletonList(ImageUtils.buildImageUrl(userId, 50)));
                intent.putStringArrayListExtra("images", urlList).putExtra("pos", 0);
                startActivity(intent);
            }
        });
        nicknameView = (TextView) findViewById(R.id.username);
        introShortView = (TextView) findViewById(R.id.intro_1);
        introEllipsisView = (TextView) findViewById(R.id.intro_2);
        introExpandButton = (TextView) findViewById(R.id.intro_all);
        introFullView = (TextView) findViewById(R.id.intro_full);
        introTwoLayout = findViewById(R.id.intro2Layout);
        focusCountView = (TextView) findViewById(R.id.focus);
        fansCountView = (TextView) findViewById(R.id.fans);
        ageView = (TextView) findViewById(R.id.years);
        followStateView = (TextView) findViewById(R.id.isfollowing);
        buttonLayout = findViewById(R.id.buttonLayout);
        plusIcon = (ImageView) findViewById(R.id.plus);
        managerTagView = (TextView) findViewById(R.id.managerTag);
        verifiedIcon = (ImageView) findViewById(R.id.vIcon);
        colorLayout = (RelativeLayout) mFindViewById(R.id.colorLayout);
        tabParent = findViewById(R.id.tabParent);
        authorizedView = (TextView) mFindViewById(R.id.authorized);

        backgroundImage = (ImageView) mFindViewById(R.id.bg);
        refreshLayout = (FundSwipeRefreshLayout) findViewById(R.id.refreshLayout);

        refreshLayout.setColorSchemeResources(R.color.f_c1);
        refreshLayout.setOnRefreshListener(this);

        scrollView = (FundNestedScrollView) findViewById(R.id.scrollView);

        // The top color bar is padded by the status bar height so its content sits below the
        // status bar in immersive mode.
        final int statusBarHeight = CommonUtils.getStatusBarHeight(this);
        colorLayout.setPadding(0, statusBarHeight, 0, 0);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Page changes log an event picked by which list is now visible, then pass that list to
        // the nested scroll view so it receives the nested scrolling.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                RecyclerView v = pageViews.get(position);
                String eventId = null;
                // Lists that were never created are still null, and equals on the visible list
                // against them is false, so only the matching branch logs.
                if (v.equals(dynamicList)) {
                    eventId = "grzy.label.dongtai";
                } else if (v.equals(managerList)) {
                    eventId = "grzy.label.gljj";
                } else if (v.equals(selfList)) {
                    eventId = "grzy.label.favor";
                } else if (v.equals(comboList)) {
                    eventId = "grzy.label.combo";
                }
                if (eventId != null) {
                    EventLogger.logClick(FundBarProfileActivity.this, eventId);
                }

                scrollView.setCurrentView(pageViews.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The background sheet exists only on one's own profile; picking an image starts the
        // upload screen with request code 5006, which onActivityResult handles.
        if (self) {
            backgroundImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogger.logClick(FundBarProfileActivity.this, "grzy.bjt");
                    final ActionSheetBuilder sheet = new ActionSheetBuilder(FundBarProfileActivity.this, fundDialogUtil);
                    sheet.addButtonRow("更换背景图",
                            new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    EventLogger.logClick(FundBarProfileActivity.this, "grzy.bjt.change");
                                    setGoBack();
                                    startActivityForResult(new Intent(FundBarProfileActivity.this, FundBarUploadImageActivity.class), 5006);
                                    sheet.getDialog().dismiss();
                                }
                            });

                    sheet.addCancelButton(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            sheet.getDialog().dismiss();
                            EventLogger.logClick(FundBarProfileActivity.this, "grzy.bjt.cancel");
                        }
                    });
                    sheet.getDialog().show();
                }
            });
        }

        titleBar = (GTitleBar) findViewById(R.id.titleBar);

        // Manager pages and other users' profiles get the same title-bar setup; only other users
        // also get the follow button, since updateFollowButton hides it on manager pages.
        if (isManagerPage){
            TitleBarHelper.setup(this, titleBar, 10, "");
        }else if (!self) {
            TitleBarHelper.setup(this, titleBar, 10, "");
            updateFollowButton();
        } else {
            // One listener serves the nickname, the three intro views and the settings button. It
            // logs a view-specific event, then always opens the community settings screen.
            View.OnClickListener editButtonClickListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (v.equals(nicknameView)) {
                        EventLogger.logClick(FundBarProfileActivity.this, "grzy.info.yhnc");
                    } else if (v.equals(titleBar.getRightSecondButton())) {
                        EventLogger.logClick(FundBarProfileActivity.this, "grzy.nav.manage");
                        // Opening settings dismisses a visible nickname tip and stores false under
                        // its preference key, so showTips stops offering it.
                        if (modifyNameTips != null && modifyNameTips.isShowing()) {
                            modifyNameTips.dismiss();
                            PreferenceManager.getDefaultSharedPreferences(FundBarProfileActivity.this).edit().putBoolean("PROFILE_MODIFYNAME_TIPS", false).apply();
                        }
                    } else {
                        // intro text views
                        EventLogger.logClick(FundBarProfileActivity.this, "grzy.info.grjj");
                    }
                    setGoBack();
                    Intent intent = new Intent(FundBarProfileActivity.this, FundBarCommunityActivity.class);
                    // Forwards this activity's own canChangePassport extra, with false when it is
                    // absent.
                    intent.putExtra("canChangePassport", getIntent().getBooleanExtra("canChangePassport", false));
                    startActivity(intent);
                }
            };
            TitleBarHelper.setup(this, titleBar, 77, "");
            titleBar.getRightSecondButton().setBackgroundResource(0);
            titleBar.getRightSecondButton().setTextColor(Color.WHITE);
            titleBar.getRightSecondButton().setOnClickListener(editButtonClickListener);
            titleBar.getRightSecondButton().setText("设置");
            titleBar.getRightSecondButton().setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayFormatUtil.dpToPx(this, 16f));
            titleBar.getRightSecondButton().setVisibility(View.VISIBLE);

            nicknameView.setOnClickListener(editButtonClickListener);
            introShortView.setOnClickListener(editButtonClickListener);
            introEllipsisView.setOnClickListener(editButtonClickListener);
            introFullView.setOnClickListener(editButtonClickListener);
        }

        // The right button opens the more menu; its icon is tinted white to match the transparent
        // bar over the header image.
        titleBar.getRightButton().setText("");
        titleBar.getRightButton().setBackgroundDrawable(TintUtils.tintDrawable(getResources().getDrawable(R.drawable.f_hd_016_02), Color.WHITE));
        titleBar.getRightButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Layout is chosen from self and blacklisted first, and then the share data is
                // set. The share row is hidden until user info has loaded, because shareTitle and
                // shareUrl come from that response.
                moreMenu.showByLayout(self, blacklisted);
                moreMenu.setShareInfo(shareTitle, introText, shareUrl, ImageUtils.buildImageUrl(userId, 50));
                moreMenu.getShareGrid().setVisibility(userLoaded ? View.VISIBLE : View.GONE);
                moreMenu.show();
                if (shareTips != null && shareTips.isShowing()) {
                    shareTips.dismiss();
                }
                EventLogger.logClick(FundBarProfileActivity.this, "grzy.nav.more");
                // Any tap on the more button turns the share tip off for good, whether or not the
                // tip was showing.
                PreferenceManager.getDefaultSharedPreferences(FundBarProfileActivity.this).edit().putBoolean("PROFILE_SHARE_TIPS", false).apply();
            }
        });
        titleBar.getRightButton().setVisibility(View.VISIBLE);

        // Expanding shows the full intro and hides both halves of the split version built in the
        // user-info callback.
        introExpandButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventLogger.logClick(FundBarProfileActivity.this, "grzy.info.grjj");
                introFullView.setVisibility(View.VISIBLE);
                introShortView.setVisibility(View.GONE);
                introTwoLayout.setVisibility(View.GONE);
            }
        });

        // The starting look is a transparent bar over the header image; the color bar's alpha
        // starts at 0 and the scroll listener raises it.
        titleBar.getTitleNameView().setTextColor(Color.BLACK);
        titleBar.setBackgroundColor(Color.TRANSPARENT);
        titleBar.getTitleBarContainer().setBackgroundColor(Color.TRANSPARENT);
        titleBar.getTitleBarBottomDivider().setVisibility(View.GONE);
        colorLayout.getBackground().mutate().setAlpha(0);

        titleBar.getLeftButton().setCompoundDrawablesWithIntrinsicBounds(R.drawable.backbg_white, 0, 0, 0);
        // Fades the color bar in as the header scrolls away. Alpha = y * 255 / (tabParent top -
        // colorLayout height). For example, a tab top of 600 px and a bar height of 200 px give
        // 400 px of travel, so y = 200 yields alpha 127.
        scrollView.setOnScrollChangedListener(new FundNestedScrollView.OnScrollChangedListener() {
            @Override
            public void onScrolled(int x, int y, int oldX, int oldY) {
                int maxTransY = tabParent.getTop() - colorLayout.getHeight();
                int alpha = (int) (y * 255f / maxTransY);
                colorLayout.getBackground().mutate().setAlpha(alpha);
                final Window window = getWindow();
                // canScrollVertically(1) is false only at the bottom of the scroll. There the
                // nickname title, dark icons and dark status bar text are shown; anywhere else the
                // bar uses white icons and no title.
                if (scrollView.canScrollVertically(1)) {
                    titleBar.setTitleName("");
                    if (self) {
                        titleBar.getRightSecondButton().setTextColor(Color.WHITE);
                    }

                    titleBar.getRightButton().setBackgroundDrawable(TintUtils.tintDrawable(getResources().getDrawable(R.drawable.f_hd_016_02), Color.WHITE));

                    titleBar.getLeftButton().setCompoundDrawablesWithIntrinsicBounds(R.drawable.backbg_white, 0, 0, 0);
                    CommonUtils.setStatusBarDarkMode(window, false);
                } else {
                    titleBar.setTitleName(nickname);
                    if (self) {
                        titleBar.getRightSecondButton().setTextColor(Color.BLACK);
                    }

                    titleBar.getRightButton().setBackgroundDrawable(getResources().getDrawable(R.drawable.f_hd_016_02));

                    titleBar.getLeftButton().setCompoundDrawablesWithIntrinsicBounds(R.drawable.f_hd_005_02, 0, 0, 0);
                    CommonUtils.setStatusBarDarkMode(window, true);
                }
            }
        });

        // The dynamic feed is always the first page. Its "not found" header is added but disabled
        // here and is enabled only when a load ends with no items.
        dynamicList = new FundMoreRecyclerView(this);
        dynamicList.setLayoutManager(new LinearLayoutManager(this));

        // Item views are created with the profile's event prefix, and binding goes through
        // bindDynamicItem so that every recycled view is reset the same way.
        dynamicAdapter = new GenericItemAdapter<FundBarListBean, FundBarItemView>(new GenericItemAdapter.ItemBinder<FundBarListBean, FundBarItemView>() {
            @Override
            public FundBarItemView createItemView() {
                FundBarItemView itemView = new FundBarItemView(FundBarProfileActivity.this);
                itemView.setLogEventPrefix("grzy.dongtai.");
                return itemView;
            }

            @Override
            public void bindItem(FundBarListBean data, FundBarItemView itemView, int position) {
                bindDynamicItem(data, itemView, position);


            }
        });

        dynamicList.setAdapter(dynamicAdapter);

        dynamicList.setHeaderEnable(false);
        View view = LayoutInflater.from(this).inflate(R.layout.f_layout_hint_not_found, dynamicList, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dynamicList.addHeaderView(view);

        // Scrolling to the end moves to the next page through loadMoreDynamic, which increments
        // pageIndex before requesting.
        dynamicList.setLoadMoreListener(new FundMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreDynamic();
            }
        });

        pageViews.add(dynamicList);

        // The pager adapter is attached after dynamicList is in pageViews, so the first page
        // exists when the tabs are built from the pager.
        viewPager.setAdapter(new PagePagerAdapter());
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);

        if (pageViews.size() > 0) {
            scrollView.setCurrentView(pageViews.get(0));
        }

        // Posted so that it runs after layout, when the heights are known. The pager is sized to
        // the scroll view's height minus the tab strip and the color bar, e.g. 1800 - 120 - 250 =
        // 1430 px, so a page fills the space below the pinned bar.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.getLayoutParams().height = scrollView.getHeight() - tabLayout.getHeight() - colorLayout.getHeight();
                viewPager.requestLayout();
            }
        });
    }

    /**
     * Left empty here; the status bar's dark or light mode is switched only by the scroll listener
     * through setStatusBarDarkMode.
     */
    @Override
    protected void
    statusBarMode() {

    }

    /**
     * Read by the deferred blacklist dialog to wait until the screen is in the foreground again.
     */
    private boolean resumed = true;

    @Override
    protected void onResume() {
        // The flag is set before super.onResume so that any posted poll sees it as soon as it
        // runs.
        resumed = true;
        super.onResume();
        // Tips are not shown on the first resume; the user-info callback calls showTips itself
        // once canModifyNickname is known.
        if (!firstResume) {
            showTips();
        }
        // The first resume starts the initial load. Later resumes on one's own profile reload only
        // when the logged-in uid changed, for example after switching accounts.
        if (firstResume) {
            firstResume = false;
            refreshLayout.setRefreshEntry();
        } else if (self) {
            String prev = userId;
            userId = FundUserManager.getInstance().getUser().getUid();
            if (userId != null && !userId.equals(prev)) {
                refreshLayout.setRefreshEntry();
            }
        }

        // Posts held in FundBarUtils.postList are put at the top of the feed, but only when the
        // dynamic page is the one showing.
        if (FundBarUtils.postList.size()>0){
            int position = viewPager.getCurrentItem();
            RecyclerView r = pageViews.get(position);
            if (r == dynamicList){
                dynamicAdapter.prependItems(FundBarUtils.postList);
                dynamicList.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    /**
     * True until the first onResume, which then starts the initial refresh.
     */
    private boolean firstResume = true;

    /**
     * Restarts the request counter and the feed paging. Each request method increments
     * pendingRequests before enqueuing, so the counter reflects this refresh's calls.
     */
    @Override
    public void onRefresh() {
        pendingRequests = 0;
        pageIndex = 1;
        if (!isManagerPage) {
            final String iconUrl = ImageUtils.buildImageUrl(userId, 50);
            CommonUtils.loadImageWithDefault(imageLoader,avatarImage,iconUrl);
        }
        requestUserInfo();
        // A manager page has no uid feed, so its dynamic list shows the not-found header right
        // away and the managed funds are requested by managerId instead.
        if (!isManagerPage) {
            requestDynamicList();
            requestCompositeList();
        }else {
            dynamicList.setHeaderEnable(true);
            dynamicList.getAdapter().notifyDataSetChanged();
            requestManagerPass(managerId);
        }
    }

    /**
     * The incremented page makes requestDynamicList send the last item's TimePoint and makes
     * dynamicCallback append instead of replace.
     */
    public void loadMoreDynamic() {
        FundLogger.debug("onDynamicListLoadMore");
        pageIndex++;
        requestDynamicList();
    }

    /**
     * Called once by every counted callback, on success or error. The user-info callback starts
     * the favorites and manager requests before it decrements, so the count reaches zero only
     * after those chained calls finish.
     */
    private void onRequestFinished() {
        --pendingRequests;
        // The count is clamped at zero so that extra decrements cannot push it negative; the
        // spinner stops at that point.
        if (pendingRequests <= 0) {
            refreshLayout.setRefreshing(false);
            pendingRequests = 0;
        }
        // Rebuilds the optional pages once per completed batch: a list with items gets its page,
        // an empty one loses it. Re-added pages go to the end of pageViews.
        if (pendingRequests == 0) {
            if (favorItems.size() > 0) {
                addFavorPage();
            } else {
                removePage(selfList);
            }

            if (managerPassItems.size() > 0) {
                addManagerPage();
            }else {
                removePage(managerList);
            }

            if (comboItems.size() > 0) {
                addComboPage();
            }else {
                removePage(comboList);
            }

            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Null-safe and a no-op when the list is absent, so it can be called for pages that were never
     * created.
     */
    private void removePage(RecyclerView v) {
        if (v != null && pageViews.contains(v)) {
            pageViews.remove(v);
        }
    }

    /**
     * Counted in pendingRequests. A manager page sends an empty followuid and the manager ID; the
     * token-error flag is a parameter read by FundCTokenInterceptor.
     */
    private void requestUserInfo() {
        pendingRequests++;
        Hashtable<String, String> params = new Hashtable();
        FundBarUtils.addUserParams(params, userId);
        params.put(FundCTokenInterceptor.tokenErrorStopKey, "true");
        if (isManagerPage){
            params.put("followuid","");
            params.put("mgrid",managerId);
        }
        TradeParamUtil.fillTradeParams(this, params, true);
        addRequest(FundRetrofit.getService(FundBarApi.class).getUserBasicInfo(UrlConfig.getFundMcNewUrl() + "FundMBUserBasicInfo2", params), userInfoCallback);
    }


    /**
     * Set on the first successful user-info response; it gates the share row in the more menu.
     */
    private boolean userLoaded = false;
    private FundCallBack<FundBarBaseBean<FundMBUserBasicInfoBean>> userInfoCallback = new FundCallBack<FundBarBaseBean<FundMBUserBasicInfoBean>>() {

        @Override
        public void onError(Response call, Throwable t) {
            super.onError(call, t);
            onRequestFinished();
        }

        @Override
        public void onSuccess(FundBarBaseBean<FundMBUserBasicInfoBean> datas) {
            // A failed response shows the server's first error and still reaches
            // onRequestFinished, so the counter stays balanced.
            if (datas.isSuccess()) {

                if (datas.getData() != null) {
                    userLoaded = true;
                    userInfo = datas.getData();
                    FundMBUserBasicInfoBean userBean = userInfo;
                    shareUrl = userBean.getShareUrl();
                    shareTitle = userBean.getShareTitle();

                    // Without a background URL the header falls back to the avatar image URL of
                    // the same user.
                    String bgUrl = userBean.getBGUrl();

                    if (!TextUtils.isEmpty(bgUrl)) {
                        CommonUtils.loadImageWithDefault(imageLoader,backgroundImage,bgUrl);
                    } else {
                        CommonUtils.loadImageWithDefault(imageLoader,backgroundImage,ImageUtils.buildImageUrl(userId, 50));
                    }
                    final View cfh_icon = findViewById(R.id.icon_CFH);
                    // A biz flag of "2" shows the column icon with a link to the verification
                    // screen and starts the column-card request, which is not counted in
                    // pendingRequests.
                    if (!TextUtils.isEmpty(userInfo.getUser_bizflag()) && userInfo.getUser_bizflag().equals("2")) {
                        cfh_icon.setVisibility(View.VISIBLE);
                        cfh_icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                EventLogger.logClick(FundBarProfileActivity.this, "grzy.info.yhrz");
                                setGoBack();
                                startActivity(new Intent(FundBarProfileActivity.this, FundBarHisVerificationActivity.class)
                                        .putExtra("userInfo", userInfo));
                            }
                        });
                        requestCfhColumn();
                    } else {
                        cfh_icon.setVisibility(View.GONE);
                    }

                    // Gender values 1 and 2 get a type-specific avatar border; any other value
                    // gets the fixed border color.
                    if (userInfo.getUserGender() == 1 || userInfo.getUserGender() == 2) {
                        FundBarUtils.setAvatarBorderByType(FundBarProfileActivity.this, avatarImage, userInfo.getUserGender());
                    } else {
                        avatarImage.setBorderOutsideColor(0xFFFFFFFE);
                    }

                    nickname = userInfo.getUserNickname();
                    nicknameView.setText(userInfo.getUserNickname());
                    ageView.setText(userInfo.getUserAge());
                    canModifyNickname = userInfo.isModifyNickname();
                    // Runs again here because canModifyNickname has only just been set; the
                    // nickname tip needs it.
                    showTips();


                    View introLayout = findViewById(R.id.introLayout);

                    // Manager pages show the authorization link and hide the intro block
                    // completely.
                    if (isManagerPage){

                        authorizedView.setVisibility(View.VISIBLE);
                        authorizedView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FundNavigator.AdPageNavigator.openCommonUrl(FundBarProfileActivity.this, UrlConfig.getVerifyRemarkUrl());
                            }
                        });

                        introLayout.setVisibility(View.GONE);
                    }else {

                        // Newlines become spaces so the intro lays out as a single ellipsized line
                        // that can be split at one point.
                        final String intro = userInfo.getUserIntroduce().replaceAll("\n", " ");
                        if (TextUtils.isEmpty(intro)) {
                            introLayout.setVisibility(View.GONE);
                        } else {

                            introFullView.setVisibility(View.GONE);
                            introTwoLayout.setVisibility(View.GONE);
                            introShortView.setVisibility(View.VISIBLE);
                            introLayout.setVisibility(View.VISIBLE);
                            introText = intro;

                            introFullView.setText(intro);
                            introShortView.setText(intro);

                            // split the intro at the ellipsis point of the first line
                            introShortView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    introShortView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                    Layout layout = introShortView.getLayout();
                                    int count = layout.getEllipsisCount(0);
                                    if (count > 0) {
                                        int start = layout.getEllipsisStart(0);

                                        introTwoLayout.setVisibility(View.VISIBLE);
                                        introShortView.setText(intro.substring(0, start));
                                        String content2 = intro.substring(start);
                                        introEllipsisView.setText(content2);
                                        float content2Width = introEllipsisView.getPaint().measureText(content2);
                                        // The expand button appears only when the second part is
                                        // wider than its own view, that is, when it too would be
                                        // cut off.
                                        if (content2Width > introEllipsisView.getWidth()) {
                                            introExpandButton.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            });
                        }
                    }

                    // Manager pages show 0 for both counts instead of the values from the
                    // response.
                    focusCountView.setText((isManagerPage ? 0 : userInfo.getUserFollowingCount()) + "");
                    fansCountView.setText((isManagerPage ? (Object) 0 : userInfo.getUserFansCount()) + "");

                    // A non-numeric verification value throws inside the try, which skips both the
                    // icon update and its click listener.
                    try {
                        vType = Integer.parseInt(userInfo.getUserV());
                        if (vType == 2) {
                            verifiedIcon.setVisibility(View.VISIBLE);
                            verifiedIcon.setImageResource(R.drawable.f_icon_red_v_large);
                        } else if (vType == 1) {
                            verifiedIcon.setVisibility(View.VISIBLE);
                            verifiedIcon.setImageResource(R.drawable.f_icon_blue_v_large);
                        } else {
                            verifiedIcon.setVisibility(View.GONE);
                        }
                        verifiedIcon.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                setGoBack();
                                startActivity(new Intent(FundBarProfileActivity.this, FundBarHisVerificationActivity.class)
                                        .putExtra("userInfo", userInfo));
                            }
                        });
                    } catch (Exception e) {
                    }
                    if (!self) {
                        blacklisted = userInfo.isBlack();
                        // Following is true unless the field is null or exactly "False"; any other
                        // string counts as following.
                        following = userInfo.getUserIsFollowing() != null && !userInfo.getUserIsFollowing().equals("False");
                        updateFollowButton();
                    }

                    // Favorites are fetched for one's own profile, or for another user only when
                    // the response marks them as open.
                    boolean openFavor = self || datas.getData().isOpen();
                    if (openFavor) {
                        requestFavorList();
                    }

                    // A non-empty manager ID in the response marks the profile as a fund manager,
                    // which shows the tag and loads the managed funds.
                    isManager = !DisplayFormatUtil.isEmptyValue(userInfo.getMGRID());

                    if (isManager || isManagerPage){
                        managerTagView.setVisibility(View.VISIBLE);
                        if (!isManagerPage){
                            managerTagView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    EventLogger.logClick(FundBarProfileActivity.this, "grzy.info.label");
                                    Toast.makeText(FundBarProfileActivity.this, "基金经理身份已认证", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        if (isManagerPage) {
                            managerTagView.setBackgroundResource(R.drawable.f_bg_fundbar_profile_manager_tag_grey);
                        }
                    }

                    // Manager pages already requested their funds in onRefresh, so only manager
                    // users reached by uid request them here.
                    if (isManager && !isManagerPage) {
                        requestManagerPass(userInfo.getMGRID());
                    }

                    // The following and fans counts open the user-list screen with the list type
                    // and this profile's uid; manager pages leave them without click handlers.
                    if (!isManagerPage){
                        final View focusLayout = findViewById(R.id.focusLayout);
                        focusLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setGoBack();
                                Intent intent = new Intent(FundBarProfileActivity.this, FundBarUserListActivity.class);
                                intent.putExtra("fundbar_userlist_type", "UserFollowList");
                                intent.putExtra("fundbar_uid", userId);
                                startActivity(intent);
                                EventLogger.logClick(FundBarProfileActivity.this, "grzy.info.gz");
                            }
                        });

                        View fansLayout = findViewById(R.id.fansLayout);
                        fansLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setGoBack();
                                Intent intent = new Intent(FundBarProfileActivity.this, FundBarUserListActivity.class);
                                intent.putExtra("fundbar_userlist_type", "FansList");
                                intent.putExtra("fundbar_uid", userId);
                                startActivity(intent);
                                EventLogger.logClick(FundBarProfileActivity.this, "grzy.info.fans");
                            }
                        });
                    }

                }
            } else {
                fundDialogUtil.showMessage(datas.getFirstError());
            }
            onRequestFinished();
        }
    };

    /**
     * Rebuilds favorItems and favorFunds in the same loop, skipping codes that have no local fund
     * or no name. Both lists therefore stay equal in length and index-aligned for SelfListAdapter.
     * A null data list keeps the old items.
     */
    private FundCallBack<BaseSearchBean<List<FundSelfOperBean>, String>> favorCallback = new FundCallBack<BaseSearchBean<List<FundSelfOperBean>, String>>() {

        @Override
        public void onSuccess(BaseSearchBean<List<FundSelfOperBean>, String> datas) {
            if (datas.getDatas() != null) {
                StockQueryHelper queryHelper = StockQueryHelper.getInstance(FundBarProfileActivity.this);
                favorItems.clear();
                favorFunds.clear();
                for (FundSelfOperBean operBean : datas.getDatas()) {
                    Fund fund = queryHelper.getFund(operBean.getFcode());
                    if (fund != null && !TextUtils.isEmpty(fund.getmFundName())) {
                        FavorItem favorItem = new FavorItem(operBean, fund.getmFundName());
                        favorItems.add(favorItem);
                        FundInfo info = new FundInfo();
                        info.setCode(operBean.getFcode());
                        // The fund is never null inside this branch, so the name always comes from
                        // it.
                        info.setName(fund != null ? fund.getmFundName() : "");
                        favorFunds.add(info);
                    }
                }
                if (selfList != null) {
                    selfList.getAdapter().notifyDataSetChanged();
                }
            }
            onRequestFinished();
        }

        @Override
        public void onError(Response call, Throwable t) {
            super.onError(call, t);
            onRequestFinished();
        }
    };

    /**
     * Only error code 0 replaces the lists; any other code shows the server message. managerFunds
     * mirrors managerPassItems index by index for paging in fund details.
     */
    private FundCallBack<BaseSearchBean<List<FundMBManagerPassBean>, String>> managerCallback = new FundCallBack<BaseSearchBean<List<FundMBManagerPassBean>, String>>() {

        @Override
        public void onSuccess(BaseSearchBean<List<FundMBManagerPassBean>, String> datas) {
            if (datas.getErrCode() == 0) {
                if (datas.getDatas() != null) {
                    managerPassItems.clear();
                    managerFunds.clear();
                    managerPassItems.addAll(datas.getDatas());
                    for (FundMBManagerPassBean passBean : datas.getDatas()) {
                        FundInfo info = new FundInfo();
                        info.setCode(passBean.getFCODE());
                        info.setName(passBean.getSHORTNAME());
                        managerFunds.add(info);
                    }
                    if (managerList != null) {
                        managerList.getAdapter().notifyDataSetChanged();
                    }
                }
            } else {
                fundDialogUtil.showMessage(datas.getErrMsg());
            }
            onRequestFinished();
        }

        @Override
        public void onError(Response call, Throwable t) {
            super.onError(call, t);
            onRequestFinished();
        }
    };

    /**
     * Shows at most one tip per call. The nickname tip comes first and needs self and
     * canModifyNickname; the share tip is the fallback. Both preference keys default to true when
     * absent.
     */
    public void showTips() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        if (sp.getBoolean("PROFILE_MODIFYNAME_TIPS", true) && canModifyNickname && self) {
            showModifyNameTip();
        } else if (sp.getBoolean("PROFILE_SHARE_TIPS", true)) {
            showShareTip();
        }
    }

    /**
     * Created on first use and reused, so repeated showTips calls do not stack popups.
     */
    PopupWindow modifyNameTips, shareTips;

    /**
     * Skipped while finishing. The tip is anchored below the settings button, shifted 115 dp left;
     * any exception from showing it is ignored and the tip just stays hidden.
     */
    public void showModifyNameTip() {
        if (isFinishing()) {
            return;
        }
        if (modifyNameTips == null) {
            modifyNameTips = new PopupWindow(this);
            modifyNameTips.setBackgroundDrawable(new ColorDrawable(DisplayFormatUtil.getColorRes(R.color.transparent)));
            View view = LayoutInflater.from(this).inflate(R.layout.f_layout_red_popup_dropdown, titleBar, false);
            ((TextView) view.findViewById(R.id.text)).setText("换个昵称更有个性");
            modifyNameTips.setContentView(view);
        }
        if (!modifyNameTips.isShowing()) {
            try {
                modifyNameTips.showAsDropDown(titleBar.getSecondRightBtn(), -DisplayFormatUtil.dpToPx(this, 115f), getResources().getDimensionPixelSize(R.dimen.dip_5));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same pattern as the nickname tip, anchored below the more button and shifted left by the 100
     * dp dimension.
     */
    public void showShareTip() {
        if (isFinishing()) {
            return;
        }
        if (shareTips == null) {
            shareTips = new PopupWindow(this);
            shareTips.setBackgroundDrawable(new ColorDrawable(DisplayFormatUtil.getColorRes(R.color.transparent)));
            View view = LayoutInflater.from(this).inflate(R.layout.f_layout_red_popup_dropdown, titleBar, false);
            ((TextView) view.findViewById(R.id.text)).setText("分享给好友看看吧");
            shareTips.setContentView(view);
        }
        if (!shareTips.isShowing()) {
            try {
                shareTips.showAsDropDown(titleBar.getRightButton(), -getResources().getDimensionPixelSize(R.dimen.dip_100), getResources().getDimensionPixelSize(R.dimen.dip_5));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Three states with blacklisted checked first: blacklisted shows the unblock label in red, not
     * following shows the plus icon in red, and following shows a grey outline. Manager pages hide
     * the button and return early.
     */
    private void updateFollowButton() {
        if (isManagerPage) {
            buttonLayout.setVisibility(View.GONE);
            return;
        }
        followStateView.setText(blacklisted ? "取消拉黑" : following ? "已关注" : "关注");
        if (blacklisted) {
            plusIcon.setVisibility(View.GONE);
            followStateView.setTextColor(DisplayFormatUtil.getColorRes(R.color.f_c1));
            buttonLayout.setBackgroundResource(R.drawable.f_round_corner_red_stroke);
        } else if (!following) {
            plusIcon.setVisibility(View.VISIBLE);
            followStateView.setTextColor(DisplayFormatUtil.getColorRes(R.color.f_c1));
            buttonLayout.setBackgroundResource(R.drawable.f_round_corner_red_stroke);
        } else {
            plusIcon.setVisibility(View.GONE);
            followStateView.setTextColor(DisplayFormatUtil.getColorRes(R.color.f_c8));
            buttonLayout.setBackgroundResource(R.drawable.f_round_corner_grey_stroke);
        }
        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action runs only after the login check passes. A blacklisted profile is
                // unblocked; otherwise the follow state is toggled to !following, with the result
                // handled by followCallback.
                FundUserManager.getInstance().runIfLoggedInDefault(
                        buttonLayout, true, null, new Runnable() {
                            @Override
                            public void run() {
                                if (blacklisted) {
                                    EventLogger.logClick(FundBarProfileActivity.this, "grzy.info.qxhmd");
                                    blacklistUser(false);
                                } else {
                                    EventLogger.logContextEvent(FundBarProfileActivity.this, following ? "grzy.info.qxgz" : "grzy.info.jgz", "27", userId);
                                    FundBarUtils.followUser(FundBarProfileActivity.this, userId, !following, followCallback);
                                }
                            }
                        });
            }
        });
        buttonLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Flips following only when the server returns success and a true value, then marks the result
     * OK for the caller. Following loads recommendations; unfollowing closes the recommendation
     * panel by tapping its close button.
     */
    private FundCallBack<FundBarBaseBean<Boolean>> followCallback = new FundCallBack<FundBarBaseBean<Boolean>>() {

        @Override
        public void onSuccess(FundBarBaseBean<Boolean> data) {
            closeProgress();
            if (data.isSuccess()) {
                if (data.getData()) {
                    following = !following;
                    updateFollowButton();
                    Toast.makeText(FundBarProfileActivity.this, (following ? "" : "取消") + "关注成功", Toast.LENGTH_SHORT).show();
                    setResult(Activity.RESULT_OK);

                    if (following) {
                        requestRecommendUsers();
                    }else {
                        findViewById(R.id.close).performClick();
                    }
                }
            } else {
                fundDialogUtil.showMessage(data.getFirstError());
            }
        }

        @Override
        public void onError(Response call, Throwable t) {
            super.onError(call, t);
            closeProgress();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 5006 carries the uploaded background URL. It is stored on userInfo, which is
        // passed on to other screens, and loaded into the header.
        if (requestCode == 5006) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String url = data.getStringExtra("url");
                if (!TextUtils.isEmpty(url)) {
                    if (userInfo != null){
                        userInfo.setBGUrl(url);
                    }
                    CommonUtils.loadImageWithDefault(imageLoader,backgroundImage,url);
                }
            }
            return;
        } else if (FundUserManager.getInstance().onLoginActivityResult(this, requestCode, resultCode, data)) {
            return;
        }
        FundBarUtils.handleListResult(requestCode, resultCode, data, dynamicAdapter.getItems(), dynamicList);

    }

    /**
     * Fund lists handed to the detail screens, each kept index-aligned with managerPassItems and
     * favorItems.
     */
    ArrayList<FundInfo> managerFunds = new ArrayList<>(), favorFunds = new ArrayList<>();

    /**
     * Pairs a favorites entry with the fund name found locally, because the entry itself is read
     * only for its code and time.
     */
    class FavorItem {

        FundSelfOperBean operBean;

        String fundName;

        FavorItem(FundSelfOperBean operBean, String fundName) {
            this.operBean = operBean;

            this.fundName = fundName;
        }
    }

    public ArrayList<FavorItem> favorItems = new ArrayList<>();
    public ArrayList<FundCompositeList2Bean> comboItems = new ArrayList<>();

    /**
     * Builds the managed-funds list only once and reuses it on later refreshes; it also makes sure
     * the manager tag is visible. The page is appended only when it is not already present.
     */
    public void addManagerPage() {
        if (managerList == null) {
            managerList = new FundMoreRecyclerView(this);
            managerList.setLayoutManager(new LinearLayoutManager(this));

            final ManagerPassAdapter adapter = new ManagerPassAdapter();
            managerList.setAdapter(adapter);

            managerList.setHeaderEnable(true);
            managerList.addHeaderView(LayoutInflater.from(this).inflate(R.layout.f_item_manager_pass_header, null));

            managerTagView.setVisibility(View.VISIBLE);

        }
        if (!pageViews.contains(managerList)) {
            pageViews.add(managerList);
        }
    }

    /**
     * Built once. Only one's own profile gets the footer text; other users' footer is empty.
     */
    public void addFavorPage() {
        if (selfList == null) {
            selfList = new FundMoreRecyclerView(this);
            selfList.setMyTextFooter(true, self ? "可在设置中选择是否公开自选基金" : "");
            selfList.setAutoLoadMoreEnable(true);
            selfList.setLayoutManager(new LinearLayoutManager(this));

            SelfListAdapter selfListAdapter = new SelfListAdapter();
            selfList.setAdapter(selfListAdapter);

            selfList.setHeaderEnable(true);
            selfList.addHeaderView(LayoutInflater.from(this).inflate(R.layout.f_item_self_list_header, null));

            selfList.setReloadBackground(Color.TRANSPARENT);
        }

        if (!pageViews.contains(selfList)) {
            pageViews.add(selfList);
        }
    }

    /**
     * Built once. The adapter is given comboItems, and comboCallback keeps that list updated;
     * noMore is set because composites are not paged.
     */
    public void addComboPage() {
        if (comboList == null) {
            comboList = new FundMoreRecyclerView(this);
            comboList.setLayoutManager(new LinearLayoutManager(this));

            comboAdapter = new BeanAdapter<FundCompositeList2Bean>() {
                @Override
                public View createItemView(int position) {
                    return LayoutInflater.from(FundBarProfileActivity.this).inflate(R.layout.f_item_fundbar_profile_combine_list, comboList, false);
                }

                @Override
                public void bindItemView(View view, final FundCompositeList2Bean bean, int position) {
                    TextView nameView = (TextView) view.findViewById(R.id.name);
                    TextView rateView = (TextView) view.findViewById(R.id.rate);
                    TextView detailView = (TextView) view.findViewById(R.id.detail);
                    TextView timeView = (TextView) view.findViewById(R.id.time);
                    LinearLayout tabLayout = (LinearLayout) view.findViewById(R.id.tabLayout);

                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventLogger.logContextEvent(FundBarProfileActivity.this, "grzy.combo.detail", "19", bean.getSubAccountNo());
                            setGoBack();
                            FundNavigator.AdPageNavigator.openAdDetailById(FundBarProfileActivity.this, bean.getSubAccountNo());
                        }
                    });

                    nameView.setText(bean.getSubAccountName());
                    // An empty value or "--" is shown as-is in the neutral color. Otherwise "-"
                    // means f_c15, "0.00" means f_c6 and anything else means f_c1, each with a "%"
                    // suffix; for example "3.25" becomes "3.25%" in f_c1.
                    String rateStr = bean.getIntervalRateStr();
                    int rateColor = R.color.f_c6;
                    if (!TextUtils.isEmpty(rateStr) && !"--".equals(rateStr)) {
                        try {
                            rateColor = rateStr.startsWith("-") ? R.color.f_c15 : rateStr.equals("0.00") ? R.color.f_c6 : R.color.f_c1;
                            rateView.setText(rateStr + "%");
                        } catch (Exception e) {
                        }
                    } else {
                        rateView.setText(rateStr);
                    }
                    rateView.setTextColor(DisplayFormatUtil.getColorRes(rateColor));
                    detailView.setText(bean.getSubAccountObjective());
                    timeView.setText(bean.getIntervalTypeName());

                    // Item views are recycled, so the tags of the previous bind are cleared before
                    // new ones are added.
                    tabLayout.removeAllViews();

                    if (bean.getBregionLabelList() == null) {
                        return;
                    }

                    int i = 0;
                    for (String tag : bean.getBregionLabelList()) {
                        TextView tagView = new TextView(FundBarProfileActivity.this);
                        tagView.setText(tag);
                        tagView.setTextColor(DisplayFormatUtil.getColorRes(R.color.blue_52a2ff));
                        int padding = getResources().getDimensionPixelSize(R.dimen.dip_5);
                        tagView.setPadding(padding, 0, padding, 0);
                        tagView.setBackgroundResource(R.drawable.bg_button_lightblue_round_corner);
                        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_10));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Only the second and later tags get a left margin, twice the tag padding,
                        // so the first tag lines up with the text above.
                        if (i > 0) {
                            params.leftMargin = padding * 2;
                        }
                        tabLayout.addView(tagView, params);
                        i++;
                    }
                }
            };
            comboAdapter.setItems(comboItems);
            comboList.setAdapter(comboAdapter);
            comboList.setHeaderEnable(false);
            comboList.noMore(true);
        }

        if (!pageViews.contains(comboList)) {
            pageViews.add(comboList);
        }
    }

    /**
     * Counted in pendingRequests. The parameters come from the favorites sync helper plus the
     * common trade parameters, with this profile's uid.
     */
    public void requestFavorList() {
        pendingRequests++;
        Hashtable params = FundSyncManager.buildFundParams(this, "g", "");
        TradeUrlUtil.fillCommonParams(this, params);
        params.put("Uid", userId);
        addRequest(FundRetrofit.getService(FundApi.class)
                .getSelfOperations(UrlConfig.getFundMNewApiUrl() + "FundMNFavorCodeList", params), favorCallback);
    }

    /**
     * Counted in pendingRequests. Called with managerId on manager pages and with the response's
     * MGRID for manager users reached by uid.
     */
    private void requestManagerPass(String mgrId) {
        pendingRequests++;

        Hashtable<String, String> params = new Hashtable<>();
        TradeParamUtil.fillUserParams(this, params);
        params.put("MGRID", mgrId);

        addRequest(FundRetrofit.getService(FundBarApi.class)
                .searchMbManagerPass(UrlConfig.getFundMNewApiUrl() + "FundMNMangerPass", params), managerCallback);
    }

    /**
     * Replaces comboItems only on success and refreshes the adapter when the combo page already
     * exists. Either way the batch counter is decremented.
     */
    public FundCallBack<FundBarBaseBean<List<FundCompositeList2Bean>>> comboCallback = new FundProgressCallBack<FundBarBaseBean<List<FundCompositeList2Bean>>>() {

        @Override
        public void onSuccess(FundBarBaseBean<List<FundCompositeList2Bean>> datas) {
            if (datas.isSuccess()) {
                comboItems.clear();
                comboItems.addAll(datas.getData());
                if (comboList != null) {
                    comboAdapter.setItems(comboItems);
                    comboList.getAdapter().notifyDataSetChanged();
                }
            }
            onRequestFinished();
        }

        @Override
        public void onError(Response call, Throwable t) {
            super.onError(call, t);
            onRequestFinished();
        }
    };


    private GenericItemAdapter<FundBarListBean, FundBarItemView> dynamicAdapter;

    public ArrayList<FundMBManagerPassBean> managerPassItems = new ArrayList<>();

    private BeanAdapter<FundCompositeList2Bean> comboAdapter;

    /**
     * Shows progress until BlackListCallback closes it; the endpoint name is chosen by the flag,
     * adding to or removing from the blacklist.
     */
    public void blacklistUser(boolean black) {
        startProgress();
        Hashtable<String, String> params = new Hashtable<>();
        TradeParamUtil.fillTradeParams(this, params, true);
        FundBarUtils.addUserParams(params, userId);
        params.put(FundCTokenInterceptor.tokenErrorStopKey, "true");
        addRequest(FundRetrofit.getService(FundBarApi.class)
                .updateBlackList(UrlConfig.getFundMcNewUrl() + (black ? "SetToMyBlackUserList" : "RemoveMyBlackUser"), params), new BlackListCallback(black));
    }

    /**
     * Carries the requested state, so success sets blacklisted to exactly that value. Blacklisting
     * also clears following, because the button shows the unblock state.
     */
    class BlackListCallback extends FundCallBack<FundBarBaseBean<Boolean>> {

        boolean isBlack;

        BlackListCallback(boolean isBlack) {
            this.isBlack = isBlack;
        }

        @Override
        public void onSuccess(FundBarBaseBean<Boolean> datas) {
            closeProgress();
            if (datas.isSuccess()) {
                blacklisted = isBlack;
                if (isBlack) {
                    following = false;
                    Toast.makeText(FundBarProfileActivity.this, "拉黑成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(FundBarProfileActivity.this, "取消拉黑成功", Toast.LENGTH_SHORT).show();
                }
                updateFollowButton();
                setResult(Activity.RESULT_OK);
            } else {
                fundDialogUtil.showMessage(datas.getFirstError());
            }
        }

        @Override
        public void onError(Response call, Throwable t) {
            super.onError(call, t);
            closeProgress();
        }
    }

    private FundMoreRecyclerView selfList;

    private FundMoreRecyclerView managerList;

    private FundMoreRecyclerView dynamicList;

    private FundMoreRecyclerView comboList;

    private String shareTitle, shareUrl;

    /**
     * Reads managerPassItems directly, so the item count and the binding always reflect the latest
     * managerCallback result.
     */
    class ManagerPassAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FundbarManagerPassItemView itemView = new FundbarManagerPassItemView(FundBarProfileActivity.this);
            return new ManagerPassHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ManagerPassHolder) {
                final FundMBManagerPassBean fundManagerPassBean = managerPassItems.get(position);
                ManagerPassHolder h = (ManagerPassHolder) holder;
                h.nameView.setText(fundManagerPassBean.getSHORTNAME());
                h.codeView.setText(fundManagerPassBean.getFCODE());
                h.timeView.setText(fundManagerPassBean.getFEMPDATE() + " ~ " + fundManagerPassBean.getLEMPDATE());

                // An unparseable growth value is shown as-is in black text.
                try {
                    // Positive values get a leading "+" and f_c14, negative values f_c15 and zero
                    // stays black. For example "12.5" becomes "+12.5%" and "-3" becomes "-3%" in
                    // f_c15.
                    double rate = Double.parseDouble(fundManagerPassBean.getPENAVGROWTH());
                    int color = Color.BLACK;
                    String rateStr;

                    if (rate > 0) {
                        rateStr = "+" + fundManagerPassBean.getPENAVGROWTH() + "%";
                        color = DisplayFormatUtil.getColorRes(R.color.f_c14);
                    } else if (rate < 0) {
                        rateStr = fundManagerPassBean.getPENAVGROWTH() + "%";
                        color = DisplayFormatUtil.getColorRes(R.color.f_c15);
                    } else {
                        rateStr = fundManagerPassBean.getPENAVGROWTH() + "%";
                    }
                    h.rateView.setText(rateStr);
                    h.rateView.setTextColor(color);
                } catch (Exception e) {
                    h.rateView.setText(fundManagerPassBean.getPENAVGROWTH());
                    h.rateView.setTextColor(Color.BLACK);
                }

                h.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setGoBack();
                        // Opens fund details with the whole managerFunds list and this position,
                        // so the detail screen can page through the manager's other funds.
                        FundNavigator.FundDetailNavigator.startFundDetailList(FundBarProfileActivity.this, managerFunds, position);
                        EventLogger.logClick(FundBarProfileActivity.this, "grzy.gljj.fund");
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return managerPassItems.size();
        }

        class ManagerPassHolder extends RecyclerView.ViewHolder {

            TextView nameView, rateView, codeView, timeView;

            ManagerPassHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.fundname);
                codeView = (TextView) itemView.findViewById(R.id.fundcode);
                rateView = (TextView) itemView.findViewById(R.id.rate);
                timeView = (TextView) itemView.findViewById(R.id.time);
            }
        }
    }

    /**
     * Reads favorItems for display and favorFunds for the tap target; both are filled index by
     * index in favorCallback.
     */
    class SelfListAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FundbarSelfListItemView itemView = new FundbarSelfListItemView(FundBarProfileActivity.this);
            return new SelfListHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final FavorItem favorItem = favorItems.get(position);
            if (holder instanceof SelfListHolder) {
                SelfListHolder h = (SelfListHolder) holder;
                h.nameView.setText(favorItem.fundName);
                h.codeView.setText(favorItem.operBean.getFcode());
                h.timeView.setText(favorItem.operBean.getEitime());
                h.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setGoBack();
                        FundNavigator.FundDetailNavigator.startFundDetail(FundBarProfileActivity.this, favorFunds.get(position));
                        EventLogger.logClick(FundBarProfileActivity.this, "grzy.favor.fund");
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return favorItems.size();
        }

        class SelfListHolder extends RecyclerView.ViewHolder {

            private TextView nameView, codeView, timeView;

            public SelfListHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.fundname);
                codeView = (TextView) itemView.findViewById(R.id.fundcode);
                timeView = (TextView) itemView.findViewById(R.id.time);
            }
        }
    }


    /**
     * Serves the RecyclerViews held in pageViews directly as pages; the page identity is the view
     * itself.
     */
    class PagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page view may still be attached from an earlier layout of the pager, so it is
            // removed from the container before being added again.
            View view = pageViews.get(position);
            if (view.getParent() != null) {
                container.removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are chosen by comparing the view's identity with the four lists, so the tab
            // text stays right even after pages are removed and re-added in a different order.
            RecyclerView item = pageViews.get(position);

            if (item == dynamicList) {
                return "动态";
            } else if (item == managerList) {
                return "管理基金";
            } else if (item == selfList) {
                return "自选";
            } else if (item == comboList) {
                return "实盘";
            }
            return "";
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Starts at 1 and is reset to 1 on every refresh; 1 means replace the feed, anything larger
     * means append.
     */
    private int pageIndex = 1;


    /**
     * Shows the column card only for type 1 or 2, with 2 treated as a company column. Companies
     * open a web page built from the column ID; other types open the column list screen with the
     * uid, user info and column.
     */
    public FundCallBack<FundBarBaseBean<FundCFHColumnBean>> cfhCallback = new FundCallBack<FundBarBaseBean<FundCFHColumnBean>>() {
        @Override
        public void onSuccess(final FundBarBaseBean<FundCFHColumnBean> datas) {
            if (datas != null && datas.isSuccess() && datas.getData() != null) {
                final FundCFHColumnBean column = datas.getData();
                if (column.getCFHType() == 1 || column.getCFHType() == 2) {
                    final boolean isCompany = column.getCFHType() == 2;
                    final View ta_layout = findViewById(R.id.layout_ta);
                    ta_layout.setVisibility(View.VISIBLE);

                    ta_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (isCompany){

                                setGoBack();
                                FundNavigator.AdPageNavigator.openCommonUrl(FundBarProfileActivity.this, UrlConfig.unitUrl + "/FortuneAccount/index.html#goPage=indexView&accountId=" + column.getCFHId());

                            }else {
                                setGoBack();
                                startActivity(new Intent(FundBarProfileActivity.this,
                                        FundBarCFHListActivity.class).putExtra("uid", userId).
                                        putExtra("userInfo", userInfo).
                                        putExtra("cfhColumn", column));
                            }
                        }
                    });

                    ((ImageView) mFindViewById(R.id.icon_ta)).setImageResource(isCompany ? R.drawable.f_icon_profile_cfh_company : R.drawable.f_icon_profile_cfh_person);
                    ((TextView) ta_layout.findViewById(R.id.title_ta)).setText(column.getTitle());
                    TextView ta_detail = (TextView) ta_layout.findViewById(R.id.ta_detail);
                    // An article count of "0" shows the placeholder text. Otherwise companies show
                    // articles and subscribers, and persons show articles and the latest update
                    // time.
                    if (column.getArticleCount().equals("0")) {
                        ta_detail.setText("暂无文章");
                    } else {
                        if (isCompany) {

                            ta_detail.setText(column.getArticleCount() + "篇文章  " + column.getSubscribeCount() + "订阅");
                        } else {
                            ta_detail.setText(column.getArticleCount() + "篇文章  更新于" + column.getRecentArticleTimeStr());
                        }
                    }
                }
            }
        }
    };

    /**
     * Not counted in pendingRequests, so the page rebuild in onRequestFinished never waits for the
     * column card.
     */
    public void requestCfhColumn() {
        Hashtable<String, String> params = new Hashtable<>();
        TradeParamUtil.fillTradeParams(this, params, true);
        FundBarUtils.addUserParams(params, userId);
        params.put(FundCTokenInterceptor.tokenErrorStopKey, "true");

        addRequest(FundRetrofit.getService(FundBarApi.class)
                .getCfhColumn(UrlConfig.getFundMcNewUrl() + "CFHColumn", params), cfhCallback);
    }

    /**
     * Acts only on a successful, non-empty list; errors fall back to FundCallBack's default
     * handling.
     */
    public FundCallBack<FundBarBaseBean<List<FundBarRecommendUserBean>>> recommendCallback = new FundCallBack<FundBarBaseBean<List<FundBarRecommendUserBean>>>() {
        @Override
        public void onSuccess(FundBarBaseBean<List<FundBarRecommendUserBean>> datas) {

            if (datas.isSuccess() && datas.getData() != null && datas.getData().size() > 0) {
                showRecommendUsers(datas.getData());
            }
        }
    };

    /**
     * Every bind clears the click listeners and clickability on the avatar and nickname, hides the
     * manager tag and switches the item into profile mode, so recycled views carry nothing over.
     */
    public void bindDynamicItem(FundBarListBean itemBean, FundBarItemView itemView, int position) {
        itemView.setBean(itemBean);
        itemView.head.setOnClickListener(null);
        itemView.head.setClickable(false);
        itemView.nickName.setOnClickListener(null);
        itemView.nickName.setClickable(false);
        itemView.managerTag.setVisibility(View.GONE);
        itemView.setProfileItem(true);
    }

    /**
     * Page 1 replaces the feed and later pages append. An empty result enables the not-found
     * header when the feed has no items at all, and otherwise marks the end of the list.
     */
    public FundCallBack<FundBarBaseBean<List<FundBarListBean>>> dynamicCallback = new FundCallBack<FundBarBaseBean<List<FundBarListBean>>>() {

        @Override
        public void onError(Response call, Throwable t) {
            super.onError(call, t);
            onRequestFinished();
        }

        @Override
        public void onSuccess(FundBarBaseBean<List<FundBarListBean>> datas) {
            if (datas.isSuccess()) {
                if (datas.getData() != null) {
                    if (pageIndex == 1) {
                        dynamicAdapter.setItems(datas.getData());
                    } else {
                        dynamicAdapter.addItems(datas.getData());
                    }
                }

                boolean hasData = datas.getData() != null && datas.getData().size() > 0;
                dynamicList.getAdapter().notifyDataSetChanged();

                if (!hasData) {
                    if (dynamicAdapter.getItemCount() == 0) {
                        dynamicList.setHeaderEnable(true);
                    } else {
                        dynamicList.noMore(true);
                    }
                } else {
                    dynamicList.noMore(false);
                    dynamicList.notifyMoreFinish(true);
                }

                if (hasData){
                    // keep loading while the list does not fill the page
                    dynamicList.post(new Runnable() {
                        @Override
                        public void run() {
                            if (dynamicList.computeVerticalScrollRange() <= viewPager.getHeight()){
                                loadMoreDynamic();
                            }
                        }
                    });
                }
            } else {
                fundDialogUtil.showMessage(datas.getFirstError());
            }
            onRequestFinished();
        }
    };

    /**
     * Counted in pendingRequests and requested only for uid profiles; the trade parameters are
     * filled with false here, unlike the other requests.
     */
    public void requestCompositeList() {
        pendingRequests++;
        Hashtable<String, String> params = new Hashtable<>();
        FundBarUtils.addUserParams(params, userId);
        TradeParamUtil.fillTradeParams(this, params, false);

        addRequest(FundRetrofit.getService(FundBarApi.class).getCompositeList(UrlConfig.getSubAccountUrl() + "CompositeList2", params), comboCallback);
    }

    /**
     * Counted in pendingRequests. The first page sends an empty TimePoint; later pages send the
     * last loaded item's time point, e.g. item 19 when page 2 follows a full page of 20.
     */
    public void requestDynamicList() {
        pendingRequests++;

        Hashtable<String, String> params = new Hashtable<>();
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        String lastTimePoint = "";

        int size = dynamicAdapter.getItems().size();
        if (pageIndex > 1 && size > 0) {
            lastTimePoint = dynamicAdapter.getItems().get(size - 1).getTimePoint() + "";
        }
        params.put("TimePoint", lastTimePoint);
        FundBarUtils.addUserParams(params, userId);
        params.put(FundCTokenInterceptor.tokenErrorStopKey, "true");
        TradeParamUtil.fillTradeParams(this, params, true);
        addRequest(FundRetrofit.getService(FundBarApi.class).getBarListPage(UrlConfig.getFundMcNewUrl() + "HomepageDynamicList", params), dynamicCallback);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through the same path as the title bar's back button. The key event is
            // consumed here and not passed to the superclass.
            onLeftButtonClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created on first use by initRecommendView, then reused each time the recommendation panel is
     * shown.
     */
    private RecyclerView recommendRecycler;
    private BeanAdapter<FundBarRecommendUserBean> recommendAdapter;

    public void requestRecommendUsers() {
        Hashtable<String, String> params = new Hashtable<>();
        FundBarUtils.addUserParams(params, userId);
        TradeParamUtil.fillTradeParams(this, params, true);
        addRequest(FundRetrofit.getService(FundBarApi.class).getRecommendUsers(UrlConfig.getFundMcNewUrl() + "HomepageRecommendUID", params), recommendCallback);
    }

    /**
     * Drops users already followed, walking the list backward so that removals do not shift the
     * indices still to be visited; this changes the caller's list. If nothing is left, the panel
     * stays hidden.
     */
    private void showRecommendUsers(List<FundBarRecommendUserBean> users) {
        if (users == null || users.size() == 0) {
            return;
        }

        if (recommendRecycler == null) {
            initRecommendView();
        }

        for (int i = users.size() - 1; i >= 0; i--) {
            if (users.get(i).isUserIsFollowing()) {
                users.remove(i);
            }
        }
        if (users.isEmpty()) {
            return;
        }

        recommendAdapter.setItems(users);
        recommendAdapter.notifyDataSetChanged();
        // Posted so the horizontal list returns to its start after the new items are laid out.
        recommendRecycler.post(new Runnable() {
            @Override
            public void run() {
                recommendRecycler.scrollTo(0, 0);
            }
        });
        findViewById(R.id.layout_recommend).setVisibility(View.VISIBLE);
    }

    /**
     * Lays the list out horizontally. Every item gets a 10 dp left offset, and only the last item
     * also gets a 10 dp right offset, so both ends have equal margins.
     */
    public void initRecommendView() {
        recommendRecycler = (RecyclerView) findViewById(R.id.recycler_recommend);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendRecycler.setLayoutManager(layoutManager);
        recommendRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = getResources().getDimensionPixelSize(R.dimen.dip_10);
                if (parent.getChildPosition(view) == state.getItemCount() - 1) {
                    outRect.right = getResources().getDimensionPixelSize(R.dimen.dip_10);
                } else {
                    outRect.right = 0;
                }
            }
        });

        final LayoutInflater layoutInflater = LayoutInflater.from(this);
        recommendAdapter = new BeanAdapter<FundBarRecommendUserBean>() {
            @Override
            public View createItemView(int position) {
                View itemView = layoutInflater.inflate(R.layout.f_item_hot_user, recommendRecycler, false);
                FundBarRecommendUserBean.UserItemHolder holder = new FundBarRecommendUserBean.UserItemHolder(itemView);
                itemView.setTag(holder);
                return itemView;
            }

            @Override
            public void bindItemView(View view, FundBarRecommendUserBean bean, int position) {
                // The holder is stored on the view's tag in createItemView; a view without it is
                // left unbound.
                Object tag = view.getTag();
                FundBarRecommendUserBean.UserItemHolder holder = null;
                if (view.getTag() != null && tag instanceof FundBarRecommendUserBean.UserItemHolder) {
                    holder = (FundBarRecommendUserBean.UserItemHolder) tag;
                }
                if (holder == null) {
                    return;
                }
                bean.setLogEventPrefix("grzy.recommand.");
                FundBarRecommendUserBean.setView(holder, bean);
                view.setBackgroundResource(R.drawable.listview_selector);
            }
        };

        recommendRecycler.setAdapter(recommendAdapter);
        // The close button only hides the panel; followCallback also taps it after an unfollow.
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventLogger.logClick(FundBarProfileActivity.this, "grzy.recommand.close");
                findViewById(R.id.layout_recommend).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Called before each forward navigation; it pushes a record naming this activity class under
     * "back2" onto the app's back stack.
     */
    @Override
    public void setGoBack() {
        Bundle b = new Bundle();
        b.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(b);
    }

    /**
     * Used by both the title-bar back button and the back key. After an unlogged entry from
     * assets, the root activity replaces this one with a stored tab id; otherwise the back stack
     * is popped. The return event is logged either way.
     */
    @Override
    public void onLeftButtonClick() {
        if (fromAssetsUnlogin) {
            SharedPrefsHelper.getPreferences(this).edit().putInt("root_tab_id", 4).apply();
            ActivityBackStack.startActivityReplacing(this, "com.elveza.android.fund.centralis.activity.FundRootActivity");
        } else {
            ActivityBackStack.goBack(this);
        }
        EventLogger.logClick(FundBarProfileActivity.this, "grzy.nav.return");
    }
}
