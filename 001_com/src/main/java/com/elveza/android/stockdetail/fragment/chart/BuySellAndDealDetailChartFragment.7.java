package com.elveza.android.stockdetail.fragment.chart;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.ListView;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataRequest;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sdk.net.socket.protocol.orderbook.BuySellKeys;
import com.elveza.android.sdk.net.socket.protocol.p5514.DealKeys;
import com.elveza.android.stock.R;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.stock.bean.Stock;

import java.lang.ref.WeakReference;

public class BuySellAndDealDetailChartFragment extends ChartFragment 
{
	private UIType uiType;
	DealDetailPanel buySell1000Detail18Drawer;
	BuySellHeaderPainter dealPanel;
	BuySellArea buySell5Detail9Drawer;
	BuySellChart buySell10Detail18Drawer;
	
	private WeakReference<Activity> activityRef;
	private Job quoteJob;
	private Job dealJob;
	private Job loadJob;
	private int rowCount = defaultCount;
	private int currentPage = 1;
	private int pageSize = defaultCount;
	private boolean showHeader = true;
	/**
	 * -1 means the price format is not known yet, and deal rows show placeholders until it is set.
	 */
	private short priceDecimals = -1;
	private short priceScale = -1;
	private long basePrice = 0;
	private ChartView chartView;
	private Stock stock;
	
	private ListView listView;
	private ViewGroup container2;

    /**
     * This layer draws the order book and the tick-by-tick deal list from the latest buySellData
     * and dealData, and either may be null.
     */
    class BuySellChart extends ChartView.ChartLayer{

		DataRequest buySellData;
        DataRequest dealData;
        
		 // reference price for the first deal row; falls back to the deal's own price
		 DataKey<Long> upsidePriceKey = DataKey.create("upsidePrice");
		 ChartView.ChartLayer.Item[] buttons;
		 
		 int headerHeight = DensityUtil.dp2px(22);
		 /**
		  * This is evaluated once, when the layer is created, and drawDealRows refreshes it on
		  * each draw.
		  */
		 int bottomMargin = showHeader ? DensityUtil.dp2px(30) : 0;
		 
		 Paint paint = new Paint();
		 Bitmap upArrow;
		 Bitmap downArrow;

/**
 * Draws all 20 levels (sell 10 down to buy 10) in equal rows under the header, with a line between
 * sell 1 and buy 1.
 */
private void drawOrderBook2(Canvas canvas) {
			
			int canvasWidth = canvas.getWidth();
			int height = canvas.getHeight();
			
			float cellHeight = (height - headerHeight) / 20f;
			paint.setTextSize(DensityUtil.dp2px(12));
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			float textHeight = fontMetrics.bottom - fontMetrics.top;
			
			// The widths are measured from sample strings after the 12dp size is set. The first
			// reserves the label column and the second reserves the bracketed-count column.
			float leftWidth = paint.measureText("卖99.99");
			float rightWidth = paint.measureText("     1)");
			
			// This is the midpoint of the area below the header, which is the border between row 9
			// (卖1) and row 10 (买1).
			float centerLineHeight = (height + headerHeight) / 2f;
			paint.setStrokeWidth(DensityUtil.dp2px(1));
			paint.setColor( ResourceUtil.getColor(R.color.stock_minute_frame_color) );
			canvas.drawLine(0, centerLineHeight, canvasWidth, centerLineHeight, paint);
			
			if(buySellData != null){
			    short digits = buySellData.get(BuySellKeys.PRICE_SCALE).shortValue();
		        short decimal = buySellData.get(BuySellKeys.PRICE_DECIMALS).shortValue();
		        long closePrice = buySellData.get(BuySellKeys.PRE_CLOSE_PRICE);
		        
		        DataRequest currentBuySell20GroupData = buySellData.get(BuySellKeys.LEVELS);
		        
	        	for(int i = 0;i < 20;i++){
	        		
		        	// Row i is centred at headerHeight + (i + 0.5) * cellHeight, and the baseline
		        	// is shifted so the text is vertically centred on it.
		        	float y = headerHeight + (i * cellHeight + (i + 1) * cellHeight) / 2 + textHeight / 2 - fontMetrics.bottom;
		        	long[] priceCountData = readLevel(currentBuySell20GroupData, i);
		        	String leftText = DataFormatter.formatPrice(priceCountData[0], digits, decimal);
		        	// A level with zero price and zero volume shows "—(" rather than a formatted
		        	// zero.
		        	String rightTop = priceCountData[0] == 0 && priceCountData[2] == 0 ? "—(" :  DataFormatter.formatVolume(priceCountData[2]) + "(";
		        	String rightBottom = String.valueOf(priceCountData[1]) + ")";
		        	
		        	// Rows 0..9 are labelled 卖10..卖1 and rows 10..19 are labelled 买1..买10. Setting
		        	// LEFT here also undoes the RIGHT alignment left over from the previous row.
		        	if(i < 10){
		        		paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_gray_color) );
                        paint.setTextAlign(Paint.Align.LEFT);
		        		canvas.drawText(" 卖" + (10 - i), 0, y, paint);
		        	}else{
		        		paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_gray_color) );
                        paint.setTextAlign(Paint.Align.LEFT);
		        		canvas.drawText(" 买" + (i - 9), 0, y, paint);
		        	}
		        	paint.setColor( getPriceColor(DataFormatter.comparePrice(priceCountData[0],closePrice)) );
		        	// The price is drawn with the LEFT alignment set for the label.
		        	canvas.drawText(leftText, leftWidth, y, paint);
		        	paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_normal_color) );
		        	paint.setTextAlign(Paint.Align.RIGHT);
		        	canvas.drawText(rightBottom, canvasWidth, y, paint);
		        	// The volume is right-aligned just left of the bracketed count, so the two
		        	// read as "volume(count)".
		        	canvas.drawText(rightTop, canvasWidth - rightWidth, y, paint);
		        	
	        	}
		        
		        
			}else{
			    // Without order-book data, every level shows dashes and a zero count.
			    for(int i = 0;i < 20;i++){
			    	float y = headerHeight + (i * cellHeight + (i + 1) * cellHeight) / 2 + textHeight / 2 - fontMetrics.bottom;
			    	if(i < 10){
		        		paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_gray_color) );
                        paint.setTextAlign(Paint.Align.LEFT);
		        		canvas.drawText(" 卖" + (10 - i), 0, y, paint);
		        	}else{
		        		paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_gray_color) );
                        paint.setTextAlign(Paint.Align.LEFT);
		        		canvas.drawText(" 买" + (i - 9), 0, y, paint);
		        	}
			    	paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_normal_color) );
		        	canvas.drawText("—", leftWidth, y, paint);
		        	paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_normal_color) );
		        	paint.setTextAlign(Paint.Align.RIGHT);
		        	canvas.drawText("0)", canvasWidth, y, paint);
		        	canvas.drawText("—(", canvasWidth - rightWidth, y, paint);
		        	
			    }
			}
			
		}
		
		private void drawDealRows(Canvas canvas) 
        {
            // 逐笔成交
            int width = canvas.getWidth(), height = canvas.getHeight();
            if(showHeader)
            {
        	// The field initializer reads showHeader only once, when the layer is built. Resetting
        	// it here keeps it current, and it must happen before drawMoreDealsBar and
        	// drawMiddleRows, which both read it.
        	bottomMargin = DensityUtil.dp2px(30);
                drawMoreDealsBar(canvas);
            }else
        	bottomMargin = 0;
            // The top tenth of the space under the header holds the 卖1/买1 band, and the deals fill
            // the rest. For example, height 522, header 22 and margin 30 leave 470, so dealTop is
            // 22 + 47 = 69.
            float dealTop = headerHeight + (canvas.getHeight() - headerHeight - bottomMargin) / 10.0F;
            // This needs the updated bottomMargin so its separator line lands on the same dealTop
            // as computed here.
            drawMiddleRows(canvas);
            // Continuing the example, (522 - 69 - 30) / 18 gives rows 23.5 px high.
            float cellHeight = (height - dealTop - bottomMargin) / 18;
            // drawMoreDealsBar left the paint at 14dp, so the size must be set back before the
            // font metrics are read.
            paint.setTextSize(DensityUtil.dp2px(12));
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float textHeight = fontMetrics.bottom - fontMetrics.top;
            float common;
            common = paint.measureText("万");
            // While dealData is missing or priceDecimals is still -1, all 18 rows show dashes.
            if(dealData == null || priceDecimals == -1)
            {
                for(int i = 0;i < 18;i++)
                {
                	float y = (i * cellHeight + (i + 1) * cellHeight) / 2 + dealTop + textHeight / 2 - fontMetrics.bottom;
                	paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_gray_color) );
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText("—", 0, y, paint);
                    paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_normal_color) );
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText("—", width / 2.0F, y, paint);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText("—", width - common, y, paint);
                }
                return;
            }
            DataRequest[] currentData = dealData.get(DealKeys.DEALS);
            DataRequest tmp;
            for(int i = 0;i < currentData.length;i++)
            {
        	float y = (i * cellHeight + (i + 1) * cellHeight) / 2 + dealTop + textHeight / 2 - fontMetrics.bottom;
        	tmp = currentData[i];
        	long time = tmp.get(DealKeys.TIME);
        	long dealPrice = tmp.get(DealKeys.PRICE);
        	long dealCount = tmp.get(DealKeys.VOLUME);
        	// A missing deal type counts as 0 and gets the default colour.
        	short dealType = (tmp.get(DealKeys.DEAL_TYPE) == null) ? 0 : tmp.get(DealKeys.DEAL_TYPE).toValue();
        	
        	String timeText = formatTime(time);
        	String dealPriceText = DataFormatter.formatPrice(dealPrice, priceScale, priceDecimals);
        	String dealCountText = (dealPrice == 0 && dealCount == 0) ? "—" : DataFormatter.formatVolume(dealCount);
        	
        	paint.setTextAlign(Paint.Align.LEFT);
        	paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_gray_color) );
        	canvas.drawText(timeText, 0, y, paint);
        	paint.setTextAlign(Paint.Align.CENTER);
        	paint.setColor( getPriceColor(DataFormatter.comparePrice(dealPrice,basePrice)) );
        	canvas.drawText(dealPriceText, width / 2.0F, y, paint);
        	paint.setTextAlign(Paint.Align.RIGHT);
        	// Type 2 is drawn green, type 1 red, and anything else white.
        	if( dealType == 2 )
                    paint.setColor( 0xFF00CC00 );
                else if( dealType == 1 )
                    paint.setColor( 0xFFFF0000 );
                else 
                    paint.setColor( 0xFFFFFFFF );
        	
        	// The volume column's right edge stops one "万" width short of the edge, and the trend
        	// arrow sits in that gap.
        	canvas.drawText(dealCountText, width - common, y, paint);
        	long price;
        	// The first row is compared with upsidePriceKey when present. Otherwise it is compared
        	// with its own price, so no arrow is drawn. Later rows are compared with the row
        	// above.
        	if(i == 0)
        	    price = currentData[0].get(upsidePriceKey) == null ? currentData[0].get(DealKeys.PRICE) : currentData[0].get(upsidePriceKey);
        	else
        	    price = currentData[i - 1].get(DealKeys.PRICE);
        	
        	// Both arrow bitmaps must be loaded before any deal row is drawn. Each bitmap's bottom
        	// sits on the text baseline.
        	if(dealPrice > price)
        		canvas.drawBitmap(upArrow, width - common + 3, y - upArrow.getHeight(), paint);
        	else if(dealPrice < price)
        		canvas.drawBitmap(downArrow, width - common + 3, y - downArrow.getHeight(), paint);
            }
            // Rows after the last deal are filled with dashes, so 18 rows are always shown.
            for(int i = currentData.length;i < 18;i++)
            {
        	float y = (i * cellHeight + (i + 1) * cellHeight) / 2 + dealTop + textHeight / 2 - fontMetrics.bottom;
        	paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_gray_color) );
        	paint.setTextAlign(Paint.Align.LEFT);
        	canvas.drawText("—", 0, y, paint);
        	paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_normal_color) );
        	paint.setTextAlign(Paint.Align.CENTER);
        	canvas.drawText("—", width / 2.0F, y, paint);
        	paint.setTextAlign(Paint.Align.RIGHT);
        	canvas.drawText("—", width - common, y, paint);

            }
            
        }
        
        /**
         * Draws only sell 1 and buy 1 in the band between the header and the first deal row, with
         * a line at dealTop.
         */
        private void drawMiddleRows(Canvas canvas) {
            float dealTop = headerHeight + (canvas.getHeight() - headerHeight - bottomMargin) / 10.0F;
            paint.setStrokeWidth(DensityUtil.dp2px(1));
            paint.setColor( ResourceUtil.getColor(R.color.stock_minute_frame_color) );
            canvas.drawLine(0, dealTop, canvas.getWidth(), dealTop, paint);
            
            paint.setTextSize(DensityUtil.dp2px(12));
            float leftWidth = paint.measureText("卖99.99");
	    float rightWidth = paint.measureText("     1)");
	    
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float textHeight = fontMetrics.bottom - fontMetrics.top;
            // y1 is the quarter point and y2 the three-quarter point of the band. For example,
            // with header 22 and dealTop 69 the centres are about 33.75 and 57.25, before the
            // baseline shift.
            float y1 = (headerHeight + dealTop) * 0.5f;
            y1 = (headerHeight + y1) * 0.5f + textHeight * 0.5f - fontMetrics.bottom;
            float y2 = (headerHeight + dealTop) * 0.5f;
            y2 = (y2 + dealTop) * 0.5f  + textHeight * 0.5f - fontMetrics.bottom;
            
            paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_gray_color) );
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText("卖1", 0, y1, paint);
            canvas.drawText("买1", 0, y2, paint);
            
            DataRequest currentBuySell10GroupData;
            long[] priceCountData;
            String leftText , rightTop ,rightBottom;
            if(buySellData != null){
                short digits = buySellData.get(BuySellKeys.PRICE_SCALE).shortValue();
                short decimal = buySellData.get(BuySellKeys.PRICE_DECIMALS).shortValue();
                long closePrice = buySellData.get(BuySellKeys.PRE_CLOSE_PRICE);
                
                currentBuySell10GroupData = buySellData.get(BuySellKeys.LEVELS);
                // Level 9 is sell 1 and level 10 is buy 1 in readLevel's order.
                priceCountData = readLevel(currentBuySell10GroupData, 9);
                leftText = DataFormatter.formatPrice(priceCountData[0], digits, decimal);
                rightTop = priceCountData[0] == 0 && priceCountData[2] == 0 ? "—(" :  DataFormatter.formatVolume(priceCountData[2]) + "(";
                rightBottom = String.valueOf(priceCountData[1]) + ")";
                
                paint.setColor( getPriceColor(DataFormatter.comparePrice(priceCountData[0],closePrice)) );
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(leftText, leftWidth, y1, paint);
                paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_normal_color) );
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(rightBottom, canvas.getWidth(), y1, paint);
                canvas.drawText(rightTop, canvas.getWidth() - rightWidth, y1, paint);
                
                priceCountData = readLevel(currentBuySell10GroupData, 10);
                leftText = DataFormatter.formatPrice(priceCountData[0], digits, decimal);
                rightTop = priceCountData[0] == 0 && priceCountData[2] == 0 ? "—(" :  DataFormatter.formatVolume(priceCountData[2]) + "(";
                rightBottom = String.valueOf(priceCountData[1]) + ")";
                
                paint.setColor( getPriceColor(DataFormatter.comparePrice(priceCountData[0],closePrice)) );
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(leftText, leftWidth, y2, paint);
                paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_normal_color) );
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(rightBottom, canvas.getWidth(), y2, paint);
                canvas.drawText(rightTop, canvas.getWidth() - rightWidth, y2, paint);
            }else{
                paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_normal_color) );
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText("—", leftWidth, y1, paint);
                paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_normal_color) );
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("0)", canvas.getWidth(), y1, paint);
                canvas.drawText("—(", canvas.getWidth() - rightWidth, y1, paint);
                
                paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_normal_color) );
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText("—", leftWidth, y2, paint);
                paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_normal_color) );
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("0)", canvas.getWidth(), y2, paint);
                canvas.drawText("—(", canvas.getWidth() - rightWidth, y2, paint);
            }
        }

        /**
         * Takes an HHMMSS number and returns only "HH:MM". For example, 93005 is padded to
         * "093005", becomes "09:30:05" and is cut to "09:30".
         */
        private String formatTime(long time){
            StringBuilder sb = new StringBuilder(String.valueOf(time));
            while(sb.length() < 6){
                sb.insert(0, '0');
            }
            sb.insert(2, ':');
            sb.insert(5, ':');
            return sb.substring(0, 5);
        }
        
		/**
		 * Fills the bottom bottomMargin strip with a bar and centres the "更多成交" label in it.
		 */
		private void drawMoreDealsBar(Canvas canvas) {
			
			int height = canvas.getHeight();
			int width = canvas.getWidth();
			Rect rect = new Rect(0, height - bottomMargin, width, height);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize( DensityUtil.dp2px(14) );
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			float textHeight = fontMetrics.bottom - fontMetrics.top;
			// The baseline is set so the 14dp text is vertically centred in the strip.
			float y = height - 0.5f * bottomMargin + 0.5f * textHeight - fontMetrics.bottom;
			paint.setColor( ResourceUtil.getColor(R.color.stock_minute_wudang_select_bg_color));
			canvas.drawRect(rect, paint);
			paint.setColor( ResourceUtil.getColor(R.color.stock_minute_wudang_select_text_color));
			canvas.drawText("更多成交", width / 2.0F, y, paint);
		}

        // level 0..9 are sell 10..1, level 10..19 are buy 1..10
        private long[] readLevel(DataRequest currentData,int i) 
        {
            long price = 0, count = 0;
            long[] rtv = new long[3];
            // An index outside 0..19 matches no case, so the result is {0, 0, 0}, which callers
            // draw as an empty level.
            switch (i) 
            {
            case 0:
                price = currentData.get(BuySellKeys.SELL10_PRICE);
                count = currentData.get(BuySellKeys.SELL10_VOLUME);
                break;
            case 1:
                price = currentData.get(BuySellKeys.SELL9_PRICE);
                count = currentData.get(BuySellKeys.SELL9_VOLUME);
                break;
            case 2:
                price = currentData.get(BuySellKeys.SELL8_PRICE);
                count = currentData.get(BuySellKeys.SELL8_VOLUME);
                break;
            case 3:
                price = currentData.get(BuySellKeys.SELL7_PRICE);
                count = currentData.get(BuySellKeys.SELL7_VOLUME);
                break;
            case 4:
                price = currentData.get(BuySellKeys.SELL6_PRICE);
                count = currentData.get(BuySellKeys.SELL6_VOLUME);
                break;
            case 5:
                price = currentData.get(BuySellKeys.SELL5_PRICE);
                count = currentData.get(BuySellKeys.SELL5_VOLUME);
                break;
            case 6:
                price = currentData.get(BuySellKeys.SELL4_PRICE);
                count = currentData.get(BuySellKeys.SELL4_VOLUME);
                break;
            case 7:
                price = currentData.get(BuySellKeys.SELL3_PRICE);
                count = currentData.get(BuySellKeys.SELL3_VOLUME);
                break;
            case 8:
                price = currentData.get(BuySellKeys.SELL2_PRICE);
                count = currentData.get(BuySellKeys.SELL2_VOLUME);
                break;
            case 9:
                price = currentData.get(BuySellKeys.SELL1_PRICE);
                count = currentData.get(BuySellKeys.SELL1_VOLUME);
                break;
            case 10:
                price = currentData.get(BuySellKeys.BUY1_PRICE);
                count = currentData.get(BuySellKeys.BUY1_VOLUME);
                break;
            case 11:
                price = currentData.get(BuySellKeys.BUY2_PRICE);
                count = currentData.get(BuySellKeys.BUY2_VOLUME);
                break;
            case 12:
                price = currentData.get(BuySellKeys.BUY3_PRICE);
                count = currentData.get(BuySellKeys.BUY3_VOLUME);
                break;
            case 13:
                price = currentData.get(BuySellKeys.BUY4_PRICE);
                count = currentData.get(BuySellKeys.BUY4_VOLUME);
                break;
            case 14:
                price = currentData.get(BuySellKeys.BUY5_PRICE);
                count = currentData.get(BuySellKeys.BUY5_VOLUME);
                break;
            case 15:
                price = currentData.get(BuySellKeys.BUY6_PRICE);
                count = currentData.get(BuySellKeys.BUY6_VOLUME);
                break;
            case 16:
                price = currentData.get(BuySellKeys.BUY7_PRICE);
                count = currentData.get(BuySellKeys.BUY7_VOLUME);
                break;
            case 17:
                price = currentData.get(BuySellKeys.BUY8_PRICE);
                count = currentData.get(BuySellKeys.BUY8_VOLUME);
                break;
            case 18:
                price = currentData.get(BuySellKeys.BUY9_PRICE);
                count = currentData.get(BuySellKeys.BUY9_VOLUME);
                break;
            case 19:
                price = currentData.get(BuySellKeys.BUY10_PRICE);
                count = currentData.get(BuySellKeys.BUY10_VOLUME);
                break;
            }
            // the low 22 bits hold the price, the higher bits the count shown in brackets
            rtv[0] = price & 0x3FFFFF;
            // 0xFFC00000 is an int literal, so it widens to a long with every bit from 22 upward
            // set, and the shift keeps all upper bits. For example, price = (3 << 22) | 1234 gives
            // rtv[0] = 1234 and rtv[1] = 3.
            rtv[1] = (price & 0xFFC00000) >> 22;
            rtv[2] = count;
            return rtv;
        }
    }
    
}
