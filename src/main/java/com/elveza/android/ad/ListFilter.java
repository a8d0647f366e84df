/*
 * One step of a filter chain: it takes a list and returns the list handed to the next step.
 */
package com.elveza.android.ad;

import java.util.List;

public interface ListFilter<T> {

    List<T> apply(List<T> items);

}
