/*
 * Routes frames as MultiSourceFilter does, but on top of MultiInputGroupFilter. Primary sources
 * feed super and every target once per texture not yet received, secondary sources feed only
 * super, and any other source reaches only the targets. Index registration is routed too: every
 * target sees each registration, but super takes one only for a secondary source, while
 * unregistering always reaches both. trackedSources gets destroy and onSurfaceChanged, each source
 * once.
 */
package project.android.avimageprocessing.filter;

import java.util.ArrayList;
import java.util.List;

import project.android.avimageprocessing.input.RenderSource;

public abstract class MultiSourceGroupFilter extends MultiInputGroupFilter {

    private List<SingleSourceFilter> targets = new ArrayList<>();
    private List<RenderSource> primarySources = new ArrayList<RenderSource>();
    private List<RenderSource> secondarySources = new ArrayList<RenderSource>();

    private List<RenderSource> trackedSources = new ArrayList<RenderSource>();

    public MultiSourceGroupFilter(int sourceCount) {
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
            // A primary source still in texturesReceived is dropped, so the targets never get a
            // frame that super did not take.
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

    @Override
    public void registerTextureIndices(int indices, RenderSource source) {

        for (SingleSourceFilter target : targets) {
            target.registerTextureIndices(indices, source);
        }

        // Super's index registrations come only from secondary sources.
        if(secondarySources.contains(source)) {
            super.registerTextureIndices(indices, source);
        }
    }

    @Override
    public void unregisterTextureIndices(int indices) {

        for (SingleSourceFilter target : targets) {
            target.unregisterTextureIndices(indices);
        }

        // Unregistering has no source check, so super always hears it, even for an index it was
        // never given.
        super.unregisterTextureIndices(indices);
    }

    protected void registerFilter(RenderSource source) {
        if(!trackedSources.contains(source)) {
            trackedSources.add(source);
        }
    }

    protected void registerInitialFilter(SingleSourceFilter target) {
        targets.add(target);
        // The cast cannot fail because SingleSourceFilter extends RenderSource.
        registerFilter((RenderSource) target);
    }

    protected void registerInputOutputFilter(RenderSource source) {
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
        super.onSurfaceChanged(width, height);
    }

}
