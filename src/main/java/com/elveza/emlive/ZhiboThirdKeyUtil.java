/*
 * Declares two string getters whose bodies are in native code, not Java.
 */
package com.elveza.emlive;

public class ZhiboThirdKeyUtil {

    public static native String getTestPlayUrlKey();

    public static native String getOfficialPlayUrlKey();
}
