/*
 * Declares an empty class with no fields or methods.
 */
package com.elveza.android.fund.util;

public class CustomProgressDialog {
}
