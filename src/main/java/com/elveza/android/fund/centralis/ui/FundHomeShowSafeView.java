/*
 * Shows a single tappable text row on the fund home page, inflated from a layout and placed 15dp
 * below the view before it. A tap that is not filtered out as a rapid repeat first pushes the
 * hosting context's class name as a back-stack record. It then starts a web-content activity whose
 * title and URL come from string resources.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.log.FundLogger;

public class FundHomeShowSafeView extends LinearLayout {

	private LayoutInflater inflater;
	private Context context;
	private TextView showSafeView;

	public FundHomeShowSafeView(Context context) {
		this(context, null);
	}

	public FundHomeShowSafeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The shorter constructors chain here, so initView runs exactly once per instance whichever
	 * constructor is used.
	 */
	public FundHomeShowSafeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;

		initView();
	}

	private LayoutInflater getLayoutInflater() {
		if (inflater == null) {
			inflater = LayoutInflater.from(context);
		}
		return inflater;
	}

	private void initView() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		lp.topMargin = DisplayFormatUtil.dpToPx(context, 15);
		setLayoutParams(lp);
		// Inflating with this view as the root attaches the layout's children directly to it,
		// which is what lets findViewById locate tvShowSafe on the next line.
		getLayoutInflater().inflate(R.layout.f_fundhome_showsafe_layout, this);

		showSafeView = (TextView) findViewById(R.id.tvShowSafe);
		showSafeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtils.isRapidClick()) {
					return;
				}
				// The back record is pushed before startActivity, so it already exists when the
				// new activity starts.
				recordGoBack();
				Intent in = new Intent();
				// The target activity is named by a string and is only resolved when the intent is
				// started.
				in.setClassName(context,
						"com.elveza.android.fund.fundmore.activity.FundAdActivity");
				in.putExtra("html5type", 6);
				in.putExtra("title",
						getResources().getString(R.string.title_showsafe));
				// Appending the current time in milliseconds as the v parameter gives every tap a
				// distinct URL.
				in.putExtra("url", getResources().getString(R.string.url_showsafe)+"?v="+System.currentTimeMillis());
				in.putExtra("style", 17);
				context.startActivity(in);
			}
		});
	}

	/**
	 * Pushes a Bundle whose back2 entry names the hosting context's class onto ActivityBackStack,
	 * and logs the same name at debug level.
	 */
	protected void recordGoBack() {
		FundLogger.debug("GoBackStack", "Fragment.setGoBack:" + context.getClass().getName());
		Bundle bd = new Bundle();
		bd.putString("back2", context.getClass().getName());
		ActivityBackStack.pushRecord(bd);
	}
}
