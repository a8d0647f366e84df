/*
 * Draws the " #name# " topic text in a resource color in place of the spanned characters, cutting
 * it to the canvas width when it is too wide.
 */
package com.elveza.android.gubainfo.text.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import com.elveza.android.gubalib.R;

public class TopicReplaceSpan extends ReplacementSpan {
	private String content;
	private Context context;

	public TopicReplaceSpan(Context context, String content) {
		this.context = context;
		this.content = content;
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		return (int) paint.measureText(content);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
			Paint paint) {
		canvas.save();
		paint.setColor(context.getResources().getColor(R.color.wenda_btn_text_clickable));
		int canvasWidth = canvas.getWidth();
		int textWidth = (int) paint.measureText(content);
		if(canvasWidth < textWidth){
			int len = canvasWidth / (textWidth / content.length());
			// Six characters are dropped and the five-character "...# " is added. With len 12 the
			// drawn text is 11 characters and still ends in the closing '#' and space.
			String shortContent = content.substring(0, len - 6) + "...# ";
			canvas.drawText(shortContent, 0, shortContent.length(), x, y, paint);
		}else{
			canvas.drawText(content, 0, content.length(), x, y, paint);
		}
		canvas.restore();
	}

}
