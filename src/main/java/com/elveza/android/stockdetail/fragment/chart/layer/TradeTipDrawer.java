/*
 * Draws a trade tip as a title line built from a time string, followed by the tip body, wrapped to
 * the width available right of a stored origin. setTipText must be called first to store the text
 * and origin. drawTip skips text shorter than the sample header, formats the title, cuts the body
 * after the header marker, splits it into alternatives and draws each one. It draws through
 * drawWrappedText, which returns the next baseline so that successive calls stack downward.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

import com.elveza.android.stock.R;

import skin.lib.SkinManager;

public class TradeTipDrawer {

    /**
     * Length of a sample header, 16 characters; tip text shorter than this is not drawn.
     */
    private final static int PREFIX_LENGTH = "2011/04/27明日操作提示".length();

    private String mText;
    private Paint mPaint;
    private int mX;
    private int mY;

    public TradeTipDrawer() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setTipText(String text, int x, int y) {
        mText = text;
        mX = x;
        mY = y;
    }

    public void drawTip(Canvas canvas, String time, Resources res, int width) {
        if (mText == null || mText.length() < PREFIX_LENGTH) {
            return;
        }
        String text = new String(mText);
        int indent = 5;
        int padding = 5;
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, res
                .getDisplayMetrics());
        // Wrapping width is the canvas width less the x origin, the padding and a further 5 px.
        int maxLength = width - mX - padding - 5;
        // Spaces are removed, then a single space is put after every comma.
        text = text.replace(" ", "");
        text = text.replace(",", ", ");
        mPaint.setTextSize(textSize);
        // Baseline of the first line, one text size plus 1 px below mY.
        int prefixOffset = mY + textSize + 1;
        int length;
        // 标题
        StringBuilder title = new StringBuilder();
        // A time longer than 8 characters is read as yyyyMMddHHmm and needs at least 12
        // characters; otherwise it is read as yyyyMMdd, needs at least 8, and gets a fixed suffix.
        if (time.length() > 8) {
            title.append(time.substring(0, 4)).append("/").append(time.substring(4, 6)).append("/")
                    .append(time.substring(6, 8)).append(" ").append(time.substring(8, 10))
                    .append(":").append(time.substring(10, 12));
        } else {
            title.append(time.substring(0, 4)).append("/").append(time.substring(4, 6)).append("/")
                    .append(time.substring(6, 8)).append("明日");
        }
        title.append("操作提示");
        mPaint.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_28));
        prefixOffset = drawWrappedText(canvas, indent, prefixOffset, title.toString(), maxLength,
                textSize);
        // 内容
        int index = text.indexOf("操作提示");
        if (index >= 0) {
            // The body starts after the header marker; if the marker is absent, the whole text is
            // kept.
            text = text.substring(index + "操作提示".length());
        }
        // After splitting on the separator, trim removes the space added after its comma. Each
        // piece is then prefixed with an ideographic space, and all but the last get the separator
        // back.
        String[] tips = text.split("或者,");
        length = tips.length;
        for (int i = 0; i < length; i++) {
            tips[i] = "\u3000".concat(tips[i].trim());
            if (i < length - 1) {
                tips[i] = tips[i].concat("或者,");
            }
        }
        mPaint.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_12));
        for (int i = 0; i < length; i++) {
            prefixOffset = drawWrappedText(canvas, indent, prefixOffset, tips[i], maxLength,
                    textSize);
        }
    }

    /**
     * 按最大宽度折行绘制文本，返回下一行的纵坐标
     */
    private int drawWrappedText(Canvas canvas, int indent, int y, String text, int maxLength,
                                int offset) {
        int length = text.length();
        StringBuilder buffer = new StringBuilder();
        buffer.append(text);
        int index = 0;
        int len = 0;
        int alreadyLength = 0;
        // The buffer loses its drawn prefix on each pass while index stays 0, so each breakText
        // measures from the first undrawn character. The loop runs until the drawn count reaches
        // the text length, and y advances by one text size per line. Even empty text draws one
        // empty line.
        do {
            len = mPaint.breakText(buffer.substring(index), true, maxLength, null);
            String tmp = new String(buffer.substring(index, len));
            canvas.drawText(tmp, mX + indent, y, mPaint);
            buffer.delete(index, len);
            y += offset;
            alreadyLength += len;
        } while (alreadyLength < length);
        return y;
    }

}
