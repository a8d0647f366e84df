/*
 * Declares an empty callback interface with no methods to implement.
 */
package com.elveza.android.fund.fixedpalm.callback;

public interface FixedPalmCallback {
}
