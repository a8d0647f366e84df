/*
 * Draws line chart data sets on an Android canvas on top of base class j. It adds an optional
 * cached offscreen bitmap, a highlight crosshair with a point, a marker on each set's last entry,
 * tip labels at one set's extreme points, and buy/sell dots with labeled vertical markers for
 * entries whose data map has a "buy" or "sell" key. a(Canvas) walks the line data and calls b for
 * each set whose D() is true, while the override a(Canvas, f) writes a set's segments through the
 * shared mPointsBuffer to either the given canvas or the cached one. The overrides of b and d run
 * the super pass first and then add their markers, so the markers land on top of what super drew.
 * Which sets get max/min and buy/sell markers is chosen by index through the SpecialPointMarker
 * setters, with -1 meaning none.
 */
package com.elveza.android.fund.hybrid.weex.component.chart;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.github.mikephil.charting.d.a.g;
import com.github.mikephil.charting.d.b.f;
import com.github.mikephil.charting.d.b.h;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.g.j;
import com.github.mikephil.charting.h.i;
import com.github.mikephil.charting.h.k;
import com.github.mikephil.charting.h.l;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * Implementing SpecialPointMarker lets callers set the last-point flag and alpha, the max/min set
 * index and the buy/sell set index through the overridden setters below; each value is read only
 * at draw time, so a change shows on the next draw.
 */
public class FundLineChartRenderer extends j implements SpecialPointMarker{
    public FundLineChartRenderer(g chart, com.github.mikephil.charting.animation.a_2 animator, l viewPortHandler) {
        super(chart, animator, viewPortHandler);
        // buyPaint already exists here because its field initializer runs after super(...)
        // returns; sellPaint has no initializer and is created in the body just below.
        buyPaint.setAntiAlias(true);
        buyPaint.setColor(Color.parseColor("#ff4400"));
        sellPaint=new Paint();
        sellPaint.setAntiAlias(true);
        sellPaint.setColor(Color.parseColor("#328FFF"));
        // Resources fall back to the application context's, which drawMarkerLabel needs to decode
        // its tip bitmaps; setResources can replace them later.
        if (resources == null) {
            resources = AppContextHolder.getContext().getResources();
        }
    }

    /**
     * When true, sets whose h() is true are drawn into the cached bitmap c_3 through canvas d
     * instead of straight onto the frame canvas.
     */
    private boolean useTempCanvas;
    private boolean drawLastPoint;
    private Resources resources;
    private Path mPath = new Path();

    public void setResources(Resources resources) {
        this.resources = resources;
    }

    private int mode = 0;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setUseTempCanvas(boolean useTempCanvas) {
        FundLogger.debug("FundLineChart:setUseTempCanvas ================================>> " + useTempCanvas);
        this.useTempCanvas = useTempCanvas;
    }

    /**
     * With useTempCanvas set, the cached bitmap is drawn onto c in one step once every set has
     * been handled. The bitmap is held through a WeakReference and recreated only when its size no
     * longer matches o.o() by o.n().
     */
    @Override
    public void a(Canvas c) {

        if (useTempCanvas) {
            int width = (int) o.o();
            int height = (int) o.n();
            if (c_3 == null || (c_3.get().getWidth() != width || c_3.get().getHeight() != height)) {
                // A zero or negative size returns before any set is drawn, so nothing appears for
                // that frame.
                if (width > 0 && height > 0) {
                    c_3 = new WeakReference<Bitmap>(Bitmap.createBitmap(width, height, e));
                    d = new Canvas(c_3.get());
                } else
                    return;
            }

            // Clearing to transparent each frame keeps the previous frame's lines out of the
            // composite.
            c_3.get().eraseColor(Color.TRANSPARENT);
        }

        // Only sets whose D() is true are handed to b; the others are skipped entirely.
        for (f set : a.getLineData().i()) {

            if (set.D())
                b(c, set);
        }
        if (useTempCanvas)
            c.drawBitmap(c_3.get(), 0, 0, h);
    }

    @Override
    protected void a(Canvas c,f dataSet) {

        int cnt = dataSet.K();
        boolean drawSteppedFilled = dataSet.S();
        // extraLength counts x/y pairs per segment: 2 for a straight line, 4 for a stepped one
        // drawn as a horizontal line then a vertical one. Each segment therefore takes 2 *
        // extraLength floats in mPointsBuffer, that is 4 floats straight or 8 stepped.
        int extraLength=0;
        if(drawSteppedFilled)
            extraLength=4;
        else extraLength=2;
        i trans = a.getTransformer(dataSet.E());

        // Every y value is multiplied by this factor before transformation, so a factor of 0.5
        // halves each point's y before it is mapped.
        float phaseY = g_3.a();

        h.setStyle(Paint.Style.STROKE);

        Canvas canvas = null;

        // The cached canvas is used only when both this set's h() and useTempCanvas are true;
        // otherwise segments go straight to c.
        if (!dataSet.h() || !useTempCanvas)
            canvas = c;
        else
            canvas = d;


        // Field f is filled for this set here: its a is the first entry index drawn, the loops run
        // up to f.a + f.c inclusive, and f.b is compared against the index to decide whether a
        // next entry exists.
        f.a(a, dataSet);


        // This call draws on c, never on the cached canvas, and runs before the segments, so the
        // segments are painted over whatever it draws.
        if (dataSet.ad() && cnt > 0) {
            a(c, dataSet, trans, f);
        }


            // With more than one entry in l(), each segment is drawn on its own in color e(j);
            // otherwise every segment goes into one drawLines call in the single color n().
            if (dataSet.l().size() > 1) {

                // Starting from 4 floats, a straight set grows the buffer to 8 and a stepped set
                // to 16, enough for the 8 floats a stepped segment writes at indices 0 to 7.
                if (mPointsBuffer.length <= 2 * extraLength)
                    mPointsBuffer = new float[4 * extraLength];

                for (int j = f.a; j <= f.c + f.a; j++) {

                    Entry e = dataSet.m(j);

                    if (e == null)
                        continue;

                    mPointsBuffer[0] = e.getX();
                    mPointsBuffer[1] = e.getY() * phaseY;

                    // For the last entry (j not below f.b) the segment collapses to a single point
                    // by copying the start into the end.
                    if (j < f.b) {

                        Entry ce = dataSet.m(j + 1);

                        // A missing next entry ends drawing for the rest of this set, unlike a
                        // missing current entry, which only skips one index.
                        if (ce == null)
                            break;

                        // Example with entries (1, 5) and (2, 8) and factor 1: the buffer becomes
                        // 1,5,2,5 then 2,5,2,8, a horizontal line at y 5 followed by a vertical
                        // line to y 8.
                        if (drawSteppedFilled) {
                            mPointsBuffer[2] = ce.getX();
                            mPointsBuffer[3] = mPointsBuffer[1];
                            mPointsBuffer[4] = mPointsBuffer[2];
                            mPointsBuffer[5] = mPointsBuffer[3];
                            mPointsBuffer[6] = ce.getX();
                            mPointsBuffer[7] = ce.getY() * phaseY;
                        } else {
                            mPointsBuffer[2] = ce.getX();
                            mPointsBuffer[3] = ce.getY() * phaseY;
                        }
                    } else {
                        mPointsBuffer[2] = mPointsBuffer[0];
                        mPointsBuffer[3] = mPointsBuffer[1];
                    }


                    // Transformation is in place, so from here on the buffer holds pixel
                    // coordinates.
                    trans.a(mPointsBuffer);

                    // A rejected start x stops the whole loop, while the checks below only skip
                    // this one segment and move on.
                    if (!o.h(mPointsBuffer[0]))
                        break;

                    if (!o.g(mPointsBuffer[2]) || (!o.i(mPointsBuffer[1]) && !o.j(mPointsBuffer[3]))) {
                        continue;
                    }

                    // drawLines reads 4 floats per line, so 2 * extraLength floats draw one
                    // straight line or the two lines of a step.
                    h.setColor(dataSet.e(j));
                    canvas.drawLines(mPointsBuffer, 0, 2 * extraLength, h);
                }

            } else {


                // Example with cnt 10 on a straight set: a buffer shorter than 40 floats is
                // replaced by one of 80.
                if (mPointsBuffer.length < Math.max(cnt * extraLength, extraLength) * 2)
                    mPointsBuffer = new float[(int) Math.max(cnt * extraLength, extraLength) * 4];

                    // If the first entry in range is missing, nothing is drawn for this set in
                    // this branch.
                    if(dataSet.m(f.a) != null) {

                        int j = f.a;
                        int index = 0;
                        for(int x = j; x <= f.c + f.a; x++){

                             // At index 0 the previous entry is entry 0 itself, so the first pair
                             // is a zero-length line.
                             Entry prev = dataSet.m((x == 0) ? 0 : (x - 1));
                             Entry cur = dataSet.m(x);

                        // A missing entry skips its pair without advancing index.
                        if(prev == null||cur == null)
                            continue;

                        mPointsBuffer[index++] = prev.getX();
                             mPointsBuffer[index++] = prev.getY() * phaseY;

                            // Stepped sets insert (cur x, prev y) twice, turning each pair into a
                            // horizontal line then a vertical one, 8 floats instead of 4.
                            if(drawSteppedFilled) {
                                mPointsBuffer[index++] = cur.getX();
                                mPointsBuffer[index++] = prev.getY() * phaseY;
                                mPointsBuffer[index++] = cur.getX();
                                mPointsBuffer[index++] = prev.getY() * phaseY;
                            }

                        mPointsBuffer[index++] = cur.getX();
                             mPointsBuffer[index++] = cur.getY() * phaseY;
                        }

                        if (index > 0) {
                            trans.a(mPointsBuffer);

                            // Example: f.c of 9 on a straight set gives max(20, 2) * 2 = 40
                            // floats, ten lines; a stepped set over the same range gives 80
                            // floats, twenty lines.
                            final int size = Math.max((f.c + 1) * extraLength, extraLength) * 2;

                            h.setColor(dataSet.n());
                            canvas.drawLines(mPointsBuffer, 0, size, h);
                        }
                    }

            }

            // Resetting the path effect keeps later drawing with h from inheriting one.
            h.setPathEffect(null);

    }

    /**
     * if set to true, the highlighted entry is drawn as a point.
     */
    private boolean drawPoints = true;

    /**
     * When false, the highlight method stops after the crosshair lines and draws no point.
     */
    public void setDrawPoints(boolean drawPoints) {
        this.drawPoints = drawPoints;
    }

    /**
     * 进行当前的高亮处理, x、y为高亮点的坐标(像素)
     */
    @Override
    protected void a(Canvas c, float x, float y, h highlight) {

        // Paint i is set up afresh on every call because drawPoint leaves it in fill style with
        // the set's color; the color here is fixed to #ff4400, while width and path effect come
        // from the highlight.
        mHighlightPaintSetup(highlight);

        // draw vertical line
        if (highlight.ae()) {

            // mPath is shared, so it is reset before each line to keep the earlier line out of the
            // path; the vertical line spans from 0 to o.i().
            mPath.reset();
            mPath.moveTo(x, 0);
            mPath.lineTo(x, o.i());

            c.drawPath(mPath, i);
        }

        // draw horizontal highlight lines
        if (highlight.af()) {

            mPath.reset();
            // The horizontal line spans from o.g() to o.h() at the highlight's y.
            mPath.moveTo(o.g(), y);
            mPath.lineTo(o.h(), y);

            c.drawPath(mPath, i);
        }

        // The point is drawn only when drawPoints is true and the highlight object is also an f,
        // which drawPoint then takes as its set.
        if (!drawPoints||!(highlight instanceof f))
            return;


        drawPoint(c, x, y, (f) highlight);
    }

    private void mHighlightPaintSetup(h highlight) {
        i.setStyle(Paint.Style.STROKE);
        i.setColor(Color.parseColor("#ff4400"));
        i.setStrokeWidth(highlight.ag());
        i.setPathEffect(highlight.aj());
    }

    protected void drawPoint(Canvas c, float x, float y, f set) {

        // A filled circle of radius d() in the set's color n() is drawn first. When X() holds, the
        // set has at least one color and its first color differs from paint b's, a second circle
        // k.a(2f) smaller is drawn with b on top, leaving a ring.
        i.setColor(set.n());
        i.setStyle(Paint.Style.FILL);
        c.drawCircle(x, y, set.d(), i);


        // draw the inner
        if (set.X() && set.U() > 0 && set.a(0) != b.getColor()) {
            c.drawCircle(x, y, set.d() - k.a(2f), b);
        }
    }

    /**
     * 绘制裁剪背景
     */
    @Override
    protected void a(Canvas c, Path clip, Drawable drawable) {
        // Saving before clipping and restoring at the end confines the clip to this drawable. Its
        // top is the pixel y of value O() at x 0 for the first set whose ad() is true, or o.f()
        // when there is none; left, right and bottom come from o.g(), o.h() and o.i().
        c.save();
        c.clipPath(clip);
        float startY = o.f();
        for (f dataSet : a.getLineData().i()) {
            if (dataSet.ad()) {
                float[] points = new float[]{0, dataSet.O()};
                a.getTransformer(dataSet.E()).a(points);
                startY = points[1];
                break;
            }
        }
        drawable.setBounds((int) o.g(), (int) startY, (int) o.h(), (int) o.i());
        drawable.draw(c);
        c.restore();
    }

    /**
     * 是否绘制实时点
     */
    public boolean isDrawLastPoint() {
        return drawLastPoint;
    }

    @Override
    public void setDrawLastPoint(boolean drawLastPoint) {
        // drawLastPointMarker reads this flag on every draw; false skips the marker entirely.
        this.drawLastPoint = drawLastPoint;
    }

    /**
     * 实时点的半径
     */
    private float pointRadius = 8;



    public float getPointRadius() {
        return pointRadius;
    }
    /**
     * The inner dot uses this radius; the translucent outer ring adds k.a(2f) to it.
     */
    public void setPointRadius(float pointRadius) {
        this.pointRadius = pointRadius;
    }

    /**
     * 实时点的透明度
     */
    private float lastPointAlpha = 1f;

    /**
     * 获取当前实时点的透明度
     */
    @Override
    public float getLastPointAlpha() {
        return lastPointAlpha;
    }

    /**
     * 设置实时点透明度
     */
    @Override
    public void setLastPointAlpha(float lastPointAlpha) {
        // The value is scaled by 125 for the outer ring's alpha, so 1 gives 125 and 0.5 gives 62
        // after truncation; the inner dot is always drawn at 255.
        this.lastPointAlpha = lastPointAlpha;
    }

    @Override
    public void b(Canvas c) {
        // The super pass runs first so the last-point marker is painted on top of it.
        super.b(c);
        drawLastPointMarker(c);
    }

    /**
     * 绘制最后的实时点
     */
    protected void drawLastPointMarker(Canvas c) {
        if (!drawLastPoint) {
            return;
        }
        g_3.b();
        float phaseY = g_3.a();

        float[] point = new float[2];

        List<f> cdata = a.getLineData().i();
        // Within this loop the local i is an int index that shadows the paint field i; the type i
        // below still names the type of a.getTransformer's result.
        for (int i = 0; i < cdata.size(); i++) {
            f curSet = cdata.get(i);
            if (!curSet.D()) {
                continue;
            }

            if (curSet.K() == 0) {
                continue;
            }

            i trans = a.getTransformer(curSet.E());
            // Only the last entry of each set, at index K() - 1, gets a marker; sets whose D() is
            // false or that have no entries were skipped above.
            Entry y = curSet.m(curSet.K() - 1);
            if (y != null) {
                point[0] = y.getX();
                point[1] = y.getY() * phaseY;

                trans.a(point);

                // The marker is skipped when the mapped point fails o.h or o.g on x, or o.f on y.
                if (!o.h(point[0]) || !o.g(point[0]) || !o.f(point[1]))
                    continue;

                int color = 0;
                // Set number i uses its own color at index i, and only if it has at least i + 1
                // colors; otherwise h keeps whatever color it last had.
                if (curSet.U() >= i + 1) {
                    color = curSet.a(i);
                    h.setColor(color);
                }

                // 外圈半透明
                h.setAlpha((int) (lastPointAlpha * 125f));
                // Example with pointRadius 8 and alpha 1: a ring of radius 8 + k.a(2f) at alpha
                // 125, then a solid dot of radius 8 at alpha 255 over it.
                c.drawCircle(point[0], point[1], pointRadius + k.a(2f), h);
                h.setAlpha(255);
                c.drawCircle(point[0], point[1], pointRadius, h);

            }

        }

    }
    /**
     * Shared across all sets and frames by the line drawing; it only ever grows, and both branches
     * write from index 0.
     */
    private float[] mPointsBuffer = new float[4];

    /**
     * Index into the line data of the set that gets max/min labels; -1, the default, turns them
     * off.
     */
    private int maxOrMinIndex=-1;
    /**
     * Index of the set whose entries carry buy/sell data; -1, the default, turns those markers
     * off.
     */
    private int specialPointIndex=-1;
    /**
     * Buy dots and sell dots use these two fill paints, #ff4400 and #328FFF, finished in the
     * constructor.
     */
    private Paint buyPaint = new Paint();
    private Paint sellPaint;
    @Override
    public void d(Canvas c) {
        // Markers are drawn after the super pass, max/min first, so buy/sell markers sit over the
        // max/min labels where they overlap.
        super.d(c);
        drawMaxMinMarkers(c);
        drawBuySellMarkers(c);
    }
/**
     * 绘制最大最小值
     */
    private void drawMaxMinMarkers(Canvas c) {
        // The chosen set is cast to LineDataSet, so the index must hold one; a null set or an
        // empty or null entry list draws nothing.
        if(maxOrMinIndex==-1)
            return;
        LineDataSet curSet = (LineDataSet) a.getLineData().a(maxOrMinIndex);
        if (curSet == null) {
            return;
        }
        List<Entry> list = curSet.L();
        if(list != null && list.size() > 0){

            Entry maxEntry = list.get(0);
            Entry minEntry = list.get(0);
            Entry tmp = list.get(0);

            i trans = a.getTransformer(curSet.E());
            com.github.mikephil.charting.h.f firstPoint = trans.b(tmp.getX(), tmp.getY());
            com.github.mikephil.charting.h.f maxPoint = firstPoint;
            com.github.mikephil.charting.h.f minPoint = firstPoint;

            // Max and min compare the transformed b coordinate, not the raw value; both start from
            // entry 0, null entries are ignored, and strict comparisons keep the earliest entry on
            // ties.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    com.github.mikephil.charting.h.f curPoint = trans.b(list.get(i).getX(), list.get(i).getY());
                    if (curPoint.b > maxPoint.b) {
                        maxPoint = curPoint;
                        maxEntry = list.get(i);
                    }
                    if (curPoint.b < minPoint.b) {
                        minPoint = curPoint;
                        minEntry = list.get(i);
                    }

                }
            }
            // The set's formatter r() turns each extreme entry's y into the label text inside
            // drawMarkerLabel.
            com.github.mikephil.charting.b.g formatter= curSet.r();

            // Both labels get the first entry's point so drawMarkerLabel can place each tip
            // relative to where the line starts.
            drawMarkerLabel(c, firstPoint, minPoint, minEntry,formatter);
            drawMarkerLabel(c, firstPoint, maxPoint, maxEntry, formatter);
        }

    }


    /**
     * Every entry whose data is a non-empty Map gets a dot of radius k.a(3f): buyPaint for key
     * "buy", sellPaint for "sell", and both for an entry with both keys. Only the first buy entry
     * and the first sell entry in list order also get a labeled vertical marker, drawn after all
     * dots.
     */
    private void drawBuySellMarkers(Canvas c) {
        if(specialPointIndex==-1)
            return;
        LineDataSet curSet = (LineDataSet) a.getLineData().a(specialPointIndex);
        if (curSet == null) {
            return;
        }
        List<Entry> list = curSet.L();
        if(list != null && list.size() > 0){
            boolean hasBuy=false;
            boolean hasSell=false;
            Entry first=list.get(0);
            i trans = a.getTransformer(curSet.E());
            trans.b(first.getX(), first.getY());
            com.github.mikephil.charting.h.f firstBuyPoint = null;
            com.github.mikephil.charting.h.f firstSellPoint = null;
            for (int i = 0; i < list.size(); i++) {
                    if(list.get(i)!=null&&list.get(i).getData() instanceof Map){
                        Map data=(Map)list.get(i).getData();
                        if(data!=null&&data.size()>0){
                            if(data.containsKey("buy")){
                                Entry tempEntry= list.get(i);
                                com.github.mikephil.charting.h.f temp = trans.b(tempEntry.getX(), tempEntry.getY());
                                if(!hasBuy) {
                                    firstBuyPoint= trans.b(tempEntry.getX(), tempEntry.getY());
                                    hasBuy=true;
                                }
                                c.drawCircle((float)temp.a,(float)temp.b,k.a(3f),buyPaint);
                            }
                            if(data.containsKey("sell")){
                                Entry tempEntry= list.get(i);
                                com.github.mikephil.charting.h.f temp = trans.b(tempEntry.getX(), tempEntry.getY());
                                if(!hasSell) {
                                    firstSellPoint= trans.b(tempEntry.getX(), tempEntry.getY());
                                    hasSell=true;
                                }
                                c.drawCircle((float)temp.a,(float)temp.b,k.a(3f),sellPaint);
                            }
                        }
                    }
            }
            if(hasBuy&&firstBuyPoint!=null){
                // Pixel coordinates are truncated to int before the label is placed.
                drawTradeLabel((int)firstBuyPoint.a,(int)firstBuyPoint.b,c,true);
            }
            if(hasSell&&firstSellPoint!=null){
                drawTradeLabel((int)firstSellPoint.a,(int)firstSellPoint.b,c,false);
            }
        }

    }
    /**
     * The int locals h, l and r shadow the paint field h and the type l within this method. vu is
     * the point's pixel x and vl its pixel y; w and h are twice o.m()'s a and b, and only their
     * halves are compared, so the label goes left when vu is at or past w / 2 and to the top when
     * vl is at or past h / 2.
     */
    private void drawTradeLabel(int vu,int vl,Canvas canvas,boolean buy) {
        // 宽高
        int w = (int)o.m().a * 2;
        int h = (int)o.m().b * 2;
        // 计算padding和偏移量
        int l = (int)o.l().top;
        int r = (int)o.l().bottom;
        // Example with h 600 and top 40: offset is 60, so a top label runs from 100 to 100 +
        // labelHeight, and the line starts 60 above the bottom value r.
        float offset = h *  0.1f;
        // Both gradients run from a fully transparent color at lineStartY to the opaque version at
        // lineEndY, so the line fades in toward the label.
        int lineColor[]={0x00FF4400,0xFFFF4400};
        int sellLineColor[]={0x00008AFF,0xFF008AFF};
        float labelWidth = k.a(34f);
        float labelHeight = k.a(20f);
        float labelRadius = k.a(1f);
        float lineWidth=k.a(2f);
        float labelLeft,labelRight,lineStartY,lineEndY,labelTop,labelBottom;
        // 计算左右位置
        if (vu >= w / 2) {// 点在右半区时标签向左展开
            // On the right side the label's right edge meets the stroke's right edge; on the left
            // side its left edge meets the stroke's left edge, so the label always lines up with
            // the vertical line.
            labelLeft = vu + lineWidth/2 - labelWidth;
            labelRight = vu + lineWidth/2;
        } else {
            labelLeft = vu - lineWidth/2;
            labelRight = vu - lineWidth/2 + labelWidth ;
        }

        // 计算上下位置
        if (vl >= h / 2) {
            // 点在下半区，标签在顶部
            lineStartY = r - offset;
            labelTop = l + offset;
            labelBottom = labelTop + labelHeight;
            // The line stops labelRadius inside the label's near edge, reaching just under its
            // rounded corner.
            lineEndY=labelBottom - labelRadius;
        } else {
            // 点在上半区，标签在底部
            labelBottom = r - offset;
            labelTop = labelBottom - labelHeight;
            lineStartY=l + offset;
            lineEndY=labelTop + labelRadius;
        }


        Paint linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);
        Shader mShader;
        if(buy){
            mShader=new LinearGradient(0,lineStartY,0,lineEndY,lineColor,null,Shader.TileMode.REPEAT);
        }else{
            mShader=new LinearGradient(0,lineStartY,0,lineEndY,sellLineColor,null,Shader.TileMode.REPEAT);
        }
        linePaint.setShader(mShader);
        linePaint.setAlpha(178);//70% opacity
        canvas.drawLine(vu,lineStartY,vu,lineEndY,linePaint);

        Paint markerPaint = new Paint();
        markerPaint.setStyle(Paint.Style.FILL);

        if(buy){
            markerPaint.setColor(Color.parseColor("#FF4400"));//setting the color of the marker
        }else{
            markerPaint.setColor(Color.parseColor("#008AFF"));//setting the color of the marker
        }
        markerPaint.setAlpha(178);//70% opacity
        RectF rect = new RectF();
        rect.top = labelTop;
        rect.bottom = labelBottom;
        rect.left = labelLeft;
        rect.right = labelRight ;
        canvas.drawRoundRect(rect,labelRadius,labelRadius,markerPaint);
        Paint textPaint = new Paint();
        //字体大小
        textPaint.setTextSize(DisplayFormatUtil.dpToPx(AppContextHolder.getContext(),12f));
        //字体颜色
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Subtracting the mean of the font's top and bottom from the rect's center gives a
        // baseline that centers the glyphs vertically in the label.
        int baseline = (int) (rect.centerY() - fontMetrics.top/2 - fontMetrics.bottom/2);
        // The text is chosen by the buy flag and is centered on rect.centerX() because of the
        // CENTER alignment set above.
        String text=buy?"买了":"卖了";
        canvas.drawText(text,rect.centerX(),baseline, textPaint);
    }
    private void drawTradeIcon(Canvas c,com.github.mikephil.charting.h.f highlighton,com.github.mikephil.charting.h.f highlight,boolean buy) {
        if(highlighton==null||highlight==null||resources==null)
            return;
        Paint textPaint = new Paint();
        String text=buy?"买入":"卖出";
        textPaint.setColor(Color.parseColor("#ffffff"));
        //绘制文字
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        // 设置位图滤波
        textPaint.setFilterBitmap(true);
        textPaint.setTextSize(k.a(11f));
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float height = fm.descent - fm.ascent;
        if(buy){
            if (BitmapFactory.decodeResource(resources, R.drawable.f_hold_buy_left)!=null){
                Bitmap tempbufB=BitmapFactory.decodeResource(resources, R.drawable.f_hold_buy_left).copy(
                        Bitmap.Config.ARGB_8888, true);
                if(tempbufB!=null){
                    float w =  k.a(38);
                    float h =  k.a(24);
                    Bitmap pointImgB = CommonUtils.scaleBitmap(tempbufB, w, h);
                    if(pointImgB!=null){
                        if(highlight.a-highlighton.a<=pointImgB.getWidth()){
                            if (BitmapFactory.decodeResource(resources, R.drawable.f_hold_buy_right)!=null) {
                                Bitmap tempbufL=BitmapFactory.decodeResource(resources, R.drawable.f_hold_buy_right).copy(
                                        Bitmap.Config.ARGB_8888, true);
                                if(tempbufL!=null){
                                    Bitmap pointImgL = CommonUtils.scaleBitmap(tempbufL, w, h);
                                    if(pointImgL!=null) {
                                        c.drawBitmap(pointImgL, (float) highlight.a, (float) highlight.b-k.a(5f)-pointImgL.getHeight() , textPaint);
                                        // 文字垂直居中
                                        c.drawText(text, (float) highlight.a + pointImgL.getWidth() / 2
                                                - textPaint.measureText(text) / 2, (float) highlight.b - k.a(5f) - pointImgL.getHeight() / 2
                                                + height / 2-k.a(4f), textPaint);
                                    }
                                }
                            }
                        }else {
                            c.drawBitmap(pointImgB, (float) highlight.a-pointImgB.getWidth() , (float) highlight.b-k.a(5f)-pointImgB.getHeight(), textPaint);
                            // 文字垂直居中
                            c.drawText(text, (float) highlight.a-pointImgB.getWidth()/2  - textPaint.measureText(text) / 2,
                                    (float) highlight.b-k.a(5f)-pointImgB.getHeight()/2  + height / 2-k.a(4f), textPaint);

                        }
                    }
                }
            }

        }else{
            if (BitmapFactory.decodeResource(resources, R.drawable.f_hold_sell_left)!=null) {
                Bitmap tempbufS=BitmapFactory.decodeResource(resources, R.drawable.f_hold_sell_left).copy(
                        Bitmap.Config.ARGB_8888, true);
                if(tempbufS!=null) {
                    float w = k.a(38);
                    float h = k.a(24);
                    Bitmap pointImgS = CommonUtils.scaleBitmap(tempbufS, w, h);
                    if(pointImgS!=null) {
                        if (highlight.a - highlighton.a <= pointImgS.getWidth()) {
                            if (BitmapFactory.decodeResource(resources, R.drawable.f_hold_sell_right) != null) {
                                Bitmap tempbufL = BitmapFactory.decodeResource(resources, R.drawable.f_hold_sell_right).copy(
                                        Bitmap.Config.ARGB_8888, true);
                                if (tempbufL != null) {
                                    Bitmap pointImgL = CommonUtils.scaleBitmap(tempbufL, w, h);
                                    if(pointImgL!=null) {
                                        c.drawBitmap(pointImgL, (float) highlight.a, (float) highlight.b - k.a(5f) - pointImgL.getHeight(), textPaint);
                                        c.drawText(text, (float) highlight.a + pointImgL.getWidth() / 2
                                                - textPaint.measureText(text) / 2, (float) highlight.b - k.a(5f)-pointImgL.getHeight() / 2
                                                + height / 2-k.a(4f), textPaint);
                                    }
                                }
                            }
                        } else {
                            c.drawBitmap(pointImgS, (float) highlight.a - pointImgS.getWidth()
                                    , (float) highlight.b -k.a(5f) - pointImgS.getHeight(), textPaint);
                            c.drawText(text, (float) highlight.a - pointImgS.getWidth()/2 - textPaint.measureText(text) / 2, (float) highlight.b - k.a(5f)-pointImgS.getHeight()/2
                                    + height / 2-k.a(4f), textPaint);

                        }
                    }
                }
            }

        }
    }
    /**
     * 绘制最大最小点文本信息
     *
     * @param highlighton 首个点的坐标
     * @param highlight 最大或最小点的坐标
     */
    private void drawMarkerLabel(Canvas c, com.github.mikephil.charting.h.f highlighton, com.github.mikephil.charting.h.f highlight,
                                 Entry entry,com.github.mikephil.charting.b.g formatter) {
        // Nothing is drawn without both points, the entry and resources. The text is formatter.a
        // applied to the entry's y with maxOrMinIndex, drawn in #BBBBBB at k.a(11f).
        if(highlighton==null||highlight==null||entry==null||resources==null)
            return;
        String value=formatter.a(entry.getY(),entry,maxOrMinIndex,o);
        Paint textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#BBBBBB"));
        //绘制文字
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        // 设置位图滤波
        textPaint.setFilterBitmap(true);
        textPaint.setTextSize(k.a(11f));
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float height = fm.descent - fm.ascent;
        // Each tip bitmap is decoded once for the null check and again for use, copied to a
        // mutable ARGB_8888 bitmap and scaled to k.a(39) by k.a(23) on every draw.
        if (BitmapFactory.decodeResource(resources, com.elveza.android.fund.hybrid.R.drawable.f_min_or_max_tip_left)!=null){
            Bitmap tempbufB=BitmapFactory.decodeResource(resources, com.elveza.android.fund.hybrid.R.drawable.f_min_or_max_tip_left).copy(
                    Bitmap.Config.ARGB_8888, true);
            if(tempbufB!=null){
                float w =  k.a(39);
                float h =  k.a(23);
                Bitmap pointImgB = CommonUtils.scaleBitmap(tempbufB, w, h);
                if(pointImgB!=null){
                    // flag holds when the extreme point is at most one tip width right of the
                    // first point, or left of it; the tip then opens to the right of the point
                    // instead of the left.
                    boolean flag=highlight.a-highlighton.a<=pointImgB.getWidth();
                    // flag2 holds when the point's b is at most o.m().b; the tip is then turned
                    // 180 degrees about the point so it sits below it, and the text moves below as
                    // well, offset by +k.a(6f) instead of -k.a(6f).
                    boolean flag2=highlight.b<=o.m().b;
                    if(flag){
                        if (flag2){
                            c.save();
                            // Turning about the point makes a tip drawn up and to the left land
                            // down and to the right, so the left tip image also serves the lower
                            // right position.
                            c.rotate(180, (float) highlight.a, (float) highlight.b);
                            c.drawBitmap(pointImgB, (float) highlight.a-pointImgB.getWidth() , (float) highlight.b-k.a(5f)-pointImgB.getHeight(), textPaint);
                            c.restore();
                            // 文字垂直居中
                            c.drawText(value, (float) highlight.a+pointImgB.getWidth()/2  - textPaint.measureText(value) / 2,
                                    (float) highlight.b + pointImgB.getHeight()/2   + height / 2+k.a(6f), textPaint);
                        }else{
                            if (BitmapFactory.decodeResource(resources, com.elveza.android.fund.hybrid.R.drawable.f_min_or_max_tip_right)!=null) {
                                Bitmap tempbufL=BitmapFactory.decodeResource(resources, com.elveza.android.fund.hybrid.R.drawable.f_min_or_max_tip_right).copy(
                                        Bitmap.Config.ARGB_8888, true);
                                if(tempbufL!=null){
                                    Bitmap pointImgL = CommonUtils.scaleBitmap(tempbufL, w, h);
                                    if(pointImgL!=null) {
                                        c.drawBitmap(pointImgL, (float) highlight.a, (float) highlight.b-k.a(5f)-pointImgL.getHeight() , textPaint);
                                        // 文字垂直居中
                                        c.drawText(value, (float) highlight.a+pointImgL.getWidth()/2  - textPaint.measureText(value) / 2,
                                                (float) highlight.b-k.a(5f)-pointImgL.getHeight()/2  + height / 2-k.a(6f), textPaint);
                                    }
                                }
                            }
                        }
                    }else {
                        if(flag2){
                            if (BitmapFactory.decodeResource(resources, com.elveza.android.fund.hybrid.R.drawable.f_min_or_max_tip_right)!=null) {
                                Bitmap tempbufL=BitmapFactory.decodeResource(resources, com.elveza.android.fund.hybrid.R.drawable.f_min_or_max_tip_right).copy(
                                        Bitmap.Config.ARGB_8888, true);
                                if(tempbufL!=null){
                                    Bitmap pointImgL = CommonUtils.scaleBitmap(tempbufL, w, h);
                                    if(pointImgL!=null) {
                                        c.save();
                                        // As in the first turned case, the right tip drawn above
                                        // and to the right of the point ends up below and to the
                                        // left after the turn, with its text centered half a tip
                                        // width left of the point.
                                        c.rotate(180, (float) highlight.a, (float) highlight.b);
                                        c.drawBitmap(pointImgL, (float) highlight.a , (float) highlight.b-k.a(5f)-pointImgL.getHeight() , textPaint);
                                        c.restore();
                                        // 文字垂直居中
                                        c.drawText(value, (float) highlight.a-pointImgL.getWidth()/2  - textPaint.measureText(value) / 2,
                                                (float) highlight.b + pointImgL.getHeight()/2   + height / 2+k.a(6f), textPaint);

                                    }
                                }
                            }
                        }else{
                            // Upright and unturned, the left tip sits above and to the left of the
                            // point, k.a(5f) clear of it, with its text centered half a tip width
                            // to the left.
                            c.drawBitmap(pointImgB, (float) highlight.a-pointImgB.getWidth() , (float) highlight.b-k.a(5f)-pointImgB.getHeight(), textPaint);
                            // 文字垂直居中
                            c.drawText(value, (float) highlight.a-pointImgB.getWidth()/2  - textPaint.measureText(value) / 2,
                                    (float) highlight.b-k.a(5f)-pointImgB.getHeight()/2  + height / 2-k.a(6f), textPaint);

                        }
                    }


                   }
                }
            }
        }

    @Override
    public void setMaxOrMinIndex(int maxOrMinIndex) {
        // Read on the next d pass; -1 turns the max/min labels off.
        this.maxOrMinIndex=maxOrMinIndex;
    }

    @Override
    public void setSpecialPointIndex(int specialPointIndex) {
        // Read on the next d pass; -1 turns the buy/sell dots and labels off.
        this.specialPointIndex=specialPointIndex;
    }
}
