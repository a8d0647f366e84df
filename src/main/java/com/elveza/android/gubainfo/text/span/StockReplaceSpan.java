/*
 * Draws the stock code string in a resource color in place of the spanned characters. It uses the
 * same average-width truncation as the at-user span, but the shortened text ends in "...$".
 */
package com.elveza.android.gubainfo.text.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import com.elveza.android.gubalib.R;

public class StockReplaceSpan extends ReplacementSpan {
	private String stockCodeStr;
	private Context context;

	public StockReplaceSpan(Context context, String stockCode) {
		this.context = context;
		this.stockCodeStr = stockCode;
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start,
			int end, Paint.FontMetricsInt fm) {
		// Reserves the untruncated width even when draw shortens the text.
		return (int) paint.measureText(stockCodeStr);
	}
	
	

	@Override
	public void draw(Canvas canvas, CharSequence text, int start,
			int end, float x, int top, int y, int bottom, Paint paint) {
		canvas.save();
		paint.setColor(context.getResources().getColor(R.color.wenda_btn_text_clickable));
		int canvasWidth = canvas.getWidth();
		int textWidth = (int) paint.measureText(stockCodeStr);
		if(canvasWidth < textWidth){
			// With len 12, the first 7 characters plus "...$" are drawn: 11 characters, one fewer
			// than the estimate fits.
			int len = canvasWidth / (textWidth / stockCodeStr.length());
			String shortStr = stockCodeStr.substring(0, len - 5) + "...$";
			canvas.drawText(shortStr, 0, shortStr.length(), x, y, paint);
		}else{
			canvas.drawText(stockCodeStr, 0, stockCodeStr.length(), x, y, paint);
		}
		canvas.restore();
	}
}
