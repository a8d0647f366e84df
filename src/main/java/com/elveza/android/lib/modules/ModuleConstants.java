/*
 * Declares an empty final class with no fields or methods.
 */
package com.elveza.android.lib.modules;

public final class ModuleConstants {
}
