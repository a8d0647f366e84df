package com.elveza.android.util.collection;

import java.util.ArrayList;
import java.util.List;

/** Helpers for lists. */
public class ListUtils {

    /** The list cut into lists of size items each, in order; the last may be shorter. */
    public static <T> List<List<T>> divideList(List<T> list, int size) {
        List<List<T>> parts = new ArrayList<List<T>>();
        for (int i = 0; i < list.size(); i += size) {
            parts.add(new ArrayList<T>(list.subList(i, Math.min(i + size, list.size()))));
        }
        return parts;
    }
}
