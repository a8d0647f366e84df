/*
 * Runs three requests in order on one page: sending the SMS code, looking up accounts for the
 * phone and code, and sending the picked account to the phone. Each request's id is kept in its
 * own field, and complete and error match the result's requestId against these fields to tell
 * which step finished. The looked-up accounts are kept in a list that backs the ListView rows. The
 * picked account is held until its send result arrives; a successful result leads through a
 * confirm dialog to backToLogin.
 */
package com.elveza.android.kaihu.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.activity.KaihuFrameActivity;
import com.elveza.android.kaihu.ui.SendAuthCodeView;
import com.elveza.android.kaihu.util.KaihuUtils;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.server.kaihu.api.KaihuApiImpl;
import com.elveza.server.kaihu.api.RegistApi;
import com.elveza.server.kaihu.bean.GainedAccount;
import com.elveza.server.kaihu.code.KaihuResult;
import com.elveza.server.kaihu.util.TradeTipStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 找回账号：获取验证码。手机号与短信验证码同交易登录的手机号登录（任务 22002 发码，22003 查该手机的资金账号），
 * 列出查到的账号；点选的账号以短信发到该手机（任务 22006），之后回到交易登录（isOpenLogin 时打开它）。
 */
public class FindAccountGetValCodeFragment extends KaihuBaseFragment {

    private EditText phoneView;
    private EditText codeView;
    private SendAuthCodeView sendCodeView;
    private View chooseTipView;
    private ListView accountListView;
    private RegistApi kaihuService;
    /**
     * Mirrors the rows now shown, in the same order, so a clicked position indexes straight into
     * it.
     */
    private final List<GainedAccount> accounts = new ArrayList<GainedAccount>();
    /**
     * Set on click before the send request goes out; complete reads it when that result comes
     * back.
     */
    private GainedAccount chosen;
    /**
     * Each id is -1 until its request is sent and is overwritten by each resend, so only the
     * latest request of each kind has its result handled.
     */
    private int smsRequestId = -1;
    private int findRequestId = -1;
    private int sendRequestId = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kaihu_find_account;
    }

    @Override
    protected void initView() {
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setTitleBarText(getString(R.string.login_find_fundcode));
        kaihuService = KaihuApiImpl.getInstance();
        phoneView = (EditText) mParentView.findViewById(R.id.edit_kaihu_find_account_phone);
        codeView = (EditText) mParentView.findViewById(R.id.edit_kaihu_find_account_code);
        sendCodeView = (SendAuthCodeView) mParentView.findViewById(R.id.view_kaihu_find_account_send_code);
        chooseTipView = mParentView.findViewById(R.id.text_kaihu_find_account_choose);
        accountListView = (ListView) mParentView.findViewById(R.id.list_kaihu_find_account);

        sendCodeView.setmCountDownTips(getString(R.string.login_get_sms_vercode_again_tip));
        sendCodeView.setText(getString(R.string.trade_login_get_vercode));
        // When the countdown ends, the send button is enabled again so another code can be
        // requested.
        sendCodeView.setOnTimeOverListener(new SendAuthCodeView.OnTimeOverListener() {
            @Override
            public void onTimeOver(boolean over) {
                sendCodeView.setEnabled(true);
            }
        });
        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = getPhone();
                // The number is checked before any request, so an invalid number costs no server
                // call.
                if (!isValidPhone(phone)) {
                    Toast.makeText(mContext, R.string.trade_login_tips_input_correct_phone_number, Toast.LENGTH_SHORT).show();
                    return;
                }
                showLoadingDialog();
                // The sign is the MD5 of the phone, a fixed string and today's day of month (1 to
                // 31), so the same phone gives a different sign on the 5th than on the 6th.
                String signStr = TradeTipStore.md5(phone + "SIGN_SALT" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                smsRequestId = kaihuService.bindFundAccountExtra(mBaseUrl, phone, signStr, "", "", "", "").requestId;
                // The countdown starts as soon as the request is sent, not when it succeeds; error
                // resets it.
                sendCodeView.startUpdateMill(getString(R.string.login_get_sms_vercode_again));
            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isValidPhone(getPhone())) {
                    Toast.makeText(mContext, R.string.trade_login_tips_input_correct_phone_number, Toast.LENGTH_SHORT).show();
                } else if (codeView.getText().length() == 0) {
                    Toast.makeText(mContext, R.string.trade_login_tips_input_sms_vercode, Toast.LENGTH_SHORT).show();
                } else {
                    hideSoftInput();
                    showLoadingDialog();
                    // Sends the phone, the typed code, the platform name and the device info JSON
                    // built by KaihuUtils.buildDeviceInfoJson.
                    findRequestId = kaihuService.bindFundAccount(mBaseUrl, getPhone(), codeView.getText().toString(),
                            "Android", KaihuUtils.buildDeviceInfoJson(mContext), "  ").requestId;
                }
            }
        });
        // Enabled from the start, because the click handler does its own checks.
        mNextButton.setEnabled(true);

        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chosen = accounts.get(position);
                showLoadingDialog();
                // Sends the phone together with the chosen account's customer name and fund code.
                sendRequestId = kaihuService.submitRiskInfo(mBaseUrl, getPhone(), chosen.getmCustName(), chosen.getmFundCode()).requestId;
            }
        });
    }

    private String getPhone() {
        return phoneView.getText().toString().trim();
    }

    /**
     * Accepts exactly 11 digits that start with 1 followed by 3 to 9. For example, 13812345678
     * passes, while 12812345678 and 1381234567 fail. getPhone trims the input first, so
     * surrounding spaces do not count.
     */
    private static boolean isValidPhone(String phoneNum) {
        return phoneNum.matches("^1[3-9][0-9]\\d{8}$");
    }

    @Override
    protected void complete(KaihuResult result) {
        if (result.requestId == smsRequestId) {
            hideLoadingDialog();
            KaihuUtils.showTipDialog(mContext, getString(R.string.trade_login_tips_sms_vercode_already_send));
            codeView.requestFocus();
        } else if (result.requestId == findRequestId) {
            hideLoadingDialog();
            // The data is cast to a list of accounts without a check; showAccounts handles null.
            showAccounts((List<GainedAccount>) result.data);
        } else if (result.requestId == sendRequestId) {
            hideLoadingDialog();
            // Any value other than Boolean.TRUE, including null, shows the server's message and
            // keeps the page open.
            if (!Boolean.TRUE.equals(result.data)) {
                KaihuUtils.showTipDialog(mContext, result.message);
                return;
            }
            final String fundCode = chosen.getmFundCode();
            KaihuUtils.showConfirmDialog(mContext, getString(R.string.kaihu_find_account_sent, fundCode), new KaihuUtils.DialogCallback() {
                @Override
                public void onConfirm(DialogInterface dialog) {
                    dialog.dismiss();
                    backToLogin(fundCode);
                }
            });
        }
    }

    @Override
    protected void error(KaihuResult result) {
        // A failed code request stops the countdown and restores the button text, so the user can
        // retry at once.
        if (result.requestId == smsRequestId) {
            sendCodeView.cleanUpdateMill(getString(R.string.trade_login_get_vercode));
            sendCodeView.setEnabled(true);
            checkNetError(result);
        } else if (result.requestId == findRequestId || result.requestId == sendRequestId) {
            checkNetError(result);
        }
    }

    private void showAccounts(List<GainedAccount> found) {
        // The list is rebuilt on every lookup result, so a second lookup replaces the rows of the
        // first.
        accounts.clear();
        if (found != null) {
            accounts.addAll(found);
        }
        if (accounts.isEmpty()) {
            KaihuUtils.showTipDialog(mContext, getString(R.string.trade_login_tips_kaihu_notify_content_line_first));
        }
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (GainedAccount account : accounts) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("fundCode", account.getmFundCode());
            row.put("custName", account.getmCustName());
            rows.add(row);
        }
        accountListView.setAdapter(new SimpleAdapter(mContext, rows, android.R.layout.simple_list_item_2,
                new String[]{"fundCode", "custName"}, new int[]{android.R.id.text1, android.R.id.text2}));
        // With no accounts, the hint and the list are hidden after the tip dialog is shown.
        chooseTipView.setVisibility(accounts.isEmpty() ? View.GONE : View.VISIBLE);
        accountListView.setVisibility(accounts.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** 回到交易登录：从业务办理进入时（isOpenLogin）打开交易登录，带上找回的账号。 */
    private void backToLogin(String fundCode) {
        FragmentActivity activity = getActivity();
        // The fragment may be detached by the time the dialog is confirmed; in that case nothing
        // is opened or finished.
        if (activity == null) {
            return;
        }
        if (activity instanceof KaihuFrameActivity && ((KaihuFrameActivity) activity).isOpenLogin()) {
            Bundle bundle = new Bundle();
            bundle.putString("login_funcid", fundCode);
            bundle.putString("islogin", "1");
            ModuleFacade.openPage(mContext, ModuleNames.tradeModule, "", bundle);
        }
        // The activity finishes in both cases; trade login is opened before that only when the
        // activity asks for it.
        activity.finish();
    }
}
