/*
 * Supplies a token string on demand to whatever code holds this provider.
 */
package com.elveza.account.callback;

public interface TokenProvider {

    String getToken();
}
