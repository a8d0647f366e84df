/*
 * Checks a user's gesture lock pattern before letting them go on to another screen. On create it
 * reads the saved pattern and the count of attempts left from preferences keyed by the user's UID,
 * and sends users with no saved pattern to set one. Each drawn pattern goes through checkPattern.
 * A match restores the stored user, resets the count to 5, starts UpdateInfoService and routes by
 * the "to" extra. A miss lowers and saves the count, and at zero clears the pattern and posts
 * message 10002, which obtainMsg handles by opening the login screen.
 */
package com.elveza.android.fund.activity;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.funduser.activity.FundGesturePatternActivity;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.CashTreasure.CashTreasureActivity;
import com.elveza.android.fund.activity.fixed.FixedFundPurchaseChooseActivity;
import com.elveza.android.fund.fixedpalm.activity.FundFixedHomeActivity;
import com.elveza.android.fund.activity.fundtrade.LoginActivity;
import com.elveza.android.fund.funduser.activity.FundTradeAccountSettingActivity;
import com.elveza.android.fund.activity.fundtrade.TradeMainActivity;
import com.elveza.android.fund.activity.fundtrade.fundthrow.FundThrowPurchaseActivity;
import com.elveza.android.fund.activity.indexpalm.FundIndexPalmHomeActivity;
import com.elveza.android.fund.activity.indexpalm.FundIndexPalmPurchaseChooseActivity;
import com.elveza.android.fund.activity.indexpalm.FundIndexPurchaseActivity;
import com.elveza.android.fund.activity.indexpalm.beans.FundIndexPalmPurchaseBean;
import com.elveza.android.fund.bean.user.User;
import com.elveza.android.fund.util.FundObjectStorageManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.lockpattern.LockPatternUtils;
import com.elveza.android.tradefp.view.LockPatternView;

import java.util.List;

public class GesturePatternComfirmActivity extends BaseActivity implements MessageCallback, View.OnClickListener {

	private LockPatternView lockPatternView;
	private SharedPreferences pf;
	/**
	 * Milliseconds a wrong pattern stays on screen before message 10001 clears it.
	 */
	private static final int PATTERN_KEEP_TIME = 1000; // 1秒

	private TextView tips;
	private TextView name;
	private HandlerManager.MessageHandler mHandler;
	private TextView forget_geture_pwd, change_other_account;
	/**
	 * Attempts left for the current user, loaded from preferences in onCreate and saved after
	 * every miss.
	 */
	private int remainOpp = 5;
	/**
	 * Value of the "to" extra that makes a match return result code 187 to the caller instead of
	 * opening a screen.
	 */
	public static final String COMMON_ONRESULT = "common_onresult";
	/**
	 * Kept in a field so the dialog button listeners can cancel and dismiss the dialog that holds
	 * them.
	 */
	private AlertDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_pattern_comfirm);
		mHandler = HandlerManager.getInstance().getMessageHandler(this);
		pf = getPreference();
		// An empty string means no pattern is saved for this UID; finish() only schedules the
		// close, so the setup below still runs.
		if (getLockPaternString().equals("")){
			startActivity(new Intent(this,FundGesturePatternActivity.class));
			finish();
		}
		// The count lasts across launches, so two earlier misses make this start at 3 rather than
		// 5.
		remainOpp = getFailFrequency();
		lockPatternView = (LockPatternView) findViewById(R.id.lpv_lock);
		tips = (TextView) findViewById(R.id.tips);
		name = (TextView) findViewById(R.id.name);
		tips.setText("请输入手势密码");
		name.setText(FundApp.mUser.getmLoginName());
		forget_geture_pwd = (TextView) findViewById(R.id.forget_geture_pwd);
		change_other_account = (TextView) findViewById(R.id.change_other_account);
		forget_geture_pwd.setOnClickListener(this);
		change_other_account.setOnClickListener(this);
		// 是否采用震动反映
		lockPatternView.setTactileFeedbackEnabled(false);
		lockPatternView.setOnPatternListener(new LockPatternView.PatternListener() {

			@Override
			public void onPatternStart() {

			}

			@Override
			public void onPatternDetected(List<LockPatternView.Cell> pattern) {
				// checkPattern returns 1 on a match, 0 on a mismatch and -1 when nothing is saved;
				// both 0 and -1 take the failure branch.
				int result = checkPattern(pattern);
				if (result == 1) {
					// Replaces the in-memory user with the serialized one under "user_key" only
					// when that read returns an object.
					Object obj=FundObjectStorageManager.readObject(pf, "user_key");
					if(obj!=null)
						FundApp.mUser=(User)obj;
					startService(new Intent(GesturePatternComfirmActivity.this, UpdateInfoService.class));
					FundHomeActivity.FIRST_TIME = false;
					//设置错误次数为5 次
					saveFailFrequency(5);
					Intent i = getIntent();
					if (i != null) {
						// The "to" extra picks the next screen; a missing or unmatched value opens
						// nothing and the activity just finishes.
						if (i.getStringExtra("to") != null) {
							String to=i.getStringExtra("to");
							if (to.equals("crashtreasure")) {
								startActivity(new Intent(GesturePatternComfirmActivity.this,CashTreasureActivity.class));
							}else if (to.equals("GO_FIXED_HOME")){
								startActivity(new Intent(GesturePatternComfirmActivity.this,FundFixedHomeActivity.class));
							}else if (to.equals(FundIndexPalmHomeActivity.TAG)){
								startActivity(new Intent(GesturePatternComfirmActivity.this,FundIndexPalmHomeActivity.class));
							}else if (to.equals("trademain")){
								startActivity(new Intent(GesturePatternComfirmActivity.this,TradeMainActivity.class));
							}else if (to.equals("crash_key_charge")){
								startActivity(new Intent(GesturePatternComfirmActivity.this,CashTreasureActivity.class).putExtra("recharge", true));
							}else if (to.equals("fixed_gesture_tag")){
								startActivity(new Intent(GesturePatternComfirmActivity.this,FixedFundPurchaseChooseActivity.class));
							} else if (to.equals("gesture_account_key")) {
								startActivity(new Intent(GesturePatternComfirmActivity.this,FundTradeAccountSettingActivity.class));
							} else if (to.equals(GesturePatternComfirmActivity.COMMON_ONRESULT)) {
								Intent intent = new Intent();
								// No screen is started here; the finish() below delivers code 187
								// to the activity that asked for a result.
								setResult(187, intent);
							}else if (to.equals("key_indexpalm_choose")){
								startActivity(new Intent(GesturePatternComfirmActivity.this,FundIndexPalmPurchaseChooseActivity.class));
							}else if (to.equals("index_purchase_key")){
								// Passes the purchase bean from the incoming intent on to the
								// purchase screen unchanged.
								startActivity(new Intent(GesturePatternComfirmActivity.this,FundIndexPurchaseActivity.class).putExtra(FundIndexPalmPurchaseBean.KEY, i.getSerializableExtra(FundIndexPalmPurchaseBean.KEY)));
							}else if (to.equals(FundThrowPurchaseActivity.TAG)){
								startActivity(new Intent(GesturePatternComfirmActivity.this,FundThrowPurchaseActivity.class).putExtra("fund", i.getSerializableExtra("fund")));
							}
						}
						finish();
					} else
						finish();
				} else {
					// The count is saved before anything is shown, so closing the app cannot undo
					// a miss; for example, 5 becomes 4 and the tip reads "还可输入4次".
					remainOpp = remainOpp - 1;
					saveFailFrequency(remainOpp);
					if (remainOpp > 0) {
						lockPatternView
								.setDisplayMode(LockPatternView.DisplayMode.Wrong);
						tips.setTextColor(getResources().getColor(
								R.color.geture_fail_text));
						tips.setText("密码输入错误，还可输入" + remainOpp + "次");
						// After PATTERN_KEEP_TIME, message 10001 makes the view clickable again
						// and clears the wrong pattern.
						mHandler.sendEmptyMessageDelayed(10001, PATTERN_KEEP_TIME);
					} else {
						Toast.makeText(GesturePatternComfirmActivity.this, "输错5次,请重新登录", Toast.LENGTH_SHORT).show();
						// clearLock also resets the saved count to 5, so the user starts fresh
						// after logging in again.
						clearLock();
						Message m = new Message();
						m.what = 10002;
						// arg1 reaches LoginActivity as the "forget_geture_or_change_account"
						// extra; 967 is sent here and from the forgotten-pattern dialog, 968 from
						// the change-account dialog.
						m.arg1 = 967;
						mHandler.sendMessage(m);
					}
				}
			}

			@Override
			public void onPatternCleared() {

			}

			@Override
			public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

			}
		});
	}

	public void clearLock() {
		// Overwrites the saved pattern with what patternToString gives for null, then resets the
		// count through saveLockPattern.
		saveLockPattern(null);
	}
	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		// The key joins the user's UID with "lock_pwd", so each account has its own pattern;
		// commit() writes synchronously.
		pf.edit()
				.putString(FundApp.mUser.getUID() + "lock_pwd",
						LockPatternUtils.patternToString(pattern)).commit();
		//设置错误次数为5 次
		saveFailFrequency(5);
	}
	
	public void saveFailFrequency(int frequency) {
		pf.edit().putInt(FundApp.mUser.getUID() + "lock_pwd_fail_frequency", frequency)
				.commit();
	}

	public int getFailFrequency() {
		// Returns 5 when no count has been saved for this UID yet.
		return pf.getInt(FundApp.mUser.getUID() + "lock_pwd_fail_frequency", 5);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void setIntentData() {

	}

	@Override
	public void obtainMsg(Message msg) {
		switch (msg.what) {
		case 10002:
			// Runs LoginActivity.quit and ActivityBackStack.resizeStack(1), then opens
			// LoginActivity with arg1 as an extra and closes this screen.
			LoginActivity.quit(this, true);
			ActivityBackStack.resizeStack(1);
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("forget_geture_or_change_account", msg.arg1);
			startActivity(intent);
			finish();
			break;
		case 10001:
			// Clearing the pattern and restoring clicks lets the user draw again after a miss.
			lockPatternView.setClickable(true);
			lockPatternView.clearPattern();
			break;
		default:
			break;
		}
	}

	public int checkPattern(List<LockPatternView.Cell> pattern) {
		String psw = getLockPaternString();
		// An empty stored string means no pattern exists, which gives -1 without comparing.
		if (!psw.equals("")) {
			// The drawn cells are turned into a string by the same LoginActivity-independent
			// patternToString used when saving, so equal strings mean equal patterns.
			if (psw.equals(LockPatternUtils.patternToString(pattern)))
				return 1;
			else
				return 0;
		} else
			return -1;
	}

	public String getLockPaternString() {
		return pf.getString(FundApp.mUser.getUID() + "lock_pwd", "");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			getIntent();
			// Back sets FIRST_TIME to true, the opposite of the success path, and leaves through
			// ActivityBackStack.goBack.
			FundHomeActivity.FIRST_TIME = true;
			ActivityBackStack.goBack(this);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.forget_geture_pwd) {
			// "取消" only closes the dialog; "重新登录" clears the saved pattern and goes to login with
			// arg1 967.
			dialog = new AlertDialog.Builder(this).setCancelable(false).setMessage("忘记手势密码，需重新登录")
					.setPositiveButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dlg, int which) {
							dialog.cancel();
							dialog.dismiss();
						}
					}).setNegativeButton("重新登录", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dlg, int which) {
							dialog.cancel();
							dialog.dismiss();
							clearLock();
							Message m = new Message();
							m.what = 10002;
							m.arg1 = 967;
							mHandler.sendMessage(m);
						}
					}).show();
		} else if (v.getId() == R.id.change_other_account) {
			// Confirming goes to login with arg1 968 and, unlike the forgotten-pattern path,
			// leaves the saved pattern in place.
			dialog = new AlertDialog.Builder(this).setCancelable(false).setMessage("确定用其他账号登录？")
					.setPositiveButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dlg, int which) {
							dialog.cancel();
							dialog.dismiss();
						}
					}).setNegativeButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dlg, int which) {
							dialog.cancel();
							dialog.dismiss();
							Message m = new Message();
							m.what = 10002;
							m.arg1 = 968;
							mHandler.sendMessage(m);
						}
					}).show();
		}
	}

}
