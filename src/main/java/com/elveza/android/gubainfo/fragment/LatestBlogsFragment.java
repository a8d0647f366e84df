package com.elveza.android.gubainfo.fragment;

/**
 * 最新博客: the master-opinion screen's blog posts, newest first.
 */
public class LatestBlogsFragment extends HotBlogFragment {
    @Override
    protected String sort() {
        return "new";
    }
}
