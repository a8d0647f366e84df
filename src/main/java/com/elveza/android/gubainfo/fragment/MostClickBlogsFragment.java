package com.elveza.android.gubainfo.fragment;

/**
 * 博客点击榜: the master-opinion screen's blog posts, the most read first.
 */
public class MostClickBlogsFragment extends HotBlogFragment {
    @Override
    protected String sort() {
        return "click";
    }
}
