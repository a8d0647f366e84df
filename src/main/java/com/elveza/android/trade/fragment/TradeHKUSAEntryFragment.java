/*
 * Entry screen for Hong Kong and US trading, with a header that shows the account state, an assets
 * panel and two tab buttons that swap child fragments into R.id.content. onCreate reads the start
 * tab, and initViews wires the views and clicks that tab. The click runs showTab, which goes
 * through assetsPopupListener to set currencyId and calls refreshAssetsView to query funds.
 * onActivityCreated then calls onConfigChanged, which sets isNativeTrade and runs refreshAll.
 * Trade service results arrive in onEvent and are matched by totalFundReqId, and the fund data
 * reaches assetsView through messageHandler.
 */
package com.elveza.android.trade.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.common.activity.TradeHKEntryActivity;
import com.elveza.android.common.activity.TradeLoginSettingActivity;
import com.elveza.android.common.fragment.HkTradeBaseFragment;
import com.elveza.android.common.view.HkTradePopupAccountView;
import com.elveza.android.hk.trade.activity.HkTradeFrameActivity;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.message.layerednotic.NoticeUtils;
import com.elveza.android.message.messagecenetr.contents.cons.MessageConst;
import com.elveza.android.message.messagecenetr.contents.factory.MessageContentFactory;
import com.elveza.android.message.messagecenetr.fragments.TradeMessageCenterFragment;
import com.elveza.android.common.ModuleNames;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.AccountListAdapter;
import com.elveza.android.trade.ui.BottomListDialog;
import com.elveza.android.trade.ui.TradeLogoutDialogFragment;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.TradeAssetsView;
import com.elveza.android.trade.widget.TradePopupAccountViewV3;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.DisplayUtil;
import com.elveza.android.util.FragmentUtils;
import com.elveza.android.util.helper.Logger2;
import com.elveza.common.CodedValue;
import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.home.config.HomeHkUsaConfig;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.service.hk.trade.bean.TotalFundInfo;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.common.HkTradeRule;
import com.elveza.service.hk.trade.request.HkCashQueryRequest;
import com.elveza.service.hk.trade.request.HkTradeRequest;
import com.elveza.service.hk.trade.event.HkTradeEvent;
import com.elveza.service.hk.trade.event.SessionTimeoutEvent;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.hk.trade.api2.HkTradeServiceImpl;
import com.elveza.service.trade.bean.User;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 港美股交易首页
 *
 */
public class TradeHKUSAEntryFragment extends HkTradeBaseFragment implements View.OnClickListener{
    /**
     * Request code for the relogin activity started from the logout dialog; onActivityResult
     * switches to a new user only when that request comes back cancelled.
     */
    private static final int REQUEST_CODE_LOGIN = 100;
    private RelativeLayout loginLayout;
    private RelativeLayout unLoginHeadLayout;
    private FrameLayout headContainer;
    private TradeAssetsView assetsView;
    private HkTradePopupAccountView accountPopupView;
    private HkTradePopupAccountView.MessageListener accountPopupListener;
    private TextView hkTradeButton;
    private TextView usaTradeButton;
    private Button loginButton;

    private TradeLogoutDialogFragment logoutDialogFragment;
    private AlertDialog messageDialog;

    private TradeHKEntryFragment hkEntryFragment;
    private TradeUSAEntryFragment usaEntryFragment;

    /**
     * When false, refreshHeadView leaves the header untouched and refreshAssetsView hides the
     * assets panel; it is reassigned from useNativeTrade in onConfigChanged.
     */
    private boolean isNativeTrade = true;
    // 资产币种，默认港币
    private String currencyId = HkTradeRule.BZ.HKD.getId();

    /**
     * Request id of the latest funds query; onEvent drops type-13 results whose id differs, so a
     * reply to an older query is ignored once another query has been sent.
     */
    private int totalFundReqId;

    /**
     * These values serve as the view tags of the two tab buttons and as the subTabPosition values
     * that selectSubTab understands.
     */
    private final int TAB_HK = 0;
    private final int TAB_USA = 1;

    // 子Tab位置
    private int subTabPosition;

    /**
     * Dispatches on the integer tag that initViews sets on each tab button, shows the matching
     * child fragment and keeps exactly one button in the selected state; a view with another tag
     * is ignored.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ((int) v.getTag() == TAB_HK) {
                showTab(TAB_HK);
                hkTradeButton.setSelected(true);
                usaTradeButton.setSelected(false);
            } else if ((int) v.getTag() == TAB_USA) {
                showTab(TAB_USA);
                usaTradeButton.setSelected(true);
                hkTradeButton.setSelected(false);
            }
        }
    };

    // 获取参数
    private void readArguments() {
        // Without arguments, or without the key, subTabPosition stays 0, so the Hong Kong tab
        // opens by default.
        Bundle bundle = getArguments();
        if (bundle != null) {
            subTabPosition = bundle.getInt("sub_tab_position", 0);
        }
    }

    /**
     * Must be called only after initViews, because selectSubTab clicks the tab buttons, which are
     * null before then.
     */
    public void setSubTabPosition(int position) {
        this.subTabPosition = position;
        selectSubTab();
    }

    /**
     * performClick goes through tabClickListener, so selecting a tab by code takes the same path
     * as a tap. Values other than 0 and 1 select nothing.
     */
    private void selectSubTab() {
        if (subTabPosition == 0) {
            hkTradeButton.performClick();
        } else if (subTabPosition == 1) {
            usaTradeButton.performClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before initViews uses subTabPosition to choose the first tab.
        readArguments();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The header popup exists only after refreshHeadView has built it for a logged-in user, so
        // it may be null here.
        if (accountPopupView != null) {
            accountPopupView.onDestroy();
        }
        NoticeUtils.getInstance().releaseFragment(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first full refresh happens here, after the views exist and the tab has already been
        // selected in initViews.
        onConfigChanged();
    }

    public void onConfigChanged() {
        // Logs the value before it is reassigned, then refreshes everything with the new mode.
        Logger2.info(tag, "configChanged mIsNativeTrade="+isNativeTrade);
        isNativeTrade = useNativeTrade();
        refreshAll();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_usa_entry;
    }

    @Override
    protected void initViews() {
        loginLayout = (RelativeLayout) rootView.findViewById(R.id.login_layout);
        unLoginHeadLayout = (RelativeLayout) rootView.findViewById(R.id.unLogin_head_layout);
        headContainer = (FrameLayout) rootView.findViewById(R.id.head);
        hkTradeButton = (TextView) rootView.findViewById(R.id.btn_hk_trade);
        hkTradeButton.setTag(TAB_HK);
        hkTradeButton.setOnClickListener(tabClickListener);
        usaTradeButton = (TextView) rootView.findViewById(R.id.btn_usa_trade);
        usaTradeButton.setTag(TAB_USA);
        usaTradeButton.setOnClickListener(tabClickListener);
        assetsView = (TradeAssetsView) rootView.findViewById(R.id.assets_view);
        // The assets panel's currency picker uses the same listener as the tab switch, so both
        // change currencyId and requery funds.
        assetsView.setmBottomPopupWindowListener(assetsPopupListener);
        assetsView.showNoBindTxzTips(false);
        loginButton = (Button) rootView.findViewById(R.id.login_btn);
        loginButton.setOnClickListener(this);
        // Must stay after assetsView is assigned: the click runs showTab, which reaches
        // refreshAssetsView, and that method dereferences assetsView.
        selectSubTab(); // 选中子Tab
        ((TextView) rootView.findViewById(R.id.open_account_tv)).setOnClickListener(this);
    }

    /**
     * Maps a currency label from the picker to its id, for example the USD label to the USD id. A
     * null label or one that matches none of the three labels falls back to the HKD id.
     */
    private String toCurrencyId(String currency) {
        if (currency != null) {
            if (currency.equals(HkTradeRule.BZ.HKD.getLabel())) {
                return HkTradeRule.BZ.HKD.getId();
            } else if (currency.equals(HkTradeRule.BZ.USD.getLabel())) {
                return HkTradeRule.BZ.USD.getId();
            } else if (currency.equals(HkTradeRule.BZ.RMB.getLabel())) {
                return HkTradeRule.BZ.RMB.getId();
            }
        }
        return HkTradeRule.BZ.HKD.getId();
    }

    @Override
    protected String getTradeTag() {
        // Market code attached to every funds query; the Hong Kong value is returned whichever tab
        // is showing.
        return HkTradeDict.scdm_hk.getValue();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes only when the fragment becomes visible again; hiding it triggers no work.
        if (!hidden) {
            refreshAll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            if (HkTradeAccountManager.getInstance().isUserAvailable()) {
                // The notice refresh code differs by login state: 104 when a trade user is
                // available and 102 otherwise, both for the HK market.
                NoticeUtils.getInstance().refresh(this, 104, true, NoticeUtils.MarketType.HK);
                // 快速登录弹窗提示
                String currentFundId = HkTradeAccountManager.getInstance().getCurrentFundId();//当前资金号
                // The quick-login prompt is considered only when the feature is enabled, no prompt
                // flag is stored for this fund id, and quick login is not already open for it.
                if (TradeAppConfig.getInstance().isQuickLoginEnabled() && !HkTradeLocalManager.isQuickLoginShow(getContext(), currentFundId) && !HkTradeAccountManager.getInstance().isQuickLoginOpen(currentFundId)) {
                    // The dialog is shown only when the parent is an active TBaseFragment; the
                    // flag below is saved either way.
                    if (getParentFragment() != null && getParentFragment() instanceof TBaseFragment && ((TBaseFragment) getParentFragment()).isActive()) {
                        showQuickLoginDialog();
                    }
                    HkTradeLocalManager.saveQuickLoginFlag(getContext(), currentFundId);
                } else {
                    // The flag is also saved when the prompt was not due, so each fund id ends up
                    // with a stored flag after its first visible resume.
                    HkTradeLocalManager.saveQuickLoginFlag(getContext(), currentFundId);
                }
            } else {
                NoticeUtils.getInstance().refresh(this, 102, true, NoticeUtils.MarketType.HK);
            }
        }
    }

    // 快速登录弹窗提示
    private void showQuickLoginDialog() {
        // The positive button opens the login settings screen for the current fund id, marked as
        // coming from this home page, while the negative button only shows a guide toast.
        AlertDialog alertDialog = DialogUtils.createTwoButtonDialog(getActivity(), getActivity().getResources().getString(R.string.trade_quick_login_title),
                getActivity().getResources().getString(R.string.hk_trade_quick_login_tips), getActivity().getResources().getString(R.string.trade_quick_login_rightbutton), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putString("sourceType", "hkUsa");//跳转来源
                        bundle.putString("funcid", HkTradeAccountManager.getInstance().getCurrentFundId());
                        bundle.putBoolean("isFromHomePage", true);
                        Intent intent = new Intent(getContext(), TradeLoginSettingActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }, getActivity().getResources().getString(R.string.trade_quick_login_leftbutton), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(getActivity(), R.string.trade_hk_quick_login_setting_guide, Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                });
        // Tapping outside does not close the dialog, so the user has to pick one of the two
        // buttons.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    private void showTab(int pos) {
        FragmentManager fm = getChildFragmentManager();
        if (pos == TAB_HK) {
            // The returned child is kept so that refreshAll can refresh whichever child is not
            // hidden.
            hkEntryFragment = (TradeHKEntryFragment) FragmentUtils.showFragment(fm, R.id.content, TradeHKEntryFragment.class, "TradeHKEntryFragment");
            // Switching tabs also switches the assets currency, HKD for Hong Kong and USD for US,
            // which re-runs the funds query through refreshAssetsView.
            assetsPopupListener.onItemSelected(HkTradeRule.BZ.HKD.getLabel());
        } else if (pos == TAB_USA) {
            usaEntryFragment = (TradeUSAEntryFragment) FragmentUtils.showFragment(fm, R.id.content, TradeUSAEntryFragment.class, "TradeUSAEntryFragment");
            assetsPopupListener.onItemSelected(HkTradeRule.BZ.USD.getLabel());
        }
    }

    /**
     * Refreshes the header, then the assets, then one visible child, checking the Hong Kong child
     * first. Message state is updated only for a logged-in user.
     */
    public void refreshAll() {
        refreshHeadView();
        refreshAssetsView();
        if (hkEntryFragment != null && !hkEntryFragment.isHidden()) {
            hkEntryFragment.refreshState();
        } else if (usaEntryFragment != null && !usaEntryFragment.isHidden()) {
            usaEntryFragment.refreshState();
        }
        if (HkTradeAccountManager.getInstance().isUserAvailable()) {
            markMessagesRead();
        }
    }

    /**
     * 更新消息未读状态
     */
    protected void markMessagesRead() {
        // Asks the HK message content object to fetch all its config; refreshAll calls this only
        // when a trade user is available.
        MessageContentFactory.createContent(MessageConst.MessageMarketType.HK).fetchAllConfig();
    }

    /**
     * 资产信息查询
     */
    private void queryTotalFund() {
        Logger2.info(tag, "totalFundQuery");
        // Queries with the current fund id and the currency last chosen through
        // assetsPopupListener, HKD until something changes it.
        HkTradeRequest aDto = new HkCashQueryRequest(
                HkTradeAccountManager.getInstance().getCurrentFundId(), currencyId
        );
        aDto.setMarketCode(getTradeTag());
        // The request id is kept so that onEvent can accept only the reply to this query.
        totalFundReqId = HkTradeServiceImpl.getInstance().queryTotalFundInfo(HkTradeConfigManager.getInstance().getTradeConfigUrl(),
                aDto).requestId;
    }

    @Override
    public void onEvent(HkTradeEvent event) {
        Logger2.info(tag, "onEvent event.type=" + event.type + ",event.code=" + event.errorCode + ",mTotalFundReqId=" + totalFundReqId + ",event.requestId=" + event.requestId);
        //资金查询返回错误
        if (13 == event.type && 0 == event.errorCode && totalFundReqId == event.requestId) {
            Logger2.info(tag, "networkException");
            hideProgressDialog();
            showErrorDialog(activity.getResources().getString(R.string.network_connect_error));
            return;
        }

        // Only the first TotalFundInfo in a non-empty list is used; an empty or null list leaves
        // the assets panel unchanged.
        if (event.type == 13 && totalFundReqId == event.requestId && event.isSuccess()) {
            ArrayList<TotalFundInfo> fundList = (ArrayList<TotalFundInfo>) event.data;
            if (fundList != null && fundList.size() > 0) {
                Logger2.info(tag, "onEvent " + event.isSuccess());
                // The update goes through messageHandler instead of touching assetsView here.
                Message.obtain(messageHandler, 0, fundList.get(0)).sendToTarget();
            }
        }

        //消息未读数
        if (event.type == 123) {
            // Per the existing comment, type 123 carries the unread message count, which
            // parseResultCode takes out of the JSON text.
            int readedMsgCount = parseResultCode(event.message);
            Logger2.info("TradeLogin", "REQUEST_123MESSAGE=" + event.message + ">>>>" + readedMsgCount);
            updateMessageIconAsync(readedMsgCount);
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the fragment, and assetsView is updated there rather than on the thread that
     * delivered the event. Every message is treated as fund data regardless of its what value.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            TotalFundInfo totalFundInfo = (TotalFundInfo) msg.obj;
            assetsView.setAssetsData(totalFundInfo);
        }
    };

    /**
     * Hands the count to updateMessageIcon through runOnUiThread, so the header view is changed
     * from the UI path.
     */
    protected void updateMessageIconAsync(final int mReadedMsgCount) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final int count = mReadedMsgCount;
                updateMessageIcon(count);
            }
        });
    }

    private void updateMessageIcon(int count) {
        // Applies only when refreshHeadView has left exactly one child in the header container and
        // that child is a TradePopupAccountViewV3; otherwise the count is dropped.
        if (isNativeTrade && HkTradeAccountManager.getInstance().isUserAvailable() && (headContainer.getChildCount() == 1)) { // 只显示已登录帐号
            View view = headContainer.getChildAt(0);
            if (view instanceof TradePopupAccountViewV3) {
                ((TradePopupAccountViewV3) view).setMessageCount(count);
            }
        }
    }

    /**
     * Returns Result only when Status is 1; for example {"Status":1,"Result":5} gives 5. Empty
     * text, another status, malformed JSON or a missing Result field give 0, because the exception
     * is caught.
     */
    private int parseResultCode(String content) {
        try {
            if (TextUtils.isEmpty(content)) {
                return 0;
            }
            JSONObject obj = new JSONObject(content);
            if (obj.getInt("Status") == 1) {
                int result = obj.getInt("Result");
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * 下发通知
     */
    @SuppressWarnings("unused")
    public void onEvent(CodedValue event) {
        Logger2.info(tag, "onEvent TradeNotifyEvent "+event.getCode());
        // Only code 1 reloads the configuration, and it does so through runOnUiThread because
        // onConfigChanged touches views.
        if (event.getCode() == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onConfigChanged();
                }
            });
        }
    }

    /**
     * The current fund is logged out even when the fragment is inactive; only the dialog depends
     * on isActive. An empty event text falls back to a built-in timeout message.
     */
    public void onEvent(SessionTimeoutEvent textValue) {
        // 会话超时弹窗
        HkTradeAccountManager.getInstance().loginOutFunc(HkTradeAccountManager.getInstance().getCurrentFundId());
        if(isActive()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("istimeout", true);
            if (!TextUtils.isEmpty(textValue.text)) {
                showLogoutDialog(textValue.text, bundle);
            } else {
                showLogoutDialog("会话已超时，请重新登录!", bundle);
            }
        }
    }

    public void showLogoutDialog(String text, final Bundle bundle) {
        // The previous logout dialog is dismissed first, so at most one stays on screen.
        if (logoutDialogFragment != null) {
            logoutDialogFragment.dismiss();
        }
        logoutDialogFragment = TradeLogoutDialogFragment.newInstance("1", "",text, new TradeLogoutDialogFragment.LogoutCallback() {
            @Override
            public void onLogout() {
                Bundle bundle = new Bundle();
                bundle.putBoolean("istimeout", true);
                // The relogin screen gets the current user's id and the timeout flag, and its
                // result comes back to onActivityResult under REQUEST_CODE_LOGIN.
                bundle.putString("login_funcid", HkTradeAccountManager.getInstance().getUser().getUserId());
                Intent intent = new Intent(getActivity(), TradeHKEntryActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_LOGIN);
            }
        });
        logoutDialogFragment.show(getChildFragmentManager(), null);
    }

    public void showErrorDialog(final String message) {
        // Replacing the previous dialog keeps repeated network errors from stacking on screen.
        if (messageDialog != null) {
            messageDialog.dismiss();
        }
        String dailogTitle = activity.getResources().getString(R.string.trade_dailog_title);
        messageDialog = DialogUtils.createMessageDialog(activity, dailogTitle, message, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                messageDialog.dismiss();
            }
        });
        if (!messageDialog.isShowing()) {
            messageDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled relogin makes the account manager switch to a new user; any other result or
        // request code is left to the superclass.
        if(requestCode == REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_CANCELED){
            HkTradeAccountManager mAccountManager = HkTradeAccountManager.getInstance();
            mAccountManager.switchToNewUser();
        }
    }

    /**
     * 加载账户列表数据
     *
     */
    public void refreshPopupAccount(){
        // accountPopupListener is created in refreshHeadView, so this does nothing until the
        // logged-in header has been built at least once.
        if (accountPopupListener != null) {
            accountPopupListener.loadAccountData();
        }
    }

    private BottomListDialog.OnItemSelectListener assetsPopupListener = new BottomListDialog.OnItemSelectListener() {
        @Override
        public void onItemSelected(String s) {
            // The chosen label is turned into the id used by queryTotalFund, and the panel shows
            // the label before the funds are requeried.
            currencyId = toCurrencyId(s);
            if(assetsView!=null)
                assetsView.setAssetType(s);
            refreshAssetsView();
        }
    };

    private void refreshAssetsView() {
        // The assets view must already exist. Funds are queried only for a logged-in user, so a
        // logged-out user sees the panel without a query.
        if(isNativeTrade) {
                assetsView.setVisibility(View.VISIBLE);
            // 刷新账户信息
            if(HkTradeAccountManager.getInstance().isUserAvailable())
                queryTotalFund();
        } else {
            assetsView.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新头像处账户内容
     */
    private void refreshHeadView() {
        if (!isNativeTrade) {
            return;
        }
        // Logged in: if the container already holds one HkTradePopupAccountView, that view is
        // restyled and given the current user instead of being rebuilt. Otherwise a new popup is
        // created with its message, account and data-source listeners.
        if (HkTradeAccountManager.getInstance().isUserAvailable()) {
            loginLayout.setVisibility(View.VISIBLE);
            unLoginHeadLayout.setVisibility(View.GONE);
            if(headContainer.getChildCount() == 1) {
                View view = headContainer.getChildAt(0);
                if(view instanceof HkTradePopupAccountView) {
                    accountPopupView.setIconTextStyle(R.color.important_orange, R.drawable.message_icon_hk_home);
                    HkTradePopupAccountView popupAccount = (HkTradePopupAccountView) view;
                    popupAccount.setAvaterImage(R.drawable.btn_xiaoxi_white_icon);
                    popupAccount.setAvaterImageVisible(false);
                    popupAccount.setArrowIcons(R.drawable.login_assets_arrow, R.drawable.login_assets_arrow_up);
                    popupAccount.setFuncUserNameColor(activity.getResources().getColor(R.color.trade_hk_usa_white));
                    popupAccount.updateUser(HkTradeAccountManager.getInstance().getUser());
                    return;
                }
            }
            // From here a new popup is built; accountPopupListener is replaced with it, so
            // refreshPopupAccount then works on this popup.
            accountPopupView = new HkTradePopupAccountView(activity, 0);
            accountPopupView.setAvaterImage(R.drawable.btn_xiaoxi_white_icon);
            accountPopupView.setAvaterImageVisible(false);
            accountPopupView.setIconTextStyle(R.color.important_orange, R.drawable.message_icon_hk_home);
            accountPopupView.setArrowIcons(R.drawable.login_assets_arrow, R.drawable.login_assets_arrow_up);
            accountPopupView.setFuncUserNameColor(activity.getResources().getColor(R.color.trade_hk_usa_white));
            accountPopupListener = accountPopupView.new MessageListener() {
                @Override
                public void onMessageClick() {//点击消息
                    Intent intent = new Intent(getActivity(), HkTradeFrameActivity.class);
                    intent.putExtra("KEY_CONTENT_FRAGMENT_CLASS_NAME", TradeMessageCenterFragment.class.getCanonicalName());
                    intent.putExtra("mark_type",MessageConst.MessageMarketType.HK);
                    getActivity().startActivity(intent);
                }
            };
            accountPopupView.setmListener(accountPopupListener);
            accountPopupView.setAccountListener(new HkTradePopupAccountView.AccountCallback() {

                @Override
                public void onLoginStart() {
                }

                public void onLoadingEnd() {
                    hideProgressDialog();
                }

                @Override
                public void onShowLoading(final int index) {
                    TradeHKUSAEntryFragment.this.showProgressDialog(index);
                }

                @Override
                public void onAddAccount() {
                    // Adding an account reruns the whole refresh, so header, assets and the
                    // visible child pick up the new account.
                    refreshAll();
                }
            });
            accountPopupView.setmDataSourceListener(new AccountListAdapter.DataSourceListener() {

                @Override
                public ArrayList<? extends User> getAccounts() {
                    // The account list shown in the popup comes from the account manager's cached
                    // data.
                    return HkTradeAccountManager.getInstance().fetchCacheDataForPopWin();
                }
            });
            // Fixed header height of 46dp, converted to pixels for the current screen.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(getActivity(), 46.0F));
            accountPopupView.setLayoutParams(params);
            // Clearing the container before adding leaves exactly one child, which both the reuse
            // check above and updateMessageIcon rely on.
            headContainer.removeAllViews();
            headContainer.addView(accountPopupView);
            accountPopupView.updateUser(HkTradeAccountManager.getInstance().getUser());
        } else {
            unLoginHeadLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            // The empty listener makes the logged-out header clickable, so taps on it are consumed
            // and do nothing.
            unLoginHeadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * 是否使用原生交易系统
     */
    protected boolean useNativeTrade() {
        // Always true here; it is protected so that a subclass can switch off native mode, which
        // hides the assets panel and stops header refreshes.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.open_account_tv) {//开户
            EMLogEvent.logClick(v, "jy.gm.kaihu");
            // The account-opening link comes from the HK/US home config; when it is empty a
            // built-in tradeapp link is handled instead.
            String url = HomeHkUsaConfig.getInstance2().getHkLinkUrl();
            if (TextUtils.isEmpty(url)) {
                TradeUtils.handleCustomUrl("tradeapp://kaihu?url=http%3A%2F%2Fstattg.example%2F11071");
            } else {
                TradeUtils.handleCustomUrl(url);
            }
        } else if (v.getId() == R.id.login_btn) {
            EMLogEvent.logClick(v, "jy.gm.login");
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromTradeAccount", true);
            // Login goes through module routing to the hkLogin target of the trade module, flagged
            // as started from the trade account screen.
            Modules.route(getActivity(), ModuleNames.TRADE, "hkLogin", bundle, 0);
        }
    }
}
