/*
 * Offers two ways to add a family member once the role is chosen: invite an already registered
 * user, or open a new account first. The registered path forwards the incoming intent to an invite
 * screen. The new-account path starts an SMS verification step and writes flags and the current
 * customer number into the GlobalDataHolder map. When this screen resumes in family-account mode
 * with the "familyopenaccountsuccess" flag set to true, it sends an add-member request for the
 * number stored under "familycustomrnumber". The flag is then cleared, and addFamilyCallback pops
 * back to step 1 on an error or on any non-null reply.
 */
package com.elveza.android.fund.funduser.activity.family;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.retrofit.FundUserApi;
import com.elveza.android.fund.funduser.retrofit.bean.FundAddFamily;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.FamilyUtils;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.GlobalDataHolder;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;

import java.util.Hashtable;

import retrofit2.Response;

/**
 * 邀请成员方式：已注册用户直接加入家庭，或未注册用户开户后加入家庭
 */
public class FundFamilyAddMemberStep2Activity extends BaseActivity implements View.OnClickListener, BaseNavigationCallback,
		GoBackListener {
	private GTitleBar titleBar;
	private RelativeLayout registeredLayout;
	private RelativeLayout unregisteredLayout;
	private FundCircularImage memberImage;
	/**
	 * Role code 8 is the fallback when no role extra arrives; it picks the icon shown by initView.
	 */
	private int familyRoleType = 8;
	private int familyManagerRoleType = 8;
	private String familyId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_family_addmember_step2);
		// getIntentData must run before initView, because the member icon depends on
		// familyRoleType.
		getIntentData();
		initView();

	}

	@Override
	protected void initView() {
		titleBar = (GTitleBar) findViewById(R.id.titlebar);
		TitleBarHelper.setup(this, titleBar, 10, "添加家庭成员");
		titleBar.getTitleBarBottomDivider().setVisibility(View.GONE);
		registeredLayout = (RelativeLayout) mFindViewById(R.id.rl_registed);
		unregisteredLayout = (RelativeLayout) mFindViewById(R.id.rl_unregisted);
		registeredLayout.setOnClickListener(this);
		unregisteredLayout.setOnClickListener(this);
		memberImage = (FundCircularImage) mFindViewById(R.id.image_member);
		memberImage.setImageResource(FamilyUtils.getFamilyRoleIcon(familyRoleType));
	}

	@Override
	public void getIntentData() {
		familyRoleType = getIntent().getIntExtra("familyroletype", 8);
		familyId = getIntent().getStringExtra("familyId");
		familyManagerRoleType = getIntent().getIntExtra("familymanagerroletype", 8);
	}

	/**
	 * Dismisses the dialog opened in onResume and ends the invite flow.
	 */
	FundRxCallBack<BaseTradeBean<FundAddFamily>> addFamilyCallback = new FundRxCallBack<BaseTradeBean<FundAddFamily>>() {

		@Override
		public void onSuccess(BaseTradeBean<FundAddFamily> data) {
			// "familyaccount" is reset to null in both the success and error paths.
			GlobalDataHolder.getInstance().getDataMap().put("familyaccount", null);
			closeProgressDialog();
			// A null body only closes the dialog and does not leave this screen.
			if (data != null) {
				if (data.isSuccess()) {
					navigateToFamilyList();
				} else {
					// A rejected invite shows FirstError, then still returns to step 1.
					fundDialogUtil.showTipDialog(data.getFirstError());
					navigateToFamilyList();
				}
			}
		}

		@Override
		public void onError(final Response call, final Throwable exception) {
			GlobalDataHolder.getInstance().getDataMap().put("familyaccount", null);
			closeProgressDialog();
			navigateToFamilyList();
		}
	};

	private void exitPage() {
		ActivityBackStack.goBack(this);
	}

	@Override
	public void onLeftButtonClick() {
		exitPage();
	}

	@Override
	public void setGoBack() {
		Bundle destExtras = new Bundle();
		destExtras.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(destExtras);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPage();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_registed) {
			EventLogger.logClick(FundFamilyAddMemberStep2Activity.this, "famaccount.invite.exist");
			// The registered path passes this screen's own intent, with familyroletype and any
			// familyId, to the invite screen.
			Intent intent = getIntent();
			intent.setClassName(this,
				"com.elveza.android.fund.funduser.activity.family.FundFamilyInviteMemberActivty");
			setGoBack();
			startActivity(intent);
		} else if (v.getId() == R.id.rl_unregisted) {
			EventLogger.logClick(FundFamilyAddMemberStep2Activity.this, "famaccount.invite.open");
			setGoBack();
			// A fresh intent is used here, so of the family details only the manager's nickname
			// reaches the verification step.
			Intent intent = new Intent();
			intent.setClassName(this, "com.elveza.android.fund.funduser.activity.usermanager.VerifySmsStep1");
			intent.putExtra("familymanagername", AccountManager.getInstance().getUser().getNickName(this));
			startActivity(intent);
			// These entries are written after startActivity and read back in onResume once the
			// account-opening flow returns here.
			GlobalDataHolder.getInstance().getDataMap().put("familyaccount", true);
			GlobalDataHolder.getInstance().getDataMap()
				.put("familyoragincustomer", AccountManager.getInstance().getUser().getCustomerNo(this));
			FundLogger.debug("ffff", "set FAMILYOPENACCOUNT");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		FundLogger.debug("ffff", "onResume FAMILYOPENACCOUNT:");
		// Only the family-account flow reaches this; the stored value is expected to be a Boolean.
		if (FamilyUtils.isFamilyAccount()) {
			FundLogger.debug("ffff", "clear FAMILYOPENACCOUNT");

			Object value = GlobalDataHolder.getInstance().getDataMap().get("familyopenaccountsuccess");

			FundLogger.debug("ffff", "onResume FAMILYOPENACCOUNTSUCCESS:" + value);
			if (value != null) {
				boolean familyOpenAccountSuccess = (Boolean) (value);

				if (familyOpenAccountSuccess) {
					// The dialog opened here is closed by addFamilyCallback.
					showProgressDialog("请稍候...");
					FamilyUtils.applyFamilyCustomerAccount(this);
					inviteMember(); // 邀请新增成员加入家庭
					GlobalDataHolder.getInstance().getDataMap().put("familyshouldrefresh", true);
				}

				// The flag is cleared whether it was true or false, so a later resume skips this
				// block and does not send the invite again.
				GlobalDataHolder.getInstance().getDataMap().put("familyopenaccountsuccess", (Boolean) null);
				FundLogger.debug("ffff", "clear FAMILYOPENACCOUNT");
			}
		}
	}

	/**
	 * 邀请成员加入家庭
	 */
	public void inviteMember() {
		// A missing customer number, or a null familyId, is sent as an empty string.
		Object obj = GlobalDataHolder.getInstance().getDataMap().get("familycustomrnumber");
		FundLogger.debug("ffff", "targetUserId FAMILYCUSTOMERNO");
		Hashtable<String, String> parames = new Hashtable<String, String>();
		parames.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
		parames.put("TargetUserId", obj != null ? (String) obj : "");
		parames.put("RoleType", String.valueOf(familyRoleType));
		parames.put("FamilyId", familyId != null ? familyId : "");
		TradeParamUtil.fillParamsWithToken(this, parames);
		addRxRequest(
			FundRetrofit.getService(FundUserApi.class).addFamily(FundApiUrls.addFamilyMemberUrl, parames),
			addFamilyCallback);
	}

	/**
	 * 返回到选择成员类型页面
	 */
	private void navigateToFamilyList() {
		// Pops back by the same class name that step 1 pushes in its setGoBack.
		ActivityBackStack.popToActivity(FundFamilyAddMemberStep1Activity.class.getName());
	}
}
