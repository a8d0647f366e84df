/*
 * Keeps a doubly linked list of drawing layers over an image and draws it through three
 * overlapping child views: the layers before the focused one, the focused layer alone, and the
 * layers after it. Touches hit-test the layers from the top down to pick focus, drag the focused
 * layer, or create a new layer from a factory when a drag starts with nothing focused. When the
 * editor reports new bounds, every layer is mapped from the old bounds to the new ones. Style
 * changes are copied into the focused layer only, and an optional stack records add and remove
 * commands for undo.
 */
package com.elveza.android.berlin.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;

/**
 * 一个画板View, 其变换边界会随ImageEditor相应改变
 *
 * <p>画板内部包含数个绘图层(Layer), 每个绘图层有自己的绘图风格
 * 每个绘图层可设置一个控制柄(Controller), 便于用户对绘图层进行操作</p>
 *
 */
public class ImagePainter extends ViewGroup implements ImageEditor.BoundsListener {

    /**
     * Touch modes: DRAW when the press hit no layer, FOCUS when it picked a layer that was not
     * focused, EDIT when it hit the already focused layer, and DRAG once movement passes the touch
     * slop.
     */
    private static final int MODE_DRAW = 0;
    private static final int MODE_FOCUS = 1;
    private static final int MODE_EDIT = 2;
    private static final int MODE_DRAG = 3;

    /**
     * Visible content area from the last bounds callback; every child view is clipped to it in
     * drawChild.
     */
    private final Rect clipRect = new Rect();
    /**
     * Bounds seen at the previous callback, used as the source rectangle when mapping layers onto
     * the next bounds.
     */
    private final Rect initialRect = new Rect();
    /**
     * Reused float copies of the old and new bounds, because Matrix.setRectToRect needs RectF
     * arguments.
     */
    private final RectF oldRect = new RectF();
    private final RectF newRect = new RectF();
    private final Matrix transformMatrix = new Matrix();

    /**
     * The first bounds callback only records the bounds; the layers are transformed only from the
     * second callback on.
     */
    private boolean boundsInitialized;

    /**
     * Head and tail of the list linked through Layer.prev and Layer.next; list order is draw
     * order, so the tail is drawn on top and is hit-tested first.
     */
    private Layer firstLayer;
    private Layer lastLayer;
    /**
     * The focused layer splits the list: layers before it go to belowView, layers after it go to
     * aboveView, and it is drawn alone in focusedView.
     */
    private Layer focusedLayer;

    private LayerClickListener clickListener;

    /**
     * The children are added in init in below, focused, above order, which sets their stacking so
     * the focused layer shows over earlier layers and under later ones.
     */
    private View belowView;
    private View aboveView;
    private View focusedView;

    /**
     * Current painting style; a layer receives a copy of it when inserted, and later changes reach
     * only the focused layer.
     */
    private final Style style = new Style();
    /**
     * Optional undo stack; while it is null, adds and removes are not recorded.
     */
    private LayerStack backStack;

    /**
     * Factory for the layer created when a drag begins with no focused layer; it is filled lazily
     * with a stroke factory.
     */
    private LayerFactory layerFactory;

    private LayerFocusListener focusListener;

    /**
     * Pixel distance that movement must exceed on either axis before a gesture counts as a drag.
     */
    private int touchSlop;
    private int touchMode;
    /**
     * Anchor point of the current gesture; during a drag it moves forward only when the focused
     * layer accepts a drag step.
     */
    private float touchX;
    private float touchY;
    /**
     * Id of the pointer that drives the gesture, or -1 when none is tracked.
     */
    private int activePointerId;

    public ImagePainter(Context context) {
        this(context, null);
    }

    public ImagePainter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Children must be added before the style calls below; applyStyle does nothing with them yet
     * because no layer is focused, so the defaults are only stored in style.
     */
    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        touchMode = MODE_DRAW;
        activePointerId = -1;

        belowView = new BelowLayersView(context);
        addView(belowView);
        focusedView = new FocusedLayerView(context);
        addView(focusedView);
        aboveView = new AboveLayersView(context);
        addView(aboveView);

        // Each setter stores its value only when it differs from the current one; the Style fields
        // start at zero, so these defaults are all stored.
        setForegroundPaintColor(0xFF00FF00);
        setBackgroundPaintColor(0x33000000);

        // The unit argument decides the conversion to pixels through the display metrics; these
        // calls pass dip.
        setStrokeWidthDip(TypedValue.COMPLEX_UNIT_DIP, 3);
        setStrokeToleranceDip(TypedValue.COMPLEX_UNIT_DIP, 2);
        setTextSizeDip(TypedValue.COMPLEX_UNIT_DIP, 24);

        setPaddingDip(TypedValue.COMPLEX_UNIT_DIP, 6);
    }

    /**
     * The setters share one pattern: they store the value only when it changed, then copy the
     * whole style into the focused layer and redraw it; unfocused layers keep the style they
     * received when inserted.
     */
    public void setForegroundPaintColor(int foregroundColor) {
        if (style.foregroundColor != foregroundColor) {
            style.foregroundColor = foregroundColor;
            applyStyle();
        }
    }

    public void setBackgroundPaintColor(int backgroundColor) {
        if (style.backgroundColor != backgroundColor) {
            style.backgroundColor = backgroundColor;
            applyStyle();
        }
    }

    /**
     * Converts strokeWidth from the given TypedValue unit to pixels with the current display
     * metrics before storing it.
     */
    public void setStrokeWidthDip(int unit, float strokeWidth) {
        setStrokeWidth(TypedValue.applyDimension(unit, strokeWidth, getResources().getDisplayMetrics()));
    }

    public void setStrokeWidth(float strokeWidth) {
        if (style.strokeWidth != strokeWidth) {
            style.strokeWidth = strokeWidth;
            applyStyle();
        }
    }

    public void setStrokeToleranceDip(int unit, float strokeTolerance) {
        setStrokeTolerance(TypedValue.applyDimension(unit, strokeTolerance, getResources().getDisplayMetrics()));
    }

    /**
     * The tolerance is the per-axis movement, in pixels, that StrokeLayer needs before it accepts
     * a drag step and adds a curve segment.
     */
    public void setStrokeTolerance(float strokeTolerance) {
        if (style.strokeTolerance != strokeTolerance) {
            style.strokeTolerance = strokeTolerance;
            applyStyle();
        }
    }

    public void setTextSizeDip(int unit, float textSize) {
        setTextSize(TypedValue.applyDimension(unit, textSize, getResources().getDisplayMetrics()));
    }

    public void setTextSize(float textSize) {
        if (style.textSize != textSize) {
            style.textSize = textSize;
            applyStyle();
        }
    }

    /**
     * Uses the same converted value for all four sides.
     */
    public void setPaddingDip(int unit, float padding) {
        float p = TypedValue.applyDimension(unit, padding, getResources().getDisplayMetrics());
        setPadding(p, p, p, p);
    }

    public void setPaddingDip(int unit, float left, float top, float right, float bottom) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float l = TypedValue.applyDimension(unit, left, metrics);
        float t = TypedValue.applyDimension(unit, top, metrics);
        float r = TypedValue.applyDimension(unit, right, metrics);
        float b = TypedValue.applyDimension(unit, bottom, metrics);
        setPadding(l, t, r, b);
    }

    /**
     * Padding is the space TextLayer keeps between its text and the edge of its background box; it
     * is not scaled with the text.
     */
    public void setPadding(float left, float top, float right, float bottom) {
        if (style.paddingLeft != left || style.paddingTop != top || style.paddingRight != right || style.paddingBottom != bottom) {
            style.paddingLeft = left;
            style.paddingTop = top;
            style.paddingRight = right;
            style.paddingBottom = bottom;
            applyStyle();
        }
    }

    /**
     * Only the focused layer is restyled, so only focusedView needs to be redrawn; with no focused
     * layer the new style waits for the next inserted layer.
     */
    private void applyStyle() {
        Layer layer = focusedLayer;
        if (null != layer) {
            layer.applyStyle(style);
            focusedView.invalidate();
        }
    }

    public void setDefaultLayerFactory(LayerFactory layerFactory) {
        this.layerFactory = layerFactory;
    }

    /**
     * Creates the default factory on first use, so a drag on an empty area draws a StrokeLayer
     * unless another factory was set.
     */
    private LayerFactory getDefaultLayerFactory() {
        if (null == layerFactory) {
            layerFactory = new DefaultLayerFactory();
        }
        return layerFactory;
    }

    public void setBackStack(LayerStack backStack) {
        this.backStack = backStack;
    }

    /**
     * Pops the most recent command and applies it to this painter; the commands re-add or remove
     * with addToStack false, so an undo records nothing new. Does nothing with no stack or an
     * empty stack.
     */
    public void undo() {
        LayerStack stack = backStack;
        if (null != stack) {
            LayerCommand command = stack.pop();
            if (null != command) {
                command.apply(this);
            }
        }
    }

    public void setOnLayerClickListener(LayerClickListener l) {
        clickListener = l;
    }

    public void setOnLayerFocusChangeListener(LayerFocusListener l) {
        focusListener = l;
    }

    /**
     * Copies the current content clip into the caller's rect.
     */
    public void getClipRect(Rect rect) {
        rect.set(clipRect);
    }

    /**
     * Adds the layer as the new top layer, focuses it and records it for undo.
     */
    public void addLayer(Layer layer) {
        addLayer(layer, true);
    }

    /**
     * Always focuses the added layer; only undo recording is optional.
     */
    public void addLayer(Layer layer, boolean addToStack) {
        addLayer(layer, true, addToStack);
    }

    public void addLayer(Layer layer, boolean forceLayer, boolean addToStack) {
        insertLayer(layer, forceLayer, addToStack);
    }

    /**
     * Attaches the owner and copies the current style, then appends the layer at the tail so it
     * becomes the topmost for both drawing and hit testing. The layer's own links are overwritten,
     * so the caller passes a layer that is not in the list.
     */
    private void insertLayer(Layer layer, boolean forceLayer, boolean addToStack) {
        layer.attach(this);
        layer.applyStyle(style);

        // In an empty list the layer is both head and tail.
        if (null == firstLayer) {
            firstLayer = layer;
        }

        Layer last = lastLayer;
        layer.prev = last;
        layer.next = null;
        if (null != last) {
            last.next = layer;
        }

        lastLayer = layer;

        // The recorded command removes this layer again when undone.
        if (addToStack && null != backStack) {
            backStack.push(new LayerAddRemoveCommand(layer, true));
        }

        // Focusing redraws all three views, because the split point moves; otherwise only the view
        // that holds the new layer is redrawn.
        if (forceLayer) {
            setFocusedLayer(layer, true);

        } else {
            invalidateLayer(layer);
        }
    }

    public void removeLayer(Layer layer) {
        removeLayer(layer, true);
    }

    /**
     * Unlinks the layer by patching the head, the tail and its neighbours; the removed layer's own
     * prev and next are left as they are and are reset if it is inserted again.
     */
    public void removeLayer(Layer layer, boolean addToStack) {
        if (firstLayer == layer) {
            firstLayer = layer.next;
        }

        if (lastLayer == layer) {
            lastLayer = layer.prev;
        }

        if (null != layer.prev) {
            layer.prev.next = layer.next;
        }

        if (null != layer.next) {
            layer.next.prev = layer.prev;
        }

        // The recorded command re-adds the layer at the tail, focused, rather than at its old
        // position.
        if (addToStack && null != backStack) {
            backStack.push(new LayerAddRemoveCommand(layer, false));
        }

        // A removed focused layer leaves focus empty and only focusedView is redrawn; otherwise
        // the layer sat in either belowView or aboveView, so both are redrawn.
        if (layer == focusedLayer) {
            setFocusedLayer(null, false);
            focusedView.invalidate();

        } else {
            belowView.invalidate();
            aboveView.invalidate();
        }
    }

    public void setForcedLayer(Layer forcedLayer) {
        setFocusedLayer(forcedLayer, true);
    }

    public void clearLayerFocus() {
        setFocusedLayer(null, true);
    }

    /**
     * Does nothing when the layer is already focused. Otherwise the old layer is told it lost
     * focus before the new one is told it gained it, and all three views are redrawn if asked,
     * because layers move between views when the split point changes.
     */
    private void setFocusedLayer(Layer layer, boolean invalidate) {
        Layer oldLayer = focusedLayer;
        if (oldLayer != layer) {
            focusedLayer = layer;

            if (null != oldLayer) {
                notifyFocusChanged(oldLayer, false);
            }
            if (null != layer) {
                notifyFocusChanged(layer, true);
            }

            if (invalidate) {
                focusedView.invalidate();
                aboveView.invalidate();
                belowView.invalidate();
            }
        }
    }

    public Layer getFocusedLayer() {
        return focusedLayer;
    }

    /**
     * The layer's setFocused runs before the listener, so a TextLayer has already bound or
     * released its controller when the listener is called.
     */
    private void notifyFocusChanged(Layer layer, boolean focused) {
        layer.setFocused(focused);

        LayerFocusListener l = focusListener;
        if (null != l) {
            l.onFocusChanged(layer, focused);
        }
    }

    /**
     * Finds the child view that draws the layer by walking from the head: layers met before the
     * focused one are in belowView and later ones in aboveView. Example: with A, B focused, C,
     * invalidating C passes A, switches to aboveView at B, then redraws aboveView. A layer not in
     * the list causes no redraw.
     */
    public void invalidateLayer(Layer layer) {
        Layer focused = focusedLayer;
        if (layer == focused) {
            focusedView.invalidate();

        } else {
            View view = belowView;
            Layer l = firstLayer;
            while (null != l) {
                if (l == focused) {
                    view = aboveView;

                } else if (l == layer) {
                    view.invalidate();
                    break;
                }
                l = l.next;
            }
        }
    }

    /**
     * Copies the area the image is shown in (the clip rectangle of the last layout) into out.
     */
    public void getContentBounds(Rect out) {
        out.set(clipRect);
    }

    /**
     * Stores the new clip. From the second call on, it maps each layer from the previous bounds to
     * the new ones with a FILL matrix, which scales x and y independently and translates. Example:
     * old (0,0,100,100) and new (0,0,200,100) double every x coordinate and leave y unchanged.
     */
    @Override
    public void onLayoutBoundsChanged(Rect clipRect, Rect bounds) {
        Rect rect = this.clipRect;
        rect.set(clipRect);

        if (!boundsInitialized) {
            boundsInitialized = true;
            initialRect.set(bounds);

        } else {
            oldRect.set(initialRect);
            newRect.set(bounds);
            initialRect.set(bounds);

            Matrix matrix = transformMatrix;
            matrix.setRectToRect(oldRect, newRect, Matrix.ScaleToFit.FILL);

            Layer layer = firstLayer;
            while (null != layer) {
                layer.transform(matrix);
                layer = layer.next;
            }
        }

        // The children and this group are all redrawn so the new clip and the moved layers show
        // together.
        focusedView.invalidate();
        aboveView.invalidate();
        belowView.invalidate();

        invalidate();
    }

    /**
     * Each child that is not GONE is measured exactly to this view's size, so the three layer
     * views cover the same area.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            child.measure(widthSpec, heightSpec);
        }
    }

    /**
     * Each child is placed at the origin, so layer coordinates in the children equal this view's
     * touch coordinates.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    /**
     * Clips each child to the content area so layers never paint outside the image; save and
     * restore keep the clip from leaking into the next child.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        int saved = canvas.save();
        canvas.clipRect(clipRect);

        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(saved);
        return more;
    }

    /**
     * Always returns true, so this view keeps receiving the rest of every gesture it starts.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // On a press, a hit on the focused layer means EDIT; otherwise the other layers are
            // tested from the top down, and the first hit is focused at once in FOCUS mode. With
            // no hit the mode stays DRAW. StrokeLayer's hitTest is always false, so strokes are
            // never picked this way.
            case MotionEvent.ACTION_DOWN: {
                final float x = event.getX();
                final float y = event.getY();
                activePointerId = event.getPointerId(0);
                touchX = x;
                touchY = y;
                touchMode = MODE_DRAW;

                Layer focusedLayer = this.focusedLayer;
                if (null != focusedLayer && focusedLayer.hitTest(x, y)) {
                    touchMode = MODE_EDIT;

                } else {
                    Layer layer = lastLayer;
                    while (null != layer) {
                        if (layer != focusedLayer && layer.hitTest(x, y)) {
                            touchMode = MODE_FOCUS;
                            setFocusedLayer(layer, true);
                            break;
                        }

                        layer = layer.prev;
                    }
                }

                break;
            }

            // A newly pressed finger takes over the gesture; its coordinates are cast to int,
            // which drops the fractional part.
            case MotionEvent.ACTION_POINTER_DOWN: {
                int pointerIndex = event.getActionIndex();
                activePointerId = event.getPointerId(pointerIndex);
                touchX = (int) event.getX(pointerIndex);
                touchY = (int) event.getY(pointerIndex);
                break;
            }

            // Movement is measured from the anchor, not from the previous event; events are
            // ignored while the tracked pointer is absent.
            case MotionEvent.ACTION_MOVE: {
                int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex != -1) {
                    float dragX = touchX;
                    float dragY = touchY;

                    float x = event.getX(pointerIndex);
                    float y = event.getY(pointerIndex);
                    float deltaX = x - dragX;
                    float deltaY = y - dragY;

                    final int mode = touchMode;
                    // The first movement past the slop on either axis turns the gesture into a
                    // drag and stops the parent from intercepting it. Example: with a slop of 16
                    // px, a move of (10, 20) switches on y alone.
                    if (mode != MODE_DRAG && (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop)) {
                        ViewParent parent = getParent();
                        if (null != parent) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }

                        touchMode = MODE_DRAG;

                        // A drag with nothing focused creates a layer from the factory, focuses it
                        // and records it for undo; a factory that returns null leaves nothing to
                        // drag.
                        if (null == focusedLayer) {
                            Layer layer = getDefaultLayerFactory().create();
                            if (null != layer) {
                                insertLayer(layer, true, true);
                            }
                        }
                    }

                    // The anchor moves only when the layer accepts the step. Example: with a
                    // stroke tolerance of 6 px and 2 px moves, the deltas grow 2, 4, 6, and only
                    // the third is accepted and moves the anchor.
                    if (touchMode == MODE_DRAG && null != focusedLayer
                            && focusedLayer.onDrag(dragX, dragY, deltaX, deltaY)) {
                        touchX = x;
                        touchY = y;
                        focusedView.invalidate();
                    }
                }

                break;
            }

            // onPointerUp hands the gesture to another finger if the tracked one lifted; the
            // anchor is then reset to the tracked finger's position.
            case MotionEvent.ACTION_POINTER_UP: {
                onPointerUp(event);

                int pointerIndex = event.findPointerIndex(activePointerId);
                touchX = (int) event.getX(pointerIndex);
                touchY = (int) event.getY(pointerIndex);
                break;
            }

            // Ends the gesture and returns the mode to DRAW before acting on the mode the gesture
            // had.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                activePointerId = -1;

                final int mode = touchMode;
                touchMode = MODE_DRAW;
                float dragX = touchX;
                float dragY = touchY;

                // A press that hit nothing and never dragged runs a top-down hit test at the
                // anchor; the layer it finds is focused, and when none is found focus is cleared.
                if (mode == MODE_DRAW) {
                    Layer targetLayer = null;
                    Layer layer = this.lastLayer;
                    while (null != layer) {
                        if (layer.hitTest(dragX, dragY)) {
                            targetLayer = layer;
                            break;
                        }

                        layer = layer.prev;
                    }

                    setFocusedLayer(targetLayer, true);

                } else if (null != focusedLayer) {
                    if (focusedLayer.onMove(dragX, dragY)) {
                        setFocusedLayer(null, true);

                    } else if (mode != MODE_DRAG) {
                        LayerClickListener cl = clickListener;
                        if (null != cl) {
                            // insideFocused is true only for EDIT, when the press landed on a
                            // layer that was already focused.
                            cl.onClick(focusedLayer, mode == MODE_EDIT);
                        }
                    }
                }

                break;
            }
        }

        return true;
    }

    /**
     * Reads the index of the lifted pointer from the action bits. If it was the tracked pointer,
     * tracking moves to index 1 when index 0 lifted, and to index 0 otherwise; only touchY is set
     * here, and the caller then resets both coordinates.
     */
    private void onPointerUp(MotionEvent ev) {
        int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            touchY = (int) ev.getY(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    /**
     * insideFocused tells a tap on the already focused layer from a tap that just gave a layer
     * focus.
     */
    public interface LayerClickListener {
        void onClick(Layer layer, boolean insideFocused);
    }

    /**
     * On a focus switch this is called for the old layer with false before the new layer with
     * true.
     */
    public interface LayerFocusListener {
        void onFocusChanged(Layer layer, boolean focused);
    }

    /**
     * May return null, in which case a drag over an empty area creates nothing.
     */
    public interface LayerFactory {
        Layer create();
    }

    /**
     * Receives a command on each recorded add or remove; pop returns the newest one, or null when
     * empty.
     */
    public interface LayerStack {
        void push(LayerCommand cmd);

        LayerCommand pop();
    }

    /**
     * Applies its change to the given painter.
     */
    public interface LayerCommand {
        void apply(ImagePainter layout);
    }

    /**
     * Undoes one add or remove: a recorded add removes the layer, and a recorded remove re-adds it
     * at the tail with focus. Both pass addToStack false so the undo itself is not recorded.
     */
    private static class LayerAddRemoveCommand implements LayerCommand {
        private final Layer layer;
        private final boolean add;

        LayerAddRemoveCommand(Layer layer, boolean add) {
            this.layer = layer;
            this.add = add;
        }

        @Override
        public void apply(ImagePainter layout) {
            if (add) {
                layout.removeLayer(layer, false);

            } else {
                layout.addLayer(layer, false);
            }
        }
    }

    /**
     * setBounds receives the box in the layer's local space centred on its origin, and draw gets a
     * canvas already moved into that space. The touch methods receive painter coordinates.
     * onTouchDown returns true when it claims the press, onDrag returns true when it used the
     * step, and onTouchUp returning true makes the painter drop focus.
     */
    public interface Controller<T> {
        void setTarget(T target);

        void setBounds(float left, float top, float right, float bottom);

        void draw(Canvas canvas);

        boolean onTouchDown(float x, float y);

        boolean onDrag(float lastX, float lastY, float deltaX, float deltaY);

        boolean onTouchUp(float x, float y);
    }

    public static abstract class Layer {

        /**
         * Each layer keeps its own copy of the style, so later style changes do not reach it
         * unless it is focused.
         */
        private final Style style = new Style();
        private boolean focused;
        private ImagePainter owner;
        private Object tag;

        /**
         * Neighbour links maintained only by the painter's insert and remove code.
         */
        Layer prev;
        Layer next;

        /**
         * Called by the painter on insertion; the owner is kept after removal.
         */
        void attach(ImagePainter owner) {
            this.owner = owner;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }

        public Object getTag() {
            return tag;
        }

        /**
         * 移除绘图层
         */
        public void remove() {
            ImagePainter layout = owner;
            if (null != layout) {
                layout.removeLayer(this);
            }
        }

        /**
         * Asks the owner to redraw whichever child view currently draws this layer.
         */
        public void invalidate() {
            ImagePainter layout = owner;
            if (null != layout) {
                layout.invalidateLayer(this);
            }
        }

        /**
         * Copies the values field by field, so the layer never shares the painter's Style
         * instance.
         */
        protected void applyStyle(Style style) {
            this.style.copyFrom(style);
        }

        public Style getStyle() {
            return style;
        }

        protected void setFocused(boolean focused) {
            this.focused = focused;
        }

        public boolean isFocused() {
            return focused;
        }

        /**
         * transform runs when the image bounds change; hitTest, onDrag and onMove get painter
         * coordinates. onDrag returns true to accept a step and move the anchor, and onMove runs
         * on release, where true drops focus.
         */
        protected abstract void transform(Matrix matrix);

        protected abstract void draw(Canvas canvas);

        protected abstract boolean hitTest(float x, float y);

        protected abstract boolean onDrag(float lastX, float lastY, float deltaX, float deltaY);

        protected abstract boolean onMove(float x, float y);
    }

    /**
     * 绘图样式
     */
    public static class Style {
        /**
         * Colors are ARGB ints; sizes and padding are in pixels.
         */
        public int foregroundColor;
        public int backgroundColor;
        public float strokeWidth;
        public float strokeTolerance;
        public float textSize;
        public float paddingLeft;
        public float paddingTop;
        public float paddingRight;
        public float paddingBottom;

        public void copyFrom(Style other) {
            foregroundColor = other.foregroundColor;
            backgroundColor = other.backgroundColor;
            strokeWidth = other.strokeWidth;
            strokeTolerance = other.strokeTolerance;
            textSize = other.textSize;
            paddingLeft = other.paddingLeft;
            paddingTop = other.paddingTop;
            paddingRight = other.paddingRight;
            paddingBottom = other.paddingBottom;
        }
    }

    /**
     * 涂鸦层, 用于描绘手绘曲线
     */
    public static class StrokeLayer extends Layer {

        /**
         * The stroke drawn so far; pathStarted is false until the first accepted drag step places
         * the starting point.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean pathStarted;

        /**
         * Round joins and caps keep the short curve segments from showing corners.
         */
        public StrokeLayer() {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        protected void applyStyle(Style style) {
            super.applyStyle(style);

            paint.setColor(style.foregroundColor);
            paint.setStrokeWidth(style.strokeWidth);
        }

        @Override
        protected void transform(Matrix matrix) {
            path.transform(matrix);
        }

        @Override
        protected void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        /**
         * Always false, so a stroke can never be tapped to regain focus.
         */
        @Override
        protected boolean hitTest(float x, float y) {
            return false;
        }

        /**
         * Drag steps smaller than the tolerance on both axes are refused, so the painter keeps the
         * anchor and the delta grows. An accepted step draws a quadratic curve with the anchor as
         * control point, ending halfway to the finger. Example: anchor (10,10), delta (8,4),
         * tolerance 6: quadTo(10,10,14,12).
         */
        @Override
        protected boolean onDrag(float lastX, float lastY, float deltaX, float deltaY) {
            boolean exceedsTolerance = Math.abs(deltaX) >= getStyle().strokeTolerance || Math.abs(deltaY) >= getStyle().strokeTolerance;
            if (exceedsTolerance) {
                if (!pathStarted) {
                    pathStarted = true;
                    path.moveTo(lastX, lastY);
                }

                path.quadTo(lastX, lastY, lastX + deltaX / 2f, lastY + deltaY / 2f);
            }

            return exceedsTolerance;
        }

        /**
         * Extends the path with a straight line to the release point, and returns true so the
         * painter drops focus once the stroke ends.
         */
        @Override
        protected boolean onMove(float x, float y) {
            path.lineTo(x, y);

            return true;
        }
    }

    /**
     * 文本涂抹层
     */
    public static class TextLayer extends Layer {

        /**
         * Scratch point filled and returned by toLocal and reused by transform; each call
         * overwrites it, so callers read it before the next call.
         */
        private final float[] point = new float[2];

        private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        private Controller<TextLayer> controller;
        /**
         * The text split on newlines; null text gives null lines, and then only the background box
         * is drawn.
         */
        private String[] lines;
        private String text;
        /**
         * attached false means the raw text size must be measured again, after the text or text
         * size changed; measured false means the box half-extents must be recomputed, after the
         * scale, padding or raw size changed.
         */
        private boolean attached;
        private boolean measured;

        /**
         * Text size the raw measurement used; draw sets it on the paint.
         */
        private float textSizeCache;
        /**
         * Unscaled text extents, without padding.
         */
        private float textWidth;
        private float textHeight;

        /**
         * Half the box size, including scaled text and padding; the box is centred on x, y.
         */
        private float halfWidth;
        private float halfHeight;

        /**
         * Centre of the box in painter coordinates; rotation is in degrees, applied with
         * canvas.rotate around the centre.
         */
        private float x;
        private float y;
        private float scale = 1f;
        private float rotation;

        /**
         * Created on the first non-zero rotation and holding the opposite angle, so it maps
         * painter-space offsets into the unrotated box space.
         */
        private Matrix rotationMatrix;

        /**
         * Marks the raw size stale; the layer is not redrawn here.
         */
        public void setText(String text) {
            this.text = text;
            this.lines = null != text ? text.split("\n") : null;

            this.attached = false;
        }

        public String getText() {
            return text;
        }

        /**
         * Setting the position does not redraw the layer.
         */
        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }

        /**
         * Scale changes only the box half-extents, not the raw measurement.
         */
        public void setScale(float scale) {
            if (this.scale != scale) {
                this.scale = scale;

                measured = false;
            }
        }

        public void setRotation(float rotation) {
            if (this.rotation != rotation) {
                this.rotation = rotation;

                Matrix matrix = this.rotationMatrix;
                if (rotation != 0f && null == matrix) {
                    matrix = new Matrix();
                    this.rotationMatrix = matrix;
                }

                if (null != matrix) {
                    matrix.setRotate(-rotation);
                }
            }
        }

        public float getRotation() {
            return rotation;
        }

        public float getWidth() {
            return textWidth;
        }

        public float getHeight() {
            return textHeight;
        }

        /**
         * Returns the point relative to the centre with the rotation undone. Example: centre
         * (100,100), rotation 90 and touch (100,150) give offset (0,50), which maps to (50,0):
         * below the centre on screen lies along the box's +x axis.
         */
        public float[] toLocal(float touchX, float touchY) {
            float[] point = this.point;
            point[0] = touchX - x;
            point[1] = touchY - y;

            if (rotation != 0f) {
                Matrix matrix = rotationMatrix;
                if (null != matrix) {
                    matrix.mapPoints(point);
                }
            }

            return point;
        }

        /**
         * While focused, the old controller is released and the new one bound at once. Bounds are
         * pushed now only if they are already computed; otherwise measure pushes them later.
         */
        public void setController(@Nullable Controller<TextLayer> controller) {
            boolean focused = isFocused();
            if (focused) {
                if (null != this.controller) {
                    this.controller.setTarget(null);
                }
                if (null != controller) {
                    controller.setTarget(this);
                }
            }

            this.controller = controller;
            if (focused && measured) {
                notifyBounds();
            }
        }

        /**
         * Compares with the layer's current style before copying: a new text size forces a raw
         * measurement, and new padding forces only a new box.
         */
        @Override
        protected void applyStyle(Style style) {
            Style oldStyle = getStyle();
            if (oldStyle.textSize != style.textSize) {
                attached = false;
            }
            if (oldStyle.paddingLeft != style.paddingLeft || oldStyle.paddingTop != style.paddingTop ||
                    oldStyle.paddingRight != style.paddingRight || oldStyle.paddingBottom != style.paddingBottom) {
                measured = false;
            }

            super.applyStyle(style);
        }

        /**
         * The controller is bound to the layer only while the layer is focused, and gets its
         * bounds as soon as they are known.
         */
        @Override
        protected void setFocused(boolean focused) {
            super.setFocused(focused);

            if (null != controller) {
                if (focused) {
                    controller.setTarget(this);
                    if (measured) {
                        notifyBounds();
                    }

                } else {
                    controller.setTarget(null);
                }
            }
        }

        /**
         * Maps only the centre point, so text size, scale and rotation stay the same when the
         * image bounds rescale.
         */
        @Override
        protected void transform(Matrix matrix) {
            float[] pt = this.point;
            pt[0] = x;
            pt[1] = y;
            matrix.mapPoints(pt);

            this.x = pt[0];
            this.y = pt[1];
        }

        /**
         * Measures first, then draws in the box's own frame, translated to the centre and rotated,
         * so the background runs from minus to plus the half-extents. The controller draws in the
         * same frame, so its bounds line up with the box.
         */
        @Override
        protected void draw(Canvas canvas) {
            measure();

            Style style = getStyle();

            TextPaint paint = textPaint;
            paint.setTextSize(textSizeCache);

            float ascent = paint.ascent();
            float height = paint.descent() - ascent;
            float halfWidth = this.halfWidth;
            float halfHeight = this.halfHeight;

            int count = canvas.save();
            canvas.translate(x, y);
            canvas.rotate(rotation);

            paint.setColor(style.backgroundColor);
            canvas.drawRect(-halfWidth, -halfHeight, halfWidth, halfHeight, paint);

            if (null != lines) {
                int textCount = canvas.save();
                // Text starts at the box's top-left plus padding and is scaled there, so the
                // padding stays unscaled, as in measure.
                canvas.translate(-halfWidth + style.paddingLeft, -halfHeight + style.paddingTop);
                canvas.scale(scale, scale);

                // Each baseline sits one line height below the previous one. Example: ascent -20
                // and descent 5 put the baselines at 20, 45, 70 in unscaled space.
                float y = -ascent;
                paint.setColor(style.foregroundColor);
                for (String line : lines) {
                    canvas.drawText(line, 0f, y, paint);
                    y += height;
                }

                canvas.restoreToCount(textCount);
            }

            if (isFocused() && null != controller) {
                controller.draw(canvas);
            }

            canvas.restoreToCount(count);
        }

        /**
         * A focused layer first lets its controller claim the press, so handles outside the box
         * still count as hits; otherwise the press must fall strictly inside the box in local
         * coordinates.
         */
        @Override
        protected boolean hitTest(float x, float y) {
            measure();

            Controller<TextLayer> controller = this.controller;
            if (!isFocused() || null == controller || !controller.onTouchDown(x, y)) {
                float[] pt = toLocal(x, y);
                x = pt[0];
                y = pt[1];

                return Math.abs(x) < halfWidth && Math.abs(y) < halfHeight;
            }

            return true;
        }

        /**
         * The controller gets the step first; when it does not use it, the box moves with the
         * finger. Always returns true, so the painter moves the anchor on every step.
         */
        @Override
        protected boolean onDrag(float lastX, float lastY, float deltaX, float deltaY) {
            measure();

            Controller<TextLayer> controller = this.controller;
            if (null == controller || !controller.onDrag(lastX, lastY, deltaX, deltaY)) {
                this.x += deltaX;
                this.y += deltaY;
            }

            return true;
        }

        /**
         * Returns true only when the controller reports the release, so the painter drops focus
         * only then.
         */
        @Override
        protected boolean onMove(float x, float y) {
            measure();

            Controller<TextLayer> controller = this.controller;
            return null != controller && controller.onTouchUp(x, y);
        }

        /**
         * Raw size: the widest line sets the width, and the height is the line height times the
         * line count. Example: 3 lines with ascent -20 and descent 5 give 75. Empty text splits
         * into one empty line, so its width is 0 and its height is one line.
         */
        private void measure() {
            if (!attached) {
                float fontSize = getStyle().textSize;

                TextPaint paint = textPaint;
                paint.setTextSize(fontSize);

                float calcWidth = 0f;
                float calcHeight = paint.descent() - paint.ascent();

                String[] lines = this.lines;
                if (null != lines) {
                    for (String line : lines) {
                        calcWidth = Math.max(calcWidth, paint.measureText(line));

                    }
                    if (lines.length > 1) {
                        calcHeight *= lines.length;
                    }
                }

                attached = true;
                textSizeCache = fontSize;
                // The box is recomputed only when the raw size actually changed.
                if (this.textWidth != calcWidth || this.textHeight != calcHeight) {
                    this.textWidth = calcWidth;
                    this.textHeight = calcHeight;

                    measured = false;
                }
            }

            if (!measured) {
                Style style = getStyle();

                // Example: textWidth 100, scale 2 and padding 6 on each side give halfWidth (200 +
                // 12) / 2 = 106.
                float halfWidth = (textWidth * scale + style.paddingLeft + style.paddingRight) / 2;
                float halfHeight = (textHeight * scale + style.paddingTop + style.paddingBottom) / 2;

                measured = true;
                this.halfWidth = halfWidth;
                this.halfHeight = halfHeight;

                notifyBounds();
            }
        }

        /**
         * Sends the box to the controller as a rectangle centred on the local origin.
         */
        private void notifyBounds() {
            Controller<TextLayer> controller = this.controller;
            if (null != controller) {
                float halfWidth = this.halfWidth;
                float halfHeight = this.halfHeight;
                controller.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
            }
        }
    }

    /**
     * Holds the target layer and the last bounds it received; setBounds calls onBoundsChanged only
     * when a value differs. getBounds returns the controller's own rect.
     */
    public static abstract class BaseController<T extends Layer> implements Controller<T> {
        private T target;
        private final RectF bounds = new RectF();

        @Override
        public void setTarget(T target) {
            this.target = target;
        }

        public T getTarget() {
            return target;
        }

        /**
         * Redraws through the target layer; with no target, as during construction, nothing is
         * redrawn.
         */
        public void invalidate() {
            T target = this.target;
            if (null != target) {
                target.invalidate();
            }
        }

        @Override
        public void setBounds(float minX, float minY, float maxX, float maxY) {
            RectF bounds = this.bounds;
            if (bounds.left != minX || bounds.top != minY || bounds.right != maxX || bounds.bottom != maxY) {
                bounds.set(minX, minY, maxX, maxY);
                onBoundsChanged(bounds);
            }
        }

        protected void onBoundsChanged(RectF bounds) {

        }

        public RectF getBounds() {
            return bounds;
        }
    }

    /**
     * Frames the target TextLayer with a border and two optional handles. Dragging the
     * bottom-right handle rotates and scales the text; releasing after a press on the top-left
     * handle removes the layer. dragMode is 0 when no handle is held, 1 for top-left and 2 for
     * bottom-right.
     */
    public static class TransformController extends BaseController<TextLayer> {

        private final Paint borderPaint;
        private final Context context;

        private Drawable topLeftHandle;
        private Drawable bottomRightHandle;
        /**
         * Fraction of each handle's size that lies inside the box; 0.5 centres both handles on
         * their corners.
         */
        private float handleInset;
        private int dragMode;
        /**
         * Offset between the press and the handle point it grabbed, subtracted during the drag so
         * the handle does not jump to the finger.
         */
        private float grabOffsetX;
        private float grabOffsetY;
        /**
         * Degrees within which the angle snaps to a multiple of 90; minScale and maxScale bound
         * the scale set by dragging.
         */
        private float angleTolerance;
        private float minScale;
        private float maxScale;

        /**
         * The setters run before any target exists, so their invalidate calls do nothing here.
         */
        public TransformController(Context context) {
            this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.context = context;
            dragMode = 0;

            borderPaint.setStyle(Paint.Style.STROKE);
            setBorderColor(0xFFFFFFFF);
            setBorderWidthDip(TypedValue.COMPLEX_UNIT_DIP, 1f);
            setHandleInset(0.5f);
            setAngleTolerance(5f);
            setMinScale(0.1f);
            setMaxScale(10f);
        }

        public void setBorderColor(int color) {
            Paint borderPaint = this.borderPaint;
            if (borderPaint.getColor() != color) {
                borderPaint.setColor(color);

                invalidate();
            }
        }

        /**
         * Converts to pixels and truncates to a whole number.
         */
        public void setBorderWidthDip(int unit, float width) {
            setBorderWidth((int) TypedValue.applyDimension(unit, width, context.getResources().getDisplayMetrics()));
        }

        public void setBorderWidth(int width) {
            Paint borderPaint = this.borderPaint;
            if (borderPaint.getStrokeWidth() != width) {
                borderPaint.setStrokeWidth(width);

                invalidate();
            }
        }

        /**
         * Converts the values in place, so an array passed in holds pixel values afterwards.
         */
        public void setDashDip(int unit, float... dash) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            for (int i = 0; i < dash.length; i++) {
                dash[i] = TypedValue.applyDimension(unit, dash[i], metrics);
            }

            setDash(dash);
        }

        /**
         * The values are on and off lengths in pairs, starting at phase 0; DashPathEffect needs at
         * least two entries.
         */
        public void setDash(float... dash) {
            setPathEffect(new DashPathEffect(dash, 0f));
        }

        public void setPathEffect(PathEffect pathEffect) {
            borderPaint.setPathEffect(pathEffect);
            invalidate();
        }

        /**
         * The handles move with the new inset the next time the bounds change or a handle is set.
         */
        public void setHandleInset(float handleInset) {
            if (this.handleInset != handleInset) {
                this.handleInset = handleInset;
                invalidate();
            }
        }

        public void setTopLeftHandleRes(int resId) {
            //noinspection deprecation
            setTopLeftHandle(context.getResources().getDrawable(resId));
        }

        /**
         * Places the new handle against the current bounds at once.
         */
        public void setTopLeftHandle(@Nullable Drawable drawable) {
            if (topLeftHandle != drawable) {
                this.topLeftHandle = drawable;

                layoutTopLeft(getBounds());
                invalidate();
            }
        }

        public void setBottomRightHandleRes(int resId) {
            //noinspection deprecation
            setBottomRightHandle(context.getResources().getDrawable(resId));
        }

        public void setBottomRightHandle(@Nullable Drawable drawable) {
            if (bottomRightHandle != drawable) {
                this.bottomRightHandle = drawable;

                layoutBottomRight(getBounds());
                invalidate();
            }
        }

        public void setAngleTolerance(float angleTolerance) {
            this.angleTolerance = angleTolerance;
        }

        public void setMinScale(float minScale) {
            this.minScale = minScale;
        }

        public void setMaxScale(float maxScale) {
            this.maxScale = maxScale;
        }

        /**
         * Keeps both handles on their corners whenever the box changes.
         */
        @Override
        protected void onBoundsChanged(RectF bounds) {
            layoutTopLeft(bounds);
            layoutBottomRight(bounds);
        }

        /**
         * The canvas is already in the target's rotated local frame, so the border is the box
         * itself.
         */
        @Override
        public void draw(Canvas canvas) {
            canvas.drawRect(getBounds(), borderPaint);

            if (null != topLeftHandle) {
                topLeftHandle.draw(canvas);
            }
            if (null != bottomRightHandle) {
                bottomRightHandle.draw(canvas);
            }
        }

        /**
         * Tests the handles in local coordinates, bottom-right first, so it wins where they
         * overlap. The bottom-right grab offset is measured from the box corner and the top-left
         * offset from the handle centre. Returns true while a handle is held.
         */
        @Override
        public boolean onTouchDown(float x, float y) {
            TextLayer target = getTarget();
            if (null != target) {
                float[] point = target.toLocal(x, y);
                x = point[0];
                y = point[1];

                if (hitDrawable(bottomRightHandle, x, y)) {
                    dragMode = 2;

                    RectF box = getBounds();
                    grabOffsetX = x - box.right;
                    grabOffsetY = y - box.bottom;

                } else if (hitDrawable(topLeftHandle, x, y)) {
                    dragMode = 1;

                    Rect bounds = topLeftHandle.getBounds();
                    grabOffsetX = x - bounds.centerX();
                    grabOffsetY = y - bounds.centerY();
                }
            }

            return dragMode != 0;
        }

        @Override
        public boolean onDrag(float lastX, float lastY, float deltaX, float deltaY) {
            TextLayer target = getTarget();
            if (null != target) {
                switch (dragMode) {
                    // Dragging the delete handle is consumed so the text does not move with the
                    // finger.
                    case 1: {
                        return true;
                    }

                    case 2: {
                        // The finger position is the anchor plus the delta; in local space, minus
                        // the grab offset, it gives where the corner should go.
                        float x = lastX + deltaX;
                        float y = lastY + deltaY;

                        float[] point = target.toLocal(x, y);

                        float destX = point[0] - grabOffsetX;
                        float destY = point[1] - grabOffsetY;

                        RectF bounds = getBounds();
                        float width = bounds.width();
                        float height = bounds.height();

                        // 计算角度
                        float originalRotation = target.getRotation();
                        // New rotation is the current one plus the angle of the target corner
                        // minus the angle of the box diagonal. Example: a 200 by 100 box, diagonal
                        // about 26.57 degrees, with the corner dragged to local (0,150) at 90
                        // degrees, turns by about 63.43 degrees.
                        float correctRotation = (float) (Math.atan2(destY, destX) / Math.PI * 180.0) + originalRotation -
                                (float) (Math.atan2(height, width) / Math.PI * 180.0);
                        correctRotation = snapAngle(correctRotation);

                        // The rotation matrix changed, so the corner position is recomputed in the
                        // new local frame before scaling.
                        if (correctRotation != originalRotation) {
                            target.setRotation(correctRotation);

                            point = target.toLocal(x, y);
                            destX = point[0] - grabOffsetX;
                            destY = point[1] - grabOffsetY;
                        }

                        // 计算缩放比例
                        float textWidth = target.getWidth();
                        float textHeight = target.getHeight();
                        // The longer text side drives the scale, because the corner sits at half
                        // the box size. Example: textWidth 100, padding 6 and 6, destX 106 give
                        // (212 - 12) / 100 = 2, kept within the min and max scale. Empty text
                        // falls back to scale 1, which avoids dividing by zero.
                        if (textWidth > 0f || textHeight > 0f) {
                            Style style = target.getStyle();
                            if (textWidth >= textHeight) {
                                target.setScale(clampScale((destX * 2f - style.paddingLeft - style.paddingRight) / textWidth));

                            } else {
                                target.setScale(clampScale((destY * 2f - style.paddingTop - style.paddingBottom) / textHeight));
                            }

                        } else {
                            target.setScale(1f);
                        }

                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * Clears the handle state on every release; a release after a press on the delete handle
         * removes the target through Layer.remove, recorded for undo, and returns true so the
         * painter drops focus.
         */
        @Override
        public boolean onTouchUp(float x, float y) {
            final int mode = dragMode;
            boolean result = false;
            dragMode = 0;

            if (mode == 1) {
                TextLayer target = getTarget();
                if (null != target) {
                    target.remove();
                }

                result = true;
            }

            return result;
        }

        /**
         * Moves the handle (1 - inset) of its size out past the left and top edges. Example: inset
         * 0.5, a 40 px handle and a left edge of -106 give a left of round(-106 - 20) = -126, so
         * the handle spans -126 to -86 and is centred on the corner.
         */
        private void layoutTopLeft(RectF bounds) {
            Drawable drawable = topLeftHandle;
            if (null != drawable) {
                float inset = 1f - handleInset;

                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();
                int left = Math.round(bounds.left - inset * width);
                int top = Math.round(bounds.top - inset * height);

                drawable.setBounds(left, top, left + width, top + height);
            }
        }

        /**
         * Keeps inset of the handle's size inside the right and bottom edges, which mirrors
         * layoutTopLeft.
         */
        private void layoutBottomRight(RectF bounds) {
            Drawable drawable = bottomRightHandle;
            if (null != drawable) {
                float inset = handleInset;

                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();
                int left = Math.round(bounds.right - inset * width);
                int top = Math.round(bounds.bottom - inset * height);

                drawable.setBounds(left, top, left + width, top + height);
            }
        }

        /**
         * Half-open test against the handle's placed bounds in local coordinates; a missing handle
         * never hits.
         */
        private boolean hitDrawable(Drawable drawable, float x, float y) {
            if (null != drawable) {
                Rect bounds = drawable.getBounds();
                return x >= bounds.left && x < bounds.right && y >= bounds.top && y < bounds.bottom;
            }

            return false;
        }

        /**
         * Brings the angle into the range 0 to 360, then snaps it to 0, 90, 180 or 270 when it
         * lies within the tolerance. Example with tolerance 5: -3 becomes 357 and then 0, 93
         * becomes 90, and 45 stays.
         */
        private float snapAngle(float angle) {
            float remain = angle % 360f;
            if (remain < 0f) {
                remain += 360f;
            }

            float tolerance = angleTolerance;
            if (Math.abs(remain - 0f) < tolerance || Math.abs(remain - 360f) < tolerance) {
                remain = 0f;

            } else if (Math.abs(remain - 90f) < tolerance) {
                remain = 90f;

            } else if (Math.abs(remain - 180f) < tolerance) {
                remain = 180f;

            } else if (Math.abs(remain - 270f) < tolerance) {
                remain = 270f;
            }

            return remain;
        }

        private float clampScale(float scale) {
            return Math.min(Math.max(scale, minScale), maxScale);
        }
    }

    /**
     * Keeps only the newest capacity commands, dropping the oldest, and reports the new size after
     * each push and each pop that removed something. A capacity of 0 keeps nothing, and a negative
     * capacity is rejected by the ArrayList constructor.
     */
    public static class BoundedLayerStack implements LayerStack {

        private final ArrayList<LayerCommand> commands;
        private final int capacity;

        public BoundedLayerStack(int capacity) {
            this.capacity = capacity;
            this.commands = new ArrayList<>(capacity);
        }

        @Override
        public void push(LayerCommand cmd) {
            commands.add(cmd);

            // Example: with capacity 3, a fourth push removes the oldest command, leaving three.
            while (commands.size() > capacity) {
                commands.remove(0);
            }

            onSizeChanged(commands.size());
        }

        /**
         * Returns null on an empty stack without reporting a size change.
         */
        @Override
        public LayerCommand pop() {
            LayerCommand cmd = null;
            int size = commands.size();
            if (size > 0) {
                cmd = commands.remove(size - 1);
                onSizeChanged(--size);
            }

            return cmd;
        }

        protected void onSizeChanged(int newSize) {
        }
    }

    private static class DefaultLayerFactory implements LayerFactory {
        @Override
        public Layer create() {
            return new StrokeLayer();
        }
    }

    /**
     * Draws from the head up to, but not including, the focused layer; with no focus it draws
     * every layer.
     */
    private class BelowLayersView extends View {
        public BelowLayersView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Layer focusedLayer = ImagePainter.this.focusedLayer;
            Layer layer = ImagePainter.this.firstLayer;
            while (null != layer && layer != focusedLayer) {
                layer.draw(canvas);
                layer = layer.next;
            }
        }
    }

    /**
     * Draws only the focused layer, so redrawing it during a drag leaves the other two views
     * untouched.
     */
    private class FocusedLayerView extends View {
        public FocusedLayerView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (null != focusedLayer) {
                focusedLayer.draw(canvas);
            }
        }
    }

    /**
     * Draws the layers after the focused one; with no focus it draws nothing, because belowView
     * already draws them all.
     */
    private class AboveLayersView extends View {
        public AboveLayersView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Layer layer = focusedLayer;
            if (null != layer) {
                layer = layer.next;
            }

            while (null != layer) {
                layer.draw(canvas);
                layer = layer.next;
            }
        }
    }
}
