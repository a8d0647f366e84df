/*
 * A five-tab period filter for fixed-income rankings, each tab with a yield rate shown beneath it.
 * The tabs are wired to this view's onClick in initViews. A tap clears every tab background,
 * highlights the tapped tab with f_c18, reports its index from 0 to 4 to the registered
 * PeriodSelectListener and logs a named event. Indices follow the F_PERIOD labels: 0 is all terms,
 * 1 is up to 3 months, 2 is 3 to 6 months, 3 is 6 to 12 months and 4 is over 12 months. No
 * listener means taps change nothing, not even the highlight, so setIVClick must be called first.
 * notifyReset highlights the all-terms tab again without telling the listener. setDatas fills the
 * five rate labels in the same tab order.
 */
package com.elveza.android.fund.centralis.ui.fixed;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

public class FundFixedIncomeSelectView extends LinearLayout implements
		View.OnClickListener {

	public interface PeriodSelectListener {
		void onPeriodSelected(int position);
	}

	/**
	 * Label order must match the indices passed to onPeriodSelected and the order of setDatas
	 * input.
	 */
	public static final String F_PERIOD[] = { "全部期限", "≤3月", "3~6月(含)",
			"6~12月(含)", ">12月" };
	private Context context;
	private View tabAll, tab3Months, tab3To6Months, tab6To12Months,
			tab12Months;
	private TextView rateAll, rate3Months, rate3To6Months, rate6To12Months,
			rate12Months;
	private PeriodSelectListener listener;

	public FundFixedIncomeSelectView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public FundFixedIncomeSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(
				R.layout.f_view_fixed_income_select, this);
		this.tabAll = findViewById(R.id.q_ll1);
		this.tab3Months = findViewById(R.id.q_ll2);
		this.tab3To6Months = findViewById(R.id.q_ll3);
		this.tab6To12Months = findViewById(R.id.q_ll4);
		this.tab12Months = findViewById(R.id.q_ll5);
		this.rateAll = (TextView) findViewById(R.id.q_rate1);
		this.rate3Months = (TextView) findViewById(R.id.q_rate2);
		this.rate3To6Months = (TextView) findViewById(R.id.q_rate3);
		this.rate6To12Months = (TextView) findViewById(R.id.q_rate4);
		this.rate12Months = (TextView) findViewById(R.id.q_rate5);
		DisplayFormatUtil.applyDinTypeface(this.context, rateAll);
		DisplayFormatUtil.applyDinTypeface(this.context, rate3Months);
		DisplayFormatUtil.applyDinTypeface(this.context, rate3To6Months);
		DisplayFormatUtil.applyDinTypeface(this.context, rate6To12Months);
		DisplayFormatUtil.applyDinTypeface(this.context, rate12Months);
		tabAll.setOnClickListener(this);
		tab3Months.setOnClickListener(this);
		tab3To6Months.setOnClickListener(this);
		tab6To12Months.setOnClickListener(this);
		tab12Months.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Returns before clearing backgrounds, so without a listener the current highlight stays
		// as it is.
		if (listener == null) {
			return;
		}
		// 更换选中时的背景
		tabAll.setBackgroundResource(R.color.transparent);
		tab3Months.setBackgroundResource(R.color.transparent);
		tab3To6Months.setBackgroundResource(R.color.transparent);
		tab6To12Months.setBackgroundResource(R.color.transparent);
		tab12Months.setBackgroundResource(R.color.transparent);
		if (v.getId() == R.id.q_ll1) {
			tabAll.setBackgroundResource(R.color.f_c18);
			// Every branch highlights first, then calls the listener, then logs with "19" as the
			// second argument, so a listener that throws stops that branch's logging.
			listener.onPeriodSelected(0);
			EventLogger.logNamedEvent(context, "gs.rank.tzqx.all", "19", null);
		} else if (v.getId() == R.id.q_ll2) {
			tab3Months.setBackgroundResource(R.color.f_c18);
			listener.onPeriodSelected(1);
			EventLogger.logNamedEvent(context, "gs.rank.tzqx.3m", "19", null);
		} else if (v.getId() == R.id.q_ll3) {
			tab3To6Months.setBackgroundResource(R.color.f_c18);
			listener.onPeriodSelected(2);
			EventLogger.logNamedEvent(context, "gs.rank.tzqx.3m6m", "19", null);
		} else if (v.getId() == R.id.q_ll4) {
			tab6To12Months.setBackgroundResource(R.color.f_c18);
			listener.onPeriodSelected(3);
			EventLogger.logNamedEvent(context, "gs.rank.tzqx.6m12m", "19", null);
		} else if (v.getId() == R.id.q_ll5) {
			tab12Months.setBackgroundResource(R.color.f_c18);
			listener.onPeriodSelected(4);
			EventLogger.logNamedEvent(context, "gs.rank.tzqx.12m", "19", null);
		}
	}

	/**
	 * Only the highlight is reset; the listener is not called, so the caller must reload the
	 * all-terms data itself.
	 */
	public void notifyReset() {
		if (this.tabAll != null) {
			this.tabAll.setBackgroundResource(R.color.f_c18);
			this.tab3Months.setBackgroundResource(R.color.transparent);
			this.tab3To6Months.setBackgroundResource(R.color.transparent);
			this.tab6To12Months.setBackgroundResource(R.color.transparent);
			this.tab12Months.setBackgroundResource(R.color.transparent);
		}
	}

	public void setDatas(String[] data) {
		try {
			// Each array index fills the rate label of the matching tab; the caught exception
			// stops filling at the first failure.
			DisplayFormatUtil.setPercentText(context, this.rateAll, data[0]);
			DisplayFormatUtil.setPercentText(context, this.rate3Months, data[1]);
			DisplayFormatUtil.setPercentText(context, this.rate3To6Months, data[2]);
			DisplayFormatUtil.setPercentText(context, this.rate6To12Months, data[3]);
			// A three-element array fills the first three labels and stops at data[3], while a
			// null array sets nothing; either way the exception is caught.
			DisplayFormatUtil.setPercentText(context, this.rate12Months, data[4]);
		} catch (Exception e) {
		}
	}

	/**
	 * Registers the listener that onClick needs; passing null makes every tap do nothing again.
	 */
	public void setIVClick(PeriodSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Logs the context's class name at debug level and pushes it under "back2", matching the other
	 * views' back-stack records.
	 */
	public void setGoBack() {
		FundLogger.debug("GoBackStack", "Fragment.setGoBack:" + context.getClass().getName());
		Bundle b = new Bundle();
		b.putString("back2", context.getClass().getName());
		ActivityBackStack.pushRecord(b);
	}

}
