package project.android.avimageprocessing.filter.color;

import android.graphics.Bitmap;

import project.android.avimageprocessing.filter.SingleSourceFilter;

/**
 * Colour filter: maps each colour through a lookup table picture (the look chosen by the user).
 */
public class LookupFilter extends SingleSourceFilter {
    private Bitmap lookup;

    public LookupFilter(Bitmap lookup) {
        this.lookup = lookup;
    }

    /** A new table is uploaded on the next frame. */
    public void setBitmap(Bitmap lookup) {
        if (this.lookup != lookup) {
            this.lookup = lookup;
            reInitialize();
        }
    }
}
