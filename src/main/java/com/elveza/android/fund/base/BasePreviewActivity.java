/*
 * Confirmation screen built from a list of string arrays passed in the intent: one name/value row
 * per array, a password field and a confirm button. onCreate sets the layout, reads the extra,
 * then builds the views. The keyboard's Go action triggers the confirm button. Subclasses supply
 * the title and may override the button and tip texts. The back key and back records go through
 * ActivityBackStack.
 */
package com.elveza.android.fund.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;

import java.util.ArrayList;

public abstract class BasePreviewActivity extends HttpListenerActivity implements OnClickListener,OnEditorActionListener,GoBackListener {
	protected ArrayList<String[]> dataList;
	protected EditText passwordEdit;
	protected Button confirmButton;
	protected LinearLayout container;

	public static final String EXTRA_LIST_DATA = "key_list_data";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_preview);
		// Must run before initView, because fillContainer reads dataList.
		getIntentData();
		initView();
	}
	
	@Override
	protected void setIntentData() {
		
	}

	@Override
	protected void initView() {
		passwordEdit = (EditText) findViewById(R.id.edittext_tradePassword);
		passwordEdit.setOnEditorActionListener(this);
		
		TitleBarHelper.setup(this,
				(GTitleBar) this.findViewById(R.id.titlebar_purchasePreview), 10, getTitleText());

		container = (LinearLayout) findViewById(R.id.layout);
		fillContainer(LayoutInflater.from(this), container);

		confirmButton = (Button) findViewById(R.id.button_purchaseConfirm);
		String buttonText=getConfirmText();
		if(buttonText!=null)
		{
			confirmButton.setText(buttonText);
		}
		confirmButton.setOnClickListener(this);

		TextView tipTv = (TextView) findViewById(R.id.textView_tip);
		String tipText = getTipText();
		if (tipText != null) {
			tipTv.setText(tipText);
		}
	}

	private void fillContainer(LayoutInflater inflater, LinearLayout result) {
		// Without the extra, no rows are added.
		if(dataList==null){
			return;
		}
		for (int i = 0; i < dataList.size(); i++) {
			// Each array holds the name at [0] and the value at [1], with an optional smaller
			// suffix at [2].
			final String[] data = dataList.get(i);
			View root = inflater.inflate(R.layout.item_preview, null);
			final TextView nameTv = (TextView) root.findViewById(R.id.textView_name);
			final TextView valueTv = (TextView) root.findViewById(R.id.textView_value);
			nameTv.setText(data[0]);
			
			//带有小字的转化特殊处理
			if(data.length==3&&data[2]!=null)
			{
		        // The value is drawn red and the suffix gray at 11dp. For example, "100.00" plus
		        // "(fee)" gives red over 0 to 6 and small gray over 6 to 11.
		        SpannableStringBuilder builder = new SpannableStringBuilder(data[1]+data[2]);
		        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
		        builder.setSpan(redSpan, 0, data[1].length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		        AbsoluteSizeSpan sizeSpan=new AbsoluteSizeSpan(11,true);
		        builder.setSpan(sizeSpan, data[1].length(), data[1].length()+data[2].length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		        ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.GRAY);
		        builder.setSpan(greenSpan, data[1].length(), data[1].length()+data[2].length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);  
		        valueTv.setText(builder);
			}
			else
			{
				// Used for two-element arrays, or when the third element is null.
				valueTv.setText(data[1]);
			}
			
			// When the value contains this marker text, the row's icon view is made visible. A
			// null value would throw here.
			if (data[1].contains("活期宝")) {

                root.findViewById(R.id.iv_hqbicon).setVisibility(View.VISIBLE);
            }

			// The first row gets the top background, the last gets the bottom one and the others
			// get the middle one. With three rows that is top, middle, bottom; a single row only
			// gets the top one.
			if (i == 0) {
				root.setBackgroundResource(R.drawable.fixed_home_item_up_bg_selector);
			} else if (i == dataList.size() - 1) {
				root.setBackgroundResource(R.drawable.fixed_home_item_down_bg_selector);
			} else {
				root.setBackgroundResource(R.drawable.fixed_home_item_middle_bg_selector);
			}
			// Adding at index i places the rows ahead of any children the layout already had.
			result.addView(root, i);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the Go action is consumed; other actions return false and keep their default
		// handling.
		if (actionId == EditorInfo.IME_ACTION_GO) {
			confirmButton.performClick();
			return true;
		}
		return false;
	}

	@Override
	protected void getIntentData() {
		Intent intent = getIntent();
		// Unchecked cast: the extra must be a serialized ArrayList of String arrays, otherwise a
		// ClassCastException follows.
		dataList = (ArrayList<String[]>) intent.getSerializableExtra(EXTRA_LIST_DATA);
	}
	
	@Override
	public void setGoBack() {
		Bundle data = new Bundle();
		// Records this activity's class name under "back2" in the ActivityBackStack.
		data.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(data);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed, and where to go is left to ActivityBackStack.goBack.
			ActivityBackStack.goBack(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returning null keeps the tip text set in the layout.
	 */
	protected String getTipText() {
		return null;
	}

	protected abstract String getTitleText();
	
	/**
	 * Returning null keeps the button text set in the layout.
	 */
	protected 	String getConfirmText(){
		return null;
	}
	
}
