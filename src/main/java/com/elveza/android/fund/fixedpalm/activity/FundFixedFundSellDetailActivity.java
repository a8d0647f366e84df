/*
 * Shows the holdings of one fixed-term product passed in through the Intent, one row per holding,
 * and starts a sale for the row the user picks. A row's sell button tag carries its holding, and
 * onClick sends a shares query for that holding. httpCompleted flattens the reply into OrderInfo
 * items, then either goes straight to redemption for a single item or shows a picker dialog for
 * several. The title bar's second button loads a separate revoke list instead. Its result reaches
 * the views only through the main-thread handler, which toggles the tip layout and the data
 * layout.
 */
package com.elveza.android.fund.fixedpalm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.fundtrade.AssetsData;
import com.elveza.android.fund.bean.fundtrade.FixedFundAssetsFundData;
import com.elveza.android.fund.bean.fundtrade.FixedFundAssetsFundHoldData;
import com.elveza.android.fund.bean.fundtrade.FixedWithdrawalsBean;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.RightSecondButtonListener;
import com.elveza.android.fund.fixedpalm.R;
import com.elveza.android.fund.fixedpalm.model.OrderInfo;
import com.elveza.android.fund.fixedpalm.ui.FundSellDialog;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FundRedemptionHelper;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定期宝卖出持有明细界面
 *
 */

public class FundFixedFundSellDetailActivity extends HttpListenerActivity implements View.OnClickListener, RightSecondButtonListener {

    private GTitleBar titleBar;
    private ListView listView;
    private LinearLayout dataUpLayout;
    private RelativeLayout tipLayout;
    /**
     * Only created when the Intent supplied fund data, so it stays null otherwise.
     */
    private FixedFundAdapter adapter;
    /**
     * Read from the Intent in getIntentData, which must run before initListView builds the adapter
     * from it.
     */
    private FixedFundAssetsFundData fundData;

    /**
     * Message codes for the handler below; each code only sets view visibility or refreshes the
     * adapter.
     */
    private final int MSG_SHOW_TIP = 888;
    private final int MSG_SHOW_DATA = 899;
    private final int MSG_LOAD_DATA = 666;

    private FundSellDialog sellDialog;
    /**
     * Taken from the holding when its query is sent and copied onto every OrderInfo built from the
     * reply, so all items of one reply share the same value.
     */
    private boolean sellAllowed;
    /**
     * The last shares query sent, kept so that acceptResponse can compare incoming requests with
     * it.
     */
    private Request2 request;
    /**
     * Rebuilt from scratch on each shares reply; it feeds both the single-item jump and the picker
     * dialog.
     */
    private List<OrderInfo>  sellItems = new ArrayList<OrderInfo>();

    /**
     * A Handler made with no Looper binds to the thread that creates it, here the one constructing
     * the activity, so posted messages touch the views on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    // A non-empty revoke list hides the empty tip, then the list view is asked to
                    // redraw.
                    tipLayout.setVisibility(View.GONE);
                    List<FixedWithdrawalsBean> lists = (List<FixedWithdrawalsBean>) msg.obj;
                    adapter.notifyDataSetChanged();
                    break;

                case MSG_SHOW_TIP:
                    // Shown when the revoke list came back empty; the data area is hidden so only
                    // the tip remains.
                    tipLayout.setVisibility(View.VISIBLE);
                    dataUpLayout.setVisibility(View.GONE);
                    break;

                case MSG_SHOW_DATA:
                    tipLayout.setVisibility(View.GONE);
                    dataUpLayout.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        }

        ;

    };

    @Override
    protected void setIntentData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView, because initView looks up views in this
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fixedfund_sell_details);
        // Loads fundData first, since initListView reads it right after.
        getIntentData();
        initView();
    }

    @Override
    protected void initView() {
        dataUpLayout = (LinearLayout) findViewById(R.id.data_up_layout);
        tipLayout = (RelativeLayout) findViewById(R.id.txt_tip);
        initTitleBar();
        initListView();
    }

    private void initTitleBar() {
        titleBar = (GTitleBar) findViewById(R.id.fixed_withdrawals_titlebar);
        // The title is fixed text; the numeric argument is passed through to the helper as it
        // stands.
        TitleBarHelper.setup(this, titleBar, 10, "持有明细");
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.fixed_listview_fund_withdrawals);
        // With no fund data in the Intent, the list keeps no adapter and shows no rows.
        if (fundData != null) {
            adapter = new FixedFundAdapter(fundData.getHoldFundList());
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the foreground, so the login check also repeats after coming back
        // from the redemption screens.
        AppStatusHelper.checkLoginAndRedirect(this);
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The extra key must match the one the caller used; a missing extra leaves fundData
            // null.
            fundData = (FixedFundAssetsFundData) intent.getSerializableExtra("FixedFundAssetsFundData");
        }
    }

    /**
     * The only way background code here reaches the views: it wraps a code and payload into a
     * Message for the handler.
     */
    private void postMessage(int what, Object msg) {
        Message message = new Message();
        message.what = what;
        message.obj = msg;
        handler.sendMessage(message);
    }

    @Override
    public void toNeedFake() {
    }

    /**
     * Sends the revoke-list query for the logged-in customer; its reply is handled under the 10115
     * case in httpCompleted.
     */
    protected void requestRevokeList() {
        startProgress();
        String customerNo = AccountManager.getInstance().getUser().getCustomerNo(this);

        // Null is passed as the replacement parameters, so the base URL is used and the data
        // travels in the body.
        TextRequest request = new TextRequest(FundApiUrls.replaceParams(FundApiUrls.dqbRevokeListUrl, null));

        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("uid", customerNo);

        // The customer number goes as the single "uid" field of the request body.
        request.body = TradeUrlUtil.toQueryStringForContext(this, params);

        // httpCompleted switches on this same number to pick the revoke-list parsing.
        request.requestId = 10115;
        addRequest(request);
    }

    /**
     * Asks the server for the redeemable shares of one holding; the reply is parsed under the
     * 10093 case in httpCompleted.
     */
    private void requestRedemptInfo(FixedFundAssetsFundHoldData fixedFundOrderData) {
        sellAllowed = fixedFundOrderData.allowRedempt();
        TextRequest request = new TextRequest(FundApiUrls.financialSharesUrl);

        Hashtable<String, String> params = new Hashtable<String, String>();
        fixedFundOrderData.getAllowRedemptDateColor(FundFixedFundSellDetailActivity.this);
        // SellWay is "0" when the holding can be redeemed now and "1" when only a booked sale is
        // possible, matching the "卖出" / "预约卖出" button text set in getView.
        if (fixedFundOrderData.allowRedempt()) {
            params.put("SellWay", "0");
        } else {
            params.put("SellWay", "1");
        }
        // The redemption date sent is the holding's next expiry date.
        params.put("RedemptDate", fixedFundOrderData.getNextExpireDate());
        params.put("FundType", "2");
        params.put("FundCode", fixedFundOrderData.getFundCode());
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));

        request.body = TradeUrlUtil.toQueryStringForContext(this, params);
        request.requestId = 10093;
        // Saved before sending so acceptResponse can recognise the reply to this request.
        this.request = request;
        sendRequest(request);
        startProgress();
    }

    @Override
    public void httpCompleted(ResponseHandler msg) throws Exception {
        // A null result returns before closeProgress runs, so the progress indicator stays open in
        // that case.
        if (msg == null) {
            return;
        }
        closeProgress();
        if (msg instanceof NetworkResponse) {
            NetworkResponse response = (NetworkResponse) msg;
            switch (response.flags) {
                case 10115:
                    FundLogger.debug("定期宝撤单>>>>>>>>", response.content);
                    // The reply needs a boolean "Success"; on failure the "FirstError" text is
                    // shown in a dialog.
                    JSONObject json = new JSONObject(response.content);
                    boolean success = json.getBoolean("Success");
                    if (success) {

                        JSONArray array = json.getJSONArray("Data");
                        // Each element of "Data" becomes one FixedWithdrawalsBean; a zero-length
                        // array posts MSG_SHOW_TIP instead of an empty list.
                        if (array.length() > 0) {
                            List<FixedWithdrawalsBean> lists = new ArrayList<FixedWithdrawalsBean>();
                            int count = array.length();
                            for (int i = 0; i < count; i++) {
                                FixedWithdrawalsBean bean = new FixedWithdrawalsBean();
                                JSONObject data = array.getJSONObject(i);
                                bean.setListData(data);
                                lists.add(bean);
                            }
                            postMessage(MSG_LOAD_DATA, lists);
                        } else {
                            postMessage(MSG_SHOW_TIP, null);
                        }
                    } else {
                        fundDialogUtil.showMessageDialog(json.getString("FirstError"));
                    }
                    break;
                case 10093:
                    closeProgress();
                    // Cleared first so items from an earlier reply never mix with this one.
                    sellItems.clear();
                    try {
                        JSONObject json1 = new JSONObject(response.content);
                        if (json1.getBoolean("Success")) {
                            JSONObject datas = json1.getJSONObject("Data");
                            JSONArray fundArray = datas.optJSONArray("Funds");
                            if (fundArray.length() > 0) {
                                // Three nested levels: Funds, then each fund's FinancialShares,
                                // then each of those entries' Shares. One OrderInfo is made per
                                // innermost share, carrying fields from all three levels. For
                                // example, one fund with two financial entries of three shares
                                // each yields six items.
                                for (int i = 0; i < fundArray.length(); i++) {
                                    JSONObject fund = fundArray.getJSONObject(i);
                                    JSONArray financialArray = fund.optJSONArray("FinancialShares");
                                    for (int j = 0; j < financialArray.length(); j++) {
                                        JSONObject financial = financialArray.optJSONObject(j);
                                        JSONArray shareArray = financial.optJSONArray("Shares");
                                        for (int k = 0; k < shareArray.length(); k++) {
                                            JSONObject share = shareArray.optJSONObject(k);
                                            OrderInfo info = new OrderInfo();
                                            info.setFundCode(fund.optString("FundCode", ""));
                                            info.setFundName(fund.optString("FundName", ""));
                                            info.setEnableSg(fund.optBoolean("EnableSg", false));
                                            info.setEnableRg(fund.optBoolean("EnableRg", false));
                                            info.setEnableSh(fund.optBoolean("EnableSh", false));
                                            info.setFinancialBankCode(financial.optString("BankCode", ""));
                                            info.setFinancialBankName(financial.optString("BankName", ""));
                                            info.setFinancialBankCardNo(financial.optString("BankCardNo", ""));
                                            info.setFinancialShareId(financial.optString("ShareId", ""));
                                            info.setTotalShare(financial.optString("TotalShare", ""));
                                            info.setFinancialAvailableShare(financial.optString("AvailableShare", ""));
                                            info.setShareRegisterDate(financial.optString("ShareRegisterDate", ""));
                                            info.setExpirationDateFormat(financial.optString("ExpirationDateFormat", ""));
                                            info.setExpirationDate(financial.optString("ExpirationDate", ""));
                                            info.setIsExpired(financial.optInt("IsExpired", 0));
                                            info.setDrawAccountDate(financial.optString("DrawAccountDate", ""));
                                            // share
                                            info.setBankAccountNo(share.optString("BankAccountNo", ""));
                                            info.setBankCode(share.optString("BankCode", ""));
                                            info.setBankName(share.optString("BankName", ""));
                                            info.setBankCardNo(share.optString("BankCardNo", ""));
                                            info.setShareId(share.optString("ShareId", ""));
                                            info.setAvailableShare(share.optString("AvailableShare", ""));

                                            info.setAllowRedeem(sellAllowed);
                                            sellItems.add(info);
                                        }
                                    }
                                }
                            }
                        } else {
                            fundDialogUtil.showMessageDialog(json1.getString("FirstError"));
                        }
                    } catch (JSONException ex) {
                        // A parse error drops any items built so far, so the code after the catch
                        // finds an empty list and opens neither the dialog nor the redemption
                        // screen.
                        sellItems.clear();
                        ex.printStackTrace();
                        fundDialogUtil.showMessageDialog("数据异常，请稍候再试");
                    }

                    // Once parsing is done, a single share goes straight to redemption and more
                    // than one opens a picker dialog. This runs on the UI thread because it
                    // shows a dialog and starts an activity.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty list, whether from no shares or a failed reply, leads to no
                            // action here.
                            if (sellItems.size() == 1) {
                                jumpToSell(sellItems.get(0));
                            } else if (sellItems.size() > 1) {
                                sellDialog = new FundSellDialog(FundFixedFundSellDetailActivity.this, sellItems);
                                sellDialog.setItemSelectListener(new FundSellDialog.ItemSelectListener() {
                                    @Override
                                    public void onItemSelected(int position, OrderInfo info) {
                                        jumpToSell(info);
                                    }

                                });
                                sellDialog.show();
                            }
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public boolean acceptResponse(Request2 request) {
        // Only the request saved by requestRedemptInfo is accepted, compared with equals.
        return request.equals(this.request);
    }

    /**
     * Turns an OrderInfo into AssetsData and opens the redemption flow that fits its expiry state.
     */
    private void jumpToSell(OrderInfo info) {
        try {
            // A share of zero or less stops here; text that fails to parse is caught and ignored,
            // so the sale still goes ahead.
            if (Double.parseDouble(info.getAvailableShare()) <= 0)
                return;
        } catch (Exception e) {
        }

        AssetsData data = new AssetsData();
        data.setFundCode(info.getFundCode());
        data.setFundName(info.getFundName());
        String card = info.getBankCardNo();
        data.setFullBankCardNo(card);
        // The short card number is the last four characters of the full number, which is stored
        // separately just above.
        data.setBankCardNo(card.substring(card.length() - 4));
        data.setBankCode(info.getBankCode());
        data.setBankAccount(info.getBankAccountNo());
        // The bank name shown comes from the local bank list looked up by code, not from the
        // server's BankName.
        data.setBankName(BankList.getBankName(info.getBankCode()));
        data.setAvailableShare(info.getAvailableShare());
        data.setTotalShare(info.getTotalShare());
        data.setShareID(info.getShareId());
        data.setExpirationDate(info.getExpirationDate());

        // IsExpired is 0 when the field is absent, because optInt defaults to 0. Zero opens normal
        // redemption and any other value opens quick redemption. Both calls pass the same numeric
        // argument.
        if (info.getIsExpired() == 0) {
            FundRedemptionHelper.startNormalRedemption(this, 3, data);
        } else {
            FundRedemptionHelper.startQuickRedemption(this, 3, data);
        }
    }

    /**
     * Pushes a record under key "back2" holding this class name onto the shared back stack.
     */
    public void goLoginWithBack() {
        Bundle b = new Bundle();
        b.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(b);
    }


    @Override
    public void onRightSecondButtonClick() {
        // Shows the data area first; the revoke-list reply then either refreshes the list or
        // switches to the tip.
        postMessage(MSG_SHOW_DATA, null);
        startProgress();
        requestRevokeList();
    }

    @Override
    public void onClick(View view) {
        // Only the sell button is handled. getView stores its row's holding in the tag and sets
        // this listener only on enabled rows.
        if (view.getId() == R.id.button_sell) {
            FixedFundAssetsFundHoldData bean = (FixedFundAssetsFundHoldData) view.getTag();
            requestRedemptInfo(bean);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through the shared back stack and consumed, so the default finish never
        // runs for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityBackStack.goBack(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Keeps the list it is given, unchanged, and renders each holding with its expiry label, share
     * amount, open date and sell button.
     */
    private class FixedFundAdapter extends BaseAdapter {

        private LayoutInflater inflater = LayoutInflater.from(FundFixedFundSellDetailActivity.this);
        ArrayList<FixedFundAssetsFundHoldData> items;

        public FixedFundAdapter(ArrayList<FixedFundAssetsFundHoldData> dataList) {
            this.items = dataList;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int arg0) {
            return items.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // The row position doubles as the item id.
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are inflated once per recycled row; the ViewHolder kept in the tag saves
            // repeated findViewById calls.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_my_fixedfundassets, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Even positions get the light background and odd ones the dark, giving alternating
            // row shades.
            holder.itemBackground.setBackgroundResource(position % 2 == 0 ? R.drawable.list_bg_light_myassets : R.drawable.list_bg_dark_myassets);
            //布局中的参数是dp的单位， 需要转成px显示
            LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) holder.itemBackground.getLayoutParams();
            // The height is set in code, so the 45 dp here applies to every row.
            lp1.height = dpToPx(45);
            holder.itemBackground.setLayoutParams(lp1);

            FixedFundAssetsFundHoldData bean = items.get(position);
            // The holding's date colour drives the whole row: the label is picked by comparing it
            // with the yellow and red resources, and the same colour tints all three texts.
            int textColor = bean.getAllowRedemptDateColor(FundFixedFundSellDetailActivity.this);
            if (textColor == getResources().getColor(R.color.myassert_color_yellow)) {
                holder.tipsText.setText("即将到期");
            } else if (textColor == getResources().getColor(R.color.myassert_color_red)) {
                holder.tipsText.setText("已到期");
            } else {
                // Any colour other than yellow or red gets this third label.
                holder.tipsText.setText("\u672a\u5230\u671f");
            }
            holder.tipsText.setTextColor(textColor);

            holder.shareHoldText.setText(DisplayFormatUtil.formatDoubleDigits(bean.getAvailVol(), 2));
            holder.shareHoldText.setTextColor(textColor);

            holder.dateText.setText(bean.getAllowRedemptDateFormat());
            holder.dateText.setTextColor(textColor);

            holder.sellButton.setText(bean.allowRedempt() ? "卖出" : "预约卖出");
            // The button is disabled when the available volume is exactly the text "0" or the
            // holding cannot be operated. Removing the listener makes a tap do nothing, while the
            // tag is still set below.
            if (bean.getAvailVol().equals("0") || bean.canNotOperate()) {
                holder.sellButton.setBackgroundResource(R.drawable.fund_list_buy_disable);
                holder.sellButton.setTextColor(getResources().getColor(R.color.fund_list_buy_disable));
                holder.sellButton.setOnClickListener(null);
            } else {
                holder.sellButton.setBackgroundResource(R.drawable.button_normal_fundpurchase_list);
                holder.sellButton.setTextColor(getResources().getColor(android.R.color.white));
                holder.sellButton.setOnClickListener(FundFixedFundSellDetailActivity.this);
            }
            // onClick reads this tag to know which holding to query.
            holder.sellButton.setTag(bean);

            return convertView;
        }

        /**
         * Rounds to the nearest pixel by adding 0.5 before truncating: at density 1.5, 45 dp gives
         * 67.5 + 0.5 = 68 px; at density 3.0 it gives 135.5, truncated to 135 px.
         */
        private int dpToPx(int dp) {
            return (int) ((double) dp * getResources().getDisplayMetrics().density + 0.5);
        }

        /**
         * Holds the row's views looked up once when the row is inflated, then reused each time the
         * row is recycled.
         */
        private class ViewHolder {
            LinearLayout itemBackground;
            TextView tipsText; // 到期状态
            TextView shareHoldText; // 可用定期宝份额
            TextView dateText; // 开放日
            TextView sellButton; // 卖出按钮

            public ViewHolder(View parent) {
                itemBackground = (LinearLayout) parent.findViewById(R.id.item_background);
                shareHoldText = (TextView) parent.findViewById(R.id.tv_sharehold);
                tipsText = (TextView) parent.findViewById(R.id.tv_tips);
                dateText = (TextView) parent.findViewById(R.id.tv_dateopen);
                sellButton = (TextView) parent.findViewById(R.id.button_sell);
            }
        }

    }

}
