/*
 * Shows the summary of an accepted redemption: fund name, shares, application time and workday,
 * estimated amount and expected arrival time. Values come from intent extras, or from default
 * SharedPreferences under the KEY_ constants when there is no intent. onStop writes them back
 * under those keys so the screen can be rebuilt. initView must run after getIntentData because it
 * fills only the views whose values are non-null. Both the "完成" button and the back key jump to
 * FundIndexPalmHomeActivity instead of returning to the previous screen.
 */
package com.elveza.android.fund.indexpalm.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.indexpalm.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.ErrorDialogUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.network.http.ResponseHandler;

public class FundIndexRedeemResultActivity extends HttpListenerActivity {

    /**
     * Preference keys used by saveToPreferences and by the no-intent branch of getIntentData; the
     * intent extras use other names such as "fundName".
     */
    public static final String KEY_FUND_NAME = "fr_fund_name";
    public static final String KEY_APPLY_AMOUNT = "fr_apply_amount";
    public static final String KEY_APPLY_TIME = "fr_apply_time";
    public static final String KEY_APPLY_WORK_DAY = "fr_apply_workday";
    public static final String KEY_UPPER_SHARE = "fr_upper_share";
    public static final String KEY_EXCEPT_CONFIRM_TIME = "fr_except_confirmtime";
    public static final String KEY_REDEEM_FOR_RECHARGE = "RedeemForRecharge";
    private GTitleBar titleBar;
    private TextView confirmDateView; // 确认时间
    private TextView confirmWorkdayView; // 工作日
    private TextView confirmNameView; // 名称
    private TextView confirmShareView; // 赎回份数
    private TextView confirmUpperMoneyView; // 预估赎回金额
    private TextView predictTimeView; // 预计到账时间

    private Button doneButton;

    private String fundName;
    private String applyAmount; // 申请份数
    private String applyTime; // 申请时间
    private String applyWorkDay; // 申请工作日
    private String upperShare; // 预估赎回金额
    private String exceptConfirmTime; // 预计到账时间
    private String redeemForRecharge;

    @Override
    protected void setIntentData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fund_index_redeem_result);
        getIntentData();
        initView();
        // Sets the shared static ErrorDialogUtil.pwdDialogShown flag to true each time this screen
        // is created.
        ErrorDialogUtil.pwdDialogShown = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The login check runs on every resume; its return value is not used here.
        AppStatusHelper.checkLoginAndRedirect(this);
    }

    @Override
    protected void onStop() {
        // Saving before super.onStop keeps the last shown values for a later start without an
        // intent.
        saveToPreferences();
        super.onStop();
    }

    @Override
    protected void initView() {
        initTitleBar();
        confirmDateView = (TextView) findViewById(R.id.txt_confirm_date);
        confirmWorkdayView = (TextView) findViewById(R.id.txt_confirm_workday);
        confirmNameView = (TextView) findViewById(R.id.txt_confirm_name);
        confirmShareView = (TextView) findViewById(R.id.txt_confirm_share);
        confirmUpperMoneyView = (TextView) findViewById(R.id.txt_confirm_upper_money);
        predictTimeView = (TextView) findViewById(R.id.txt_confirm_predict_time);

        if (applyTime != null) {
            confirmDateView.setText(applyTime);
        }

        if (applyWorkDay != null) {
            // Reads the two characters five to three from the end, which is the hour when
            // applyTime ends in HH:MM; for example "… 15:30" gives "15".
            int h = applyTime.length();
            String hour = applyTime.substring(h - 5, h - 3);
            FundLogger.info("hour:" + hour);
            int i = Integer.parseInt(hour);
            // From hour 15 on, the workday is set through a SpannableString carrying 0.8 size and
            // red color spans; earlier hours set the plain text.
            if (i >= 15) {
                SpannableString ss = new SpannableString("" + applyWorkDay);
                ss.setSpan(new RelativeSizeSpan(0.8f), applyWorkDay.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置指定位置文字的大小
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.datecolor_red)), applyWorkDay.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                confirmWorkdayView.setText(ss);
            } else {
                confirmWorkdayView.setText(applyWorkDay);
            }
        }

        if (fundName != null) {
            confirmNameView.setText(fundName);
        }

        if (applyAmount != null) {
            // The "份" suffix marks the value as a share count.
            confirmShareView.setText(applyAmount + "份");
        }

        if (upperShare != null) {
            confirmUpperMoneyView.setText(upperShare);
        }

        if (exceptConfirmTime != null) {
            // A missing or literal "null" recharge note becomes empty, so no text is appended.
            if (redeemForRecharge == null || redeemForRecharge.equals("null")) {
                redeemForRecharge = "";
            }
            // The recharge note is appended in red after the expected arrival time through
            // Html.fromHtml.
            predictTimeView.setText(Html.fromHtml(exceptConfirmTime + "<font color=#ff0000>" + redeemForRecharge + "</font>"));
        }
    }

    private void initTitleBar() {
        titleBar = (GTitleBar) findViewById(R.id.title_fund);
        // The "申请受理" title is set up through TitleBarHelper, and a visible custom right button
        // "完成" is added below.
        TitleBarHelper.setup(this, titleBar, 31, "申请受理");
        titleBar.setCustomRightButton(0, "完成", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Done skips the back stack and goes straight to the index-fund home screen.
                ActivityBackStack.gotoActivity(FundIndexRedeemResultActivity.this, FundIndexPalmHomeActivity.class);
            }
        });
        titleBar.setRightButtonVisibility(View.VISIBLE);
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        // The preference branch uses "" as the default for each missing key.
        if (intent != null) {
            fundName = intent.getStringExtra("fundName");
            applyAmount = intent.getStringExtra("applyAmount");
            applyTime = intent.getStringExtra("applyTime");
            applyWorkDay = intent.getStringExtra("applyWorkDay");
            upperShare = intent.getStringExtra("upperShare");
            exceptConfirmTime = intent.getStringExtra("exceptConfirmTime");
            redeemForRecharge = intent.getStringExtra("RedeemForRecharge");
        } else {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            fundName = sp.getString(KEY_FUND_NAME, "");
            applyAmount = sp.getString(KEY_APPLY_AMOUNT, "");
            applyTime = sp.getString(KEY_APPLY_TIME, "");
            applyWorkDay = sp.getString(KEY_APPLY_WORK_DAY, "");
            upperShare = sp.getString(KEY_UPPER_SHARE, "");
            exceptConfirmTime = sp.getString(KEY_EXCEPT_CONFIRM_TIME, "");
            redeemForRecharge = sp.getString(KEY_REDEEM_FOR_RECHARGE, "");
        }
    }

    @Override
    public void toNeedFake() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed and also goes to the home screen, so the redemption form is not
            // shown again.
            ActivityBackStack.gotoActivity(this, FundIndexPalmHomeActivity.class);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void saveToPreferences() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_FUND_NAME, fundName);
        editor.putString(KEY_APPLY_AMOUNT, applyAmount);
        editor.putString(KEY_APPLY_TIME, applyTime);
        editor.putString(KEY_APPLY_WORK_DAY, applyWorkDay);
        editor.putString(KEY_UPPER_SHARE, upperShare);
        editor.putString(KEY_EXCEPT_CONFIRM_TIME, exceptConfirmTime);
        editor.putString(KEY_REDEEM_FOR_RECHARGE, redeemForRecharge);

        // apply writes in the background, so onStop does not wait on disk.
        editor.apply();
    }

    @Override
    public void httpCompleted(ResponseHandler response){


    }
}
