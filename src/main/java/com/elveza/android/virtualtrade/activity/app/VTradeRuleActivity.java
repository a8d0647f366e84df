/*
 * Shows the trading rules page: initViews sets the title, hides the bottom bar and right-hand
 * controls, inflates virtual_trade_rule_layout into the content area, and makes the back button
 * finish the screen. No requests are sent from here, and onResume adds nothing to the base class.
 */
package com.elveza.android.virtualtrade.activity.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.virtualtrade.R;
import com.elveza.android.virtualtrade.activity.base.VBaseActivity;

/**
 * 交易规则界面
 */
  
public class VTradeRuleActivity extends VBaseActivity {
	private LayoutInflater inflater;
	private View contentView;

	public VTradeRuleActivity() {
		if (Boolean.FALSE) {
			// 仅引用 Hack 类，不会执行
			System.out.println(Hack.class);
		}
	}
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}
	
	/**
	 * <b>功能说明:初始化界面</b>
	 * <p>
	 * 详细说明：模拟交易说明
	 */
	private void initViews() {
		super.getBottomLayout().setVisibility(View.GONE);
		super.getTitleText().setText("交易规则");
		// The text is set, but the next line hides the button, so it is not visible on this
		// screen.
		super.getRightButton().setText("交易设置");
		
		super.getRightButton().setVisibility(View.INVISIBLE);
		super.getRightImageButton().setVisibility(View.INVISIBLE);

		super.getBackButton().setOnClickListener(
				new VTradeRuleActivity$1(this));

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Same layout resource as VFreeStatementActivity; only the title differs between the two
		// screens.
		contentView = inflater.inflate(R.layout.virtual_trade_rule_layout,
				null);

		getContentLayout().addView(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void handleException(Exception e, HttpHandler error) {
		
	}
	 

	static class VTradeRuleActivity$1 implements View.OnClickListener {
		final VTradeRuleActivity activity;

		VTradeRuleActivity$1(VTradeRuleActivity activity) {
			this.activity = activity;
			if (Boolean.FALSE) {
				// 仅引用 Hack 类，不会执行
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onClick(View v) {
			// 返回主界面
			activity.finish();
		}
	}
}
