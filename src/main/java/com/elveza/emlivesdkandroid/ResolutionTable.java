package com.elveza.emlivesdkandroid;

/**
 * The SDK's video resolution presets.
 */
public class ResolutionTable {
    /** The preset indices a recording can use (LivePlayer.setEncodeConfig's videoResolution). */
    public static final int[] textureIndices = {0, 1, 2, 3, 4, 5, 6, 7};
}
