/*
 * Shows one of two home fragments in R.id.s_content: the newer-user fragment when there is no
 * login key, when a forced view is asked for, or when skipUserMode is set, and the existing-user
 * fragment otherwise. onResume re-chooses the fragment on every resume, using the mode read from
 * the launch intent. Both fragments hold mHandler and talk back through the MSG_ codes, which
 * obtainMsg turns into mode changes, fragment switches, refreshes and back navigation. After each
 * switch, a delayed message tells the now-visible fragment to refresh itself.
 */
package com.elveza.android.fund.cashpalm.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.usermanager.AccountManager;

/**
 * 活期宝首页Activity
 */
public class FundCashHomeActivity extends BaseActivity implements GoBackListener {

	private FragmentManager fragmentManager;
	private FundCashHmUserFragment userFragment;
	private FundCashHmNewerFragment newerFragment;
	private String userFragmentTag = "userFragment"; // 已有用户首页标签
	private String newerFragmentTag = "newFragment"; // 新用户首页标签
	private View rootView;
	private static final int MSG_SHOW_USER = 6670;
	private static final int MSG_SHOW_NEWER = 6671;
	public static final int MSG_SET_MODE = 6672;
	public static final int MSG_RESET_MODE = 6673;
	public static final int MSG_HANDLE_BACK = 6674;
	public static final int MSG_CLEAR_FORCE = 6675;
	public static final int MSG_RETURN = 6676;

	/** 记录跳过已有用户状态 的标志 */
	private boolean skipUserMode = false;
	/** 活期宝首页模式 1-默认模式，自动进入对应模式；2：强制进入新用户模式 */
	private int mode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().getDecorView();
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_fund_cash_home);
		// Runs before the first onResume, so a mode of 100 taken from the intent is already set
		// when the first fragment is chosen.
		getIntentData();
		initView();
	}

	@Override
	protected void getIntentData() {
		Intent bIntent = this.getIntent();
		if (bIntent != null) {
			boolean appBack = bIntent.getBooleanExtra(FundConst.ExtraKeys.HQB_HOME_FLAG, false);
			if (appBack) {
				// onResume treats 100 like the forced mode 2, but handleBack checks only for 2, so
				// back from this mode leaves the page through MSG_RETURN.
				mode = 100;
			}
		}
	}

	@Override
	protected void onResume() {
			super.onResume();
			// For the default mode 1, -1 lets login state and skipUserMode decide which fragment
			// shows; modes 2 and 100 pass 0 and always get the newer-user fragment.
			if (mode != 2 && mode != 100) {
				showFragment(-1);
			} else {
				showFragment(0);
			}
	}

	/**
	 * An arg of 0 forces the newer-user fragment; any other value (-1 or 1 here) shows the user
	 * fragment only if a login key exists and skipUserMode is false.
	 */
	private void showFragment(int arg) {
		if (fragmentManager == null) {
			fragmentManager = getSupportFragmentManager();
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Both fragments are hidden first, so after the commit only the one shown below is
		// visible.
		hideFragments(transaction);

		if (!AccountManager.getInstance().hasCurrentKey(this) || arg == 0
				|| skipUserMode) {// 未登录 || 强制显示新用户模式
			// 显示新用户首页
			Fragment fragment = fragmentManager.findFragmentByTag(newerFragmentTag);
			// A tagged fragment can exist while the field is null, for example one the
			// FragmentManager restored after the activity was recreated; it is removed so that two
			// copies are never added under the same tag.
			if (newerFragment == null) {
				if (fragment != null) {
					transaction.remove(fragment);
				}

				newerFragment = new FundCashHmNewerFragment();
				transaction.add(R.id.s_content, newerFragment, newerFragmentTag);
				newerFragment.setMessageHandler(mHandler);
				newerFragment.refresh();
			} else {
				transaction.show(newerFragment);
			}
			// Sent on both paths, so showNewsSign gets the current mode each time the newer
			// fragment is shown, after the transaction has been committed.
			mHandler.sendEmptyMessageDelayed(MSG_SHOW_NEWER, 200);
		} else {
			// 已登录，显示已有用户首页
			Fragment fragment = fragmentManager.findFragmentByTag(userFragmentTag);
			if (userFragment == null) {
				if (fragment != null) {
					transaction.remove(fragment);
				}

				userFragment = new FundCashHmUserFragment();
				transaction.add(R.id.s_content, userFragment, userFragmentTag);
				userFragment.setParentHandler(mHandler);
				// A freshly added user fragment is refreshed after 500 ms, while one that is only
				// re-shown waits 200 ms.
				mHandler.sendEmptyMessageDelayed(MSG_SHOW_USER, 500);
			} else {
				transaction.show(userFragment);
				mHandler.sendEmptyMessageDelayed(MSG_SHOW_USER, 200);
			}
		}

		// Allows the commit even after the state has been saved, because this runs from onResume
		// and from handler messages; the cost is that the fragment change may be lost on restore.
		transaction.commitAllowingStateLoss();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (userFragment != null) {
			transaction.hide(userFragment);
		}
		if (newerFragment != null) {
			transaction.hide(newerFragment);
		}

	}

	/**
	 * In forced mode 2 the first back press goes back to the normal home view and turns the status
	 * bar red; in any other mode it leaves through the back stack.
	 */
	public void handleBack() {
		if (mode == 2) { // 如果是强制显示新用户态
			if (mHandler != null) {
				Message m = Message.obtain();
				m.what = MSG_RESET_MODE; // 恢复原状
				mHandler.sendMessage(m);
				if (Build.VERSION.SDK_INT >= 21) {   //设置状态栏颜色
					Window window = getWindow();
					window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					window.setStatusBarColor(getResources().getColor(R.color.red_e01138)); //状态栏红色
				}
			}
		} else {
			mHandler.sendEmptyMessage(MSG_RETURN); // 返回
		}
	}

	@Override
	public void onBackPressed() {

		// super.onBackPressed is not called, so the system back key never finishes the activity
		// directly; every back press goes through handleBack.
		handleBack();
	}

	@Override
	protected void initView() {
		rootView = findViewById(R.id.root);
	}

	@Override
	public void setGoBack() {
		Bundle b = new Bundle();
		// Stores this class name under "back2" so that ActivityBackStack can return to this page.
		b.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(b);
	}

	@Override
	public void obtainMsg(Message msg) {
		super.obtainMsg(msg);
		switch (msg.what) {

		case MSG_SHOW_USER:
			// userFragment is not null here, because MSG_SHOW_USER is only sent after the field
			// has been assigned in showFragment.
			userFragment.onLoginRefresh();
			break;

		case MSG_SHOW_NEWER:
			newerFragment.showNewsSign(mode);

			break;
		case MSG_SET_MODE: // 设置首页模式
			// An arg1 other than 1 or 2 leaves mode unchanged, but the newer fragment is still
			// shown below.
			if (msg.arg1 == 1) {
				mode = 1;
			} else if (msg.arg1 == 2) {
				mode = 2;
			}
			// skipUserMode stays true until MSG_CLEAR_FORCE arrives, so later resumes and resets
			// keep showing the newer fragment even when logged in.
			if (msg.arg2 == 100) { // 若需要跳过用户态直接显示新用户态
				skipUserMode = true;
			}
			showFragment(0);
			break;
		case MSG_RESET_MODE:// 恢复正常
			mode = 1;
			// Passing 1 instead of 0 lets login state and skipUserMode choose again, so a
			// logged-in user goes back to the user fragment.
			showFragment(1);
			break;
		case MSG_HANDLE_BACK:
			handleBack();
			break;
		case MSG_CLEAR_FORCE:
			skipUserMode = false; // 撤销强制显示
			break;
		case MSG_RETURN:// 返回
			ActivityBackStack.goBack(this);
			EventLogger.logClick(FundCashHomeActivity.this, "hqb.nav.return");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNavigationBarStatusChanged() {

	}

	@Override
	protected void statusBarMode() {
	}
}
