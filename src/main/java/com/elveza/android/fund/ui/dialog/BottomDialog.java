/*
 * A dialog pinned to the bottom of the screen, full width and two thirds of the screen height,
 * whose content area holds a stack of pages. The first page is shown at once. Later pages wait in
 * a list until showNext adds them on top with a slide-in from the right, and showPrevious removes
 * the top one with a slide-out. contentLayout only exists after onCreate, so the page methods must
 * be called once the dialog has been created. A tap on contentLayout's own area dismisses the
 * dialog.
 */
package com.elveza.android.fund.ui.dialog;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.DeviceInfoUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import java.util.ArrayList;
import java.util.List;

public class BottomDialog extends Dialog implements DialogInterface.OnDismissListener {

	protected static String TAG = "BTM";
	protected Context context;
	/**
	 * Null until onCreate runs initViews; addView, setViews and showNext dereference it.
	 */
	RelativeLayout contentLayout;

	public BottomDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public BottomDialog(Context context) {
		this(context, R.style.dialog_theme);
		this.context = context;
	}

	/**
	 * Pages in display order; showNext adds pages without removing earlier ones, so lower pages
	 * stay attached underneath.
	 */
	List<View> views = new ArrayList<View>();

	/**
	 * Index of the topmost page; showNext can push it to views.size() or past it, and showPrevious
	 * clamps it back.
	 */
	private int currentIndex = 0;
	
	boolean showingNext=false;
	/**
	 * Only the first page is attached right away, after clearing the layout; later ones wait for
	 * showNext. setClickable(true) lets the page consume its taps, so they never reach
	 * contentLayout's dismiss listener.
	 */
	public void addView(View view) {
		if(views.size() == 0) {
			contentLayout.removeAllViews();
			FundLogger.debug(TAG,"addView---------->"+view);
			contentLayout.addView(view);
		}
		view.setClickable(true);
		views.add(view);
	}
	
	/**
	 * The list is kept by reference and currentIndex is not reset; only its first view is
	 * attached.
	 */
	public void setViews(List<View> vs){
		if(vs != null && vs.size()>0) {
			contentLayout.removeAllViews();
			contentLayout.addView(vs.get(0));
		}
		views = vs;
	}

	/**
	 * The index grows even when no page is left: with 2 pages at index 1 it becomes 2 and nothing
	 * is added.
	 */
	public void showNext() {
		currentIndex++;
		if (currentIndex < views.size()) {
			contentLayout.addView(views.get(currentIndex));
		}
		showingNext = true;
	}

	/**
	 * Example: 3 pages, index pushed to 4 by extra showNext calls, is clamped to 2; page 2 is
	 * removed and the index becomes 1. At index 0 nothing is removed, so the first page stays.
	 */
	public void showPrevious() {
		if (currentIndex > 0) {
			if (currentIndex >= views.size()) {
				currentIndex = views.size() - 1;
			}
			contentLayout.removeView(views.get(currentIndex));
			currentIndex--;
		}
		showingNext = false;
	}

	public View getCurrentView() {
		return views.get(currentIndex);
	}
	
	/**
	 * Returns the page showNext would add, or null at or past the last page.
	 */
	public View getNextView(){
		if(currentIndex+1<views.size()){
			return views.get(currentIndex+1);
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_layout_custom_bottom_dialog);
		// Must follow setContentView because it looks up flContent in that layout.
		initViews();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = (int) DeviceInfoUtil.getScreenWidth(context);
		// The int cast happens before dividing, so a 1921 px screen gives 1921 / 3 = 640, times 2
		// = 1280.
		params.height = (int) DeviceInfoUtil.getScreenHeight(context) / 3 * 2;
		params.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(params);
		getWindow().setWindowAnimations(R.style.Animation_Dialog);
		setOnDismissListener(this);
	}

	/**
	 * Must run after onCreate, which otherwise resets the height to two thirds.
	 */
	public void setHeight(int height) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = height;
		getWindow().setAttributes(params);
	}

	private void initViews() {
		contentLayout = (RelativeLayout) findViewById(R.id.flContent);

		LayoutTransition layoutTransition = new LayoutTransition();
		layoutTransition.setDuration(200);
		// The animators get a null target because LayoutTransition sets each child as target. Both
		// directions use the APPEARING duration, 200 ms, and move translationX across one screen
		// width.
		layoutTransition.setAnimator(LayoutTransition.APPEARING, ObjectAnimator.ofFloat(null, "translationX", (float) DeviceInfoUtil.getScreenWidth(context), 0).setDuration(layoutTransition.getDuration(LayoutTransition.APPEARING)));
		layoutTransition.setAnimator(LayoutTransition.DISAPPEARING,ObjectAnimator.ofFloat(null,"translationX",0,(float) DeviceInfoUtil.getScreenWidth(context)).setDuration(layoutTransition.getDuration(LayoutTransition.APPEARING)));

		contentLayout.setLayoutTransition(layoutTransition);
		contentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BottomDialog.this.dismiss();
			}
		});
	}

	/**
	 * Pushes a record with key "back2" set to the host context's class name onto
	 * ActivityBackStack.
	 */
	public void recordGoBack() {
			FundLogger.debug("GoBackStack","setGoBack:"+context.getClass().getName());
			Bundle b = new Bundle();
			b.putString("back2", context.getClass().getName());
			ActivityBackStack.pushRecord(b);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		FundLogger.debug(TAG,"onDismiss--------->");
	}

	public void dismissIfShowing(){
		if(this.isShowing()){
			this.dismiss();
		}
	}
}
