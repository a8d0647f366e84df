/*
 * Abstract base for pager page fragments that implement ScrollTabHolder and keep a holder to
 * report to. It supplies empty tab and refresh hooks and a helper that sets a view's top margin.
 */
package com.elveza.android.fund.ui.scrollviewpager;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.fund.base.FundHttpListenerFragment;

public abstract class FundScrollTabHolderFragment extends FundHttpListenerFragment implements ScrollTabHolder {

	protected ScrollTabHolder scrollTabHolder;

	public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
		this.scrollTabHolder = scrollTabHolder;
	}

	public void onTabScrolled(int position) {
		
	}
	
	public void onTabSelected(int position) {

	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void applyTopMargin(int pagePosition,int topMargin,View view) {
		// The cast requires the view's layout params to be LinearLayout.LayoutParams, or a
		// ClassCastException is thrown. The left, right and bottom margins are reset to zero.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		layoutParams.setMargins(0, topMargin, 0, 0);
		view.setLayoutParams(layoutParams);
	}

	public void refreshList() {
		
	}
}
