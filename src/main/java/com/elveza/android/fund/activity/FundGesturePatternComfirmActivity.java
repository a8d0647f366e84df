/*
 * Unlocks the app with a drawn gesture for the current account, comparing it to the pattern stored
 * through AccountManager and keeping a per-account count of remaining tries in SharedPreferences.
 * PatternListener checks each drawn pattern. A match resets the count to 5, marks the account
 * logged in and starts the activity named by the "target" extra. A miss lowers and saves the
 * count, locks input and posts message 10001 to unlock it. At zero it clears the pattern and posts
 * 10002, which, like the forgot-pattern and change-account dialogs, logs out and opens
 * FundLoginActivity.
 */
package com.elveza.android.fund.activity;

import com.elveza.android.fund.base.BaseActivity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.elveza.android.fund.util.lockpattern.LockPatternUtils;
import com.elveza.android.tradefp.view.LockPatternView;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.List;

public class FundGesturePatternComfirmActivity extends com.elveza.android.fund.base.BaseActivity implements View.OnClickListener, MessageCallback{
	LockPatternView patternView;
	HandlerManager.MessageHandler messageHandler;
	/**
	 * Tries left; the initializer is replaced in onCreate by the stored value, and the listener
	 * lowers this field and the stored value together.
	 */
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

		// The listeners send 10001 and 10002 on this handler; obtainMsg switches on those codes.
		messageHandler = HandlerManager.getInstance().getHandler(this);
		preferences = getPreference();

		// An empty string means no pattern is set (verifyPattern returns -1 for it), so the user
		// is sent to the screen for creating one.
		if (getSavedPattern().equals("")) {
			startActivity(new Intent(this, FundGesturePatternActivity.class));
			finish();
		}
		
		// The stored key is the account ID followed by a fixed suffix, so each account keeps its
		// own counter, defaulting to 5.
		failFrequency = getFailFrequency();

		patternView = (LockPatternView) findViewById(R.id.lpv_lock);
		tipsView = (TextView) findViewById(R.id.tips);
		nameView = (TextView) findViewById(R.id.name);
		tipsView.setText("请输入手势密码");
		nameView.setText(AccountManager.getInstance().getUser().getmLoginName(this));
		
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
		AccountManager.getInstance().getUser().setLockPatten(
				this,
				LockPatternUtils.patternToString(pattern));
		// Any save, including the null from clearPattern, also resets the try counter to 5.
		saveFailFrequency(5);
	}

	/**
	 * 保存密码连续输错次数
	 * 
	 * @param failFrequency
	 *            连续输错次数
	 */
	public void saveFailFrequency(int failFrequency) {
		// commit() writes the value synchronously, so the count survives even if the activity is
		// finished right after.
		preferences.edit()
				.putInt(AccountManager.getInstance().getUser().getID(this) + "lock_pwd_fail_frequency",
						failFrequency).commit();
	}

	/**
	 * 获取密码连续输错次数
	 */
	public int getFailFrequency() {
		return preferences.getInt(AccountManager.getInstance().getUser()
				.getID(this) + "lock_pwd_fail_frequency", 5);
	}

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void setIntentData() {

	}

	@Override
	protected void initView() {

	}

	@Override
	public void obtainMsg(Message msg) {
		switch (msg.what) {
		case 10001:
			// Undoes the lock set after a wrong pattern, once the delayed message arrives.
			patternView.setClickable(true);
			if (!patternView.isInputEnabled()) {
				patternView.enableInput();
			}
			break;
		case 10002:
			AccountManager.getInstance().setHasLogined(this, false);
			// This is the same back-stack call clearTaskAndExit makes when "clearstatck" is set,
			// so only one entry is left below the login screen.
			ActivityBackStack.resizeStack(1);
			Intent it = new Intent(this, FundLoginActivity.class);
			// arg1 tells the login screen why it opened: 967 comes from the forgot-pattern dialog
			// or the last miss, 968 from the change-account dialog.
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
			// Compares string forms, so the stored value must come from patternToString for the
			// two to match.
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
		return AccountManager.getInstance().getUser().getLockPatten(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent it = getIntent();
			clearTaskAndExit();
		}
		// Returns false for every key, the back key included, after clearTaskAndExit has run.
		return false;
	}

	@Override
	public void onClick(View v) {
		// Both dialogs are non-cancelable, so only a button closes them; the positive button
		// dismisses, and the negative one confirms.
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
		// No extras, or a false flag, skips the stack reset and just goes back.
		if (b != null && b.getBoolean("clearstatck", false)) {
			// 需要清除所有的页面
			ActivityBackStack.resizeStack(1);
		}
		ActivityBackStack.goBack(this);
	}

	/** Checks a drawn pattern: a match logs in and goes on to the target, 5 misses in a row force a new login. */
	static class PatternListener implements LockPatternView.PatternListener {
		private final FundGesturePatternComfirmActivity a;

		PatternListener(FundGesturePatternComfirmActivity a) {
			this.a = a;
		}

		@Override
		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
			// Only result 1 unlocks; 0 (wrong pattern) and -1 (no saved pattern) both count as
			// misses.
			if (a.verifyPattern(pattern) == 1) {
				a.saveFailFrequency(5);
				AccountManager.getInstance().setHasLogined(a, true);
				Bundle b = a.getIntent().getExtras();
				// target is a class name; the new intent carries every extra of this one, with
				// FLAG_ACTIVITY_CLEAR_TOP set. With no target the activity just finishes.
				String target = b == null ? null : b.getString("target");
				if (target != null) {
					Intent i = new Intent().setClassName(a, target).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					a.startActivity(i.putExtras(b));
				}
				a.finish();
				return;
			}
			// Example: with 5 stored, the first miss saves 4 and shows 4 remaining; the fifth miss
			// in a row reaches 0 and takes the else branch.
			a.failFrequency--;
			a.saveFailFrequency(a.failFrequency);
			if (a.failFrequency > 0) {
				a.patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				a.patternView.disableInput();
				a.patternView.setClickable(false);
				a.tipsView.setTextColor(a.getResources().getColor(R.color.geture_fail_text));
				a.tipsView.setText("密码输入错误，还可输入" + a.failFrequency + "次");
				// Input stays disabled and the view unclickable until 10001 arrives about 1000 ms
				// later.
				a.messageHandler.sendEmptyMessageDelayed(10001, 1000);
			} else {
				// Clearing goes through savePattern, so the counter is also set back to 5 before
				// login.
				a.clearPattern();
				a.messageHandler.sendMessage(a.messageHandler.obtainMessage(10002, 967, 0));
			}
		}

		@Override
		public void onPatternStart() {
		}

		@Override
		public void onPatternCleared() {
		}

		@Override
		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		}
	}

	/** Closes the dialog. */
	static class ForgetPwdCancelListener implements DialogInterface.OnClickListener {
		ForgetPwdCancelListener(FundGesturePatternComfirmActivity a) {
		}

		@Override
		public void onClick(DialogInterface dlg, int which) {
			dlg.dismiss();
		}
	}

	/** A forgotten pattern is cleared and the customer logs in again (967). */
	static class ForgetPwdConfirmListener implements DialogInterface.OnClickListener {
		private final FundGesturePatternComfirmActivity a;

		ForgetPwdConfirmListener(FundGesturePatternComfirmActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(DialogInterface dlg, int which) {
			dlg.dismiss();
			// Only the forgot path clears the pattern; the change-account listener leaves it
			// stored.
			a.clearPattern();
			a.messageHandler.sendMessage(a.messageHandler.obtainMessage(10002, 967, 0));
		}
	}

	/** Closes the dialog. */
	static class ChangeAccountCancelListener extends ForgetPwdCancelListener {
		/**
		 * Inherits the dismiss-only behavior; the activity passed in is not kept.
		 */
		ChangeAccountCancelListener(FundGesturePatternComfirmActivity a) {
			super(a);
		}
	}

	/** Logs in with another account (968); the stored pattern stays. */
	static class ChangeAccountConfirmListener implements DialogInterface.OnClickListener {
		private final FundGesturePatternComfirmActivity a;

		ChangeAccountConfirmListener(FundGesturePatternComfirmActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(DialogInterface dlg, int which) {
			dlg.dismiss();
			a.messageHandler.sendMessage(a.messageHandler.obtainMessage(10002, 968, 0));
		}
	}


}
