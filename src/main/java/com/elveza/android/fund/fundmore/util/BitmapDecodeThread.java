/*
 * Decodes an image file on a background thread, downsampled toward a requested size and rotated to
 * its EXIF orientation, then posts it to a Handler inside a Bundle under bitmapKey. decodeBitmap
 * reads only the bounds first, derives a sample size, decodes, then applies readOrientation and
 * rotateBitmap. Failures after the argument checks post a null bitmap instead.
 */
package com.elveza.android.fund.fundmore.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

public class BitmapDecodeThread extends Thread {

	public static String bitmapKey = "bitmap";
	private Handler handler;
	private String path;
	private float maxSize;

	public BitmapDecodeThread(Handler handler, String path, float maxSize) {
		this.handler = handler;
		this.path = path;
		this.maxSize = maxSize;
	}

	@Override
	public void run() {
		decodeBitmap(path, maxSize, handler);
	}

	private void decodeBitmap(String path, float maxSize, Handler handler) {
		// These checks return without posting anything, so a receiver waiting for a reply never
		// gets one for a null path, null handler or non-positive size.
		if (path == null) {
			return;
		}

		if (handler == null) {
			return;
		}

		if (maxSize <= 0) {
			return;
		}

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			// 获得图片的宽和高，并不把图片加载到内存中
			int width = options.outWidth;
			int height = options.outHeight;
			// The shorter side is set to maxSize and the longer follows the aspect ratio:
			// 6000x3000 with maxSize 1000 gives scale 0.5 and scaleHeight 500, which is raised to
			// 1000, so scaleWidth becomes 2000.
			float scaleWidth = maxSize;
			float scaleHeight = 0;
			if (width > 0) {
				float scale = 1.0f * height / width;
				scaleHeight = scaleWidth * scale;
				if (scaleHeight < scaleWidth) {
					scaleHeight = scaleWidth;
					scaleWidth = scaleHeight / scale;
				}
			}

			int widthScale = (int) Math.ceil(width * 1.0 / (scaleWidth * 1.0));

			// In that case ceil(6000 / 2000) = 3; unreadable bounds leave a non-positive width,
			// the ratio rounds to zero or below, and this clamp restores 1.
			if (widthScale < 1) {
				widthScale = 1;
			}

			int heightScale = 1;
			// Only a portrait image pushes scaleHeight past maxSize: 3000x6000 keeps scaleWidth
			// 1000 and gives heightScale ceil(6000 / 2000) = 3.
			if (scaleHeight > maxSize) {
				heightScale = (int) Math.ceil(height * 1.0 / (scaleHeight * 1.0));
				if (widthScale > heightScale) {
					heightScale = widthScale;
				}
			}

			int scale = widthScale;
			if (heightScale > widthScale) {
				scale = heightScale;
			}

			options.inJustDecodeBounds = false;
			options.inSampleSize = scale;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);

			if (bitmap == null) {
				Bundle bundle = new Bundle();
				bundle.putParcelable(bitmapKey, null);
				Message message = handler.obtainMessage();
				message.setData(bundle);
				message.sendToTarget();
				return;
			}

			int degree = readOrientation(path);
			if (degree > 0) {
				Bitmap rotateBitmap = rotateBitmap(bitmap, degree);
				if (rotateBitmap != null) {
					// The original is recycled only after a rotated copy exists; a null rotation
					// result leaves the unrotated bitmap to be sent.
					bitmap.recycle();
					bitmap = rotateBitmap;
				}
			}

			if (bitmap == null) {
				Bundle bundle = new Bundle();
				bundle.putParcelable(bitmapKey, null);
				Message message = handler.obtainMessage();
				message.setData(bundle);
				message.sendToTarget();
				return;
			}

			Bundle bundle = new Bundle();
			bundle.putParcelable(bitmapKey, bitmap);
			Message message = handler.obtainMessage();
			message.setData(bundle);
			message.sendToTarget();
		} catch (Exception e) {
			try {
				// An ordinary exception requests a collection and posts null; should that request
				// throw, null is posted and the throwable rethrown.
				System.gc();
			} catch (Throwable gcError) {
				Bundle bundle = new Bundle();
				bundle.putParcelable(bitmapKey, null);
				Message message = handler.obtainMessage();
				message.setData(bundle);
				message.sendToTarget();
				throw gcError;
			}
			Bundle bundle = new Bundle();
			bundle.putParcelable(bitmapKey, null);
			Message message = handler.obtainMessage();
			message.setData(bundle);
			message.sendToTarget();
			return;
		} catch (Throwable error) {
			// errors such as running out of memory still report an empty result before propagating
			Bundle bundle = new Bundle();
			bundle.putParcelable(bitmapKey, null);
			Message message = handler.obtainMessage();
			message.setData(bundle);
			message.sendToTarget();
			throw error;
		}
	}

	public static int readOrientation(String filePath) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(filePath);
			// Only the three pure rotation tags map to degrees; mirrored values, a missing tag or
			// an unreadable file give 0.
			if (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0) == ExifInterface.ORIENTATION_ROTATE_90) {
				degree = 90;
			} else if (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0) == ExifInterface.ORIENTATION_ROTATE_180) {
				degree = 180;
			} else if (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0) == ExifInterface.ORIENTATION_ROTATE_270) {
				degree = 270;
			}
		} catch (IOException e) {
		}
		return degree;
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, float rotateDegree) {
		Matrix m = new Matrix();
		m.setRotate(rotateDegree, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
		Bitmap rotaBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		return rotaBitmap;
	}

}
