/*
 * Base screen that wraps each subclass layout in a shared frame with a title bar, runs the
 * subclass setup hooks in a fixed order, and times each visible stretch as a statistics session.
 * It also handles logout broadcasts, camera and microphone permission requests, progress and
 * update dialogs. onCreate installs the frame by calling setContentView with the base layout. A
 * subclass's later setContentView call inflates its own layout into the frame and runs the hooks.
 * Title-bar methods therefore work only after that call. A local broadcast receiver, registered in
 * onCreate and removed in onDestroy, reacts to duplicate-login and logout events by clearing the
 * user session and showing a blocking dialog.
 */
package com.elveza.emlive.view.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.h5.H5Helper;
import com.elveza.emlive.sdk.im.ImManager;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AppStateUtil;
import com.elveza.android.fund.util.DeviceIdUtil;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.AppHelper;
import com.elveza.emlive.R;
import com.elveza.emlive.model.PageSegue;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.sdk.ClientManager;
import com.elveza.emlive.sdk.DirectMessageSender;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.directmessage.DirectMessageManager;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.emlive.sdk.version.model.VersionCheck;
import com.elveza.emlive.service.UpdateApkService;
import com.elveza.emlive.statistics.StatisticsManager;
import com.elveza.emlive.util.StatusBarUtil;
import com.elveza.emlive.view.component.KProgressHUD;
import com.elveza.live.ui.ClickListener;
import com.elveza.live.ui.TitleBar;
import com.vellebex.android.socialsdk.ShareHelper;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Center container from the base layout; it is null until the base layout is set, and its null
     * state decides which branch setContentView takes.
     */
    private LinearLayout contentLayout = null;
    /**
     * -1 means no options menu; onCreateOptionsMenu inflates a menu only when this holds another
     * id.
     */
    private int menuResId = -1;

    protected Context context = this;
    /**
     * When true, onCreate requests a window with no title, full-screen flags and a hidden
     * navigation bar before any content view is set.
     */
    private boolean fullScreen = false;

    /**
     * Keeps the remote-login dialog from being shown more than once for this activity instance.
     */
    private boolean remoteLoginShown = false;
    /**
     * False from onResume, true from onStop until the next onResume, so it is true only while the
     * activity is not visible.
     */
    public boolean inBackground = false;
    /**
     * Navigation data from the "segue" extra of the starting intent, replaced by each new intent;
     * null when that extra is absent.
     */
    public PageSegue segue;

    private static int openCount = 0;
    /**
     * Timing record for the current visible stretch: the start time is set in onResume and the
     * stay time in onPause.
     */
    protected SessionDataObject sessionData;

    private TitleBar titleBar;
    private View rootLayout;
    /**
     * Holds only the most recently shown HUD, which is the one hideProgress dismisses.
     */
    private KProgressHUD progressHud;
    /**
     * Kept so a new notify dialog can replace the old one and onDestroy can dismiss it.
     */
    private MaterialDialog notifyDialog;
    /**
     * Shared by the requestPermissions calls and the matching case in onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 128;
    /**
     * Receives message what 0 when both permissions are granted and -1 when they are not; while
     * null, results are not reported.
     */
    private Handler resultHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this check comes first.
        if (fullScreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        // On recreation, restored fragments can all be visible at once; only the topmost is shown.
        if (savedInstanceState != null) {
            showTopFragment(savedInstanceState);
        }

        // Makes the window and decor background transparent, so the root layout's background
        // decides what shows.
        setTransparentWindow();
        // The base layout id takes the base branch of the overridden setContentView, which creates
        // contentLayout; subclasses set their own layout after super.onCreate returns.
        setContentView(R.layout.activity_base);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elveza.android.im.event.ACTION_DUPLICATE_LOGIN");
        filter.addAction("com.elveza.android.im.event.ACTION_LOG_OUT");
        // Both actions end in a dialog that logs the user out.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, filter);
        AppHelper.addActivity(this);

        if (getIntent() != null) {
            segue = (PageSegue) getIntent().getSerializableExtra("segue");
        }
        // Created here so onResume and onPause always have a record to update.
        sessionData = new SessionDataObject();
    }

    @Override
    protected void onResume() {
        super.onResume();
        inBackground = false;
        MobclickAgent.onResume(this);
        sessionData.setSessionSartTime(System.currentTimeMillis());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Stay time is whole seconds by integer division; for example, a start at 10,000 ms and a
        // pause at 12,500 ms give 2,500 / 1000 = "2".
        sessionData.setSessionStayTime(String.valueOf((System.currentTimeMillis() - sessionData.getSessionSartTime()) / 1000));
        StatisticsManager.getInstance().recordSession(sessionData);
    }

    @Override
    protected void onStop() {
        super.onStop();
        inBackground = true;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs before onDestroy, so this activity has not yet been passed to
        // AppHelper.removeActivity when handleSessionExit asks whether it is the last activity.
        handleSessionExit();
    }

    @Override
    protected void onDestroy() {
        // Unregistered here to match the registration in onCreate, so no broadcast reaches a
        // destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
        super.onDestroy();

        AppHelper.removeActivity(this);
        // Dismisses any HUD or notify dialog still showing, so neither outlives the window.
        hideProgress();
        dismissNotifyDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");
        if (intent != null) {
            segue = (PageSegue) intent.getSerializableExtra("segue");
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // The base id installs the frame, but only while contentLayout is null; any other id is
        // added to the frame once it exists. A subclass layout set before the frame exists, or the
        // base id passed a second time, does nothing.
        if (contentLayout == null && R.layout.activity_base == layoutResID) {
            // 基类
            super.setContentView(R.layout.activity_base);
            setStatusBarColor();
            contentLayout = (LinearLayout) findViewById(R.id.layout_center);

            try {
                // Clears any children already in the center container, so it holds only the
                // subclass layout.
                contentLayout.removeAllViews();
            } catch (Exception e) {
                BuglyLog.e(TAG, "exception" + e);
            }
        } else if (layoutResID != R.layout.activity_base && contentLayout != null) {
            // 子类
            View layout = LayoutInflater.from(this).inflate(layoutResID, null);
            contentLayout.addView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Hook order: onLayoutInflated, then initViews and initListeners, then the default
            // title bar, then the subclass's setTitleConfig. Settings made in setTitleConfig
            // therefore override the defaults.
            onLayoutInflated();

            initViews();
            initListeners();

            initTitleBar();
            setTitleConfig();

            setDefaultBackground();
            onSetupComplete();
            setStatusBarColor();
        }
    }

    protected void onLayoutInflated() {
        // 可以在子类中重写有关布局填充前面的操作
    }

    /**
     * Protected so subclasses can pick another color; it runs in both branches of setContentView.
     */
    protected void setStatusBarColor() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorAccent), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looks up the toolbar and root layout in the frame. Every title-bar and background method
     * below depends on this, and it runs inside the subclass's setContentView call. The left
     * button defaults to leaving through exitPage.
     */
    public void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.toolbar);
        rootLayout = findViewById(R.id.root_layout);

        titleBar.setImmersive(false);
        titleBar.setBackgroundColor(
                getResources().getColor(R.color.base_top_bar_bg));

        titleBar.setLeftImageResource(R.drawable.btn_back_white);
        titleBar.setLeftText(" 返回");
        titleBar.setLeftTextColor(getResources().getColor(R.color.home_white));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitPage();
            }
        });

        // Default title until setTitleConfig or setTitleText replaces it.
        titleBar.setTitle("文章详情\n副标题");
        titleBar.setSubLeftTextColor(getResources().getColor(R.color.haitun_blue));
        titleBar.setSubLeftVisible(View.GONE);
        titleBar.setTitleColor(getResources().getColor(R.color.home_white));
        titleBar.setSubTitleColor(getResources().getColor(R.color.home_white));
        setActionTextColor(R.color.home_white);
    }

    /**
     * Left-button action; subclasses can override it to run steps before leaving.
     */
    protected void exitPage() {
        finish();
    }

    private void onSetupComplete() {
    }

    /**
     * Runs after setTitleConfig during setup; a subclass wanting another background overrides this
     * or calls setBackgroundRes later.
     */
    protected void setDefaultBackground() {
        rootLayout.setBackgroundColor(Color.BLACK);
    }

    public void setBackgroundRes(int res) {
        rootLayout.setBackgroundResource(res);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menuResId != -1)
            getMenuInflater().inflate(menuResId, menu);
        // Returning true lets the menu be shown even when nothing was inflated.
        return true;
    }

    public void setTitleBarVisible(boolean isVisible) {
        titleBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setTitleText(String titleName) {
        titleBar.setTitle(titleName);
    }


    public abstract void initViews();

    public abstract void initListeners();

    public abstract void setTitleConfig();

    public void setActionTextColor(@ColorRes int actionColorId) {
        titleBar.setActionTextColor(getResources().getColor(actionColorId));
    }

    public void setTitleRes(@StringRes int titleId) {
        titleBar.setTitle(titleId);
    }

    /**
     * @param leftStr 返回的文字
     */
    public void setLeftButton(String leftStr, View.OnClickListener listener,
                              int visible) {
        titleBar.setLeftText(leftStr);
        titleBar.setLeftVisible(visible);
        titleBar.setLeftClickListener(listener);
    }

    protected void setLeftButtonWithListener(String leftStr, View.OnClickListener listener,
                                             int visible) {
        titleBar.setLeftText(leftStr);
        titleBar.setLeftVisible(visible);
        // Unlike setLeftButton, a null listener keeps the current one, which by default is
        // exitPage.
        if (listener != null) {
            titleBar.setLeftClickListener(listener);
        }
    }

    public void addTitleBarAction(ClickListener action) {
        titleBar.addAction(action);
    }

    public void addTitleBarActionIfAbsent(ClickListener action) {
        // Skips the add when the title bar already holds the action, so repeated calls add no
        // duplicate buttons.
        if (!titleBar.hasAction(action)) {
            titleBar.addAction(action);
        }
    }

    protected void addLeftTextAction(String text) {
        // The click is routed to onLeftActionClick, which subclasses override.
        ClickListener clickListener = new ClickListener(text) {
            @Override
            public void performAction(View view) {
                onLeftActionClick();
            }
        };
        titleBar.addAction(clickListener);
    }

    protected void clearTitleBarActions() {
        titleBar.removeAllActions();
    }

    protected void onLeftActionClick() {
        // 需要时在子类实现该方法
    }

    /**
     * Treats the last fragment in the manager's list as the top one: it is shown and every other
     * non-null fragment is hidden, in one committed transaction. For example, [A, B, C] shows C
     * and hides B and A. A null or empty list does nothing.
     */
    protected void showTopFragment(Bundle savedInstanceState) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            if (fragments.size() > 0) {
                boolean isShowFirst = false;
                FragmentTransaction ft = getSupportFragmentManager()
                        .beginTransaction();
                //顺序相反 是为了默认显示顶层的fragment
                for (int i = fragments.size() - 1; i >= 0; i--) {
                    Fragment fragment = fragments.get(i);
                    if (fragment != null) {
                        if (isShowFirst) {
                            ft.hide(fragment);
                        } else {
                            ft.show(fragment);
                            isShowFirst = true;
                        }
                    }
                }
                ft.commit();
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    void setTransparentWindow() {
        // Removes both backgrounds so only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        getWindow().getDecorView().setBackgroundDrawable(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                // Both permissions start at 0, which is PERMISSION_GRANTED, and are overwritten by
                // whatever the system returned. requestCameraPermissions asks only for the ones
                // not yet granted, so a permission absent from the result keeps 0.
                Map<String, Integer> usePermissions = new HashMap<>();
                usePermissions.put(Manifest.permission.CAMERA, 0);
                usePermissions.put(Manifest.permission.RECORD_AUDIO, 0);
                for (int i = 0; i < permissions.length; i++) {
                    usePermissions.put(permissions[i], grantResults[i]);
                }
                if (usePermissions.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && usePermissions.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    // Re-runs the check, which now finds both granted and reports success through
                    // resultHandler.
                    requestCameraPermissions();
                } else {
                    Toast.makeText(this, "获得视频必要权限失败", Toast.LENGTH_SHORT).show();
                    // Failure is reported as -1 after the toast.
                    notifyPermissionResult(false);
                }

                break;
            default:
                // Other request codes go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 获取拍摄视频权限
     */
    public void requestCameraPermissions() {
        final List<String> needPermissions = new ArrayList<String>();
        List<String> errorMessages = new ArrayList<String>();
        if (!checkPermission(needPermissions, Manifest.permission.CAMERA)) {
            errorMessages.add("访问摄像头\n");
        }

        if (!checkPermission(needPermissions, Manifest.permission.RECORD_AUDIO)) {
            errorMessages.add("录音\n");
        }

        if (needPermissions.size() > 0) {
            if (errorMessages.size() > 0) {
                String message = "为了使程序正常运行，您需要获得这些权限：\n";
                for (int i = 0; i < errorMessages.size(); i++) {
                    message += errorMessages.get(i);
                }
                message += "（如果无法自动获取，请尝试在设置中应用管理赋予权限）";
                showConfirmDialog(message, "好的", "取消", new AlertDialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request runs only if the user confirms; the cancel button does
                        // nothing, so resultHandler gets no message in that case.
                        requestPermissions(needPermissions.toArray(new String[needPermissions.size()]), permissionRequestCode);
                    }
                });
            } else {
                requestPermissions(needPermissions.toArray(new String[needPermissions.size()]), permissionRequestCode);
            }
        } else {
            notifyPermissionResult(true);
        }
    }

    public void setResultHandler(Handler handler) {
        resultHandler = handler;
    }

    public void showProgress() {
        progressHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.PROGRESS_WHEEL);
        progressHud.show();
    }

    public void showProgressWithLabel(String label, boolean cancelable) {
        progressHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.PROGRESS_WHEEL)
                .setCancellable(cancelable)
                .setLabel(label);
        progressHud.show();
    }

    public void hideProgress() {
        if (progressHud != null) {
            progressHud.dismiss();
        }
    }

    private void dismissNotifyDialog() {
        if (notifyDialog != null && notifyDialog.isShowing()) {
            notifyDialog.dismiss();
        }
    }

    /**
     * Static, so it can be called without an activity. It reads the account before
     * AccountManager.logout runs, so the direct-message logout still has the account's tokens;
     * that server logout and the statistics event happen only for a logged-in account. It then
     * disconnects IM and clears user, account, message, client and H5 data.
     */
    public static void clearUserSession() {
        Account account = AccountManager.getAccount2();

        ShareHelper.logout(AppContext.getContext());
        CacheManager.getInstance(AppContext.getContext()).clear();

        if (account != null && account.isLogin()) {
            StatisticsManager.getInstance().recordEvent(2);
            DirectMessageSender.getInstance().logout(account.getCtoken(), account.getUtoken());
        }

        ImManager.disconnect();

        UserManager.logout();
        AccountManager.logout();
        DirectMessageManager.clear();
        ClientManager.getInstance().clear();
        H5Helper.clearData(AppContext.getContext());
    }

    /**
     * Standalone mode: when home is not running, this is the last activity, the page implements
     * SpecialPage and the segue does not mark it as from H5, home is opened so the app is not left
     * empty. Embedded mode: under the same home and last-activity conditions, a still-connected IM
     * link is dropped.
     */
    private void handleSessionExit() {
        if (AppStateUtil.isStandalone() && !HomeActivity.isRunning() && AppHelper.isLastActivity() && isSpecialPage() && !isFromH5()) {
            IntentNavigator.openHome((Context) this);
        } else if (AppStateUtil.isEmbedded() && !HomeActivity.isRunning() && AppHelper.isLastActivity() && ImManager.isConnected()) {
            ImManager.disconnect();
        }
    }

    private boolean isSpecialPage() {
        return this instanceof SpecialPage;
    }

    private boolean isFromH5() {
        // No segue counts as not from H5.
        return segue != null && segue.isFormH5();
    }

    private void showLogoutDialog(String message) {
        // Falls back to the login error string when the broadcast carried no message text.
        if (!TextUtils.isEmpty(message)) {
            showNotifyDialog(message);
        } else {
            showNotifyDialog(getString(R.string.login_info_error));
        }
    }

    private void checkRemoteLogin(Intent intent) {
        String mDeviceId = intent.getStringExtra("deviceId");
        Log.d("BroadcastReceiver", "receive deviceId:" + mDeviceId);
        String currentDeviceId = DeviceIdUtil.getDeviceId();
        // Acts only when the broadcast's device id equals this device's id, and at most once per
        // activity instance. A null extra never matches, since equals(null) is false.
        if (currentDeviceId.equals(mDeviceId) && !remoteLoginShown) {
            remoteLoginShown = true;
            showNotifyDialog(getString(R.string.account_remote_login));
        }
    }

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Duplicate-login events are checked against this device first; logout events always
            // show the dialog.
            if ("com.elveza.android.im.event.ACTION_DUPLICATE_LOGIN".equals(action)) {
                checkRemoteLogin(intent);

            } else if ("com.elveza.android.im.event.ACTION_LOG_OUT".equals(action)) {
                String message = intent.getStringExtra("authUserMessage");
                showLogoutDialog(message);
            }
        }
    };

    private void showNotifyDialog(String message) {
        // The session is cleared before any dialog work, so the user is logged out even if
        // building the dialog fails. An earlier dialog is dismissed so only one shows at a time.
        clearUserSession();

        if (notifyDialog != null) {
            notifyDialog.dismiss();
            notifyDialog = null;
        }

        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            // Not cancelable, so OK is the only way out: embedded mode exits the app, while other
            // modes open login and finish this activity.
            builder.cancelable(false);
            builder.title(R.string.notify)
                    .content(message)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();

                            if (AppStateUtil.isEmbedded()) {
                                AppHelper.exitApp();
                            } else {
                                IntentNavigator.openLogin(BaseActivity.this);
                                BaseActivity.this.finish();
                            }
                        }
                    }).positiveText(R.string.sure);

            notifyDialog = builder.build();
            notifyDialog.show();
        } catch (Exception e) {
            // A failure while building or showing the dialog is sent to the crash reporter instead
            // of crashing the activity.
            CrashReport.postCatchedException(e);
        }

    }

    public void showUpdateDialog(final VersionCheck check) {
        // The update button is the negative action. Each "#" in the description becomes a line
        // break, so "a#b" shows two lines. A forced update shows a non-cancellable downloading HUD
        // and gets no exit button. Either way, the update URL is sent to UpdateApkService.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .cancelable(false)
                .title(check.getUpdate_message())
                .content(check.getUpdate_description().replace("#", "\n"))
                .negativeText(R.string.dialog_btn_update)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction
                            which) {
                        if (check.isForce()) {
                            showProgressWithLabel(getResources().getString(R.string.tip_downloading), false);
                        }
                        Intent intent = new Intent(BaseActivity.this, UpdateApkService.class);
                        intent.putExtra("url", check.getUpdate_url());
                        startService(intent);
                    }
                });
        if (!check.isForce()) {
            builder.positiveText(R.string.dialog_btn_exit);
        }
        builder.show();
    }

    /**
     * Returns true when the permission is granted. A missing permission is added to
     * needPermissions, and the method returns its rationale flag. Marked for API 23 because
     * checkSelfPermission and shouldShowRequestPermissionRationale are Activity methods added
     * there.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermission(List<String> needPermissions, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            needPermissions.add(permission);
            return shouldShowRequestPermissionRationale(permission);
        } else {
            return true;
        }
    }

    private void showConfirmDialog(String message, String confirmText, String cancelText,
                                   DialogInterface.OnClickListener confirmListener) {
        // Not cancelable by back or an outside touch. The cancel button's listener is empty, so
        // that button only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(confirmText, confirmListener)
                .setNegativeButton(cancelText, new AlertDialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    private void notifyPermissionResult(boolean isSuccess) {
        // With no handler set, the result is dropped.
        if (resultHandler != null) {
            resultHandler.sendEmptyMessage(isSuccess ? 0 : -1);
        }
    }
}
