package com.elveza.android.message.layerednotic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.h5.host.H5HostDelegate;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.util.DensityUtil;

public class NoticeLinks {

    /**
     * 对消息链接进行解析
     *
     * @param context 上下文，用于激活模块界面
     * @param link    链接内容
     */
    public static void handleLink(Context context, String link) {
        String islogin = "";
        String linkType = "";
        String linkUrl = "";

        // Links that are empty or lack this exact prefix do nothing at all.
        if (!TextUtils.isEmpty(link) && link.startsWith("dfcft://android?")) {
            Intent intent = new Intent();
            try {
                Uri uri = Uri.parse(link);
                if (uri != null) {
                    // A key missing from the link leaves the value null, because
                    // Uri.getQueryParameter returns null for absent keys; only a thrown exception
                    // gives "".
                    islogin = getQueryParam(uri, "islogin");
                    linkType = getQueryParam(uri, "linktype");
                    linkUrl = getQueryParam(uri, "linkurl");
                }
            } catch (Exception e) {
                // ignore
            }

            // A missing linktype, or any value other than "native" or "h5" (matched ignoring
            // case), opens nothing.
            if (!TextUtils.isEmpty(linkType)) {
                // An empty linkurl still opens the page, only without a "uri" entry; a null
                // linkurl matches neither branch, so nothing opens.
                if (linkType.equalsIgnoreCase("native") && linkUrl != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("islogin", islogin);
                    try {
                        if (!TextUtils.isEmpty(linkUrl)) {
                            Uri uri = Uri.parse(linkUrl);
                            if (uri != null) {
                                // The URL is parsed and turned back into a string, so the bundle
                                // gets Uri's form of it.
                                bundle.putString("uri", uri.toString());
                            }
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                    ModuleFacade.openPage(context, ModuleNames.tradeModule, bundle);
                } else if (linkType.equalsIgnoreCase("h5")) {
                    // Only the value "1" takes the login path; null, "", "0" or any other value
                    // starts the H5 activity directly.
                    if ("1".equalsIgnoreCase(islogin)) {
                        // 需要登录，并传入参数为url的h5页面(需跳转原生内嵌h5页面)
                        Bundle bundle = new Bundle();
                        bundle.putString("islogin", islogin);
                        // A fragment is fetched from H5HostDelegate only to read its class name;
                        // the page is given the name, not the instance.
                        bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", ModuleFacade.getService(H5HostDelegate.class).getFragment().getClass().getCanonicalName());
                        bundle.putString("url", linkUrl);
                        bundle.putString("rightbtn", "刷新");
                        ModuleFacade.openPage(context, ModuleNames.tradeModule, bundle);
                    } else {
                        // 无需登录，并传入参数为url的H5页面
                        Intent h5 = ModuleFacade.getService(H5HostDelegate.class).getIntent();
                        // linkUrl is passed as it is and may be null when the link had no linkurl.
                        h5.putExtra("url", linkUrl);
                        h5.putExtra("rightbtn", "刷新");
                        // Needed because context need not be an Activity; starting an activity
                        // from a non-Activity context without this flag throws.
                        h5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(h5);
                    }
                }
            }
        }
    }

    /**
     * 打开h5内嵌页
     */
    public static void openH5Page(Context context, String url) {
        // Builds the same bundle as the login branch of handleLink, with islogin always "1", so
        // the page always opens inside the trade module.
        Bundle bundle = new Bundle();
        bundle.putString("islogin", "1");
        bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", ModuleFacade.getService(H5HostDelegate.class).getFragment().getClass().getCanonicalName());
        bundle.putString("url", url);
        bundle.putString("rightbtn", "刷新");
        ModuleFacade.openPage(context, ModuleNames.tradeModule, bundle);
    }

    /**
     * 读取链接参数，出错时返回空串
     */
    private static String getQueryParam(Uri uri, String key) {
        // The starting "" is returned only when getQueryParameter throws; an absent key gives
        // null.
        String result = "";
        try {
            result = uri.getQueryParameter(key);
        } catch (Exception e) {

        }
        return result;
    }


    /**
     * 中签结果图片合成
     *
     * @param context
     * @param bKground      背景图片Bitmap
     * @param title         标题title，为空时不生成图片
     * @param sub_title     副标题 sub_title，为空时不生成图片
     * @param num           中签数量
     * @param money         中签金额，为空时不生成图片
     * @param unit          单位 为空时 按照 “股”  处理
     * @param title_color   相关文字颜色
     * @param label_color   标识颜色
     * @return Bitmap  合成后的Bitmap
     */
    public static Bitmap drawSignImage(Context context, Bitmap bKground, String title, String sub_title, int num, String money, String unit, int title_color, int label_color) {
        // 任一参数为空时不生成图片
        if (!allNotEmpty(title, sub_title, money, num + "")) {
            // Callers get null, not a bitmap, when title, sub_title or money is null or empty.
            return null;
        }

        // bKground must be non-null; the output has exactly its size.
        int bg_width = bKground.getWidth();
        int bg_height = bKground.getHeight();
        if (TextUtils.isEmpty(unit)) {
            unit = "股";
        }
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        if (TextUtils.isEmpty(sub_title)) {
            sub_title = "";
        }
        if (!TextUtils.isEmpty(money)) {
            money = money + "元";
        } else {
            money = "";
        }
        String num_label = "中签数量:";
        String money_label = "中签金额:";
        // For example num 500 with an empty unit gives "500股".
        String num_content = String.valueOf(num) + unit;


        // Drawing goes onto a new ARGB_8888 bitmap, so the bitmap that was passed in is left
        // unchanged.
        Bitmap icon = Bitmap.createBitmap(bg_width, bg_height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        Paint paint = new Paint();
        // With CENTER alignment the x passed to drawText is the middle of the text, so bg_width *
        // 0.5 centres it.
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawBitmap(bKground, 0, 0, paint);

        // title_color and label_color are color resource ids resolved through getColor, not ARGB
        // values.
        paint.setColor(context.getResources().getColor(title_color));

        float titleSize = DensityUtil.dpToPx(context, 12);
        paint.setTextSize(titleSize);
        // The title baseline is at 32% of the height; for example a 400 px tall background gives a
        // baseline at y = 128.
        float title_y = bg_height * 0.32F;

        // 此时画中间标题
        canvas.drawText(title, bg_width * 0.5F, title_y, paint);

        // 画副标题
        float subSize = DensityUtil.dpToPx(context, 10);
        float sub_title_height = textHeight(title);
        // The subtitle baseline is the title baseline, plus the title's height as measured by
        // textHeight, plus 10dp in pixels. The text size is still the 12dp set for the title,
        // because subSize is used only as spacing.
        float sub_title_y = title_y + (sub_title_height + subSize);
        canvas.drawText(sub_title, bg_width * 0.5F, sub_title_y, paint);

        // 数量与金额至少要分在两行
        paint.setTextSize(DensityUtil.dpToPx(context, 10));
        float num_width = 0;
        float money_width = 0;
        int width_x = 0;
        // Both rows are measured at 10dp, label included. The wider row fixes a shared width that
        // places both rows.
        num_width = paint.measureText(num_label + num_content);
        money_width = paint.measureText(money_label + money);
        width_x = (int) Math.abs(num_width - money_width);

        // 数量比较长, 第一行画：”中签数量“ + 数量内容， 第二行画“中签金额” + 金额内容
        if (num_width > money_width) {

            //画标号和数量
            float cur_height = sub_title_y;

            float diff = DensityUtil.dpToPx(context, 24);
            float sub_height = textHeight(sub_title);
            // The first data row sits below the subtitle baseline by the subtitle's measured
            // height plus 24dp.
            cur_height += sub_height + diff;
            // The alignment must switch from CENTER to LEFT here, because current_v is a left
            // edge.
            paint.setTextAlign(Paint.Align.LEFT);
            float title_width = paint.measureText(num_label + num_content);
            paint.setColor(context.getResources().getColor(label_color));
            float current_v = (bg_width * 0.5F) - (title_width / 2);
            canvas.drawText(num_label, current_v, cur_height, paint);

            float num_label_width = paint.measureText(num_label);

            paint.setColor(context.getResources().getColor(title_color));
            // The value starts right after the measured label width, so label and value read as
            // one string in two colours.
            canvas.drawText(num_content, num_label_width + current_v, cur_height, paint);

            //画标号和金额
            float sub_diff = DensityUtil.dpToPx(context, 10);
            float num_unit_height = textHeight(num_content);
            // The second row sits below the first by the height of num_content plus 10dp.
            cur_height = num_unit_height + sub_diff + cur_height;
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(context.getResources().getColor(label_color));
            current_v = (bg_width * 0.5F) - (num_width / 2);
            canvas.drawText(money_label, current_v, cur_height, paint);

            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(context.getResources().getColor(title_color));
            // With RIGHT alignment this x is the right end of the money text, which lines up with
            // the end of the count row.
            canvas.drawText(money, bg_width * 0.5F + num_width / 2, cur_height, paint);

        } else if (num_width < money_width) {
            //画标号和数量
            float cur_height = sub_title_y;
            float diff = DensityUtil.dpToPx(context, 24);
            float sub_height = textHeight(sub_title);
            cur_height += sub_height + diff;

            //标号
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(context.getResources().getColor(label_color));
            // When the amount row is wider, the count label starts at the amount row's left edge.
            // The count value is right-aligned to its right edge, so the count row spans the same
            // width.
            float current_v = (bg_width * 0.5F) - (money_width / 2);
            canvas.drawText(num_label, current_v, cur_height, paint);

            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(context.getResources().getColor(title_color));
            canvas.drawText(num_content, bg_width * 0.5F + money_width / 2, cur_height, paint);

            //画标号和金额
            float sub_diff = DensityUtil.dpToPx(context, 10);

            float num_unit_height = textHeight(num_content);
            cur_height = num_unit_height + sub_diff + cur_height;
            paint.setTextAlign(Paint.Align.LEFT);
            float unit_label_width = paint.measureText(money_label + money);
            paint.setColor(context.getResources().getColor(label_color));
            // The amount row itself is centred as one string: its label starts at half its total
            // width left of centre.
            canvas.drawText(money_label, bg_width * 0.5F - unit_label_width / 2, cur_height, paint);

            float currect_label_width = paint.measureText(money_label);
            paint.setColor(context.getResources().getColor(title_color));
            canvas.drawText(money, bg_width * 0.5F - unit_label_width / 2 + currect_label_width, cur_height, paint);

        } else {
            //画标号和数量
            float cur_height = sub_title_y;
            float diff = DensityUtil.dpToPx(context, 24);
            float sub_height = textHeight(sub_title);
            cur_height += sub_height + diff;

            //标号
            float title_width = paint.measureText(num_label + num_content);
            // When both widths are equal, each row is centred on its own as label followed by
            // value, which puts both rows at the same x.
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(context.getResources().getColor(label_color));

            float current_v = (bg_width * 0.5F) - (title_width / 2);
            canvas.drawText(num_label, current_v, cur_height, paint);

            float num_label_width = paint.measureText(num_label);

            paint.setColor(context.getResources().getColor(title_color));
            canvas.drawText(num_content, num_label_width + current_v, cur_height, paint);

            //画标号和金额
            float sub_diff = DensityUtil.dpToPx(context, 10);
            float num_unit_height = textHeight(num_content);
            cur_height = num_unit_height + sub_diff + cur_height;

            float unit_label_width = paint.measureText(money_label + money);
            // The left edge is shared by the money label and, after adding the label width, by the
            // money text.
            float currect_v_unit = bg_width * 0.5F - unit_label_width / 2;
            paint.setColor(context.getResources().getColor(label_color));
            canvas.drawText(money_label, currect_v_unit, cur_height, paint);


            float currect_label_width = paint.measureText(money_label);
            paint.setColor(context.getResources().getColor(title_color));

            canvas.drawText(money, currect_v_unit + currect_label_width, cur_height, paint);
        }

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return icon;

    }


    /**
     * 判断参数不能有空字符“”
     *
     * @param notNullArray array
     * @return boolean
     */
    private static boolean allNotEmpty(String... notNullArray) {
        // Any null or empty entry fails the check; an empty argument list passes.
        for (String str : notNullArray) {
            if (TextUtils.isEmpty(str)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the pixel height of the bounding box of the given characters, so text without
     * ascenders or descenders gives a smaller height.
     */
    private static float textHeight(String content) {
        Paint paint = new Paint();
        Rect r = new Rect();
        // The height comes from a default Paint over all characters, so it doesn't
        // follow the text size set on the drawing paint.
        paint.getTextBounds(content, 0, content.length(), r);
        return r.height();
    }


}
