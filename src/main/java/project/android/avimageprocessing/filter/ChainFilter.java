/*
 * Wraps a set of SingleSourceFilters so they act as one filter. Frames from any source not listed
 * in inputs are fanned out to the children. Frames from an inputs filter set this filter's size
 * and go on to its own targets, with this filter named as the sender. trackedFilters receives
 * destroy and onSurfaceChanged, and getOutputTexture reports the first inputs filter's texture.
 */
package project.android.avimageprocessing.filter;

import java.util.ArrayList;
import java.util.List;

import project.android.avimageprocessing.input.RenderSource;
import project.android.avimageprocessing.output.TextureOutput;

public abstract class ChainFilter extends SingleSourceFilter {

    private List<SingleSourceFilter> children = new ArrayList<SingleSourceFilter>();
    private List<SingleSourceFilter> inputs = new ArrayList<SingleSourceFilter>();
    /**
     * Holds each registered filter once, even one that is both a child and an inputs member, so it
     * is destroyed and resized only once.
     */
    private List<SingleSourceFilter> trackedFilters = new ArrayList<SingleSourceFilter>();

    @Override
    public void destroy() {
        super.destroy();

        for (SingleSourceFilter filter : trackedFilters) {
            filter.destroy();
        }
    }

    @Override
    public void newTextureReady(int texture, RenderSource source, boolean isNew, long timestamp) {

        if(inputs.contains(source)) {

            setWidth(source.getWidth());
            setHeight(source.getHeight());

            synchronized (getTargetsLock()) {

                for(TextureOutput output : getTargets()) {
                    // Passing this rather than the inner filter lets targets registered against
                    // the chain accept the frame.
                    output.newTextureReady(texture, this, isNew, timestamp);
                }
            }
        }
        else {
            for (SingleSourceFilter child : children) {
                child.newTextureReady(texture, source, isNew, timestamp);
            }
        }

    }

    /**
     * Index registrations reach only the children, since they are the filters fed from outside the
     * chain.
     */
    @Override
    public void registerTextureIndices(int indices, RenderSource source) {

        for (SingleSourceFilter child : children) {
            child.registerTextureIndices(indices, source);
        }
    }

    @Override
    public void unregisterTextureIndices(int indices) {

        for (SingleSourceFilter child : children) {
            child.unregisterTextureIndices(indices);
        }
    }

    protected void registerFilter(SingleSourceFilter source) {
        if(!trackedFilters.contains(source)) {
            trackedFilters.add(source);
        }
    }

    protected void registerInitialFilter(SingleSourceFilter child) {
        children.add(child);
        registerFilter(child);
    }

    protected void registerTerminalFilter(SingleSourceFilter input) {
        inputs.add(input);
        registerFilter(input);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        for (SingleSourceFilter filter : trackedFilters) {
            filter.onSurfaceChanged(width, height);
        }
    }

    @Override
    public int getOutputTexture(){
        // Returns -1 when no inputs filter is registered or when the first one is null.
        if(inputs != null && !inputs.isEmpty() && inputs.get(0) != null){
            return inputs.get(0).getOutputTexture();
        } else {
            return -1;
        }
    }
}
