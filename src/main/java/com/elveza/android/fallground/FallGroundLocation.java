package com.elveza.android.fallground;

import com.elveza.android.util.AppContext;

import java.io.File;

/**
 * The two slots an offline package lives in, so a new version unpacks into the slot not in use
 * and the pages switch over only when it is complete: files/fallground/a and files/fallground/b.
 */
public enum FallGroundLocation {
    LOCATION_A("a"),
    LOCATION_B("b");

    private final String slot;

    FallGroundLocation(String slot) {
        this.slot = slot;
    }

    private File base() {
        return new File(new File(AppContext.getContext().getFilesDir(), "fallground"), slot);
    }

    /** Where the downloaded or copied zip files of this slot are kept. */
    public String getZipDirPath() {
        File dir = new File(base(), "zip");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Where this slot's packages are unpacked. */
    public String getUnzipDirPath() {
        File dir = new File(base(), "unzip");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
