// Stand-in for the card-scan SDK's constants (linkface): the scan type, side and channel enums.
package com.elveza.linkface.util;

public class LFConstants {
    public enum RECOG_TYPE {ID_SCAN, BC_SCAN}

    public enum RECOG_MODE {FRONT, REAR, BOTH}

    public enum RECOG_CHANNEL {SCAN_CHANNEL, CAMERA_CHANNEL, GALLERY_CHANNEL}
}
