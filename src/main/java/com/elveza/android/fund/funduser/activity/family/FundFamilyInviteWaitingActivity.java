/*
 * Confirms that an invitation was sent and shows until when it is valid, reading the role types,
 * invitee name, expiry text and origin flag from the launching intent. The "完成" button, the title
 * bar's left button and the back key all end in closePage. closePage chooses how far to unwind
 * ActivityBackStack based on fromMain.
 */
package com.elveza.android.fund.funduser.activity.family;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.ui.FundFamilyInviteView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.GlobalDataHolder;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;

public class FundFamilyInviteWaitingActivity extends BaseActivity implements BaseNavigationCallback, GoBackListener {
    private GTitleBar titleBar;
    // 中间注意事项
    private FundFamilyInviteView inviteView;
    private TextView expireText;
    // 角色类型
    private int roleType = 8;
    private int managerRoleType = 8;
    // 过期时间
    private String expireTime;
    // 被邀请的成员姓名
    private String managerName;
    /**
     * True only when the intent sets familyisfrommain; the default false selects the longer unwind
     * in closePage.
     */
    private boolean fromMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_family_invite_waiting);
        getIntentData();
        initView();
    }

    @Override
    protected void getIntentData() {
        roleType = getIntent().getIntExtra("familyroletype", 8);
        expireTime = getIntent().getStringExtra("familymanagerexpiretime");
        managerName = getIntent().getStringExtra("managername");
        fromMain = getIntent().getBooleanExtra("familyisfrommain", false);
        managerRoleType = getIntent().getIntExtra("familymanagerroletype", 8);
    }

    @Override
    protected void initView() {
        titleBar = (GTitleBar) findViewById(R.id.titlebar);
        TitleBarHelper.setup(this, titleBar, 10, "家庭账户");
        titleBar.getTitleBarBottomDivider().setVisibility(View.GONE);
        titleBar.setRightButtonVisibility(View.VISIBLE);
        titleBar.setCustomRightButton(0, "完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundFamilyInviteWaitingActivity.this, "famaccount.invite.done");
                closePage();
            }
        });
        inviteView = (FundFamilyInviteView) mFindViewById(R.id.inviteView);
        // The invitee is shown with the name from the managername extra, and the inviter as the
        // current user, "我".
        inviteView.setInviteRole(roleType, managerName);
        inviteView.setManagerName("我", managerRoleType);
        expireText = (TextView) mFindViewById(R.id.tv_invite_expiretime);
        // The expiry string is shown as received, without parsing or reformatting.
        expireText.setText("本次邀请有效期截至" + expireTime);
    }

    private void closePage() {
        if (fromMain) {
            ActivityBackStack.goBack(this);
        } else {
            // When not opened from main, this goes back by 4 and puts familyshouldrefresh=true
            // into the GlobalDataHolder map; the one-step path sets no flag.
            ActivityBackStack.goBackBy(this, 4);
            GlobalDataHolder.getInstance().getDataMap().put("familyshouldrefresh", true);
        }
    }

    @Override
    public void onLeftButtonClick() {
        closePage();
    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through closePage, so the same unwind rule applies as for
        // the buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
