/*
 * SurfaceView that passes surface lifecycle callbacks, incoming textures, render settings and
 * touches to a private SurfaceOutput, which draws through the shared VideoProcessContext. When the
 * surface is created, SurfaceOutput attaches this view to that context; the base onViewCreated
 * then sets the render size and queues a redraw. surfaceDestroyed detaches the view again. destroy
 * tears the output down and nulls it. After that, every forwarding method does nothing and touches
 * fall through to SurfaceView.
 */
package project.android.imageprocessing.output;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import project.android.imageprocessing.context.VideoProcessContext;
import project.android.imageprocessing.input.GLImageSource;

/**
 * 显示的SurfaceView
 */
public class FastImageSurfaceView extends SurfaceView implements SurfaceHolder.Callback, TextureReceiver, RenderControl {

    private SurfaceOutput output = null;

    public FastImageSurfaceView(Context context) {
        super(context);
        initOutput();
    }

    /**
     * 初始化
     */
    private void initOutput() {
        // Registered in the constructor, before any surface exists, so the first surfaceCreated is
        // delivered to the output.
        getHolder().addCallback(this);
        output = new SurfaceOutput(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e("TDFastImageSurfaceView", "onSurfacetextureAvailable comes");
        if (output != null) {
            // Uses the view's laid-out size rather than a size from the holder; surfaceChanged
            // later supplies the surface's actual dimensions.
            output.onViewCreated(getWidth(), getHeight());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (output != null) {
            output.onViewSizeChanged(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e("TDFastImageSurfaceView", "onSurfacetextureDestroyed  comes");
        if (output != null) {
            output.onSurfaceDestroyed(this);
        }
    }

    @Override
    public void newTextureReady(int texture, GLImageSource source, boolean needsDraw, long timeUs) {
        if (output != null) {
            output.newTextureReady(texture, source, needsDraw, timeUs);
        }
    }

    /**
     * Answers 0 directly. Unlike the output's own version, it does not mark the renderer's layout
     * dirty.
     */
    @Override
    public int nextAvalibleTextureIndices() {
        return 0;
    }

    @Override
    public void registerTextureIndices(int index, GLImageSource totalSource) {

    }

    @Override
    public void unregisterTextureIndices(int index) {

    }

    public void setViewListener(ViewEventListener listener) {
        if (output != null) {
            output.setViewListener(listener);
        }
    }

    /**
     * 设置渲染背景色
     */
    @Override
    public void setBackgroundColour(float r, float g, float b, float a) {
        if (output != null) {
            output.setBackgroundColour(r, g, b, a);
        }
    }

    /**
     * Maps to the output's scale mode 0-2. Returns false after destroy or for an out-of-range
     * mode.
     */
    public boolean setRenderMode(int mode) {
        return output != null ? output.setScaleMode(mode) : false;
    }

    /**
     * An int overload, separate from View.setRotation(float). It accepts 0-3 and returns false for
     * other values or after destroy.
     */
    public boolean setRotation(int rotation) {
        return output != null ? output.setRotation(rotation) : false;
    }

    /**
     * Output 实现类
     */
    private static class SurfaceOutput extends FastImageViewOutput {
        private SurfaceView surfaceView = null;

        public SurfaceOutput(SurfaceView surface) {
            this.surfaceView = surface;
        }

        /**
         * Attaches the SurfaceView as the shared context's window before the base class sizes the
         * renderer and queues the first redraw.
         */
        @Override
        public void onViewCreated(int width, int height) {
            //把原生窗体添加到过渡context裏
            VideoProcessContext.getInstance().attachSurface(surfaceView);
            super.onViewCreated(width, height);
        }

        @Override
        public void destroy() {
            // The view reference is dropped before the base teardown.
            surfaceView = null;
            super.destroy();
        }
    }

    /**
     * 重置状态
     */
    @Override
    public void reInitialize2() {
        if (output != null)
            output.reInitialize2();
    }

    /**
     * 销毁
     */
    @Override
    public void destroy() {
        // Once output is null every method here is a no-op, so a second destroy does nothing.
        if (output != null) {
            output.destroy();
        }
        output = null;
    }

    /**
     * 刷新视图
     */
    @Override
    public void refresh() {
        if (output != null) {
            output.refresh();
        }
    }

    /**
     * 清空
     */
    @Override
    public void clear() {
        if (output != null) {
            output.clear();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = true;
        if (output != null) {
            // Touch coordinates are divided by the view's size to give 0-1 fractions; in a view
            // 1080 pixels wide, x = 270 becomes 0.25.
            float encodeWidth   = this.getRight() - this.getLeft();
            float encodeHeight = this.getBottom()- this.getTop();

            float pointX = event.getX() / encodeWidth;
            float pointY = event.getY() / encodeHeight;

            boolean handled = false;
            // Down, move, up and cancel map to action codes 0, 1, 2 and 3. Other actions, such as
            // secondary pointers, never reach the listener.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                handled = output.dispatchTouch(0, pointX, pointY);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                handled = output.dispatchTouch(1, pointX, pointY);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                handled = output.dispatchTouch(2, pointX, pointY);
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                handled = output.dispatchTouch(3, pointX, pointY);
            }
            // Only a touch the listener consumed is swallowed here; otherwise SurfaceView's
            // default handling decides the result.
            if (handled) {
                return consumed;
            }
        }

        consumed = super.onTouchEvent(event);
        return consumed;
    }
}
