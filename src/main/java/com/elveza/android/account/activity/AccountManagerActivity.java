/*
 * Shows the logged-in user's account page with avatar, nickname, intro, V status and list items
 * for password change, logout and phone binding. Taps on the avatar, nickname or intro rows may
 * first send a user-status request. In that case the tapped view goes in pendingClickView and the
 * request id in pendingRequestId. The matching ActionMessage in onEventMainThread then resumes the
 * tap through pendingViewCallback. Changing the avatar runs album or camera, then CropActivity,
 * then AvatarUploadTask. Results from H5 pages and edit screens come back through
 * onActivityResult, keyed by the REQUEST_ codes.
 */
package com.elveza.android.account.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.account.api2.AccountLoginApi;
import com.elveza.account.callback.LoginListener;
import com.elveza.account.handler.AccountEventHandler;
import com.elveza.account.message.ActionMessage;
import com.elveza.android.account.R;
import com.elveza.android.account.cache.RecentUserCache;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.AppSessionManager;
import com.elveza.android.h5.host.H5ActivityHost;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.response.HttpUploader;
import com.elveza.android.network.response.StatusResponse;
import com.elveza.android.ui.MoreListItemView;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AvatarUrlUtils;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.FileUriUtil;
import com.elveza.android.util.ImageLoader2;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.RealNameAuthHelper;
import com.elveza.android.util.ResStringUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ToastHelper;
import com.elveza.android.util.image.ImageFileUtil;
import com.elveza.config.AccountConfig;
import com.elveza.config.GubaLegacyConfig;
import com.elveza.home.config.AppConfigManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Hashtable;

/**
 * 账户管理
 */
@SuppressLint("WorldWriteableFiles") public class AccountManagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * TakePhoto 的请求码
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * 相册 请求码
     */
    private static final int REQUEST_PICK_PHOTO = 2;
    /**
     * nickName 的请求码
     */
    private static final int REQUEST_NICK_NAME = 3;
    /**
     * Intro 请求码
     */
    private static final int REQUEST_INTRO = 4;
    /**
     * 裁剪 请求码
     */
    private static final int REQUEST_CROP = 5;
    /**
     * 更改手机
     */
    private static final int REQUEST_CHANGE_PHONE = 6;
    /**
     * 申请加v
     */
    private static final int REQUEST_APPLY_V = 7;

    /**
     * 修改密码 返回
     */
    private static final int REQUEST_API_MODIFY = 8;


    /**
     * Enter Show Status
     */
    public static final String PAGE_SHOW_FLAG = "pageshowflag";
    /**
     * 裁剪后的头像
     */
    public Bitmap avatarBitmap;


    /**
     * Read from the PAGE_SHOW_FLAG extra in onCreate before initViews runs. When it is true,
     * initViews hides all three list items.
     */
    public boolean pageShowFlag = false;


    /**
     * Created lazily by the first showProgress call and then reused. dismissProgress cancels it
     * but keeps the instance, so later calls only set the message or show it again.
     */
    protected ProgressDialog progressDialog;

    private TitleBar titleBar;

    /**
     * Shows either the server avatar loaded by loadAvatar or, after a successful crop, the rounded
     * cropped bitmap.
     */
    private ImageView photoImageView;

    /**
     * V 的图片
     */
    private ImageView vFlagImageView;

    /**
     * UserName Content
     */
    private TextView nickNameTextView;

    /**
     * UserIntro Content
     */
    private TextView introTextView;

    /**
     * MoreListItemView 的id
     */
    private int[] itemIds = {R.id.change_password_item, R.id.quit_login_item, R.id.change_phone_item};


    /**
     * 三个
     */
    private MoreListItemView[] itemViews = new MoreListItemView[itemIds.length];


    /**
     * Recomputed by updateNewTags on every resume from isNotSmallScreen. It selects which new-tag
     * drawable the list items use.
     */
    private boolean newTagFlag = true;

    /**
     * 待处理的view
     */
    private View pendingClickView;
    /**
     * 异步请求的 id
     */
    private int pendingRequestId;

    /**
     * These rows and their dividers are looked up once in initViews so that refreshVStatus, called
     * from onResume, can hide them for V status 2 or 3 and show them otherwise.
     */
    private RelativeLayout nickNameRow;
    private View nickNameDivider;
    private RelativeLayout introRow;
    private View introDivider;
    /**
     * Its text is set by refreshVStatus from the parsed status code, or to empty when the code is
     * missing, unknown or not a number.
     */
    private TextView vStatusTextView;

    /**
     * Runs the deferred tap, then clears pendingClickView. A second firing therefore reaches
     * handleViewClick with null and does nothing.
     */
    RealNameAuthHelper.RealNameAuthCallback pendingViewCallback = new RealNameAuthHelper.RealNameAuthCallback() {
        @Override public void onComplete() {
            handleViewClick(pendingClickView);
            pendingClickView = null;
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page reads AccountManager.user throughout, so without a login it leaves before any
        // view is built or EventBus registration happens.
        if (!AccountManager.isLoggedIn()) {
            DialogUtils.showToastWithGravity("账号尚未登录，请先尝试登录账号", Gravity.CENTER, Toast.LENGTH_SHORT);
            finish();
            return;
        }

        // Gives the base class messageHandler2, whose message with what 0 calls openCamera.
        setCameraHandler(messageHandler2);

        setContentView(R.layout.account_activity_count_manager);
        /**
         * 读取页面显示标志
         */
        Bundle extras = getIntent().getExtras();
        // Read before initViews, because the item loop hides every list item when this flag
        // is true.
        if (extras != null && extras.containsKey(PAGE_SHOW_FLAG)) {
            pageShowFlag = extras.getBoolean(PAGE_SHOW_FLAG);
        }

        // Must follow setContentView because every lookup in initViews uses findViewById on that
        // layout.
        initViews();

        /**
         * 加载头像
         */
        loadAvatar(photoImageView, R.drawable.switchuser);

        // Subscribes onEventMainThread to ActionMessage replies. onDestroy unsubscribes.
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化界面
     **/
    private void initViews() {

        /**
         * 视图之间的关联
         */
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitleName(ResStringUtil.getString(R.string.account_manager_title));
        titleBar.setActivity(this);
        titleBar.hideQueryStock();

        /**
         * 用户名称
         */
        nickNameTextView = (TextView) findViewById(R.id.nick_name_tv);
        /**
         * 自我介绍
         */
        introTextView = (TextView) findViewById(R.id.introduction_tv);

        /**
         * 三个为一组
         */
        for (int i = 0; i < itemIds.length; i++) {
            // Array indexes follow itemIds: 0 is change password, 1 is logout and 2 is change
            // phone. Later code addresses items by these indexes, so reordering itemIds changes
            // which item is hidden or labelled.
            itemViews[i] = (MoreListItemView) findViewById(itemIds[i]);
            itemViews[i].setTitleTextSize(16, TypedValue.COMPLEX_UNIT_SP);

            /**
             * 设置了页面显示标志时隐藏列表项
             */
            if (pageShowFlag) {
                itemViews[i].setVisibility(View.GONE);
            }

            //判断是否要显示绑定手机号菜单
            boolean isShowBindMobile = AccountConfig.isShowBindMobile.get();
            // Hides the phone item and its divider when the config turns binding off, whatever
            // pageShowFlag says.
            if (!isShowBindMobile && itemIds[i] == R.id.change_phone_item) {
                itemViews[i].setVisibility(View.GONE);
                findViewById(R.id.bindphone_divider).setVisibility(View.GONE);
            }

            // Listeners are attached to hidden items as well, since visibility is set
            // independently above.
            itemViews[i].setOnClickListener(this);
        }

        /**
         * 隐藏修改密码项
         */
        if (StringUtil.isEmpty(AccountManager.user.getUserPswd()))
            itemViews[0].setVisibility(View.GONE);

        // Fills the right-hand text of item 2, the phone item, once at creation. onResume repeats
        // it.
        showBoundPhone();


        photoImageView = (ImageView) findViewById(R.id.photo_iv);
        vFlagImageView = (ImageView) findViewById(R.id.v_flag_iv);

        // Called only after vFlagImageView is assigned just above. refreshVFlag returns early
        // while it is still null.
        refreshVFlag();

        if (AccountManager.isLoggedIn()) {
            nickNameTextView.setText(AccountManager.user.getNickName());
            introTextView.setText(AccountManager.user.getIntro());
        }

        // The nickname and intro rows keep their views as fields for refreshVStatus and also act
        // as click sources for onClick.
        nickNameRow = (RelativeLayout) findViewById(R.id.user_nick_name_r1);
        nickNameDivider = findViewById(R.id.nick_name_divider);

        introRow = (RelativeLayout) findViewById(R.id.user_introduction_r1);
        introDivider = findViewById(R.id.introduce_divider);

        vStatusTextView = (TextView) findViewById(R.id.add_v_status_tv);

        findViewById(R.id.user_photo_r1).setOnClickListener(this);
        nickNameRow.setOnClickListener(this);
        introRow.setOnClickListener(this);

        findViewById(R.id.apply_add_v_r1).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Drops any earlier deferred tap, so only the latest tap can be resumed by a later status
        // reply.
        pendingClickView = null;
        if (id == R.id.apply_add_v_r1) {
            EMLogEvent.w(view, "zh.sqjv");
            openH5Page(AccountEventHandler.getApplyVUrl(), REQUEST_APPLY_V);
        } else if (id == R.id.change_password_item) {
            EMLogEvent.w(this, "manage.password");
            // Under one specific package name, password change opens as an H5 page for a result
            // handled under REQUEST_API_MODIFY. Otherwise ModifyPasswordActivity starts without
            // expecting a result.
            if (getPackageName().equals("com.elveza.android.berlin")) {
                String url = AccountConfig.modifyPassword.get();
                openH5Page(url, REQUEST_API_MODIFY);
            } else {
                Intent intent = new Intent();
                intent.setClass(this, ModifyPasswordActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.quit_login_item) {
            confirmLogout();
        } else if (view.getId() == R.id.change_phone_item) {
            String url = AccountConfig.changePhone.get();
            openH5Page(url, REQUEST_CHANGE_PHONE);
        } else if (id == R.id.user_photo_r1 || id == R.id.user_nick_name_r1 || id == R.id.user_introduction_r1) {
            // Without a network the tap is dropped with a toast, and pendingClickView stays null.
            if (!NetworkUtil.isNetworkAvailable(this)) {
                ToastHelper.show(R.string.network_error_hint);
                return;
            }
            pendingClickView = view;
            // When the configured real-name type needs checking, a user-status request is sent and
            // its id stored. The tap resumes only when onEventMainThread sees code 1018 with that
            // same id. Otherwise the tap runs at once.
            int realNameOptType = AccountConfig.changeNickNameOrIntroRealNameOptType.getCurrentConfig();
            if (RealNameAuthHelper.needsRealName(realNameOptType)) {
                showProgress(ResStringUtil.getString(R.string.get_user_info_hint));
                pendingRequestId = AccountLoginApi.getInstance().checkUserStatus().requestId;
                return;
            }
            pendingViewCallback.onComplete();
        }
    }

    /**
     * Dispatches on the id of the stored view. Null, which occurs after the callback has already
     * run once, is ignored.
     */
    private void handleViewClick(View view) {
        if (view == null) return;
        if (view.getId() == R.id.user_photo_r1) {
            showAvatarDialog(view);
        } else if (view.getId() == R.id.user_nick_name_r1) {
            EMLogEvent.w(view, "manage.nickname");
            String title = ResStringUtil.getString(R.string.modify_alias_title);
            // Opens the edit screen with type 1 for the nickname or type 2 for the intro, plus the
            // current text. The edited value returns under REQUEST_NICK_NAME or REQUEST_INTRO.
            openModifyPage(title, 1, nickNameTextView.getText().toString(), REQUEST_NICK_NAME);
        } else if (view.getId() == R.id.user_introduction_r1) {
            EMLogEvent.w(view, "manage.jianjie");
            String title = ResStringUtil.getString(R.string.modify_intro_title);
            openModifyPage(title, 2, introTextView.getText().toString(), REQUEST_INTRO);
        }
    }

    private void openH5Page(String url, int requestCode) {
        // Builds the intent from the H5ActivityHost service and passes the page address as the
        // "url" extra, so the H5 page's result arrives with the given request code.
        Intent intent = Modules.getService(H5ActivityHost.class).createIntent(this);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    private void openModifyPage(String titleName, int type, String text, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, ModifyNickNameActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("modifyType", type);
        intent.putExtra("modifyContent", text);
        startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onResume() {

        /**
         * 按屏幕尺寸更新三个按键的 new 标签
         */
        updateNewTags();
        // 适配 SDK 3 的屏幕
        if (Build.VERSION.SDK.equals("3")) {
            // Only when the SDK string is exactly "3" is each item given a full-width layout that
            // is 50 pixels tall.
            for (int i = 0; i < itemViews.length; i++) {
                itemViews[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 50));
            }
        }
        // The tags and layout are set before super.onResume. The V status and phone text refresh
        // after it on every resume, so changes made on other pages appear on return.
        super.onResume();
        refreshVStatus();
        showBoundPhone();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Item 2 is the phone item. It shows the mobile number when one is set, and "未绑定" when the
     * number is empty.
     */
    private void showBoundPhone() {
        if (itemViews[2] != null && !TextUtils.isEmpty(AccountManager.user.getuMobPhone()))
            itemViews[2].setRightText(AccountManager.user.getuMobPhone());
        else {
            itemViews[2].setRightText("未绑定");
        }
    }

    private void updateNewTags() {
        newTagFlag = isNotSmallScreen();
        for (int i = 0; i < itemViews.length; i++) {
            if (newTagFlag)
                itemViews[i].setNewImageResource(R.drawable.new_tag1);
            else
                itemViews[i].setNewImageResource(R.drawable.new_tag);
        }
    }

    /**
     * 屏幕为 240x320 或 320x480 时返回 false
     */
    private boolean isNotSmallScreen() {
        // Compares exact pixel sizes with width first. For example, 320x480 gives false and
        // 480x800 gives true. A rotated 480x320 also gives true, because width and height are not
        // swapped.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float phoneHeight = dm.heightPixels;
        float phoneWidth = dm.widthPixels;
        if ((phoneWidth == 240) && (phoneHeight == 320))
            return false;
        else if ((phoneWidth == 320) && (phoneHeight == 480))
            return false;
        return true;
    }





    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is first passed to RealNameAuthHelper together with pendingViewCallback,
        // before any other handling.
        RealNameAuthHelper.notifyBindResult(requestCode, pendingViewCallback);
        // A result code of 4096 skips all pick and edit handling below. Only from the apply-V page
        // does it also trigger a new V type request.
        if (resultCode == 4096) {
            if (requestCode == REQUEST_APPLY_V) {
                requestVType();
            }
            return;
        }
        /**
         * 处理拍照、相册与裁剪的结果
         */
        handlePickResult(requestCode, resultCode, data);
        // handlePickResult checks RESULT_OK itself, so it runs before this check for every
        // non-4096 result.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
        // Reads the "nickname" extra from the result intent, which is not null-checked here.
        case REQUEST_NICK_NAME:
            /**
             * 取出它的字符串
             */
            nickNameTextView.setText(data.getStringExtra("nickname"));
            break;
        case REQUEST_INTRO:
            introTextView.setText(data.getStringExtra("intro"));
            break;
        // A non-empty apiContext from the password H5 page starts the second password step. Its id
        // is stored so onEventMainThread accepts only that reply.
        case REQUEST_API_MODIFY:
            if (data != null) {
                String apiContext = data.getStringExtra("apiContext");
                if (StringUtil.isNotEmpty(apiContext)) {
                    showProgress(ResStringUtil.getString(R.string.get_user_info_hint));
                    pendingRequestId = AccountLoginApi.getInstance().h5UpdatePasswordStep2(apiContext).requestId;
                }
            }
            break;
        default:
            break;

        }

    }

    /**
     * 返回键关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While finishing, every key is consumed. Otherwise, back closes the page and other keys
        // go to the base class.
        if (isFinishing())
            return true;
        else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                this.finish();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 退出登录确认
     */
    private void confirmLogout() {
        EMLogEvent.w(this, "manage.logout");
        DialogUtils.showTwoButtonDialog(this, ResStringUtil.getString(R.string.warm_hint), ResStringUtil.getString(R.string.exit_account_hint),
                ResStringUtil.getString(R.string.sure), ResStringUtil.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // Saves the current user to the recent-user cache before the login data is
                        // cleared, then closes the page. Cancel only dismisses the dialog.
                        RecentUserCache.getInstance().saveCurrentUser();
                        AppSessionManager.clearLoginData();
                        finish();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }


    /**
     * greenrobot EventBus calls this method name on the main thread for each posted ActionMessage.
     */
    public void onEventMainThread(ActionMessage action) {
        if (action == null) {
            return;
        }

        /**
         *获取action 的code
         */
        final int code = action.getArg2();

        // Only codes 1015, 1018 and 1019 pass. A reply also has to carry the id of the latest
        // request, so replies to earlier, superseded requests are ignored.
        if (!(code == 1015 || code == 1018 || code == 1019))
            return;

        if (action.getWhat() != pendingRequestId)
            return;

        AccountEventHandler.handleEvent(action, new LoginListener() {

            @Override public void onNetworkError() {
                dismissProgress();
                ToastHelper.show(R.string.network_error_hint);
            }

            // Code 1015 refreshes the V status. Code 1018 with a tap still pending runs the
            // real-name check. If requireRealName returns true, the helper keeps the callback and
            // the tap waits. If it returns false, the tap runs now.
            @Override public void onFinish() {
                dismissProgress();
                if (code == 1015)
                    refreshVStatus();
                if (code == 1018 && pendingClickView != null) {
                    int realNameOptType = AccountConfig.changeNickNameOrIntroRealNameOptType.getCurrentConfig();
                    if (RealNameAuthHelper.requireRealName(AccountManagerActivity.this, realNameOptType, AppConfigManager.getInstance().getUserNameText(),
                            pendingViewCallback))
                        return;
                    pendingViewCallback.onComplete();
                }
            }

            // A failure only closes the dialog. pendingClickView stays set until the next onClick
            // clears it.
            @Override public void onFailure(String errCode, String msg) {
                dismissProgress();
            }

        });

    }


    /**
     * Stores the request id so that onEventMainThread accepts the reply to this request.
     */
    public void requestVType() {
        pendingRequestId = AccountLoginApi.getInstance()
                .getUserVType(AccountManager.user.getCToken(), AccountManager.user.getUToken(), AccountManager.user.getPI()).requestId;
    }

    /**
     * Shows all rows first, then parses the status. For example, "2" or "3" sets the audit text
     * and hides the nickname and intro rows. "5" leaves the text empty with the rows visible.
     * "abc" throws, is caught, and also leaves the text empty.
     */
    private void refreshVStatus() {
        String vTypeStatus = AccountManager.user.getvTypeStatus();
        String strv = "";
        nickNameRow.setVisibility(View.VISIBLE);
        nickNameDivider.setVisibility(View.VISIBLE);
        introRow.setVisibility(View.VISIBLE);
        introDivider.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(vTypeStatus)) {
            try {
                int vStatus = Integer.parseInt(vTypeStatus);
                switch (vStatus) {
                case 0:
                    strv = ResStringUtil.getString(R.string.v_certified);
                    break;
                case 1:
                    strv = ResStringUtil.getString(R.string.v_not_audit);
                    break;
                case 2:
                    strv = ResStringUtil.getString(R.string.v_in_audit);
                    nickNameRow.setVisibility(View.GONE);
                    nickNameDivider.setVisibility(View.GONE);
                    introRow.setVisibility(View.GONE);
                    introDivider.setVisibility(View.GONE);
                    break;
                case 3:
                    strv = ResStringUtil.getString(R.string.v_pass_audit);
                    nickNameRow.setVisibility(View.GONE);
                    nickNameDivider.setVisibility(View.GONE);
                    introRow.setVisibility(View.GONE);
                    introDivider.setVisibility(View.GONE);
                    break;
                case 9:
                    strv = ResStringUtil.getString(R.string.v_cancel);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        vStatusTextView.setText(strv);
        refreshVFlag();
    }

    /**
     * Yellow V for a personal account and blue V for an enterprise account. The personal check
     * comes first, so it wins when both are true. Otherwise, or when logged out, the flag is
     * hidden.
     */
    private void refreshVFlag() {
        if (vFlagImageView == null) {
            return;
        }
        if (AccountManager.isLoggedIn()) {
            if (AccountManager.user.isPersonalV()) {
                vFlagImageView.setVisibility(View.VISIBLE);
                vFlagImageView.setImageResource(R.drawable.v_yellow);
            } else if (AccountManager.user.isEnterpriseV()) {
                vFlagImageView.setVisibility(View.VISIBLE);
                vFlagImageView.setImageResource(R.drawable.v_blue);
            } else {
                vFlagImageView.setVisibility(View.GONE);
            }
        } else {
            vFlagImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Every step runs through runOnUiThread and is skipped while the activity is finishing.
     */
    protected void showProgress(final String text) {
        this.runOnUiThread(new Runnable() {
            @Override public void run() {
                try {
                    /**
                     * 如果 活动被结束，直接返回
                     */
                    if (isFinishing())
                        return;
                    /**
                     * 如果当前的实例为空，则创建
                     */
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(AccountManagerActivity.this);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        /**
                         * 显示进度框的标题
                         */
                        progressDialog.setTitle(ResStringUtil.getString(R.string.app_name));
                        progressDialog.setMessage(text);
                        progressDialog.setIndeterminate(false);
                        // The dialog ignores outside cancellation. The key listener dismisses it
                        // on the first, non-repeated back press and returns false so the key is
                        // not consumed.
                        progressDialog.setCancelable(false);
                        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                    progressDialog.dismiss();
                                }
                                return false;
                            }
                        });
                    }

                    // A dialog already on screen only gets its message replaced, and a hidden one
                    // is shown.
                    if (progressDialog.isShowing()) {
                        /**
                         * 刷新显示的内容
                         */
                        progressDialog.setMessage(text);

                    } else {
                        /**
                         * 展示出来
                         */
                        progressDialog.show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The null check happens before posting and again inside the runnable, because the dialog
     * state can change before the runnable runs.
     */
    protected void dismissProgress() {
        if (progressDialog != null)
            this.runOnUiThread(new Runnable() {
                @Override public void run() {
                    try {
                        /**
                         * 关闭进度框
                         */
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
    }


    private Handler messageHandler2 = new Handler() {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                openCamera();
                break;
            default:
                break;
            }
        }
    };


    /**
     * On API 23 and later, the camera opens through requestCameraPermission. Earlier versions open
     * it directly.
     */
    private void openPhotoSource() {
        if (Build.VERSION.SDK_INT >= 23) {
            //6.0 需要申请权限
            requestCameraPermission();
        } else {
            openCamera();
        }
    }


    /**
     * A null uri returns null. A uri with no scheme or a file scheme returns its path. A content
     * uri returns the DATA column of the first row. Other schemes, empty cursors or a missing
     * column return null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null)
            return null;
        String path = null;
        String scheme = uri.getScheme();
        if (scheme == null)
            path = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cur = context.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    int ext = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (ext > -1) {
                        path = cur.getString(ext);
                    }
                }
                cur.close();
            }
        }
        return path;
    }

    /**
     * Uses one fixed file in the external storage root and deletes it first. The exists check in
     * handlePickResult therefore reflects only the new capture.
     */
    private void openCamera() {
        try {
            File avatarFile = new File(Environment.getExternalStorageDirectory(), "em_temp.jpg");
            if (avatarFile.exists())
                avatarFile.delete();
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            i.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtil.getUriForFile(this, avatarFile));
            startActivityForResult(i, REQUEST_TAKE_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If no app handles the pick intent, the exception is shown as an album-not-found toast.
     */
    private void openAlbum() {
        try {
            Intent i = new Intent(Intent.ACTION_PICK, null);
            i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(i, REQUEST_PICK_PHOTO);
        } catch (Exception e) {
            ToastHelper.show(R.string.not_find_photo_album_hint);
        }
    }

    /**
     * The path may be null when getPathFromUri cannot resolve the uri. It is passed as
     * "cropFilePath", and the result returns under REQUEST_CROP.
     */
    private void cropPhoto(Uri url) {
        Intent i = new Intent(this, com.elveza.android.account.activity.CropActivity.class);
        String path = getPathFromUri(this, url);
        i.putExtra("cropFilePath", path);
        startActivityForResult(i, REQUEST_CROP);
    }

    /**
     * List item 0 opens the album. Item 1 opens the camera only when external storage is mounted,
     * and otherwise shows a toast.
     */
    private void showAvatarDialog(View v) {
        EMLogEvent.w(v, "manage.touxiang");
        String[] items = new String[] { ResStringUtil.getString(R.string.get_photo_from_album), ResStringUtil.getString(R.string.get_photo_from_take) };
        DialogUtils.showListDialogDefaultCancel(this, "", items, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:
                    openAlbum();
                    break;
                case 1:
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                        openPhotoSource();
                    else
                        ToastHelper.show(R.string.not_find_sd_card_hint);
                    break;
                default:
                    break;
                }
            }
        });
    }

    /**
     * A capture or a pick feeds cropPhoto. The crop result loads the saved file as avatarBitmap,
     * shows it rounded, and starts the upload. Results other than RESULT_OK are ignored.
     */
    private void handlePickResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
        case REQUEST_TAKE_PHOTO:
            File cropFile = new File(Environment.getExternalStorageDirectory(), "em_temp.jpg");
            if (cropFile.exists()) {
                cropPhoto(Uri.fromFile(cropFile));
            }
            break;
        case REQUEST_PICK_PHOTO:
            if (data == null)
                return;
            cropPhoto(data.getData());
            break;
        case REQUEST_CROP:
            // Success needs both a "CROP_RESULT_FLAG" of true and a non-empty
            // "CROP_SAVE_PATH_FLAG". A false flag shows an error toast, while an empty path
            // returns silently.
            boolean cropResult = data != null && data.getBooleanExtra("CROP_RESULT_FLAG", false);
            if (cropResult) {
                try {
                    String cropPath = data.getStringExtra("CROP_SAVE_PATH_FLAG");
                    if (cropPath == null || cropPath.equals(""))
                        return;
                    Uri uri = Uri.fromFile(new File(cropPath));
                    avatarBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                    if (avatarBitmap == null)
                        return;
                    // Clears the background drawable so only the rounded bitmap shows.
                    photoImageView.setBackgroundResource(0);
                    /**
                     * 设置了bitmap
                     */
                    photoImageView.setImageBitmap(ImageLoader2.roundCorners(avatarBitmap, 4));
                    photoImageView.setVisibility(View.VISIBLE);
                    /**
                     * 上传头像
                     */
                    new AvatarUploadTask().execute(new String[] { "" });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastHelper.show(R.string.crop_photo_error_hint);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Builds the avatar address from the user's UID and loads it, with defaultId as the fallback
     * image.
     */
    public static void loadAvatar(ImageView imageView, int defaultId) {
        String iconUrl = AvatarUrlUtils.getAvatarUrlByUid(AccountManager.user.getUID());
        /**
         * 加载对应的图标
         */
        ImageLoader2.loadUrl(iconUrl, imageView, defaultId);

    }

    /**
     * 上传头像
     */
    class AvatarUploadTask extends AsyncTask {

        /**
         * Set on the background thread and read in onUploadResult to show the server message.
         */
        StatusResponse response;

        /**
         * Scales avatarBitmap to at most 1024x1024 and records the time and a local path. For
         * example, "avatar_<uid>_<millis>.jpg" in the files directory. It saves a copy there, then
         * uploads the JPEG bytes with the tokens. It returns 1 only when the parsed code is 0. Any
         * exception returns 0.
         */
        protected Integer uploadAvatar(String... urls) {
            try {
                String uploadFileUrl = GubaLegacyConfig.uploadHeadImg.get();
                Hashtable<String, String> param = new Hashtable<String, String>();
                param.put("uptype", "0");
                param.put("pi", AccountManager.user.getPI());
                param.put("CToken", AccountManager.user.getCToken());
                param.put("UToken", AccountManager.user.getUToken());
                Bitmap reSizeBMP = ImageFileUtil.scaleBitmap(avatarBitmap, 1024, 1024);
                long last = System.currentTimeMillis();
                // The time and path are stored before the upload, so they stay recorded even when
                // the upload fails.
                AccountConfig.modifiedAvatarTiggerTime.update(last);
                String newFilePath = AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator + "avatar_" + AccountManager.user.getUID() + "_" + last + ".jpg";
                AccountConfig.modifiedAvatarPath.update(newFilePath);

                ImageFileUtil.saveBitmap(reSizeBMP, newFilePath);

                byte[] data = ImageLoader2.toJpegBytes(reSizeBMP);
                response = StatusResponse.parse(HttpUploader.upload(uploadFileUrl, param, data));
                /**
                 * 如果是0 就是上传成功
                 */
                if (response != null && response.getCode() == 0)
                    return 1;
                return 0;
            } catch (Exception e) {

            }
            return 0;
        }

        @Override protected Integer doInBackground(Object[] params) {
            return uploadAvatar((String[]) params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the base class loading indicator, which dismissLoading closes in
            // onUploadResult.
            showDefaultProgress();
        }

        protected void onUploadResult(Integer result) {
            super.onPostExecute(result);
            dismissLoading();
            // On failure, the server avatar is reloaded over the locally shown crop. The server
            // message is shown as a toast whenever present, on success or failure.
            if (result != 1) {
                loadAvatar(photoImageView, R.drawable.switchuser);
            }
            if (response != null && !TextUtils.isEmpty(response.getMsg()))
                ToastHelper.show(response.getMsg());
        }

        @Override protected void onPostExecute(Object o) {
            onUploadResult((Integer) o);
        }
    }

}
