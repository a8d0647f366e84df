/*
 * Shows a drop-down panel with a grid of fund type labels and reports the chosen position to a
 * CheckResultListener. A grid tap hides the panel, reports onDismiss at once, and reports
 * onItemSelected 330 ms later; currentIndex is updated synchronously, so the delayed callback
 * sends the newly tapped position. Tapping the translucent mask below the grid only hides and
 * dismisses. Visibility follows the animations: show sets VISIBLE first, while hide sets GONE only
 * when its animation ends.
 */
package com.elveza.android.fund.fundmarket.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.adapter.FundTypeGridAdapter;

public class FundTabSelectView extends LinearLayout {
	private Context context;
	private GridView timeGrid;
	/**
	 * Starts at -1, before any selection; setCurrentItem changes it but the grid highlight is only
	 * refreshed on the next show().
	 */
	private int currentIndex = -1;
	private CheckResultListener checkListener;
	private FundTypeGridAdapter adapter;
	private LinearLayout filterContent;
	private View bottomMask;
	/**
	 * Static and replaced by setQTTEXT, so a new label set applies to every later instance as well
	 * as to this adapter.
	 */
	public static String[] QTTEXT = {"债券", "货币", "指数", "保本", "QDII", "ETF联接", "LOF", "理财","分级基金（全部）","ETF"};
	private Animation showAnim;
	private Animation hideAnim;

	public FundTabSelectView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public void setQTTEXT(String[] qttext)
	{
		QTTEXT = qttext;
		if(adapter != null)
		{
			adapter.setTypes(qttext);
		}
	}

	public void setCurrentItem(int i){
			currentIndex = i;
	}

	public FundTabSelectView(Context context, AttributeSet attrSet) {
		super(context, attrSet);
		this.context = context;
		initViews();
	}

	public interface CheckResultListener {
		// 弹出框消失后的事件
		void onDismiss();

		// 被选中的事件
		void onItemSelected(int position);

	}

	public void setCheckResultListener(CheckResultListener listener) {
		checkListener = listener;
	}

	public void show() {
		if (adapter != null) {
			adapter.setSelectedPosition(currentIndex);
			adapter.notifyDataSetChanged();
		}

		setVisibility(View.VISIBLE);
		// The adapter highlight is refreshed before the panel becomes visible, so it opens showing
		// currentIndex.
		startAnimation(showAnim);
	}

	/**
	 * Forwards a position straight to the listener without hiding the panel or changing
	 * currentIndex.
	 */
	public void OnItemClick(int position){
		if (checkListener != null) {
			checkListener.onItemSelected(position);
		}
	}

	public void hide() {
		startAnimation(hideAnim);
	}

	private void initViews() {
		showAnim = AnimationUtils.loadAnimation(context, R.anim.top_dialog_in);
		hideAnim = AnimationUtils.loadAnimation(context, R.anim.top_dialog_out);
		showAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				setVisibility(View.VISIBLE);
			}
		});
		hideAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				setVisibility(View.GONE);
			}
		});

		View rootView = LayoutInflater.from(context).inflate(R.layout.s_layout_fund_type_fliter, null);

		filterContent = (LinearLayout) rootView.findViewById(R.id.filter_content_layout);
		bottomMask = rootView.findViewById(R.id.bottom_trans_view);
		timeGrid= (GridView) rootView.findViewById(R.id.s_filter_time_grid);
		// A transparent selector removes the grid's default press highlight; the adapter's
		// selected position marks the choice instead.
		timeGrid.setSelector(new ColorDrawable(0));

		bottomMask.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
				if (checkListener != null) {
					checkListener.onDismiss();
				}
			}
		});

		adapter=new FundTypeGridAdapter(context, QTTEXT);
		timeGrid.setAdapter(adapter);
		timeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				hide();
				if (checkListener != null) {
					checkListener.onDismiss();
				}
				// The 330 ms delay lets the hide animation run before the listener reacts to the
				// selection.
				timeGrid.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (checkListener != null) {
							checkListener.onItemSelected(currentIndex);
						}
					}
				}, 330);

				if (currentIndex != position) {
					currentIndex = position;
					adapter.setSelectedPosition(currentIndex);
				}
			}
		});

		addView(rootView);
	}

}
