/*
 * Shows the quick-login screen for one market, chosen by the sourceType argument. It lists
 * accounts that already have quick login. When the settings report unopened accounts for that
 * market, it adds a second list of those accounts. onCreate reads sourceType first, so
 * onActivityCreated can pass it to both lists when it wires the title bar, lists and help view.
 * Tapping an opened account starts the A-share or HK entry screen with a forced login under
 * request code 0, and tapping an unopened account starts account verification under request code
 * 2. onActivityResult either passes a login result up to the host activity or rebuilds both lists
 * after verification.
 */
package com.elveza.android.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.common.activity.TradeAEntryActivity;
import com.elveza.android.common.activity.TradeHKEntryActivity;
import com.elveza.android.common.activity.TradeLoginBaseActivity;
import com.elveza.android.common.activity.TradeLoginSettingActivity;
import com.elveza.android.common.activity.VerifyAccountActivity;
import com.elveza.android.common.settings.TradeLoginSettings;
import com.elveza.android.common.view.CommonItemView;
import com.elveza.android.common.view.QuickLoginListView;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.widget.CustomerHelpView;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.trade.bean.User;

/**
 * 快速登录页面Fragment
 */
public class TradeQuickLoginFragment extends TradeBaseFragment implements View.OnClickListener {
    private View rootView;

    private QuickLoginListView alreadyOpenList;
    private QuickLoginListView notOpenList;
    private TextView traditionLoginText;
    private TextView notOpenTitle;
    private CustomerHelpView customerHelpView;

    // 区分A股或港美股
    private String sourceType = "";

    /**
     * Request code for the entry screens started from the opened-account list. onActivityResult
     * compares against it, while verification uses the literal 2.
     */
    private static final int requestCodeLogin = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before any view exists, so sourceType is set by the time
        // setupLists hands it to both lists.
        loadArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_trade_quick_login, container, false);
        return rootView;
    }

    private void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getString returns null when the key is absent, which replaces the empty default.
            // isQuickLoginEnabled then takes the HK branch, because only "agu" selects A-share.
            sourceType = arguments.getString("sourceType");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TradeTitleBar titleBar = (TradeTitleBar) rootView.findViewById(R.id.tradeTitleBar);
        titleBar.updateTitle(getString(R.string.trade_login_title));
        titleBar.setVisibility(View.VISIBLE);
        titleBar.hideRightLayout();
        titleBar.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // The title bar's back arrow closes the whole host activity, not just this
                // fragment.
                getActivity().finish();
            }
        });
        alreadyOpenList = (QuickLoginListView) rootView.findViewById(R.id.already_open_layout);
        notOpenList = (QuickLoginListView) rootView.findViewById(R.id.not_open_layout);
        traditionLoginText = (TextView) rootView.findViewById(R.id.tradition_login);
        notOpenTitle = (TextView) rootView.findViewById(R.id.not_open_title_text);
        traditionLoginText.setOnClickListener(this);
        // setupLists uses alreadyOpenList, notOpenList and notOpenTitle, so it must stay after the
        // findViewById calls above.
        setupLists();
        customerHelpView = (CustomerHelpView) rootView.findViewById(R.id.customer_help_view);
        // Only "hkUsa" switches the help view to the HK market. Any other value, including null,
        // leaves the view's default.
        if ("hkUsa".equals(sourceType)) {
            customerHelpView.setMarketType(CustomerHelpView.MarketType.hk);
        }
    }

    private void setupLists() {
        alreadyOpenList.setShowType(QuickLoginListView.ShowType.already_open);
        alreadyOpenList.setSourceType(sourceType);
        alreadyOpenList.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row carries its User in its view tag, and a row without one is ignored.
                User user = (User) v.getTag();
                if (user != null) {
                    Bundle data = new Bundle();
                    // The entry screen receives the account id under login_funcid, while
                    // verification below uses funcid.
                    data.putString("login_funcid", user.getUserId());
                    data.putBoolean("isForced", true); // 强制登录一下
                    Intent intent = new Intent();
                    intent.putExtras(data);
                    // HkUser accounts go to the HK entry screen, and every other User goes to the
                    // A-share entry screen.
                    if (user instanceof HkUser) {
                        intent.setClass(TradeQuickLoginFragment.this.mActivity, TradeHKEntryActivity.class);
                    } else {
                        intent.setClass(TradeQuickLoginFragment.this.mActivity, TradeAEntryActivity.class);
                    }
                    startActivityForResult(intent, requestCodeLogin);
                }
            }
        });
        alreadyOpenList.show();

        // When no unopened account exists for this market, the title is hidden and rows from an
        // earlier call are removed. That matters because setupLists runs again after each
        // verification.
        if (isQuickLoginEnabled()) {
            notOpenList.setShowType(QuickLoginListView.ShowType.not_open);
            notOpenList.setSourceType(sourceType);
            notOpenList.setOnCommonClickListener(notOpenClickListener);
            notOpenList.show();
        } else {
            notOpenTitle.setVisibility(View.GONE);
            notOpenList.removeAllViews();
        }
    }

    private CommonItemView.OnCommonClickListener notOpenClickListener = new CommonItemView.OnCommonClickListener() {
        @Override
        public void onItemClick(CommonItemView v) {
            User user = (User) v.getTag();
            if (user != null) {
                Intent intent = new Intent(getContext(), VerifyAccountActivity.class);
                if (user instanceof HkUser) {
                    // The market sent to verification comes from the account's class, not from
                    // this fragment's sourceType.
                    intent.putExtra("sourceType", "hkUsa");
                } else {
                    intent.putExtra("sourceType", "agu");
                }
                intent.putExtra("funcid", user.getUserId());
                // Request code 2 routes the result to the list rebuild in onActivityResult.
                startActivityForResult(intent, 2);
            }
        }

        @Override
        public void onItemLongClick(CommonItemView v) {

        }
    };

    private boolean isQuickLoginEnabled() {
        // Only "agu" checks the A-share flag. Any other sourceType, including null, checks the HK
        // flag.
        return "agu".equals(sourceType) ? TradeLoginSettings.hasUnOpenAStockQuickLogin() : TradeLoginSettings.hasUnOpenHkQuickLogin();
    }

    // 点击“去普通登录”
    @Override
    public void onClick(View v) {
        // The host activity must be a TradeLoginBaseActivity, or the cast below throws.
        if (v.getId() == R.id.tradition_login) {
            ((TradeLoginBaseActivity) getActivity()).switchToNormalLogin();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestCodeLogin) {
            // Result code 0 (RESULT_CANCELED) keeps this screen open. Any other code, such as
            // RESULT_OK (-1), is copied to the host activity, which then finishes.
            if (resultCode != 0) {
                getActivity().setResult(resultCode);
                getActivity().finish();
            }
        } else if (requestCode == 2) {
            // 验证账户返回时，刷新列表
            setupLists();
            // After the lists are rebuilt, result code 10 from verification also opens the
            // quick-login settings screen for the same market.
            if (resultCode == 10) {
                // 跳转快速登录设置页面
                Intent intent = new Intent(getActivity(), TradeLoginSettingActivity.class);
                intent.putExtra("sourceType", sourceType);
                startActivity(intent);
            }
        }
    }

}
