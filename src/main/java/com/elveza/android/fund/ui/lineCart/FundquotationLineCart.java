/*
 * Line-chart view built on FundBaseLineCart that, in the simpleTu mode, draws a marker over the
 * last plotted point after the base class has drawn. The marker is either one vertical line with a
 * single bottom label taken from typeText, or, when showY1 is set, two segments and two labels
 * split at the point's y and y1 values, with the upper segment going to whichever value sits
 * higher on screen. setNetQuotation and setSimpleTu replace paints held in inherited fields, and
 * setSimpleTu must run before any marker draws because it creates the label and circle paints the
 * draw helpers use. clearDot and showCennterDot reset or set the inherited selection state and
 * request a redraw.
 */
package com.elveza.android.fund.ui.lineCart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.List;

public class FundquotationLineCart extends FundBaseLineCart {

    /**
     * Read only in setNetQuotation, where it picks one of two paint schemes.
     */
    private boolean netQuotation = true;

    /**
     * Gates the marker in onDraw; it changes only through setSimpleTu, which also creates the
     * paints the marker needs.
     */
    private boolean simpleTu = false;
    private LineCartSettings lineData;
    /**
     * Text of the single bottom label in drawCrossLines; its measured width sizes that label's
     * box.
     */
    private String typeText;

    private Paint inCirclePaint;
    private Paint outCirclePaint;
    private Paint textPaint2;

    private int inColor = Color.parseColor("#B2FF0000");
    private int outColor = Color.parseColor("#B252A2FF");
    /**
     * Applied to each marker line's paint after its shader is set, so the whole gradient line is
     * faded.
     */
    private int gradientAlpha = 153;
    /**
     * These field initializers call getContext(), and Java runs them only after the superclass
     * constructor returns, so the view already has its context.
     */
    private int rightPadding = dp2px(getContext(), 1.0f);
    private int labelHeight = dp2px(getContext(), 15.0f);
    /**
     * The label box is txtLen + 2 * labelPaddingH + rightPadding wide and ends rightPadding past
     * the point's x.
     */
    private int labelPaddingH = dp2px(getContext(), 4.0f);

    /**
     * Every marker line runs from topMargin down to the view height minus bottomMargin2.
     */
    private int topMargin = dp2px(getContext(), 7f);
    private int bottomMargin2 = dp2px(getContext(), 7f);

    public FundquotationLineCart(Context context) {
        super(context);
        initPaints();
    }

    public FundquotationLineCart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Runs after super(...) in both constructors and turns off the inherited showShadow flag.
     */
    private void initPaints() {
        showShadow = false;
    }

    /**
     * false gives the big circle, small circle, line and shadow one blue and sets kuozhanStr and
     * isReset; true only rebuilds the line paint in orange and leaves the other inherited paints
     * as they are. setSimpleTu always rebuilds the line paint in orange, so the blue line lasts
     * only if setSimpleTu is not called afterwards.
     */
    public void setNetQuotation(boolean netQuotation) {
        this.netQuotation = netQuotation;
        if (!this.netQuotation) {
            kuozhanStr = "|1234";
            bigCirclePaint = new Paint();
            bigCirclePaint.setAntiAlias(true);
            bigCirclePaint.setColor(Color.parseColor("#008AFF"));

            upSmallCirlepaint = new Paint();
            upSmallCirlepaint.setAntiAlias(true);
            upSmallCirlepaint.setColor(Color.parseColor("#008AFF"));

            s_linePaint = new Paint();
            s_linePaint.setAntiAlias(true);
            s_linePaint.setStyle(Paint.Style.STROKE);
            s_linePaint.setStrokeWidth(dp2px(getContext(), 1.5f));
            s_linePaint.setColor(Color.parseColor("#008AFF"));
            shadowColor = "#008AFF";
            isReset = true;
        } else {
            s_linePaint = new Paint();
            s_linePaint.setAntiAlias(true);
            s_linePaint.setStyle(Paint.Style.STROKE);
            s_linePaint.setStrokeWidth(dp2px(getContext(), 1.5f));
            s_linePaint.setColor(Color.parseColor("#FF7A00"));
        }

    }

    /**
     * Whatever the argument, this hides the inherited touch tip and rebuilds both line paints, the
     * white centered label text paint and the two circle paints; the circle paints get their
     * colors only in drawSelectedCircle.
     */
    public void setSimpleTu(boolean simpleTu) {
        this.simpleTu = simpleTu;
        showTouchTip = false;

        {
            s_linePaint = new Paint();
            s_linePaint.setAntiAlias(true);
            s_linePaint.setStyle(Paint.Style.STROKE);
            s_linePaint.setStrokeWidth(dp2px(getContext(), 1.5f));
            s_linePaint.setColor(Color.parseColor("#FF7A00"));
        }
        {
            s_line1Paint = new Paint();
            s_line1Paint.setAntiAlias(true);
            s_line1Paint.setStyle(Paint.Style.STROKE);
            s_line1Paint.setStrokeWidth(dp2px(getContext(), 1.5f));
            s_line1Paint.setColor(Color.parseColor("#52A2FF"));
        }
        {
            textPaint2 = new Paint();
            textPaint2.setAntiAlias(true);
            textPaint2.setColor(Color.parseColor("#FFFFFF"));
            textPaint2.setTextSize(dp2px(getContext(), 10));
            textPaint2.setTextAlign(Paint.Align.CENTER);
        }
        {
            inCirclePaint = new Paint();
            inCirclePaint.setAntiAlias(true);
        }
        {
            outCirclePaint = new Paint();
            outCirclePaint.setAntiAlias(true);
        }
    }

    public void setTypeText(String typeText) {
        this.typeText = typeText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The marker goes on the last point, and only when data and plotted dots match one to one
        // and are not empty: 12 values and 12 dots mark index 11, while any mismatch draws nothing
        // extra.
        if (simpleTu && mDatas != null && drawDotLists != null && mDatas.size() == drawDotLists.size() && drawDotLists.size() > 0) {
            int currentIndex = drawDotLists.size() - 1;
            Dot dot = drawDotLists.get(currentIndex);
            if (showY1) {
                drawSelectedCircle(canvas, dot);
            } else {
                drawCrossLines(canvas, dot);
            }

        }
    }

    /**
     * Draws one line over the full marker height, a label box at its foot left of the point, and a
     * small dot on the point.
     */
    private void drawCrossLines(Canvas canvas, Dot dot) {
        int txtLen = (int) textPaint2.measureText(typeText);
        int centerY = dot.y;
        getCenterY();


        final Paint inPaint = new Paint();
        inPaint.setStrokeWidth(dp2px(getContext(), 1.5f));
        inPaint.setColor(inColor);
        // The gradient runs from white at the view top to inColor at the line's bottom end, so the
        // line darkens downward.
        final Shader inShader = new LinearGradient(0, 0, 0, getMeasuredHeight() - bottomMargin2, new int[]{Color.WHITE, inColor}, null, Shader.TileMode.CLAMP);
        inPaint.setShader(inShader);
        inPaint.setAlpha(gradientAlpha);
        canvas.drawLine(dot.x, topMargin, dot.x, getMeasuredHeight() - bottomMargin2, inPaint);

        final RectF txtRect = new RectF();
        // For example, at x 300 with 40px of text, 8px padding and 2px right padding, the box
        // spans 244 to 302.
        txtRect.set(dot.x - labelPaddingH * 2 - txtLen, getMeasuredHeight() - bottomMargin2 - labelHeight, dot.x + rightPadding, getMeasuredHeight() - bottomMargin2);

        final Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(inColor);
        canvas.drawRoundRect(txtRect, DisplayFormatUtil.dpToPx(context, 2),
                DisplayFormatUtil.dpToPx(context, 2), textPaint);

        final Paint.FontMetrics fontMetrics = textPaint2.getFontMetrics();
        // This baseline centers the text vertically: a box from 100 to 115 with font top -10 and
        // bottom 3 gives (215 - 3 + 10) / 2 = 111.
        final float textOffsetMiddle = (txtRect.bottom + txtRect.top
                - fontMetrics.bottom - fontMetrics.top) / 2;
        canvas.drawText(typeText,
                txtRect.centerX(), textOffsetMiddle, textPaint2);

        // Uses the inherited upSmallCirlepaint, which setNetQuotation(false) colors blue.
        canvas.drawCircle(dot.x, dot.y, dp2px(context, 2), upSmallCirlepaint);
    }

    private void drawSelectedCircle(Canvas canvas, Dot dot) {
        // Both label boxes take their width from this one string, so they match in size whichever
        // label each one shows.
        int txtLen = (int) textPaint2.measureText("转入");
        int centerY, centerY1, color, color1;
        String upperLabel, lowerLabel;

        // the upper segment and label belong to the smaller y value
        if (dot.y1 > dot.y) {
            centerY = dot.y;
            centerY1 = dot.y1;
            color = inColor;
            color1 = outColor;
            upperLabel = "转入";
            lowerLabel = "转出";
        } else {
            // Also taken when y equals y1. For example, y 90 and y1 40 put y1 on top in outColor.
            centerY = dot.y1;
            centerY1 = dot.y;
            color = outColor;
            color1 = inColor;
            upperLabel = "转出";
            lowerLabel = "转入";
        }
        // The circle paints carry this draw's colors, so each circle matches its own segment.
        inCirclePaint.setColor(color);
        outCirclePaint.setColor(color1);
        {
            final Paint inPaint = new Paint();
            inPaint.setStrokeWidth(dp2px(getContext(), 2.0f));
            inPaint.setColor(color);
            // The upper gradient goes from the color at the view top to white at the upper point.
            final Shader inShader = new LinearGradient(0, 0, 0, centerY, new int[]{color, Color.WHITE}, null, Shader.TileMode.CLAMP);
            inPaint.setShader(inShader);
            inPaint.setAlpha(gradientAlpha);
            canvas.drawLine(dot.x, topMargin, dot.x, centerY, inPaint);
            final RectF txtRect1 = new RectF();

            txtRect1.set(dot.x - labelPaddingH * 2 - txtLen, topMargin, dot.x + rightPadding, labelHeight + topMargin);
            final Paint textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setColor(color);
            canvas.drawRoundRect(txtRect1, DisplayFormatUtil.dpToPx(context, 2),
                    DisplayFormatUtil.dpToPx(context, 2), textPaint);
            final Paint.FontMetrics fontMetrics = textPaint2.getFontMetrics();
            final float textOffsetMiddle = (txtRect1.bottom + txtRect1.top
                    - fontMetrics.bottom - fontMetrics.top) / 2;
            canvas.drawText(upperLabel,
                    txtRect1.centerX(), textOffsetMiddle, textPaint2);
            canvas.drawCircle(dot.x, centerY, dp2px(context, 2), inCirclePaint);
        }
        {
            final Paint inPaint = new Paint();
            inPaint.setStrokeWidth(dp2px(getContext(), 2.0f));
            inPaint.setColor(color1);
            // The lower gradient starts in color1 at the lower point and reaches white only at the
            // full view height, past the line's end, so the line never turns fully white.
            final Shader inShader = new LinearGradient(0, centerY1, 0, getMeasuredHeight(), new int[]{color1, Color.WHITE}, null, Shader.TileMode.CLAMP);
            inPaint.setShader(inShader);
            inPaint.setAlpha(gradientAlpha);
            canvas.drawLine(dot.x, centerY1, dot.x, getMeasuredHeight() - bottomMargin2, inPaint);

            final RectF txtRect = new RectF();
            txtRect.set(dot.x - labelPaddingH * 2 - txtLen, getMeasuredHeight() - bottomMargin2 - labelHeight, dot.x + rightPadding, getMeasuredHeight() - bottomMargin2);

            // The lower box uses outCirclePaint, so it takes color1 like the lower circle.
            canvas.drawRoundRect(txtRect, DisplayFormatUtil.dpToPx(context, 2),
                    DisplayFormatUtil.dpToPx(context, 2), outCirclePaint);

            final Paint.FontMetrics fontMetrics = textPaint2.getFontMetrics();
            final float textOffsetMiddle = (txtRect.bottom + txtRect.top
                    - fontMetrics.bottom - fontMetrics.top) / 2;
            canvas.drawText(lowerLabel,
                    txtRect.centerX(), textOffsetMiddle, textPaint2);

            canvas.drawCircle(dot.x, centerY1, dp2px(context, 2), outCirclePaint);
        }
    }

    @Override
    public void setDatas(List<LineCartSettings> datas, boolean isNeedReCalc) {
        super.setDatas(datas, isNeedReCalc);
    }

    /**
     * Clears the selection to no dot and index -1, then requests a redraw; postInvalidate may be
     * called off the UI thread.
     */
    public void clearDot() {
        selectedDot = null;
        selectedIndex = -1;
        lastSelectedIndex = -1;
        postInvalidate();
    }

    /**
     * Selects and returns the middle dot, or returns null when the lists are empty or differ in
     * size. The index is size / 2, so both 5 and 4 points select index 2; with an even count this
     * is the later of the two middle points.
     */
    public Dot showCennterDot() {
        if (mDatas != null && drawDotLists != null && mDatas.size() == drawDotLists.size() && drawDotLists.size() > 0) {
            int currentIndex = mDatas.size() / 2;
            selectedIndex = currentIndex;
            lastSelectedIndex = currentIndex;
            Dot dot = drawDotLists.get(currentIndex);
            selectedDot = dot;
            postInvalidate();
            return selectedDot;
        } else {
            return null;
        }
    }
}
