/*
 * A single-method predicate that decides whether a given File is accepted.
 */
package com.elveza.android.ad;

import java.io.File;

public interface FileAcceptor {
    boolean accept(File file);
}
