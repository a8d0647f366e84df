/*
 * Shows a verification screen with two entries, each opening a web page, and picks which to show
 * from a serialized user bean and an isApply flag in the launching intent. The organization entry
 * appears when userV parses to 1 or 2, and the fund entry when the bizflag is exactly "2". isApply
 * shows both entries. Each click first calls setGoBack, which pushes a record naming this class
 * onto ActivityBackStack, and then opens the page.
 */
package com.elveza.android.fund.fundbar.activity.product;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.bean.FundMBUserBasicInfoBean;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.fundmanager.UrlConfig;

import java.io.Serializable;

public class FundBarHisVerificationActivity extends BaseActivity implements GoBackListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_his_verification);

        // All three flags default to false, so with no intent or no userInfo extra both entries
        // are hidden unless isApply is passed as true.
        boolean isApply = false;
        boolean isOrg = false;
        boolean isFund = false;

        if (getIntent() != null) {
            Serializable userInfo = getIntent().getSerializableExtra("userInfo");
            isApply = getIntent().getBooleanExtra("isApply", false);
            if (userInfo != null) {
                // The extra must be a FundMBUserBasicInfoBean; any other Serializable type makes
                // this cast throw ClassCastException.
                FundMBUserBasicInfoBean userBean = (FundMBUserBasicInfoBean) userInfo;
                // The isEmpty check keeps a null bizflag away from equals, and only the exact
                // string "2" marks the user as fund.
                isFund = !TextUtils.isEmpty(userBean.getUser_bizflag()) && userBean.getUser_bizflag().equals("2");
                try {
                    // parseInt throws on null or non-numeric text, and the catch then leaves isOrg
                    // false; for example "2" gives true, while "3" or "" gives false.
                    int userV = Integer.parseInt(userBean.getUserV());
                    if (userV == 1 || userV == 2) {
                        isOrg = true;
                    } else {
                        isOrg = false;
                    }
                } catch (Exception e) {
                    isOrg = false;
                }
            }
        }

        TitleBarHelper.setup(this, (GTitleBar) findViewById(R.id.titlebar), 10, isApply ? "申请认证" : "他的认证");

        View org = findViewById(R.id.item0);
        // isApply overrides the user's flags, so in apply mode both entries stay visible and
        // clickable.
        if (isOrg || isApply) {
            org.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back record is pushed before navigating, so it already exists when the
                    // verify page opens.
                    setGoBack();
                    FundNavigator.AdPageNavigator.openCommonUrl(FundBarHisVerificationActivity.this,
                            UrlConfig.getVerifyRemarkUrl());
                }
            });
        } else {
            // Hiding either entry also hides the single shared divider.
            org.setVisibility(View.GONE);
            findViewById(R.id.divider).setVisibility(View.GONE);
        }


        View fund = findViewById(R.id.item1);
        if (isFund || isApply) {
            fund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setGoBack();
                    FundNavigator.AdPageNavigator.openCommonUrl(FundBarHisVerificationActivity.this,
                            UrlConfig.getAccountVerifyUrl());
                }
            });
        } else {
            fund.setVisibility(View.GONE);
            findViewById(R.id.divider).setVisibility(View.GONE);
        }

    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

}
