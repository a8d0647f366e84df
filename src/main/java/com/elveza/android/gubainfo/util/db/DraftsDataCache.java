package com.elveza.android.gubainfo.util.db;

/**
 * The drafts of replies kept for a reply list; the lists of this build hand none to their
 * adapter (they pass null).
 */
public class DraftsDataCache {
}
