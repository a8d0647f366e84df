/*
 * Draws a ring gauge: a background arc and a gradient progress arc over the same span, optional
 * tick marks outside them, and optional centre text for the value, a unit and a title.
 * initAttributes reads XML sizes, colours and values. initPaints then fixes the diameter, arc
 * rectangle, centre and paints, and onMeasure reports a fixed square from the same figures.
 * setMaxValues sets degrees per unit and setCurrentValues animates sweepAngle toward the new
 * value's angle. onDraw reads sweepAngle and currentValue as the animator updates them.
 */
package com.elveza.android.fund.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.elveza.android.fund.base.R;

public class FundArcProgressBar extends View {

    /**
     * 实例属性.
     */
    // 区域直径
    private int diameter = 100;
    //开始角度.
    private float startAngle = 135f;
    //整体角度.
    private float totalAngle = 270f;
    //转动角度.
    private float sweepAngle = 0f;
    //渐变颜色.
    private int[] gradientColors = {Color.GREEN, Color.YELLOW, Color.RED, Color.RED};
    //最大角度对应的值.
    private float maxValue = 60;
    //当前值
    private float currentValue = 0;
    //背景弧线的宽度.
    private float backWidth = dpToPx(2);
    //前弧线的宽度.
    private float frontWidth = dpToPx(5);
    //圆心点坐标.
    private float centerX, centerY;
    //外侧矩形.应该是一个正方形.
    private RectF arcRect;
    //中间数字的大小.
    private float textSize = dpToPx(20);
    //获取当前提示的大小
    private float hintSize = dpToPx(15);
    // 显示标题.
    private String title;
    // 标题大小
    private float titleSize = dpToPx(20);
    // 是否显示标题
    private boolean needTitle;
    // 是否显示内容
    private boolean needContent;
    //显示文字单位.
    private String unit;
    //是否显示单位.
    private boolean needUnit;
    //是否需要刻度
    private boolean needDial;
    // 动画时长
    private int animDuration = 1000;
    // 表盘长度
    private float dialLength = dpToPx(4);
    // 刻度和中轴线的间隔
    private float dialGap = dpToPx(2);
    // 外边距
    private final int margin = dpToPx(0);
    // 内容颜色
    private int contentColor = R.color.f_c2;

    //每单位值对应的角度.
    private float anglePerValue;
    // 画笔.
    private Paint valueTextPaint, unitPaint, backArcPaint, progressArcPaint, titlePaint, tickPaint;
    //主动画 属性动画.
    private ValueAnimator animator;
    //旋转矩阵.
    private Matrix rotateMatrix;
    //过滤器 设置抗锯齿
    private PaintFlagsDrawFilter drawFilter;
    //渐变.
    private SweepGradient sweepGradient;
    //一切开始的原点.
    private float fromAngle;
    private int colorIndex;
    private int stateFlag;

    /**
     * Hex string passed to Color.parseColor for the major ticks. minorTickColor is used the same
     * way for the minor ticks.
     */
    private String tickColor = "#111111";

    private String minorTickColor = "#111111";

    /**
     * A colour resource id, not a colour, resolved in initPaints through getResources().getColor;
     * backColor and contentColor are held the same way.
     */
    private int valueColor = R.color.f_c2;

    private int backColor = R.color.f_c3;


    /**
     * Skips initAttributes, so the field defaults stay: a 5 dp progress stroke, green-yellow-red
     * gradient, no ticks and no text.
     */
    public FundArcProgressBar(Context context) {
        super(context, null);
        initPaints();
    }

    public FundArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Attributes must be read before initPaints, which builds the paints and geometry from
        // backWidth, frontWidth and gradientColors.
        initAttributes(context, attrs);
        initPaints();
    }

    public FundArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        initPaints();
    }

    /**
     * 初始化属性值
     *
     * @param context
     * @param attrs
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FundArcProgressBar);
        int color1 = typedArray.getColor(R.styleable.FundArcProgressBar_front_color1, Color.GREEN);
        // A missing second or third colour falls back to the first, so a single colour gives a
        // solid arc. The third colour is repeated to make four gradient stops.
        int color2 = typedArray.getColor(R.styleable.FundArcProgressBar_front_color2, color1);
        int color3 = typedArray.getColor(R.styleable.FundArcProgressBar_front_color3, color1);
        gradientColors = new int[]{color1, color2, color3, color3};
        totalAngle = typedArray.getInteger(R.styleable.FundArcProgressBar_total_engle, 270);
        backWidth = typedArray.getDimension(R.styleable.FundArcProgressBar_back_width, dpToPx(2));
        frontWidth = typedArray.getDimension(R.styleable.FundArcProgressBar_front_width, dpToPx(10));
        needTitle = typedArray.getBoolean(R.styleable.FundArcProgressBar_is_need_title, false);
        needContent = typedArray.getBoolean(R.styleable.FundArcProgressBar_is_need_content, false);
        needUnit = typedArray.getBoolean(R.styleable.FundArcProgressBar_is_need_unit, false);
        needDial = typedArray.getBoolean(R.styleable.FundArcProgressBar_is_need_dial, false);
        unit = typedArray.getString(R.styleable.FundArcProgressBar_string_unit);
        title = typedArray.getString(R.styleable.FundArcProgressBar_string_title);
        currentValue = typedArray.getFloat(R.styleable.FundArcProgressBar_current_value, 0);
        maxValue = typedArray.getFloat(R.styleable.FundArcProgressBar_max_value, 60);
        // totalAngle is read above, so anglePerValue is correct here. setMaxValues runs before
        // setCurrentValues, which clamps against maxValue and converts with anglePerValue; the arc
        // then animates up from 0.
        setMaxValues(maxValue);
        setCurrentValues(currentValue);
        typedArray.recycle();
    }

    /**
     * 初始化高度
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs and reports a square: a tick length on each side, the full
        // stroke width, the diameter and both margins. For example at density 2 with default
        // attributes: 8 + 8 + 20 + 160 + 0 = 196 px.
        int height = (int) (dialLength * 2 + frontWidth + diameter + margin * 2);
        int width = (int) (dialLength * 2 + frontWidth + diameter + margin * 2);
        setMeasuredDimension(width, height);
    }

    // 初始化数据
    private void initPaints() {
        // 外侧矩形的大小.还是得用dpToPx 重新计算啊~
        diameter = dpToPx(80);
        //设置多一点距离来适应.
        arcRect = new RectF();
        // Inset by the tick length plus half the progress stroke, so the stroke's outer edge and
        // the ticks stay inside the view. With the numbers above the rectangle spans 18 to 178 px,
        // centred at 98.
        arcRect.top = dialLength + frontWidth / 2f + margin;
        arcRect.left = dialLength + frontWidth / 2f + margin;
        arcRect.right = diameter + (dialLength + frontWidth / 2f + margin);
        arcRect.bottom = diameter + (dialLength + frontWidth / 2f + margin);
        // The centre is half the measured side, for example 196 / 2 = 98, which matches the
        // rectangle's centre.
        centerX = (dialLength * 2 + frontWidth + diameter + margin * 2) / 2;
        centerY = (dialLength * 2 + frontWidth + diameter + margin * 2) / 2;
        tickPaint = new Paint();
        tickPaint.setColor(Color.parseColor(tickColor));//这里不设置宽度, 在绘制的过程中会设置
        backArcPaint = new Paint();
        backArcPaint.setAntiAlias(true);
        backArcPaint.setStyle(Paint.Style.STROKE);
        backArcPaint.setStrokeWidth(backWidth);
        backArcPaint.setColor(getResources().getColor(backColor));
        backArcPaint.setStrokeCap(Paint.Cap.ROUND);
        progressArcPaint = new Paint();
        progressArcPaint.setAntiAlias(true);
        progressArcPaint.setStyle(Paint.Style.STROKE);
        progressArcPaint.setStrokeCap(Paint.Cap.ROUND);
        progressArcPaint.setStrokeWidth(frontWidth);
        progressArcPaint.setColor(Color.GREEN);
        //居中值.
        valueTextPaint = new Paint();
        valueTextPaint.setTextSize(textSize);
        valueTextPaint.setColor(getResources().getColor(valueColor));
        valueTextPaint.setTextAlign(Paint.Align.CENTER);
        //下方的提示文字属性
        unitPaint = new Paint();
        unitPaint.setTextSize(hintSize);
        unitPaint.setColor(getResources().getColor(contentColor));
        unitPaint.setTextAlign(Paint.Align.CENTER);
        //上方 标题属性
        titlePaint = new Paint();
        titlePaint.setTextSize(titleSize);
        titlePaint.setColor(getResources().getColor(contentColor));
        titlePaint.setTextAlign(Paint.Align.CENTER);
        // Applied in onDraw, it adds anti-aliasing and bitmap filtering to every draw, including
        // the tick paint, which does not set them itself.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        //扫描渐变图 按照渐变圆心 以及 渐变颜色 以及偏移量
        sweepGradient = new SweepGradient(centerX, centerY, gradientColors, null);
        rotateMatrix = new Matrix();
    }

    //这里进行绘图.
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        if (needDial) {
            // Forty steps of 9° make one full turn, so the canvas is back at its starting rotation
            // before the arcs are drawn. Each tick is drawn at 12 o'clock while the canvas turns,
            // so step i lands 9·i° clockwise from the top. Steps 16 to 24 (144° to 216°) only
            // rotate, leaving a bottom gap that lines up with the arc's opening.
            for (int i = 0; i < 40; i++) {
                if (i > 15 && i < 25) {
                    canvas.rotate(9f, centerX, centerY);
                } else {
                    // Every fifth step, every 45°, draws a thicker major tick that runs the full
                    // dialLength outward from the arc's outer edge.
                    if (i % 5 == 0) {
                        tickPaint.setStrokeWidth(dpToPx(2));
                        tickPaint.setColor(Color.parseColor(tickColor));
                        canvas.drawLine(centerX, centerY - diameter / 2 - frontWidth / 2f - margin, centerX, centerY - diameter / 2 - frontWidth / 2f - margin - dialLength, tickPaint);
                    } else {
                        tickPaint.setStrokeWidth(dpToPx(1.4f));
                        tickPaint.setColor(Color.parseColor(minorTickColor));
                        // Minor ticks are dialGap long and centred within the major tick's length.
                        // With 4 dp and 2 dp they run from 1 dp to 3 dp beyond the edge.
                        canvas.drawLine(centerX, centerY - diameter / 2 - frontWidth / 2f - margin - (dialLength - dialGap) / 2f, centerX, centerY - diameter / 2 - frontWidth / 2f - margin - (dialLength - dialGap) / 2f - dialGap, tickPaint);
                    }
                    canvas.rotate(9f, centerX, centerY);
                }
            }
        }
        // drawArc measures angles clockwise from 3 o'clock, so 135° is lower left. A 270° span
        // ends at 45° and leaves a 90° gap at the bottom.
        canvas.drawArc(arcRect, startAngle, totalAngle, false, backArcPaint);
        // A SweepGradient's colours start at 3 o'clock. Turning it 130° about the centre puts the
        // first colour just ahead of the arc's 135° start, so the colours run along the arc from
        // its start.
        rotateMatrix.setRotate(130, centerX, centerY);
        sweepGradient.setLocalMatrix(rotateMatrix);
        progressArcPaint.setShader(sweepGradient);
        // Uses the animated sweepAngle, not currentValue, so the arc grows smoothly during an
        // animation.
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, progressArcPaint);
        if (needContent) {
            // %.0f rounds to a whole number, for example 42.6 is shown as "43%". The value's
            // baseline sits one text size below the centre.
            canvas.drawText(String.format("%.0f", currentValue) + "%", centerX, centerY + textSize, valueTextPaint);
        }
        if (needUnit && unit != null) {
            // The unit's baseline is two thirds of a text size below the centre, and the title's
            // is a third of a text size above it.
            canvas.drawText(unit, centerX, centerY + textSize * 2 / 3f, unitPaint);
        }
        if (needTitle && title != null) {
            canvas.drawText(title, centerX, centerY - textSize / 3f, titlePaint);
        }
        // Requests another frame after every draw, so the sweepAngle changes written by the
        // animator listener appear without the listener calling invalidate itself.
        invalidate();
    }

    //设置最大的值.
    public void setMaxValues(float maxValues) {
        this.maxValue = maxValues;
        // Degrees per unit. By default 270 / 60 = 4.5°.
        anglePerValue = totalAngle / maxValues;
    }

    //设置当前值.
    public void setCurrentValues(float currentValues) {
        // Clamps to the range 0 to maxValue, for example 75 with a maximum of 60 becomes 60, the
        // full 270°.
        if (currentValues > maxValue) {
            currentValues = maxValue;
        }
        if (currentValues < 0) {
            currentValues = 0;
        }
        this.currentValue = currentValues;
        // Animates from the arc as currently drawn, so a new value continues from where the arc
        // is. For example, setting 30 ends at 30 × 4.5 = 135°.
        fromAngle = sweepAngle;
        int duration = animDuration;
        animateSweep(fromAngle, currentValues * anglePerValue, duration);
    }


    public void setBgArcWidth(int bgArcWidth) {
        backWidth = bgArcWidth;
    }

    public void setProgressWidth(int progressWidth) {
        frontWidth = progressWidth;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setHintSize(int hintSize) {
        this.hintSize = hintSize;
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    public void setDiameter(int diameter) {
        // Takes dp and stores px.
        this.diameter = dpToPx(diameter);
    }

    private void setTitle(String title) {
        this.title = title;
    }

    private void setIsNeedTitle(boolean isNeedTitle) {
        this.needTitle = isNeedTitle;
    }

    private void setIsNeedUnit(boolean isNeedUnit) {
        this.needUnit = isNeedUnit;
    }

    private void setIsNeedDial(boolean isNeedDial) {
        this.needDial = isNeedDial;
    }

    //设置动画.
    private void animateSweep(float fromAngle, float toAngle, int animDuration) {
        animator = ValueAnimator.ofFloat(fromAngle, toAngle);
        animator.setDuration(animDuration);
        animator.setTarget(sweepAngle);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // currentValue is worked back from the angle, so the centre number counts along
                // with the arc. At 90° with 4.5° per unit it reads 20.
                sweepAngle = (float) valueAnimator.getAnimatedValue();
                //更新当前值.
                currentValue = sweepAngle / anglePerValue;
            }
        });
        animator.start();
    }

    //dp->px
    private int dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adds 0.5 with the sign of dp and then truncates, rounding half away from zero. For
        // example at density 3, 1.4 dp gives 4.2 + 0.5 = 4.7, which becomes 4 px.
        return (int) ((dp >= 0 ? 0.5f : -0.5f) + density * dp);
    }

    //获取当前的宽度.
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
