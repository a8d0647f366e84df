/*
 * Lists the signed-in user's fund holdings that can be sold, and lets each one be redeemed or
 * opened in detail. Each onResume that passes the login checks clears assetsList, calls
 * requestAssets and shows progress. httpCompleted parses the reply into a new list, swaps it into
 * assetsList and posts to refreshHandler, which notifies the adapter and switches between the list
 * and the empty tip. The adapter reads assetsList directly, so that field is the state shared by
 * the request, the handler, the rows and the item click. A row's sell button hands its AssetsData
 * to FundRedemptionHelper, and a row click opens the hold detail screen after setGoBack records
 * this screen.
 */
package com.elveza.android.fund.fundtrade.activity.trade;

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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.fundtrade.AssetsData;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FundRedemptionHelper;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundRedemptionActivity extends HttpListenerActivity implements GoBackListener {
    private GTitleBar titleBar;
    private RelativeLayout emptyTipLayout;

    private ListView fundListView;
    private RedemptionAdapter adapter;
    /**
     * Starts empty and is replaced as a whole on each successful reply; only onResume clears it in
     * place.
     */
    private ArrayList<AssetsData> assetsList = new ArrayList<AssetsData>();

    /**
     * A Handler built with no Looper binds to the Looper of the thread that constructs the
     * activity, so handleMessage runs on that thread whichever thread called refreshList.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Notifying first means getCount sees the new list before the empty check. An empty
            // reply, with size 0, hides the list and shows the tip.
            adapter.notifyDataSetChanged();
            closeProgress();
            if (assetsList.size() <= 0) {
                showEmptyTip();
            } else {
                fundListView.setVisibility(View.VISIBLE);
                emptyTipLayout.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.f_activity_fund_redemption1);

        getIntentData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list refreshes only when checkLoginAndRedirect returns true and the account reports
        // a login; otherwise the rows it already had stay.
        if (AppStatusHelper.checkLoginAndRedirect(this)) {
            if (AccountManager.getInstance().hasLogined(this)) {
                // Clearing and notifying before the request keeps stale rows from showing while
                // the new reply loads.
                assetsList.clear();
                adapter.notifyDataSetChanged();
                requestAssets();
                startProgress();
            }
        }
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void setIntentData() {

    }

    @Override
    public void toNeedFake() {

    }

    private void initTitleBar() {
        titleBar = (GTitleBar) findViewById(R.id.title_fund_withdrawals);
        TitleBarHelper.setup(this, titleBar, 10, "卖基金");
    }

    @Override
    public void httpCompleted(ResponseHandler responseHandler) {
        // Progress is closed first, so every outcome ends the spinner, including a null response,
        // another request's flags or a parse failure.
        closeProgress();
        if (responseHandler == null) {
            showNetworkError();
        } else if (responseHandler instanceof NetworkResponse) {
            NetworkResponse response = (NetworkResponse) responseHandler;
            FundLogger.debug("response = " + response.content);
            // 26523 is the requestId set in requestAssets; responses carrying other flags are
            // ignored here.
            if (response.flags == 26523) {
                try {
                    JSONObject jsonObject = new JSONObject(response.content);
                    boolean isSuccess = jsonObject.optBoolean("Success", false);
                    if (isSuccess == true) {
                        // A new list is built and then replaces the field. The adapter reads
                        // assetsList on each call, so it sees the new list once refreshList() notifies it.
                        ArrayList<AssetsData> newList = new ArrayList<AssetsData>();
                        // A missing key in any getJSONObject, getJSONArray or getString throws
                        // JSONException, which skips the rest of the loop and the swap, so
                        // assetsList and the view stay as they were.
                        JSONArray fundinfoObject = jsonObject.getJSONObject("Data").getJSONArray("FundInfo");
                        int listsize = fundinfoObject.length();
                        for (int i = 0; i < listsize; i++) {
                            // The bank fields are read from the same entry and set after
                            // setAssetsDataV2, so these values are the ones stored even if that
                            // call also sets them.
                            String bankName = fundinfoObject.optJSONObject(i).getString("BankName");
                            String bankCardNo = fundinfoObject.optJSONObject(i).getString("BankCardNo");
                            String bankCode = fundinfoObject.optJSONObject(i).getString("BankCode");
                            AssetsData assets = new AssetsData();
                            assets.setAssetsDataV2(fundinfoObject.getJSONObject(i));
                            assets.setBankName(bankName);
                            assets.setBankCardNo(bankCardNo);
                            assets.setBankCode(bankCode);
                            assets.setFullBankCardNo(fundinfoObject.optJSONObject(i).getString("FullBankCardNo"));
                            newList.add(assets);
                        }
                        assetsList = newList;
                        refreshList();
                    } else {
                        // When Success is false, the server's FirstError text is shown and the
                        // list is left unchanged.
                        fundDialogUtil.showWarning(jsonObject.getString("FirstError"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void refreshList() {
        // The message carries no data; the handler treats every message the same way.
        Message msg = new Message();
        refreshHandler.sendMessage(msg);
    }

    @Override
    protected void initView() {
        // The header name column is set to the measured width of an eight-character sample at
        // textSize_normal_smaller, plus 5 px. getView applies the same rule to each row's name and
        // code columns, so header and rows line up on different devices.
        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.textSize_normal_smaller));
        TextView nameTextView = (TextView) findViewById(R.id.txt_name_code);
        nameTextView.setWidth((int) paint.measureText("长虹长虹长虹长虹") + 5);

        initTitleBar();
        initListView();
        // Only refreshHandler and showEmptyTip use this view, and both run after initView has
        // returned.
        emptyTipLayout = (RelativeLayout) findViewById(R.id.txt_tip);
    }

    private void initListView() {
        fundListView = (ListView) findViewById(R.id.listview_fund_withdrawals);
        adapter = new RedemptionAdapter(assetsList);
        fundListView.setAdapter(adapter);
        fundListView.setOnItemClickListener(new ItemClickListener());
    }

    private void requestAssets() {
        TextRequest request = new TextRequest(FundApiUrls.myAssetFundInfoListUrl);
        Hashtable<String, String> hashtable = new Hashtable<String, String>();
        // The Uid is the current user's customer number, and TradeUrlUtil turns the table into the
        // request body. requestId 26523 lets httpCompleted pick this reply out by its flags.
        hashtable.put("Uid", AccountManager.getInstance().getUser().getCustomerNo(this));
        request.body = TradeUrlUtil.toQueryStringForContext(this, hashtable);
        request.requestId = 26523;
        sendRequest(request);
    }

    private void showEmptyTip() {
        fundListView.setVisibility(View.GONE);
        emptyTipLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through ActivityBackStack.goBack instead of the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityBackStack.goBack(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class RedemptionAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public RedemptionAdapter(List<AssetsData> commonArrayList) {
            inflater = LayoutInflater.from(FundRedemptionActivity.this);
        }

        @Override
        public int getCount() {
            return assetsList.size();
        }

        @Override
        public Object getItem(int position) {
            return assetsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // Rows are inflated and their columns measured only when there is no view to recycle;
            // a recycled row reuses the ViewHolder kept in its tag.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_list_fund_redemption1, parent, false);
                vh.nameView = (TextView) convertView.findViewById(R.id.txt_fund_redemption_name);
                vh.codeView = (TextView) convertView.findViewById(R.id.txt_fund_redemption_code);
                vh.navView = (TextView) convertView.findViewById(R.id.txt_fund_redemption_nav);
                vh.shareView = (TextView) convertView.findViewById(R.id.txt_fund_redemption_share);
                vh.dateView = (TextView) convertView.findViewById(R.id.txt_fund_redemption_date);
                vh.bankView = (TextView) convertView.findViewById(R.id.txt_fund_redemption_bank);
                vh.bankNoView = (TextView) convertView.findViewById(R.id.txt_fund_redemption_bankno);
                vh.handleView = (TextView) convertView.findViewById(R.id.txt_fund_redemption_handle);
                // 根据不同机型，调整布局
                Paint paint = new Paint();
                paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.textSize_normal_smaller));
                vh.nameView.setWidth((int) paint.measureText("长虹长虹长虹长虹") + 5);
                vh.codeView.setWidth((int) paint.measureText("长虹长虹长虹长虹") + 5);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // Even positions get fundredemp_light and odd ones get detail_dark2, so rows 0, 2 and
            // 4 share one color and rows 1 and 3 share the other.
            convertView.setBackgroundResource(position % 2 == 0 ? R.color.fundredemp_light : R.color.detail_dark2);
            final AssetsData assetsData = assetsList.get(position);

            DisplayFormatUtil.setColoredSplitText(assetsData.getFundName(), assetsData.getFundCode(), vh.nameView , vh.codeView , "000000", "000000", 13, 11);
            vh.navView.setText(DisplayFormatUtil.formatDecimal(assetsData.getNav(), 4));
            vh.dateView.setText(assetsData.getDate());
            String bankName = assetsData.getBankName();
            vh.bankView.setText(bankName);
            vh.bankNoView.setText(assetsData.getBankCardNo());
            vh.shareView.setText(DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleDigits(assetsData.getHoldingShare(), 2)));
            vh.handleView.setText("卖出");
            // A new listener is set on every bind because rows are recycled. It captures this
            // position's assetsData, so a reused row never sells the fund it showed before.
            vh.handleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogger.logClick(FundRedemptionActivity.this, "trade.sell.sellbtn");
                    FundRedemptionHelper.startNormalRedemption(FundRedemptionActivity.this, 1, assetsData);
                }
            });
            // Only the exact string "false" disables selling; null or any other value leaves the
            // button enabled. Both branches set all three properties, so a recycled row never
            // keeps the look of the other state.
            if ("false".equals(assetsData.getMethod())) {
                vh.handleView.setEnabled(false);
                vh.handleView.setBackgroundResource(R.drawable.curve_reg_bg);
                vh.handleView.setTextColor(getResources().getColor(R.color.grey_cccccc));
            } else {
                vh.handleView.setEnabled(true);
                vh.handleView.setBackgroundResource(R.drawable.bg_button_blue_round_corner);
                vh.handleView.setTextColor(getResources().getColor(R.color.white));
            }

            return convertView;
        }

        private class ViewHolder {
            TextView nameView;
            TextView codeView;
            TextView navView;
            TextView dateView;
            TextView bankView;
            TextView bankNoView;
            TextView shareView;
            TextView handleView;
        }
    }

    private class ItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Fund fund = new Fund();

            Intent intent = new Intent();
            // The detail screen is named by a class string, so it is resolved at runtime rather
            // than referenced as a class.
            intent.setClassName(FundRedemptionActivity.this, "com.elveza.android.fund.fundtrade.activity.hold.FundHoldDetailActivity");

            Bundle bundle = new Bundle();

            String fundCode = assetsList.get(position).getFundCode();
            String fundName = assetsList.get(position).getFundName();
            String fundTypeCode = assetsList.get(position).getFundType();
            // fundType is looked up by fund code through StockQueryHelper, not taken from the list
            // entry. If it is empty, a warning is shown and no screen opens.
            String fundType = StockQueryHelper.getInstance(FundRedemptionActivity.this).getUserFundCode(fundCode);
            if (DisplayFormatUtil.isEmptyValue(fundType)) {
                fundDialogUtil.showWarning("暂无数据");
                return;
            }
            fund.setmFundCode(fundCode);
            fund.setmFundName(fundName);
            fund.setmFundType(fundType);

            // The type code is set when it is null or any value other than the literal "null". So
            // "null" leaves the Fund's type code unset, while a real null is passed through.
            if (fundTypeCode == null || !fundTypeCode.equals("null")) {
                fund.setmFundTypeCode(fundTypeCode);
            }

            bundle.putSerializable("fund", fund);

            intent.putExtras(bundle);
            setGoBack();
            startActivity(intent);

        }
    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }
}
