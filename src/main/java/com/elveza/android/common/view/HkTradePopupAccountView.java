package com.elveza.android.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.AccountListAdapter;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.trade.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The HK/US trade account bar of a quick-trade panel: the current account's name and fund id,
 * and, on a tap, a popup listing the accounts its data source gives, with one bottom button.
 * Picking another account makes it the current HK account and tells the callback.
 */
public class HkTradePopupAccountView extends LinearLayout {

    /** What the panel does while an account is logged in or switched. */
    public interface AccountCallback {
        void onLoginStart();

        void onShowLoading(int desc);

        void onAddAccount();
    }

    /** What the panel does on the bar's account actions. */
    public interface AccountActionListener {
        void onLogin();

        void onDismissPopup();

        void onLogout();

        void onAccountListChanged();

        void onManageAccount();

        void onShowPopup();

        void onSelectUser(User user);

        void onDeleteUser(User user);
    }

    private final ImageView avatarView;
    private final TextView userNameView;
    private final ImageView arrowView;
    private PopupWindow popup;
    private AccountCallback accountCallback;
    private AccountActionListener actionListener;
    private int arrowDownRes = R.drawable.assets_arrow_down;
    private int arrowUpRes = R.drawable.assets_arrow_up;
    private AccountListAdapter.DataSourceListener dataSourceListener;
    private final List<User> accounts = new ArrayList<User>();
    private String bottomText;
    private OnClickListener bottomClicker;
    private boolean hideDeleteView;

    public HkTradePopupAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        avatarView = new ImageView(context);
        userNameView = new TextView(context);
        arrowView = new ImageView(context);
        addView(avatarView);
        addView(userNameView);
        addView(arrowView);
        updateArrowLayout();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup != null && popup.isShowing()) {
                    dismissPopup();
                } else {
                    showPopup();
                }
            }
        });
    }

    /** A bar for a trade home; messageCount is the unread count it starts with. */
    public HkTradePopupAccountView(Context context, int messageCount) {
        this(context, (AttributeSet) null);
        setMessageCount(messageCount);
    }

    private TextView messageIcon;

    /** The unread message badge at the bar's end, made on first use; a tap goes to onMessageClick. */
    private TextView messageIcon() {
        if (messageIcon == null) {
            messageIcon = new TextView(getContext());
            messageIcon.setVisibility(GONE);
            messageIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener instanceof MessageListener) {
                        ((MessageListener) actionListener).onMessageClick();
                    }
                }
            });
            addView(messageIcon);
        }
        return messageIcon;
    }

    /** Shows the unread count on the badge, which hides at 0. */
    public void setMessageCount(int count) {
        messageIcon().setText(String.valueOf(count));
        messageIcon().setVisibility(count > 0 ? VISIBLE : GONE);
    }

    /** The badge's text colour and background. */
    public void setIconTextStyle(int textColorRes, int backgroundRes) {
        messageIcon().setTextColor(getResources().getColor(textColorRes));
        messageIcon().setBackgroundResource(backgroundRes);
    }

    public void setAvaterImage(int resId) {
        avatarView.setImageResource(resId);
    }

    /** The owner is done with the bar: its popup closes. */
    public void onDestroy() {
        dismissPopup();
    }

    /**
     * The bar's actions on a trade home: picking another account makes it current and tells the
     * callback, the other actions do nothing unless overridden; a tap on the badge goes to
     * onMessageClick.
     */
    public class MessageListener implements AccountActionListener {
        public void onMessageClick() {
        }

        /** Reads the accounts again from the data source. */
        public void loadAccountData() {
            loadAccounts();
        }

        @Override
        public void onLogin() {
        }

        @Override
        public void onDismissPopup() {
        }

        @Override
        public void onLogout() {
        }

        @Override
        public void onAccountListChanged() {
        }

        @Override
        public void onManageAccount() {
        }

        @Override
        public void onShowPopup() {
        }

        @Override
        public void onSelectUser(User user) {
            HkTradeAccountManager manager = HkTradeAccountManager.getInstance();
            if (user.getUserId() == null || user.getUserId().equals(manager.getCurrentFundId())) {
                return;
            }
            manager.setCurrentFundId(user.getUserId());
            if (accountCallback != null) {
                accountCallback.onAddAccount();
            }
        }

        @Override
        public void onDeleteUser(User user) {
        }
    }

    public void setHideDeleteView(boolean hideDeleteView) {
        this.hideDeleteView = hideDeleteView;
    }

    /** The arrow points up while the popup is open and down otherwise. */
    public void updateArrowLayout() {
        boolean open = popup != null && popup.isShowing();
        arrowView.setImageResource(open ? arrowUpRes : arrowDownRes);
    }

    public void setArrowIcons(int arrowDownRes, int arrowUpRes) {
        this.arrowDownRes = arrowDownRes;
        this.arrowUpRes = arrowUpRes;
        updateArrowLayout();
    }

    public void setFuncUserNameColor(int color) {
        userNameView.setTextColor(color);
    }

    public void setmListener(AccountActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setLoginOutAllButton(String text, OnClickListener clicker) {
        bottomText = text;
        bottomClicker = clicker;
    }

    public void setAccountListener(AccountCallback accountCallback) {
        this.accountCallback = accountCallback;
    }

    public void setmDataSourceListener(AccountListAdapter.DataSourceListener dataSourceListener) {
        this.dataSourceListener = dataSourceListener;
        loadAccounts();
    }

    public void setAvaterImageVisible(boolean visible) {
        avatarView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Shows the account's name and fund id, e.g. "陈港生 88001234". */
    public void updateUser(User user) {
        if (user == null) {
            userNameView.setText("");
        } else {
            String name = user.getKhmc();
            userNameView.setText(name == null || name.length() == 0 ? user.getUserId() : name + " " + user.getUserId());
        }
    }

    /** Reads the accounts again from the data source. */
    public void loadAccounts() {
        accounts.clear();
        if (dataSourceListener != null && dataSourceListener.getAccounts() != null) {
            accounts.addAll(dataSourceListener.getAccounts());
        }
    }

    private void showPopup() {
        loadAccounts();
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(VERTICAL);
        content.setBackgroundColor(0xffffffff);
        for (final User user : accounts) {
            TextView row = new TextView(getContext());
            row.setPadding(24, 24, 24, 24);
            row.setText(user.getKhmc() == null ? user.getUserId() : user.getKhmc() + " " + user.getUserId());
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAccount(user);
                }
            });
            content.addView(row);
        }
        if (bottomText != null) {
            Button bottom = new Button(getContext());
            bottom.setText(bottomText);
            bottom.setOnClickListener(bottomClicker);
            content.addView(bottom);
        }
        popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                updateArrowLayout();
                if (actionListener != null) {
                    actionListener.onDismissPopup();
                }
            }
        });
        popup.showAsDropDown(this);
        updateArrowLayout();
        if (actionListener != null) {
            actionListener.onShowPopup();
        }
    }

    /**
     * Picking another account goes to the action listener when one is set; otherwise the account
     * becomes current and the callback refreshes the panel.
     */
    void selectAccount(User user) {
        dismissPopup();
        if (actionListener != null) {
            actionListener.onSelectUser(user);
            return;
        }
        HkTradeAccountManager manager = HkTradeAccountManager.getInstance();
        if (user.getUserId() == null || user.getUserId().equals(manager.getCurrentFundId())) {
            return;
        }
        manager.setCurrentFundId(user.getUserId());
        if (accountCallback != null) {
            accountCallback.onAddAccount();
        }
    }

    public void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        updateArrowLayout();
    }
}
