/*
 * Breaks a TextView's text into lines that fit a width by inserting explicit line breaks,
 * measuring one char at a time with the view's paint. The width is either the screen width less
 * padding (autoSplitText, which onMeasure also calls once the view has a fixed, nonzero size) or a
 * given width less padding (autoSplitTextByWidth). With a given width of 0, the split waits for a
 * pre-draw listener and uses the measured width. splitTextToWidth does the work, applies the
 * result to this view whichever TextView was measured, and stores the line count that getLines
 * returns.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.elveza.android.fund.util.DeviceInfoUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;

/**
 * 所有等宽的,当文本长度超过宽度时,自动加换行符
 *
 */
public class FundSplitTextView extends TextView {
    /**
     * Set by splitTextToWidth and read by getLines; holds 1 until a split runs.
     */
    private int lineCount = 1;
    /**
     * Only onMeasure checks this flag; the public split methods run regardless.
     */
    private boolean autoSplitEnabled = true;

    public FundSplitTextView(Context context) {
        super(context);
    }

    public FundSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FundSplitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAutoSplitEnabled(boolean autoSplitEnabled) {
        this.autoSplitEnabled = autoSplitEnabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before the first layout getWidth() and getHeight() are 0, so the first measure pass
        // leaves the text as it is; both specs must also be EXACTLY.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY && this.getWidth() > 0
                && this.getHeight() > 0 && autoSplitEnabled) {
            String res = autoSplitText(this, 0.0f);
            // splitTextToWidth has already set the text on this view, so this sets the same text
            // again when it is non-empty.
            if (!TextUtils.isEmpty(res)) {
                setText(res);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 自动分割文本
     *
     * @param tv 要分割的TextView
     * @param dPx 额外扣除的宽度(dp)
     * @return 分割后增加换行符的文本
     */
    public String autoSplitText(final TextView tv, float dPx) {
        // Uses the whole screen width, not the view's own width; e.g. a 1080 px screen, 15 px
        // padding on each side and dPx worth 30 px leaves 1020 px.
        double width = DeviceInfoUtil.getScreenWidth(getContext()) - tv.getPaddingLeft()
                - tv.getPaddingRight() - DisplayFormatUtil.dpToPx(getContext(), dPx);
        return splitTextToWidth(tv, width);
    }

    public String autoSplitTextByWidth(final TextView tv, int width) {
        final float px;
        // With width 0 the split is deferred: the unsplit text is returned now, and the listener
        // splits against the measured width just before the next draw.
        if (width == 0) {
            // 宽度未知时,等到绘制前按测量宽度分割
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    // Removed first so the split runs on one draw only, not before every frame.
                    FundSplitTextView.this.getViewTreeObserver().removeOnPreDrawListener(this);
                    int width = getMeasuredWidth();
                    double realWidth = width - tv.getPaddingLeft() - tv.getPaddingRight();
                    // Splits this view rather than tv, and the returned string is dropped; the
                    // text is applied by the setText inside splitTextToWidth.
                    splitTextToWidth(FundSplitTextView.this, realWidth);
                    // Returning true lets the pending draw go on.
                    return true;
                }
            });
            return tv.getText().toString();
        } else {
            px = (float) width;
        }
        // e.g. width 600 with 20 px padding on each side leaves 560 px for text.
        double realWidth = px - tv.getPaddingLeft() - tv.getPaddingRight();

        return splitTextToWidth(tv, realWidth);
    }

    private String splitTextToWidth(TextView tv, double width) {
        String srcText = tv.getText().toString();
        // A zero or negative width, e.g. padding wider than the view, returns the text without
        // touching lineCount or the view's text.
        if (width <= 0) {
            return srcText;
        }
        Paint p = tv.getPaint();
        // Carriage returns are dropped and each existing line is wrapped on its own; split
        // discards trailing empty strings, so the final newline is handled after the loop.
        String str[] = srcText.replaceAll("\r", "").split("\n");
        StringBuilder b = new StringBuilder();
        // lineCount starts at 0 and gains one for each source line and one for each
        // inserted break. A single line that fits gives 1.
        lineCount = 0;
        for (String s : str) {
            if (p.measureText(s) <= width) {
                b.append(s);
            } else {
                float w = 0;
                boolean writen = false;
                int i = 0;
                while (i != s.length()) {
                    char c = s.charAt(i);
                    // w is the width of the output line so far, summed from the widths of single
                    // chars.
                    w += p.measureText(String.valueOf(c));
                    if (w <= width) {
                        b.append(c);
                        writen = true;
                    } else {
                        // Example: width 100 and chars of 40 px: two chars fit (80), the third
                        // makes 120, so a break is appended and that char is retried at the start
                        // of the next line.
                        lineCount++;
                        b.append("\n");
                        // 一个字符都放不下时放弃分割
                        if (!writen) {
                            return srcText;
                        }
                        // 当前字符挪到下一行重新计算
                        i--;
                        w = 0;
                        writen = false;
                    }
                    i++;
                }
            }
            // Each source line closes with a break and one count, so a line wrapped once adds 2 to
            // lineCount.
            lineCount++;
            b.append("\n");
        }
        if (!srcText.endsWith("\n")) {
            // Drops the break appended after the last line unless the source ended in a newline;
            // e.g. "ab" wrapped as "a" and "b" becomes "a\nb" with lineCount 2.
            b.deleteCharAt(b.length() - 1);
        }
        // Applied to this view even when tv is another TextView.
        this.setText(b.toString());
        return b.toString();
    }

    public int getLines() {
        return this.lineCount;
    }

}
