/*
 * Builds a home-page news module from a JSON string. Each non-null item becomes a NewsItemView
 * showing title, author name and avatar, time, an optional pinned tag, and either a video cover, a
 * list image or no image. Title color reflects read state kept by NewsCacheManager in the
 * activity's preferences. Clicking a row opens its link, records its article code as read and
 * greys the title, and refreshClickState recolours every row from the stored state. Images come
 * from one ImageLoader2, which either returns a drawable at once or delivers it later through a
 * listener.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.FundHomeModule;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundCaifuhaoNewsBean;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.NewsCacheManager;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;

import java.util.ArrayList;

public class FundCaifuhaoNewsView extends FundHomeBaseItemView {
    private ImageLoader2 imageLoader;
    /**
     * Holds only NewsItemView rows from the latest setData, in array order with null entries
     * skipped; refreshClickState walks this list.
     */
    private ArrayList<View> itemViews3 = new ArrayList<View>();
    /**
     * Kept for refreshClickState. A failed parse sets it to null, so refresh then does nothing
     * even though the old rows are still shown.
     */
    private FundCaifuhaoNewsBean newsBean;

    private String title = null;
    private String moreText = null;
    private String subTitle = null;

    /**
     * Default log ids; both are passed to LinkRouter unchanged, with no position suffix.
     */
    private String detailLogId = "cfh.dt.detail";
    private String moreLogId = "cfh.dt.all";

    public FundCaifuhaoNewsView(Context context) {
        super(context);
        init();
    }

    public FundCaifuhaoNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FundCaifuhaoNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        imageLoader = new ImageLoader2("news");
    }

    /**
     * 数据绑定
     */
    public void setData(String data) {
        // The field is overwritten before the null check, so a null parse leaves the header and
        // rows untouched but clears newsBean.
        newsBean = JsonUtil.fromJson(data, FundCaifuhaoNewsBean.class);
        if (newsBean == null) {
            return;
        }
        setTitleHintFoot(newsBean);

        if (newsBean.getItems() == null) {
            return;
        }
        FundCaifuhaoNewsBean.ItemsBean[] items = newsBean.getItems();
        itemViews3.clear();
        // Null entries are skipped; only the row at array index 0 hides its divider.
        for (int i = 0; i < items.length; i++) {
            FundCaifuhaoNewsBean.ItemsBean item = items[i];
            if (item != null) {
                NewsItemView itemView = new NewsItemView(getContext());
                itemView.bind(item, i);
                if (i == 0) {
                    itemView.hideDivider();
                }
                itemViews3.add(itemView);
            }
        }
        setContentViews(itemViews3);
    }

    /**
     * 通过缓存判断需要改变的颜色
     */
    public void refreshClickState() {
        // The context must be a BaseActivity, or the cast throws ClassCastException. Each row's
        // boundItem article code is looked up again: read titles get f_c8, unread ones f_c6.
        if (itemViews3 != null && newsBean != null && itemViews3.size() > 0) {
            SharedPreferences pref = ((BaseActivity) getContext()).getPreference();
            Resources resources = getResources();
            // Each view is paired with the item it was bound to.
            for (int i = 0; i < itemViews3.size(); i++) {
                View v = itemViews3.get(i);
                if (v instanceof NewsItemView) {
                    NewsItemView view = (NewsItemView) v;
                    boolean isRead = NewsCacheManager.getInstance(getContext()).isNewsRead(pref, view.boundItem.getArtCode());
                    view.titleView.setTextColor(resources.getColor(isRead ? R.color.f_c8 : R.color.f_c6));
                }
            }
        }
    }

    /**
     * The getters return these fields, so they are set before super.refreshViews(). setData calls
     * this only with a non-null bean, which the footer listener captures.
     */
    private void setTitleHintFoot(final FundHomeModule baseBean) {
        this.title = baseBean.getTitle();
        this.moreText = baseBean.getMoreText();
        this.subTitle = baseBean.getSubTitle();
        super.refreshViews();
        getFootView().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                if (baseBean.getMoreLink() != null) {
                    goBack();
                    LinkRouter.openWithLog(context, baseBean.getMoreLink(), moreLogId,
                            "19", baseBean.getMoreLink().getLinkTo());
                }
            }
        });
    }

    @Override
    protected String getTitleName() {
        return this.title;
    }

    @Override
    protected String getTitleHint() {
        return subTitle;
    }

    @Override
    protected String getFootName() {
        return this.moreText;
    }

    /**
     * The listeners read these fields when clicked, so new ids apply to later clicks on rows that
     * are already bound.
     */
    public void setLogEvent(String detailLog, String moreLog) {
        this.detailLogId = detailLog;
        this.moreLogId = moreLog;
    }

    /**
     * Spaces are stripped from the URL before loading, so url must be non-null; bind calls this
     * only after isEmptyValue rejects the path. A drawable returned at once is shown directly;
     * otherwise errorRes stays until the listener delivers a non-null image.
     */
    private void loadImage(final ImageView view, String url, int errorRes) {

        Drawable dr = imageLoader.loadWithListener(getContext(), url.replaceAll(" ", ""), false, true, new ImageLoader2.ImageLoadListener() {
            @Override
            public void imageLoaded(Drawable image, String imagePath, String actionTag) {
                if (image != null) {
                    view.setImageDrawable(image);
                }
            }
        });
        if (dr != null) {
            view.setImageDrawable(dr);
        } else {
            view.setImageResource(errorRes);
        }
    }

    /**
     * Same flow as loadImage, but for the circular avatar view.
     */
    private void loadCircleImage(final FundCircularImage circularImage, String url, int errorRes) {
        Drawable dr = imageLoader.loadWithListener(getContext(), url.replaceAll(" ", ""), false, true, new ImageLoader2.ImageLoadListener() {
            @Override
            public void imageLoaded(Drawable image, String imagePath, String actionTag) {
                if (image != null) {
                    circularImage.setImageDrawable(image);
                }
            }
        });
        if (dr != null) {
            circularImage.setImageDrawable(dr);
        } else {
            circularImage.setImageResource(errorRes);
        }
    }

    /**
     * A null URL skips the loader entirely. The async listener sets the image even when it is null
     * and then resizes both the image and its container.
     */
    private void loadVideoImage(final ImageView videoView, final View container, String url) {
        Drawable dr = url == null ? null : imageLoader.loadWithListener(getContext(), url.replaceAll(" ", ""), false, true, new ImageLoader2.ImageLoadListener() {
            @Override
            public void imageLoaded(Drawable image, String imagePath, String actionTag) {
                videoView.setImageDrawable(image);
                adjustImageHeight(videoView);
                adjustImageHeight(container);
            }
        });
        if (dr != null) {
            videoView.setImageDrawable(dr);
            adjustImageHeight(videoView);
            adjustImageHeight(container);
        } else {
            // Resource 0 clears the image, and the container falls back to a fixed 194dp height.
            videoView.setImageResource(0);
            setDefaultImageHeight(container);
        }
    }

    /**
     * Worked example: on a screen 1080 px wide with density 3, 30dp is 90 px, and (1080 − 90) ×
     * 0.5623… ≈ 556.7, truncated to 556 px.
     */
    private void adjustImageHeight(View view) {
        // height follows the width in the 194:345 ratio of the default size
        int viewHeight = (int) ((DeviceUtil.getScreenWidth(getContext()) -
                DisplayFormatUtil.dpToPx(getContext(), 30.0F)) * 0.5623188405797102);
        view.getLayoutParams().height = viewHeight;
    }

    private void setDefaultImageHeight(View view){
        view.getLayoutParams().height = DisplayFormatUtil.dpToPx(context, 194.0F);
    }

    /**
     * A non-static inner row view, so its listeners reach the outer log ids, goBack(), context and
     * the image helpers.
     */
    private class NewsItemView extends LinearLayout {
        private View divider;
        private ImageView newsImage;
        private TextView titleView;
        private TextView codeView;
        private TextView timeView;
        private LinearLayout labelsLayout;

        private ImageView videoImage;
        private FundCircularImage headerImage;
        private ImageView videoTagImage;
        private View videoLayout;
        private TextView videoTimeView;
        /**
         * Lets refreshClickState map a row back to its article code without relying on the item
         * array index.
         */
        private FundCaifuhaoNewsBean.ItemsBean boundItem;

        public NewsItemView(Context context) {
            super(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.f_caifuhao_news_item, this);

            divider = findViewById(R.id.divider);
            titleView = (TextView) findViewById(R.id.title);
            codeView = (TextView) findViewById(R.id.jjhao);

            timeView = (TextView) findViewById(R.id.time);
            labelsLayout = (LinearLayout) findViewById(R.id.labels);

            newsImage = (ImageView) findViewById(R.id.news_image);

            videoImage = (ImageView) findViewById(R.id.video_image);
            headerImage = (FundCircularImage) findViewById(R.id.jjhao_image);
            videoTagImage = (ImageView) findViewById(R.id.f_video_img_tag);
            videoLayout = findViewById(R.id.f_video_layout);
            videoTimeView = (TextView) findViewById(R.id.f_video_img_time);
        }

        public void hideDivider() {
            divider.setVisibility(View.GONE);
        }

        public void bind(final FundCaifuhaoNewsBean.ItemsBean item, final int itemPosition) {
            boundItem = item;
            titleView.setText(item.getTitle());

            Resources resources = getResources();
            // Captured as final so the click listener can record the article as read in the same
            // preferences.
            final SharedPreferences pref = ((BaseActivity) getContext()).getPreference();
            boolean isRead = NewsCacheManager.getInstance(getContext()).isNewsRead(pref, item.getArtCode());
            titleView.setTextColor(resources.getColor(isRead ? R.color.f_c8 : R.color.f_c6));

            // Image priority: a video item with video data shows the video layout; otherwise a
            // non-empty list image shows newsImage; otherwise both are hidden. A video item whose
            // video data is null falls through to the list-image check.
            if (item.isVideoNews() && item.getVideoData() != null) {
                newsImage.setVisibility(GONE);
                videoLayout.setVisibility(VISIBLE);
                loadVideoImage(videoImage, videoLayout, item.getVideoData().getVideoPic());
                if(!DisplayFormatUtil.isEmptyValue(item.getVideoData().getVideoTimeStr())){
                    videoTimeView.setVisibility(VISIBLE);
                    videoTimeView.setText(item.getVideoData().getVideoTimeStr());
                    DisplayFormatUtil.setRoundedAlphaBackground(context, videoTimeView, 17, context.getResources().getColor(R.color.f_c6), 0.5);
                }else{
                    videoTimeView.setVisibility(GONE);
                }
            } else if (!DisplayFormatUtil.isEmptyValue(item.getListImage())) {
                newsImage.setVisibility(VISIBLE);
                videoLayout.setVisibility(GONE);
                loadImage(newsImage, item.getListImage(), R.drawable.f_pic_no_load_default);
            } else {
                newsImage.setVisibility(GONE);
                videoLayout.setVisibility(GONE);
            }

            if (!DisplayFormatUtil.isEmptyValue(item.getHeaderImgPath())) {
                headerImage.setVisibility(VISIBLE);
                loadCircleImage(headerImage, item.getHeaderImgPath(), R.drawable.f_default_circle);
            } else {
                // INVISIBLE, unlike GONE, keeps the avatar's space in the layout.
                headerImage.setVisibility(INVISIBLE);
            }

            codeView.setText(item.getCFHName());
            timeView.setText(item.getTimeStr());

            // Only pinned items get the single "置顶" tag; the labels layout is hidden otherwise.
            if (item.isSetTop()) {
                labelsLayout.setVisibility(VISIBLE);
                DisplayFormatUtil.addTagArrayColor(labelsLayout, new String[]{"置顶"}, "#FF6434");
            } else {
                labelsLayout.setVisibility(GONE);
            }

            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    // Order on click: goBack(), open the link with detailLogId, mark the article
                    // read, then grey the title immediately instead of waiting for
                    // refreshClickState.
                    if (item != null && item.getLink() != null) {
                        goBack();
                        LinkRouter.openWithLog(context, item.getLink(), detailLogId, "19", item.getLink().getLinkTo());
                        NewsCacheManager.getInstance(getContext()).appendReadNews(pref, item.getArtCode());

                        Resources resources = getResources();
                        titleView.setTextColor(resources.getColor(R.color.f_c8));
                    }
                }
            });
        }
    }


    @Override
    protected boolean isFootMoreVisible() {
        return true;
    }

    @Override
    protected boolean isTitleMoreVisible() {
        return false;
    }
}
