/*
 * Shows a stock's extra detail screen: a toolbar of tabs, one fragment per tab, and a title bar
 * whose subtitle carries market and trading labels. The stock comes from the launching intent, and
 * the screen closes at once if it is missing. tabMap links each tab label to a fragment class
 * name. initToolBar removes the tabs that do not apply to the stock, and the entries left become
 * the toolbar items in insertion order, so a toolbar index is also a tabMap position. Choosing a
 * tab loads its fragment by reflection, binds the stock and activates it. On each resume a looping
 * socket job starts, and its responses set marketFlag and rzrqFlag and then rewrite the subtitle
 * on the UI thread.
 */
package com.elveza.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.SocketManager;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.Protocol5056Fields;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.HuGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.RongZiRongQuanFlag;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.SanBanLayerType;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.SanBanTradeType;
import com.elveza.android.sdk.net.socket.protocol.p5501.StockDetailFields;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.DataType;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.HuGangTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.ShenGuTongFlag;
import com.elveza.android.stock.R;
import com.elveza.android.ui.HToolbarDelegate;
import com.elveza.android.ui.HToolbarView;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.android.util.FragmentUtil;
import com.elveza.android.util.MarketTextUtils;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockCodeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StockMoreActivity extends BaseActivity implements HToolbarDelegate {
    private EMTitleBarWithSubTitle titleBar;
    private HToolbarView toolBar;

    /**
     * Insertion order is tab order. Removing an entry shifts every later tab down one position,
     * and getEntryAt, getAnchorIndex and the fragment tags all count by this shifted position.
     */
    private LinkedHashMap<String, String> tabMap = new LinkedHashMap<>();


    {
        // The instance initializer runs during construction, so all four entries exist before
        // onCreate prunes them.
        tabMap.put("盘口", "com.elveza.android.stockdetail.fragment.PankouInfoFragment");
        tabMap.put("分时成交", "com.elveza.android.stockdetail.fragment.DealInfoFragment");
        tabMap.put("逐笔成交", "com.elveza.android.stockdetail.fragment.DealInfoForL2Fragment");
        tabMap.put("相关", "com.elveza.android.porfolio.app.fragment.CorrelationFragment");
    }

    /**
     * Holds the fragment shown last. It stays null until the first tab is selected, so onResume
     * and onPause check it before calling it.
     */
    private StockItemBaseFragment currentFragment;
    private Stock stock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A null stock ends the method before setContentView, so initData, which dereferences
        // stock, never runs on a bad intent.
        stock = getStockFromIntent(intent);
        if (stock == null) {
            Toast.makeText(this, "股票不存在！", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_stock_more_activity);
        initData();
        // The anchor is resolved only after initToolBar has pruned tabMap, so the returned
        // position matches the toolbar's items.
        toolBar.setSelectedIndex(getAnchorIndex(intent));

    }

    /**
     * Returns null when the extra is absent, is not a Stock, or has an empty or null stock number
     * or code, because TextUtils.isEmpty treats null as empty.
     */
    private Stock getStockFromIntent(Intent intent) {
        Stock stock = null;
        Serializable serializable = intent.getSerializableExtra("KEY_STOCK");
        if (serializable != null) {
            if (serializable instanceof Stock) {
                stock = (Stock) serializable;
                if (TextUtils.isEmpty(stock.getStockNum()) || TextUtils.isEmpty(stock.getCode())) {
                    stock = null;
                }
            }
        }
        return stock;
    }

    /**
     * Matches KEY_ANCHOR against fragment class names, not tab labels. For example, the
     * DealInfoFragment name gives 1, and the CorrelationFragment name gives 2 once the "逐笔成交"
     * entry has been removed. A non-String extra or an unmatched name gives 0, the first tab.
     */
    private int getAnchorIndex(Intent intent) {
        int index = 0;
        Serializable serializable = intent.getSerializableExtra("KEY_ANCHOR");
        if (serializable != null) {
            if (serializable instanceof String) {
                String anchor = (String) serializable;
                int position = 0;
                for (Map.Entry<String, String> entry : tabMap.entrySet()) {
                    String value = entry.getValue();
                    if (anchor.equals(value)) {
                        return position;
                    }
                    position++;
                }
            }
        }
        return index;
    }


    /**
     * Walks the entries in order and returns the one at position i, or null if i is past the end.
     */
    private Map.Entry<String, String> getEntryAt(int i) {
        int index = 0;
        Map.Entry<String, String> entry = null;
        Iterator<Map.Entry<String, String>> it = tabMap.entrySet().iterator();
        while (it.hasNext()) {
            entry = it.next();
            if (index == i) {
                return entry;
            }
            index++;
        }
        return null;
    }

    private void initData() {
        initTitleBar();
        initToolBar();
    }


    public void initTitleBar() {
        titleBar = (EMTitleBarWithSubTitle) findViewById(R.id.titleBar);
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This is the code alone. The trade-flag handlers later replace it with the code plus
        // labels.
        titleBar.setSubTitleText(stock.getCode());
        titleBar.setMainTitleText(stock.getStockName());
    }


    private void initToolBar() {
        toolBar = (HToolbarView) findViewById(R.id.toolBar);
        toolBar.setDelegate(this);

        if (!stock.isAShare()) {
            tabMap.remove("相关");
        }
        // Any of these stock kinds, or an option code, drops the "逐笔成交" tab. A Hong Kong stock
        // that also fails the check below is left with only "盘口".
        if (stock.isDaPan() || stock.isBankuai() || stock.isGuZhi() ||
                stock.isGangGu() || stock.isINE() || stock.isUSA() ||
                stock.isSPQH() || stock.isGJQH() || stock.isSpot() ||
                stock.isStockOptions() || StockCodeUtil.isOptionCode(stock.getStockNum()) || stock.isSBStock()) {
            tabMap.remove("逐笔成交");
        }

        if (stock.isGangGu() && !SocketManager.isHkDealAvailable()) {
            tabMap.remove("分时成交");
        }

        // The labels are passed in tabMap order, so the toolbar item at index i maps back through
        // getEntryAt(i).
        List<String> keyList = toKeyList(tabMap);
        toolBar.setItems(keyList);

    }

    private List<String> toKeyList(Map<String, String> map) {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            list.add(entry.getKey());
        }
        return list;
    }

    private boolean isSocketReady() {
        return SocketManager.isSocketReady();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. It resets both flags and starts fresh looping jobs, so the
        // subtitle is rebuilt from new responses.
        requestTradeFlags();
        if (currentFragment != null) {
            currentFragment.activate();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentFragment != null) {
            currentFragment.inactivate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Always returns true, even when loading the fragment fails.
     */
    @Override
    public boolean onItemSelected(View v, int index) {

        // Any failure in this block is printed and swallowed. That includes a null entry for an
        // out-of-range index, a class that cannot be found or is not a Fragment, and a failed
        // cast. In that case currentFragment keeps its earlier value or is left unchanged.
        try {
            logTabEvent(index);
            // Other fragments are inactivated first, so only the chosen tab's fragment is left
            // active.
            deactivateOtherFragments(index);
            Map.Entry<String, String> entry = getEntryAt(index);
            Class<?> aClass = Class.forName(entry.getValue());
            // The tag encodes the tab position. deactivateOtherFragments finds earlier fragments
            // by rebuilding the same tag.
            currentFragment = (StockItemBaseFragment) FragmentUtil.showFragment(getSupportFragmentManager(), R.id.container, aClass.asSubclass(android.support.v4.app.Fragment.class), "Fragment-tag-" + index);
            currentFragment.bindStock(stock);
            currentFragment.activate();
        } catch (Exception e) {
            e.printStackTrace();

        }

        return true;
    }

    /**
     * Loops over every current tab position except the chosen one. Tags with no attached fragment
     * return null and are skipped.
     */
    private void deactivateOtherFragments(int index) {
        for (int i = 0; i < tabMap.size(); i++) {
            if (index != i) {
                StockItemBaseFragment fragment = (StockItemBaseFragment) FragmentUtil.findFragmentByTag(getSupportFragmentManager(), "Fragment-tag-" + i);
                if (fragment != null) {
                    fragment.inactivate();
                }
            }
        }
    }

    /**
     * Picks the event name by tab position. At position 2 the name also depends on socket
     * readiness, and position 3 logs only when the socket is ready.
     */
    private void logTabEvent(int index) {
        /**
         *
         *       盘口:           fx.gd.bjxq
         *       分时成交:       fx.gd.fscj
         *       逐笔成交:       fx.gd.zbcj
         */
        switch (index) {
            case 0: {
                EMLogEvent.log(this, "fx.gd.bjxq");
                break;
            }
            case 1: {
                EMLogEvent.log(this, "fx.gd.fscj");
                break;
            }
            case 2: {
                if (isSocketReady()) {
                    EMLogEvent.log(this, "fx.gd.zbcj");
                } else {
                    EMLogEvent.log(this, "fx.gd.xg");
                }
                break;
            }
            case 3: {
                if (isSocketReady()) {
                    EMLogEvent.log(this, "fx.gd.xg");
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 沪港通，深港通，融资融券
     */

    private DataMap requestBuilder = new DataMap();
    /**
     * Reset to NON_RZRQ on each resume. Only a P5056 response sets it, and that value may be null
     * if the response lacks the field.
     */
    private RongZiRongQuanFlag rzrqFlag;
    /**
     * 0 means no flag. The handlers set 1, 2 or 3, and both updateTitle methods branch on these
     * values.
     */
    private int marketFlag = 0;

    /**
     * Stocks that go to the windows server use P5501, but only Hong Kong stocks. Other stocks on
     * that server start no job. All remaining stocks use P5056.
     */
    private void requestTradeFlags() {
        marketFlag = 0;
        rzrqFlag = RongZiRongQuanFlag.NON_RZRQ;
        if (stock.isToWindowsServer()) {
            if (stock.isGangGu()) {
                requestHgSgData();
                startP5501Job();
            }
        } else {
            requestHuGuData();
            startP5056Job();
        }
    }


    /**
     * Clears the shared requestBuilder before filling it, so no field from an earlier request is
     * carried over.
     */
    private void requestHgSgData() {
        requestBuilder.clear();
        requestBuilder.put(StockDetailFields.STOCK_CODE, stock.getStockNum())
                .put(StockDetailFields.DATA_TYPE, DataType.Nothing)
                .put(StockDetailFields.REQUEST_FIELDS, new Packet2[]{
                        StockDetailFields.HU_GANG_TONG_FLAG,
                        StockDetailFields.SHEN_GU_TONG_FLAG,
                });
    }

    private void requestHuGuData() {
        requestBuilder.clear();

        Packet2[] fields;
        // A stock for which isSBStock() is true asks only for layer and trade type. The job
        // callback checks the same isSBStock() to pick the matching handler.
        if (stock.isSBStock()) {
            //新三板
            fields = new Packet2[]{
                    Protocol5056Fields.SAN_BAN_LAYER_TYPE,
                    Protocol5056Fields.SAN_BAN_TRADE_TYPE,
            };
        } else {
            fields = new Packet2[]{
                    Protocol5056Fields.SHEN_GU_TONG_FLAG,
                    Protocol5056Fields.HU_GU_TONG_FLAG,
                    Protocol5056Fields.RZRQ_FLAG,
            };
        }
        requestBuilder.put(Protocol5056Fields.STOCK_CODE, stock.getStockNum())
                .put(Protocol5056Fields.PUSH_TYPE, PushType.REQUEST)
                .put(Protocol5056Fields.REQUEST_FIELDS, fields);
    }

    /**
     * The job keeps looping with the default timeout. bindLifecycle ties it to this activity, and
     * each successful reply goes to handleP5501Response.
     */
    private void startP5501Job() {
        SocketJobBuilder.create(new StockDetailFields(),
                "StockMoreActivity-P5501")
                .setRequestParam(requestBuilder)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        handleP5501Response(job.getResponse());
                    }
                })
                .enableLooping()
                .setTimeoutMillis(LoopJob.DEFAULT_TIMEOUT)
                .bindLifecycle(this)
                .build().start();
    }

    private void startP5056Job() {
        SocketJobBuilder.create(new Protocol5056Fields(),
                "StockMoreActivity-P5056")
                .setRequestParam(requestBuilder)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        if (stock.isSBStock()) {
                            handleSanBanResponse(job.getResponse());
                        } else {
                            handleP5056Response(job.getResponse());
                        }
                    }
                })
                .enableLooping()
                .setTimeoutMillis(LoopJob.DEFAULT_TIMEOUT)
                .bindLifecycle(this)
                .build().start();
    }

    /**
     * Both flags give 3, only HGT gives 1, and only SGT gives 2. Neither leaves marketFlag as it
     * was: 0 after the reset, or the value from an earlier loop.
     */
    private void handleP5501Response(DataMap data) {
        if (data != null) {
            DataMap dataMap = data.get(StockDetailFields.RESPONSE_DATA);
            HuGangTongFlag hgt = dataMap.get(StockDetailFields.HU_GANG_TONG_FLAG);
            ShenGuTongFlag sgt = dataMap.get(StockDetailFields.SHEN_GU_TONG_FLAG);
            if (hgt == HuGangTongFlag.HGT) {
                if (sgt == ShenGuTongFlag.SGT) {
                    marketFlag = 3;
                } else {
                    marketFlag = 1;
                }
            } else {
                if (sgt == ShenGuTongFlag.SGT) {
                    marketFlag = 2;
                }
            }
            // titleBar is a view, so the subtitle update is posted to the UI thread instead of
            // running inside the job callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateTitleWithFlag();
                }
            });
        }
    }

    /**
     * For marketFlag 0, or any value other than 1 to 3, the joined label is an empty string.
     */
    private void updateTitleWithFlag() {
        String lastString = "";
        switch (marketFlag) {
            case 1:
                lastString = "沪港通";
                break;
            case 2:
                lastString = "深港通";
                break;
            case 3:
                lastString = "港股通";
                break;
        }
        titleBar.setSubTitleText(MarketTextUtils.join(stock.getCode(), lastString));
    }

    /**
     * The SHEN_GU_TONG check runs second, so a stock flagged for both ends with marketFlag 2. This
     * path never sets 3.
     */
    private void handleP5056Response(DataMap data) {
        if (data != null) {
            HuGuTongFlag hugt = data.get(Protocol5056Fields.RESPONSE_DATA)
                    .get(Protocol5056Fields.HU_GU_TONG_FLAG);
            com.elveza.android.sdk.net.socket.protocol.p5056.dto.ShenGuTongFlag gsgt = data.get(Protocol5056Fields.RESPONSE_DATA)
                    .get(Protocol5056Fields.SHEN_GU_TONG_FLAG);
            if (hugt == HuGuTongFlag.HGT) {
                marketFlag = 1;
            }
            if (gsgt == com.elveza.android.sdk.net.socket.protocol.p5056.dto.ShenGuTongFlag.SGT) {
                marketFlag = 2;
            }
            rzrqFlag = data.get(Protocol5056Fields.RESPONSE_DATA).get(Protocol5056Fields.RZRQ_FLAG);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateTitleWithRzrq();
                }
            });

        }
    }

    /**
     * With marketFlag 0 and no RZRQ flag, the subtitle is left untouched, keeping the plain code
     * or an earlier label. A flag-1 stock with RZRQ shows the code, "融" and "沪港通".
     */
    private void updateTitleWithRzrq() {
        if (marketFlag == 1) {
            if (rzrqFlag == RongZiRongQuanFlag.RZRQ) {
                titleBar.setSubTitleText(MarketTextUtils.join(stock.getCode(), "融", "沪港通"));
            } else {
                titleBar.setSubTitleText(MarketTextUtils.join(stock.getCode(), "沪港通"));
            }
        } else if (marketFlag == 2) {
            if (rzrqFlag == RongZiRongQuanFlag.RZRQ) {
                titleBar.setSubTitleText(MarketTextUtils.join(stock.getCode(), "融", "深港通"));
            } else {
                titleBar.setSubTitleText(MarketTextUtils.join(stock.getCode(), "深港通"));
            }
        } else {
            if (rzrqFlag == RongZiRongQuanFlag.RZRQ) {
                titleBar.setSubTitleText(MarketTextUtils.join(stock.getCode(), "融"));
            }
        }
    }

    /**
     * A null or unrecognised trade type gives an empty first label, and the same holds for the
     * layer type in the second label.
     */
    private void handleSanBanResponse(DataMap data) {
        if (data != null) {
            SanBanTradeType sanBanTradeType = data.get(Protocol5056Fields.RESPONSE_DATA).get(Protocol5056Fields.SAN_BAN_TRADE_TYPE);
            SanBanLayerType sanBanLayerType = data.get(Protocol5056Fields.RESPONSE_DATA).get(Protocol5056Fields.SAN_BAN_LAYER_TYPE);
            // Declared final so the Runnable below can capture it. The array keeps its order:
            // trade type first, layer second.
            final String[] labels = new String[2];
            if (sanBanTradeType != null) {
                if (sanBanTradeType == SanBanTradeType.METHOD_T) {
                    labels[0] = "协议";
                } else if (sanBanTradeType == SanBanTradeType.METHOD_M) {
                    labels[0] = "做市";
                } else if (sanBanTradeType == SanBanTradeType.METHOD_B) {
                    labels[0] = "集合+连续竞价";
                } else if (sanBanTradeType == SanBanTradeType.METHOD_C) {
                    labels[0] = "集合竞价";
                } else {
                    labels[0] = "";
                }
            } else {
                labels[0] = "";
            }
            if (sanBanLayerType != null) {
                if (sanBanLayerType == SanBanLayerType.INNOVATE) {
                    labels[1] = "创新层";
                } else if (sanBanLayerType == SanBanLayerType.BASE) {
                    labels[1] = "基础层";
                } else {
                    labels[1] = "";
                }
            } else {
                labels[1] = "";
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    titleBar.setSubTitleText(MarketTextUtils.join(stock.getCode(), labels));
                }
            });

        }
    }


}
