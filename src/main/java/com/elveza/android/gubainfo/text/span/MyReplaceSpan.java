/*
 * Draws a fixed string in the skin's color in place of the spanned characters, with normal
 * underlining turned off. It then draws a dashed line under the string, as wide as the string.
 */
package com.elveza.android.gubainfo.text.span;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import com.elveza.android.gubalib.R;

import skin.lib.SkinManager;

public class MyReplaceSpan extends ReplacementSpan {
	private String content;

	public MyReplaceSpan(String content) {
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
		paint.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_21_1));
		paint.setUnderlineText(false);
		canvas.drawText(content, 0, content.length(), x, y, paint);
		
		// 画虚线
		float lineY = paint.getFontMetrics().bottom + y;
		// The dashed stroke uses a copy so STROKE style and the path effect stay off the passed
		// paint; the color and underline changes above do stay on it.
		TextPaint myPaint = new TextPaint(paint); // 这里最好用textView的paint
		// The intervals give 5 px on and 5 px off, starting 1 px into the pattern.
		DashPathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		myPaint.setStyle(Paint.Style.STROKE);
		myPaint.setAntiAlias(true);
		myPaint.setPathEffect(effects);
		Path path = new Path();
		path.moveTo(x, lineY);
		path.lineTo(x + paint.measureText(content), lineY);
		canvas.drawPath(path, myPaint);
		canvas.restore();
	}

}
