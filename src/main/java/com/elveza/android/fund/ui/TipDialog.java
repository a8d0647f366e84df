/*
 * Bottom-anchored, full-width dialog with a message, two action buttons, a fixed cancel button and
 * an optional customer-service entry. Whether that entry shows depends on a JSON string saved
 * under "SmartService" in shared preferences and on setServiceVisibility; tapping it records the
 * current screen on a back stack and opens a screen with the customer-service url. When statPage
 * is set, taps on the first button and on the service entry are logged as click events.
 */
package com.elveza.android.fund.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.DeviceInfoUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.fundmanager.UrlConfig;

import org.json.JSONObject;

/**
 * 自定义提示对话框
 */
public class TipDialog extends Dialog {

	private Context context;
	private TextView firstButton;
	private TextView cancelButton;
	private TextView secondButton;
	private String message;
	private String[] buttonTexts;
	private DialogInterface.OnClickListener[] buttonListeners;
	/**
	 * Cleared by setServiceVisibility and read once in bindViews, so it only matters if set before
	 * the dialog is first created.
	 */
	private boolean serviceEnabled = true;
	View.OnClickListener dismissListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
	private String unusedTitle;
	private RelativeLayout serviceLayout;

	/**
	 * Page key passed to EventLogger.logClick; null turns logging off.
	 */
	private String statPage;

	public TipDialog(Context context) {
		super(context);
	}

	public TipDialog(Context context, int theme) {
		super(context, theme);
	}

	public TipDialog(Context context, String content, String[] buttontexts, DialogInterface.OnClickListener[] listeners) {
		super(context, R.style.dialog_theme);
		this.message = content;
		this.buttonListeners = listeners;
		this.buttonTexts = buttontexts;
		// Only this constructor stores the context, which onCreate and the service entry use.
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_layout_phone_tip_dialog);
		bindViews();
		WindowManager.LayoutParams winParams = getWindow().getAttributes();
		// Stretches the window to the screen width and pins it to the bottom.
		winParams.width = (int) DeviceInfoUtil.getScreenWidth(context);
		winParams.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(winParams);
		getWindow().setWindowAnimations(R.style.Animation_Dialog);
	}

	/**
	 * Applies the visibility at once when the views exist, and also turns off the
	 * preference-driven service entry for later binding, whatever visibility is passed.
	 */
	public void setServiceVisibility(int visibility) {
		if (serviceLayout != null)
			serviceLayout.setVisibility(visibility);
		serviceEnabled = false;
	}

	private void bindViews() {
		setCancelable(true);
		TextView contentTV = (TextView) findViewById(R.id.dialog_content);
		firstButton = (TextView) findViewById(R.id.dialog_btn_one);
		secondButton = (TextView) findViewById(R.id.dialog_btn_two);
		cancelButton = (TextView) findViewById(R.id.dialog_btn_three);
		serviceLayout = (RelativeLayout) (findViewById(R.id.dialog_btn_rg));

		String smartConfig = null;
		try {
			// Any failure reading preferences leaves smartConfig null, which hides the service
			// entry.
			SharedPreferences mSharedPreferences = SharedPrefsHelper.getPreferences(context);
			smartConfig = mSharedPreferences.getString("SmartService", null);
		} catch (Exception e2) {
		}
		if(smartConfig != null){
			try {
				JSONObject json = new JSONObject(smartConfig);
				// Shown only when IsActive is true and setServiceVisibility has not been called;
				// the label comes from the Image key, with a default text, and malformed JSON
				// hides the entry.
				if(json.optBoolean("IsActive", false) && serviceEnabled){
					serviceLayout.setVisibility(View.VISIBLE);
					TextView rgTV  = (TextView)serviceLayout.findViewById(R.id.rg_tv);
					rgTV.setText(json.optString("Image","人工客服"));
				}else {
					serviceLayout.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				serviceLayout.setVisibility(View.GONE);
			}
		}else {
			serviceLayout.setVisibility(View.GONE);
		}

		if (message != null) {
			contentTV.setText(message);
		} else {
			contentTV.setVisibility(View.GONE);
		}

		bindButtons();
	}

	private void bindButtons() {
		// Requires buttonListeners and buttonTexts to hold at least two entries each.
		if (buttonListeners[0] == null) {
			firstButton.setOnClickListener(dismissListener);
		} else {
			firstButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if(statPage != null){
						EventLogger.logClick(getContext(), statPage);
					}
					buttonListeners[0].onClick(TipDialog.this, 0);
				}
			});
		}
		firstButton.setText(buttonTexts[0]);

		if (buttonListeners[1] == null) {
			secondButton.setOnClickListener(dismissListener);
		} else {
			secondButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					buttonListeners[1].onClick(TipDialog.this, 0);
				}
			});
		}
		
		// A null second text hides that button whatever listener it has.
		if (buttonTexts[1] == null) {
			secondButton.setVisibility(View.GONE);
		}else{
			secondButton.setText(buttonTexts[1]);
		}
		
		
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel fires the dialog's cancel listener before the dialog is dismissed.
				cancel();
				dismiss();

			}
		});
		serviceLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(statPage != null){
					EventLogger.logClick(getContext(), statPage);
				}
				
				// The back-stack record is pushed before the activity starts, so the opened screen
				// can find where to return.
				saveGoBackStack();
				Intent intent = new Intent();
				// The target activity is named by string and receives the customer-service url as
				// the commonurl extra.
				intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
				intent.putExtra("commonurl", UrlConfig.customerServiceUrl);
				context.startActivity(intent);
				cancel();
				dismiss();
			}
		});
	}

	/**
	 * @return the cancelButton
	 */
	public TextView getCancelButton() {
		return cancelButton;
	}

	/**
	 * @return the firstButton
	 */
	public TextView getFirstButton() {
		return firstButton;
	}

	public void saveGoBackStack() {
		// Records the class name of the dialog's context under "back2", so that context is the
		// screen the user returns to.
		FundLogger.debug("GoBackStack", "setGoBack:" + context.getClass().getName());
		Bundle variables = new Bundle();
		variables.putString("back2", context.getClass().getName());
		ActivityBackStack.pushRecord(variables);
	}

	public void setStatPage(String stat) {
		this.statPage = stat;
	}
}
