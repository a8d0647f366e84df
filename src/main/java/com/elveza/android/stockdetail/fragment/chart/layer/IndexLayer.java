/*
 * Draws one indicator sub-panel below the K-line chart, stacked by its 1-based `index`. On each
 * draw it has the fragment size the panels, paints the background and the top and bottom border
 * lines, then works out `bounds` and asks the index config which indicator type to show. The
 * renderer is built once by IndexData.createIndex; later draws only move its bounds, so it keeps
 * the type it was built with. Once shared data from setSharedData is adjusted and has a volume
 * matrix, "DK提示" goes to onLayerDraw, and any other type goes to drawMoneyIndex and then to
 * drawIndexValues for the legend row.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.kline.DKIndex;
import com.elveza.android.kline.config.IndexData;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.KlineParams;
import com.elveza.android.stockdetail.indicator.BaseIndicator;
import com.elveza.android.stockdetail.indicator.DdxIndicator;
import com.elveza.android.stockdetail.indicator.DdyIndicator;
import com.elveza.android.stockdetail.indicator.DdzIndicator;
import com.elveza.android.stockdetail.indicator.FundGameIndicator;
import com.elveza.android.stockdetail.indicator.FundTrendIndicator;
import com.elveza.android.stockdetail.indicator.HoldingChangeIndicator;
import com.elveza.android.stockdetail.indicator.InstitutionMonitorIndicator;
import com.elveza.android.stockdetail.indicator.MainIntentIndicator;
import com.elveza.android.stockdetail.indicator.MarginBalanceIndicator;
import com.elveza.android.stockdetail.indicator.NetAmountIndicator;
import com.elveza.android.stockdetail.indicator.RetailLineIndicator;
import com.elveza.android.stockdetail.indicator.RetailMonitorIndicator;
import com.elveza.android.stockdetail.indicator.VolumeIndicator3;
import com.elveza.android.stockdetail.fragment.chart.KLineChartFragment;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.Logger;
import com.elveza.android.util.Logger2;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockCodeUtil;

import java.util.Locale;

/**
 * K线图副图指标
 */
public class IndexLayer extends ChartView.ChartLayer
{

	/**
	 * Created on the first draw and refreshed on every draw from left, right, top and height.
	 */
	public Rect bounds; 		//布局边界

	/** 副图指标绘制 */
	private BaseIndicator indexRenderer;

	/** 共享数据 */
	KlineParams sharedData;

	/** 左 */
	private int left = 0;
	/** 上 */
	private int top = 0;
	/** 高度 */
	private int height = 0;
	/** 右 */
	private int right = 0;
	/** 边框色 */
	private int FRAME_EDGECOLOR;

	/**
	 * Shared by the background fill and the border strokes, so each use sets its own style and
	 * color first.
	 */
	private Paint paint = new Paint();

	private int skinColor;


	/** 指标类型 */
	private String indexType = "成交量";

	/**
	 * End of the drawn window in rows of the volume matrix, set on each draw before any drawing
	 * helper reads it.
	 */
	private int visibleCount = 0;

	/**
	 * otherPara of the config entry for the current type and period, or null when the config has
	 * no entry.
	 */
	private int[] indexPara;

	/**
	 * Created on first use in onLayerDraw and kept for later frames.
	 */
	private TradeTipDrawer messageLayer;

	KLineChartFragment fragment;
	/**
	 * Panel 1 sits right under the top offset and header; each higher index is moved down by one
	 * more panel height.
	 */
	private int index = 1;

	public IndexLayer(KLineChartFragment fragment, int index) {
		this.fragment = fragment;
		this.index = index;
		paint.setTextSize(DensityUtil2.dpToPx(12.0f));
	}


	@Override
	public ChartView.ChartLayer.HitRegion[] getHitRegions() {
		return null;
	}

	@Override
	public void onClick(HitRegion region) {

	}

	@Override
	public void draw(Canvas canvas)
	{
		// Colors are read again on every draw, so a changed color resource shows up on the next
		// frame.
		skinColor = ColorUtil.getColor(R.color.em_skin_color_4);
		FRAME_EDGECOLOR = ColorUtil.getColor(R.color.frame_edgecolor);
		// Compare modes and single-index mode divide the height below the header by 3.4.
		// Multi-index mode divides by 2.4 plus the number of index types, e.g. 680 px with 2 types
		// gives (int)(680 / 4.4) = 154.
		if((fragment.getChartMode() == ChartFragment.ChartMode.COMPARE_CHART_NO1 )|| (fragment.getChartMode() == ChartFragment.ChartMode.COMPARE_CHART_NO2)){
			fragment.setIndexHeight((int) ((canvas.getHeight() - KLineChartFragment.HEADER_HEIGHT) / 3.4f));
		}else {
			if(fragment.isMultiIndexMode()){
				fragment.setIndexHeight((int) ((canvas.getHeight() - KLineChartFragment.HEADER_HEIGHT) / (2.4f + fragment.getIndexConfig().getIndexTypeCount())));
			}else {
				fragment.setIndexHeight((int) ((canvas.getHeight() - KLineChartFragment.HEADER_HEIGHT) / 3.4f));
			}
		}
		height = fragment.getPanelHeight() - KLineChartFragment.HEADER_HEIGHT;
		if(fragment.isSidePanelShown()) {
			// With the side panel open the layer covers the left three quarters, in integer math:
			// width 1081 gives 3243 / 4 = 810.
			right = canvas.getWidth() * 3/4;
		}else {
			right = canvas.getWidth();
		}

		// A panel with no height or width draws nothing, and bounds and renderer stay as they
		// were.
		if (height <= 0 || right <= 0) {
			return;
		}

		final int topOffset = fragment.getTopOffset();
		// Example: top offset 500, header 30, panel height 200, index 2 gives top = 500 + 30 + 200
		// = 730. The header strip lies just above top.
		top = topOffset + fragment.HEADER_HEIGHT + (index > 1 ? fragment.getPanelHeight() * (index - 1) : 0);
		//绘制背景色
		paint.setColor(skinColor);
		paint.setStyle(Paint.Style.FILL);
		// The fill starts a header height above top, so the legend strip gets the background too.
		canvas.drawRect(left, top - fragment.HEADER_HEIGHT, right, top + height, paint);

		drawBorder(canvas);

		if (bounds == null)
		{
			bounds = new Rect();
		}
		// right - 1 keeps the bounds inside the last pixel column that the fill covered.
		bounds.set(left, top, right - 1, top + height);

		//指标类别
		indexType = fragment.getIndexConfig().getIndexType(index, fragment.getStock().getStockNum());

		if (indexRenderer == null)
		{
			// The result may be null, which is why the initColors call below checks for it.
			indexRenderer = IndexData.createIndex(bounds, indexType);
		}
		else
		{
			indexRenderer.getBounds().set(bounds);
		}

		if (indexRenderer != null)
		{
			indexRenderer.initColors();
		}

		// Until the data is adjusted and has volumes, only the background and the border are
		// drawn.
		if (sharedData != null && sharedData.adjusted && sharedData.volumeMatrix != null)
		{
			// Example: 300 rows, window 60 and offset 250 give min(300, 310) = 300.
			visibleCount = Math.min(sharedData.volumeMatrix.length, sharedData.windowSize + sharedData.offset);

			try
			{
				if(indexType.equals("DK提示")){
					onLayerDraw(canvas);
				}else {
					// 绘制副图指标
					drawMoneyIndex(canvas);
					drawIndexValues(canvas);
				}
			}
			catch (Exception e)
			{
				// Any exception from the indicator drawing is printed, and the frame keeps what
				// was already painted.
				e.printStackTrace();
			}
		}
	}
	/**
	 * 绘制边框
	 * @param canvas
	 */
	private void drawBorder(Canvas canvas)
	{
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(FRAME_EDGECOLOR);
		// Only the top and bottom edges are drawn; the panel has no vertical border.
		canvas.drawLine(left, top, right - 1, top, paint);
		canvas.drawLine(left, top + height - 1, right - 1, top + height - 1, paint);
	}


	/**
	 * 绘制DK提示
	 * @param canvas
	 */
	protected void onLayerDraw(Canvas canvas) {


		if(messageLayer == null){
			messageLayer = new TradeTipDrawer();
		}
		int[][] dkResult;
		long[][] data =  sharedData.volumeMatrix;
		final String code = sharedData.stockCode;
		final String stockCode = StockCodeUtil.getDisplayCode(code);
		final int market = StockCodeUtil.marketIdOf(code);

		final short period = sharedData.cycleType.toValue();
		// A display code that starts with "st" in any letter case marks the stock as ST.
		final boolean isST = stockCode.toLowerCase(Locale.getDefault()).startsWith("st");
		final boolean isZS = StockCodeUtil.isIndex(code);

		// Converts only the tail of the data, up to visibleCount, to int rows for the DK
		// computation.
		int[][] dataTemp = DKIndex.toIntMatrixTail(data, visibleCount);

		int length = dataTemp.length;
		dkResult = new int[length][3];

		Logger2.log("DK", "length:" + length + ">>>>");
		final int indexPos;
		// A startIndex of 0 or more means a bar is selected, and its row is windowSize +
		// startIndex. Otherwise the last visible bar is used.
		if (sharedData.startIndex > -1) {
			indexPos = sharedData.windowSize + sharedData.startIndex;
		} else {
			indexPos = visibleCount - 1;
		}

		int startPos = 0;
        // With at least MAX_BARS rows, the tail starts at visibleCount - MAX_BARS, so a row in the
        // full matrix maps to row indexPos - startPos in dataTemp.
        if(data.length >= DKIndex.MAX_BARS){
            startPos = Math.max(0,visibleCount - DKIndex.MAX_BARS);
        }
		String info;
		// A row outside the converted tail gets a blank tip instead of a computed message.
		if(indexPos - startPos >= 0 && indexPos - startPos < dataTemp.length){
			info = DKIndex.computeDKMsgNew2(indexPos - startPos, length, dataTemp, dkResult, stockCode, market, period, isST, isZS, DKIndex.getPriceUnit(market, sharedData.digits));
			Logger2.log("DK", "sharedData.mIndex:" + sharedData.startIndex + ">>>>" + info);
			messageLayer.setTipText(info,left,top);
		}else {
			info = " ";
			messageLayer.setTipText(info,left,top);
		}


		// The date is read from column 0 of the full matrix at indexPos, not from dataTemp. A
		// value whose decimal form is not 8 digits long is passed through decodePacked.
		String temp = String.valueOf(data[indexPos][0]);
		if(temp.length() != 8){
			temp = NumberFormatUtil.decodePacked((int)data[indexPos][0]);
		}

		messageLayer.drawTip(canvas, temp,fragment.getResources(), right);
	}
    
    /**
     * 绘制副图指标
     * @param canvas
     */
	private void drawMoneyIndex(Canvas canvas)
	{
		// Builds the renderer here when draw could not, using the current bounds and type.
		if (indexRenderer == null)
		{
			bounds = new Rect(left, top, right - 1, top + height);
			//指标类别
			indexType = fragment.getIndexConfig().getIndexType(index, fragment.getStock().getStockNum());
			indexRenderer = IndexData.createIndex(bounds, indexType);
		}

		//不支持资金类指标
		if(!KLineConfigData.checkHasMoneyIndex(sharedData.stockCode, indexType)){

			Logger.log("IndexLayer", "check 1");
			switch (indexType) {

				case "资金趋势":
					((FundTrendIndicator) indexRenderer).drawTitle(canvas, (byte) 0);
					return;
				case "DDX":
					((DdxIndicator) indexRenderer).drawTitle(canvas, (byte) 0);
					return;
				case "DDY":
					((DdyIndicator) indexRenderer).drawTitle(canvas, (byte) 0);
					return;
				case "DDZ":
					((DdzIndicator) indexRenderer).drawNotice(canvas, (byte) 0);
					return;
				case "资金博弈":
					((FundGameIndicator) indexRenderer).drawTitle(canvas, (byte) 0);
					return;
				case "散户线":
					((RetailLineIndicator) indexRenderer).drawMessage(canvas, (byte) 0);
					return;
				case "主力意愿":
					((MainIntentIndicator) indexRenderer).drawTitle(canvas, (byte) 0);
					return;
				case "沪深港通净额":
					((NetAmountIndicator) indexRenderer).drawPlaceholder(canvas, (byte) 0);
					return;

			}
		}

        //两融差额类型
		if((sharedData.ratioMatrix != null && sharedData.ratioMatrix.length >= 1) || sharedData.dirty || !indexType.equals("两融差额")){
			if(!sharedData.enabled && indexType.equals("沪深港通持股变化")){
				((HoldingChangeIndicator) indexRenderer).drawPlaceholder(canvas, (byte) 0);
			}else {
				// On any cycle other than day, these types draw a mode-1 notice and stop.
				if(sharedData.cycleType != KlineCycleType.DAY){
					Logger.log("IndexLayer", "check 2");
					switch (indexType) {
						case "主力意愿":
							((MainIntentIndicator) indexRenderer).drawTitle(canvas, (byte) 1);
							return;
						case "DDZ":
							((DdzIndicator) indexRenderer).drawNotice(canvas, (byte) 1);
							return;
						case "两融差额":
							((MarginBalanceIndicator) indexRenderer).drawMessage(canvas, (byte) 1);
							return;
						case "沪深港通持股变化":
							((HoldingChangeIndicator) indexRenderer).drawPlaceholder(canvas, (byte) 1);
							return;
						case "沪深港通净额":
							((NetAmountIndicator) indexRenderer).drawPlaceholder(canvas, (byte) 1);
							return;
						case "散户线":
							((RetailLineIndicator) indexRenderer).drawMessage(canvas, (byte) 1);
							return;
					}
				}

				Logger.log("IndexLayer", "checkHasMoneyIndex = " + KLineConfigData.checkHasMoneyIndex(sharedData.stockCode, indexType) + " , sharedData.mCycleType = " + sharedData.cycleType);
				// Each money type waits until its dataset on the fragment is loaded. Returning
				// early leaves only the background and border. Four of the types wait only on the
				// day cycle.
				if(KLineConfigData.checkHasMoneyIndex(sharedData.stockCode, indexType)){

					Logger.log("IndexLayer", "check 3");
					switch (indexType) {

						case "资金趋势":
							if(fragment.trendData == null){
								return;
							}
							break;
						case "DDX":
							if(fragment.ddxData == null){
								return;
							}
							break;
						case "DDY":
							if(fragment.ddyData == null){
								return;
							}
							break;
						case "DDZ":
							if(fragment.ddzData == null && sharedData.cycleType == KlineCycleType.DAY){
								return;
							}
							break;
						case "资金博弈":
							if(fragment.gameData == null){
								return;
							}
							break;
						case "散户线":
							if(fragment.retailData == null && sharedData.cycleType == KlineCycleType.DAY){
								return;
							}
							break;
						case "主力意愿":
							if(fragment.intentData == null && sharedData.cycleType == KlineCycleType.DAY){
								return;
							}
							break;
						case "沪深港通净额":
							if(fragment.northData == null && sharedData.cycleType == KlineCycleType.DAY){
								return;
							}
							break;

					}
				}

				// Stocks without the DK function show a mode-0 notice for the two monitor types.
				if (! Stock.checkHasFuncDK(sharedData.stockCode)) {
					Logger.log("IndexLayer", "check 4");
					switch (indexType) {
						case "散户监控":
							((RetailMonitorIndicator) indexRenderer).drawMessage(canvas, (byte) 0);
							return;
						case "主力监控":
							((InstitutionMonitorIndicator) indexRenderer).drawPlaceholder(canvas, (byte) 0);
							return;
					}
				}

				// The monitor types draw data only on the 15-minute cycle; every other cycle shows
				// a mode-1 notice.
				if (sharedData.cycleType != KlineCycleType.MIN15) {

					Logger.log("IndexLayer", "check 5");
					switch (indexType) {
						case "散户监控":
							((RetailMonitorIndicator) indexRenderer).drawMessage(canvas, (byte) 1);
							return;
						case "主力监控":
							((InstitutionMonitorIndicator) indexRenderer).drawPlaceholder(canvas, (byte) 1);
							return;
					}
				}

				// Turnover needs change-hand support for the stock; without it a mode-0 notice is
				// drawn.
				if (!KLineConfigData.checkHasChangeHandIndex(sharedData.stockCode)) {
					Logger.log("IndexLayer", "check 6");
					switch (indexType) {
						case "换手率":
							((VolumeIndicator3) indexRenderer).drawNotice(canvas, (byte) 0);
							return;
					}
				}


				if (fragment.getIndexConfig().getIndexPara(indexType, fragment.getCurrentPeriod()) != null) {
					indexPara = fragment.getIndexConfig().getIndexPara(indexType, fragment.getCurrentPeriod()).otherPara;
				} else {
					indexPara = null;
				}
				// Packs the shared arrays and settings for the renderer. maxValue is visibleCount,
				// the end of the drawn window, and minValue is the window size.
				BaseIndicator.IndicatorInput input = new BaseIndicator.IndicatorInput();
				input.records    	 	= sharedData.indicators;
				input.volumes   	 	= sharedData.volumeMatrix;
				input.stockCode  	 	= sharedData.stockCode;
				input.cycleType  	 	= sharedData.cycleType.toValue();
				input.minValue   	 	= sharedData.windowSize;
				input.maxValue   	 	= visibleCount;
				input.barWidth   	 	= sharedData.count;
				input.scale      	 	= sharedData.digits;
				input.unit       	 	= sharedData.precision;
				input.count      	 	= sharedData.splitMode;
				input.periods    	 	= indexPara;
				input.rawLines   	 	= sharedData.ratioMatrix;
				input.smoothed   	 	= sharedData.weightMatrix;
				// 成交量指标额外传入时间数据
				if (indexType.equals("成交量")) {
					// Only the volume indicator is given the fragment's timestamps.
					input.timestamp = fragment.getTimestamps();
				}

				indexRenderer.draw(canvas, input);
			}
		}else {
			((MarginBalanceIndicator) indexRenderer).drawMessage(canvas, (byte) 0);
		}

	}

	/**
	 * 副图指标数值 确定初始值
	 * @param canvas
	 */
	private void drawIndexValues(Canvas canvas)
	{
		// 副图指标数值
		Paint paint = new Paint();
		// Uses a local Paint, so the legend's font settings leave the background and border paint
		// as they were.
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setTextSize(DensityUtil2.dpToPx(12.0f));
		int textSize = 0;
		Paint.FontMetrics fm = paint.getFontMetrics();
		float FONT_HEIGHT = (float) Math.ceil(fm.descent - fm.ascent);
		String item = " ";
		if (item == null)
		{
			textSize = 0;
		}
		else
		{
			// item is a single space, so textSize is the width of one space. It serves as the left
			// inset and as the gap between legend entries.
			textSize = (int) paint.measureText(item);
		}

		int y = top - fragment.HEADER_HEIGHT;

		// Puts the baseline in the middle of the header strip. Example: font height 32, header 40,
		// descent 7 gives 36 - 7 + 1 = 30 px below the strip top.
		y += (int) ((FONT_HEIGHT + fragment.HEADER_HEIGHT) / 2.0f - paint.descent()) + 1;

		// 绘制指标股票数值
		if (sharedData != null && sharedData.volumeMatrix != null)
		{
			final int count = sharedData.volumeMatrix.length;

			// Picks the same bar as onLayerDraw: the selected bar, or else the last visible one.
			int indexPos = 0;
			if (sharedData.startIndex > -1) {
				indexPos = sharedData.windowSize + sharedData.startIndex;
			} else {
				// As in onLayerDraw, the fallback here is the last visible bar.
				indexPos = visibleCount - 1;
			}

			if (indexRenderer != null)
			{
				BaseIndicator.LegendItem[] items=indexRenderer.getItems(indexPos);

				// 图例文字的字体
				if (items.length > 5)
				{
					paint.setTextSize(DensityUtil2.dpToPx(10.0f));
				}
				else
				{
					paint.setTextSize(DensityUtil2.dpToPx(12.0f));
				}

				// Each entry is drawn in its own color, then x moves right by the entry's width
				// plus one space.
				int x = fragment.LEGEND_X + textSize;
				for (int i = 0; i < items.length; i++)
				{
					paint.setColor(items[i].color);
					canvas.drawText(items[i].text,x,y,paint);
					x += paint.measureText(items[i].text) + textSize;
				}
			}
		}
	}

    /**
     * 设置共享数据
     * @param sharedData
     */
	public void setSharedData(KlineParams sharedData) {
		// Only stores the reference. The next draw reads it, and nothing is plotted until it is
		// adjusted and has a volume matrix.
		this.sharedData = sharedData;
	}
}
