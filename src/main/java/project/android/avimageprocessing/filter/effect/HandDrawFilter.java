package project.android.avimageprocessing.filter.effect;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import project.android.avimageprocessing.input.RenderSource;

/**
 * What the user draws with a finger over the video: strokes of points in 0..1 of the view, drawn
 * with one line width and colour into a canvas of setSize.
 */
public class HandDrawFilter extends RenderSource {
    private final List<List<PointF>> strokes = new ArrayList<List<PointF>>();
    private int lineWidth = 1;
    private int lineColor = 0xFFFF0000;

    /** Starts with one stroke through the given (x, y) pairs. */
    public synchronized void setPoints(float[] points) {
        List<PointF> stroke = new ArrayList<PointF>();
        for (int i = 0; i + 1 < points.length; i += 2) {
            stroke.add(new PointF(points[i], points[i + 1]));
        }
        strokes.clear();
        strokes.add(stroke);
        markAsDirty();
    }

    public void setLineWidth(int width) {
        lineWidth = width;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    public synchronized void clear() {
        strokes.clear();
        markAsDirty();
    }

    /** A touch down starts a new stroke. */
    public synchronized void onTouchDown(PointF point) {
        List<PointF> stroke = new ArrayList<PointF>();
        stroke.add(point);
        strokes.add(stroke);
        markAsDirty();
    }

    /** A move extends the current stroke (or starts one). */
    public synchronized void onTouchMove(PointF point) {
        if (strokes.isEmpty()) {
            onTouchDown(point);
            return;
        }
        strokes.get(strokes.size() - 1).add(point);
        markAsDirty();
    }
}
