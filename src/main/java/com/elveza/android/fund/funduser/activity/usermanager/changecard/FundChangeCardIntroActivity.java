/*
 * Builds the change-card introduction screen as a vertical list of step views and ends with a next
 * button. The intent's typeIsWhiteKey flag picks the first part of the list. Without the flag it
 * shows one document-preparation step with a link to a sample image, and with the flag it shows an
 * ID-upload step and a face-recognition step. In both cases a review step and a final success step
 * come after. The next button leaves the hand-off to
 * ChangeCardNavigator.startChangeCardFromExtras, which uses this activity's extras.
 */
package com.elveza.android.fund.funduser.activity.usermanager.changecard;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.util.ChangeCardNavigator;
import com.elveza.android.fund.ui.FundOldStepView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;

public class FundChangeCardIntroActivity extends BaseActivity implements GoBackListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.f_activity_change_card_intro);
        // Stays false if the intent or the extra is missing.
        boolean iswhiteApi = false;
        if (getIntent() != null && getIntent().getBooleanExtra(ChangeCardNavigator.typeIsWhiteKey, false)) {
            iswhiteApi = true;
        }
        TitleBarHelper.setup(this, (GTitleBar) findViewById(R.id.title_bar), 10, "换卡");
        Resources res = getResources();
        LinearLayout stepContainer = (LinearLayout) findViewById(R.id.f_changecard_step_container);
        FundOldStepView step;
        FundOldStepView step1;
        FundOldStepView step2;

        //第一步
        step = new FundOldStepView(this);
        // Every step on this screen is given state 1.
        step.setState(1);
        if (!iswhiteApi) {

            step.setTitle("准备资料");
            // The clickable range covers the last characters of info, as many as the link text
            // has. For example, if info has length N, the link spans N-4 to N, which is exactly
            // "查看样例".
            Spanned info = Html.fromHtml("换卡、注销、销户凭证任选其一，需银行盖章。" + "查看样例");
            SpannableStringBuilder span = DisplayFormatUtil.makeClickable(info,
                    (info.length() - "查看样例".length()), info.length(),
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (CommonUtils.isRapidClick())
                            {
                                return;
                            }
                            // Pushes a back record before opening the sample screen, which
                            // receives the drawable id in the "resource" extra.
                            setGoBack();
                            Intent intent = new Intent(FundChangeCardIntroActivity.this, FundChangeCardExampleActivity.class);
                            intent.putExtra("resource", R.drawable.img_bank_evd_sample);
                            startActivity(intent);
                        }
                    });
            step.getDetailView().setTextColor(res.getColor(R.color.grey_666666));
            step.getDateView().setTextColor(res.getColor(R.color.grey_999999));
            step.setDetail("身份证+原银行卡凭证");
            // The clickable sentence goes into the date view, and the detail view holds the short
            // list of required items.
            step.setDate(span);
            step.getDateView().setPadding(0, 0, 0, res.getDimensionPixelSize(R.dimen.dip_10));
            step.showProgressLine(1);
            stepContainer.addView(step);
        } else {
            step.setTitle("上传身份证");
            step.getDateView().setTextColor(res.getColor(R.color.grey_999999));
            step.getDateView().setPadding(0, 0, 0, res.getDimensionPixelSize(R.dimen.dip_10));
            step.showProgressLine(1);
            step.setDetail("");
            step.setDate("上传身份证正反面照片");
            stepContainer.addView(step);

            step1 = new FundOldStepView(this);
            step1.setState(1);
            step1.setDetail("");
            step1.setTitle("人脸识别");
            step1.getDateView().setTextColor(res.getColor(R.color.grey_999999));
            step1.getDateView().setPadding(0, 0, 0, res.getDimensionPixelSize(R.dimen.dip_10));
            step1.showProgressLine(1);
            step1.setDate("我们将通过人脸识别对您进行身份认证");
            stepContainer.addView(step1);
        }
        // step1 is reused here for the review step, which appears in both modes.
        step1 = new FundOldStepView(this);
        step1.setState(1);
        step1.setTitle("等待审核");
        step1.getDetailView().setTextColor(res.getColor(R.color.grey_666666));
        step1.getDateView().setTextColor(res.getColor(R.color.grey_999999));
        step1.setDetail("将在2个工作日内完成审核");
        step1.setDate("审核期间原卡将无法交易。");
        step1.getDateView().setPadding(0, 0, 0, res.getDimensionPixelSize(R.dimen.dip_10));
        step1.showProgressLine(1);
        stepContainer.addView(step1);

        step2 = new FundOldStepView(this);
        step2.setState(1);
        step2.setTitle("换卡成功");
        step2.setDetail("");
        step2.setDate("");
        // The last step has no progress line below it.
        step2.setProgressLineVisible(false);
        stepContainer.addView(step2);

        findViewById(R.id.f_change_card_btn_next).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (CommonUtils.isRapidClick())
                {
                    return;
                }
                // The next step is chosen from this activity's extras, and rapid repeat taps are
                // ignored.
                ChangeCardNavigator.startChangeCardFromExtras(FundChangeCardIntroActivity.this);
            }
        });
    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        // The "back2" entry holds this class name, so the back stack can return here from the
        // sample screen.
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public boolean doNotShowPMDialog() {
        return true;
    }
}
