/*
 * Shows the outcome of an appointed withdrawal request: a success message and icon, then seven
 * label-and-value rows filled from intent extras. onCreate sets the layout, copies the extras into
 * fields with getIntentData, and then builds the views in initView, which reads those fields. The
 * done button and the back key follow one rule. If the boolean extra hold is set, they open the
 * hold detail screen through ActivityBackStack; otherwise they open FundFixedHomeActivity. Each
 * time the screen resumes, the login state is checked.
 */
package com.elveza.android.fund.fixedpalm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fixedpalm.R;
import com.elveza.android.fund.ui.adLayout.AdLayout;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AmountFormatter;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

public class FundFixedFundAppointSellResultActivity extends BaseActivity implements View.OnClickListener {
    private GTitleBar titleBar;
    private TextView resultText;
    private ImageView resultImage;
    private AdLayout adLayout;

    /**
     * Each field starts empty, but getIntentData overwrites it with the matching extra, which is
     * null when that extra is missing.
     */
    private String applyTime = "";
    private String workDay = "";
    private String fundName = "";
    private String fundCode = "";
    private String amount = "";
    private String bankName = "";
    private String confirmDate = "";
    private String description = "";
    /**
     * Row container ids in display order. The index of each id is the case number bindItem uses to
     * fill that row, and the array length fixes the row count at seven.
     */
    private final int[] lineIds = new int[] {R.id.line0, R.id.line1, R.id.line2, R.id.line3, R.id.line4, R.id.line5,
            R.id.line6};

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_fixedfund_sell_appiont_result);
        // Fields are filled before initView, so bindItem reads the extra values rather than the
        // empty defaults.
        getIntentData();
        initView();
    }

    @Override
    protected void initView() {
        titleBar = (GTitleBar) findViewById(R.id.titlebar_applyAccepted);
        resultText = (TextView) findViewById(R.id.textView_result);
        resultImage = (ImageView) findViewById(R.id.imageView_result);

        TitleBarHelper.setup(FundFixedFundAppointSellResultActivity.this, titleBar,
                22, "申请受理");
        // Done uses the same destination rule as the back key in onKeyDown.
        titleBar.setCustomRightButton(0, "完成", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A missing hold extra counts as false, so the default destination is
                // FundFixedHomeActivity.
                if (getIntent().getBooleanExtra("hold", false)) {

                    // This target is named by its fully qualified class name string, not a class
                    // reference.
                    ActivityBackStack.startActivityClearing(FundFixedFundAppointSellResultActivity.this,
                            "com.elveza.android.fund.fundtrade.activity.hold.FundHoldDetailActivity");
                } else {
                    ActivityBackStack.gotoActivity(FundFixedFundAppointSellResultActivity.this,
                            FundFixedHomeActivity.class);
                }
            }
        });

        resultText.setText("您的预约取款申请已受理!");
        resultImage.setImageResource(R.drawable.icon_right);
        // Fills each of the seven rows once, by index.
        for (int i = 0; i < lineIds.length; i++) {
            bindItem(i);
        }

        // widen the name column on 800px-wide screens
        if (DeviceUtil.getScreenMetrics(this)[0] == 800) {
            TextView textView_name = null;
            for (int i = 0, len = lineIds.length; i < len; i++) {
                // Every row reuses the same child ids, so the name view is looked up inside its
                // own row container rather than across the whole screen.
                textView_name = (TextView) findViewById(lineIds[i]).findViewById(R.id.textView_name);
                // Only the width of the existing layout params is changed. Because this runs in
                // onCreate before the first layout pass, the new width is used when the row is
                // first laid out.
                textView_name.getLayoutParams().width = getResources().getDimensionPixelSize(
                        R.dimen.width_fundPurchase_text_lager);
            }
        }
        adLayout = (AdLayout) findViewById(R.id.ad_item);
    }

    /**
     * Sets one row's background, label and value, choosing all three by index. The label is plain
     * text, while the value goes through Html.fromHtml, so its font tags render as colour.
     */
    private void bindItem(int index) {
        LinearLayout line = (LinearLayout) findViewById(lineIds[index]);
        TextView name = (TextView) line.findViewById(R.id.textView_name);
        TextView value = (TextView) line.findViewById(R.id.textView_value);

        String[] textInfo = new String[2];
        switch (index) {
            case 0:
                // Row 0 gets the top background, rows 1 to 5 the middle one and row 6 the bottom
                // one, so only the first and last rows differ.
                line.setBackgroundResource(R.drawable.fixed_home_item_up_bg);
                textInfo[0] = "申请时间：";
                textInfo[1] = applyTime;
                break;
            case 1:
                line.setBackgroundResource(R.drawable.fixed_home_item_middle_bg);
                textInfo[0] = "取款所属工作日：";
                // The work day is wrapped in a red font tag, which Html.fromHtml renders in red.
                textInfo[1] = "<font color='#ff0000'>" + workDay + "</font>";
                break;
            case 2:
                line.setBackgroundResource(R.drawable.fixed_home_item_middle_bg);
                textInfo[0] = "取款基金：";
                // Name and code are joined as name(code); for example, name X with code 000001
                // gives X(000001).
                textInfo[1] = fundName + "(" + fundCode + ")";
                break;
            case 3:
                line.setBackgroundResource(R.drawable.fixed_home_item_middle_bg);
                textInfo[0] = "取款金额：";
                // Shows the raw amount followed by 元, then in brackets the text from
                // AmountFormatter.toChineseAmount in red. For example, amount 100 gives 100元[,
                // that text, then ].
                textInfo[1] = amount + "元[<font color='#ff0000'>"
                        + AmountFormatter.toChineseAmount(amount, "元") + "</font>]";
                break;
            case 4:
                line.setBackgroundResource(R.drawable.fixed_home_item_middle_bg);
                textInfo[0] = "取款到银行卡：";
                textInfo[1] = bankName;
                break;
            case 5:
                line.setBackgroundResource(R.drawable.fixed_home_item_middle_bg);
                textInfo[0] = "预计资金汇出时间：";
                textInfo[1] = confirmDate;
                break;
            case 6:
                line.setBackgroundResource(R.drawable.fixed_home_item_down_bg);
                textInfo[0] = "备注：";
                // The remark row shows description, or stays blank when it is absent.
                textInfo[1] = description == null ? "" : description;
                break;
        }

        name.setText(textInfo[0]);
        // Because values pass through Html.fromHtml, any markup contained in the extras is
        // interpreted as well.
        value.setText(Html.fromHtml(textInfo[1]));
    }

    @Override
    protected void getIntentData() {
        // With no intent, the fields keep their empty defaults.
        Intent intent = getIntent();
        if (intent != null) {
            applyTime = intent.getStringExtra("APPLY");
            workDay = intent.getStringExtra("WORK");
            fundName = intent.getStringExtra("NAME");
            fundCode = intent.getStringExtra("CODE");
            amount = intent.getStringExtra("AMOUNT");
            bankName = intent.getStringExtra("BANK");
            confirmDate = intent.getStringExtra("CONFIRM");
            description = intent.getStringExtra("DESC");
        }
    }

    @Override
    public void onClick(View v) {

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only on the first start, so login is
        // rechecked whenever the user comes back.
        AppStatusHelper.checkLoginAndRedirect(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back key
        if (keyCode == 4) {

            // The hold extra picks the destination, the same way as for the done button.
            if (getIntent().getBooleanExtra("hold", false)) {

                ActivityBackStack.startActivityClearing(FundFixedFundAppointSellResultActivity.this,
                        "com.elveza.android.fund.fundtrade.activity.hold.FundHoldDetailActivity");
            } else {
                ActivityBackStack.gotoActivity(FundFixedFundAppointSellResultActivity.this,
                        FundFixedHomeActivity.class);
            }
        }
        // The back key is not consumed: after navigating, the superclass still handles it.
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void setIntentData() {

    }

    @Override
    public void toNeedFake() {

    }
}
