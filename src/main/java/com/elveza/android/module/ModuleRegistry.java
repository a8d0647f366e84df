/*
 * Declares a final class with no fields, constructors or methods.
 */
package com.elveza.android.module;

public final class ModuleRegistry {}
