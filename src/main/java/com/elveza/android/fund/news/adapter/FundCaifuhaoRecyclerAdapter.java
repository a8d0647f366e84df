/*
 * Feeds a RecyclerView of content cards in which adapter position 0 is reserved: onBindViewHolder
 * binds only positions from 1 up, each to items[position − 1]. onCreateViewHolder inflates a
 * header layout with three entries that open web pages in FundAdActivity. Two of these entries
 * check login through ensureLoggedIn, which remembers the tapped view so clickHead can replay the
 * click. bindItem styles each card by bean type and greys titles already marked read in
 * NewsCacheManager. It loads avatar and cover images asynchronously, using pendingImages and view
 * tags to match each late result to the view still waiting for it. A click opens the detail
 * screen, records the item as read and rebinds that row. setItems and appendItems only change the
 * list; the caller has to notify the adapter.
 */
package com.elveza.android.fund.news.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.FundCaifuhaoBean;
import com.elveza.android.fund.news.R;
import com.elveza.android.fund.news.util.ImageGridHelper;
import com.elveza.android.fund.news.util.NewsCallback;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.NewsCacheManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 
 * 财富号列表适配器，第一项为头部
 *
 */
public class FundCaifuhaoRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The view type for which onCreateViewHolder inflates the header layout instead of a card.
     */
    public final static int HEAD_VIEW_TYPE = 10000;
    private Activity activity;
    private LayoutInflater inflater;
    private ImageLoader2 imageLoader;

    private Fragment fragment;
    private RecyclerView recyclerView;
    private ArrayList<FundCaifuhaoBean> items = new ArrayList<FundCaifuhaoBean>();
    private SharedPreferences prefs;
    private NewsCallback listener;

    private final int spanCount = 3;
    private final int spacing = R.dimen.dip_3;


    /**
     * Set by ensureLoggedIn to the header entry tapped while logged out, so that clickHead can
     * perform the same click again.
     */
    private View headView;

    /**
     * Maps a title+URL key to the ImageView waiting for that image. A callback applies its
     * drawable only if the view's tag still equals the key, because a recycled view may have been
     * rebound to another item meanwhile.
     */
    private Hashtable<String, ImageView> pendingImages = new Hashtable<String, ImageView>();
    /**
     * When true, the time slot of article cards shows the review count instead of the time value.
     */
    private boolean showReview = false;


    public FundCaifuhaoRecyclerAdapter(Fragment fragment, RecyclerView recyclerView) {
        this.fragment = fragment;
        activity = fragment.getActivity();
        // Without an activity the constructor returns early, leaving inflater, recyclerView,
        // imageLoader and prefs unset.
        if (activity == null) return;
        inflater = LayoutInflater.from(activity);
        this.recyclerView = recyclerView;

        imageLoader = new ImageLoader2("news");
        prefs = SharedPrefsHelper.getPreferences(activity);

    }

    public void setListener(NewsCallback listener) {
        this.listener = listener;
    }


    public void clickHead() {
        // Replays the click on the stored header entry. Its listener calls ensureLoggedIn again,
        // so the action goes ahead only once passFlag is set.
        headView.performClick();
    }

    /**
     * Returns true when passFlag is set. Otherwise it stores the view, calls
     * startActivityForResultChecked with request code 1004 and this activity's class name as
     * FROM_PAGE, notifies go-back, and returns false so the listener stops.
     */
    private boolean ensureLoggedIn(View view) {
        if (!FundUserManager.getInstance().passFlag) {
            headView = view;
            Bundle bundle = new Bundle();
            bundle.putString("FROM_PAGE", activity.getClass().getName());
            NavigationHelper.startActivityForResultChecked(activity, activity.getClass().getName(), bundle, 1004);
            FundNavigator.notifyGoBack(activity);
            return false;
        }
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FundLogger.debug("Caifuhao","viewType = " + viewType);
        if (viewType == HEAD_VIEW_TYPE) {
            View view = inflater.inflate(R.layout.f_item_caifuhao_head, parent, false);
            view.findViewById(R.id.layout_recommend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rapid repeat taps are dropped before any logging or navigation.
                    if (CommonUtils.isRapidClick())
                        return;
                    EventLogger.logClick(activity, "news.manage.tj");
                    Intent intent = new Intent();
                    intent.setClassName(activity, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                    intent.putExtra("commonurl", UrlConfig.fortuneUrl + "Fortune/V/Recommend");
                    activity.startActivity(intent);
                    // setGoBack is called only when the hosting activity implements
                    // GoBackListener.
                    if (activity instanceof GoBackListener)
                        ((GoBackListener) activity).setGoBack();

                }
            });

            view.findViewById(R.id.layout_collection).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CommonUtils.isRapidClick())
                        return;
                    EventLogger.logClick(activity, "news.manage.favor");
                    // This entry and the subscribe entry check login; the recommend entry above
                    // does not.
                    if (!ensureLoggedIn(view))
                        return;
                    Intent intent = new Intent();
                    intent.setClassName(activity, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                    intent.putExtra("commonurl", UrlConfig.fortuneUrl + "Fortune/V/mycollect");
                    activity.startActivity(intent);
                    if (activity instanceof GoBackListener)
                        ((GoBackListener) activity).setGoBack();

                }
            });
            view.findViewById(R.id.layout_subscribe).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CommonUtils.isRapidClick())
                        return;
                    EventLogger.logClick(activity, "news.manage.mine");
                    if (!ensureLoggedIn(view))
                        return;
                    Intent intent = new Intent();
                    intent.setClassName(activity, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                    intent.putExtra("commonurl", UrlConfig.fortuneUrl + "Fortune/V/mytake");
                    activity.startActivity(intent);
                    if (activity instanceof GoBackListener)
                        ((GoBackListener) activity).setGoBack();

                }
            });
            HeadHolder holder = new HeadHolder(view);
            return holder;

        } else {
            View view = inflater.inflate(R.layout.f_item_caifuhao, parent, false);
            ItemHolder holder = new ItemHolder(view);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder , int position) {
        FundLogger.debug("Caifuhao","position = " + position);
        // Position 0 gets no binding. Position p shows items.get(p - 1), so position 3 shows index
        // 2.
        if (position > 0) {
            bindItem((ItemHolder) holder, items.get(position - 1), position);
        }

    }

    public void bindItem(final ItemHolder holder, final FundCaifuhaoBean bean, final int position) {
        // Titles of items already recorded as read are shown grey; others are black. Both colours
        // are set because holders are reused.
        if (NewsCacheManager.getInstance(activity).isNewsRead(prefs, bean.getCode())) {
            holder.titleView.setTextColor(
                    activity.getResources().getColor(R.color.grey_999999));
        } else {
            holder.titleView.setTextColor(Color.BLACK);
        }
        // Types 9, 10 and 12 share this card style and type 11 uses the topic style. Any other
        // type keeps the text and listeners the recycled holder had, apart from the video and
        // refresh parts handled below.
        if(bean.getType() == 9 || bean.getType() == 10 || bean.getType() == 12) {
            holder.titleView.setText(bean.getTitle());
            final ItemHolder holder2 = holder;
            final int position2 = position;
            FundCaifuhaoBean.CaifuhaoArticleBean article = bean.getCaifuhaoArticle();
            // Clears the frame background that the topic branch may have left on a reused holder.
            holder2.sourceView.setBackgroundResource(0);
            holder2.sourceView.setTextColor(AppContextHolder.getAppContext().getResources().getColor(R.color.f_c8));
            holder2.sourceView.setVisibility(View.VISIBLE);
            // The author comes from the bean itself, else from the article's author info. With
            // neither, source and avatar are hidden. When getArt_LKSPData is non-null, loadCover
            // puts drawable f_qt_074 over the loaded image.
            if (bean.getAuthor() != null) {
                holder2.sourceView.setText(bean.getAuthor().getNickName());
                loadCover(holder2.avatarView, bean.getAuthor().getPortrait(), bean.getTitle(),bean.getArt_LKSPData() != null,R.drawable.f_qt_048);
            } else if (article != null && article.getAuthorInfo() != null) {
                holder2.sourceView.setText(article.getAuthorInfo().getNickName());
                loadCover(holder2.avatarView, article.getAuthorInfo().getPortrait(), bean.getTitle(),bean.getArt_LKSPData() != null,R.drawable.f_qt_048);
            } else {
                holder2.sourceView.setVisibility(View.GONE);
                holder2.avatarView.setVisibility(View.GONE);
            }
            if (showReview) {
                // A count of zero or less clears the slot instead of showing 0.
                if (bean.getReviewCount() > 0) {
                    holder2.timeView.setText(bean.getReviewCountValue() + "评论");
                } else {
                    holder2.timeView.setText("");
                }
            } else {
                holder2.timeView.setText(bean.getTimeValue());
            }

            // 按图片类型选择单图或多图布局
            if(bean.getImageType() ==0) {
                // Image type 0 shows one cover. Type 1 fills imagesLayout with a grid, making the
                // row clickable and keeping focus off the grid's children. Type 2 puts one image
                // in imagesLayout. Other values leave visibility as the reused holder had it.
                holder2.coverView.setVisibility(View.VISIBLE);
                holder2.imagesLayout.setVisibility(View.GONE);
                loadCover(holder2.coverView, bean.getImage(), bean.getTitle(),bean.getArt_LKSPData() != null, R.drawable.f_pic_no_load_default);
            }else if (bean.getImageType() == 1) {
                holder2.coverView.setVisibility(View.GONE);
                holder2.imagesLayout.setVisibility(View.VISIBLE);
                holder2.rootLayout.setClickable(true);
                holder2.rootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                ImageGridHelper.getInstance().showImageGrid(activity, holder2.imagesLayout, bean.getArtImageList());
            } else if (bean.getImageType() == 2) {
                holder2.coverView.setVisibility(View.GONE);
                holder2.imagesLayout.setVisibility(View.VISIBLE);
                ImageGridHelper.getInstance().showSingleImage(activity, holder2.imagesLayout, bean.getArtImageList());
            }
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // Type 9 opens the video screen; types 10 and 12 open the article screen. The
                    // type is passed as a string.
                    if(bean.getType() == 9) {
                        //如果是视频
                        intent.setClassName(activity, "com.elveza.android.fund.centralis.activity.caifuhao.FundCaifuhaoVideoActivity");
                    }else {
                        intent.setClassName(activity, "com.elveza.android.fund.news.activity.FundNewsArticleActivity");
                    }
                    Bundle urlBundle = new Bundle();
                    urlBundle.putString("newsCode", bean.getCode());
                    urlBundle.putString("type",bean.getType()+"");
                    intent.putExtras(urlBundle);
                    FundCaifuhaoRecyclerAdapter.this.activity.startActivity(intent);
                    FundNavigator.notifyGoBack(FundCaifuhaoRecyclerAdapter.this.activity);
                    // The code is saved as read after navigating, then notifyItemChanged rebinds
                    // the row captured at bind time so its title turns grey.
                    NewsCacheManager.getInstance(activity).appendReadNews(prefs, bean.getCode());
                    recyclerView.getAdapter().notifyItemChanged(position2);
                }

            });
        } else if (bean.getType() == 11) {
            FundCaifuhaoBean.CaifuhaoTopicBean topic = bean.getCaifuhaoTopic();
            holder.titleView.setText(bean.getTitle());
            // Topic cards hide the avatar and show a fixed label in a frame, with a participation
            // count when it is positive.
            holder.avatarView.setVisibility(View.GONE);
            holder.sourceView.setText("热门话题");
            holder.sourceView.setBackgroundResource(R.drawable.f_news_frame);
            holder.sourceView.setTextColor(AppContextHolder.getAppContext().getResources().getColor(R.color.f_c1));
            if (topic != null && topic.getPVCount() > 0) {
                holder.timeView.setText(topic.getPVCount() + "参与");
            } else {
                holder.timeView.setText("");
            }
            // The grid is hidden and the single cover is used for topics.
            holder.imagesLayout.setVisibility(View.GONE);
            loadCover(holder.coverView,bean.getImage(),bean.getTitle(),bean.getArt_LKSPData() != null, R.drawable.f_pic_no_load_default);
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClassName(activity, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                    // Topics open the bean's own URL rather than a built one.
                    intent.putExtra("commonurl", bean.getUrl());
                    activity.startActivity(intent);
                    FundNavigator.notifyGoBack(activity);
                    NewsCacheManager.getInstance(activity).appendReadNews(prefs, bean.getCode());
                    recyclerView.getAdapter().notifyItemChanged(position);
                }
            });

        }


        // 视频内容显示视频封面和时长
        if (bean != null && bean.getType() == 9 && bean.getVideoData() != null) {
            // For type 9 with video data, the cover is hidden and the video block shown,
            // overriding the cover chosen above. Every other card hides the video block.
            holder.coverView.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.VISIBLE);
            loadTopicImage(holder.videoImage, holder.videoLayout, bean.getVideoData().getVideoPic());
            if (!DisplayFormatUtil.isEmptyValue(bean.getVideoData().getVideoTime())) {
                holder.videoTimeView.setVisibility(View.VISIBLE);
                holder.videoTimeView.setText(bean.getVideoData().getVideoTime());
                DisplayFormatUtil.applyTextStyle(activity, holder.videoTimeView, 17, activity.getResources().getColor(R.color.f_c6), 0.5);
            } else {
                holder.videoTimeView.setVisibility(View.GONE);
            }

        } else {
            holder.videoLayout.setVisibility(View.GONE);
        }

        // Tapping the refresh marker hides it and calls onDone only when a listener is set;
        // without one the tap does nothing.
        if (bean.isShowRefresh()) {
            holder.refreshView.setVisibility(View.VISIBLE);
            holder.refreshView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        holder.refreshView.setVisibility(View.GONE);
                        listener.onDone();
                    }
                }
            });
        } else {
            holder.refreshView.setVisibility(View.GONE);
        }

    }

    private void loadTopicImage(final ImageView imageView, final View container, String url) {
        // A null URL leaves the image and its container as they were.
        if (url == null) return;

        // Spaces are removed, and the cleaned URL becomes the tag so a callback for an earlier URL
        // is ignored after the view is rebound.
        final String loadUrl = url.replaceAll(" ", "");
        imageView.setTag(loadUrl);
        Drawable drawable = imageLoader.loadWithListener(activity, loadUrl, false, true, new ImageLoader2.ImageLoadListener() {
            @Override
            public void imageLoaded(Drawable drawable, String path, String resId) {
                if (!loadUrl.equals(imageView.getTag())) return;
                imageView.setImageDrawable(drawable);
                setAspectHeight(imageView);
                setAspectHeight(container);
            }
        });
        // A non-null return is applied right away; otherwise the image is cleared and the
        // container gets a fixed height until the listener delivers the drawable.
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
            setAspectHeight(imageView);
            setAspectHeight(container);
        } else {
            imageView.setImageResource(0);
            setFixedHeight(container);
        }
    }

    private void setFixedHeight(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Only the layout params change; the new height is used at the view's next layout pass.
        layoutParams.height = DisplayFormatUtil.dpToPx(activity, 194.0F);
    }

    private void setAspectHeight(View view) {
        // For example, on a 1080 px wide screen where dpToPx returns 90 for 30 dp: (1080 − 90) ×
        // 0.5623188405797102 ≈ 556.7, which is truncated to 556 px.
        int height = (int) ((DeviceUtil.getScreenWidth(activity) - DisplayFormatUtil.dpToPx(activity, 30.0F)) * 0.5623188405797102);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
    }

    /**
     * 加载封面卡片图片,为视频内容的封面图片加上标记
     * @param imageView
     * @param url
     * @param title
     */
    private void loadCover(ImageView imageView, String url, String title, final boolean hasLksp, int resId) {

        // A null or empty URL, or one containing "null", hides the view and loads nothing.
        if (url == null || url.equals("") || url.contains("null")) {
            imageView.setVisibility(View.GONE);
            return;
        }

        // The key joins title and URL, so the same URL under two titles gets separate entries. The
        // key is also the view's tag for the later match.
        final String key = title + url;
        imageView.setTag(key);
        pendingImages.put(key, imageView);

        // The placeholder goes in the image slot while the background is cleared. The loaded
        // picture is set as background, leaving the image slot for the overlay or nothing.
        imageView.setImageResource(resId);
        // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT<16){
            imageView.setBackgroundDrawable(null);
        }else{
            imageView.setBackground(null);
        }
        imageView.setVisibility(View.VISIBLE);
        Drawable drawable = imageLoader.loadAsyncKeyed(AppContextHolder.getAppContext(), title, url, true, true, new ImageLoader2.PathCallback() {
            @Override
            public void onLoaded(Drawable drawable, String path, String resPath, String resId) {
                // If the view is gone from the map or its tag no longer matches the key, it was
                // rebound, and the drawable is dropped.
                ImageView picView = pendingImages.get(key);
                if (picView != null && key.equals(picView.getTag())) {
                    pendingImages.remove(key);
                    if(hasLksp){
                        picView.setImageResource(R.drawable.f_qt_074);
                    }else{
                        picView.setImageDrawable(null);
                    }
                    if (Build.VERSION.SDK_INT<16){
                        picView.setBackgroundDrawable(drawable);
                    }else{
                        picView.setBackground(drawable);
                    }
                }
            }
        });
        if (drawable != null) {
            // Removing the entry here makes a later callback for the same key find nothing and do
            // nothing.
            pendingImages.remove(key);
            if (Build.VERSION.SDK_INT<16){
                imageView.setBackgroundDrawable(drawable);
            }else {
                imageView.setBackground(drawable);
            }
            if(hasLksp){
                imageView.setImageResource(R.drawable.f_qt_074);
            }else{
                imageView.setImageDrawable(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra count for the reserved position 0.
        return items.size() + 1;
    }


    public void setItems(List<FundCaifuhaoBean> items) {
        // Replaces the contents without notifying; the caller must call notifyDataSetChanged or
        // similar.
        this.items.clear();
        this.items.addAll(items);
    }

    public void appendItems(List<FundCaifuhaoBean> items) {
        this.items.addAll(items);
    }

    public void setShowReview(boolean showReview) {
        this.showReview = showReview;
    }

    public class HeadHolder extends RecyclerView.ViewHolder {

        public HeadHolder(View itemView) {
            super(itemView);
        }
    }


    public class ItemHolder extends RecyclerView.ViewHolder {
        /**
         * Each view is looked up once in the constructor and reused on every bind.
         */
        LinearLayout rootLayout;
        TextView titleView;
        ImageView coverView;
        ImageView avatarView;
        TextView sourceView;
        TextView timeView;
        View refreshView;
        ImageView videoImage;
        View videoLayout;
        TextView videoTimeView;
        LinearLayout imagesLayout;


        public ItemHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.root_layout);
            refreshView = itemView.findViewById(R.id.item_refresh);
            titleView = (TextView) itemView.findViewById(R.id.textview_title);
            coverView = (ImageView) itemView.findViewById(R.id.imageview);
            avatarView = (ImageView) itemView.findViewById(R.id.imageview_head);
            sourceView = (TextView) itemView.findViewById(R.id.textview_source);
            timeView = (TextView) itemView.findViewById(R.id.textview_time);
            videoImage = (ImageView) itemView.findViewById(R.id.video_image);
            videoLayout = itemView.findViewById(R.id.f_video_layout);
            videoTimeView = (TextView) itemView.findViewById(R.id.f_video_img_time);
            imagesLayout = (LinearLayout)itemView.findViewById(R.id.f_images_layout);


        }
    }


}
