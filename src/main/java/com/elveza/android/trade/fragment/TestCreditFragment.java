/*
 * Builds a scrollable test screen with one button per margin-trading request. Each button sends a
 * fixed request packet through the base fragment's sendRequest, and completed reacts to the
 * replies by message id. The titles in creditItemTitles set the button labels and also decide,
 * through exact text matching in the click switch, which request method runs. On start the
 * fragment queries the credit account only if the user has no main credit account, and the
 * progress dialog shown then is cleared only when a 1219 reply reaches the main-thread handler.
 * Replies are parsed into response objects that are neither kept nor displayed.
 */
package com.elveza.android.trade.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.network.TradeResponse;
import com.elveza.android.trade.R;
import com.elveza.android.util.Logger3;
import com.elveza.service.trade.bean.DailyEntrustC;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.request.credit.QueryAssetsRequest;
import com.elveza.service.trade.req.credit.CreditRevokeReq;
import com.elveza.service.trade.request.credit.BuyOrder;
import com.elveza.service.trade.req.credit.CreditRevocableQueryReq;
import com.elveza.service.trade.request.credit.CapitalFlowQuery;
import com.elveza.service.trade.request.credit.CollateralQuery;
import com.elveza.service.trade.request.credit.ContractAgreementQuery;
import com.elveza.service.trade.request.credit.ContractListQuery;
import com.elveza.service.trade.request.credit.ContractPositionQuery;
import com.elveza.service.trade.req.credit.CreditAccountQueryReq;
import com.elveza.service.trade.request.credit.CreditLogin;
import com.elveza.service.trade.request.credit.DirectRepayment;
import com.elveza.service.trade.request.credit.QueryHoldingsRequest;
import com.elveza.service.trade.request.credit.MaxTradeVolumeQuery;
import com.elveza.service.trade.request.credit.PositionQuery;
import com.elveza.service.trade.request.credit.ShareHoldingQuery;
import com.elveza.service.trade.request.credit.StockSecurityQuery;
import com.elveza.service.trade.request.credit.TodayDealQuery;
import com.elveza.service.trade.request.credit.TodayEntrustQuery;
import com.elveza.service.trade.request.credit.TransferCancelQuery;
import com.elveza.service.trade.response.credit.CreditAssetsParser;
import com.elveza.service.trade.response.entrust.RevokeResponse;
import com.elveza.service.trade.response.credit.BuyOrderResponse;
import com.elveza.service.trade.response.entrust.DailyEntrustResponse;
import com.elveza.service.trade.response.credit.CapitalFlowResponse;
import com.elveza.service.trade.response.credit.CollateralResponse;
import com.elveza.service.trade.response.credit.ContractAgreementResponse;
import com.elveza.service.trade.response.credit.ContractListResponse;
import com.elveza.service.trade.response.credit.ContractPositionResponse;
import com.elveza.service.trade.response.credit.CreditLoginResponse;
import com.elveza.service.trade.response.credit.DirectRepayResponse;
import com.elveza.service.trade.response.credit.CreditHoldingsResponse;
import com.elveza.service.trade.resp.credit.CreditAccountResponse;
import com.elveza.service.trade.response.credit.MaxTradeVolumeResponse;
import com.elveza.service.trade.response.credit.PositionResponse;
import com.elveza.service.trade.response.credit.SecurityQuotaResponse;
import com.elveza.service.trade.response.credit.ShareHoldingResponse;
import com.elveza.service.trade.response.credit.StockSecurityResponse;
import com.elveza.service.trade.response.entrust.DailyDealResponse;
import com.elveza.service.trade.response.credit.TransferCancelResponse;

import java.util.ArrayList;

/**
 * 融资融券交易测试
 */
public class TestCreditFragment extends TradeBaseFragment {
    /**
     * Used as the log tag when completed records each reply's message id.
     */
    private static final String TAG = TestCreditFragment.class.getSimpleName();

    private ScrollView rootScrollView;
    private LinearLayout buttonContainer;
    private Activity hostActivity;

    /**
     * Each title is both a button label and the string the click switch in addCreditButton matches
     * on. Editing a title here without editing its case leaves that button doing nothing. The
     * trailing number of each title matches a case in the message-id switch of completed.
     */
    private static final String[] creditItemTitles = {"融资融券当日委托(当日可撤单)查询1206",
            "融资融券当日资金流水查询1207",
            "融资融券当日成交查询1208",
            "融资融券合约查询1212",
            "融资融券合同查询1213",
            "融资融券担保品查询1214",
            "融资融券标的证券查询1215",
            "融资融券当日可撤单委托查询1221", "融资融券担保物划转撤单查询1222", "融资融券融券头寸查询1223",
            "融资融券总持仓市值与浮动盈亏查询1224",
            "融资融券证券买卖1201", "融资融券(批量)撤单1202", "融资融券直接还款1203",
            "融资融券资产查询1204", "融资融券持仓担保品查询1205", "融资融券信用最大交易量查询1216",
            "融资融券信用账号登录1218", "融资融券信用股东代码查询1220"};

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // an Activity.
        hostActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout root must be a ScrollView containing a LinearLayout with id
        // layout_test_credit_root, or the casts here fail.
        rootScrollView = (ScrollView) inflater.inflate(R.layout.fragment_test_credit, container, false);
        buttonContainer = (LinearLayout) rootScrollView.findViewById(R.id.layout_test_credit_root);

        // Buttons are appended in array order, so the on-screen order follows creditItemTitles.
        for (String title : creditItemTitles) {
            addCreditButton(title);
        }
        return rootScrollView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lookup is sent only when the main credit account is blank. The dialog shown here is
        // hidden only when the 1219 reply reaches completed.
        if (UserInfo.getInstance().getUser().getMainCreditAccount().equals("")) {
            showProgressDialog(R.string.loading_progress_text);
            queryCreditAccount();
        }

    }


    private void addCreditButton(String title) {
        // Uses getContext(), so this must run while the fragment is attached, as it does from
        // onCreateView.
        final Button button = new Button(getContext());
        button.setText(title);
        // -2 is LayoutParams.WRAP_CONTENT, applied to both width and height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        buttonContainer.addView(button, lp);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatch reads the button's current label rather than the captured title. A
                // label with no matching case falls through and nothing is sent.
                switch (button.getText().toString()) {
                    case "融资融券当日委托(当日可撤单)查询1206":
                        queryTodayEntrust();
                        break;
                    case "融资融券当日资金流水查询1207":
                        queryCapitalFlow();
                        break;
                    case "融资融券当日成交查询1208":
                        queryTodayDeals();
                        break;
                    case "融资融券合约查询1212":
                        queryContractList();
                        break;
                    case "融资融券合同查询1213":
                        queryContractAgreement();
                        break;
                    case "融资融券担保品查询1214":
                        queryCollateral();
                        break;
                    case "融资融券标的证券查询1215":
                        queryStockSecurity();
                        break;
                    case "融资融券当日可撤单委托查询1221":
                        queryCancelableEntrust();
                        break;
                    case "融资融券担保物划转撤单查询1222":
                        queryTransferCancel();
                        break;
                    case "融资融券融券头寸查询1223":
                        queryPosition();
                        break;
                    case "融资融券总持仓市值与浮动盈亏查询1224":
                        queryContractPosition();
                        break;
                    case "融资融券证券买卖1201":
                        submitBuyOrder();
                        break;
                    case "融资融券(批量)撤单1202":
                        batchCancel();
                        break;
                    case "融资融券直接还款1203":
                        directRepay();
                        break;
                    case "融资融券资产查询1204":
                        queryAsset();
                        break;
                    case "融资融券持仓担保品查询1205":
                        queryHoldingCollateral();
                        break;
                    case "融资融券信用最大交易量查询1216":
                        queryMaxVolume();
                        break;
                    case "融资融券信用账号登录1218":
                        creditLogin();
                        break;
                    case "融资融券信用股东代码查询1220":
                        queryShareHolding();
                        break;
                }
            }
        });
    }

    /**
     * 查询信用账号
     */
    private void queryCreditAccount() {
        // The currency argument is the enum name of TradeRule.BZ.RMB. completed handles message
        // 1219 with CreditAccountResponse, and that is the only case that hides the progress
        // dialog.
        BinaryWriter baseRequest = new CreditAccountQueryReq(TradeRule.BZ.RMB.name()).buildPacket();
        sendRequest(new TradeRequest(baseRequest, 0, null));
    }

    /**
     * 融资融券当日委托(当日可撤单)查询 1206
     */
    final void queryTodayEntrust() {
        // Every filter argument is an empty string or zero, so the query carries no user-chosen
        // criteria. The same pattern holds for most queries below.
        BinaryWriter baseRequest = new TodayEntrustQuery("", 0, "").build();
        sendRequest(new TradeRequest(baseRequest, 0, null));
    }

    /**
     * 融资融券当日资金流水查询 1207
     */
    final void queryCapitalFlow() {
        BinaryWriter baseRequest = new CapitalFlowQuery(0, "").build();
        sendRequest(new TradeRequest(baseRequest, 0, null));
    }

    /**
     * 融资融券当日成交查询 1208
     */
    final void queryTodayDeals() {
        BinaryWriter baseRequest = new TodayDealQuery(0, "").build();
        sendRequest(new TradeRequest(baseRequest, 0, null));
    }

    /**
     * 融资融券合约查询1212
     */
    final void queryContractList() {
        // Five empty strings, a zero and one more empty string leave every contract filter unset.
        BinaryWriter baseRequest = new ContractListQuery("", "", "", "", "",
                0, "").build();
        sendRequest(new TradeRequest(baseRequest, 0, null));
    }

    /**
     * 融资融券合同查询 1213
     */
    final void queryContractAgreement() {
        BinaryWriter baseRequest = new ContractAgreementQuery().build();
        sendRequest(new TradeRequest(baseRequest, 0, null));
    }

    /**
     * 融资融券担保品查询 1214
     */
    final void queryCollateral() {
        BinaryWriter baseRequest = new CollateralQuery(0, "", "").build();
        sendRequest(new TradeRequest(baseRequest, 0, null));
    }

    /**
     * 融资融券标的证券查询 1215
     */
    final void queryStockSecurity() {
        BinaryWriter baseRequest = new StockSecurityQuery(0, "", "").build();
        sendRequest(new TradeRequest(baseRequest, 0, null));
    }

    /**
     * 融资融券当日可撤单委托查询1221
     */
    final void queryCancelableEntrust() {
        // Built with buildPacket, as are the other req-package classes here, while the
        // request-package classes use build.
        BinaryWriter baseRequest = new CreditRevocableQueryReq(0, "", "").buildPacket();
        sendRequest(new TradeRequest(baseRequest, 0, null));
    }

    /**
     * 融资融券担保物划转撤单查询 1222
     */
    final void queryTransferCancel() {
        BinaryWriter baseRequest = new TransferCancelQuery(0, "", "").build();
        sendRequest(new TradeRequest(baseRequest, 0, null));
    }

    /**
     * 融资融券融券头寸查询 1223
     */
    final void queryPosition() {
        BinaryWriter baseRequest = new PositionQuery("", "").build();
        sendRequest(new TradeRequest(baseRequest, 0, null));
    }

    /**
     * 融资融券总持仓市值与浮动盈亏查询 1224
     */
    final void queryContractPosition() {
        BinaryWriter baseRequest = new ContractPositionQuery("", "").build();
        sendRequest(new TradeRequest(baseRequest, 0, null));
    }

    /**
     * 持仓担保品查询 1205
     */
    final void queryHoldingCollateral() {
        BinaryWriter baseRequest = new QueryHoldingsRequest("", "", "")
                .build();
        // From here on requests pass false as the fourth TradeRequest argument, while the queries
        // above use the three-argument constructor.
        sendRequest(new TradeRequest(baseRequest, 0, null, false));
    }

    /**
     * 融资融券资产查询
     */
    final void queryAsset() {
        // Uses the same TradeRule.BZ.RMB enum name as queryCreditAccount for its currency
        // argument.
        BinaryWriter baseRequest = new QueryAssetsRequest(TradeRule.BZ.RMB.name()).build();
        sendRequest(new TradeRequest(baseRequest, 0, null, false));
    }

    /**
     * 融资融券证券买卖1201
     */
    final void submitBuyOrder() {
        // Every order field is a hard-coded literal, so pressing this button always submits the
        // same order whatever the screen shows.
        BinaryWriter baseRequest = new BuyOrder("1", "1",
                "", "30059", "13", "1", "", "", "").build();
        sendRequest(new TradeRequest(baseRequest, 0, null, false));
    }

    /**
     * 融资融券信用最大交易量查询
     */
    final void queryMaxVolume() {
        BinaryWriter baseRequest = new MaxTradeVolumeQuery("", "",
                "", "", "", "").build();
        sendRequest(new TradeRequest(baseRequest, 0, null, false));
    }

    /**
     * 融资融券信用股东代码查询
     */
    final void queryShareHolding() {
        // The final argument is the literal 1 and both strings are empty.
        BinaryWriter baseRequest = new ShareHoldingQuery("",
                "", 1).build();
        sendRequest(new TradeRequest(baseRequest, 0, null, false));
    }

    /**
     * 融资融券账号登录1218
     */
    final void creditLogin() {
        // CreditLogin takes no arguments, so the packet carries only what that class builds by
        // itself.
        BinaryWriter baseRequest = new CreditLogin().build();
        sendRequest(new TradeRequest(baseRequest, 0, null, false));
    }

    /**
     * 融资融券直接还款1203
     */
    final void directRepay() {
        // The first argument is the fixed literal "10000" and the other two are empty, so the
        // button takes no user input.
        BinaryWriter baseRequest = new DirectRepayment("10000", "", "")
                .build();
        sendRequest(new TradeRequest(baseRequest, 0, null, false));
    }

    /**
     * 通信测试 (批量)撤单
     */
    final void batchCancel() {
        // Two hand-built entries, with fixed entrust numbers and the same fixed date, go into one
        // revoke packet, so the batch size is always two.
        ArrayList<DailyEntrustC> dailyEntrustCs = new ArrayList<>();
        DailyEntrustC d1 = new DailyEntrustC();
        d1.mWtbh = "2";
        d1.mWtrq = "20151022";

        DailyEntrustC d2 = new DailyEntrustC();
        d2.mWtbh = "8";
        d2.mWtrq = "20151022";

        dailyEntrustCs.add(d1);
        dailyEntrustCs.add(d2);

        BinaryWriter baseRequest = new CreditRevokeReq(dailyEntrustCs).buildPacket();
        sendRequest(new TradeRequest(baseRequest, 0, null, false));
    }

    /**
     * 向主线程Handler发送消息
     */
    public void postMessage(int what, Object obj) {
        // Creates a fresh Message on each call, with the code in what and the payload in obj. It
        // is processed on the main looper by the handler below.
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }


    /**
     * Although declared after postMessage, this field is initialized during construction, before
     * any method can post to it. Code 4 is the only code acted on, and all others are dropped.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //取消加载对话框
                case 4:
                    hideProgressDialog();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void completed(HttpResponseParser response) {
        // super.completed runs first for every response, including non-TradeResponse ones that
        // this method then ignores.
        super.completed(response);

        if (response instanceof TradeResponse) {
            TradeResponse resp = (TradeResponse) response;

            Logger3.log(TAG, "completed " + (int) resp.getMsgId());

            // Each case builds a parser from the reply and discards it, so any effect lies inside
            // the parser constructors and no result reaches the screen. Case 5101 has no button on
            // this screen, and ids without a case are ignored.
            switch (resp.getMsgId()) {
                case 1219:
                    new CreditAccountResponse(resp);
                    // Only the credit-account reply clears the dialog. A reply with any other id
                    // leaves it open.
                    postMessage(4, 0);
                    break;
                case 5101:
                    new SecurityQuotaResponse(resp);
                    break;
                case 1206:
                    new DailyEntrustResponse(resp);
                    break;
                case 1207:
                    new CapitalFlowResponse(resp);
                    break;
                case 1208:
                    new DailyDealResponse(resp);
                    break;
                case 1212:
                    new ContractListResponse(resp);
                    break;
                case 1213:
                    new ContractAgreementResponse(resp);
                    break;
                case 1214:
                    new CollateralResponse(resp);
                    break;
                case 1215:
                    new StockSecurityResponse(resp);
                    break;
                case 1201:
                    new BuyOrderResponse(resp);
                    break;
                case 1202:
                    new RevokeResponse(resp);
                    break;
                case 1203:
                    new DirectRepayResponse(resp);
                    break;
                case 1204:
                    new CreditAssetsParser(resp);
                    break;
                case 1205:
                    new CreditHoldingsResponse(resp);
                    break;
                case 1216:
                    new MaxTradeVolumeResponse(resp);
                    break;
                case 1218:
                    new CreditLoginResponse(resp);
                    break;
                case 1220:
                    new ShareHoldingResponse(resp);
                    break;
                case 1221:
                    // Parsed with the same class as the 1206 reply.
                    new DailyEntrustResponse(resp);
                    break;
                case 1222:
                    new TransferCancelResponse(resp);
                    break;
                case 1223:
                    new PositionResponse(resp);
                    break;
                case 1224:
                    new ContractPositionResponse(resp);
                    break;

                default:
                    break;
            }
        }


    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


}
