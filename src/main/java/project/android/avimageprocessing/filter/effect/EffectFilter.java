package project.android.avimageprocessing.filter.effect;

import project.android.avimageprocessing.filter.SingleSourceFilter;

/**
 * The video effect stage of the camera chain; effect -1 passes the picture on unchanged. The
 * writers, the P2P output and snapshots hang off this stage.
 */
public class EffectFilter extends SingleSourceFilter {
    private int effect;

    public EffectFilter(int effect) {
        this.effect = effect;
    }

    public void setEffect(int effect) {
        if (this.effect != effect) {
            this.effect = effect;
            reInitialize();
        }
    }
}
