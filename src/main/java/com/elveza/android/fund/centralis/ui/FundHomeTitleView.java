/*
 * Builds the title bar of the fund home screen: a search box, a notice button, an AI
 * customer-service button with a one-time tip, and a user area showing the current account's
 * portrait and masked nickname. Taps and menu choices start other activities, and each launch
 * first pushes a back-stack record naming the host class. A long press on the user area opens a
 * reusable account-switch menu whose item clicks branch on the account state. Most refresh work
 * goes through messageHandler: myResume posts 6676 to redraw the user area and blocks the menu
 * with canShowMenu until 6679 arrives 2000 ms later. The host should call setFragment before the
 * login flows, call onResume when the screen returns, and forward onActivityResult for request
 * codes 16384 and 20480.
 */
package com.elveza.android.fund.centralis.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundmarket.activity.search.FundSearchActivity;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.adapter.UserPortraitAdapter;
import com.elveza.android.fund.ui.FundBadgeView;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.TimeManager2;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.pm.activity.FundNotificationCenterV2;
import com.elveza.android.pm.util.PushRequests;

public class FundHomeTitleView extends LinearLayout implements HttpListener {
    /**
     * Context from the constructor; it reads preferences, starts activities and, through its class
     * name, tags back-stack records.
     */
    private Context context;
    private ImageView aiServiceView;
    private FundCircularImage portraitView;
    private FundBadgeView badgeView;
    private boolean dataLoaded = false;
    /**
     * Built on the first allowed long press and reused afterwards; a plain tap on the user area
     * dismisses it when it is showing.
     */
    private Dialog accountMenuDialog;
    /**
     * Host fragment that starts the login screens for a result; when it is null the add-account
     * launch in message 6681 is skipped.
     */
    private Fragment fragment;
    private DialogManager fundDialogUtil;
    /**
     * Passport ID whose portrait was last requested; message 6676 reloads the portrait only when
     * the ID changes or forceRefresh is set.
     */
    private String lastPassportId;
    private ImageLoader2 imageLoader;
    private View aiTipView;
    private boolean isShowingTip = false;
    /**
     * Set on every onResume call; true makes the next 6676 reload the portrait even if the
     * passport ID is unchanged.
     */
    private boolean forceRefresh;
    private AccountChangeListener changeAccountListener;
    /**
     * Gate for the long-press menu: myResume clears it when it posts a refresh, and message 6679
     * sets it again 2000 ms later.
     */
    private boolean canShowMenu = true;
    private ImageView noticeView;
    private View userModuleView;
    /**
     * Created together with accountMenuDialog; later long presses only swap in a new key array.
     */
    private UserPortraitAdapter accountAdapter = null;
    private Dialog multiAccountTipDialog;
    /**
     * Cleared by a failed 16384 result so that exactly one following myResume returns at once;
     * that call sets it back to true.
     */
    private boolean shouldResumeCheck = true;
    /**
     * Current account key saved before leaving for verification; onResume compares it with the key
     * current on return.
     */
    private String lastAccountKey;
    private TextView titleView;
    private String appTitle;

    /**
     * Both constructors inflate and wire the whole layout, so the view works from code and from
     * XML.
     */
    public FundHomeTitleView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FundHomeTitleView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        initView();
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    private void initView() {

        EmNetManager.getInstance().unregisterListener(this);
        // Passing this as the root attaches the inflated children to this LinearLayout, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(com.elveza.android.fund.centralis.R.layout.f_layout_fund_home_title,
                this);
        imageLoader = new ImageLoader2();
        noticeView = (ImageView) findViewById(com.elveza.android.fund.centralis.R.id.notice);
        userModuleView = findViewById(com.elveza.android.fund.centralis.R.id.user_module);
        // The red dot follows the FUND_ME_UPDATE_INTRO flag; a tap on the user area clears the
        // flag and hides the dot.
        if (SharedPrefsHelper.getPreferences(getContext()).getBoolean("FUND_ME_UPDATE_INTRO", false)) {
            userModuleView.findViewById(R.id.intro_red_dot).setVisibility(View.VISIBLE);
        } else {
            userModuleView.findViewById(R.id.intro_red_dot).setVisibility(View.GONE);
        }
        findViewById(com.elveza.android.fund.centralis.R.id.to_search).setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context != null) {
                            // Rapid repeat taps are dropped so the search screen doesn't open
                            // twice.
                            if (CommonUtils.isRapidClick()) {
                                return;
                            }
                            EventLogger.logClick(context, "app.search");
                            // Records the host class before the activity starts so back navigation
                            // can return to this screen.
                            setGoBack();
                            Intent intent = new Intent(context, FundSearchActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });
        titleView = (TextView) findViewById(com.elveza.android.fund.centralis.R.id.textView3);
        // Search hint from global config; when it is empty the text from the layout stays.
        appTitle = FundGlobalConfigManager.getInstance().getSearchText(context);
        if (!TextUtils.isEmpty(appTitle)) {
            titleView.setText(appTitle);
        }
        // Alpha 52 of 255 leaves the search box background about 20 percent opaque.
        findViewById(com.elveza.android.fund.centralis.R.id.to_search).getBackground().setAlpha(52);
        findViewById(com.elveza.android.fund.centralis.R.id.notice).setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context != null) {
                            setGoBack();
                            Intent intent = new Intent(context, FundNotificationCenterV2.class);
                            context.startActivity(intent);
                            EventLogger.logClick(context, "app.info");
                        }
                    }
                });

        aiServiceView = (ImageView) findViewById(com.elveza.android.fund.centralis.R.id.iv_ai_customer_service);
        aiServiceView.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventLogger.logClick(context, "jjsy.nav.znkf");
                        // Tapping the icon while the tip is visible hides it and saves the flag at
                        // once, so the tip is not shown again.
                        if (null != aiTipView && aiTipView.getVisibility() == View.VISIBLE) {
                            aiTipView.setVisibility(View.GONE);
                            markCustomerServiceShown();
                        }
                        FundNavigator.AdPageNavigator.openCommonUrl(context, UrlConfig.customerServiceUrl);
                    }
                });
        initUserModule();
    }

    /**
     * Defaults to false, so the AI tip shows until the flag has been saved once.
     */
    private boolean isCustomerServiceShown() {

        SharedPreferences settings = SharedPrefsHelper.getPreferences(context);
        return settings.getBoolean("aishowcustomerservice", false);
    }

    /**
     * apply() writes the flag in the background; the in-memory value is updated at once, so a
     * later read in this process already sees true.
     */
    private void markCustomerServiceShown() {
        SharedPreferences settings = SharedPrefsHelper.getPreferences(context);
        settings.edit().putBoolean("aishowcustomerservice", true).apply();
    }

    /**
     * Handler made without a Looper argument, so it runs on the thread that builds the view; all
     * menu gating and user-area refreshes are posted to it.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Both unread-count and data-changed messages end in setUnreadCount.
                case MSG_UNREAD_COUNT:
                    int count = msg.arg1;
                    setUnreadCount();
                    break;
                case MSG_DATA_CHANGED:
                    notifyDataChanged("");
                    break;
                // Redraws the user area: portrait and masked nickname of the current account.
                case 6676:
                    if (context != null) {
                        TextView nickNameV = (TextView) userModuleView.findViewById(R.id.nickName);
                        portraitView = (FundCircularImage) userModuleView.findViewById(R.id.pass_portrait);

                        String nickName = AccountManager.getInstance().getUser()
                                .getNickName(context);
                        // The default portrait is set when there is no nickname or when the label
                        // doesn't match the current masked nickname; for "Alice" a label already
                        // reading "*lice" keeps the portrait.
                        boolean nickNameExist = nickName.equals("") ? false : true;
                        if (!nickNameExist || nickNameExist && !nickNameV.getText()
                                .equals("*" + nickName.substring(1))) {
                            portraitView
                                    .setImageResource(R.drawable.f_qt_048);
                        }
                        String passportId = AccountManager.getInstance()
                                .getUser().getPassportId(context);
                        // lastPassportId is updated before the "null" and empty checks, so an
                        // empty ID also counts as seen and doesn't retry until it changes or
                        // forceRefresh is set.
                        if (!passportId.equals(lastPassportId) || forceRefresh) {
                            lastPassportId = passportId;
                            // The literal string "null" is handled like an empty ID, and no image
                            // is requested.
                            if (!passportId.equals("null")
                                    && !passportId.equals("")) {
                                String pUrl = ImageUtils
                                        .buildImageUrl(passportId,
                                                50);
                                // A non-null drawable returned by the load is shown at once; the
                                // callback sets whatever drawable it delivers later.
                                if (pUrl != null && !pUrl.equals("")) {
                                    Drawable bitmap2;
                                    bitmap2 = imageLoader
                                            .loadKeyedWithCache(
                                                    context, "",
                                                    pUrl,
                                                    false,
                                                    false,
                                                    new ImageLoader2.PathCallback() {
                                                        @Override
                                                        public void onLoaded(
                                                                Drawable drawable,
                                                                String key,
                                                                String url,
                                                                String path) {
                                                            portraitView
                                                                    .setImageDrawable(drawable);
                                                        }
                                                    });

                                    if (bitmap2 != null) {
                                        portraitView.setImageDrawable(bitmap2);
                                    }
                                }
                            }
                        }

                        // An empty nickname shows the not-logged-in label; otherwise the first
                        // character becomes a star, so "Alice" shows "*lice" and a one-letter name
                        // shows "*".
                        if (nickName.equals("")) {
                            nickNameV.setText("未登录");
                        } else {
                            nickName = "*" + nickName.substring(1);
                            nickNameV.setText(nickName);
                        }

                    }
                    break;
                case 6679:
                    // Posted 2000 ms after myResume blocks the menu; long presses work again from
                    // here.
                    canShowMenu = true;
                    break;
                case 6681:
                    // Opens the login screen in add-account mode; its result comes back as request
                    // code 20480, where addacc true means onActivityResult shows no toast.
                    setGoBack();
                    Bundle bundle2 = new Bundle();
                    bundle2.putBoolean("root", true);
                    bundle2.putBoolean("multiacc", true);
                    bundle2.putBoolean("addacc", true);
                    Intent intent2 = new Intent();
                    intent2.setClassName(getContext(),
                            "com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity");
                    intent2.putExtras(bundle2);
                    // Started through the fragment so the result comes back to it; the host must
                    // pass it to onActivityResult here.
                    if (fragment != null)
                        fragment.startActivityForResult(intent2, 20480);
                    if (context != null)
                        EventLogger.logClick(context, "qhzh.add");
                    break;
                case 6671:

                    // If an account key exists and startFragmentForResultAlt returns false, the
                    // menu is unblocked at once; a true return leaves the 16384 result to
                    // onActivityResult, and any exception is ignored.
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("root", true);
                        if (AccountManager.getInstance().hasCurrentKey(
                                context)
                                && !NavigationHelper
                                .startFragmentForResultAlt(context,
                                        fragment,
                                        context.getClass()
                                                .getName(), bundle,
                                        16384)) {
                            messageHandler.sendEmptyMessage(6679);
                        }
                    } catch (Exception ec) {
                    }
                    break;
            }
        }

    };

    /**
     * Connects the user area: a tap opens account settings or closes the open menu, and a long
     * press opens the account switcher.
     */
    private void initUserModule() {
        // Hides the user_bg view inside the user area.
        userModuleView.findViewById(com.elveza.android.fund.centralis.R.id.user_bg).setVisibility(GONE);
        userModuleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accountMenuDialog != null && accountMenuDialog.isShowing()) {
                    accountMenuDialog.dismiss();
                } else {
                    EventLogger.logContextEvent(context,"jjsy.zhanghu.short","19",null);
                    // Clears the same flag initView reads, so the red dot stays hidden on later
                    // launches.
                    SharedPrefsHelper.getPreferences(context).edit().putBoolean("FUND_ME_UPDATE_INTRO", false).apply();
                    userModuleView.findViewById(R.id.intro_red_dot).setVisibility(View.GONE);
                    setGoBack();
                    Intent intent = new Intent();
                    intent.setClassName(context, "com.elveza.android.fund.fundtrade.activity.FundAccountSettingsActivity");
                    context.startActivity(intent);
                }
            }
        });

        userModuleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventLogger.logContextEvent(context,"jjsy.zhanghu.long","19",null);
                // Returning true consumes the long press even while the menu is blocked, so no
                // click fires after it.
                if (!canShowMenu) {
                    return true;
                }

                // The menu opens only when a current account exists and other logged-in keys are
                // returned; otherwise the press is just consumed.
                if (AccountManager.getInstance().hasCurrentKey(
                        context)) {
                    final String[] keys = AccountManager
                            .getOtherLoggedInKeys(context);
                    if (keys != null) {

                        // The first press builds the dialog, list and add button; later presses
                        // reuse them and only update keys and visibility.
                        if (accountMenuDialog == null) {
                            View menu_v = LayoutInflater
                                    .from(context)
                                    .inflate(
                                            R.layout.f_view_trade_main_top_menu,
                                            null);

                            accountMenuDialog = getFundDialogUtil()
                                    .showBottomViewDialog(menu_v);

                            accountAdapter = new UserPortraitAdapter(
                                    context,
                                    keys);
                            // Places the menu at the top left, just below the title bar, at
                            // content width and with no dim behind it.
                            WindowManager.LayoutParams param = accountMenuDialog
                                    .getWindow().getAttributes();
                            param.gravity = Gravity.LEFT | Gravity.TOP;
                            param.width = WindowManager.LayoutParams.WRAP_CONTENT;
                            param.y = getResources().getDimensionPixelSize(
                                    R.dimen.titlebar_height);
                            param.dimAmount = 0.0f;


                            RecyclerView accountList = (RecyclerView) menu_v
                                    .findViewById(R.id.account_list);
                            accountList
                                    .setLayoutManager(new LinearLayoutManager(
                                            context));
                            accountList.setAdapter(accountAdapter);

                            accountMenuDialog.getWindow()
                                    .setWindowAnimations(
                                            R.style.scaleTopLeft_animation);

                            // An empty array or a blank first key counts as no other accounts and
                            // hides the list; the add button stays.
                            if (keys == null
                                    || keys.length == 0
                                    || keys[0]
                                    .equals("")) {
                                accountList.setVisibility(View.GONE);

                            } else {

                                accountList.setVisibility(View.VISIBLE);
                            }
                            TextView account_add = (TextView) menu_v
                                    .findViewById(R.id.account_add);
                            // The add button closes the menu and posts 6681, which starts the
                            // add-account login.
                            account_add
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            accountMenuDialog
                                                    .dismiss();
                                            messageHandler
                                                    .sendEmptyMessage(6681);
                                        }
                                    });
                        } else {
                            if (accountAdapter != null) {
                                accountAdapter.setUserIds(keys);
                            }
                            if (keys == null
                                    || keys.length == 0
                                    || keys[0]
                                    .equals("")) {
                                accountMenuDialog.findViewById(
                                        R.id.account_list).setVisibility(
                                        View.GONE);
                            } else {
                                accountMenuDialog.findViewById(
                                        R.id.account_list).setVisibility(
                                        View.VISIBLE);
                            }
                        }

                        // The bottom menu section uses the same no-other-accounts test as the
                        // list.
                        View menu_bottom = accountMenuDialog
                                .findViewById(R.id.f_detail_menu_home);
                        if (keys == null || keys.length == 0
                                || keys[0].equals("")) {
                            menu_bottom.setVisibility(View.GONE);
                        } else {
                            menu_bottom.setVisibility(View.VISIBLE);
                        }

                        try {
                            if (context != null) {
                                // Pattern {0, 50} with repeat -1 means one 50 ms pulse with no
                                // delay and no repeat; any exception is ignored so the menu still
                                // opens.
                                Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                                vib.vibrate(new long[]{0, 50}, -1); // 震动一次
                            }
                        } catch (Exception e) {

                        }

                        // Touches outside the dialog close it from the point it is shown.
                        accountMenuDialog.show();
                        accountMenuDialog
                                .setCanceledOnTouchOutside(true);

                        // Set again on every long press, which replaces the previous listener on
                        // the shared adapter.
                        accountAdapter
                                .setOnItemClickListener(new UserPortraitAdapter.OnUserClickListener() {
                                    @Override
                                    public void onItemClick(int position,
                                                            String loginKey) {
                                        FundUserManager fundUserManager = FundUserManager
                                                .getInstance();
                                        // Called before the account state is read.
                                        fundUserManager.saveOnlySyncFlag();
                                        int result = AccountManager
                                                .getInstance()
                                                .getUser()
                                                .getAccState(context,
                                                        loginKey);

                                        // State 0 switches directly unless fingerprint and
                                        // fingerprint lock are both on for that key; state 1 goes
                                        // to verification, state 2 to a fresh login, and any other
                                        // value only closes the menu.
                                        if (result == 0) {
                                            //跳转到手势验证页面
                                            if (AccountManager.isFingerprintEnabled(context, loginKey)
                                                    && AccountManager.isFingerprintLockEnabled(context, loginKey)) {
                                                // The old key is saved so that when this view
                                                // resumes, onResume sees a different current key and
                                                // calls PushRequests.setLogin.
                                                lastAccountKey = AccountManager.getInstance().getCurrentKey2(context);
                                                setGoBack();
                                                AppStatusHelper.startReturnActivity( context, loginKey);
                                                return;
                                            }

                                            FundLogger.debug("AAAFF",
                                                    "完全通过");
                                            // From here getUser refers to the chosen account, so
                                            // the address calls below read the new account's
                                            // values.
                                            AccountManager
                                                    .getInstance()
                                                    .getUser()
                                                    .setCurrentKey(
                                                            context,
                                                            loginKey);

                                            // Primary and backup trade addresses are saved only
                                            // when the new account's primary address isn't empty;
                                            // otherwise the stored addresses stay.
                                            if (!AccountManager
                                                    .getInstance()
                                                    .getUser()
                                                    .getTradeApiBaseAddress(
                                                            context)
                                                    .equals("")) {
                                                ServerAddressManager
                                                        .getInstance(context)
                                                        .saveAddresses(
                                                                SharedPrefsHelper
                                                                        .getPreferences(context),
                                                                AccountManager
                                                                        .getInstance()
                                                                        .getUser()
                                                                        .getTradeApiBaseAddress(context),
                                                                AccountManager
                                                                        .getInstance()
                                                                        .getUser()
                                                                        .getTradeApiBaseAddressBackup(context),
                                                                ServerAddressManager.loginAddressKeys);
                                            }
                                            fundUserManager
                                                    .restoreLogin(
                                                            getContext());
                                            // Forcing the refresh reloads the portrait even if the
                                            // passport ID didn't change; this also closes the menu
                                            // if it is still showing.
                                            onResume(true);
                                            showCenterToast("账户切换成功");

                                            PushRequests.setLogin();

                                            AccountManager
                                                    .getInstance()
                                                    .refreshTokens(
                                                            context);

                                            // The host listener is called last, after login, push
                                            // and token work for the new account have started.
                                            if (changeAccountListener != null) {
                                                changeAccountListener.onAccountChanged();
                                            }
                                        } else {
                                            if (result == 1) {
                                                lastAccountKey = AccountManager.getInstance().getCurrentKey2(context);
                                                FundLogger.debug(
                                                        "AAAFF", "需要验证");
                                                setGoBack();
                                                AppStatusHelper.startReturnActivity( context, loginKey);

                                            } else {
                                                if (result == 2) {
                                                    // 跳登录页面前的准备动作
                                                    FundLogger.debug(
                                                            "AAAFF", "重新登录");
                                                    setGoBack();
                                                    // The re-login screen gets the account key and login
                                                    // name; it starts from the context, so no result
                                                    // code comes back here.
                                                    Intent intent = new Intent();
                                                    Bundle bundle = new Bundle();
                                                    bundle.putBoolean(
                                                            "multiacc",
                                                            true);
                                                    bundle.putString(
                                                            "validacc",
                                                            loginKey);
                                                    bundle.putString("accname",
                                                            AccountManager
                                                                    .getInstance()
                                                                    .getUser()
                                                                    .getmLoginName(context, loginKey));
                                                    intent.setClassName(
                                                            context,
                                                            "com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity");
                                                    intent.putExtras(bundle);
                                                    context.startActivity(intent);
                                                }
                                            }
                                        }
                                        // The menu is closed for every state value, including the
                                        // ones that leave this screen.
                                        accountMenuDialog.dismiss();
                                        if (context != null) {
                                            EventLogger.logClick(context,
                                                    "qhzh.zh");
                                        }
                                    }
                                });
                    }
                }

                return true;
            }
        });
    }

    /**
     * Call on every return to the host; it closes the account menu, runs the resume checks, and
     * tells push about an account change made elsewhere.
     */
    public void onResume(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
        if (accountMenuDialog != null && accountMenuDialog.isShowing()) {
            accountMenuDialog.dismiss();
        }
        myResume();
        String key = AccountManager.getInstance().getCurrentKey2(context);

        FundLogger.debug("lastKey:" + lastAccountKey + ", currentKey:" + key);
        // lastAccountKey isn't cleared here, so each later resume while it differs from the
        // current key calls setLogin again.
        if (lastAccountKey != null && !lastAccountKey.equals(key)) {
            PushRequests.setLogin();
        }
    }

    /**
     * Checks run in order: one skip after a failed lock result, an early return when root_tab_id
     * is non-zero, a one-time multi-account tip, then the gated refresh.
     */
    public void myResume() {
        SharedPreferences settings = SharedPrefsHelper.getPreferences(context);
        if (!shouldResumeCheck) {
            shouldResumeCheck = true;
            return;
        }
        // A non-zero root_tab_id returns before the tip and before the 6676 refresh, so the user
        // area isn't redrawn on this call.
        if (settings != null && settings.getInt("root_tab_id", 0) != 0) {
            return;
        }

        if (settings.getInt("root_tab_id", 0) == 0) {
            String[] keys = AccountManager.getLoggedInKeys(context);
            // The tip shows only with two or more logged-in accounts; the flag is saved even when
            // the dialog already exists, so it appears at most once per install.
            if (keys != null
                    && keys.length > 1
                    && !settings.getBoolean("trademain_multi_accounts_tip",
                    false)) {
                if (multiAccountTipDialog == null) {
                    multiAccountTipDialog = getFundDialogUtil()
                            .showInflatedDialog(
                                    R.layout.f_view_trade_main_top_menu_tip);

                    WindowManager.LayoutParams param = multiAccountTipDialog
                            .getWindow().getAttributes();
                    param.gravity = Gravity.LEFT | Gravity.TOP;
                    param.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    param.y = getResources().getDimensionPixelSize(
                            R.dimen.titlebar_height);
                    param.dimAmount = 0.0f;
                    multiAccountTipDialog.getWindow().setWindowAnimations(
                            R.style.scaleTopLeft_animation);
                    multiAccountTipDialog.show();
                    multiAccountTipDialog
                            .setCanceledOnTouchOutside(true);
                }
                settings.edit()
                        .putBoolean("trademain_multi_accounts_tip", true)
                        .apply();
            }

        }

        // Example: a resume at t=0 queues 6676 and blocks the menu until 6679 at t=2000 ms; a
        // second resume at t=500 ms posts no refresh and no extra 6679.
        if (canShowMenu) {
            if (messageHandler != null) {
                messageHandler.sendEmptyMessage(6676);
            }
            canShowMenu = false;
            messageHandler.sendEmptyMessageDelayed(6679, 2000);
        }
    }

    /**
     * One DialogManager is created lazily and shared by the account menu and the tip dialog.
     */
    private DialogManager getFundDialogUtil() {
        if (fundDialogUtil == null)
            fundDialogUtil = new DialogManager(context);
        return fundDialogUtil;
    }

    /**
     * A short toast centred on screen; nothing happens when context is null.
     */
    public void showCenterToast(String str) {
        if (context != null) {
            Toast toast = Toast.makeText(context, str,
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public void setUnreadCount() {

    }

    /**
     * The host must forward results; 16384 is the lock check from message 6671, and 20480 is the
     * login screen from message 6681.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 16384) {
            if (data != null) {
                boolean success = data.getBooleanExtra("success", false);
                // A failed check skips the next resume check; with no lock pattern saved, the
                // current account is also logged out.
                if (!success) {
                    shouldResumeCheck = false;
                    if (context != null && AccountManager.getInstance().getLockPattern(context).equals("")) {
                        AccountManager.logoutAccount(context, true, true);
                    }


                }
            }

        }
        if (requestCode == 20480) {
            if (data != null) {
                boolean success = data.getBooleanExtra("success", false);
                if (success) {
                    boolean multiacc = data.getBooleanExtra("multiacc",
                            false);
                    if (multiacc) {
                        boolean addacc = data.getBooleanExtra("addacc",
                                false);
                        // Only a switch (addacc false) shows the toast and calls the listener; an
                        // added account does neither here.
                        if (!addacc) {
                            FundLogger.debug("AAAFF",
                                    "账户切换成功");
                            showCenterToast("账户切换成功");
                            if (changeAccountListener != null)
                                changeAccountListener.onAccountChanged();
                        }
                    }
                }
            }

        }
    }

    public void onDestroy() {
        EmNetManager.getInstance().registerListener(this);
    }

    /**
     * Pushes a back2 record holding the class name of the constructor's context so the next screen
     * can return here.
     */
    public void setGoBack() {
        FundLogger.debug("GoBackStack",
                "Fragment.setGoBack:" + context.getClass().getName());
        Bundle bundle = new Bundle();
        bundle.putString("back2", context.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    /**
     * The message is ignored, and any exception from setUnreadCount is swallowed.
     */
    public void notifyDataChanged(String message) {
        try {
            setUnreadCount();
        } catch (Exception e) {

        }
    }

    /**
     * what codes routed by messageHandler, next to the literal codes 6671, 6676, 6679 and 6681.
     */
    private static final int MSG_UNREAD_COUNT = 1009;
    private static final int MSG_DATA_CHANGED = 10031;


    private boolean isCurrentUser(String userId) throws Exception {
        if (userId.equals("")) {
            return false;
        }
        String current = TimeManager2.getNowDate();
        if (userId.equals(current)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isNetworkAvailable() {
        if (context != null) {
            try {
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo nf = manager.getActiveNetworkInfo();
                if (nf == null || nf.isAvailable() == false) {
                    return false;
                }
            } catch (Exception e) {
                return true;
            }
        }
        return true;

    }


    /**
     * Every request is accepted.
     */
    @Override
    public boolean acceptResponse(Request2 request2) {
        return true;
    }

    @Override
    public void completed(ResponseHandler responseHandler) {
        if ((responseHandler != null)
                && (responseHandler instanceof NetworkResponse)) {
            short id = ((NetworkResponse) responseHandler).requestId;
        }
    }

    @Override
    public void exception(Exception e, HttpHandler handler) {
    }

    /**
     * Shows the given tip view only until the shown flag is saved, hiding it after 5000 ms through
     * the caller's handler; this parameter hides the messageHandler field here.
     */
    public void setAiCustomerService(final View v, HandlerManager.MessageHandler messageHandler) {
        aiTipView = v;
        if (!isCustomerServiceShown()) {
            v.setVisibility(View.VISIBLE);
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setVisibility(View.GONE);
                    markCustomerServiceShown();

                }
            }, 5000);
        }
    }

    /**
     * Only one listener is kept; a new call replaces it, and null turns notifications off because
     * every call site checks for it.
     */
    public void setChangeAccountListener(
            AccountChangeListener changeAccountListener) {
        this.changeAccountListener = changeAccountListener;
    }

    /**
     * Called after a direct switch from the menu and after a successful 20480 switch result that
     * isn't an added account.
     */
    public interface AccountChangeListener {
        public void onAccountChanged();
    }
}
