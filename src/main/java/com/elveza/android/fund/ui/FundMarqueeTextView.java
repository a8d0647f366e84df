/*
 * TextView that always reports itself focused, so the marquee scrolling TextView runs for focused
 * or selected views keeps going without real focus.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FundMarqueeTextView extends TextView {

	public FundMarqueeTextView(Context context) {
		super(context);
	}

	public FundMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FundMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
