/*
 * Builds one of several minute-chart layouts in a RelativeLayout and ends each by adding a
 * transparent MoveLineView2 last so it lies over the rest. initView picks the plain or full-screen
 * chart or, for level 2, a chart with a buy/sell queue below and a detail panel to its right, or a
 * 374:106 weighted row when full screen; initViewLevel2HK builds the same shape with a broker
 * queue. The one-argument constructor adds no children, so initView or initViewLevel2HK must run
 * before the getters return anything but null. onLayout refreshes ScreenSize from the display.
 */
package com.elveza.android.stockdetail.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.berlin.ScreenSize;
import com.elveza.android.stock.R;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.LogUtils.Logger4;
import com.elveza.android.util.LogUtils.LoggerFactory;

import skin.lib.SkinManager;

/**
 * 分时的视图 包括分时线 和 @see MoveLineView2 
 */
public class MinGroupView extends RelativeLayout{
	/** 用于计算MinViewLevel2的高度 */
	public static int MIN_HEIGHT_LVL2_FIXED = ScreenSize.maxSide * 4 / 5;
	// 日志
	protected Logger4 log4j = LoggerFactory.getLogger("MinGroupView");
	/**
	 * Zero means not yet computed. Like the size constants above, which with maxSide 1920 and
	 * minSide 1080 come to 1536, 1152, 720, 540 and 1496, it is taken from ScreenSize when set, so
	 * later ScreenSize updates in onLayout don't change it.
	 */
	private static int MIN_HEIGHT_LVL2 = 0;// 此值需通过getMinViewHeightLevel2进行赋值
	/** 简版分时价格区域高度 */
	public static final int MIN_HEIGHT_LVL2_HK = ScreenSize.maxSide*3/5; 
	/** 简版分时宽度 */
	public static final int MIN_WIDTH_LVL2 = ScreenSize.minSide*2/3;
	/** 简版分时宽度 */
	public static final int MIN_WIDTH_LVL2_HK = (int)(ScreenSize.minSide*0.50);
	/** 全屏分时宽度 */
	public static int  MIN_WIDTH_LVL2_FULL = (int)(ScreenSize.maxSide*374f/480f);

	/** 分时K线 */
	private AbsMinView minView;
	/** 整体买卖盘队列 */
	private MinBuySellQueueLevel2 minBuySellQueueLevel2;
	/** 分时经纪队列 */
	private MinJJQueueHKLevel2   minJJQueueLevel2; 
	/** 价格区域 */
	private MinDetailViewlLevel2 detailViewlLevel2;
	/** 中间那滴玩意，就是跟随着移动的点 */
	private MoveLineView2 moveLineView;
	
	/**
	 * Set by initView from its arguments; both stay false until it runs.
	 */
	boolean isLevel2 = false;
	boolean isFull = false;

	public MinGroupView(Context context){
		super(context);

		// Filled here so MIN_HEIGHT_LVL2 is ready before initViewLevel2 sizes the detail panel
		// with it.
		getMinViewHeightLevel2(context);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}


	public MinGroupView(Context context, boolean isFullScreen) {
		super(context);

		getMinViewHeightLevel2(context);
		// Always the non-level-2 layout; a later level-2 or HK call clears these children before
		// building its own.
		initView(context, false, isFullScreen);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}


	/**
	 * 获取整体买卖盘队列
	 */
	public MinBuySellQueueLevel2 getMinBuySellQueueLevel2(){
		return minBuySellQueueLevel2;
	}

	/**
	 * 获取分时经纪队列
	 */
	public MinJJQueueHKLevel2 getMinJJQueueHKLevel2(){
		return minJJQueueLevel2;
	}
	
	/** 获取移动或点击显示十字叉那跟线 */
	public MoveLineView2 getMoveLineView()
	{
		return moveLineView;
	}

	/** 获取分时 */
	public AbsMinView getMinView()
	{
		return minView;
	}

	/**
	 * 获取价格区域
	 */
	public MinDetailViewlLevel2 getMinDetailViewLevel2(){
		return detailViewlLevel2;
	}


	/**
	 * 获取level2的高度，只计算一次
	 */
	public static int  getMinViewHeightLevel2(Context context){
		int result = 0;
		// The first nonzero result stays in the static field; a zero result is recomputed on the
		// next call.
		if(MIN_HEIGHT_LVL2 != 0){
			result = MIN_HEIGHT_LVL2;
			return result;
		}

		int titleBarHeight = context.getResources().getDimensionPixelSize(R.dimen.titlebar_height);
		int quotationBoardHeight = QuotationBoardViewDrawer.getRealHeight();
		int indexBoardHeight = (int) context.getResources().getDimension(R.dimen.stock_activity_index_height);
		// 23 dp converted to pixels at the current density, e.g. 69 px at density 3.
		int bottomIndicatorHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, context.getResources().getDisplayMetrics());
		int statusHei = StatusBarUtil.getStatusBarHeight();
		// Example: maxSide 1920, quotation board 300, bottom 69, status 72, index 100 counted
		// twice and title 144 leave 1135 px.
		MIN_HEIGHT_LVL2 = ScreenSize.maxSide - quotationBoardHeight - bottomIndicatorHeight - statusHei - indexBoardHeight*2 - titleBarHeight;
		result = MIN_HEIGHT_LVL2;
		return result;
	}


	/**
	 * 初始化viewgroup中的所有view
	 * @param context
	 * @param isLevel2 是否二级
	 * @param isFullScreen 是否全屏
	 */
	public void initView(Context context, boolean isLevel2, boolean isFullScreen) {
		this.isFull = isFullScreen;
		this.isLevel2 = isLevel2;
		if(isLevel2){
			initViewLevel2(context, isFullScreen);
		}else{
			initViewNotLevle2(context, isFullScreen);
		}
	}

	
	

	/**
	 * 简版分时页面
	 * @param context
	 */
	public void initViewLevel2HK(Context context) {
		setBackgroundColor(SkinManager.getInstance().getColor(R.color.stock_minute_bg_color));
		// Clearing first lets this replace an earlier layout; id 1 makes the chart the anchor for
		// the BELOW, ALIGN_LEFT and RIGHT_OF rules.
		this.removeAllViews();
		minView = new MinViewHKLevel2(context, null);
		// The height is divided before multiplying, so a price height of 1000 gives 333*2 = 666.
		LayoutParams lpMinView = new LayoutParams(MIN_WIDTH_LVL2_HK,
				MIN_HEIGHT_LVL2_HK/3*2);//一级简版分时线
		lpMinView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(minView,lpMinView);
		minView.setId(1);

		// 分时经纪队列
		minJJQueueLevel2 = new MinJJQueueHKLevel2(context, null);
		minJJQueueLevel2.setBackgroundColor(SkinManager.getInstance().getColor(R.color.stock_minute_bg_color));
		LayoutParams lpMinJJQueue = new LayoutParams(MIN_WIDTH_LVL2_HK,
				LayoutParams.MATCH_PARENT);
		lpMinJJQueue.addRule(RelativeLayout.BELOW,1);
		lpMinJJQueue.addRule(RelativeLayout.ALIGN_LEFT,1);
		addView(minJJQueueLevel2,lpMinJJQueue);

		// 价格区域
		detailViewlLevel2 = new MinDetailViewlLevel2(context, true);
		LayoutParams lpDetail = new LayoutParams(MIN_WIDTH_LVL2_HK,
				MIN_HEIGHT_LVL2_HK);
		lpDetail.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpDetail.addRule(RelativeLayout.RIGHT_OF,1);
		addView(detailViewlLevel2,lpDetail);


		moveLineView = new MoveLineView2(context);
		addView(moveLineView);
		moveLineView.paint();
		moveLineView.invalidate();
		// Colour 0 is fully transparent, so the chart under the line view stays visible.
		moveLineView.setBackgroundColor(0);
	}




	/**
	 * 二级分时的主页面
	 * @param context
	 */
	private void initViewLevel2(Context context, boolean isFullScreen) {
		if(isFullScreen){
			initViewLevle2Full(context);
		}else{
			LayoutParams lpMinViewLevle2 = null;
			setBackgroundColor(SkinManager.getInstance().getColor(R.color.stock_minute_bg_color));
			this.removeAllViews();
			minView = new MinViewLevel2(context, null);
			// The chart takes half of MIN_HEIGHT_LVL2_FIXED (768 px when maxSide is 1920), while
			// the detail panel to its right uses the height from getMinViewHeightLevel2.
			lpMinViewLevle2 = new LayoutParams(MIN_WIDTH_LVL2,
					MIN_HEIGHT_LVL2_FIXED/2);//一级简版分时线
			lpMinViewLevle2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			addView(minView,lpMinViewLevle2);
			minView.setId(1);

			// 整体买卖盘队列
			minBuySellQueueLevel2 = new MinBuySellQueueLevel2(context, null);
			minBuySellQueueLevel2.setBackgroundColor(Color.WHITE);
			LayoutParams lpMinQuoteBuySellTable = null;
			lpMinQuoteBuySellTable = new LayoutParams(MIN_WIDTH_LVL2,
					LayoutParams.MATCH_PARENT);
			lpMinQuoteBuySellTable.addRule(RelativeLayout.BELOW,1);
			lpMinQuoteBuySellTable.addRule(RelativeLayout.ALIGN_LEFT,1);
			addView(minBuySellQueueLevel2,lpMinQuoteBuySellTable);


			// 价格区域
			detailViewlLevel2 = new MinDetailViewlLevel2(context, false);
			LayoutParams lpDetail = null;
			lpDetail = new LayoutParams(MIN_WIDTH_LVL2,
					MIN_HEIGHT_LVL2);
			lpDetail.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lpDetail.addRule(RelativeLayout.RIGHT_OF,1);
			addView(detailViewlLevel2,lpDetail);


			moveLineView = new MoveLineView2(context);
			addView(moveLineView);
			moveLineView.paint();
			moveLineView.invalidate();
			moveLineView.setBackgroundColor(0);
		}
	}



	/**
	 * 二级分时的主页面 --- 全屏
	 * @param context
	 */
	private void initViewLevle2Full(Context context) {
		setBackgroundColor(SkinManager.getInstance().getColor(R.color.stock_minute_bg_color));
		this.removeAllViews();

		LinearLayout containner = new LinearLayout(context);
		// Weights 374 and 106 over a sum of 480 split the row in the same ratio as
		// MIN_WIDTH_LVL2_FULL; a 1920 px row gives 1496 and 424 px.
		containner.setWeightSum(480f);
		containner.setOrientation(LinearLayout.HORIZONTAL);
		addView(containner, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		minView = new MinViewFullScreen(context, null);
		LinearLayout.LayoutParams lpView = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 374f);//一级分时线
		containner.addView(minView, lpView);

		detailViewlLevel2 = new MinDetailViewlLevel2(context, false);
		LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 106f);
		containner.addView(detailViewlLevel2, lpText);


		// Added to this group rather than the row, so the line view spans both the chart and the
		// panel.
		moveLineView = new MoveLineView2(context);
		addView(moveLineView);
		moveLineView.paint();
		moveLineView.invalidate();
		moveLineView.setBackgroundColor(0);
	}



	/**
	 * 不是二级分时的了页面
	 * @param context 
	 * @param isFullScreen 是否全屏
	 */
	private void initViewNotLevle2(Context context, boolean isFullScreen) {
		setBackgroundColor(SkinManager.getInstance().getColor(R.color.stock_minute_bg_color));
		// Children are not cleared here, so this relies on an empty group such as the constructors
		// provide.
		if(isFullScreen){
			minView = new MinViewFullScreen(context, null);
			addView(minView);
		}else{
			minView = new MinView(context, null);
			addView(minView);
		}


		moveLineView = new MoveLineView2(context);
		addView(moveLineView);
		moveLineView.paint();
		moveLineView.invalidate();
		moveLineView.setBackgroundColor(0);
	}



	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		super.onLayout(changed, l, t, r, b);
		// The cast requires an Activity context. On each layout pass the smaller display side is
		// stored as minSide and the larger as maxSide, whatever the orientation; nothing is
		// repainted here.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
		log4j.info("dm height===>>>>>"+dm.widthPixels+",MyAPP.HEIGHT===.>>"+ScreenSize.maxSide);
		if(dm.widthPixels<dm.heightPixels)
		{
			if(ScreenSize.maxSide != dm.heightPixels) {
			}
			ScreenSize.minSide = dm.widthPixels;
			ScreenSize.maxSide = dm.heightPixels;
		}
		else
		{
			if(ScreenSize.maxSide != dm.widthPixels) {
			}
			ScreenSize.minSide = dm.heightPixels;
			ScreenSize.maxSide = dm.widthPixels;
		}
	}
}
