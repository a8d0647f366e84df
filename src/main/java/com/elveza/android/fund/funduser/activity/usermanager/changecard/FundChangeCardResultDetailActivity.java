/*
 * Shows one bank-card change application: the original and target card, a column of status steps
 * picked from the change state, and a list of fund records fetched from the server. onCreate reads
 * the intent extras into fields before initView uses them to fill the card views and build the
 * steps. Each onResume with a logged-in user posts a detail request keyed by the application
 * serial number. httpCompleted parses the JSON reply, and the handler swaps the result into
 * recordList, which the adapter reads. The back key and setGoBack both depend on
 * fromChangeCardResult, which is set once from the intent.
 */
package com.elveza.android.fund.funduser.activity.usermanager.changecard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.fundtrade.FundChangeCardRecordBean;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.bankcard.FundBankCardManagementV2Activity;
import com.elveza.android.fund.ui.FundOldStepView;
import com.elveza.android.fund.ui.MyListView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.FundListManager;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that shows change-card trade details; it also acts as a GoBackListener so the title
 * bar's back action reaches setGoBack.
 */
public class FundChangeCardResultDetailActivity extends HttpListenerActivity implements GoBackListener {

    private LinearLayout stepsContainer;

    private TextView originalBankNameView;

    private TextView originalBankCardNoView;

    private TextView targetBankNameView;

    private TextView targetBankCardNoView;

    private RelativeLayout relevanceFundLayout;

    private MyListView recordListView;

    private View bottomDivider;

    private View bottomLine;

    /**
     * Created in initView and set on recordListView; it has no list of its own and reads the
     * activity's recordList on every call.
     */
    private ChangeCardRecordAdapter adapter;

    private String appSheetSerialNo; // 申请单号

    private String originalBankName; // 原始银行名称

    private String originalBankCode; // 原始银行代码

    private String originalBankCardNoLast4; // 原始银行卡号后四位

    private String targetBankName; // 目标银行名称

    private String targetBankCode; // 目标银行代码

    private String targetBankCardNoLast4; // 目标银行卡号后四位

    private String confirmTime; // 确认时间

    private String appTime; // 申请时间

    /**
     * Decides which message extras are read, which steps state 1 shows, and where back navigation
     * goes.
     */
    private boolean fromChangeCardResult; // 是否为申请换卡后返回

    /**
     * Defaults to 1 when the intent has no "ChangeState" extra, so a missing value shows the
     * state-1 steps.
     */
    private int changeState; // 换卡状态

    private String cfmResult; // 确认结果，换卡状态（4，5，6， 7，8）的时候有

    private String receiptMessage; // 收件流程名称

    private String confirmMessage; // 确认流程名称

    /**
     * Shared by the adapter and the handler. Only handleMessage changes it, so the adapter sees
     * one whole list at a time.
     */
    private ArrayList<FundChangeCardRecordBean> recordList = new ArrayList<FundChangeCardRecordBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_change_card_result_detail);
        // This must run before initView, because initView reads the bank, time and state fields
        // that it fills.
        getIntentData();
        initView();
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            appSheetSerialNo = intent.getStringExtra("AppSheetSerialNo");
            originalBankName = intent.getStringExtra("OriginalBankName");
            originalBankCode = intent.getStringExtra("OriginalBankCode");
            originalBankCardNoLast4 = intent.getStringExtra("OriginalBankCardNoLast4Digitals");
            targetBankName = intent.getStringExtra("TargetBankName");
            targetBankCode = intent.getStringExtra("TargetBankCode");
            targetBankCardNoLast4 = intent.getStringExtra("TargetBankCardNoLast4Digitals");
            confirmTime = intent.getStringExtra("ConfirmTime");
            appTime = intent.getStringExtra("AppTime");
            fromChangeCardResult = intent.getBooleanExtra("IsFromChangeCardResult", false);
            changeState = intent.getIntExtra("ChangeState", 1);
            // Only one pair of fields is read. After a fresh change application the two step
            // titles come from the intent. Otherwise only cfmResult is read, which states 4 to 8
            // show as step detail.
            if (fromChangeCardResult) {
                receiptMessage = intent.getStringExtra("ReceiptMessage");
                confirmMessage = intent.getStringExtra("ConfirmMessage");
            } else {
                cfmResult = intent.getStringExtra("CfmResult");
            }

        }
    }

    @Override
    protected void initView() {
        TitleBarHelper.setup(this, (GTitleBar) findViewById(R.id.titlebar_changecard_result_detail), 10, "交易详情");
        stepsContainer = (LinearLayout) findViewById(R.id.fund_result_detail_steps_container);
        originalBankNameView = (TextView) findViewById(R.id.tv_original_bank_name);
        originalBankCardNoView = (TextView) findViewById(R.id.tv_original_bank_card_no);
        targetBankNameView = (TextView) findViewById(R.id.tv_target_bank_name);
        targetBankCardNoView = (TextView) findViewById(R.id.tv_target_bank_card_no);
        recordListView = (MyListView) findViewById(R.id.fund_user_changecard_result_detail);
        relevanceFundLayout = (RelativeLayout) findViewById(R.id.rl_relevance_fund);
        bottomDivider = findViewById(R.id.bottom_divider);
        bottomLine = findViewById(R.id.bottom_line);
        ((ImageView) findViewById(R.id.iv_orignal_bankicon)).setImageResource(BankList.getBankIcon(originalBankCode));
        ((ImageView) findViewById(R.id.iv_target_bankicon)).setImageResource(BankList.getBankIcon(targetBankCode));
        // The fund section and its dividers start hidden. Only the handler shows them, and only
        // when the server returns at least one record.
        relevanceFundLayout.setVisibility(View.GONE);
        bottomDivider.setVisibility(View.GONE);
        bottomLine.setVisibility(View.GONE);
        originalBankNameView.setText(originalBankName);
        originalBankCardNoView.setText(originalBankCardNoLast4);
        targetBankNameView.setText(targetBankName);
        targetBankCardNoView.setText(targetBankCardNoLast4);
        adapter = new ChangeCardRecordAdapter();
        recordListView.setAdapter(adapter);
        // 按换卡状态添加步骤
        switch (changeState) {
            case 0:
                addStep("换卡受理成功", "", appTime, 0);
                break;
            case 1:
                // State 1 from a fresh application shows two steps. The first uses appTime with
                // step state 0, and the second uses confirmTime with step state 1. From anywhere
                // else it shows one pending step.
                if (fromChangeCardResult) {
                    addStep(receiptMessage, "", appTime, 0);
                    addStep(confirmMessage, "", confirmTime, 1);
                } else {
                    addStep("换卡受理成功，待审核", "", appTime, 0);
                }
                break;
            case 2:
                addStep("撤单申请受理成功", "", appTime, 0);
                break;
            case 3:
                addStep("申请受理成功", "", appTime, 0);
                addStep("换卡确认，原卡注销", "", confirmTime, 0);
                break;
            case 4:
            case 5:
            case 8:
                // States 4, 5 and 8 share one step with step state 3. States 6 and 7 use step
                // state 4. Both show cfmResult as the detail, which is null when the screen was
                // opened after a fresh application.
                addStep("换卡确认失败", cfmResult, appTime, 3);
                break;
            case 6:
            case 7:
                addStep("资料已提交，审核中", cfmResult, appTime, 4);
                break;

            case 9:
                addStep("申请受理成功", "", appTime, 0);
                addStep("审核通过，等待执行", "", confirmTime, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request is sent only when both login checks pass. It repeats on every resume, so
        // returning to the screen reloads the fund list.
        if (AppStatusHelper.checkLoginAndRedirect(this) && AccountManager.getInstance().hasLogined(this)) {
            requestChangeCardDetail();
            // startProgress follows addRequest. httpCompleted closes the progress first thing,
            // whatever the outcome.
            startProgress();
        }
    }

    private void requestChangeCardDetail() {
        TextRequest request = new TextRequest(FundApiUrls.changeCardTradeDetailUrl);
        // httpCompleted checks this same number in the response flags, so the two values must
        // change together.
        request.requestId = 20094;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("AppSheetSerialNo", appSheetSerialNo);
        // The serial number is the only parameter. It goes in the request body, not the URL.
        request.body = TradeUrlUtil.toQueryStringForContext(this, params);
        addRequest(request);
    }

    @Override
    public void httpCompleted(ResponseHandler response) throws Exception {
        closeProgress();
        if (response != null) {
            // Responses of other types are ignored apart from closing the progress. Responses with
            // other flags are logged but not parsed.
            if (response instanceof NetworkResponse) {
                NetworkResponse networkResponse = ((NetworkResponse) response);
                FundLogger.logLong("changecardtradedetail", networkResponse.content);
                if (networkResponse.flags == 20094) {
                    parseDetailJson(networkResponse.content);
                }
            }
        } else {
            // A null response means no reply reached this listener. The message is posted to the
            // UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FundChangeCardResultDetailActivity.this.fundDialogUtil.showMessage("网络不给力!");
                }
            });
        }
    }

    private void parseDetailJson(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // getBoolean throws if "Success" is missing. That goes to the catch below like any
            // other JSON error.
            if (json.getBoolean("Success"))
            {
                JSONObject data = json.getJSONObject("Data");
                JSONArray array = data.getJSONArray("FundList");
                // Built separately and swapped in by the handler, so repeated resumes replace the
                // list rather than append to it.
                ArrayList<FundChangeCardRecordBean> list = new ArrayList<FundChangeCardRecordBean>();
                for (int i = 0; i < array.length(); i++) {
                    FundChangeCardRecordBean bean = new FundChangeCardRecordBean(array.getJSONObject(i));
                    list.add(bean);
                }
                // The list, adapter and visibility updates go through the handler so they run on the
                // thread that created it, which is the activity's UI thread.
                handler.obtainMessage(0, list).sendToTarget();
            } else {
                // The server's first error text is shown as is. If "FirstError" is absent, the
                // JSONException is caught below and nothing is shown.
                final String firstError = json.getString("FirstError");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FundChangeCardResultDetailActivity.this.fundDialogUtil.showMessage(firstError);
                    }
                });
            }
        } catch (JSONException e) {
            // Any parse failure leaves recordList and the section visibility as they were.
            e.printStackTrace();
        }
    }

    class ChangeCardRecordAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ChangeCardRecordAdapter() {
            inflater = (LayoutInflater) FundChangeCardResultDetailActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The null checks only guard the field. getView reads recordList directly.
            return (recordList != null ? recordList.size() : 0);
        }

        @Override
        public Object getItem(int position) {
            return (recordList != null ? recordList.get(position) : null);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so row ids cannot tell records apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecordViewHolder holder = null;
            if (convertView == null) {
                // A null parent means the row layout's own root layout params are not applied from
                // the list.
                convertView = inflater.inflate(R.layout.item_list_fund_changecard_relevance_fund, null);
                holder = new RecordViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (RecordViewHolder) convertView.getTag();
            }

            FundChangeCardRecordBean bean = recordList.get(position);
            // The fund name comes from the local fund list. If the code is not found there, the
            // name view is cleared.
            FundInfo fund = FundListManager.getFund(FundChangeCardResultDetailActivity.this, bean.getFundCode());
            if (fund != null) {
                holder.fundNameView.setText(fund.getName());
            } else {
                holder.fundNameView.setText("");
            }
            holder.fundCodeView.setText(bean.getFundCode());
            holder.volumeView.setText(bean.getVolume());
            // The divider is hidden only under the last row. With 3 records, positions 0 and 1
            // show it and position 2 gets INVISIBLE, which keeps its space.
            holder.greyLineView.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);

            return convertView;
        }

        private class RecordViewHolder {

            public RecordViewHolder(View convertView) {
                fundNameView = (TextView) convertView.findViewById(R.id.tv_item_list_fund_user_fundname);
                fundCodeView = (TextView) convertView.findViewById(R.id.tv_item_list_fund_user_fundcode);
                volumeView = (TextView) convertView.findViewById(R.id.tv_relevance_fund_volume);
                greyLineView = convertView.findViewById(R.id.item_list_fund_user_grey_line);
            }

            /* 基金名称 */
            TextView fundNameView;
            /* 基金编号 */
            TextView fundCodeView;
            /* 份额 */
            TextView volumeView;
            /* 分割线 */
            View greyLineView;
        }

    }

    /**
     * Created on the UI thread at field init, so handleMessage runs there. The message carries the
     * new fund list.
     */
    private Handler handler = new Handler() {

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // The list is cleared before adding, so each response replaces the shown records. The
            // three visibility lines below then follow the new size.
            recordList.clear();
            recordList.addAll((ArrayList<FundChangeCardRecordBean>) msg.obj);
            adapter.notifyDataSetChanged();
            relevanceFundLayout.setVisibility(recordList.size() > 0 ? View.VISIBLE : View.GONE);
            bottomDivider.setVisibility(recordList.size() > 0 ? View.VISIBLE : View.GONE);
            bottomLine.setVisibility(recordList.size() > 0 ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both branches navigate, and the event still goes on to super.onKeyDown afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromChangeCardResult) {
                // After a fresh application, back opens bank card management and finishes this
                // screen instead of returning to the application flow.
                ActivityBackStack.gotoActivity(this, FundBankCardManagementV2Activity.class);
                finish();
            } else {
                ActivityBackStack.goBack(this);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void toNeedFake() {

    }

    @Override
    public void setGoBack() {
        if (fromChangeCardResult) {
            ActivityBackStack.gotoActivity(this, FundBankCardManagementV2Activity.class);
            finish();
        } else {
            // This branch does not navigate. It only pushes a record that names this class under
            // "back2" onto ActivityBackStack.
            Bundle bundle = new Bundle();
            bundle.putString("back2", getClass().getName());
            ActivityBackStack.pushRecord(bundle);
        }
    }

    /**
     * Wraps appendStepView and also sets the detail and date. It returns the view so a caller can
     * change it further.
     */
    public FundOldStepView addStep(String title, String detail, String date, int state) {
        FundOldStepView stepView = appendStepView(title, state);
        stepView.setDetail(detail);
        stepView.setDate(date);
        return stepView;
    }

    /**
     * The connecting line is drawn on the previous step, using the new step's state. For example,
     * in state 1 from a fresh application the second call finds 1 child and calls
     * showProgressLine(1) on it. The first step gets no line.
     */
    private FundOldStepView appendStepView(String stepTitle, int state) {
        FundOldStepView stepView = new FundOldStepView(this);
        stepView.setTitle(stepTitle);
        stepView.setState(state);

        // Add progressline
        int lastIndex = stepsContainer.getChildCount();
        if (lastIndex > 0) {
            // The cast expects the container's last child to be a step view added here.
            FundOldStepView lastStepView = (FundOldStepView) stepsContainer.getChildAt(lastIndex - 1);
            lastStepView.showProgressLine(state);
        }
        stepsContainer.addView(stepView);
        return stepView;
    }

    /**
     * Always answers true for this screen.
     */
    @Override
    public boolean doNotShowPMDialog() {
        return true;
    }

}
