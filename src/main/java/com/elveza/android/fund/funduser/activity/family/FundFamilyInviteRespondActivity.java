/*
 * Shows a family-account invitation to the current user and lets them accept or refuse it. When
 * opened as the manager page, it instead shows who manages the account and offers a manage dialog.
 * onCreate reads all extras before initView, since initView uses the manager name, role types and
 * pageType. setupByPageType chooses which buttons and which explanation notice to load, and the
 * progress started at the end of initView is closed when that notice finishes loading. Accepting,
 * or confirming a refusal, calls respondInvitation, and respondCallback then decides where
 * ActivityBackStack navigates.
 */
package com.elveza.android.fund.funduser.activity.family;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.retrofit.FundUserApi;
import com.elveza.android.fund.funduser.ui.FamilyManageBottomDialog;
import com.elveza.android.fund.funduser.ui.FundFamilyInviteView;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.ui.FundTradeNoticeView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.FamilyUtils;
import com.elveza.android.fund.util.TradeNoticeHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.Hashtable;

import retrofit2.Response;

public class FundFamilyInviteRespondActivity extends BaseActivity implements View.OnClickListener, BaseNavigationCallback, GoBackListener {
    private GTitleBar titleBar;
    // 顶部提示
    private FundTradeNoticeView noticeView;
    // 中间注意事项
    private FundFamilyInviteView inviteView;
    // 同意
    private TextView agreeButton;
    // 拒绝
    private TextView refuseButton;
    // 正在邀请您加入家庭账户的文本
    private TextView invitingText;
    // 角色类型
    private int roleType = 8;
    private int managerRoleType = 8;
    // 邀请单的id
    private String invitationId;
    // 邀请人的姓名
    private String managerName;
    // 处于邀请界面还是管理界面
    private int pageType;
    /**
     * Built with this activity. It fills noticeView with a loaded explanation in which "#Name#" is
     * replaced by the masked manager name.
     */
    private TradeNoticeHelper noticeHelper = new TradeNoticeHelper(this);
    private String managerId;
    private String familyId;
    private FamilyManageBottomDialog manageBottomDialog;
    /**
     * Built on the first tap of the manage button and reused afterwards, together with
     * manageBottomDialog.
     */
    private Dialog manageDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_family_invite_agree);
        getIntentData();
        initView();
    }

    @Override
    protected void getIntentData() {
        roleType = getIntent().getIntExtra("familyroletype", 8);
        invitationId = getIntent().getStringExtra("familyinvitationid");
        managerName = getIntent().getStringExtra("familymanagername");
        // Defaults to 0 when absent; setupByPageType compares it with
        // FamilyUtils.FamilyPageType.managerPageType.
        pageType = getIntent().getIntExtra("familypagetype", 0);
        managerId = getIntent().getStringExtra("managerid");
        familyId = getIntent().getStringExtra("familyId");
        managerRoleType = getIntent().getIntExtra("familymanagerroletype", 8);
    }

    @Override
    protected void initView() {
        titleBar = (GTitleBar) findViewById(R.id.titlebar);
        TitleBarHelper.setup(this, titleBar, 10, "家庭账户");
        titleBar.getTitleBarBottomDivider().setVisibility(View.GONE);
        noticeView = (FundTradeNoticeView) mFindViewById(R.id.tradeNoticeView);
        // 设置邀请人名字
        noticeHelper.setNoticeView(noticeView);
        // Set here, before setupByPageType requests the notice, with the masked name that replaces
        // "#Name#".
        noticeHelper.setReplaceText(getManagerDisplayName(), "#Name#");
        noticeHelper.setListener(new FundTradeNoticeView.NoticeLoadListener() {

            @Override
            public void onLoadFinished() {
                // Closes the progress started at the end of initView once the notice has loaded.
                closeProgress();
            }
        });
        noticeView.hideTitle();
        noticeView.setStyle(1);

        inviteView = (FundFamilyInviteView) mFindViewById(R.id.inviteView);
        // 更新邀请人信息，注意事项
        inviteView.setInviteRole(roleType, "我");
        inviteView.setManagerName(getManagerDisplayName(), managerRoleType);

        agreeButton = (TextView) mFindViewById(R.id.tv_agree);
        refuseButton = (TextView) mFindViewById(R.id.tv_refuse);
        invitingText = (TextView) mFindViewById(R.id.tv_inviting);
        agreeButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);
        setupByPageType();
        // Started last, after setupByPageType has issued the notice request whose load listener
        // closes it.
        startProgress();
    }

    /**
     * 邀请人用于显示的姓名
     */
    private String getManagerDisplayName() {
        // Masks the name with FamilyUtils.maskName; the refusal prompt in onClick masks the name
        // the same way directly.
        return   FamilyUtils.maskName(managerName);

    }

    /**
     * 根据不同的页面类型，需要显示不同的内容
     */
    private void setupByPageType() {
        // The manager page gets no answer buttons, a "ManageFamilyAccount" notice and a right-hand
        // "管理" button. Any other pageType is treated as an invitation.
        if (pageType == FamilyUtils.FamilyPageType.managerPageType) {
            agreeButton.setVisibility(View.GONE);
            refuseButton.setVisibility(View.GONE);
            invitingText.setText(getManagerDisplayName() + "正在管理家庭账户");
            noticeHelper.requestExplainNotice("ManageFamilyAccount");
            titleBar.getRightButton().setVisibility(View.VISIBLE);
            titleBar.setCustomRightButton(0, "管理", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // On the first tap, the dialog is created, given managerId, familyId and
                    // managerRoleType, and marked as not the manager. Later taps only show it
                    // again if it is hidden.
                    if (manageDialog == null) {
                        manageBottomDialog = new FamilyManageBottomDialog(
                                FundFamilyInviteRespondActivity.this);
                        manageDialog = fundDialogUtil.showBottomViewDialog(manageBottomDialog);
                        manageDialog.setCanceledOnTouchOutside(true);
                        manageBottomDialog.setDialog(manageDialog);
                        manageBottomDialog.setUserInfos(managerId, familyId, managerRoleType);
                        manageBottomDialog.setIsManager(false);
                    }
                    if (!manageDialog.isShowing()) {
                        manageDialog.show();
                    }
                }
            });
        } else {
            invitingText.setText(getManagerDisplayName() + "邀请你加入家庭账户");
            noticeHelper.requestExplainNotice("InviteFamily");
        }
    }

    @Override
    public void onClick(View v) {
        // Accept sends at once. Refuse first asks for confirmation in a dialog that cannot be
        // cancelled, and only its confirm button sends the refusal.
        if (v.getId() == R.id.tv_agree) {
            EventLogger.logClick(this, "famaccount.invited.accept");
            respondInvitation(true);
        }
        else if (v.getId() == R.id.tv_refuse) {
            EventLogger.logClick(this, "famaccount.invited.refuse");
            fundDialogUtil.showDialogNotCancelable(fundDialogUtil.showMessageDialogWithResIds(null, "拒绝接受" + FamilyUtils.maskName(managerName) + "的邀请吗?",
                    "取消", getResources().getColor(R.color.f_c6), "确定拒绝",
                    getResources().getColor(R.color.f_c1), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            respondInvitation(false);
                        }
                    }));
        }
    }

    private boolean accepted;

    /**
     * 回复邀请
     */
    private void respondInvitation(boolean accept) {
        // Stored because respondCallback is shared by both answers and needs to know which
        // navigation to perform.
        accepted = accept;
        showProgressDialog("请稍候", true);
        Hashtable<String, String> params = new Hashtable<>();
        String UserId = AccountManager.getInstance().getUser().getCustomerNo(this);
        params.put("UserId", UserId);
        params.put("InvitationId", invitationId);
        // Sent as the string "true" or "false".
        params.put("Accept", String.valueOf(accept));
        TradeParamUtil.fillParamsWithToken(this, params);
        addRxRequest(FundRetrofit.getService(FundUserApi.class).respondFamilyInvitation(FundApiUrls.respondInvitationUrl, params), respondCallback);
    }

    private FundRxCallBack<BaseTradeBean<Boolean>> respondCallback = new FundRxCallBack<BaseTradeBean<Boolean>>() {
        public void onSuccess(BaseTradeBean<Boolean> data) {
            closeProgressDialog();
            // A non-null reply with isSuccess true and a true payload counts as done. Any other
            // non-null reply shows the first server error, and a null reply only closes the
            // progress dialog.
            if (data != null)
                if (data.isSuccess() && data.getData())
                    if (accepted) {
                        // After acceptance, the back stack is resized to 2 before going back, and
                        // the family assets screen is then opened by its class name string, so
                        // renaming that class requires updating this string.
                        ActivityBackStack.resizeStack(2);
                        ActivityBackStack.goBack(FundFamilyInviteRespondActivity.this);
                        Intent intent = new Intent();
                        intent.setClassName(FundFamilyInviteRespondActivity.this, "com.elveza.android.fund.funduser.activity.family.FundFamilyAssetsActivity");
                        startActivity(intent);
                    } else {
                        // After refusal, the back stack is resized to 1 and the page only goes
                        // back.
                        ActivityBackStack.resizeStack(1);
                        ActivityBackStack.goBack(FundFamilyInviteRespondActivity.this);
                    }
                else {
                    fundDialogUtil.showErrorDialog(data.getFirstError());
                }
        }

        // The progress dialog is closed and super.onError reports the error to the user.
        public void onError(Response response, Throwable e) {
            closeProgressDialog();
            super.onError(response, e);
        }
    };

    private void closePage() {
        ActivityBackStack.goBack(this);
    }

    @Override
    public void onLeftButtonClick() {
        closePage();
    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        // Records this class under "back2" in ActivityBackStack, the store closePage navigates
        // with.
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through closePage, so ActivityBackStack decides where the
        // user returns.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
