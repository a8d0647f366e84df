/*
 * A full-screen stock page that inflates the stock_item_full layout into itself, then finds among
 * the hosting activity's fragments the horizontal chart fragment whose view sits inside this page.
 * Later calls forward the stock, activation state, full-screen listener and drawing board to that
 * fragment. The context must be a HorizontalStockActivity whose fragment manager already holds the
 * layout's chart fragment when the constructor runs.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.elveza.android.activity.HorizontalStockActivity;
import com.elveza.android.drawing.DrawingBoard;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.StockChartGroupHorizontalFragment;
import com.elveza.stock.bean.Stock;

import java.util.List;

public class HorizontalStockItemView extends LinearLayout {

	private ViewGroup contentRoot;
	private Stock stock;
	private int index = 0;

	private StockChartGroupHorizontalFragment chartFragment;

	public HorizontalStockItemView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// Inflating with this view as root attaches the layout directly to it. Each page gets its own
		// id: the layout's chart fragment takes its parent's id, and one id for all pages is a duplicate.
		setId(generateViewId());
		contentRoot = (ViewGroup) View.inflate(getContext(), R.layout.stock_item_full, this);
		bindChartFragment(this);
	}

	/**
	 * Takes the first matching chart fragment whose view lies under this page; if none is found,
	 * construction fails with a RuntimeException, so the other methods can rely on chartFragment
	 * being set.
	 */
	private void bindChartFragment(ViewGroup contentRoot) {
		HorizontalStockActivity activity = (HorizontalStockActivity) getContext();
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		List<Fragment> fragments = fragmentManager.getFragments();

		for(Fragment fragment: fragments){
			if(fragment instanceof StockChartGroupHorizontalFragment){
				if(isDescendantOf(contentRoot, fragment.getView())){
					chartFragment = (StockChartGroupHorizontalFragment) fragment;
					return;
				}
			}
		}


		throw new RuntimeException("StockChartGroupFragment not found!");
	}

	/**
	 * Walks up starting from the fragment view's parent, so a fragment view that is contentRoot
	 * itself does not count; null arguments give false.
	 */
	private boolean isDescendantOf(ViewGroup contentRoot, View chartFragView) {
		if(contentRoot == null || chartFragView == null)
			return false;

		ViewParent parent = chartFragView.getParent();
		while(parent != null){

			if( parent == contentRoot)
				return true;

			parent = parent.getParent();
		}
		return false;
	}


	public StockChartGroupHorizontalFragment getStockChartGroupFragment(){
		return chartFragment;
	}

	public void bindStock(Stock stock) {
		this.stock = stock;
		chartFragment.bindStock(stock);
	}

	public void activateChart() {
		chartFragment.activate();
	}

	public void deactivateChart() {
		chartFragment.inactivate();
	}

	/**
	 * On each new gesture asks all ancestors not to intercept, so a scrolling parent does not take
	 * over the chart's drags.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(ev.getActionMasked() == MotionEvent.ACTION_DOWN){
			requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}


	public void setOnToFullScreenButtClickListener(OnClickListener onClickListener) {
		if(chartFragment != null)
			chartFragment.setOnToFullScreenClickListener(onClickListener);
	}

	public void setDrawingBoard(DrawingBoard drawingBoard) {
		if(chartFragment != null)
			chartFragment.setDrawingBoard(drawingBoard);
	}
}
