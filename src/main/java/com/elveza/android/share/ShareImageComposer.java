/*
 * Renders share posters by drawing views that are already laid out onto a single RGB_565 bitmap,
 * stacking them top to bottom with Canvas.translate. Each compose…Poster method adds a QR block
 * from composeQrPoster at the bottom. Each of these methods first sums heights to size the bitmap
 * and then draws in the same order, so the translate offsets must match the heights that were
 * added. composeMinutePoster also inflates up to five fresh adapter rows from the list that
 * findListView finds and draws them itself. The URL helpers build share links from a stock's
 * market, code, name and type, encoding the name as UTF-8.
 */
package com.elveza.android.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elveza.android.base.R;
import com.elveza.android.util.DeviceUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import skin.lib.SkinManager;

/**
 * 合成分享图片的类
 */
public class ShareImageComposer {

    /**
     * All views passed in must already be laid out, because their getHeight and getWidth values
     * size the bitmap. A zero width or height makes createBitmap throw.
     */
    public static Bitmap composeMinutePoster(Activity activity, View titleView, View svMinuteChartRoot, View stockMinutelist2, View footerView) {

        int titleBgColor = SkinManager.getInstance().getColor(R.color.title_bar_bg);
        int bgColor = SkinManager.getInstance().getColor(R.color.stock_minute_bg_color);

        // The subtree of stockMinutelist2 must contain a ListView, because the height, width and
        // adapter of the result are read directly.
        ListView listView = findListView(stockMinutelist2);

        int height = titleView.getHeight() + svMinuteChartRoot.getHeight() - listView.getHeight();
        // anchorLine works out to chart root minus list minus footer. The rows therefore start
        // inside the chart root's area instead of below it. Example: with title 100, chart root
        // 1600, list 900, footer 80, five rows of 120 and a QR block 864 high, height is
        // 800+600+80+864 = 2344. The rows start at y 720, the footer at y 1320 and the QR at y
        // 1400.
        int anchorLine = height - titleView.getHeight() - footerView.getHeight();
        final ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {
            int adcount = adapter.getCount();
            // Only the first five adapter rows are counted. The drawing loop below applies the
            // same cap, so the bitmap height matches what is drawn.
            if (5 < adcount)
                adcount = 5;
            for (int i = 0; i < adcount; i++) {
                // Each row is inflated fresh with a null convertView. It is measured at the list's
                // inner width, padding removed, and with unspecified height, which gives its
                // natural height.
                View view = adapter.getView(i, null, listView);
                view.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                height += view.getMeasuredHeight();
            }
        }
        height += footerView.getHeight();
        Bitmap qrpicture = composeQrPoster(activity, "查看实时个股行情，获取最新财经资讯");

        height += qrpicture.getHeight();
        // 创建图片，同时绘制背景
        Bitmap bitmap = Bitmap.createBitmap(svMinuteChartRoot.getWidth(), height, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);

        Paint p = new Paint();
        p.setColor(bgColor);
        // The background fill is needed because RGB_565 has no alpha channel. Areas that no view
        // paints would otherwise keep the bitmap's initial pixels.
        canvas.drawRect(0, 0, svMinuteChartRoot.getWidth(), height, p);
        // 画标题区
        titleView.draw(canvas);
        // View.draw paints at the canvas origin, so each translate moves the origin below what was
        // just drawn.
        canvas.translate(0, titleView.getHeight());

        svMinuteChartRoot.draw(canvas);
        canvas.translate(0, anchorLine);

        if (adapter != null) {
            int adcount = adapter.getCount();
            if (5 < adcount)
                adcount = 5;

            for (int i = 0; i < adcount; i++) {
                // The rows measured above are thrown away, so they are inflated and measured again
                // here. The same width spec gives the same heights that were summed.
                View view = adapter.getView(i, null, listView);
                view.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // layout is needed before draw. Measuring alone sets sizes but leaves the view's
                // bounds empty.
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                view.draw(canvas);
                canvas.translate(0, view.getMeasuredHeight());
            }
        }

        footerView.draw(canvas);
        Paint p1 = new Paint();
        // The origin is still at the footer's top, so offsetting by the footer height puts the QR
        // block directly below it.
        canvas.drawBitmap(qrpicture, 0, footerView.getHeight(), p1);
        return bitmap;
    }


    /**
     * 获取截图
     *
     * @param view 要截取的视图
     * @return 对应的截图
     */
    public static Bitmap captureView(View view) {
        // RGB_565 drops alpha, so the capture is always opaque. A view that is not laid out has
        // zero size and makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 生成热点图分享海报
     *
     * @param activity  用于读取资源
     * @param titleView 顶部标题区域
     * @param listView  列表区域
     * @param footer    底部区域
     * @return 位图
     */
    public static Bitmap composeTopicPoster(Activity activity, View titleView, LinearLayout listView, LinearLayout footer) {
        int trackArea = titleView.getHeight();
        int contentArea = listView.getHeight();
        // When the footer is visible, its height is taken off the list area. The QR block then
        // starts that much higher and covers the bottom of the list. Example: with title 100, list
        // 1500, a visible footer of 120 and a QR block of 864, the bitmap is 2344 high and the QR
        // starts at y 1480.
        if (footer.getVisibility() == View.VISIBLE) {
            contentArea -= footer.getHeight();
        }
        Bitmap qrpicture = composeQrPoster(activity, "查看更多热点主题，投资领先一步");
        int totalHeight = trackArea + contentArea + qrpicture.getHeight();
        // 创建图片
        Bitmap bitmap = Bitmap.createBitmap(listView.getWidth(), totalHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        titleView.draw(canvas);
        canvas.translate(0, titleView.getHeight());
        listView.draw(canvas);
        canvas.translate(0, contentArea);
        Paint p1 = new Paint();
        // The translations have already moved the origin below the content, so the QR block is
        // drawn at (0, 0).
        canvas.drawBitmap(qrpicture, 0, 0, p1);
        return bitmap;
    }

    /**
     * 生成打板数据分享海报
     *
     * @param activity  用于读取资源
     * @param titleView 顶部标题区域
     * @param listView  列表区域
     * @return 位图
     */
    public static Bitmap composeLimitUpPoster(Activity activity, View titleView, LinearLayout listView) {
        int trackArea = titleView.getHeight();
        int contentArea = listView.getHeight();
        Bitmap qrpicture = composeQrPoster(activity, "深度剖析涨停个股，把握短线良机");
        int totalHeight = trackArea + contentArea + qrpicture.getHeight();
        // The bitmap width comes from the list, so any part of the title wider than the list falls
        // outside the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(listView.getWidth(), totalHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        titleView.draw(canvas);
        canvas.translate(0, trackArea);
        listView.draw(canvas);
        canvas.translate(0, contentArea);
        Paint p1 = new Paint();
        canvas.drawBitmap(qrpicture, 0, 0, p1);
        return bitmap;
    }

    public static Bitmap composeAnalysisPoster(Activity activity, View titleView, View listView) {
        int trackArea = titleView.getHeight();
        int contentArea = listView.getHeight();
        Bitmap qrpicture = composeQrPoster(activity, "深度剖析涨停个股，把握短线良机");
        int totalHeight = trackArea + contentArea + qrpicture.getHeight();
        // Same stacking as composeLimitUpPoster, except that the bitmap width comes from the title
        // view instead of the list.
        Bitmap bitmap = Bitmap.createBitmap(titleView.getWidth(), totalHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        titleView.draw(canvas);
        canvas.translate(0, trackArea);
        listView.draw(canvas);
        canvas.translate(0, contentArea);
        Paint p1 = new Paint();
        canvas.drawBitmap(qrpicture, 0, 0, p1);
        return bitmap;
    }

    public static Bitmap composeStockPoster(Activity activity, View titleView, View stockChartLayout, View stockKeyIndexLayout) {

        int titleBgColor = SkinManager.getInstance().getColor(R.color.title_bar_bg);

        int height = titleView.getHeight() + stockChartLayout.getHeight();
        // anchorLine puts the key-index layout over the bottom of the chart layout. The QR block
        // then follows the key-index layout. Example: with title 100, chart 1400, key index 200
        // and QR 864, the key index is drawn at y 1300 and the QR at y 1500, and the bitmap is
        // 2564 high.
        int anchorLine = stockChartLayout.getHeight() - stockKeyIndexLayout.getHeight();
        height += stockKeyIndexLayout.getHeight();
        Bitmap qrpicture = composeQrPoster(activity, "查看实时个股行情，获取最新财经资讯");
        height += qrpicture.getHeight();
        // 创建图片
        Bitmap bitmap = Bitmap.createBitmap(stockChartLayout.getWidth(), height, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);
        // 画标题区
        titleView.draw(canvas);
        canvas.translate(0, titleView.getHeight());

        stockChartLayout.draw(canvas);
        canvas.translate(0, anchorLine);

        stockKeyIndexLayout.draw(canvas);
        canvas.translate(0, stockKeyIndexLayout.getHeight());

        Paint p1 = new Paint();
        canvas.drawBitmap(qrpicture, 0, 0, p1);
        return bitmap;
    }

    /**
     * Depth-first search in child order. It returns the view itself if that is a ListView,
     * otherwise the first ListView among its descendants, or null when there is none.
     */
    private static ListView findListView(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        } else if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            if (vg.getChildCount() > 0) {
                for (int i = 0; i < vg.getChildCount(); i++) {
                    ListView lv = findListView(vg.getChildAt(i));
                    if (lv != null) {
                        return lv;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 生成带二维码和提示文字的图片
     *
     * @param activity 用于读取资源
     * @param diffStr  不同数据
     * @return 生成的二维码图片
     */
    public static Bitmap composeQrPoster(Activity activity, String diffStr) {

        int textGrayColor = SkinManager.getInstance().getColor(R.color.stock_minute_text_gray_color);
        int textNormalColor = SkinManager.getInstance().getColor(R.color.stock_minute_text_normal_color);

        int screenWHeight = DeviceUtil.getScreenWidth();
        Bitmap qrcodedroid = BitmapFactory.decodeResource(activity.getResources(), R.drawable.qr_code);

        // Both scaled copies are sized from the screen width W. The small QR is 0.4W square and
        // the other copy is W by W.
        Bitmap qrcodedroid_sm = Bitmap.createScaledBitmap(qrcodedroid, (int) (DeviceUtil.getScreenWidth() * 0.4), (int) (DeviceUtil.getScreenWidth() * 0.4), false);
        Bitmap qrcodedroid_sm_theme = Bitmap.createScaledBitmap(qrcodedroid, DeviceUtil.getScreenWidth(), screenWHeight, false);
        final int px = (int) activity.getResources().getDimension(R.dimen.stock_activity_index_height);
        // The block is the top W by 0.8W of the square copy. Example: W 1080 gives a 432-pixel QR
        // on a block of 1080 by 864.
        Bitmap bt = Bitmap.createBitmap(qrcodedroid_sm_theme, 0, 0, DeviceUtil.getScreenWidth(), (int) (DeviceUtil.getScreenWidth() * 0.8));

        int bgColor = SkinManager.getInstance().getColor(R.color.stock_minute_bg_color);

        Canvas qrCanvas = new Canvas(bt);
        Paint p1 = new Paint();
        p1.setColor(bgColor);
        // The fill paints over the scaled copy underneath, so only the background colour remains.
        // Parts of the rect beyond the bitmap are clipped.
        qrCanvas.drawRect(0, 0, DeviceUtil.getScreenWidth(), screenWHeight, p1);
        // The small QR is centred horizontally and placed px below the top edge.
        qrCanvas.drawBitmap(qrcodedroid_sm, (DeviceUtil.getScreenWidth() - qrcodedroid_sm.getWidth()) / 2, px, new Paint());

        // The QR spans px to px plus its height, so this baseline leaves a gap of px below it.
        // Example: W 1080 and px 40 put the first line at 432+80 = 512.
        int distanceHeight = qrcodedroid_sm.getHeight() + px + px; // 两个边距的高度 与 二维码的高度累加
        Paint qrpaint = new Paint();
        qrpaint.setTextSize(activity.getResources().getDimension(R.dimen.stockgroup_navigation_text_size));
        qrpaint.setColor(textGrayColor);
        qrpaint.setTextAlign(Paint.Align.CENTER);
        qrpaint.setAntiAlias(true);
        qrCanvas.drawText("长按图片识别二维码，下载示例APP", DeviceUtil.getScreenWidth() / 2, distanceHeight, qrpaint);

        qrpaint.setTextSize((float) (qrpaint.getTextSize() * 1.2));
        qrpaint.setColor(textNormalColor);
        qrpaint.setTextAlign(Paint.Align.CENTER);
        // diffStr goes on a second line px lower and 1.2 times larger. This gives each poster its
        // own message under the fixed prompt, at 552 in the example above.
        qrCanvas.drawText(diffStr, DeviceUtil.getScreenWidth() / 2, distanceHeight + px, qrpaint);

        return bt;
    }

    /**
     * type selects the page, and a type not matched keeps the default link. For type 0,
     * isCodeOnlyStock on market+code picks a query with only the code; otherwise market, code and
     * the encoded name are all sent. Only the name is encoded, and an encoding failure is thrown
     * to the caller.
     */
    private static String buildShareUrl(String market, String code, String stockName, int type) throws UnsupportedEncodingException {
        String stockHfive = "http://d.stockapp-cn.example";
        if (type == 0) {
//            A股
            if (StockMarketUtil.isCodeOnlyStock(market + code)) {
                stockHfive = "http://wap.stockapp.example/3g/stock/stock.aspx?code=" + code + "&fr=wx";
            } else {
                stockHfive = "http://wap.stockapp.example/3g/stock/stock.aspx?exchangecode=" + market
                    + "&code="
                    + code
                    + "&name=" + URLEncoder.encode(stockName, "UTF-8") + "&fr=wx";
            }

        } else if (type == 1) { // 指数
            stockHfive = "http://wap.stockapp.example/3g/stock/StockIndex.aspx?exchangecode=" + market
                + "&code="
                + code
                + "&name=" + URLEncoder.encode(stockName, "UTF-8") + "&fr=wx";
        } else if (type == 5) { // 港股
            stockHfive = "http://www.stockapp-cn.example/3g/stock/HkStock.aspx?code=" + code + "&from=wx";
        } else if (type == 105 || type == 107 || type == 106) { // 美股
            stockHfive = "http://wap.stockapp.example/3g/stock/USStock.aspx?code=" + code + "&from=wx";
        } else if (type == 119) {
            stockHfive = "http://wap.stockapp.example/3g/center/List.shtml#7/0";
        } else if (type == 120) {
            stockHfive = "http://wap.stockapp.example/3g/center/List.shtml#7/3";
        }
        return stockHfive;
    }

    public static String buildWapUrl(Stock stock) {
        // A market type of zero or below is sent as 0. Only the name goes through encodeParam;
        // code and pinyin are appended unchanged.
        StringBuilder sb = new StringBuilder("http://wap.stockapp.example/app/getwapurl.aspx?")
            .append("market=")
            .append(stock.getMarketType() > 0 ? stock.getMarketType() : 0)
            .append("&type=")
            .append(stock.getType())
            .append("&code=")
            .append(stock.getCode())
            .append("&name=")
            .append(encodeParam(stock.getStockName()))
            .append("&pinyin=")
            .append(stock.getPinyin());
        return sb.toString();
    }

    private static String encodeParam(String value) {
        try {
            // String.valueOf turns null into the text "null" before it is encoded. If encoding
            // fails, the value is returned as plain text.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

}
