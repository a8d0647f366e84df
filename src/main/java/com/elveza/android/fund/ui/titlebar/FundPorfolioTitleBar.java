/*
 * Builds a combined header by inflating a layout into this LinearLayout, then sets up the embedded
 * GTitleBar through TitleBarHelper and gives the FundBottomLineTab two tab titles. The child views
 * are found by ID only after inflation. Callers then reach the title bar, tab strip and compare
 * icon through the getters.
 */
package com.elveza.android.fund.ui.titlebar;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.ui.FundBottomLineTab;

public class FundPorfolioTitleBar extends LinearLayout {
	private Context context;
	private GTitleBar titleBar;
	private FundBottomLineTab lineTab;
	private ImageView tvCompare;

	public FundPorfolioTitleBar(Context context) {
		this(context, null);
	}

	public FundPorfolioTitleBar(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Both shorter constructors chain here, so initView runs once per instance and the child views
	 * are bound before any getter can be called.
	 */
	public FundPorfolioTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
	}

	private void initView(){
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.f_rank_tittl_bar_view, this);
		titleBar = (GTitleBar) findViewById(R.id.TitleBar);
		lineTab = (FundBottomLineTab) findViewById(R.id.category_bar);
		lineTab.setViewTitle(new String[]{"基金","实盘"});
		TitleBarHelper.setup(context, titleBar, 10, "");
		tvCompare = (ImageView) findViewById(R.id.f_campare);
		lineTab.setVisibility(View.VISIBLE);
	}

	/**
	 * Only position 0 triggers onInitialLoad; any other position does nothing.
	 */
	public void init(int position) {
		if (position == 0) {
			onInitialLoad();
		}
	}

	private void onInitialLoad() {

	}

	public FundBottomLineTab getLineTab() {
		return lineTab;
	}

	public GTitleBar getTitleBar() {
		return titleBar;
	}

	public ImageView getTvCompare() {
		return tvCompare;
	}
}
