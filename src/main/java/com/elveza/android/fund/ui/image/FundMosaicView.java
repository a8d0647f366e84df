/*
 * Holds a decoded image, a small copy with one pixel per 16-pixel cell, and the touched cells
 * grouped into strokes. Touches are mapped from view to image coordinates and added to the open
 * stroke until the finger lifts; undo drops the last stroke. Both onDraw and save call render,
 * which copies the full image and paints every recorded cell in its small-copy pixel's colour.
 * Nothing is ever painted into the source, so the strokes alone define the result. The listener
 * hears the stroke count whenever a stroke is added, removed or cleared.
 */
package com.elveza.android.fund.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows an image file and covers the cells the finger passes over with mosaic blocks (the mean
 * colour of each cell); each stroke can be undone, and the result saved to a file.
 */
public class FundMosaicView extends View {

    /**
     * Receives the number of strokes, which is how many steps undo can take back.
     */
    public interface OnDrawListener {
        void onDrawCountChanged(int size);
    }

    /** Side of a mosaic cell, in image pixels. */
    private static final int CELL = 16;

    private Bitmap source;
    private Bitmap mosaic;
    /**
     * Each stroke holds the cells, as {column, row}, that one gesture passed over; cells may
     * repeat, and a repeat only paints the same block again.
     */
    private final List<List<int[]>> strokes = new ArrayList<List<int[]>>();
    /**
     * The stroke that new cells join; null between gestures, so the next valid cell opens a new
     * stroke.
     */
    private List<int[]> currentStroke;
    private OnDrawListener drawListener;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect dst = new Rect();

    public FundMosaicView(Context context) {
        super(context);
    }

    public FundMosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSrcPath(String path) {
        // Decoded at full size, with no sampling.
        source = path == null ? null : BitmapFactory.decodeFile(path);
        mosaic = source == null ? null : makeMosaic(source);
        // Strokes belong to the old image; the listener is told only when some were actually
        // dropped.
        if (!strokes.isEmpty()) {
            strokes.clear();
            notifyCount();
        }
        currentStroke = null;
        invalidate();
    }

    public void setDrawLisener(OnDrawListener listener) {
        this.drawListener = listener;
    }

    public int getDrawCount() {
        return strokes.size();
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            notifyCount();
            invalidate();
        }
    }

    /**
     * Writes the image with its mosaic cells to path (JPEG for .jpg/.jpeg, else PNG); false when
     * there is no image or the file cannot be written.
     */
    public boolean save(String path) {
        if (source == null || path == null) {
            return false;
        }
        Bitmap out = render();
        OutputStream os = null;
        try {
            os = new FileOutputStream(path);
            // Only the extension picks the format: photo.JPG saves as JPEG, and anything else,
            // including no extension, saves as PNG, for which the quality value has no effect.
            String p = path.toLowerCase();
            Bitmap.CompressFormat format = p.endsWith(".jpg") || p.endsWith(".jpeg")
                    ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
            return out.compress(format, 100, os);
        } catch (Exception e) {
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** Covers the cell at image coordinates (x, y) within the current stroke. */
    public void addCell(int x, int y) {
        // Points outside the image, or any point when there is no image, make no stroke, so a tap
        // beside the picture leaves the count unchanged.
        if (source == null || x < 0 || y < 0 || x >= source.getWidth() || y >= source.getHeight()) {
            return;
        }
        // A stroke is added and counted at its first valid cell, not when the finger goes down.
        if (currentStroke == null) {
            currentStroke = new ArrayList<int[]>();
            strokes.add(currentStroke);
            notifyCount();
        }
        // Stores the cell, not the point: (40, 20) becomes cell {2, 1}.
        currentStroke.add(new int[]{x / CELL, y / CELL});
        invalidate();
    }

    public void endStroke() {
        currentStroke = null;
    }

    private void notifyCount() {
        if (drawListener != null) {
            drawListener.onDrawCountChanged(strokes.size());
        }
    }

    private static Bitmap makeMosaic(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        // Rounding up gives a partial cell at the right or bottom edge its own pixel, so a 100 by
        // 50 image gives a 7 by 4 copy. Filtered scaling makes each pixel a blend of its cell, and
        // the max keeps each side at least 1.
        Bitmap small = Bitmap.createScaledBitmap(src, Math.max(1, (w + CELL - 1) / CELL), Math.max(1, (h + CELL - 1) / CELL), true);
        return small;
    }

    private Bitmap render() {
        Bitmap out = source.copy(Bitmap.Config.ARGB_8888, true);
        Paint cellPaint = new Paint();
        Canvas canvas = new Canvas(out);
        for (List<int[]> stroke : strokes) {
            for (int[] cell : stroke) {
                // The clamp keeps a cell index inside the small copy.
                int cx = Math.min(cell[0], mosaic.getWidth() - 1);
                int cy = Math.min(cell[1], mosaic.getHeight() - 1);
                cellPaint.setColor(mosaic.getPixel(cx, cy));
                // Each block is CELL pixels square; an edge cell's block runs past the image, and
                // the canvas clips it.
                canvas.drawRect(cell[0] * CELL, cell[1] * CELL, (cell[0] + 1) * CELL, (cell[1] + 1) * CELL, cellPaint);
            }
        }
        return out;
    }

    private float scale() {
        if (source == null || getWidth() == 0) {
            return 1f;
        }
        // Fits the whole image inside the view while keeping its aspect ratio; a 1000 by 500 image
        // in a 500 by 500 view gets 0.5.
        return Math.min(getWidth() / (float) source.getWidth(), getHeight() / (float) source.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source == null) {
            return;
        }
        float s = scale();
        // Placed at the top left corner, the same origin onTouchEvent assumes when it divides by
        // this scale.
        dst.set(0, 0, (int) (source.getWidth() * s), (int) (source.getHeight() * s));
        // With no strokes the source is drawn as is; otherwise render builds a fresh copy on every
        // frame.
        canvas.drawBitmap(strokes.isEmpty() ? source : render(), null, dst, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (source == null) {
            return false;
        }
        float s = scale();
        // getAction is unmasked, so secondary-pointer down and up events fall to the default
        // branch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Example: at scale 0.5, a touch at (30, 12) maps to image point (60, 24), which
                // is cell {3, 1}.
                addCell((int) (event.getX() / s), (int) (event.getY() / s));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endStroke();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
