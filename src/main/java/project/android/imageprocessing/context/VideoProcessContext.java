/*
 * Owns one EGL display, an ES2 context and the current draw surface, all created and used on the
 * ContextRunner thread it inherits. setUp builds the context, which can share objects with another
 * context, and gives it a 1x1 pbuffer surface. attachSurface later replaces that surface with a
 * window surface taken from a SurfaceView or TextureView, and detachSurface destroys it. Callers
 * reach the EGL state by posting tasks: postTask is bounded by capacity and runTask waits. release
 * queues the teardown before stopping the thread, so the teardown runs last.
 */
package project.android.imageprocessing.context;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

/**
 * The EGL context the processing chain draws with, and its thread. The shared instance draws into
 * the attached view; other instances share a caller's context and draw off screen (1x1 pbuffer).
 */
public class VideoProcessContext extends ContextRunner {
    /**
     * Created lazily by getInstance with the unbounded constructor, so its queue has no capacity
     * limit.
     */
    private static VideoProcessContext instance;

    private EGLDisplay display;
    private EGLContext context;
    private EGLSurface surface;
    private EGLConfig config;
    private Object attachedView;
    private EGLContext sharedContext;
    /**
     * Holds eglGetError from the last failed setUp step. Both getStatus and getError return it.
     */
    private int error;
    private boolean initialized;

    public VideoProcessContext() {
        super("VideoProcessContext");
    }

    /** A private context for one stage; capacity is how many of its tasks may wait. */
    public VideoProcessContext(int capacity) {
        super("VideoProcessContext", capacity);
    }

    public void setSharedContext(EGLContext context) {
        sharedContext = context;
    }

    /** Creates the context shared with the one set by setSharedContext; false when that fails. */
    public boolean start() {
        // init runs setUp through runSync, and initialized is read only after that call returns.
        init(sharedContext);
        return initialized;
    }

    public int getStatus() {
        return error;
    }

    /** Queues the task; false (dropped) while the capacity is used up. */
    public boolean postTask(ContextTask task) {
        return offer(task);
    }

    public void runTask(ContextTask task) {
        runSync(task);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized VideoProcessContext getInstance() {
        if (instance == null) {
            instance = new VideoProcessContext();
        }
        return instance;
    }

    /** Creates the context, sharing the given one, on the context thread. */
    public void init(final EGLContext shared) {
        // runSync runs setUp inline when init is called from the context thread itself, for
        // example from inside a task.
        runSync(new ContextTask() {
            @Override
            public void run() {
                initialized = setUp(shared);
            }
        });
    }

    private boolean setUp(EGLContext shared) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // eglInitialize writes the major version into version[0] and the minor version into
        // version[1].
        if (display == null || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            error = EGL14.eglGetError();
            return false;
        }
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Requests 8-bit RGBA with ES2 rendering. Only the first matching config is asked for and
        // used.
        int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};
        if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            error = EGL14.eglGetError();
            return false;
        }
        config = configs[0];
        // A null shared context becomes EGL_NO_CONTEXT, so the new context shares objects with no
        // other context.
        context = EGL14.eglCreateContext(display, config, shared == null ? EGL14.EGL_NO_CONTEXT : shared,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        // The 1x1 pbuffer gives makeCurrent a surface to bind before any view is attached.
        surface = EGL14.eglCreatePbufferSurface(display, config,
                new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
        // Success needs a created context and a makeCurrent call that binds it to the new surface.
        return context != null && makeCurrent();
    }

    public int getError() {
        return error;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean makeCurrent() {
        // Binds surface for both drawing and reading. Returns false before setUp has run or after
        // release clears display.
        return display != null && EGL14.eglMakeCurrent(display, surface, surface, context);
    }

    public boolean swapBuffers() {
        return display != null && EGL14.eglSwapBuffers(display, surface);
    }

    /** Draws into the view's surface from now on. */
    public void attachSurface(final Object view) {
        // Stored at once on the calling thread so that detachSurface can match the view before the
        // queued task runs.
        attachedView = view;
        runAsync(new ContextTask() {
            @Override
            public void run() {
                if (!initialized) {
                    // A view attached before start or init gets a context that shares objects with
                    // no other context.
                    initialized = setUp(null);
                }
                Object window = null;
                if (view instanceof SurfaceView) {
                    window = ((SurfaceView) view).getHolder().getSurface();
                } else if (view instanceof TextureView) {
                    SurfaceTexture texture = ((TextureView) view).getSurfaceTexture();
                    // A TextureView without an available SurfaceTexture yields no window, and the
                    // current surface stays in place.
                    window = texture == null ? null : new Surface(texture);
                }
                if (initialized && window != null) {
                    EGLSurface previous = surface;
                    surface = EGL14.eglCreateWindowSurface(display, config, window, new int[]{EGL14.EGL_NONE}, 0);
                    // The new surface is bound before the previous one is destroyed.
                    makeCurrent();
                    // The previous surface may be the pbuffer from setUp or an earlier window
                    // surface; either one is destroyed here.
                    if (previous != null && previous != EGL14.EGL_NO_SURFACE) {
                        EGL14.eglDestroySurface(display, previous);
                    }
                }
                // Only the Surface wrapper created above for a TextureView is released. The
                // SurfaceView holder's surface is left alone.
                if (view instanceof TextureView && window != null) {
                    ((Surface) window).release();
                }
            }
        });
    }

    public Object getAttachedView() {
        return attachedView;
    }

    public void detachSurface(final Object view) {
        // Decided on the calling thread at call time. Detaching a view that is not the attached
        // one queues a task that does nothing.
        final boolean current = view == attachedView;
        if (current) {
            attachedView = null;
        }
        runAsync(new ContextTask() {
            @Override
            public void run() {
                if (!current) {
                    return;
                }
                if (display != null && surface != null) {
                    EGL14.eglDestroySurface(display, surface);
                }
                // Setting EGL_NO_SURFACE also stops a later attachSurface from destroying this
                // surface again as the previous one.
                surface = EGL14.EGL_NO_SURFACE;
            }
        });
    }

    @Override
    public void release() {
        // Queued before super.release, so it runs after every task already waiting and before the
        // loop exits.
        runAsync(new ContextTask() {
            @Override
            public void run() {
                if (display != null) {
                    EGL14.eglDestroyContext(display, context);
                    EGL14.eglTerminate(display);
                }
                display = null;
                initialized = false;
            }
        });
        super.release();
    }
}
