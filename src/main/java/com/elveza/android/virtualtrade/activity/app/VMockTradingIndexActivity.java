/*
 * Mock trading home screen: initViews sets the title and right button text, hides the bottom bar
 * and right image button, inflates the index layout, and wires its trade button. A click opens
 * VCreateAccountNoActivity with an empty Bundle without finishing this screen.
 */
package com.elveza.android.virtualtrade.activity.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.virtualtrade.R;
import com.elveza.android.virtualtrade.activity.base.VBaseActivity;
import com.elveza.android.virtualtrade.util.ActivityNavigator;
import com.elveza.android.virtualtrade.util.ClickThrottle;

/**
 * <b>功能说明:模拟交易首页</b>
 * <p>
 * 详细说明：模拟交易首页，主要显示状态，和入口
 * 
 *  
 */
public class VMockTradingIndexActivity extends VBaseActivity {

	private LayoutInflater inflater;
	private View contentView;
	private Button tradeButton;

	public VMockTradingIndexActivity() {
		if (Boolean.FALSE) {
			// 仅引用 Hack 类，不会执行
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	/**
	 * <b>功能说明:初始化界面</b>
	 * <p>
	 * 详细说明：模拟交易首页
	 */
	private void initViews() {
		super.getBottomLayout().setVisibility(View.GONE);
		super.getTitleText().setText("模拟交易");
		// The right button gets its text, but its visibility is left as the base layout sets it,
		// unlike the other screens here, which hide it.
		super.getRightButton().setText("切换账号");
		super.getRightImageButton().setVisibility(View.GONE);

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.virtual_mock_trade_index_layout,
				null);

		tradeButton = (Button) contentView
				.findViewById(R.id.virtual_mock_trade_index_bnt);

		tradeButton.setOnClickListener(new VMockTradingIndexActivity$1(this));
		// 将内容 view 加入到主界面
		getContentLayout().addView(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void handleException(Exception e, HttpHandler error) {

	}

	static class VMockTradingIndexActivity$1 implements View.OnClickListener {
		final VMockTradingIndexActivity activity;

		VMockTradingIndexActivity$1(VMockTradingIndexActivity activity) {
			this.activity = activity;
			if (Boolean.FALSE) {
				// 仅引用 Hack 类，不会执行
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onClick(View v) {
			// The clicked view is throttled before navigating; this activity is not finished, so
			// it stays below the account creation screen.
			ClickThrottle.throttle(v, 500);
			ActivityNavigator.navigate(activity,
					VCreateAccountNoActivity.class, 0, new Bundle());
		}
	}
}
