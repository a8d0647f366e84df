/*
 * Shows the result of an accepted periodic-investment application. A title bar carries a finish
 * button, followed by a success icon, the passed description followed by "!", and eight
 * PreviewItem rows. Every value comes from intent extras read in initData. onCreate calls initData
 * before initLayout because the layout fills its rows from those fields. The back key steps back
 * once through ActivityBackStack.
 */
package com.elveza.android.fund.fundthrow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.base.FundBaseActivity;
import com.elveza.android.fund.bean.FundBean;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundthrow.R;
import com.elveza.android.fund.ui.PreviewItem;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.ScreenUtil;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

/**
 * 申请受理Activity
 * 
 */
public class FundThrowApplyAcceptedActivity extends FundBaseActivity implements View.OnClickListener {

	private GTitleBar titleBar;
	private TextView resultText;
	private ImageView resultIcon;

	private FundBean fundBean;
	private String description;

	private boolean isHqbFund;

	private String openTime;
	private String nextWorkDate;

	/**
	 * Row index i in fillLine fills lineIds[i], so the switch cases and this array's order must
	 * stay in step.
	 */
	private final int[] lineIds = { R.id.line0, R.id.line1, R.id.line2, R.id.line3, R.id.line4, R.id.line5, R.id.line6, R.id.line7 };

	private String applyTime = "";
	private String workDate = "";
	private String fundName = "";
	private String payStyle = "";
	private String payDate = "";
	private String amount = "";
	private String state = null;
	private String alertText = "";
	private TextView wrongInfoText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.f_activity_fundthrow_apply_accepted);
		// Must run before initLayout, which reads every field this fills.
		this.initData();
		this.initLayout();
	}

	@Override
	protected void initLayout() {

		titleBar = (GTitleBar) findViewById(R.id.titlebar_applyAccepted);
		resultText = (TextView) findViewById(R.id.textView_result);
		resultIcon = (ImageView) findViewById(R.id.imageView_result);
		wrongInfoText = (TextView) findViewById(R.id.tv_wronginfo);
		TitleBarHelper.setupTitleBar(this, titleBar, 22, "受理详情");
		titleBar.setCustomRightButton(0, "完成", new FinishButtonListener(this));

		// The description extra is shown with "!" appended.
		resultText.setText(description + "!");

		// The success icon is set unconditionally; the state extra does not change it.
		resultIcon.setImageResource(R.drawable.icon_right);

		for (int i = 0; i < lineIds.length; i++) {
			fillLine(i);
		}
		// Only when the first value of the screen size is exactly 800 are all eight row titles
		// widened to the larger dimension.
		if (ScreenUtil.getScreenSize(this)[0] == 800) {
			for (int i = 0, count = lineIds.length; i < count; i++) {
				TextView titleView = (TextView) findViewById(lineIds[i]).findViewById(R.id.textView_name);
				titleView.getLayoutParams().width = this.getResources().getDimensionPixelSize(R.dimen.width_fundPurchase_text_lager);
			}

		}
	}

	/**
	 * text[0] is used only by row 5, which replaces its label. Row 3 relabels only for a linked
	 * current-account fund, and every other row keeps the label from its layout.
	 */
	private void fillLine(int index) {
		PreviewItem preview = (PreviewItem) findViewById(lineIds[index]);
		String[] text = new String[2];
		switch (index) {
			case 0:
				text[1] = applyTime;

				break;

			case 1:

				text[1] = workDate;
				break;
			case 2:
				text[1] = alertText;
				
				break;

			case 3:
				text[1] = fundName;
				if (isHqbFund) {
					preview.setLable("活期宝关联基金:");
				}
				break;

			case 4:
				text[1] = payStyle;
				break;

			case 5:
				text[0] = "充值日期：";
				text[1] = payDate;
				preview.setLable(text[0]);
				break;
			case 6:
				text[1] = amount;
				break;
			case 7:
				text[1] = nextWorkDate;
				break;
			default:
				break;
		}

		// getStringExtra gives null for a missing extra, so a row can receive null here. Only
		// alertText is normalized to an empty string.
		preview.setContent(text[1]);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// With no intent, the fields keep their initial values: empty strings for most rows, and
		// null for description, state, openTime and nextWorkDate.
		if (intent != null) {
			fundBean = (FundBean) intent.getSerializableExtra("fund");
			fundName = intent.getStringExtra("ft_NAME");
			amount = intent.getStringExtra("ft_AMOUNT");
			workDate = intent.getStringExtra("ft_WORK");
			state = intent.getStringExtra("ft_STATE");
			applyTime = intent.getStringExtra("ft_APPLY_time");
			alertText = intent.getStringExtra("ft_ALERT");
			// Both a missing extra and the literal text "null" become an empty row.
			if (alertText == null || alertText.equals("null")) {
				alertText = "";
			}
			payStyle = intent.getStringExtra("ft_pay_style");
			payDate = intent.getStringExtra("ft_pay_date_per");

			description = intent.getStringExtra("key_description");
			// The flag defaults to false, so row 3 keeps its layout label unless the extra is
			// true.
			isHqbFund = intent.getBooleanExtra("ft_hqbfund", false);
			openTime = intent.getStringExtra("ft_opentime");
			nextWorkDate = intent.getStringExtra("ft_nextworkdate");
		}
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		CheckCurrentTask.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// It goes back one step. The key then still falls through to
				// super.onKeyDown.
				ActivityBackStack.goBackBy(this, 1);
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
