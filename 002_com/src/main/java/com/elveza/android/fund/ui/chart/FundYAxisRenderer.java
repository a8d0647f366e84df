package com.elveza.android.fund.ui.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.g.t;
import com.github.mikephil.charting.h.i;
import com.github.mikephil.charting.h.k;
import com.github.mikephil.charting.h.l;

import java.util.List;

/**
 * Y-axis renderer that colours labels by the sign of their value and draws limit lines with their
 * labels.
 */
public class FundYAxisRenderer extends t {
    /**
     * For these three colours only a value above zero is used; zero or a negative int falls back
     * to g_3.J().
     */
    private int zeroColor;

    private int positiveColor;

    private int negativeColor;

    public FundYAxisRenderer(l viewPortHandler, YAxis yAxis, i trans) {
        super(viewPortHandler, yAxis, trans);
    }

    public int getZeroColor() {
        return zeroColor;
    }

    public void setZeroColor(int color) {
        this.zeroColor = color;
    }

    public int getPositiveColor() {
        return positiveColor;
    }

    public void setPositiveColor(int color) {
        this.positiveColor = color;
    }

    public int getNegativeColor() {
        return negativeColor;
    }

    public void setNegativeColor(int color) {
        this.negativeColor = color;
    }

    @Override
    public void a(Canvas canvas) {
        List<LimitLine> limitLines = g_3.n();
        if (limitLines == null || limitLines.size() <= 0)
            return;
        // p and n are reused for every line; position[0] stays 0 and only the y value changes.
        float[] position = p;
        position[0] = 0;
        position[1] = 0;
        Path line = n;
        line.reset();
        for (int i = 0; i < limitLines.size(); i++) {
            LimitLine l = limitLines.get(i);
            position[1] = l.a();
            // Lines valued above g_3.b[g_3.d - 1] are skipped.
            if(position[1] > g_3.b[g_3.d -1]){
                continue;
            }
            if (!l.K())
                continue;
            // Saved and restored per line so clips do not add up from one line to the next.
            int clipRestoreCount = canvas.save();
            q.set(o.l());
            // The negative inset grows the clip by the stroke width above and below, so a line on
            // the edge of o.l() is still drawn.
            q.inset(0.f, -l.b());
            canvas.clipRect(q);
            f_3.setStyle(Paint.Style.STROKE);
            f_3.setColor(l.c());
            f_3.setStrokeWidth(l.b());
            f_3.setPathEffect(l.f());
            b.a(position);
            line.moveTo(o.g(), position[1]);
            line.lineTo(o.h(), position[1]);
            canvas.drawPath(line, f_3);
            line.reset();
            String label = l.i();
            // 绘制限制线的标签文字，位置由标签位置决定
            if (label != null && !label.equals("")) {
                f_3.setStyle(l.g());
                f_3.setPathEffect(null);
                f_3.setColor(l.J());
                f_3.setTypeface(l.H());
                f_3.setStrokeWidth(0.5f);
                f_3.setTextSize(l.I());
                float labelLineHeight = k.b(f_3, label);
                float labelHorizontalOffset = k.a(4f) + l.F();
                // E.g. stroke 1, text height 12 and extra offset 2 give 15: top labels sit at y -
                // 3, bottom labels at y + 15.
                float labelVerticalOffset = l.b() + labelLineHeight + l.G();
                LimitLine.LimitLabelPosition position2 = l.h();
                if (position2 == LimitLine.LimitLabelPosition.RIGHT_TOP) {
                    f_3.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(label, o.h() - labelHorizontalOffset, position[1] - labelVerticalOffset + labelLineHeight, f_3);
                } else if (position2 == LimitLine.LimitLabelPosition.RIGHT_BOTTOM) {
                    f_3.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(label, o.h() - labelHorizontalOffset, position[1] + labelVerticalOffset, f_3);
                } else if (position2 == LimitLine.LimitLabelPosition.LEFT_TOP) {
                    f_3.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(label, o.g() + labelHorizontalOffset, position[1] - labelVerticalOffset + labelLineHeight, f_3);
                } else {
                    f_3.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(label, o.b() + labelHorizontalOffset, position[1] + labelVerticalOffset, f_3);
                }
            }
            canvas.restoreToCount(clipRestoreCount);
        }
    }


    @Override
    protected void a(Canvas canvas, float fixedPosition, float[] positions, float offset) {
        for (int i = 0; i < g_3.d; i++) {

            String text = g_3.d(i);
            // Without g_3.P() the last label is not drawn.
            if (!g_3.P() && i >= g_3.d - 1)
                return;

            if (g_3.b[i] == 0) {
                d.setColor(zeroColor > 0 ? zeroColor : g_3.J());
            }else if (g_3.b[i] > 0) {
                d.setColor(positiveColor > 0 ? positiveColor : g_3.J());
            }else {
                d.setColor(negativeColor > 0 ? negativeColor : g_3.J());
            }

            float vertical_T = positions[i * 2 + 1];
            // Pushes a label that would reach past o.f() down by 1.5 × offset; e.g. offset 8, y 10
            // and o.f() 5 moves y to 22, drawn at 30.
            if (vertical_T - offset - offset / 2 < o.f()) {
                vertical_T += offset / 2 + offset;
            }
            canvas.drawText(text, fixedPosition, vertical_T + offset, d);
        }
    }
}
