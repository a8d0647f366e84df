package com.elveza.android.drawing.drawable.graph.touch;

import android.view.MotionEvent;

/**
 * A finger on the drawing. type and action alike: 0 down, 1 move, 2 up or cancel (0 is also
 * MotionEvent.ACTION_DOWN). deltaX/deltaY are measured by the graph from the last down event.
 */
public class TouchEvent extends GraphEvent<MotionEvent> {
    public static final int TYPE_DOWN = 0;
    public static final int TYPE_MOVE = 1;
    public static final int TYPE_UP = 2;

    public final int action;
    public final int type;
    public final float x;
    public final float y;
    public float deltaX;
    public float deltaY;

    /** @param motionAction a MotionEvent action (ACTION_DOWN, ACTION_MOVE, ...) */
    public TouchEvent(int motionAction, float x, float y) {
        super(null);
        this.type = motionAction == MotionEvent.ACTION_DOWN ? TYPE_DOWN
                : motionAction == MotionEvent.ACTION_MOVE ? TYPE_MOVE : TYPE_UP;
        this.action = type;
        this.x = x;
        this.y = y;
    }

    public TouchEvent(MotionEvent event) {
        this(event.getActionMasked(), event.getX(), event.getY());
        value = event;
    }
}
