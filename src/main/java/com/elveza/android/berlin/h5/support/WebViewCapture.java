/*
 * Builds one tall RGB_565 bitmap of a web page for sharing. It draws the header view first, then
 * captures the WebView viewport screen by screen by scrolling it from the top, and finally draws a
 * QR image from ShareImageHelper below the last captured part. captureViewPart turns the view's
 * drawing cache into a standalone bitmap, optionally cropped to the top or bottom rows, with
 * transparent pixels filled by the page background colour. The WebView's scroll position,
 * scrollbar setting and drawing cache are restored before the result is returned.
 */
package com.elveza.android.berlin.h5.support;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.webkit.WebView;

import com.elveza.android.module.h5.R;
import com.elveza.android.share.ShareImageHelper;

public class WebViewCapture {

    /**
     * Returns null for a null WebView; header must be non-null and already laid out.
     * contentCaptureMaxHeight is in unscaled content units, like getContentHeight.
     */
    public static Bitmap captureWebViewWithHeader(WebView webView, View header, int contentCaptureMaxHeight) {
        if (webView == null) {
            return null;
        }
        int oldY = webView.getScrollY();
        boolean showScroll = webView.isVerticalScrollBarEnabled();
        // Capture starts at the top of the page, whatever the user had scrolled to.
        webView.scrollTo(0, 0);
        webView.buildDrawingCache(true);
        webView.setDrawingCacheEnabled(true);
        // The scrollbar is hidden so it is not drawn into the captured screens.
        webView.setVerticalScrollBarEnabled(false);
        int visibleHeight = webView.getHeight() - webView.getPaddingTop() - webView.getPaddingBottom();
        int width = webView.getWidth();
        int totalHeight = (int) (webView.getContentHeight() * webView.getScale());
        contentCaptureMaxHeight = (int) (contentCaptureMaxHeight * webView.getScale());
        // Content height is scaled to screen pixels and then capped: content 3000 at scale 2 gives
        // 6000, and a cap of 2000 becomes 4000, so 4000 pixels are captured.
        totalHeight = totalHeight > contentCaptureMaxHeight ? contentCaptureMaxHeight : totalHeight;

        Bitmap bitmap = null;
        Paint paint = new Paint();
        bitmap = ShareImageHelper.createQrImage("\u67e5\u770b\u5b9e\u65f6\u4e2a\u80a1\u884c\u60c5\uff0c\u83b7\u53d6\u6700\u65b0\u8d22\u7ecf\u8d44\u8baf");
        // Room for the header, the captured content and the QR image stacked vertically.
        Bitmap captureBitmap = Bitmap.createBitmap(width, bitmap.getHeight() + totalHeight + header.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(captureBitmap);
        header.draw(canvas);
        // Each draw below happens at 0,0, so translating after every draw stacks the pieces one
        // under another.
        canvas.translate(0, header.getHeight());
        // 截取第一屏
        int currentHeight = 0;
        // A page shorter than one screen is cropped to its top totalHeight rows; otherwise the
        // full first screen is taken. With visibleHeight 1000 and totalHeight 600, 600 rows are
        // taken and the loop never runs.
        Bitmap root = captureViewTop(webView, totalHeight > visibleHeight ? 0 : totalHeight);
        Bitmap part = root;
        canvas.drawBitmap(part, 0, 0, paint); // 首先绘制第一屏
        canvas.translate(0, part.getHeight());
        currentHeight += part.getHeight();

        if (part != null && !part.isRecycled()) {
            part.recycle();
        }
        // Full screens are taken while more than one screen remains, and the last step scrolls
        // only by the remainder and keeps the bottom rows it revealed. With visibleHeight 1000 and
        // totalHeight 2500: 1000, then 2000, then a 500 scroll whose bottom 500 rows reach 2500.
        while (currentHeight < totalHeight) {
            // 判断剩余高度是否比一屏幕还大
            int leftHeight = totalHeight - currentHeight;
            if (leftHeight > visibleHeight) {
                // 比一屏大，正常剪切
                webView.scrollBy(0, visibleHeight);
                webView.invalidate();
                part = captureViewTop(webView, 0);// 滚动一屏，并且截取WebView可视高度部分
                currentHeight += part.getHeight();
            } else {
                // 比一屏小
                webView.scrollBy(0, leftHeight);
                webView.invalidate();
                part = captureViewBottom(webView, leftHeight);
                currentHeight += part.getHeight();
            }
            canvas.drawBitmap(part, 0, 0, paint);
            canvas.translate(0, part.getHeight());
            if (part != null && !part.isRecycled()) {
                part.recycle();
            }
        }
        // 恢复原有状态
        webView.scrollTo(0, oldY);
        webView.setVerticalScrollBarEnabled(showScroll);
        webView.setDrawingCacheEnabled(false);
        webView.destroyDrawingCache();
        // The canvas is still translated past the last part, so the QR image lands below the page
        // content.
        canvas.drawBitmap(bitmap, 0, 0, paint);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        return captureBitmap;

    }

    /**
     * 获取WebView在当前可视范围头部的Bitmap
     *
     * @param length 当前截取view的高度，0则为全高度
     */
    private static Bitmap captureViewTop(View view, int length) {
        return captureViewPart(view, length, true);
    }

    /**
     * 获取WebView在当前可视范围底部的Bitmap
     *
     * @param length 当前截取view的高度
     */
    private static Bitmap captureViewBottom(View view, int length) {
        return captureViewPart(view, length, false);
    }

    /**
     * 分段取bitmap
     */
    private static Bitmap captureViewPart(View view, int length, boolean isTop) {
        // Returns null for a null view.
        if (view == null) {
            return null;
        }
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache(true);
        // 返回缓存视图
        bitmap = Bitmap.createBitmap(bitmap);
        if (length > 0) {
            // Top crops keep rows from 0; bottom crops keep the last length rows: a 1000-row
            // capture with length 300 starts at row 700.
            int partY = isTop ? 0 : (bitmap.getHeight() - length);
            bitmap = Bitmap.createBitmap(bitmap, 0, partY, bitmap.getWidth(), length);
        }
        view.destroyDrawingCache();

        // 处理透明色
        Paint paint = new Paint();
        // The capture is drawn over a rectangle of the page_bg_w colour, so transparent areas come
        // out in that colour in the RGB_565 image.
        int color = view.getContext().getResources().getColor(R.color.page_bg_w);
        paint.setColor(color);
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawRect(0, 0, result.getWidth(), result.getHeight(), paint);
        canvas.drawBitmap(bitmap, 0, 0, new Paint());
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return result;

    }

}
