package com.elveza.android.fund.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * The share picture of the cash treasure: the day's figures written onto its background.
 */
public class ImageUtil {

	/** The drawable drawn into a bitmap of its own size (1 x 1 when it has none). */
	public static Bitmap drawable2Bitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * A copy of the background with the texts written centred one under the other: the first
	 * (the date) in the first size near the top, the second (the yield) in the second size in
	 * the middle, any further text in the first size below it.
	 */
	public static Bitmap drawTextAtBitmap(Bitmap background, String[] texts, float[] sizes) {
		Bitmap bitmap = background.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		for (int i = 0; i < texts.length; i++) {
			if (texts[i] == null) {
				continue;
			}
			paint.setTextSize(sizes[i == 1 && sizes.length > 1 ? 1 : 0]);
			canvas.drawText(texts[i], width / 2f, height * (i + 1) / (texts.length + 1f), paint);
		}
		return bitmap;
	}
}
