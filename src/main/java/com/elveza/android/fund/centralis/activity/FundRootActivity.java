/*
 * Hosts the app's five bottom tabs as fragments in R.id.id_content and shows one at a time through
 * hide/show transactions, saving the chosen index under the "root_tab_id" preference so onResume
 * can restore it. onCreate compares the stored app version with the installed one. On a first
 * install or a version change it resets login state and shows an intro gallery, and fragments are
 * only built once the gallery is dismissed; otherwise fragments are restored or created at once.
 * Startup work runs as a chain of mHandler messages, each handled in obtainMsg and scheduling the
 * next. Push callbacks and unread-count replies all end in refreshAllPages, which updates
 * fragments and the top-right badge.
 */
package com.elveza.android.fund.centralis.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.pushmessage.FundPMBeanV2;
import com.elveza.android.fund.bean.pushmessage.FundPMIndexMessageBean;
import com.elveza.android.fund.bean.pushmessage.PushIndexManager;
import com.elveza.android.fund.busi.titlebar.guide.GuideListener;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.adapter.GuideAdapter;
import com.elveza.android.fund.centralis.activity.market.FundMarketMainFragment;
import com.elveza.android.fund.centralis.network.manager.ConnectReceiver;
import com.elveza.android.fund.centralis.ui.GuideView;
import com.elveza.android.fund.centralis.util.ScreenReceiver;
import com.elveza.android.fund.fundmarket.activity.self.FundPorfolioFragment;
import com.elveza.android.fund.fundmarket.activity.self.FundRootPorfolioZhbFragment;
import com.elveza.android.fund.fundmarket.util.ZhbUtil;
import com.elveza.android.fund.fundtrade.activity.FundAssetsFragment;
import com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity;
import com.elveza.android.fund.hybrid.storage.StorageCache;
import com.elveza.android.fund.news.activity.FundNewsFragment;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.download.FileDownloader;
import com.elveza.android.fund.retrofit.download.ProgressCallback;
import com.elveza.android.fund.ui.MyGuideGallery;
import com.elveza.android.fund.ui.rareword.WordContainerLoader;
import com.elveza.android.fund.util.ActivityUtil;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.EmSdkUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.FundTradeHelper;
import com.elveza.android.fund.util.GlobalDataHolder;
import com.elveza.android.fund.util.ImmersiveUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.StorageDirs;
import com.elveza.android.fund.util.TimeManager2;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.selfmanager.SelfFundManager2;
import com.elveza.android.fund.util.serverchoose.NetWorkManager;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.tradeutil.FundListManager;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.lib.tracking.Tracker;
import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.CompositeRequest;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.PacketWriter;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.pm.PushStarter;
import com.elveza.android.pm.bean.BasePMBean;
import com.elveza.android.pm.bean.FundIndexUnReadBean;
import com.elveza.android.pm.bean.FundUnreadCountBean;
import com.elveza.android.pm.util.PushRefreshCallback;
import com.elveza.android.pm.util.PushRequests;
import com.teldatro.weex.lib.api.FundPlayground;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * 类说明：首页功能入口
 */
public class FundRootActivity extends HttpListenerActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, GoBackListener, PushRefreshCallback {

    public static final String INDEX_TAG = "index";
    /**
     * Message codes handled in obtainMsg. MSG_SETUP, MSG_CHECK_PUSH, MSG_BADGE_REFRESH,
     * MSG_PM_REFRESH and MSG_TRADE_INIT form a chain in which each step posts the next after a
     * delay, and MSG_TRADE_INIT finally posts MSG_STOCK_QUERY and MSG_VERSION_CHECK. Changing one
     * case's delay or target shifts every later step. MSG_FUND_DATA repeats on its own timer, and
     * MSG_RESET_TAB_SWITCH re-opens the throttle on tab 4.
     */
    private static final int MSG_SETUP = 1200;
    private static final int MSG_FUND_DATA = 1201;
    private static final int MSG_CHECK_PUSH = 1202;
    private static final int MSG_BADGE_REFRESH = 1203;
    private static final int MSG_PM_REFRESH = 1204;
    private static final int MSG_TRADE_INIT = 1205;
    private static final int MSG_RESET_TAB_SWITCH = 1206;
    private static final int MSG_STOCK_QUERY = 1207;
    private static final int MSG_VERSION_CHECK = 1208;

    private static String[] ZERO_IDS = new String[] { "000000000000000" };

    private static String[] DEFAULT_CODES = new String[] { "310260000000000" };
    /**
     * Passed to checkLogin when the fifth tab needs a login; onActivityResult matches this code
     * and opens tab 4 only when the result intent carries success=true.
     */
    public static final int REQUEST_CODE_LOGIN = 39321;
    /**
     * Zero-based index of the visible tab, 0 to 4. switchTab writes it to "root_tab_id", and
     * onResume switches tabs whenever the stored value differs from this field.
     */
    private int currentTab = 0; // 当前的标签页
    private LinearLayout tabBottom1, tabBottom2, tabBottom3, tabBottom4, tabBottom5;
    private ImageView rightTopDot;
    private TextView rightTopNums;
    /**
     * True while the newbie guide overlay is up. The next tab click only clears this flag and is
     * otherwise dropped, so a tap that dismisses the guide does not also switch tabs.
     */
    private boolean guideShowing;
    private GuideView guideView;
    /**
     * 是否展示更新的红点
     */
    private boolean showUpdateDot = false;
    /**
     * Floating icon over the fifth tab, positioned in bindViews. Once tab 4 has been opened, the
     * "assetTYJ" preference keeps it hidden on every later launch.
     */
    private ImageView assetTyjIcon;
    /**
     * Visible when the "FUND_NAV_UPDATE_INTRO" preference is true. onCreate sets that preference
     * on a version upgrade, and entering tab 4 clears it along with the dot.
     */
    private ImageView meDot;
    private LinearLayout zhbGuideLayout;
    private FragmentManager fragmentManager;
    /**
     * Holds the most recently created instance, assigned at the start of onCreate.
     */
    public static FundRootActivity instance;
    private BroadcastReceiver screenReceiver;
    private ConnectReceiver connectReceiver;
    private Animation fadeAnimation;
    private WordContainerLoader rareCharsManager;

    /**
     * A null field means that tab has not been built. Fields are filled when switchTab creates the
     * fragment, by tag lookup in restoreFragments after recreation, or in onAttachFragment.
     * hideAllFragments and refreshAllPages skip the null ones.
     */
    private FundHomePageFragment homePageFragment;
    private FundMarketMainFragment marketFragment;
    private FundRootPorfolioZhbFragment porfolioFragment;
    private FundNewsFragment newsFragment;
    private FundAssetsFragment assetsFragment;

    private MyGuideGallery introGallery;
    private RadioGroup introMark;
    // 点
    private ImageView[] dots;

    private int dotIndex;

    /**
     * Keeps onCreate's saved state while the intro gallery is on screen, so dismissIntro can hand
     * it to restoreFragments later.
     */
    private Bundle savedBundle;

    /**
     * Each tag is used both when switchTab adds a fragment and when restoreFragments finds it
     * after recreation. The two uses must stay equal, or that tab is rebuilt as a second copy
     * instead of being reused.
     */
    private String tagHome = "tag1";
    private String tagMarket = "tag2";
    private String tagPorfolio = "tag3";
    private String tagNews = "tag4";
    private String tagAssets = "tag5";

    private RelativeLayout rootLayout;

    /**
     * Set in onPause from whether the app is still in the foreground. onResume uses it to choose
     * between a full refreshAllPages and a lighter unread-count request.
     */
    boolean returnedFromBackground = false;
    /**
     * Because of this skip, the first onResume returns before the refresh and status-bar steps at
     * its end.
     */
    boolean skipFirstResume = true;// onCreate 时，会执行一次onResume

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        isRootActivity = true;
        setContentView(R.layout.f_activity_root);
        bindViews();
        initBackgroundTasks();

        boolean needReinstall = false;
        String localVersion = null;
        String serverVersion = "";
        // getPreference may return null, so each read and write on it in this class is guarded.
        if (getPreference() != null) {
            localVersion = getPreference().getString(FundConst.PREF_APP_VERSION, null);
        }

        try {
            serverVersion = CommonUtils.getAppVersionName(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing stored version means a first install, so tracking logs are uploaded straight
        // away.
        if (localVersion == null) {
            Tracker.getInstance().forceUpload();// 如果是首次安装，立即提交一次埋点日志
        }
        if ((localVersion == null || !localVersion.equals(serverVersion))) {
            // Only a real upgrade (a stored version that differs) sets the three intro flags and
            // the update dot. A first install gets the gallery without these flags.
            if (getPreference() != null && localVersion != null && !localVersion.equals(serverVersion)) {// 更新只提示
                getPreference().edit().putBoolean("FUND_ME_UPDATE_INTRO", true).apply();
                getPreference().edit().putBoolean("FUND_SETTINGS_UPDATE_INTRO", true).apply();
                getPreference().edit().putBoolean("FUND_NAV_UPDATE_INTRO", true).apply();
                showUpdateDot = true;
            }
        }
        // True on a first install and on any version change; both cases reset the session and show
        // the intro gallery.
        needReinstall = (getPreference() != null && localVersion == null) || !localVersion.equals(serverVersion);

        if (needReinstall) {
            savedBundle = savedInstanceState;
            // 清掉登录态
            AccountManager.getInstance().setHasLogined(this, false);
            AccountManager.upgradeAccStates(this, 1);
            // Storing the installed version here makes the next launch take the restoreFragments
            // path.
            getPreference().edit().putString(FundConst.PREF_APP_VERSION, serverVersion).apply();
            // Fragments are not created here; fragmentManager stays null until dismissIntro calls
            // restoreFragments, so switchTab ignores every request while the gallery is shown.
            showIntroGallery();
        } else {
            restoreFragments(savedInstanceState);
        }

        updateRightTopDot();

    }

    /**
     * Applies the immersive status bar, on Marshmallow and later only. It is used for tabs 0 and
     * 4.
     */
    public void applyImmersiveStatusBar() {
        if (DisplayFormatUtil.isMarshmallowOrLater()) {
            ImmersiveUtil.applyImmersive(this);
        }
    }

    /**
     * Calls the base statusBarMode directly, skipping this class's override, which would otherwise
     * pick the mode from currentTab.
     */
    public void applyDefaultStatusBar() {
        if (DisplayFormatUtil.isMarshmallowOrLater()) {
            super.statusBarMode();
        }
    }

    /**
     * Also assigns fragmentManager, which switchTab requires. After recreation the framework has
     * re-added the fragments, so they are only re-bound by tag and no tab is switched here;
     * onResume's "root_tab_id" check then selects the tab. Without saved state, home is built
     * through switchTab(0).
     */
    private void restoreFragments(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        if (null != savedInstanceState) {
            homePageFragment = (FundHomePageFragment) fragmentManager.findFragmentByTag(tagHome);
            marketFragment = (FundMarketMainFragment) fragmentManager.findFragmentByTag(tagMarket);
            porfolioFragment = (FundRootPorfolioZhbFragment) fragmentManager.findFragmentByTag(tagPorfolio);
            newsFragment = (FundNewsFragment) fragmentManager.findFragmentByTag(tagNews);
            assetsFragment = (FundAssetsFragment) fragmentManager.findFragmentByTag(tagAssets);
        } else {
            switchTab(0, null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String fromPage = intent.getStringExtra("FROM_PAGE");
        if (null == fromPage) {
            return;
        }
        switch (fromPage) {
            case "com.elveza.android.fund.centralis.activity.FundHomeFootprintsActivity": {
                switchTab(1, null);
                break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recorded here so that onResume can tell a return from the background from a return from
        // another screen of the app.
        returnedFromBackground = !AppStatusHelper.isAppInForeground(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // isFirstRun stays true until httpCompleted receives a reply to packet 5023 and stores
        // false. Until then, every resume sends the server-time request again.
        if (isFirstRun()) {
            ActivityBackStack.resetStack();

            // 请求服务器时间
            List<PacketWriter> packets = new ArrayList<PacketWriter>();

            // Packet 5023 has type 1 and a single int 0 as body. httpCompleted reads its reply as
            // two ints, a date and a time.
            PacketWriter packetWriteTradeday = new PacketWriter(5023);
            packetWriteTradeday.setType((byte) 1);
            packetWriteTradeday.writeInt(0);

            packets.add(packetWriteTradeday);

            CompositeRequest compositeRequest = new CompositeRequest(packets.toArray(new PacketWriter[0]), 0, true,
                                                                     true);
            addRequest(compositeRequest);
        }

        try {
            // Everything in this try block is best effort: an exception while switching tabs is
            // swallowed so that intent handling and the later steps still run.
            fundDialogUtil.dismissCurrentDialog();
            // 回退栈只保留第一条记录
            if (ActivityBackStack.stackSize() > 1) {
                ActivityBackStack.resizeStack(1);
            }

            // pendingRootTab is one-based and used once. For example, 3 opens switchTab(2) and is
            // reset to 0. With no pending value, a saved "root_tab_id" that differs from
            // currentTab is applied instead.
            if (FundConst.pendingRootTab > 0 && FundConst.pendingRootTab <= 5) {
                switchTab(FundConst.pendingRootTab - 1, null);
                FundConst.pendingRootTab = 0;
            } else if (getPreference() != null && (getPreference().getInt("root_tab_id", 0) != currentTab)) {
                switchTab(getPreference().getInt("root_tab_id", 0), null);
            }
            // Redraws the icons even when no switch happened, so the highlight always matches
            // currentTab after a resume.
            updateTabIcons(currentTab);
        } catch (Exception e) {

        }
        // 处理启动参数中的跳转
        handleIntentExtras();

        // The guide is hidden again by hideZhbGuide, either when a tab other than home is opened
        // or in onStop.
        if (ZhbUtil.shouldShowZhbGuide(this)) {
            zhbGuideLayout.setVisibility(View.VISIBLE);
        }

        if (skipFirstResume) {
            skipFirstResume = false;
            return;
        }

        // Coming back from another screen only asks for unread counts, and the reply refreshes the
        // pages. Coming back from the background refreshes all pages at once.
        if (!returnedFromBackground) {
            returnedFromBackground = false;
            loadUnreadCount();
        } else {
            refreshAllPages();
        }

        // Reapplies the immersive bar for the home and fifth tabs, since the screen just left may
        // have changed the status bar.
        if (currentTab == 0 || currentTab == 4) {
            applyImmersiveStatusBar();
        }
    }

    /**
     * The guide is marked as shown only if it was actually visible, so hiding it before it ever
     * appeared does not use it up.
     */
    public void hideZhbGuide() {
        if (zhbGuideLayout != null && zhbGuideLayout.getVisibility() == View.VISIBLE) {
            zhbGuideLayout.setVisibility(View.GONE);
            ZhbUtil.markZhbGuideShown(this);
        }
    }

    @Override
    protected void statusBarMode() {
        try {
            if (DisplayFormatUtil.isMarshmallowOrLater()) {
                if (currentTab == 0 || currentTab == 4) {
                    applyImmersiveStatusBar();
                } else {
                    applyDefaultStatusBar();
                }
            } else {
                super.statusBarMode();
            }
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    @Override
    public void toNeedFake() {
        if (currentTab != 4) {
            super.toNeedFake();
        }
    }

    /**
     * Waits for tabBottom3's first global layout so the guide can anchor to measured tab
     * positions. The listener removes itself on its first call, so the guide is shown once per
     * scheduling.
     */
    private void scheduleNewbieGuide() {
        if (shouldShowGuide(ROOT_GUIDE_VERSION)) {
            tabBottom3.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    tabBottom3.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    showRootGuide();
                }
            });
        }
    }

    /**
     * Preference key for the root guide. The guide is due while no value is stored under it; on
     * hide the current app version name is stored as the value.
     */
    private final static String ROOT_GUIDE_VERSION = "ROOT_GUIDE_500";

    /**
     * Anchors the guide to tabBottom3 and tabBottom5. When it hides, the home fragment is told its
     * tab is shown and the app version is saved under ROOT_GUIDE_VERSION, which makes
     * shouldShowGuide return false from then on.
     */
    public void showRootGuide() {
        FundLogger.debug("xxxxxx", "显示新手指引");
        guideShowing = true;
        guideView.setGuideListener(new GuideListener() {

            @Override
            public boolean shouldShowGuide() {
                return FundRootActivity.this.shouldShowGuide(ROOT_GUIDE_VERSION);
            }

            @Override
            public void onGuideShow(View anchor) {
                guideShowing = true;
            }

            @Override
            public void onGuideHide(View anchor) {
                guideShowing = false;
                FundLogger.debug("xxxxxx", "新手指引显示完毕");
                if (homePageFragment != null) {
                    homePageFragment.onTabShown((Context) FundRootActivity.this);
                }
                // 记录已显示过引导的版本
                if (getPreference() != null) {
                    getPreference().edit().putString(ROOT_GUIDE_VERSION, CommonUtils.getAppVersionName(FundRootActivity.this)).apply();
                }
            }
        });
        guideView.showRootGuide(new View[] { tabBottom3, tabBottom5 });
    }

    /**
     * 加载未读消息
     */
    public void loadUnreadCount() {
        // Asynchronous. unreadCallback calls refreshAllPages only on a successful reply with a
        // result, and errors are ignored.
        PushRequests.getIndexUnreadCount(unreadCallback);
    }

    /**
     * 刷新推送消息
     */
    public void refreshAllPages() {
        // Only fragments already built are touched. The badge count is taken from PushIndexManager
        // and does not depend on any fragment.
        if (null != homePageFragment) {
            homePageFragment.refreshPushMessage();
        }
        if (null != porfolioFragment) {
            porfolioFragment.resetCurrentTab();
        }

        updateRightTopBadge(PushIndexManager.sumCornersGroupC07());

        if (null != assetsFragment) {
            assetsFragment.updateMessageMark();
        }
    }

    /**
     * 展示推送消息
     * 
     * @param pmBean
     * @param needAddToCenter
     */
    @Override
    public void onReceivePM(FundPMBeanV2 pmBean, boolean needAddToCenter) {
        // Messages not meant for the message centre are ignored. Otherwise the pages are refreshed
        // at once, and again through the Runnable given to showNotifyDialog.
        if (!needAddToCenter) {
            return;
        }
        showNotifyDialog(pmBean, new Runnable() {
            @Override
            public void run() {
                refreshAllPages();
            }
        });
        refreshAllPages();
    }

    /**
     * 更新底部标签图标
     * 
     * @param i
     */
    private void updateTabIcons(int i) {

        // switchTab returns early while this flag is set, so a tab switch triggered during the
        // icon redraw is dropped.
        switchingTab = true;

        // All five tabs go back to their default look first, then one is highlighted. An index
        // outside 0 to 4 leaves every tab in its default look.
        resetTabIcons();

        switch (i) {
            case 0:
                ((ImageView) tabBottom1.findViewById(R.id.btn_tab_bottom_1)).setImageResource(R.drawable.f_bottom_tab_1_selected);
                ((TextView) tabBottom1.findViewById(R.id.btn_tab_txt_1)).setTextColor(getResources().getColor(R.color.f_c1));
                break;
            case 1:
                ((ImageView) tabBottom2.findViewById(R.id.btn_tab_bottom_2)).setImageResource(R.drawable.f_bottom_tab_2_selected);
                ((TextView) tabBottom2.findViewById(R.id.btn_tab_txt_2)).setTextColor(getResources().getColor(R.color.f_c1));
                break;
            case 2:
                ((ImageView) tabBottom3.findViewById(R.id.btn_tab_bottom_3)).setImageResource(R.drawable.f_bottom_tab_3_selected);
                ((TextView) tabBottom3.findViewById(R.id.btn_tab_txt_3)).setTextColor(getResources().getColor(R.color.f_c1));
                break;
            case 3:
                ((ImageView) tabBottom4.findViewById(R.id.btn_tab_bottom_4)).setImageResource(R.drawable.f_bottom_tab_4_selected);
                ((TextView) tabBottom4.findViewById(R.id.btn_tab_txt_4)).setTextColor(getResources().getColor(R.color.f_c1));
                break;
            case 4:
                ((ImageView) tabBottom5.findViewById(R.id.btn_tab_bottom_5)).setImageResource(R.drawable.f_bottom_tab_5_selected);
                ((TextView) tabBottom5.findViewById(R.id.btn_tab_txt_5)).setTextColor(getResources().getColor(R.color.f_c1));
                break;
        }

        switchingTab = false;
    }

    /**
     * A missing "isFirstRun" key counts as true. Only httpCompleted stores false, after a
     * server-time reply.
     */
    private static boolean isFirstRun() {
        if (GlobalDataHolder.getInstance().getDataMap().get("isFirstRun") != null) {
            FundLogger.debug("UUU", "isFirstRun------>" + GlobalDataHolder.getInstance().getDataMap().get("isFirstRun"));
            return (Boolean) GlobalDataHolder.getInstance().getDataMap().get("isFirstRun");
        }
        return true;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        if (null == homePageFragment && fragment instanceof FundHomePageFragment) {
            homePageFragment = (FundHomePageFragment) fragment;
        } else if (null == marketFragment && fragment instanceof FundMarketMainFragment) {
            marketFragment = (FundMarketMainFragment) fragment;
        } else if (null == porfolioFragment && fragment instanceof FundRootPorfolioZhbFragment) {
            porfolioFragment = (FundRootPorfolioZhbFragment) fragment;
        } else if (null == newsFragment && fragment instanceof FundNewsFragment) {
            newsFragment = (FundNewsFragment) fragment;
        } else if (null == assetsFragment && fragment instanceof FundAssetsFragment) {
            assetsFragment = (FundAssetsFragment) fragment;
        }
    }

    /**
     * Registers the screen and network receivers (unregistered in onDestroy). Then it fetches URL
     * config at once and runs initAppData 2000 ms later. An empty current key resets the
     * hidden-amount preference to false, and a key without a login sets it to true; when logged in
     * it is left unchanged.
     */
    private void initBackgroundTasks() {
        // 注册屏幕状态监听广播
        registerScreenReceiver();
        // 监听网络变化
        registerConnectReceiver();
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_FUND_DATA);
            mHandler.sendEmptyMessageDelayed(MSG_SETUP, 2000L);
        }

        if (getPreference() != null) {
            if (AccountManager.getInstance().getCurrentKey2(this).equals("")) {
                getPreference().edit().putBoolean("home_account_eye_hide", false).apply();
            } else if (!AccountManager.getInstance().getCurrentKey2(this).equals("")
                    && !AccountManager.getInstance().hasLogined(this)) {
                getPreference().edit().putBoolean("home_account_eye_hide", true).apply();
            }
        }
    }

    /**
     * Runs from MSG_SETUP, about 2 s after onCreate, which keeps this work off the first frame.
     */
    private void initAppData() {
        // 初始化买入开关
        FundConst.buyableOnly = new SharedPrefsHelper().getBooleanOrDefault(this, "fund_selected_buy", true);

        if (DeviceUtil.getSavedMacAddress(this) == null) {
            NetWorkManager.cacheMacAddress(this);
        }
        // 获取状态栏高度
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        DeviceUtil.cacheStatusBarHeight(ImmersiveUtil.getStatusBarHeight((Context) this));
        initRareCharsManager();

        // 缓存自选列表
        SelfFundManager2.getInstance().setContext(this).loadFunds(FundUserManager.getInstance().loadPassFlag());

        // 自选账户初始化
        FundUserManager.getInstance().loadZhbFunds(this);

        FundTradeHelper.getInstance(this).requestTradeApiAddress();
        // 记录网络状态
        if (NetWorkManager.isNetworkAvailable(this)) {
            NetWorkManager.setConnected(true);
        } else {
            NetWorkManager.setConnected(false);
        }
    }

    private void bindViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        tabBottom1 = (LinearLayout) findViewById(R.id.id_tab_bottom_1);
        tabBottom2 = (LinearLayout) findViewById(R.id.id_tab_bottom_2);
        tabBottom3 = (LinearLayout) findViewById(R.id.id_tab_bottom_3);
        tabBottom4 = (LinearLayout) findViewById(R.id.id_tab_bottom_4);
        tabBottom5 = (LinearLayout) findViewById(R.id.id_tab_bottom_5);
        rightTopDot = (ImageView) findViewById(R.id.f_rigth_top_dot);
        rightTopNums = (TextView) findViewById(R.id.f_rigth_top_nums);
        meDot = (ImageView) findViewById(R.id.f_me_dot);

        assetTyjIcon = (ImageView) findViewById(R.id.f_iv_tyj);
        // Measures the icon with unspecified specs to get its width before layout. Its right
        // margin is the first screen metric divided by 10, minus half the icon width; for example
        // 1080 / 10 − 40 / 2 = 88 px. One tenth of a width is the centre of the rightmost of five
        // equal slots.
        int spec1 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int spec2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        assetTyjIcon.measure(spec1, spec2);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) assetTyjIcon.getLayoutParams();
        params.rightMargin = (int) (DeviceUtil.getScreenMetrics(this)[0] / 10f - assetTyjIcon.getMeasuredWidth() / 2);
        assetTyjIcon.setLayoutParams(params);
        tabBottom1.setOnClickListener(this);
        tabBottom2.setOnClickListener(this);
        tabBottom3.setOnClickListener(this);
        tabBottom4.setOnClickListener(this);
        tabBottom5.setOnClickListener(this);

        // The icon stays hidden once "assetTYJ" is true, which switchTab sets on the first visit
        // to tab 4.
        if (getPreference() != null) {
            if (assetTyjIcon.getVisibility() == View.VISIBLE) {
                if (getPreference().getBoolean("assetTYJ", false)) {
                    assetTyjIcon.setVisibility(View.GONE);
                }
            }
        }

        // Failures here are swallowed, and the dot then keeps its layout state.
        try {
            if (getPreference() != null && getPreference().getBoolean("FUND_NAV_UPDATE_INTRO", false)) {
                meDot.setVisibility(View.VISIBLE);
            } else {
                meDot.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

        zhbGuideLayout = (LinearLayout) mFindViewById(R.id.ll_zhbnewuserguide_homepage);
    }

    /**
     * 刷新版本更新红点
     */
    private void updateRightTopDot() {
        // Reflects showUpdateDot, which onCreate sets on upgrade and the market tab clears.
        if (showUpdateDot) {
            rightTopDot.setVisibility(View.VISIBLE);
        } else {
            rightTopDot.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新底部tab 的消息数量
     * 
     * @param sumCorners
     */
    public void updateRightTopBadge(int sumCorners) {
        // Has four outcomes. An empty self-fund list hides the badge. When the group flag is set,
        // a small number-free dot is shown. When sumCorners is positive, a count pill is shown,
        // for example 5 shows "5" and 150 shows "···". Otherwise the badge is hidden. Any
        // exception hides it too.
        if (rightTopNums == null) {
            return;
        }
        try {
            // 自选基金为空时不显示
            if (isSelfFundEmpty()) {
                rightTopNums.setVisibility(View.GONE);
                return;
            }
            // When this flag is true the dot mode wins, whatever sumCorners is, and the visibility
            // test inside that branch always yields VISIBLE.
            boolean isShowGroupSPoint = PushIndexManager.isGroupC07Cleared();
            Resources resource = AppContextHolder.getContext().getResources();

            if (isShowGroupSPoint) {// 显示为小红点
                int size0 = resource.getDimensionPixelSize(com.elveza.android.fund.base.R.dimen.dip_6);
                int size1 = resource.getDimensionPixelSize(com.elveza.android.fund.base.R.dimen.dip_5);
                int size2 = resource.getDimensionPixelSize(com.elveza.android.fund.base.R.dimen.dip_4);

                ViewGroup.LayoutParams params = rightTopNums.getLayoutParams();
                params.width = size0;
                params.height = size0;
                rightTopNums.setMinWidth(size0);
                rightTopNums.setLayoutParams(params);

                rightTopNums.setPadding(size1, size1 + size2, size1 + size2, size1);
                rightTopNums.setText("");

                rightTopNums.setVisibility(isShowGroupSPoint ? View.VISIBLE : View.GONE);

            } else if (sumCorners > 0) {

                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the pill widens with the number
                // while its height stays at 13dp and its minimum width equals that height.
                int size0 = -2;
                int size1 = resource.getDimensionPixelSize(com.elveza.android.fund.base.R.dimen.dip_13);
                int size2 = resource.getDimensionPixelSize(com.elveza.android.fund.base.R.dimen.dip_2);

                ViewGroup.LayoutParams params = rightTopNums.getLayoutParams();
                params.width = size0;
                params.height = size1;
                rightTopNums.setMinWidth(size1);
                rightTopNums.setLayoutParams(params);

                rightTopNums.setPadding(size2, 0, size2, 0);
                rightTopNums.setVisibility(View.VISIBLE);

                String text = String.valueOf(sumCorners);
                // Counts above 99 are not written out, which keeps the pill at a fixed small size.
                if (sumCorners > 99) {
                    text = "···";
                }
                rightTopNums.setText(text);

                rightTopNums.setVisibility(View.VISIBLE);

            } else {
                rightTopNums.setText("");
                rightTopNums.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            rightTopNums.setText("");
            rightTopNums.setVisibility(View.GONE);
        }
    }

    /**
     * Has a side effect: if memory holds no self funds, it reloads them from cache once and then
     * checks again. It is true only when both checks find none.
     */
    private boolean isSelfFundEmpty() {
        // 内存为null或者基金数为0,就去读一次缓存
        if (FundUserManager.getInstance().getSelfFunds() == null || FundUserManager.getInstance().getFundCount() == 0) {
            FundLogger.debug("StockManager", "内存无自选基金");
            SelfFundManager2.getInstance().setContext(this).loadFunds(FundUserManager.getInstance().loadPassFlag());
        }

        if (FundUserManager.getInstance().getSelfFunds() == null || FundUserManager.getInstance().getFundCount() == 0) {
            return true;
        }
        FundLogger.debug("StockManager", "内存有自选基金");
        return false;
    }

    @Override
    public void onClick(View v) {
        if (guideShowing) {
            guideShowing = false;
            return;
        }
        if (CommonUtils.checkClickInterval(100)) {// 增加时间间隔限制
            return;
        }
        if (v == tabBottom1) { // 首页
            switchTab(0, null);
        } else if (v == tabBottom2) {
            switchTab(1, null);
            if (getPreference() != null) {
                getPreference().edit().putBoolean(FundConst.PREF_MARKET_TAB_CLICKED, true).apply();
            }

            rightTopDot.setVisibility(View.GONE);

        } else if (v == tabBottom3) { // 自选
            switchTab(2, null);
        } else if (v == tabBottom4) {
            switchTab(3, null);
        } else if (v == tabBottom5) {
            if (!FundUserManager.getInstance().checkLogin(this, REQUEST_CODE_LOGIN)) {
                return;
            }
            switchTab(4, null);

        }
    }

    /**
     * Throttles entry into tab 4. After a switch there, further tab-4 switches within 2000 ms skip
     * the case body until MSG_RESET_TAB_SWITCH sets this back to true.
     */
    private boolean tabSwitchEnabled = true;

    /**
     * tabId is 0 to 4. obj is a Message for tab 2 (its obj becomes a search code) or a String
     * sub-tab name for tab 3. It does nothing before restoreFragments has set fragmentManager.
     * Each case hides every fragment, redraws icons, shows or adds its fragment, saves
     * "root_tab_id" and logs an event, all in one transaction.
     */
    public void switchTab(int tabId, Object obj) {
        if (fragmentManager == null) {
            return;
        }
        if (switchingTab) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        switch (tabId) {
            case 0:
                applyImmersiveStatusBar();
                if (getPreference() != null) {
                    getPreference().edit().putInt("root_tab_id", 0).apply();
                }
                hideAllFragments(transaction);

                updateTabIcons(0);

                if (homePageFragment == null) {
                    homePageFragment = new FundHomePageFragment();
                    homePageFragment.setHomeCallback(mHandler);
                    transaction.add(R.id.id_content, homePageFragment, tagHome);
                } else {
                    homePageFragment.setHomeCallback(mHandler);
                    transaction.show(homePageFragment);
                    // Selecting home while home is already showing triggers an automatic refresh.
                    if (currentTab == 0) {
                        homePageFragment.autoRefresh();
                    }
                }
                homePageFragment.onPageSelected();
                currentTab = 0;
                EventLogger.onEvent(this, "app.gddh.home");
                break;
            case 1:
                applyDefaultStatusBar();
                hideAllFragments(transaction);

                updateTabIcons(1);

                if (marketFragment == null) {
                    marketFragment = new FundMarketMainFragment();
                    marketFragment.setMarketListener(mHandler);
                    transaction.add(R.id.id_content, marketFragment, tagMarket);
                } else {
                    marketFragment.setMarketListener(mHandler);
                    transaction.show(marketFragment);
                    if (currentTab == 1) {
                        marketFragment.refresh();
                    } else {
                        // A switch from another tab only reloads the market when the login state
                        // has changed; re-selecting the market forces a full refresh.
                        marketFragment.refreshIfLoginChanged();
                    }

                }
                // Visiting the market clears the update dot for the rest of this run.
                rightTopDot.setVisibility(View.GONE);
                showUpdateDot = false;
                currentTab = 1;
                if (getPreference() != null) {
                    getPreference().edit().putInt("root_tab_id", currentTab).apply();
                }
                EventLogger.onEvent(this, "app.gddh.market");
                break;
            case 2:
                applyDefaultStatusBar();
                int pretab = currentTab;
                hideAllFragments(transaction);
                updateTabIcons(2);

                if (porfolioFragment == null) {
                    porfolioFragment = new FundRootPorfolioZhbFragment();
                    transaction.add(R.id.id_content, porfolioFragment, tagPorfolio);

                    currentTab = 2;
                    if (getPreference() != null) {
                        getPreference().edit().putInt("root_tab_id", currentTab).apply();
                    }

                    // The new fragment is given the root layout as its tab container; only a
                    // freshly created instance receives it.
                    porfolioFragment.setTabContainer((RelativeLayout) findViewById(R.id.rl_root));
                } else {
                    transaction.show(porfolioFragment);
                    // Re-selecting refreshes the current sub tab. Arriving from another tab stores
                    // the index and calls stopCurrentTab instead.
                    if (currentTab == 2) {
                        porfolioFragment.refreshCurrentTab();
                    } else {
                        currentTab = 2;
                        if (getPreference() != null) {
                            getPreference().edit().putInt("root_tab_id", currentTab).apply();
                        }

                        porfolioFragment.stopCurrentTab();
                        System.out.println("***** on resume");
                    }
                }
                // The listener is set again on every switch. showHint passes 0, which hides the
                // count pill unless the group dot mode applies, and hideHint restores the current
                // sum.
                porfolioFragment.setPortfolioListener(new FundPorfolioFragment.PorfolioHintListener() {

                    @Override
                    public void showHint() {
                        FundRootActivity.this.updateRightTopBadge(0);
                    }

                    @Override
                    public void hideHint() {
                        FundRootActivity.this.updateRightTopBadge(PushIndexManager.sumCornersGroupC07());
                    }
                });

                // obj must be a Message here, as sent by obtainMsg for code 3301. String.valueOf
                // turns a null message.obj into the text "null", which is then passed as the
                // search code.
                if (obj != null) {
                    Message message = (Message) obj;
                    String code = String.valueOf(message.obj);
                    porfolioFragment.onNewSearch(code);
                }
                EventLogger.onEvent(this, "app.gddh.favor");
                break;
            case 3:
                applyDefaultStatusBar();
                hideAllFragments(transaction);

                updateTabIcons(3);

                if (newsFragment == null) {
                    newsFragment = new FundNewsFragment();

                    // A String obj names the news sub tab. A new fragment receives it as the "tab"
                    // argument, and an existing one through setPendingTabByName.
                    if (obj != null && obj instanceof String) {
                        String tab = (String) obj;
                        Bundle bundle = new Bundle();
                        bundle.putString("tab", tab);
                        newsFragment.setArguments(bundle);
                    }
                    transaction.add(R.id.id_content, newsFragment, tagNews);
                } else {
                    transaction.show(newsFragment);
                    if (obj != null && obj instanceof String) {
                        String tab = (String) obj;
                        newsFragment.setPendingTabByName(tab);
                    }
                    if (currentTab == 3) {
                        newsFragment.refreshTabs();
                    }
                }
                currentTab = 3;
                if (getPreference() != null) {
                    getPreference().edit().putInt("root_tab_id", currentTab).apply();
                }
                EventLogger.onEvent(this, "app.gddh.news");
                break;
            case 4:
                applyImmersiveStatusBar();

                // When throttled, only the status bar is applied. The transaction is still
                // committed empty, and onTabSelected(4) still runs.
                if (tabSwitchEnabled) {
                    tabSwitchEnabled = false;
                    mHandler.sendEmptyMessageDelayed(MSG_RESET_TAB_SWITCH, 2000L);

                    // Pushes this activity onto ActivityBackStack before the fifth tab opens.
                    setGoBack();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("root", true);
                    bundle.putBoolean("home", true);

                    // Computed before currentTab is overwritten. refreshAssets gets true only when
                    // tab 4 was already showing.
                    boolean isSameTab = currentTab == tabId;
                    currentTab = 4;
                    if (getPreference() != null) {
                        getPreference().edit().putInt("root_tab_id", currentTab).apply();
                    }

                    hideAllFragments(transaction);

                    updateTabIcons(4);

                    if (assetsFragment == null) {
                        assetsFragment = new FundAssetsFragment();
                        assetsFragment.setParentHandler(mHandler);
                        transaction.add(R.id.id_content, assetsFragment, tagAssets);
                    } else {
                        assetsFragment.setParentHandler(mHandler);
                        transaction.show(assetsFragment);
                        assetsFragment.setAvatarDirty(true);
                        assetsFragment.refreshAssets(isSameTab);
                    }

                    // The first visit hides the floating icon and stores "assetTYJ", so bindViews
                    // keeps it hidden on later launches.
                    if (assetTyjIcon.getVisibility() == View.VISIBLE) {
                        if (getPreference() != null) {
                            getPreference().edit().putBoolean("assetTYJ", true).apply();
                        }

                        assetTyjIcon.setVisibility(View.GONE);
                    }

                    // Entering tab 4 also clears the upgrade dot and its flag.
                    if (getPreference() != null) {
                        getPreference().edit().putBoolean("FUND_NAV_UPDATE_INTRO", false).apply();
                    }
                    meDot.setVisibility(View.GONE);
                    EventLogger.onEvent(this, "app.gddh.trade");
                }
                break;
        }

        // The assets fragment learns of every requested tab, even when it is hidden or tab 4 was
        // throttled.
        if (assetsFragment != null) {
            assetsFragment.onTabSelected(tabId);
        }

        // Any tab except home hides the guide and marks it as shown.
        if (tabId != 0) {
            hideZhbGuide();
        }

        // Allowing state loss lets a switch run after onSaveInstanceState, for example from
        // onActivityResult or a delayed handler message, without throwing.
        transaction.commitAllowingStateLoss();
    }

    private void resetTabIcons() {
        ((ImageView) tabBottom1.findViewById(R.id.btn_tab_bottom_1)).setImageResource(R.drawable.f_bottom_tab_1_default);
        ((ImageView) tabBottom2.findViewById(R.id.btn_tab_bottom_2)).setImageResource(R.drawable.f_bottom_tab_2_default);
        ((ImageView) tabBottom3.findViewById(R.id.btn_tab_bottom_3)).setImageResource(R.drawable.f_bottom_tab_3_default);
        ((ImageView) tabBottom4.findViewById(R.id.btn_tab_bottom_4)).setImageResource(R.drawable.f_bottom_tab_4_default);
        ((ImageView) tabBottom5.findViewById(R.id.btn_tab_bottom_5)).setImageResource(R.drawable.f_bottom_tab_5_default);

        ((TextView) tabBottom1.findViewById(R.id.btn_tab_txt_1)).setTextColor(getResources().getColor(R.color.grey_333333));
        ((TextView) tabBottom2.findViewById(R.id.btn_tab_txt_2)).setTextColor(getResources().getColor(R.color.grey_333333));
        ((TextView) tabBottom3.findViewById(R.id.btn_tab_txt_3)).setTextColor(getResources().getColor(R.color.grey_333333));
        ((TextView) tabBottom4.findViewById(R.id.btn_tab_txt_4)).setTextColor(getResources().getColor(R.color.grey_333333));
        ((TextView) tabBottom5.findViewById(R.id.btn_tab_txt_5)).setTextColor(getResources().getColor(R.color.grey_333333));
    }

    /**
     * Hides every built fragment in the given transaction; the caller then shows or adds its
     * target in the same commit.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (null != homePageFragment) {
            transaction.hide(homePageFragment);
        }

        if (null != marketFragment) {
            transaction.hide(marketFragment);
        }

        if (null != porfolioFragment) {
            transaction.hide(porfolioFragment);
        }

        if (null != newsFragment) {
            transaction.hide(newsFragment);
        }

        if (null != assetsFragment) {
            transaction.hide(assetsFragment);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBackPress();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 连按两次退出应用
     */
    private long lastBackPressTime = 0;

    /**
     * Exits on a second press within 2000 ms. For example, a press at 10000 ms shows the toast; a
     * second press at 11500 exits, but one at 12500 shows the toast again. Since lastBackPressTime
     * starts at 0, the first press always shows the toast.
     */
    private void handleBackPress() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出星河理财", Toast.LENGTH_SHORT).show();

            lastBackPressTime = System.currentTimeMillis();

        } else {
            // The static network flag is reset and the hybrid storage cache is cleared before the
            // app exits.
            ScreenReceiver.isNetworkAvailable = false;
            StorageCache.getInstance().clear();
            appExit();
        }
    }

    /**
     * Receiver for screen on and off broadcasts; it is unregistered in onDestroy.
     */
    public void registerScreenReceiver() {
        // 监听屏幕亮灭
        final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenReceiver();
        registerReceiver(screenReceiver, filter);
    }

    /**
     * Receiver for connectivity changes; it is unregistered in onDestroy.
     */
    public void registerConnectReceiver() {
        // 监听网络变化
        final IntentFilter f = new IntentFilter();
        f.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        connectReceiver = new ConnectReceiver();
        registerReceiver(connectReceiver, f);
    }

    /**
     * The local table is loaded first so it is usable at once. httpCompleted hands the content of
     * a reply with request code 26526 to checkRareCharsVersion.
     */
    private void initRareCharsManager() {
        rareCharsManager = new WordContainerLoader(this);
        /* 读取生僻字库 */
        rareCharsManager.loadWordContainer();
        /* 请求生僻字库版本 */
        rareCharsManager.requestVersion(this);
    }

    /**
     * 判断获取到的生僻字版本和本地的是否一致，不一致则更新
     * 
     * @param result
     */
    private void checkRareCharsVersion(String result) {
        // Downloads a new table only when the local version is known and differs. For example,
        // local "3" against remote "4" fetches the file into the storage dir as "rale.xml" and
        // reloads it on success; a null local version downloads nothing. Progress and failure are
        // ignored, and bad JSON is only printed.
        try {
            FundLogger.debug("Fidu", result.toString());
            JSONObject json = new JSONObject(result);
            String remoteVersion = json.optString("version");
            if (remoteVersion != null) {
                String localVersion = WordContainerLoader.getWordContainer().getVersion();
                if (localVersion != null && !localVersion.equals(remoteVersion)) {

                    String url = FundApiUrls.appConfigSecureUrl + "config/rarechars/?AppVersion=" + CommonUtils.getAppVersionName(this);
                    String fileName = StorageDirs.getStorageDir(this) + "rale.xml";
                    FileDownloader.getInstance().download(url, fileName, new ProgressCallback() {

                        @Override
                        public void onSuccess(okhttp3.Response response) {
                            rareCharsManager.loadWordContainer();
                        }

                        @Override
                        public void onProgress(int currentBytes) {

                        }

                        @Override
                        public void onFailure(Request request, Exception error) {

                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void httpCompleted(ResponseHandler result) throws Exception {
        if (result != null && result instanceof NetworkResponse) {
            NetworkResponse nResult = (NetworkResponse) result;

            switch (nResult.requestCode) {
                case 26526:
                    checkRareCharsVersion(nResult.content);
                    break;
            }
        } else {
            PacketResponse packetResponse = (PacketResponse) result;

            byte[] body = packetResponse.getPayload(5023);

            if (null != body) {
                GlobalDataHolder.getInstance().getDataMap().put("isFirstRun", false);

                ByteStreamReader reader = new ByteStreamReader(body);
                int date = reader.readInt();
                int time = reader.readInt();

                TimeManager2.setServerTime(date, time);
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("log_date", String.valueOf(date));
                msg.setData(bundle);
                logDateHandler.sendMessage(msg);
            }
        }
    }

    // 启动后更新本地记录的日志上传日期
    private Handler logDateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String logDate = bundle.getString("log_date");
            SharedPreferences preference = getSharedPreferences("log_info", MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            editor.putString("log_date", logDate);

            editor.apply();
        }
    };

    /**
     * Set only while updateTabIcons is redrawing; switchTab checks it to drop nested switches.
     */
    private boolean switchingTab;

    /**
     * Enters full screen and inflates the intro stub. It shows three images followed by a null
     * slot, and only three dots are created (array length minus one). Reaching that last slot
     * dismisses the intro through onItemSelected. The adapter's action button also dismisses it,
     * at most once per 2000 ms.
     */
    private void showIntroGallery() {

        DeviceUtil.enableFullScreen(this);

        final ViewStub vs = (ViewStub) findViewById(R.id.intro);
        vs.inflate();
        final Integer[] itemInt = { R.drawable.f_galleryone, R.drawable.f_gallerytwo, R.drawable.f_gallerythree, null };

        introGallery = (MyGuideGallery) findViewById(R.id.introgallery);
        introGallery.setVisibility(View.VISIBLE);
        final GuideAdapter guideAdapter = new GuideAdapter(this, itemInt);
        guideAdapter.setListener(new GuideAdapter.GuideListener() {
            @Override
            public void onGuideAction() {
                if (CommonUtils.checkClickInterval(2000)) {
                    return;
                }
                dismissIntro();
            }
        });
        introGallery.setAdapter(guideAdapter);
        introGallery.setSpacing(0);
        introGallery.setCallbackDuringFling(true);
        introGallery.setOnItemSelectedListener(this);

        // 底部的点
        introMark = (RadioGroup) findViewById(R.id.introgallery_mark);
        introMark.setVisibility(View.GONE);
        dots = introGallery.initDot(introMark, itemInt.length - 1);
        dotIndex = 0;

    }

    /**
     * Leaves full screen, hides the intro with a fade, then builds the fragments from the state
     * kept in savedBundle. Until this runs, no tab exists.
     */
    private void dismissIntro() {
        DeviceUtil.disableFullScreen(this);
        findViewById(R.id.rintro).setVisibility(View.GONE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(2.0f, 0.001f);// 透明度渐变动画
        alphaAnimation.setDuration(1000);
        findViewById(R.id.rintro).startAnimation(alphaAnimation);
        restoreFragments(savedBundle);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position == dots.length) {
            dismissIntro();
        } else {
            dots[dotIndex].setEnabled(true);
            dots[position].setEnabled(false);
            dotIndex = position;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case MSG_SETUP:
                initAppData();
                mHandler.sendEmptyMessageDelayed(MSG_CHECK_PUSH, 2000L);
                break;
            case MSG_FUND_DATA:
                addRequest(UrlConfig.getInstance().createRetrofitCall(this), new FundCallBack<String>() {

                    @Override
                    public void onSuccess(String result) {
                        UrlConfig.getInstance().loadUrlConfig(FundRootActivity.this, result);
                    }

                    @Override
                    public void onError(Response call, Throwable error) {

                    }
                });
                // Re-posts itself, so the URL config is fetched again every 10 minutes (600000
                // ms). Errors are ignored, and the next round simply tries again.
                mHandler.sendEmptyMessageDelayed(MSG_FUND_DATA, 60 * 10 * 1000L);
                break;
            case MSG_CHECK_PUSH:
                PushRequests.reportDeviceInfo();
                // Only the first run of this step fetches full index messages; any later run only
                // asks for unread counts.
                if (firstPmRequest) {
                    firstPmRequest = false;
                    PushRequests.getIndexMessages(this, pushCallback, null);
                } else {
                    loadUnreadCount();
                }
                FundTradeHelper.getInstance(this).requestUCToken();
                FundTradeHelper.getInstance(this).requestCToken();
                mHandler.sendEmptyMessageDelayed(MSG_BADGE_REFRESH, 5L * 1000);
                break;
            case MSG_BADGE_REFRESH:
                FundTradeHelper.getInstance(this).requestDemandDepositData();
                mHandler.sendEmptyMessageDelayed(MSG_PM_REFRESH, 5L * 1000);

                // The push starter is started in the second step of the chain, about 9 s after
                // setup.
                PushStarter starter = new PushStarter(this);
                starter.start();
                break;
            case MSG_PM_REFRESH:
                FundTradeHelper.getInstance(this).requestCashIncomeData();
                mHandler.sendEmptyMessageDelayed(MSG_TRADE_INIT, 5L * 1000);
                break;
            case MSG_TRADE_INIT:
                // The fund list update runs with no callback, so its outcome is not observed here.
                FundListManager.getInstance().updateFundList((Context) this, (FundListManager.UpdateCallback) null);
                mHandler.sendEmptyMessageDelayed(MSG_STOCK_QUERY, 10L * 1000);
                mHandler.sendEmptyMessageDelayed(MSG_VERSION_CHECK, 10L * 1000);
                break;
            case MSG_STOCK_QUERY:
                StockQueryHelper.getInstance(this).updateDatabases();
                break;
            case MSG_VERSION_CHECK:
                EmSdkUtil.prepareRecogLibs(this);
                break;
            case MSG_RESET_TAB_SWITCH:
                tabSwitchEnabled = true;

                break;
            case 3301:
                switchTab(2, msg);
                break;
            case 3302:
                switchTab(0, null);
                break;
            case 3303:
                if (FundUserManager.getInstance().checkLogin(this, REQUEST_CODE_LOGIN)) {
                    switchTab(4, null);
                }
                break;
            case 3304:
                switchTab(3, msg.obj);
                break;
            case 3305:
                switchTab(3, "基金吧");
                break;
            case 3306:
                tabBottom2.performClick();
                break;
        }
    }

    @Override
    public void setGoBack() {
        Bundle bundle2 = new Bundle();
        bundle2.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle2);
    }

    /**
     * Makes refresh() ignore its first call.
     */
    private boolean skipNextRefresh = true;

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            unregisterReceiver(screenReceiver);
            unregisterReceiver(connectReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (null != porfolioFragment) {
            porfolioFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == REQUEST_CODE_LOGIN) {

            if (data != null && data.getBooleanExtra("success", false)) {
                // 如果登录成功就切换到我的tab页
                switchTab(4, null);
            }

        }
    }

    /**
     * Runs 500 ms after the call and routes on the "type" extra: 0 ad page, 1 news article, 2 fund
     * detail, 3 purchase, 4 code 3301 (tab 2), 5 H5 page, 6 fund product, 7 article detail, 8 link
     * item. isVerifyLogin chooses NavigationHelper over a plain intent. Handled extras and "type"
     * itself are removed, so later resumes do not repeat the jump.
     */
    public void handleIntentExtras() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent = getIntent();
                if (intent.getStringExtra("type") != null) {
                    setGoBack();
                    String type = intent.getStringExtra("type");
                    boolean needCheckLogin = intent.getBooleanExtra("isVerifyLogin", false);
                    if (type.equals("0")) {
                        // 打开广告
                        String url = intent.getStringExtra("adid");
                        if (needCheckLogin) {
                            Bundle bundle = new Bundle();
                            bundle.putString("adid", url);
                            NavigationHelper.startActivitySimple(FundRootActivity.this, "com.elveza.android.fund.fundmore.activity.FundAdActivity", bundle);
                        } else {
                            Intent Mintent = new Intent();
                            Mintent.setClassName(FundRootActivity.this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                            Mintent.putExtra("adid", url);
                            startActivity(Mintent);
                        }

                        intent.removeExtra("adid");
                    } else if (type.equals("1")) {
                        // 打开新闻内容
                        String newsCode = intent.getStringExtra("newsCode");
                        Intent Mintent = new Intent();
                        Mintent.setClassName(FundRootActivity.this, "com.elveza.android.fund.news.activity.FundNewsArticleActivity");
                        Mintent.putExtra("newsCode", newsCode);
                        Mintent.putExtra("newsFrom", 1);
                        startActivity(Mintent);

                        intent.removeExtra("newsCode");
                    } else if (type.equals("2")) {
                        try {
                            // 打开基金详细界面
                            FundInfo fundInfo = getIntent().getParcelableExtra("fund");
                            FundNavigator.FundDetailNavigator.startFundDetail(FundRootActivity.this, fundInfo);

                            intent.removeExtra("fund");
                        } catch (Exception e) {

                        }
                    } else if (type.equals("3")) {
                        // 买入
                        Bundle bundle = getIntent().getBundleExtra("f1");
                        if (bundle != null) {
                            Fund fund = (Fund) bundle.getSerializable("fund");
                            NavigationHelper.startFundActivity(FundRootActivity.this, FundPurchaseActivity.class.getName(), fund);
                            intent.removeExtra("fund");
                        }

                    } else if (type.equals("4")) {
                        // sendEmptyMessage leaves msg.obj null, so switchTab(2) receives "null" as
                        // the search code.
                        mHandler.sendEmptyMessage(3301);
                    } else if (type.equals("5")) {
                        String param = intent.getStringExtra("urlparams");
                        if (needCheckLogin) {
                            Bundle bundle = new Bundle();
                            bundle.putString("commonurl", UrlConfig.getJumpH5Url() + "?" + param);
                            NavigationHelper.startActivitySimple(FundRootActivity.this, "com.elveza.android.fund.fundmore.activity.FundAdActivity", bundle);
                        } else {
                            Intent Mintent = new Intent();
                            Mintent.setClassName(FundRootActivity.this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                            Mintent.putExtra("commonurl", UrlConfig.getJumpH5Url() + "?" + param);
                            startActivity(Mintent);
                        }

                        intent.removeExtra("urlparams");
                    } else if (type.equals("6")) {
                        String url = intent.getStringExtra("fundcode");
                        Log.v("AAAFFF", url.toString());
                        FundNavigator.AdPageNavigator.openFundProduct(FundRootActivity.this, url);
                        intent.removeExtra("fundcode");
                    } else if (type.equals("7")) {
                        String indexCode = intent.getStringExtra("postid");
                        FundNavigator.AdPageNavigator.openArticleDetail(FundRootActivity.this, indexCode);
                        intent.removeExtra("postid");
                    } else if (type.equals("8")) {
                        // 新版跳转
                        String linkto = URLDecoder.decode(intent.getStringExtra("linkto"));

                        if (!TextUtils.isEmpty(linkto)) {
                            FundHomeMoreLinkItem item = JsonUtil.fromJson(linkto, FundHomeMoreLinkItem.class);
                            LinkRouter.open(FundRootActivity.this, item);
                        }
                    }

                    intent.removeExtra("type");
                }
            }
        }, 500);
    }

    /**
     * True only when preferences exist and nothing is stored under the given key. In that case the
     * guide stub is inflated (findViewById no longer finds a stub after the first inflation) and
     * guideView is bound, which showRootGuide needs.
     */
    private boolean shouldShowGuide(String GUIDE_VERSION) {
        if (getPreference() != null) {
            String guideVersion = getPreference().getString(GUIDE_VERSION, null);
            if (guideVersion == null) {// 说明需要展示引导
                FundLogger.debug("xxxxxx", "新手指引未显示过");

                ViewStub viewStub = (ViewStub) findViewById(R.id.newbie_guide_background);
                if (viewStub != null) {
                    viewStub.inflate();
                }

                guideView = (GuideView) findViewById(R.id.newbie_guide_view);
                return true;
            } else {// 不显示引导
                FundLogger.debug("xxxxxx", "新手指引已经显示过");
            }
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    public void refresh() {
        if (skipNextRefresh) {
            skipNextRefresh = false;
            return;
        }
        loadUnreadCount();
        refreshMiniProgram();
    }

    private void refreshMiniProgram() {
        FundPlayground.refreshMiniProgram(new FundPlayground.RefreshListener() {
            @Override
            public void loadFailed(String error) {
            }

            @Override
            public void loadSucc() {
            }
        });
    }

    /**
     * Compares seven Build fields against fixed markers and returns true when any one matches.
     * buildFinger holds Build.BOOTLOADER.
     */
    public static Boolean isEmulator(Context context) {
        String buildBoard = Build.BOARD;
        String buildFinger = Build.BOOTLOADER;
        String buildBrand = Build.BRAND;
        String buildDevice = Build.DEVICE;
        String buildHardware = Build.HARDWARE;
        String buildModel = Build.MODEL;
        String buildProduct = Build.PRODUCT;
        if ("unknown".equals(buildBoard) || "unknown".equals(buildFinger) || "generic".equals(buildBrand)
                || "generic".equals(buildDevice) || "sdk".equals(buildModel) || "sdk".equals(buildProduct)
                || "goldfish".equals(buildHardware)) {
            android.util.Log.v("Result:", "Find Emulator by EmulatorBuild!");
            return true;
        } else {
            android.util.Log.v("Result:", "Not Find Emulator by EmulatorBuild!");
        }

        return false;
    }

    /**
     * Refreshes all pages only for a successful reply with a non-null result; errors are ignored.
     */
    private FundCallBack<BasePMBean<FundIndexUnReadBean<FundUnreadCountBean>>> unreadCallback = new FundCallBack<BasePMBean<FundIndexUnReadBean<FundUnreadCountBean>>>() {

        @Override
        public void onError(Response call, Throwable error) {
        }

        @Override
        public void onSuccess(BasePMBean<FundIndexUnReadBean<FundUnreadCountBean>> bean) {
            if (bean.isSucceed() && bean.getResult() != null) {
                FundRootActivity.this.refreshAllPages();
            }
        }
    };

    /**
     * Cleared by the first MSG_CHECK_PUSH, which is the only run that fetches full index messages.
     */
    private boolean firstPmRequest = true;

    /**
     * Refreshes pages only when the reply succeeded and holds at least one message; an empty list
     * or an error changes nothing.
     */
    private FundCallBack<BasePMBean<List<FundPMIndexMessageBean>>> pushCallback = new FundCallBack<BasePMBean<List<FundPMIndexMessageBean>>>() {

        @Override
        public void onError(Response call, Throwable error) {

        }

        @Override
        public void onSuccess(BasePMBean<List<FundPMIndexMessageBean>> bean) {
            if (!bean.isSucceed() || bean.getResult() == null || bean.getResult().size() <= 0) {
                return;
            }
            // 刷新推送消息
            FundRootActivity.this.refreshAllPages();
        }
    };

    @Override
    protected void onStop() {
        // Leaving the screen hides the guide and, if it was visible, marks it as shown.
        super.onStop();
        hideZhbGuide();
    }

    @Override
    public void exception(Exception e, com.elveza.android.network.http.HttpHandler request) {
    }
}
