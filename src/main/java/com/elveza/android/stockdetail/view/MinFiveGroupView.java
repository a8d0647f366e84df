/*
 * Stacks a chart view and a MoveLineView2 in a FrameLayout, both filling the parent over the
 * skin's minute background colour, and hands both out through getters so callers can feed the
 * chart and drive the line. The one-argument constructor always builds MinFiveView; the boolean
 * one picks MinFiveViewFullScreen when true.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.stock.R;
import com.elveza.android.util.LogUtils.Logger4;
import com.elveza.android.util.LogUtils.LoggerFactory;

import skin.lib.SkinManager;

/**
 * 分时和五日的视图
 * 中间有一根移动线
 * 
 */
public class MinFiveGroupView extends FrameLayout
{
	// 日志
	protected Logger4 log4j = LoggerFactory.getLogger("MinFiveGroupView");
	/** min  mode */
	private AbsMinFiveView minView;//分时或五日共用
	/** 中间那跟随着移动的线 */
	private MoveLineView2 moveLineView;

	public MinFiveGroupView(Context context) 
	{
		super(context);
		setBackgroundColor(SkinManager.getInstance().getColor(R.color.stock_minute_bg_color));

		// A FrameLayout draws children in the order they are added, so the chart goes in first and
		// the line view, added next, lies over it.
		minView = new MinFiveView(context, null);
		addView(minView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		moveLineView = new MoveLineView2(context);
		addView(moveLineView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public MinFiveGroupView(Context context,boolean isFullScreen) 
	{
		super(context);
		setBackgroundColor(SkinManager.getInstance().getColor(R.color.stock_minute_bg_color));

		// true gives the variant that sizes itself to the screen's long side; false matches the
		// one-argument constructor.
		if(isFullScreen)
		{
			minView = new MinFiveViewFullScreen(context, null);
		}
		else{
			minView = new MinFiveView(context, null);
		}
		addView(minView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		moveLineView = new MoveLineView2(context);
		addView(moveLineView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * 获取移动或点击显示十字叉那跟线
	 */
	public MoveLineView2 getMoveLineView()
	{
		return moveLineView;
	}

	public AbsMinFiveView getMinView()
	{
		return minView;
	}
}
