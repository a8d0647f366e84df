/*
 * Process-wide static switch that stays false until some code sets it.
 */
package com.elveza.plugin.plus;

public class PlusPopConfig
{
    public static boolean enabled = false;
}
