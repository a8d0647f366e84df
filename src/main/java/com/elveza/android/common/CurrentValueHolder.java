/*
 * Holds one process-wide string in a static field; it is null until first set and is not
 * synchronized.
 */
package com.elveza.android.common;

/**
 * 类说明：用于存储当前的代码或其它信息
 */
public class CurrentValueHolder {
    private static String currentValue;

    public static void setCurrentValue(String value) {
        currentValue = value;
    }

    public static String getCurrentValue() {
        return currentValue;
    }
}
