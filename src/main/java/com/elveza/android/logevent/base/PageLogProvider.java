package com.elveza.android.logevent.base;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Names pages for the page-view log: getPageMap maps "ActivitySimpleName_FragmentSimpleName" (or
 * an activity's simple name) to a page id; getExcludedFragments names fragments (by simple name)
 * whose views are not logged.
 */
public interface PageLogProvider {
    HashMap<String, String> getPageMap();

    HashSet<String> getExcludedFragments();
}
