package com.elveza.android.fund.ui;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;

/**
 * Row for one step of a result timeline. It holds a title, an optional detail and date, a state
 * icon and a progress line, all inflated from f_item_result_oldstep.
 */
public class FundOldStepView extends LinearLayout {

	public static final int STATE_DONE = 0; // 已处理状态
	public static final int STATE_UNDONE = 1; // 未处理状态
	public static final int STATE_ERROR = 2; // 处理失败状态
	public static final int STATE_ERROR_FOR_CHANGECARD = 3; // 银行卡变更的处理失败状态
	public static final int STATE_WAIT = 4; // 待处理状态

	private int state = STATE_DONE;

	private TextView titleView;
	private TextView detailView;
	private TextView dateView;
	private ImageView stateIcon;
	private View progressLine;

	public FundOldStepView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This inflates with this view as root, so the child ids looked up below exist only after
		// this call.
		inflate(context, R.layout.f_item_result_oldstep, this);

		titleView = (TextView) findViewById(R.id.f_result_step_title);
		detailView = (TextView) findViewById(R.id.f_result_step_detail);
		dateView = (TextView) findViewById(R.id.f_result_step_date);
		stateIcon = (ImageView) findViewById(R.id.f_result_step);
		progressLine = findViewById(R.id.f_result_step_line);

	}

	public FundOldStepView(Context context) {
		this(context, null);
	}

	/**
	 * get detail TextView for adding listener
	 * 
	 * @return the detail TextView
	 */
	public TextView getDetailView() {
		return detailView;
	}

	public TextView getDateView() {
		return dateView;
	}

	/**
	 * set the title for this step
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		titleView.setText(title);
	}
	
	/**
	 * set the title size for this step
	 * 
	 * @param dimenId dimension resource id of the text size
	 */
	public void setTitleSize(int dimenId) {
		int textSize = getContext().getResources().getDimensionPixelSize(
				dimenId);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	/**
	 * set the detail info, if you set null to it, detail TextView will be
	 * invisible
	 * 
	 * @param detail
	 */
	public void setDetail(String detail) {
		if (TextUtils.isEmpty(detail)) {
			detailView.setVisibility(View.GONE);
		} else {
			detailView.setVisibility(View.VISIBLE);
			detailView.setText(detail);
			// Plain text clears any LinkMovementMethod left by an earlier Spanned call, so the
			// view stops handling link taps.
			detailView.setMovementMethod(null);
		}
	}

	public void setDetail(Spanned detail) {
		if (TextUtils.isEmpty(detail)) {
			detailView.setVisibility(View.GONE);
		} else {
			detailView.setVisibility(View.VISIBLE);
			detailView.setText(detail);
			// Spanned text may carry clickable spans, and LinkMovementMethod is what lets those
			// spans receive taps.
			detailView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/**
	 * set the date of this step
	 * 
	 * @param date
	 */
	public void setDate(String date) {
		if (TextUtils.isEmpty(date)) {
			dateView.setVisibility(View.GONE);
		} else {
			dateView.setVisibility(View.VISIBLE);
			dateView.setText(date);
			dateView.setMovementMethod(null);
		}
	}
	public void setDate(Spanned date) {
		if (TextUtils.isEmpty(date)) {
			dateView.setVisibility(View.GONE);
		} else {
			dateView.setVisibility(View.VISIBLE);
			dateView.setText(date);
			dateView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/**
	 * set the state of this step defined by this class: STATE_DONE ,
	 * STATE_UNDONE , STATE_ERROR , STATE_ERROR_FOR_CHANGECARD , STATE_WAIT
	 * 
	 * @param state
	 */
	public void setState(int state) {
		// The state is stored before the icon changes because showProgressLine reads it, so call
		// setState first. Values outside the five constants are stored but leave the icon as it
		// was.
		this.state = state;
		switch (this.state) {
		case STATE_DONE:
			stateIcon.setImageResource(R.drawable.ic_result_done);
			break;

		case STATE_UNDONE:
			stateIcon.setImageResource(R.drawable.ic_state_undone);
			int pixel = getContext().getResources().getDimensionPixelSize(
					R.dimen.dip_20);
			// The undone icon is 2px taller than dip_20, for example 60px at 3x density becomes
			// 62px. Only the height is touched.
			pixel = pixel + 2;
			android.view.ViewGroup.LayoutParams lp = stateIcon
					.getLayoutParams();
			lp.height = pixel;

			break;

		case STATE_ERROR:
		case STATE_ERROR_FOR_CHANGECARD:
			stateIcon.setImageResource(R.drawable.ic_state_error);
			break;
		case STATE_WAIT:
			stateIcon.setImageResource(R.drawable.ic_state_other);
			break;
		}
	}

	/**
	 * this indicator the progress of a 2 step status For example: (x1/2) : x1
	 * is the first step and is done yet, 2 is the total steps
	 */
	public void showProgressLine(int step) {
		progressLine.setVisibility(View.VISIBLE);
		// Segments change only in STATE_DONE. Step 0 shows green and hides gray. Step 1 shows
		// green and leaves gray as it was. Any other state or step only makes the line visible.
		if (state == STATE_DONE) {
			switch (step) {
			case 0:
				// only draw left colorful parts
				progressLine.findViewById(R.id.f_result_step_line_green)
						.setVisibility(View.VISIBLE);
				progressLine.findViewById(R.id.f_result_step_line_gray)
						.setVisibility(View.GONE);
				break;
			case 1:
				// draw all colorful
				progressLine.findViewById(R.id.f_result_step_line_green)
						.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	public void setProgressLineVisible(boolean visible) {
		// This toggles the whole container, which is a different view from progressLine.
		findViewById(R.id.f_result_step_line_container).setVisibility(
				visible ? View.VISIBLE : View.GONE);
	}
}
