package com.elveza.android.trade.util;

/**
 * Turns a value shown with a unit (%, ‰, 万, 千) into its base value and back.
 */
public interface UnitFormatter {
    String getUnit();

    String toBaseValue(String value);

    /** @return {shown value, unit}, or null if the value can't be read */
    String[] fromBaseValue(String value);
}
