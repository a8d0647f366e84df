/*
 * Produces share images and hands them, together with a title, text and link, to the
 * social-sharing SDK as a SocialShareScene. The capture methods draw existing views one below
 * another onto an RGB_565 bitmap and append a QR footer from createQrImage. They read getHeight
 * and getWidth, so the views must already be laid out. The share methods set the scene id from the
 * activity's hashCode and call shareWithMergedTitle or share according to a flag that also sets
 * mergeTitleDesc. shareStockImage also writes the bitmap as a JPEG to a fixed external-storage
 * path and passes that path along.
 */
package com.elveza.android.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elveza.android.base.R;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.LogUtil.LogFactory;
import com.elveza.android.util.ScreenUtil;
import com.elveza.stock.bean.Stock;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class ShareImageHelper {
    private static final LogFactory.Logger logger = LogFactory.getLogger("WeixinUtil");
    /**
     * Resolved once, when the class loads.
     */
    private static final String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath();


    /**
     * 分享股票区域图片到微信
     *
     * @param activity       可能是做分享用的activity
     * @param bmp            图片
     * @param stock          个股实体
     * @param isSendToFriend 是否发送到朋友圈
     */
    public static void shareStockImage(Activity activity, Bitmap bmp, String imageTxt, Stock stock, boolean isSendToFriend) {
        // The file name is fixed, so each call overwrites the previous image.
        String imagePath = storageDir + "/example";
        String img_file = imagePath + "/example_share.jpg";
        File pic_file_dir = new File(imagePath);
        File pic_file = new File(img_file);
        if (pic_file_dir.exists() && pic_file_dir.isDirectory()) {
            logger.info("folder  exsist" + imagePath);
        } else {
            // mkdir creates only the last directory level, and its result is not checked. If the
            // directory is still missing, the FileOutputStream below throws and the method returns
            // without sharing.
            pic_file_dir.mkdir();
            logger.info("folder not exsist" + imagePath);
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(pic_file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // Compresses to JPEG at quality 30 out of 100, which keeps the file small.
        bmp.compress(Bitmap.CompressFormat.JPEG, 30, fos);
        try {
            fos.flush();
        } catch (IOException e) {
            // Flush and close failures are only logged, and the method then goes on to the
            // existence check.
            logger.error(e, e);
        }
        try {
            fos.close();
        } catch (IOException e) {
            logger.error(e, e);
        }
        // The share goes ahead only when the file exists on disk.
        if (!pic_file.exists()) {
            logger.info("no share file" + img_file);
        } else {
            String title;
            String url = "";
            // A null stock leaves both title and url empty.
            if (stock != null) {
                title = stock.getStockName() + " " + stock.getCode();
                url = buildWapUrl(stock);
            } else {
                title = "";
            }
            SocialShareScene scene = new SocialShareScene(activity.getResources().getString(R.string.app_name),
                    title, imageTxt, bmp, url);
            scene.setId(activity.hashCode());
            // Marks the scene as an image share and gives it the saved file's path alongside the
            // bitmap.
            scene.setImgType(true);
            scene.setImagePath(img_file);
            if (isSendToFriend) {
                scene.setMergeTitleDesc(true);
                com.vellebex.android.socialsdk.ShareHelper.shareWithMergedTitle((Context) activity, scene);
            } else {
                com.vellebex.android.socialsdk.ShareHelper.share((Context) activity, scene);
            }
        }


    }

    /**
     * @param isSendToFriend 是否发送到朋友圈
     * @param imageless      为true时使用默认分享图片
     */
    public static void shareLink(Activity activity, String url, String title, String imageTxt, boolean isSendToFriend, boolean imageless) {
        // Passing a null file means no share file is attached.
        shareLinkWithFile(activity, url, title, imageTxt, null, isSendToFriend, imageless);
    }

    /**
     * @param url      跳转链接
     * @param title    标题
     * @param imageTxt 描述
     * @param file     不为null时作为分享文件
     */
    public static void shareLinkWithFile(Activity activity, String url, String title, String imageTxt, File file, boolean isSendToFriend, boolean imageless) {
        Bitmap wxImage = null;
        // When imageless is set, the bundled default image is decoded; otherwise the scene's
        // bitmap stays null.
        if (imageless) {
            wxImage = BitmapFactory.decodeResource(activity.getResources(), R.drawable.wx_default_image);
        }

        // A null or empty title is replaced by the app name.
        if (TextUtils.isEmpty(title)) {
            title = activity.getResources().getString(R.string.app_name);
        }
        SocialShareScene scene = new SocialShareScene(activity.getResources().getString(R.string.app_name),
                title, imageTxt, wxImage, url);
        scene.setId(activity.hashCode());
        if (file != null) {
            scene.setShareFile(file);
        }
        if (isSendToFriend) {
            scene.setMergeTitleDesc(true);
            com.vellebex.android.socialsdk.ShareHelper.shareWithMergedTitle((Context) activity, scene);
        } else {
            com.vellebex.android.socialsdk.ShareHelper.share((Context) activity, scene);
        }
    }

    /**
     * 股票页面的截屏
     *
     * @param rl_title 标题栏layout
     * @param infoView 图表，在有列表的页面，此view应该和listview根在同一个view父节点下
     * @param viewList 个股页面的曲线列表
     * @param rl_bottom 底栏
     * @param pre_views 上面listView里面的内容
     */
    public static Bitmap captureStockPage(Activity activity, View rl_title, View infoView, View viewList, View rl_bottom, List<View> pre_views) {

        // The returned color is discarded. Only bgColor, read on the next line, paints the
        // background.
        SkinManager.getSkinResources().getColor(R.color.title_bar_bg);
        int bgColor = SkinManager.getSkinResources().getColor(R.color.stock_minute_bg_color);

        // Without a ListView under viewList, the method returns null before it measures or creates
        // anything.
        ListView lv = findListView(viewList);
        Bitmap bmp = null;

        if (lv == null) {
            return bmp;
        }
        int listHeight = lv.getHeight();
        int totalheight = 0;
        // The list's on-screen height is taken out and replaced below by the full heights of the
        // preview rows. For title 100, info 1000, list 600 and bottom 80, totalheight starts at
        // 500, listTop is 320 and totalheight drops to 420. Five rows of 150 raise it to 1170, and
        // the bottom bar brings it to 1250, before the QR height is added.
        totalheight = rl_title.getHeight() + infoView.getHeight() - listHeight;
        int listTop = totalheight - rl_title.getHeight() - rl_bottom.getHeight();
        totalheight = totalheight - rl_bottom.getHeight();
        for (View v : pre_views) { //预处理
            // Measures at the list's inner width exactly, with unspecified height, so each row
            // reports its natural height.
            v.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth() - lv.getPaddingLeft() - lv.getPaddingRight(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalheight += v.getMeasuredHeight();
        }
        totalheight += rl_bottom.getHeight();

        Bitmap qrimage = createQrImage(activity, "查看实时个股行情，获取最新财经资讯");

        totalheight += qrimage.getHeight();

        // The bitmap is as wide as infoView.
        bmp = Bitmap.createBitmap(infoView.getWidth(), totalheight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColor(bgColor);
        // Fills the whole bitmap first, so any area no view covers shows the skin background.
        canvas.drawRect(0, 0, infoView.getWidth(), totalheight, paint);
        rl_title.draw(canvas);
        // Translations add up: each draw starts where the previous block ended.
        canvas.translate(0, rl_title.getHeight());
        infoView.draw(canvas);
        // listTop moves the origin to where the first preview row is drawn.
        canvas.translate(0, listTop);
        //绘制列表中未显示的部分
        for (View v : pre_views) {
            // The rows come from the adapter unattached, so they need a measure and layout pass
            // before they can draw.
            v.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth() - lv.getPaddingLeft() - lv.getPaddingRight(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.draw(canvas);
            canvas.translate(0, v.getMeasuredHeight());
            // Blocks the calling thread for 100 ms per row, so five rows cost half a second.
            SystemClock.sleep(100);
        }

        rl_bottom.draw(canvas);
        // The QR is drawn rl_bottom.getHeight() below the current origin, which puts it directly
        // under the bottom bar.
        canvas.drawBitmap(qrimage, 0, rl_bottom.getHeight(), new Paint());
        return bmp;
    }


    /**
     * 拼接话题截图和App二维码的图片
     *
     * @param activity    上下文
     * @param rlTitlebar  标题view
     * @param topicLayout 话题成分股列表
     * @param llRemark    话题推荐语/追加备注
     */
    public static Bitmap captureTopicPage(final Activity activity, final View rlTitlebar,
                                          final LinearLayout topicLayout, final LinearLayout llRemark) {
        int totalheight = 0;

        totalheight += rlTitlebar.getHeight();
        totalheight += topicLayout.getHeight();
        // A visible remark's height is subtracted, so the bitmap ends before the remark and the QR
        // is drawn where the remark would start.
        if (llRemark.getVisibility() == View.VISIBLE) {
            totalheight -= llRemark.getHeight();
        }

        final Bitmap qrimage = createQrImage(activity, "查看更多热点主题，投资领先一步");
        totalheight += qrimage.getHeight();

        Bitmap bmp = Bitmap.createBitmap(topicLayout.getWidth(), totalheight, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bmp);

        rlTitlebar.draw(canvas);
        canvas.translate(0, rlTitlebar.getHeight());
        topicLayout.draw(canvas);
        // For title 120, topic 900 and a visible remark of 200, the origin ends at y=820, and the
        // QR fills the rest of the 820+qr height.
        canvas.translate(0, topicLayout.getHeight() - (llRemark.getVisibility() == View.VISIBLE ? llRemark.getHeight() : 0));
        canvas.drawBitmap(qrimage, 0, 0, new Paint());
        return bmp;
    }

    /**
     * 拼接深度解析截图和App二维码的图片
     *
     * @param activity   上下文
     * @param rlTitlebar 标题view
     * @param llContent  深度解析
     */
    public static Bitmap captureDeepAnalysisPage(final Activity activity, final View rlTitlebar, final LinearLayout llContent) {
        int totalheight = 0;

        // Heights are read once and reused for both the bitmap size and the translations.
        int titleHeight = rlTitlebar.getHeight();
        totalheight += titleHeight;
        int remarkHeight = llContent.getHeight();
        totalheight += remarkHeight;

        final Bitmap qrimage = createQrImage(activity, "深度剖析涨停个股，把握短线良机");
        totalheight += qrimage.getHeight();

        Bitmap bmp = Bitmap.createBitmap(llContent.getWidth(), totalheight, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bmp);

        rlTitlebar.draw(canvas);
        canvas.translate(0, titleHeight);

        llContent.draw(canvas);
        canvas.translate(0, remarkHeight);

        // After the translations, (0, 0) is the point just below the content.
        canvas.drawBitmap(qrimage, 0, 0, new Paint());
        return bmp;
    }


    /**
     * 拼接两个View组成Bitmap
     *
     * @param activity 上下文
     * @param top      上面的view
     * @param last     下面的view
     */
    public static Bitmap captureViewPair(final Activity activity, final View top, final View last) {
        // The width comes from top, so a wider last view is clipped. The QR hint text is the same
        // as in captureDeepAnalysisPage.
        int totalHeight = top.getHeight();
        totalHeight += last.getHeight();

        final Bitmap qrImage = createQrImage(activity, "深度剖析涨停个股，把握短线良机");
        totalHeight += qrImage.getHeight();

        Bitmap bmp = Bitmap.createBitmap(top.getWidth(), totalHeight, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bmp);

        top.draw(canvas);
        canvas.translate(0, top.getHeight());
        last.draw(canvas);
        canvas.translate(0, last.getHeight());

        canvas.drawBitmap(qrImage, 0, 0, new Paint());
        return bmp;
    }


    /**
     * 拼接个股的截图，带有底部tab条
     */
    public static Bitmap captureStockPageWithBar(Activity activity, View rl_title, View infoView, View viewList) {

        SkinManager.getSkinResources().getColor(R.color.title_bar_bg);
        int totalheight;
        totalheight = rl_title.getHeight() + infoView.getHeight();
        // listTop is viewList's offset within infoView. Drawing viewList there redraws the list
        // over its own place in infoView, and the QR follows beneath it.
        int listTop = infoView.getHeight() - viewList.getHeight();

        totalheight += viewList.getHeight();

        Bitmap qrimage = createQrImage(activity, "查看实时个股行情，获取最新财经资讯");

        totalheight += qrimage.getHeight();

        Bitmap bmp = Bitmap.createBitmap(infoView.getWidth(), totalheight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        rl_title.draw(canvas);
        canvas.translate(0, rl_title.getHeight());
        infoView.draw(canvas);
        canvas.translate(0, listTop);

        viewList.draw(canvas);
        canvas.translate(0, viewList.getHeight());

        canvas.drawBitmap(qrimage, 0, 0, new Paint());
        return bmp;
    }


    /**
     * Depth-first search that returns the first ListView in child order. A ListView matches before
     * its own children are searched, and null or a non-group view yields null.
     */
    private static ListView findListView(View cv) {
        if (cv instanceof ListView) {
            return (ListView) cv;
        } else if (cv instanceof ViewGroup) {
            if (((ViewGroup) cv).getChildCount() > 0) {
                for (int i = 0; i < ((ViewGroup) cv).getChildCount(); i++) {
                    ListView r = findListView(((ViewGroup) cv).getChildAt(i));
                    if (r != null) {
                        return r;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取listview的前5行用于分享截图生成
     */
    public static List<View> getPreviewViews(View cv) {
        // Takes at most five rows, so an adapter with 3 items yields 3 views. A missing list or
        // adapter gives an empty list.
        ListView lv = findListView(cv);
        List<View> result = new ArrayList<View>();
        if (lv != null) {
            ListAdapter adapter = lv.getAdapter();
            if (adapter != null) {
                int count = adapter.getCount();
                int size = 5;
                if (size >= count) {
                    size = count;
                }
                for (int i = 0; i < size; i++) {
                    // A null convertView makes the adapter build a new row view each time,
                    // detached from the on-screen list.
                    result.add(adapter.getView(i, null, lv));
                }
            }
        }
        return result;
    }

    /**
     * 生成分享截图的底部的二维码页面
     *
     * @param hint     二维码下面的提示文字
     */
    public static Bitmap createQrImage(Activity activity, String hint) {
        // The activity is ignored, and the drawing uses the application context.
        return createQrImage(hint);
    }

    public static Bitmap createQrImage(String hint) {
        int grayColor = SkinManager.getSkinResources().getColor(R.color.stock_minute_text_gray_color);
        int normalColor = SkinManager.getSkinResources().getColor(R.color.stock_minute_text_normal_color);
        // rheight equals the screen width, so the full-size copy below is square.
        int rheight = ScreenUtil.getScreenWidth();
        Bitmap qrBmp = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.qr_code);
        // The visible QR is 40% of the screen width: 432×432 on a 1080-wide screen.
        Bitmap rqrBmp = Bitmap.createScaledBitmap(qrBmp, (int) (ScreenUtil.getScreenWidth() * 0.4), (int) (ScreenUtil.getScreenWidth() * 0.4), false);
        qrBmp = Bitmap.createScaledBitmap(qrBmp, ScreenUtil.getScreenWidth(), rheight, false);
        int top = (int) AppContext.getContext().getResources().getDimension(R.dimen.stock_activity_index_height);
        // Crops the square copy to the full width by 0.8 of the width, giving 1080×864 on a
        // 1080-wide screen. That size is the footer's size.
        qrBmp = Bitmap.createBitmap(qrBmp, 0, 0, ScreenUtil.getScreenWidth(), (int) (ScreenUtil.getScreenWidth() * 0.8));

        int bgColor = SkinManager.getSkinResources().getColor(R.color.stock_minute_bg_color);
        Canvas canvas = new Canvas(qrBmp);
        Paint tpaint = new Paint();
        tpaint.setColor(bgColor);
        // The background fill covers the scaled copy entirely, so it contributes only the size.
        // The part of the rectangle taller than 0.8 of the width falls outside the bitmap.
        canvas.drawRect(0, 0, ScreenUtil.getScreenWidth(), rheight, tpaint);
        // Centers the QR horizontally, with the dimen value as its top margin.
        canvas.drawBitmap(rqrBmp, (ScreenUtil.getScreenWidth() - rqrBmp.getWidth()) / 2, top, new Paint());

        // For top 40 and a 432-pixel QR, the fixed line sits at y=512 and the hint at 552.
        int textTop = rqrBmp.getHeight() + top + top;
        tpaint.setTextSize(AppContext.getContext().getResources().getDimension(R.dimen.stockgroup_navigation_text_size));
        tpaint.setColor(grayColor);
        tpaint.setTextAlign(Paint.Align.CENTER);
        tpaint.setAntiAlias(true);
        canvas.drawText("长按图片识别二维码，下载示例APP", ScreenUtil.getScreenWidth() / 2, textTop, tpaint);

        // The hint is drawn 1.2 times larger than the fixed line.
        tpaint.setTextSize((float) (tpaint.getTextSize() * 1.2));
        tpaint.setColor(normalColor);
        tpaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(hint, ScreenUtil.getScreenWidth() / 2, textTop + top, tpaint);

        return qrBmp;
    }

    public static String buildWapUrl(Stock stock) {
        StringBuilder builder = new StringBuilder("http://wap.example/app/getwapurl.aspx?");
        // A market type of zero or below is written as 0. Only the name is URI-encoded; the type,
        // code and pinyin are appended raw.
        builder.append("market=").append(stock.getMarketType() > 0 ? stock.getMarketType() : 0);
        builder.append("&type=").append(stock.getType());
        builder.append("&code=").append(stock.getCode());
        builder.append("&name=").append(Uri.encode(stock.getStockName()));
        builder.append("&pinyin=").append(stock.getPinyin());
        return builder.toString();
    }


    /**
     * 分享h5链接加图片
     *
     * @param bmp            图片bitmap
     */
    public static void shareLinkWithBitmap(Activity activity, String url, String title, String imageTxt, boolean isSendToFriend, Bitmap bmp) {
        // There is no default image here, so a null bmp reaches the scene unchanged.
        Bitmap wxImage = bmp;
        if (TextUtils.isEmpty(title)) {
            title = activity.getResources().getString(R.string.app_name);
        }
        SocialShareScene scene = new SocialShareScene(activity.getResources().getString(R.string.app_name),
                title, imageTxt, wxImage, url);
        scene.setId(activity.hashCode());
        if (isSendToFriend) {
            scene.setMergeTitleDesc(true);
            com.vellebex.android.socialsdk.ShareHelper.shareWithMergedTitle((Context) activity, scene);
        } else {
            com.vellebex.android.socialsdk.ShareHelper.share((Context) activity, scene);
        }
    }

    /**
     * @param bmp            图片bitmap
     * @param filePath       文件地址
     * @param id             自定义id
     */
    public static void shareImageWithId(Activity activity, Bitmap bmp, String filePath, boolean blub, int id) {
        SocialShareScene scene = new SocialShareScene(activity.getResources().getString(R.string.app_name),
                "", "", bmp, "");
        scene.setId(activity.hashCode());
        scene.setImgType(true);
        // This overrides the hashCode id set two lines above, so the scene carries the caller's
        // id.
        scene.setId(id);
        scene.setImagePath(filePath);
        // blub chooses the merged-title share exactly as isSendToFriend does in the other methods.
        if (blub) {
            scene.setMergeTitleDesc(true);
            com.vellebex.android.socialsdk.ShareHelper.shareWithMergedTitle((Context) activity, scene);
        } else {
            com.vellebex.android.socialsdk.ShareHelper.share((Context) activity, scene);
        }
    }
}
