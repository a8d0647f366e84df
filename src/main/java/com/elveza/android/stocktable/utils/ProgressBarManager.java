package com.elveza.android.stocktable.utils;

/**
 * Keeps the progress bar of a list screen; BKRankingActivity holds one in a static field that
 * nothing assigns, so no member of it is used yet.
 */
public class ProgressBarManager {
}
