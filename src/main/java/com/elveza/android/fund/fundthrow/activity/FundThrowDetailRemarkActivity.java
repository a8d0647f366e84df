/*
 * Lets the user edit and save the remark of an investment plan. initView prefills the input from
 * the plan passed in the intent and wires the title bar: the right button submits and the left one
 * goes back. submitRemark posts request 2230, and httpCompleted turns the JSON reply into a
 * saveMsg or failMsg on mHandler. obtainMsg then either returns the remark with result code 111
 * and finishes, or shows the server's error in a dialog.
 */
package com.elveza.android.fund.fundthrow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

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
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;
import com.elveza.android.network.http.NetworkResponse;

import java.util.Hashtable;

import org.json.JSONObject;

public class FundThrowDetailRemarkActivity extends HttpListenerActivity {
    private GTitleBar titleBar;
    private EditText remarkInput;
    private ImageView clearButton;
    private InvestmentPlanDetail plan;
    private FundLoadImage progressBar;

    /**
     * Message what codes for mHandler, handled in obtainMsg.
     */
    private final int saveMsg = 2000;
    private final int failMsg = 2001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fundthrow_detail_remark);
        getIntentData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppStatusHelper.checkLoginAndRedirect(this);
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // plan must be non-null, because initView reads plan.Remark without a check.
            plan = (InvestmentPlanDetail) intent.getParcelableExtra("plan");
        }
    }

    @Override
    public void onBackPressed() {
        // Back and the cancel button both end here and log the cancel event. No result is set
        // here, so no remark is returned.
        EventLogger.logClick(this, "jjdt.note.cancel");
        finish();
        super.onBackPressed();
    }

    @Override
    protected void initView() {
        EventLogger.logClick(this, "jjdt.note.input");
        titleBar = (GTitleBar) findViewById(R.id.title_fund);

        TitleBarHelper.setup(this, titleBar, 10, "备注");

        // Removes the left button's icons so it shows only the cancel text.
        titleBar.getLeftButton().setCompoundDrawables(null, null, null, null);


        titleBar.setRightButtonVisibility(View.VISIBLE);
        titleBar.getRightButton().setTextColor(getResources().getColor(R.color.f_c1));
        titleBar.setCustomRightButton(R.color.transparent, "保存", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitRemark();
            }
        });

        titleBar.getLeftButton().setText("取消");
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        progressBar = (FundLoadImage) findViewById(R.id.progressBar);

        remarkInput = (EditText) findViewById(R.id.remark);
        // The cursor is placed after the prefilled remark so typing appends to it.
        remarkInput.setText(plan.Remark);
        remarkInput.setSelection(remarkInput.getText().length());

        // The watcher is registered after the initial setText, so the prefill does not trigger it
        // and the clear button's first visibility comes from the layout. Whitespace-only text
        // counts as empty and hides the button.
        remarkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if (remarkInput.getText().toString().trim().equals("")) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // clearButton is looked up after the watcher is added. The watcher fires only on edits
        // made after initView returns, and by then this field is set.
        clearButton = (ImageView) findViewById(R.id.clr);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text goes through the watcher, which then hides this button.
                remarkInput.setText("");
            }
        });
    }

    // 提交备注
    private void submitRemark() {
        // There is no check on the text: whatever is present, including an empty remark, is sent.
        // The progress indicator stays up until obtainMsg dismisses it.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.startProgress();
        String url = FundApiUrls.modifyRationPlanRemarkUrl;
        TextRequest req = new TextRequest(url);
        Hashtable<String, String> params = new Hashtable<String, String>();
        if (plan != null) {
            params.put("BusinSerialNo", plan.BusinSerialNo);
        }
        // The remark is URL-encoded before TradeUrlUtil builds the request body.
        params.put("DingTouRemark", com.elveza.android.util.StringUtils.urlEncode(remarkInput.getText().toString()));
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(FundThrowDetailRemarkActivity.this));
        req.body = TradeUrlUtil.toQueryStringForContext(this, params);
        // httpCompleted matches 2230 to route the reply to its case.
        req.requestId = 2230;
        sendRequest(req);
    }

    @Override
    public void httpCompleted(ResponseHandler handle) throws Exception {
        if (handle == null || !(handle instanceof NetworkResponse)) {
            return;
        }
        NetworkResponse response = (NetworkResponse) handle;
        FundLogger.debug("response = " + response.content);
        switch (response.requestCode) {
            case 2230:
                JSONObject json = new JSONObject(response.content);
                // A successful reply sends the Data description as msg.obj. A failed one sends
                // FirstError for the dialog, or an empty string if that key is missing.
                if (json.optBoolean("Success")) {
                    json = json.getJSONObject("Data");
                    Message msg = mHandler.obtainMessage();
                    msg.what = saveMsg;
                    msg.obj = json.getString("Description");
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage();
                    msg.what = failMsg;
                    msg.obj = json.optString("FirstError");
                    mHandler.sendMessage(msg);
                }
                break;
        }
    }

    @Override
    public void toNeedFake() {
    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case saveMsg:
                EventLogger.logClick(FundThrowDetailRemarkActivity.this, "jjdt.note.done");
                progressBar.dismissProgress();
                Intent intent = new Intent();
                // The local input text, not anything from the reply, is returned under "remark"
                // with result code 111.
                intent.putExtra("remark", remarkInput.getText().toString());
                setResult(111, intent);
                finish();
                break;
            case failMsg:
                progressBar.dismissProgress();

                DialogManager manager = new DialogManager(this);
                // The dialog is shown with a null title and the server's error text.
                manager.showSingleButtonTextDialog(null, (String) msg.obj, "知道了", null).show();
                break;
        }
    }
}
