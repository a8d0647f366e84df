package com.elveza.android.news.fragment;

/**
 * The news detail page inside NewsDetailActivity (page.newsdetail).
 */
public class NewsDetailFragment extends NewsBaseFragment {
}
