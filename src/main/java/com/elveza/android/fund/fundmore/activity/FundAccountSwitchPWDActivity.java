/*
 * Verifies the user's password before deleting a member from a family account or disbanding the
 * whole family account. getIntentData reads the ids and operation type from the launching intent
 * and picks the two endpoints. sendRequest2 posts the encrypted password to deleteUrl, and
 * doSubmit posts without a password to deleteNpUrl. Both share the same success handling: clear
 * the fingerprint lock, leave the screen and show a result message. The base password activity
 * decides which of the two is called.
 */
package com.elveza.android.fund.fundmore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.fund.base.FundBasePasswordActivity;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.util.CryptoUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FamilyUtils;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fingerprint.FingerprintSettings;
import com.elveza.android.fund.util.fingerprint.FingerprintTradeController;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.NetworkResponse;

import java.util.Hashtable;

import org.json.JSONObject;

import retrofit2.Response;

public class FundAccountSwitchPWDActivity extends FundBasePasswordActivity{
    /**
     * Administrator of the family account; sent as AdministratorId in sendRequest2 and as UserId
     * in doSubmit.
     */
    private String managerId ;//账号管理员ID
    private String familyId;
    private String memberId;
    /**
     * Taken from the "operationtype" extra, defaulting to 0 when it is absent; it selects the
     * endpoints and the success message.
     */
    private int operationType;
    private String deleteUrl;
    private String deleteNpUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller is created before hideFormAndReset so it can be used at once. The
        // password input is shown only when checkFingerprintLogin returns false.
        securityHelper = new FingerprintTradeController(this,fundDialogUtil);
        hideFormAndReset();
        if (!securityHelper.checkFingerprintLogin()) {
            showInput();
        }
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        // With no intent every field stays null and operationType stays 0, so both URLs also stay
        // null.
        if(intent != null) {
            managerId = intent.getStringExtra("managerid") ;
            familyId = intent.getStringExtra("familyId");
            memberId = intent.getStringExtra("memberId");
            operationType = intent.getIntExtra("operationtype", 0);
            // Only stateIdle means deleting a member. Any other value takes the disband branch,
            // where both URLs are the same endpoint, so the password and no-password paths reach
            // the same server call.
            if (operationType == FamilyUtils.FamilyFlowState.stateIdle) {  // 删除家庭账户成员
                deleteUrl = FundApiUrls.deleteFamilyMemberUrl;
                deleteNpUrl = FundApiUrls.deleteFamilyMemberNpUrl;
            } else {  // 解散家庭账户

                deleteUrl = FundApiUrls.disbandFamilyUrl;
                deleteNpUrl = FundApiUrls.disbandFamilyUrl;
            }
        }
    }

    @Override
    public void sendRequest2() {
        Hashtable<String, String> hs = new Hashtable<>();
        // The caller's customer number identifies who makes the request, and managerId goes
        // separately as AdministratorId.
        hs.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        hs.put("AdministratorId", managerId);
        // The raw password from the input is encrypted before it goes into the form.
        hs.put("Password", CryptoUtil.encrypt(getPassword()));
        hs.put("FamilyId", familyId);
        // MemberId is sent only when it is non-empty, so a disband request normally carries just
        // the family fields.
        if (!DisplayFormatUtil.isEmptyValue(memberId)) {
            hs.put("MemberId", memberId);
        }
        // Token parameters are merged in after the business fields, and the returned map replaces
        // hs.
        hs = TradeParamUtil.fillParamsWithToken(this, hs);
        io.reactivex.Observable<String> request = FundRetrofit.getDefaultService().postFormRx(deleteUrl, hs);
        addRxRequest(request, new FundRxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s.toString());
                    // optBoolean yields false when "Success" is missing, so such replies take the
                    // error branch.
                    boolean success = jsonObject.optBoolean("Success");
                    if (success) {
                        // On success the fingerprint lock is disabled, then locked again if a
                        // fingerprint is recorded, before the screen is popped and the result
                        // dialog is shown.
                        FingerprintSettings.disableFingerprintLock(FundAccountSwitchPWDActivity.this);
                        securityHelper.lockFingerprintIfRecorded();
                        ActivityBackStack.goBack(FundAccountSwitchPWDActivity.this);
                        if (operationType == FamilyUtils.FamilyFlowState.stateIdle) {
                            fundDialogUtil.showMessage("家庭成员已删除");
                        } else {
                            fundDialogUtil.showMessage("家庭账户已解散");
                        }
                    } else {
                        // The server's first error is shown when present. An empty or missing
                        // value falls back to the generic retry message.
                        String error = jsonObject.optString("FirstError");
                        if (TextUtils.isEmpty(error)) {
                            showMessage("网络不给力，请稍后重试。");
                        } else {
                            showMessage(error);
                        }
                    }
                } catch (Exception e) {
                    showMessage("网络不给力，请稍后重试。");
                }
            }

            @Override
            public void onError(Response response, Throwable throwable) {
                showMessage("网络不给力，请稍后重试。");
            }
        });
    }

    /**
     * Left empty because both requests handle their replies in their own Rx callbacks.
     */
    @Override
    public void onSubmitSucceeded(NetworkResponse response) throws Exception {

    }

    @Override
    protected void doSubmit() {
        Hashtable<String, String> hs = new Hashtable<>();
        // No password is sent here, and the administrator id takes the UserId slot instead of the
        // caller's customer number.
        hs.put("UserId", managerId);
        hs.put("FamilyId", familyId);
        if (!DisplayFormatUtil.isEmptyValue(memberId)) {
            hs.put("MemberId", memberId);
        }
        hs = TradeParamUtil.fillParamsWithToken(this, hs);
        // Uses deleteNpUrl, which equals deleteUrl when disbanding.
        io.reactivex.Observable<String> request = FundRetrofit.getDefaultService().postFormRx(deleteNpUrl, hs);
        addRxRequest(request, new FundRxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s.toString());
                    boolean success = jsonObject.optBoolean("Success");
                    if (success) {
                        FingerprintSettings.disableFingerprintLock(FundAccountSwitchPWDActivity.this);
                        securityHelper.lockFingerprintIfRecorded();
                        ActivityBackStack.goBack(FundAccountSwitchPWDActivity.this);
                        if (operationType == FamilyUtils.FamilyFlowState.stateIdle) {
                            fundDialogUtil.showMessage("家庭成员已删除");
                        } else {
                            fundDialogUtil.showMessage("家庭账户已解散");
                        }
                    } else {
                        String error = jsonObject.optString("FirstError");
                        if (TextUtils.isEmpty(error)) {
                            showMessage("网络不给力，请稍后重试。");
                        } else {
                            showMessage(error);
                        }
                    }
                } catch (Exception e) {
                    showMessage("网络不给力，请稍后重试。");
                }
            }

            @Override
            public void onError(Response response, Throwable t) {
                showMessage("网络不给力，请稍后重试。");
            }
        });

    }

    @Override
    protected String getNameText() {
        // Title text for the password screen.
        return "验证密码";
    }

    @Override
    protected String getSumText() {
        // No amount line is shown on this screen.
        return null;
    }
}
