/*
 * Shows the logged-in user's fund summary for one currency at a time (RMB, USD or HKD), fetched
 * from the trade server. Each resume or tab click calls requestAssets, which sends a message-2001
 * packet carrying the currency in moneyType. The reply arrives in completed, is wrapped in an
 * AssetsResponse and posted to a main-looper Handler. That handler calls showAssets, which fills
 * six cached strings and redraws them through refreshAssetViews. An empty reply either blanks the
 * figures or shows a hint panel with a dialable service number; the title bar, hint panel and
 * transfer switch open other screens.
 */
package com.elveza.android.trade.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.binary.HttpHandler;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.network.TradeResponse;
import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.util.PhoneUtil;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.util.Logger3;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.service.trade.bean.Assets;
import com.elveza.service.trade.bean.StockHolder;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.TradeRule.BZ;
import com.elveza.service.trade.req.entrust.MoneyTypeRequest;
import com.elveza.service.trade.resp.credit.CreditAccountResponse;
import com.elveza.service.trade.resp.trade.AssetsResponse;
import com.elveza.service.trade.response.query.TradeDataResponse;

import java.util.List;

/**
 * The currency choice is shared state: the tab listeners write moneyType and the request, display
 * and hint code read it, so one field drives both what is asked for and how the reply is labelled.
 */
public class TradeAssetsFragment extends TradeBaseFragment {

    private final String tag = TradeAssetsFragment.class.getSimpleName();
    private final int tabOne = 1;
    private final int tabTwo = 2;
    private final int tabThree = 3;

    /**
     * Filled in onAttach and backed up in onCreate. Listeners use it for resources, dialing and
     * starting activities, so it must be set before any click or reply is handled.
     */
    protected Activity activity;

    private TradeTitleBar titleBar;

    private FrameLayout frame1;
    private FrameLayout frame2;
    private FrameLayout frame3;
    private RadioGroup tabGroup;
    private RadioButton tabButton1;
    private RadioButton tabButton2;
    private RadioButton tabButton3;

    private RelativeLayout defaultLayout;
    private TextView defaultHintView;
    private TextView defaultBottomView;
    private TextView allAssetView;
    private TextView totalMarketValueView;
    private TextView totalBalanceView;
    private TextView totalFrozenView;
    private TextView availableAssetView;
    private TextView freeAssetView;
    private TextView moneyTypeView;
    /**
     * These six values hold the first row of the last assets reply. An empty string means "no
     * value" and shows as "-" in refreshAssetViews; they are overwritten on every non-empty reply
     * or cleared on an empty one.
     */
    private String totalBalance = "";
    private String frozenFunds = "";
    private String totalAssets = "";
    private String marketValue = "";
    private String availableFunds = "";
    private String withdrawableFunds = "";
    /**
     * Holds a BZ enum name and starts as RMB. It is not reset on resume, so coming back to the
     * screen re-requests the last selected currency.
     */
    String moneyType = BZ.RMB.name();
    /**
     * The transfer entry is shown only while RMB is selected: the RMB listener makes it visible
     * and the USD and HKD listeners hide it.
     */
    RelativeLayout switchLayout;
    @Override
    public void onDetach() {
        super.onDetach();
        Logger3.debug(tag, "onDetach");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the reference from onAttach when present and otherwise takes the host from
        // getActivity().
        activity = (activity == null) ? getActivity() : activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container,
            @android.support.annotation.Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment returns the view for the framework to attach.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_assets, null);

        titleBar = (TradeTitleBar) rootView.findViewById(R.id.frame_titlebar_layout);
        // The title joins the customer name from UserInfo with "资金查询" using a hyphen, so a current
        // user must be set before the view is built.
        titleBar.updateTitle(UserInfo.getInstance().getUser().getKhmc() + "-" + "资金查询");
        titleBar.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener() {

            @Override
            public void onLeftClick() {
                // getActivity() can be null if the fragment is detached by the time the click
                // arrives, so the back press is skipped then.
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
        });
        titleBar.showRefreshButton();
        titleBar.setOnRefreshListener(new TradeTitleBar.RefreshListener() {

            @Override
            public void onRefresh() {
                // The title bar's refresh button opens an activity by class name rather than
                // re-requesting assets; setClassName(Context, String) resolves it within the
                // context's own package.
                Intent intent = new Intent();
                intent.setClassName(activity, "com.elveza.android.berlin.activity.SearchActivity");
                activity.startActivity(intent);
            }
        });

        moneyTypeView = (TextView) rootView.findViewById(R.id.moneytype);
        allAssetView = (TextView) rootView.findViewById(R.id.all_asset);
        totalMarketValueView = (TextView) rootView.findViewById(R.id.value_total_sz);
        availableAssetView = (TextView) rootView.findViewById(R.id.value_available_asset);
        freeAssetView = (TextView) rootView.findViewById(R.id.value_free_asset);
        totalBalanceView = (TextView) rootView.findViewById(R.id.value_total_zjye);
        totalFrozenView = (TextView) rootView.findViewById(R.id.value_total_djzj);
        defaultLayout = (RelativeLayout) rootView.findViewById(R.id.default_assets_layout);
        defaultHintView = (TextView) rootView.findViewById(R.id.default_hint_value);
        defaultBottomView = (TextView) rootView.findViewById(R.id.default_bottom_value);
        defaultBottomView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the hint's bottom line dials the service number from the string
                // resource, the same number shown in that line.
                PhoneUtil.dial(activity,activity.getResources().getString(R.string.trade_service_tel));
            }
        });
        frame1 = (FrameLayout) rootView.findViewById(R.id.r1);
        frame2 = (FrameLayout) rootView.findViewById(R.id.r2);
        frame3 = (FrameLayout) rootView.findViewById(R.id.r3);
        tabGroup = (RadioGroup) rootView.findViewById(R.id.tabs_rg);
        tabButton1 = (RadioButton) rootView.findViewById(R.id.tab_rb1);
        tabButton2 = (RadioButton) rootView.findViewById(R.id.tab_rb2);
        tabButton3 = (RadioButton) rootView.findViewById(R.id.tab_rb3);
        // Each currency has two targets, the radio button and its frame, and both share one
        // listener, so tapping either switches the currency.
        tabButton1.setOnClickListener(rmbClickListener);
        tabButton2.setOnClickListener(usdClickListener);
        tabButton3.setOnClickListener(hkdClickListener);
        frame1.setOnClickListener(rmbClickListener);
        frame2.setOnClickListener(usdClickListener);
        frame3.setOnClickListener(hkdClickListener);
        switchLayout = (RelativeLayout) rootView.findViewById(R.id.trade_switch_btn);
        switchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TradeFrameActivity.class);
                // The transfer page opens in TradeFrameActivity with a URL resolved from the
                // config key "grid_transfer", and the two flags are passed as string extras.
                intent.putExtra("url", TradeAppConfig.getInstance().resolveUrl(TradeConfigManager.getInstance().lookUpLinkUrl("grid_transfer")));
                intent.putExtra("islogin", "1");
                intent.putExtra("trade_flag", "webh5");
                getActivity().startActivity(intent);
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger3.debug(tag, "onHiddenChanged:" + hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger3.debug(tag, "onResume");
        // Requesting on every resume refreshes the figures whenever the user returns from another
        // screen.
        requestAssets();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger3.debug(tag, "onPause");
    }

    final void requestAssets() {
        // The id 2001 must match the id that completed checks, or the reply will not reach
        // showAssets. moneyType is read at send time, so the tab listeners set it before calling
        // here.
        BinaryWriter request = new MoneyTypeRequest((short) 2001, moneyType).buildPacket();
        sendRequest(new TradeRequest(request, 0, null));
    }

    private void showAssets(AssetsResponse assetsResponse) {
        if (assetsResponse != null) {
            List<Assets> assetList = assetsResponse.getAssetsList();
            // Only the first Assets row is used; a reply with two rows shows row 0 and ignores the
            // rest. The list itself is assumed to be non-null.
            if (assetList.size() > 0) {
                defaultLayout.setVisibility(View.GONE);
                /**
                 * 资金查询接口返回
                 * Zzc总资产、Zxsz最新市值、Kyzj可用资金、Kqzj可取资金、Djzj冻结资金、Zjye资金余额
                 */
                totalAssets = assetList.get(0).getZzc();
                marketValue = assetList.get(0).getZxsz();
                availableFunds = assetList.get(0).getKyzj();
                withdrawableFunds = assetList.get(0).getKqzj();
                frozenFunds = assetList.get(0).getDjzj();
                totalBalance = assetList.get(0).getZjye();
                refreshAssetViews();
                Logger3.error(tag, UserInfo.getInstance().getUser().ismShowAssets() + ">>>>>>>>>>");
            } else {
                // An empty list has two meanings. If a stock holder account uses this currency,
                // the figures show as dashes; otherwise the hint panel covers them.
                if (hasMoneyType(moneyType)) {
                    defaultLayout.setVisibility(View.GONE);
                    totalAssets = "";
                    marketValue = "";
                    availableFunds = "";
                    withdrawableFunds = "";
                    frozenFunds = "";
                    totalBalance = "";
                    refreshAssetViews();
                } else {
                    defaultLayout.setVisibility(View.VISIBLE);
                    // The hint is chosen by currency: HKD and USD have their own text, and any
                    // other code, RMB included, gets the RMB text.
                    if (moneyType.equals(BZ.HKD.name())) {
                        // The bottom line is built as HTML so that the phone number is coloured;
                        // showEmptyHint renders it with Html.fromHtml.
                        showEmptyHint("您暂无港币资产！", "客服热线 "
                                + "<font color=\"#3381e3\">" + activity.getResources().getString(R.string.trade_service_tel)
                                + "</font>");
                    } else if (moneyType.equals(BZ.USD.name())) {
                        showEmptyHint("您暂无美元资产！", "客服热线 " + "<font color=\"#3381e3\">"
                                + activity.getResources().getString(R.string.trade_service_tel) + "</font>");
                    } else {
                        showEmptyHint("您暂无人民币资产！", "客服热线 " + "<font color=\"#3381e3\">"
                                + activity.getResources().getString(R.string.trade_service_tel) + "</font>");

                    }
                }
            }
        }
    }


    @Override
    protected void exception(Exception e, HttpHandler error) {
        super.exception(e, error);
        // A failed request posts code 5 to the handler.
        Message message = Message.obtain();
        message.what = 5;
        handler.sendMessage(message);
    }

    @Override
    protected void completed(HttpResponseParser response) {
        super.completed(response);

        if (response instanceof TradeResponse) {
            TradeResponse tradeResponse = (TradeResponse) response;
            // Replies are dispatched by message id. A 2001 reply is posted as code 1 with no
            // success check, while 319 and 1219 post codes 2 and 3 only when isSuccess is true.
            if (tradeResponse.getMsgId() == 2001) {
                AssetsResponse assetsResponse = new AssetsResponse(tradeResponse);
                Message message = Message.obtain();
                message.obj = assetsResponse;
                message.what = 1;
                handler.sendMessage(message);
            } else if (tradeResponse.getMsgId() == 319) {
                TradeDataResponse dataResponse = new TradeDataResponse(tradeResponse);
                if (dataResponse.isSuccess()) {
                    Message message = Message.obtain();
                    message.obj = dataResponse.getDataList();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            } else if (tradeResponse.getMsgId() == 1219) {
                // For 1219 the progress dialog is closed before the reply is parsed, whether or
                // not it succeeds.
                hideProgressDialog();
                CreditAccountResponse repayResponse = new CreditAccountResponse(tradeResponse);
                if (repayResponse.isSuccess()) {
                    Message message = Message.obtain();
                    message.what = 3;
                    handler.sendMessage(message);
                }
            }
        }
    }

    /**
     * 显示资产信息及币种单位
     */
    private void refreshAssetViews() {
        // A present total is drawn in the direction_buy colour. That colour is not reset, so a
        // later empty value shows "-" in whatever colour was last set.
        if (TextUtils.isEmpty(totalAssets)) {
            allAssetView.setText("-");
        } else {
            allAssetView.setText(totalAssets);
            allAssetView.setTextColor(activity.getResources().getColor(R.color.direction_buy));
        }
        if (TextUtils.isEmpty(marketValue)) {
            totalMarketValueView.setText("-");
        } else {
            totalMarketValueView.setText(marketValue);
        }

        if (TextUtils.isEmpty(availableFunds)) {
            availableAssetView.setText("-");
        } else {
            availableAssetView.setText(availableFunds);
        }

        if (TextUtils.isEmpty(withdrawableFunds)) {
            freeAssetView.setText("-");
        } else {
            freeAssetView.setText(withdrawableFunds);
        }
        if (TextUtils.isEmpty(frozenFunds)) {
            totalFrozenView.setText("-");
        } else {
            totalFrozenView.setText(frozenFunds);
        }
        if (TextUtils.isEmpty(totalBalance)) {
            totalBalanceView.setText("-");
        } else {
            totalBalanceView.setText(totalBalance);
        }

        // The unit label comes from TradeRule.changeMoneyType with the current code, so it always
        // follows the most recent tab choice, even before the reply arrives.
        moneyTypeView.setText("单位：" + TradeRule.changeMoneyType(moneyType));
    }

    View.OnClickListener rmbClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Selecting RMB gives frame r1 the default background and the other two frames the
            // plain one, and shows only underline line1. getView() must be non-null here, which
            // holds while the view is on screen.
            getView().findViewById(R.id.r1).setBackgroundResource(R.drawable.shape_radio_button_bg_default);
            getView().findViewById(R.id.r2).setBackgroundResource(R.drawable.shape_radio_button_bg);
            getView().findViewById(R.id.r3).setBackgroundResource(R.drawable.shape_radio_button_bg);
            getView().findViewById(R.id.line1).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.line2).setVisibility(View.GONE);
            getView().findViewById(R.id.line3).setVisibility(View.GONE);
            // The code is set before requestAssets so that the outgoing packet carries the newly
            // selected currency.
            moneyType = BZ.RMB.name();
            switchLayout.setVisibility(View.VISIBLE);
            requestAssets();
        }
    };
    View.OnClickListener usdClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Mirrors the RMB listener with r2 and line2 marked, and also hides the transfer
            // switch.
            getView().findViewById(R.id.r2).setBackgroundResource(R.drawable.shape_radio_button_bg_default);
            getView().findViewById(R.id.r1).setBackgroundResource(R.drawable.shape_radio_button_bg);
            getView().findViewById(R.id.r3).setBackgroundResource(R.drawable.shape_radio_button_bg);
            getView().findViewById(R.id.line2).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.line1).setVisibility(View.GONE);
            getView().findViewById(R.id.line3).setVisibility(View.GONE);
            moneyType = BZ.USD.name();
            switchLayout.setVisibility(View.GONE);
            requestAssets();
        }
    };
    View.OnClickListener hkdClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Mirrors the RMB listener with r3 and line3 marked, and also hides the transfer
            // switch.
            getView().findViewById(R.id.r3).setBackgroundResource(R.drawable.shape_radio_button_bg_default);
            getView().findViewById(R.id.r2).setBackgroundResource(R.drawable.shape_radio_button_bg);
            getView().findViewById(R.id.r1).setBackgroundResource(R.drawable.shape_radio_button_bg);
            getView().findViewById(R.id.line3).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.line2).setVisibility(View.GONE);
            getView().findViewById(R.id.line1).setVisibility(View.GONE);
            moneyType = BZ.HKD.name();
            switchLayout.setVisibility(View.GONE);
            requestAssets();
        }
    };

    /**
     * Bound to the main looper so that showAssets touches views on the UI thread, whichever thread
     * delivered completed. Only code 1 is acted on; every message is then passed to the
     * superclass.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showAssets((AssetsResponse) msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Scans the user's holder list for an exact, case-sensitive match on the currency code. A null
     * or empty list gives false; for example, with holders in RMB and HKD, the value "USD" returns
     * false.
     */
    private boolean hasMoneyType(String type) {
        List<StockHolder> stockHolderList = UserInfo.getInstance().getUser().getmHolderList();
        if (stockHolderList != null && stockHolderList.size() > 0) {
            for (StockHolder stockHolder : stockHolderList) {
                if (type.equals(stockHolder.getMoneyType())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fills both lines of the hint panel. The caller makes the panel visible before calling this.
     */
    private void showEmptyHint(String hint, String bottom) {
        defaultHintView.setText(hint);
        defaultBottomView.setText(Html.fromHtml(bottom));
    }
}
