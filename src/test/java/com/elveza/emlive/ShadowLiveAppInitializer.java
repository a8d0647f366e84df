package com.elveza.emlive;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the loading of the native library emnative that AppInitializer's class start does
 * (no build of it can be had): under Robolectric the load is skipped and the rest of the live
 * part's start runs as written. Registered in robolectric.properties.
 */
@Implements(AppInitializer.class)
public class ShadowLiveAppInitializer {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
