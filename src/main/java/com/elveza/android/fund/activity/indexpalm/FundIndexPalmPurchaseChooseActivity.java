/*
 * Shows the funds the logged-in customer can buy through the index product, filtered by top tabs
 * and sorted by a switchable return column, and opens either a purchase screen or a fund detail
 * screen. On resume, sendReqForData posts a request, httpCompleted parses the JSON reply into the
 * shared fixedFundChooseList and posts REFRESH_DATA, and obtainMsg then rebuilds the adapter for
 * the current tab. Each tab change or reload builds a new MyAdapter from
 * fixedFundChooseList.getFixedFundList, and each adapter keeps its own sorted copy. The static
 * FundIndexPalmPurchaseBean.index holds the sort choice: it is reset on create and on tab change,
 * and the sort header click advances it. Each forward navigation pushes a back record through
 * setGoBack so the back key can return here.
 */
package com.elveza.android.fund.activity.indexpalm;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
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

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.FundDetailActivityGroup;
import com.elveza.android.fund.activity.fundtrade.LoginActivity;
import com.elveza.android.fund.activity.fundtrade.fundthrow.FundThrowPurchaseActivity;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.activity.indexpalm.beans.FundIndexPalmFundBeansList;
import com.elveza.android.fund.activity.indexpalm.beans.FundIndexPalmPurchaseBean;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.user.User;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.ui.Interface.BaseInterface.RightSecondButtonClickable;
import com.elveza.android.fund.ui.NavigateBarNoAnim;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.Formattion;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.Toaster;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements MessageCallback so that messages sent to mHandler reach obtainMsg. GoBackListener
 * supplies setGoBack, RightSecondButtonClickable supplies the reload button, and
 * View.OnClickListener handles the sort header.
 */
public class FundIndexPalmPurchaseChooseActivity extends HttpListenerActivity implements MessageCallback,
        GoBackListener, RightSecondButtonClickable, View.OnClickListener {

    public static final String TAG = FundIndexPalmPurchaseChooseActivity.class.getName();

    public static final String FIXED_GESTURE_TAG = "fixed_gesture_tag";

    public static final String FIXED_SALE_TAG = "fixed_sale_tag";

    public static final String KEY_INDEXPALM_CHOOSE = "key_indexpalm_choose";

    /**
     * Message codes handled in obtainMsg: REFRESH_DATA rebuilds the list after a reply, and
     * TIP_DIALOG shows msg.obj as dialog text.
     */
    private final int REFRESH_DATA = 290;

    private final int TIP_DIALOG = 291;

    private GTitleBar mTitleBar;

    private NavigateBarNoAnim navbar;

    private ListView listView;

    private MyAdapter adapter;

    private Dialog mDialog;

    /**
     * Pixels added to each measured column width: 5 when FundApp.WIDTH is at least 640, otherwise
     * -5, which narrows the column.
     */
    private int rightMargin;

    private RelativeLayout txtTip;

    private String from;

    /**
     * Shared result of the last reply. httpCompleted clears and refills this same object, and
     * every adapter is built from a filtered view of it.
     */
    private FundIndexPalmFundBeansList fixedFundChooseList = new FundIndexPalmFundBeansList();

    // 当前选中的顶部分类标签
    private byte mTopMenuSelect = 0;

    /**
     * Obtained for this activity in onCreate; messages sent to it end up in obtainMsg.
     */
    private HandlerManager.MessageHandler mHandler;

    /**
     * Tab labels; tab n passes TOPMENUINT[n] as the filter to getFixedFundList.
     */
    private static String[] TOPMENUTEXT = { "全部", "沪深", "行业", "全球" };

    private static String[] TOPMENUINT = { "-1", "7", "14", "30", "60" };

    /**
     * Sort header labels indexed by FundIndexPalmPurchaseBean.index, so that index must stay
     * within 0..3 whenever a label is shown.
     */
    private static String[] SORTMENUTXT = { "日涨幅↓", "周涨幅↓", "月涨幅↓", "季度涨幅↓" };

    /**
     * The request whose reply acceptResponse lets through; each sendReqForData replaces it, so
     * replies to older requests are dropped.
     */
    private Request2 mLastReuqest;

    private LinearLayout llsevendaysprofit;

    private TextView tvsevendaysprofit;

    /**
     * getIntentData must run before initView, because initTitleBar picks the title from from. The
     * sort index is reset last, so a value left by an earlier screen does not carry over into this
     * list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_index_palm_purchase_choose);
        mHandler = HandlerManager.getInstance().getMessageHandler(this);
        getIntentData();
        initView();
        FundIndexPalmPurchaseBean.index = 0;

    }

    /**
     * Fetches on every resume, including the first, when CheckCurrentTask allows it and a login
     * has happened, so returning from a purchase reloads the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean canResume = CheckCurrentTask.onResume(this);
        if (canResume && LoginActivity.bHasLogined) {
            sendReqForData();
        }

    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        mTitleBar = (GTitleBar) findViewById(R.id.title_fixedfund_choose);

        // from is non-null only when the intent carried "fundthrow", so any other caller gets the
        // second title.
        if (from != null && from.equals("fundthrow"))
            TitleBarHelper.setup(this, mTitleBar, 88, "选择定投基金");
        else
            TitleBarHelper.setup(this, mTitleBar, 88, "选择指数宝基金");

    }

    /**
     * Prefers the user from FundApp.getUser(pf) and falls back to FundApp.mUser; one of them must
     * be non-null, since getUID is called on the result.
     */
    protected void sendReqForData() {
        User mUser = null;
        if (FundApp.getUser(pf) != null)
            mUser = FundApp.getUser(pf);
        else
            mUser = FundApp.mUser;
        startProgress();
        RequestFailure request = new RequestFailure(UrlParser.getUrl(
                UrlParser.URL_INDEX_BAG_RECHARGE_LIST, null));
        // No retries and a 70-second timeout. requestType 5683 is the tag that httpCompleted
        // matches in response.flags.
        request.setRetryCount(0);
        request.setTimeout(70000L);
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("CustomerNo", mUser.getUID());
        request.requestType = 5683;
        // CustomerNo is the only caller-supplied parameter; PostPamams.getParamsNew builds the
        // final parameter set from it.
        request.params = PostPamams.getParamsNew(this, params);
        // Recorded before sending so that acceptResponse recognises the reply to this call.
        mLastReuqest = request;
        sendRequest(request);
    }

    @Override
    public void httpCompleted(ResponseHandler resp) throws Exception {
        // The progress indicator is closed for any non-null reply, even one whose flags do not
        // match.
        if (resp != null) {
            closeProgress();
            if (resp instanceof NetworkResponse) {
                com.elveza.android.network.http.NetworkResponse response = (com.elveza.android.network.http.NetworkResponse) resp;
                switch (response.flags) {
                    case 5683:// 获取定投基金信息
                        Logger.v("AAA", response.content);
                        // The list is emptied first and refilled in place, so when parsing fails
                        // the tabs show an empty list. REFRESH_DATA is still sent, after any
                        // TIP_DIALOG queued during parsing.
                        fixedFundChooseList.clear();
                        fixedFundChooseList = getIndexPalmBeans(response.content, fixedFundChooseList);
                        mHandler.sendEmptyMessage(REFRESH_DATA);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Fills the passed list from the reply and returns that same object in all cases. When Success
     * is the string "true", each element of Data.IndexBagRechargeList becomes one bean, and
     * optString and optBoolean give empty text or false for missing keys instead of throwing. Any
     * other Success value posts FirstError as a dialog. A null content returns the list untouched
     * and sends no message.
     */
    public FundIndexPalmFundBeansList getIndexPalmBeans(String content,
            FundIndexPalmFundBeansList fixedFundChooseList) {
        if (content != null) {
            try {
                JSONObject obj = new JSONObject(content);
                // getString throws when Success is absent, which lands in the catch and shows the
                // fixed no-data text.
                if (obj.getString("Success").equals("true")) {
                    JSONObject jo = obj.getJSONObject("Data");
                    JSONArray dqbFundList = jo.getJSONArray("IndexBagRechargeList");
                    ArrayList<FundIndexPalmPurchaseBean> list = new ArrayList<FundIndexPalmPurchaseBean>();
                    for (int i = 0; i < dqbFundList.length(); i++) {
                        JSONObject objDay = dqbFundList.getJSONObject(i);
                        FundIndexPalmPurchaseBean data = new FundIndexPalmPurchaseBean();

                        data.setMax(objDay.optString("Max"));
                        data.setMin(objDay.optString("MinSgInvested")); // 起购金额
                        data.setFundCode(objDay.optString("FundCode"));
                        data.setFundName(objDay.optString("FundName"));
                        data.setCanIn(objDay.optBoolean("IsCanIn"));
                        data.setFundStateName(objDay.optString("FundStateName"));
                        data.setWeekFloat(objDay.optString("WeekFloat"));
                        data.setDayFloat(objDay.optString("DayFloat"));
                        data.setMonthFloat(objDay.optString("MonthFloat"));
                        data.setSeasonFloat(objDay.optString("SeasonFloat"));
                        data.setNav(objDay.optString("Nav"));
                        data.setNavDate(objDay.optString("NavDate"));
                        data.setFundTypeEx(objDay.optString("FundTypeEx"));
                        list.add(data);
                    }
                    // Replaces the list's contents with the parsed beans; an empty JSON array
                    // gives an empty list and no dialog.
                    fixedFundChooseList.setFixedFundList(list);
                    return fixedFundChooseList;
                } else {
                    Message m = new Message();
                    m.what = TIP_DIALOG;
                    // get throws when FirstError is absent. The throw is caught below, which
                    // shows a generic dialog instead. TIP_DIALOG casts the value to String.
                    m.obj = obj.get("FirstError");
                    mHandler.sendMessage(m);
                }
            } catch (Exception e) {
                // Reached on malformed JSON, on a missing Success, Data or IndexBagRechargeList,
                // and on an array entry that is not an object.
                e.printStackTrace();
                Message m = new Message();
                m.what = TIP_DIALOG;
                m.obj = "暂无数据";
                mHandler.sendMessage(m);
            }
        }
        return fixedFundChooseList;
    }

    @Override
    protected void initView() {
        // Margin and name column width depend on screen width. At 720 pixels the column is the
        // measured width of an eight-character sample plus 5; at 640 it is a seven-character
        // sample plus 5; below 640 it is the seven-character width minus 5.
        if (FundApp.WIDTH >= 640) {
            rightMargin = 5;
        } else {
            rightMargin = -5;
        }
        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(
                R.dimen.rankinglistrow_text_size_middle));
        TextView txtNameCode = (TextView) findViewById(R.id.txt_name_code);
        if (FundApp.WIDTH >= 720) {
            txtNameCode.setWidth((int) paint.measureText("长虹长虹长虹长虹")
                    + rightMargin);
        } else {
            txtNameCode.setWidth((int) paint.measureText("长虹长虹长虹长") + rightMargin);
        }

        // Order matters: initListView must create listView and adapter, and tvsevendaysprofit must
        // be found, before initNavBar, whose listener uses both.
        initTitleBar();
        initListView();
        txtTip = (RelativeLayout) findViewById(R.id.txt_tip);
        llsevendaysprofit =  (LinearLayout) findViewById(R.id.llsevendaysprofit);
        tvsevendaysprofit = (TextView) findViewById(R.id.tvsevendaysprofit);
        llsevendaysprofit.setOnClickListener(this);
        initNavBar();
    }

    private void initNavBar() {
        navbar = (NavigateBarNoAnim) findViewById(R.id.navbar);
        // The explicit onNavigateClicked(0) call below does nothing while mTopMenuSelect is still
        // 0, because the listener acts only on a change; the first tab's list comes from
        // initListView.
        navbar.setButtonCount(TOPMENUTEXT.length, false);
        navbar.setButtonText(TOPMENUTEXT);
        navbar.setOnNavigateClickedListener(mNavClickListener);
        mNavClickListener.onNavigateClicked(0);
        navbar.setButtonTextSize(15);
    }

    /**
     * Declared as a field initializer, so it exists before onCreate calls initNavBar.
     */
    private NavigateBarNoAnim.OnNavigateClickListener mNavClickListener = new NavigateBarNoAnim.OnNavigateClickListener() {

        @Override
        public void onNavigateClicked(int index) {
            // A click on the tab already selected is ignored. On a change, the sort returns to the
            // first choice and its label, and then the list is rebuilt for the new tab.
            if (mTopMenuSelect != (byte) index) {
                FundIndexPalmPurchaseBean.index = 0;
                tvsevendaysprofit.setText(SORTMENUTXT[FundIndexPalmPurchaseBean.index]);
                mTopMenuSelect = (byte) index;
                onTopMenuClicked((byte) index);
            }
        }
    };

    /**
     * The filter comes from mTopMenuSelect, which the listener sets before calling; for tab 2 the
     * adapter gets getFixedFundList("14").
     */
    private void onTopMenuClicked(byte mTopMenuIndex) {
        adapter = new MyAdapter(fixedFundChooseList.getFixedFundList(TOPMENUINT[mTopMenuSelect]));
        listView.setAdapter(adapter);
    }

    /**
     * 初始化固定投资基金列表
     */
    private void initListView() {
        listView = (ListView) findViewById(R.id.listview_fixedfund_choose);
        // Runs before any reply has been parsed, so the first adapter is built from the list
        // object in its initial state.
        adapter = new MyAdapter(fixedFundChooseList.getFixedFundList(TOPMENUINT[mTopMenuSelect]));
        listView.setAdapter(adapter);
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        // Only the exact value "fundthrow" is kept; any other or missing extra leaves from null,
        // which selects the index purchase path.
        if (intent != null && intent.getStringExtra("from") != null
                && intent.getStringExtra("from").equals("fundthrow")) {
            from = "fundthrow";
        }
    }

    @Override
    protected void setIntentData() {

    }

    /**
     * 显示说明页
     */
    private void showTip() {
        // Swaps the list for the explanation layout; nothing in this method brings the list back.
        listView.setVisibility(View.GONE);
        txtTip.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back is consumed and handed to ActivityBackStack, so the default back handling does not
        // run for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityBackStack.goBack(this);
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void setGoBack() {
        // Pushes a record naming this class under "back2" so that ActivityBackStack can return
        // here; it is called with each startActivity to another screen.
        Bundle gobackBundle = new Bundle();
        gobackBundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(gobackBundle);
    }

    @Override
    public void onRightSecondButtonClick() {
        // Reloads from the server; the new request replaces mLastReuqest.
        sendReqForData();
    }

    @Override
    public boolean acceptResponse(Request2 request) {
        // A reply to a superseded request is refused here and never reaches httpCompleted.
        return request.equals(mLastReuqest);
    }

    /**
     * Each instance holds a private sorted copy of the list it is given; the activity replaces the
     * adapter, rather than changing its data, when the tab or the reply changes.
     */
    private class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater = LayoutInflater
                .from(FundIndexPalmPurchaseChooseActivity.this);

        private List<FundIndexPalmPurchaseBean> list;

        private ProfitComparator comparator;

        // 初始化顺序
        public MyAdapter(List<FundIndexPalmPurchaseBean> theList) {
            // Copying keeps the sort from reordering the caller's list. The initial order puts the
            // highest getAnnualXDDoubleSort first.
            list = new ArrayList<FundIndexPalmPurchaseBean>(theList);
            comparator = new ProfitComparator();
            Collections.sort(list, comparator);
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Re-sorts before redrawing, so the order follows whatever getAnnualXDDoubleSort returns
         * at that moment; onClick relies on this after it changes the sort index.
         */
        @Override
        public void notifyDataSetChanged() {
            Collections.sort(list, comparator);
            super.notifyDataSetChanged();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are inflated once and reused through the ViewHolder tag; the 640 layout is
            // chosen only for a width of exactly 640.
            if (convertView == null) {
                holder = new ViewHolder();
                if (FundApp.WIDTH == 640)
                    convertView = mInflater.inflate(R.layout.item_list_palm_purchase_choose_640, parent, false);
                else
                    convertView = mInflater.inflate(R.layout.item_list_palm_purchase_choose, parent, false);
                holder.txtName = (TextView) convertView.findViewById(R.id.txt_fixedfund_name);
                holder.txtCode = (TextView) convertView.findViewById(R.id.txt_fixedfund_code);
                holder.txtWfProfit = (TextView) convertView.findViewById(R.id.txt_fixedfund_wfprofit);
                holder.txtDate = (TextView) convertView.findViewById(R.id.txt_fixedfund_date);
                holder.txtSevenDaysProfitRate = (TextView) convertView
                        .findViewById(R.id.txt_fixedfund_sevendaysprofitrate);
                holder.txtHandle = (TextView) convertView.findViewById(R.id.txt_fixedfund_handle);
                holder.txtNote = (TextView) convertView.findViewById(R.id.txt_fixedfund_note);
                Paint paint = new Paint();
                paint.setTextSize(getResources().getDimensionPixelSize(
                        R.dimen.rankinglistrow_text_size_middle));
                // Name and code columns both get the eight-character sample width plus
                // rightMargin, whatever the screen width.
                holder.txtName.setWidth((int) paint.measureText("长虹长虹长虹长虹") + rightMargin);
                holder.txtCode.setWidth((int) paint.measureText("长虹长虹长虹长虹") + rightMargin);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            // Set on every bind because recycled rows keep their old colour: even positions such
            // as 0 and 2 are light, odd ones dark.
            convertView
                    .setBackgroundResource(position % 2 == 0 ? R.color.fundredemp_light
                            : R.color.fundredemp_dark);

            FundIndexPalmPurchaseBean info = list.get(position);
            // Formattion.getTitleContent yields the name and code texts; content must have at
            // least two entries.
            String[] content = Formattion.getTitleContent(info.getFundName(), info.getFundCode());
            holder.txtName.setText(content[0]);
            holder.txtCode.setText(content[1]);
            holder.txtWfProfit.setText(info.getNav());
            holder.txtNote.setText(info.getMin());
            holder.txtDate.setText(info.getNavDate());
            
            // The rate column shows getAnnualXD in the colour resource the bean supplies.
            holder.txtSevenDaysProfitRate.setText(info.getAnnualXD());
            holder.txtSevenDaysProfitRate.setTextColor(getResources().getColor(info.getAnnualXDColor()));

            // A new listener is set on each bind, so a recycled row always acts on the item it
            // currently shows.
            int mPosition = position;
            holder.txtHandle.setOnClickListener(new View.OnClickListener() {// 跳转到购买界面

                @Override
                public void onClick(View v) {

                    // For a fund that cannot be bought, the state name from the reply is shown
                    // instead.
                    if (!info.isCanIn()) {
                        Toaster.showDialog(FundIndexPalmPurchaseChooseActivity.this,
                                info.getFundStateName());
                    } else {
                        // The fixed-investment caller gets FundThrowPurchaseActivity with a Fund
                        // holding only code and name. Otherwise the whole bean goes as
                        // Serializable to FundIndexPurchaseActivity under
                        // FundIndexPalmPurchaseBean.KEY.
                        if (from != null && from.equals("fundthrow")) {
                            Intent intent = new Intent(
                                    FundIndexPalmPurchaseChooseActivity.this,
                                    FundThrowPurchaseActivity.class);
                            Fund fund = new Fund();
                            fund.setmFundCode(list.get(mPosition).getFundCode());
                            fund.setmFundName(list.get(mPosition).getFundName());
                            intent.putExtra("fund", fund);
                            startActivity(intent);
                            // Pushed after the next screen starts, so its back action returns to
                            // this list.
                            setGoBack();
                        } else {
                            Intent intent = new Intent(
                                    FundIndexPalmPurchaseChooseActivity.this,
                                    FundIndexPurchaseActivity.class);
                            intent.putExtra(FundIndexPalmPurchaseBean.KEY, (Serializable) list
                                    .get(mPosition));
                            startActivity(intent);
                            setGoBack();
                        }
                    }
                }
            });

            // Enabled state and style follow isCanIn on every bind, so a recycled row does not
            // keep another fund's look.
            if (info.isCanIn()) { // 可购买
                holder.txtHandle.setEnabled(true);
                holder.txtHandle.setBackgroundResource(R.drawable.rowbtn_apply);
                holder.txtHandle.setTextColor(getResources().getColor(R.color.white));
            } else {
                holder.txtHandle.setEnabled(false); // 不可操作
                holder.txtHandle.setBackgroundResource(R.drawable.curve_reg_bg);
                holder.txtHandle.setTextColor(getResources().getColor(R.color.fund_list_buy_disable));
            }
            return convertView;
        }

    }

    /**
     * 收益排序
     *
     */
    public class ProfitComparator implements Comparator<FundIndexPalmPurchaseBean> {
        //投资收益比较器

        @Override
        public int compare(FundIndexPalmPurchaseBean lhs, FundIndexPalmPurchaseBean rhs) {
            // Sorts in descending order: given 3.2 and 1.5 it returns -1, putting 3.2 first. Equal
            // values return 0, and Collections.sort is stable, so ties keep their reply order; NaN
            // compares equal to everything here.
            int flag = 0;
            if (lhs.getAnnualXDDoubleSort() > rhs.getAnnualXDDoubleSort()) {
                flag = -1;
            } else if (lhs.getAnnualXDDoubleSort() < rhs.getAnnualXDDoubleSort()) {
                flag = 1;
            } else {
                flag = 0;
            }
            return flag;
        }
    }

    /**
     * Caches the row views found once at inflation, so later binds skip findViewById.
     */
    private class ViewHolder {

        TextView txtName;

        TextView txtCode;

        TextView txtWfProfit;

        TextView txtDate;

        TextView txtSevenDaysProfitRate;

        TextView txtHandle; // 购买

        TextView txtNote; // 起购额

    }

    @Override
    public void onClick(View v) {
        // Advances the shared sort index, updates the header label, then re-sorts the current
        // adapter in place through its notifyDataSetChanged.
        if(v == llsevendaysprofit){
            FundIndexPalmPurchaseBean.indexPlus();
            tvsevendaysprofit.setText(SORTMENUTXT[FundIndexPalmPurchaseBean.index]);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case REFRESH_DATA:
                // Builds a fresh adapter for the tab selected now, so the tab stays the same
                // across reloads and the last chosen sort index still applies.
                adapter = new MyAdapter(fixedFundChooseList.getFixedFundList(TOPMENUINT[mTopMenuSelect]));
                listView.setAdapter(adapter);
                // A tap on a row outside its buy button opens fund details. The listener reads the
                // adapter field at click time, so it uses whichever adapter was assigned last.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        Fund fund = new Fund();
                        Intent intent = new Intent(
                                FundIndexPalmPurchaseChooseActivity.this,
                                FundDetailActivityGroup.class);
                        Bundle bundle = new Bundle();
                        String fundCode = ((FundIndexPalmPurchaseBean) adapter.getItem(position))
                                .getFundCode();
                        String fundName = ((FundIndexPalmPurchaseBean) adapter.getItem(position))
                                .getFundName();
                        // The fund type comes from the local stock database by code; without a
                        // type no detail screen opens, and a toast is shown instead.
                        String fundType = StockQueryHelper.queryStockTypeByCode(
                                StockQueryHelper.openDatabase(FundIndexPalmPurchaseChooseActivity.this),
                                fundCode);
                        if (Functions.isNull(fundType)) {
                            fundDialogUtil.showToast("暂无数据");
                        } else {
                            fund.setmFundCode(fundCode);
                            fund.setmFundName(fundName);
                            fund.setmFundType(fundType);
                            bundle.putSerializable("fund", fund);
                            intent.putExtras(bundle);
                            setGoBack();
                            startActivity(intent);
                        }
                    }
                });
               
                closeProgress();
            break;
        case TIP_DIALOG:
            // The dialog's only button cancels it; mDialog keeps a reference to the last dialog
            // shown.
            mDialog = fundDialogUtil.createDialog("温馨提示",
                    (String) msg.obj, "确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(
                                DialogInterface dialog,
                                int which) {

                            dialog.cancel();
                        }
                    });
            mDialog.show();
            break;

        default:
            break;
        }
    }
}
