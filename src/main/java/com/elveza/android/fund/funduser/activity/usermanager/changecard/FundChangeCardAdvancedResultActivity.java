/*
 * Shows the outcome of a bank card change request, using only values passed in the launching
 * intent. onCreate reads a status code and per-step remarks and picks a failure or success
 * headline. It then fills two step rows, identity and a second row that is either bank voucher or
 * face recognition, each annotated by showStatus. A status of 2 also reveals a resubmit button,
 * while the title bar's done button and the back key both lead to the bank card detail page.
 */
package com.elveza.android.fund.funduser.activity.usermanager.changecard;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.bankcard.FundBankCardDetailActivity;
import com.elveza.android.fund.funduser.util.ChangeCardNavigator;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

/**
 * 绑定银行卡变更结果得结果页
 */

public class FundChangeCardAdvancedResultActivity extends BaseActivity implements GoBackListener  {

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.f_activity_change_card_result);

        final GTitleBar titleBar = (GTitleBar)findViewById(R.id.title_bar);
        TitleBarHelper.setup(this, titleBar,
                22,
                "换卡");


        TextView rightButton = titleBar.getRightButton();
        rightButton.setText("完成");
        // Resource id 0 clears the button's background so only its text shows.
        rightButton.setBackgroundResource(0);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBankCardDetail();
            }
        });

        Intent intent = getIntent();
        final boolean showResultComplete = intent.getBooleanExtra(ChangeCardNavigator.showResultCompleteKey, false);
        // Defaults to -1 when absent; every value except 2 is treated as a successful submission
        // by the headline, icon and button logic below.
        int changeStatus = intent.getIntExtra(ChangeCardNavigator.changeStateKey, -1);
        TextView view  = findViewById(R.id.f_activity_change_card_result_info);
        Drawable drawable = getResources().getDrawable(changeStatus == 2 ? R.drawable.ic_change_card_failed : R.drawable.ic_change_card_success);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // intrinsic size first; without this the icon would have zero size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        view.setCompoundDrawables(null, drawable, null, null);
        view.setText(changeStatus == 2 ? "换卡申请失败" : "换卡申请成功，请耐心等候");

        int videoVerifyFlag = intent.getIntExtra(ChangeCardNavigator.videoVerifyFlagKey, 0);
        String cardRemark = intent.getStringExtra(ChangeCardNavigator.cardIdRemarkKey);
        String bankRemark = intent.getStringExtra(ChangeCardNavigator.bankRecordRemarkKey);
        String videoRemark = intent.getStringExtra(ChangeCardNavigator.vedioRemarkKey);
        String modeType = intent.getStringExtra(ChangeCardNavigator.verifyModeTypeKey);
        String faceRemark = intent.getStringExtra(ChangeCardNavigator.faceRecognitionRemarkKey);


        view = findViewById(R.id.f_activity_change_card_result_identity_sub);
        showStatus(view, cardRemark, changeStatus);

        view = findViewById(R.id.f_activity_change_card_result_second);
        String second = "银行凭证";
        int resId = R.drawable.ic_bank_verification;
        // The flag wins over the mode: flag 1 shows face recognition with the video remark.
        // Otherwise mode "2" shows face recognition with the face remark, mode "1" keeps the video
        // remark, and anything else, including null, shows bank voucher with the bank remark.
        // Example: flag 0 and mode "2" give the face label and faceRemark.
        if (videoVerifyFlag == 1) {
            second = "人脸识别";
            resId = R.drawable.f_ic_face_verification;
        } else if (modeType != null && modeType.equals("2")) {
            videoRemark = faceRemark;
            second = "人脸识别";
            resId = R.drawable.f_ic_face_verification;
        } else if (modeType != null && modeType.equals("1")) {
            second = "人脸识别";
            resId = R.drawable.f_ic_face_verification;
        } else {
            videoRemark = bankRemark;
        }
        view.setText(second);
        ((ImageView)findViewById(R.id.f_activity_change_card_result_second_icon)).setImageResource(resId);


        view = findViewById(R.id.f_activity_change_card_result_second_sub);
        showStatus(view, videoRemark, changeStatus);

        Button btnResubmit = (Button) findViewById(R.id.f_change_card_btn_resubmit);
        if(changeStatus == 2) {
            btnResubmit.setVisibility(View.VISIBLE);
            btnResubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // showResultComplete defaults to false; in that case the change flow restarts
                    // from its intro using this activity's extras.
                    if(showResultComplete) {
                        openBankCardDetail();
                    } else {
                        ChangeCardNavigator.startIntroFromExtras(FundChangeCardAdvancedResultActivity.this);
                    }

                }
            });
        } else {
            btnResubmit.setVisibility(View.GONE);
        }
    }

    /**
     * 展示备注
     */
    private void showStatus(TextView remarkTextView, String remark, int status) {
        // Status 0, -1 and 1 show the under-review text in grey and ignore the remark. For -2 and
        // 2 a non-empty remark shows in red; without one, -2 shows review text in grey and 2 shows
        // the approved text in green. Any other status shows the remark or the review text, in
        // grey. So after a failed request (2), a step with no remark reads as approved.
        if(status == 0 || status == -1 || status == 1) {
            remarkTextView.setText("审核中，我司会尽快与您取得联系");
            remarkTextView.setTextColor(getResources().getColor(R.color.grey_999999));
        } else if(status == -2) {
            if(TextUtils.isEmpty(remark)) {
                remarkTextView.setText("审核中，我司会尽快与您取得联系");
                remarkTextView.setTextColor(getResources().getColor(R.color.grey_999999));
            } else {
                remarkTextView.setText(remark);
                remarkTextView.setTextColor(getResources().getColor(R.color.red));
            }
        } else if(status == 2) {
            if(TextUtils.isEmpty(remark)) {
                remarkTextView.setText("资料审核通过");
                remarkTextView.setTextColor(getResources().getColor(R.color.green_33cc33));
            } else {
                remarkTextView.setText(remark);
                remarkTextView.setTextColor(getResources().getColor(R.color.red));
            }
        } else {
            if(TextUtils.isEmpty(remark)) {
                remarkTextView.setText("审核中，我司会尽快与您取得联系");
            } else {
                remarkTextView.setText(remark);
            }
            remarkTextView.setTextColor(getResources().getColor(R.color.grey_999999));
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the bank card detail page, the same target as the done button, not to the
        // previous activity.
        openBankCardDetail();
    }

    @Override
    public boolean doNotShowPMDialog() {
        return true;
    }

    /**
     * 打开银行卡详情
     */
    private void openBankCardDetail() {
        ActivityBackStack.gotoActivity(this, FundBankCardDetailActivity.class);
    }

    @Override
    public void setGoBack() {
        // Pushes a record naming this activity under the key "back2" onto ActivityBackStack.
        Bundle bundle = new Bundle();
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }
}
