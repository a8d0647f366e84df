/*
 * Shows a header with the current trade account's name, an arrow, a message badge, a logo, an exit
 * button and an assets toggle, and drops a PopupWindow listing saved accounts below it. Taps in
 * the header and the list go through a replaceable PopupListener. The default listener passes each
 * action to a LoginPresenter, which reports back through the LoginView methods near the end. Those
 * methods forward loading and refresh events to an optional AccountCallback. Both constructors
 * build every view before creating the presenter and listener, so the adapter and header views
 * exist before any public setter runs.
 */
package com.elveza.android.trade.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.common.presenter.LoginPresenter;
import com.elveza.android.common.view.LoginView;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.AccountListAdapter;
import com.elveza.android.trade.util.TextHolder;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.LogUtil;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.TradeRule;
import skin.lib.SkinManager;

/**
 * 交易存储账户选择器
 * 提供账户删除、添加、切换、退出多维度功能操作
 * 默认带有数据处理,若不需要可以使用{@link #setmListener(PopupListener)}进行定制
 */
public class TradePopupAccountViewV3 extends LinearLayout implements LoginView {

    private static final String TAG = TradePopupAccountViewV3.class.getSimpleName();
    /**
     * Length of each arrow rotation in milliseconds, as RotateAnimation.setDuration expects.
     */
    private final static int ANIMATION_DURATION = 300;
    private PopupWindow popupWindow;
    private Context context;
    private AccountListAdapter adapter;
    /**
     * Holds the assets toggle state. It starts true, so the first tap hides assets, and it flips
     * after each tap.
     */
    private boolean assetsVisible = true;

    /**
     * These raw ids are passed through SkinManager.getId each time they are used, so the active
     * skin can substitute its own arrows.
     */
    private int arrowResId = R.drawable.ic_login_assets_arrow;
    private int arrowUpResId = R.drawable.ic_login_assets_arrow_up;

    /**
     * Inflated once in initTopView. showTopView puts it back after setContentView has replaced it.
     */
    private ViewGroup topView; // 上层view，包括logo等
    // 账户选择布局
    private ListView accountList;
    private TextView addUserView;
    private TextView loginOutAllView;
    // logo图片
    private ImageView logoImage;
    // 消息数量
    private int messageCount;
    // 中间的用户名文本
    private TextView usernameView;
    private Button exitButton;
    private ImageView seeAssetsImage;
    private RelativeLayout topClickArea;
    private ImageView arrowImage;

    /**
     * Holds only the password-login prompt, so a new prompt can dismiss the previous one. The
     * other dialogs are local variables.
     */
    private AlertDialog dialog;
    /**
     * Passed to the adapter only when true, each time the popup opens.
     */
    private boolean hideDeleteView;

    // 操作回调，可通过setmListener替换
    protected PopupListener listener;
    /**
     * Optional. Every use is null-checked, so without it the loading and success events are
     * dropped.
     */
    protected AccountCallback accountCallback;
    protected LoginPresenter presenter;
    /**
     * 消息数量View
     */
    private MessageIconView messageIcon;

    private TextHolder clickSwitchUserLogEvent = new TextHolder("");
    /**
     * Must be known before initViews runs, because it selects the list layout, the adapter style,
     * and the username colour and arrows. Only the attribute constructor reads it; the other
     * constructor leaves it false.
     */
    private boolean thunderStyle = false;

    /**
     * messageCount is stored before initViews so that initTopView can show the badge straight
     * away. For example, 3 shows the icon with 3, and 0 leaves it as inflated.
     */
    public TradePopupAccountViewV3(final Context context, int messageCount) {
        super(context);
        this.context = context;
        this.messageCount = messageCount;
        initViews(null);
        initPresenter();
        listener = new DefaultPopupListener();
        setmListener(listener);
    }

    public TradePopupAccountViewV3(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Reads thunderStyle and recycles the TypedArray before inflating, because initViews
        // branches on this flag.
        TypedArray typedAarray = context.obtainStyledAttributes(attrs, R.styleable.PopAccountView);
        thunderStyle = typedAarray.getBoolean(R.styleable.PopAccountView_thunderStyle, false);
        typedAarray.recycle();
        initViews(null);
        initPresenter();
        listener = new DefaultPopupListener();
        setmListener(listener);
    }

    /**
     * Its text is logged as a click event each time the popup opens. The default holder has empty
     * text.
     */
    public void setmClickSwitchUserLogEvent(TextHolder textHolder) {
        this.clickSwitchUserLogEvent = textHolder;
    }

    /**
     * Every click handler reads this field at tap time, so a new listener takes effect on the next
     * tap. With null, the handlers skip their action, although confirmation dialogs still appear.
     */
    public void setmListener(PopupListener mListener) {
        this.listener = mListener;
    }

    public void setAccountListener(AccountCallback accountListener) {
        this.accountCallback = accountListener;
    }

    /**
     * Needs the adapter, so it works only after construction, which creates the adapter in
     * initAccountList.
     */
    public void setmDataSourceListener(final AccountListAdapter.DataSourceListener mDataSourceListener) {
        adapter.setDataSourceListener(mDataSourceListener);
    }

    protected void initPresenter() {
        // The anonymous subclass hooks the password-required case. It hides any loading indicator
        // before showing the prompt.
        presenter = new LoginPresenter(this) {
            public void onRequirePasswordLogin(final String funcId, final String message) {
                if (accountCallback != null) {
                    accountCallback.hideLoading();
                }
                showPasswordDialog(funcId, message);
            }
        };

    }

    /**
     * Dismisses an earlier prompt first so only one is on screen. Confirming opens the streamlined
     * login page with the same funcId. The context must be an Activity for the cast, and the
     * dialog ignores the back key and outside taps, so the user has to pick a button.
     */
    protected void showPasswordDialog(final String funcId, String message) {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = DialogUtil2.createConfirmDialog((Activity) context, "",
                message, "密码登录", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface di, int which) {
                        dialog.dismiss();
                        jumpToLoginStreamlinePage(funcId);
                    }
                }, "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface di, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Replaces the header with any view. showTopView restores the header.
     */
    public void setContentView(View view) {
        removeAllViews();
        addView(view);
    }

    public void showTopView() {
        removeAllViews();
        addView(topView);
    }

    public void setAvaterImage(int resId) {
        if (logoImage != null) {
            logoImage.setImageResource(resId);
        }
    }

    public void setAvaterImageVisible(boolean flag) {
        if (logoImage != null) {
            logoImage.setVisibility(flag ? VISIBLE : GONE);
        }
    }

    /**
     * Stores both ids and redraws the arrow in its down state at once. The up id is used only when
     * an opening rotation ends.
     */
    public void setArrowResIds(int arrowResId, int arrowUpResId) {
        this.arrowResId = arrowResId;
        this.arrowUpResId = arrowUpResId;
        if (arrowImage != null) {
            arrowImage.setImageResource(getArrowResId());
        }
    }

    private int getArrowResId() {
        return SkinManager.getInstance().getId(arrowResId);
    }

    private int getArrowUpResId() {
        return SkinManager.getInstance().getId(arrowUpResId);
    }

    public void setFuncUserNameColor(int color) {
        if (usernameView != null) {
            usernameView.setTextColor(color);
        }
    }

    /**
     * A positive count shows the badge with that number, and zero or a negative count hides it.
     * Relies on messageIcon having been found during construction.
     */
    public void setMessageCount(int count) {
        this.messageCount = count;
        if (messageCount > 0) {
            messageIcon.setMessageCount(messageCount);
            messageIcon.setVisibility(VISIBLE);
        } else {
            messageIcon.setVisibility(GONE);
        }
    }

    /**
     * Displays the name followed by the account masked by TradeRule.getHiddenAccount, then marks
     * this id as current in the adapter and redraws the list. A null user changes nothing.
     */
    public void updateUser(User zh) {
        if (zh != null) {
            String showName = zh.getKhmc() + " " + TradeRule.getHiddenAccount(zh.getUserId());
            usernameView.setText(showName);
            adapter.setCurrentUserId(zh.getUserId());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns false for a null key, a missing adapter or no current id. Otherwise it does an exact
     * string comparison with the adapter's current id, which updateUser sets.
     */
    public boolean isCurrentUser(String key) {
        if (key == null)
            return false;
        if (adapter == null || adapter.getCurrentUserId() == null) {
            return false;
        }
        return adapter.getCurrentUserId().equals(key);
    }

    public void updateArrowLayout() {
        if (arrowImage != null) {
            // Rebuilds the arrow's layout params so it sits right of the username and is
            // vertically centred, with a 5dp left margin converted to pixels by DensityUtil. This
            // assumes the arrow's parent is a RelativeLayout that also holds the username view.
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            p.addRule(RelativeLayout.RIGHT_OF, R.id.username);
            p.addRule(RelativeLayout.CENTER_VERTICAL);
            p.leftMargin = DensityUtil.dpToPx(5F);
            arrowImage.setLayoutParams(p);
            requestLayout();
        }
    }

    public void setHideDeleteView(boolean hideDeleteView) {
        this.hideDeleteView = hideDeleteView;
    }

    /**
     * resId is a colour resource resolved through getResources. bgResId is a drawable used as the
     * background.
     */
    public void setMessageIconStyle(int resId, int bgResId) {
        if (messageIcon != null) {
            messageIcon.setTextColor(getResources().getColor(resId));
            messageIcon.setBackgroundResource(bgResId);
        }
    }

    /**
     * 初始化View
     */
    private void initViews(final PopupWindow.OnDismissListener isDismissClose) {
        // Inflates the header first, then the list layout chosen by thunderStyle, and wraps the
        // list in a focusable PopupWindow. isDismissClose, when given, runs on each dismissal
        // before the arrow turns back down. Both constructors pass null.
        initTopView();
        LinearLayout listLayout = null;
        if (thunderStyle) {
            listLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_popup_account_v3_thunder,
                    null);
        } else {
            listLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_popup_account_v3, null);
        }
        initAccountList(listLayout);

        popupWindow = new PopupWindow(listLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true) {
            @Override
            public void showAsDropDown(View anchor) {
                // 7.0及以上将高度限制为锚点下方的屏幕区域
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Rect rect = new Rect();
                    anchor.getGlobalVisibleRect(rect);
                    // The height comes from the anchor's global visible rect. For example, a
                    // 1920px display with the anchor's bottom at 300 gives a 1620px window.
                    // Earlier versions keep WRAP_CONTENT.
                    setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom);
                }
                super.showAsDropDown(anchor);
            }
        };
        // 外部区域设置，点击消失
        listLayout.findViewById(R.id.blank).setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The layout's blank area acts as an outside region, and dismissing here also
                // triggers the dismiss listener below.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        // popupWindow必须配置以下三行才能点击外部消失
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        // Runs on every dismissal, whether from an outside tap, the blank area or dismissPopup.
        popupWindow.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (isDismissClose != null) {
                    isDismissClose.onDismiss();
                }
                rotateArrow(false);
                // Restores full opacity through setBackgroundAlpha, which is empty in this class,
                // so only an override has any effect.
                setBackgroundAlpha(1f);
            }
        });
        if (thunderStyle) {
            // Runs after the header exists, because both setters act on header views. The arrow
            // ids are resolved through the skin manager here and again in getArrowResId.
            setFuncUserNameColor(SkinManager.getInstance().getColor(R.color.em_skin_color_16));
            setArrowResIds(SkinManager.getInstance().getId(R.drawable.arrow_gray_down),
                    SkinManager.getInstance().getId(R.drawable.arrow_gray_up));
        }
    }

    public void showAccountPopup(final View parent) {
        // Logs the click, turns the arrow up, passes the delete-hiding flag, reloads the adapter's
        // data and only then shows the list. This order means the list opens with current
        // accounts. A null parent still logs and rotates the arrow but shows no popup.
        EMLogEvent.logClick(this, clickSwitchUserLogEvent.getText());
        rotateArrow(true);
        if (hideDeleteView) {
            adapter.setHideDeleteView(hideDeleteView);
        }
        adapter.refreshData();
        showPopupAt(parent);
    }

    private void initTopView() {
        // Adds the header as a child that fills this layout, then finds each control and wires its
        // tap to read the listener at click time. The badge text is white, and the badge is shown
        // only when the constructor's count is positive.
        topView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.ui_account_top_view_v3, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(topView, params);

        messageIcon = (MessageIconView) topView.findViewById(R.id.text_extra);
        messageIcon.setTextColor(context.getResources().getColor(R.color.trade_white));

        if (messageCount > 0) {
            messageIcon.setMessageCount(messageCount);
            messageIcon.setVisibility(VISIBLE);
        }
        messageIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMessageClick();
                }
            }
        });

        logoImage = (ImageView) topView.findViewById(R.id.image_logo);
        // Returns true for every event, so the logo consumes the whole gesture. onLogoClick fires
        // only on finger lift.
        logoImage.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (listener != null) {
                            listener.onLogoClick();
                        }
                        break;
                }
                return true;
            }
        });
        usernameView = (TextView) topView.findViewById(R.id.username);

        exitButton = (Button) topView.findViewById(R.id.exit);
        // Asks for confirmation first, and only the confirm button calls onLogoutCurrent. The
        // dialog here is a local variable and does not touch the password-prompt field.
        exitButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 退出按钮点击
                AlertDialog dialog = DialogUtil2.createConfirmDialog((Activity) context, "",
                        "确定退出当前账户？", "确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                if (listener != null) {
                                    listener.onLogoutCurrent();
                                }
                            }
                        }, "取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
            }
        });

        seeAssetsImage = (ImageView) topView.findViewById(R.id.see_assets);
        seeAssetsImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The icon shows the new state. On the first tap assetsVisible is true, so the
                // refuse icon appears, onHideAssets fires and the flag becomes false. The next tap
                // reverses all of this.
                if (assetsVisible) {
                    seeAssetsImage.setImageResource(R.drawable.trade_refuse_see_assets);

                    if (listener != null) {
                        listener.onHideAssets();
                    }
                } else {
                    seeAssetsImage.setImageResource(R.drawable.trade_allow_see_assets);

                    if (listener != null) {
                        listener.onShowAssets();
                    }
                }
                assetsVisible = !assetsVisible;
            }
        });

        topClickArea = (RelativeLayout) topView.findViewById(R.id.top_click_area);
        arrowImage = (ImageView) topView.findViewById(R.id.imagearrow2);
        // Taps go through onTopAreaClick, which checks the disable flag each time.
        topClickArea.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onTopAreaClick();
            }
        });
    }

    /** The view shows the current user only: a tap on it opens no account list. */
    public void disablePopAccountShow() {
        popAccountDisabled = true;
    }

    /**
     * Starts false. Once disablePopAccountShow sets it, nothing in this class clears it.
     */
    private boolean popAccountDisabled;

    private void onTopAreaClick() {
        if (popAccountDisabled) {
            return;
        }
        // Anchors the list to this whole view, so the dropdown opens right under the header.
        showAccountPopup(TradePopupAccountViewV3.this);
    }

    private void showPopupAt(View location) {
        if (popupWindow != null && location != null) {
            // Goes through the overridden showAsDropDown, which caps the height on newer
            // platforms.
            popupWindow.showAsDropDown(location);
        }
    }

    private void rotateArrow(final boolean isUp) {
        // Rotates 180 degrees when opening and -180 when closing, about a point 52% across and 50%
        // down the arrow. fillAfter holds the end pose until onAnimationEnd clears it and swaps in
        // the matching static up or down drawable. arrowImage must be set.
        RotateAnimation animation = new RotateAnimation(0, isUp ? 180 : -180, RotateAnimation.RELATIVE_TO_SELF, 0.52f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(ANIMATION_DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                arrowImage.clearAnimation();
                arrowImage.setImageResource(isUp ? getArrowUpResId() : getArrowResId());
            }
        });
        animation.setFillAfter(true);
        arrowImage.startAnimation(animation);
    }

    public void dismissPopup() {
        // The isShowing guard makes calls on a closed popup do nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 初始化账户列表
     */
    private void initAccountList(ViewGroup listLayout) {
        // Builds the adapter with row delete and select callbacks, then wires the add-user and
        // log-out-all rows. Each of these actions closes the popup first, so the following dialog
        // or page is not covered by the list.
        accountList = (ListView) listLayout.findViewById(R.id.list_account_saved);
        adapter = new AccountListAdapter(context, new AccountListAdapter.OnUserActionListener() {
            @Override
            public void onDeleteUser(final User user) {
                LogUtil.info(TAG, "delUser " + user.getKey());
                dismissPopup();
                // The confirmation names the account and its key masked by
                // TradeRule.getHiddenAccount. On confirm, the user is removed from the adapter
                // before the listener is told, so the row disappears whatever the listener does.
                String showName = String.format("用户:%s(%s)", user.getKhmc(),
                        TradeRule.getHiddenAccount(user.getKey()));
                DialogUtil2
                        .createConfirmDialog((Activity) context, "删除用户", showName + "<br/>确定删除该资金账号？",
                                "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        adapter.removeUser(user);
                                        dialog.dismiss();
                                        if (listener != null) {
                                            listener.onDeleteUser(user);
                                        }
                                    }
                                }, "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();

            }

            @Override
            public void onSelectUser(User user) {
                LogUtil.info(TAG, "selectUser " + user.getKey());
                // Closes the list first. With a listener, the arrow drawable is reset to the down
                // image before onSwitchUser is called.
                dismissPopup();
                if (listener != null) {
                    arrowImage.setImageResource(getArrowResId());
                    listener.onSwitchUser(user);
                }
            }
        }, thunderStyle);
        accountList.setAdapter(adapter);
        addUserView = (TextView) listLayout.findViewById(R.id.adduser_layout);
        addUserView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissPopup();
                // Adding is allowed only while the adapter holds fewer than 5 rows. With 4,
                // onAddUser fires; with 5, an alert with the login_online_max_number text appears
                // instead.
                if (adapter.getCount() < 5) {
                    if (listener != null) {
                        arrowImage.setImageResource(getArrowResId());
                        listener.onAddUser();
                    }
                } else {
                    DialogUtil2.createAlertDialog((Activity) context, "", R.string.login_online_max_number,
                            "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int arg1) {
                                    dialogInterface.dismiss();
                                }
                            }).show();
                }
            }
        });
        loginOutAllView = (TextView) listLayout.findViewById(R.id.login_out_all_user);
        loginOutAllView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the list, asks for confirmation, and calls onLogoutAll only on confirm.
                dismissPopup();
                AlertDialog dialog = DialogUtil2.createConfirmDialog((Activity) context, "",
                        "确定退出全部账户？", "确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                if (listener != null) {
                                    listener.onLogoutAll();
                                }
                            }
                        }, "取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
            }
        });
    }

    /**
     * Replaces both the label and the whole click handler of the log-out-all row, so its built-in
     * confirmation and onLogoutAll are no longer reached from that row.
     */
    public void setLoginOutAllButton(String text, OnClickListener clicker) {
        if (loginOutAllView != null) {
            loginOutAllView.setText(text);
            loginOutAllView.setOnClickListener(clicker);
        }
    }

    /**
     * Empty in this class. An override receives 1f on each dismissal of the popup.
     */
    public void setBackgroundAlpha(float alpha) {

    }

    /**
     * Lets the host page drive a loading indicator and refresh. It is called from the LoginView
     * results and from the password prompt.
     */
    public interface AccountCallback {
        void hideLoading();

        void showLoading(int resId);

        void onLoginSuccess();
    }

    /**
     * Receives each user action from the header and the account list. Setting a custom one through
     * setmListener skips the presenter entirely.
     */
    public interface PopupListener {
        void onDeleteUser(User user);

        void onLogoClick();

        void onSwitchUser(User user);

        void onLogoutAll();

        void onLogoutCurrent();

        void onAddUser();

        void onShowAssets();

        void onHideAssets();

        /** The message icon was tapped; nothing by default. */
        default void onMessageClick() {
        }
    }

    /**
     * Runs beforeAction and then maps actions to the presenter: logging out all calls logout,
     * logging out the current account calls refreshAccounts, adding calls jumpToLogin, and
     * deleting and switching call removeUser and switchUser. Logo and assets taps do nothing. As
     * an inner class, it reads the outer presenter field at call time.
     */
    public class DefaultPopupListener implements PopupListener {
        @Override
        public void onLogoutAll() {
            beforeAction();
            if (presenter != null) {
                presenter.logout();
            }
        }

        @Override
        public void onLogoutCurrent() {
            beforeAction();
            if (presenter != null) {
                presenter.refreshAccounts();
            }
        }

        @Override
        public void onAddUser() {
            beforeAction();
            if (presenter != null) {
                presenter.jumpToLogin();
            }
        }

        @Override
        public void onDeleteUser(User user) {
            beforeAction();
            if (presenter != null) {
                presenter.removeUser(user);
            }
        }

        @Override
        public void onSwitchUser(User user) {
            beforeAction();
            if (presenter != null) {
                presenter.switchUser(user);
            }
        }

        @Override
        public void onLogoClick() {
        }

        @Override
        public void onShowAssets() {

        }

        @Override
        public void onHideAssets() {

        }

        /**
         * Empty hook that runs before each presenter call in this class. A subclass may override
         * it.
         */
        public void beforeAction() {

        }
    }

    @Override
    public void jumpToLoginPage() {
        // Opens the trade module's login page with isFromTradeAccount and FORCE_NORMAL_LOGIN both
        // set to true.
        Bundle ex = new Bundle();
        ex.putBoolean("isFromTradeAccount", true);
        ex.putBoolean("FORCE_NORMAL_LOGIN", true);
        ModuleFacade.openPage(context, ModuleNames.tradeModule, "login", ex);
    }

    @Override
    public void jumpToLoginStreamlinePage(String funcId) {
        // Opens the same login page with funcId under login_funcid and isForced set to true. The
        // password prompt's confirm button leads here.
        Bundle extendParam = new Bundle();
        extendParam.putString("login_funcid", funcId);
        extendParam.putBoolean("isForced", true);
        ModuleFacade.openPage(context, ModuleNames.tradeModule, "login", extendParam);
    }

    @Override
    public void loginSuccess() {
        if (accountCallback != null) {
            accountCallback.onLoginSuccess();
        }
    }

    @Override
    public void loginStart() {
        if (accountCallback != null) {
            accountCallback.showLoading(R.string.loading_progress_text);
        }
    }

    @Override
    public void loginFail(String message) {
        // Hides loading, then opens the normal login page. networkException also comes through
        // here.
        if (accountCallback != null) {
            accountCallback.hideLoading();
        }
        jumpToLoginPage();
    }

    public void hideLoading() {
        if (accountCallback != null) {
            accountCallback.hideLoading();
        }
    }

    @Override
    public void networkException() {
        // Passes the network error string to loginFail, so a network error also ends on the login
        // page.
        loginFail(getContext().getResources().getString(R.string.network_connect_error));
    }

    @Override
    public String getVerCodeText() {
        // This view has no verification-code input, so the presenter receives null.
        return null;
    }

    @Override
    public void showVerCode() {

    }

    /** After a login, a logout or a switch: the page refreshes through its callback. */
    @Override
    public void notifyAccountStateChanged() {
        if (accountCallback != null) {
            accountCallback.onLoginSuccess();
        }
    }

    public void releasePresenter() {
        // Null-safe forward to the presenter's release.
        if (presenter != null) {
            presenter.release();
        }
    }

    public void hideView() {
        this.setVisibility(GONE);
    }

    public void hideArrow() {
        // Hides the arrow and removes the top area's click handler, so taps no longer open the
        // list, whatever the disable flag holds.
        arrowImage.setVisibility(GONE);
        topClickArea.setOnClickListener(null);
    }

    public void setImageArrow(ImageView imageArrow) {
        // Later rotations, setArrowResIds calls and list actions use this view instead of the
        // header's own arrow, so it must not be null while they can run.
        this.arrowImage = imageArrow;
    }

}
