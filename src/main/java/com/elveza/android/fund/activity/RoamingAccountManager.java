/*
 * Account management screen with two entries, change password and log out, both allowed only when
 * FundApp.mPassFlag shows a logged-in user. Each click either opens the password screen or shows a
 * dialog whose index picks the positive action. That action clears stored login data in the shared
 * preferences file and in FundApp's static fields, then goes to the login screen or back. Before
 * it leaves forward, the screen calls setGoBack to record itself in ActivityBackStack, and the
 * Back key returns through that same stack.
 */
package com.elveza.android.fund.activity;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.data.manager.StockManager;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity;
import com.elveza.android.fund.fundmore.activity.FundSettingsPasswordActivity;

public class RoamingAccountManager extends BaseActivity implements View.OnClickListener,GoBackListener{
    
    /**
     * These ids map one to one to countManagerItem, so the two arrays always have the same length.
     */
    private int[] countManagerItemId = {// 账户管理的条目
    R.id.item2, R.id.item3 };

    private TextView[] countManagerItem = new TextView[countManagerItemId.length];

    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_roaming_account_manager);
	
	initView();
    }

    @Override
    protected void initView() {
	initTitle();
	for (int i = 0; i < countManagerItemId.length; i++) {
	    // Each id must be a TextView in activity_roaming_account_manager, or the listener call
	    // fails.
	    countManagerItem[i] = (TextView) findViewById(countManagerItemId[i]);
	    countManagerItem[i].setOnClickListener(this);
	}
    }

    public void onClick(View v) {
	Intent intent = new Intent();
	int iViewId = v.getId();
	if (iViewId == R.id.item2) {// 点击修改密码
	    // Not logged in: dialog index 1 offers login after clearing the partial state.
	    if (!FundApp.mPassFlag) {
		showWarningDialog("您还未登录,不能修改密码", 0x01, "登录", "关闭");
	    } else {
		setGoBack();
		intent.setClass(RoamingAccountManager.this, FundSettingsPasswordActivity.class);
		RoamingAccountManager.this.startActivity(intent);
	    }
	} else if (iViewId == R.id.item3) {// 注销一个账户
	    if (!FundApp.mPassFlag) {
		showWarningDialog("您还未登录软件", 0x01, "登录", "关闭");
	    } else {
		// Logged in: dialog index 2 runs the full logout.
		showWarningDialog("亲爱的用户，注销帐号将不显示账号中的自选股信息。", 0x02, "退出", "取消");
	    }
	}
    }

    /**
     * index picks the positive button action; rText labels the positive button and lText the
     * negative one, which only closes the dialog.
     */
    private void showWarningDialog(String text, final int index, String rText, String lText) {
	AlertDialog.Builder builder;
	Activity context1 = RoamingAccountManager.this;
	builder = new AlertDialog.Builder(context1);
	builder.setTitle("温馨提示");
	builder.setMessage(text).setCancelable(true).setPositiveButton(rText, new DialogInterface.OnClickListener() {
	    public void onClick(final DialogInterface dialog, final int id) {
		Intent intent = new Intent();
		switch (index) {
		case 0: // 清除全部登录信息后转到登录
		    SharedPreferences settings = getSharedPreferences("eastmoney", MODE_PRIVATE);
		    // The preference writes are committed synchronously before the matching in-memory
		    // FundApp fields are reset.
		    settings.edit().putString("PassUsrName", "").putString("BindMob", "").putString("PassUsrPswd", "")
			    .putBoolean("PassAuLoginFlag", false).putBoolean("PassFlag", false).putString("ChooseStocksPermission", "").putInt("PermissionStartDate", 0).putInt("PermissionEndDate", 0).putBoolean("PassFlag", false).putBoolean("30DaysExpired", false)
			    .putBoolean("60DaysExpired", false).putBoolean("90DaysExpired", false).putBoolean("120DaysExpired", false).putBoolean("150DaysExpired", false)
			    .putBoolean("180DaysExpired", false).putBoolean("210DaysExpired", false).commit();
		    FundApp.mSSOCookie2 = "";
		    FundApp.mSSOCookie1 = "";
		    FundApp.mUser.setmEastUserName("");
		    FundApp.mUser.setmEasUsrPswd("");
		    FundApp.mUser.setPI("");
		    FundApp.fPassAuLogin = false;
		    FundApp.mPassFlag = false;
		    FundApp.mUser.setPhoneNum(null);
		    FundApp.mUser.setPermissionEndDate(0);
		    FundApp.mUser.setPermissionStartDate(0);
		    StockManager.getInstance().reset2LocalStockList();
		    setGoBack();
		    intent.setClass(RoamingAccountManager.this, FundLoginActivity.class);
		    RoamingAccountManager.this.startActivityForResult(intent, 0);
			break;
		// Unlike case 0, this keeps the stored PassUsrName and the SSO cookies and clears only the
		// password, binding, permission and expiry values.
		case 1:// 未登录时转到登录
		    SharedPreferences settings1 = getSharedPreferences("eastmoney", MODE_PRIVATE);
		    settings1.edit().putString("PassUsrPswd", "") 
			    .putString("BindMob", "")
			    .putBoolean("PassAuLoginFlag", false)
			    .putBoolean("PassFlag", false)
			    .putString("ChooseStocksPermission", "").putInt("PermissionStartDate", 0).putInt("PermissionEndDate", 0).putBoolean("30DaysExpired", false)
			    .putBoolean("60DaysExpired", false).putBoolean("90DaysExpired", false).putBoolean("120DaysExpired", false).putBoolean("150DaysExpired", false)
			    .putBoolean("180DaysExpired", false).putBoolean("210DaysExpired", false).commit();
		    FundApp.mUser.setPhoneNum(null);
		    FundApp.mUser.setPermissionEndDate(0);
		    FundApp.mUser.setPermissionStartDate(0);
		    FundApp.mUser.setmEasUsrPswd("");
		    FundApp.mUser.setPI("");
		    FundApp.fPassAuLogin = false;
		    FundApp.mPassFlag = false;
		    StockManager.getInstance().reset2LocalStockList();
		    setGoBack();
		    Intent intent1 = new Intent();
		    intent1.setClass(RoamingAccountManager.this, FundLoginActivity.class);
		    RoamingAccountManager.this.startActivityForResult(intent1, 0);
			break;
		case 2:// 账户退出方式
		    // Logout also resets the three SyncFlagDismiss preferences and clears the sync list,
		    // and it goes back instead of opening login.
		    SharedPreferences settings3 = getSharedPreferences("eastmoney", MODE_PRIVATE);
		    settings3.edit().putString("BindMob", "") 
		            .putString("PassUsrPswd", "") 
		            .putBoolean("PassAuLoginFlag", false).putBoolean("PassFlag", false).putString("ChooseStocksPermission", "").putInt("PermissionStartDate", 0).putInt("PermissionEndDate", 0).putBoolean("30DaysExpired", false)
		            .putBoolean("60DaysExpired", false).putBoolean("90DaysExpired", false).putBoolean("120DaysExpired", false).putBoolean("150DaysExpired", false)
			   .putBoolean("180DaysExpired", false).putBoolean("210DaysExpired", false).putBoolean("SyncFlagDismiss0", false)
                           .putBoolean("SyncFlagDismiss1", false) .putBoolean("SyncFlagDismiss2", false) .commit();
		    FundApp.mUser.setmEasUsrPswd("");
		    FundApp.mSSOCookie2 = "";
		    FundApp.mSSOCookie1 = "";
		    FundApp.mUser.setPI("");
		    FundApp.fPassAuLogin = false;
		    FundApp.mPassFlag = false;
		    FundApp.mUser.setPhoneNum(null);
		    FundApp.mUser.setPermissionEndDate(0);
		    FundApp.mUser.setPermissionStartDate(0);
		    // Committed before the stock lists are reset.
		    doHasChangeLoginState();
		    StockManager.getInstance().reset2LocalStockList();
		    StockManager.getInstance().clearSyncList();
		    Bundle b = new Bundle();
		    b.putBoolean("NFinish", true);
		    // -1 is the value of Activity.RESULT_OK; the NFinish extra is put in the result for
		    // the caller.
		    RoamingAccountManager.this.setResult(-1, new Intent().putExtras(b));

		    // Keeps the in-memory flags in line with the SyncFlagDismiss0 to SyncFlagDismiss2
		    // preferences reset above.
		    FundApp.SyncFlagDismiss[2] =FundApp.SyncFlagDismiss[1] = FundApp.SyncFlagDismiss[0] = false;
		    ActivityBackStack.goBack(RoamingAccountManager.this);
			break;
		}
	    }
	}).setNegativeButton(lText, new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	    }
	});
	AlertDialog alert = builder.create();
	alert.show();
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void setIntentData() {
    }

    /*
     * 记录登录状态已改变
     */
    private void doHasChangeLoginState() {
	SharedPreferences settings = getSharedPreferences("eastmoney", MODE_PRIVATE);
	settings.edit().putBoolean("loginState", true).commit();
    }

    /*
     * 初始化标题
     */
    private void initTitle() {
	GTitleBar title = (GTitleBar) findViewById(R.id.TitleBar);
	TitleBarHelper.setup(this, title, 10, getString(R.string.account_manager));
    }

    /**
     * Records this class under "back2" so the next screen can return here through ActivityBackStack.
     */
    public void setGoBack() {
	Bundle bundle = new Bundle();
	bundle.putString("back2", getClass().getName());
	ActivityBackStack.pushRecord(bundle);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back is always handled by ActivityBackStack. While the activity is finishing, every key is
	// consumed.
	if (!isFinishing()) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
		// The back stack decides which screen is returned to, not the default activity finish.
		ActivityBackStack.goBack(this);
	    } else {
		return super.onKeyDown(keyCode, event);
	    }
	    return true;
	} else {
	    return true;
	}
    }
}
