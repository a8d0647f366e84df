/*
 * Lets the user manage the current group of self-selected stocks: it builds display items from a
 * copy of SelfStockManager's list, handles delete and warning-setting taps through adapter
 * callbacks, and saves any drag reordering when the screen pauses. On each resume it reloads the
 * list and, when logged in, sends a user-config request. httpCompleted parses responses into
 * StockWarningMessage entries and posts them to a Handler, which flags the matching items. A local
 * "RECEIVE_REFRESH" broadcast, registered in onCreate and unregistered in onDestroy, also triggers
 * a reload. stockList is shared by the reload, warning and delete paths, and the same list object
 * is handed to the adapter.
 */
package com.elveza.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.account.AccountManager;
import com.elveza.account.request.ReqMsgNotReadCnt;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.stock.R;
import com.elveza.android.ui.DragListView;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.StockWarningMessage;
import com.elveza.android.util.Logger3;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.api.SelfStockApiClient;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SelfStockManagerActivity extends HttpListenerActivity {
    private DragListView listView;
    com.elveza.android.adapter.SelfStockManagerAdapter adapter;
    private RefreshCastReceiver refreshReceiver;

    /**
     * Rebuilt by reloadStockList. The handler changes its items in place and the delete path
     * removes from it, so it must hold the same item objects the adapter shows.
     */
    ArrayList<com.elveza.android.adapter.SelfStockItem> stockList = new ArrayList<>();
    /**
     * The no-argument Handler binds to the thread that constructs the activity, so the warning
     * flags and adapter refresh run there and not on the thread that delivered the HTTP response.
     */
    private android.os.Handler handler = new android.os.Handler() {

        public void handleMessage(Message msg) {
            List<StockWarningMessage> msgs = (List<StockWarningMessage>) msg.obj;
            for (StockWarningMessage sm : msgs) {
                // The key joins the market from the first comma field with the second field. For
                // stockInfo "X,Y" it is Stock.getStockMarket("X") + "Y", and it must match
                // SelfStockItem.code exactly.
                String[] infos = sm.stockInfo.split(",");
                String typeId = Stock.getStockMarket(infos[0]) + infos[1];

                for (com.elveza.android.adapter.SelfStockItem stock : stockList) {
                    // Every item with that code is flagged. Items with no matching message keep
                    // whatever flags they already had; nothing is cleared here.
                    if (stock.code.equals(typeId)) {
                        stock.hasWarning = true;
                        stock.warningInfo = sm.warningInfo;
                    }
                }
            }
            // Refreshes the adapter once, after all messages are applied, not once per match.
            adapter.refreshData(stockList);
        }

    };

    private com.elveza.android.adapter.OnWarningClickListener warningListener = new com.elveza.android.adapter.OnWarningClickListener() {

        @Override
        public void onWarningClick(com.elveza.android.adapter.SelfStockItem stock) {
            openWarningSetting(stock);
        }
    };

    private com.elveza.android.adapter.OnDeleteClickListener deleteListener = new com.elveza.android.adapter.OnDeleteClickListener() {

        @Override
        public void onDeleteClick(com.elveza.android.adapter.SelfStockItem stock) {
            final String stockCode = stock.code;
            final String stockName = stock.name;
            // Codes that start with "HK|" are shown with every pipe removed, so "HK|00700" is
            // shown as "HK00700"; other codes are shown unchanged.
            String namestr = "名称 :" + stockName + "  (" +
                    (stockCode.startsWith("HK|") ? stockCode.replace("|", "") : stockCode) + ")" + "\n\n";
            String delmsg = namestr + "确定删除?";
            final com.elveza.android.adapter.SelfStockItem data = stock;
            new AlertDialog.Builder(SelfStockManagerActivity.this)
                    .setCancelable(false)
                    .setTitle("删除自选股")
                    .setMessage(delmsg)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (AccountManager.isLoggedIn()) {
                                // Only sent for a logged-in user, with the current group id, the
                                // code and the hold group id; this activity does not read its
                                // result.
                                SelfStockApiClient.getInstance().queryStockConfigPage(AccountManager.user.getCToken(), AccountManager.user.getUToken(),
                                        SelfStockManager.getInstance().getCurrentGroup(false).getGroupId(), stockCode, SelfStockManager.getInstance().getHoldGroupId());
                            }
                            // The holding flag is cleared whether or not the user is logged in.
                            removeHoldingStock(new Stock(stockCode, stockName));

                            if (!"".equals(data.warningInfo)) {// 如果该自选股添加过预警，则设置为已无预警类型
                                Stock stock = new Stock(stockCode, stockName);
                                // Sends status "0" along with the item's existing warning info,
                                // through the same addRequest queue used for the user-config
                                // request.
                                RequestFailure r = ReqMsgNotReadCnt.getSetWarningStautsReq(AccountManager.user.getUID(),
                                                                                        stock.getCode(), stock
                                                                                                .getStockMarketType(), "0", data.warningInfo);
                                addRequest(r);
                            }
                            // The item leaves the screen lists before SelfStockManager, and removeStock
                            // persists the removal.
                            stockList.remove(data);
                            adapter.remove(data);

                            // Called after the dialog is confirmed, so cancelling leaves both the
                            // screen lists and the manager unchanged.
                            SelfStockManager.getInstance().removeStock(stockCode, false);
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initListView must run before registerRefreshReceiver, because a broadcast calls
        // reloadStockList, which uses the adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_stock_manager);
        initTitleBar();
        initListView();
        registerRefreshReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up stocks changed on other screens, such as the search
        // screen opened from the title bar.
        reloadStockList();
        requestUnreadCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterRefreshReceiver();
    }

    /**
     * 收到网络返回的数据
     */
    @Override
    public void httpCompleted(ResponseHandler response) {
        // Only NetworkResponse carries content; other responses are dropped silently.
        if (response == null || !(response instanceof NetworkResponse)) {
            return;
        }
        // Every response that arrives here goes through the same warning parse, whichever request
        // produced it.
        String content = ((NetworkResponse) response).content;
        Logger3.info("StocksManagerActivity", "content:" + content);

        // Null, empty or whitespace-only content is ignored. So is a parse that yields null or no
        // entries, so the handler never gets an empty list.
        if (content != null && !content.trim().equals("")) {
            List<StockWarningMessage> list = StockWarningMessage.parse(content);
            if (list == null || list.size() == 0) {
                return;
            }
            Message msg = handler.obtainMessage();
            msg.obj = list;
            msg.sendToTarget();
        }
    }

    private void initTitleBar() {
        final TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setActivity(this);
        String name = getIntent().getStringExtra("titleName");
        // Uses the "titleName" intent extra when present; otherwise it falls back to the default
        // title.
        titleBar.setTitleName(name == null ? "自选消息" : name);
        ((LinearLayout) findViewById(R.id.callcenter_manageheader_layout)).setVisibility(View.VISIBLE);
        titleBar.setSecondToRightButtonVisibility(View.GONE);
        titleBar.setRightButtonVisibility(View.VISIBLE);
        titleBar.setCustomRightButton(R.drawable.titlebar_callcenter_warn_rightbutton, "", new View
                .OnClickListener() {

            public void onClick(View view) {
                Intent intent = new Intent();
                // Opens the search activity by its class name string, so a wrong name fails only
                // when the button is tapped.
                intent.setClassName(SelfStockManagerActivity.this, "com.elveza.android.berlin.activity.SearchActivity");
                startActivity(intent);
            }
        });

    }

    /**
     * 刷新自选股列表
     */
    final void reloadStockList() {
        // Items are rebuilt from scratch, so warning flags from an earlier response are lost until
        // the handler marks the items again.
        stockList.clear();
        ArrayList<SelfStockPo> stocks = SelfStockManager.getInstance().getCopyStockList(false);
        int count = stocks.size();
        for (int i = 0; i < count; i++) {
            String code;
            String name;
            try {
                code = stocks.get(i).getCodeWithMarket();
                // Entries with a null market code, or whose lookup throws, are skipped, so
                // stockList can be shorter than the manager's list. saveStockOrder pairs the two
                // lists by index.
                if (code == null) {
                    continue;
                }
                name = stocks.get(i).getName();
                if (SelfStockManager.isInvalidValue(name)) {
                    // A name that isSelfStockManager.isInvalidValue rejects is replaced from the
                    // local stock database and written into the SelfStockPo taken from
                    // getCopyStockList.
                    name = StockDataBaseHelper.getInstance().queryNameByCode(code);
                    stocks.get(i).getStockInfoPo().setName(name);
                }
            } catch (Exception e) {
                continue;
            }
            com.elveza.android.adapter.SelfStockItem stock = new com.elveza.android.adapter.SelfStockItem();
            stock.code = code;
            stock.name = name;
            stockList.add(stock);
        }
        adapter.setData(stockList);
    }

    private void requestUnreadCount() {
        if (AccountManager.isLoggedIn()) {
            // Its response reaches httpCompleted, and that is how warning info first arrives on
            // this screen.
            addRequest(ReqMsgNotReadCnt.getUserconfig(AccountManager.user.getUID(), null, null));
        }
    }

    private void initListView() {
        listView = (DragListView) findViewById(R.id.touchListView);
        adapter = new com.elveza.android.adapter.SelfStockManagerAdapter(this);
        adapter.setOnDeleteClickListener(deleteListener);
        adapter.setOnWarningClickListener(warningListener);
        listView.setAdapter(adapter);
        // Passes the adapter's drag resource id to DragListView, which uses it for drag
        // reordering.
        listView.setTouchDragResourceId(adapter.getDragResourceId());
    }

    private void openWarningSetting(com.elveza.android.adapter.SelfStockItem stock1) {
        // The setting screen opens only when requireLoginWithText returns false. The last
        // argument, 1, is passed through unchanged.
        if (!com.elveza.android.base.BaseActivity.requireLoginWithText(this, "温馨提示", "账号登录后才能使用股价提醒功能", 1)) {
            Stock stock = new Stock(stock1.code, stock1.name);
            // Only market types 0 and 1 open the setting screen; any other type shows the
            // not-supported dialog.
            if (stock.getMarketType() != 0 && stock.getMarketType() != 1) {
                showWarningNotSupported();
            } else {
                Intent intent = new Intent();
                intent.setClass(this, WarningSettingActivity.class);
                Bundle bundle = new Bundle();
                // WarningSettingActivity receives the code and name under the "stockCode" and
                // "stockName" keys.
                bundle.putSerializable("stockCode", stock1.code);
                bundle.putSerializable("stockName", stock1.name);
                intent.putExtras(bundle);
                this.startActivity(intent);
            }
        }
    }

    private void showWarningNotSupported() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示").setMessage("该证券暂不支持预警")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The local order is saved first, so getStockCodes below already returns the new order.
        boolean ischange = saveStockOrder(adapter.getData());
        if (AccountManager.isLoggedIn() && ischange) {// 顺序有变化并且已登录情况下，才提交服务器
            // Sends the whole current group as one comma-joined string: codes ["A","B"] are sent
            // as "A,B". An empty group sends nothing.
            Vector<String> toSaveList = SelfStockManager.getInstance().getStockCodes(false);
            if (!toSaveList.isEmpty()) {
                SelfStockApiClient.getInstance().updateSelfStocksOnGroupIdExtHold(AccountManager.user.getCToken(), AccountManager.user.getUToken(),
                        SelfStockManager.getInstance().getCurrentGroup(false).getGroupId(), TextUtils.join(",", toSaveList), null, null);
                Logger3.debug("StocksManagerActivity", "List is not empty and sync !!!!!!!!!!!!!");
            }
        }
    }

    /**
     * 该股票是否持仓 从持仓股票移除
     */
    private void removeHoldingStock(Stock stock) {
        // The holding check and flag use the stock number, not the market-prefixed code used
        // elsewhere on this screen.
        if (SelfStockManager.getInstance().isStockHold(stock.getStockNum())) {
            Logger3.debug("StocksManagerActivity", "del chicang ==>>>" + stock.getStockNum());
            SelfStockManager.getInstance().setStockHold(stock.getStockNum(), false);
        }
    }

    // 保存调整后的自选股的顺序
    private boolean saveStockOrder(ArrayList<com.elveza.android.adapter.SelfStockItem> list) {
        boolean ischange = false;
        if (list != null) {
            ArrayList<SelfStockPo> selfStocks = SelfStockManager.getInstance().getCopyStockList(false);
            ArrayList<SelfStockPo> ordered = new ArrayList<>(selfStocks);
            // Compares only up to the shorter list, so trailing stored entries keep their place.
            int listSize = Math.min(list.size(), selfStocks.size());
            for (int i = 0; i < listSize; i++) {
                com.elveza.android.adapter.SelfStockItem stocks = list.get(i);
                if (stocks != null) {
                    String stockCode = stocks.code;
                    if (stockCode != null) {
                        String tmp = selfStocks.get(i).getCodeWithMarket();
                        // Where the shown code differs from the stored one at index i, the stored
                        // entry with that code goes into slot i. Stored [A,B,C] and shown [B,A,C]
                        // give ordered [B,A,C] with ischange true. If no stored entry matches, the
                        // slot keeps its old entry; if several match, the last one wins.
                        if (tmp != null && !stockCode.equals(tmp)) {
                            ischange = true;
                            for (SelfStockPo po : selfStocks) {
                                if (stockCode.equals(po.getCodeWithMarket())) {
                                    ordered.set(i, po);
                                }
                            }
                        }
                    }
                }
            }
            // The manager is updated only when a difference was found, and the same flag tells
            // onPause whether to sync with the server.
            if (ischange) {
                SelfStockManager.getInstance().updateStocksOnGroup(SelfStockManager.getInstance().getCurrentGroup(false), ordered);
            }
        }
        return ischange;
    }

    private void registerRefreshReceiver() {
        refreshReceiver = new RefreshCastReceiver();
        IntentFilter filter = new IntentFilter("RECEIVE_REFRESH");
        LocalBroadcastUtil.registerReceiver(this.getApplicationContext(), refreshReceiver, filter);
    }

    private void unregisterRefreshReceiver() {
        try {
            // The null check covers the case where registration never ran, and any exception
            // thrown while unregistering is swallowed.
            if (refreshReceiver != null) {
                LocalBroadcastUtil.unregisterReceiver(this.getApplicationContext(),
                        refreshReceiver);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Registered on the application context, which outlives the activity, so onDestroy must
     * unregister it.
     */
    public class RefreshCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            reloadStockList();
        }
    }

}
