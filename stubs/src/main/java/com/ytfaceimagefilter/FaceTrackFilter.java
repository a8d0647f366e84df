package com.ytfaceimagefilter;

import android.content.Context;

import project.android.avimageprocessing.filter.SingleSourceFilter;

/**
 * Stand-in for the face-tracking SDK's image filter (a native face tracker under a licence file,
 * which cannot be had): a stage of the graph that passes frames on as they come; it keeps the
 * licence file and model path it is given and finds no faces.
 */
public class FaceTrackFilter extends SingleSourceFilter {
    private final String licenceFile;
    private String modelPath;

    public FaceTrackFilter(Context context, String licenceFile) {
        this.licenceFile = licenceFile;
    }

    /** Where the tracker's model files lie. */
    public void setModelPath(String modelPath) {
        this.modelPath = modelPath;
    }
}
