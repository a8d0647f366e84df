package com.elveza.android.fund.util.zxing.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * Draws QR codes as bitmaps.
 */
public class QRCodeEncoder {

    /**
     * A size x size black-on-white QR code of content; high error correction, so a logo may
     * cover its centre.
     */
    public static Bitmap createQRCode(String content, int size) throws WriterException {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * The QR code with logo drawn in its centre at a fifth of its width; a null logo gives the
     * QR code as it is.
     */
    public static Bitmap addLogo(Bitmap qrCode, Bitmap logo) {
        if (qrCode == null || logo == null || logo.getWidth() == 0 || logo.getHeight() == 0) {
            return qrCode;
        }
        int w = qrCode.getWidth();
        int h = qrCode.getHeight();
        float scale = w / 5f / logo.getWidth();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(qrCode, 0, 0, null);
        canvas.save();
        canvas.scale(scale, scale, w / 2f, h / 2f);
        canvas.drawBitmap(logo, (w - logo.getWidth()) / 2f, (h - logo.getHeight()) / 2f, null);
        canvas.restore();
        return result;
    }
}
