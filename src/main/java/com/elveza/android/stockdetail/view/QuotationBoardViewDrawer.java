/*
 * Draws a stock's quotation board onto a Canvas: a large last price, a change line, a grid of
 * labelled fields, and optionally a "more" button, a margin marker and an A/H price strip with a
 * frame. setStock clears every mode flag and then turns on at most one layout, chosen from the
 * stock's market type and template; each flag setter replaces the parallel arrays of labels,
 * superscripts and values. setData then fills values and colours for the active mode, and paint
 * re-measures the labels and hands off to the matching layout routine. Each layout routine places
 * entries by array index, using column widths and row heights that the constructor derives from
 * the screen and from dimension resources. One Paint field is changed by every routine, so size,
 * colour, style and alignment left by one carry into the next unless that routine resets them.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.berlin.ScreenSize;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.view.controller.AbsPriceBoardDrawer;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.LogUtils.Logger2;
import com.elveza.android.util.LogUtils.Logger4;
import com.elveza.android.util.LogUtils.LoggerFactory;
import com.elveza.stock.bean.Stock;

import skin.lib.SkinTheme;

/**
 * [行情面板]
 */
public class QuotationBoardViewDrawer extends AbsPriceBoardDrawer {

	/**
	 * Written to once per layout pass, after the last price has been drawn and is not empty.
	 */
	protected Logger4 log4j = LoggerFactory
			.getLogger(QuotationBoardViewDrawer.TAG);

	private static final String TAG = "QuotationBoardViewDrawer";
	
	/**
	 * Painted only while needShowAH is also set; it is public so the caller assigns it directly,
	 * and it has no setter.
	 */
	public StockGroupPriceData ahPriceData;
	
	Context context;
	
	private Paint paint = new Paint();
	
	private int lineWidth1;
	private int lineWidth2;
	private int lineWidth3;
	
	private int lineHeight1;
	private int lineHeight2;
	private int lineHeight3;
	
	private int COMMON_TEXT_SIZE = 18;
	private int UP_TEXT_SIZE = 9;
	private int DATA_SIZE1 = 24;
	private int DATA_SIZE2 = 18;
	private int BUTTON_TEXT_SIZE = 20;
	private float[] data_size;
	private final int COMMON_TEXT_COLOR = 0xFFBEBEBE;
	private final String FUND_POSITION = "资金盘口";

	/**
	 * Copied from each non-null setData; a non-zero value makes the more-button layout draw the
	 * suspension label instead of the change text at index 1.
	 */
	private int stockStatus = 0;
	
	boolean isBK = false;
	boolean isQH = false;
	
	boolean hasMoreButton = false;
	boolean isRongzi = false;
	
	private int WHITE;
	
	private int[] data_color = new int[] { WHITE,WHITE, WHITE, WHITE,
		WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE };
	int detailTextWidth;
	
	/**
	 * When false, paintMoreButton returns at once, but getButtonRect still reports the real area.
	 */
	private boolean showButton = true;
	
	/**
	 * Filled lazily by paintMoreButton or drawButton and then reused, so a later change of flags
	 * or size does not move it.
	 */
	private Rect buttonRect;
	private NinePatch ninePatchButton;
	private Bitmap bitmapButton;
	private OnButtonFundPositionClickListener mOnClickListener;
	
	public void setOnBoardClickListener(OnButtonFundPositionClickListener onClickListener){
		this.mOnClickListener = onClickListener;
	}
	
	public void setShowButton(boolean showButton) {
		this.showButton = showButton;
	}
	
	/**
	 * Uses the same 0.8 shrink as the constructor, but keyed on ScreenSize.height; for example, a
	 * 200 px dimension on an 800 px screen gives 160.
	 */
	public static int getRealHeight(){
		int ret = (int) AppContext.getContext().getResources().getDimension(R.dimen.quotation_board_height);
		if(ScreenSize.height <= 800){
			ret = (int) (ret * 0.8);
		}
		
		return ret;
	}

	/**
	 * 默认显示的数据
	 */
	private String[] data = new String[] { "", "", "", "", "", "", "", "",
			"", "", "", "" };

	/**
	 * Keeps the last price, change amount and change rate as strings for getData, independent of
	 * which layout arrays are active.
	 */
	private String[] price = new String[] { "", "", "" };
	
	private int mWidth;
	private int mHeight;
	private int mScreenHeight;
	
	/**
	 * 默认字段数据
	 */
	private String[] TEXTS = new String[] { "", "", "高", "开", "量", "低", "换",
			"额", "总值", "流值", "市盈", "市净" };
	/**
	 * Superscripts drawn after the label of the same index by paintAllTextDefault, for example
	 * "TTM" next to the P/E label at index 10.
	 */
	private String[] TEXTS_UP = new String[] { "", "", "", "", "", "", "",
		"", "", "", "TTM", "" };
	/**
	 * Sized once from the initial 12 labels; every later label set has at most 12 entries, so
	 * measureTextWidth stays in range.
	 */
	private int[] TEXTS_WIDTH = new int[TEXTS.length];
	
	private Bitmap rongziBG = null;
	
	private int margin;
	
	private boolean buttonClicked = false;
	
	/**
	 * init sizes and colors
	 * @param context
	 */
	public QuotationBoardViewDrawer(Context context) {
		// Reads colours, margin, board height and text sizes from resources and builds the
		// three-row, four-column grid that every paint routine indexes into.
		super();
		WHITE = context.getResources().getColor(R.drawable.white);
		// Rebuilt here because the field initializer ran while WHITE was still 0.
		data_color = new int[] { WHITE,WHITE, WHITE, WHITE,
				WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE };
		this.context = context;
		DisplayMetrics metric = context.getResources().getDisplayMetrics();
		int screenWidth = ScreenSize.width;
		mScreenHeight = metric.heightPixels;
		margin = (int)context.getResources().getDimension(R.dimen.stock_detail_bar_pad_side);
		// Board width is the screen width minus a side margin on each side; for example, 1080 −
		// 2×30 gives 1020.
		mWidth  =  screenWidth - 2 * margin;
		mHeight = (int)context.getResources().getDimension(R.dimen.quotation_board_height);
		ahHegiht = (int)context.getResources().getDimension(R.dimen.quotation_board_height_ah);
		if(mScreenHeight <=800){
			mHeight = (int)(0.8 * mHeight);
		}
		// The first column takes a third of the width and each of the three remaining columns
		// takes 2/9: with 1020, that is 340 + 3×226 = 1018.
		lineWidth3 = mWidth / 3;
		lineWidth1 = lineWidth3;
		lineWidth2 = mWidth * 2 / 9;
		
		// Rows split the height 60:40:80 out of 180; a 180 px board gives rows of 60, 40 and 80.
		lineHeight1 = mHeight * 60 / 180;
		lineHeight2 = mHeight * 40 / 180;
		lineHeight3 = mHeight * 80 / 180;
		

		
		DATA_SIZE1 = (int)context.getResources().getDimension(R.dimen.pricebar_bigtextsize);
		COMMON_TEXT_SIZE = (int)context.getResources().getDimension(R.dimen.pricebar_chinesetextsize);
		DATA_SIZE2 = (int)context.getResources().getDimension(R.dimen.pricebar_numbertextsize);
		BUTTON_TEXT_SIZE = (int)context.getResources().getDimension(R.dimen.pricebar_buttontextsize);
		
		// Only index 0, the last price, uses the large size; every other slot uses the number
		// size.
		data_size = new float[] {DATA_SIZE1, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2,
				DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2, DATA_SIZE2,
				DATA_SIZE2, DATA_SIZE2, DATA_SIZE2 };

		Logger2.log(TAG, lineHeight1 + " " + lineHeight2 + " " + lineHeight3);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * Sector mode uses 11 slots, with inline ": " labels and the advancing, unchanged and
	 * declining counts in slots 8–10.
	 */
	public void setBKFlag(boolean isBK) {
		this.isBK = isBK;
		// These widths belong to the previous labels; paint() measures again before drawing, so
		// they do not reach the screen.
		this.measureTextWidth();
		if(!isBK){
			data = new String[] { "", "", "", "", "", "", "", "",
					"", "", "", "" };
			TEXTS = new String[] { "", "", "高", "开", "量", "低", "换",
					"额", "总值", "流值", "市盈™", "市净" };
			TEXTS_UP = new String[] { "", "", "", "", "", "", "",
					"", "", "", "TTM", "" };
		}else{
			data = new String[] { "", "", "", "", "", "", "", "",
					"", "", "" };
			TEXTS = new String[] { "", "", "高: ", "开: ", "量: ", "低: ", "换: ",
					"额: ", "上涨家数: ", "平盘家数: ", "下跌家数: " };
			TEXTS_UP = new String[] { "", "", "", "", "", "", "",
					"", "", "", "" };
		}
	}

	/**
	 * Futures mode uses 10 slots, ending with open interest, its daily change, settlement and
	 * previous settlement.
	 */
	public void setQHFlag(boolean isQH) {
		this.isQH = isQH;
		this.measureTextWidth();
		if(!isQH){
			data = new String[] { "", "", "", "", "", "", "", "",
					"", "", "", "" };
			TEXTS = new String[] { "", "", "高: ", "开: ", "量: ", "低: ", "换: ",
					"额: ", "总值: ", "流值: ", "市盈: ", "市净: " };
			TEXTS_UP = new String[] { "", "", "", "", "", "", "",
					"", "", "", "TTM", "" };
		}else{
			data = new String[] { "", "", "", "", "", "", "", "",
					"", "" };
			TEXTS = new String[] { "", "", "开", "高", "低", "量", "持仓", "日增",
					"结算", "前结"};
			TEXTS_UP = new String[] { "", "", "", "", "", "", "",
					"", "", "" };
		}
	}
	
	/**
	 * The more-button mode uses 11 slots; slot 11 is left out because the button takes the
	 * bottom-right cell.
	 */
	public void setHasMoreButtonFlag(boolean hasMoreButton) {
		this.hasMoreButton = hasMoreButton;
		this.measureTextWidth();
		if(!hasMoreButton){
			data = new String[] { "", "", "", "", "", "", "", "",
					"", "", "", "" };
			TEXTS = new String[] { "", "", "高", "开", "量", "低", "换",
					"额", "总值", "流值", "市盈", "市净" };
			TEXTS_UP = new String[] { "", "", "", "", "", "", "",
					"", "", "", "TTM", "" };
		}else{
			data = new String[] {"", "", "", "", "", "", "", "",
					"", "", "" };
			TEXTS_UP = new String[] { "", "", "", "", "", "", "",
					"", "", "", "" };
			// Slots 9 and 10 are drawn shifted left by the width of "(动): " so the longest label
			// still fits before its column.
			TEXTS = new String[] {"", "", "开: ", "高: ", "低: ", "换: ", "量: ", "额: ",
					"总值: ", "流值: ", "市盈(动): "};
		}
	}
	
	public void setRongziFlag(boolean isRongzi) {
		this.isRongzi = isRongzi;
	}

	@Override
	public String[] getData() {
		return price;
	}

	/**
	 * Null input is ignored and the old values stay on screen; otherwise futures takes priority
	 * over the more-button mode, and the default filler also covers sector mode.
	 */
	@Override
	public void setData(StockGroupPriceData priceData) {
		if (priceData != null) {
			stockStatus = priceData.getStockStatus();
			if(isQH){
				setDataQH(priceData);
			}else if(hasMoreButton){
				setDataWithMoreButton(priceData);
			}else{
				setDataDefault(priceData);
			}
		}

	}
	
	/**
	 * Fills all 12 slots in default order (high, open, volume, low, turnover, amount, then
	 * valuation or sector counts) and then converts every colour.
	 */
	private void setDataDefault(StockGroupPriceData priceData){
		data[0] = priceData.getStrNewPrice();
		data_color[0] = priceData.getNewPriceColor();

		// Change rate and change amount share slot 1, separated by five spaces, and are drawn as
		// one string.
		data[1] = priceData.getStrDeltaRate()+"     "+priceData.getStrDeltaPrice();
		data_color[1] = priceData.getNewPriceColor();

		data[2] = priceData.getStrHighPrice();
		data_color[2] = priceData.getHighPriceColor();

		data[3] = priceData.getStrOpenPrice();
		data_color[3] = priceData.getOpenPriceColor();

		data[4] = priceData.getStrAmount();
		data_color[4] = priceData.getAmountColor();

		data[5] = priceData.getStrLowPrice();
		data_color[5] = priceData.getLowPriceColor();

		data[6] = priceData.getStrChangeRate();

		data[7] = priceData.getChenjiaoE();

		// 最新价，涨跌额,涨跌幅，颜色均未定
		price[0] = priceData.getStrNewPrice();
		price[1] = priceData.getStrDeltaPrice();
		price[2] = priceData.getStrDeltaRate();
		// In non-sector mode, only null or empty values get a dash; sector counts are drawn as
		// received.
		if(!isBK){
			data_color[8] = -1;
			data_color[9] = -1;
			data_color[10] = -1;
			
			data[8] = priceData.getZongshizhi();
			data[9] = priceData.getLiutongshizhi();
			data[10] = priceData.getShiyin();
			data[11] = priceData.getShiJin();
			for(int i = 0; i < data.length; i++){
				if(data[i] == null || data[i].equals("")){
					data[i] = "—";
				}
			}
		}else{
			// Sector counts are coloured red, default, and green for up, unchanged and down,
			// before conversion.
			data_color[8] = 0xFFFF0000;
			data_color[9] = -1;
			data_color[10] = 0xFF00FF00;
			
			data[8] = priceData.getUpCnt();
			data[9] = priceData.getEqualCnt();
			data[10] = priceData.getDownCnt();
		}
		
		// All 12 colour slots go through convertColor, including ones not assigned in this call.
		for (int i = 0; i < data_color.length; i++){
			data_color[i] = convertColor(data_color[i]);
		}
	}
	
	/**
	 * Same as the default filler but in open, high, low, turnover, volume, amount order, and with
	 * 11 slots.
	 */
	private void setDataWithMoreButton(StockGroupPriceData priceData){
		data[0] = priceData.getStrNewPrice();
		data_color[0] = priceData.getNewPriceColor();

		data[1] = priceData.getStrDeltaRate()+"     "+priceData.getStrDeltaPrice();
		data_color[1] = priceData.getNewPriceColor();

		data[2] = priceData.getStrOpenPrice();
		data_color[2] = priceData.getOpenPriceColor();

		data[3] = priceData.getStrHighPrice();
		data_color[3] = priceData.getHighPriceColor();

		data[4] = priceData.getStrLowPrice();
		data_color[4] = priceData.getLowPriceColor();
		

		data[5] = priceData.getStrChangeRate();
		data_color[5] = -1;

		data[6] = priceData.getStrAmount();
		data[7] = priceData.getChenjiaoE();

		// 最新价，涨跌额,涨跌幅，颜色均未定
		price[0] = priceData.getStrNewPrice();
		price[1] = priceData.getStrDeltaPrice();
		price[2] = priceData.getStrDeltaRate();
		if(!isBK){
			data_color[8] = -1;
			data_color[9] = -1;
			data_color[10] = -1;
			
			data[8] = priceData.getZongshizhi();
			data[9] = priceData.getLiutongshizhi();
			data[10] = priceData.getShiyin();
			for(int i = 0; i < data.length; i++){
				if(data[i] == null || data[i].equals("")){
					data[i] = "—";
				}
			}
		}else{
			data_color[8] = 0xFFFF0000;
			data_color[9] = -1;
			data_color[10] = 0xFF00FF00;
			
			data[8] = priceData.getUpCnt();
			data[9] = priceData.getEqualCnt();
			data[10] = priceData.getDownCnt();
		}
		// When there is no trade yet (new price 0), the big price shows yesterday's close in the
		// neutral colour.
		if(priceData.getNewPrice() == 0){
			data[0] = priceData.getStrYesterdayClosePrice();
			data_color[0] = -1;
		}
		
		for (int i = 0; i < data_color.length; i++){
			data_color[i] = convertColor(data_color[i]);
		}
	}
	
	/**
	 * Fills 10 slots; dash substitution and colour conversion happen in one loop over those 10, so
	 * colour slots 10 and 11 are left untouched.
	 */
	private void setDataQH(StockGroupPriceData priceData){
		data[0] = priceData.getStrNewPrice();
		data_color[0] = priceData.getNewPriceColor();
		
		data[1] = priceData.getStrDeltaRate()+"     "+priceData.getStrDeltaPrice();
		data_color[1] = priceData.getNewPriceColor();
		
		data[2] = priceData.getStrOpenPrice();
		data_color[2] = priceData.getOpenPriceColor();
		
		data[3] = priceData.getStrHighPrice();
		data_color[3] = priceData.getHighPriceColor();
		
		data[4] = priceData.getStrLowPrice();
		data_color[4] = priceData.getLowPriceColor();
		
		data[5] = priceData.getStrAmount();
		data_color[5] = -1;
		
		data[6] = priceData.getChiCang();
		data[7] = priceData.getDeltaChicang();

		// 最新价，涨跌额,涨跌幅，颜色均未定
		price[0] = priceData.getStrNewPrice();
		price[1] = priceData.getStrDeltaPrice();
		price[2] = priceData.getStrDeltaRate();
		data[8] = priceData.getSettle();
		data[9] = priceData.getYesterdaySettle();
		
		data_color[8] = -1;
		data_color[9] = -1;
		
		for(int i = 0; i < data.length; i++){
			if(data[i] == null || data[i].equals("")){
				data[i] = "—";
			}	
			
			data_color[i] = convertColor(data_color[i]);
		}
	}
	

	/**
	 * Each frame re-measures the label widths and then picks the layout: sector first, then
	 * futures, then the more-button or default stock layout.
	 */
	@Override
	public void paint(Canvas canvas) {
		measureTextWidth();
		if(isBK){
			paintAllTextBK(canvas);
		}else if(isQH){
			paintAllTextDefault(canvas);
			paintMoreButton(canvas);
		}else{
			if(hasMoreButton){
				paintTextWithMoreButton(canvas);
				paintMoreButton(canvas);
				paintRongzi(canvas);
				paintAHText(canvas);
			}else{
				paintAHText(canvas);
				paintAllTextDefault(canvas);
			}
		}
		
		
	}
	
	/**
	 * Draws the more-button layout; arrays x and y give the anchor of each slot, index 0 centred
	 * in the first column and the rest left-aligned at column edges.
	 */
	private void paintTextWithMoreButton(Canvas canvas){
		// Width of the P/E suffix, used to pull slots 9 and 10 left so their longer labels fit.
		int width = this.getStringWidth("(动): ", DATA_SIZE2);
		int[] x = new int[] {
		//第一行
			lineWidth1 / 2,
			(lineWidth1 - this.getStringWidth(data[1], DATA_SIZE2)) / 2,
			lineWidth1,
			lineWidth1 + lineWidth2,
			lineWidth1 + lineWidth2 * 2,
			//第二行
			lineWidth1,
			lineWidth1 + lineWidth2,
			lineWidth1 + lineWidth2 * 2,
			//第三行
			(lineWidth1 - this.getStringWidth("10.00%     99.99", DATA_SIZE2)) / 2,
			lineWidth1 - width,
			lineWidth1 + lineWidth2 - width,
			lineWidth3 + 2 * lineWidth2 - this.getFontHeight(COMMON_TEXT_SIZE)
		};
		
		// Lifts the first-row fields by the difference in font heights minus 2, so their baselines
		// line up with the big price; with sizes 24 and 18, that is 18 − 14 − 2 = 2 px.
		int separate = this.getFontHeight(DATA_SIZE1) - this.getFontHeight(DATA_SIZE2) - 2;
		int[] y = new int[] {
				//第一行
			lineHeight1,
			lineHeight1 + lineHeight2,
			lineHeight1 - separate,
			lineHeight1 - separate,
			lineHeight1 - separate,
			//第二行
			lineHeight1 + lineHeight2,
			lineHeight1 + lineHeight2,
			lineHeight1 + lineHeight2,
			//第三行
			lineHeight1 + lineHeight2 + lineHeight3 / 2 + this.getFontHeight(COMMON_TEXT_SIZE) / 2,
			lineHeight1 + lineHeight2 + lineHeight3 / 2 + this.getFontHeight(COMMON_TEXT_SIZE) / 2,
			lineHeight1 + lineHeight2 + lineHeight3 / 2 + this.getFontHeight(COMMON_TEXT_SIZE) / 2,
			lineHeight1 + lineHeight2 + lineHeight3 / 2 + this.getFontHeight(COMMON_TEXT_SIZE) / 2
				};
		paint.setAntiAlias(true);
		paint.setTextAlign(Align.CENTER);

		for (int i = 0; i < data.length; i++) {
			// Alignment is reset to LEFT at the top of each pass, which undoes the CENTER set by
			// the suspension branch.
			if(i >= 1){
				paint.setTextAlign(Align.LEFT);
			}
			canvas.drawText(TEXTS[i], x[i], y[i], paint);
			
			paint.setColor(data_color[i]);
			paint.setTextSize(data_size[i]);
			// The suspension label is centred under the big price, using x[0], rather than at the
			// change text's position.
			if(i == 1 && stockStatus != 0){//如果是停牌，状态值不为0，停牌要替换涨跌幅的显示
				paint.setTextAlign(Align.CENTER);
				paint.setColor(text_value_color);
				canvas.drawText("停牌", x[0] + TEXTS_WIDTH[i], y[i], paint);
			}else{
				canvas.drawText(data[i], x[i] + TEXTS_WIDTH[i], y[i], paint);
			}
			// Restores label colour and size, because the next pass draws its label before setting
			// the value style.
			paint.setColor(text_field_color);
			paint.setTextSize(COMMON_TEXT_SIZE);
		}
		if(!"".equals(data[0])){
			log4j.log("checkDraw baojia compelete !!!");
		}
	}
	
	/**
	 * Used for default stocks and futures: each label is followed by its superscript, then a
	 * colon, then the value, with the next x advanced by each measured width.
	 */
	private void paintAllTextDefault(Canvas canvas){
		int[] x = new int[] { 
		//第一行
			lineWidth1 / 2,
			(lineWidth1 - this.getStringWidth(data[1], DATA_SIZE2)) / 2,
			lineWidth1,
			lineWidth1 + lineWidth2,
			lineWidth1 + lineWidth2 * 2,
		//第二行
			lineWidth1,
			lineWidth1 + lineWidth2,
			lineWidth1 + lineWidth2 * 2,
		//第三行
			this.getFontHeight(COMMON_TEXT_SIZE),
			lineWidth3 - this.getFontHeight(COMMON_TEXT_SIZE) * 2,
			lineWidth3 + lineWidth2 - this.getFontHeight(COMMON_TEXT_SIZE),
			lineWidth3 + 2 * lineWidth2 - this.getFontHeight(COMMON_TEXT_SIZE)
				};
		
		int separate = this.getFontHeight(DATA_SIZE1) - this.getFontHeight(DATA_SIZE2) - 2;
		int[] y = new int[] { lineHeight1,
				lineHeight1 + lineHeight2,
				lineHeight1 - separate,
				lineHeight1 - separate,
				lineHeight1 - separate,
				//第二行
				lineHeight1 + lineHeight2,
				lineHeight1 + lineHeight2,
				lineHeight1 + lineHeight2,
				//第三行
				lineHeight1 + lineHeight2 + lineHeight3 / 2 + this.getFontHeight(COMMON_TEXT_SIZE) / 2,
				lineHeight1 + lineHeight2 + lineHeight3 / 2 + this.getFontHeight(COMMON_TEXT_SIZE) / 2,
				lineHeight1 + lineHeight2 + lineHeight3 / 2 + this.getFontHeight(COMMON_TEXT_SIZE) / 2,
				lineHeight1 + lineHeight2 + lineHeight3 / 2 + this.getFontHeight(COMMON_TEXT_SIZE) / 2};

		paint.setAntiAlias(true);
		paint.setTextAlign(Align.CENTER);
		
		// A separate Paint for the small superscript; it shadows the field, which is why the other
		// calls in this loop use this.paint.
		Paint paint = new Paint();
		paint.setTextSize(UP_TEXT_SIZE);
		paint.setColor(COMMON_TEXT_COLOR);
		
		for (int i = 0; i < data.length; i++) {
			float xOrigin = x[i];
			// Index 0 has no label, so the big price is drawn centred at x[0]; from index 1 on,
			// alignment is left and stays left.
			if(i >= 1){
				this.paint.setTextAlign(Align.LEFT);
				canvas.drawText(TEXTS[i], xOrigin, y[i], this.paint);
				xOrigin += this.paint.measureText(TEXTS[i]);
				//上标
				canvas.drawText(TEXTS_UP[i], xOrigin, getUpY(y[i]), paint);
				xOrigin += paint.measureText(TEXTS_UP[i]);
			    //冒号
				if(i > 1){
					canvas.drawText(":", xOrigin, y[i], this.paint);
					
					xOrigin += this.paint.measureText(":");
				}
			}
			this.paint.setColor(data_color[i]);
			this.paint.setTextSize(data_size[i]);
			// Drawn at the running x, so the value sits right after the label, superscript and
			// colon.
			canvas.drawText(data[i], xOrigin, y[i], this.paint);
			this.paint.setColor(text_field_color);
			this.paint.setTextSize(COMMON_TEXT_SIZE);
		}
	}
	
	/**
	 * Sector layout: labels already contain ": ", so each value is placed at the label's x plus
	 * its measured width.
	 */
	private void paintAllTextBK(Canvas canvas){
		int[] x = new int[] { 
				//第一行
				lineWidth1 / 2,
				(lineWidth1 - this.getStringWidth(data[1], DATA_SIZE2)) / 2,
				lineWidth1,
				lineWidth1 + lineWidth2,
				lineWidth1 + lineWidth2 * 2,
				//第二行
				lineWidth1,
				lineWidth1 + lineWidth2,
				lineWidth1 + lineWidth2 * 2,
				//第三行
				this.getFontHeight(COMMON_TEXT_SIZE),
				lineWidth1,
				lineWidth1 + lineWidth1 - this.getFontHeight(COMMON_TEXT_SIZE)
		};
		
		int separate = this.getFontHeight(DATA_SIZE1) - this.getFontHeight(DATA_SIZE2) - 2;
		int[] y = new int[] {
				//第一行
				lineHeight1,
				lineHeight1 + lineHeight2,
				lineHeight1 - separate,
				lineHeight1 - separate,
				lineHeight1 - separate,
				//第二行
				lineHeight1 + lineHeight2,
				lineHeight1 + lineHeight2,
				lineHeight1 + lineHeight2,
				//第三行
				lineHeight1 + lineHeight2 + lineHeight3 / 2 + this.getFontHeight(COMMON_TEXT_SIZE) / 2, //上涨
				lineHeight1 + lineHeight2 + lineHeight3 / 2 + this.getFontHeight(COMMON_TEXT_SIZE) / 2, //平盘
				lineHeight1 + lineHeight2 + lineHeight3 / 2 + this.getFontHeight(COMMON_TEXT_SIZE) / 2}; //下跌
		
		paint.setAntiAlias(true);
		paint.setTextAlign(Align.CENTER);

		for (int i = 0; i < data.length; i++) {
			
			// Switches to LEFT once at index 1, and all later slots stay left-aligned.
			if(i == 1){
				paint.setTextAlign(Align.LEFT);
			}
			canvas.drawText(TEXTS[i], x[i], y[i], paint);
			paint.setColor(data_color[i]);
			paint.setTextSize(data_size[i]);
			// TEXTS_WIDTH was measured at the label size, which matches the field paint at this
			// point.
			canvas.drawText(data[i], x[i] + TEXTS_WIDTH[i], y[i], paint);
			paint.setColor(text_field_color);
			paint.setTextSize(COMMON_TEXT_SIZE);
		}
	}
	
	/**
	 * Draws a square marker in the top-left corner, only when the margin flag is set.
	 */
	private void paintRongzi(Canvas canvas){
		if(!isRongzi){
			return;
		}
		
		paint.setColor(0xFFBDBDBD);
		paint.setStyle(Style.STROKE);
		detailTextWidth = (int)paint.measureText("详");
		// The square's side is 1.4 × the width of one character at the current size, leaving
		// padding around the glyph.
		int decRect = (int)(detailTextWidth * 1.4);
		Rect r = new Rect(0, 0, decRect,  decRect);
		canvas.drawRect(r, paint);
		
		paint.setTextAlign(Align.LEFT);
		paint.setStyle(Style.FILL);
		// Centres the single character in the square, horizontally by the width difference and
		// vertically via paintTextCenterOfTheLine.
		paintTextCenterOfTheLine("融", (r.width() - detailTextWidth) / 2, r.width() /2 , canvas);

	}
	
	/**绘制更多按钮*/
	private void paintMoreButton(Canvas canvas){
		// Draws the outlined button in the rectangle from getButtonRect, with its label centred
		// inside.
		if(!showButton){
			return;
		}
		paint.setColor(more_bg_color);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(2);
		
		// Computed once and cached; see the buttonRect field.
		if(null == buttonRect)
			buttonRect = this.getButtonRect();
		
		canvas.drawRect(buttonRect, paint);
		
		paint.setStyle(Style.FILL);
		detailTextWidth = (int)paint.measureText("更多");
		paint.setTextAlign(Align.LEFT);
		paint.setColor(more_text_color);
		// The label's x centres the text horizontally, and the helper centres its glyph box on the
		// rectangle's midline.
		paintTextCenterOfTheLine("更多", buttonRect.left + (buttonRect.width() - detailTextWidth) / 2, buttonRect.top + buttonRect.height() / 2 , canvas);
	}
	

	
	/**
	 * Layout and touch handling read this area; in modes without a button it returns an empty rect
	 * off the canvas, which Rect.contains never matches.
	 */
	@Override
	public Rect getButtonRect(){
		Rect r;
		if(!hasMoreButton && !isQH){
			 r = new Rect(-100,-100,-100,-100);
		}else{
			// The button starts at the last column edge, is 0.8 of a column wide, and is 0.6 of
			// the A/H row height tall.
			int left = lineWidth1 + 2 * lineWidth2;
			int top = lineHeight1 + lineHeight2 + (lineHeight3 - this.getFontHeight(COMMON_TEXT_SIZE)) / 2 - 10;
			int right = left + (int)(lineWidth2 * 0.8f);
			// With lineWidth2 226 and ahHegiht 50, that gives a width of 180 and a height of 30
			// px.
			int bottom = (int)(top + ahHegiht * 0.6f);
			r = new Rect(left, top, right, bottom);
		}
		return r;
	}
	
	/**
	 * Draws text so that its font box is centred on y at the shared paint's current size.
	 */
	private void paintTextCenterOfTheLine(String string, float x, float y, Canvas canvas){
		Paint.FontMetrics f =paint.getFontMetrics();
		// Baseline = y + (bottom − top)/2 − bottom; with top −20 and bottom 5, the baseline is y +
		// 7.5, so the box spans y − 12.5 to y + 12.5.
		canvas.drawText(string, x, (f.bottom -f.top) / 2 + y - f.bottom, paint);
	}
	
	//ah 信息
	private void paintAHText(Canvas canvas){
		// Draws a single framed A/H strip: title, price, change rate, premium title, premium
		// percent and ">", evenly spaced across the board.
		if (needShowAH && ahPriceData != null) {
			// The strip starts 1/13 of the board height above the bottom; a 180 px board gives 180
			// − 13 = 167.
			float headerHegiht = this.mHeight - this.mHeight/13;

			Paint.FontMetrics fm = paint.getFontMetrics();
			float textHegiht = (float) Math.ceil(fm.descent - fm.top) * (float)0.5;
			// The baseline is the strip's centre plus half of half the glyph height, which roughly
			// centres the text vertically.
			float ahInfoY = headerHegiht + ahHegiht / (float)2.0 + textHegiht / 2;
			//计算文字总长度
			float textLength = paint.measureText("A股报价") +
					paint.measureText(ahPriceData.getAhPrice()) +
					paint.measureText(ahPriceData.getAhDeltaRate()) +
					paint.measureText("溢价(H/A)") +
					paint.measureText(ahPriceData.getAhYijia() + "%");
			//计算字的间隔
			float interval = (this.mWidth - textLength) / 9;
			//文字起始位置
			float frameStartX = 2 * interval;
			//第一个内容
			float text1StartX = frameStartX;
			// The spare width is split into 9 equal gaps: 2 before the first item, 1 between each
			// item, and the rest as a margin; for example, (1020 − 570)/9 = 50.
			paint.setColor(text_field_color);
			canvas.drawText(ahPriceData.getAhTitle(), text1StartX, ahInfoY, paint);

			float text2Start = text1StartX + (paint.measureText(ahPriceData.getAhTitle()) + interval);
			paint.setColor(convertColor(ahPriceData.getAhPriceColor()));
			canvas.drawText(ahPriceData.getAhPrice(), text2Start, ahInfoY, paint);

			float text3Start = text2Start + (paint.measureText(ahPriceData.getAhPrice()) + interval);
			paint.setColor(convertColor(ahPriceData.getAhPriceColor()));
			canvas.drawText(ahPriceData.getAhDeltaRate(), text3Start, ahInfoY, paint);

			float text4Start = text3Start + (paint.measureText(ahPriceData.getAhDeltaRate()) + interval);
			paint.setColor(text_field_color);
			canvas.drawText(ahPriceData.getAhTitle2(), text4Start, ahInfoY, paint);
			// Advances by the fixed premium label's width, not the drawn title's width, so the
			// percent's position depends only on that label.
			float text5Start = text4Start + (paint.measureText("溢价(H/A)") + interval);
			paint.setColor(convertColor(ahPriceData.getAhYijiaColor()));
			canvas.drawText(ahPriceData.getAhYijia() + "%", text5Start, ahInfoY, paint);

			float text6Start = text5Start + (paint.measureText(ahPriceData.getAhYijia() + "%") + interval);
			paint.setColor(text_field_color);
			canvas.drawText(">", text6Start, ahInfoY, paint);
			
			//画出整个外框
			paint.setStyle(Style.STROKE);
			paint.setColor(text_field_color);
			// The frame is inset by one gap on each side and by 10 px top and bottom within the
			// strip.
			canvas.drawRect(interval, headerHegiht+10, this.mWidth - interval , headerHegiht+ahHegiht - 10, paint);
			paint.setStyle(Style.FILL);
		}
	}
	//ah 信息
	private void paintAHText2(Canvas canvas){

		// Two-line variant at the number size: the first line always, the second only when the
		// data reports at least two lines.
		if (needShowAH && ahPriceData != null) {
			paint.setTextSize(DATA_SIZE2);
			float headerHegiht = this.mHeight - this.mHeight/13;

			Paint.FontMetrics fm = paint.getFontMetrics();
			float textHegiht = (float) Math.ceil(fm.descent - fm.top) * (float)0.5;
			float ahInfoY = headerHegiht + ahHegiht / (float)2.0 + textHegiht / 2;
			// The second line's baseline sits one full strip height below the first.
			float ahInfoY2 = headerHegiht + ahHegiht / (float)2.0 + ahHegiht + textHegiht / 2;
			//画第一行
			this.paintAHTextLineOne(canvas, ahInfoY);
			//如果需要第二行，画第二行
			if(ahPriceData.getAbhLineNumber() >= 2){
				this.paintAHTextLinTwo(canvas, ahInfoY2);
			}
		}
	
	}
	
	/**
	 * Lays the first A/H line out in two halves: title, price and rate spread across the first
	 * column and a half, then the premium starting at the third column edge.
	 */
	public void paintAHTextLineOne(Canvas canvas, float y){
		//计算文字总长度
		float textLength = paint.measureText("A股报价") +
				paint.measureText(ahPriceData.getAhPrice()) +
				paint.measureText(ahPriceData.getAhDeltaRate());
		//计算开头和中间的间隔
		float start = (this.lineWidth1 - this.getStringWidth(data[1], DATA_SIZE2)) / 2;
		// The leftover width in the first half is split into three gaps after a start aligned with
		// the change line's x.
		float interval = (this.lineWidth1 + lineWidth2 - start - textLength) / 3;
		
		paint.setTextAlign(Align.LEFT);
		//画一开始的文字
		paint.setColor(COMMON_TEXT_COLOR);
		canvas.drawText(ahPriceData.getAhTitle(), start, y, paint);
		
		float text2Start = start + (paint.measureText(ahPriceData.getAhTitle()) + interval);
		paint.setColor(ahPriceData.getAhPriceColor());
		canvas.drawText(ahPriceData.getAhPrice(), text2Start, y, paint);
		
		float text3Start = text2Start + (paint.measureText(ahPriceData.getAhPrice()) + interval);
		paint.setColor(ahPriceData.getAhPriceColor());
		canvas.drawText(ahPriceData.getAhDeltaRate(), text3Start, y, paint);
		
		// The second half starts at a fixed column edge, not after the previous text, so it stays
		// aligned whatever the value lengths.
		float text4Start = lineWidth1 + lineWidth2;
		paint.setColor(COMMON_TEXT_COLOR);
		canvas.drawText(ahPriceData.getAhTitle2(), text4Start, y, paint);
		
		float text5Start = interval + paint.measureText("溢价(H/A)") + text4Start;
		paint.setColor(ahPriceData.getAhYijiaColor());
		canvas.drawText(ahPriceData.getAhYijia() + "%", text5Start, y, paint);
		
	}
	
	public void paintAHTextLinTwo(Canvas canvas, float y){

	}

	
	/**
	 * Estimates font height as 3/4 of the size, rounded up; size 18 gives 14 and size 24 gives 18.
	 */
	public int getFontHeight(float fontSize) {
		return (int)Math.ceil(3.0f * fontSize / 4.0f);
	}
	
	/**
	 * Measures at the requested size and then restores the previous size, so callers' paint
	 * settings are unchanged; null or empty strings measure 0.
	 */
	private int getStringWidth(String str, float size){
		float originSize = paint.getTextSize();
		if(originSize != size){
			paint.setTextSize(size);
		}
		int ret = 0;
		if(str != null && str.length() > 0){
			ret = (int) Math.ceil(paint.measureText(str));
		}
		
		if(originSize != size){
			paint.setTextSize(originSize);
		}
		return ret;
	}
	
	/**
	 * Measures each current label at the label size into TEXTS_WIDTH; slots beyond the current
	 * label count keep earlier values.
	 */
	private void measureTextWidth(){
		for(int i = 0; i < TEXTS.length; i++){
			TEXTS_WIDTH[i] = (int)Math.ceil(getStringWidth(TEXTS[i], COMMON_TEXT_SIZE));
		}
	}
	
	
	
	// 画竖线
	private void drawDivideLine(Canvas canvas) {
		// Decodes the divider image and stretches it to the height of the top two rows.
		Bitmap temp = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.stock_detail_titlebar_divide);
		
		int lineWidth = temp.getWidth();
		// Three copies end just left of the first three column edges; the scaled bitmap is
		// recycled after drawing.
		Bitmap bitmap = Bitmap.createScaledBitmap(temp, lineWidth, lineHeight1
				+ lineHeight2, false);
		canvas.drawBitmap(bitmap, lineWidth1 - lineWidth - 1, 0, paint);
		canvas.drawBitmap(bitmap, lineWidth1 + lineWidth2 - lineWidth - 1, 0,
				paint);
		canvas.drawBitmap(bitmap, lineWidth1 + lineWidth2 * 2 - lineWidth - 1,
				0, paint);
		bitmap.recycle();
	}
	
	/**
	 * 绘制按钮
	 * 
	 * @param canvas
	 */

	private void drawButton(Canvas canvas) {
		// The button takes the right two-thirds of the last third of the bottom row, inset 2 px on
		// each side and to 70% of the row height.
		int width = lineWidth3 * 2 / 3;
		int height = lineHeight3;
		int left = lineWidth3 * 3 - width;
		int top = lineHeight1 + lineHeight2;
		int width2 = width - 4;
		int height2 = height * 7 / 10;
		int left2 = left + (width - width2) / 2;
		int top2 = top + (height - height2) / 2;

		// The cached rect is created on first draw and shared with the more-button code.
		if(buttonRect == null){
			buttonRect = new Rect(left2, top2, left2 + width2, top2 + height2);
		}

		// The bitmap and its nine-patch wrapper are decoded once and reused on later draws.
		if (bitmapButton == null) {
			Logger2.log(TAG, "bitmap is null");
			bitmapButton = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.bg_bottom_normal);
		}

		if (ninePatchButton == null) {
			Logger2.log(TAG, "ninePatchButton is null");
			ninePatchButton = new NinePatch(bitmapButton,
					bitmapButton.getNinePatchChunk(), null);
		}

		ninePatchButton.draw(canvas, buttonRect);
		paint.setTextAlign(Align.LEFT);
		paint.setTextSize(BUTTON_TEXT_SIZE);
		canvas.drawText(FUND_POSITION, left2 + (width2 - this.getStringWidth(FUND_POSITION, BUTTON_TEXT_SIZE)) / 2, top2
				+ height2 / 2 + this.getFontHeight(BUTTON_TEXT_SIZE) / 2, paint);

	}

	/**
	 * @return the stock
	 */
	public Stock getStock() {
		return stock;
	}

	/**
	 * Raises a superscript baseline by half the shared paint's font box height above the label
	 * baseline.
	 */
	private float getUpY(int y){
		FontMetrics fm = paint.getFontMetrics();
		float separate = (fm.bottom - fm.top) / 2;
		return y - separate;
	}
	
	private Stock stock;
	/**
	 * Resets margin, A/H and all three layout flags, then turns on at most one: sector for market
	 * types 1 and 4, more-button for 0 on the first path, and futures when the template says so.
	 */
	public void setStock(Stock stock) {
		this.stock = stock;
		setRongziFlag(false);
		this.needShowAH = false;
		setBKFlag(false);
		this.setQHFlag(false);
		this.setHasMoreButtonFlag(false);
		// The board height is restored from the resource each time, with the same shrink as the
		// constructor for screens of 800 px or less.
		mHeight = (int)context.getResources().getDimension(R.dimen.quotation_board_height);
		if(mScreenHeight <=800){
			mHeight = (int)(0.8 * mHeight);
		}
		
		// Market type decides the layout only on the first path; on the other path, only the
		// futures template is checked.
		if(!stock.isToWindowsServer()){
			if(stock.getMarketType() == 1 || stock.getMarketType() == 4){
				setBKFlag(true);
			}
			
			if(stock.getMarketType() == 0  ){
				setHasMoreButtonFlag(true);
			}
			
		}else if(stock.isQhTemplet()){
			this.setQHFlag(true);
		}
		
	}
	
	/**
	 * After the theme colours are applied, every value slot takes the theme's value colour until
	 * the next setData converts fresh colours.
	 */
	@Override
	public void reSkin(SkinTheme skinTheme){
		super.reSkin(skinTheme);
		for(int i = 0; i < data_color.length; i++){
			data_color[i] = this.text_value_color;
		}
	}

	/**
	 * Callback for taps on the fund-position button; this class only stores it.
	 */
	public interface OnButtonFundPositionClickListener {
		public void onFundPositionClick();
	}
}
