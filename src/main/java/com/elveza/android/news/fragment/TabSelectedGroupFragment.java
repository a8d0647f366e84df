package com.elveza.android.news.fragment;

/**
 * 精选: the selected news of a column (argument "column"), listed as the headline columns are.
 */
public class TabSelectedGroupFragment extends TabHeadlinesFragment {
}
