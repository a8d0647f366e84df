/*
 * Shows the trade cancellation home screen as five tappable rows, and each row opens the cancel
 * screen for one kind of fund. initView registers this activity as the click listener on every
 * layout in IDs. onClick first pushes a back record for this screen and then starts the target
 * chosen by the row's view id. The message, slip-button and intent hooks are empty.
 */
package com.elveza.android.fund.activity.fundtrade;

import com.elveza.android.fund.fundtrade.activity.trade.FundWithdrawalsActivity;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.activity.CashTreasure.CashTreasureActivity;
import com.elveza.android.fund.activity.fundtrade.fundthrow.FundThrowHomeActivity;
import com.elveza.android.fund.activity.indexpalm.FundIndexCancelChooseActivity;
import com.elveza.android.fund.ui.SlipButton;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.log.Logger;

/**
 * 类的功能描述:基金交易的撤单首页。
 */
public class FundCancelMainActivity extends BaseActivity
		implements
			MessageCallback,
			View.OnClickListener,
			SlipButton.OnChangedListener,
			GoBackListener {
	private GTitleBar titleBar;
	private HandlerManager.MessageHandler mHandler;
	/**
	 * Each id is looked up in activity_fund_cancel_main and cast to LinearLayout, so each must
	 * exist there with that type; a missing id gives null and setOnClickListener throws.
	 */
	private int[] IDs={
			R.id.layout_hqb,
			R.id.layout_dqb,
			R.id.layout_zsb,
			R.id.layout_qt,
			R.id.layout_dt,
		};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView runs, because findViewById only finds views in
		// the inflated content.
		setContentView(R.layout.activity_fund_cancel_main);
		mHandler = HandlerManager.getInstance().getMessageHandler(this);
		getIntentData();
		initView();
	}

	protected void initView() {
		titleBar = (GTitleBar) findViewById(R.id.TitleBar);
		TitleBarHelper.setup(this, titleBar, 10, "交易撤单");

		for(int i=0;i<IDs.length;i++) {
			Logger.v("AAA", IDs[i]+"");
			LinearLayout ll = (LinearLayout)findViewById(IDs[i]);
			ll.setOnClickListener(this);
		}
	}

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void setIntentData() {

	}

	@Override
	public void setGoBack() {
		Bundle gobackBundle = new Bundle();
		// The "back2" value is this activity's fully qualified class name, which is what
		// ActivityBackStack records as the screen to return to.
		gobackBundle.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(gobackBundle);
	}

	@Override
	public void obtainMsg(Message msg) {

	}

	@Override
	public void OnChanged(boolean CheckState) {

	}

	@Override
	public void onClick(View v) {
		// The record is pushed before the switch, so a click whose id matches no case still leaves
		// a record on the stack.
		setGoBack();
		Intent intent = null;
		switch(v.getId()){
			case R.id.layout_hqb://货币基金
				intent=new Intent(this,CashTreasureActivity.class);
				// Only two rows add extras: the cash screen gets cancelDeal=true here, whereas the
				// query home passes "record" to the same activity.
				intent.putExtra("cancelDeal", true);
				startActivity(intent);
				break;
			case R.id.layout_dqb://定期宝
				intent=new Intent(this,com.elveza.android.fund.fixedpalm.activity.FundFixedWithdrawalsActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_zsb://指数宝
				intent=new Intent(this,FundIndexCancelChooseActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_qt://其它
				intent=new Intent(this,FundWithdrawalsActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_dt://定投
				intent = new Intent(this, FundThrowHomeActivity.class);
				// The fixed-investment home is opened with toIndex 3, while the query home opens
				// the same activity with 4.
				intent.putExtra("toIndex", 3);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
}
