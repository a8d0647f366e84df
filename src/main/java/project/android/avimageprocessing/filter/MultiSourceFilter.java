/*
 * A MultiInputFilter that also owns the sources wired around it. Frames from primary sources go to
 * this filter's own inputs through super and, in the same step, to every registered target.
 * Secondary (terminal) sources feed only super, and frames from any other source go only to the
 * targets. Every registered source is kept once in trackedSources, which destroy and
 * onSurfaceChanged walk.
 */
package project.android.avimageprocessing.filter;

import java.util.ArrayList;
import java.util.List;

import project.android.avimageprocessing.input.RenderSource;

public abstract class MultiSourceFilter extends MultiInputFilter {

    private List<SingleSourceFilter> targets = new ArrayList<>();
    private List<RenderSource> secondarySources = new ArrayList<RenderSource>();
    protected List<RenderSource> primarySources = new ArrayList<RenderSource>();

    private List<RenderSource> trackedSources = new ArrayList<RenderSource>();

    public MultiSourceFilter(int sourceCount) {
        super(sourceCount);
    }

    @Override
    public void destroy() {
        super.destroy();

        for (RenderSource source : trackedSources) {
            source.destroy();
        }
    }

    @Override
    public void newTextureReady(int texture, RenderSource source, boolean isNew, long timestamp) {

        if(primarySources.contains(source)) {
            // A primary source already in texturesReceived is ignored entirely, so neither super
            // nor the targets see a repeat frame until that set no longer holds it.
            if(!texturesReceived.contains(source)) {
                super.newTextureReady(texture, source, isNew, timestamp);
                for (SingleSourceFilter target : targets) {
                    target.newTextureReady(texture, source, isNew, timestamp);
                }
            }
        }
        else if(secondarySources.contains(source)) {
            super.newTextureReady(texture, source, isNew, timestamp);
        }
        else {
            for (SingleSourceFilter target : targets) {
                target.newTextureReady(texture, source, isNew, timestamp);
            }
        }
    }

    protected void registerFilter(RenderSource source) {
        if(!trackedSources.contains(source)) {
            trackedSources.add(source);
        }
    }

    protected void registerInitialFilter(SingleSourceFilter target) {
        targets.add(target);
        // SingleSourceFilter extends RenderSource, so this cast always succeeds.
        registerFilter((RenderSource) target);
    }

    protected void registerInputOutputFilter(RenderSource source) {
        // Like terminal sources, a primary source is added to trackedSources, so destroy and
        // onSurfaceChanged reach it.
        primarySources.add(source);
        registerFilter(source);
    }

    protected void registerTerminalFilter(RenderSource source) {
        secondarySources.add(source);
        registerFilter(source);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        for (RenderSource source : trackedSources) {
            source.onSurfaceChanged(width, height);
        }
        // The tracked sources get the new size before this filter's own base handling.
        super.onSurfaceChanged(width, height);
    }

}
