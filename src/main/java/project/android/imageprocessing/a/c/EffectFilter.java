/*
 * Passes frames from its one registered source through a timed animation effect. Each incoming
 * texture is stored as the source texture, and the frame size and timestamp are copied before the
 * frame is drawn. setEffectType only records the requested type under the lock. afterDraw swaps in
 * the matching AnimationTimer subclass under the same lock, so the swap happens between frames.
 * While the effect runs, it renders the source texture into this filter's output. When the effect
 * has expired or none exists, the output slot is pointed at the source texture instead, so the
 * frame passes through unchanged.
 */
package project.android.imageprocessing.a.c;

import android.graphics.Rect;
import android.opengl.GLES20;

import project.android.imageprocessing.filter.EffectBase;
import project.android.imageprocessing.input.GLImageSource;

/**
 * A EffectFilter use animation effects
 * to perform a timeline based effect
 */
public class EffectFilter extends EffectBase {
    public static final int
        MODE_NONE = 0,
        MODE_ONE = 1,
        MODE_TWO = 2,
        MODE_THREE = 3;
    public int effectType = MODE_NONE;
    private boolean pendingSwitch = false;
    private int sourceTexture = 0;
    /**
     * Remains -1 until initFBO records this filter's own texture; restoreOutputTexture puts it
     * back after a pass-through frame has replaced it.
     */
    private int outputTexture = -1;
    public AnimationTimer activeEffect;

    public EffectFilter(int effect) {
        super();
        setEffectType(effect);
        texture_in = -1;
    }

    public void setEffectType(int effectType){
        synchronized (this) {
            this.effectType = effectType;
            pendingSwitch = true;
        }
    }

    private void restoreOutputTexture() {
        if(texture_out!=null&&outputTexture>=0)texture_out[0] = outputTexture;
    }

    private void bindSourceTexture(){
        if(texture_out!=null)texture_out[0] = sourceTexture;
    }

    @Override
    public void newTextureReady(int texture, final GLImageSource source, boolean newData,long timeMS) {
        // Only the registered source may feed this filter; any other source throws.
        if(source != sourceFilter) {
            throw new RuntimeException("this is not register source filter");
        }
        markAsDirty();
        this.sourceTexture = texture;
        this.mCurTimestampus = timeMS;
        this.setWidth(source.getWidth());
        this.setHeight(source.getHeight());
        // Restored before drawing, so that after a pass-through frame the effect again renders
        // into this filter's own texture.
        restoreOutputTexture();
        onDrawFrame();
    }

    @Override
    public void afterDraw(){
        synchronized (this) {
            if(pendingSwitch) {
                if(activeEffect != null){
                    // The previous effect's program is released before it is replaced.
                    activeEffect.releaseProgram();
                }
                switch (effectType) {
                    case MODE_NONE:
                        activeEffect = new ZoomExpandFilter();
                        break;
                    case MODE_ONE:
                        activeEffect = new ZoomAlphaFilter();
                        break;
                    case MODE_TWO:
                        activeEffect = new SphereRefractionFilter();
                        break;
                    case MODE_THREE:
                        activeEffect = new FrameTrailFilter();
                        break;
                    // An unknown type leaves no effect, so frames pass through.
                    default:
                        activeEffect = null;
                        break;
                }
                pendingSwitch = false;
            }
        }
        // isExpired also counts down repeats and restarts the timer, so it runs once per frame.
        if (activeEffect == null || activeEffect.isExpired()) {
            bindSourceTexture();
        } else {
            GLES20.glClearColor(this.getBackgroundRed(), this.getBackgroundGreen(), this.getBackgroundBlue(), this.getBackgroundAlpha());
            // Clears both the color buffer bit and the depth buffer bit.
            GLES20.glClear(16384 | 256);
            activeEffect.setTextureId(sourceTexture);
            activeEffect.setTimestamp(mCurTimestampus);
            Rect r = new Rect(0, 0, getWidth(), getHeight());
            activeEffect.render(r);
        }
    }

    protected void initFBO(){
        super.initFBO();
        outputTexture = texture_out[0];
    }

    @Override
    public void destroy() {
        super.destroy();
        if(activeEffect != null){
            activeEffect.releaseProgram();
            activeEffect = null;
        }
    }

}
