package com.elveza.common;

/**
 * Plain integer constants; their meaning comes from the code that compares against them.
 */
public class StatusCodes {
    public static final int VALUE_ONE = 1;
    public static final int VALUE_TWO = 2;
}
