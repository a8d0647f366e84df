/*
 * Shows one news search result row. The constructor stores the image loader and binds the bean and
 * highlight text. createView inflates the layout once, caches the child views, and calls
 * updateViews on every call to copy the bound bean into them. A tap on the row goes through
 * onClick, which drops rapid repeat taps, logs an analytics event, and then calls onItemClick to
 * start an activity chosen by the news type.
 */
package com.elveza.android.fund.fundmarket.util.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.FundCaifuhaoBean;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.retrofit.bean.SearchInfoBean;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.navigation.GoBackListener;

import java.util.List;

public class NewsSearchItem extends BaseSearchItem<SearchInfoBean.FundNewsSearchBean>
        implements View.OnClickListener {
    private ImageLoader2 imageLoader ;

    private TextView titleView ;
    private TextView digestView ;
    private ImageView logoView ;
    private LinearLayout tagLayout ;

    private TextView commentsView ;
    private TextView sourceView ;
    private TextView timeView ;

    /**
     * The loader must be non-null, because updateViews calls it whenever the author has a
     * portrait.
     */
    public NewsSearchItem(SearchInfoBean.FundNewsSearchBean data, String highlight, @NonNull ImageLoader2 imageLoader) {
        super();
        this.imageLoader = imageLoader ;
        this.bindData(data, highlight);
    }

    @Override
    public View createView(Context context, ViewGroup root) {
        // The layout is inflated and its children looked up only on the first call. Later calls
        // reuse the same itemView and only refresh its contents.
        if (this.itemView == null) {
            this.itemView = LayoutInflater.from(context).inflate(
                    R.layout.f_fund_search_result_news, root, false);
            this.titleView = (TextView) this.itemView.findViewById(R.id.f_search_news_title);
            this.digestView = (TextView) itemView.findViewById(R.id.f_search_news_content);
            this.logoView = (ImageView) itemView.findViewById(R.id.f_search_news_logo);
            this.tagLayout = (LinearLayout) this.itemView.findViewById(R.id.f_search_bottom_layout);
            this.commentsView = (TextView) itemView.findViewById(R.id.f_search_news_comments);
            this.sourceView = (TextView) itemView.findViewById(R.id.f_search_news_source);
            this.timeView = (TextView) itemView.findViewById(R.id.f_search_news_time);
            // The item is its own click listener, so onClick always acts on this item's bound
            // data.
            this.itemView.setOnClickListener(this);
        }
        this.updateViews();
        return this.itemView;
    }

    @Override
    public void updateViews() {
        // With no bound bean, the views keep whatever they showed before.
        if (data == null) {
            return;
        }

        // Search hits come wrapped in em tags. These are rewritten to font tags with a fixed
        // colour so that Html.fromHtml shows them coloured; for example "a <em>fund</em> story"
        // shows "fund" in that colour. A null title or digest becomes empty text.
        titleView.setText(
                data.getTitle() == null ? "" : Html.fromHtml(data.getTitle().replace("<em>", "<font color='#FF4400'>").replace("</em>", "</font>")));
        digestView.setText(data.getDigest() == null ? "" : Html.fromHtml(data.getDigest().replace("<em>", "<font color='#FF4400'>").replace("</em>", "</font>")));

        // An empty media name hides the source label. The author block below can show the label
        // again, so it must run after this block.
        if (DisplayFormatUtil.isEmptyValue(data.getMediaName())) {
            sourceView.setVisibility(View.GONE);
        } else {
            sourceView.setVisibility(View.VISIBLE);
            sourceView.setText(data.getMediaName());
        }
        timeView.setText(data.getPublishTimeValue2());

        // An author with a non-empty portrait shows the logo and overwrites the source label with
        // the author's nickname. This happens even when the media name hid the label above.
        FundCaifuhaoBean.AuthorBean author = data.getAuthor();
        if (author != null && !TextUtils.isEmpty(author.getPortrait())) {
            logoView.setVisibility(View.VISIBLE);
            // A non-null return value is applied at once. The callback sets the drawable on this
            // item's logoView when loading finishes.
            Drawable d = imageLoader.loadAsyncKeyed(AppContextHolder.getAppContext(), "caifuhao", author.getPortrait(), true, true, new ImageLoader2.PathCallback() {
                @Override
                public void onLoaded(Drawable drawable, String requestSign, String realPath, String keyPath) {
                    logoView.setImageDrawable(drawable);
                }
            });
            if (d != null)
                logoView.setImageDrawable(d);

            sourceView.setVisibility(View.VISIBLE);
            sourceView.setText(author.getNickName());
        } else {
            logoView.setVisibility(View.GONE);
        }


        String commentCount = data.getCountValue() ;
        // The comment count is shown only when it is non-empty and is neither the literal text
        // "null" nor "0". For example, "0" hides the view, while "12500" is formatted by
        // formatLargeAmountString with a fixed suffix.
        if (!TextUtils.isEmpty(commentCount) && !commentCount.equals("null") && !commentCount.equals("0")) {
            commentsView.setVisibility(View.VISIBLE);
            commentsView.setText(DisplayFormatUtil.formatLargeAmountString(commentCount, "评"));
        } else {
            commentsView.setVisibility(View.GONE);
        }

        // The tag row is visible only for a non-empty list. Its tag views are built by
        // addTagViewsColor in a fixed colour.
        List<String> tags = data.getTags() ;
        if (tags != null) {
            if (tags != null && tags.size() > 0) {
                tagLayout.setVisibility(View.VISIBLE);

                DisplayFormatUtil.addTagViewsColor(tagLayout, tags, "#FF6434");
            } else {
                tagLayout.setVisibility(View.GONE);
            }
        } else {
            tagLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(Context context) {
        Intent intent = new Intent();
        // The target activity depends on the type: 2 opens the special-news screen, 9 or 91 opens
        // the video screen, and any other value opens the article screen. Every target gets the
        // type as a string extra and the news code.
        if (data.getType() == 2) {
            intent.setClassName(context, "com.elveza.android.fund.news.activity.FundSpecialNewsActivity");
        } else {
            if (data.getType() == 9 || data.getType() == 91) {
                intent.setClassName(context, "com.elveza.android.fund.centralis.activity.caifuhao.FundCaifuhaoVideoActivity");
            } else {
                intent.setClassName(context, "com.elveza.android.fund.news.activity.FundNewsArticleActivity");
            }
        }
        intent.putExtra("type", String.valueOf(data.getType()));
        intent.putExtra("newsCode", data.getCode());
        context.startActivity(intent);
        // The activity is started first. Then a host that implements GoBackListener is told to set
        // its go-back flag.
        if (context instanceof GoBackListener) {
            ((GoBackListener) context).setGoBack();
        }
    }

    @Override
    public void setDividerVisibility(int visibility) {
        // Before createView there is no itemView, so the call is ignored.
        if (itemView == null)
            return ;

        itemView.findViewById(R.id.divider_h).setVisibility(visibility);
    }


    @Override
    public void onClick(View view) {
        if (CommonUtils.isRapidClick()) {
            return;
        }
        Context context = view.getContext();
        // The payload joins the entrance name from the last search event, the inherited searchText
        // and the news code.
        EventLogger.logEventInfo(context, "search.zx.detail", null, null, "Entrance:" + EventLogger.lastSearchEvent.getEventName() + ";SearchText:" + searchText + ";ZiXunID:" + data.getCode());
        onItemClick(context);
    }
}
