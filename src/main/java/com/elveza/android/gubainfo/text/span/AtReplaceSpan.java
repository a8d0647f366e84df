/*
 * Draws a fixed string in a resource color in place of the spanned characters. getSize reserves
 * the full string width, while draw shortens the string when it is wider than the canvas.
 */
package com.elveza.android.gubainfo.text.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import com.elveza.android.gubalib.R;

public class AtReplaceSpan extends ReplacementSpan {
	private String content;
	private Context context;

	public AtReplaceSpan(Context context, String content) {
		this.context = context;
		this.content = content;
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start,
			int end, Paint.FontMetricsInt fm) {
		return (int) paint.measureText(content);
	}
	
	

	@Override
	public void draw(Canvas canvas, CharSequence text, int start,
			int end, float x, int top, int y, int bottom, Paint paint) {
		canvas.save();
		paint.setColor(context.getResources().getColor(R.color.wenda_btn_text_clickable));
		int canvasWidth = canvas.getWidth();
		int textWidth = (int) paint.measureText(content);
		if(canvasWidth < textWidth){
			// len estimates how many characters fit from the average character width. Canvas 300
			// and text 500 over 20 characters give 25 per character and len 12, so 8 characters
			// plus "..." are drawn, one fewer than len.
			int len = canvasWidth / (textWidth / content.length());
			String shortContent = content.substring(0, len - 4) + "...";
			canvas.drawText(shortContent, 0, shortContent.length(), x, y, paint);
		}else{
			canvas.drawText(content, 0, content.length(), x, y, paint);
		}
		
		canvas.restore();
	}

}
