/*
 * Shows a paged list of trade query records for the logged-in customer, with a three-button bar
 * for the query type. onCreate builds the views and sends the first requestPage call. requestPage
 * stores each request in lastRequest so that acceptResponse passes only that one. httpCompleted
 * parses the reply, updates totalCount, hasMore and pageIndex, and posts the parsed beans to
 * messageHandler through sendMessage. pageIndex is shared state: it advances after every
 * successful reply, so each later requestPage call that uses it asks for the next page.
 */
package com.elveza.android.fund.fixedpalm.activity;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.RightSecondButtonListener;
import com.elveza.android.fund.fixedpalm.R;
import com.elveza.android.fund.ui.NavigateBarNoAnim;
import com.elveza.android.fund.ui.NavigateBarNoAnim.OnNavigateClickedListener;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceIdUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.ScreenUtil;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.bean.fundtrade.FixedTradeQueryBean;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.RequestFailure;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定投交易查询
 */

public class FundFixedTradeQueryActivity extends HttpListenerActivity implements
        AbsListView.OnScrollListener, RightSecondButtonListener {

    /**
     * IDs of the four guide text views; initView runs adjustTextSize over each of them in this
     * order.
     */
    private int[] guideIds = {R.id.fixed_trade_query_guide_one,
            R.id.fixed_trade_query_guide_two,
            R.id.fixed_trade_query_guide_three,
            R.id.fixed_trade_query_guide_four};

    /**
     * Labels for the navigation bar; initNavBar sets a button count of 3 to match these three
     * entries.
     */
    private static String[] tabNames = { "存款", "取款", "预约取款" };
    /**
     * Total record count reported by the server, read on each successful reply and compared with
     * pageIndex * pageSize to set hasMore.
     */
    private int totalCount = 0;

    /**
     * Sent as the QueryType parameter by both onCreate and refresh.
     */
    int queryType = 1;// 查询类型
    private final int pageSize = 20;// 每页的记录数
    /**
     * 1-based; httpCompleted increments it after each successful reply, and
     * onRightSecondButtonClick sets it back to 1.
     */
    int pageIndex = 1;// 要加载的页码
    TextView nullAlertText; // 提示信息
    Button loadMoreButton;// 加载更多按钮
    ProgressBar loadMoreProgress;// 加载更多过程中的进度条

    /**
     * Receives the what-codes posted by sendMessage; httpCompleted and onRightSecondButtonClick
     * only post codes here and never touch the adapter themselves.
     */
    private Handler messageHandler = new TradeQueryHandler(this);
    /**
     * msgEmpty is posted with a null payload, msgLoaded with the parsed bean list, and msgReset
     * with null.
     */
    private final int msgEmpty = 888;
    private final int msgLoaded = 699;// 加载完成数据
    private final int msgReset = 899;
    private final int msgRefresh = 999;
    private final int retryMode = 100;
    /**
     * Set only by the page arithmetic in httpCompleted, and cleared on reset.
     */
    boolean hasMore = false;// 是否有更多数据
    TextView tipView;// 脚注文字
    private NavigateBarNoAnim navBar;// 切换查询类型的导航Bar
    AdapterView.OnItemClickListener itemClickListener = new TradeItemClickListener(this);// 列表项单击事件
    TradeQueryAdapter adapter;// 查询列表数据
    /**
     * The same list instance is handed to TradeQueryAdapter in initListView, so the two share
     * their rows.
     */
    List<FixedTradeQueryBean> records = new ArrayList<FixedTradeQueryBean>();// 查询列表
    ListView listView;
    private OnNavigateClickedListener navListener = new QueryTypeClickListener(this);// 切换查询交易类型
    View footerView;// 列表脚注
    /**
     * The request most recently sent by requestPage; acceptResponse compares every reply against
     * it.
     */
    Request2 lastRequest;
    LinearLayout dataUpLayout;
    private GTitleBar titleBar;
    RelativeLayout tipLayout;
    /**
     * Period from the last successful reply; optString gives an empty string when the key is
     * absent.
     */
    String period;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs first so that the list, footer and adapter exist before any reply arrives;
        // the first request uses queryType 1 and pageIndex 1.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fixed_trade_query_layout);
        initView();
        requestPage(String.valueOf(queryType), pageIndex);
        startProgress();

    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the login state is checked again each time the user returns to
        // this screen.
        super.onResume();
        AppStatusHelper.checkLoginAndRedirect(FundFixedTradeQueryActivity.this);
    }

    /**
     * Sizes the guide labels from the first value of ScreenUtil.getScreenSize, which
     * adjustTextSize treats as the width, then sets up the title bar, the list and the navigation
     * bar.
     */
    @Override
    protected void initView() {
        tipLayout = (RelativeLayout) this.findViewById(R.id.txt_tip);
        nullAlertText = (TextView) findViewById(R.id.null_alert_text);
        dataUpLayout = (LinearLayout) findViewById(R.id.data_up_layout);
        Paint textPaint = new Paint();
        // Below 640 the measuring paint uses the small text size, and at 640 or above the middle
        // size; the paint is only used to measure and is never drawn.
        if (ScreenUtil.getScreenSize(this)[0] < 640.0F) {
            textPaint.setTextSize(getResources().getDimensionPixelSize(
                    R.dimen.textSize_small));
        } else {
            textPaint.setTextSize(getResources().getDimensionPixelSize(
                    R.dimen.rankinglistrow_text_size_middle));
        }
        // Strictly above 640, the first guide label is sized for nine sample characters plus 5
        // pixels, and at exactly 800 the second label also drops to the small size. At 640 or less
        // it is sized for eight characters plus 6, so at exactly 640 the middle-size paint is
        // paired with the eight-character width.
        if (ScreenUtil.getScreenSize(this)[0] > 640.0F) {
            ((TextView) findViewById(R.id.fixed_trade_query_guide_one))
                    .setWidth(((int) textPaint.measureText("长虹长虹长虹长虹长")) + 5);
            if (ScreenUtil.getScreenSize(this)[0] == 800.0F) {
                ((TextView) findViewById(R.id.fixed_trade_query_guide_two))
                        .setTextSize(
                                0,
                                getResources().getDimensionPixelSize(
                                        R.dimen.textSize_small));
            }
        } else {
            ((TextView) findViewById(R.id.fixed_trade_query_guide_one))
                    .setWidth(((int) textPaint.measureText("长虹长虹长虹长虹")) + 6);
        }

        initTitleBar();
        initListView();
        initNavBar();

        // Runs after the width rules above, so for widths from 500 to 700 it overrides the text
        // size of all four labels.
        for (int i = 0, length = guideIds.length; i < length; i++) {
            adjustTextSize((TextView) findViewById(guideIds[i]));
        }
    }

    /**
     * The footer is attached before setAdapter, which ListView required on older Android releases
     * for a footer to be shown.
     */
    private void initListView() {
        listView = (ListView) findViewById(R.id.fixed_listview_trade_query);

        footerView = getLayoutInflater().inflate(R.layout.listview_more_data,
                null);
        loadMoreButton = (Button) footerView
                .findViewById(R.id.listview_more_data_bt_load);
        loadMoreProgress = (ProgressBar) footerView
                .findViewById(R.id.listview_more_data_pg);

        listView.addFooterView(footerView);
        // Stays hidden until there are more pages to load.
        footerView.setVisibility(View.GONE);
        listView.setOnScrollListener(this);
        loadMoreButton.setOnClickListener(new LoadMoreClickListener(this));

        adapter = new TradeQueryAdapter(FundFixedTradeQueryActivity.this,
                records);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        tipView = new TextView(this);
        tipView.setTextSize(12);
        tipView.setGravity(Gravity.CENTER);
        tipView.setPadding(5, 10, 5, 10);
        tipView.setTextColor(Color.GRAY);

    }

    /**
     * Creates three buttons named from tabNames; tab clicks go to navListener.
     */
    private void initNavBar() {
        navBar = (NavigateBarNoAnim) findViewById(R.id.fixed_trade_query_layout_navbar);
        navBar.setButtonCount(3);
        navBar.setButtonText(tabNames);
        navBar.setOnNavigateClickedListener(navListener);
    }

    private void initTitleBar() {
        titleBar = (GTitleBar) findViewById(R.id.fixed_trade_query_layout_titleBar);
        TitleBarHelper.setupTitleBar(this, titleBar, 88, "交易查询");
    }

    protected void initData() {

    }

    /**
     * 刷新当前页面
     */
    final void refresh() {
        // Uses the current pageIndex, which after a successful load already points past the last
        // page shown, so this asks for the next page rather than reloading page 1.
        requestPage(String.valueOf(queryType), pageIndex);
    }

    /**
     * 请求页面数据
     *
     * @param type  查询类型
     * @param index 要加载的页码
     */
    public void requestPage(String type, int index) {
        // Builds the parameter table (customer number, query type, bank card "0", page index and
        // page size). TradeUrlUtil turns it into request.params, and the request is queued with
        // requestType 10109, the flag that httpCompleted matches.
        AccountManager.getInstance().getUser().getKey(this);
        String userId = AccountManager.getInstance().getUser().getID(this);
        String customerNo = AccountManager.getInstance().getUser().getCustomerNo(this);

        String deviceId = DeviceIdUtil.getDeviceId();
        String _index = String.valueOf(index);
        String _pageSize = String.valueOf(pageSize);
        FundLogger.debug(userId + "|" + deviceId + "|" + customerNo);
        FundLogger.debug(customerNo + "|" + type + "|4" + "|0|" + _index + "|" + _pageSize);

        String address = FundApiUrls.fixedBagAppsUrl;
        RequestFailure request = new RequestFailure(FundApiUrls.replaceParams(address, null));

        Hashtable<String, String> parameters = new Hashtable<String, String>();
        parameters.put("CustomerNo", customerNo);
        final String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDate = new SimpleDateFormat(pattern);
        parameters.put("QueryType", type);
        parameters.put("BankCardNo", "0");
        parameters.put("Index", _index);
        parameters.put("PageSize", _pageSize);
        request.params = TradeUrlUtil.toQueryStringForContext(FundFixedTradeQueryActivity.this,
                parameters);
        request.requestType = 10109;
        // Set before addRequest so that acceptResponse recognizes this reply; any older request
        // still in flight then no longer matches.
        lastRequest = request;
        addRequest(request);
    }

    @Override
    public void httpCompleted(ResponseHandler response) throws JSONException {
        // A null response returns before closeProgress, so the progress indicator stays up. When
        // Success is false, FirstError is shown in a dialog and pageIndex is left unchanged. A
        // missing key throws JSONException out of this method.
        if (response == null) {
            return;
        }
        closeProgress();
        if (response instanceof NetworkResponse) {
            NetworkResponse result = (NetworkResponse) response;
            switch (result.flags) {
                case 10109:
                    JSONObject json = new JSONObject(result.content);
                    if (json.getBoolean("Success")) {

                        JSONObject data = json.getJSONObject("Data");
                        JSONArray list = data.getJSONArray("datas");
                        totalCount = data.getInt("totle");
                        period = data.optString("Period");
                        // Uses pageIndex before it is incremented. With 20 per page and totle 45,
                        // page 1 gives 20 < 45 and page 2 gives 40 < 45, both true, while page 3
                        // gives 60 and is false.
                        if (pageIndex * pageSize < totalCount) {
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }

                        // Advanced even when datas is empty, so the next request asks for the
                        // following page.
                        pageIndex++;
                        List lstFunddata = new ArrayList();
                        if (list.length() > 0) {
                            JSONObject lineJson;
                            for (int i = 0, length = list.length(); i < length; i++) {
                                lineJson = list.getJSONObject(i);
                                FixedTradeQueryBean tradeData = new FixedTradeQueryBean();
                                tradeData.parse(lineJson);
                                lstFunddata.add(tradeData);
                            }
                            // Beans are added in server order; an empty array posts msgEmpty with
                            // no payload instead.
                            sendMessage(msgLoaded, lstFunddata);
                        } else {

                            sendMessage(msgEmpty, null);
                        }
                    } else {
                        String error = json.getString("FirstError");
                        CommonUtils.showCustomDialog(error);
                    }

                    break;
            }
        }
    }

    /**
     * Wraps the code and payload in a Message and posts it to messageHandler.
     */
    private void sendMessage(int type, Object content) {
        Message msg = new Message();
        msg.what = type;
        msg.obj = content;
        messageHandler.sendMessage(msg);
    }

    /**
     * 格式化金额显示
     *
     * @param e 金额
     * @return 格式化的金额
     */
    private String formatAmount(double e) {
        // Shows fewer decimals as the amount grows: two below 1,000,000, one from 1,000,000 up to
        // 10,000,000, and none above that. For example, 1234567.89 gives "1234567.9", and negative
        // values fall into the first branch.
        String formatStr = "#0.00";
        DecimalFormat df = null;
        if (e < 1000000)// 小于百万
            df = new DecimalFormat(formatStr);
        else if (1000000 <= e && e < 10000000)// 百万至千万
            df = new DecimalFormat("#0.0");
        else
            df = new DecimalFormat("#0");
        return df.format(e);
    }

    /**
     * Pushes a record naming this class under "back2" onto ActivityBackStack.
     */
    final void navigateWithBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }


    protected void initListeners() {

    }

    @Override
    public void onRightSecondButtonClick() {
        // hasMore is cleared and msgReset is posted before pageIndex returns to 1 and page 1 is
        // requested, so msgReset is queued ahead of any msgLoaded from the new reply.
        startProgress();
        hasMore = false;
        sendMessage(msgReset, null);
        pageIndex = 1;
        requestPage(String.valueOf(queryType), pageIndex);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public boolean acceptResponse(Request2 response) {
        // True only for the request that requestPage stored last.
        return response.equals(lastRequest);
    }

    /**
     * Applies the smallest normal size when the width is between 500 and 700 inclusive; other
     * widths keep their current size.
     */
    private void adjustTextSize(TextView tv) {
        int width = ScreenUtil.getScreenSize(this)[0];
        if (width <= 700 && width >= 500) {
            tv.setTextSize(0, getResources().getDimensionPixelSize(
                    R.dimen.textSize_normal_smallest));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handed to ActivityBackStack.goBack and consumed; other keys fall through to the
        // default handling.
        if (keyCode == event.KEYCODE_BACK) {
            ActivityBackStack.goBack(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
