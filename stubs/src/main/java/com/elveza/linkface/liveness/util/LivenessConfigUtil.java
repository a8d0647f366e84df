package com.elveza.linkface.liveness.util;

/**
 * Stand-in for the face-liveness SDK's config helper: parses the space-separated threshold and
 * switch lists of a liveness plan.
 */
public class LivenessConfigUtil {

    public static float[] parseFloatArray(String text) {
        String[] parts = text.trim().split("\\s+");
        float[] values = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Float.parseFloat(parts[i]);
        }
        return values;
    }

    public static boolean[] parseBooleanArray(String text) {
        String[] parts = text.trim().split("\\s+");
        boolean[] values = new boolean[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Boolean.parseBoolean(parts[i]);
        }
        return values;
    }
}
