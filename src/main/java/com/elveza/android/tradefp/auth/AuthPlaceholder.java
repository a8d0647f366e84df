/*
 * An empty public class that declares no fields, constructors or methods.
 */
package com.elveza.android.tradefp.auth;

public class AuthPlaceholder {
}
