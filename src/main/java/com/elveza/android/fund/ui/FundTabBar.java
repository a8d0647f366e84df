/*
 * Header row built from the f_tab_bar layout, holding a title, subtitle, arrow, rounded icon and
 * optional top and bottom dividers. The two attribute-taking constructors inflate the layout and
 * then apply the FundTabBar XML attributes. Setters and getters give direct access to the inner
 * views.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.ui.circleportrait.FundRoundCornerImageView;

/**
 * 标题
 */
public class FundTabBar extends LinearLayout {

	private TextView titleView, subtitleView;
	private ImageView arrowView;
	private FundRoundCornerImageView iconView;
	private View topDivider, bottomDivider;

	public FundTabBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
		applyAttributes(attrs);
	}

	public FundTabBar(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initViews();
		applyAttributes(attrs);
	}

	/**
	 * This constructor reads no attributes, so the text and dividers keep whatever the layout
	 * defines.
	 */
	public FundTabBar(Context context) {
		super(context);
		initViews();
	}

	void initViews(){
		LayoutInflater.from(getContext()).inflate(R.layout.f_tab_bar, this);
		titleView = (TextView) findViewById(R.id.title);
		subtitleView = (TextView) findViewById(R.id.subtitle);
		arrowView = (ImageView) findViewById(R.id.arrow);
		iconView = (FundRoundCornerImageView) findViewById(R.id.icon);
		topDivider = findViewById(R.id.topDivider);
		bottomDivider = findViewById(R.id.bottomDivider);
	}

	/**
	 * Must run after initViews, because the setters write into the inflated views. Both divider
	 * flags default to false, which hides the dividers.
	 */
	void applyAttributes(AttributeSet attrs){
		TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.FundTabBar);
		setTitle(attributes.getString(R.styleable.FundTabBar_title));
		setSubtitle(attributes.getString(R.styleable.FundTabBar_subtitle));
		setDividerVisible(
				attributes.getBoolean(R.styleable.FundTabBar_topDivider, false),
				attributes.getBoolean(R.styleable.FundTabBar_bottomDivider, false));
		// The TypedArray is recycled right away; it is not read after this.
		attributes.recycle();
	}

	/**
	 * The null checks let a layout without these ids skip the call instead of crashing.
	 */
	public void setTitle(CharSequence title){
		if (titleView == null) return;
		titleView.setText(title);
	}

	public void setSubtitle(CharSequence title){
		if (subtitleView == null) return;
		subtitleView.setText(title);
	}

	/**
	 * Hidden dividers are INVISIBLE rather than GONE, so the row keeps its height whether or not
	 * they show.
	 */
	public void setDividerVisible(boolean top, boolean bottom){
		if (topDivider != null) topDivider.setVisibility(top ? VISIBLE : INVISIBLE);
		if (bottomDivider != null) bottomDivider.setVisibility(bottom ? VISIBLE : INVISIBLE);
	}

	public TextView getTitleView() {
		return titleView;
	}

	public TextView getSubtitleView() {
		return subtitleView;
	}

	public ImageView getArrowView() {
		return arrowView;
	}

	public FundRoundCornerImageView getIconView() {
		return iconView;
	}
}
