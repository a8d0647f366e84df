/*
 * Declares an empty interface with no methods or constants.
 */
package com.elveza.android.account.contract;

public interface AccountContract {}
