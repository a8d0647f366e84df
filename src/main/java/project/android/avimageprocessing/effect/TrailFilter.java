/*
 * Keeps a ring of four offscreen copies of recent input frames and draws them over the bound
 * target with falling opacity to leave a trail. onInit creates the buffers, and the first
 * renderTrail call fills them all with the input. Each later call blends every stored copy and, on
 * every third call, overwrites the oldest slot with the current input. currentIndex marks the slot
 * to overwrite next, and frameCounter paces the copies.
 */
package project.android.avimageprocessing.effect;

import android.opengl.GLES20;

import project.android.avimageprocessing.FrameBuffer;

public class TrailFilter extends ShaderFilter{
    private FrameBuffer[] buffers = null;
    /**
     * -1 means the buffers have not been filled yet; renderTrail then seeds them and sets it to 0.
     */
    private int currentIndex = -1;
    private int interval = 2;
    private int frameCounter = 0;
    private int bufferCount = 4;
    private int alphaLocation;
    public TrailFilter(){
        // Starting at interval makes the first renderTrail call after seeding copy the input at
        // once.
        frameCounter = interval;
        duration = 3000;
    }

    @Override
    public boolean isEnabled(){
        return false;
    }

    @Override
    protected boolean onInit() {
        super.onInit();
        alphaLocation = GLES20.glGetUniformLocation(programHandle, "u_TextureAlpha");
        buffers = new FrameBuffer[bufferCount];
        int []curframebuffer = new int[1];
        // The framebuffer binding is saved before the buffers are created and restored afterwards,
        // so the caller's render target is still bound when onInit returns.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, curframebuffer,0);

        for(int i=0; i<bufferCount; i++){
            buffers[i] = new FrameBuffer(width, height);
        }

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, curframebuffer[0]);
        return true;
    }

    @Override
    protected boolean onDraw(){
        super.onDraw();
        GLES20.glUniform1f(alphaLocation, 1.0f);
        return true;
    }

    @Override
    protected void renderTrail(){
        if(currentIndex >= 0){
            // draw the stored frames with decreasing alpha, then periodically copy the input into the next buffer
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glEnable(GLES20.GL_BLEND);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            int index = currentIndex;
            // Each step sets alpha to alpha / (alpha + 1), giving 1/2, 1/3, 1/4 and 1/5 for the
            // four slots, starting with the slot that is due to be overwritten next.
            float alpha = 0.5f;
            for(int i=0; i<bufferCount; i++){
                GLES20.glUniform1f(alphaLocation, alpha);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, buffers[index].getTextureId());
                GLES20.glUniform1i(textureHandle, 0);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                alpha /= (alpha + 1.0f);
                index ++;
                index %= bufferCount;
            }
            // A copy happens when frameCounter reaches interval and resets it to 0. With interval
            // 2 the counter runs 0, 1, 2, so every third call stores a frame.
            if(frameCounter == interval){
                // The current input is drawn at full alpha into the slot, and currentIndex then
                // advances modulo bufferCount so the ring wraps.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, buffers[currentIndex].getFrameBufferId());
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIn);
                GLES20.glUniform1i(textureHandle, 0);
                GLES20.glUniform1f(alphaLocation, 1.0f);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                frameCounter = 0;
                currentIndex ++;
                currentIndex = currentIndex % bufferCount;
            }
            else{
                frameCounter ++;
            }
            GLES20.glDisable(GLES20.GL_BLEND);
        }
        else{
            // first frame: fill every buffer with the input texture
            for(int i=0; i<bufferCount; i++){
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, buffers[i].getFrameBufferId());
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIn);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glUniform1i(textureHandle, 0);
                GLES20.glUniform1f(alphaLocation, 1.0f);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                currentIndex = 0;
            }
        }
    }

    @Override
    public void onDestroy(){
        // Before onInit has run, buffers is null and there is nothing to release.
        super.onDestroy();
        if(buffers != null){
            for(int i=0; i<bufferCount; i++){
                buffers[i].destroy();
                buffers[i] = null;
            }
        }

        buffers = null;
    }

    @Override
    protected String getFragmentShader() {
        // The shader replaces the sampled alpha with u_TextureAlpha, which lets renderTrail fade
        // each stored copy; onDraw sets it to 1 for the plain pass.
        return "" +
                "precision mediump float;\n" +
                "uniform sampler2D u_Texture0;\n" +
                "varying vec2 v_TexCoord;\n" +
                "uniform float u_TextureAlpha;\n" +
                "void main(){\n" +
                "   gl_FragColor = texture2D(u_Texture0, v_TexCoord);\n" +
                "   gl_FragColor.a = u_TextureAlpha;\n" +
                "}\n";
    }
}
