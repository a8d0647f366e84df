/*
 * An EditText that pops up a small "百万" label just above itself while the whole-number part of its
 * text is seven or more characters long. Each constructor calls initTipView. It builds the label,
 * wraps it in a PopupWindow, and registers a TextWatcher that shows or dismisses that popup after
 * every edit. The popup is also dismissed when the view is detached from its window.
 */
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
	/**
	 * Shared by the watcher, which shows and hides it, and by onDetachedFromWindow, which
	 * dismisses it.
	 */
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
	
	private void initTipView(Context context){
		this.context = context;
		TextView tip = new TextView(context);
		tip.setText("百万");
		tip.setTextColor(Color.WHITE);
		tip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		tip.setBackgroundResource(R.drawable.number_tip_bg);
		tip.setGravity(Gravity.CENTER);
		// The popup's width and height come from two dimension resources, so its size does not
		// depend on the label text.
		tipPopup = new PopupWindow(tip, context.getResources().getDimensionPixelSize(R.dimen.dip_34), context.getResources().getDimensionPixelSize(R.dimen.dip_25));
		// Each constructor runs this once, so each field gets exactly one tip watcher.
		addTextChangedListener(new TipTextWatcher(this, tip));
	}

	/**
	 * Shows the "百万" label over the field while the whole-number part of the amount has seven or
	 * more digits, and hides it otherwise.
	 */
	private class TipTextWatcher implements TextWatcher {
		private final EditText field;
		private final TextView tip;

		TipTextWatcher(EditText field, TextView tip) {
			this.field = field;
			this.tip = tip;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(android.text.Editable s) {
			String text = s.toString();
			// Every character before the first dot is counted, not only digits. For "1234567.89"
			// the dot is at index 7, so the count is 7 and the tip shows. For "123456" there is no
			// dot, so the count is the length, 6, and the tip hides.
			int dot = text.indexOf('.');
			int digits = dot < 0 ? text.length() : dot;
			// A null window token means the field is not attached, and a popup cannot be shown
			// against it then.
			if (digits >= 7 && field.getWindowToken() != null) {
				// Guards against calling show again on every keystroke while the tip is already
				// up.
				if (!tipPopup.isShowing()) {
					// showAsDropDown places the popup below the anchor's bottom edge. Moving it up
					// by the field height plus the popup height puts it directly above the field.
					tipPopup.showAsDropDown(field, 0, -field.getHeight() - tipPopup.getHeight());
				}
			} else if (tipPopup.isShowing()) {
				tipPopup.dismiss();
			}
		}
	}

	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		super.addTextChangedListener(watcher);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Dismissing here keeps the popup from staying up after its anchor has left the window.
		if (tipPopup != null && tipPopup.isShowing()) {
			tipPopup.dismiss();
		}
		super.onDetachedFromWindow();
	}
}
