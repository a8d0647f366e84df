/*
 * Row widget that shows a title beside a SwitchButton, both taken from a layout inflated into this
 * RelativeLayout by each constructor. setPosition picks the row background from the row's place in
 * a group. The cell wraps the switch's own callback so that a listener also receives the cell,
 * which lets one listener serve many rows.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.ui.switchbutton.SwitchButton;

public class FundSwitchCell extends RelativeLayout {
	private TextView titleView;
	private SwitchButton switchButton;
	private int position;
	private OnCheckedChangedListener checkedListener;

	public FundSwitchCell(Context context) {
		super(context);
		initViews(context);
	}

	public FundSwitchCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * Both views are looked up once here, and every setter uses them, so each constructor calls
	 * this before anything else.
	 */
	private void initViews(Context context) {
		inflate(context, R.layout.f_item_switch_cell, this);

		titleView = (TextView) findViewById(R.id.f_item_switch_cell_title);
		switchButton = (SwitchButton) findViewById(R.id.f_item_switch);
	}

	/**
	 * 0 gives the top background, any positive value (e.g. 3) gives the bottom one, and a negative
	 * value (e.g. -1) gives the plain background.
	 */
	public void setPosition(int position) {
		this.position = position;
		if (position == 0) {
			setBackgroundResource(R.drawable.bg_cell_top);
		} else if (position > 0) {
			setBackgroundResource(R.drawable.bg_cell_bottom);
		} else {
			setBackgroundResource(R.drawable.bg_cell);
		}
	}

	public int getPosition() {
		return position;
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public boolean isChecked() {
		return switchButton.isChecked();
	}

	/**
	 * Checks with animation by default.
	 */
	public void setChecked(boolean checked) {
		setChecked(checked, true);
	}

	public void setChecked(boolean checked, boolean useAnimation) {
		switchButton.setChecked(checked, useAnimation);
	}

	/**
	 * The wrapper reads checkedListener each time it fires, so a later call only swaps the target,
	 * and null turns off callbacks while the wrapper stays attached.
	 */
	public void setOnCheckedChangeListener(OnCheckedChangedListener listener) {
		checkedListener = listener;
		switchButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (checkedListener != null) {
							checkedListener
									.onCheckedChanged2(FundSwitchCell.this,
											isChecked);
						}
					}
				});
	}

	public interface OnCheckedChangedListener {
		public void onCheckedChanged2(FundSwitchCell cell, boolean isChecked);
	}
}
