/*
 * Lets the user set the index level at which an investment plan resumes automatically, checking
 * the input against a live index quote. onResume posts queryMsg to mHandler, which sends quote
 * request 2355. Each completed quote reply is parsed into a QuoteInfo and schedules the next query
 * 6000 ms later, so the quote is polled while the screen is up. The save button checks the input
 * against the latest quote and then sends request 2231. Its outcome comes back through
 * httpCompleted or exception as a handler message that either finishes with result code 222 or
 * shows a dialog.
 */
package com.elveza.android.fund.fundthrow.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.fundtrade.InvestmentPlanDetail;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundthrow.R;
import com.elveza.android.fund.ui.loading.FundLoadImage;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.TimeManager2;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONObject;

public class FundThrowDetailRecoveryActivity extends HttpListenerActivity {
    private GTitleBar titleBar;
    private EditText indexInput;
    private TextView countTip;
    private InvestmentPlanDetail plan;
    private FundLoadImage progressBar;
    /**
     * Message what codes posted to mHandler and dispatched by obtainMsg.
     */
    private final int queryMsg = 3000;
    private final int refreshMsg = 3001;
    private final int networkErrorMsg = 3002;
    private final int failMsg = 3003;
    private final int doneMsg = 3004;
    private TextView stockIndexView;
    private TextView stockTimeView;
    /**
     * Latest parsed quote. It is null until the first quote reply and replaced whole on each later
     * one. Both the save button and the text watcher treat null as having no quote to compare
     * against.
     */
    private QuoteInfo quote;
    /**
     * Update time of the newest quote shown so far, in yyyy-MM-dd HH:mm:ss form. It holds no time
     * until the first quote arrives. isNewerTime compares each new quote against it, so
     * refreshView runs only when the time moves forward.
     */
    private String lastTime = "";
    /** True while a submit request is waiting for its response. */
    private boolean submitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fundthrow_detail_recovery);
        getIntentData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppStatusHelper.checkLoginAndRedirect(this);
        // Starts the quote polling chain. Each quote reply, and each failure that is not a submit,
        // schedules the next queryMsg.
        mHandler.sendEmptyMessage(queryMsg);
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            plan = (InvestmentPlanDetail) intent.getParcelableExtra("plan");
        }
    }

    @Override
    protected void initView() {
        EventLogger.logClick(this, "jjdt.zdhf.input");
        progressBar = (FundLoadImage) findViewById(R.id.progressBar);

        titleBar = (GTitleBar) findViewById(R.id.title_fund);

        TitleBarHelper.setup(this, titleBar, 10, "设置自动恢复条件");

        // Removes the left button's icons so it shows only the cancel text set below.
        titleBar.getLeftButton().setCompoundDrawables(null, null, null, null);
        titleBar.getLeftButton().setText("取消");
        titleBar.setRightButtonVisibility(View.VISIBLE);
        titleBar.getRightButton().setTextColor(getResources().getColor(R.color.f_c1));
        titleBar.setCustomRightButton(R.color.transparent, "保存", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The input must be non-empty after trimming and digits only, so a decimal target
                // such as 3150.5 is rejected here before any parsing.
                if (indexInput.getText().toString().trim().equals("") || !android.text.TextUtils.isDigitsOnly(indexInput.getText().toString().trim())) {
                    DialogManager manager = new DialogManager(FundThrowDetailRecoveryActivity.this);
                    manager.showSingleButtonTextDialog("温馨提示", "请输入下跌目标价", "知道了", null).show();
                } else {
                    // Without a quote there is nothing to compare against, so the user is told the
                    // index quote is still loading.
                    if (quote != null && quote.getLatestPrice() != null) {
                        // tail is the latest price minus the target. For example, a latest price
                        // of 3500 and a target of 3600 give -100, which is rejected. A target
                        // equal to the latest price gives 0 and passes.
                        double tail = Double.parseDouble(quote.getLatestPrice()) - Double.parseDouble(indexInput.getText().toString());
                        if (tail < 0) {
                            DialogManager manager = new DialogManager(FundThrowDetailRecoveryActivity.this);
                            manager.showSingleButtonTextDialog("温馨提示", "下跌目标价需要小于最新价", "重新输入", null).show();
                            return;
                        } else {
                            // Only a target at or below the latest price reaches this lower bound.
                            // For example, 900 against a latest price of 3500 passes the first
                            // check but fails here.
                            if (Double.parseDouble(indexInput.getText().toString()) < 1000) {
                                DialogManager manager = new DialogManager(FundThrowDetailRecoveryActivity.this);
                                manager.showSingleButtonTextDialog("温馨提示", "下跌目标价不得低于1000点", "重新输入", null).show();
                                return;
                            }
                            submitRecovery();
                        }
                    } else {
                        DialogManager manager = new DialogManager(FundThrowDetailRecoveryActivity.this);
                        manager.showSingleButtonTextDialog("温馨提示", "沪深300指数获取中,请稍候再试...", "知道了", null).show();
                    }

                }
            }
        });

        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundThrowDetailRecoveryActivity.this, "jjdt.zdhf.cancel");
                // Cancel reports success false under result code 222, without the index extra that
                // onBackPressed adds.
                Intent intent = new Intent();
                intent.putExtra("success", false);
                setResult(222, intent);
                finish();
            }
        });

        indexInput = (EditText) findViewById(R.id.et_index);

        stockIndexView = (TextView) findViewById(R.id.stock_index);
        stockTimeView = (TextView) findViewById(R.id.stock_time);
        countTip = (TextView) findViewById(R.id.count_tip);

        // plan must be non-null here. A stored trigger of 0 leaves the field empty; any other
        // value is prefilled and the cursor is moved to its end.
        if (plan.TriggerIndexValue != 0) {
            indexInput.setText("" + plan.TriggerIndexValue);
            indexInput.setSelection(indexInput.getText().length());
        }
        // The watcher is added after the prefill, so a prefilled value shows no tip until the user
        // edits it.
        indexInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 行情未返回时无法比较，只清空提示
                if (indexInput.getText().toString().trim().equals("") || !android.text.TextUtils.isDigitsOnly(indexInput.getText().toString().trim())
                        || quote == null || quote.getLatestPrice() == null) {
                    indexInput.setTextColor(Color.BLACK);
                    countTip.setText("");
                } else {
                    // The watcher uses the same limits as the save button: a target above the
                    // latest price or below 1000 gets a red tip. Otherwise the tip shows the drop
                    // from the latest price as a percentage. For example, a latest price of 3500
                    // and a target of 3150 give (3500 - 3150) / 3500 * 100 = 10, which is passed
                    // as a string to DisplayFormatUtil.formatTwoDecimalsRounded.
                    double curIndex = Double.parseDouble(quote.getLatestPrice());
                    double targetIndex = Double.parseDouble(indexInput.getText().toString());
                    if (targetIndex > curIndex) {
                        indexInput.setTextColor(Color.RED);
                        countTip.setTextColor(Color.RED);
                        countTip.setText("下跌目标价需要小于最新价");
                    } else {
                        if (targetIndex < 1000) {
                            indexInput.setTextColor(Color.RED);
                            countTip.setTextColor(Color.RED);
                            countTip.setText("下跌目标价不得低于1000点");
                        } else {
                            indexInput.setTextColor(Color.BLACK);
                            countTip.setTextColor(getResources().getColor(R.color.grey_666666));
                            countTip.setText("较当前价跌" + DisplayFormatUtil.formatTwoDecimalsRounded((curIndex - targetIndex) / curIndex * 100 + "") + "%");
                        }
                    }
                }
            }
        });
    }

    // 查询指数行情
    private void requestIndexQuote() {
        String path = FundApiUrls.numericApplicationUrl + "?type=CT&cmd=0003001&sty=E1FD&st=z" + "&sr=&p=&ps=&cb=callback&js=&token=YOUR_API_TOKEN";
        TextRequest req = new TextRequest(path);
        // httpCompleted matches 2355 against response.requestCode to route the reply to
        // parseQuote.
        req.requestId = 2355;
        sendRequest(req);
    }

    private void submitRecovery() {
        // Set before sending so that exception can tell a failed submit from a failed quote poll.
        // The 2231 reply and exception both clear it.
        submitting = true;
        progressBar.setVisibility(View.VISIBLE);
        progressBar.startProgress();
        String url = FundApiUrls.openRationPlanTriggerUrl;
        TextRequest req = new TextRequest(url);
        Hashtable<String, String> params = new Hashtable<String, String>();
        // Without a plan the serial number is left out of the body.
        if (plan != null) {
            params.put("BusinSerialNo", plan.BusinSerialNo);
        }
        // Fixed values are sent alongside the user's target. The target text is URL-encoded before
        // TradeUrlUtil builds the request body.
        params.put("TriggerIndexType", "0");
        params.put("TriggerIndexOp", "0");
        params.put("TriggerIndexValue", com.elveza.android.util.StringUtils.urlEncode(indexInput.getText().toString()));
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(FundThrowDetailRecoveryActivity.this));
        req.body = TradeUrlUtil.toQueryStringForContext(this, params);
        req.requestId = 2231;
        sendRequest(req);
    }

    @Override
    public void httpCompleted(ResponseHandler handle) throws Exception {
        // Only NetworkResponse replies carry the content and request code read below; anything
        // else is ignored.
        if (handle == null || !(handle instanceof NetworkResponse)) {
            return;
        }
        NetworkResponse response = (NetworkResponse) handle;
        FundLogger.debug("response = " + response.content);
        switch (response.requestCode) {
            case 2231:
                submitting = false;
                JSONObject json = new JSONObject(response.content);
                // A successful reply puts the Data description in msg.obj. A failed one puts
                // FirstError there for the dialog, and optString gives an empty string when that
                // key is missing.
                if (json.optBoolean("Success")) {
                    json = json.getJSONObject("Data");
                    Message msg = mHandler.obtainMessage();
                    msg.what = doneMsg;
                    msg.obj = json.getString("Description");
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage();
                    msg.what = failMsg;
                    msg.obj = json.optString("FirstError");
                    mHandler.sendMessage(msg);
                }
                break;
            case 2355:
                parseQuote(response.content);

                // This is scheduled after every parsed quote, whether or not its time was newer,
                // which keeps the poll running every 6000 ms.
                mHandler.sendEmptyMessageDelayed(queryMsg, 6000);
                break;
        }
    }

    @Override
    public void exception(Exception e, HttpHandler handle) {
        // A failed submit shows a network error. Any other request failure schedules another
        // quote query.
        if (submitting) {
            submitting = false;
            mHandler.sendEmptyMessage(networkErrorMsg);
            return;
        }
        mHandler.sendEmptyMessageDelayed(queryMsg, 6000);
    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case queryMsg:
                requestIndexQuote();
                break;
            case doneMsg:
                EventLogger.logClick(FundThrowDetailRecoveryActivity.this, "jjdt.zdhf.done");
                progressBar.dismissProgress();
                Intent intent = new Intent();
                intent.putExtra("success", true);
                // The entered target text is returned under "index" with success true and result
                // code 222.
                intent.putExtra("index", indexInput.getText().toString());
                setResult(222, intent);
                finish();
                break;
            // Dismisses the progress indicator and shows a network error. The quote polling
            // continues on its own.
            case networkErrorMsg:
                progressBar.dismissProgress();
                DialogManager manager = new DialogManager(this);
                manager.showSingleButtonTextDialog("温馨提示", "网络异常，请稍候重试", "知道了", null).show();
                break;
            // Shows the server's FirstError text carried in msg.obj.
            case failMsg:
                progressBar.dismissProgress();

                DialogManager dialogManager = new DialogManager(this);
                dialogManager.showSingleButtonTextDialog("温馨提示", (String) msg.obj, "知道了", null).show();
                break;
            // parseQuote posts this only when isNewerTime reports a later update time.
            case refreshMsg:
                refreshView();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back reports success false like cancel, but it also returns the current input text under
        // "index".
        Intent intent = new Intent();
        intent.putExtra("success", false);
        intent.putExtra("index", indexInput.getText().toString());
        setResult(222, intent);
        finish();
    }

    private void parseQuote(String response) {
        // 取方括号内以逗号分隔的行情字段
        String[] stockValues = response.substring(response.indexOf("[") + 1, response.lastIndexOf("]")).split(",");
        quote = new QuoteInfo();
        quote.setIndexName(stockValues[2]);
        quote.setLatestPrice(stockValues[3]);
        quote.setUpdateTime(stockValues[6]);

        // A change rate that starts with '-' or equals "0.00" is kept as is; any other rate gets a
        // leading '+'. The change amount follows the rate's sign. refreshView picks its color from
        // this first character.
        if (stockValues[4].charAt(0) == '-' || stockValues[4].equals("0.00")) {
            quote.setChangeRate(stockValues[4]);
            quote.setChangeAmount(stockValues[5]);
        } else {
            quote.setChangeRate("+" + stockValues[4]);
            quote.setChangeAmount("+" + stockValues[5]);
        }
        if (isNewerTime(quote.getUpdateTime())) {
            mHandler.sendEmptyMessage(refreshMsg);
        }
    }

    private boolean isNewerTime(String time) {
        // The first quote is accepted and its time stored without parsing.
        if (lastTime.equals("")) {
            lastTime = time;
            return true;
        } else {
            // Both times are parsed with the same pattern, and only a strictly later time replaces
            // lastTime, so an equal time returns false. If either value fails to parse, the method
            // also returns false and keeps lastTime.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            try {
                Date curDate = df.parse(time);
                Date lastDate = df.parse(lastTime);
                if (curDate.getTime() - lastDate.getTime() > 0) {
                    lastTime = time;
                    return true;
                } else {
                    return false;
                }
            } catch (Exception ex) {
                return false;
            }
        }
    }

    private void refreshView() {
        int upColor = getResources().getColor(R.color.datecolor_red);// datecolor_red
        int downColor = getResources().getColor(R.color.datecolor_green);// datecolor_green
        int flatColor = getResources().getColor(R.color.grey_6d6d72);
        if (quote == null)
            return;

        // A rate starting with '+' means up, and '-' followed by more characters means down.
        // Anything else, such as "0.00", gets the flat color.
        int color = downColor;
        if (quote.getChangeRate().charAt(0) == '+') {
            color = upColor;
        } else if (quote.getChangeRate().charAt(0) == '-' && quote.getChangeRate().length() != 1) {
            color = downColor;
        } else {
            color = flatColor;
        }

        stockIndexView.setText(quote.getLatestPrice() + "  " + quote.getChangeAmount());
        stockIndexView.setTextColor(color);

        if (quote.getUpdateTime() != null && !quote.getUpdateTime().equals("")) {
            // Drops the year and its separator (the first five characters) of the update time.
            // This needs a value at least five characters long.
            String time = quote.getUpdateTime().substring(5, quote.getUpdateTime().length());
            // Session status 0, 1 or 2 chooses the label. Any other value leaves the previous time
            // text in place.
            if (TimeManager2.getCnSessionStatus() == 0) {
                stockTimeView.setText("(交易中 " + time + ")");
            } else if (TimeManager2.getCnSessionStatus() == 1) {
                stockTimeView.setText("(待开盘 " + time + ")");
            } else if (TimeManager2.getCnSessionStatus() == 2) {
                stockTimeView.setText("(已收盘 " + time + ")");
            }
        }
    }

    @Override
    public void toNeedFake() {
    }

    /**
     * Holds the raw string fields of one parsed quote. Prices stay strings and are parsed with
     * Double.parseDouble wherever they are compared.
     */
    class QuoteInfo {
        private String indexName;
        private String latestPrice;
        private String changeRate;
        private String changeAmount;
        private String updateTime;

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getIndexName() {
            return indexName;
        }

        public void setIndexName(String indexName) {
            this.indexName = indexName;
        }

        public String getLatestPrice() {
            return latestPrice;
        }

        public void setLatestPrice(String latestPrice) {
            this.latestPrice = latestPrice;
        }

        public String getChangeAmount() {
            return changeAmount;
        }

        public void setChangeAmount(String changeAmount) {
            this.changeAmount = changeAmount;
        }

        public String getChangeRate() {
            return changeRate;
        }

        public void setChangeRate(String changeRate) {
            this.changeRate = changeRate;
        }
    }

}
