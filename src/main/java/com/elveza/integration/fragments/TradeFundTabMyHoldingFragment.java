/*
 * Shows the account's holdings as a list inside the fund home screen and reports the account
 * assets upward. A TradeKeyManager is created during view setup, and the first refresh asks it to
 * load a server list. Its completion sets refreshPending, so that refresh and later ones go
 * straight to sendQuery. sendQuery clears any row selection and then sends either a 2000 request
 * carrying session and fund id or a 303 request, depending on an argument flag. Responses are
 * sorted by currency when no currency filter is set, and 2000 replies also pass their assets to
 * the listener and resize the host scroll view.
 */
package com.elveza.integration.fragments;

import android.view.View;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.TabMyHoldingsAdapter;
import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.fragment.TradeTabMyHoldingFragment;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.android.util.helper.Logger2;
import com.elveza.integration.widget.FundTradeScrollView;
import com.elveza.service.trade.bean.Assets;
import com.elveza.service.trade.bean.Position;
import com.elveza.service.trade.bean.StockHolder;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.response.TradeResponse;
import com.elveza.service.trade.response.entrust.PositionResponse;
import com.elveza.service.trade.response.entrust.NewPositionResponse;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.service.trade.req.entrust.StockDetailReq;
import com.elveza.service.trade.req.entrust.StockPositionReq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TradeFundTabMyHoldingFragment extends TradeListBaseFragment<Position>{

    /**
     * Empty means all currencies. Only then are responses sorted by currency, and only then are
     * rows made selectable when the user holds more than RMB.
     */
    private String currencyType = "";
    /**
     * Chooses the request and reply type: true gives message 2000, false gives 303.
     */
    private boolean stockDetailEnabled = false;
    private boolean initialLoad = true;
    TradeKeyManager holdingsLoader;
    private TabMyHoldingsAdapter.SourceType sourceType = TabMyHoldingsAdapter.SourceType.positionFragment;

    private ListHeadView headView;
    private String accountKey = "";
    private String session;
    private String fundId;
    /**
     * Becomes true once the key manager completes. Until then sendQuery does nothing, and
     * refreshBlocked triggers a server-list load instead.
     */
    private boolean refreshPending = false;

    public static interface AssetsCallback {
        void onAssets(Assets assets);
    }

    /**
     * Supplies the session and fund id for the next 2000 request, replacing the values read from
     * the arguments.
     */
    public void setQuery(String code, String session) {
        this.session = session;
        this.fundId = code;
    }

    private TradeTabMyHoldingFragment.AssetsListener assetsListener;

    public void setAssetsListener(TradeTabMyHoldingFragment.AssetsListener assetsListener) {
        this.assetsListener = assetsListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_my_holdings;
    }

    @Override
    protected void initAdapter() {
        ArrayList<Position> list = new ArrayList<Position>();
        mAdapter = new TabMyHoldingsAdapter(mActivity, list);
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        if(getArguments() != null){
            currencyType = getArguments().getString("BUNDLE_KEY_TYPE_CURRENCY", "");
            stockDetailEnabled = getArguments().getBoolean("BUNDLE_KEY_REQ_STOCK_DETAIAL_NEW", false);
            // Cast straight from the arguments; when the key is absent this becomes null, and none
            // of the source-type branches below apply.
            sourceType = (TabMyHoldingsAdapter.SourceType) getArguments().getSerializable("source_to_position");
            this.session = getArguments().getString("session");
            this.fundId = getArguments().getString("funcid");
        }

        // Created on each view setup and unregistered in onDestroy.
        holdingsLoader = new TradeKeyManager();
        holdingsLoader.setKeyListener(new TradeKeyManager.KeyExchangeListener() {
           @Override
            public void onComplete() {
               refreshPending = true;
               sendQuery();
           }
        });
        // Selection depends on both the currency argument and the user's holder currencies, as
        // checked by isRmbOnly.
        if("".equals(currencyType) && !isRmbOnly()){
            //全部标签下，持仓列表启用勾选
            ((TabMyHoldingsAdapter)mAdapter).setSelectable(true);
        } else {
            //非全部下，持仓列表不能勾选
            ((TabMyHoldingsAdapter)mAdapter).setSelectable(false);
        }
        mAdapter.setListener(callback);

        // Each branch passes on the value it matched, so any of these four types reaches the
        // adapter unchanged.
        if (sourceType == TabMyHoldingsAdapter.SourceType.positionFragment) {
            ((TabMyHoldingsAdapter) mAdapter).setSourceType(TabMyHoldingsAdapter.SourceType.positionFragment);
        } else if (sourceType == TabMyHoldingsAdapter.SourceType.sellFragment) {
            ((TabMyHoldingsAdapter) mAdapter).setSourceType(TabMyHoldingsAdapter.SourceType.sellFragment);
        } else if (sourceType == TabMyHoldingsAdapter.SourceType.buyFragment) {
            ((TabMyHoldingsAdapter) mAdapter).setSourceType(TabMyHoldingsAdapter.SourceType.buyFragment);
        } else if (sourceType == TabMyHoldingsAdapter.SourceType.no_view) {
            ((TabMyHoldingsAdapter) mAdapter).setSourceType(TabMyHoldingsAdapter.SourceType.no_view);
        }

        headView = (ListHeadView) mRootView.findViewById(R.id.head);

        headView.setTitles(new String[]{"股票/市值", "持仓/可用", "现价/成本", "盈亏"});

        headView.setBackgroundColor(mActivity.getResources().getColor(R.color.general_gray9));
        headView.setTextSize(14);
        headView.setTextColor(mActivity.getResources().getColor(R.color.general_gray2));
        mListView.setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void refreshBlocked() {
        super.refreshBlocked();
        if (refreshPending) {
            sendQuery();
        } else {
            // Takes the first four characters of the fund id only when it is longer than four;
            // otherwise the value is empty. Example: 12345678 gives 1234, while 1234 gives an
            // empty string.
            String fundType = (fundId != null && fundId.length() > 4) ? fundId.substring(0, 4) : "";
            // Before the first key exchange completes, a refresh loads the server list; the
            // completion callback then sets refreshPending and sends the query.
            holdingsLoader.loadServerList(fundType);
        }
    }

    @Override
    protected void sendQuery() {

        if (refreshPending) {
            if (mAdapter != null && mAdapter instanceof TabMyHoldingsAdapter) {
                ((TabMyHoldingsAdapter) mAdapter).clearSelection();
            }
            requestHoldings();
        }

    }

    @Override
    protected int getFunctionId() {
        // Must agree with the message ids checked in onResponse and the request that
        // requestHoldings builds.
        return stockDetailEnabled ? 2000 : 303;
    }

    @Override
    protected void showEmptyView() {
        super.showEmptyView();
        headView.setVisibility(View.GONE);
    }

    @Override
    protected void showContent() {
        super.showContent();
        headView.setVisibility(View.VISIBLE);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((FundTradeScrollView)mScrollView).setBottomHeight(DensityUtil.dpToPx(100f));
            }
        });


    }

    @Override
    protected String getBottomTip() {
        return mActivity.getResources().getString(R.string.query_list_bottom_my_holding);
    }

    @Override
    protected String getEmptyTip() {
        return mActivity.getResources().getString(R.string.tips_empty_my_holding);
    }

    @Override
    protected void onResponse(TradeResponse data) {
        super.onResponse(data);
        // The casts rely on message 2000 arriving as NewPositionResponse and 303 as
        // PositionResponse.
        if(data.getMsgId() == 2000){
            if(assetsListener != null) {
                // The listener is called on whatever thread delivers the response; the entry
                // screen posts the update to the UI thread itself.
                assetsListener.onAssetsLoaded(((NewPositionResponse) data).getAssets());
            }
            sortNewHoldingsRmbFirst((NewPositionResponse) data);

            if (data.getDataList() != null) {
                final int count = data.getDataList().size();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((FundTradeScrollView)mScrollView).setBottomHeight(DensityUtil.dpToPx(50f) * (count + 3));

                    }
                });

            }
        }else if(data.getMsgId() == 303){
            sortHoldingsRmbFirst((PositionResponse) data);
        }
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    private void requestHoldings(){
        BinaryWriter writer = null;
        if(stockDetailEnabled){
            // The 2000 request carries this fragment's session and fund id; the 303 request does
            // not.
            writer = new StockPositionReq((short)2000, accountKey, "", 0, currencyType, this.session, this.fundId).buildPacket();
        } else {
            writer = new StockDetailReq((short)303, "", accountKey, "", 0, currencyType).buildPacket();
        }
        // The packet is sent through the base class's sendRequest, and its reply returns through
        // onResponse.
        TradeRequest request = new TradeRequest(writer, 0, null);
        sendRequest(request);
    }

    /**
     * 判断是否只有人民币
     */
    public boolean isRmbOnly(){
        // Returns true when all of the user's holders share one money type equal to RMB, and also
        // when there is no user or no holder. Example: RMB, RMB gives true, while RMB, HKD gives
        // false.
        User mUser = UserInfo.getInstance().getUser();
        if(mUser != null) {
            List<StockHolder> holderList = mUser.getmHolderList();
            if (holderList != null && !holderList.isEmpty()) {
                ArrayList<String> currencyList = new ArrayList<String>();
                for (StockHolder holder : holderList) {
                    // Collects each distinct money type once, skipping null holders.
                    if (holder != null && !currencyList.contains(holder.getMoneyType())) {
                        currencyList.add(holder.getMoneyType());
                    }
                }
                if (currencyList.size() == 1 && currencyList.get(0).equals(TradeRule.BZ.RMB.name())) {
                    return true;
                }else{
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Orders positions by money type: types other than RMB, USD and HKD come first, then RMB, then
     * USD, then HKD. Equal types compare as 0, so the stable Collections.sort keeps their relative
     * order.
     */
    private static class RmbFirstComparator implements Comparator{
        @Override
        public int compare(Object obj1, Object obj2) {
            return compareMoneyType(((Position)obj1), (Position)obj2);
        }

        public int compareMoneyType(Position position1,Position position2){
            if(position1.getMoneyType().equals(TradeRule.BZ.RMB.name())){
                if(position2.getMoneyType().equals(TradeRule.BZ.USD.name()) || position2.getMoneyType().equals(TradeRule.BZ.HKD.name())){
                    return -1;
                }else if(position2.getMoneyType().equals(TradeRule.BZ.RMB.name())){
                    return 0;
                }else{
                    return 1;
                }
            }else if(position1.getMoneyType().equals(TradeRule.BZ.USD.name())){
                if(position2.getMoneyType().equals(TradeRule.BZ.HKD.name())){
                    return -1;
                }else if(position2.getMoneyType().equals(TradeRule.BZ.USD.name())){
                    return 0;
                }else{
                    return 1;
                }
            }else if(position1.getMoneyType().equals(TradeRule.BZ.HKD.name())){
                if(position2.getMoneyType().equals(TradeRule.BZ.HKD.name())){
                    return 0;
                }else{
                    return 1;
                }
            }else if(position2.getMoneyType().equals(TradeRule.BZ.RMB.name()) || position2.getMoneyType().equals(TradeRule.BZ.USD.name()) || position2.getMoneyType().equals(TradeRule.BZ.HKD.name())){
                return -1;
            }else{
                return 0;
            }
        }

        @Override
        public boolean equals(Object obj) {
            return false;
        }
    }

    /**
     * Sorts the list returned by getPositions in place only when currencyType is empty, logging
     * how long the sort took.
     */
    private ArrayList<Position> sortHoldingsRmbFirst(PositionResponse holdingsData){
        ArrayList<Position> holdingsSrc = holdingsData.getPositions();
        if("".equals(currencyType)){
            //全部下按币种排序
            long beginTime = System.currentTimeMillis();
            Logger2.debug(TAG,"filterRMBHoldings start ");
            Collections.sort(holdingsSrc, new RmbFirstComparator());
            long endTime = System.currentTimeMillis();
            Logger2.debug(TAG,"filterRMBHoldings end,cost=" + (endTime - beginTime));
        }
        return holdingsSrc;
    }

    /**
     * Applies the same currency sort and timing log to 2000 replies.
     */
    private ArrayList<Position> sortNewHoldingsRmbFirst(NewPositionResponse holdingsData){
        ArrayList<Position> holding = holdingsData.getPositions();
        if("".equals(currencyType)){
            //全部下按币种排序
            long beginTime = System.currentTimeMillis();
            Logger2.debug(TAG,"new filterRMBHoldings start ");
            Collections.sort(holding, new RmbFirstComparator());
            long endTime = System.currentTimeMillis();
            Logger2.debug(TAG,"new filterRMBHoldings end,cost=" + (endTime - beginTime));
        }
        return holding;
    }

    /**
     * Gathers the security code of every position, in order, and stores the list through
     * TradeLocalManager; a null response or null list stores nothing.
     */
    private void collectSellStockCodes(PositionResponse holdingsData){
        if(holdingsData != null) {
            ArrayList<Position> holdingsSrc = holdingsData.getPositions();
            if (holdingsSrc != null) {
                List<String> sellStockCodes = new ArrayList<String>();
                for (int i = 0; i < holdingsSrc.size(); i++) {
                    sellStockCodes.add(holdingsSrc.get(i).mZqdm);
                }
                TradeLocalManager.saveTradeEntrustSellStockInfo(mActivity, sellStockCodes);
            }
        }
    }

    /**
     * Searches the adapter's current rows in order and returns the first match's cost price, or an
     * empty string for a null code or no match.
     */
    public String getCostPrice(String stockCode){
        String cbjg = "";
        if(stockCode != null) {
            List<Position> positionList = mAdapter.getItems();
            if(positionList != null){
                for(Position position : positionList){
                    if(position != null && position.mZqdm.equals(stockCode)){
                        cbjg = position.getCbjg();
                        break;
                    }
                }
            }
        }

        return cbjg;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because the key manager exists only after view setup has run.
        if (holdingsLoader != null) {
            holdingsLoader.unregister();
        }
    }
}
