/*
 * Draws one line of text from a list. A single entry is drawn still and cut with "..." when too
 * wide; several entries scroll right to left one at a time, and the next starts after the previous
 * has fully left. onDraw posts a delayed message whose handler calls invalidate, so each frame
 * schedules the next, moving 2 px every scrollInterval ms. A tap passes the URL of the entry on
 * screen to OnSkipListener. There is only a code constructor.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.Map;

public class MarqueeView extends View {

    private String[] texts;
    private String[] urls;
    private Paint paint;

    /**
     * Pixels the current text has moved left from its start at x = availableWidth.
     */
    private int offsetX = 0;
    private int scrollInterval = 10;
    private int currentIndex = 0;

    private OnSkipListener skipListener;

    /**
     * Defaults are black and 50 px; the setters update the paint directly.
     */
    private int textColor = Color.parseColor("#" + "000000");
    private float textSize = 50;

    /**
     * Each message triggers a redraw, and the multi-text branch of onDraw posts the next message,
     * which forms the animation loop.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            invalidate();
        }
    };

    public MarqueeView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT);
    }

    /**
     * Fills parallel arrays from "text_k" and "url_k", so indexes line up. An entry without
     * "text_k" leaves both slots null, and the text draws as empty. A missing "url_k" becomes "".
     * A null list keeps the old texts; offsetX is not reset.
     */
    public void setText(List<Map<String, String>> infos) {
        if (infos == null) {
            return;
        }

        texts = new String[infos.size()];
        urls = new String[infos.size()];
        currentIndex = 0;

        for (int i = 0; i < infos.size(); i++) {
            Map<String, String> info = infos.get(i);
            if (info.containsKey("text_k")) {
                texts[i] = info.get("text_k");
                if (info.containsKey("url_k")) {
                    urls[i] = info.get("url_k");
                } else {
                    urls[i] = "";
                }
            }
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        if (paint != null) {
            paint.setColor(textColor);
        }
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        if (paint != null) {
            paint.setTextSize(textSize);
        }
    }

    public void setOnSkipListener(OnSkipListener listener) {
        skipListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (texts == null || texts.length == 0) {
            return;
        }
        String text = texts[currentIndex] == null ? "" : texts[currentIndex];
        int availableWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        // A single text is drawn static, ellipsized when too wide; several texts scroll in turn
        if (texts.length == 1) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Centres the text vertically; e.g. height 100, ascent -46, descent 12 gives 17 + 50 =
            // 67.
            float baseline = -(fontMetrics.ascent + fontMetrics.descent) / 2 + getHeight() / 2;

            float width = paint.measureText(text);
            if (width > availableWidth) {

                // Adds characters while their width plus the width of "..." stays below
                // availableWidth; e.g. with 300 available and "..." at 30, it stops at the first
                // character that would reach 300. The result is drawn at x 0.
                char[] chars = text.toCharArray();
                float padding = paint.measureText("...");
                float tempWidth = 0;
                StringBuilder builder = new StringBuilder();
                tempWidth = paint.measureText(builder.toString());

                for (int i = 0; i < chars.length; i++) {
                    char each = chars[i];
                    float charWidth = paint.measureText(String.valueOf(each));
                    if (tempWidth + charWidth + padding >= availableWidth) {
                        break;
                    } else {
                        tempWidth += charWidth;
                        builder.append(each);
                    }
                }
                builder.append("...");
                canvas.drawText(builder.toString(), 0, baseline, paint);
            } else {
                // An exact fit is drawn at x 0; shorter text starts at the left padding.
                if (width == availableWidth) {
                    canvas.drawText(text, 0, baseline, paint);
                } else {
                    canvas.drawText(text, this.getPaddingLeft(), baseline, paint);
                }
            }
        } else {
            //文字宽度
            float width = paint.measureText(text);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float baseline = -(fontMetrics.ascent + fontMetrics.descent) / 2 + getHeight() / 2;

            canvas.drawText(text, availableWidth - offsetX, baseline, paint);

            offsetX += 2;
            // Switches once the text has fully passed the left edge; e.g. availableWidth 500 and
            // text width 300 need offsetX above 800, i.e. 401 frames, then the index wraps to 0
            // after the last entry.
            if (offsetX > availableWidth + width) {
                offsetX = 0;
                currentIndex++;
                if (currentIndex > texts.length - 1) {
                    currentIndex = 0;
                }
            }
            handler.sendEmptyMessageDelayed(0, scrollInterval);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event so the view keeps receiving the gesture through UP; the URL
        // passed on may be "" or null.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (skipListener == null || urls == null) {
                    return true;
                }
                if (currentIndex < urls.length) {
                    skipListener.onSkip(urls[currentIndex]);
                }
                break;
        }
        return true;
    }

    public interface OnSkipListener {
        void onSkip(String url);
    }

    /**
     * Sets the delay in ms between frames; the step stays 2 px, so a smaller value scrolls faster.
     */
    public void setmRate(int scrollInterval) {
        this.scrollInterval = scrollInterval;
    }
}
