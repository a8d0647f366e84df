/*
 * Graphs are drawn in the order they were added, so later ones cover earlier ones, and the touch
 * hit test walks that order backwards. Adding or removing a graph binds or unbinds it to this
 * board. Setting a converter binds the converter to the board too. Selection changes only on a
 * touch down; the following move and up events all go to the graph chosen then, with the finger's
 * area attached. The share listener is held only to be run by performShareClick.
 */
package com.elveza.android.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.drawing.coordinate.CoordinateConverter;
import com.elveza.android.drawing.drawable.graph.Graph;
import com.elveza.android.drawing.drawable.graph.touch.TouchEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The view the user draws lines on over a chart. It holds the graphs, draws them in the
 * coordinate system of its converter, and hands touches to the selected graph: a touch down
 * selects the topmost graph near the finger (or none).
 */
public class DrawingBoard extends View {

    /**
     * List order is both draw order and reverse hit-test order; the last element is on top.
     */
    private final List<Graph> graphs = new ArrayList<>();
    private CoordinateConverter<?> converter;
    private Graph selected;
    private OnClickListener shareClickListener;

    public DrawingBoard(Context context) {
        super(context);
    }

    public DrawingBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoordinateConverter<?> getCoordinateConverter() {
        return converter;
    }

    public void setCoordinateConverter(CoordinateConverter<?> converter) {
        this.converter = converter;
        // A null converter is accepted; it is stored without binding.
        if (converter != null) {
            converter.bindDrawingView(this);
        }
        invalidate();
    }

    public void addGraph(Graph graph) {
        graph.bindDrawingBoard(this);
        graphs.add(graph);
        invalidate();
    }

    public void removeGraph(Graph graph) {
        if (graphs.remove(graph)) {
            // Unbinds the graph and drops the selection, so later touches can't reach a removed
            // graph.
            graph.bindDrawingBoard(null);
            if (graph == selected) {
                selected = null;
            }
            invalidate();
        }
    }

    public List<Graph> getGraphs() {
        // A copy: changing it leaves the board's graphs as they are.
        return new ArrayList<>(graphs);
    }

    public Graph getSelectedGraph() {
        return selected;
    }

    /** The listener of the board's share action, run by {@link #performShareClick()}. */
    public void setOnShareClickListener(OnClickListener listener) {
        this.shareClickListener = listener;
    }

    public boolean performShareClick() {
        if (shareClickListener == null) {
            return false;
        }
        shareClickListener.onClick(this);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Graph graph : graphs) {
            // Bounds are reset on each draw to the full view, so a resized view is followed
            // without extra calls.
            graph.setBounds(0, 0, getWidth(), getHeight());
            graph.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // A square around the finger, 2 × TOUCH_RANGE on a side; a touch at (100, 50) spans x from
        // 100 − TOUCH_RANGE to 100 + TOUCH_RANGE.
        Rect area = new Rect(x - Graph.TOUCH_RANGE, y - Graph.TOUCH_RANGE, x + Graph.TOUCH_RANGE, y + Graph.TOUCH_RANGE);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Graph hit = null;
            for (int i = graphs.size() - 1; i >= 0 && hit == null; i--) {
                // Each graph gets its own copy, so whatever one test does to the rect, the next
                // graph and setTouchArea still see the full area.
                if (graphs.get(i).intersectWithRegion(new Rect(area))) {
                    hit = graphs.get(i);
                }
            }
            // Graphs not hit are deselected; a graph hit again keeps its selected state.
            if (selected != null && selected != hit) {
                selected.setSelected(false);
            }
            selected = hit;
            if (selected != null) {
                selected.setSelected(true);
            }
        }
        // With nothing selected, false on a down means the view gets no more events of that
        // gesture.
        if (selected == null) {
            invalidate();
            return false;
        }
        // the graph sees the finger's area; it may shrink it while testing its points
        selected.setTouchArea(new Rect(area));
        selected.dispatchGraphEvent(new TouchEvent(event));
        invalidate();
        return true;
    }
}
