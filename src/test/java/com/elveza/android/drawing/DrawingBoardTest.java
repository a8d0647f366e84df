/*
 * Puts a LineSegmentGraph on a laid-out DrawingBoard and feeds it MotionEvents: a touch on the
 * line selects it and a move drags both of its key points, while a touch away from it selects
 * nothing. It also checks the GraphCodes mapping in both directions.
 */
package com.elveza.android.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.elveza.android.drawing.drawable.graph.Graph;
import com.elveza.android.drawing.drawable.graph.LineSegmentGraph;
import com.elveza.android.drawing.drawable.graph.property.bean.Point;
import com.elveza.android.drawing.graphcode.GraphCodes;
import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawingBoardTest {

    private DrawingBoard board;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        board = new DrawingBoard(RuntimeEnvironment.getApplication());
        // Gives the board a 400 by 300 size, so every touch used below falls inside it.
        board.layout(0, 0, 400, 300);
    }

    /**
     * Builds a single-pointer event whose down time and event time are both now, with no meta
     * state.
     */
    private static MotionEvent motion(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    /** A line from (100,100) to (200,100). */
    private static LineSegmentGraph newLine() {
        LineSegmentGraph line = new LineSegmentGraph();
        line.setKeyPoints(new Point[]{new Point(100, 100), new Point(200, 100)});
        // Robolectric's legacy Paint keeps alpha apart from the colour; an opaque paint is what
        // setColor gives on a device (the hit test skips transparent paints).
        line.getGraphPaint().setAlpha(255);
        return line;
    }

    @Test
    public void draggingTheLineMovesBothEnds() {
        LineSegmentGraph line = newLine();
        board.addGraph(line);
        assertSame(board, line.getDrawingBoard());

        // touch the middle of the line: it is selected and dragged 30 down
        assertTrue(board.onTouchEvent(motion(MotionEvent.ACTION_DOWN, 150, 100)));
        assertSame(line, board.getSelectedGraph());
        assertTrue(line.isSelected());
        // The move is (0,+30) from the down point, so each key point keeps its x and gains 30 in
        // y.
        board.onTouchEvent(motion(MotionEvent.ACTION_MOVE, 150, 130));

        Point[] points = line.getKeyPoints();
        assertEquals(100, points[0].x, 0.01);
        assertEquals(130, points[0].y, 0.01);
        assertEquals(200, points[1].x, 0.01);
        assertEquals(130, points[1].y, 0.01);
    }

    @Test
    public void touchAwayFromAnyGraphSelectsNothing() {
        board.addGraph(newLine());

        // (150,250) lies 150 below the line.
        board.onTouchEvent(motion(MotionEvent.ACTION_DOWN, 150, 250));
        assertNull(board.getSelectedGraph());
    }

    @Test
    public void graphCodesMapBothWays() {
        assertEquals("LS", GraphCodes.toCode(LineSegmentGraph.class));
        Class<? extends Graph> back = GraphCodes.toGraphClass("LS");
        assertSame(LineSegmentGraph.class, back);
        // An unknown code gives null rather than a class.
        assertNull(GraphCodes.toGraphClass("nope"));
    }
}
