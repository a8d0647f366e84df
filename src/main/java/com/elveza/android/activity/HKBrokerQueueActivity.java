/*
 * Shows the broker queue for one Hong Kong stock, under a title bar with the stock name and a code
 * tagged by its connect-scheme membership. Every resume or pull refresh starts two looping socket
 * jobs bound to this activity and to the HK market session. P5512 returns the scheme flags, which
 * become a number for titleHandler. P5515 returns up to 40 queue entries, wrapped in a new
 * BrokerQueueData for refreshHandler. Failures of either job go to queueHandler, and isRefreshing
 * marks a pending pull refresh so the handlers complete it once and then clear it.
 */
package com.elveza.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.HuGangTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.ShenGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5515.P5515Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5515.dto.BrokerQueueData;
import com.elveza.android.stock.R;
import com.elveza.android.ui.HKBrokerQueueList;
import com.elveza.android.ui.pullablelist.RefreshListener;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.MarketTextUtils;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

public class HKBrokerQueueActivity extends BaseActivity implements View.OnClickListener {

    private Stock stock;
    private EMTitleBarWithSubTitle titleBar;


    /**
     * 经纪队列
     */
    private HKBrokerQueueList queueList;
    private HKBrokerQueueList.BrokerQueueAdapter queueAdapter;

    private BrokerQueueData brokerQueueData;
    /**
     * True from a pull refresh until a reply or failure is handled. It is also cleared on pause.
     */
    private boolean isRefreshing = false;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hkbrokerqueue);
        this.context = this;

        this.loadStock(savedInstanceState);

        this.initViews();

    }

    private void loadStock(Bundle savedInstanceState) {
        // The stock comes from the intent first, then saved state, then the shared
        // NearStockManager.mStock. initViews uses it without a check, so one of these must supply
        // it.
        this.stock = (Stock) this.getIntent().getSerializableExtra("stock");
        if (this.stock == null && savedInstanceState != null) {
            this.stock = (Stock) savedInstanceState.getSerializable("stock");
        }
        if (this.stock == null) {
            this.stock = NearStockManager.mStock;
        }
        if (this.stock != null) {
        }
    }

    private void initViews() {
        this.titleBar = (EMTitleBarWithSubTitle) this.findViewById(R.id.titleBar);
        // The left button closes the screen, and clicks on the right refresh button go to this
        // activity's onClick.
        this.titleBar.setMainTitleText(this.stock.getStockName()).setSubTitleText(this.stock.getCode())
                .setRightDrawable(
                        ColorUtil.getDrawable(R.drawable.shape_stock_refresh))
                        .setLeftOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HKBrokerQueueActivity.this.finish();
                            }
                        }).setRightOnClickListener((HKBrokerQueueActivity) this.context);

        // 经纪队列初始化
        this.queueList = (HKBrokerQueueList) this.findViewById(R.id.list);
        this.queueList.setStock(this.stock);
        this.queueList.setOnRefreshListener(new RefreshListener() {

            @Override
            public void onLoadMore() {

            }

            @Override
            public void onRefresh() {
                // The refresh is marked pending before the request, so the reply handlers know to
                // complete it.
                HKBrokerQueueActivity.this.isRefreshing = true;
                HKBrokerQueueActivity.this.requestBrokerQueue();
            }
        });
        this.queueList.setRefreshable(true);
        this.queueList.setRefreshBottomAuto(true);
        this.queueList.setBottomEnable(false);
        // The adapter starts with this BrokerQueueData; each P5515 reply builds a new one that
        // replaces it on the main thread.
        if (this.brokerQueueData == null) {
            this.brokerQueueData = new BrokerQueueData();
        }
        this.queueAdapter = this.queueList.new BrokerQueueAdapter(this.getLayoutInflater(), this.brokerQueueData);
        this.queueList.setAdapter(this.queueAdapter);
    }

    private void requestBrokerQueue() {
        // Stocks that are not HK stocks get no requests, so the list keeps its initial data.
        if (this.stock.isGangGu() == false) {
            return;
        }

        DataMap dataMap = new DataMap();
        dataMap.put(P5512Protocol.STOCK_NUM, this.stock.getStockNum());
        dataMap.put(PushProtocol.PUSH_TYPE, PushType.REQUEST);
        // Only the two scheme flags are requested.
        dataMap.put(P5512Protocol.REQUEST_FIELDS,
                new Packet2[]{P5512Protocol.HU_GANG_TONG_FLAG, P5512Protocol.SHEN_GU_TONG_FLAG});
        // Both jobs loop and are bound to this activity and to the HK session. Every call to this
        // method builds and starts a new pair.
        SocketJobBuilder.create(new P5512Protocol(), "HKBrokerQueueActivity_P5512").setRequestParam(dataMap)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap responseDataMap = job.getResponse();
                        if (responseDataMap != null) {
                            DataMap flagsMap = responseDataMap.get(P5512Protocol.RESPONSE_FIELDS);
                            if (flagsMap != null) {
                                // what stays 0 when neither flag matches. Both flags give 3, the
                                // Shanghai flag alone gives 1 and the Shenzhen flag alone gives 2.
                                Message message = new Message();
                                // 沪港通
                                if (flagsMap.get(
                                        P5512Protocol.HU_GANG_TONG_FLAG) == HuGangTongFlag.HGT) {
                                    // 沪港通且属深港通股票
                                    if (flagsMap.get(
                                            P5512Protocol.SHEN_GU_TONG_FLAG) == ShenGuTongFlag.SGT) {
                                        message.what = 3;
                                    }
                                    // 沪港通但不是深港通股票
                                    else {
                                        message.what = 1;
                                    }
                                }
                                // 不属沪港通股票,只判断是否属深港通
                                else {
                                    // 属深港通股票
                                    if (flagsMap.get(
                                            P5512Protocol.SHEN_GU_TONG_FLAG) == ShenGuTongFlag.SGT) {
                                        message.what = 2;
                                    }
                                }
                                // Sent to titleHandler so updateTitle runs on that handler's
                                // looper instead of inside the job callback.
                                HKBrokerQueueActivity.this.titleHandler.sendMessage(message);
                            }
                        }
                    }
                }).setRunOnFail(new JobCallback() {
            @Override
            public void run(Job job) {
                HKBrokerQueueActivity.this.queueHandler.sendEmptyMessage(0);
            }
        }).bindLifecycle(this).bindLifecycle(MarketSessionLife.hk).enableLooping().build().start();

        DataMap dm = new DataMap();
        dm.put(P5515Protocol.STOCK_NUM, this.stock.getStockNum());
        dm.put(PushProtocol.PUSH_TYPE, PushType.REQUEST);
        // Asks for 40 queue entries, passed as a short.
        dm.put(P5515Protocol.REQUEST_COUNT, (short) 40);
        SocketJobBuilder.create(new P5515Protocol(), "HKBrokerQueueActivity_P5515")
                .setRequestParam(dm).setRunOnSuccess(new JobCallback() {
            @Override
            public void run(Job job) {
                // Title progress starts on the UI thread as each reply arrives, and refreshHandler
                // closes it after applying the data.
                HKBrokerQueueActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HKBrokerQueueActivity.this.startTitleProgress(HKBrokerQueueActivity.this.titleBar
                                .getRightCtv());
                    }
                });
                DataMap dm = job.getResponse();
                // Starts from the current data, so a null response map only redraws the list and
                // does not clear it.
                BrokerQueueData queueData = HKBrokerQueueActivity.this.brokerQueueData;
                if (dm != null) {
                    queueData = new BrokerQueueData();
                    // Each count is read as a number and narrowed to short.
                    queueData.setBidCount(dm
                            .get(P5515Protocol.BID_COUNT).shortValue());
                    queueData.setAskCount(dm
                            .get(P5515Protocol.ASK_COUNT).shortValue());
                    queueData.setReturnCount(dm
                            .get(P5515Protocol.RETURN_COUNT).shortValue());
                    queueData.setAskQueue(dm
                            .get(P5515Protocol.ASK_QUEUE));
                    queueData.setBidQueue(dm
                            .get(P5515Protocol.BID_QUEUE));
                }
                if (HKBrokerQueueActivity.this.queueList != null) {
                    Message msg = new Message();
                    // queueData is null only when the response was null and no data was stored
                    // yet. Then what -1 makes refreshHandler only redraw.
                    if (queueData != null) {
                        msg.what = 0;
                        msg.obj = queueData;
                    } else {
                        msg.what = -1;
                    }
                    // Moves the result to the main looper, where the adapter may be touched.
                    HKBrokerQueueActivity.this.refreshHandler.sendMessage(msg);
                }
            }
        }).setRunOnFail(new JobCallback() {
            @Override
            public void run(Job job) {
                HKBrokerQueueActivity.this.queueHandler.sendEmptyMessage(0);
            }
        }).bindLifecycle(this).bindLifecycle(MarketSessionLife.hk).enableLooping().build().start();

    }

    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The new data is stored so a later null response reuses it, then the adapter is
                // pointed at it and redrawn.
                case 0: // 经纪队列 设置界面数据
                    if (HKBrokerQueueActivity.this.isRefreshing) {
                        HKBrokerQueueActivity.this.queueList.completeRefresh();
                    }
                    HKBrokerQueueActivity.this.brokerQueueData = (BrokerQueueData) msg.obj;
                    HKBrokerQueueActivity.this.queueAdapter.setQueue((BrokerQueueData) msg.obj);
                    HKBrokerQueueActivity.this.queueAdapter.notifyDataSetChanged();
                    break;
                default:
                    if (HKBrokerQueueActivity.this.isRefreshing) {
                        HKBrokerQueueActivity.this.queueList.completeRefresh();
                    }
                    HKBrokerQueueActivity.this.queueAdapter.notifyDataSetChanged();
                    break;
            }
            // Cleared after either case so the next looping reply does not complete a refresh
            // again. The handler already runs on the main looper, so the following runOnUiThread
            // closes the title progress at once.
            HKBrokerQueueActivity.this.isRefreshing = false;

            ((HKBrokerQueueActivity) HKBrokerQueueActivity.this.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HKBrokerQueueActivity.this.closeTitleProgress(HKBrokerQueueActivity.this.titleBar.getRightCtv());
                }
            });
        }

    };

    private Handler queueHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // On a job failure this closes the title progress and clears the list tip. If a pull
            // refresh was pending, it calls queueList.refresh before clearing the flag.
            super.handleMessage(msg);
            ((HKBrokerQueueActivity) HKBrokerQueueActivity.this.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HKBrokerQueueActivity.this.closeTitleProgress(HKBrokerQueueActivity.this.titleBar.getRightCtv());
                }
            });
            HKBrokerQueueActivity.this.queueList.showTip("", 0);
            if (HKBrokerQueueActivity.this.isRefreshing) {
                HKBrokerQueueActivity.this.queueList.refresh();
            }
            HKBrokerQueueActivity.this.isRefreshing = false;
        }
    };

    /**
     * The default constructor binds this handler to the looper of the thread that creates the
     * activity. It only forwards the flag to updateTitle.
     */
    private Handler titleHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            HKBrokerQueueActivity.this.updateTitle(msg.what);
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ctv_em_titlebar_right) {
            // Manual refresh shows the title progress, scrolls to the top and asks the list to
            // refresh.
            this.startTitleProgress(this.titleBar.getRightCtv());
            if (this.queueList != null) {
                this.queueList.setSelection(0);
                this.queueList.refresh();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pull refresh still pending at pause is dropped, so replies arriving afterwards skip
        // completeRefresh.
        this.isRefreshing = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests start again on every resume, after onCreate has built the views they update.
        this.requestBrokerQueue();
    }

    private void updateTitle(int flag) {
        // 1 tags the code "沪港通", 2 tags it "深港通" and 3, meaning both flags, tags it "港股通". Any
        // other value, including 0 for neither flag, gives an empty tag.
        switch (flag) {
            case 1:
                this.titleBar.setSubTitleText(
                        MarketTextUtils.withMarketTag(this.stock.getCode(), "沪港通"));
                break;
            case 2:
                this.titleBar.setSubTitleText(
                        MarketTextUtils.withMarketTag(this.stock.getCode(), "深港通"));
                break;
            case 3:
                this.titleBar.setSubTitleText(
                        MarketTextUtils.withMarketTag(this.stock.getCode(), "港股通"));
                break;
            default:
                this.titleBar.setSubTitleText(
                        MarketTextUtils.withMarketTag(this.stock.getCode(), ""));
                break;
        }
    }

}
