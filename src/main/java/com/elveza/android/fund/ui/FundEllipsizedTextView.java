/*
 * A TextView that truncates its own text, with a trailing ellipsis, to the space its maxLines
 * allow at the current width. The untruncated text is kept, so a width change can redo the cut
 * from the full text.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

public class FundEllipsizedTextView extends AppCompatTextView {

    private int maxLineCount;

    private CharSequence fullText;

    public FundEllipsizedTextView(Context context) {
        this(context, null);

    }

    public FundEllipsizedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public FundEllipsizedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        int[] attrArray = {android.R.attr.maxLines};
        TypedArray a = context.obtainStyledAttributes(attrs, attrArray, defStyle, 0);
        // Reads android:maxLines from the XML, defaulting to 1 when it is absent.
        maxLineCount = a.getInteger(0, 1);
        a.recycle();

    }


    @Override
    public void setText(CharSequence text, BufferType type) {
        // The full text is stored before any cutting, so later resizes start from the complete
        // string.
        fullText = text;
        // While the width is still 0 before layout, the text passes through uncut; onSizeChanged
        // applies the cut later.
        if (text != null && text.length() > 0 && maxLineCount != Integer.MAX_VALUE && maxLineCount >= 1 && getWidth() != 0) {
            StaticLayout layout = new StaticLayout(text, getPaint(), getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            float width = 0.0F;
            // Sums the widths of the first maxLineCount laid-out lines. Example: lines of 290 and
            // 280 px with maxLines 2 give a single-line budget of 570 px for ellipsize.
            for (int i = 0; i < maxLineCount && i < layout.getLineCount(); i++) {
                width += layout.getLineWidth(i);
            }
            text = TextUtils.ellipsize(text, getPaint(), width, TextUtils.TruncateAt.END);
        }
        super.setText(text, type);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-cuts only when the width really changes, so height-only changes do not re-run
        // setText.
        if (w > 0 && oldw != w) {
            setText(fullText);
        }

    }

    @Override
    public int getMaxLines() {
        return maxLineCount;
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        // The stored count drives truncation; it takes effect at the next setText or width change.
        maxLineCount = maxlines;
    }
}
