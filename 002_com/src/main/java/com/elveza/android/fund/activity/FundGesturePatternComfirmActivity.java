package com.elveza.android.fund.activity;

import com.elveza.android.fund.base.BaseActivity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.R;
import com.elveza.android.fund.funduser.activity.FundGesturePatternActivity;
import com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.MessageHandler;
import com.elveza.android.fund.util.lockpattern.LockPatternUtils;
import com.elveza.android.tradefp.view.LockPatternView;
import com.elveza.android.fund.util.navigation.NavigationUtil;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.user.UserManager;

import java.util.List;

public class FundGesturePatternComfirmActivity extends com.elveza.android.fund.base.BaseActivity implements View.OnClickListener, MessageCallback{
	LockPatternView patternView;
	MessageHandler messageHandler;
	int failFrequency = 5;// 密码连续输入错误次数，类似pin码
	TextView tipsView;
	private TextView nameView;
	private TextView forgetPwdView;
	private TextView changeAccountView;
	String pendingText;
	boolean pendingFlag;
	AlertDialog dialog;
	private SharedPreferences preferences;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_gesture_pattern_comfirm);

		messageHandler = HandlerManager.getInstance().getHandler(this);
		preferences = getPreference();

		if (getSavedPattern().equals("")) {
			startActivity(new Intent(this, FundGesturePatternActivity.class));
			finish();
		}
		
		failFrequency = getFailFrequency();

		patternView = (LockPatternView) findViewById(R.id.lpv_lock);
		tipsView = (TextView) findViewById(R.id.tips);
		nameView = (TextView) findViewById(R.id.name);
		tipsView.setText("请输入手势密码");
		nameView.setText(UserManager.getInstance().getAccount().getDisplayName(this));
		
		forgetPwdView = (TextView) findViewById(R.id.forget_geture_pwd);
		changeAccountView = (TextView) findViewById(R.id.change_other_account);
		forgetPwdView.setOnClickListener(this);
		changeAccountView.setOnClickListener(this);
		
		patternView.setTactileFeedbackEnabled(false);
		patternView.setOnPatternListener(new PatternListener(this));
		
		
		
	}

	/**
	 * 清除保存的数据
	 */
	public void clearPattern() {
		this.savePattern(null);
	}

	/**
	 * 保存连接数据，并重置密码连续输错次数
	 */
	public void savePattern(List pattern) {
		UserManager.getInstance().getAccount().saveGesturePassword(
				this,
				LockPatternUtils.patternToString(pattern));
		saveFailFrequency(5);
	}

	/**
	 * 保存密码连续输错次数
	 * 
	 * @param failFrequency
	 *            连续输错次数
	 */
	public void saveFailFrequency(int failFrequency) {
		preferences.edit()
				.putInt(UserManager.getInstance().getAccount().getUserId(this) + "lock_pwd_fail_frequency",
						failFrequency).commit();
	}

	/**
	 * 获取密码连续输错次数
	 */
	public int getFailFrequency() {
		return preferences.getInt(UserManager.getInstance().getAccount()
				.getUserId(this) + "lock_pwd_fail_frequency", 5);
	}

	@Override
	protected void setupData() {

	}

	@Override
	protected void setupViews() {

	}

	@Override
	protected void setupListeners() {

	}

	@Override
	public void obtainMsg(Message msg) {
		switch (msg.what) {
		case 10001:
			patternView.setClickable(true);
			if (!patternView.isInputEnabled()) {
				patternView.enableInput();
			}
			break;
		case 10002:
			UserManager.setNeedRelogin(this,true);
			NavigationUtil.clearStack(1);
			Intent it = new Intent(this, FundLoginActivity.class);
			it.putExtra("forget_geture_or_change_account", msg.arg1);
			startActivity(it);
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 检查传入的数组与本地存的是否一致
	 * 
	 * @return 1 一致，0 不一致，-1 本地没有保存手势密码
	 */
	public int verifyPattern(List pattern) {
		String secret = getSavedPattern();
		if (!secret.equals("")) {
			if (secret.equals(LockPatternUtils.patternToString(pattern)))
				return 1;
			else
				return 0;
		} else {
			return -1;
		}
	}

	/**
	 * 获取当前保存的手势密码
	 */
	public String getSavedPattern() {
		return UserManager.getInstance().getAccount().getGesturePassword(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent it = getIntent();
			clearTaskAndExit();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.forget_geture_pwd) {
			dialog = new AlertDialog.Builder(this)
					.setCancelable(false)
					.setMessage("忘记手势密码，需重新登录")
					.setPositiveButton("取消", new ForgetPwdCancelListener(this))
					.setNegativeButton("重新登录",new ForgetPwdConfirmListener(this)).show();
		}else if (v.getId() == R.id.change_other_account) {
			dialog = new AlertDialog.Builder(this).setCancelable(false)
					.setMessage("确定用其他账号登录？")
					.setPositiveButton("取消", new ChangeAccountCancelListener(this))
					.setNegativeButton("确定", new ChangeAccountConfirmListener(this)).show();
		}
	}
	
	
	/**
	 * 获取启动页面的参数，需要时清除所有的页面，然后退出当前页面。
	 */
	private void clearTaskAndExit() {
		Bundle b =getIntent().getExtras();  
		if (b.getBoolean("clearstatck", false)) {
			// 需要清除所有的页面
			NavigationUtil.clearStack(1);
		}
		ActivityBackStack.goBack(this);
	}
	

}
