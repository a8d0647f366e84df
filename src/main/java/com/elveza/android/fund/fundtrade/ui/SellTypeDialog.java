/*
 * Shows a bottom sheet of three sell options and reports which one the user picks. Rows one, two
 * and three map to type values 2, 1 and 0; selectedType holds the current value and starts at 2. A
 * row tap stores the new value, calls the listener only when the value changed, and closes the
 * dialog. setSelectedType sets the value from outside and repaints the highlight through
 * refreshViews without calling the listener.
 */
package com.elveza.android.fund.fundtrade.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.bean.FundMyDetailBean;

public class SellTypeDialog {

	private Context context;
	private Dialog dialog;
	private RelativeLayout typeLayout1;
	private RelativeLayout typeLayout2;
	private RelativeLayout typeLayout3;
	private TextView typeText1;
	private TextView typeText2;
	private TextView typeText3;
	private ImageView selectImg1;
	private ImageView selectImg2;
	private ImageView selectImg3;
	private TextView cancelButton;
	private FundMyDetailBean detailBean;
	private OnTypeChangeListener listener;

	private int selectedType = 2;

	public SellTypeDialog(Context context, FundMyDetailBean detailBean) {
		this.context = context;
		this.detailBean = detailBean;

		initView();
	}

	public void show() {
		if(dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Values other than 0, 1 and 2 leave no row highlighted.
	 */
	public void setSelectedType(int type) {
		selectedType = type;
		refreshViews();
	}

	public void dismiss() {
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * The three rows and the cancel button share this listener; cancel matches none of the row
	 * ids, so it only closes the dialog.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == typeLayout1.getId()) {
				if(selectedType != 2) {
					selectedType = 2;

					if(listener != null)
						listener.onTypeChanged(selectedType);
				}

			}
			else if(v.getId() == typeLayout2.getId()) {
				if(selectedType != 1) {
					selectedType = 1;

					if(listener != null)
						listener.onTypeChanged(selectedType);
				}

			}
			else if(v.getId() == typeLayout3.getId()) {
				if(selectedType != 0) {
					selectedType = 0;

					if(listener != null)
						listener.onTypeChanged(selectedType);
				}
			}

			// Every tap closes the dialog, whether or not the type changed.
			if(dialog.isShowing())
				dialog.dismiss();
		}
	};

	private void initView() {
		View container = LayoutInflater.from(context).inflate(R.layout.f_hold_fund_sell_type_view, null);
		typeLayout1 = (RelativeLayout) container.findViewById(R.id.f_type_layout1);
		typeLayout2 = (RelativeLayout) container.findViewById(R.id.f_type_layout2);
		typeLayout3 = (RelativeLayout) container.findViewById(R.id.f_type_layout3);
		typeText1 = (TextView) container.findViewById(R.id.f_type_text1);
		typeText2 = (TextView) container.findViewById(R.id.f_type_text2);
		typeText3 = (TextView) container.findViewById(R.id.f_type_text3);
		selectImg1 = (ImageView) container.findViewById(R.id.f_type_select_img1);
		selectImg2 = (ImageView) container.findViewById(R.id.f_type_select_img2);
		selectImg3 = (ImageView) container.findViewById(R.id.f_type_select_img3);
		cancelButton = (TextView) container.findViewById(R.id.bottom_cannel);

		cancelButton.setOnClickListener(clickListener);

		dialog = new Dialog(context,R.style.Theme_DialogDetail);
		dialog.setContentView(container);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		p.width = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.y = 0;
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setAttributes(p);
		dialog.getWindow().setWindowAnimations(R.style.pullPush_animation);

		bindListeners();

	}

	private void bindListeners() {
		// Without a detail bean the rows get no listener, so only cancel responds.
		if(detailBean != null) {

			typeLayout1.setOnClickListener(clickListener);
			typeLayout2.setOnClickListener(clickListener);
			typeLayout3.setOnClickListener(clickListener);
		}

		refreshViews();
	}

	private void refreshViews() {
		if(context == null)
			return;

		// Returns early if the views have not been looked up yet.
		if(typeText1 == null)
			return;


		// Resets every row to the plain colour and a hidden check mark first, so at most one row
		// is highlighted after the branch below.
		typeText1.setTextColor(context.getResources().getColor(R.color.f_c6));
		typeText2.setTextColor(context.getResources().getColor(R.color.f_c6));
		typeText3.setTextColor(context.getResources().getColor(R.color.f_c6));
		selectImg1.setVisibility(View.GONE);
		selectImg2.setVisibility(View.GONE);
		selectImg3.setVisibility(View.GONE);

		if(selectedType == 2) {
			typeText1.setTextColor(context.getResources().getColor(R.color.f_c1));
			selectImg1.setVisibility(View.VISIBLE);
		}
		else if(selectedType == 1) {
			typeText2.setTextColor(context.getResources().getColor(R.color.f_c1));
			selectImg2.setVisibility(View.VISIBLE);
		}
		else if(selectedType == 0) {
			typeText3.setTextColor(context.getResources().getColor(R.color.f_c1));
			selectImg3.setVisibility(View.VISIBLE);
		}

		// The third row (type 0) is hidden when the holding is set to auto-continue and shown
		// otherwise; with no detail bean, its layout visibility is left as it is.
		if(detailBean != null) {
			if(!detailBean.isAutoContinue()) {
				typeLayout3.setVisibility(View.VISIBLE);
			}
			else {
				typeLayout3.setVisibility(View.GONE);
			}
		}
	}

	public void setListener(OnTypeChangeListener listener) {
		this.listener = listener;
	}

	public interface OnTypeChangeListener {
		void onTypeChanged(int type);
	}
}
