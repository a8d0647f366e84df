/*
 * A GridView that measures itself with an effectively unbounded AT_MOST height, so it shows all
 * rows at full height instead of scrolling its own content.
 */
package com.elveza.android.fund.ui.channel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class FundOtherGridView extends GridView {
	public FundOtherGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
						MeasureSpec.AT_MOST));
	}
}
