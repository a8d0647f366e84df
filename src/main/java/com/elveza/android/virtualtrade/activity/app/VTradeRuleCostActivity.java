/*
 * Shows the Shenzhen and Shanghai trading fee page: initViews sets the title, hides the bottom bar
 * and right-hand controls, inflates virtual_trade_rule_cost_layout into the content area, and
 * makes the back button finish the screen. No requests are sent from here, and onResume adds
 * nothing to the base class.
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
 * 深沪交易规费界面
 */
  
public class VTradeRuleCostActivity extends VBaseActivity {
	private LayoutInflater inflater;
	private View contentView;

	public VTradeRuleCostActivity() {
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
		super.getTitleText().setText("深沪交易规费");
		// The text is set, but the next line hides the button, so it is not visible on this
		// screen.
		super.getRightButton().setText("交易设置");
		
		super.getRightButton().setVisibility(View.INVISIBLE);
		super.getRightImageButton().setVisibility(View.INVISIBLE);

		super.getBackButton().setOnClickListener(
				new VTradeRuleCostActivity$1(this));

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent and attached below with MATCH_PARENT width and height.
		contentView = inflater.inflate(R.layout.virtual_trade_rule_cost_layout,
				null);

		// 将内容 view 加入到主界面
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
	 

	static class VTradeRuleCostActivity$1 implements View.OnClickListener {
		final VTradeRuleCostActivity activity;

		VTradeRuleCostActivity$1(VTradeRuleCostActivity activity) {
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
