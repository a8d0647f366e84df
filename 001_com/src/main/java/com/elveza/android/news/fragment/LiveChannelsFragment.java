package com.elveza.android.news.fragment;

/**
 * The home's live tab (直播, page.zixun.zhibo): the running news of the live channel (argument
 * "column", the live column when none), paged as the 7x24 column is.
 */
public class LiveChannelsFragment extends Tab7X24GroupFragment {
}
