/*
 * Paints brush dabs from normalized touch points into this image source's own framebuffer. Each
 * drawing call wraps its GL work in a task. Before the private queue has started, a task goes
 * through the video process context, which shares its current EGL context with the queue, starts
 * it and posts the task. After that, tasks are posted to the queue directly. Every drawing task
 * blends CircleMaskFilter circles into frameBuffer[0] and then redraws this source. lastPoint
 * carries the previous point from task to task so that drawStroke can join the dabs.
 */
package project.android.imageprocessing.a.c;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;

import project.android.imageprocessing.input.GLImageSource;
import project.android.imageprocessing.context.VideoProcessContext;
import project.android.imageprocessing.util.TaskQueue.GLTask;

//use a input to draw anything input to texture frame buffer
public class BrushFilter extends GLImageSource {
    public static final int MODE_0 = 0x00;
    public static final int MODE_1 = 0x01;
    public static final int MODE_2 = 0x02;
    public static final int MODE_3 = 0x03;
    public static final int MODE_4 = 0x04;
    public static final int MODE_5 = 0x05;
    public static final int MODE_6 = 0x06;
    public static final int MODE_7 = 0x07;
    /**
     * Previous point in normalized coordinates; point and stroke tasks update it once they finish
     * drawing, and the next stroke starts from it.
     */
    private PointF lastPoint = new PointF();
    /**
     * Size of one pixel in normalized units, set in setRenderSize; both stay 0 until then.
     */
    private float invWidth = 0 , invHeight = 0;
    private int brushSize = 3;
    private float[] brushColor = new float[4];
    private int brushMode = MODE_0;
    /**
     * Set once the private queue starts; from then on tasks skip the video process context.
     */
    private boolean started = false;

    /**
     * The radius in pixels also sets the spacing between dabs in a stroke.
     */
    public void setBrushSize(int size) { brushSize = size;lineDrawer.setRadius(size); }

    public void setBrushColor(float[] color){
        lineDrawer.setColor(color);
        // Kept as its own copy because every task sets the drawer's color again, and MODE_2 tasks
        // overwrite it with an empty array.
        brushColor = color.clone();
    }
    public void setBrushTexture(Bitmap tex){ lineDrawer.setMask(tex); }
    public void setBrushMode(int mode){ brushMode = mode; }

    /**
     * Clears the canvas to transparent. When frameBuffer is still null, onDrawFrame runs first,
     * before frameBuffer[0] is read.
     */
    private GLTask drawTask = new GLTask() {
        @Override
        public void run() {
            if (frameBuffer == null) {
                markAsDirty();
                onDrawFrame();
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
            GLES20.glClearColor(0, 0, 0, 0); GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            // Waits for the clear to finish before the source redraws and passes on the cleared
            // texture.
            GLES20.glFinish();
            BrushFilter.this.onDrawFrame();
        }
    };

    private CircleMaskFilter lineDrawer = new CircleMaskFilter();
    private VideoProcessContext taskQueue = new VideoProcessContext(5);

    /**
     * Runs on the video process context and stops when no EGL context is current there, because
     * the queue has to share that context to see this source's framebuffer. The task is posted
     * only when the queue status is 0 and start succeeds.
     */
    private void enqueueTask(GLTask task){
        runAsyncOnVideoProcessContext(new GLTask() {
            @Override public void run() {
                EGLContext currentContext = EGL14.eglGetCurrentContext();
                if(currentContext == null || currentContext == EGL14.EGL_NO_CONTEXT){
                    return;
                }
                taskQueue.setSharedContext(EGL14.eglGetCurrentContext());
                if (taskQueue.getStatus() != 0) return;
                if (taskQueue.start()) { started = true;taskQueue.postTask(task);}
            }
        });
    }

    /**
     * Posts the clearing task, using the same route as the drawing calls.
     */
    public void renderPending() {
        if (!started){
            enqueueTask(drawTask);
        }else {
            taskQueue.postTask(drawTask);
        }
    }

    public void drawPoint(final PointF points){
        GLTask task = new GLTask() {
            @Override
            public void run() {
                // MODE_2 uses destination alpha as the blend factor and an empty color array;
                // every other mode uses standard source-over blending with brushColor.
                if (brushMode == MODE_2) {
                    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_DST_ALPHA);
                } else {
                    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                }
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
                // MODE_1 keeps the radius set by the last stroke, so a tap continues the
                // speed-dependent width.
                if(brushMode != MODE_1)lineDrawer.setRadius(brushSize);
                if (brushMode == MODE_2) {
                    lineDrawer.setColor(new float[]{});
                } else {
                    lineDrawer.setColor(brushColor);
                }

                // Scales to pixels and flips y. For example, (0.25, 0.25) on a 400x800 target
                // becomes (100, 600).
                lineDrawer.setCenter(new Point((int)(points.x * width),(int)((1-points.y) * height)));
                lineDrawer.onDrawFrame();

                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                GLES20.glDisable(GLES20.GL_BLEND);
                markAsDirty();
                GLES20.glFinish();
                BrushFilter.this.onDrawFrame();
                lastPoint.x = points.x;
                lastPoint.y = points.y;
            }
        };
        if (!started){
            enqueueTask(task);
        }else {
            taskQueue.postTask(task);
        }
    }

    /**
     * Joins lastPoint to the new point with evenly spaced dabs.
     */
    public void drawStroke(final PointF points){
        GLTask task = new GLTask() {
            @Override
            public void run() {
                if (brushMode == MODE_2) {
                    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_DST_ALPHA);
                } else {
                    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                }
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
                // Only a holder here; the loop overwrites both coordinates before each dab.
                Point center = new Point((int) (lastPoint.x * width), (int) (lastPoint.y * height));
                // Distance in pixels along the longer axis. For example, moving x by 0.02 on a
                // 1000-pixel-wide target gives 20. It is capped at 50 so the dab count and the
                // width formula stay bounded.
                int distance = Math.max((int) (Math.abs(points.x - lastPoint.x) / invWidth), (int) (Math.abs(points.y - lastPoint.y) / invHeight));
                distance = Math.min(distance, 50);
                int step;
                // Width depends on speed: short moves draw wide and long moves draw thin. With
                // brushSize 10 and distance 20, p is 0.6, widthRate is 0.3+1.5*0.216=0.624,
                // realBrushSize is 6 and step is 20/6+1=4. At distance 0 the factor is 1.8; at
                // distance 50 it is 0.3.
                if(brushMode ==MODE_1){
                    float p = 1 - distance / 50.0F;
                    double widthRate = 0.3F + 1.5 * Math.abs(Math.pow(p, 3));
                    int realBrushSize = Math.max((int) (widthRate * brushSize), 1);
                    step = distance / realBrushSize + 1;
                    lineDrawer.setRadius(realBrushSize);
                }else{
                    // Gives at least one dab. For example, distance 20 with brushSize 3 gives 7.
                    step  = distance / brushSize + 1;
                }
                if (brushMode == MODE_2) {
                    lineDrawer.setColor(new float[]{});
                } else {
                    lineDrawer.setColor(brushColor);
                }

                // dx and dy are the per-dab increments in normalized units.
                float dx = points.x;
                dx = dx - lastPoint.x;
                dx /= step;
                float dy = (points.y - lastPoint.y) / step;
                // Starts at i=1 because the start point was already drawn; the last dab lands
                // exactly on the new point.
                for (int i = 1; i <= step; i++) {
                    center.x = (int) ((lastPoint.x + dx * i) * width);
                    center.y = (int) ((1 - (lastPoint.y + dy * i)) * height);
                    lineDrawer.setCenter(center);
                    lineDrawer.onDrawFrame();
                }
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                GLES20.glDisable(GLES20.GL_BLEND);
                markAsDirty();
                GLES20.glFinish();
                BrushFilter.this.onDrawFrame();
                lastPoint.x = points.x;
                lastPoint.y = points.y;
            }
        };
        if (!started){
            enqueueTask(task);
        }else {
            taskQueue.postTask(task);
        }

    }

    @Override
    public void setRenderSize(int surfaceWidth, int surfaceHeight) {
        super.setRenderSize(surfaceWidth, surfaceHeight);
        // Used by drawStroke to turn a normalized delta into pixels.
        invWidth = 1.0F / surfaceWidth;
        invHeight = 1.0F / surfaceHeight;
    }

    private void destroyInternal(){
        super.destroy();
    }

    @Override
    public void destroy(){
        taskQueue.runTask(new GLTask() {
            @Override public void run() { destroyInternal(); }
        });
        if(taskQueue != null){
            taskQueue.release();
            taskQueue = null;
        }
    }

}
