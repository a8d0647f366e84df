/*
 * Shows the signed-in user's fund holdings by expiry date, with pull-to-refresh and a tip for
 * pending appointment plans. Each resume with a logged-in account sends two requests: the expiry
 * list (id 26525) and the appointment count (id 26527), and httpCompleted dispatches the replies
 * by request code. Parsed rows and failures travel as messages on mHandler to obtainMsg, which
 * updates the loading board, the refresh spinner and the row list shared with
 * ExpireProductAdapter. Tapping a row opens the holding-detail screen with a Fund built from that
 * row, and tapping the tip opens a web page of appointment plans; both paths call pushBackRecord
 * first.
 */
package com.elveza.android.fund.fundtrade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.fundtrade.AssetsData;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.adapter.ExpireProductAdapter;
import com.elveza.android.fund.ui.FundPinnedHeaderListView;
import com.elveza.android.fund.ui.FundTopInfoView;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description: 到期日一览列表界面
 * 参数：UserId CustomerNo
 * <p/>
 * 点击其中的任一产品时，进入持仓详情界面
 */
public class FundExpireProductsActivity extends HttpListenerActivity {

    private FundRefreshView loadingView;
    private FundSwipeRefreshLayout refreshLayout;
    private FundPinnedHeaderListView listView;
    private FundTopInfoView topInfoView;
    /**
     * Fund type filter sent as the FundType parameter; it stays "0" unless the launching intent
     * supplies a "fundtype" extra.
     */
    private String fundType = "0";
    private String from;
    /**
     * What-codes posted to mHandler and handled in obtainMsg; a success message carries the parsed
     * row list, and a failure message carries an optional text to display.
     */
    private static final int MSG_LOAD_SUCCESS = 2200;
    private static final int MSG_LOAD_FAILED = 2201;
    private ExpireProductAdapter adapter;
    /**
     * Row list handed to the adapter when it is created; only obtainMsg clears and refills it, so
     * the adapter and the row click handler index the same rows.
     */
    private List<AssetsData> assetsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_expire_products);
        getIntentData();
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, so coming back from another screen reloads the list;
        // with no logged-in account nothing is requested.
        if (AccountManager.getInstance().hasLogined(this)){
            loadingView.startProgress();
            requestExpireProducts();
            requestAppointmentCount();
        }
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if(intent != null) {
            from = intent.getStringExtra("from");
            String type = intent.getStringExtra("fundtype");
            // keep the default type when the extra is missing
            if (type != null) {
                fundType = type;
            }
        }
    }

    @Override
    protected void initView() {
        TitleBarHelper.setup(this, (GTitleBar) findViewById(R.id.title), 10, "到期日一览");

        loadingView = (FundRefreshView) findViewById(R.id.loading_board);
        // Tapping the loading board retries only the expiry list; the appointment count is
        // requested again only on the next resume.
        loadingView.setOnWholeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadingView.startProgress();
                requestExpireProducts();
            }

        });

        refreshLayout = (FundSwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);
        // A pull refresh skips startProgress; on failure obtainMsg checks isRefreshing to tell
        // this case apart and keeps the rows already shown.
        refreshLayout.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                requestExpireProducts();
            }
        });

        listView = (FundPinnedHeaderListView) findViewById(R.id.listview);
        View headerView = getLayoutInflater().inflate(R.layout.f_listview_item_header, listView, false);
        listView.setPinnedHeader(headerView);
        adapter = new ExpireProductAdapter(this, assetsList);
        adapter.setListView(listView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(adapter);

        adapter.setItemClickListener(new ExpireProductAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent openIntent = new Intent();
                openIntent.setClassName(FundExpireProductsActivity.this, "com.elveza.android.fund.fundtrade.activity.hold.FundHoldDetailActivity");
                Bundle bundle = new Bundle();
                // The position indexes assetsList directly, so it must be a position in the same
                // list the adapter was given.
                String fundCode = assetsList.get(position).getFundCode();
                String fundName = assetsList.get(position).getFundName();
                // This local shadows the fundType field, so reading a row's type never changes the
                // request filter.
                String fundType = assetsList.get(position).getFundType();
                // The detail screen needs a user fund code looked up from the fund code; when it
                // is empty a "no data" dialog is shown and nothing is opened.
                String userFundType = StockQueryHelper.getInstance(FundExpireProductsActivity.this).getUserFundCode(fundCode);
                if (DisplayFormatUtil.isEmptyValue(userFundType)){
                    fundDialogUtil.showMessageDialog("暂无数据");
                    return;
                }
                Fund fund = new Fund();
                fund.setmFundCode(fundCode);
                fund.setmFundName(fundName);
                fund.setmFundType(userFundType);
                if (fundType == null || !fundType.equals("null")) {
                    fund.setmFundTypeCode(fundType);
                }
                bundle.putSerializable("fund", fund);
                openIntent.putExtras(bundle);
                // The back record is pushed before startActivity, as in the appointment tip's
                // click path.
                pushBackRecord();
                startActivity(openIntent);

            }
        });
    }

    private void requestExpireProducts() {
        try {
            TextRequest request = new TextRequest(FundApiUrls.expireProductsUrl);
            Hashtable<String, String> hashtable = new Hashtable<>();
            // If the user lookup or query-string building throws, the exception is only printed
            // and no request is sent.
            hashtable.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
            hashtable.put("FundType", fundType);
            request.body = TradeUrlUtil.toQueryStringForContext(this, hashtable);
            // The requestId value comes back as requestCode in httpCompleted, so it must stay equal to
            // the 26525 case there.
            request.requestId = 26525;
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求预约计划数量
     */
    private void requestAppointmentCount() {
        try {
            TextRequest request = new TextRequest(FundApiUrls.userAppointmentUrl);
            Hashtable<String, String> hashtable = new Hashtable<>();
            hashtable.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
            hashtable.put("RequestType", "3");
            request.body = TradeUrlUtil.toQueryStringForContext(this, hashtable);
            // Must equal the 26527 case in httpCompleted; failures of this request never reach the
            // loading board because that case ignores errors.
            request.requestId = 26527;
            sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void httpCompleted(ResponseHandler handler) throws Exception {
        if (handler instanceof NetworkResponse){
            NetworkResponse response = (NetworkResponse) handler;
            switch (response.requestCode){
                case 26525:
                    try {
                        JSONObject resultObject = new JSONObject(response.content);
                        FundLogger.debug("response-content",response.content);
                        // When Success is false the FirstError text is forwarded; optString yields
                        // "" if it is missing, which obtainMsg treats like no text and shows the
                        // generic error board.
                        if (resultObject.getBoolean("Success")) {
                            JSONObject expireProductObject = resultObject.getJSONObject("Data");
                            parseExpireProducts(expireProductObject);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = MSG_LOAD_FAILED;
                            msg.obj = resultObject.optString("FirstError");
                            mHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        // Any JSON error here, including one thrown inside parseExpireProducts,
                        // posts a failure with no text, giving the generic error board or, during
                        // a pull refresh, just stopping the spinner.
                        mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
                    }
                    break;
                case 26527:
                    try {
                        JSONObject appointmentObject = new JSONObject(response.content);
                        // A false Success or a parse error leaves the tip hidden; nothing is
                        // reported to the user.
                        if (appointmentObject.getBoolean("Success")){
                            JSONObject appointDataObject = appointmentObject.getJSONObject("Data");
                            int AppointmentCount = appointDataObject.getInt("AppointmentCount");
                            showAppointmentTip(AppointmentCount);
                        }
                    } catch (Exception e) {

                    }
                    break;
            }

        }
    }

    private void showAppointmentTip(int AppointmentCount) {
        // A count of 0 or less shows no tip.
        if (AppointmentCount > 0) {
            // The tip touches views, so the work is posted with runOnUiThread instead of running
            // where httpCompleted is called.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    topInfoView = (FundTopInfoView) findViewById(R.id.fundTopInfoView1);
                    View trots_list = findViewById(R.id.layout_content);
                    topInfoView.setViewBelow(trots_list);
                    ArrayList<String> tipList = new ArrayList<>();
                    tipList.add("有" + AppointmentCount + "条预约计划，点击查看详情");
                    topInfoView.showTopTips(tipList,false,false);
                    topInfoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pushBackRecord();
                            Intent intent = new Intent();
                            intent.setClassName(FundExpireProductsActivity.this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                            // The page URL is the reserve-query base URL plus the customer number,
                            // zone, both tokens and the device id as query parameters.
                            intent.putExtra("commonurl", UrlConfig.getCommonReserveQueryUrl() + "?uid=" + AccountManager.getInstance().getUser().getCustomerNo(FundExpireProductsActivity.this) + "&zone=" + AccountManager.getInstance().getUser().getZone(FundExpireProductsActivity.this) + "&ctoken=" + AccountManager.getInstance().getUser().getcToken(FundExpireProductsActivity.this) + "&utoken=" + AccountManager.getInstance().getUser().getuToken(FundExpireProductsActivity.this) + "&deviceid=" + DeviceUtil.getDeviceId(FundExpireProductsActivity.this));
                            FundExpireProductsActivity.this.startActivity(intent);
                        }
                    });
                }
            });

        }
    }

    @Override
    public void exception(Exception exception, HttpHandler handler) {
        // Network exceptions post a failure without text, so the generic error board appears
        // unless a pull refresh is under way.
        mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
    }

    @Override
    public void toNeedFake() {

    }

    private void parseExpireProducts(JSONObject expireProductObject) {
        FundLogger.debug("expireProductJSon", expireProductObject.toString());
        // Rows are collected into a new list and swapped in on the UI thread, so a refresh
        // replaces the rows instead of appending duplicates.
        List<AssetsData> parsedList = new ArrayList<>();
        // optJSONArray returns null when "FinancialShares" is absent; length() then throws, and
        // the catch in httpCompleted reports a generic failure.
        JSONArray aList = expireProductObject.optJSONArray("FinancialShares");
        // An empty array is sent as a failure carrying "暂无基金到期日信息", so obtainMsg shows that text
        // on the empty board instead of the error board.
        if (aList.length() > 0){
            for (int i = 0; i < aList.length(); i++) {
                JSONObject jsonObject = aList.optJSONObject(i);
                AssetsData asset = new AssetsData();
                asset.setFundName(jsonObject.optString("FundName"));
                asset.setFundCode(jsonObject.optString("FundCode"));
                asset.setFundType(jsonObject.optString("FundType"));
                asset.setNav(jsonObject.optString("Nav"));
                asset.setDate(jsonObject.optString("Date"));
                asset.setTotalShare(jsonObject.optString("TotalShare"));
                asset.setAvailableShare(jsonObject.optString("AvailableShare"));
                asset.setUnallocatedRevenue(jsonObject.optString("UnallocatedRevenue"));
                asset.setFirstBuyDate(jsonObject.optString("FirstBuyDate"));
                asset.setExpirationDate(jsonObject.optString("ExpirationDate"));
                asset.setUnconfirmShare(jsonObject.optString("UnConfirmedShare"));
                asset.setClassname(jsonObject.optString("ClassName"));
                // ExpireRange falls back to "7" when the field is missing, and ExpirationType
                // falls back to 0 through optInt.
                asset.setExpireRange(jsonObject.optString("ExpireRange","7"));
                asset.setExpirationType(jsonObject.optInt("ExpirationType"));
                asset.setExpirationState(jsonObject.optString("ExpirationState"));
                parsedList.add(asset);
            }

            Message successMsg = Message.obtain();
            successMsg.what = MSG_LOAD_SUCCESS;
            successMsg.obj = parsedList;
            mHandler.sendMessage(successMsg);

        } else {
            Message msg = Message.obtain();
            msg.what = MSG_LOAD_FAILED;
            msg.obj = "暂无基金到期日信息";
            mHandler.sendMessage(msg);
        }

    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_SUCCESS:
                loadingView.dismissProgress();
                refreshLayout.setRefreshing(false);
                assetsList.clear();
                // The cast matches the List<AssetsData> that parseExpireProducts puts in
                // successMsg.obj; assetsList itself is refilled rather than replaced because it is
                // the object handed to the adapter.
                assetsList.addAll((List<AssetsData>) msg.obj);
                adapter.notifyDataSetChanged();
                break;
            case MSG_LOAD_FAILED:
                loadingView.dismissProgress();
                // During a pull refresh a failure only stops the spinner and keeps the current
                // rows; otherwise a missing or empty text picks the error board and any other text
                // is shown on the empty board.
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                } else {
                    if (msg.obj == null || ((String) msg.obj).equals("")) {
                        loadingView.dismissProgressByError();
                    } else {
                        loadingView.dismissProgressByEmpty((String) msg.obj,null);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Pushes a bundle naming this class under "back2" onto ActivityBackStack; both navigation
     * paths call it just before startActivity.
     */
    public void pushBackRecord() {
        Bundle bundle = new Bundle();
        bundle.putString("back2",this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }
}
