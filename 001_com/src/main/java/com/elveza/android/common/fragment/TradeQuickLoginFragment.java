/*
 * Shows the quick-login screen: a list of accounts that already have quick login, each opening the
 * A-share or HK trade entry screen, and, when the market's config allows it, a list of accounts
 * not yet opened, whose open action starts account verification. The source type read from the
 * arguments in onCreate picks the market and is handed to both lists and to the help view. Views
 * are looked up in onActivityCreated, so setupLoginLists relies on onCreateView having inflated
 * rootView first. The lists are rebuilt when verification returns, and a nonzero result from an
 * entry screen is passed up to the host activity, which then closes.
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
import com.elveza.android.common.config.TradeLoginConfig;
import com.elveza.android.common.view.CommonItemView;
import com.elveza.android.common.view.QuickLoginListView;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.widget.CustomerHelpView;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.service.hk.trade.bean.HkUser;
import com.elveza.service.trade.bean.User;

/**
 * 快速登录界面
 */
public class TradeQuickLoginFragment extends TradeBaseFragment implements View.OnClickListener {

    private View rootView;

    private QuickLoginListView alreadyOpenList;

    private QuickLoginListView notOpenList;

    private CustomerHelpView customerHelpView;

    private TextView traditionLoginView;

    private TextView notOpenTitleView;

    /**
     * Starts as empty so the comparisons below work without arguments. getString returns null for
     * a missing key, and every comparison is written on the literal, so null still compares false.
     */
    private String sourceType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_trade_quick_login, container, false);
        return rootView;
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            sourceType = bundle.getString("sourceType");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstance) {
        super.onActivityCreated(savedInstance);

        EMTitleBar titleBar = (EMTitleBar) rootView.findViewById(R.id.tradeTitleBar);
        titleBar.setTitleText(getString(R.string.trade_login_title));
        titleBar.setVisibility(View.VISIBLE);
        titleBar.hideRight();
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        alreadyOpenList = (QuickLoginListView) rootView.findViewById(R.id.already_open_layout);
        notOpenList = (QuickLoginListView) rootView.findViewById(R.id.not_open_layout);
        traditionLoginView = (TextView) rootView.findViewById(R.id.tradition_login);
        notOpenTitleView = (TextView) rootView.findViewById(R.id.not_open_title_text);
        traditionLoginView.setOnClickListener(this);
        setupLoginLists();

        customerHelpView = (CustomerHelpView) rootView.findViewById(R.id.customer_help_view);
        // Only "hkUsa" switches the help view to HK; any other value, including empty or null,
        // keeps its default market type.
        if ("hkUsa".equals(sourceType)) {
            customerHelpView.setMarketType(CustomerHelpView.MarketType.hk);
        }
    }

    private void setupLoginLists() {
        alreadyOpenList.setShowType(QuickLoginListView.ShowType.already_open);
        alreadyOpenList.setSourceType(sourceType);
        // Each row's tag holds the User it shows; a row with no tag is ignored.
        alreadyOpenList.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User item = (User)v.getTag();
                if (item != null) {
                    // The user id goes in as "login_funcid" with "isForced" set. An HkUser opens
                    // the HK entry and any other User opens the A-share entry.
                    Bundle bundle = new Bundle();
                    bundle.putString("login_funcid", item.getUserId());
                    bundle.putBoolean("isForced", true);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    if (item instanceof HkUser) {
                        intent.setClass(mActivity, TradeHKEntryActivity.class);
                    } else {
                        intent.setClass(mActivity, TradeAEntryActivity.class);
                    }
                    // The fragment's own startActivityForResult is used so the result comes back
                    // to onActivityResult here, where request code 0 is handled.
                    TradeQuickLoginFragment.this.startActivityForResult(intent, 0);
                }
            }
        });
        alreadyOpenList.refreshList();

        // When quick login is off for this market, the not-open title is hidden and the list is
        // emptied, so a rebuild after verification also clears any rows added earlier.
        if (isQuickLoginEnabled()) {
            notOpenList.setShowType(QuickLoginListView.ShowType.not_open);
            notOpenList.setSourceType(sourceType);
            notOpenList.setOnCommonClickListener(itemClickListener);
            notOpenList.refreshList();
        } else {
            notOpenTitleView.setVisibility(View.GONE);
            notOpenList.removeAllViews();
        }
    }

    /**
     * "agu" reads the A-share flag; every other source type, including empty or null, reads the HK
     * flag.
     */
    private boolean isQuickLoginEnabled() {
        boolean ret = false;
        if ("agu".equals(sourceType)) {
            ret = TradeLoginConfig.isAQuickLoginSupported();
        } else {
            ret = TradeLoginConfig.isHkQuickLoginSupported();
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tradition_login) {
            ((TradeLoginBaseActivity)getActivity()).switchToTraditionLogin();
        }
    }

    /**
     * Only the open action does anything; a plain row click is ignored.
     */
    private CommonItemView.OnCommonClickListener itemClickListener = new CommonItemView.OnCommonClickListener() {
        @Override
        public void onItemClick(CommonItemView itemView) {
        }

        @Override
        public void onOpenClick(CommonItemView itemView) {
            User item = (User) itemView.getTag();
            if (item != null) {
                Intent intent = new Intent(getContext(), VerifyAccountActivity.class);
                // The market extra follows the account's own type, not this screen's sourceType,
                // so an HkUser is always verified as "hkUsa".
                if (item instanceof HkUser){
                    intent.putExtra("sourceType", "hkUsa");
                } else {
                    intent.putExtra("sourceType", "agu");
                }
                intent.putExtra("funcid", item.getUserId());
                // Request code 2 makes onActivityResult rebuild the lists when verification
                // returns.
                startActivityForResult(intent, 2);
            }
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 comes from the entry screens. Any nonzero result, for example RESULT_OK (-1), is
        // copied to the host activity and closes it, while RESULT_CANCELED (0) keeps the user on
        // this screen.
        if (requestCode == 0) {
            if (resultCode != 0) {
                getActivity().setResult(resultCode);
                getActivity().finish();
            }
        } else if (requestCode == 2) {
            // The lists are rebuilt for every verification result. A result of 10 also opens the
            // login settings screen for this screen's source type, on top of this one.
            setupLoginLists();
            if (resultCode == 10) {
                Intent intent = new Intent(getActivity(), TradeLoginSettingActivity.class);
                intent.putExtra("sourceType", sourceType);
                startActivity(intent);
            }
        }
    }

}
