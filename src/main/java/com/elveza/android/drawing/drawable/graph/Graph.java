/*
 * Serves as the abstract base for every shape drawn on a DrawingBoard, built on Drawable. Each
 * draw first copies the registered property objects (dash style, stroke width, color, position)
 * into the main paint. It then checks the subclass's key points and hands a ProxyCanvas to onDraw.
 * The ProxyCanvas adds selection outlines, corner squares and controller boxes to lines and rects.
 * Touch events enter through dispatchGraphEvent, which records the down event and a snapshot of
 * the key points; moveKeyPointsByEvent later offsets that snapshot and clamps x into the
 * converter's scope. Hit testing replays the same draw into a DetectorCanvas that tests each line
 * and rect against a selection rectangle. The converter comes from the bound DrawingBoard; when
 * none is bound, range checks pass and clamping is skipped.
 */
package com.elveza.android.drawing.drawable.graph;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.elveza.android.drawing.DrawingBoard;
import com.elveza.android.drawing.coordinate.CoordinateConverter;
import com.elveza.android.drawing.coordinate.value.CoordinateBase;
import com.elveza.android.drawing.drawable.graph.property.ColorPalette;
import com.elveza.android.drawing.drawable.graph.property.DashStyleProperty;
import com.elveza.android.drawing.drawable.graph.property.GraphProperty;
import com.elveza.android.drawing.drawable.graph.property.PositionProperty;
import com.elveza.android.drawing.drawable.graph.property.StrokeProperty;
import com.elveza.android.drawing.drawable.graph.property.bean.Point;
import com.elveza.android.drawing.drawable.graph.touch.GraphEvent;
import com.elveza.android.drawing.drawable.graph.touch.TouchEvent;
import com.elveza.android.util.DensityUtil2;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 继承自{@link Drawable}。<br />
 * 可渲染的图像对象。所有的渲染效果都应依附于此类的派生类。在绘图画板上图像的最小组成单位为Graph<br />
 * Graph依附于{@link CoordinateConverter}提供的数据和工具绘制对应的图形。<br />
 *
 * @see {@link Drawable}
 */
public abstract class Graph extends Drawable implements Serializable {
    /**
     * Half the side of the square that isPointTouched builds around a point; public and static, so
     * it is computed once at class load from DensityUtil2.dpToPx(9) and shared by all graphs.
     */
    public final static int TOUCH_RANGE  = DensityUtil2.dpToPx(9);//Graph的默认触碰范围
    private static final int OUTLINE_COLOR1    = Color.BLACK;//笔刷1的颜色
    private static final int OUTLINE_COLOR2    = Color.WHITE;//笔刷2的颜色
    private static final int CONTROLLER_COLOR1 = Color.BLACK;//控制按扭1的颜色
    private static final int CONTROLLER_COLOR2 = Color.WHITE;//控制按扭2的颜色
    /**
     * Computed once at class load and applied to textPaint in the constructor; later changes to
     * textPaint's size are not overridden by any property sync.
     */
    private static final int DEFAULT_TEXTSIZE  = DensityUtil2.dpToPx(12f);//文字的默认大小
    /**
     * Side length of each controller square, which drawController centers on the point it is
     * given.
     */
    private static final int CONTROLLER_SIZE   = DensityUtil2.dpToPx(7f);//控制按扭的默认大小

    /**
     * 笔刷的描边效果1
     */
    private static final DashPathEffect outline1           = new DashPathEffect(new float[]{10, 0}, 0);
    /**
     * 笔刷的描边效果2
     */
    private static final DashPathEffect outline2           = new DashPathEffect(new float[]{2, 2}, 0);
    /**
     * These paints are static, so every Graph instance shares them, and draw() rewrites their
     * stroke widths at the start of each frame before any outline is drawn.
     */
    private static final Paint          outlinePaint1      = new Paint();//笔刷1
    private static final Paint          outlinePaint2      = new Paint();//笔刷2
    /**
     * Drawn last inside the outline layer with a slightly thinner stroke; its CLEAR transfer mode
     * erases the middle of the black/white band so that only a thin rim stays on each side of the
     * shape.
     */
    private static final Paint          outlinePaddingPaint = new Paint();//用来绘制中间空隙的笔刷
    /**
     * Passed to saveLayer with its default settings, so the finished outline layer is composited
     * back onto the canvas as is.
     */
    private static final Paint          outlineLayerPaint  = new Paint();//图层笔刷
    /**
     * Its color and style are set again on each drawController call, so no static setup is needed
     * here.
     */
    private static final Paint          controllerPaint    = new Paint();//控制按扭的笔刷

    static {
        // Outline paint 1 draws the black base, paint 2 draws white dashes over it, and the
        // padding paint erases the middle.
        outlinePaint1.setColor(OUTLINE_COLOR1);
        outlinePaint2.setColor(OUTLINE_COLOR2);
        outlinePaddingPaint.setColor(Color.WHITE);
        // An interval of {10, 0} leaves no gap, so paint 1 draws a continuous line; outline2's {2,
        // 2} alternates 2 px on and 2 px off, which gives the black/white dashed look.
        outlinePaint1.setPathEffect(outline1);
        outlinePaint2.setPathEffect(outline2);
        outlinePaint1.setStyle(Paint.Style.FILL_AND_STROKE);
        outlinePaint2.setStyle(Paint.Style.FILL_AND_STROKE);
        outlinePaint1.setStrokeJoin(Paint.Join.MITER);
        outlinePaint2.setStrokeJoin(Paint.Join.MITER);
        outlinePaddingPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // CLEAR sets the covered pixels of the current layer to transparent. That is why the
        // outline is drawn inside its own saveLayer: the shapes beneath stay untouched.
        outlinePaddingPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // setFlags replaces the whole flag set, so each of these paints ends up with only
        // ANTI_ALIAS_FLAG.
        outlinePaint1.setFlags(Paint.ANTI_ALIAS_FLAG);
        outlinePaint2.setFlags(Paint.ANTI_ALIAS_FLAG);
        outlinePaddingPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * onSyncProperty overwrites the path effect, stroke width and color of this paint at the start
     * of every draw when the matching property is registered, so direct edits to those fields
     * through getGraphPaint last only until the next draw.
     */
    private final Paint                             graphPaint;//Graph的主笔刷
    /**
     * Also returned by getTextPaint; its size and color are set once in the constructor and never
     * touched by onSyncProperty.
     */
    private final Paint                       textPaint      = new Paint();
    /**
     * Graph的Position。
     */
    private       Point                             position   = PositionProperty.defaultInstance.value;
    /**
     * Graph目前支持的属性
     */
    private HashMap<Class<?>, GraphProperty<?>> supportedProperties;
    /**
     * A single instance reused for every draw; it keeps the canvas from the last setCanvas call,
     * and its one-shot flags carry over between draws if onDraw sets them without a following
     * drawLine or drawRect.
     */
    private ProxyCanvas                         proxyCanvas    = new ProxyCanvas();//辅助绘图，并根据设定的标记位来决定如何绘制图像
    /**
     * Read by ProxyCanvas on each drawLine and drawRect, so a change made through setSelected
     * shows on the next draw.
     */
    private boolean                             isSelected;//记录是否被选中。用来决定绘制时是否包含外边框和控制按扭。
    /**
     * Only stored and returned here through setTouchArea and getTouchArea.
     */
    private Rect                                touchArea;//记录图像的触碰区域。
    /**
     * 保存手指按下时的TouchEvent
     */
    private TouchEvent                          touchDownEvent;
    /**
     * Graph是否处于无效状态。
     */
    private boolean                             isGraphInvalid = false;
    /**
     * Source of the coordinate converter; every converter-based check looks it up again through
     * this board on each call, so rebinding changes the results of later calls.
     */
    private DrawingBoard                        drawingBoard;//与Graph绑定的画布主体。
    /**
     * 保存手指按下时的关键点，同时也用作拖动模式的原始关键点参考依据。
     */
    private Point[]                             touchDownKeyPoints;
    /**
     * keypoints中出范围点的index，用作继续随事件移动时的标志与依据
     */
    private int                                 invalidPointIndex = -1;
    /**
     * Reused across hit tests; hitTest resets its result before each pass.
     */
    private DetectorCanvas                      detectorCanvas = new DetectorCanvas();//负责检测区域是否被包含
    /**
     * Registers the four default properties keyed by their runtime class, so updateProperty
     * accepts those types from the start. Subclasses can drop one with notSupportGraphProperty in
     * their own constructors.
     */
    protected Graph() {
        //初始化Graph画笔
        graphPaint = new Paint();
        graphPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        //初始化文字画笔
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Default text color, taken from ColorPalette.altColor.
        textPaint.setColor(ColorPalette.altColor);
        textPaint.setTextSize(DEFAULT_TEXTSIZE);

        // The map must exist before the supportGraphProperty calls below, which write into it.
        supportedProperties = new HashMap<>();
        // Each default instance becomes the current value of its type until updateProperty
        // replaces it.
        supportGraphProperty(DashStyleProperty.defaultStyle);//添加默认实线样式
        supportGraphProperty(StrokeProperty.defaultInstance);//添加默认线宽
        supportGraphProperty(ColorPalette.defaultInstance);//添加默认颜色值
        supportGraphProperty(PositionProperty.defaultInstance);//添加默认位置(Vector2)
    }

    /**
     * 添加Graph支持的参数属性。有助于更方便的统一Graph的一系列参数设置。<br />
     * 当一个参数属性被调用{@link #updateProperty(GraphProperty)}无论是否传入相同实例，都会触发{@link #onGraphPropertyUpdated(GraphProperty, GraphProperty)}回调。
     *
     * @param property
     * @return
     */
    protected final Graph supportGraphProperty(GraphProperty<?> property) {
        // A null property is ignored. A second property of the same runtime class replaces the
        // first without calling onGraphPropertyUpdated.
        if (property != null) {
            supportedProperties.put(property.getClass(), property);
        }
        return this;
    }

    /**
     * 停止Graph对某一参数属性的支持。
     *
     * @param property
     * @return
     */
    protected final Graph notSupportGraphProperty(Class<? extends GraphProperty<?>> property) {
        // After removal, getProperty returns null for that class, onSyncProperty stops updating
        // the matching paint field, and updateProperty drops instances of it.
        if (property != null) {
            supportedProperties.remove(property);
        }
        return this;
    }

    /**
     * 用来同步Graph类参数和属性的函数。<br />
     * 在{@link #draw(Canvas)}的开头调用
     */
    protected void onSyncProperty() {
        // Each lookup is null when a subclass has removed support for that type. A null only skips
        // its own paint update, so the paint keeps whatever value it last had.
        DashStyleProperty dashStyle = getProperty(DashStyleProperty.class);
        StrokeProperty stroke = getProperty(StrokeProperty.class);
        ColorPalette color = getProperty(ColorPalette.class);
        PositionProperty position = getProperty(PositionProperty.class);
        if (dashStyle != null) {
            // The path effect comes from the dash style value held by the property, so changing
            // the dash style needs only a new DashStyleProperty passed to updateProperty.
            graphPaint.setPathEffect(dashStyle.value.effect);
        }
        if (stroke != null) {
            graphPaint.setStrokeWidth(stroke.value);
        }
        if (color != null) {
            graphPaint.setColor(color.value);
        }
        if (position != null) {
            // Copies the property's point into the field read by getPosition, so a
            // PositionProperty passed to updateProperty takes effect at the next draw.
            this.position = position.value;
        }
    }

    //Drawable Methods
    @Override
    public final synchronized void draw(Canvas canvas) {
        //同步属性
        onSyncProperty();

        // The outline band is 8 px wider than the graph stroke. For a stroke of 4, paints 1 and 2
        // are 12 wide (6 each side of the center) and the CLEAR paint is 10 wide (5 each side).
        // That leaves a 1 px rim on each side and a cleared gap between the real line and the rim.
        float strokeWidth = graphPaint.getStrokeWidth() + 8;
        outlinePaint1.setStrokeWidth(strokeWidth);
        outlinePaint2.setStrokeWidth(strokeWidth);
        outlinePaddingPaint.setStrokeWidth(strokeWidth - 2);

        //在绘制之前检查关键点是否合法
        if (checkKeyPoints()) {
            // setCanvas returns the proxy itself, so the subclass draws through the wrapper, which
            // forwards to the given canvas.
            onDraw(proxyCanvas.setCanvas(canvas));
        }
    }

    //检查关键点是否合法。<br />
    //合法：1.关键点不为空。2.关键点任意数据不为null或过界
    private boolean checkKeyPoints() {
        // A null or empty array counts as invalid, as does any null point or any point whose
        // isValid returns false; one bad point blocks the whole graph.
        Point[] keyPoints = getKeyPoints();
        if (keyPoints != null && keyPoints.length != 0) {
            for (Point point : keyPoints) {
                if (point == null || !point.isValid()) return false;
            }
            return true;
        } else return false;
    }

    //Graph Methods
    /**
     * 派发一个和Graph相关的事件。
     *
     * @param event
     */
    public final void dispatchGraphEvent(GraphEvent<?> event) {
        // Every event goes to onGraphEvent; subclasses override that method rather than this one,
        // which is final.
        onGraphEvent(event);
    }

    /**
     * 通知Graph当前的坐标系统发生了变化。例如最小/最大值，量程，坐标类型。
     *
     * @param oldConverter 原始的坐标转换器
     * @param newConverter 转换到的新的坐标转换器
     */
    public final <T extends CoordinateBase> void notifyCoordinateConverterChanged(CoordinateConverter<T> oldConverter, CoordinateConverter<T> newConverter) {
        // Conversion runs only for a non-null new converter that is a different instance from the
        // old one; a null old converter is still passed on to the conversion.
        if (newConverter != null && oldConverter != newConverter) {
            onCoordinateConverterChanged(oldConverter, newConverter);
        }
    }

    /**
     * 当坐标系统改变时调用。<br />
     * 在此方法内会将关键点根据新旧坐标转换器进行转换，以达到还原原始效果的目的。
     *
     * @param oldConverter
     * @param newConverter
     */
    private <T extends CoordinateBase> void onCoordinateConverterChanged(CoordinateConverter<T> oldConverter, CoordinateConverter<T> newConverter) {
        // Builds a fresh array of converted points and hands it to setKeyPoints, so the array from
        // getKeyPoints is not edited in place. Graphs without key points are left alone.
        Point[] keyPoints = getKeyPoints();
        if (keyPoints != null && keyPoints.length != 0) {
            Point[] newPoints = new Point[keyPoints.length];
            for (int i = 0; i < newPoints.length; i++) {
                newPoints[i] = CoordinateConverter.convertPoint(oldConverter, newConverter, keyPoints[i]);
            }
            setKeyPoints(newPoints);
        }
    }

    //选中后监听事件前调用。若方法返回了false则事件将被丢弃。
    protected final boolean isTouchEventAcceptable(TouchEvent event) {
        // Accepts every event; being final, subclasses cannot change this and filter inside
        // onTouchEvent instead.
        return true;
    }

    /**
     * 由{@link #isTouchEventAcceptable(TouchEvent)}收到事件后触发。<br />
     * 当{@link #dispatchGraphEvent(GraphEvent)}的Event类型为{@link TouchEvent}时，会继续调用该方法。
     *
     * @param event
     */
    protected void onTouchEvent(TouchEvent event) {
    }

    /**
     * 收到{@link GraphEvent}时由{@link #dispatchGraphEvent(GraphEvent)}调用。<br />
     *
     * @param event
     */
    protected void onGraphEvent(GraphEvent<?> event) {
        // 以下判定用来确保非触摸事件的向下兼容。
        if (event instanceof TouchEvent) {
            // A TouchEvent is both prepared and delivered here; other GraphEvent types stop at
            // this method unless a subclass overrides it.
            TouchEvent touchEvent = (TouchEvent) event;
            // A down event starts a gesture: it zeroes its own deltas, becomes the reference
            // event, snapshots the key points and clears the out-of-range marker used by
            // moveKeyPointsByEvent.
            if (touchEvent.action == MotionEvent.ACTION_DOWN) {
                touchEvent.deltaX = 0;
                touchEvent.deltaY = 0;
                touchDownEvent = touchEvent;
                // Stores the array reference returned by getKeyPoints; later moves are computed
                // from this snapshot plus the total delta, not added up step by step.
                touchDownKeyPoints = getKeyPoints();//将该值同步到关键点中
                invalidPointIndex = -1;//重置无效值
            } else {
                // Deltas are measured from the stored down event, so a down must be dispatched
                // before any other action. Example: down at (100, 50), move at (130, 40) gives
                // delta (30, -10).
                touchEvent.deltaX = touchEvent.x - touchDownEvent.x;
                touchEvent.deltaY = touchEvent.y - touchDownEvent.y;
            }
            // Since isTouchEventAcceptable always returns true, every TouchEvent reaches
            // onTouchEvent after its deltas are set.
            if (isTouchEventAcceptable(touchEvent)) onTouchEvent((TouchEvent) event);
        }
    }

    /**
     * 获取当前挂载的坐标转换器。如果未挂载则返回null<br />
     *
     * @return
     */
    public final CoordinateConverter<?> getCoordinateConverter() {
        // Returns null whenever no board is bound; callers below treat that as "no coordinate
        // system".
        return drawingBoard != null ? drawingBoard.getCoordinateConverter() : null;
    }

    /**
     * 判断传入的坐标点是否位于该Graph显示范围内。<br />
     * 默认情况下依照{@link CoordinateConverter#isGraphPointOutofRange(double, double)}进行判定。<br />
     * 如果没有挂载{@link CoordinateConverter}将无条件视为范围内。
     *
     * @param point
     * @return
     */
    protected final boolean isPointCoordinateValid(Point... point) {
        // A null or empty argument is rejected. With a converter, any null point or any point
        // outside its range rejects the whole set. Without a converter, the points are accepted
        // without checking their values.
        if (point == null || point.length == 0) return false;
        CoordinateConverter<?> converter = getCoordinateConverter();
        if (converter != null) {
            for (Point p : point) {
                if (p == null) return false;
                if (converter.isGraphPointOutofRange(p.x, p.y)) return false;
            }
        }
        return true;
    }

    protected final boolean isPointCoordinateValid(double x, double y) {
        // Unlike the varargs overload, this one rejects infinite or NaN values even when no
        // converter is bound.
        if (Double.isInfinite(x) || Double.isInfinite(y) || Double.isNaN(x) || Double.isNaN(y)) return false;
        CoordinateConverter<?> converter = getCoordinateConverter();
        if (converter != null) {
            return !converter.isGraphPointOutofRange(x, y);
        } else return true;
    }

    /**
     * 将坐标的X值限制在坐标转换器提供的X轴最小值和最大值之间。
     *
     * @see CoordinateConverter#getGraphXScope
     */
    protected final Point getScopeLimitPoint(double x, double y) {
        // Only x is clamped into the converter's X scope; y passes through unchanged. Example with
        // scope [0, 100]: x = -5 becomes 0, x = 120 becomes 100.
        CoordinateConverter<?> converter = getCoordinateConverter();
        //若不处于任何坐标系统中则直接返回原始值
        if (converter == null) return new Point(x, y);

        //若坐标超过无限大则返回0,0
        if (Double.isInfinite(x) || Double.isInfinite(y) || Double.isNaN(x) || Double.isNaN(y)) return new Point(0, 0);

        // The array is read as [minimum, maximum]; only its first two entries are used.
        double[] scope = converter.getGraphXScope();
        if (x < scope[0]) {
            x = scope[0];
        } else if (x > scope[1]) {
            x = scope[1];
        }
        return new Point(x, y);
    }

    /**
     * Returns the same Point instance when no converter is bound or x is already in scope, and a
     * new clamped Point otherwise.
     */
    protected final Point getScopeLimitPoint(Point point) {
        CoordinateConverter<?> converter = getCoordinateConverter();
        if (converter != null) {
            double[] scope = converter.getGraphXScope();
            if (point.x >= scope[0] && point.x <= scope[1])
                return point;
            return getScopeLimitPoint(point.x, point.y);
        }
        return point;
    }

    /**
     * 将keypoints根据当前的触摸状态进行偏移。
     *
     * @param event
     * @return
     */
    protected Point[] moveKeyPointsByEvent(TouchEvent event) {
        // The result is the down-time snapshot shifted by the event delta. If any point leaves the
        // X scope, the whole set is slid back so that point sits on the boundary.
        Point[] result;
        CoordinateConverter<?> converter = getCoordinateConverter();
        //如果touchDownKeyPoints为空则判定为非触摸时刻，返回当前关键点即可
        if (touchDownKeyPoints == null || touchDownKeyPoints.length == 0) return getKeyPoints();
        result = new Point[touchDownKeyPoints.length];
        double[] scope;
        if (converter == null) {
            // Without a converter, the X bounds come from CoordinateBase.defaultScope.
            scope = CoordinateBase.defaultScope;
        } else {
            scope = converter.getGraphXScope();
        }
        //检测范围
        if (invalidPointIndex != -1) {
            // Rechecks the point marked earlier in this gesture: once its unclamped x is back
            // inside the scope, the marker is cleared, so the loop below may mark another point or
            // none.
            double dx = touchDownKeyPoints[invalidPointIndex].x + event.deltaX;
            double dy = touchDownKeyPoints[invalidPointIndex].y + event.deltaY;
            //invalidPointIndex的数值应当仅由无效值产生，而在对于无效值的状态回归时，对应index也应该恢复初始状态
            if (dx >= scope[0] && dx <= scope[1])
                invalidPointIndex = -1;
        }
        // Every point is offset from its snapshot position. Only the first point found out of
        // scope is marked, and only while no point is marked.
        for (int i = 0; i < touchDownKeyPoints.length; i++) {
            Point original = touchDownKeyPoints[i];
            Point offset = new Point(original.x + event.deltaX, original.y + event.deltaY);
            //如果当前点越界则标记该点坐标Index
            if (invalidPointIndex == -1 && (offset.x < scope[0] || offset.x > scope[1])) {
                invalidPointIndex = i;
            }
            result[i] = offset;
        }
        // Clamps the marked point and rebuilds every other point from its snapshot offset to the
        // marked point, so the shape keeps its form and stops at the edge. Example with scope [0,
        // 100], snapshot x values 10 and 40, delta -20: shifted to -10 and 20, point 0 is marked
        // and clamped to 0, and point 1 becomes 30 + 0 = 30.
        if (invalidPointIndex != -1) {
            Point invalidPoint = result[invalidPointIndex];
            Point limitPoint = getScopeLimitPoint(invalidPoint);
            for (int i = 0; i < touchDownKeyPoints.length; i++) {
                if (i == invalidPointIndex) {
                    result[i] = limitPoint;
                } else {
                    double dx = touchDownKeyPoints[i].x - touchDownKeyPoints[invalidPointIndex].x;
                    double dy = touchDownKeyPoints[i].y - touchDownKeyPoints[invalidPointIndex].y;
                    result[i] = new Point(dx + limitPoint.x, dy + limitPoint.y);
                }
            }
        }
        return result;
    }

    /**
     * 判断指定触摸区域是否位于给定的关键点上
     */
    protected final boolean isPointTouched(double x, double y, Rect area) {
        // Builds a square of half-side TOUCH_RANGE around (x, y), after truncating x and y to int,
        // and returns whether it overlaps area. A null area never counts as touched.
        if (area != null) {
            return area.intersect((int) x - TOUCH_RANGE, (int) y - TOUCH_RANGE,
                    (int) x + TOUCH_RANGE, (int) y + TOUCH_RANGE);
        } else return false;
    }

    /**
     * 依照当前的触摸状态将点跟随移动到事件指定的下一个位置。
     *
     * @param event
     * @param point 需要移动的原始点
     * @return
     */
    protected final Point followEventPosition(TouchEvent event, Point point) {
        // deltaX and deltaY hold the total movement since the down event, so pass the position
        // from down time; passing an already moved point would apply the offset twice.
        double x = point.x + event.deltaX;
        double y = point.y + event.deltaY;
        return new Point(x, y);
    }

    /**
     * Same arithmetic as the Point overload, returned as a two-element array of x and then y.
     */
    protected final double[] followEventPosition(TouchEvent event, double x,
                                                 double y) {
        double resultX = x + event.deltaX;
        double resultY = y + event.deltaY;
        return new double[]{resultX, resultY};
    }

    /**
     * 获取最后一次Down事件的Event。
     *
     * @return
     */
    protected final TouchEvent getLatestTouchDownEvent() {
        // Null until the first down event has been dispatched.
        return touchDownEvent;
    }

    /**
     * 给定原始图像坐标和当前的坐标系统，计算出一个可读的坐标x,y
     *
     * @param x
     * @param y
     * @return
     */
    protected String[] getGraphXYString(double x, double y) {
        // Without a converter, the raw doubles are turned into strings directly (12.5 becomes
        // "12.5"); with one, the converter's text for each axis is used.
        CoordinateConverter<?> converter = getCoordinateConverter();
        String[] result;
        if (converter == null)
            result = new String[]{x + "", y + ""};
        else {
            CoordinateBase base = converter.fromGraph(x, y);
            // When the converter cannot map the point, both entries are empty rather than null, so
            // callers can draw them without a null check.
            if (base == null)
                result = new String[]{"", ""};
            else {
                result = new String[]{base.getXText(), base.getYText()};
            }
        }
        return result;
    }

    /**
     * 创建该Graph时建议的初始位置。默认返回传入的坐标。
     *
     * @param x
     * @param y
     * @return
     */
    public Point getPreferredCreationPostion(int x, int y) {
        // The int coordinates are returned as they are; subclasses override this to snap or offset
        // a new shape's first point.
        return new Point(x, y);
    }

    /**
     * 交由Graph直接重写的有关于图像绘制的方法。<br />
     * {@link #onDraw(ProxyCanvas)}会在{@link #draw(Canvas)}中被调用。
     *
     * @param canvas
     * @see ProxyCanvas
     */
    protected abstract void onDraw(ProxyCanvas canvas);

    /**
     * 返回Graph的关键点。
     *
     * @return
     */
    public abstract Point[] getKeyPoints();

    /**
     * 设置Graph的关键点。
     *
     * @param keypoints 关键点
     */
    public abstract void setKeyPoints(Point[] keypoints);

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    /**
     * 设定使用的Drawable的透明度格式。
     *
     * @see Drawable#getOpacity()
     */
    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    /**
     * Returns the live paint, not a copy; see the field note about fields that onSyncProperty
     * overwrites.
     */
    public Paint getGraphPaint() {
        return graphPaint;
    }

    public Paint getTextPaint() {
        return textPaint;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Takes effect on the next draw, because ProxyCanvas reads isSelected on each drawLine and
     * drawRect.
     */
    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    /**
     * 返回图像的整体位置坐标
     *
     * @return
     */
    public Point getPosition() {
        // Holds the point from the last sync or setPosition call.
        return position;
    }

    /**
     * Also pushes a PositionProperty so that the next onSyncProperty keeps this point. If support
     * for PositionProperty has been removed, the update is dropped and only the field keeps the
     * new value.
     */
    public void setPosition(double x, double y) {
        this.position = new Point(x, y);
        updateProperty(new PositionProperty(position));
    }

    public void setPosition(Point point) {
        // Stores the given instance itself in both the field and the new property.
        this.position = point;
        updateProperty(new PositionProperty(position));
    }

    /**
     * 检查传入的Property是否被当前对象支持
     *
     * @param property
     * @return
     */
    public final boolean isPropertySupported(GraphProperty<?> property) {
        // The lookup uses the instance's runtime class. An instance of a subclass of a registered
        // property type matches only if that exact subclass was registered.
        if (property == null) return false;
        return supportedProperties.containsKey(property.getClass());
    }

    /**
     * 检查传入的Property是否被当前对象支持
     *
     * @param property
     * @return
     */
    public final boolean isPropertySupported(Class<? extends GraphProperty<?>> property) {
        // Matches on the exact class key, the same as the instance overload.
        if (property == null) return false;
        else return supportedProperties.containsKey(property);
    }

    /**
     * 当且仅当{@link #updateProperty(GraphProperty)}设置了新的参数属性后调用。<br />
     * {@link #onSyncProperty()}会在{@link #draw(Canvas)}的开头调用。
     *
     * @param original
     * @param newProperty
     */
    protected void onGraphPropertyUpdated(GraphProperty<?> original, GraphProperty<?> newProperty) {
    }

    /**
     * 更新参数属性。<br />
     * 必须是Graph当前支持的，否则抛弃请求
     *
     * @param property
     */
    public final void updateProperty(GraphProperty<?> property) {
        // An unsupported or null property is dropped silently, with no callback.
        if (property != null && isPropertySupported(property)) {
            // Since support was just confirmed and supportGraphProperty never stores null,
            // previous is the non-null property being replaced.
            GraphProperty<?> previous = supportedProperties.put(property.getClass(), property);
            onGraphPropertyUpdated(previous, property);
        }
    }

    /**
     * 获取一个属性的实例。等效于{@link #updateProperty(GraphProperty)}中传递的实例。
     *
     * @param property 需要获取的属性
     * @param <P>      {@link GraphProperty}的派生类
     * @return
     */
    public final <P extends GraphProperty<?>> P getProperty(Class<P> property) {
        // Unchecked cast keyed by exact class; returns null for a class that was never registered
        // or has been removed.
        return (P) supportedProperties.get(property);
    }

    /**
     * 检查此Graph是否与传入的矩形区域相交。<br />
     * 通过将Graph绘制到区域判断画板上，根据实际绘制的线和矩形进行判断。
     *
     * @param selectionArea 选择矩形框的范围
     * @return
     */
    public boolean intersectWithRegion(Rect selectionArea) {
        // Only drawLine and drawRect calls reaching the detector decide the result. Because onDraw
        // draws through ProxyCanvas, selected-state outlines, corner squares and controller boxes
        // are tested as well.
        return detectorCanvas.hitTest(selectionArea);
    }

    /**
     * Stored as given, with no copy.
     */
    public void setTouchArea(Rect touchArea) {
        this.touchArea = touchArea;
    }

    public Rect getTouchArea() {
        return touchArea;
    }

    /**
     * 绑定所在的DrawingBoard。
     *
     * @param board
     */
    public void bindDrawingBoard(DrawingBoard board) {
        // Must be called before any converter-based check can see a coordinate system; passing
        // null detaches the graph, and those checks then pass without a range test.
        this.drawingBoard = board;
    }

    /**
     * 获取所在的画板。未挂载画板返回null。
     * @return
     */
    public DrawingBoard getDrawingBoard() {
        return drawingBoard;
    }

    /**
     * 查找两条线之间的交点坐标
     *
     * @param pax 点A，第一个点的X
     * @param pay 点A，第一个点的Y
     * @param pbx 点A，第二个点的X
     * @param pby 点A，第二个点的Y
     * @param pcx 点B，第一个点的X
     * @param pcy 点B，第一个点的Y
     * @param pdx 点B，第二个点的X
     * @param pdy 点B，第二个点的Y
     * @return
     */
    public static double[] getIntersectionPointOfTwoLine(double pax, double pay, double pbx, double pby, double pcx, double pcy, double pdx,
                                                         double pdy) {
        // Both lines are treated as infinite lines, not segments, so the point returned may lie
        // outside either segment.
        double[] result = new double[2];

        // Two vertical lines, or two horizontal lines, are parallel and return null.
        if (pax == pbx && pcx == pdx) return null;
        if (pay == pby && pcy == pdy) return null;
        // A line given by two equal points has no direction, so no intersection is computed.
        if (pax == pbx && pay == pby) return null;//L1是一个点
        if (pcx == pdx && pcy == pdy) return null;//L2是一个点

        // Line A is vertical, so x is fixed and y comes from line B through D. Example: A
        // (2,0)-(2,5), C (0,0), D (4,4): k2 = 1, y = 1 × (2 - 4) + 4 = 2, giving (2, 2).
        if (pax == pbx) {
            result[0] = pax;
            double k2 = (pcy - pdy) / (pcx - pdx);
            result[1] = k2 * (result[0] - pdx) + pdy;
        } else if (pcx == pdx) {
            // Mirror case: line B is vertical, so x = pcx and y comes from line A's slope through
            // B.
            result[0] = pcx;
            double k1 = (pay - pby) / (pax - pbx);
            result[1] = k1 * (result[0] - pbx) + pby;
        } else {
            double k1 = (pay - pby) / (pax - pbx);
            double k2 = (pcy - pdy) / (pcx - pdx);
            // Solves k1(x - pbx) + pby = k2(x - pdx) + pdy for x. Example: A (0,0)-(2,2) with k1 =
            // 1 and C (0,2)-(2,0) with k2 = -1: x = (2 - 2 + 2 - 0) / 2 = 1, and y = 1 × (1 - 2) +
            // 2 = 1.
            result[0] = (k1 * pbx - pby - k2 * pdx + pdy) / (k1 - k2);
            result[1] = k1 * (result[0] - pbx) + pby;
        }
        // Any coordinate beyond ±100000, including infinities from nearly parallel lines, makes
        // the result null.
        if (result[0] > 100000 || result[1] > 100000 || result[0] < -100000 || result[1] < -100000) return null;
        return result;
    }

    /**
     * 依照给定的两个点计算出可能的线斜率
     * @param pax
     * @param pay
     * @param pbx
     * @param pby
     * @return
     */
    public static double getLineSlope(double pax, double pay, double pbx, double pby) {
        // For a vertical line a non-zero dy divided by zero gives positive or negative infinity,
        // and DetectorCanvas relies on that; for two identical points 0/0 gives NaN, which is
        // mapped to 0. Example: (1,1) and (1,5) give -4 / 0, which is negative infinity.
        double k = (pay - pby) / (pax - pbx);
        if (Double.isNaN(k)) k = 0;
        return k;
    }
    /**
     * 计算两个点之间的距离
     *
     * @param ax A点x
     * @param ay A点y
     * @param bx B点x
     * @param by B点y
     * @return
     */
    public static double getDistanceOfTwoPoint(double ax, double ay, double bx, double by) {
        // Plain Euclidean distance; for example, (0,0) and (3,4) give 5.
        return Math.sqrt((ay - by) * (ay - by) + (ax - bx) * (ax - bx));
    }

    /**
     * 计算出该Graph文字应位于的预定的最佳位置坐标，以绘制到画布（ProxyCanvas）上。
     * 默认情况下该方法基于当前的两个关键点坐标+该Graph的文字判断位置。
     *
     * @param sx         左上角点
     * @param sy         左上角点
     * @param ex         右下角点
     * @param ey         右下角点
     * @param text       文字短语
     * @param textpaint  使用的画笔
     * @return
     */
    public static double[] getTextPreferablePositioin(double sx, double sy, double ex, double ey, String text, Paint textpaint) {
        // With no text or a NaN coordinate, the start point is returned unchanged.
        if (text == null || text.isEmpty()) return new double[]{sx, sy};
        if (Double.isNaN(sx) || Double.isNaN(sy) || Double.isNaN(ex) || Double.isNaN(ey)) return new double[]{sx, sy};
        // A gap of 2 dp in pixels is kept between the text and the start point.
        int cdist = DensityUtil2.dpToPx(2);
        // FontMetrics.ascent is negative (it is measured upward from the baseline), so subtracting
        // it moves the baseline down by the text's ascent.
        double xoffset = textpaint.getFontMetrics().ascent;
        double textwidth = textpaint.measureText(text);
        double textsize = textpaint.getTextSize();

        double newx, newy;

        // When the start is left of the end, the text ends cdist to the left of sx. Example: sx =
        // 100, text width 50, cdist 4 gives newx = 46. Otherwise the text starts cdist to the
        // right of sx.
        if (sx <= ex) {
            newx = sx - textwidth - cdist;
        } else {
            newx = cdist + sx;
        }
        //Y位置
        if (sy <= ey) {
            // When the start is above the end, the baseline moves up by the text size, less the
            // ascent and the gap. Otherwise the baseline sits one ascent plus cdist below sy, so
            // the glyph tops are about cdist below the point.
            newy = sy - textsize - xoffset - cdist;
        } else {
            newy = sy - xoffset + cdist;
        }
        return new double[]{newx, newy};
    }

    /**
     * 一个代理画板。<br />
     * 将绘制操作转发到实际画布，并根据设定的标记位在{@link #drawLine(float, float, float, float, Paint)}和
     * {@link #drawRect(float, float, float, float, Paint)}时额外绘制外边框、控制按扭和端点。<br />
     * 标记位在每次drawLine/drawRect之后都会被重置。
     *
     * @see Canvas
     */
    protected class ProxyCanvas extends Canvas {
        /**
         * The real target of every forwarded call; setCanvas must run before any other method of
         * this wrapper is used.
         */
        private Canvas  canvas;
        /**
         * These three are one-shot flags: each drawLine or drawRect reads them and then clears
         * them, so they must be set again before every shape that needs them.
         */
        private boolean outlineEnabled;
        private boolean controllerEnabled;
        private boolean paddingEnabled;
        private boolean textEnabled    = true;//此变量仅作为文字绘制的开关。

        /**
         * Called by draw() on every frame, including the hit-test pass, where the target is the
         * DetectorCanvas.
         */
        public ProxyCanvas setCanvas(Canvas canvas) {
            this.canvas = canvas;
            return this;
        }

        /**
         * 设置下一次drawLine或drawRect时（选中状态下）是否绘制外边框
         *
         * @param enabled
         * @return
         */
        public ProxyCanvas setOutlineEnabled(boolean enabled) {
            this.outlineEnabled = enabled;
            return this;
        }

        /**
         * 设置是否需要在{@link Canvas#drawLine(float, float, float, float, Paint)}和{@link Canvas#drawRect(float, float, float, float, Paint)}绘制时绘制控制按扭
         *
         * @param enabled like {@link #setOutlineEnabled(boolean)}
         * @return
         */
        public ProxyCanvas setControllerEnabled(boolean enabled) {
            this.controllerEnabled = enabled;
            return this;
        }

        /**
         * 设置下一次drawLine或drawRect时是否在各端点处绘制实心方块
         *
         * @param enabled
         * @return
         * @see #setOutlineEnabled(boolean)
         */
        public ProxyCanvas setPaddingEnabled(boolean enabled) {
            this.paddingEnabled = enabled;
            return this;
        }

        /**
         * From here down, every method except drawLine, drawRect and the four drawText overloads
         * forwards unchanged to the wrapped canvas, so matrix, clip and save state all live on
         * that canvas.
         */
        @Override
        public void setBitmap(Bitmap bitmap) {
            canvas.setBitmap(bitmap);
        }

        @Override
        public boolean isOpaque() {
            return canvas.isOpaque();
        }

        @Override
        public int getWidth() {
            return canvas.getWidth();
        }

        @Override
        public int getHeight() {
            return canvas.getHeight();
        }

        @Override
        public int getDensity() {
            return canvas.getDensity();
        }

        @Override
        public void setDensity(int density) {
            canvas.setDensity(density);
        }

        @Override
        public int getMaximumBitmapWidth() {
            return canvas.getMaximumBitmapWidth();
        }

        @Override
        public int getMaximumBitmapHeight() {
            return canvas.getMaximumBitmapHeight();
        }

        @Override
        public int save() {
            return canvas.save();
        }

        @Override
        public int save(int saveFlags) {
            return canvas.save(saveFlags);
        }

        @Override
        public int saveLayer(RectF bounds, Paint paint, int saveFlags) {
            return canvas.saveLayer(bounds, paint, saveFlags);
        }

        @Override
        public int saveLayer(float left, float top, float right, float bottom, Paint paint, int saveFlags) {
            return canvas.saveLayer(left, top, right, bottom, paint, saveFlags);
        }

        @Override
        public int saveLayerAlpha(RectF bounds, int alpha, int saveFlags) {
            return canvas.saveLayerAlpha(bounds, alpha, saveFlags);
        }

        @Override
        public int saveLayerAlpha(float left, float top, float right, float bottom, int alpha, int saveFlags) {
            return canvas.saveLayerAlpha(left, top, right, bottom, alpha, saveFlags);
        }

        @Override
        public void restore() {
            canvas.restore();
        }

        @Override
        public int getSaveCount() {
            return canvas.getSaveCount();
        }

        @Override
        public void restoreToCount(int saveCount) {
            canvas.restoreToCount(saveCount);
        }

        @Override
        public void translate(float dx, float dy) {
            canvas.translate(dx, dy);
        }

        @Override
        public void scale(float sx, float sy) {
            canvas.scale(sx, sy);
        }

        @Override
        public void rotate(float degrees) {
            canvas.rotate(degrees);
        }

        @Override
        public void skew(float sx, float sy) {
            canvas.skew(sx, sy);
        }

        /**
         * 在当前矩阵和参数矩阵之间进行矩阵相乘的运算。<br />
         * <code>
         * this.matrix = this.matrix * param.matrix
         * </code>
         * <p>运算的先后顺序请先查阅矩阵算法运算法则</p>
         *
         * @param matrix
         */
        @Override
        public void concat(Matrix matrix) {
            canvas.concat(matrix);
        }

        /**
         * 直接将画布的矩阵替换为参数矩阵。与{@link #concat(Matrix)}效果不同。
         *
         * @param matrix
         */
        @Override
        public void setMatrix(Matrix matrix) {
            canvas.setMatrix(matrix);
        }

        @Override
        public void getMatrix(Matrix ctm) {
            canvas.getMatrix(ctm);
        }

        @Override
        public boolean clipRect(RectF rect, Region.Op op) {
            return canvas.clipRect(rect, op);
        }

        @Override
        public boolean clipRect(Rect rect, Region.Op op) {
            return canvas.clipRect(rect, op);
        }

        @Override
        public boolean clipRect(RectF rect) {
            return canvas.clipRect(rect);
        }

        @Override
        public boolean clipRect(Rect rect) {
            return canvas.clipRect(rect);
        }

        @Override
        public boolean clipRect(float left, float top, float right, float bottom, Region.Op op) {
            return canvas.clipRect(left, top, right, bottom, op);
        }

        @Override
        public boolean clipRect(float left, float top, float right, float bottom) {
            return canvas.clipRect(left, top, right, bottom);
        }

        @Override
        public boolean clipRect(int left, int top, int right, int bottom) {
            return canvas.clipRect(left, top, right, bottom);
        }

        @Override
        public boolean clipPath(Path path, Region.Op op) {
            return canvas.clipPath(path, op);
        }

        @Override
        public boolean clipPath(Path path) {
            return canvas.clipPath(path);
        }

        @Override
        public DrawFilter getDrawFilter() {
            return canvas.getDrawFilter();
        }

        @Override
        public void setDrawFilter(DrawFilter filter) {
            canvas.setDrawFilter(filter);
        }

        @Override
        public boolean quickReject(RectF rect, Canvas.EdgeType type) {
            return canvas.quickReject(rect, type);
        }

        @Override
        public boolean quickReject(Path path, Canvas.EdgeType type) {
            return canvas.quickReject(path, type);
        }


        @Override
        public boolean quickReject(float left, float top, float right, float bottom, Canvas.EdgeType type) {
            return canvas.quickReject(left, top, right, bottom, type);
        }

        @Override
        public boolean getClipBounds(Rect bounds) {
            return canvas.getClipBounds(bounds);
        }

        @Override
        public void drawRGB(int r, int g, int b) {
            canvas.drawRGB(r, g, b);
        }

        @Override
        public void drawARGB(int a, int r, int g, int b) {
            canvas.drawARGB(a, r, g, b);
        }

        @Override
        public void drawColor(int color) {
            canvas.drawColor(color);
        }

        @Override
        public void drawColor(int color, PorterDuff.Mode mode) {
            canvas.drawColor(color, mode);
        }

        @Override
        public void drawPaint(Paint paint) {
            canvas.drawPaint(paint);
        }

        @Override
        public void drawPoints(float[] pts, int offset, int count, Paint paint) {
            canvas.drawPoints(pts, offset, count, paint);
        }

        @Override
        public void drawPoints(float[] pts, Paint paint) {
            canvas.drawPoints(pts, paint);
        }

        @Override
        public void drawPoint(float x, float y, Paint paint) {
            canvas.drawPoint(x, y, paint);
        }

        /**
         * Draws on the wrapped canvas directly, so it does not touch the one-shot flags. Example:
         * size 20 at (50, 50) spans 40 to 60 on both axes, filled white and then outlined black
         * with the paint's default stroke width.
         */
        public final void drawController(double x, double y) {
            double minx = x - CONTROLLER_SIZE / 2f;
            double miny = y - CONTROLLER_SIZE / 2f;
            double maxx = minx + CONTROLLER_SIZE;
            double maxy = miny + CONTROLLER_SIZE;
            controllerPaint.setColor(CONTROLLER_COLOR2);
            controllerPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect((float) minx, (float) miny, (float) maxx, (float) maxy, controllerPaint);
            controllerPaint.setColor(CONTROLLER_COLOR1);
            controllerPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect((float) minx, (float) miny, (float) maxx, (float) maxy, controllerPaint);
        }

        /**
         * The square's half-side is half the stroke width plus 2; for example, width 6 gives a 10
         * × 10 square. The given paint is left in FILL style afterwards.
         */
        public final void drawPointHighlight(double x, double y, Paint paint) {
            float w = paint.getStrokeWidth() / 2f;
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect((float) x - w - 2, (float) y - w - 2, (float) x + w + 2, w + (float) y + 2, paint);
        }

        /**
         * Places the text with getTextPreferablePositioin, then goes through this wrapper's
         * drawText, so the textEnabled switch applies.
         */
        public final void drawLabel(double sx, double sy, double ex, double ey, String text, Paint textPaint) {
            double[] newPos = getTextPreferablePositioin(sx, sy, ex, ey, text, textPaint);
            drawText(text, (float) newPos[0], (float) newPos[1], textPaint);
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY,
                             Paint paint) {
            // The outline needs the graph to be selected and the flag set. It is drawn before the
            // real line so the line stays on top of the band.
            if (isSelected && outlineEnabled) {
                // The layer spans from the origin to the Drawable's bounds, so any part of the
                // outline outside the bounds is not composited back.
                canvas.saveLayer(0, 0, getBounds().right, getBounds().bottom, outlineLayerPaint, Canvas.ALL_SAVE_FLAG);
                canvas.drawLine(startX, startY, stopX, stopY, outlinePaint1);
                canvas.drawLine(startX, startY, stopX, stopY, outlinePaint2);
                // Erases the middle of the band inside the layer only; after restore, the cleared
                // gap shows whatever was under the layer.
                canvas.drawLine(startX, startY, stopX, stopY, outlinePaddingPaint);
                canvas.restore();
            }
            canvas.drawLine(startX, startY, stopX, stopY, paint);//原始绘制
            // Endpoint squares depend only on their flag, not on selection, and use the graph's
            // own paint.
            if (paddingEnabled) {
                drawPointHighlight(startX, startY, paint);
                drawPointHighlight(stopX, stopY, paint);
            }
            // Controller boxes, unlike the endpoint squares, need the selected state as well as
            // their flag.
            if (isSelected && controllerEnabled) {
                drawController(startX, startY);
                drawController(stopX, stopY);
            }
            // Clearing here makes every flag apply to exactly one shape.
            outlineEnabled = false;
            controllerEnabled = false;
            paddingEnabled = false;
        }

        /**
         * Passes straight through: no outline, no squares, and the pending flags stay set for the
         * next drawLine or drawRect.
         */
        @Override
        public void drawLines(float[] pts, int offset, int count, Paint paint) {
            canvas.drawLines(pts, offset, count, paint);
        }

        @Override
        public void drawLines(float[] pts, Paint paint) {
            canvas.drawLines(pts, paint);
        }

        /**
         * Both Rect overloads route to the float version so the flags and outline logic apply to
         * them too.
         */
        @Override
        public void drawRect(RectF rect, Paint paint) {
            drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
        }

        @Override
        public void drawRect(Rect r, Paint paint) {
            drawRect(r.left, r.top, r.right, r.bottom, paint);
        }

        /**
         * Same sequence as drawLine, with the squares and controllers placed at the four corners.
         */
        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            if (isSelected && outlineEnabled) {
                // The outline paints follow the rect's style, so a STROKE rect gets a hollow
                // outline; a FILL rect uses FILL_AND_STROKE so the outline reaches past its edges.
                // These static paints keep that style afterwards, and drawLine uses whatever style
                // the last drawRect left.
                Paint.Style outlineStyle = paint.getStyle() == Paint.Style.FILL ? Paint.Style.FILL_AND_STROKE : paint.getStyle();
                outlinePaint1.setStyle(outlineStyle);
                outlinePaint2.setStyle(outlineStyle);
                outlinePaddingPaint.setStyle(outlineStyle);
                canvas.saveLayer(0, 0, getBounds().right, getBounds().bottom, outlineLayerPaint, Canvas.ALL_SAVE_FLAG);
                canvas.drawRect(left, top, right, bottom, outlinePaint1);
                canvas.drawRect(left, top, right, bottom, outlinePaint2);
                canvas.drawRect(left, top, right, bottom, outlinePaddingPaint);
                canvas.restore();
            }
            canvas.drawRect(left, top, right, bottom, paint);
            if (paddingEnabled) {
                // The four corners are listed explicitly; the rect is not normalized, so for a
                // flipped rect the same four corners are still covered.
                drawPointHighlight(left, top, paint);
                drawPointHighlight(left, bottom, paint);
                drawPointHighlight(right, top, paint);
                drawPointHighlight(right, bottom, paint);
            }
            if (isSelected && controllerEnabled) {
                drawController(left, top);
                drawController(left, bottom);
                drawController(right, top);
                drawController(right, bottom);
            }
            //control enabled标记位每次画过线后都需要改掉
            outlineEnabled = false;
            controllerEnabled = false;
            paddingEnabled = false;
        }

        /**
         * Ovals, circles, arcs, round rects and paths forward as they are and ignore the outline
         * flags.
         */
        @Override
        public void drawOval(RectF oval, Paint paint) {
            canvas.drawOval(oval, paint);
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            canvas.drawCircle(cx, cy, radius, paint);
        }

        @Override
        public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
            canvas.drawArc(oval, startAngle, sweepAngle, useCenter, paint);
        }

        @Override
        public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            canvas.drawRoundRect(rect, rx, ry, paint);
        }

        @Override
        public void drawPath(Path path, Paint paint) {
            canvas.drawPath(path, paint);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            canvas.drawBitmap(bitmap, left, top, paint);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
            canvas.drawBitmap(bitmap, src, dst, paint);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
            canvas.drawBitmap(bitmap, src, dst, paint);
        }

        @Override
        public void drawBitmap(int[] colors, int offset, int stride, float x, float y, int width, int height, boolean hasAlpha, Paint paint) {
            canvas.drawBitmap(colors, offset, stride, x, y, width, height, hasAlpha, paint);
        }

        @Override
        public void drawBitmap(int[] colors, int offset, int stride, int x, int y, int width, int height, boolean hasAlpha, Paint paint) {
            canvas.drawBitmap(colors, offset, stride, x, y, width, height, hasAlpha, paint);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }

        @Override
        public void drawBitmapMesh(Bitmap bitmap, int meshWidth, int meshHeight, float[] verts, int vertOffset, int[] colors, int colorOffset, Paint paint) {
            canvas.drawBitmapMesh(bitmap, meshWidth, meshHeight, verts, vertOffset, colors, colorOffset, paint);
        }

        @Override
        public void drawVertices(Canvas.VertexMode mode, int vertexCount, float[] verts, int vertOffset, float[] texs, int texOffset, int[] colors, int colorOffset, short[] indices, int indexOffset, int indexCount, Paint paint) {
            canvas.drawVertices(mode, vertexCount, verts, vertOffset, texs, texOffset, colors, colorOffset, indices, indexOffset, indexCount, paint);
        }

        /**
         * Only these four drawText overloads check textEnabled; drawPosText and drawTextOnPath
         * below always forward.
         */
        @Override
        public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
            if (textEnabled)
                canvas.drawText(text, index, count, x, y, paint);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            if (textEnabled)
                canvas.drawText(text, x, y, paint);

        }

        @Override
        public void drawText(String text, int start, int end, float x, float y, Paint paint) {
            if (textEnabled)
                canvas.drawText(text, start, end, x, y, paint);
        }

        @Override
        public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            if (textEnabled)
                canvas.drawText(text, start, end, x, y, paint);
        }

        @Override
        public void drawPosText(char[] text, int index, int count, float[] pos, Paint paint) {
            canvas.drawPosText(text, index, count, pos, paint);
        }

        @Override
        public void drawPosText(String text, float[] pos, Paint paint) {
            canvas.drawPosText(text, pos, paint);
        }

        @Override
        public void drawTextOnPath(char[] text, int index, int count, Path path, float hOffset, float vOffset, Paint paint) {
            canvas.drawTextOnPath(text, index, count, path, hOffset, vOffset, paint);
        }

        @Override
        public void drawTextOnPath(String text, Path path, float hOffset, float vOffset, Paint paint) {
            canvas.drawTextOnPath(text, path, hOffset, vOffset, paint);
        }

        @Override
        public void drawPicture(Picture picture) {
            canvas.drawPicture(picture);
        }

        @Override
        public void drawPicture(Picture picture, RectF dst) {
            canvas.drawPicture(picture, dst);
        }

        @Override
        public void drawPicture(Picture picture, Rect dst) {
            canvas.drawPicture(picture, dst);
        }
    }

    /**
     * 区域判断画板，用来负责判断Graph是否位于被识别的区域中。仅处理线和矩形的绘制。
     */
    private class DetectorCanvas extends Canvas {
        /**
         * The selection rectangle set by hitTest; each test works on a copy of it.
         */
        private Rect    area;
        /**
         * Sticky result: each shape ORs its own outcome into it, and once it is true later shapes
         * are skipped.
         */
        private boolean hit;

        /**
         * 验证效果是否可以忽略的检定函数<br />
         *
         * @param paint
         * @return
         */
        private boolean shouldSkip(Paint paint) {
            // After the first hit, the remaining draw calls return at once, which ends the test
            // early.
            if (hit) return true;//已检测到直接停止后续
            // A null or empty area can never be hit, so each shape is skipped.
            if (area == null || area.isEmpty()) {//触碰区域为空，所有操作均无效
                hit |= false;
                return true;
            }
            // Shapes drawn with a fully transparent paint, or a zero-width STROKE paint, count as
            // invisible here and cannot hit.
            if ((paint.getAlpha() == 0 || (paint.getStrokeWidth() == 0 && paint.getStyle() == Paint.Style.STROKE))) {//画笔不存在，忽略
                hit |= false;
                return true;
            }
            return false;
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY,
                             Paint paint) {
            if (shouldSkip(paint)) return;
            // A copy, so nothing done during the test changes the caller's rectangle.
            Rect currentRect = new Rect(area);
            //计算出相对于该矩形框中线的垂线即可
            boolean flag;
            // The slope chooses the case: infinity means a vertical segment, zero means horizontal
            // (identical endpoints also give zero), and anything else is diagonal.
            double lk = getLineSlope(startX, startY, stopX, stopY);
            if (Double.isInfinite(lk)) {
                // A vertical segment hits when its x lies within the area's left and right edges
                // and its y span overlaps the area's y span.
                if (startX <= currentRect.right && startX >= currentRect.left) {
                    flag = rangesOverlap(startY, stopY, currentRect.top, currentRect.bottom);
                } else flag = false;
            } else if (lk == 0) {
                // A horizontal segment hits when its y lies within the area's top and bottom edges
                // and its x span overlaps the area's x span.
                if (startY <= currentRect.bottom && startY >= currentRect.top) {
                    flag = rangesOverlap(startX, stopX, currentRect.left, currentRect.right);
                } else flag = false;
            } else {
                // Diagonal case: a line through the area's center, perpendicular to the segment,
                // is intersected with the segment's line. That intersection is the point of the
                // segment's infinite line nearest the center.
                double rectcenterx = (currentRect.right + currentRect.left) / 2f;
                double rectcentery = (currentRect.top + currentRect.bottom) / 2f;

                double vk = -1 / lk;
                // The second point of the perpendicular is taken at x = 0. Example: center (50,
                // 50) and slope 1 give a perpendicular slope of -1 and y = -1 × (0 - 50) + 50 =
                // 100, so the perpendicular runs through (50, 50) and (0, 100).
                double tempyOfVertical = vk * (0 - rectcenterx) + rectcentery;

                //必须使两个线段存在相交点
                //<editor-fold desc="查看线段是否存在交点">
                boolean linesIntersect = currentRect.intersects(
                        (int) (startX < stopX ? startX : stopX),
                        (int) (startY < stopY ? startY : stopY),
                        (int) (startX < stopX ? stopX : startX),
                        (int) (startY < stopY ? stopY : startY));
                //</editor-fold>
                if (linesIntersect) {

                    //垂直线的点A点B
                    double pointAx = rectcenterx;
                    double pointAy = rectcentery;
                    // Reached only when the segment's bounding box, truncated to int, meets the
                    // area; the intersects call used for that check leaves both rectangles
                    // unchanged.
                    double pointBx = 0;
                    double pointBy = tempyOfVertical;

                    //除了矩形中心外，只要判定命中即可
                    ///表示该点A和垂直线的交点O。
                    double[] crossPoint = getIntersectionPointOfTwoLine(pointAx, pointAy, pointBx, pointBy,
                            startX, startY, stopX, stopY);
                    //没有交点，或交点超出线段范围直接取消结果
                    if (crossPoint != null) {
                        double distanceofaando = getDistanceOfTwoPoint(crossPoint[0], crossPoint[1], rectcenterx, rectcentery);
                        double tlrdiff = currentRect.right - currentRect.left;
                        boolean m = distanceofaando <= tlrdiff * 0.7;
                        flag = m;
                    } else flag = false;
                } else flag = false;
            }
            // OR keeps an earlier hit; a miss never clears it.
            hit |= flag;
        }

        /**
         * Two ranges overlap when the sum of their half-lengths exceeds the distance between their
         * midpoints; the strict comparison means ranges that only touch at an end do not count.
         * Examples: [0,10] and [12,20] give 5 + 4 = 9 against 11, so no overlap; [0,10] and [8,20]
         * give 5 + 6 = 11 against 9, so they overlap. Endpoint order does not matter because of
         * the abs calls.
         */
        private boolean rangesOverlap(float rectMin1, float rectMax1, float rectMin2, float rectMax2) {
            return (Math.abs(rectMax1 - rectMin1) + Math.abs(rectMax2 - rectMin2)) / 2 > Math.abs((rectMax1 + rectMin1) / 2 - (rectMax2 + rectMin2) / 2);
        }

        @Override
        public void drawRect(RectF rect, Paint paint) {
            drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
        }

        @Override
        public void drawRect(Rect r, Paint paint) {
            drawRect(r.left, r.top, r.right, r.bottom, paint);
        }

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            if (shouldSkip(paint)) return;
            boolean flag;
            // Swaps the edges so left ≤ right and top ≤ bottom, which the Rect operations below
            // need.
            if (left > right) {
                float temp = right;
                right = left;
                left = temp;
            }
            if (top > bottom) {
                float temp = top;
                top = bottom;
                bottom = temp;
            }
            // The edges are truncated to int, so sub-pixel edges move toward zero.
            Rect rect = new Rect((int) left, (int) top, (int) right, (int) bottom);
            Rect currentRect = new Rect(area);
            // When they meet, intersect also shrinks rect to the overlap. As a result, the
            // contains check below is true only when the area lies wholly inside the drawn rect.
            boolean intersect = rect.intersect(currentRect);
            if (paint.getStyle() == Paint.Style.STROKE) {
                // A stroked rect is only its border, so an area wholly inside it does not hit; it
                // hits only when the area crosses an edge.
                boolean contain = rect.contains(currentRect);
                flag = !contain && intersect;
            } else {
                // A filled rect hits on any overlap with the area.
                flag = intersect;
            }
            hit |= flag;
        }

        /**
         * 将Graph绘制到该画板上，判断其是否与给定区域相交
         *
         * @param selectionArea
         * @return
         */
        public boolean hitTest(Rect selectionArea) {
            // Goes through the full draw(), so properties are synced and key points checked first;
            // a graph with invalid key points always returns false.
            this.area = selectionArea;
            hit = false;
            // The draw methods read the selection area as their test rectangle (a REPLACE clip,
            // used for this before, is refused from Android 9 on).
            Graph.this.draw(this);
            return hit;
        }
    }
}
