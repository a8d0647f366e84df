package com.elveza.android.fund.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A scroll view that shows its float view (a copy of a header) once it has scrolled past
 * showHeight, and hides it again above that.
 */
public class MyScrollView extends ScrollView {
	private View floatView;
	private int showHeight;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFloatView(View floatView) {
		this.floatView = floatView;
		updateFloat(getScrollY());
	}

	public void setShowHeight(int showHeight) {
		this.showHeight = showHeight;
		updateFloat(getScrollY());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateFloat(t);
	}

	private void updateFloat(int scrollY) {
		if (floatView != null) {
			floatView.setVisibility(showHeight > 0 && scrollY >= showHeight ? View.VISIBLE : View.GONE);
		}
	}
}
