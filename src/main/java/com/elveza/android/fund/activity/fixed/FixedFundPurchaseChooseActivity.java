/*
 * Shows a server-fetched list of fixed-term funds to buy, filtered by a period tab and ordered by
 * a switchable sort header. On resume, if this is the current task and the user is logged in,
 * send() posts a signed request. httpCompleted() clears fixedFundChooseList, parses the reply into
 * it grouped by period, and signals mRefreshHandler to rebuild the adapter for the selected tab.
 * Parse failures and server errors go as TIP_DIALOG messages through mHandler to obtainMsg(),
 * which shows a dialog. Tapping a row opens fund details and tapping a row's button opens the
 * purchase screen; both push a back-stack record first or after.
 */
package com.elveza.android.fund.activity.fixed;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.FundDetailActivityGroup;
import com.elveza.android.fund.fixedpalm.activity.FundFixedFundPurchaseNextActivity;
import com.elveza.android.fund.activity.RequestBaseActivity;
import com.elveza.android.fund.activity.fundtrade.LoginActivity;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.activity.fundtrade.util.ProfitComparator;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.fundtrade.FixedFundChooseData;
import com.elveza.android.fund.bean.fundtrade.FixedFundChooseLists;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.ui.Interface.BaseInterface.RightSecondButtonClickable;
import com.elveza.android.fund.ui.NavigateBarNoAnim;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.CheckTimeOver;
import com.elveza.android.fund.util.Formattion;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.decode.MD5;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.TimeManager;
import com.elveza.android.fund.util.Toaster;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 定期宝——选基金
 */
public class FixedFundPurchaseChooseActivity extends RequestBaseActivity implements MessageCallback, GoBackListener, RightSecondButtonClickable, View.OnClickListener {

    /**
     * Most recent request sent; acceptResponse() compares incoming requests against it so only the
     * latest reply is handled.
     */
    private Request2 mLastReuqest;
    /**
     * Handler obtained for this MessageCallback; TIP_DIALOG messages posted to it end up in
     * obtainMsg().
     */
    private HandlerManager.MessageHandler mHandler;
    private Dialog mDialog;
    /**
     * Message code for showing a one-button tip dialog whose text is carried in Message.obj.
     */
    private final int TIP_DIALOG = 0X123;

    // 返回Json数据
    FixedFundChooseLists fixedFundChooseList = new FixedFundChooseLists();
    private ListView listView;
    private GTitleBar mTitleBar;
    // 二级栏目 菜单文本 和 菜单值
    private static String[] TOPMENUTEXT = new String[]{"全部产品", "7天", "14天", "1个月", "2个月"};
    /**
     * Parallel to TOPMENUTEXT: the tab index picks the period key passed to getChooseDataByPeriod,
     * e.g. tab 3 ("1个月") maps to "30" and tab 0 to "-1".
     */
    private static String[] TOPMENUINT = new String[]{"-1", "7", "14", "30", "60"};

    /**
     * Header labels indexed by the shared FixedFundChooseData.index; onClick and tab changes set
     * the label from this array.
     */
    private static String[] SORTMENUTXT = new String[]{"7日年化↓", "14日年化↓", "28日年化↓", "35日年化↓"};

    private NavigateBarNoAnim navbar;
    private LinearLayout llsevendaysprofit;
    private TextView tvsevendaysprofit;
    private RelativeLayout txtTip;
    private int rightMargin; // 宽度补正：宽屏为5，否则为-5

    private MyAdapter adapter;
    public static final String FIXED_GESTURE_TAG = "fixed_gesture_tag";
    public static final String FIXED_SALE_TAG = "fixed_sale_tag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be obtained before any parse can post a TIP_DIALOG message.
        mHandler = HandlerManager.getInstance().getMessageHandler(this);
        // Only a width of exactly 640 gets the 640 layout, while initView uses >= 640 for the
        // margin, so a 720-wide screen gets the default layout with rightMargin 5.
        if (FundApp.WIDTH == 640)
            setContentView(R.layout.activity_fixedfund_purchase_choose_640);
        else
            setContentView(R.layout.activity_fixedfund_purchase_choose);
        initView();
        // The sort index is static and shared, so it is reset here to start each new screen at the
        // first sort label.
        FixedFundChooseData.index = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new HttpHandler is created on every resume, so requests always go through the handler
        // of the current session.
        mHttpHandler = new HttpHandler(this, 1000);
        boolean canResume = CheckCurrentTask.onResume(this);// 判断是否是当前任务
        // The list is only refreshed when this is the current task and a login exists; otherwise
        // it keeps whatever it showed before.
        if (canResume) {
            if (LoginActivity.bHasLogined) {
                send();
            }
        }
    }

    private void initTitleBar() {
        mTitleBar = (GTitleBar) findViewById(R.id.title_fixedfund_choose);
        TitleBarHelper.setup(this, mTitleBar, 88, "存款（买基金）");
    }

    @Override
    protected void httpCompleted(ResponseHandler resp) {
        // Clearing first keeps period groups from an older reply from surviving when the new reply
        // lacks them or fails to parse.
        fixedFundChooseList.clearAll();
        getFixedFundChooseData(this, resp, fixedFundChooseList);
        // The UI rebuild is posted to mRefreshHandler, created with the activity, so list changes
        // run on that handler's looper rather than inside the HTTP callback.
        mRefreshHandler.sendEmptyMessage(0);

    }

    private Handler mRefreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Rebuilds the adapter for the current tab on every reply; the new adapter sorts its
            // own copy of the data.
            adapter = new MyAdapter(fixedFundChooseList.getChooseDataByPeriod(TOPMENUINT[mTopMenuSelect]));
            listView.setAdapter(adapter);
            // 设置ListView的监听器
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Fund fund = new Fund();
                    Intent intent = new Intent(FixedFundPurchaseChooseActivity.this, FundDetailActivityGroup.class);
                    Bundle bundle = new Bundle();
                    // Reads through the adapter field, whose sorted list matches the positions the
                    // ListView shows.
                    String fundCode = ((FixedFundChooseData) adapter.getItem(position)).getFundCode();
                    String fundName = ((FixedFundChooseData) adapter.getItem(position)).getFundName();
                    // The fund type comes from the local stock database; when it is null or empty
                    // a toast is shown and no navigation happens.
                    String fundType = StockQueryHelper.queryStockTypeByCode(StockQueryHelper.openDatabase(FixedFundPurchaseChooseActivity.this), fundCode);
                    if (Functions.isNull(fundType)) {
                        fundDialogUtil.showToast("暂无数据");
                        return;
                    } else {
                        fund.setmFundCode(fundCode);
                        fund.setmFundName(fundName);
                        fund.setmFundType(fundType);
                        bundle.putSerializable("fund", fund);
                        intent.putExtras(bundle);
                        // Records this screen before leaving so ActivityBackStack.goBack can
                        // return here.
                        setGoBack();
                        startActivity(intent);
                    }

                }
            });

            // Hides the progress shown for the request once the list is rebuilt.
            closeProgress();
        }
    };

    @Override
    protected void initView() {
        // Same threshold as the comment on rightMargin, but with >=, so 640-wide screens also get
        // +5.
        if(FundApp.WIDTH >= 640) {
            rightMargin = 5;
        }else{
            rightMargin = -5;
        }

        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        TextView txtNameCode = ((TextView) findViewById(R.id.txt_name_code));
        // The header cell width is the measured width of an eight-character sample on 720+ screens
        // and seven characters otherwise, plus rightMargin; e.g. a 240 px measure on a wide screen
        // gives 245.
        if (FundApp.WIDTH >= 720) {
            txtNameCode.setWidth((int)paint.measureText("长虹长虹长虹长虹") +rightMargin);
        } else {
            txtNameCode.setWidth((int)paint.measureText("长虹长虹长虹长") +rightMargin);
        }
        // initListView runs before initNavBar, so the adapter and listView exist when the tab
        // listener fires.
        initTitleBar();
        initListView();
        txtTip = (RelativeLayout) findViewById(R.id.txt_tip);
        llsevendaysprofit = (LinearLayout) findViewById(R.id.llsevendaysprofit);
        tvsevendaysprofit = (TextView) findViewById(R.id.tvsevendaysprofit);
        // The sort header's clicks are handled in onClick.
        llsevendaysprofit.setOnClickListener(this);
        initNavBar();
    }

    private void initNavBar() {
        navbar = (NavigateBarNoAnim) findViewById(R.id.navbar);
        // Creates one button per TOPMENUTEXT entry (five).
        navbar.setButtonCount(TOPMENUTEXT.length, false);
        navbar.setButtonText(TOPMENUTEXT);
        navbar.setOnNavigateClickedListener(mNavClickListener);
        // Since mTopMenuSelect is already 0, this call returns at the equality check and changes
        // nothing.
        mNavClickListener.onNavigateClicked(0);
        navbar.setButtonTextSize(15);
    }

    /**
     * Index of the selected tab into TOPMENUTEXT/TOPMENUINT, kept as a byte.
     */
    private byte mTopMenuSelect = 0;// 二级栏目当前选择

    // 二级栏目点击事件
    private NavigateBarNoAnim.OnNavigateClickListener mNavClickListener = new NavigateBarNoAnim.OnNavigateClickListener() {
        @Override
        public void onNavigateClicked(int index) {
            // Switching to a different tab resets the shared sort index and its label to the first
            // entry; clicking the selected tab does nothing.
            if (mTopMenuSelect != (byte) index) {

                FixedFundChooseData.index = 0;
                tvsevendaysprofit.setText(SORTMENUTXT[FixedFundChooseData.index]);
            } else // 点击当前选择的栏目
            {
                return;
            }

            // The selection must be stored before onTopMenuClicked, which reads mTopMenuSelect
            // rather than its parameter.
            mTopMenuSelect = (byte) index;
            onTopMenuClicked((byte) index);
        }
    };

    private void onTopMenuClicked(byte mTopMenuIndex) {
        // Filters by the stored selection; the parameter is not used.
        adapter = new MyAdapter(fixedFundChooseList.getChooseDataByPeriod(TOPMENUINT[mTopMenuSelect]));
        listView.setAdapter(adapter);
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.listview_fixedfund_choose);

        // Built before any reply arrives, so it shows whatever the list holds at creation.
        adapter = new MyAdapter(fixedFundChooseList.getChooseDataByPeriod(TOPMENUINT[mTopMenuSelect]));
        listView.setAdapter(adapter);

    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void setIntentData() {

    }

    /**
     * Caches a row's views in the row's tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView txtName;
        TextView txtCode;
        TextView txtWfProfit;
        TextView txtDate;
        TextView txtSevenDaysProfitRate;
        TextView txtHandle;
        TextView txtNote;
    }

    /**
     * List adapter holding a sorted private copy of one period's funds.
     */
    private class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater = LayoutInflater.from(FixedFundPurchaseChooseActivity.this);
        private List<FixedFundChooseData> list;
        private ProfitComparator comparator;

        public MyAdapter(List<FixedFundChooseData> theList) {
            // Sorting a new ArrayList leaves the order of the list held by fixedFundChooseList
            // untouched.
            this.list = new ArrayList<FixedFundChooseData>(theList);
            comparator = new ProfitComparator();
            Collections.sort(this.list, comparator);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they change whenever the list is re-sorted.
            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            // Re-sorting before notifying makes the rows follow the comparator after the sort
            // index changes.
            Collections.sort(this.list, comparator);
            super.notifyDataSetChanged();
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (null == convertView) {

                holder = new ViewHolder();

                // Same exact-640 check as the activity layout, so rows match the header layout.
                if (FundApp.WIDTH == 640) {
                    convertView = mInflater.inflate(R.layout.item_list_fixedfund_purchase_choose_640, parent, false);
                } else {
                    convertView = mInflater.inflate(R.layout.item_list_fixedfund_purchase_choose, parent, false);
                }
                holder.txtName = (TextView) convertView.findViewById(R.id.txt_fixedfund_name);
                holder.txtCode = (TextView) convertView.findViewById(R.id.txt_fixedfund_code);
                holder.txtWfProfit = (TextView) convertView.findViewById(R.id.txt_fixedfund_wfprofit);
                holder.txtDate = (TextView) convertView.findViewById(R.id.txt_fixedfund_date);
                holder.txtSevenDaysProfitRate = (TextView) convertView.findViewById(R.id.txt_fixedfund_sevendaysprofitrate);
                holder.txtHandle = (TextView) convertView.findViewById(R.id.txt_fixedfund_handle);
                holder.txtNote = (TextView) convertView.findViewById(R.id.txt_fixedfund_note);

                Paint paint = new Paint();
                paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
                // Widths are set once at inflation: eight-character sample width plus rightMargin
                // for both name and code.
                holder.txtName.setWidth((int)paint.measureText("长虹长虹长虹长虹") + rightMargin);
                holder.txtCode.setWidth((int)paint.measureText("长虹长虹长虹长虹") + rightMargin);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Set on every bind because rows are recycled: even positions light, odd dark.
            convertView.setBackgroundResource(position % 2 == 0 ? R.color.fundredemp_light : R.color.fundredemp_dark);
            final FixedFundChooseData info = list.get(position);

            // Index 0 of the result fills the name cell and index 1 the code cell.
            String[] content = Formattion.getTitleContent(info.getFundName(), info.getFundCode());

            holder.txtName.setText(content[0]);
            holder.txtCode.setText(content[1]);
            holder.txtWfProfit.setText(info.getUnitAcc());
            holder.txtSevenDaysProfitRate.setText(info.getAnnualXD());// 7/14/28/35日年化
            holder.txtNote.setText(info.getMinSgInvested());// 起购金额
            holder.txtDate.setText(info.getNavdate());// 数据日期

            final int mPosition = position;
            // A new listener is set on every bind so it captures this binding's item and position,
            // not a recycled row's.
            holder.txtHandle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // State "5" shows a stop-trading dialog; any other state passes the item as
                    // Serializable to the purchase screen.
                    if (info.getFundState().equals("5")) {
                        Toaster.showDialog(FixedFundPurchaseChooseActivity.this, "停止交易");
                    } else {
                        Intent intent = new Intent(FixedFundPurchaseChooseActivity.this, FundFixedFundPurchaseNextActivity.class);
                        intent.putExtra("FixedFundChooseData", (Serializable) list.get(mPosition));
                        startActivity(intent);
                        setGoBack();
                    }
                }
            });

            // 状态 0、2、8 可操作，其余状态按钮置灰
            if (info.getFundState().equals("0") || info.getFundState().equals("2") || info.getFundState().equals("8")) {
                holder.txtHandle.setEnabled(true);
                holder.txtHandle.setBackgroundResource(R.drawable.rowbtn_apply);
                holder.txtHandle.setTextColor(FixedFundPurchaseChooseActivity.this.getResources().getColor(R.color.white));
            } else {
                holder.txtHandle.setEnabled(false);
                holder.txtHandle.setBackgroundResource(R.drawable.curve_reg_bg);
                holder.txtHandle.setTextColor(FixedFundPurchaseChooseActivity.this.getResources().getColor(R.color.fund_list_buy_disable));
            }

            return convertView;
        }
    }

    private void showTip() {
        listView.setVisibility(View.GONE);
        txtTip.setVisibility(View.VISIBLE);
    }

    @Override
    protected void send() {

        // The user's ID, key and UID come from the logged-in user in FundApp.
        String ID = FundApp.mUser.getID();
        String key = FundApp.mUser.getKey();
        String uid = FundApp.mUser.getUID();
        String time = TimeManager.getTimeForFund();
        // p1 is the MD5 of key, time and uid joined by "|", e.g. key K, time T, uid U gives
        // MD5("K|T|U"); p2 is the MD5 of uid alone.
        String p1 = MD5.toMD5(key + "|" + time + "|" + uid);

        RequestFailure request = new RequestFailure(UrlParser.getUrl(UrlParser.FUND_DO_URL, null));
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("type", "dqbreclist");
        params.put("p0", ID);
        params.put("p1", p1);
        params.put("p2", MD5.toMD5(uid));
        params.put("uid", uid);

        request.params = PostPamams.getParams(params);
        request.requestType = 15000;
        // Stored before sending so acceptResponse recognises this request's reply.
        mLastReuqest = request;
        mHttpHandler.sendRequest(request);
        super.send();
    }

    /**
     * 解析定期宝选基金列表返回的json数据，按期限存入fixedFundChooseList
     */
    public FixedFundChooseLists getFixedFundChooseData(Activity context, ResponseHandler resp, FixedFundChooseLists fixedFundChooseList) {
        // A null response or null content returns the passed list unchanged, which httpCompleted
        // has already cleared.
        if (resp != null) {
            NetworkResponse response = (NetworkResponse) resp;
            String content = response.content;
            Logger.v("AAA", response.content);
            if (content != null) {
                try {
                    JSONObject obj = new JSONObject(content);
                    // On time-out the method returns null; assigning null only changes the local
                    // parameter, so the field keeps its cleared contents.
                    if (CheckTimeOver.check(context, obj)) {
                        fixedFundChooseList = null;
                        return fixedFundChooseList;
                    }
                    if (obj.getBoolean("succeed")) {

                        // json数据解析
                        JSONArray dqbFundList = obj.getJSONObject("result").getJSONArray("dqbFundList");
                        // Each element is one period group with a "round" key and a "funds" array;
                        // e.g. round "7" with three funds stores a three-item list under "7",
                        // matching TOPMENUINT's "7".
                        for (int i = 0; i < dqbFundList.length(); i++) {
                            ArrayList<FixedFundChooseData> list = new ArrayList<FixedFundChooseData>();
                            JSONObject objDay = dqbFundList.getJSONObject(i);
                            // Any missing key makes getString throw, which jumps to the catch;
                            // groups stored before that point stay in the list.
                            for (int j = 0; j < objDay.getJSONArray("funds").length(); j++) {

                                FixedFundChooseData data = new FixedFundChooseData();
                                data.setMax(objDay.getJSONArray("funds").getJSONObject(j).getString("max"));
                                data.setMinSgInvested(objDay.getJSONArray("funds").getJSONObject(j).getString("minSgInvested"));
                                data.setFundStateName(objDay.getJSONArray("funds").getJSONObject(j).getString("fundStateName"));
                                data.setFundCode(objDay.getJSONArray("funds").getJSONObject(j).getString("fundCode"));
                                data.setFundName(objDay.getJSONArray("funds").getJSONObject(j).getString("fundName"));
                                data.setUnitAcc(objDay.getJSONArray("funds").getJSONObject(j).getString("unitAcc"));
                                data.setNavdate(objDay.getJSONArray("funds").getJSONObject(j).getString("navdate"));
                                data.setAnnual7D(objDay.getJSONArray("funds").getJSONObject(j).getString("annual7D"));
                                data.setAnnual14D(objDay.getJSONArray("funds").getJSONObject(j).getString("annual14D"));
                                data.setAnnual28D(objDay.getJSONArray("funds").getJSONObject(j).getString("annual28D"));
                                data.setAnnual35D(objDay.getJSONArray("funds").getJSONObject(j).getString("annual35D"));
                                data.setFundState(objDay.getJSONArray("funds").getJSONObject(j).getString("fundState"));
                                list.add(data);
                            }
                            fixedFundChooseList.setChooseDataByPeriod(list, objDay.getString("round"));
                        }
                    } else {
                        // succeed false: the server's "desc" is shown in the tip dialog.
                        Message m = new Message();
                        m.what = TIP_DIALOG;
                        m.obj = obj.get("desc");
                        mHandler.sendMessage(m);
                    }
                } catch (Exception e) {
                    // Any parse or type error shows a generic network-error tip instead of failing
                    // the refresh.
                    Message m = new Message();
                    m.what = TIP_DIALOG;
                    m.obj = "网络异常，请稍后重试";
                    mHandler.sendMessage(m);
                    e.printStackTrace();
                }
            }
        }
        return fixedFundChooseList;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {

            case TIP_DIALOG:
                // One-button dialog whose button only cancels it; a new Dialog replaces mDialog on
                // each message.
                mDialog = fundDialogUtil.createDialog("温馨提示", (String) msg.obj, "确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                mDialog.show();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = false;
        // Back goes through ActivityBackStack.goBack instead of the default finish, and the key is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityBackStack.goBack(this);
            consume = true;
        } else {
            consume = super.onKeyDown(keyCode, event);
        }
        return consume;
    }

    @Override
    public void setGoBack() {
        Bundle gobackBundle = new Bundle();
        // The record stores this class name under "back2" for ActivityBackStack to return to.
        gobackBundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(gobackBundle);
    }

    @Override
    public void onRightSecondButtonClick() {
        // The title bar's second right button resends the list request.
        send();
    }

    @Override
    public boolean acceptResponse(Request2 request) {
        // Replies to any older request fail this check and are ignored.
        return request.equals(mLastReuqest);
    }

    @Override
    public void onClick(View v) {
        // Advances the shared sort index, updates the header label, then re-sorts the current
        // adapter through notifyDataSetChanged.
        if (v == llsevendaysprofit) {
            FixedFundChooseData.indexPlus();
            tvsevendaysprofit.setText(SORTMENUTXT[FixedFundChooseData.index]);
            adapter.notifyDataSetChanged();
        }
    }
}
