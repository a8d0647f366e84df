/*
 * Single entry point for building search and community parts. It supplies fragments and views for
 * articles, Q&A, messages and stock queries, plus the collect presenter and text helpers for emoji
 * and tags. It also has five SearchCallback providers, each bound to a given SearchInputView.
 */
package com.elveza.search;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.widget.EditText;
import android.widget.ImageView;

import com.elveza.android.search.SearchCallback;
import com.elveza.android.search.SearchInputView;

public interface SearchFactory
{

    /**
     * 创建文章列表
     */
    public PostReplyListView newPostReplyList4NewsFragment();

    /**
     * 创建问答首页Fragment
     */
    public Fragment getQAHomeFragment();

    /**
     * 创建私信列表
     */
    public Fragment getGubaMsgFragment();

    /**
     * 获取股吧收藏接口
     */
    public ArticleCollectPresenter getGubaArticleCollect();

    /**
     * 搜索股票fragment
     */
    public StockQueryView newStockQueryFragment(EditText inputEt, int location, String firstSymbol);

    /**
     * 将表情Emoji化
     */
    public CharSequence handQAEmoji(CharSequence text);

    /**
     * 设置帖吧相关V符号
     */
    public void setVIcon(ImageView vIcon, String stockFriendTag);

    /**
     * 显示股吧发帖窗口
     */
    public void showStockPostPopWindow(Activity activity, String blockName, String stockCode);


    /**
     * Returns a styled builder made from tag1 and tag2, ready to set on a TextView.
     */
    public SpannableStringBuilder getRecommendTagText(String tag1,String tag2);

    /**
     * Each of these five getters returns a SearchCallback for one search kind (author, content,
     * recent, stock, stock friend), tied to the non-null view passed in.
     */
    SearchCallback getAuthorSearch(@NonNull SearchInputView view);

    SearchCallback getContentSearch(@NonNull SearchInputView view);

    SearchCallback getRecentSearch(@NonNull SearchInputView view);

    SearchCallback getStockSearch(@NonNull SearchInputView view);

    SearchCallback getStockFriendSearch(@NonNull SearchInputView view);
}
