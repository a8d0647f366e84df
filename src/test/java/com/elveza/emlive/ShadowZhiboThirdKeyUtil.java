package com.elveza.emlive;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library emnative behind ZhiboThirdKeyUtil (no build of it can be had):
 * under Robolectric its play-url keys are none (null). Registered in robolectric.properties.
 */
@Implements(ZhiboThirdKeyUtil.class)
public class ShadowZhiboThirdKeyUtil {

    @Implementation
    protected static String getTestPlayUrlKey() {
        return null;
    }

    @Implementation
    protected static String getOfficialPlayUrlKey() {
        return null;
    }
}
