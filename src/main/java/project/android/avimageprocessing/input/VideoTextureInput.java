/*
 * Feeds a raw video resource into the render chain as a GPU texture. A MediaPlayer decodes into a
 * Surface backed by a SurfaceTexture, and that SurfaceTexture is tied to an external OES texture.
 * When the decoder delivers a frame, onFrameAvailable flags it and asks the GLSurfaceView to
 * render. On the GL thread, updateTexture latches the frame, and onDraw binds the texture and
 * passes the SurfaceTexture's transform matrix to the vertex shader. loadVideo builds the texture
 * and player and needs a current GL context; a play() call made before it finishes is kept in
 * playRequested and acted on at the end of loadVideo.
 */
package project.android.avimageprocessing.input;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.SurfaceTexture.OnFrameAvailableListener;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.Surface;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 使用SurfaceTexture，利用GPU的OES_EGL_EXTERNAL_IMAGE提供技术支持
 */
@TargetApi(14)
public class VideoTextureInput extends RenderSource implements OnFrameAvailableListener  {
    private SurfaceTexture surfaceTexture;
    private int videoResId;
    /**
     * 4x4 matrix filled from the SurfaceTexture on each draw; allocated once and reused.
     */
    private float[] transformMatrix;
    private MediaPlayer mediaPlayer;
    private GLSurfaceView glView;
    /**
     * Set by play() when it is called before loadVideo has finished; never cleared, so every later
     * loadVideo also starts playback.
     */
    private boolean playRequested;
    /**
     * False until loadVideo has attached the output surface, and reset to false at the start of
     * each loadVideo; play() checks it before starting the player.
     */
    private boolean prepared;
    private int matrixLocation;
    private Context context;
    
    private static final String matrixUniformName = "u_Matrix";
    
    public VideoTextureInput(GLSurfaceView glView, Context context, int videoResId) {
    	super();
    	
    	transformMatrix = new float[16];
    	
    	this.glView = glView;
    	
    	// This player is used here only to read the video's size for setSize; loadVideo creates a
    	// new one.
    	mediaPlayer = MediaPlayer.create(context, videoResId);
    	this.context = context;
    	this.videoResId = videoResId;
    	this.playRequested = false;
    	this.prepared = false;
    	
    	setSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
    }
    
    // 视频纹理为OES外部纹理，需要绑定到GL_TEXTURE_EXTERNAL_OES
    private void bindVideoTexture(){
    	GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
    }
    
    //先从SurfaceTexture更新纹理图像
    @Override
    protected void updateTexture(){
    	// updateTexImage copies the newest decoded frame into the OES texture and must run on the
    	// thread whose GL context owns it, before the base class uses the texture.
    	surfaceTexture.updateTexImage();
    	super.updateTexture();
    }
    
    //增加一个表示Uniform的变量
    @Override
    protected void initLocations(){
    	super.initLocations();
    	// Looked up in the same program after super.initLocations; glGetUniformLocation gives -1
    	// if the shader has no such uniform.
    	matrixLocation = GLES20.glGetUniformLocation(programHandle, matrixUniformName);
    }
    
    //在父类loadVideo的基础上，需要设置MediaPlayer等属性
    @Override
    protected void loadVideo(){
    	prepared = false;
    	try{
    		mediaPlayer = MediaPlayer.create(context, videoResId);
    	}catch(Exception e){
    		Log.e("VideoPlayer", "Failed to load video");
    		StringWriter sw = new StringWriter();
    		PrintWriter pw = new PrintWriter(sw);
    		e.printStackTrace(pw);
    		Log.e("VideoPlayer", sw.toString());
    		mediaPlayer.release();
    	}
    	// Size is taken from the newly created player, so a changed videoResId also changes the
    	// output size.
    	setSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
    	super.loadVideo();
    	
    	int[] textures = new int[1];
    	GLES20.glGenTextures(1, textures, 0);
    	//使用OES_EGL_EXTERNAL_IMAGE属性时，需要使用GL_TEXTURE_EXTERNAL_OES
    	GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
    	// External OES textures allow only nearest or linear filtering and clamp-to-edge wrapping,
    	// so these four parameters stay within that set.
    	GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
    	GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 
                GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
    	GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 
                GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);   
    	GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
    			GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    	// textureId must be set before the SurfaceTexture is built on it; bindVideoTexture and
    	// destroy use the same id.
    	textureId = textures[0];
	    surfaceTexture = new SurfaceTexture(textureId);
	    surfaceTexture.setOnFrameAvailableListener(this);

	    Surface surface = new Surface(surfaceTexture);
	    // From here the player decodes into the texture, and each new frame triggers
	    // onFrameAvailable.
	    mediaPlayer.setSurface(surface);
	    prepared = true;

	    // Starts a playback that was requested before the player was ready.
	    if(playRequested){
	    	mediaPlayer.start();
	    }
    }
    
    //新帧到达时标记需要更新，并请求重绘
    @Override
    public void onFrameAvailable(SurfaceTexture surfacetexture){
    	// This callback can run on a thread other than the GL thread, so it only marks the frame
    	// and requests a render; the texture itself is updated later in updateTexture.
    	updateFrame();
    	glView.requestRender();
    }
    
    //使用OES外部纹理绘制，并传入SurfaceTexture的变换矩阵
    @Override
    protected void onDraw(){
    	vertexBuffer.position(0);
    	// A stride of 8 bytes is two floats per vertex.
    	GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
    	GLES20.glEnableVertexAttribArray(positionLocation);
    	
    	texCoordBuffers[bufferIndex].position(0);
    	GLES20.glVertexAttribPointer(texCoordLocation, 2, 
    			GLES20.GL_FLOAT, false, 8, texCoordBuffers[bufferIndex]);
    	GLES20.glEnableVertexAttribArray(texCoordLocation);
    	
        bindVideoTexture();
    	// Unit 0 matches the GL_TEXTURE0 that bindVideoTexture activates.
    	GLES20.glUniform1i(textureLocation, 0);
        
        // The matrix belongs to the frame latched by the last updateTexImage and maps texture
        // coordinates for that frame.
        surfaceTexture.getTransformMatrix(transformMatrix);
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, transformMatrix, 0);
    }
    
    //可更改视频资源id
    public void setVideoResId(int videoResId){
    	// Only stored; it takes effect at the next loadVideo.
    	this.videoResId = videoResId;
    }
    
    //判断视频状态
    public boolean isPlaying(){
    	return mediaPlayer.isPlaying();
    }

    public void play(){
    	// Starts at once if loadVideo has attached the surface; otherwise the start is deferred to
    	// the end of loadVideo.
    	if(prepared){
    		mediaPlayer.start();
    	}else{
    		playRequested = true;
    	}
    }
    
    public void pause(){
    	mediaPlayer.pause();
    }
    
    @Override
    public void destroy(){
    	super.destroy();
    	if(mediaPlayer.isPlaying()){
    		mediaPlayer.stop();
    		mediaPlayer.release();
    		mediaPlayer = null;
    		prepared = false;
    	}
    	// Zeroing textureId keeps a second destroy from deleting the texture again.
    	if(textureId != 0){
    		GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
    		textureId = 0;
    	}
    }
    
    //顶点着色器中利用变换矩阵u_Matrix(mat*vec)处理SurfaceTexture纹理坐标的方向
    
    @Override
    protected String getVertexShader(){
    	// Only xy of the transformed coordinate is passed on to the fragment shader.
    	return "uniform mat4 u_Matrix;\n"+
	    		"attribute vec4 a_Position;\n" +
	            "attribute vec2 a_TexCoord;\n" +
	            "varying vec2 v_TexCoord;\n" +
	            "void main() {\n" +
            	"   vec4 texPos = u_Matrix * vec4(a_TexCoord, 1, 1);\n"+
            	"   v_TexCoord = texPos.xy;\n" +
            	"   gl_Position = a_Position;\n" +
            	"}\n";
    }
    
    //OES_EGL_EXTERNAL_IMAGE属性，需要设置扩展  #extension GL_OES_EGL_image_external : require
    //OES_EGL_EXTERNAL_IMAGE采用samplerExternalOES格式进行纹理采样
    
    @Override
    protected String getFragmentShader(){
    	return "#extension GL_OES_EGL_image_external : require\n"+
	    	  "precision mediump float;\n" +
		      "uniform samplerExternalOES u_Texture0;\n" +
		      "varying vec2 v_TexCoord;\n" +
		      "void main() {\n" +
		      "   gl_FragColor = texture2D(u_Texture0, v_TexCoord);\n" +
		      "}\n";
    }
}
