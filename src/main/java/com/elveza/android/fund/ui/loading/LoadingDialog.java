/*
 * Wraps a FundLoadingView in a title-less dialog that cannot be dismissed by touching outside it.
 * show and showWithTips start its progress, and dismiss stops it. Dialog.show runs onCreate on
 * first display, which is where loadingView is found, so super.show must come before loadingView
 * is used.
 */
package com.elveza.android.fund.ui.loading;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.elveza.android.fund.base.R;

public class LoadingDialog extends Dialog {

	private FundLoadingView loadingView;

	public LoadingDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.f_loading_view_dialog);
		loadingView = (FundLoadingView) findViewById(R.id.loading_board);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		super.show();
		loadingView.startProgress();
	}

	public void showWithTips(String tips) {
		super.show();
		// The tips are set before startProgress, which then stops any handle that setTips built
		// and builds a fresh one on the new text.
		loadingView.setTips(tips);
		loadingView.startProgress();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Stops the panel's animation and handle after the window is gone, ready for the next
		// show.
		loadingView.dismissProgress();
	}

}
