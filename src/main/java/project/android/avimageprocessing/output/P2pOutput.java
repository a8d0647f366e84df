package project.android.avimageprocessing.output;

import project.android.avimageprocessing.filter.SingleSourceFilter;

/**
 * The stage the P2P writer takes the local picture from: mirrored for the front camera, in the
 * pixel format the writer asks for.
 */
public class P2pOutput extends SingleSourceFilter {
    private int cameraPosition;
    private int outputFormat;
    private int recycleValue;

    /** 1 is the front camera, whose picture is mirrored. */
    public void setCameraPosition(int position) {
        if (cameraPosition != position) {
            cameraPosition = position;
            flip = position == 1;
        }
    }

    public void setOutputFormat(int format) {
        outputFormat = format;
    }

    public void setRecycleValue(int value) {
        recycleValue = value;
    }
}
