/*
 * Confirmation step for cancelling an appointment. The user enters the trade password, and a tap
 * on confirm sends a cancel request carrying the customer number, the encrypted password and the
 * application sheet serial number read from the intent. A progress dialog covers the wait. When
 * the reply arrives, httpCompleted parses it as JSON, closes the dialog and, if TradeUrlUtil
 * reports no error, replaces this screen with FundBaseResultActivity. Title and button texts are
 * supplied to the base preview class through getTitleText and getConfirmText.
 */
package com.elveza.android.fund.fixedpalm.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.elveza.android.fund.base.BasePreviewActivity;
import com.elveza.android.fund.util.CryptoUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.util.Hashtable;

import org.json.JSONObject;

public class FundCancelAppointPreviewActivity extends BasePreviewActivity {

    /**
     * Intent extra key under which the caller passes the serial number of the application sheet to
     * cancel.
     */
    public static final String KEY_SERIAL_NO = "key_serial_no";
    private String serialNo;
    /**
     * Created on the first submit and reused afterwards; null until then.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void getIntentData() {
        // The base class setup runs first, then the serial number is read.
        super.getIntentData();
        serialNo = getIntent().getStringExtra(KEY_SERIAL_NO);
    }

    @Override
    public void onClick(View v) {
        // An empty password field shows a warning and sends nothing.
        if (passwordEdit.getText().length() == 0) {
            fundDialogUtil.showWarning("请输入交易密码！");
        } else {
            TextRequest requestAccept = new TextRequest(FundApiUrls.cancelAppointmentUrl);
            Hashtable<String, String> reqParams = new Hashtable<String, String>();
            reqParams.put("CustomerNo", AccountManager.getInstance().getUser().getCustomerNo(this));
            // UserId carries the same customer number as CustomerNo.
            reqParams.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
            // The password leaves this screen only in its encrypted form.
            reqParams.put("Password", CryptoUtil.encrypt(passwordEdit.getText().toString()));
            // Hashtable rejects null values, so a missing serial number extra makes this put throw
            // NullPointerException.
            reqParams.put("AppSheetSerialNo", serialNo);
            // The parameter table becomes the request body through TradeUrlUtil, which is also
            // given this context.
            requestAccept.body = TradeUrlUtil.toQueryStringForContext(this, reqParams);
            addRequest(requestAccept);

            // The dialog is built only once. Showing is skipped while it is already visible, so
            // repeated taps do not stack dialogs.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("请求中");
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    @Override
    public void httpCompleted(ResponseHandler response) throws Exception {
        // Only NetworkResponse replies are handled; any other kind is ignored.
        if (response instanceof NetworkResponse) {
            NetworkResponse info = (NetworkResponse) response;
            FundLogger.debug(info.content);
            // Content that is not a JSON object makes the constructor throw JSONException, which
            // the throws clause passes on to the caller.
            final JSONObject data = new JSONObject(info.content);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The screen moves on only when handleResponseError returns false, which is read here
            // as no error; otherwise this screen stays open.
            if (!TradeUrlUtil.handleResponseError(fundDialogUtil, data)) {
                startActivity(new Intent(this, FundBaseResultActivity.class));
                // Finishing removes this preview, so it does not remain behind the result screen.
                finish();
            }

        }
    }

    @Override
    protected String getConfirmText() {
        // Confirm label 确认 (confirm) for the base preview screen.
        return "确认";
    }

    @Override
    protected String getTitleText() {
        // Title 取消确认 (confirm cancellation) for the base preview screen.
        return "取消确认";
    }


}
