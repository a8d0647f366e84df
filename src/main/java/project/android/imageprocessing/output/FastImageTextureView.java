/*
 * TextureView counterpart of the surface view. It forwards SurfaceTexture lifecycle callbacks,
 * incoming textures, render settings and touches to an inner TextureOutput that draws through the
 * shared VideoProcessContext. When the SurfaceTexture becomes available, TextureOutput attaches
 * this view to that context, and the base class sizes the renderer and queues a redraw; when the
 * SurfaceTexture is destroyed, the view is detached. Frames arriving before the SurfaceTexture
 * exists are dropped. After destroy the output is null and every call becomes a no-op.
 */
package project.android.imageprocessing.output;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;

import project.android.imageprocessing.context.VideoProcessContext;
import project.android.imageprocessing.input.GLImageSource;

/**
 * 快图显示的view
 */
public class FastImageTextureView extends TextureView implements TextureView.SurfaceTextureListener, TextureReceiver, RenderControl {

    /**
     * Created during field initialisation, before the constructor registers the listener. It is
     * set to null only by destroy.
     */
    private TextureOutput output = new TextureOutput(this);

    public FastImageTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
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
     * TextureView output
     */
    private class TextureOutput extends FastImageViewOutput {

        private TextureView textureView = null;

        public TextureOutput(TextureView view) {
            this.textureView = view;
        }

        @Override
        public void onViewCreated(int width, int height) {
            //把原生窗体添加到过渡context裏
            VideoProcessContext.getInstance().attachSurface(textureView);
            // The TextureView is attached as the shared context's window before the base class
            // sizes the renderer and queues a redraw.
            super.onViewCreated(width, height);
        }

        @Override
        public void destroy() {
            // The view reference is dropped before the base teardown.
            textureView = null;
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
        if (output != null) {
            output.destroy();
        }
        // With output null every other method here does nothing, including a repeated destroy.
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
    public void newTextureReady(int texture, GLImageSource source, boolean needsDraw, long timeUs) {
        // isAvailable is false until the SurfaceTexture exists, so textures sent earlier are
        // discarded instead of drawn with no window.
        if (!this.isAvailable()) {
            return;
        }

        if (output != null) {
            output.newTextureReady(texture, source, needsDraw, timeUs);
        }
    }

    @Override
    public int nextAvalibleTextureIndices() {
        // Answers 0 directly and, unlike the output's version, leaves the renderer's layout
        // untouched.
        return 0;
    }

    @Override
    public void registerTextureIndices(int index, GLImageSource totalSource) {

    }

    @Override
    public void unregisterTextureIndices(int index) {

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, final int width, final int height) {
        Log.e("test", "onSurfacetextureAvailable comes");
        if (output != null) {
            // Passes the size the listener reports for the new SurfaceTexture.
            output.onViewCreated(width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (output != null) {
            output.onViewSizeChanged(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.e("TDFastImageTextureView", "onSurfacetextureDestroyed  comes");
        if (output != null) {
            output.onSurfaceDestroyed(this);
        }
        // Returning false tells TextureView not to release the SurfaceTexture itself after this
        // callback.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = true;
        if (output != null) {
            float encodeWidth   = this.getRight() - this.getLeft();
            float encodeHeight = this.getBottom()- this.getTop();

            // Coordinates become 0-1 fractions of the view's size; in a view 1920 pixels tall, y =
            // 960 becomes 0.5.
            float pointX = event.getX() / encodeWidth;
            float pointY = event.getY() / encodeHeight;

            boolean handled = false;
            // Down, move, up and cancel become action codes 0 to 3. Any other action skips the
            // listener.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                handled = output.dispatchTouch(0, pointX, pointY);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                handled = output.dispatchTouch(1, pointX, pointY);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                handled = output.dispatchTouch(2, pointX, pointY);
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                handled = output.dispatchTouch(3, pointX, pointY);
            }
            // A consumed touch is swallowed; otherwise TextureView's default handling decides.
            if (handled) {
                return consumed;
            }
        }

        consumed = super.onTouchEvent(event);
        return consumed;
    }
}
