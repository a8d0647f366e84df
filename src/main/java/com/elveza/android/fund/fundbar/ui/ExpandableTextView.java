/*
 * Shows a string limited to two lines and, when the layout hides part of the last line, rewrites
 * it to end in "...全部", with the last two characters in a fixed colour and no underline. After
 * that rewrite, a tap restores the full string with no line limit. setText(String) stores the
 * string, applies the limit and posts ellipsizeText, which reads the resulting Layout. Rewritten
 * and restored text goes through superClassSetText, which skips the String overload, so it neither
 * overwrites the stored string nor posts another pass.
 */
package com.elveza.android.fund.fundbar.ui;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;

/**
 * 自定义TextView，根据最大行数自动省略并追加可点击的全部字样
 */
public class ExpandableTextView extends TextView {
    private final String tag = ExpandableTextView.class.getSimpleName();
    // 省略后要追加的字符串
    private final String ellipsisSuffix = "...全部";
    private final int maxLines = 2;
    /**
     * Full string from the last setText(String) call; the click listener puts it back when
     * expanding.
     */
    private String text;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context,
                              @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setText(String text) {
        this.text = text;
        setMaxLines(maxLines);
        superClassSetText(text);

        // Posted so it runs after layout; if getLayout() is still null at that point, nothing is
        // rewritten.
        post(new Runnable() {
            @Override
            public void run() {
                ellipsizeText();
            }
        });
    }

    private void ellipsizeText() {
        Layout layout = getLayout();
        if (layout != null) {
            int lineCount = layout.getLineCount();
            // 如果有省略，则进行省略后缀拼接处理
            if (layout.getEllipsisCount(lineCount - 1) != 0) {
                String ellipsizeStr = getText().toString();

                // 拼接一个省略号和“全部”字样，计算省略掉后缀所需要的字符长度
                int ellipsisSuffixLen = 1;
                int charCount = ellipsizeStr.length();
                FundLogger.debug(tag, "before:" + ellipsizeStr);
                Paint paint = getPaint();
                float suffixMaxLen = paint.measureText(ellipsisSuffix);
                // Counts trailing characters of the full string until they are wider than the
                // suffix, capped at the length of the last line. Example: with a 60px suffix and
                // 14px per character, 4 characters give 56px and 5 give 70px, so the count stops
                // at 5.
                while ((ellipsisSuffixLen <
                        charCount - layout.getLineStart(lineCount - 1))) {
                    if (paint.measureText(ellipsizeStr.substring(
                            charCount - ellipsisSuffixLen, charCount)) >
                            suffixMaxLen) {
                        break;
                    }
                    ellipsisSuffixLen++;
                }

                // 根据省略长度、后缀长度拼接最终文本
                String tempText = ellipsizeStr.substring(0,
                        charCount - layout.getEllipsisCount(lineCount - 1) -
                                ellipsisSuffixLen) + ellipsisSuffix;
                // 拼接可点击的全部两个字
                SpannableString tempSpannable = new SpannableString(tempText);
                // The kept text is everything before the hidden characters, minus that count, plus
                // the suffix: 100 characters with 30 hidden and a count of 5 keep the first 65.
                // This span's onClick is empty; expanding comes from the view's click listener.
                tempSpannable.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(DisplayFormatUtil
                                .getColorRes(R.color.blue_4c618f));
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                    }
                }, tempText.length() - 2, tempText.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ellipsizeStr = tempText;
                FundLogger.debug(tag, "after:" + ellipsizeStr);

                superClassSetText(tempSpannable);

                // 点击显示全部文本
                setOnClickListener(new OnClickListener() {
                    // Registered only when clipping happened.
                    @Override
                    public void onClick(View v) {
                        // 根据文本内容设置textview文本，并重新布局
                        setMaxLines(Integer.MAX_VALUE);
                        superClassSetText(text);
                        requestLayout();
                    }
                });
            }
        }
    }

    public void superClassSetText(CharSequence text) {
        super.setText(text);
    }
}
