/*
 * Draws wrapped text itself, up to maxLines lines, with an optional first-line prefix in its own
 * colour and a "全文" label at the bottom right when the text is cut. onMeasure rebuilds the line
 * list through layoutLines only when needsLayout is set, then sizes the height as lineCount lines
 * of font height plus spacing. onDraw draws the stored lines centred vertically in the padded
 * area. reservedWidth keeps space at the right end free and the label is drawn just left of it.
 * All measuring and drawing share one TextPaint, whose colour is switched for each part and put
 * back to textColor.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.elveza.android.util.DensityUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 多行文本view，超出最大行数时在末行显示“全文”标签
 */
public class NewsFoldedTextView extends View {

    private final int defaultTextSize = DensityUtil2.dpToPx(16.0F);
    private final String fullTextLabel = "全文";

    /** 控件宽度 */
    private int viewWidth;
    /** 控件高度 */
    private int viewHeight;
    /**
     * Height of the text block computed in computeHeight and used by onDraw to centre the lines.
     */
    private int contentHeight;
    /** 文字字号 */
    private float textSize = defaultTextSize;
    /** 时间长度，单位：字符个数 */
    private int timeLength;
    /** 文字颜色 */
    private int textColor = Color.BLACK;
    /**
     * Colour of the first timeLength characters of the first line.
     */
    private int timeColor = Color.BLUE;
    /** 全文标签颜色 */
    private int fullTextColor = 0xFFAAAAAA;

    private TextPaint paint = new TextPaint();

    private String text = "";
    /**
     * Raised to 1 in onMeasure if smaller, because layoutLines needs room for at least one line.
     */
    private int maxLines = Integer.MAX_VALUE;
    /**
     * The number of lines counted for height, which can be one more than lines.length when the
     * last line runs into the reserved width.
     */
    private int lineCount = 1;
    private float lineSpacing = 0;
    /**
     * Width in pixels at the right end that the last line must leave free.
     */
    private float reservedWidth = 0;
    /**
     * Filled by layoutLines; null until the first measure, so onDraw draws nothing before then.
     */
    private String[] lines;

    /**
     * Set when the text, text size, max lines, reserved width or view width changes. Lines are
     * rebuilt at the next measure only after such a change.
     */
    private boolean needsLayout = true;
    /**
     * Set in layoutLines when the text was cut at maxLines; it shortens the last line and draws
     * the label.
     */
    private boolean showFullTextTag = false;

    public NewsFoldedTextView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public NewsFoldedTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public NewsFoldedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs) {
        // The indices 0 to 3 read below follow the order of this attribute array.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {
                                                          android.R.attr.textSize,
                                                          android.R.attr.textColor,
                                                          android.R.attr.maxLines,
                                                          android.R.attr.lineSpacingExtra});
        // Pixel size, falling back to 16dp when the attribute is absent.
        textSize = a.getDimensionPixelSize(0, defaultTextSize);

        TypedValue tv = a.peekValue(1);
        if (tv != null) {
            // The text colour is taken from the attribute, as a colour value or a colour resource.
            textColor = a.getColor(1, textColor);
        }

        maxLines = a.getInt(2, Integer.MAX_VALUE);
        lineSpacing = a.getDimensionPixelSize(3, 0);
        a.recycle();

        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A new width changes where lines break, so they must be rebuilt.
        if (getMeasuredWidth() != viewWidth) {
            needsLayout = true;
        }
        viewWidth = getMeasuredWidth();


        if (maxLines < 1) {
            maxLines = 1;
        }

        if (needsLayout) {
            layoutLines();
            needsLayout = false;
        }

        // The height comes from lineCount, so layoutLines has to run before computeHeight.
        setMeasuredDimension(widthMeasureSpec, computeHeight(heightMeasureSpec));

        viewHeight = getMeasuredHeight();
    }

    /**
     * AT_MOST and UNSPECIFIED give the content height plus vertical padding; EXACTLY keeps the
     * given size and still computes contentHeight so onDraw can centre the text.
     */
    private int computeHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                // 不使用迭代计算，直接用默认行高乘以行数
                contentHeight = getTextContentHeight();
                specSize = contentHeight + getPaddingTop() + getPaddingBottom();
                break;
            default:
                // EXACTLY 保留指定高度，只计算内容高度
                contentHeight = getTextContentHeight();
                break;
        }

        return specSize;
    }

    public void setText(String text) {
        if (text == null) {
            text = "";
        }

        // Setting equal text skips the rebuild and redraw.
        if (!text.equals(this.text)) {
            needsLayout = true;
            this.text = text;
            requestLayout();
            invalidate();
        }
    }

    public void setTimeLength(int timeLength) {
        // No layout or redraw is requested, so the new length shows at the next draw.
        this.timeLength = timeLength;
    }

    public void setReservedWidth(float reservedWidth) {
        this.reservedWidth = reservedWidth;
        needsLayout = true;
        requestLayout();
        invalidate();
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        needsLayout = true;
        requestLayout();
        invalidate();
    }

    public void setTextSize(float textSize) {
        // In pixels, as TextPaint takes it; the new size changes line breaks, so lines are
        // rebuilt.
        this.textSize = textSize;
        paint.setTextSize(this.textSize);
        needsLayout = true;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        paint.setColor(textColor);
        invalidate();
    }

    public void setFullTextTagColor(int color) {
        fullTextColor = color;
        invalidate();
    }

    public void setTimeColor(int color) {
        timeColor = color;
        invalidate();
    }

    public String getText() {
        return text;
    }

    public TextPaint getPaint() {
        // The shared paint; changes made through it do not mark the lines for rebuilding.
        return paint;
    }

    /**
     * Splits the text greedily by width: with room for 10 characters, 25 characters and maxLines 2
     * give a first line of 10 and a last line holding the other 15, which is then checked against
     * the reserved width.
     */
    private void layoutLines() {
        int width = getTextWidth();

        String string = text;
        List<String> languageTexts = new ArrayList<>();
        for (int line = 0; line < maxLines; line++) {
            // The last allowed line takes all remaining text, so the overflow check below can tell
            // whether it was cut.
            if (line == maxLines - 1) {
                languageTexts.add(string);
                break;
            }
            // breakText counts how many leading characters fit into width.
            int index = paint.breakText(string, true, width, null);
            // Empty text also arrives here with index 0, giving one empty line and ending the
            // loop.
            if (index == 0) {
                // Nothing fits in the width; the rest stays on this line.
                index = string.length();
            }
            languageTexts.add(string.substring(0, index));
            if (index == string.length()) {
                break;
            }
            string = string.substring(index, string.length());
        }

        // The list always holds at least one line, so realLines - 1 is a valid index.
        int realLines = languageTexts.size();
        String lastLine = languageTexts.get(realLines - 1);
        if (realLines == maxLines) {
            boolean overed = paint.measureText(lastLine) > width - reservedWidth;
            showFullTextTag = overed;
            lineCount = maxLines;
            if (showFullTextTag) {
                // showFullTextTag is already true, so getLastLineTextWidth also removes the label
                // width before ellipsizing.
                lastLine = TextUtils.ellipsize(lastLine, paint, getLastLineTextWidth(), TextUtils.TruncateAt.END).toString();
                languageTexts.set(realLines - 1, lastLine);
            }
        } else {
            showFullTextTag = false;
            // Without cutting, a last line that reaches into the reserved width gets an extra line
            // of height, so the reserved area has room below it.
            boolean lastLineOver = paint.measureText(lastLine) > width - reservedWidth;
            if (lastLineOver) {
                lineCount = realLines + 1;
            } else {
                lineCount = realLines;
            }
        }

        lines = new String[realLines];
        lines = languageTexts.toArray(lines);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        if (lines != null) {
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            int fontHeight = fm.bottom - fm.top;
            // 文字内容在控件内垂直居中显示
            float linesTop = getPaddingTop() + (viewHeight - getPaddingTop() - getPaddingBottom() - contentHeight) / 2;

            final int N = lines.length;
            for (int i = 0; i < N; i++) {
                float x = getPaddingLeft();

                // The prefix is split off only when the first line is longer than timeLength;
                // otherwise the line is drawn whole in the current colour.
                if (i == 0 && lines[i].length() > timeLength) {
                    // 第一行开头的时间用时间颜色绘制，其余部分用文字颜色
                    float y = linesTop + fontHeight * (i + 1) + lineSpacing * i - fm.bottom;

                    String time = lines[i].substring(0, timeLength);
                    paint.setColor(timeColor);
                    canvas.drawText(time, x, y, paint);

                    // The rest of the line starts right after the measured prefix width.
                    float timeWidth = paint.measureText(time);

                    paint.setColor(textColor);
                    canvas.drawText(lines[i].substring(timeLength, lines[i].length()), x + timeWidth, y, paint);
                } else {
                    // 其他行正常画
                    float y = linesTop + fontHeight * (i + 1) + lineSpacing * i - fm.bottom;
                    canvas.drawText(lines[i], x, y, paint);
                }
            }

            if (showFullTextTag) {
                paint.setColor(fullTextColor);
                // Drawn just left of the reserved width, on a baseline at the bottom of the padded
                // area, not at the last line's baseline.
                canvas.drawText(fullTextLabel,
                                // x
                                viewWidth - reservedWidth - getPaddingRight() - paint.measureText(fullTextLabel),
                                // y
                                viewHeight - getPaddingBottom() - fm.bottom,
                                paint);
                paint.setColor(textColor);
            }
        }

    }

    /**
     * Width available for each line inside the horizontal padding.
     */
    public int getTextWidth() {
        return viewWidth - getPaddingLeft() - getPaddingRight();
    }

    /**
     * The last line loses the reserved width, and the label width as well while the label is
     * shown.
     */
    public float getLastLineTextWidth() {
        return showFullTextTag ? (viewWidth - getPaddingLeft() - getPaddingRight()
                                  - reservedWidth - paint.measureText(fullTextLabel))
                               : (viewWidth - getPaddingLeft() - getPaddingRight() - reservedWidth);
    }

    public int getTextContentHeight() {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int fontHeight = fm.bottom - fm.top;
        // lineCount lines with spacing only between them: fontHeight 20, 3 lines and spacing 4
        // give 60 + 8 = 68.
        return (int) (fontHeight * lineCount + (lineCount - 1) * lineSpacing);
    }
}
