/*
 * Holds the fully qualified class names of the home and splash activities as public, non-final
 * static strings.
 */
package com.elveza.android.constants;

public class ActivityNames {
    public static String homeActivity = "com.elveza.android.berlin.activity.HomeActivity";
    public static String splashActivity = "com.elveza.android.berlin.activity.SplashActivity";
}
