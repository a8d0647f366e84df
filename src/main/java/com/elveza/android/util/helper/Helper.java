/*
 * Declares an empty final class with no members, state or behavior.
 */
package com.elveza.android.util.helper;

public final class Helper {
}
