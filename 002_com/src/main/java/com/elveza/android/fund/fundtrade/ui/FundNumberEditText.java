package com.elveza.android.fund.fundtrade.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.fund.fundtrade.R;

public class FundNumberEditText extends EditText{
	PopupWindow tipPopup;
	Context context;
	public FundNumberEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initTipView(context);
	}
	public FundNumberEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTipView(context);
	}
	public FundNumberEditText(Context context) {
		super(context);
		initTipView(context);
	}
	
	/**
	 * Every constructor calls this. It builds a popup holding a fixed "百万" label and attaches a
	 * TipTextWatcher that is given this field and that label.
	 */
	private void initTipView(Context context){
		this.context = context;
		TextView tip = new TextView(context);
		tip.setText("百万");
		tip.setTextColor(Color.WHITE);
		tip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		tip.setBackgroundResource(R.drawable.number_tip_bg);
		tip.setGravity(Gravity.CENTER);
		// Width and height come from dimension resources as whole pixels.
		tipPopup = new PopupWindow(tip, context.getResources().getDimensionPixelSize(R.dimen.dip_34), context.getResources().getDimensionPixelSize(R.dimen.dip_25));
		addTextChangedListener(new TipTextWatcher(this, tip));
	}

	/**
	 * Only passes the watcher on to the parent class.
	 */
	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		super.addTextChangedListener(watcher);
	}
}
