/*
 * Shows the accepted cancellation by reading a TradeResultBean from the launching Intent and
 * copying its fields into the text views. onCreate runs initData before initViews because
 * initViews reads resultInfo; when no bean is found, every view keeps its layout text. The title
 * bar gets a "完成" button, and the back key goes through ActivityBackStack.popToActivity to the
 * class named FundIndexCancelChooseActivity.
 */
package com.elveza.android.fund.indexpalm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.cancel.CancelPreviewBean;
import com.elveza.android.fund.bean.fundtrade.TradeResultBean;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.indexpalm.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.network.http.NetworkResponse;

public class FundIndexCancelResultActivity extends
        BaseActivity {

    private TextView confirmDateText;

    private TextView confirmWorkdayText;

    private TextView confirmTypeText;

    private TextView confirmCodeText;

    private TextView confirmNameText;

    private TextView bankCardText;

    private TextView moneyText;

    private TextView shareText;

    private TextView targetFundText;

    private TextView cutStateText;

    private TextView shareBonusText;

    private TextView chargeText;

    private TradeResultBean resultInfo;
    private GTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fund_withdrawals_accept);
        // resultInfo has to be read before initViews, which fills the views from it.
        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // CheckCurrentTask runs on every resume.
        CheckCurrentTask.onResume(this);
    }

    private void initTitleBar() {
        titleBar = (GTitleBar) findViewById(R.id.title_fund);

        TitleBarHelper.init(this, titleBar, 31, "撤单申请受理");

        // The right-hand "完成" button is wired to FinishClickListener and made visible on the next
        // line.
        titleBar.setCustomRightButton(0, "完成", new FinishClickListener(this));

        titleBar.setRightButtonVisibility(View.VISIBLE);
    }

    public void httpCompleted(NetworkResponse res) {
    }

    protected void initViews() {
        initTitleBar();
        confirmDateText = (TextView) findViewById(R.id.txt_confirm_date);// 确认日期
        confirmWorkdayText = (TextView) findViewById(R.id.txt_confirm_workday);// 确认交易日
        confirmTypeText = (TextView) findViewById(R.id.txt_confirm_type);// 确认类型
        confirmCodeText = (TextView) findViewById(R.id.txt_confirm_code);// 确认基金代码
        confirmNameText = (TextView) findViewById(R.id.txt_confirm_name);// 确认基金名称
        bankCardText = (TextView) findViewById(R.id.txt_confirm_bank_card);// 银行卡
        shareBonusText = (TextView) findViewById(R.id.txt_confirm_share_bonus);// 分红再投资

        chargeText = (TextView) findViewById(R.id.txt_confirm_charge);// 手续费
        moneyText = (TextView) findViewById(R.id.txt_confirm_money);// 金额
        shareText = (TextView) findViewById(R.id.txt_confirm_share);// 份额
        targetFundText = (TextView) findViewById(R.id.txt_confirm_goal_fund);// 目标基金
        cutStateText = (TextView) findViewById(R.id.txt_confirm_cut_state);// 赎回状态
        // Without a bean only the title bar and view lookups take effect.
        if (resultInfo != null) {
            confirmDateText.setText(resultInfo.getConfirmDate());
            confirmWorkdayText.setText(resultInfo.getConfirmWorkday());
            String confirmType=resultInfo.getConfirmType();
            confirmTypeText.setText(confirmType);
            confirmCodeText.setText(resultInfo.getConfirmCode());
            confirmNameText.setText(resultInfo.getConfirmName());
            bankCardText.setText(resultInfo.getBankCard());

            chargeText.setText(resultInfo.getCharge());
            // The money value is logged before it is shown.
            Logger.log(">>>>>>>>>>>>>AppVol>",resultInfo.getMoney());
            // The same money value goes to one of two fields: for "定期宝存款" a money of "500" shows
            // "500元" with share "0.00", otherwise money shows "0.00元" and share shows "500". A
            // null confirm type throws here.
            if(confirmType.equals("定期宝存款")){
                moneyText.setText(resultInfo.getMoney() + "元");
                shareText.setText("0.00");
            }else{
                moneyText.setText("0.00元");
                shareText.setText(resultInfo.getMoney());
            }

            targetFundText.setText(resultInfo.getTargetFund());
            cutStateText.setText(resultInfo.getCutState());
        }

    }

    protected void initData() {

        Intent intent = getIntent();
        if (intent != null) {
            // The bean is looked up under CancelPreviewBean.EXTRA_INFO; if that extra is missing,
            // resultInfo is null.
            resultInfo = (TradeResultBean) intent.getSerializableExtra(CancelPreviewBean.EXTRA_INFO);
        }
    }

    protected void bindData() {


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // The back key is always consumed and sends the user to the activity with this class
            // name instead of the default back handling.
            ActivityBackStack.popToActivity("com.elveza.android.fund.indexpalm.activity.FundIndexCancelChooseActivity");
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }


}
