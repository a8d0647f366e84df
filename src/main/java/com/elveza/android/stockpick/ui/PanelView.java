/*
 * Draws a 240-degree gauge made of a segmented outer ring, an inner progress arc, a teardrop
 * pointer, a large centre label and a smaller hint label. Callers set a value with setProgress or
 * reset, then call applyProgress. That either redraws at once or runs a ValueAnimator that
 * rewrites the shared progress field on every frame. Every draw step in onDraw reads that field,
 * and setupPaint resets the single shared Paint before each step. onDraw's order matters:
 * drawCenterText computes the pointer colour and the text baseline that drawHintText and
 * drawPointer later read.
 */
package com.elveza.android.stockpick.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stock.R;
import com.elveza.android.util.DensityUtil2;

import java.text.DecimalFormat;

import skin.lib.SkinManager;

/**
 * 仪表盘
 */
public class PanelView extends View {

    // 数字格式化
    private final DecimalFormat valueFormat = new DecimalFormat("#");
    // 显示类型（赚钱效应/仓位）
    private int displayType;
    // 块数
    private int blockCount;

    // 环渐变起始颜色
    private int startColor;
    // 环渐变终止颜色
    private int endColor;
    // 背景色，刻度线和指针覆盖颜色（需要和容器背景色一致）
    private int backgroundColor;
    // 提示文字颜色
    private int hintTextColor;
    // 环背景颜色
    private int blockColor;
    // 是否使用动画
    private boolean useAnimation;
    // 动画时长
    private int animationDuration;
    // 环宽度
    private int outerRingWidth;
    // 进度条宽度
    private int innerRingWidth;
    // 进度条距外环的距离
    private int ringGap;
    // 指针距进度条的距离
    private int pointerGap;
    // 指针半径
    private int pointerRadius;
    // 指针内圆半径
    private int pointerInnerRadius;
    // 中间大字号
    private int centerTextSize;
    // 下面小字号
    private int hintTextSize;

    // 当前显示的进度，0-1
    float progress = 0;
    // 当前已显示的进度
    private float lastProgress = 0;
    // 是否显示占位符（未定数据状态）
    private boolean showPlaceholder = false;
    // 画笔
    private Paint paint = new Paint();
    // 辅助矩形区域
    private RectF arcRect = new RectF();
    // 指针路径
    private Path pointerPath = new Path();
    // 动画更新器
    private ValueAnimator animator;
    // 当前颜色
    private int centerColor;
    // 视图边长
    private int viewSize;
    // View中心点
    private int center;
    // 中间文字基线
    private float textBaseline;

    public PanelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(LAYER_TYPE_SOFTWARE, null);    //设置不使用硬件加速渲染

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.pick_panel_view);
        displayType = ta.getInteger(R.styleable.pick_panel_view_panel_view_type, 0);
        blockCount = ta.getInteger(R.styleable.pick_panel_view_panel_view_block_count, 48);

        // Each colour attribute is read as a resource id with a fallback and resolved through
        // SkinManager here, only once; later skin changes do not reach these fields.
        int colorId = ta.getResourceId(R.styleable.pick_panel_view_panel_view_start_color, R.color.stkpick_panel_view_start_color);
        startColor = SkinManager.getResources().getColor(colorId);

        colorId = ta.getResourceId(R.styleable.pick_panel_view_panel_view_end_color, R.color.stkpick_panel_view_end_color);
        endColor = SkinManager.getResources().getColor(colorId);

        colorId = ta.getResourceId(R.styleable.pick_panel_view_panel_view_background_color, R.color.em_skin_color_5_1);
        backgroundColor = SkinManager.getResources().getColor(colorId);

        colorId = ta.getResourceId(R.styleable.pick_panel_view_panel_view_hint_text_color, R.color.em_skin_color_16_1);
        hintTextColor = SkinManager.getResources().getColor(colorId);

        colorId = ta.getResourceId(R.styleable.pick_panel_view_panel_view_block_background, R.color.stkpick_panel_view_block_background_color);
        blockColor = SkinManager.getResources().getColor(colorId);

        useAnimation = ta.getBoolean(R.styleable.pick_panel_view_panel_view_use_animation, false);
        animationDuration = ta.getInteger(R.styleable.pick_panel_view_panel_view_animation_duration, 2000);

        // Pixel defaults: 2dp for inner ring width, pointer gap and pointer inner radius, 3dp for
        // ring gap and pointer radius; the outer ring defaults to 10dp.
        int defaultSize = DensityUtil2.dpToPx(2.0f);
        int defaultSizeMin = DensityUtil2.dpToPx(3.0f);

        outerRingWidth = ta.getDimensionPixelSize(R.styleable.pick_panel_view_panel_view_outer_ring_width, DensityUtil2.dpToPx(10.0f));
        innerRingWidth = ta.getDimensionPixelSize(R.styleable.pick_panel_view_panel_view_inner_ring_width, defaultSize);
        ringGap = ta.getDimensionPixelSize(R.styleable.pick_panel_view_panel_view_ring_gap, defaultSizeMin);
        pointerGap = ta.getDimensionPixelSize(R.styleable.pick_panel_view_panel_view_pointer_gap, defaultSize);
        pointerRadius = ta.getDimensionPixelSize(R.styleable.pick_panel_view_panel_view_pointer_radius, defaultSizeMin);
        pointerInnerRadius = ta.getDimensionPixelSize(R.styleable.pick_panel_view_panel_view_pointer_inner_radius, defaultSize);
        centerTextSize = ta.getDimensionPixelSize(R.styleable.pick_panel_view_panel_view_center_text_size, DensityUtil2.dpToPx(24.0f));
        hintTextSize = ta.getDimensionPixelSize(R.styleable.pick_panel_view_panel_view_hint_text_size, DensityUtil2.dpToPx(12.0f));

        // After recycling, no attribute may be read from ta.
        ta.recycle();
    }

    /**
     * @param progress: progress 0-100
     */
    public PanelView setProgress(int progress) {
        // Values outside 0 to 100 switch to the placeholder dash instead of being clamped; in
        // range, 57 becomes 0.57. Nothing is redrawn until applyProgress runs.
        if (progress >= 0 && progress <= 100) {
            showPlaceholder = false;
            this.progress = (float) progress / 100;
        } else {
            reset();
        }
        // Returning this lets a call chain straight into applyProgress, e.g.
        // setProgress(57).applyProgress().
        return this;
    }

    /**
     * 显示空状态
     */
    public PanelView reset() {
        // Zero progress leaves both arcs empty and puts the pointer at the start of the dial,
        // while the flag makes drawCenterText show a dash.
        showPlaceholder = true;
        this.progress = 0;
        return this;
    }

    /**
     * 应用动画
     */
    public void applyProgress() {
        // Without animation, or when the target equals the last animated target, progress already
        // holds the value to show, so a plain redraw is enough.
        if (!useAnimation || progress == lastProgress) {
            invalidate();
        } else {
            // Cancelling the running animator first stops its listener from overwriting progress
            // while the new one runs.
            if (animator != null) {
                animator.cancel();
            }
            // The animation starts from the previous target stored in lastProgress, not from the
            // frame currently on screen.
            animator = ValueAnimator.ofFloat(lastProgress, progress);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new AnimatorUpdateHandler());
            animator.setDuration(animationDuration);
            // The target is recorded before start because the update listener overwrites progress
            // on every frame.
            lastProgress = progress;
            animator.start();
        }
    }

    /**
     * 更新监听控件，重绘
     */
    private class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Each frame writes the shared progress field, which every draw step reads, so arcs,
            // pointer, label and colour move together.
            progress = (Float) animation.getAnimatedValue();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int measureWidth = 0, measureHeight = 0;

        // Only EXACTLY specs count; AT_MOST or UNSPECIFIED leave that side at 0.
        if (widthSpecMode == MeasureSpec.EXACTLY)
            measureWidth = MeasureSpec.getSize(widthMeasureSpec);

        if (heightSpecMode == MeasureSpec.EXACTLY)
            measureHeight = MeasureSpec.getSize(heightMeasureSpec);

        // With no exact size on either side the dial defaults to 120dp; otherwise the larger exact
        // side wins. For example, an exact width of 400 with a wrap height gives viewSize 400 and
        // a measured height of 300.
        if (measureWidth == 0 && measureHeight == 0) {
            viewSize = DensityUtil2.dpToPx(120.0f);
        } else {
            viewSize = Math.max(measureWidth, measureHeight);
        }

        center = viewSize >> 1;
        // The arc runs from 150 to 30 degrees, and both ends lie half a radius below the centre.
        // With a radius near viewSize/2 the drawing ends about three quarters of viewSize down.
        setMeasuredDimension(viewSize, viewSize * 3 / 4);  //约束宽高比为4:3
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background goes first so the arc, text and pointer paint over it. drawCenterText
        // must come before drawHintText and drawPointer, which read the textBaseline and
        // centerColor it sets.
        drawBackground(canvas);
        drawProgressArc(canvas);
        drawCenterText(canvas);
        drawHintText(canvas);
        drawPointer(canvas);
    }

    /**
     * 绘制中间大字号文本
     */
    private void drawCenterText(Canvas canvas) {
        setupPaint(DRAW_CENTER_TEXT);

        String text;
        if (showPlaceholder) {
            text = NumberFormatUtil.DASH;
        } else if (displayType == 0) {
            //进度小于45%：弱、小于65%中、大于等于65%强
            //__|__45%__65%__
            //  弱   中  强
            if (progress < 0.45f) {
                text = "弱";
            } else if (progress >= 0.65f) {
                text = "强";
            } else {
                text = "中";
            }
        } else {
            // Percentage mode: DecimalFormat "#" gives a whole number, e.g. 0.57 shows as "57%".
            text = valueFormat.format(progress * 100) + "%";
        }

        int length = text.length();
        // The text is centred horizontally from its measured width, and the middle of its font box
        // is placed on the view centre.
        float sw = paint.measureText(text, 0, length);
        textBaseline = getTextBaseline(paint, center);
        canvas.drawText(text, 0, length, (viewSize - sw) * 0.5f, textBaseline, paint);
    }

    /**
     * 绘制提示文本
     */
    private void drawHintText(Canvas canvas) {
        setupPaint(DRAW_HINT_TEXT);

        String text;
        if (displayType == 0) {
            text = "赚钱效应";
        } else {
            text = "建议仓位";
        }
        int length = text.length();
        float sw = paint.measureText(text, 0, length);
        // The hint is centred 14dp below the centre label's baseline, using the textBaseline
        // written by drawCenterText in the same pass.
        canvas.drawText(text, 0, length, (viewSize - sw) * 0.5f, getTextBaseline(paint, textBaseline + DensityUtil2.dpToPx(14.0f)), paint);
    }

    /**
     * 计算文字基线（文字的Y坐标）
     */
    private static float getTextBaseline(Paint paint, float y) {
        // Shifts y so the font's top-to-bottom box is centred on it. For example, top -30 and
        // bottom 8 give a half-height of 19 and a baseline of y + 11, so the box spans y - 19 to y
        // + 19.
        Paint.FontMetrics fm = paint.getFontMetrics();
        float height = (fm.bottom - fm.top) * 0.5f;
        return y + height - fm.bottom;
    }

    /**
     * 绘制环进度，进度条
     */
    private void drawProgressArc(Canvas canvas) {
        canvas.save();

        // Rotating 150 degrees about the centre makes angle 0 of drawArc the dial's lower-left
        // start, and the sweep gradient is rotated with it.
        canvas.rotate(150, center, center);
        setupPaint(DRAW_RING_PROGRESS);
        // The inner arc is inset by the full outer ring width plus ringGap; its innerRingWidth
        // stroke is centred on this rect.
        arcRect.left = arcRect.top = outerRingWidth + ringGap;
        arcRect.right = arcRect.bottom = viewSize - arcRect.left;
        canvas.drawArc(arcRect, 0, progress * 240, false, paint);

        canvas.restore();
    }

    /**
     * 绘制背景环、刻度线
     */
    private void drawBackground(Canvas canvas) {
        canvas.save();

        canvas.rotate(150, center, center);
        setupPaint(DRAW_RING_BACKGROUND);
        // 绘制环背景
        arcRect.left = arcRect.top = outerRingWidth >> 1;
        // The rect is inset by half the outer stroke so the ring's outer edge meets the view edge.
        arcRect.right = arcRect.bottom = viewSize - arcRect.left;
        // The whole 240-degree track is drawn in blockColor, then the progressed part is painted
        // over it with the gradient.
        canvas.drawArc(arcRect, 0, 240, false, paint);
        // 绘制环进度（覆盖背景）
        setupPaint(DRAW_RING);
        canvas.drawArc(arcRect, 0, 240 * progress, false, paint);
        // 绘制刻度线
        setupPaint(DRAW_RING_BLOCK);
        // Separator lines in backgroundColor cut the ring into blockCount blocks, and starting at
        // i = 1 skips the two ring ends. For example, 48 blocks give 47 lines, one every 5
        // degrees.
        for (int i = 1; i < blockCount; i++) {
            canvas.rotate(240 / (float) blockCount, center, center);
            // Each line crosses the ring radially at angle 0 of the rotated canvas, from the
            // ring's inner edge to the view edge.
            canvas.drawLine(viewSize - outerRingWidth, center, viewSize, center, paint);
        }

        canvas.restore();
    }

    /**
     * 绘制指针
     */
    private void drawPointer(Canvas canvas) {
        canvas.save();

        setupPaint(DRAW_POINTER);
        // The pointer is built facing left of centre (180 degrees). Progress 0 rotates it by -30
        // to 150 degrees and progress 1 by 210 to 30 degrees, which are the arc's two ends.
        canvas.rotate((progress - 0.5f) * 240 + 90, center, center);
        pointerPath.reset();
        // The tip sits innerRingWidth plus pointerGap inside the centre line of the progress arc.
        float startX = outerRingWidth + ringGap + innerRingWidth + pointerGap;
        float startY = center;
        pointerPath.moveTo(startX, startY);
        // These are the tangent points for a circle of radius r whose centre is 2r from the tip: r
        // times the square root of 3 over 2 off the axis and 1.5r along it. They are that circle's
        // points at 240 and 120 degrees.
        float tempY = ((float) pointerRadius * (float) Math.sqrt(3) / 2);
        float tempX = (float) pointerRadius * 3 / 2 + startX;

        /*
         *   等边三角形 + 内切圆
         *        *    *    *
         *      *    ***    *
         *    *     *     *
         *  *       *       *
         * *        *        *
         *         ***
         */
        pointerPath.lineTo(tempX, startY - tempY);

        RectF rectF = getPointerRect(startX, startY);
        // From 240 degrees the arc sweeps 240 degrees round the far side to 120 degrees, and
        // close() returns to the tip, forming a teardrop. getPointerRect reuses arcRect, which the
        // earlier arcs no longer need.
        pointerPath.arcTo(rectF, 240, 240);

        pointerPath.close();

        // Clipping to the teardrop keeps the inner circle drawn next inside the pointer.
        canvas.clipPath(pointerPath);
        canvas.drawPath(pointerPath, paint);

        setupPaint(DRAW_POINTER_INNER);
        // The inner circle shares the pointer circle's centre, 2r from the tip, and is painted in
        // backgroundColor.
        canvas.drawCircle(startX + pointerRadius * 2, startY, pointerInnerRadius, paint);

        canvas.restore();
    }

    // 指针圆弧所在的矩形
    private RectF getPointerRect(float startX, float startY) {
        // Returns the bounds of a circle of radius pointerRadius centred on the pointer axis at
        // startX + 2 * pointerRadius.
        int doublePointerRadius = pointerRadius * 2;
        arcRect.left = pointerRadius + startX;
        arcRect.top = startY - pointerRadius;
        arcRect.right = arcRect.left + doublePointerRadius;
        arcRect.bottom = arcRect.top + doublePointerRadius;
        return arcRect;
    }

    private static final byte DRAW_CENTER_TEXT = 0;     //中间文本
    private static final byte DRAW_HINT_TEXT = 1;       //提示文本
    private static final byte DRAW_RING_PROGRESS = 2;   //进度
    private static final byte DRAW_RING_BACKGROUND = 3; //进度条背景
    private static final byte DRAW_RING = 4;            //环
    private static final byte DRAW_RING_BLOCK = 5;      //刻度线
    private static final byte DRAW_POINTER = 6;         //指针
    private static final byte DRAW_POINTER_INNER = 7;   //指针内圆

    /**
     * 设置画笔
     *
     * @param type 类型
     */
    private void setupPaint(byte type) {
        // The reset stops any shader, style or stroke width carrying over from the previous draw
        // step.
        paint.reset();
        paint.setAntiAlias(true);

        switch (type) {
            case DRAW_CENTER_TEXT:
                //颜色
                centerColor = blendColor(progress, startColor, endColor);
                // The colour is cached in centerColor and reused by DRAW_POINTER, so the pointer
                // matches the label.
                paint.setColor(centerColor);
                //文字大小
                paint.setTextSize(centerTextSize);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            case DRAW_HINT_TEXT:
                //颜色
                paint.setColor(hintTextColor);
                //文字大小
                paint.setTextSize(hintTextSize);
                break;
            case DRAW_RING_PROGRESS:
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(innerRingWidth);
                setShader(center);
                break;
            case DRAW_RING_BACKGROUND:
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(outerRingWidth);
                paint.setColor(blockColor);
                break;
            case DRAW_RING:
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(outerRingWidth);
                setShader(center);
                break;
            case DRAW_RING_BLOCK:
                paint.setColor(backgroundColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(DensityUtil2.dpToPx(0.5f));
                break;
            case DRAW_POINTER:
                paint.setColor(centerColor);
                paint.setStyle(Paint.Style.FILL);
                break;
            case DRAW_POINTER_INNER:
                paint.setColor(backgroundColor);
                paint.setStyle(Paint.Style.FILL);
                break;
        }
    }

    private void setShader(float center) {
        // Stops at 0 and 3/4.5 (two thirds of a turn, i.e. 240 degrees) spread startColor to
        // endColor across the dial, and endColor holds beyond that. The callers' 150-degree canvas
        // rotation lines the gradient start up with the arc start.
        paint.setShader(new SweepGradient(center, center, new int[]{startColor, endColor}, new float[]{0, (float) 3 / 4.5f}));
    }

    /**
     * 根据比例获取渐变颜色
     */
    public static int blendColor(float progress, int startColor, int endColor) {
        // Each channel is blended linearly with rounding; e.g. red going from 0 to 255 at progress
        // 0.5 gives 127.5 + 0.5 = 128. Alpha is always 255.
        int startR = Color.red(startColor);
        int startB = Color.blue(startColor);
        int startG = Color.green(startColor);

        int endR = Color.red(endColor);
        int endG = Color.green(endColor);
        int endB = Color.blue(endColor);

        int redDiff = endR - startR;
        int greenDiff = endG - startG;
        int blueDiff = endB - startB;

        return Color.argb(255, (int) (startR + (redDiff * progress + 0.5)),
                (int) (greenDiff * progress + 0.5 + startG), (int) (blueDiff * progress + 0.5 + startB));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach stops update callbacks from invalidating a view that is no longer
        // in a window. The next applyProgress creates a fresh animator.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

}
