package com.elveza.android.gubainfo.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.widget.EditText;
import android.widget.ImageView;

import com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity;
import com.elveza.android.gubainfo.manager.FaceDataManager;
import com.elveza.android.gubainfo.manager.NewsCollectManager;
import com.elveza.android.gubainfo.replylist.PostReplyList4NewsFragment;
import com.elveza.android.gubainfo.search.StockQuerySearch;
import com.elveza.android.gubainfo.text.SpannedHelper;
import com.elveza.android.gubainfo.text.span.GubaImageSpan;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.search.SearchCallback;
import com.elveza.android.search.SearchInputView;
import com.elveza.search.ArticleCollectPresenter;
import com.elveza.search.PostReplyListView;
import com.elveza.search.SearchFactory;
import com.elveza.search.StockQueryView;

import skin.lib.SkinManager;

/**
 * What the guba module offers the other modules (registered as SearchFactory): the guba's text
 * helpers (faces, recommendation tags, the V icon), collecting articles, and posting to a stock's
 * bar, the news reply list and the stock search. The other guba pages other modules embed (the QA
 * home, the guba messages, the stock query view and the other search pages) are not in this build
 * yet: those give null. The faces and
 * the tag are done as SpannableUtil.handFace and QASpannableUtil.getRecommendTagText do them
 * (those two wait, through the guba's link handler, for the guba's pages to build).
 */
public class GubaApiServiceImpl implements SearchFactory {

    @Override
    public PostReplyListView newPostReplyList4NewsFragment() {
        return new PostReplyList4NewsFragment();
    }

    @Override
    public Fragment getQAHomeFragment() {
        return null;
    }

    @Override
    public Fragment getGubaMsgFragment() {
        return null;
    }

    @Override
    public ArticleCollectPresenter getGubaArticleCollect() {
        return new NewsCollectManager();
    }

    @Override
    public StockQueryView newStockQueryFragment(EditText inputEt, int location, String firstSymbol) {
        return null;
    }

    @Override
    public CharSequence handQAEmoji(CharSequence text) {
        return SpannedHelper.setSpan(text, "\\[\\w+\\]", new SpannedHelper.SetSpan() {
            @Override
            public void onSetSpan(Spannable spannable, String str, int start, int end) {
                Drawable drawable = FaceDataManager.getDrawableFromText(str);
                if (drawable != null) {
                    spannable.setSpan(new GubaImageSpan(drawable, ImageSpan.ALIGN_BASELINE), start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        });
    }

    @Override
    public void setVIcon(ImageView vIcon, String stockFriendTag) {
        GubaUtils.setVIcon(vIcon, stockFriendTag);
    }

    /** Opens writing a post to the bar of the stock (its code comes first, its name second). */
    @Override
    public void showStockPostPopWindow(Activity activity, String blockName, String stockCode) {
        Intent intent = new Intent(activity, GubaInfoProjPostActivity.class);
        intent.putExtra("intent_guba_code", blockName);
        activity.startActivity(intent);
    }

    @Override
    public SpannableStringBuilder getRecommendTagText(String tag1, String tag2) {
        SpannableStringBuilder builder = new SpannableStringBuilder(tag1);
        builder.setSpan(new ForegroundColorSpan(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_3_3)), 0,
                tag1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(handQAEmoji(tag2));
        return builder;
    }

    @Override
    public SearchCallback getAuthorSearch(@NonNull SearchInputView view) {
        return null;
    }

    @Override
    public SearchCallback getContentSearch(@NonNull SearchInputView view) {
        return null;
    }

    @Override
    public SearchCallback getRecentSearch(@NonNull SearchInputView view) {
        return null;
    }

    @Override
    public SearchCallback getStockSearch(@NonNull SearchInputView view) {
        return new StockQuerySearch(view);
    }

    @Override
    public SearchCallback getStockFriendSearch(@NonNull SearchInputView view) {
        return null;
    }
}
