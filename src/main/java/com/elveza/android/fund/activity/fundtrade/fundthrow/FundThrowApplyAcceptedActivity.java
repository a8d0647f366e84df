/*
 * Shows the confirmation screen for an accepted fund plan request, using only values passed in the
 * launching Intent. onCreate reads the extras into fields first, then initView copies them into
 * nine PreviewItem rows and shows the description with a fixed icon. initView depends on the
 * fields already being set. The title bar's 完成 button leads to FundThrowHomeActivity, and the Back
 * key leads to TradeMainActivity.
 */
package com.elveza.android.fund.activity.fundtrade.fundthrow;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.activity.fundtrade.TradeMainActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.ui.PreviewItem;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.CheckCurrentTask;

public class FundThrowApplyAcceptedActivity extends BaseActivity implements View.OnClickListener {

    private Fund mFund;// 传过来的基金数据参数
    private String mApplyTime = "";// 申请时间
    private String mApplyWorkDay = "";// 申请工作日
    private String mFundName = "";// 基金名称
    private String mChargeMonth = "";// 定投月份
    private String mChargeDay = "";// 扣款日期
    private String mAmount = "";// 扣款金额
    private String mPayState = null;// 本次扣款状态
    private String mAlert = "";// 账户风险提示
    private String mOpenTime, mNextWorkDate; // 下一开放日,下一工作日
    private String mDescription; // 操作描述

    private GTitleBar mTitleBar;
    private TextView mTextView_result;// 结果显示
    private ImageView mImageView_result;// 图片
    private TextView tv_wronginfo;// 提示

    /**
     * Row ids in display order; a row's index here is the case number in setLineText, so a new row
     * needs both an id here and a matching case there.
     */
    private final int[] LINE_ID = new int[]{R.id.line0, R.id.line1, R.id.line2, R.id.line3, R.id.line4, R.id.line5,
            R.id.line6, R.id.line7, R.id.line8,};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fund_throw_apply_accepted);
        // Must run before initView, which only reads the fields; reversed, the rows would show the
        // initial empty or null values.
        getIntentData();
        initView();
    }

    @Override
    protected void initView() {
        mTitleBar = (GTitleBar) findViewById(R.id.titlebar_applyAccepted);
        mTextView_result = (TextView) findViewById(R.id.textView_result);
        mImageView_result = (ImageView) findViewById(R.id.imageView_result);
        tv_wronginfo = (TextView) findViewById(R.id.tv_wronginfo);
        TitleBarHelper.setup(this, mTitleBar, 22, "受理详情");
        mTitleBar.setCustomRightButton(0, "完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityBackStack.gotoActivity(FundThrowApplyAcceptedActivity.this, FundThrowHomeActivity.class);
            }
        });
        // 设定结果的文本信息
        mTextView_result.setText(mDescription + "!");
        // The icon is always icon_right; nothing in this class picks a different one.
        mImageView_result.setImageResource(R.drawable.icon_right);
        for (int position = 0; position < LINE_ID.length; position++) {
            setLineText(position);
        }

        // Only when FundApp.WIDTH is exactly 800 is each row's name label widened to
        // width_fundPurchase_text_lager; at any other width the layout's own width stays.
        if (FundApp.WIDTH == 800) {
            int len = LINE_ID.length;
            for (int i = 0; i < len; i++) {
                ((TextView) findViewById(LINE_ID[i]).findViewById(R.id.textView_name)).getLayoutParams().width = getResources()
                        .getDimensionPixelSize(R.dimen.width_fundPurchase_text_lager);
            }
        }

    }

    /**
     * Read from the boolean extra "ft_hqbfund", defaulting to false; when true, setLineText
     * relabels row 3.
     */
    private boolean isHQBRelatedFund; // 活期宝关联标志

    /*
     * 给Line的参数赋值
     */
    private void setLineText(int position) {
        // The row view is looked up by the id at the same index, e.g. position 3 gives R.id.line3.
        PreviewItem mPreviewItem = (PreviewItem) findViewById(LINE_ID[position]);
        String[] ret = new String[2];

        /*********************赋值*****************************************/
        switch (position) {
            case 0:
                ret[1] = mApplyTime;
                break;
            case 1:
                ret[1] = mApplyWorkDay;
                break;
            case 2:
                ret[1] = mAlert;
                break;
            case 3:
                ret[1] = mFundName;
                // Only the fund-name row has its label replaced; the other rows keep their layout
                // labels.
                if (isHQBRelatedFund) {
                    ((PreviewItem) findViewById(LINE_ID[position])).setLable("活期宝关联基金:");
                }
                break;
            case 4:
                ret[1] = mChargeMonth;
                break;
            case 5:
                ret[0] = "充值日期：";
                ret[1] = mChargeDay;
                break;
            case 6:
                ret[1] = mAmount;
                break;
            case 7:
                ret[1] = mOpenTime;

                break;
            case 8:
                ret[1] = mNextWorkDate;

                break;

        }
        mPreviewItem.setContent(ret[1]);

    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        // With no Intent, every field keeps its initial value: "" for most, null for mPayState,
        // mOpenTime, mNextWorkDate and mDescription.
        if (intent == null) {
            return;
        } else {
            mFund = (Fund) intent.getSerializableExtra("fund");
            mFundName = intent.getStringExtra("ft_NAME");
            mAmount = intent.getStringExtra("ft_AMOUNT");
            mApplyWorkDay = intent.getStringExtra("ft_WORK");
            mPayState = intent.getStringExtra("ft_STATE");
            mApplyTime = intent.getStringExtra("ft_APPLY_time");
            mAlert = intent.getStringExtra("ft_ALERT");
            // Both a missing extra and the literal text "null" become "", so row 2 is blank
            // instead of showing "null". The other extras are not normalized this way.
            if (mAlert == null || mAlert.equals("null")) {
                mAlert = "";
            }

            mChargeMonth = intent.getStringExtra("ft_pay_style");
            mChargeDay = intent.getStringExtra("ft_pay_date_per");

            mDescription = intent.getStringExtra("key_description");
            isHQBRelatedFund = intent.getBooleanExtra("ft_hqbfund", false);

            mOpenTime = intent.getStringExtra("ft_opentime");
            mNextWorkDate = intent.getStringExtra("ft_nextworkdate");


        }
    }

    @Override
    protected void setIntentData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        CheckCurrentTask.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always jumps to TradeMainActivity, then the superclass result is still returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityBackStack.gotoActivity(this, TradeMainActivity.class);
        }
        return super.onKeyDown(keyCode, event);
    }

}
