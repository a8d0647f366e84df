/*
 * Shows a list of funds the user can buy, grouped by holding period, with tabs that switch between
 * period groups and a bottom strip that changes the yield metric the rows are ordered by. onCreate
 * picks a layout, builds the views and calls requestDqbRecList, which opens a progress indicator
 * and sends one request. httpCompleted clears fundChooseData, lets parseFundList refill it from
 * the JSON reply, and posts to handler, which rebuilds the adapter for the selected tab and closes
 * the progress indicator. Parse or server errors travel separately through msghandle to obtainMsg,
 * which shows a warning. The tab position in mSelectedIndex and the static
 * FixedFundChooseData.index together decide which rows are shown and how the labels read.
 */
package com.elveza.android.fund.fixedpalm.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.fundtrade.FixedFundChooseData;
import com.elveza.android.fund.bean.fundtrade.FixedFundChooseLists;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.RightSecondButtonListener;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fixedpalm.R;
import com.elveza.android.fund.fixedpalm.comparator.AnnualYieldComparator;
import com.elveza.android.fund.ui.NavigateBarNoAnim;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CryptoUtil;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.TimeManager2;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 定期宝基金选择 界面
 */
public class FundFixedFundPurchaseChooseActivity extends HttpListenerActivity implements View.OnClickListener,
        RightSecondButtonListener, MessageCallback, GoBackListener {
    // Fund code & fund name layout width
    private int nameWidthOffset;

    /**
     * Never updated in place: each tab switch or reload builds a new adapter and sets it on
     * listView, so code that needs the current rows must read this field rather than hold an
     * earlier adapter.
     */
    private FixedFundChooseAdapter adapter;
    /**
     * Tab labels, kept parallel to navigateBarTXT_2: the tab at position i shows the label at i
     * and loads the group stored under the key at i.
     */
    private static String[] navigateBarTXT_1 = new String[] {"全部产品", "7天", "14天", "1个月", "2个月"};
    /**
     * Period keys passed to getChooseDataByPeriod; "-1" is the key used by the first tab, "全部产品".
     */
    private static String[] navigateBarTXT_2 = new String[] {"-1", "7", "14", "30", "60"};
    /**
     * 展示列表 ListView 控件
     */
    private ListView listView;
    /**
     * Tip layout that showEmptyTip makes visible in place of the list.
     */
    private RelativeLayout txt_tip;

    /**
     * 标题栏
     */
    private GTitleBar titleBar;

    /**
     * 底部7日年化收益更变 控件
     */
    private static String[] tvStrings = {"7日年化↓", "14日年化↓", "28日年化↓", "35日年化↓"};
    /**
     * Clickable strip at the bottom; onClick matches it by view identity to cycle the yield
     * metric.
     */
    private LinearLayout llsevendaysprofit;
    private TextView tvsevendaysprofit;

    // 导航按钮
    private NavigateBarNoAnim navbar;

    /**
     * Obtained from HandlerManager for this activity; parseFundList sends error messages here, and
     * they come back through obtainMsg.
     */
    private HandlerManager.MessageHandler msghandle;

    /**
     * The what value that marks error messages; obtainMsg ignores messages with any other value.
     */
    private final int errorWhat = 291;

    private StockQueryHelper stockQueryHelper = StockQueryHelper.getInstance(this);

    // 负责信息处理
    private Handler handler = new Handler() {
        // A Handler built with no Looper argument binds to the thread that constructs the
        // activity, so this rebuild runs there no matter which thread calls httpCompleted.
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // The message content is not read; any message rebuilds the adapter from the group of
            // the selected tab.
            adapter = new FixedFundChooseAdapter(fundChooseData.getChooseDataByPeriod(navigateBarTXT_2[mSelectedIndex]));
            listView.setAdapter(adapter);
            // The listener is attached again on each rebuild and reads the adapter field when
            // clicked, so after reloadList swaps adapters it still resolves positions against the
            // rows on screen.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    EventLogger.logClick(FundFixedFundPurchaseChooseActivity.this, "dqb.buy.detail");
                    FundInfo info = new FundInfo();
                    // Positions index the adapter's sorted copy, which is the order the rows are
                    // drawn in, so the clicked row and the opened fund match.
                    info.setCode(((FixedFundChooseData) adapter.getItem(position)).getFundCode());
                    info.setName(((FixedFundChooseData) adapter.getItem(position)).getFundName());
                    FundNavigator.FundDetailNavigator.startFundDetail(FundFixedFundPurchaseChooseActivity.this, info);
                }
            });
            // Ends the progress indicator started by requestDqbRecList.
            closeProgress();
        }

    };

    /**
     * Filled by parseFundList, which returns the same instance it was given, so the reassignment
     * in httpCompleted keeps one holder alive.
     */
    FixedFundChooseLists fundChooseData = new FixedFundChooseLists();

    // 导航按钮所在第几个
    private byte mSelectedIndex = 0;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        msghandle = HandlerManager.getInstance().getMessageHandler(this);
        // A first screen metric of exactly 640 selects the dedicated layout; any other value,
        // including larger screens, uses the default one.
        if (DeviceUtil.getScreenMetrics(this)[0] == 640) {
            setContentView(R.layout.activity_fixedfund_purchase_choose_640);
        } else {
            setContentView(R.layout.activity_fixedfund_purchase_choose);
        }
        initView();

        // The sort index is static and outlives earlier instances of this screen, so it is reset
        // before the first list is built.
        FixedFundChooseData.index = 0;
        // Called after initView because the reply path needs listView, the adapter and the labels
        // to exist.
        requestDqbRecList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次回到该页面时 判断一遍 登录状态
        AppStatusHelper.checkLoginAndRedirect(this);
    }

    /**
     * 初始化 title bar
     */
    private void initTitleBar() {
        titleBar = (GTitleBar) findViewById(R.id.title_fixedfund_choose);
        TitleBarHelper.setup(this, titleBar, 88, "存款（买基金）");
    }

    @Override
    public void httpCompleted(ResponseHandler httpHandler) {
        // Clearing first stops groups from a previous load from staying in the holder when the new
        // reply lacks them or fails to parse.
        fundChooseData.clearAll();

        fundChooseData = parseFundList(FundFixedFundPurchaseChooseActivity.this, httpHandler, fundChooseData);
        // Always posted, even when parsing failed, so the handler rebuilds the list (possibly
        // empty) and closes the progress started in requestDqbRecList.
        handler.sendEmptyMessage(0);
    }

    /**
     * 初始化 View
     */
    @Override
    protected void initView() {
        // Pixel adjustment added to each measured column width: +5 when the first screen metric is
        // at least 640, −5 below that.
        if (DeviceUtil.getScreenMetrics(this)[0] >= 640) {
            nameWidthOffset = 5;
        } else {
            nameWidthOffset = -5;
        }
        // The header column width comes from measuring sample text at the row text size; e.g. if
        // each character measured 30 px, the eight-character sample at 720 or more gives 240 + 5 =
        // 245 px.
        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        TextView containerView = (TextView)findViewById(R.id.txt_name_code);
        if (DeviceUtil.getScreenMetrics(this)[0]>=720) {
            containerView.setWidth((int)paint.measureText("长虹长虹长虹长虹")+nameWidthOffset);
        } else {
            containerView.setWidth((int)paint.measureText("长虹长虹长虹长")+nameWidthOffset);
        }

        // The list and bottom label are found before initNavBar, because a tab change in
        // onNavigate writes to tvsevendaysprofit and reloads listView.
        initTitleBar();
        initListView();
        txt_tip = (RelativeLayout)findViewById(R.id.txt_tip);
        llsevendaysprofit = (LinearLayout)findViewById(R.id.llsevendaysprofit);
        tvsevendaysprofit = (TextView)findViewById(R.id.tvsevendaysprofit);
        llsevendaysprofit.setOnClickListener(this);
        initNavBar();
    }

    /**
     * 初始化导航栏
     */
    private void initNavBar() {
        navbar = (NavigateBarNoAnim)this.findViewById(R.id.navbar);
        boolean hasArrow = false;
        navbar.setButtonCount(navigateBarTXT_1.length, hasArrow);
        navbar.setButtonText(navigateBarTXT_1);
        navbar.setOnNavigateClickedListener(onNavigateClickedListener);
        // mSelectedIndex already starts at 0, so this call hits the early return: nothing is
        // reloaded or logged on first setup.
        onNavigateClickedListener.onNavigate(0);
        navbar.setButtonTextSize(15);
    }

    // 显示哪一个额导航按钮的结果
    private void reloadList(byte i) {
        // Builds the adapter from the key of mSelectedIndex, so callers must update that field
        // before calling.
        adapter = new FixedFundChooseAdapter(fundChooseData.getChooseDataByPeriod(navigateBarTXT_2[mSelectedIndex]));
        listView.setAdapter(adapter);
    }

    /**
     * 初始化 ListView
     */
    private void initListView() {
        listView = (ListView)findViewById(R.id.listview_fixedfund_choose);
        // Gives the list an adapter before any reply arrives; fundChooseData is still freshly
        // created at this point.
        adapter = new FixedFundChooseAdapter(fundChooseData.getChooseDataByPeriod(navigateBarTXT_2[mSelectedIndex]));
        listView.setAdapter(adapter);

    }

    protected void requestDqbRecList() {
        // Every call opens a progress indicator that is closed only when handler runs after
        // httpCompleted.
        startProgress();

        AccountManager.getInstance().getUser().getID(this);
        String token = AccountManager.getInstance().getUser().getKey(this);
        String customerNo = AccountManager.getInstance().getUser().getCustomerNo(this);


        // The request URL takes no substituted parameters; the customer number is sent in the body
        // instead.
        TextRequest request = new TextRequest(FundApiUrls.replaceParams(FundApiUrls.dqbRecListUrl, null));

        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("uid", customerNo);
        request.body = TradeUrlUtil.toQueryStringForContext(this, params);
        // 15000 ms, i.e. a 15-second limit before the request gives up.
        request.timeout = 15000;
        // Stored before the request is queued so acceptResponse can match its reply; a later
        // refresh replaces it, and replies to the older request are then rejected.
        pendingRequest = request;
        addRequest(request);
    }

    private void showEmptyTip() {
        listView.setVisibility(View.GONE);
        txt_tip.setVisibility(View.VISIBLE);
    }

    /**
     * 导航按钮 的监听事件
     */
    private NavigateBarNoAnim.OnNavigateClickedListener onNavigateClickedListener = new NavigateBarNoAnim.OnNavigateClickedListener() {
        @Override
        public void onNavigate(int index) {

            // Tapping the tab already selected does nothing: no sort reset, no reload, no event.
            if (mSelectedIndex == (byte)index) {
                return;
            }

            // 切换排序规则重洗 为默认值
            FixedFundChooseData.index = 0;
            // With index 0 the label reads tvStrings[0], "7日年化↓", matching the reset metric.
            tvsevendaysprofit.setText(tvStrings[FixedFundChooseData.index]);

            // Must be set before reloadList, which reads this field to pick the period key.
            mSelectedIndex = (byte)index;

            // 重洗 列表
            reloadList(mSelectedIndex);

            // One analytics tag per tab; positions 0 to 4 match the five labels in
            // navigateBarTXT_1.
            switch (index) {
                case 0:
                    EventLogger.logClick(FundFixedFundPurchaseChooseActivity.this, "dqb.buy.all");
                    break;

                case 1:
                    EventLogger.logClick(FundFixedFundPurchaseChooseActivity.this, "dqb.buy.7d");
                    break;

                case 2:
                    EventLogger.logClick(FundFixedFundPurchaseChooseActivity.this, "dqb.buy.14d");
                    break;

                case 3:
                    EventLogger.logClick(FundFixedFundPurchaseChooseActivity.this, "dqb.buy.1m");
                    break;

                case 4:
                    EventLogger.logClick(FundFixedFundPurchaseChooseActivity.this, "dqb.buy.2m");

                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through ActivityBackStack and consumed by returning true, so the
        // default back behaviour does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityBackStack.goBack(this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void setGoBack() {
        // Records this class under "back2" so the purchase screen opened from a row can be
        // returned from to this one.
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void setIntentData() {
    }

    /**
     * 列表控制器
     */
    private class FixedFundChooseAdapter extends BaseAdapter {

        private List<FixedFundChooseData> fundList;
        private LayoutInflater inflater = LayoutInflater.from(FundFixedFundPurchaseChooseActivity.this);

        private AnnualYieldComparator fundComparator;

        /**
         * ListView Adapter
         */
        public FixedFundChooseAdapter(List<FixedFundChooseData> src) {
            // The copy keeps sorting from reordering the list held inside fundChooseData.
            this.fundList = new ArrayList<FixedFundChooseData>(src);
            fundComparator = new AnnualYieldComparator();
            Collections.sort(fundList, fundComparator);
        }

        @Override
        public int getCount() {
            return fundList.size();
        }

        @Override
        public Object getItem(int position) {
            return fundList.get(position);
        }

        @Override
        public long getItemId(int id) {
            // The row id is just its position.
            return id;
        }

        @Override
        public void notifyDataSetChanged() {
            // Re-sorting before notifying is what lets onClick reorder the rows by calling only
            // notifyDataSetChanged.
            Collections.sort(fundList, fundComparator);
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Final copy so the click listener below can read this row's position.
            final int mPosition = position;
            FundRowViewHolder viewHolder;

            // View holder pattern: inflation and view lookups happen only for new rows; recycled
            // rows get their holder back from the tag.
            if (convertView == null) {
                viewHolder = new FundRowViewHolder();

                if (DeviceUtil.getScreenMetrics(FundFixedFundPurchaseChooseActivity.this)[0] == 640) {
                    convertView = inflater.inflate(R.layout.item_list_fixedfund_purchase_choose_640, parent, false);
                } else {
                    convertView = inflater.inflate(R.layout.item_list_fixedfund_purchase_choose, parent, false);
                }

                viewHolder.nameView = (TextView)convertView.findViewById(R.id.txt_fixedfund_name);
                viewHolder.codeView = (TextView)convertView.findViewById(R.id.txt_fixedfund_code);
                viewHolder.wfProfitView = (TextView)convertView.findViewById(R.id.txt_fixedfund_wfprofit);
                viewHolder.dateView = (TextView)convertView.findViewById(R.id.txt_fixedfund_date);
                viewHolder.sevenDayRateView = (TextView)convertView.findViewById(R.id.txt_fixedfund_sevendaysprofitrate);
                viewHolder.handleView = (TextView)convertView.findViewById(R.id.txt_fixedfund_handle);
                viewHolder.noteView = (TextView)convertView.findViewById(R.id.txt_fixedfund_note);
                // Captures the layout's own text colors once per row view so a recycled row can be
                // restored after it was painted black.
                viewHolder.sevenDayRateColors = viewHolder.sevenDayRateView.getTextColors();
                Paint paint = new Paint();
                paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
                // Both name and code cells use the eight-character sample width on every screen
                // size, whatever the header width is.
                viewHolder.nameView.setWidth((int)paint.measureText("长虹长虹长虹长虹")+nameWidthOffset);
                viewHolder.codeView.setWidth((int)paint.measureText("长虹长虹长虹长虹")+nameWidthOffset);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (FundRowViewHolder)convertView.getTag();
            }

            // Alternating stripes by position parity: row 0 light, row 1 dark, row 2 light.
            convertView.setBackgroundResource(position % 2 == 0 ? R.color.fundredemp_light : R.color.fundredemp_dark);
            final FixedFundChooseData item = fundList.get(position);

            // 设置 文本
            String[] codeTexts = DisplayFormatUtil.splitTextPair(item.getFundName(), item.getFundCode());
            viewHolder.nameView.setText(codeTexts[0]);
            viewHolder.codeView.setText(codeTexts[1]);
            viewHolder.wfProfitView.setText(item.getUnitAcc());// 万份收益
            viewHolder.sevenDayRateView.setText(item.getAnnualXD());
            viewHolder.noteView.setText(item.getMinSgInvested());// 最小 申购金额
            viewHolder.dateView.setText(item.getNavdate());

            // The "—" placeholder is shown in black; any other value restores the captured colors,
            // which a recycled row needs after showing a placeholder.
            if (viewHolder.sevenDayRateView.getText().equals("—")) {
                viewHolder.sevenDayRateView.setTextColor(Color.BLACK);
            } else {
                viewHolder.sevenDayRateView.setTextColor(viewHolder.sevenDayRateColors);
            }

            // A new listener per bind, so it captures this row's item and position rather than
            // those of the row the view last showed.
            viewHolder.handleView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EventLogger.logClick(FundFixedFundPurchaseChooseActivity.this, "dqb.buy.select");
                    // State "5" only shows a warning; any other state opens the purchase screen by
                    // class name with a Fund extra carrying this row's code and name.
                    if (item.getFundState().equals("5")) {
                        fundDialogUtil.showWarning("停止交易");
                    } else {
                        Intent intent = new Intent();
                        intent.setClassName(FundFixedFundPurchaseChooseActivity.this,
                                "com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity");
                        Fund fund = new Fund();
                        fund.setmFundCode(fundList.get(mPosition).getFundCode());
                        fund.setmFundName(fundList.get(mPosition).getFundName());
                        intent.putExtra("fund", fund);
                        startActivity(intent);
                        // Pushed after starting the purchase screen, so the back record points at
                        // this screen.
                        setGoBack();
                    }
                }
            });

            // Only states "0", "2" and "8" enable the buy button; each branch sets enabled,
            // background and text color, so recycled rows never keep a previous row's look.
            if (item.getFundState().equals("0") || item.getFundState().equals("2") || item.getFundState().equals("8")) {
                viewHolder.handleView.setEnabled(true);
                viewHolder.handleView.setBackgroundResource(R.drawable.rowbtn_apply);
                viewHolder.handleView.setTextColor(getResources().getColor(R.color.white));
            } else {
                viewHolder.handleView.setEnabled(false);
                viewHolder.handleView.setBackgroundResource(R.drawable.curve_reg_bg);
                viewHolder.handleView.setTextColor(getResources().getColor(R.color.fund_list_buy_disable));
            }
            return convertView;
        }

    }

    /**
     * 列表项id 缓存
     */
    static private class FundRowViewHolder {
        TextView nameView;
        TextView codeView;
        TextView wfProfitView;
        TextView dateView;
        TextView noteView;

        TextView sevenDayRateView; // 七日年化收益
        ColorStateList sevenDayRateColors;

        TextView handleView;
    }

    @Override
    public void onRightSecondButtonClick() {
        // The title bar's second right button refreshes the list by sending the request again.
        requestDqbRecList();

    }

    @Override
    public void toNeedFake() {

    }

    private Request2 pendingRequest;

    @Override
    public boolean acceptResponse(Request2 request) {
        // Only the reply to the latest request is accepted; replies to superseded requests are
        // dropped.
        return request.equals(this.pendingRequest);
    }

    @Override
    public void onClick(View arg0) {
        // Only the bottom strip is handled; clicks from other views are ignored.
        if (arg0 == llsevendaysprofit) {

            EventLogger.logClick(this, "dqb.buy.zhibiao");
            // The static index is advanced first, and the label is then read from tvStrings with
            // it, so it must stay within 0 to 3.
            FixedFundChooseData.indexPlus();
            tvsevendaysprofit.setText(tvStrings[FixedFundChooseData.index]);
            adapter.notifyDataSetChanged();// 按新指标重新排序

        }
    }

    /**
     * Expects "Success", then "Data.FixedBagSaleFundList" as an array of groups, each with its own
     * "FixedBagSaleFundList" array of funds and a "round" string; each group is stored in the
     * holder under its round. The holder is returned whether or not parsing succeeded.
     */
    public FixedFundChooseLists parseFundList(Activity activity, ResponseHandler httpHandler,
            FixedFundChooseLists fundsChooseData) {

        NetworkResponse response = (NetworkResponse)httpHandler;
        // Either null check returns the holder untouched, which after httpCompleted cleared it is
        // empty.
        if (response == null) {
            return fundsChooseData;
        }

        String rawJsonText = response.content;
        if (rawJsonText == null) {
            return fundsChooseData;
        }

        try {

            JSONObject sourceObj = new JSONObject(rawJsonText);

            // getBoolean throws when "Success" is absent, which lands in the catch and reports the
            // generic network message.
            if (sourceObj.getBoolean("Success")) {

                JSONArray lists = sourceObj.getJSONObject("Data").getJSONArray("FixedBagSaleFundList");

                // E.g. two groups with rounds "7" and "14", three funds each, give two
                // setChooseDataByPeriod calls of three items.
                for (int j = 0; j < lists.length(); j++) {
                    ArrayList<FixedFundChooseData> fundList = new ArrayList<FixedFundChooseData>();
                    JSONObject s2JObject = lists.getJSONObject(j);
                    for (int k = 0; k < s2JObject.getJSONArray("FixedBagSaleFundList").length(); k++) {
                        FixedFundChooseData data = new FixedFundChooseData();
                        // getString throws for any missing field, abandoning the rest of the
                        // parse; groups stored before that stay in the holder.
                        data.setMax(s2JObject.getJSONArray("FixedBagSaleFundList").getJSONObject(k).getString("Max"));
                        data.setMinSgInvested(s2JObject.getJSONArray("FixedBagSaleFundList").getJSONObject(k)
                                .getString("MinSgInvested"));
                        data.setFundStateName(s2JObject.getJSONArray("FixedBagSaleFundList").getJSONObject(k)
                                .getString("FundStateName"));
                        data.setFundCode(s2JObject.getJSONArray("FixedBagSaleFundList").getJSONObject(k)
                                .getString("FundCode"));
                        data.setFundName(s2JObject.getJSONArray("FixedBagSaleFundList").getJSONObject(k)
                                .getString("FundName"));
                        data.setUnitAcc(s2JObject.getJSONArray("FixedBagSaleFundList").getJSONObject(k)
                                .getString("UnitAcc"));
                        data.setNavdate(s2JObject.getJSONArray("FixedBagSaleFundList").getJSONObject(k)
                                .getString("Navdate"));
                        data.setAnnual7D(s2JObject.getJSONArray("FixedBagSaleFundList").getJSONObject(k)
                                .getString("Annual7D"));
                        data.setAnnual14D(s2JObject.getJSONArray("FixedBagSaleFundList").getJSONObject(k)
                                .getString("Annual14D"));
                        data.setAnnual28D(s2JObject.getJSONArray("FixedBagSaleFundList").getJSONObject(k)
                                .getString("Annual28D"));
                        data.setAnnual35D(s2JObject.getJSONArray("FixedBagSaleFundList").getJSONObject(k)
                                .getString("Annual35D"));
                        data.setFundState(s2JObject.getJSONArray("FixedBagSaleFundList").getJSONObject(k)
                                .getString("FundState"));
                        fundList.add(data);
                    }
                    fundsChooseData.setChooseDataByPeriod(fundList, s2JObject.getString("round"));

                }

            } else {
                // A reply with "Success" false stores nothing and sends the server's message, or
                // the fallback, to obtainMsg.
                Message msg = new Message();
                msg.what = errorWhat;
                // isNull is also true when the key is absent, so a missing "FirstError" falls back
                // to the generic text.
                msg.obj = sourceObj.isNull("FirstError") ? "网络异常，请稍后重试" : sourceObj.optString("FirstError");
                msghandle.sendMessage(msg);
            }

        } catch (Exception e) {
            // Catches any failure during parsing, not only JSON errors, and reports it with the
            // generic message.
            Message msg = new Message();
            msg.what = errorWhat;
            msg.obj = "网络异常，请稍后重试";
            msghandle.sendMessage(msg);
            e.printStackTrace();
        }
        return fundsChooseData;
    }

    @Override
    public void obtainMsg(Message msg) {

        if (msg.what == errorWhat) {
            // Shows the text that parseFundList put in msg.obj.
            fundDialogUtil.showWarning((String)msg.obj);
        }
    }
}
