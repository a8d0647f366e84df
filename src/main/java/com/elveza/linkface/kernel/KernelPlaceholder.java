/*
 * Declares an empty public class with no members of its own.
 */
package com.elveza.linkface.kernel;

public class KernelPlaceholder {
}
