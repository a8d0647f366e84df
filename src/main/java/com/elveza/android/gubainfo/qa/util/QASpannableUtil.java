/*
 * Builds question and answer display text in which a tag string is drawn by a custom span and the
 * body text after it goes through SpannableUtil.handQAEmoji. Each builder method puts the tag into
 * a new SpannableStringBuilder, covers exactly those characters with its span and then appends the
 * body, so the span sees start 0 and end equal to the tag length. The three ReplacementSpan
 * classes report a width in getSize and paint the tag in draw. The two that draw a background
 * store that width in size, so their draw relies on getSize having run first in the layout pass.
 * getRecommendTagText only recolours the tag with a color from the skin theme.
 */
package com.elveza.android.gubainfo.qa.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;

import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.DensityUtil2;

import skin.lib.SkinManager;

public class QASpannableUtil {

    public static SpannableStringBuilder getAnswerTagText(Context mContext, String tag, int tagTextColor, int tagBgColor, String text){
        AnswerTagSpan tagSpan = new AnswerTagSpan(mContext, tag, tagTextColor, tagBgColor);
        SpannableStringBuilder builder = new SpannableStringBuilder(tag);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the appended body outside the span, so only the tag
        // characters are replaced by the custom drawing.
        builder.setSpan(tagSpan, 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(SpannableUtil.handQAEmoji(text));
        return builder;
    }

    public static SpannableStringBuilder getQuestionText(Context mContext, String tag, int tagTextColor, String text){
        QuestionTagSpan tagSpan = new QuestionTagSpan(mContext, tag, tagTextColor);
        SpannableStringBuilder builder = new SpannableStringBuilder(tag);
        builder.setSpan(tagSpan, 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(SpannableUtil.handQAEmoji(text));
        return builder;
    }

    public static SpannableStringBuilder getQuestionTagNewText(Context mContext, String tag, int tagTextColor, int tagBgColor, String text){
        QuestionTagNewSpan tagSpan = new QuestionTagNewSpan(mContext, tag, tagTextColor, tagBgColor);
        SpannableStringBuilder builder = new SpannableStringBuilder(tag);
        builder.setSpan(tagSpan, 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(SpannableUtil.handQAEmoji(text));
        return builder;
    }

    public static SpannableStringBuilder getRecommendTagText(String tag, String text){
        // The color is read from the skin theme at call time, so the span keeps whatever theme was
        // active when the text was built.
        ForegroundColorSpan tagSpan = new ForegroundColorSpan(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_3_3));
        SpannableStringBuilder builder = new SpannableStringBuilder(tag);
        builder.setSpan(tagSpan, 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(SpannableUtil.handQAEmoji(text));
        return builder;
    }

    /**
     * Draws the tag in a small rounded box whose height matches 16dp body text, with horizontal
     * padding on both sides.
     */
    public static class QuestionTagNewSpan extends ReplacementSpan {

        private int size;

        private int radius = DensityUtil2.dpToPx(1);
        private int tagTextSize = DensityUtil2.dpToPx(12);
        /**
         * This is the total padding added to the width, 7dp on each side.
         */
        private int marginWidth = DensityUtil2.dpToPx(7) * 2;
        private int normalTextSize = DensityUtil2.dpToPx(16);

        private String content;
        private Context mContext;
        private int tagTextColor;
        private int tagBgColor;

        public QuestionTagNewSpan(Context context, String tag, int tagTextColor, int tagBgColor) {
            this.mContext = context;
            this.content = tag;
            this.tagTextColor = tagTextColor;
            this.tagBgColor = tagBgColor;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Setting the size here changes the shared paint, so the measurement uses the 12dp tag
            // size instead of the line's size.
            paint.setTextSize(tagTextSize);
            // For example, a 30px label with a 1px radius and a 14px margin gives 30 + 2 + 14 =
            // 46px, which draw reuses as the box width.
            size = (int) paint.measureText(text, start, end) + radius * 2 + marginWidth;
            return size;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            canvas.save();
            paint.setColor(tagBgColor);
            paint.setAntiAlias(true);

            // A separate paint at the 16dp body size supplies ascent and descent, so the box is as
            // tall as normal text and not as tall as the smaller tag text.
            Paint textPaint = new Paint();
            textPaint.setTextSize(normalTextSize);
            RectF oval = new RectF(x, y+textPaint.ascent(), x + this.size, y+textPaint.descent());
            canvas.drawRoundRect(oval, radius, radius, paint);

            paint.setColor(tagTextColor);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float top2 = fontMetrics.top;
            float bottom2 = fontMetrics.bottom;
            // top is negative and bottom is positive, so this moves the baseline down by half
            // their sum. For example, top -20 and bottom 5 put the baseline 7.5px below the box
            // centre, which centres the glyphs vertically.
            float baseLineY = oval.centerY() - (bottom2 + top2) / 2;
            // Because the span always starts at 0, start and end also index content. The CENTER
            // alignment set above makes oval.centerX() the middle of the label.
            canvas.drawText(content, start, end, oval.centerX(), baseLineY, paint);

            canvas.restore();
        }
    }

    /**
     * Like QuestionTagNewSpan but with no side margin: the box uses the line paint's own metrics,
     * and only the label is drawn at 11dp.
     */
    public static class AnswerTagSpan extends ReplacementSpan {

        private int size;
        private int radius = DensityUtil2.dpToPx(1);
        private int tagTextSize = DensityUtil2.dpToPx(11);
        private String content;
        private Context mContext;
        private int tagTextColor;
        private int tagBgColor;

        public AnswerTagSpan(Context context, String tag, int tagTextColor, int tagBgColor) {
            this.mContext = context;
            this.content = tag;
            this.tagTextColor = tagTextColor;
            this.tagBgColor = tagBgColor;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // The width is measured with the paint's current text size, not tagTextSize, plus the
            // radius on both sides.
            size = (int) paint.measureText(text, start, end) + radius * 2;
            return size;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            canvas.save();
            paint.setColor(tagBgColor);
            paint.setAntiAlias(true);

            // The box is built before the text size changes, so its height follows the surrounding
            // line's font.
            RectF oval = new RectF(x, y+paint.ascent(), x + this.size, y + paint.descent());
            canvas.drawRoundRect(oval, radius, radius, paint);

            paint.setColor(tagTextColor);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(tagTextSize);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float top2 = fontMetrics.top;
            float bottom2 = fontMetrics.bottom;
            int baseLineY = (int) (oval.centerY() - (bottom2 + top2) / 2);
            canvas.drawText(content, start, end, oval.centerX(), baseLineY, paint);
            canvas.restore();
        }
    }

    /**
     * Draws the tag as plain coloured text on the line's baseline, with no background.
     */
    public static class QuestionTagSpan extends ReplacementSpan {

        private String content;
        private Context mContext;
        private int tagTextColor;

        public QuestionTagSpan(Context context, String tag, int tagTextColor) {
            this.mContext = context;
            this.content = tag;
            this.tagTextColor = tagTextColor;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // The width comes from content with the paint's current settings; start and end are
            // not used.
            int mWidth = (int) paint.measureText(content);
            return mWidth;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            canvas.save();
            paint.setColor(tagTextColor);
            canvas.drawText(content, 0, content.length(), x, y, paint);
            canvas.restore();
        }
    }
}
