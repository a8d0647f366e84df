/*
 * Reads each processed frame back from the GPU and hands it to a listener as YUV bytes. The
 * fragment shader writes Y, U and V into the red, green and blue channels, and readFramebuffer
 * copies the pixels into rgbaBytes. newTextureReady is called on the upstream GL thread: it
 * finishes pending GL work, then posts a task to a private GlRenderer thread that draws the frame.
 * A native routine packs rgbaBytes into yuvBytes in the layout chosen by outputMode, and the
 * listener receives the result. The first frame also shares the caller's current EGL context with
 * that thread, and onTimestamp sets a lower limit below which frames are dropped.
 */
package project.android.avimageprocessing.output;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.util.Log;

import project.android.avimageprocessing.output.TextureDataOutput;
import project.android.avimageprocessing.input.RenderSource;
import project.android.avimageprocessing.util.GlRenderer;
import project.android.avimageprocessing.util.GlTaskThread.GlTask;

import java.nio.ByteBuffer;

/**
 * 将画面处理后获取YUV数据
 */
public class AVFastImageYUVOutput extends TextureDataOutput implements TimestampListener {
    public final static String TAG = "FastImageYUVOutput";
    /**
     * These values are accepted by setOutputMode and passed to the native converter as its mode.
     */
    public static final int MODE_LUMA = 0;
    public static final int MODE_CHROMA_U = 1;
    public static final int MODE_CHROMA_V = 2;

    private int outputMode = MODE_LUMA;
    private OutputListener listener = null;
	private ByteBuffer rgbaBuffer = null;
	private byte[] rgbaBytes = null;
	private byte[] yuvBytes = null;
	private GlRenderer glThread = null;
	private boolean initialized = false;
	private boolean destroyed = false;
	/**
	 * Frames whose timestamp is below this are skipped; 0 lets every frame through until
	 * onTimestamp is called.
	 */
	private long minFrameTime = 0;
	
	public AVFastImageYUVOutput(OutputListener listener){
		super();
		this.listener = listener;
		glThread = new GlRenderer(5);
		bufferIndex = 2;
		setForceRedraw(true);
		initialized = false;
		destroyed = false;
	}
	
	public boolean setOutputMode(int mode){
		// Any value outside 0..2 is refused, and the previous mode is kept.
		if(mode < MODE_LUMA || mode > MODE_CHROMA_V)
			return false;
		outputMode = mode;
		return true;
	}

	private int convertToI420() {
		// Y is taken from every pixel, and one U,V pair from each pixel on an even row and even
		// column, i.e. one pair per 2x2 block. For a 4x2 frame, area is 8, Y fills 0..7, pixels 0
		// and 2 are sampled, their pairs fill 8..11, and 12 = 4*2*3/2 is returned.
		int area = getWidth() * getHeight();
		// This only logs; the loop still runs over the whole area.
		if (area * 4 > rgbaBytes.length) {
			Log.e(TAG, "error!! pixelCount:" + area + "width:" + getWidth() + "height:" + getHeight());
		}
		long start = System.nanoTime();
		int i = 0, j = 0;

		// Y,U,V取自RGBA的R,G,B通道: Y连续存放，之后U,V交错存放 U0,V0,U1,V1...
		for (i = 0; i < area; i++) {
			yuvBytes[i] = rgbaBytes[4 * i];
			if (i % getWidth() % 2 == 0 && i / getWidth() % 2 == 0) {
				yuvBytes[j + area] = rgbaBytes[4 * i + 1];
				yuvBytes[j + 1 + area] = rgbaBytes[4 * i + 2];
				j += 2;
			}
		}

		long end = System.nanoTime();
		Log.e(TAG, "convert YUV frame takes time:" + (end - start) / 1000000 + "ms");

		return getWidth() * getHeight() * 3 / 2;
	}

	private int convertToNV12() {
		int area = getWidth() * getHeight();
		int i = 0, j = 0;
		// The V plane starts a quarter of the area after the U plane. For a 4x2 frame, area is 8,
		// U goes to 8 and 9, V to 10 and 11 (startY 10), 12 bytes in all.
		int startY = area + area / 4;
		
		long start = System.nanoTime();
		
		// Y连续存放，之后依次是U平面和V平面
		for (i = 0; i < area; i++) {
			yuvBytes[i] = rgbaBytes[4 * i];
			if (i % getWidth() % 2 == 0 && i / getWidth() % 2 == 0) {
				yuvBytes[area + j] = rgbaBytes[4 * i + 1];
				yuvBytes[startY + j] = rgbaBytes[4 * i + 2];
				j++;
			}
		}

		long end = System.nanoTime();
		Log.e(TAG, "convert YUV frame takes time:" + (end - start) / 1000000 + "ms");

		return getWidth() * getHeight() * 3 / 2;
	}
	
	private int convertFrame(){
		return convertToNV12();
	}
	
	@Override
	protected void readFramebuffer() {
		super.readFramebuffer();
		if(listener != null){
			// Buffers are allocated on the first read and reallocated when the frame outgrows them.
			// rgbaBuffer wraps rgbaBytes, so glReadPixels fills the byte array directly.
			if(rgbaBytes == null || rgbaBytes.length < getWidth()*getHeight()*4){
				rgbaBytes = new byte[getWidth()*getHeight()*4];
				rgbaBuffer = ByteBuffer.wrap(rgbaBytes);
			}
			if(yuvBytes == null || yuvBytes.length < getHeight() * getHeight() * 4){
				yuvBytes = new byte[getHeight() * getHeight() * 4];
			}

			// Reads the whole frame from the bound framebuffer, bottom row first, four bytes per
			// pixel, straight into rgbaBytes.
			GLES20.glReadPixels(0, 0, getWidth(), getHeight(), GLES20.GL_RGBA,
					GLES20.GL_UNSIGNED_BYTE, rgbaBuffer);
		}
	}

	@Override
	public void newTextureReady(final int textureId, RenderSource source,
			final boolean needsUpdate, final long timestamp) {
		// This check also keeps calls made after destroy away from glThread, which destroy sets to
		// null.
		if(destroyed){
			Log.w(TAG, "this target has been destroyed.");
			return;
		}
		if(timestamp < minFrameTime)
			return;
		// The private thread shares the caller's EGL context, so this must be called on a thread
		// with a current context. On an error, or if the thread is not ready, the frame is dropped
		// and setup is retried on the next frame.
		if(!initialized){
			EGLContext eglContext = EGL14.eglGetCurrentContext();
			glThread.setEglContext(eglContext);
			if(glThread.getErrorCode() != 0)
				return;
			if(!glThread.isReady())
				return;
			initialized = true;
		}
		// Waits until the upstream texture is fully rendered before another thread reads it.
		GLES20.glFinish();
		if (source != registeredSource) {
			throw new RuntimeException("this is not register source filter");
		}
		// Size is copied from the source before posting, and the task reads it when it runs.
		setWidth(source.getWidth());
		setHeight(source.getHeight());
		// When postTask returns false, this frame is not drawn and the listener is told instead.
		boolean success = glThread.postTask(new GlTask() {
			@Override
			public void excute() {
				if(destroyed){
					Log.w(TAG, "this target has been destroyed.");
					return;
				}
				glThread.beginFrame();

				if (needsUpdate) {
					updateFrame();
				}
				// Set inside the task so the private thread draws this frame's texture id.
				inputTexture = textureId;

				drawFrame();
				glThread.endFrame();
				
				if (listener != null && yuvBytes != null){
					// The listener is called only when the native conversion returns a positive
					// value. yuvBytes is the same array every frame unless it is reallocated, so a
					// listener that keeps the data must copy it.
					if(convertYUVPlanar(outputMode, getWidth(),	getHeight(), rgbaBytes, yuvBytes) > 0){
						listener.outputBitmap(yuvBytes, getWidth(),	getHeight(), timestamp);
					}
				}

				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});

		if(!success){
			Log.i(TAG, "frames could not deal on time.");
			if (listener != null)
				listener.outputFrameProcessTooSlow();
		}
	}
	
	public void destroyInternal() {
		super.destroy();
	}

	@Override
	public void destroy() {
		// Marks the output destroyed and frees base-class resources inside a task on the GL
		// thread; only after that is the thread released and the buffers dropped.
		glThread.runTask(new GlTask() {
			@Override
			public void excute() {
				destroyed = true;
				destroyInternal();
			}
		});
		glThread.release();
		glThread = null;
		rgbaBytes = null;
		yuvBytes = null;
	}

	@Override
	public void onTimestamp(long timestamp) {
        // Later frames with a smaller timestamp are ignored by newTextureReady.
        minFrameTime = timestamp;
	}

	public interface OutputListener{
		/**
		 * Receives yuvBytes with the current width and height; the int result is not used here.
		 */
		int outputBitmap(byte[] data, int width, int height, long timestamp);
		void outputFrameProcessTooSlow();
	}

	/**
	 * newTextureReady treats a result of zero or less as no frame.
	 */
	private native int convertYUVPlanar(int convertMode, int width, int height, byte[] rgba, byte[] out);

	/**
	 * These are the BT.601 limited-range coefficients for inputs in 0..1; the offsets 0.0625 and
	 * 0.5 shift Y and the chroma values, and alpha is passed through.
	 */
	@Override
	protected String getFragmentShader() {
		// 利用算法将RGB转化为YUV
		return "precision mediump float;\n" +
				"uniform sampler2D u_Texture0;\n" +
				"varying vec2 v_TexCoord;\n" +
				"void main(){\n" +
				"    vec4 rgba = texture2D(u_Texture0,v_TexCoord).rgba;\n" +
				"    gl_FragColor.r = 0.257 * rgba.r + 0.504 * rgba.g + 0.098 * rgba.b + 0.0625;\n" +
				"    gl_FragColor.g = -0.148 * rgba.r - 0.291 * rgba.g + 0.439 * rgba.b + 0.5;\n" +
				"    gl_FragColor.b = 0.439 * rgba.r - 0.368 * rgba.g - 0.071 * rgba.b + 0.5;\n" +
				"    gl_FragColor.a = rgba.a;\n" +
				"}\n";
	}
}
