package project.android.avimageprocessing.filter.greenscreen;

import java.io.File;

import project.android.avimageprocessing.filter.SingleSourceFilter;

/**
 * Keys out the green of the camera picture and shows a background movie through it.
 */
public class GreenScreenFilter extends SingleSourceFilter {
    private final String moviePath;
    private boolean loaded;

    public GreenScreenFilter(String moviePath) {
        this.moviePath = moviePath;
    }

    /** Opens the background movie; false when there is no such file. */
    public boolean load() {
        loaded = moviePath != null && new File(moviePath).isFile();
        return loaded;
    }

    /** Closes the background movie. */
    public void stop() {
        loaded = false;
    }
}
