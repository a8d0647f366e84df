/*
 * Bottom bar with three tappable areas (input box, add-chart button and face button) that forwards
 * taps to an OnBottomClickListener as index codes. Each tap is first checked by
 * CommonUtils.isRapidClick and dropped if it is too quick. Otherwise, when a listener is set, the
 * tap is logged as an analytics event and forwarded.
 */
package com.elveza.android.fund.fundbar.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.ui.FundEllipsizedTextView;
import com.elveza.android.fund.util.CommonUtils;

public class FundBarProductBottomView extends LinearLayout implements View.OnClickListener {

	private Context context;

	/** 输入框 */
	private View inputView;
	/** 加图 */
	private View addChartView;
	/** 表情 */
	private View faceView;

	/** 输入框Hint */
	private FundEllipsizedTextView hintView;

	/** 底部点击监听器 */
	private OnBottomClickListener listener;

	public FundBarProductBottomView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public FundBarProductBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		View root = LayoutInflater.from(context).inflate(R.layout.f_view_bar_product_bottom, this);
		// Searching this finds the same view as searching root, because inflate attached the
		// layout to this view.
		hintView = (FundEllipsizedTextView) this.findViewById(R.id.tv_hide);
		inputView = root.findViewById(R.id.shurukuang);
		addChartView = root.findViewById(R.id.addChart);
		faceView = root.findViewById(R.id.face);

		inputView.setOnClickListener(this);
		addChartView.setOnClickListener(this);
		faceView.setOnClickListener(this);
	}

	/** 获取输入框Hint控件 */
	public FundEllipsizedTextView getTvHide() {
		return hintView;
	}

	/** 设置输入框Hint */
	public void setHint(CharSequence text) {
		hintView.setText(text);
	}

	/** 设置表情按钮的可见性 */
	public void setFaceVisible(int visible) {
		// Guarded so the call has no effect if the layout lacks the face view.
		if (faceView != null) {
			faceView.setVisibility(visible);
		}
	}

	@Override
	public void onClick(View view) {
		// Checked first, so dropped taps are neither logged nor forwarded.
		if (CommonUtils.isRapidClick()) {
			return;
		}
		if (listener != null) {
			// The add-chart view sends 2 and the face view sends 1, matching the order documented
			// on onBottomClick rather than the order of the checks.
			if (view.getId() == R.id.shurukuang) {
				EventLogger.logClick(getContext(), "dptb.post");
				listener.onBottomClick(0);

			} else if (view.getId() == R.id.addChart) {
				EventLogger.logClick(getContext(), "dptb.post.fund");
				listener.onBottomClick(2);
				
			} else if (view.getId() == R.id.face) {
				EventLogger.logClick(getContext(), "dptb.post.biaoqing");
				listener.onBottomClick(1);

			}
		}
	}

	/** 设置点击监听器 */
	public void setOnBottomClick(OnBottomClickListener listener) {
		this.listener = listener;
	}

	public interface OnBottomClickListener {
		/** 0:输入框 1:表情 2:加图 */
		public void onBottomClick(int index);
	}
}
