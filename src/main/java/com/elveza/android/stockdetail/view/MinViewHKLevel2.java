/*
 * Draws an intraday minute chart for one security onto the view's canvas. The plot height above a
 * bottom strip of `mHeight3` is cut into three bands of `mHeight2`: the top two bands hold price,
 * the third holds volume, and the strip holds the start and end times and a full-screen button.
 * `onDraw` recomputes the sizes, stores the canvas in `mCanvas` and paints the frame, price scale,
 * average line, minute line, volume label and times, in that order. The helpers share one `paint`
 * field and read ranges and series from `viewData`. The scale helpers write label strings into
 * `viewData` and then call `paintSacleNumber` to draw them.
 */
package com.elveza.android.stockdetail.view;

import com.elveza.android.data.PriceFormatter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.elveza.android.stock.R;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.LoggerFactory;
import com.elveza.android.util.Logger4;

public class MinViewHKLevel2 extends AbsMinView {
	protected Logger4 log4j = LoggerFactory.getLogger("MinViewHKLevel2");

	/**
	 * Shared by every paint helper; most helpers replace or reconfigure it, and
	 * `paintTextCenterOfTheLine` draws with whatever size, colour and alignment it holds at the
	 * time of the call.
	 */
	private Paint paint = new Paint();
	
	/**
	 * Full view height in pixels, set from `getHeight()` on each draw; the band sizes are derived
	 * from it.
	 */
	private int height = 0;
	/**
	 * Line height of the big minute-line text size (font bottom minus top), measured once in the
	 * constructor.
	 */
	private int buySellFontHeight = 0;
	private int buySellBottomHeight = 0; //字体baseline到描述区域底部的距离
	private int buySellMargin = 0;

	/**
	 * Static, so every instance of this view shares it; `onDraw` reloads it from the dimension
	 * resource before each paint.
	 */
	public static float mHeight3 ;
	/**
	 * Static and shared like `mHeight3`; `onDraw` sets it to a third of the height above the
	 * bottom strip, so a 400 px view with an 80 px strip gives 320 / 3 ≈ 106.7.
	 */
	public static float mHeight2;
	
	public MinViewHKLevel2(Context context, AttributeSet attrs) {
		super(context, attrs);
		width = 0;
		height = 0;
		mHeight3 = (int) this.getResources().getDimension(
				R.dimen.minline_height);
		mHeight2 = (height - mHeight3) / 3;
		buySellMargin = (int) getResources().getDimension(R.dimen.buy_sell_order_margin);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_big));
		FontMetrics fm = paint.getFontMetrics();
		buySellFontHeight = (int) (fm.bottom - fm.top);
		buySellBottomHeight = (int) (fm.bottom);
		super.resetButtonBitmap();
	}
	
	/**
	 * Draws the five price labels at the left edge (x = 1) and their rates right-aligned at `width
	 * - 1`, from the top of the price area to the bottom: red above the centre, gray at the
	 * centre, green below.
	 */
	@Override
	protected void paintSacleNumber(Canvas canvas) {
		paint.setTextSize(getResources()
				.getDimension(R.dimen.minline_textsize_left));
		paint.setAntiAlias(true);
		paint.setColor(text_red);
		
		paint.setTextAlign(Paint.Align.LEFT);
		// The top label uses the text size as its baseline so that its glyphs start just under the
		// top edge rather than being centred on y = 0.
		mCanvas.drawText(viewData.upPrices[0], 1, 0 + (int) (paint.getTextSize()), paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		mCanvas.drawText(viewData.upRates[0], width - 1, (int) (paint.getTextSize()), paint);

		paint.setTextAlign(Paint.Align.LEFT);
		// The inner labels are centred on the dotted half-band lines and on the centre line that
		// `paintFrame` draws.
		int y = (int) (mHeight2 / 2);
		
		paint.setColor(text_red);
		paintTextCenterOfTheLine(viewData.upPrices[1], 1, y);
		paint.setTextAlign(Paint.Align.RIGHT);
		paintTextCenterOfTheLine(viewData.upRates[1], width - 1, y);

		paint.setTextAlign(Paint.Align.LEFT);
		String centerPrice = PriceFormatter.formatPrice(viewData.getCenterPrice(), viewData.decLen, viewData.decLen2,viewData.isWaihui);
		y = (int) (mHeight2);
		paint.setColor(text_gray);
		paintTextCenterOfTheLine(centerPrice, 1, y);
		paint.setTextAlign(Paint.Align.RIGHT);
		paintTextCenterOfTheLine(viewData.getCenterRate(), width - 1, y);

		paint.setTextAlign(Paint.Align.LEFT);
		y = (int) (mHeight2 + (mHeight2 / 2));
		paint.setColor(text_green);
		paintTextCenterOfTheLine(viewData.downPrices[0], 1, y);
		paint.setTextAlign(Paint.Align.RIGHT);
		paintTextCenterOfTheLine(viewData.downRates[0],width - 1, y);

		paint.setTextAlign(Paint.Align.LEFT);
		// The lowest label sits with its baseline on the line between the price and volume bands,
		// so it stays inside the price area.
		float bottomY = mHeight2 * 2;
		paint.setColor(text_green);
		mCanvas.drawText(viewData.downPrices[1], 1,bottomY,paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		mCanvas.drawText(viewData.downRates[1],width - 1,bottomY,paint);
		paint.setTextAlign(Paint.Align.LEFT);
		
	}
    /**
     * The paint order matters: `paintFrame` fills the whole background, so any later step moved
     * ahead of it would be painted over.
     */
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
		if (canvas == null) {
			return;
		}

		// `width` and `mWidth` are set to the same value here, so the plot and the frame span the
		// whole view.
		width = this.getWidth();
		mWidth = width;
		height = this.getHeight();
		mHeight = height;
		
		mHeight3 = (int) this.getResources().getDimension(R.dimen.minline_height);
		// This recomputes the shared band sizes from the current height on every draw, so the
		// helpers and `getY1` and `getY2` always scale to the present size.
		mHeight2 = (height - mHeight3) / 3 ;

		mCanvas = canvas;


		paintFrame();
		paintScale(mCanvas);
    	paintAvgLine(mCanvas);
		paintMinute(mCanvas);
		
		paintScaleNumberChenjiaoliang();
		paintTime();	
	}
	/**
	 * Labels the volume band with the largest volume (`max2`), unless there is no data, no
	 * positive maximum, or the `isQuanqiu` flag is set.
	 */
	protected void paintScaleNumberChenjiaoliang() {
		if(viewData.max2 > 0 && viewData.data != null && viewData.data.length != 0 && !viewData.isQuanqiu){
			paint = new Paint();
	
			paint.setAntiAlias(true);
			paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_left));
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(text_gray);
			// The baseline lies one text size below the price/volume boundary, which places the
			// label at the top left of the volume band.
			mCanvas.drawText(PriceFormatter.formatVolume(viewData.max2), 1, mHeight2 * 2 + (int) paint.getTextSize(), paint);
		}		
	}
	
	
	/**
	 * 画分时均价线
	 * <p>Title: paintAvgLine
	 * @param canvas 当求出最大值和最小值后，我们就可以计算并画出走势的价格线和均价线两部分了
	 */
	public void paintAvgLine(Canvas canvas) {
		// The guards skip drawing when there is no data, when a volume range bound is negative, or
		// when the minute line is switched off.
		if (viewData.data == null || viewData.max2 < 0 || viewData.min2 < 0) {
			return;
		}
		
    	if (viewData.data.length == 0) {
    		return ;
    	}
    	if (!viewData.needPaintMinute) {
			return;
		}
    	paint = new Paint();   	
    	paint.setAntiAlias(true);//设置抗锯齿
    	
    	paint.setStrokeWidth(2);
    	
    	float lastX = -1;
    	// Column 2 holds the average price and is scaled against the price range `min1`..`max1`.
    	float lastY = (int) getY1(viewData.data[0][2] - viewData.min1, viewData.max1 - viewData.min1);
    	
    	int dataIndex;
    	float currentX;
    	float currentY;
    	// The loop runs to `viewData.length` but spaces points by `data.length`, so a partly
    	// filled session leaves the rest of the width empty; `viewData.length` must not exceed
    	// `data.length`.
    	for (int i = 0; i < viewData.length; i++) {
    		dataIndex = i;
    		// The arithmetic is all integer and is converted to float only after the division, so
    		// x is truncated: for width 300 and 330 slots, i = 100 gives 30000 / 330 = 90.
    		currentX = width * 1 * dataIndex / viewData.data.length;
    		currentY = (int) getY1(viewData.data[dataIndex][2] 
    		                        - viewData.min1, viewData.max1 - viewData .min1);
    		if (!needPaintAvgLine(viewData.data[dataIndex][3])) {
				continue;
			}
    		// A lastX of -1 means no average point has been kept yet, so the first point that
    		// passes needPaintAvgLine only seeds the line. Skipped points leave lastX unchanged, so
    		// the line joins across them.
    		if (lastX < 0) {//第一个均价点
    			lastX = currentX;
    			lastY = currentY;
        		continue;
    		}
    		
    		// The segment is drawn only when `needPaintAvgLine2` accepts the index, but the end
    		// point is still kept below, so a suppressed segment leaves a gap and does not break
    		// the chain.
    		if (needPaintAvgLine2(dataIndex)) {//设置均价线颜色
    			paint.setColor(avg_color);
            	canvas.drawLine(lastX, lastY, currentX, currentY, paint);
			}
    		
        	
        	lastX = currentX;
        	lastY = currentY;
		}
    }
	
	
	
	
	/**
	 * 画分时走势线
	 * <p>Title: paintMinute
	 * @param canvas
	 */
	public void paintMinute(Canvas canvas) {
		if (viewData.data == null || viewData.max2 < 0 || viewData.min2 < 0) {   // 小于0表示取到不正确的数据了
			return;
		}
    	if (viewData.data.length <= 0) {
    		return ;
    	}
    	
    	if (!viewData.needPaintMinute) {
			return;
		}
    	paint = new Paint();
    	paint.setAntiAlias(true);
    	paint.setStrokeWidth(lineWidth);
    	
    	// The first point seeds all three series. Column 1 is the price, and column 4 feeds both
    	// the position line (range `min3`..`max3`, volume band) and the net-value line (price
    	// range).
    	float lastPriceY = (int) getY1(viewData.data[0][1] - viewData.min1, viewData.max1 - viewData.min1);
    	float lastJiLuY = getY2(viewData.data[0][4] - viewData.min3, viewData.max3 - viewData.min3);
    	float lastJinZhiY = (int) getY1(viewData.data[0][4]- viewData.min1, viewData.max1 - viewData.min1);
    	LogUtil.debug("", "drawLine max2,min2==>>" + viewData.max2 + "," + viewData.min2);
    	// The first segment runs from x = 1 to x = 0 at the first price, so it is only a one-pixel
    	// stub.
    	float lastX = 1;
    	
    	for ( int i = 0; i < this.viewData.length; i++) {
    		
    		// This uses the same truncating integer spacing as the average line, so the price
    		// points and the average points line up.
    		float currentX = width * 1 * i / viewData.data.length;
    		float currentPriceY = (int) getY1(viewData.data[i][1] - viewData.min1, viewData.max1 - viewData.min1);
    		// Column 3 is the volume, scaled into the volume band by `getY2`.
    		float currentVolumeY = (int) getY2(viewData.data[i][3] - viewData.min2, viewData.max2 - viewData.min2);

    		paint.setColor(line_color);
    		canvas.drawLine((int) lastX, lastPriceY, currentX, currentPriceY, paint); // 绘制价格线
	
    		// Volume bars are drawn only when a centre price is known (non-zero).
    		if (viewData.getCenterPrice() != 0) {
        		// The first bar is red when the rounded first price is at least the centre price.
        		// Every later bar is red when the price did not fall from the previous minute and
        		// green when it fell.
        		if (i == 0) {
    				if (PriceFormatter.roundPrice(viewData.data[0][1]) >= viewData.getCenterPrice()) {
    					paint.setColor(text_red);
    				} else {
    					paint.setColor(text_green);
    				}
    			} else {
    				if (viewData.data[i][1] >= viewData.data[i - 1][1]) {
    					paint.setColor(text_red);
    				} else {
    					paint.setColor(text_green);
    				}
    			}
    			
        		// A non-zero `amountColor` overrides the red/green choice for every bar.
        		if (viewData.amountColor != 0) {
        			paint.setColor(viewData.amountColor);
        		}
        		
        		// Each bar is a vertical line one pixel right of the price x, from the scaled
        		// volume down to the top of the bottom strip, which is 3 × `mHeight2`.
        		canvas.drawLine(currentX + 1, currentVolumeY, currentX + 1, 
        				this.height - mHeight3, paint); //绘制成交量色柱
    		}
        	
    		// `lastJiLuY` advances only while this flag is on, so each position segment joins to
    		// the previous position point.
    		if (viewData.needPaintChiCangLine) {
        		paint.setColor(line_color);
        		
        		float currentJiLuY = getY2(viewData.data[i][4] - viewData.min3, viewData.max3 - viewData.min3);
        		
        		canvas.drawLine(lastX, lastJiLuY, currentX, currentJiLuY, paint);        		
        		lastJiLuY = currentJiLuY;
        	}
        	
        	// The net-value line reads the same column 4 as the position line but scales it into
        	// the price area with `getY1`.
        	if (viewData.isNeedPaintJinZhi) {
        		float currentJinZhiY = getY1(viewData.data[i][4]- viewData.min1, viewData.max1 - viewData.min1);
        		LogUtil.debug("", "drawLineX==>>"+lastX+","+currentX+","+lastJiLuY+","+currentJinZhiY);
        		LogUtil.debug("", "JinZhiValue==>>"+viewData.data[i][4]+","+(viewData.min1) + "," + (viewData.max1)+",");
        		// The net-value line uses a fixed ARGB colour instead of a colour field.
        		paint.setColor(0xffff00f3);
        		canvas.drawLine(lastX, lastJinZhiY, currentX, currentJinZhiY,paint);
        		
        		lastJinZhiY = currentJinZhiY;
        	}
        	
        	// The price y and x always advance, whichever optional lines were drawn.
        	lastPriceY = currentPriceY;
        	lastX = currentX;
		}
    	
	}
	/**
	 * 绘制五档、明细选择按钮
	 * <p>Title: paintTwoButton
	 * @param canvas
	 */
	private void paintTwoButton(Canvas canvas) {
		// Fills the half of the strip between `width` and `mWidth` that belongs to the selected
		// tab (type 0 is the left half, any other type the right half), then labels both tabs.
		// Each label is spaced and positioned by the size of the pressed button bitmap.
		mPaint = new Paint();
		paint = new Paint();
		paint.setAntiAlias(true);//设置防锯齿
		int left = width + 1;
		if (viewData.type == 0) {
			paint.setColor(wudang_select_bg_color);
			canvas.drawRect(width + 2, 0, width + (mWidth - width)/ 2 -2 , mHeight3, paint);
		} else {
			paint.setColor(wudang_select_bg_color);
			canvas.drawRect(width + (mWidth - width)/ 2 + 2, 0, mWidth-2, mHeight3, paint);
		}

		paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_left));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(viewData.type == 0 ? wudang_select_text_color : text_gray);
		left = width ;
		int x = left + btnBitmapWudangPressed.getWidth() / 2;
		int y = (int) (btnBitmapWudangPressed.getHeight() / 2 + paint.getTextSize()/2);
		canvas.drawText("五档", x ,y, paint);
		paint.setColor(viewData.type == 0 ? text_gray : wudang_select_text_color);
		x = x + btnBitmapWudangPressed.getWidth() + 2 ;
		canvas.drawText("明细", x , y, paint);

		paint.setColor(frame_color);
		canvas.drawLine(width, mHeight3, mWidth, mHeight3, paint);
		
	}

    /**
     * 绘制坐标轴开始时间和结束时间
     * <p>Title: paintTime
     */
    private void paintTime() {
    	if (viewData == null) {
			return;
		}
        paint = new Paint();
        paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_left));
        
        paint.setColor(text_gray);
        paint.setAntiAlias(true);
        int[] arrX = new int[]{1,1};
        // The end label's left edge is set so that a five-character "HH:MM" time ends one pixel
        // inside the right edge.
        arrX[1] = width - 1 - (int) paint.measureText("00:00");
        
        // Both times are centred vertically in the bottom strip, at `height - mHeight3 / 2`.
        paintTextCenterOfTheLine(viewData.startTime, arrX[0], (int) ((height) - (mHeight3 / 2)));
        paintTextCenterOfTheLine(viewData.endTime, arrX[1],   (int) ((height) - (mHeight3 / 2))); 
        
        
    }
    /**
     * 绘制坐标轴
     * <p>Title: paintFrame
     */
    private void paintFrame() {
    	try {
		  	/**
    		 * 背景
    		 */
            paint = new Paint();
            paint.setColor(bg_color);
            paint.setStyle(Paint.Style.FILL);
            // The background fill comes first and covers the whole view, which wipes whatever was
            // drawn before.
            mCanvas.drawRect(0, 0, this.mWidth, this.height, paint);
    /** 画四周边框 */
            paint.setColor(frame_color);
            paint.setStyle(Paint.Style.STROKE);
            // The border is inset by one pixel so that the stroke at the right and bottom edges
            // falls inside the view.
            mCanvas.drawRect(0, 0, this.mWidth - 1, this.height - 1, paint);
            LogUtil.debug("MinView", "drawLine start");
    /** 画竖线 */
            mCanvas.drawLine(width, 0, width, height, paint);
            LogUtil.debug("MinView", "drawLine end");
    /** 画横线 */
            float[]lines = new float[]{mHeight2, mHeight2 * 2,mHeight2 * 3 };
            
            // The solid lines mark the centre price (1 band), the price/volume boundary (2 bands)
            // and the top of the time strip (3 bands).
            for (int i = 0; i < lines.length; i ++) {
                mCanvas.drawLine(0, lines[i], width, lines[i], paint);
            }
            
            // 画虚线
            lines = new float[]{ mHeight2 / 2,mHeight2 + mHeight2 / 2, mHeight2 * 2 + mHeight2 / 2};
            // The dotted lines, one point every 3 px, sit at the middle of each band and match the
            // positions of the inner scale labels.
            for (float y : lines) {
                	for(int j = 0; j < width; j += 3) {
                		mCanvas.drawPoint(j, y , paint);
                	}
            }
            // The dotted verticals at the quarter widths run from the top down to just above the
            // time strip.
            int[] columns = new int[]{width /4, width / 2, width * 3 / 4};
            for (int x : columns) {
            	int maxY = (int) (mHeight - 1 - mHeight3);
				for (int y = 0; y < maxY; y += 3) {
					mCanvas.drawPoint(x, y, paint);
				}
            }
            
            // With an asymmetric scale, a separate close-price line is drawn over the grid.
            if (viewData.isNotSymmetric) {  
            	paintClosePriceLine();
    		}
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(blue_button_color);
			// The button background is drawn partly transparent; the alpha is put back to opaque
			// before the label is drawn.
			paint.setAlpha(175);
			mCanvas.drawRoundRect(getToFullScreenRect(), 2, 2, paint);
			paint.setAlpha(255);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setColor(blue_button_text_color);
			paint.setTextSize(this.getResources().getDimension(R.dimen.minline_textsize_left));
			paintTextCenterOfTheLine("切换横屏", (int) getToFullScreenRect().centerX(), (int) getToFullScreenRect().centerY());

		} catch (Error e) {
			// Any Error from the drawing calls above is printed and the rest of the frame is
			// skipped, but `onDraw` still runs the later steps.
			e.printStackTrace();
		}
    }
    
    /**
	 * 画价格坐标刻度
	 * <p>Title: paintScale
	 * @param canvas
	 */
	public void paintScale(Canvas canvas) {
		// The early return needs both conditions at once: no data and a negative centre price.
		if (viewData.data == null && viewData.getCenterPrice() < 0) {
			return;
		}
    	// `format45Price` divides by ten with half-up rounding, so the values handed on are a
    	// tenth of `max1` and `min1` and are compared directly with `getCenterPrice()`.
    	paintY1(canvas, format45Price((int) viewData.max1), format45Price((int) viewData.min1));
	}
	
	
	/**
	 * 根据最高价、最低价选择刻度的绘制方式
	 * @param c
	 * @param max 最高价
	 * @param min 最低价
	 */
	private void paintY1(Canvas c,int max,int min) {
		
		// With no data, the scale falls back to fixed steps of ±0.5 % and ±1 % around the centre
		// price, the same as `paintNormal`.
		if (this.isNoDataToPaintScale()) {
			//无任何数据的特殊处理
			float yup1,yup2;
			// The upper prices are truncated with an int cast and the lower ones rounded: a centre
			// of 1000 gives labels 1010, 1005, 995 and 990.
			yup1 = viewData.getCenterPrice()*1.005f;
			yup2 = viewData.getCenterPrice()*1.010f;
			viewData.upPrices[0] = PriceFormatter.formatPrice((int) yup2, viewData.decLen, viewData.decLen2, viewData.isWaihui);
			viewData.upPrices[1] = PriceFormatter.formatPrice((int) yup1, viewData.decLen, viewData.decLen2, viewData.isWaihui);
			viewData.upRates[0] = "1.00%";
			viewData.upRates[1] = "0.50%";
			float ydown1,ydown2;
			ydown1 = viewData.getCenterPrice()*0.995f;
			ydown2 = viewData.getCenterPrice()*0.99f;
			viewData.downPrices[0] = PriceFormatter.formatPrice(Math.round(ydown1), viewData.decLen, viewData.decLen2, viewData.isWaihui);
			viewData.downPrices[1] = PriceFormatter.formatPrice(Math.round(ydown2), viewData.decLen, viewData.decLen2, viewData.isWaihui);
			viewData.downRates[0] = "0.50%";
			viewData.downRates[1] = "1.00%";
			paintSacleNumber(c);
			return;
		}
		// An asymmetric range is handed to `paintNotSymmetric` and skips the symmetric cases
		// below.
		if (viewData.isNotSymmetric) {  
			paintNotSymmetric(max, min, c);
			return ;
		}
		
		// A symmetric scale is built from whichever bound lies farther from the centre. When the
		// distances are equal but `max != min`, the code falls to `paint2Down`.
		int value = Math.abs(max - viewData.getCenterPrice());
		int value2 = Math.abs(min - viewData.getCenterPrice());
    	if (value > value2) {
			LogUtil.debug("MinView", "paint2Up");
    		paint2Up(max, c);
    		return ;
		}
    	if (max==min) {
			LogUtil.debug("MinView", "paintNormal");
    		paintNormal(c);
		}else {
			LogUtil.debug("MinView", "paint2Down");
			paint2Down(min, c);
		}
	}
    

    
    private void paint2Up(int max, Canvas c) {
		int priceInter;
		// The upper half is split in two with integer halving: a centre of 1000 and a max of 1100
		// give a step of 50 and upper labels 1100 and 1050.
		priceInter = (max - viewData.getCenterPrice())/2;
		
		viewData.upPrices[0] = PriceFormatter.formatPrice(max, viewData.decLen, viewData.decLen2, viewData.isWaihui);
		viewData.upPrices[1] = PriceFormatter.formatPrice(max - priceInter, viewData.decLen, viewData.decLen2, viewData.isWaihui);
		viewData.upRates[0] = PriceFormatter.formatRate(max, viewData.getCenterPrice());
		viewData.upRates[1] = PriceFormatter.formatRate(max - priceInter, viewData.getCenterPrice());
		
		float rate1, rate2;       		
		// The rates are fractions over the centre (0.10 and 0.05 in the example). The lower prices
		// mirror them as centre × |1 − rate|, giving 950 and 900.
		rate1 = max*1.0f/viewData.getCenterPrice()- 1;     		
		rate2 = (max - priceInter)*1.0f/viewData.getCenterPrice() - 1;		
		// The lower rate labels reuse the upper rate strings in mirrored order, so both halves
		// show the same magnitudes.
		viewData.downRates[0] = viewData.upRates[1];
		viewData.downRates[1] = viewData.upRates[0];
		float rate3, rate4;
		rate3 = viewData.getCenterPrice()*Math.abs(1 - rate2);
		rate4 = viewData.getCenterPrice()*Math.abs(1 - rate1);
		viewData.downPrices[0] = PriceFormatter.formatPrice(Math.round(rate3), viewData.decLen, viewData.decLen2, viewData.isWaihui);
		viewData.downPrices[1] = PriceFormatter.formatPrice(Math.round(rate4), viewData.decLen, viewData.decLen2, viewData.isWaihui);
		paintSacleNumber(c);
	}
    private void paint2Down(int min, Canvas c) {
		// The lower bound is mirrored above the centre: a centre of 1000 and a min of 920 give a
		// max of 1080, then a step of 40 and labels 1080, 1040, 960 and 920.
		int max = viewData.getCenterPrice()*2 - min;
		int priceInter;
		priceInter = (max - viewData.getCenterPrice())/2;
		viewData.upPrices[0] = PriceFormatter.formatPrice(max, viewData.decLen, viewData.decLen2, viewData.isWaihui);
		viewData.upPrices[1] = PriceFormatter.formatPrice(max - priceInter, viewData.decLen, viewData.decLen2, viewData.isWaihui);
		viewData.upRates[0] = PriceFormatter.formatRate(max, viewData.getCenterPrice());
		viewData.upRates[1] = PriceFormatter.formatRate(max - priceInter, viewData.getCenterPrice());
		float rate1, rate2;
		
		rate1 = max*1.0f/viewData.getCenterPrice() - 1;
		
		rate2 = (max - priceInter)*1.0f/viewData.getCenterPrice() - 1;		
		viewData.downRates[0] = viewData.upRates[1];
		viewData.downRates[1] = viewData.upRates[0];
		float rate3, rate4;
		rate3 = viewData.getCenterPrice()*Math.abs( 1 - rate2);
		rate4 = viewData.getCenterPrice()*Math.abs( 1 - rate1);
		viewData.downPrices[0] = PriceFormatter.formatPrice(Math.round(rate3), viewData.decLen, viewData.decLen2, viewData.isWaihui);
		viewData.downPrices[1] = PriceFormatter.formatPrice(Math.round(rate4), viewData.decLen, viewData.decLen2, viewData.isWaihui);
		paintSacleNumber(c);
	}
    /**
     * Used when the highest and lowest prices are equal, so there is no range to spread; it
     * applies the fixed ±0.5 % and ±1 % steps.
     */
    private void paintNormal(Canvas c) {
   	 
    	float yup1,yup2;
        yup1 = viewData.getCenterPrice()*1.005f;
        yup2 = viewData.getCenterPrice()*1.010f;
        
        
        viewData.upPrices[0] = PriceFormatter.formatPrice((int) yup2, viewData.decLen, viewData.decLen2, viewData.isWaihui);
        viewData.upPrices[1] = PriceFormatter.formatPrice((int) yup1, viewData.decLen, viewData.decLen2, viewData.isWaihui);
        viewData.upRates[0] = "1.00%";
        viewData.upRates[1] = "0.50%";
        
        float ydown1,ydown2;
        ydown1 = viewData.getCenterPrice()*0.995f;
        ydown2 = viewData.getCenterPrice()*0.99f;
        viewData.downPrices[0] = PriceFormatter.formatPrice(Math.round(ydown1), viewData.decLen, viewData.decLen2, viewData.isWaihui);
        viewData.downPrices[1] = PriceFormatter.formatPrice(Math.round(ydown2), viewData.decLen, viewData.decLen2, viewData.isWaihui);
        viewData.downRates[0] = "0.50%";
        viewData.downRates[1] = "1.00%";
        paintSacleNumber(c);
	}
    
    
    /**
     * 四舍五入
     */

    private int format45Price(int price) {
    	// Java's remainder keeps the sign of the dividend, so any negative price passes this test
    	// and is simply truncated toward zero (−17 gives −1).
    	if (price % 10 < 5) {
    		return price / 10;
    	}
    	return price / 10 + 1;
    }
    /**
     * Puts the vertical centre of the font box on `centerYOfTheLine`. With top −30 and bottom 8,
     * the height is 38 and the baseline is centre + 19 − 8 = centre + 11.
     */
    private void paintTextCenterOfTheLine(String text, int x, int centerYOfTheLine) {

        FontMetrics fm = paint.getFontMetrics();

        float textHeight = fm.bottom - fm.top;

        float y = (centerYOfTheLine + textHeight / 2 - fm.bottom);
        mCanvas.drawText(text, x, y, paint);
	}
    
    private boolean needPaintAvgLine(long value) {
		// When volume checking is on, a minute with zero volume in column 3 gets no average point.
		if (viewData.checkAmountWhenDrawMinLine && value == 0) {
			return false;
		}
		// With `isGcOrR` set, no point ever passes, so no average line is drawn.
		if (viewData.isGcOrR) {
			return false;
		}
		return true;
	}
    
    /**
     * The button is the label width plus 10 px, centred horizontally and filling the bottom strip.
     * It is measured with its own Paint so that the shared `paint` state cannot change its size.
     */
    @Override
    public RectF getToFullScreenRect() {
    	   Paint labelPaint = new Paint();
           labelPaint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_left));
           int constWidth =  (int) (labelPaint.measureText("切换横屏") + 10);
           int left = getWidth()/2 - constWidth/2;
           int top = (int) (getHeight() - mHeight3);
           int right = getWidth()/2  + constWidth/2;
           int bottom = getHeight();
    	return new RectF(left, top, right, bottom);
    }
    
    /**
     * Maps an offset from the range minimum into the price area, 0 to 2 × `mHeight2`. A zero range
     * returns the centre line.
     */
    @Override
	protected float getY1(long height, long divead) {
		   if (divead == 0) {
				return mHeight2; // 价格区中线
		   }
		   // The maximum maps to 0 and the minimum to 2 × `mHeight2`: with `mHeight2` = 100, an
		   // offset of 50 in a range of 200 gives 200 × 0.75 = 150.
		   return 2*mHeight2*1 * ((float)1 - ((float) height * 1 / (float)divead )*1);
	}
	
	   /**
	    * Maps an offset from the range minimum into the volume band, from 3 × `mHeight2` for the
	    * minimum up to 2 × `mHeight2` for the maximum. A zero range returns the band bottom.
	    */
	   protected  final float getY2(long height, long divead) {
       	if (divead == 0) {
				return 3 * 1 * mHeight2; // 底部位置
		}
       	  // With `mHeight2` = 100, half the range gives (3 − 0.5) × 100 = 250.
       	  return (3 - (float)height * 1 / (float)divead)*mHeight2;
       	}
}
