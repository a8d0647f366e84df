/*
 * Collects the real name and mobile number of a family member to invite, formats the number while
 * it is typed, and sends the invitation to the server. onCreate reads the role types and familyId
 * from the launching intent before initView, because initView passes those values to the invite
 * view. Both text watchers call updateSubmitState, so the invite button is enabled only while both
 * fields hold text. Tapping the button runs checkInput, which stores memberName and memberMobile,
 * and only then does submitInvite send them. A successful reply opens the waiting screen with the
 * returned expiry, and back or the title bar's left button leaves through ActivityBackStack.
 */
package com.elveza.android.fund.funduser.activity.family;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.retrofit.FundUserApi;
import com.elveza.android.fund.funduser.retrofit.bean.FundInviteFamilyMember;
import com.elveza.android.fund.funduser.ui.FundFamilyInviteView;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FamilyUtils;
import com.elveza.android.fund.util.KeyboardHeightHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.Hashtable;

import retrofit2.Response;

public class FundFamilyInviteMemberActivty extends BaseActivity implements BaseNavigationCallback, GoBackListener {
    private GTitleBar titleBar;
    // 列表滑动容器
    private ScrollView scrollView;
    // 注意事项
    private FundFamilyInviteView inviteView;
    // 真实姓名输入框
    private EditText nameInput;
    // 手机号输入框
    private EditText phoneInput;
    // 邀请
    private TextView submitButton;
    // 显示输入信息，注意事项
    private ImageView infoIcon;
    // 被邀请成员姓名
    private String memberName;
    // 被邀请成员手机号码
    private String memberMobile;
    // 被邀请的成员的邀请角色
    private int roleType = 8;
    /**
     * Role type of the inviting member. It is shown next to "我" in the invite view and forwarded
     * to the waiting screen, and 8 is the fallback getIntentData uses when the extra is missing.
     */
    private int managerRoleType = 8;
    // 发出邀请的成员的familyId
    private String familyId = "";
    /**
     * Watches the decor view for the soft keyboard so the name field can be scrolled into view; it
     * is created in initView.
     */
    KeyboardHeightHelper keyboardHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_family_invite_member);
        // Must run before initView, which reads roleType and managerRoleType.
        getIntentData();
        initView();
    }

    @Override
    protected void getIntentData() {
        // Each int extra falls back to 8 when it is absent. familyId stays null if the intent
        // lacks it, and submitInvite turns that into an empty string.
        roleType = getIntent().getIntExtra("familyroletype", 8);
        familyId = getIntent().getStringExtra("familyId");
        managerRoleType = getIntent().getIntExtra("familymanagerroletype", 8);
    }

    @Override
    protected void initView() {
        titleBar = (GTitleBar) findViewById(R.id.titlebar);
        TitleBarHelper.setup(this, titleBar, 10, "家庭账户");
        titleBar.getTitleBarBottomDivider().setVisibility(View.GONE);
        scrollView = (ScrollView) mFindViewById(R.id.scrollview);
        inviteView = (FundFamilyInviteView) mFindViewById(R.id.inviteView);
        // 更新邀请人信息，注意事项
        inviteView.setInviteRole(roleType);
        // The inviter shown here is the current user, passed as the literal "我" together with the
        // inviter's role type.
        inviteView.setManagerName("我", managerRoleType);

        nameInput = (EditText) mFindViewById(R.id.et_realname);
        phoneInput = (EditText) mFindViewById(R.id.et_phone);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluates the button on every name edit.
                updateSubmitState();
            }
        });
        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean isFocused) {
                if (isFocused) {
                    EventLogger.logClick(FundFamilyInviteMemberActivty.this, "famaccount.invite.name");
                }
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds the number as 3-4-4 groups separated by spaces; for example, a typed
                // "13812345678" becomes "138 1234 5678".
                try {
                    // All spaces are stripped first, so spaces the user typed or this watcher
                    // inserted earlier never shift the grouping; boo records whether the field
                    // must be rewritten.
                    StringBuilder strBuilder = new StringBuilder(s.toString().replaceAll(" ", ""));
                    boolean boo = false;

                    for (int i = 0; i < strBuilder.length(); i++) {
                        char c = strBuilder.charAt(i);
                        // Because spaces were already removed, only digits survive. Each other
                        // character is deleted and i is stepped back, so the character that slides
                        // into position i is checked too.
                        if (!((c == ' ' && (i == 3 || i == 8)) || (c >= '0' && c <= '9'))) {

                            strBuilder.deleteCharAt(i);
                            i--;
                            boo = true;
                        }
                    }

                    // Trace for "13812345678": the length is 11, which is over 3, and index 3
                    // holds '1', so a space is inserted, giving "138 12345678".
                    if (strBuilder.length() > 3 && !strBuilder.subSequence(3, 4).equals(" ")) {
                        strBuilder.insert(3, " ");
                        boo = true;
                    }

                    // Index 8 is checked after the first insert, so it counts that space. "138
                    // 12345678" has '5' at index 8, and the insert yields "138 1234 5678".
                    if (strBuilder.length() > 8 && !strBuilder.subSequence(8, 9).equals(" ")) {
                        strBuilder.insert(8, " ");
                        boo = true;
                    }

                    if (boo) {
                        // The watcher is detached while the Editable is replaced, because replace
                        // would otherwise fire afterTextChanged again and re-enter this method.
                        phoneInput.removeTextChangedListener(this);
                        s.replace(0, s.length(), strBuilder.toString());
                        phoneInput.addTextChangedListener(this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs whether or not the text was rewritten, and also after a caught exception.
                updateSubmitState();
            }
        });
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean isFocused) {
                if (isFocused) {
                    EventLogger.logClick(FundFamilyInviteMemberActivty.this, "famaccount.invite.phone");
                }
            }
        });
        submitButton = (TextView) mFindViewById(R.id.tv_invite);
        submitButton.setOnClickListener(clickListener);
        infoIcon = (ImageView) mFindViewById(R.id.iv_info);
        infoIcon.setOnClickListener(clickListener);
        submitButton.setEnabled(false);
        // When the keyboard opens while the name field has focus, the scroll view is moved by 150
        // dp after a 50 ms delay.
        keyboardHelper=new KeyboardHeightHelper(this, getWindow().getDecorView());
        keyboardHelper.setOnKeyboardListener(new KeyboardHeightHelper.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean shown, int keyboardHeightInDp) {
                if (shown && nameInput.isFocused()) {
                    getmHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollBy(0, DisplayFormatUtil.dpToPx(FundFamilyInviteMemberActivty.this, 150.0f));
                        }
                    }, 50);
                }
            }
        });
    }

    /**
     * 更新提交邀请的状态
     */
    private void updateSubmitState() {
        String name = nameInput.getText().toString();
        String mobile = phoneInput.getText().toString();
        // Checks only for non-empty text, so a name made of spaces or a short number still enables
        // the button; checkInput does the real validation on tap.
        if (name.length() == 0 || mobile.length() == 0) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    /**
     * 点击事件集合
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves both the invite button and the info icon, dispatched on view id.
            if (v.getId() == R.id.tv_invite) {
                EventLogger.logClick(FundFamilyInviteMemberActivty.this, "famaccount.invite.now");
                if (checkInput())
                    submitInvite();
            } else if (v.getId() == R.id.iv_info) {
                EventLogger.logClick(FundFamilyInviteMemberActivty.this, "famaccount.invite.info");
                fundDialogUtil.showInfoDialog("必须是被邀请人在天天基金的绑定手机号。");
            }
        }
    };

    /**
     * 检查输入
     */
    private boolean checkInput() {
        // Fills memberName and memberMobile as a side effect. submitInvite and openInviteResult
        // read these fields, so checkInput must succeed before either runs.
        memberName = nameInput.getText().toString();
        if (memberName.trim().length() == 0) {
            fundDialogUtil.showErrorDialog("请输入姓名");
            return false;
        }
        // Spaces added by the phone watcher are removed, so "138 1234 5678" is checked and sent as
        // "13812345678".
        memberMobile = phoneInput.getText().toString().replaceAll(" ", "");
        if (memberMobile.trim().length() == 0) {
            fundDialogUtil.showErrorDialog("请输入手机号");
            return false;
        }
        // Only the character count is checked: anything other than exactly 11 after stripping
        // spaces is rejected.
        if (memberMobile.trim().length() != 11) {
            fundDialogUtil.showErrorDialog("请输入正确的手机号");
            return false;
        }
        return true;
    }

    /**
     * 提交邀请
     */
    private void submitInvite() {
        showProgressDialog("请稍候...", true);
        // Hashtable rejects null keys and values, which is why a null familyId is replaced by an
        // empty string below.
        Hashtable<String, String> params = new Hashtable<>();
        String UserId = AccountManager.getInstance().getUser().getCustomerNo(this);
        params.put("UserId", UserId);
        params.put("MemberName", memberName);
        params.put("Mobile", memberMobile);
        params.put("RoleType", String.valueOf(roleType));
        params.put("FamilyId", familyId == null ? "" : familyId);
        TradeParamUtil.fillParamsWithToken(this, params);
        // The reply is delivered to inviteCallback, which closes the progress dialog shown above.
        addRxRequest(FundRetrofit.getService(FundUserApi.class).inviteFamilyMember(FundApiUrls.inviteFamilyMemberUrl, params), inviteCallback);
    }

    private FundRxCallBack<BaseTradeBean<FundInviteFamilyMember>> inviteCallback = new FundRxCallBack<BaseTradeBean<FundInviteFamilyMember>>() {

        @Override
        public void onSuccess(BaseTradeBean<FundInviteFamilyMember> data) {
            closeProgressDialog();
            // On a business success, the expiry from the payload goes to the waiting screen.
            // Otherwise the server's first error is shown and the user stays on this page.
            if (data.isSuccess()) {
                openInviteResult(data.getData().getInvitationExpiration());
            } else {
                fundDialogUtil.showErrorDialog(data.getFirstError());
            }
        }

        // For a failed request, the base callback handles the error first and then the progress
        // dialog is closed.
        public void onError(Response response, Throwable t) {
            super.onError(response, t);
            closeProgressDialog();
        }
    };


    /**
     * 打开邀请结果
     */
    private void openInviteResult(String expireTime) {
        // Uses the name stored by checkInput, not the current field text, so edits made while the
        // request was in flight are not passed on.
        FamilyUtils.startInviteWaiting(this, roleType, expireTime, memberName, false, managerRoleType);
    }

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
        // Records this class under "back2" in ActivityBackStack, the same store that closePage
        // navigates with.
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and sent through closePage, so navigation goes through
        // ActivityBackStack instead of the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
