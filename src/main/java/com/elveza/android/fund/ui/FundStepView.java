/*
 * One step row of a result timeline, inflated with a title, a detail text, a date text and gray
 * lines above and below. Each text setter hides its view when the value is empty and otherwise
 * sets the text. The String setters clear the movement method so the text takes no link taps,
 * while the Spanned setters install LinkMovementMethod so clickable spans respond. The line
 * methods show a line only for STATE_SHOWLINE and otherwise make it invisible.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.DisplayFormatUtil;

public class FundStepView extends LinearLayout {

	/** 线的状态:有线;无线 */
	public final static int STATE_SHOWLINE = 0;
	/**
	 * Any value other than STATE_SHOWLINE hides a line.
	 */
	public final static int STATE_NO_SHOWLINE = 1;

	public final static int STATE_ERROR_FOR_CHANGECARD = 3;

	private TextView titleView,detailView,dateView;
	/**点的状态**/
	public final static int STATE_ERROR = 2;
	public final static int STATE_SUCCESS = 1;
	public final static int STATE_WAIT = 4;

	private View topLine,belowLine;
	public FundStepView(Context context) {
		// Passes null attrs so all inflation happens in the two-argument constructor.
		this(context, null);
	}

	public FundStepView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		inflate(context,R.layout.f_item_result_step, this);
		titleView = (TextView) findViewById(R.id.f_result_step_title);
		detailView = (TextView) findViewById(R.id.f_result_step_subtitle);
		dateView = (TextView) findViewById(R.id.f_result_step_thirdtitle);
		topLine = findViewById(R.id.f_result_step_line_gray_top);
		belowLine = findViewById(R.id.f_result_step_line_gray_below);
	}

	public void setTitle(String title) {
		if(DisplayFormatUtil.isEmptyValue(title)){
			// No setter sets VISIBLE again, so a view hidden by an empty value stays hidden even
			// if text is set later.
			titleView.setVisibility(View.GONE);
		}else {
			titleView.setText(title);
			titleView.setMovementMethod(null);
		}
	}

	public void setDetail(String detail) {
		if(DisplayFormatUtil.isEmptyValue(detail)){
			detailView.setVisibility(View.GONE);
		}else{
			// "|" marks a line break: "a|b" shows as two lines.
			if (detail.contains("|")) {
				detail = detail.replace("|", "\n");
			}
			detailView.setText(detail);
			detailView.setMovementMethod(null);
		}
	}

	public void setDetail(Spanned tapjackSpanned) {
		if(TextUtils.isEmpty(tapjackSpanned)){
			detailView.setVisibility(View.GONE);
		}else{
			detailView.setText(tapjackSpanned);
			// Lets clickable spans in the text react to taps; the String setters reset this to
			// null.
			detailView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/**显示第三个标题:时间等**/
	public void setDate(String date) {
		if(DisplayFormatUtil.isEmptyValue(date)){
			dateView.setVisibility(View.GONE);
		}else {
			dateView.setText(date);
			dateView.setMovementMethod(null);
		}
	}

	public void setDate(Spanned tapjackSpanned) {
		if(TextUtils.isEmpty(tapjackSpanned)){
			dateView.setVisibility(View.GONE);
		}else{
			dateView.setText(tapjackSpanned);
			dateView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	public void showTopLine(int state) {
		if(topLine != null){
			// INVISIBLE rather than GONE keeps the space the line takes in the layout.
			topLine.setVisibility(state == STATE_SHOWLINE ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public void showBelowLine(int state) {
		if(belowLine != null){
			belowLine.setVisibility(state == STATE_SHOWLINE ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
