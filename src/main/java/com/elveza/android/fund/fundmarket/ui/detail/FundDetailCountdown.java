/*
 * Draws a centred countdown: day, hour, minute and second numbers in large text, each followed by
 * a small unit label, or one placeholder line in their place when a placeholder is set. setCount
 * starts a Runnable on the view's message queue that removes one second from remainMillis on each
 * run, redraws, and posts itself again until less than a second remains. stop zeroes the time and
 * removes the Runnable. Drawing stays off until setCount is first called. setPattern validates a
 * date-style pattern against the supported letters before storing it.
 */
package com.elveza.android.fund.fundmarket.ui.detail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.fund.fundmarket.R;

import java.text.DecimalFormat;

/**
 * 基金详情倒计时
 */
public class FundDetailCountdown extends View {

    private String placeholder;
    private DecimalFormat format;
    private String pattern = "HH:mm:ss";
    private String[] unitLabels;
    /**
     * Time left in milliseconds. At 0, drawCountdown shows every field as 00.
     */
    private long remainMillis;
    private Paint paint;
    /**
     * Height of one large-text line from ascent to descent. It serves as both the measured height
     * and the baseline offset.
     */
    private int textHeight;
    private int textSize;
    /**
     * Spacing added after every number and every label when widths are measured.
     */
    private int gap;
    /**
     * Created on the first setCount and reused after that.
     */
    private Runnable ticker;
    private TickListener listener;
    static final String PATTERN_CHARS = "yMdHms";//支持的最小单位为秒

    public FundDetailCountdown(Context context) {
        this(context, null);
    }

    public FundDetailCountdown(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FundDetailCountdown(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context, attrs);
    }

    private void initPaint(Context context, AttributeSet attrs) {
        // The ## pattern prints whole numbers without padding, so 5 hours shows as 5. Only the
        // zero case shows 00.
        format = new DecimalFormat("##");
        unitLabels = new String[]{"天", "小时", "分钟", "秒"};
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.LEFT);
        Resources resources = getResources();

        gap = resources.getDimensionPixelSize(R.dimen.dip_1);
        textSize = resources.getDimensionPixelSize(R.dimen.sp_35);
        paint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

        // Nothing is drawn until setCount turns drawing on.
        setWillNotDraw(true);
    }

    public void setPattern(String pattern) {
        validatePattern(pattern);
        this.pattern = pattern;
    }

    public void setOnTickListener(TickListener listener) {
        this.listener = listener;
    }

    public void setCount(long time) {
        //多加1秒，run() 首次执行即减去1秒
        this.remainMillis = time+ 1000;
        setWillNotDraw(false);
        // A pending run is removed first, so a second setCount restarts the single chain instead
        // of running two.
        if (ticker != null) {
            removeCallbacks(ticker);
        } else {
            ticker = new Runnable() {
                @Override
                public void run() {
                    remainMillis = remainMillis - 1000;
                    // For example, a time of 3500 is stored as 4500. Runs leave 3500, 2500 and
                    // 1500 and redraw each one; then 500 falls below 1000, is set to 0, and the
                    // chain ends.
                    if (remainMillis >= 1000) {//注意时间是倒计时
                        postInvalidate();
                        postDelayed(this, 1000);
                    } else {
                        remainMillis =0;
                        postInvalidate();
                        removeCallbacks(this);
                    }
                }
            };
        }
        post(ticker);
    }

    public void setPlacehold(String placehold) {
        this.placeholder = placehold;
    }

    /**
     * Nothing is redrawn here, so the last drawn time stays on screen until the next draw shows
     * zeros.
     */
    public void stop() {
        this.remainMillis =0;
        if (ticker != null) {
            removeCallbacks(ticker);
        }
    }

    public interface TickListener {

        void onTick(long remain);

        void onFinish();
    }

    /**
     * Walks the pattern as SimpleDateFormat does. Each run of one letter outside quotes is checked
     * once against PATTERN_CHARS, quoted text is skipped, and two quotes in a row stand for a
     * literal quote. For example, HH:mm:ss checks H, m and s, while HH:SS throws for S.
     */
    private void validatePattern(String pattern) {
        boolean inQuote = false;
        int length = pattern.length();
        int count=0;
        int lastChar=-1;
        for (int i = 0; i < length; i++) {
            int ch = pattern.charAt(i);
            if (ch == '\'') {
                if (count > 0) {
                    checkPatternChar((char)lastChar);
                    count=0;
                }
                if (lastChar==ch) {
                    // Setting ch to -1 stops a third quote from pairing with the second one.
                    ch = -1;
                }
                inQuote = !inQuote;
            }else if(!inQuote && (lastChar == ch || (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z'))){
                if (lastChar==ch) {
                    count++;
                }else{
                    if(count>0){
                        checkPatternChar((char)lastChar);
                    }
                    count=1;
                }
            }else{
                if(count>0){
                    checkPatternChar((char)lastChar);
                    count=0;
                }
                // Reset so that the next letter starts a new run.
                ch=-1;
            }
            lastChar=ch;
        }
        if (count > 0) {
            checkPatternChar((char)lastChar);
        }
        // A quote that is never closed ends the loop inside a quote and is rejected.
        if (inQuote) {
            throw new IllegalArgumentException("Unterminated quote");
        }
    }

    private void checkPatternChar(char lastChar) {
        if(PATTERN_CHARS.indexOf(lastChar)==-1){
            throw new IllegalArgumentException("Unknown pattern character '" + lastChar + "'");
        }
    }

    /**
     * The spec is ignored: the height is always the padding plus one large-text line.
     */
    private int measureHeight(int heightMeasureSpec) {
        return getPaddingTop() + textHeight + getPaddingBottom();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = measureHeight(heightMeasureSpec);
        // The width takes whatever size the spec gives.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), heightSize);
    }

    //用于画类似 00 天 11 小时 22 分钟 33 秒的效果
    private void drawCountdown(Canvas canvas) {
        int y = getPaddingTop() + textHeight;
        int smallTextSize = getResources().getDimensionPixelSize(R.dimen.sp_14);
        paint.setTextSize(textSize);
        //大数
        String day= remainMillis ==0?"00":format.format(remainMillis/1000/3600/24);
        String hour= remainMillis ==0?"00":format.format(remainMillis/1000/3600- remainMillis /1000/3600/24 *24);
        String minuts= remainMillis ==0?"00":format.format(remainMillis/1000/60%60);
        String second= remainMillis ==0?"00":format.format(remainMillis/1000%60);
        float dayWidth=paint.measureText(day)+gap;
        float hourWidth=paint.measureText(hour)+gap;
        float minutsWidth=paint.measureText(minuts)+gap;
        float secondWidth=paint.measureText(second)+gap;
        //小字 单位
        paint.setTextSize(smallTextSize);
        float[] unitWidths = new float[unitLabels.length];
        // The total of four numbers and four labels, each with its gap, is what gets centred in
        // the view.
        float contentWidth=dayWidth+hourWidth+minutsWidth+secondWidth;
        for (int i = 0; i < unitLabels.length; i++) {
            unitWidths[i] = paint.measureText(unitLabels[i])+ gap;
            contentWidth+=unitWidths[i];
        }
        //画大数
        paint.setTextSize(textSize);
        float xStart=(getWidth() - contentWidth) / 2;
        float x=xStart;
        canvas.drawText(day, x, y, paint);
        // After each number, x skips that number's width plus the next label's width, leaving room
        // for the label.
        x+=dayWidth+unitWidths[0];
        canvas.drawText(hour, x, y, paint);
        x+=hourWidth+unitWidths[1];
        canvas.drawText(minuts, x, y, paint);
        x+=minutsWidth+unitWidths[2];
        canvas.drawText(second, x, y, paint);
        //画小字
        paint.setTextSize(smallTextSize);
        // Labels start right after the day number. Each step then skips the following number and
        // the label itself, mirroring the number pass.
        xStart=(getWidth() - contentWidth) / 2+dayWidth;
        x=xStart;
        canvas.drawText(unitLabels[0],x, y, paint);
        x+=hourWidth+unitWidths[0];
        canvas.drawText(unitLabels[1], x, y, paint);
        x+=minutsWidth+unitWidths[1];
        canvas.drawText(unitLabels[2], x, y, paint);
        x+=secondWidth+unitWidths[2];
        canvas.drawText(unitLabels[3], x, y, paint);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Any non-empty placeholder is drawn in place of the countdown.
        if (TextUtils.isEmpty(placeholder)) {
            drawCountdown(canvas);
        } else {
            paint.setTextSize(textSize);
            float width = paint.measureText(placeholder);
            float start = (getWidth() - width) / 2;
            canvas.drawText(placeholder, start, getPaddingTop() + textHeight, paint);
        }
    }

}
