/*
 * Shows the accepted result of creating a fixed investment plan, filled entirely from intent
 * extras. initView wires both the title-bar "完成" button and completeButton to goHome, then sets
 * the fund, amount, cycle, account, time, result and alert texts. It chooses the account icon, may
 * offer a link to the plan detail, and colours today's payment status.
 */
package com.elveza.android.fund.fundthrow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.fundtrade.InvestmentPlanDetail;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundthrow.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

/**
 * 定投创建结果页
 * 
 */
public class FundThrowCreateResultActivity extends BaseActivity {
    /** 基金名称 */
    private TextView fundNameView;
    /** 金额 */
    private TextView amountView;
    /** 周期 */
    private TextView cycleView;
    /** 账户 */
    private TextView accountView;
    /** 银行图标 */
    private ImageView iconView;
    /** 申请时间 */
    private TextView timeView;
    /** 提示信息 */
    private TextView markView;
    /** 受理结果 */
    private TextView resultView;
    /** 完成按钮 */
    private TextView completeButton;
    /** 查看定投计划布局 */
    private LinearLayout layout;
    /** 查看定投计划 */
    private LinearLayout autoLayout;
    /** 当前状态 */
    private TextView currentDayView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fundthrow_create_result);

        initView();
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void setIntentData() {

    }

    @Override
    protected void initView() {
        GTitleBar titleBar = (GTitleBar) findViewById(R.id.titlebar);
        TitleBarHelper.setup(this, titleBar, 22, "受理结果"); // 设置标题
        // 设置完成按钮
        titleBar.setCustomRightButton(0, "完成", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goHome();
            }
        });
        fundNameView = (TextView) findViewById(R.id.textview_fund_name);
        amountView = (TextView) findViewById(R.id.textview_amount);
        cycleView = (TextView) findViewById(R.id.textview_cycle);
        accountView = (TextView) findViewById(R.id.textview_account);
        iconView = (ImageView) findViewById(R.id.imageview_icon);
        timeView = (TextView) findViewById(R.id.textview_time);
        markView = (TextView) findViewById(R.id.textview_mark);
        // The view is cast to Button but stored in a TextView field; only its visibility and click
        // listener are used.
        completeButton = (Button) findViewById(R.id.button_complete);
        resultView = (TextView) findViewById(R.id.textview_result);
        layout = (LinearLayout) findViewById(R.id.layout);
        autoLayout = (LinearLayout) findViewById(R.id.layout_auto);
        currentDayView = (TextView) findViewById(R.id.textview_current_day);
        completeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goHome();
            }
        });
        Intent intent = getIntent();
        // Each text comes from a string extra; an absent extra gives null, which setText shows as
        // empty.
        if (intent != null) {
            String fundName = intent.getStringExtra("ft_NAME");
            fundNameView.setText(fundName);
            String amount = intent.getStringExtra("ft_AMOUNT");
            amountView.setText(amount);
            String cycle = intent.getStringExtra("ft_pay_type_day_text");
            cycleView.setText(cycle);
            String account = intent.getStringExtra("key_bank_card");
            String bankCode = intent.getStringExtra("BANK_CODE");
            accountView.setText(account);
            // An account label containing "活期宝" gets the fixed ic_hqb icon; any other label gets
            // the icon that BankList returns for BANK_CODE.
            if (account.contains("活期宝")) {
                iconView.setImageResource(R.drawable.ic_hqb);
            } else {
                iconView.setImageResource(BankList.getBankIcon(bankCode));
            }
            String time = intent.getStringExtra("ft_APPLY_time");
            timeView.setText(time);
            String result = intent.getStringExtra("ft_result");
            resultView.setText(result);
            String mark = intent.getStringExtra("ft_ALERT");
            markView.setText(mark);
            // 查看定投计划
            final InvestmentPlanDetail plan = intent.getParcelableExtra("ft_plan");
            // When a plan is passed, completeButton is hidden and the plan link is shown. Tapping
            // the link opens the plan detail screen with that plan and finishes this page, so back
            // does not return here.
            if(plan != null) {
                FundLogger.debug(plan.toString());
                completeButton.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
                autoLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(FundThrowCreateResultActivity.this, FundThrowDetailRecoveryActivity.class).putExtra("plan", plan));
                        finish();
                    }
                });
            }
            
            boolean todayPay = intent.getBooleanExtra("ft_today_pay", false);
            String state = intent.getStringExtra("ft_STATE");
            String payStateTip = intent.getStringExtra("ft_pay_state_tip");
            // The status line appears only when today's payment flag is set and both the state and
            // the tip are present. State "0" is green and "1" or "2" are red; any other code keeps
            // the layout's colour.
            if(todayPay && state != null && payStateTip != null) {
                currentDayView.setText(payStateTip);
                if(state.equals("0")) {
                    currentDayView.setTextColor(getResources().getColor(R.color.green_33cc33));
                } else if (state.equals("1")) {
                    currentDayView.setTextColor(getResources().getColor(R.color.red_ff0000));
                } else if (state.equals("2")) {
                    currentDayView.setTextColor(getResources().getColor(R.color.red_ff0000));
                }
                currentDayView.setVisibility(View.VISIBLE);
            }
            // The "state" extra is separate from ft_STATE. When it is "1" and the result text
            // contains "已终止", the alert mark is hidden.
            String plsn = intent.getStringExtra("state");
            if (plsn != null && plsn.equals("1") && result.contains("已终止")) {
                markView.setVisibility(View.GONE);
            }
        }
    }

    /** 回到定投首页 */
    private void goHome() {
        // Goes to the plan home screen by class name through ActivityBackStack's replacing start.
        ActivityBackStack.startActivityReplacing(this, "com.elveza.android.fund.fundthrow.activity.FundThrowHomeActivity");
    }

    @Override
    public boolean doNotShowPMDialog() {
        return true;
    }
}
