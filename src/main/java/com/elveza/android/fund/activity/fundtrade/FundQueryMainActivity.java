/*
 * Shows the trade query home screen, reusing the cancel home's layout activity_fund_cancel_main
 * with its own title. The same five rows are bound in initView, and onClick pushes a back record
 * for this screen before starting the query screen for the tapped product type. Two targets
 * receive extras, the cash screen ("record") and the fixed-investment home ("toIndex"). The
 * message, slip-button and intent hooks are empty.
 */
package com.elveza.android.fund.activity.fundtrade;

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
import com.elveza.android.fund.activity.indexpalm.FundIndexQueryTransationActivity;
import com.elveza.android.fund.ui.SlipButton;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.HandlerManager;

/**
 * 基金交易的查询首页。
 */
public class FundQueryMainActivity extends BaseActivity
		implements
			MessageCallback,
			View.OnClickListener,
			SlipButton.OnChangedListener,
			GoBackListener {
	private GTitleBar titleBar;
	private HandlerManager.MessageHandler mHandler;
	/**
	 * These ids must be LinearLayouts inside the shared layout; the cast and setOnClickListener
	 * fail if one is absent.
	 */
	private int[] IDs = new int[]{
			R.id.layout_hqb,
			R.id.layout_dqb,
			R.id.layout_zsb,
			R.id.layout_qt,
			R.id.layout_dt,
		};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same layout as the cancel home, so both screens depend on it keeping these five row ids.
		setContentView(R.layout.activity_fund_cancel_main);
		mHandler = HandlerManager.getInstance().getMessageHandler(this);
		getIntentData();
		initView();
	}
	protected void initView() {
		titleBar = (GTitleBar) findViewById(R.id.TitleBar);
		TitleBarHelper.setup(this, titleBar, 10, "交易查询");
		for(int i=0;i<IDs.length;i++) {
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
	public void obtainMsg(Message msg) {
	}

	@Override
	public void OnChanged(boolean CheckState) {

	}

	@Override
	public void setGoBack() {
		Bundle gobackBundle = new Bundle();
		// Stores this class's fully qualified name under "back2" so ActivityBackStack knows which
		// screen to return to.
		gobackBundle.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(gobackBundle);
	}
	
	@Override
	public void onClick(View v) {
		// Pushed before dispatch, so every click records this screen on ActivityBackStack.
		setGoBack();
		Intent intent=null;
			// There is no default case: an unknown id starts nothing, but the record already
			// pushed stays on the stack.
			switch(v.getId()){
				case R.id.layout_hqb:
					intent=new Intent(FundQueryMainActivity.this,CashTreasureActivity.class);
					// The cash screen gets "record"=true here, whereas the cancel home passes
					// "cancelDeal" instead.
					intent.putExtra("record", true);
					startActivity(intent);
					break;
				case R.id.layout_dqb:
					// The fixed-term query screen is named by a string, so the name must match a
					// declared activity exactly; a mismatch surfaces only at run time as
					// ActivityNotFoundException.
					intent=new Intent().setClassName(FundQueryMainActivity.this,"com.elveza.android.fund.fixedpalm.activity.FundFixedTradeQueryActivity");
					startActivity(intent);
					break;
				case R.id.layout_zsb:
					intent=new Intent(FundQueryMainActivity.this,FundIndexQueryTransationActivity.class);
					startActivity(intent);
					break;
				case R.id.layout_qt:
					intent=new Intent(FundQueryMainActivity.this,TradeQueryActivity.class);
					startActivity(intent);
					break;
				case R.id.layout_dt:
					intent = new Intent(FundQueryMainActivity.this, FundThrowHomeActivity.class);
					// toIndex 4 here versus 3 from the cancel home selects a different entry in
					// the same activity.
					intent.putExtra("toIndex", 4);
					startActivity(intent);
					break;
			}
			
	}

}
