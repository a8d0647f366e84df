/*
 * Lists the user's credit holdings through the shared list base, and can also show a credit-assets
 * panel above them. sendQuery sends a holdings query with empty holder, market and code filters.
 * When the arguments set the flag, initViewLastChance shows the panel and sends an assets query in
 * RMB. completed passes every reply to the base, and for an assets reply with status 0 it fills
 * the panel on the UI thread and saves the first record's total-assets value on the current user.
 */
package com.elveza.android.trade.fragment.credit;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.CreditProductAdapter;
import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.network.TradeResponse;
import com.elveza.android.trade.util.DecimalCalc;
import com.elveza.service.trade.bean.credit.CreditAssets;
import com.elveza.service.trade.bean.credit.CreditProduct;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.request.credit.QueryAssetsRequest;
import com.elveza.service.trade.request.credit.QueryHoldingsRequest;
import com.elveza.service.trade.response.credit.CreditAssetsParser;

import java.util.ArrayList;

/**
 * 融资融券
 */
public class CreditMyHoldFragment extends TradeListBaseFragment<CreditProduct> {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_credit_bottom_base;
    }

    @Override
    protected void initAdapter() {
        ArrayList<CreditProduct> datas = new ArrayList<>();
        mAdapter = new CreditProductAdapter(getActivity(), datas);
    }

    @Override
    protected void sendQuery() {
        queryMyHolding();
    }

    @Override
    protected int getFunctionId() {
        return 1205;
    }

    private void queryMyHolding() {
        // All three filters are sent as empty strings, not null.
        String stockHolder ="";
        String marketTypeValue = "";
        String stockCode = "";
        BinaryWriter requestPacket = new QueryHoldingsRequest(stockHolder, marketTypeValue, stockCode).build();
        TradeRequest queryMyHoldRequest = new TradeRequest(requestPacket, 0, null, false);
        sendRequest(queryMyHoldRequest);

        // Logged right after the send, before any reply arrives or fails.
        Log.d("updateMyHold", "已发送");
    }

    private void queryCreditAssets() {
        // The currency argument is the name of the RMB enum constant.
        BinaryWriter requestPacket = new QueryAssetsRequest(TradeRule.BZ.RMB.name()).build();
        TradeRequest request = new TradeRequest(requestPacket, 0, null, false);
        sendRequest(request);
    }

    @Override
    protected void completed(HttpResponseParser tradeResponse) {
        // The base handles every reply first, including the holdings list; this override only adds
        // the assets branch.
        super.completed(tradeResponse);
        TradeResponse nr = (TradeResponse) tradeResponse;
        // Only replies with message id 1204 are parsed as assets; any other id gets no extra
        // handling here.
        if (nr.getHeader()
                .getmMsgId() == 1204)
        {
            final CreditAssetsParser parser = new CreditAssetsParser(nr);
            parser.parse();
            // A parser status other than 0 drops the reply silently: the panel is not updated and
            // nothing is saved.
            if (parser.getStatus() == 0) {
                // runOnUiThread keeps the view updates on the main thread whatever thread
                // completed runs on.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The emptiness check is repeated inside the Runnable because showAssets
                        // reads the first record directly and would fail on an empty list.
                        if (!parser.getDataList()
                                .isEmpty())
                        {
                            showAssets(parser.getDataList().get(0));
                        }
                    }
                });
                // 将总资产余额保存
                if (!parser.getDataList().isEmpty()) {
                    // Saving runs on the calling thread, possibly before the posted display runs,
                    // and only the first record's zzc is kept.
                    UserInfo.getInstance().getUser().setmAssets(parser.getDataList().get(0).zzc);
                }
            }
        }
    }

    protected String getListTitle() {
        return getString(R.string.query_list_bottom_my_holding);
    }

    @Override
    protected String getEmptyTip() {
        return getString(R.string.tips_empty_my_holding);
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        // The panel may be missing from the layout; the null check lets such layouts skip both the
        // panel and the assets query.
        View view = mRootView.findViewById(R.id.layout_credit_assets);
        if (view != null) {
            Bundle bundle = getArguments();
            // Without arguments, or with this flag false, the panel is not made visible here and
            // no assets request is sent, so the 1204 branch never triggers.
            if (bundle != null && bundle.getBoolean("KEY_UI_SHOW_LIST_HEADER_DIVIDER")) {
                view.setVisibility(View.VISIBLE);
                queryCreditAssets();
            }
        }
    }

    /**
     * Every id used below must exist in the layout, because each findViewById result is cast and
     * used without a null check. Most values are shown as raw strings; the maintenance ratio and
     * net credit assets go through DecimalCalc.roundHalfUp with a scale of 2.
     */
    private void showAssets(CreditAssets assets) {
        // 总资产
        ((TextView) mRootView.findViewById(R.id.text_rzrq_all_asset)).setText(assets.zzc);
        // 总市值
        ((TextView) mRootView.findViewById(R.id.text_rzrq_all_sz)).setText(assets.dbzqsz);
        // 盈亏
        ((TextView) mRootView.findViewById(R.id.text_rzrq_all_profit)).setText(assets.hlqy);
        // 担保品维持率
        ((TextView) mRootView.findViewById(R.id.text_rzrq_guarantee_rate)).setText(DecimalCalc.roundHalfUp(
                assets.wcdbbl,
                2));
        // 总负债
        ((TextView) mRootView.findViewById(R.id.text_rzrq_all_debt)).setText(assets.zfz);
        // 信用净资产
        ((TextView) mRootView.findViewById(R.id.text_rzrq_true_asset)).setText(DecimalCalc.roundHalfUp(
                assets.getTrueAsset(),
                2));
        // 融资总负债
        ((TextView) mRootView.findViewById(R.id.text_rzrq_rz_debt)).setText(assets.rzfzhj);
        // 融券总负债
        ((TextView) mRootView.findViewById(R.id.text_rzrq_rq_debt)).setText(assets.rqfzhj);
        // 授信额度
        ((TextView) mRootView.findViewById(R.id.text_rzrq_quota)).setText(assets.zkyed);
        // 保证金可用
        ((TextView) mRootView.findViewById(R.id.text_rzrq_usable_bond)).setText(assets.bzjkys);
        // 可用资金
        ((TextView) mRootView.findViewById(R.id.text_rzrq_usable_asset)).setText(assets.zjkys);
        // 可取资金
        ((TextView) mRootView.findViewById(R.id.text_rzrq_withdraw_asset)).setText(assets.kqzj);
    }

    protected String getTitle() {
        return getString(R.string.my_holdings_title);
    }
}
