/*
 * Shows the confirmation screen after a fund redemption request is accepted. getIntentData fills
 * seven string fields from the launching Intent, or from default SharedPreferences when there is
 * no Intent, and initView copies them into text views. onStop writes the same fields back to
 * preferences under the same keys, so a later instance with no Intent can show the last request
 * again. The title bar's right button and the back key leave through ActivityBackStack, and the
 * continue button opens FundRedemptionActivity.
 */
package com.elveza.android.fund.fundtrade.activity.trade;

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
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.network.http.ResponseHandler;

public class FundRedemptionAcceptActivity extends HttpListenerActivity {
    private GTitleBar titleBar;
    private Button continueButton;
    private TextView confirmDateView, confirmWorkdayView, confirmNameView, confirmShareView, confirmUpperMoneyView, predictTimeView;
    /**
     * On the Intent path, each field stays null when its extra is absent, and initView skips the
     * view for any null field, so that view keeps its layout text.
     */
    private String fundName, applyAmount, applyTime, applyWorkDay, upperShare, exceptConfirmTime;
    /**
     * May arrive as the literal text "null"; initView turns that, or null, into an empty string
     * before showing it.
     */
    private String redeemForRecharge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fund_redemption_accept);

        getIntentData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppStatusHelper.checkLoginAndRedirect(this);
    }

    @Override
    protected void onStop() {
        // Saved before super.onStop so the preference branch of getIntentData reads the request
        // this screen last displayed.
        saveIntentData();
        super.onStop();
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        // On the preference path, missing keys read as an empty string rather than null.
        if (intent != null) {
            fundName = intent.getStringExtra("fundName");
            applyAmount = intent.getStringExtra("applyAmount");
            applyTime = intent.getStringExtra("applyTime");
            applyWorkDay = intent.getStringExtra("applyWorkDay");
            upperShare = intent.getStringExtra("upperShare");
            exceptConfirmTime = intent.getStringExtra("exceptConfirmTime");
            redeemForRecharge = intent.getStringExtra("RedeemForRecharge");
        } else {
            SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
            fundName = shared.getString("fr_fund_name", "");
            applyAmount = shared.getString("fr_apply_amount", "");
            applyTime = shared.getString("fr_apply_time", "");
            applyWorkDay = shared.getString("fr_apply_workday", "");
            upperShare = shared.getString("fr_upper_share", "");
            exceptConfirmTime = shared.getString("fr_except_confirmtime", "");
            redeemForRecharge = shared.getString("RedeemForRecharge", "");
        }
    }

    @Override
    protected void setIntentData() {

    }

    @Override
    public void toNeedFake() {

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

        continueButton = (Button) findViewById(R.id.btn_accept_continue);
        continueButton.setOnClickListener(continueClickListener);

        if (applyTime != null) {
            confirmDateView.setText(applyTime);
        }
        // The hour is read from applyTime, which must end in an HH:mm group: for "15:30" the
        // length is 5, so substring(0, 2) gives "15".
        if (applyWorkDay != null) {
            // 取申请时间中的小时部分
            int len = applyTime.length();
            String hour = applyTime.substring(len - 5, len - 3);
            FundLogger.info("hour:" + hour);
            // From 15:00 onward the workday text is set through a SpannableString carrying size
            // and color spans that start at the end of applyWorkDay; before 15:00 it is set as
            // plain text. parseInt throws NumberFormatException if those two characters are not
            // digits.
            if (Integer.parseInt(hour) >= 15) {
                SpannableString spannableString = new SpannableString("" + applyWorkDay);
                spannableString.setSpan(new RelativeSizeSpan(0.8f), applyWorkDay.length(), spannableString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体大小
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.datecolor_red)),
                        applyWorkDay.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置颜色
                confirmWorkdayView.setText(spannableString);

            } else {
                confirmWorkdayView.setText(applyWorkDay);
            }

        }
        if (fundName != null) {
            confirmNameView.setText(fundName);
        }
        if (applyAmount != null) {
            confirmShareView.setText(applyAmount + "份");
        }
        if (upperShare != null) {
            confirmUpperMoneyView.setText(upperShare);
        }
        if (exceptConfirmTime != null) {

            if (redeemForRecharge == null || redeemForRecharge.equals("null")) {
                redeemForRecharge = "";
            }
            // Both strings go into HTML as they are, with redeemForRecharge wrapped in a red font
            // tag, so any markup in either is interpreted by Html.fromHtml.
            predictTimeView.setText(Html.fromHtml(exceptConfirmTime + "<font color=#ff0000>" + redeemForRecharge + "</font>"));
        }

    }

    private void initTitleBar() {
        titleBar = (GTitleBar) findViewById(R.id.title_fund);
        TitleBarHelper.setup(this, this.titleBar, 31, "申请受理");
        // The "完成" button and the back key in onKeyDown make the same two ActivityBackStack calls,
        // so both leave this screen the same way.
        titleBar.setCustomRightButton(0, "完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityBackStack.resizeStack(1);
                ActivityBackStack.goBack(FundRedemptionAcceptActivity.this);
            }
        });
        this.titleBar.setRightButtonVisibility(View.VISIBLE);
    }

    @Override
    public void httpCompleted(ResponseHandler response) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityBackStack.resizeStack(1);
            ActivityBackStack.goBack(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void saveIntentData() {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = shared.edit();

        editor.putString("fr_fund_name", fundName);
        editor.putString("fr_apply_amount", applyAmount);
        editor.putString("fr_apply_time", applyTime);
        editor.putString("fr_apply_workday", applyWorkDay);
        editor.putString("fr_upper_share", upperShare);
        editor.putString("fr_except_confirmtime", exceptConfirmTime);
        editor.putString("RedeemForRecharge", redeemForRecharge);

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so onStop does not wait on storage.
        editor.apply();
    }

    private View.OnClickListener continueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int resId = v.getId();
            // The id check limits this listener to the continue button.
            if (resId == R.id.btn_accept_continue) {
                ActivityBackStack.gotoActivity(FundRedemptionAcceptActivity.this, FundRedemptionActivity.class);
            }

        }
    };

}
