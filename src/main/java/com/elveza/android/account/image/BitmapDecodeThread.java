/*
 * Decodes an image file on its own thread, subsampled so its shorter side comes out near
 * targetSize, and turns it upright from its EXIF orientation. run calls decodeAndSend, which reads
 * the bounds first, picks an inSampleSize, decodes and rotates if needed. It then posts one
 * message whose Bundle holds the bitmap under bitmapKey, or null when decoding failed.
 */
package com.elveza.android.account.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

/**
 * 解码图片线程
 */
public class BitmapDecodeThread extends Thread {
    /**
     * Receivers read the decoded bitmap from the message Bundle under this key.
     */
    public static String bitmapKey = "bitmap";
    private String path;
    private float targetSize;
    private Handler handler;

    /**
     * @param handler    通知线程
     * @param path       图片地址
     * @param targetSize 解码后的大小，以长度计算
     */
    public BitmapDecodeThread(Handler handler, String path, float targetSize) {
        this.handler = handler;
        this.path = path;
        this.targetSize = targetSize;
    }

    @Override
    public void run() {
        decodeAndSend(path, targetSize, handler);
    }

    /**
     * 解析Bitmap，并通过message发送, key=bitmapKey,调用此方法之前必须已经实例化handler，否则结束
     *
     * @param path       图片地址
     * @param targetSize 解析大小
     * @param handler    通知线程
     */
    private void decodeAndSend(String path, float targetSize, Handler handler) {

        // These inputs return without posting anything, so the handler gets no message at all,
        // unlike a failed decode, which still posts null.
        if (path == null || handler == null || targetSize <= 0)
            return;

        Bitmap bmp = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass only fills outWidth and outHeight, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int oriWidth = options.outWidth;
            int oriHeight = options.outHeight;

            float targetHeight = 0;
            if (oriWidth > 0) {
                // The target box keeps the image's aspect ratio and puts its shorter side at
                // targetSize. Example: 4000x3000 with targetSize 300 gives targetHeight 225, below
                // 300, so targetHeight becomes 300 and targetSize becomes 400. widthScale is then
                // ceil(4000/400) = 10, heightScale stays 0 because 300 is not above 400, and the
                // scale is 10.
                targetHeight = (oriHeight * 1.0f / oriWidth) * targetSize;
                if (targetHeight < targetSize) {
                    targetHeight = targetSize;
                    targetSize = targetHeight / (oriHeight * 1.0f / oriWidth);
                }
            }
            int widthScale = (int) Math.ceil(oriWidth * 1.0
                    / (targetSize * 1.0));
            // Clamped to 1 so that an image smaller than the target is decoded at full size.
            widthScale = widthScale < 1 ? 1 : widthScale;

            int heightScale = 0;
            // heightScale counts only when the box is taller than it is wide. For 2000x3000 with
            // targetSize 500, targetHeight is 750, and both scales come out as 4.
            if (targetHeight > targetSize) {
                heightScale = (int) Math.ceil(oriHeight * 1.0
                        / (targetHeight * 1.0));
            }
            int scale = widthScale > heightScale ? widthScale : heightScale;

            options.inJustDecodeBounds = false;
            options.inSampleSize = scale;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap decoded = BitmapFactory.decodeFile(path, options);

            if (decoded != null) {
                int rotate = getExifRotation(path);
                if (rotate > 0) {
                    Bitmap result = rotateBitmap(decoded, rotate);
                    if (result != null) {
                        // The unrotated bitmap is recycled only after a rotated copy exists, so if
                        // rotateBitmap returns null the unrotated one is kept.
                        decoded.recycle();
                        decoded = result;
                    }
                }
                bmp = decoded;
            }
        } catch (Exception e) {
            // Any exception leaves bmp null, because bmp is assigned only after decoding and
            // rotation finish.
            System.gc();
        } finally {
            // 解码失败或出错时发送 null
            Bundle bundle = new Bundle();
            bundle.putParcelable(bitmapKey, bmp);
            Message message = handler.obtainMessage();
            message.setData(bundle);
            message.sendToTarget();
        }

    }

    /**
     * 获取图片exif角度
     *
     * @param path 图片地址
     * @return 角度值0，90，180，270
     */
    public static int getExifRotation(String path) {
        // Orientation values other than the three rotations, including flips, and any IOException
        // give 0, which means no rotation.
        int rotate = 0;
        try {
            int orientation;
            ExifInterface exifInterface = new ExifInterface(path);
            orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, 0);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotate = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotate = 270;
            }
        } catch (IOException e) {
        }
        return rotate;
    }

    /*
     * 旋转图片
     */
    public static Bitmap rotateBitmap(Bitmap bmp, float degress) {
        Matrix matrix = new Matrix();
        // Rotating about the centre lets createBitmap size the result to the rotated bounds, so 90
        // or 270 degrees swaps width and height. The true argument turns on filtering.
        matrix.setRotate(degress, bmp.getWidth() / 2.0f, bmp.getHeight() / 2.0f);
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }
}
