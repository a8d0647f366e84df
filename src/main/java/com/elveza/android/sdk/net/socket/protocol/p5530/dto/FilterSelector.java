/*
 * Holds one filter in the form P5530.encode writes it. The type is fixed at construction, while
 * the condition and the values can be replaced later through the setters. The values array is held
 * by reference.
 */
package com.elveza.android.sdk.net.socket.protocol.p5530.dto;

import java.util.Arrays;

/**
 * One warrant filter of 5530: its type, its condition and the values compared with (as typed).
 * Two selectors are equal when all three are.
 */
public class FilterSelector {
    private final FilterType filterType;
    private FilterCondition condition;
    private String[] values;

    /**
     * The varargs array is stored as passed, not copied, so later edits to that array by the
     * caller show up in this selector and in its hash.
     */
    public FilterSelector(FilterType filterType, FilterCondition condition, String... values) {
        this.filterType = filterType;
        this.condition = condition;
        this.values = values;
    }

    public FilterType getFilterType() {
        return filterType;
    }

    public FilterCondition getCondition() {
        return condition;
    }

    public void setCondition(FilterCondition condition) {
        this.condition = condition;
    }

    public String[] getValues() {
        return values;
    }

    public void setValues(String[] values) {
        this.values = values;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if (!(o instanceof FilterSelector)) {
            return false;
        }
        FilterSelector other = (FilterSelector) o;
        // The enums compare by identity. Arrays.equals counts two null arrays as equal and
        // compares the elements with equals.
        return filterType == other.filterType && condition == other.condition && Arrays.equals(values, other.values);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode(null) is 0, so a selector with null values still hashes. Changing the
        // condition or the values through the setters changes this hash.
        return Arrays.hashCode(new Object[]{filterType, condition}) * 31 + Arrays.hashCode(values);
    }
}
