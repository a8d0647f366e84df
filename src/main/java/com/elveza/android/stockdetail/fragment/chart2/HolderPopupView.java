/*
 * Draws a translucent popup over a chart for the one HoldingRecord picked by selectedIndex,
 * listing that record's date and values in label/value rows. The mode passed to the constructor
 * picks the row set: 2 draws short-selling rows, 3 draws the top-holder list, and any other value
 * draws the general holding preview. Callers set the data, stock and selected index before draw
 * runs. draw sizes and places the box, paints its background and border, then hands off to one row
 * method, which clips to the box and steps two rectangles down one rowHeight at a time.
 */
package com.elveza.android.stockdetail.fragment.chart2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.sdk.net.socket.protocol.p6124.dto.HoldingRecord;
import com.elveza.android.stock.R;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockCodeUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class HolderPopupView extends ChartView.ChartLayer{

	private HoldingRecord[] holderData;
	/**
	 * Defaults to 1; draw compares it against 2 and 3 to choose the row layout, so any other value
	 * means the preview rows.
	 */
	private int mode = 1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Rect bounds = new Rect();
	/**
	 * Minimum and maximum decimal places that formatValue uses for the close price; both default
	 * to 2.
	 */
	private int minDigits = 2;
	private int maxDigits = 2;
	
	private Stock stock;
	/**
	 * Index into holderData of the record to show; -1 or any out-of-range value makes draw paint
	 * nothing.
	 */
	private int selectedIndex = -1;
	
	/**
	 * Set once in the constructor: lineHeight fits the 14dp header line and rowHeight fits each
	 * 12dp row. textHeight ends up holding the 12dp measurement.
	 */
	private float textHeight;
	private float rowHeight;
	private float lineHeight;

	/**
	 * Both are 0dp, so the popup touches the canvas edge on whichever side it is placed.
	 */
	public final static int paddingStart = DensityUtil2.dpToPx(0);
	public final static int paddingEnd = DensityUtil2.dpToPx(0);
	private int popupWidth;
	private int popupHeight;

	private int backgroundColor;
	private int borderColor;
	private int textColor;
	private int valueColor;
	private int downColor;
	private int upColor;
	
	public HolderPopupView(int mode){
		this.mode = mode;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(DensityUtil2.dpToPx(14));
		// Measures 14dp text first, so lineHeight is 1.2 times that font height. It then
		// remeasures at 12dp, so rowHeight is 1.3 times the smaller height. The shared paint stays
		// at 12dp, and the value rows draw with that size.
		textHeight = paint.getFontMetrics().bottom - paint.getFontMetrics().top;
		lineHeight = textHeight * 1.2f;
		
		paint.setTextSize(DensityUtil2.dpToPx(12));
		textHeight = paint.getFontMetrics().bottom - paint.getFontMetrics().top;
		rowHeight = textHeight * 1.3f;
		
		backgroundColor = ColorUtil.getColor(R.color.em_skin_color_7_1);
		borderColor	= ColorUtil.getColor(R.color.em_skin_color_9_1);
		
		textColor = ColorUtil.getColor(R.color.em_skin_color_16_1);
		valueColor = ColorUtil.getColor(R.color.em_skin_color_15);
		downColor = ColorUtil.getColor(R.color.em_skin_color_19);
		upColor = ColorUtil.getColor(R.color.em_skin_color_20);
	}

	public void setHolderData(HoldingRecord[] holderData) {
		this.holderData = holderData;
	}

	public void setMinDigits(int minDigits) {
		this.minDigits = minDigits;
	}

	public void setMaxDigits(int maxDigits) {
		this.maxDigits = maxDigits;
	}

	public void setStock(Stock stock) {
		this.stock = stock;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public void draw(Canvas canvas) {
		// Nothing is drawn without data or with an index outside it, so callers can leave
		// selectedIndex at -1 to hide the popup.
		if(holderData == null || holderData.length < 1){
			return;
		}
		if(selectedIndex < 0 || selectedIndex >= holderData.length){
			return;//过滤掉非法点击
		}
		// Mode 3 needs a header line, one row per top holder, and three more rows for the total
		// ratio, close price and change rate. With 5 holders that is lineHeight + 8 rowHeight.
		// Every other mode draws exactly five rows under the header.
		if(mode == 3){//前五大股东
			this.popupHeight = (int) (lineHeight + rowHeight * 2 + rowHeight * (holderData[selectedIndex].getTopHolders().length + 1));
		}else{
			this.popupHeight = (int) (lineHeight + rowHeight * 5);
		}
		
		// The box takes two fifths of the canvas width, e.g. 400px on a 1000px canvas.
		popupWidth = canvas.getWidth() * 2 / 5;
		
		if(bounds == null){
			bounds = new Rect();
		}
		// popup sits on the side away from the selected item
		if(selectedIndex < holderData.length / 2 + 1){
			bounds.set(canvas.getWidth() - paddingEnd - popupWidth + 1, 0, canvas.getWidth() - paddingEnd, popupHeight - 1);
		}else{
			bounds.set(paddingStart, 0, paddingStart + popupWidth - 1, popupHeight - 1);
		}
		// The background is painted before the rows so the text lands on top of it.
		this.onLayerDraw(canvas);
		
		if(mode == 2){//卖空数据
			drawShortRows(canvas);
		}else if(mode == 3){
			drawTopHolderRows(canvas);
		}else{
			drawPreviewRows(canvas);
		}
	}
	
	private void onLayerDraw(Canvas canvas) {
		// Fills at alpha 230 so the chart shows faintly through, then strokes the border at full
		// alpha. This leaves the shared paint in stroke style with the border color; each row
		// method sets fill style and a value color before drawing.
		paint.setColor(backgroundColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setAlpha(230);
		canvas.drawRect(bounds, paint);
		
		paint.setAlpha(255);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(borderColor);
		canvas.drawRect(bounds, paint);
	}

	private void drawPreviewRows(Canvas canvas) {
		// Clipping to bounds keeps long labels or values inside the box; restore at the end undoes
		// both the save and the clip.
		canvas.save();
		canvas.clipRect(bounds);
		
		// A local paint draws the header and the labels, so changing their size and alignment
		// leaves alone the shared paint, which draws the right-aligned values.
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(this.textColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(DensityUtil2.dpToPx(14));

		paint.setTextAlign(Paint.Align.CENTER);
		int boundsLeft = bounds.left + DensityUtil2.dpToPx(3);
		int boundsRight = bounds.right - DensityUtil2.dpToPx(3);
		int boundsTop = bounds.top;
		int boundsBotton = (int) (bounds.top + lineHeight);
		// The split point (3·left + 2·right)/5 gives labels two fifths of the inset width and
		// values three fifths: with left 10 and right 400 it falls at 166. Both rectangles start
		// in the header band and are moved into the first row below.
		Rect leftRect = new Rect(boundsLeft, boundsTop, (boundsLeft * 3 + boundsRight * 2) / 5, boundsBotton);
		Rect rightRect = new Rect((boundsLeft * 3 + boundsRight * 2) / 5, boundsTop, boundsRight, boundsBotton);
		Rect rect = new Rect(boundsLeft, boundsTop, boundsRight, boundsBotton);
		
		// The header spans the full inset width and shows the record's date at 14dp, centred.
		ChartView.drawTextInRoundRect(canvas, rect, formatDate(holderData[selectedIndex].getDate()), 
				paint, 0, 0, 0);
		
		DecimalFormat df = new DecimalFormat("###,###");
		paint.setTextSize(DensityUtil2.dpToPx(12));
		paint.setTextAlign(Paint.Align.LEFT);
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setTextAlign(Paint.Align.RIGHT);
		//持股比例
		leftRect.top = (int) lineHeight;
		leftRect.bottom = (int) (leftRect.top + rowHeight);
		rightRect.top = (int) lineHeight;
		rightRect.bottom = (int) (rightRect.top + rowHeight);
		ChartView.drawTextInRoundRect(canvas, leftRect, "持股比例", 
				paint, 0, 0, 0);
		this.paint.setColor(this.valueColor);
		ChartView.drawTextInRoundRect(canvas, rightRect, formatPercent(holderData[selectedIndex].getRatio()), 
				this.paint, 0, 0, 0);
		
		//持股量
		leftRect.top = (int) (leftRect.top + rowHeight);
		leftRect.bottom = (int) (leftRect.bottom + rowHeight);
		rightRect.top = (int) (rightRect.top + rowHeight);
		rightRect.bottom = (int) (rightRect.bottom + rowHeight);
		ChartView.drawTextInRoundRect(canvas, leftRect, "持股量", 
				paint, 0, 0, 0);
		this.paint.setColor(this.valueColor);
		ChartView.drawTextInRoundRect(canvas, rightRect, df.format(holderData[selectedIndex].getVolume()), 
				this.paint, 0, 0, 0);
		
		//持股变化
		leftRect.top = (int) (leftRect.top + rowHeight);
		leftRect.bottom = (int) (leftRect.bottom + rowHeight);
		rightRect.top = (int) (rightRect.top + rowHeight);
		rightRect.bottom = (int) (rightRect.bottom + rowHeight);
		// stock must be set before this mode draws, since its code is read here. Hong Kong codes
		// get a volume-change row colored up, down or neutral by its sign. Other codes show the
		// participant count in the neutral value color.
		if(StockCodeUtil.isHkCode(stock.getStockNum())){
			ChartView.drawTextInRoundRect(canvas, leftRect, "持股变化", 
					paint, 0, 0, 0);
			this.paint.setColor(this.valueColor);
			if(holderData[selectedIndex].getVolumeChange() > 0){
				this.paint.setColor(this.upColor);
			}else if(holderData[selectedIndex].getVolumeChange() < 0){
				this.paint.setColor(this.downColor);
			}
			ChartView.drawTextInRoundRect(canvas, rightRect, df.format(holderData[selectedIndex].getVolumeChange()), 
					this.paint, 0, 0, 0);
		}else{
			ChartView.drawTextInRoundRect(canvas, leftRect, "参与人数", 
					paint, 0, 0, 0);
			this.paint.setColor(this.valueColor);
			ChartView.drawTextInRoundRect(canvas, rightRect, df.format(holderData[selectedIndex].getParticipantCount()), 
					this.paint, 0, 0, 0);
		}
		
		//收盘价
		leftRect.top = (int) (leftRect.top + rowHeight);
		leftRect.bottom = (int) (leftRect.bottom + rowHeight);
		rightRect.top = (int) (rightRect.top + rowHeight);
		rightRect.bottom = (int) (rightRect.bottom + rowHeight);
		ChartView.drawTextInRoundRect(canvas, leftRect, "收盘价", 
				paint, 0, 0, 0);
		// Close price and change rate use the record's own color instead of the theme value color.
		this.paint.setColor(holderData[selectedIndex].getColor());
		ChartView.drawTextInRoundRect(canvas, rightRect, 
				formatValue(holderData[selectedIndex].getClosePrice(), minDigits, maxDigits), 
				this.paint, 0, 0, 0);
		
		//涨跌幅
		leftRect.top = (int) (leftRect.top + rowHeight);
		leftRect.bottom = (int) (leftRect.bottom + rowHeight);
		rightRect.top = (int) (rightRect.top + rowHeight);
		rightRect.bottom = (int) (rightRect.bottom + rowHeight);
		ChartView.drawTextInRoundRect(canvas, leftRect, "涨跌幅", 
				paint, 0, 0, 0);
		this.paint.setColor(holderData[selectedIndex].getColor());
		ChartView.drawTextInRoundRect(canvas, rightRect, holderData[selectedIndex].getChangeRateText(), 
				this.paint, 0, 0, 0);
		
		// Returns the shared paint to left alignment before the canvas clip is popped.
		this.paint.setTextAlign(Paint.Align.LEFT);
		canvas.restore();
	}

	/**
	 * Same layout and column split as drawPreviewRows, with short-selling rows for ratio,
	 * short-sold shares and traded shares, then close price and change rate. Unlike the preview
	 * rows, it never reads stock.
	 */
	private void drawShortRows(Canvas canvas) {
		canvas.save();
		canvas.clipRect(bounds);
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(this.textColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(DensityUtil2.dpToPx(14));

		paint.setTextAlign(Paint.Align.CENTER);
		int boundsLeft = bounds.left + DensityUtil2.dpToPx(3);
		int boundsRight = bounds.right - DensityUtil2.dpToPx(3);
		int boundsTop = bounds.top;
		int boundsBotton = (int) (bounds.top + lineHeight);
		Rect leftRect = new Rect(boundsLeft, boundsTop, (boundsLeft * 3 + boundsRight * 2) / 5, boundsBotton);
		Rect rightRect = new Rect((boundsLeft * 3 + boundsRight * 2) / 5, boundsTop, boundsRight, boundsBotton);
		Rect rect = new Rect(boundsLeft, boundsTop, boundsRight, boundsBotton);
		
		ChartView.drawTextInRoundRect(canvas, rect, formatDate(holderData[selectedIndex].getDate()), 
				paint, 0, 0, 0);
		
		DecimalFormat df = new DecimalFormat("###,###");
		paint.setTextSize(DensityUtil2.dpToPx(12));
		paint.setTextAlign(Paint.Align.LEFT);
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setTextAlign(Paint.Align.RIGHT);
		//卖空比例
		leftRect.top = (int) lineHeight;
		leftRect.bottom = (int) (leftRect.top + rowHeight);
		rightRect.top = (int) lineHeight;
		rightRect.bottom = (int) (rightRect.top + rowHeight);
		ChartView.drawTextInRoundRect(canvas, leftRect, "卖空比例", 
				paint, 0, 0, 0);
		this.paint.setColor(this.valueColor);
		ChartView.drawTextInRoundRect(canvas, rightRect, formatPercent(holderData[selectedIndex].getRatio()), 
				this.paint, 0, 0, 0);
		
		//卖空股数
		leftRect.top = (int) (leftRect.top + rowHeight);
		leftRect.bottom = (int) (leftRect.bottom + rowHeight);
		rightRect.top = (int) (rightRect.top + rowHeight);
		rightRect.bottom = (int) (rightRect.bottom + rowHeight);
		ChartView.drawTextInRoundRect(canvas, leftRect, "卖空股数", 
				paint, 0, 0, 0);
		this.paint.setColor(this.valueColor);
		// The short-sold share count comes from getVolumeChange, while the traded-share row below
		// uses getVolume.
		ChartView.drawTextInRoundRect(canvas, rightRect, df.format(holderData[selectedIndex].getVolumeChange()), 
				this.paint, 0, 0, 0);
		
		//成交股数
		leftRect.top = (int) (leftRect.top + rowHeight);
		leftRect.bottom = (int) (leftRect.bottom + rowHeight);
		rightRect.top = (int) (rightRect.top + rowHeight);
		rightRect.bottom = (int) (rightRect.bottom + rowHeight);
		ChartView.drawTextInRoundRect(canvas, leftRect, "成交股数", 
				paint, 0, 0, 0);
		this.paint.setColor(this.valueColor);
		ChartView.drawTextInRoundRect(canvas, rightRect, df.format(holderData[selectedIndex].getVolume()), 
				this.paint, 0, 0, 0);
		
		//收盘价
		leftRect.top = (int) (leftRect.top + rowHeight);
		leftRect.bottom = (int) (leftRect.bottom + rowHeight);
		rightRect.top = (int) (rightRect.top + rowHeight);
		rightRect.bottom = (int) (rightRect.bottom + rowHeight);
		ChartView.drawTextInRoundRect(canvas, leftRect, "收盘价", 
				paint, 0, 0, 0);
		this.paint.setColor(holderData[selectedIndex].getColor());
		ChartView.drawTextInRoundRect(canvas, rightRect, 
				formatValue(holderData[selectedIndex].getClosePrice(), minDigits, maxDigits), 
				this.paint, 0, 0, 0);
		
		//涨跌幅
		leftRect.top = (int) (leftRect.top + rowHeight);
		leftRect.bottom = (int) (leftRect.bottom + rowHeight);
		rightRect.top = (int) (rightRect.top + rowHeight);
		rightRect.bottom = (int) (rightRect.bottom + rowHeight);
		ChartView.drawTextInRoundRect(canvas, leftRect, "涨跌幅", 
				paint, 0, 0, 0);
		this.paint.setColor(holderData[selectedIndex].getColor());
		ChartView.drawTextInRoundRect(canvas, rightRect, holderData[selectedIndex].getChangeRateText(), 
				this.paint, 0, 0, 0);
		
		this.paint.setTextAlign(Paint.Align.LEFT);
		canvas.restore();
	}

	private void drawTopHolderRows(Canvas canvas) {
		canvas.save();
		canvas.clipRect(bounds);
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(this.textColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(DensityUtil2.dpToPx(14));

		paint.setTextAlign(Paint.Align.CENTER);
		int boundsLeft = bounds.left + DensityUtil2.dpToPx(3);
		int boundsRight = bounds.right - DensityUtil2.dpToPx(3);
		int boundsTop = bounds.top;
		int boundsBotton = (int) (bounds.top + lineHeight);
		// Here the split (left + 2·right)/3 gives holder names two thirds of the inset width and
		// ratios one third: with left 10 and right 400 it falls at 270.
		Rect leftRect = new Rect(boundsLeft, boundsTop, (boundsLeft * 1 + boundsRight * 2) / 3, boundsBotton);
		Rect rightRect = new Rect((boundsLeft * 1 + boundsRight * 2) / 3, boundsTop, boundsRight, boundsBotton);
		Rect rect = new Rect(boundsLeft, boundsTop, boundsRight, boundsBotton);
		
		ChartView.drawTextInRoundRect(canvas, rect, formatDate(holderData[selectedIndex].getDate()), 
				paint, 0, 0, 0);
		
		DecimalFormat df = new DecimalFormat("###,###");
		paint.setTextSize(DensityUtil2.dpToPx(12));
		paint.setTextAlign(Paint.Align.LEFT);
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setTextAlign(Paint.Align.RIGHT);
		leftRect.top = (int) lineHeight;
		leftRect.bottom = (int) (leftRect.top + rowHeight);
		rightRect.top = (int) lineHeight;
		rightRect.bottom = (int) (rightRect.top + rowHeight);
		// Every holder ratio and the total row share the value color, which is set once before the
		// loop.
		this.paint.setColor(this.valueColor);
		// Draws one row per top holder in array order. An empty array goes straight to the total
		// row, and the height draw reserved still fits the rows drawn.
		for(int i = 0; i < holderData[selectedIndex].getTopHolders().length; i++){
			ChartView.drawTextInRoundRect(canvas, leftRect, holderData[selectedIndex].getTopHolders()[i].getName(), 
					paint, 0, 0, 0);
			ChartView.drawTextInRoundRect(canvas, rightRect, 
					formatPercent(holderData[selectedIndex].getTopHolders()[i].getRatio()), 
					this.paint, 0, 0, 0);
			leftRect.top = (int) (leftRect.top + rowHeight);
			leftRect.bottom = (int) (leftRect.bottom + rowHeight);
			rightRect.top = (int) (rightRect.top + rowHeight);
			rightRect.bottom = (int) (rightRect.bottom + rowHeight);
		}
		
		ChartView.drawTextInRoundRect(canvas, leftRect, "前5总持股比", 
				paint, 0, 0, 0);
		// The total row reuses the record's overall ratio.
		ChartView.drawTextInRoundRect(canvas, rightRect, formatPercent(holderData[selectedIndex].getRatio()), 
				this.paint, 0, 0, 0);
		
		leftRect.top = (int) (leftRect.top + rowHeight);
		leftRect.bottom = (int) (leftRect.bottom + rowHeight);
		rightRect.top = (int) (rightRect.top + rowHeight);
		rightRect.bottom = (int) (rightRect.bottom + rowHeight);
		ChartView.drawTextInRoundRect(canvas, leftRect, "收盘价", 
				paint, 0, 0, 0);
		this.paint.setColor(holderData[selectedIndex].getColor());
		ChartView.drawTextInRoundRect(canvas, rightRect, 
				formatValue(holderData[selectedIndex].getClosePrice(), minDigits, maxDigits), 
				this.paint, 0, 0, 0);
		
		//涨跌幅
		leftRect.top = (int) (leftRect.top + rowHeight);
		leftRect.bottom = (int) (leftRect.bottom + rowHeight);
		rightRect.top = (int) (rightRect.top + rowHeight);
		rightRect.bottom = (int) (rightRect.bottom + rowHeight);
		ChartView.drawTextInRoundRect(canvas, leftRect, "涨跌幅", 
				paint, 0, 0, 0);
		this.paint.setColor(holderData[selectedIndex].getColor());
		ChartView.drawTextInRoundRect(canvas, rightRect, holderData[selectedIndex].getChangeRateText(), 
				this.paint, 0, 0, 0);
		
		this.paint.setTextAlign(Paint.Align.LEFT);
		canvas.restore();
	}

	private String formatValue(long value, int decimalPlaces, int decimalPlacesMax){
		// Delegates to NumberFormatUtil with the configured minimum and maximum decimal places.
		return NumberFormatUtil.formatLongScaled(value, decimalPlaces, decimalPlacesMax);
	}
	
	/**
	 * 百分比格式化，输入数字10表示0.1%,输入100表示1%。
	 */
	private String formatPercent(long value){
		// Divides by 100 and rounds half-up to two places: 10 gives 0.10%, and 1234 gives 12.34%.
		return BigDecimal.valueOf(value/100f).setScale(2, BigDecimal.ROUND_HALF_UP)+"%";
	}
	
	private String formatDate(long date){
		// Expects an eight-digit number split into four, two and two digits, so 12345678 becomes
		// 1234/56/78. With fewer than eight digits, substring throws.
		String dateStr = date + "";
		return dateStr.substring(0, 4) + "/" 
					+ dateStr.substring(4, 6) + "/" 
							+ dateStr.substring(6, 8);
	}
}
