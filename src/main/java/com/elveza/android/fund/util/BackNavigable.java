package com.elveza.android.fund.util;

/** A page that records itself on the back stack before it opens another page. */
public interface BackNavigable {
    void navigateWithBack();
}
