/*
 * Builds the account assets tab. It inflates its layout once, wires the header, announcement bar,
 * asset summary, product grid, trade menu, ad areas and help rows, and switches between a
 * logged-in and a logged-out layout. Refreshes come from pull-to-refresh, from onResume when the
 * saved root tab id is 4, or from refreshAssets. Each refresh fans out to fetchTyjEntry, which
 * saves a page config into MeConfigManager and renders it through renderAssetSections, and to
 * fetchAssetDetail, which fills the amounts, the product adapter and three product sections. The
 * flags assetsLoadPending, avatarDirty, refreshOnResume and handleResume decide when those loads
 * and the avatar reload run, and delayed UI work goes through the base class's subscriber handler
 * into obtainMsg.
 */
package com.elveza.android.fund.fundtrade.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.decode.MD5;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.bean.FundTopTipsBean;
import com.elveza.android.fund.bean.pushmessage.PushMessageHelper;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.activity.dividend.FundDividendMainActivity;
import com.elveza.android.fund.fundtrade.activity.hold.FundHoldShowActivity;
import com.elveza.android.fund.fundtrade.activity.query.FundTradePurchaseMainActivity;
import com.elveza.android.fund.fundtrade.activity.transfer.FundTransferFromActivity;
import com.elveza.android.fund.fundtrade.adapter.FundLogoutGalleryAdapter;
import com.elveza.android.fund.fundtrade.adapter.UserPortraitAdapter;
import com.elveza.android.fund.fundtrade.bean.FundButtonTipsBean;
import com.elveza.android.fund.fundtrade.bean.RedDotItem;
import com.elveza.android.fund.fundtrade.bean.transfer.FundTransferItem;
import com.elveza.android.fund.fundtrade.ui.FundTradeMainScrollview;
import com.elveza.android.fund.fundtrade.ui.trade.FundTradeSProductionView;
import com.elveza.android.fund.fundtrade.util.FundButtonTipsParser;
import com.elveza.android.fund.fundtrade.util.MeConfigManager;
import com.elveza.android.fund.retrofit.FundApi;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.retrofit.bean.FundFamilyMainPreview;
import com.elveza.android.fund.ui.FundCashRefreshFrameLayout;
import com.elveza.android.fund.ui.FundTopTipsView;
import com.elveza.android.fund.ui.MyGridView;
import com.elveza.android.fund.ui.PointView;
import com.elveza.android.fund.ui.PraiseGuideHelper;
import com.elveza.android.fund.ui.cyclescroll.CyclingViewPager;
import in.srain.cube.views.ptr.PtrFrameLayout;
import com.elveza.android.fund.ui.ptrviews.PtrRefreshHandler;
import com.elveza.android.fund.util.ActivityUtil;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceIdUtil;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.TimeManager2;
import com.elveza.android.fund.util.EmSdkUtil;
import com.elveza.android.fund.util.FamilyUtils;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.ImmersiveUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.WebUrlHandler;
import com.elveza.android.fund.util.WeexUrlHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.family.FundFamilyMain;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.pm.activity.FundNotificationCenterV2;
import com.elveza.android.pm.util.PushRefreshCallback;
import com.elveza.android.pm.util.PushRequests;
import com.teldatro.weex.lib.api.FundPlayground;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * description:我的首页
 */

public class FundAssetsFragment extends FundBaseFragment implements OnClickListener, MessageCallback {
    /**
     * Request code for the root login page, 1 << 14 = 16384. It is used by refreshAssets and by
     * the expired-token dialog, and onActivityResult checks it to tell a cancelled login apart
     * from other results. The value fits in the low 16 bits, which fragment request codes must
     * stay within.
     */
    public static final int REQUEST_CODE_ROOT_LOGIN = 1 << 14;
    public static final int REQUEST_CODE_TRADE_MAIN = 6671;
    public static final int REQUEST_CODE_ACCOUNT_LOGIN = 6676;
    public static final int REQUEST_CODE_ASSET_REFRESH = 6679;
    public static final int REQUEST_CODE_MULTI_ACCOUNT = 6681;
    /**
     * 7 days in milliseconds, 604,800,000. The product is computed in int arithmetic, which is
     * below Integer.MAX_VALUE, so it does not wrap before widening to long. showButtonTipBar
     * compares it against the time since a tip was closed to decide when a closed tip comes back.
     */
    public static final long ONE_WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000;


    private View rootView;

    private FundTradeMainScrollview scrollView;
    private FundCashRefreshFrameLayout refreshLayout;
    private View statusBarPlaceholder;

    /**
     * Parent handler given through setParentHandler. onActivityResult sends it message 3302 when a
     * root login is cancelled and the user still has a gesture or fingerprint lock; when it is
     * null, that path does nothing.
     */
    private HandlerManager.MessageHandler parentHandler;
    private RelativeLayout headerBar;
    /**
     * Promotions for the "My" position, read once in initViews. obtainMsg checks that the list is
     * non-empty before toggling the announcement view, so a null or empty list leaves the toggle
     * message with no effect.
     */
    private ArrayList<FundTopTipsBean> announcements;
    private FundTopTipsView announcementView;
    private View announcementSwitch;
    /**
     * Sent 200 ms after the switch bar starts sliding up, which matches the 200 ms animation in
     * animateAnnouncementBar, so the full announcement view toggles after the bar has moved away.
     */
    private static final int MSG_TOGGLE_ANNOUNCEMENT = 65;
    /**
     * Queued rather than handled inline, so positionAnalysisBadge runs on a later pass of the
     * message loop and reads analysisView's right edge then. It is sent from updateAnalysisEntry
     * and from the asset response.
     */
    private static final int MSG_SHOW_ANALYSIS_TIP = 1000;

    private ImageView avatarView;
    private TextView accountNameView;
    private TextView signInView;
    private TextView messageMark;
    private ImageView customerServiceIcon;
    /**
     * Account switcher dialog, built on the first long press of the account area and reused
     * afterwards. onResume dismisses it if it is still showing.
     */
    private Dialog accountMenuDialog;
    /**
     * Hint dialog about long-pressing to switch accounts. It is created at most once per fragment
     * instance, and a preference flag keeps it from being shown on later resumes.
     */
    private Dialog multiAccountTipDialog;
    private UserPortraitAdapter accountListAdapter;
    private View analysisView;
    private View loginView;
    private ImageView hideProfileToggle;
    private View toggleContainer;
    private TextView totalAssetView;
    private View profitContainer;
    private TextView dailyProfitTag;
    private TextView dailyProfitView;
    private TextView positionProfitView;
    private View loaningContainer;
    private TextView loaningView;
    private View reimbursementContainer;
    private TextView reimbursementView;
    private ImageView analysisArrow;
    private RelativeLayout analysisContainer;
    private TextView analysisText;

    private FrameLayout assetsContainer2;
    private RelativeLayout tipsContainer;
    private TextView tipText;
    private TextView tipTriggerText;
    private ImageView tipCloseIcon;
    private RelativeLayout bankcardContainer;
    private TextView bankcardAmountView;
    private View bankcardLine;
    private LinearLayout otherContainer;
    private View accountManagerView;
    private View adContainer;
    private ImageLoader2 imageLoader;
    /**
     * Stock asset source. Its listener writes into otherProduction's "stocktradehome" slot,
     * fetchAssetDetail asks it to refresh after each successful load, and onDestroy releases it.
     */
    private EmSdkUtil.TradeAssetsApi quoteRefresher;
    private LinearLayout newUserGuide;
    private View miniProgramHelper;

    /**
     * Controls whether amounts are displayed. Going by updateAssetAmounts, true shows the real
     * figures and false masks them with "****". It is stored per customer number under customerNo
     * + "hide_profile", defaults to true, and is flipped by the eye toggle.
     */
    private boolean hideProfile = true;
    /**
     * One-shot skip of the tab refresh. onActivityResult clears it before asking the parent
     * handler to act, the next onResume then skips the refresh block and sets it back to true.
     */
    private boolean handleResume = true;
    /**
     * Chooses the pull-to-refresh path for the next resume on tab 4. It starts true, is cleared
     * right after use, and is set again after a direct account switch so the new account's data
     * loads with the refresh spinner.
     */
    private boolean refreshOnResume = true;
    /**
     * One-shot gate for loadAssetsIfPending. Callers set it to true just before asking for a load,
     * and the loader clears it first, so a second call without a new request does not send a
     * duplicate asset request.
     */
    private boolean assetsLoadPending = true;
    /**
     * When true, updateUserHeader reloads the avatar image. It is cleared only inside the image
     * callback. It is set on account switches, on a changed passport id, on pull-to-refresh, and
     * through setAvatarDirty.
     */
    private boolean avatarDirty = true;
    /**
     * Passport id seen by the last header update. onResume compares it with the current user's id
     * to notice a user change made elsewhere and mark the avatar dirty.
     */
    private String passportIdSnapshot = "";
    /**
     * Account key saved before a switch that needs extra verification. onResume compares it with
     * the current key, and when they differ it re-registers push login and stores the new key.
     */
    private String lastAccountKey;

    private boolean analysisShown;
    /**
     * True when the last asset response had UserFlag 0. updateAnalysisEntry uses it to suppress
     * the generic "资产分析在这里" hint.
     */
    private boolean newUser;
    /**
     * Formatted total, position profit and daily profit strings are kept between the asset
     * response and updateAssetAmounts, so the eye toggle can redraw them without another request.
     */
    private String totalValueText;
    private String totalProfitText;
    private String dailyProfitText;
    private boolean isTodayProfit;
    /**
     * Starts true, so before the first response the fund cell in ProductionAdapter shows its tips
     * view and labels its profit "今日收益". The asset response overwrites it with
     * FundToOrYesDayProfit.
     */
    private boolean isFundTodayProfit = true;
    private String advancedAmountText;
    private String debtsAmountText;
    /**
     * Link from the last asset response, opened when the reimbursement row is tapped.
     */
    private String debtsUrl;
    private ProductionAdapter productionAdapter;
    private String hqbValue;
    private String hqbDailyProfit;
    private String totalFundAsset;
    private String fundProfitValue;
    private TextView stayWayText;
    private FundTradeSProductionView otherProduction;
    private View otherProductionContainer;
    private FundTradeSProductionView normalProduction;
    private FundTradeSProductionView specialProduction;
    private View ad1Container;
    private CyclingViewPager adGallery;
    private PointView adPoint;
    private LinearLayout ad2Container;
    private View ad2Wrapper;
    private MyGridView tradeMenu;
    private View tyjContainer;
    private TextView tyjText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only once. Later calls return the same view, so bound fields and
        // listeners survive the fragment's view being recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_fragment_assets, container, false);
            scrollView = rootView.findViewById(R.id.container);
            refreshLayout = rootView.findViewById(R.id.f_assets_refresh_layout);

            // Pull-to-refresh runs refreshAllData. The spinner is stopped by the request
            // callbacks, by loadAssetsIfPending when the customer number is missing, or when no
            // callback applies, by nothing here.
            refreshLayout.setPtrHandler(new PtrRefreshHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    dismissNewUserGuide();
                    refreshAllData();
                }
            });
            initViews();
        }

        // A view can have only one parent. The retained root is detached from its previous
        // container before being returned, because re-adding it would throw IllegalStateException.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Finds and wires every view, fills the product grid with placeholder cells, builds the trade
     * menu, sizes the ad gallery and creates the stock asset source. It needs an attached
     * activity; without one, nothing is bound.
     */
    private void initViews() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        headerBar = rootView.findViewById(R.id.f_assets_header_bar);
        // On Marshmallow and later a status-bar-sized view is added on top of the root FrameLayout
        // and coloured. adjustTopMargins then pushes the header and content below it by the same
        // height.
        if (DisplayFormatUtil.isMarshmallowOrLater()) {
            statusBarPlaceholder = ImmersiveUtil.createStatusBarView(getActivity(), 0);
            ((FrameLayout) rootView).addView(statusBarPlaceholder);
            statusBarPlaceholder.setBackgroundColor(getResources().getColor(R.color.f_red_ea3700));
        }
        rootView.findViewById(R.id.f_assets_message_box).setOnClickListener(this);
        avatarView = rootView.findViewById(R.id.f_assets_avatar);
        View accountContainer = rootView.findViewById(R.id.f_assets_account_container);
        accountContainer.setOnClickListener(this);
        // A long press opens the account switcher listing the other logged-in accounts, while a
        // short press on the same area opens account settings through onClick.
        accountContainer.setOnLongClickListener(new OnLongClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public boolean onLongClick(View v) {
                // Without a current account key there is nothing to switch from. Returning true
                // still consumes the long press so the short-click handler does not also fire.
                if (!AccountManager.getInstance().hasCurrentKey(activity)) {
                    return true;
                }
                EventLogger.logClick(activity, "trade.zhanghu.long");
                String[] uids = AccountManager.getOtherLoggedInKeys(activity);
                if (uids == null) {
                    return true;
                }
                // The dialog is built on the first long press only. Later presses reuse it and
                // push the fresh key array into the existing adapter.
                if (accountMenuDialog == null) {
                    //首次点开显示账户列表
                    LayoutInflater flater = LayoutInflater.from(activity);
                    View view = flater.inflate(R.layout.f_view_trade_main_top_menu, null);
                    accountMenuDialog = loadingHelper.createDialog(view);
                    accountListAdapter = new UserPortraitAdapter(activity, uids);

                    // Anchors the menu at the top-left corner, just below the title bar, sized to
                    // its content and with no background dimming.
                    WindowManager.LayoutParams lp = accountMenuDialog.getWindow().getAttributes();
                    lp.gravity = Gravity.TOP | Gravity.LEFT;
                    lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.y = getResources().getDimensionPixelSize(R.dimen.titlebar_height);
                    lp.dimAmount = 0f;

                    RecyclerView accountList = (RecyclerView) view.findViewById(R.id.account_list);
                    accountList.setLayoutManager(new LinearLayoutManager(activity));
                    accountList.setAdapter(accountListAdapter);

                    accountMenuDialog.getWindow().setWindowAnimations(R.style.scaleTopLeft_animation);//添加动画
                    // An empty array or an empty first key counts as no other accounts. The list
                    // is hidden, but the add-account entry stays usable.
                    if (uids.length == 0 || uids[0].equals("")) {
                        accountList.setVisibility(View.GONE);
                    } else {
                        accountList.setVisibility(View.VISIBLE);
                    }

                    View addView = view.findViewById(R.id.account_add);
                    addView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            accountMenuDialog.dismiss();
                            openAddAccount();
                        }
                    });

                } else {
                    if (accountListAdapter != null) {
                        accountListAdapter.setUserIds(uids);
                    }

                    if (uids.length == 0 || uids[0].equals("")) {
                        accountMenuDialog.findViewById(R.id.account_list).setVisibility(View.GONE);
                    } else {
                        accountMenuDialog.findViewById(R.id.account_list).setVisibility(View.VISIBLE);
                    }
                }

                View mHome = accountMenuDialog.findViewById(R.id.f_detail_menu_home);
                //只显示一个账户的时候不显示首页按钮
                if (uids.length == 0 || uids[0].equals("")) {
                    mHome.setVisibility(View.GONE);
                } else {
                    mHome.setVisibility(View.VISIBLE);
                }

                // Any exception while getting or using the vibrator service, including a null
                // service, is swallowed, so the menu still opens.
                try {
                    Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                    vib.vibrate(new long[]{0, 50}, -1); //0 is the delay before vibrating, 50 the vibration length
                } catch (Exception e) {
                }
                accountMenuDialog.show();
                accountMenuDialog.setCanceledOnTouchOutside(true);
                // The item listener is replaced on every long press, so it always uses the current
                // activity and fields.
                accountListAdapter.setOnItemClickListener(new UserPortraitAdapter.OnUserClickListener() {
                    @Override
                    public void onItemClick(int position, String key) {
                        //多账户切换方法
                        FundUserManager.getInstance().saveOnlySyncFlag();
                        // The state is read for the tapped account. The existing comment gives the
                        // meaning of 0, 1 and 2, and any other value only dismisses the dialog and
                        // refreshes the snapshot.
                        int AccStateType = AccountManager.getInstance().getUser().getAccState(activity, key);
                        if (AccStateType == 0) {//0是完全通过  1需要重新手势认证或者指纹认证  2需要重新密码登录
                            // If the account has both fingerprint login and fingerprint lock
                            // enabled, even a state-0 account goes through the return activity for
                            // verification. The current key is saved so onResume can detect the
                            // switch, and the early return leaves the dialog for onResume to
                            // dismiss.
                            if (AccountManager.isFingerprintEnabled(activity, key) && AccountManager.isFingerprintLockEnabled(activity, key)) {
                                lastAccountKey = AccountManager.getInstance().getCurrentKey2(activity);
                                setGoBack();
                                AppStatusHelper.startReturnActivity(activity, key);
                                return;
                            } else {
                                FundLogger.debug("AAAFF", "完全通过");
                                // A direct switch stores the new key and saves its trade API
                                // addresses when they are non-empty. It then restores login,
                                // forces a pull refresh and calls onResume directly so the same
                                // resume path reloads the tab right away.
                                AccountManager.getInstance().getUser().setCurrentKey(activity, key);
                                if (!AccountManager.getInstance().getUser().getTradeApiBaseAddress(activity).equals("")) {
                                    ServerAddressManager.getInstance(activity).saveAddresses(
                                        getSharedPrefs(),
                                        AccountManager.getInstance().getUser().getTradeApiBaseAddress(activity),
                                        AccountManager.getInstance().getUser().getTradeApiBaseAddressBackup(activity),
                                        ServerAddressManager.loginAddressKeys);
                                }
                                FundUserManager.getInstance().restoreLogin(getContext());
                                refreshOnResume = true;
                                scrollToTop();
                                onResume();
                                loadingHelper.showToast("账户切换成功");
                                PushRequests.setLogin();
                                AccountManager.getInstance().refreshTokens(activity);
                            }
                        } else if (AccStateType == 1) {
                            // State 1 saves the outgoing key like the fingerprint branch, then
                            // opens the return activity to verify the chosen account.
                            lastAccountKey = AccountManager.getInstance().getCurrentKey2(getActivity());
                            FundLogger.debug("AAAFF", "需要验证");
                            setGoBack();
                            AppStatusHelper.startReturnActivity(activity, key);
                        } else if (AccStateType == 2) {
                            FundLogger.debug("AAAFF", "重新登录");
                            setGoBack();
                            // State 2 opens the login page in multi-account mode with the chosen
                            // key and its login name, so the user only re-enters the password.
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("multiacc", true);
                            bundle.putString("validacc", key);
                            bundle.putString("accname", AccountManager.getInstance().getUser().getmLoginName(activity, key));
                            Intent intent = new Intent();
                            intent.setClassName(activity, "com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity");
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        // Every branch that does not return ends here. It dismisses the menu,
                        // marks the avatar for reload and snapshots the passport id, so the next
                        // onResume does not flag the avatar again for the same user.
                        accountMenuDialog.dismiss();
                        avatarDirty = true;

                        if (AccountManager.getInstance().getUser() != null) {
                            passportIdSnapshot = AccountManager.getInstance().getUser().getPassportId(activity);
                        }
                        EventLogger.logClick(activity, "qhzh.zh");
                    }
                });
                return true;
            }
        });

        accountNameView = rootView.findViewById(R.id.f_assets_account_name);
        signInView = rootView.findViewById(R.id.f_assets_account_sign_in);
        // Default sign-in label. The asset response replaces it with SignedTodayDesc and attaches
        // the click handler; before that, tapping it has no listener.
        signInView.setText("签到");
        messageMark = rootView.findViewById(R.id.f_assets_message_box_mark);
        customerServiceIcon = rootView.findViewById(R.id.f_assets_iv_customer_service);
        customerServiceIcon.setOnClickListener(this);
        rootView.findViewById(R.id.f_assets_settings).setOnClickListener(this);
        announcementSwitch = rootView.findViewById(R.id.f_assets_announcement_switch);
        // Tapping the switch bar slides it up over 200 ms and queues MSG_TOGGLE_ANNOUNCEMENT 200
        // ms later, so the full announcement view expands once the bar has moved away.
        announcementSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                animateAnnouncementBar(false);
                subscriber.sendEmptyMessageDelayed(MSG_TOGGLE_ANNOUNCEMENT, 200);
            }
        });
        announcementView = rootView.findViewById(R.id.f_assets_announcement);
        // When promotions exist, the view is shown at the top of the page. Closing it hides the
        // view and after 500 ms slides the compact switch bar back in, so the announcement can be
        // reopened.
        announcements = FundGlobalConfigManager.getInstance().getPromotions(getActivity(), "My");
        if (announcements != null && announcements.size() > 0) {
            announcementView.setTipsTextView(announcements);
            announcementView.setOnCloseListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogger.logClick(v.getContext(), "me.top.info");
                    announcementView.hide();
                    announcementSwitch.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateAnnouncementBar(true);
                        }
                    }, 500);
                }
            });
            scrollToTop();
            announcementView.show();
        }
        analysisView = rootView.findViewById(R.id.f_assets_analysis);
        analysisView.setOnClickListener(this);
        rootView.findViewById(R.id.f_assets_container).setOnClickListener(this);
        rootView.findViewById(R.id.f_account_tip).setOnClickListener(this);
        assetsContainer2 = rootView.findViewById(R.id.f_assets_container2);
        assetsContainer2.setOnClickListener(this);
        loginView = rootView.findViewById(R.id.f_assets_login);
        loginView.setOnClickListener(this);
        tipsContainer = rootView.findViewById(R.id.f_assets_tips_container);
        tipText = rootView.findViewById(R.id.f_assets_tip);
        tipTriggerText = rootView.findViewById(R.id.f_assets_tip_trigger);
        tipCloseIcon = rootView.findViewById(R.id.f_tips_close_view);
        tipsContainer.setVisibility(View.GONE);
        toggleContainer = rootView.findViewById(R.id.f_assets_toggle_container);
        hideProfileToggle = rootView.findViewById(R.id.f_assets_toggle);
        hideProfileToggle.setOnClickListener(this);
        totalAssetView = rootView.findViewById(R.id.f_assets_total);
        profitContainer = rootView.findViewById(R.id.f_assets_pl_container);
        dailyProfitTag = rootView.findViewById(R.id.f_assets_pl_daily_tag);
        dailyProfitView = rootView.findViewById(R.id.f_assets_pl_daily);
        positionProfitView = rootView.findViewById(R.id.f_assets_pl_position);
        loaningView = rootView.findViewById(R.id.f_assets_loaning);
        reimbursementView = rootView.findViewById(R.id.f_assets_reimbursement);
        analysisArrow = rootView.findViewById(R.id.f_assets_analysis_arrow);
        analysisContainer = rootView.findViewById(R.id.f_assets_analysis_container);
        analysisText = rootView.findViewById(R.id.f_tv_assets_analysis);
        analysisText.setOnClickListener(this);
        rootView.findViewById(R.id.f_assets_analysis_close).setOnClickListener(this);
        analysisArrow.setVisibility(View.GONE);
        analysisContainer.setVisibility(View.GONE);
        loaningContainer = rootView.findViewById(R.id.f_assets_loaning_container);
        loaningContainer.setOnClickListener(this);
        reimbursementContainer = rootView.findViewById(R.id.f_assets_reimbursement_container);
        reimbursementContainer.setOnClickListener(this);

        final RecyclerView productionList = rootView.findViewById(R.id.f_assets_productions);
        // Two-column grid with vertical scrolling turned off. Combined with auto-measure, it takes
        // its full content height inside the outer scroll view.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setAutoMeasureEnabled(true);
        productionList.setLayoutManager(layoutManager);
        productionAdapter = new ProductionAdapter(activity, layoutManager.getSpanCount());
        // Placeholder cells shown before any response, with amount "0". linkUrl carries the
        // tagline that bindHolder shows in the tip-only layout. The logged-out config or the asset
        // response replaces these cells.
        List<FundTransferItem> items = new ArrayList<FundTransferItem>();
        FundTransferItem hqbItem = new FundTransferItem();
        hqbItem.desc = "活期宝";
        hqbItem.amount = "0";
        hqbItem.linkUrl = "随时取现，极速到账";
        items.add(hqbItem);

        FundTransferItem jjItem = new FundTransferItem();
        jjItem.desc = "基金";
        jjItem.amount = "0";
        jjItem.linkUrl = "5600多只基金可选";
        items.add(jjItem);
        productionAdapter.replaceItems(items);
        productionList.setAdapter(productionAdapter);

        stayWayText = rootView.findViewById(R.id.f_assets_stayway);
        otherProduction = rootView.findViewById(R.id.f_assets_productions_other);
        otherProductionContainer = rootView.findViewById(R.id.f_assets_productions_other_container);
        normalProduction = rootView.findViewById(R.id.f_assets_productions_normal);
        specialProduction = rootView.findViewById(R.id.f_assets_productions_special);

        tradeMenu = rootView.findViewById(R.id.f_assets_trade_menu);
        // Four columns, so the eight entries below form two rows.
        tradeMenu.setNumColumns(4);
        ad1Container = rootView.findViewById(R.id.f_assets_ad1_container);
        ad2Container = rootView.findViewById(R.id.f_assets_ad2);
        ad2Wrapper = rootView.findViewById(R.id.f_assets_ad2_container);
        adGallery = rootView.findViewById(R.id.f_assets_adp1_gallery);
        adPoint = rootView.findViewById(R.id.f_assets_adp1_point);
        adGallery.setInterval(5000);
        adGallery.setAutoScrollDurationFactor(6);
        ViewGroup.LayoutParams params = adGallery.getLayoutParams();
        // The cast applies to the metric before the multiplication, so the arithmetic is integer.
        // A first screen metric of 1080 px gives 1080 * 113 / 413 = 295 px after truncation.
        params.height = (int) DeviceUtil.getScreenMetrics(activity)[0] * 113 / 413;
        adGallery.setLayoutParams(params);


        // TradeMenuAdapter reads getLabel for the text, getIndex as the icon resource, getTotal as
        // the click switch key 0 to 7, and isChecked for the red dot. Only the dividend entry is
        // created with true as its last argument.
        List<RedDotItem> menus = new ArrayList<>();
        menus.add(new RedDotItem("买入", R.drawable.f_jg_039, 0, false));
        menus.add(new RedDotItem("卖出", R.drawable.f_jg_040, 1, false));
        menus.add(new RedDotItem("定投", R.drawable.f_jg_041, 2, false));
        menus.add(new RedDotItem("转场内", R.drawable.f_jg_075, 3, false));
        menus.add(new RedDotItem("转换", R.drawable.f_jg_045, 4, false));
        menus.add(new RedDotItem("分红", R.drawable.f_jg_046, 5, true));
        menus.add(new RedDotItem("撤单", R.drawable.f_jg_042, 6, false));
        menus.add(new RedDotItem("交易记录", R.drawable.f_jg_043, 7, false));

        tradeMenu.setAdapter(new TradeMenuAdapter(activity, menus));


        tyjContainer = rootView.findViewById(R.id.f_assets_tyj_container);
        tyjContainer.setOnClickListener(this);
        tyjText = rootView.findViewById(R.id.f_assets_tyj);
        tyjText.setText("");
        otherContainer = rootView.findViewById(R.id.f_assets_other_container);
        accountManagerView = rootView.findViewById(R.id.f_assets_account_manager);
        accountManagerView.setOnClickListener(this);
        bankcardContainer = rootView.findViewById(R.id.f_assets_bankcard_container);
        bankcardContainer.setOnClickListener(this);
        bankcardAmountView = rootView.findViewById(R.id.tv_assets_bankcard_amount);
        bankcardLine = rootView.findViewById(R.id.f_assets_bankcard_line);
        miniProgramHelper = rootView.findViewById(R.id.f_mini_program_helper);
        miniProgramHelper.setOnClickListener(this);
        updateMiniProgramHelper();
        adContainer = rootView.findViewById(R.id.f_assets_ad_container);
        rootView.findViewById(R.id.f_assets_support).setOnClickListener(this);
        rootView.findViewById(R.id.f_assets_feedback).setOnClickListener(this);
        rootView.findViewById(R.id.f_assets_help).setOnClickListener(this);
        rootView.findViewById(R.id.f_assets_safe_tip).setOnClickListener(this);
        // When stock assets arrive, they are written into otherProduction's "stocktradehome" slot.
        // findPosition returns a negative index when that slot is absent, and then the update is
        // dropped.
        quoteRefresher = new EmSdkUtil.TradeAssetsApi(new EmSdkUtil.TradeAssetsApi.AssetsListener() {
            @Override
            public void onAssetsUpdate(String assets, String profit) {
                int index = otherProduction.findPosition("stocktradehome");
                if (index >= 0) {
                    otherProduction.setProduction("股票交易", assets, profit, index);
                }
            }
        });
        newUserGuide = rootView.findViewById(R.id.ll_zhbnewuserguide_mine);
        adjustTopMargins();


    }

    /**
     * Shows the helper entry when the preference flag is true, hiding it by default. It runs at
     * init and on every resume so a changed flag shows up without recreating the fragment.
     */
    private void updateMiniProgramHelper() {
        SharedPreferences sharePrefs = SharedPrefsHelper.getPreferences(getActivity());
        boolean uatHelperSwitch = sharePrefs.getBoolean("miniprogram_helper_switch", false);
        if (miniProgramHelper != null) {
            miniProgramHelper.setVisibility(uatHelperSwitch ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * New User Guide
     */
    private void dismissNewUserGuide() {
        // Records the guide as seen only when it was actually visible. Hiding an already hidden
        // guide therefore does not consume the one-time flag.
        if (newUserGuide != null && newUserGuide.getVisibility() == View.VISIBLE) {
            markNewUserGuideShown(getActivity());
            newUserGuide.setVisibility(View.GONE);
        }
    }

    /**
     * All three conditions must hold: a logged-in user, an app version name equal to the literal
     * checked here, and the "userguidezhbmine" flag still at its default of true.
     */
    public boolean shouldShowNewUserGuide(Context context) {
        return AccountManager.getInstance().hasLogined(context)
            && CommonUtils.getAppVersionName(context).equals("5.6.1")
            && SharedPrefsHelper.getPreferences(context).getBoolean("userguidezhbmine", true);
    }

    public void markNewUserGuideShown(Context context) {
        SharedPrefsHelper.getPreferences(context).edit().putBoolean("userguidezhbmine", false).apply();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A passport id that differs from the snapshot means the user changed outside this
        // fragment, so the avatar is marked for reload. The snapshot itself is updated later by
        // updateUserHeader.
        FundUser users = AccountManager.getInstance().getUser();

        if (users != null) {
            final String aftPassportId = users.getPassportId(getActivity());
            if (!passportIdSnapshot.equals(aftPassportId)) {
                avatarDirty = true;
            }
        }
        updateMessageMark();

        if (accountMenuDialog != null && accountMenuDialog.isShowing()) {
            accountMenuDialog.dismiss();
        }

        // The root tab id comes from preferences. Null preferences give -1 and a missing key gives
        // 0, and only tab 4 runs the refresh block.
        if (handleResume) {
            int selectedTabId = getSharedPrefs() == null ? -1 : getSharedPrefs().getInt("root_tab_id", 0);
            if (selectedTabId == 4) {
                String[] LoginKeys = AccountManager.getLoggedInKeys(getActivity());
                // The multi-account hint appears when more than one account is logged in and the
                // hint flag is unset. The flag is written right away, so the hint shows at most
                // once per install until that preference is cleared.
                if (LoginKeys != null && LoginKeys.length > 1 && !getSharedPrefs().getBoolean("trademain_multi_accounts_tip", false)) {
                    if (multiAccountTipDialog == null) {
                        multiAccountTipDialog = loadingHelper.showLayoutDialog(R.layout.f_view_trade_main_top_menu_tip);
                        WindowManager.LayoutParams lp = multiAccountTipDialog.getWindow().getAttributes();
                        lp.gravity = Gravity.TOP | Gravity.LEFT;
                        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.y = getResources().getDimensionPixelSize(R.dimen.titlebar_height);
                        lp.dimAmount = 0f;

                        multiAccountTipDialog.getWindow().setWindowAnimations(R.style.scaleTopLeft_animation);//添加动画

                        multiAccountTipDialog.show();
                        multiAccountTipDialog.setCanceledOnTouchOutside(true);
                    }
                    getSharedPrefs().edit().putBoolean("trademain_multi_accounts_tip", true).apply();
                }

                // The first resume after refreshOnResume is set does a pull refresh, and later
                // ones do a silent load. Notifying the menu adapter re-evaluates the dividend red
                // dot.
                refreshAssets(refreshOnResume);
                refreshOnResume = false;
                TradeMenuAdapter adapter = (TradeMenuAdapter) tradeMenu.getAdapter();
                adapter.notifyDataSetChanged();
            }
        } else {
            handleResume = true;
        }

        final String key = AccountManager.getInstance().getCurrentKey2(getActivity());
        FundLogger.debug("lastKey:" + lastAccountKey + ", currentKey:" + key);

        // lastAccountKey is set only before a verified switch. A different current key after
        // returning means the switch completed, so push login is re-registered once and the key is
        // stored.
        if (lastAccountKey != null && !lastAccountKey.equals(key)) {
            //账户变更
            PushRequests.setLogin();
            lastAccountKey = key;
        }

        // For logged-out users the cached config decides whether the trial-fund row is shown and
        // with which text. Without a cached config the row is left as it was.
        if (!AccountManager.getInstance().hasLogined(getActivity())) {
            if (MeConfigManager.getInstance().hasConfig(getActivity())) {
                if (DisplayFormatUtil.isEmptyValue(MeConfigManager.getInstance().getTyjActivityMessage(getActivity()))) {
                    tyjContainer.setVisibility(View.GONE);
                } else {
                    tyjContainer.setVisibility(View.VISIBLE);
                    tyjText.setText(MeConfigManager.getInstance().getTyjActivityMessage(getActivity()));
                }
            }
        }

        if (shouldShowNewUserGuide(getActivity())) {
            newUserGuide.setVisibility(View.VISIBLE);
        }
        updateMiniProgramHelper();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the stock asset source when the fragment is destroyed; it is created in
        // initViews.
        if (quoteRefresher != null) {
            quoteRefresher.releaseAssets();
        }
    }

    @Override
    public void startSplashIfNeeded() {
    }

    /**
     * Under the status bar placeholder, the header is pushed down by the status bar height, and
     * the refresh layout and switch bar by that height plus a 44 dp header. With a 72 px status
     * bar at 3x density that is 72 + 132 = 204 px.
     */
    private void adjustTopMargins() {
        if (getActivity() == null) {
            return;
        }
        //top margin for 沉浸式状态栏
        if (DisplayFormatUtil.isMarshmallowOrLater()) {
            FrameLayout.LayoutParams headerLp = (FrameLayout.LayoutParams) headerBar.getLayoutParams();
            FrameLayout.LayoutParams refreshLp = (FrameLayout.LayoutParams) refreshLayout.getLayoutParams();
            FrameLayout.LayoutParams announcementLp = (FrameLayout.LayoutParams) announcementSwitch.getLayoutParams();
            headerLp.topMargin = DeviceUtil.resolveStatusBarHeight(getActivity());
            refreshLp.topMargin = DeviceUtil.resolveStatusBarHeight(getActivity()) + DisplayFormatUtil.dpToPx(getActivity(), 44);
            announcementLp.topMargin = DeviceUtil.resolveStatusBarHeight(getActivity()) + DisplayFormatUtil.dpToPx(getActivity(), 44);
            headerBar.setLayoutParams(headerLp);
            refreshLayout.setLayoutParams(refreshLp);
            announcementSwitch.setLayoutParams(announcementLp);
        }
    }

    public void setParentHandler(HandlerManager.MessageHandler handler) {
        parentHandler = handler;
    }

    /**
     * Main refresh entry for the tab. With a current account key, it first asks NavigationHelper
     * whether the page may proceed, and a false result stops the refresh. Otherwise it renders the
     * cached config or fetches it, updates the header, and then either starts a pull refresh or a
     * silent asset load.
     */
    public void refreshAssets(boolean pull) {
        final FragmentActivity context = getActivity();
        if (context == null) {
            return;
        }

        boolean acceptableGoBack = true;
        if (AccountManager.getInstance().hasCurrentKey(context)) {
            Bundle args = new Bundle();
            args.putBoolean("root", true);
            acceptableGoBack = NavigationHelper.startFragmentForResultAlt(context, this, context.getClass().getName(), args, REQUEST_CODE_ROOT_LOGIN);
        }

        if (acceptableGoBack) {
            if (!MeConfigManager.getInstance().hasConfig(getActivity())) {
                fetchTyjEntry();
            } else {
                renderAssetSections();
            }

            updateUserHeader();
            // The pull path does not load directly. autoRefresh fires the pull-to-refresh handler,
            // which runs refreshAllData and shows the spinner while loading.
            if (pull) {
                scrollToTop();
                refreshLayout.autoRefresh();
            } else {
                assetsLoadPending = true;
                loadAssetsIfPending();
            }
        }
    }

    /**
     * Full reload for pull-to-refresh. It marks the assets and avatar as pending, updates the
     * header, fetches the config, starts the asset load, and asks a PushRefreshCallback activity
     * to refresh too.
     */
    private void refreshAllData() {
        assetsLoadPending = true;
        avatarDirty = true;
        updateUserHeader();
        fetchTyjEntry();
        loadAssetsIfPending();
        if (getActivity() != null && getActivity() instanceof PushRefreshCallback) {
            ((PushRefreshCallback) getActivity()).refresh();
        }
    }

    /**
     * Updates the avatar, masked nickname, sign-in and login entries, and the sections that depend
     * on whether an account key is present. It also snapshots the passport id that onResume
     * compares against.
     */
    private void updateUserHeader() {
        final FragmentActivity context = getActivity();
        if (context == null) {
            return;
        }
        FundUser user = AccountManager.getInstance().getUser();
        final String pid = user.getPassportId(getActivity());

        passportIdSnapshot = pid;
        String accname = AccountManager.getInstance().getUser().getNickName(getActivity());
        if (TextUtils.isEmpty(accname)) {
            accountNameView.setText("");
        } else {
            // The first character of the nickname is replaced with "*", so "abc" shows as "*bc"
            // and a single character shows as "*".
            accountNameView.setText("*" + accname.substring(1));
        }
        // The literal string "null" is treated like an empty id and gets the default avatar.
        if (!TextUtils.isEmpty(pid) && !pid.equals("null")) {
            String url = ImageUtils.buildImageUrl(pid, 50);
            // The image is requested only while avatarDirty is set. A cached drawable returned
            // synchronously is applied at once, but only the async callback clears the flag.
            if (!TextUtils.isEmpty(url) && avatarDirty) {
                if (imageLoader == null) {
                    imageLoader = new ImageLoader2("trademain");
                }
                Drawable bmp = imageLoader.loadAsyncKeyed(context, "", url, false, false, new ImageLoader2.PathCallback() {
                    @Override
                    public void onLoaded(Drawable bmp, String url, String status, String from) {
                        avatarView.setImageDrawable(bmp);
                        avatarDirty = false;
                    }
                });
                if (bmp != null) {
                    avatarView.setImageDrawable(bmp);
                }
            }
        } else {
            avatarView.setImageResource(R.drawable.f_qt_048);
        }
        // A current account key selects the logged-in layout. Otherwise the asset figures are
        // hidden, the product cells are reset to "--", the three product sections are hidden and
        // the ad container is shown.
        if (AccountManager.getInstance().hasCurrentKey(context)) {
            signInView.setVisibility(View.VISIBLE);
            loginView.setVisibility(View.GONE);
            assetsContainer2.setVisibility(View.GONE);
            updateAnalysisEntry(context);
            toggleContainer.setVisibility(View.VISIBLE);
            totalAssetView.setVisibility(View.VISIBLE);
            tradeMenu.setVisibility(View.VISIBLE);
            adContainer.setVisibility(View.GONE);
            ad2Wrapper.setVisibility(View.GONE);
        } else {
            signInView.setVisibility(View.GONE);
            loginView.setVisibility(View.VISIBLE);
            assetsContainer2.setVisibility(View.VISIBLE);
            analysisView.setVisibility(View.GONE);
            toggleContainer.setVisibility(View.GONE);
            totalAssetView.setVisibility(View.GONE);
            loaningContainer.setVisibility(View.GONE);
            profitContainer.setVisibility(View.GONE);
            tradeMenu.setVisibility(View.GONE);
            productionAdapter.clearProfits();
            otherProductionContainer.setVisibility(View.GONE);
            normalProduction.setVisibility(View.GONE);
            specialProduction.setVisibility(View.GONE);
            adContainer.setVisibility(View.VISIBLE);
        }
        // The account tip follows hasLogined, which is a separate check from the current-key test
        // above.
        if (!AccountManager.getInstance().hasLogined(getActivity())) {
            rootView.findViewById(R.id.f_account_tip).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.f_account_tip).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Decides whether the analysis bubble appears. The report title shows while the current time
     * string lies between the stored start and end strings and this customer has not dismissed it.
     * Otherwise the generic hint shows unless the user is new or has dismissed it. The dismissal
     * flag is a boolean keyed by the customer number.
     */
    private void updateAnalysisEntry(Activity context) {
        if (context == null) {
            return;
        }
        if (AccountManager.getInstance().hasLogined(context) && AccountManager.getInstance().getUser().getCustomerNo(context) != null) {
            // The bounds are compared as strings. This works as a date range only when the stored
            // values use the same format as getDateTimeWithSeparators.
            if (!MeConfigManager.getInstance().getAssetReportTitle(context).equals("")
                    && (TimeManager2.getDateTimeWithSeparators().compareTo(getSharedPrefs().getString("f_key_asset_report_start", ""))) >= 0
                    && (TimeManager2.getDateTimeWithSeparators().compareTo(getSharedPrefs().getString("f_key_asset_report_end", ""))) <= 0
                    && !getSharedPrefs().getBoolean(AccountManager.getInstance().getUser().getCustomerNo(context), false)) {
                analysisText.setText(MeConfigManager.getInstance().getAssetReportTitle(context));
                analysisShown = true;
                subscriber.sendEmptyMessage(MSG_SHOW_ANALYSIS_TIP);
            } else {
                analysisShown = false;
                if (!newUser && !getSharedPrefs().getBoolean(AccountManager.getInstance().getUser().getCustomerNo(context), false)) {
                    analysisText.setText("资产分析在这里");
                    subscriber.sendEmptyMessage(MSG_SHOW_ANALYSIS_TIP);
                } else {
                    analysisArrow.setVisibility(View.GONE);
                    analysisContainer.setVisibility(View.GONE);
                }
            }
        } else {
            analysisArrow.setVisibility(View.GONE);
            analysisContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Renders the sections driven by the cached config: custom rows, the analysis entry, the bank
     * card and account-manager rows, and the rolling ad gallery. For logged-out users it also
     * renders the fixed product cells and the banner list.
     */
    private void renderAssetSections() {
        final Activity context = getActivity();
        if (context == null) {
            return;
        }
        ArrayList<MeConfigManager.AdItem> customTypeAds = MeConfigManager.getInstance().getProductsAd3WithIcon(context);
        // The rows are rebuilt from scratch on each call, so repeated refreshes do not duplicate
        // them.
        otherContainer.removeAllViews();
        LayoutInflater flater = LayoutInflater.from(context);
        for (int i = 0; i < customTypeAds.size(); i++) {
            final MeConfigManager.AdItem ad = customTypeAds.get(i);
            final View itemView = flater.inflate(R.layout.f_assets_item_cell, otherContainer, false);
            TextView titleView = itemView.findViewById(R.id.f_item_cell_title);
            titleView.setText(ad.getTitle());

            final ImageView iconView = itemView.findViewById(R.id.f_assets_item_icon);
            if (imageLoader == null) {
                imageLoader = new ImageLoader2();
            }
            Drawable drawable = imageLoader.loadWithListener(context, ad.getIcon(), false, true, new ImageLoader2.ImageLoadListener() {
                @Override
                public void imageLoaded(Drawable attach, String url, String status) {
                    iconView.setImageDrawable(attach);
                }
            });
            if (drawable != null) {
                iconView.setImageDrawable(drawable);
            }

            TextView detailView = itemView.findViewById(R.id.f_item_cell_detail);
            detailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dip_14));
            detailView.setTextColor(getResources().getColor(R.color.f_c7));
            detailView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.dip_13));
            detailView.setText(ad.getSubTitle());

            final int index = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    // A personal-home link is routed by account state. Logged-out users go to the
                    // bar profile page, and logged-in states open the link with the uid, or show a
                    // toast when the uid is empty. Any other state does nothing.
                    if (ad.getLink() != null && ad.getLink().getLinkTo() != null && ad.getLink().getLinkTo().contains("personalhome")) {
                        switch (AccountManager.getInstance().getAccStateType(context)) {
                            case FAIL_NOTHING: { //未登陆
                                setGoBack();
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("unloginFromAssetsToBarProfile", true);
                                NavigationHelper.startActivitySimple(context, "com.elveza.android.fund.fundbar.activity.FundBarProfileActivity", bundle);
                                break;
                            }
                            case SUCCESS_ONLY_PASS:  //已经登陆
                            case SUCCESS_BOTH:
                            case SUCCESS_BOTH_UNVALID:
                            case FAIL_UNLOGIN_JJ_NO_PASS:
                            case FAIL_LOGIN_JJ_NO_PASS: {
                                String uid = FundUserManager.getInstance().getUser().getUid();
                                if (DisplayFormatUtil.isEmptyValue(uid)) {
                                    ToastUtil.showToast((Context) context, "通信证信息获取失败,请稍后再试", Toast.LENGTH_SHORT);
                                    return;
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("uid", uid);
                                    LinkRouter.open(context, ad.getLink(), bundle);
                                }
                                break;
                            }
                            default:
                                break;
                        }


                    } else {
                        LinkRouter.open(context, ad.getLink());
                    }

                    boolean hadLogin = getSharedPrefs().getBoolean("had_logined", false);
                    // The event id is the position index prefixed by "trade.qt." after any login
                    // has been recorded, or by "me." before that; the uid is attached only in the
                    // first case.
                    EventLogger.logContextEvent(context, (hadLogin ? "trade.qt." : "me.") + index, "19", hadLogin ? FundUserManager.getInstance().getUser().getUid() : "");

                }
            });
            View divider = itemView.findViewById(R.id.f_item_cell_divider);
            // The divider is hidden on the last row only, so for three rows the dividers show on
            // rows 0 and 1.
            divider.setVisibility(i == customTypeAds.size() - 1 ? View.GONE : View.VISIBLE);
            otherContainer.addView(itemView);
        }
        updateAnalysisEntry(context);
        if (!AccountManager.getInstance().hasLogined(context)) {
            tipsContainer.setVisibility(View.GONE);
            stayWayText.setVisibility(View.GONE);
        }
        bankcardContainer.setVisibility(AccountManager.getInstance().hasLogined(context) ? View.VISIBLE : View.GONE);
        accountManagerView.setVisibility(MeConfigManager.getInstance().shouldShowAccountManage(context) ? View.VISIBLE : View.GONE);

        ArrayList<MeConfigManager.AdItem> rollingAds = MeConfigManager.getInstance().getAssetRollingAds(context);
        // The gallery shows only when rolling ads exist. Banner type "1" opens a news article with
        // an id parsed from the short link, and any other type opens the ad page by ad id.
        if (rollingAds.size() > 0) {
            ad1Container.setVisibility(View.VISIBLE);
            FundLogoutGalleryAdapter logoutGalleryAdapter = new FundLogoutGalleryAdapter(context, rollingAds);
            logoutGalleryAdapter.setListener(new FundLogoutGalleryAdapter.OnBannerClickListener() {
                @Override
                public void onBannerClick(MeConfigManager.AdItem ad) {
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    EventLogger.logClick(context, AccountManager.getInstance().hasCurrentKey(context) ? "trade.qt.gg" : "me.gg");
                    setGoBack();
                    if (ad.getType().equals("1")) {
                        Intent intent = new Intent();
                        intent.setClassName(context, "com.elveza.android.fund.news.activity.FundNewsArticleActivity");
                        Bundle bundle = new Bundle();
                        String id = WebUrlHandler.getNewsIdFromUrl(ad.getShortLink());
                        bundle.putString("newsCode", id);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                        intent.putExtra("adid", ad.getAdId());
                        startActivity(intent);
                    }
                }
            });
            adGallery.setAdapter(logoutGalleryAdapter);
            adPoint.setViewPager(adGallery);
            // The gallery fades in and the loading image is hidden when the fade ends. If loading
            // or starting the animation throws, the image is hidden at once so it does not stay
            // over the ads.
            try {
                final Animation alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.s_show_gradually);
                adGallery.startAnimation(alphaAnimation);
                alphaAnimation.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rootView.findViewById(R.id.f_assets_adp1_loading_img).setVisibility(View.GONE);
                    }
                });
            } catch (Exception ex) {
                rootView.findViewById(R.id.f_assets_adp1_loading_img).setVisibility(View.GONE);
            }

            // Swiping, auto-scroll and page dots are enabled only with two or more ads. A single
            // ad stays static with no dots.
            if (rollingAds.size() > 1) {
                adGallery.setCanScroll(true);
                adGallery.startAutoScroll();
                adPoint.setVisibility(View.VISIBLE);
            } else {
                adGallery.setCanScroll(false);
                adGallery.stopAutoScroll();
                adPoint.setVisibility(View.GONE);
            }
        } else {
            ad1Container.setVisibility(View.GONE);
        }

        // Everything below is for the logged-out layout. With a current key, the product grid is
        // left to fetchAssetDetail.
        if (AccountManager.getInstance().hasCurrentKey(getActivity())) {
            return;
        }
        ArrayList<MeConfigManager.AdItem> productAds = MeConfigManager.getInstance().getProductsAdFixed(context);
        List<FundTransferItem> items = new ArrayList<>();
        for (MeConfigManager.AdItem ad : productAds) {
            FundTransferItem item = new FundTransferItem();
            item.desc = ad.getTitle();
            item.linkUrl = ad.getSubTitle();
            item.linkItem = ad.getLink();
            items.add(item);
        }
        // Replaces the placeholder cells with the configured fixed products. These cells have no
        // amount set, so bindHolder's tip-only layout depends on FundTransferItem.
        productionAdapter.replaceItems(items);
        productionAdapter.notifyDataSetChanged();

        ArrayList<MeConfigManager.AdItem> banners = MeConfigManager.getInstance().getMeNoLoginBanners(context);
        if (banners.size() > 0) {
            ad2Wrapper.setVisibility(View.VISIBLE);
            ad2Container.removeAllViews();
            for (final MeConfigManager.AdItem banner : banners) {
                final ImageView adView = new ImageView(context);
                // Each banner spans the full width at 130 dp high, with 15 dp padding on the sides
                // and bottom and none on top.
                adView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dip_130)));
                adView.setScaleType(ImageView.ScaleType.FIT_XY);
                int padding = getResources().getDimensionPixelSize(R.dimen.dip_15);
                adView.setPadding(padding, 0, padding, padding);

                if (imageLoader == null) {
                    imageLoader = new ImageLoader2("trademain");
                }
                Drawable drawable1 = imageLoader.loadWithListener(context, banner.getImage(), false, false, new ImageLoader2.ImageLoadListener() {
                    @Override
                    public void imageLoaded(Drawable attach, String url, String status) {
                        adView.setImageDrawable(attach);
                    }
                });
                if (drawable1 != null) {
                    adView.setImageDrawable(drawable1);
                }

                adView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommonUtils.isRapidClick()) {
                            return;
                        }
                        EventLogger.logClick(context, "me.tslc");
                        LinkRouter.open(context, banner.getLink());
                    }
                });
                ad2Container.addView(adView);
            }
        } else {
            ad2Wrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Runs a pending asset load at most once per request. The flag is cleared before the activity
     * check, so a call while detached still consumes it.
     */
    private void loadAssetsIfPending() {
        if (!assetsLoadPending) {
            return;
        }
        assetsLoadPending = false;
        final FragmentActivity context = getActivity();
        if (context == null) {
            return;
        }
        if (AccountManager.getInstance().hasCurrentKey(context)) {
            // A current key without a customer number cannot query assets. The spinner is stopped
            // and login is rechecked instead. With no current key, nothing happens here, and
            // fetchTyjEntry ends the refresh.
            if (TextUtils.isEmpty(AccountManager.getInstance().getUser().getCustomerNo(context))) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.refreshComplete();
                }
                AppStatusHelper.checkLoginAndRedirect(context);
            } else {
                EventLogger.logClick(getActivity(), "trade.nav.refresh");
                fetchAssetDetail();
            }
        }
    }

    public void setAvatarDirty(boolean avatarDirty) {
        this.avatarDirty = avatarDirty;
    }

    /**
     * Opens login in add-account mode with request code 20480. The "addacc" extra makes
     * onActivityResult take its scroll-to-top branch instead of the switch-success toast.
     */
    private void openAddAccount() {
        setGoBack();
        Bundle bundle = new Bundle();
        bundle.putBoolean("root", true);
        bundle.putBoolean("multiacc", true);
        bundle.putBoolean("addacc", true);
        Intent intent = new Intent();
        intent.setClassName(getActivity(), "com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity");
        intent.putExtras(bundle);
        startActivityForResult(intent, 20480);
        if (getActivity() != null) {
            EventLogger.logClick(getActivity(), "qhzh.add");
        }
    }

    public void updateMessageMark() {
        PushMessageHelper.updateCornerLabel(messageMark);
    }

    /**
     * Slides the switch bar between fully hidden, at -height, and in place over 200 ms, while the
     * toggle container's top padding follows as offset + height. With a 40 px bar, showing moves
     * the offset from -40 to 0 and the padding from 0 to 40.
     */
    private void animateAnnouncementBar(boolean show) {
        if (show) {
            ValueAnimator animator = ValueAnimator.ofInt(-announcementSwitch.getHeight(), 0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int offset = (Integer) animation.getAnimatedValue();
                    announcementSwitch.setTranslationY(offset);
                    toggleContainer.setPadding(0, offset + announcementSwitch.getHeight(), 0, 0);
                }
            });
            animator.setDuration(200);
            animator.start();
            // Made visible right after the animation starts. The hide path never changes
            // visibility and leaves the bar translated out of view.
            announcementSwitch.setVisibility(View.VISIBLE);
        } else {
            ValueAnimator animator = ValueAnimator.ofInt(0, -announcementSwitch.getHeight());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int offset = (Integer) animation.getAnimatedValue();
                    announcementSwitch.setTranslationY(offset);
                    toggleContainer.setPadding(0, offset + announcementSwitch.getHeight(), 0, 0);
                }
            });
            animator.setDuration(200);
            animator.start();
        }
    }

    /**
     * Holds the views of one trade menu cell and is stored in the cell's tag, so recycled cells
     * skip findViewById.
     */
    private static class MenuItemHolder {
        private TextView title;
        private ImageView icon;
        private TextView badge;
        private ImageView hotDot;

        public MenuItemHolder(View view) {
            this.title = (TextView) view.findViewById(R.id.tv);
            this.icon = (ImageView) view.findViewById(R.id.iv);
            this.badge = (TextView) view.findViewById(R.id.zhb);
            this.hotDot = (ImageView) view.findViewById(R.id.iv_asset_hot_dot);
        }
    }

    /**
     * Grid adapter for the eight trade entries. Each cell shows a label, an icon and a red dot,
     * and a tap opens the page chosen by the item's getTotal value.
     */
    private class TradeMenuAdapter extends BaseAdapter {
        private Context context;
        private List<RedDotItem> items;

        private TradeMenuAdapter(@NonNull Context context, @NonNull List<RedDotItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getMenuItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public RedDotItem getMenuItem(int position) {
            return items.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A cell is inflated and given its holder only when there is no view to recycle. After
            // that the holder is always read back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.f_layout_trade_menu, parent, false);
                MenuItemHolder holder = new MenuItemHolder(convertView);
                convertView.setTag(holder);
            }

            MenuItemHolder holder = (MenuItemHolder) convertView.getTag();

            final RedDotItem item = items.get(position);

            holder.title.setText(item.getLabel());
            holder.icon.setImageResource(item.getIndex());

            // The red dot depends on the global auto-recharge config. It shows for checked items
            // whose dot has not been clicked. INVISIBLE keeps the space so the icon does not
            // shift.
            if (FundGlobalConfigManager.getInstance().isAutoRechargeHqb(context)) {
                holder.hotDot.setVisibility(item.isChecked() && !item.isRedDotClicked(context) ? View.VISIBLE : View.INVISIBLE);
            } else {
                holder.hotDot.setVisibility(View.INVISIBLE);
            }

            final int menuType = item.getTotal();
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    // Each case logs its event and builds an intent. Keys outside 0 to 7 leave the
                    // intent null, and nothing starts.
                    Intent intent = null;
                    switch (menuType) {
                        case 0: {
                            EventLogger.logClick(context, "trade.btn.buy");
                            intent = new Intent(context, FundTradePurchaseMainActivity.class);
                            break;
                        }
                        case 1: {
                            EventLogger.logClick(context, "trade.btn.sell");
                            intent = new Intent(context, FundHoldShowActivity.class);
                            intent.putExtra("accountType", 0);
                            break;
                        }
                        case 2: {
                            EventLogger.logClick(context, "trade.btn.regular");
                            String url = WeexUrlHelper.getDefaultPlanListUrl();
                            // Regular investment uses the Weex page when it is enabled for the
                            // default plan URL, and falls back to the native plan home otherwise.
                            if (WeexUrlHelper.isWeexEnabled(context, url)) {
                                intent = WeexUrlHelper.buildWxIntent(getActivity(), url);
                            } else {
                                intent = new Intent();
                                intent.setClassName(context, "com.elveza.android.fund.fundthrow.activity.FundThrowHomeActivity");
                            }
                            break;
                        }
                        case 3: {
                            EventLogger.logClick(context, "trade.btn.zhb");
                            intent = new Intent();
                            intent.setClassName(getContext(), "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                            String url = "https://unitmob.fundapp.example/outsideTofield/index.html";
                            intent.putExtra("commonurl", url);
                            break;
                        }
                        case 4: {
                            EventLogger.logClick(context, "trade.btn.zh");
                            intent = new Intent(context, FundTransferFromActivity.class);
                            break;
                        }
                        case 5: {
                            EventLogger.logClick(context, "trade.btn.fh");
                            // Opening dividends clears the red dot for good: markRedDotClicked
                            // persists the click, so later getView calls hide it.
                            if (FundGlobalConfigManager.getInstance().isAutoRechargeHqb(context)
                                    && !item.isRedDotClicked(context)) {
                                item.setChecked(false);
                                item.markRedDotClicked(context);
                            }
                            intent = new Intent(context, FundDividendMainActivity.class);
                            break;
                        }
                        case 6: {
                            EventLogger.logClick(context, "trade.btn.repeal");
                            intent = new Intent();
                            intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                            intent.putExtra("html5type", 4);

                            // The cancel-order entry passes html5type 4 both as a plain extra and
                            // inside a bundle with "Statu" 7; the bundle's html5type overwrites
                            // the plain extra with the same value.
                            Bundle bundle = new Bundle();
                            bundle.putInt("html5type", 4);
                            bundle.putInt("Statu", 7);
                            intent.putExtras(bundle);
                            break;
                        }
                        case 7: {
                            EventLogger.logClick(context, "trade.btn.query");
                            intent = new Intent();
                            intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                            intent.putExtra("html5type", 4);
                            break;
                        }
                        default:
                            break;
                    }
                    // A context that implements GoBackListener is told before the new page starts.
                    if (intent != null) {
                        if (context instanceof GoBackListener) {
                            ((GoBackListener) context).setGoBack();
                        }
                        context.startActivity(intent);
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Holds the views of one product cell: name, amount, profit text, tips marker and the two
     * dividers.
     */
    private static class ProductionHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView assetView;
        private TextView profitView;
        private View tipsView;
        private View bottomDivider;
        private View middleDivider;

        public ProductionHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.f_assets_production_name);
            assetView = (TextView) view.findViewById(R.id.f_assets_production_asset);
            profitView = (TextView) view.findViewById(R.id.f_assets_production_pl);
            tipsView = view.findViewById(R.id.f_assets_production_tips);
            bottomDivider = view.findViewById(R.id.f_assets_divider_bottom);
            middleDivider = view.findViewById(R.id.f_assets_divider_middle);
        }
    }

    /**
     * Adapter for the two-column product grid. The list is filled through replaceItems, and
     * showProfit masks or reveals the amounts. It reads the fragment's isFundTodayProfit field.
     */
    private class ProductionAdapter extends RecyclerView.Adapter {
        private boolean showProfit;
        private int spanCount = 1;
        private Context context;
        private List<FundTransferItem> items;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ProductionHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        private ProductionAdapter(@NonNull Context context, int spanCount) {
            this.context = context;
            items = new ArrayList<>();
            // A span count of 0 becomes 1, so the last-row arithmetic in bindHolder never divides
            // by zero.
            this.spanCount = spanCount != 0 ? spanCount : 1;
        }

        /**
         * Copies the entries into the adapter's own list without notifying. Callers rely on a
         * later notifyDataSetChanged, such as the one in updateAssetAmounts.
         */
        private void replaceItems(List<FundTransferItem> list) {
            items.clear();
            items.addAll(list);
        }

        /**
         * Shows "--" as the amount of every cell in the logged-out layout and redraws at once.
         */
        private void clearProfits() {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).amount = "--";
            }
            notifyDataSetChanged();
        }

        public ProductionHolder createHolder(ViewGroup parent, int viewType) {
            return new ProductionHolder(LayoutInflater.from(context).inflate(R.layout.f_item_assets_production, parent, false));
        }

        public void bindHolder(ProductionHolder holder, int position) {
            final FundTransferItem item = items.get(position);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    // The click event is chosen by description: cells containing "活期宝" or "基金" log
                    // their own ids, and other cells only open their link.
                    if (item.desc.contains("活期宝")) {
                        EventLogger.logClick(context, AccountManager.getInstance().hasCurrentKey(context) ? "trade.zc.hqb" : "me.hqb");
                    } else if (item.desc.contains("基金")) {
                        EventLogger.logClick(context, AccountManager.getInstance().hasCurrentKey(context) ? "trade.zc.jjcp" : "me.jj");
                    }
                    LinkRouter.open(context, item.linkItem);
                }
            });
            holder.nameView.setText(item.desc);
            // Tip-only cells show the name and tagline in black, with no amount or tips marker,
            // and skip the divider setup below.
            if (item.showTipOnly()) {
                holder.assetView.setVisibility(View.GONE);
                holder.tipsView.setVisibility(View.GONE);
                holder.profitView.setTextColor(0xFF000000);
                holder.profitView.setText(item.linkUrl);
                return;
            }
            holder.assetView.setVisibility(View.VISIBLE);
            // The amount is rounded to two places, or masked as "****" while showProfit is false.
            holder.assetView.setText(showProfit ? DisplayFormatUtil.formatRoundedSigned(item.amount, 2, 1, false) : "****");
            holder.profitView.setTextColor(FundAssetsFragment.this.getResources().getColor(R.color.grey_666666));
            if (item.desc.contains("基金")) {
                holder.tipsView.setVisibility(isFundTodayProfit ? View.VISIBLE : View.GONE);
            } else {
                holder.tipsView.setVisibility(View.GONE);
            }
            // The fund cell's label follows isFundTodayProfit. The profit number is coloured by
            // its sign through HTML, and if building that markup throws, the plain text is shown
            // instead.
            if (showProfit) {
                if (item.desc.contains("基金")) {
                    item.remark = isFundTodayProfit ? "今日收益" : "昨日收益";
                }
                try {
                    holder.profitView.setText(Html.fromHtml(item.remark + " " + DisplayFormatUtil.highlightSubstring(
                            DisplayFormatUtil.formatRoundedSigned(item.unit, 2, 3, true), DisplayFormatUtil.formatRoundedSigned(item.unit, 2, 3, true),
                            FundAssetsFragment.this.getResources().getColor(
                                    DisplayFormatUtil.colorForChange(DisplayFormatUtil.formatScaled(item.unit, 2, 3), R.color.grey_666666)))));
                } catch (Exception ex) {
                    holder.profitView.setText(item.remark + " " + DisplayFormatUtil.formatRoundedSigned(item.unit, 2, 3, true));
                }
            } else {
                holder.profitView.setText(item.remark + " ****");
            }
            // Even positions are the left column and carry the middle divider.
            boolean leftColumn = position % 2 == 0;
            int padding = context.getResources().getDimensionPixelSize(R.dimen.dip_15);
            holder.middleDivider.setVisibility(leftColumn ? View.VISIBLE : View.GONE);
            int size = items.size();
            //最后一行不显示底部分割线
            holder.bottomDivider.setVisibility(position < (size - 1) / spanCount * spanCount ? View.VISIBLE : View.GONE);
            ((RelativeLayout.LayoutParams) holder.bottomDivider.getLayoutParams())
                    .setMargins(leftColumn ? padding : 0, 0, leftColumn ? 0 : padding, 0);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Fetches the page config with a GET request. The query holds the app parameters, IsNew from
     * preferences (default 1) and a CheckToken that is the MD5 of device id, IsNew and a constant.
     */
    private void fetchTyjEntry() {
        final FragmentActivity context = getActivity();
        if (context == null) {
            return;
        }
        Hashtable<String, String> paramMap = new Hashtable<String, String>();
        String IsNew = String.valueOf(SharedPrefsHelper.getPreferences(getActivity()).getInt("accountLoginnew", 1));
        paramMap.put("IsNew", IsNew);
        paramMap.put("CheckToken", MD5.toMD5(DeviceIdUtil.getDeviceId(getActivity()) + IsNew + "<CHECK_TOKEN_SALT>"));
        Hashtable<String, String> params = TradeParamUtil.fillAppParams(getContext(), paramMap);
        FundLogger.info("HHH", "请求地址" + ServerAddressManager.getInstance(context).getAdMeUrl());
        addRequest(new FundCall(
            FundRetrofit.getDefaultService().getString(
                ServerAddressManager.getInstance(context).getAdMeUrl()
                    + TradeUrlUtil.toQueryUrl(params),
                new Hashtable<String, String>()),
            new FundCallBack<String>() {
                @Override
                public void onSuccess(String response) {
                    FundLogger.debug("assetFragment", response + "----");
                    try {
                        final FragmentActivity activity = getActivity();
                        if (getActivity() == null) {
                            return;
                        }
                        //界面未登录时走下面的逻辑，刷新
                        if (!AccountManager.getInstance().hasCurrentKey(activity)) {
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.refreshComplete();
                            }
                        }
                        // The response is saved before rendering, so renderAssetSections and the
                        // resume-time trial-fund check read the new config. Any exception is
                        // swallowed and leaves the previous UI.
                        MeConfigManager.getInstance().saveConfig(getActivity(), response);
                        renderAssetSections();
                        // The trial-fund row is set from the config only when there is no current
                        // account key. For logged-in users the asset response sets it.
                        if (AccountManager.getInstance().getCurrentKey2(activity).equals("")) {
                            if (DisplayFormatUtil.isEmptyValue(MeConfigManager.getInstance().getTyjActivityMessage(activity))) {
                                tyjContainer.setVisibility(View.GONE);
                            } else {
                                tyjContainer.setVisibility(View.VISIBLE);
                                tyjText.setText(MeConfigManager.getInstance().getTyjActivityMessage(activity));
                            }
                        }
                    } catch (Exception ex) {
                        //NOP
                    }
                }

                @Override
                public void onError(Response error, Throwable e) {
                    //界面未登录时走下面的逻辑，刷新
                    if (!AccountManager.getInstance().hasCurrentKey(getActivity())) {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.refreshComplete();
                        }
                    }
                }
            }
        ));
    }

    /**
     * Posts the customer number and device check parameters to the asset endpoint. The response
     * then fills the whole logged-in layout: amounts, product cells, product sections, tips,
     * sign-in and analysis.
     */
    private void fetchAssetDetail() {
        if (getActivity() == null) {
            return;
        }
        String IsNew = String.valueOf(SharedPrefsHelper.getPreferences(getActivity()).getInt("accountLoginnew", 1));

        Hashtable<String, String> paramMap = new Hashtable<String, String>();
        paramMap.put("Uid", AccountManager.getInstance().getUser().getCustomerNo(getActivity()));
        paramMap.put("verifyTocken", "false");
        paramMap.put("IsNew", IsNew);
        paramMap.put("CheckToken", MD5.toMD5(DeviceIdUtil.getDeviceId(getActivity()) + IsNew + "<CHECK_TOKEN_SALT>"));
        Hashtable<String, String> params = TradeParamUtil.fillCommonParams(getActivity(), paramMap, false);
        addRequest(new FundCall(
            FundRetrofit.getDefaultService().postForm(FundApiUrls.myAssetMainUrl, params),
            new FundCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        // The spinner stops before parsing, so a parse failure does not leave it
                        // running.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.refreshComplete();
                        }
                        JSONObject object = new JSONObject(result);
                        Boolean hasError = object.optBoolean("HasWrongToken");
                        String desc = "登录状态已过期，请重新登录";
                        // An expired token marks the current account as state 2, which requires
                        // password login. The dialog shows FirstError, or the default text when it
                        // is empty, since optString returns "" for a missing key. Confirming logs
                        // out and opens root login.
                        if (hasError) {
                            if (object != null && object.optString("FirstError") != null) {
                                desc = object.optString("FirstError");
                            }

                            if (desc.length() == 0) {
                                desc = "登录状态已过期，请重新登录";
                            }
                            AccountManager.getInstance().getUser().setAccState(activity,
                                AccountManager.getInstance().getUser().getCurrentKey(activity),
                                2);
                            loadingHelper.createDialog("温馨提示", desc, "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if ((getActivity()) == null) {
                                        return;
                                    }
                                    Bundle bd = new Bundle();
                                    bd.putBoolean("root", true);
                                    bd.putString("accname", AccountManager.getInstance().getUser().getmLoginName(getActivity()));
                                    AccountManager.logoutAccount(getActivity(), true, true);
                                    NavigationHelper.startFragmentForResultAlt(getActivity(), FundAssetsFragment.this, getActivity().getClass().getName(), bd, REQUEST_CODE_ROOT_LOGIN);
                                }
                            }).show();
                            return;
                        }
                        boolean success = object.optBoolean("Success");
                        if (success) {
                            // getJSONObject throws when "Data" is missing or not an object. The
                            // outer catch then shows the generic network message, so the null
                            // check does not decide that case.
                            JSONObject dataObj = object.getJSONObject("Data");

                            if (dataObj == null) {
                                return;
                            }

                            JSONObject tyjObj = dataObj.optJSONObject("TyjInfo");
                            String tyjMsg = tyjObj.optString("TradeMessage");

                            if (DisplayFormatUtil.isEmptyValue(tyjMsg)) {
                                tyjContainer.setVisibility(View.GONE);
                            } else {
                                tyjContainer.setVisibility(View.VISIBLE);
                                tyjText.setText(tyjMsg);
                            }

                            // UserFlag 0 marks a new user, which hides the analysis entry and
                            // profit row here and suppresses the generic analysis hint.
                            newUser = dataObj.optInt("UserFlag") == 0;
                            bankcardContainer.setVisibility(View.VISIBLE);
                            bankcardAmountView.setText(String.valueOf(dataObj.optInt("BankCount")));
                            // The bank card separator copies the account-manager row's visibility,
                            // so it shows only when there is a row below it.
                            bankcardLine.setVisibility(accountManagerView.getVisibility());
                            isTodayProfit = dataObj.optBoolean("ToOrYesDayProfit");
                            isFundTodayProfit = dataObj.optBoolean("FundToOrYesDayProfit");
                            dailyProfitText = DisplayFormatUtil.formatRoundedSigned(dataObj.optString("ProfitValue"), 2, 3, true);
                            dailyProfitTag.setText(isTodayProfit ? "今日收益(更新中)" : "昨日收益");

                            totalProfitText = DisplayFormatUtil.formatRoundedSigned(dataObj.optString("TotalBenifit"), 2, 3, false);
                            showProfitPopupIfNeeded(dataObj.optString("ProfitValue"), dataObj.optString("TotalBenifit"));
                            // Empty values become "0.00". A non-numeric value makes Double.valueOf
                            // throw, and the catch below shows the generic error.
                            double advancedAmount = Double.valueOf(
                                DisplayFormatUtil.isEmptyValue(dataObj.optString("AdvancedAmountString"))
                                    ? "0.00"
                                    : dataObj.optString("AdvancedAmountString"));
                            double debtsAmount = Double.valueOf(
                                DisplayFormatUtil.isEmptyValue(dataObj.optString("DebtsAmount"))
                                    ? "0.00"
                                    : dataObj.optString("DebtsAmount"));
                            debtsUrl = dataObj.optString("DebtsUrl");

                            List<FundTransferItem> productions = new ArrayList<FundTransferItem>();
                            hqbValue = dataObj.optString("HqbValue");
                            hqbDailyProfit = dataObj.optString("HqbDailyBenifit");
                            final FundTransferItem hqbItem = new FundTransferItem();
                            hqbItem.desc = "活期宝";
                            hqbItem.linkUrl = dataObj.optString("HqbTips", "随时取现，极速到账");
                            hqbItem.amount = hqbValue;
                            hqbItem.unit = hqbDailyProfit;
                            hqbItem.remark = "昨日收益";
                            hqbItem.linkItem = new FundHomeMoreLinkItem();
                            hqbItem.linkItem.setLinkType(1);
                            hqbItem.linkItem.setLinkTo("fund://page/hqbhome");
                            productions.add(hqbItem);

                            totalFundAsset = dataObj.optString("TotalFundAsset");
                            fundProfitValue = dataObj.optString("FundProfitValue");
                            final FundTransferItem jjItem = new FundTransferItem();
                            jjItem.desc = "基金";
                            jjItem.linkUrl = dataObj.optString("PtjjTips", "5600多只基金可选");
                            jjItem.amount = totalFundAsset;
                            jjItem.unit = fundProfitValue;
                            jjItem.linkItem = new FundHomeMoreLinkItem();
                            jjItem.linkItem.setLinkType(1);
                            jjItem.linkItem.setLinkTo("fund://page/fundholdhome");
                            productions.add(jjItem);
                            productionAdapter.replaceItems(productions);

                            analysisView.setVisibility(dataObj.optInt("UserFlag") == 0 ? View.INVISIBLE : View.VISIBLE);
                            profitContainer.setVisibility(dataObj.optInt("UserFlag") == 0 ? View.GONE : View.VISIBLE);

                            // Applies the same analysis bubble rules as updateAnalysisEntry, but
                            // reads UserFlag from this response directly instead of the newUser
                            // field.
                            if (!AccountManager.getInstance().hasLogined(activity) || AccountManager.getInstance().getUser().getCustomerNo(activity) == null) {
                                analysisArrow.setVisibility(View.GONE);
                                analysisContainer.setVisibility(View.GONE);
                            } else {
                                if (!MeConfigManager.getInstance().getAssetReportTitle(activity).equals("")
                                    && (TimeManager2.getDateTimeWithSeparators().compareTo(getSharedPrefs().getString("f_key_asset_report_start", ""))) >= 0
                                    && (TimeManager2.getDateTimeWithSeparators().compareTo(getSharedPrefs().getString("f_key_asset_report_end", ""))) <= 0
                                    && !getSharedPrefs().getBoolean(AccountManager.getInstance().getUser().getCustomerNo(activity), false)) {
                                    analysisText.setText(MeConfigManager.getInstance().getAssetReportTitle(activity));
                                    analysisShown = true;
                                    subscriber.sendEmptyMessage(MSG_SHOW_ANALYSIS_TIP);
                                } else {
                                    analysisShown = false;
                                    if (dataObj.optInt("UserFlag") == 0 || getSharedPrefs().getBoolean(AccountManager.getInstance().getUser().getCustomerNo(activity), false)) {
                                        analysisArrow.setVisibility(View.GONE);
                                        analysisContainer.setVisibility(View.GONE);
                                    } else {
                                        analysisText.setText("资产分析在这里");
                                        subscriber.sendEmptyMessage(MSG_SHOW_ANALYSIS_TIP);
                                    }
                                }
                            }

                            // Button tips are parsed and handed to showButtonTipBar, which shows
                            // at most one. An absent or empty array hides the bar.
                            if (dataObj.optJSONArray("ButtonTips") != null && dataObj.optJSONArray("ButtonTips").length() > 0) {
                                JSONArray tipObjs = dataObj.optJSONArray("ButtonTips");
                                ArrayList<FundButtonTipsBean> tips = FundButtonTipsParser.parseTipsList(tipObjs);
                                showButtonTipBar(activity, tips);
                            } else {
                                tipsContainer.setVisibility(View.GONE);
                            }

                            if (DisplayFormatUtil.isEmptyValue(dataObj.optString("StayWayTitle"))) {
                                stayWayText.setVisibility(View.GONE);
                            } else {
                                stayWayText.setVisibility(View.VISIBLE);
                                stayWayText.setText(dataObj.optString("StayWayTitle"));
                                stayWayText.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        EventLogger.logClick(getActivity(), "trade.record.ztjy");
                                        setGoBack();
                                        Intent intent = new Intent();
                                        intent.setClassName(activity, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                                        intent.putExtra("html5type", 4);
                                        startActivity(intent);
                                    }
                                });
                            }

                            JSONArray otherAssets = dataObj.optJSONArray("AssetTypes");
                            // One list object is cleared and refilled for each of the three
                            // sections: AssetTypes, MiddleAsset and ProductAsset. Each section is
                            // hidden when its list comes out empty.
                            productions.clear();
                            if (otherAssets != null) {
                                for (int i = 0; i < otherAssets.length(); i++) {
                                    JSONObject assetJson = otherAssets.getJSONObject(i);
                                    FundTransferItem item = new FundTransferItem();
                                    item.type = assetJson.optString("RemarkId");
                                    item.name = assetJson.optString("AssetId");
                                    item.code = assetJson.optString("Icon");
                                    item.desc = assetJson.optString("AssetName");
                                    item.linkUrl = assetJson.optString("AssetTip");
                                    item.amount = assetJson.optString("AssetValue");
                                    item.remark = assetJson.optString("AssetDaily");
                                    item.unit = assetJson.optString("AssetProfit");

                                    JSONObject linkJson = assetJson.optJSONObject("Link");
                                    if (linkJson != null) {
                                        item.linkItem = new FundHomeMoreLinkItem();
                                        item.linkItem.setLinkType(linkJson.optInt("LinkType"));
                                        item.linkItem.setAdId(linkJson.optInt("AdId"));
                                        item.linkItem.setLinkTo(linkJson.optString("LinkTo"));
                                    }
                                    item.selected = assetJson.optBoolean("IsRedColor");
                                    item.enabled = true;
                                    productions.add(item);

                                }

                                // The family preview is requested only when the AssetTypes array
                                // is present. Meanwhile the cached family data is drawn below.
                                loadFamilyPreview();
                            }
                            otherProduction.setProductions(productions, true, false);
                            otherProductionContainer.setVisibility(productions.size() > 0 ? View.VISIBLE : View.GONE);
                            otherProduction.familyAssets(FamilyUtils.getCachedFamilyMain(getActivity()));

                            productions.clear();
                            JSONArray specialAssets0 = dataObj.optJSONArray("MiddleAsset");
                            if (specialAssets0 != null) {
                                for (int i = 0; i < specialAssets0.length(); i++) {
                                    JSONObject assetJson = specialAssets0.getJSONObject(i);
                                    FundTransferItem item = new FundTransferItem();
                                    item.code = assetJson.optString("Icon");
                                    item.desc = assetJson.optString("AssetName");
                                    item.linkUrl = assetJson.optString("AssetTip");
                                    item.amount = assetJson.optString("AssetValue");
                                    item.remark = assetJson.optString("AssetDaily");
                                    item.unit = assetJson.optString("AssetProfit");

                                    JSONObject linkJson = assetJson.optJSONObject("Link");
                                    if (linkJson != null) {
                                        item.linkItem = new FundHomeMoreLinkItem();
                                        item.linkItem.setLinkType(linkJson.optInt("LinkType"));
                                        item.linkItem.setAdId(linkJson.optInt("AdId"));
                                        item.linkItem.setLinkTo(linkJson.optString("LinkTo"));
                                    }
                                    item.selected = assetJson.optBoolean("IsRedColor");
                                    item.enabled = false;

                                    productions.add(item);
                                }
                            }
                            normalProduction.setProductions(productions, false, true);
                            normalProduction.setVisibility(productions.size() > 0 ? View.VISIBLE : View.GONE);

                            productions.clear();
                            JSONArray specialAssets1 = dataObj.optJSONArray("ProductAsset");
                            if (specialAssets1 != null) {
                                for (int i = 0; i < specialAssets1.length(); i++) {
                                    JSONObject assetJson = specialAssets1.getJSONObject(i);
                                    FundTransferItem item = new FundTransferItem();
                                    item.code = assetJson.optString("Icon");
                                    item.desc = assetJson.optString("AssetName");
                                    item.linkUrl = assetJson.optString("AssetTip");
                                    item.amount = assetJson.optString("AssetValue");
                                    item.remark = assetJson.optString("AssetDaily");
                                    item.unit = assetJson.optString("AssetProfit");

                                    JSONObject linkJson = assetJson.optJSONObject("Link");
                                    if (linkJson != null) {
                                        item.linkItem = new FundHomeMoreLinkItem();
                                        item.linkItem.setLinkType(linkJson.optInt("LinkType"));
                                        item.linkItem.setAdId(linkJson.optInt("AdId"));
                                        item.linkItem.setLinkTo(linkJson.optString("LinkTo"));
                                    }
                                    item.selected = assetJson.optBoolean("IsRedColor");
                                    item.enabled = false;

                                    productions.add(item);
                                }
                            }
                            specialProduction.setProductions(productions, false, false);
                            specialProduction.setVisibility(productions.size() > 0 ? View.VISIBLE : View.GONE);

                            if (!DisplayFormatUtil.isEmptyValue(dataObj.optString("SignedTodayType")) && !DisplayFormatUtil.isEmptyValue(dataObj.optString("SignedTodayDesc"))) {
                                final String signInType = dataObj.optString("SignedTodayType");
                                // Types "1", "2" and "3" fall through to the same branch and
                                // remove the icon. Type "4" adds the icon with 5 dp padding. Any
                                // other value keeps the current drawables but still updates the
                                // text.
                                switch (signInType) {
                                    case "1":
                                        // 移除图标
                                    case "2":
                                        // 移除图标
                                    case "3":
                                        // 移除图标
                                        signInView.setCompoundDrawables(null, null, null, null);
                                        break;
                                    case "4":
                                        // 显示图标
                                        Drawable sign = getResources().getDrawable(R.drawable.f_ic_assets_signin);
                                        sign.setBounds(0, 0, sign.getMinimumWidth(), sign.getMinimumHeight());
                                        signInView.setCompoundDrawables(sign, null, null, null);
                                        signInView.setCompoundDrawablePadding(DisplayFormatUtil.dpToPx(getActivity(), 5));
                                        break;
                                    default:
                                        break;
                                }

                                signInView.setText(dataObj.optString("SignedTodayDesc"));
                                signInView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        EventLogger.logClick(activity, "trade.nav.qd");
                                        if (!ActivityUtil.isActionBlocked(activity)) {
                                            // A SignedLink with a non-empty LinkTo is opened
                                            // directly. Otherwise openSignInPage chooses the page
                                            // by sign-in type.
                                            if (dataObj.opt("SignedLink") != null) {
                                                JSONObject signObj = (JSONObject) dataObj.opt("SignedLink");
                                                if (!DisplayFormatUtil.isEmptyValue(signObj.optString("LinkTo"))) {
                                                    openLinkFromJson(activity, signObj);
                                                } else {
                                                    openSignInPage(activity, signInType);
                                                }
                                            } else {
                                                openSignInPage(activity, signInType);
                                            }
                                        }
                                    }
                                });
                            }

                            FundLogger.debug("EMSDK", "TradeAssertsApi requestAsserts");
                            if (quoteRefresher != null) {
                                quoteRefresher.refreshAssets();
                            }

                            // The advance and debt rows appear only for amounts above zero. Their
                            // text is kept in fields for updateAssetAmounts.
                            if (advancedAmount > 0) {
                                advancedAmountText = DisplayFormatUtil.formatDoubleToString(advancedAmount, 2);
                                loaningContainer.setVisibility(View.VISIBLE);
                            } else {
                                loaningContainer.setVisibility(View.GONE);
                            }

                            if (debtsAmount > 0) {
                                debtsAmountText = DisplayFormatUtil.formatDoubleToString(debtsAmount, 2);
                                reimbursementContainer.setVisibility(View.VISIBLE);
                            } else {
                                reimbursementContainer.setVisibility(View.GONE);
                            }

                            final int DEFAULT_BENIFIT_TYPE = 1;
                            final String BENIFIT_TYPE = dataObj.optString("BenifitType", "" + DEFAULT_BENIFIT_TYPE);
                            String dailyBenifit, dailyBenifitDate;
                            // BenifitType "0" stores the daily benefit and its date, with "0.00"
                            // defaults. Any other value, including the default "1", stores the
                            // total profit and the word null.
                            if (BENIFIT_TYPE.equals("0")) {
                                dailyBenifit = dataObj.optString("DailyBenifit", "0.00");
                                dailyBenifitDate = dataObj.optString("DailyBenifitDate", "0.00");
                            } else {
                                dailyBenifit = "" + totalProfitText;
                                dailyBenifitDate = "null";
                            }

                            totalValueText = DisplayFormatUtil.formatRoundedSigned(dataObj.optString("TotalValue"), 2, 1, false);
                            // Stores type, total, benefit and date joined by commas under
                            // KEY_ASSET_BENEFIT_INFO. The next line stores total|daily|position
                            // under KEY_ASSET_PROFIT_INFO, where an "f" suffix on the daily part
                            // marks today's profit; with 100.00, 1.23 and 5.00 for today this is
                            // "100.00|1.23f|5.00".
                            getSharedPrefs().edit().putString(FundConst.KEY_ASSET_BENEFIT_INFO, BENIFIT_TYPE + "," + totalValueText + "," + dailyBenifit + "," + dailyBenifitDate).apply();
                            final String v4Benifit = isTodayProfit ? dailyProfitText + "f" : dailyProfitText;
                            getSharedPrefs().edit().putString(FundConst.KEY_ASSET_PROFIT_INFO, totalValueText + "|" + v4Benifit + "|" + totalProfitText).apply();
                            // The per-customer display flag is reread each time, then applied
                            // without animation, which also redraws the product grid.
                            hideProfile = SharedPrefsHelper.getPreferences(getActivity()).getBoolean(AccountManager.getInstance().getUser().getCustomerNo(getActivity()) + "hide_profile", true);
                            updateAssetAmounts(false, hideProfile);

                            // A new user whose total formats to exactly "0.00" has the analysis
                            // entry and profit row hidden. Every other case shows both, overriding
                            // the UserFlag-based choice made earlier.
                            if (newUser && totalValueText.equals("0.00")) {
                                analysisView.setVisibility(View.INVISIBLE);
                                profitContainer.setVisibility(View.GONE);
                            } else {
                                analysisView.setVisibility(View.VISIBLE);
                                profitContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Any parse or UI exception in this callback ends up here. The message
                        // shows only while tab 4 is selected.
                        onNewSearch("网络异常，请稍候重试(E)");
                    }
                }

                @Override
                public void onError(Response error, Throwable e) {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.refreshComplete();
                    }
                    // Network errors end the spinner but are reported only while the assets tab is
                    // selected.
                    if (getSharedPrefs().getInt("root_tab_id", 0) != 4) {
                        return;
                    }
                    onNewSearch("网络不给力，请稍候重试");
                }
            }
        ));
    }

    /**
     * Builds a link item from the JSON's LinkType, AdId and LinkTo and opens it through
     * LinkRouter.
     */
    private void openLinkFromJson(Context context, JSONObject obj) {
        FundHomeMoreLinkItem link = new FundHomeMoreLinkItem();
        link.setLinkType(obj.optInt("LinkType"));
        link.setAdId(obj.optLong("AdId"));
        link.setLinkTo(obj.optString("LinkTo"));
        LinkRouter.open(context, link);
    }

    /**
     * Type "1" opens the points sign-in page through NavigationHelper. Other types use html5type
     * 3, started directly when there is no current account key and through NavigationHelper
     * otherwise.
     */
    private void openSignInPage(Context context, String signInType) {
        if ("1".equals(signInType)) {
            Bundle bd1 = new Bundle();
            bd1.putString("jf_gopage", "signIn");
            bd1.putInt("html5type", 3);
            NavigationHelper.startActivitySimple(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity", bd1);
            setGoBack();
        } else {
            if (AccountManager.getInstance().getCurrentKey2(getContext()).equals("")) {
                Intent intent = new Intent();
                intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                intent.putExtra("html5type", 3);
                startActivity(intent);
                setGoBack();
            } else {
                Bundle bd1 = new Bundle();
                bd1.putInt("html5type", 3);
                NavigationHelper.startActivitySimple(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity", bd1);
                setGoBack();
            }
        }
    }

    /**
     * Shows the first tip that qualifies and stops. A tip without a close button always qualifies.
     * A closeable tip qualifies when more than ONE_WEEK_MILLIS have passed since it was closed,
     * and a never-closed tip reads 0, so it shows. If no tip qualifies, the bar stays hidden.
     */
    private void showButtonTipBar(final Activity context, ArrayList<FundButtonTipsBean> tips) {
        if (tips != null && tips.size() > 0) {
            for (int i = 0; i < tips.size(); i++) {
                final FundButtonTipsBean tip = tips.get(i);
                if (tip != null) {
                    boolean closeable = tip.isClose();
                    String tipsType = DisplayFormatUtil.isEmptyValue(tip.getTipsType()) ? "" : tip.getTipsType();
                    boolean showTip = closeable ? false : true;
                    String customerNo = "";
                    if (AccountManager.getInstance().getUser() != null && AccountManager.getInstance().getUser().getCustomerNo(getActivity()) != null) {
                        customerNo = AccountManager.getInstance().getUser().getCustomerNo(getActivity());
                    }
                    // The close time is keyed by customer number and tip type, so dismissing one
                    // type for one customer does not hide other types or other customers' tips.
                    final String key = "key_mine_tips_closed_pre" + customerNo + tipsType;
                    Long closedTime = getSharedPrefs().getLong(key, 0);
                    //关闭超过一周后再次显示
                    if (closeable && (System.currentTimeMillis() - closedTime > ONE_WEEK_MILLIS)) {
                        showTip = true;
                    }
                    if (showTip) {
                        tipText.setText(DisplayFormatUtil.isEmptyValue(tip.getTitle()) ? "" : tip.getTitle());
                        tipTriggerText.setText(DisplayFormatUtil.isEmptyValue(tip.getButtonTitle()) ? "" : tip.getButtonTitle());
                        tipsContainer.setVisibility(View.VISIBLE);

                        tipsContainer.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventLogger.logClick(getActivity(), "trade.tip.ck");
                                LinkRouter.open(context, tip.getLink());
                            }
                        });
                        // Only closeable tips get the close icon. Tapping it hides the bar and
                        // stores the current time under the same key, so the tip returns after a
                        // week.
                        if (closeable) {
                            tipCloseIcon.setVisibility(View.VISIBLE);
                            final String tipsTypeCopy = tipsType;
                            tipCloseIcon.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tipsContainer.setVisibility(View.GONE);
                                    String customerNo = "";
                                    if (AccountManager.getInstance().getUser() != null && AccountManager.getInstance().getUser().getCustomerNo(getActivity()) != null) {
                                        customerNo = AccountManager.getInstance().getUser().getCustomerNo(getActivity());
                                    }
                                    final String key = "key_mine_tips_closed_pre" + customerNo + tipsTypeCopy;
                                    getSharedPrefs().edit().putLong(key, System.currentTimeMillis()).apply();
                                }
                            });
                        } else {
                            tipCloseIcon.setVisibility(View.GONE);
                        }

                        break;
                    } else {
                        tipsContainer.setVisibility(View.GONE);
                    }
                } else {
                    tipsContainer.setVisibility(View.GONE);
                }
            }
        } else {
            tipsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the family asset preview with empty period fields. On success it copies the result
     * into a FundFamilyMain, caches it as JSON and redraws otherProduction's family part. Errors
     * are ignored, so the cached data stays on screen.
     */
    public void loadFamilyPreview() {
        if (getActivity() == null) {
            return;
        }
        Hashtable<String, String> paramMap = new Hashtable<>();
        paramMap.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(getActivity()));
        paramMap.put("PeriodDate", "");
        paramMap.put("PeriodType", "");
        Hashtable<String, String> params = TradeParamUtil.fillParamsWithToken(getActivity(), paramMap);

        addRxRequest(FundRetrofit.getService(FundApi.class).getFamilyMainPreview(FundApiUrls.familyAssetPreviewUrl, params),
                new FundRxCallBack<BaseTradeBean<FundFamilyMainPreview>>() {
            @Override
            public void onSuccess(BaseTradeBean<FundFamilyMainPreview> res) {
                if (res != null && res.isSuccess() && res.getData() != null) {
                    FundFamilyMain familyMain = new FundFamilyMain();
                    familyMain.setInvitation(res.getData().getInvitation());
                    FundFamilyMain.FamilyMemberBean familyMemberBean = new FundFamilyMain.FamilyMemberBean();
                    familyMemberBean.setListFamilyInfo(res.getData().getFamilyMember());
                    familyMain.setFamilyMember(familyMemberBean);
                    familyMain.setToOrYesDayProfit(res.getData().isToOrYesDayProfit());
                    familyMain.setUpdate(res.getData().isUpdate());
                    familyMain.setTotalAsset(res.getData().getTotalAsset());
                    familyMain.setTotalProfit(res.getData().getTotalProfit());
                    familyMain.setYesTodayProfit(res.getData().getYesTodayProfit());

                    FamilyUtils.cacheFamilyAssets((Context) getActivity(), JsonUtil.toJson(familyMain));
                    otherProduction.familyAssets(familyMain, false);
                }
            }

            @Override
            public void onError(Response retrofitError, Throwable throwable) {

            }

        });
    }

    /**
     * Asks for the praise guide when the parsed daily profit is at least 10 and the total is at
     * least 1000. Values of "12.5" and "1500" qualify, and "9.99" does not. Empty or non-numeric
     * inputs do nothing.
     */
    private void showProfitPopupIfNeeded(String yesterdayProfit, String totalProfit) {
        if (DisplayFormatUtil.isEmptyValue(yesterdayProfit)) {
            return;
        }
        if (DisplayFormatUtil.isEmptyValue(totalProfit)) {
            return;
        }
        FundLogger.warn("FundAssetsFragment", "昨日收益 =" + yesterdayProfit + " 累计总收益 =" + totalProfit);
        try {
            double todayProfit = Double.parseDouble(yesterdayProfit);
            double progress = Double.parseDouble(totalProfit);
            if (todayProfit >= 10 && progress >= 1000) {
                if (PraiseGuideHelper.shouldShow(getContext()) && getActivity() != null) {
                    PraiseGuideHelper.show(getContext(), 1002);
                }
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows an error message only while the assets tab, id 4, is selected, so background failures
     * stay silent.
     */
    private void onNewSearch(String message) {
        if (getSharedPrefs().getInt("root_tab_id", 0) != 4) {
            return;
        }
        loadingHelper.showMessage(message);
    }

    /**
     * Redraws every amount view from the cached strings according to the display flag. An animated
     * call made during a refresh returns early, and the flag saved by the toggle is applied when
     * the response calls this again.
     */
    private void updateAssetAmounts(boolean animated, boolean hideProfile) {
        if (animated) {
            if (refreshLayout.isRefreshing()) {
                return;
            }
        }
        hideProfileToggle.setImageResource(hideProfile ? R.drawable.f_qt_022_1 : R.drawable.f_qt_023_1);
        totalAssetView.setText(hideProfile ? totalValueText : "****");

        if (hideProfile) {
            dailyProfitView.setText(dailyProfitText);
            positionProfitView.setText(totalProfitText);
        } else {
            dailyProfitView.setText("****");
            positionProfitView.setText("****");
        }

        // Advance and debt amounts get thousands separators and the "元" suffix, or "****" while
        // hidden.
        loaningView.setText((hideProfile ? DisplayFormatUtil.formatNumberWithCommas(advancedAmountText) : "****") + "元");
        reimbursementView.setText((hideProfile ? DisplayFormatUtil.formatNumberWithCommas(debtsAmountText) : "****") + "元");

        // Setting showProfit and notifying here is also what draws any items replaced earlier
        // through replaceItems.
        productionAdapter.showProfit = hideProfile;
        productionAdapter.notifyDataSetChanged();

        otherProduction.setProfitVisible(hideProfile);
        otherProduction.familyAssets(FamilyUtils.getCachedFamilyMain(getActivity()));
    }

    private void scrollToTop() {
        if (scrollView != null) {
            // Posted so the scroll runs after any pending layout changes, such as a just-shown
            // announcement.
            scrollView.post(new Runnable() {
                public void run() {
                    scrollView.fullScroll(View.FOCUS_UP);
                }
            });
        }
    }

    /**
     * Handles the messages queued on the base class's subscriber: the announcement toggle and the
     * analysis bubble placement.
     */
    @Override
    public void obtainMsg(Message msg) {
        int what = msg.what;
        switch (what) {
            case MSG_TOGGLE_ANNOUNCEMENT:
                if (announcements != null && announcements.size() > 0) {
                    scrollToTop();
                    announcementView.toggle();
                }
                break;
            case MSG_SHOW_ANALYSIS_TIP: {
                positionAnalysisBadge();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Places the arrow 24 dp and the bubble 106 dp left of the analysis entry's right edge, with
     * the bubble raised 6 dp, then shows both. At 3x density with a right edge at 1000 px, the
     * arrow's margin is 928 px and the bubble's is 682 px, with a top margin of -18 px.
     */
    private void positionAnalysisBadge() {
        if (getActivity() == null) {
            return;
        }
        final int toolbarWidth = analysisView.getRight();
        RelativeLayout.LayoutParams ivParams = (RelativeLayout.LayoutParams) analysisArrow.getLayoutParams();
        ivParams.setMargins(toolbarWidth - DisplayFormatUtil.dpToPx(getActivity(), 24), 0, 0, 0);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) analysisContainer.getLayoutParams();
        layoutParams.setMargins(toolbarWidth - DisplayFormatUtil.dpToPx(getActivity(), 106), DisplayFormatUtil.dpToPx(getActivity(), -6), 0, 0);
        analysisArrow.setLayoutParams(ivParams);
        analysisContainer.setLayoutParams(layoutParams);
        analysisArrow.setVisibility(View.VISIBLE);
        analysisContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A failed root login with neither gesture lock nor fingerprint logs out every account.
        // Otherwise the next onResume refresh is skipped and the parent gets message 3302. A null
        // result does nothing.
        if (requestCode == REQUEST_CODE_ROOT_LOGIN) {
            //交易未登录
            if (data != null && !data.getBooleanExtra("success", false)) {
                final Activity context = getActivity();

                if (context != null && AccountManager.getInstance().getLockPattern(context).equals("") && !AccountManager.getInstance().getFingerprint2(context)) {
                    //既没有手势又没有指纹则全部退出登录
                    AccountManager.logoutAccount(getActivity(), true, true);//全退
                } else {
                    if (parentHandler != null) {
                        handleResume = false;
                        parentHandler.sendEmptyMessage(3302);
                    }
                }
            }
        } else if (requestCode == 20480) {
            // A successful switch that was not an add shows the success toast and marks the avatar
            // for reload. Any other result, including a completed add, scrolls to the top.
            if (data != null && data.getBooleanExtra("success", false) && data.getBooleanExtra("multiacc", false)
                    && !data.getBooleanExtra("addacc", false)) {
                FundLogger.debug("AAAFF", "账户切换成功");
                loadingHelper.showToast("账户切换成功");
                avatarDirty = true;
            } else {
                scrollToTop();
            }
        }
    }

    private void openAccountSettings(@NonNull Activity context) {
        setGoBack();
        startActivity(new Intent(context, FundAccountSettingsActivity.class));
    }

    /**
     * Leaving tab 4 hides the new-user guide and records it as seen.
     */
    public void onTabSelected(int position) {
        if (position != 4) {
            dismissNewUserGuide();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Rapid repeated taps are dropped except on the eye toggle, so the display flag can be
        // flipped quickly.
        if (CommonUtils.isRapidClick()) {
            if (id != R.id.f_assets_toggle) {
                return;
            }
        }
        final FragmentActivity context = getActivity();
        if (context == null) {
            return;
        }
        Intent intent = null;
        if (id == R.id.f_assets_account_container) {
            // A short tap while the switcher is open only closes it. Otherwise it opens account
            // settings.
            if (accountMenuDialog != null && accountMenuDialog.isShowing()) {
                accountMenuDialog.dismiss();
            } else {
                EventLogger.logClick(context, "trade.zhanghu.short");
                openAccountSettings(context);
            }
        } else if (id == R.id.f_assets_account_manager) {
            EventLogger.logClick(context, "trade.qt.zhgl");
            openAccountSettings(context);
        } else if (id == R.id.f_assets_settings) {
            EventLogger.logClick(getActivity(), "trade.nav.set");
            setGoBack();
            intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundSettingsActivity");
            startActivity(intent);
        } else if (id == R.id.f_assets_bankcard_container) {
            EventLogger.logClick(getActivity(), "trade.qb.yhk");
            setGoBack();
            intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.funduser.activity.bankcard.FundBankCardManagementV2Activity");
            startActivity(intent);
        } else if (id == R.id.f_assets_message_box) {
            EventLogger.logClick(context, AccountManager.getInstance().hasCurrentKey(context) ? "trade.nav.info" : "me.info");
            setGoBack();
            startActivity(new Intent(context, FundNotificationCenterV2.class));
        } else if (id == R.id.f_assets_login) {
            EventLogger.logClick(context, "me.login");
            if (!ActivityUtil.isActionBlocked(context)) {
                setGoBack();

                Bundle b = new Bundle();
                b.putBoolean("root", true);
                NavigationHelper.startFragmentForResultAlt(context, this, context.getClass().getName(), b, 0);
            }
        } else if (id == R.id.f_assets_analysis || id == R.id.f_assets_container || id == R.id.f_assets_container2) {
            EventLogger.logClick(context, "trade.zc.all");
            // The analysis page opens only while the entry is visible and the customer number is
            // non-empty. The URL carries uid, zone and a changing timestamp, and opening it
            // records the dismissal so the bubble stops appearing.
            if (analysisView.getVisibility() != View.VISIBLE || AccountManager.getInstance().getUser().getCustomerNo(context).equals("")) {
                return;
            }
            setGoBack();
            intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            String url = UrlConfig.getAssetAnalysisUrl() + "?uid=" + AccountManager.getInstance().getUser().getCustomerNo(context) + "&zone=" + AccountManager.getInstance().getUser().getZone(context) + "&a=" + System.currentTimeMillis();
            intent.putExtra("commonurl", url);
            startActivity(intent);
            if (AccountManager.getInstance().hasLogined(context) && AccountManager.getInstance().getUser().getCustomerNo(context) != null) {
                getSharedPrefs().edit().putBoolean(AccountManager.getInstance().getUser().getCustomerNo(context), true).apply();
            }
            analysisShown = false;
            if (analysisContainer.getVisibility() == View.VISIBLE) {
                analysisArrow.setVisibility(View.GONE);
                analysisContainer.setVisibility(View.GONE);
            }
        } else if (id == R.id.f_assets_toggle) {
            // The flipped flag is saved per customer number and redrawn in animated mode, which
            // skips the redraw while a refresh is running.
            hideProfile = !hideProfile;
            SharedPrefsHelper.getPreferences(context).edit().putBoolean(AccountManager.getInstance().getUser().getCustomerNo(context) + "hide_profile", hideProfile).apply();
            updateAssetAmounts(true, hideProfile);
            EventLogger.logClick(context, "trade.zc.eye");
        } else if (id == R.id.f_assets_loaning_container) {
            loadingHelper.showAlert("极速回活期宝、超级转换交易中，基金卖出交易未确认时，为方便您投资，我司先行为您垫付资金，期间总资产可能会有偏差，交易确认后即可恢复。");
        } else if (id == R.id.f_assets_reimbursement_container) {
            FundNavigator.AdPageNavigator.openAdOrUrl(getActivity(), "", debtsUrl, null);
        } else if (id == R.id.f_assets_tyj_container) {
            if (MeConfigManager.getInstance().getTyjLink() != null && MeConfigManager.getInstance().getTyjLink().getLinkTo() != null) {
                FundHomeMoreLinkItem tyjLink = MeConfigManager.getInstance().getTyjLink();
                FundHomeMoreLinkItem adLink = new FundHomeMoreLinkItem();
                adLink.setLinkType(tyjLink.getLinkType());
                adLink.setLinkTo(tyjLink.getLinkTo());
                String IsNew = String.valueOf(SharedPrefsHelper.getPreferences(getActivity()).getInt("accountLoginnew", 1));
                String DeviceId = DeviceIdUtil.getDeviceId(context);
                String CheckToken = MD5.toMD5(DeviceIdUtil.getDeviceId(context) + IsNew + "<CHECK_TOKEN_SALT>");
                // Parameters are joined with "&" when the link already has a query mark, either
                // ASCII "?" or full-width "？", and with "?" otherwise. The link then carries
                // IsNew, the device id and the same CheckToken hash used by the requests.
                String Extra = adLink.getLinkTo().contains("?") ||
                    adLink.getLinkTo().contains("？") ?
                    "&" : "?";
                adLink.setLinkTo(adLink.getLinkTo() + Extra + "IsNew=" + IsNew + "&DeviceId=" + DeviceId + "&CheckToken=" + CheckToken);
                LinkRouter.openWithLog(context, adLink, "trade.qb.tyj", "19", adLink.getLinkTo());
            }
        } else if (id == R.id.f_assets_analysis_close) {
            // Closing the bubble stores the same per-customer flag as opening the analysis page,
            // so neither bubble shows again for this customer.
            if (AccountManager.getInstance().hasLogined(context) && AccountManager.getInstance().getUser().getCustomerNo(context) != null) {
                getSharedPrefs().edit().putBoolean(AccountManager.getInstance().getUser().getCustomerNo(context), true).apply();
            }
            analysisShown = false;
            analysisArrow.setVisibility(View.GONE);
            analysisContainer.setVisibility(View.GONE);
        } else if (id == R.id.f_assets_support) {
            EventLogger.logClick(context, AccountManager.getInstance().hasCurrentKey(context) ? "trade.qt.lxkf" : "me.lxkf");
            setGoBack();
            CommonUtils.showCallDialog((Context) context, "00000", (String) null);
        } else if (id == R.id.f_assets_feedback) {
            EventLogger.logClick(context, AccountManager.getInstance().hasCurrentKey(context) ? "trade.qt.yjfk" : "me.yjfk");
            setGoBack();
            intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundFeekbackTestActivity");
            intent.putExtra("feedstyle", "1");
            startActivity(intent);
        } else if (id == R.id.f_assets_help) {
            EventLogger.logClick(context, AccountManager.getInstance().hasCurrentKey(context) ? "trade.qt.help" : "me.help");
            FundNavigator.AdPageNavigator.openCommonQuestions(context);
        } else if (id == R.id.f_assets_safe_tip) {
            setGoBack();
            intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            intent.putExtra("html5type", 6);
            intent.putExtra("title", getResources().getString(R.string.title_showsafe));
            // The safety page URL gets a "v" parameter set to the current time, so each open
            // requests a distinct URL.
            intent.putExtra("url", getResources().getString(R.string.url_showsafe) + "?v=" + System.currentTimeMillis());
            intent.putExtra("style", 17);
            startActivity(intent);
        } else if (id == R.id.f_account_tip) {
            loadingHelper.createConfirmDialog((String) null,
                (CharSequence) "账户收益更新时段一般为工作日18点至次日6点; 遇特殊情况(分红、折算等)收益可能不准确,分红、折算确认后会自动修复。休息日只有活期宝会更新收益。",
                "知道了", "了解详情", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadingHelper.dismissCurrentDialog();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = FundApiUrls.helpMobUrl + "m/DataCenterSubClass.aspx?type=5&tid=530&WeixinType=";
                        FundNavigator.AdPageNavigator.openAdOrUrl(getActivity(), "", url, null);
                        loadingHelper.dismissCurrentDialog();
                    }
                }).show();
        } else if (id == R.id.f_assets_iv_customer_service) {
            EventLogger.logClick(context, "trade.nav.znkf");
            FundNavigator.AdPageNavigator.openCommonUrl(context, UrlConfig.customerServiceUrl);
        } else if (id == R.id.f_mini_program_helper) {
            // The helper opens its Weex page with env=1 when a mini-program domain is set in
            // preferences, and env=0 otherwise.
            SharedPreferences prefsFile = SharedPrefsHelper.getPreferences(getActivity());
            boolean isUatMini = ServerAddressManager.isMiniProgramDomainSet(prefsFile);
            String params = "?env=" + (isUatMini ? "1" : "0");
            String path = "weex/<MINI_PROGRAM_APP_ID>";
            FundPlayground.startWxActivity(context, path + params);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the fragment hides the new-user guide and records it as seen.
        dismissNewUserGuide();
    }
}
