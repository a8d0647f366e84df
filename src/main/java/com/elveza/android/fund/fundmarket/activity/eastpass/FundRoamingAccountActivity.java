/*
 * Lets a signed-in passport user change the password or sign the passport out, from two text items
 * on the account screen. Each tap first checks FundUserManager.loadPassFlag. Without a sign-in,
 * both items show a dialog whose first button opens the login. With one, the password item opens
 * FundEastModifyPasswordActivity, while the sign-out item asks for confirmation first. Before it
 * leaves for another screen, setGoBack pushes this class name onto ActivityBackStack; the back key
 * and sign-out both return through ActivityBackStack.goBack.
 */
package com.elveza.android.fund.fundmarket.activity.eastpass;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.base.TemplateActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;

/**
 * 东方通行证漫游账户管理Activity
 * <ul>
 * <li>修改密码</li>
 * <li>注销通行证</li>
 * </ul>
 * 
 * 
 */

public class FundRoamingAccountActivity extends TemplateActivity implements View.OnClickListener,
		GoBackListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_roaming_account_manager);

		setupViews();

	}

	boolean[] syncFlags = new boolean[3];

	@Override
	protected void setupViews() {
		initViews();// 初始化标题

		int i = 0;
		// itemIds and itemViews share indexes, so view i is found by itemIds[i] and gets this
		// activity as its click listener.
		for (int item : itemIds) {
			itemViews[i] = (TextView) this.findViewById(item);
			itemViews[i].setOnClickListener(this);
			i++;
		}

	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void refreshData() {

	}

	/**
	 * Declared before itemViews, so it is already set when itemViews is sized to its length of 2
	 * during construction.
	 */
	private int[] itemIds = { R.id.item2, R.id.item3};// 修改密码、注销

	private TextView[] itemViews = new TextView[itemIds.length];

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		int id = v.getId();
		if (id == R.id.item2) {
			if (!FundUserManager.getInstance().loadPassFlag()) { 
				// Flag 1: the dialog's first button opens the login.
				showConfirmDialog("您还未登录,不能修改密码", 1, "登录", "关闭");
			} else {
				setGoBack();
				intent.setClass(this, FundEastModifyPasswordActivity.class);
				startActivity(intent);
			}
		} else if (id == R.id.item3) {

			if (!FundUserManager.getInstance().loadPassFlag()) { 
				showConfirmDialog("您还未登录软件", 1, "登录", "关闭");
			} else {
				// Flag 2: the first button signs out, and the second only closes the dialog.
				showConfirmDialog("注销通行证后自选基金列表将只显示本地自选基金，且无法在pc端、手机端同步查看，确认注销？", 2, "确认", "取消");
			}
		}

	}

	private void showConfirmDialog(String message, final int flag,
			String confirmText, String backText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		// Go by the button text: the negative button shows confirmText and runs the flag action,
		// while the positive one shows backText and only closes the dialog.
		builder.setMessage(message)
				.setCancelable(true)
				.setNegativeButton(confirmText,
						new LoginDialogCancelListener(this,flag))
				.setPositiveButton(backText,
						new LoginDialogConfirmListener(this));
		builder.create().show();
	}

	final void saveLoginState() {// 保存登录状态到sharePerference
		// commit writes synchronously; sign-out calls this right after logout.
		getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit()
				.putBoolean("loginState", true).commit();
	}

	private void initViews() {
		GTitleBar titleBar = (GTitleBar) findViewById(R.id.TitleBar);
		TitleBarHelper.setupTitleBar(this, titleBar, 10, getString(R.string.account_manager));
	}

	@Override
	public void setGoBack() {
		Bundle bundle = new Bundle();
		// The record names this class under the key back2.
		bundle.putString("back2", getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// While the activity is finishing, every key is consumed with no action.
		if (!isFinishing()) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				ActivityBackStack.goBack(this);
			} else {
				ret = super.onKeyDown(keyCode, event);
			}
		}
		return ret;
	}

	/** The dialog's first button: flag 1 opens the login, flag 2 signs the passport out and goes back. */
	static class LoginDialogCancelListener implements DialogInterface.OnClickListener {
		private final FundRoamingAccountActivity activity;
		private final int flag;

		LoginDialogCancelListener(FundRoamingAccountActivity activity, int flag) {
			this.activity = activity;
			this.flag = flag;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (flag == 1) {
				activity.setGoBack();
				FundUserManager.getInstance().checkLogin(activity, 0);
			} else if (flag == 2) {
				// Logout runs before the preferences write and the return to the previous screen.
				FundUserManager.getInstance().logout(activity, true);
				activity.saveLoginState();
				ActivityBackStack.goBack(activity);
			}
		}
	}

	/** The dialog's second button: closes the dialog. */
	static class LoginDialogConfirmListener implements DialogInterface.OnClickListener {
		private final FundRoamingAccountActivity activity;

		LoginDialogConfirmListener(FundRoamingAccountActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	}

}
