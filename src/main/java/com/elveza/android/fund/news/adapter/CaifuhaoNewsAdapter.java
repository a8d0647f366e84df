/*
 * Feeds a RecyclerView of FundCaifuhaoBean news rows, choosing for each row between its own
 * text-and-picture layout and the layout of an embedded FundCaifuhaoRecyclerAdapter.
 * getItemViewType sends beans of type 9 to 12 to the embedded adapter, which both creates and
 * binds their holders. Every other bean is inflated and bound here, with single pictures loaded
 * through ImageLoader2 and multi-image layouts drawn by ImageGridHelper. The items list is held by
 * reference, and setItems, appendItems and updateRefreshFlag change it without notifying
 * RecyclerView, so the caller must request a redraw. updateRefreshFlag picks the bean whose row
 * shows a refresh bar, and a tap on that bar goes to the NewsCallback.
 */
package com.elveza.android.fund.news.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.bean.FundCaifuhaoBean;
import com.elveza.android.fund.news.R;
import com.elveza.android.fund.news.util.ImageGridHelper;
import com.elveza.android.fund.news.util.NewsCallback;
import com.elveza.android.fund.ui.FundMoreRecyclerView;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.NewsCacheManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.libdebug.DebugWindow;

import java.util.Hashtable;
import java.util.List;

public class CaifuhaoNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned to RecyclerView: 1001 routes holder creation and binding to
     * imageListAdapter, and 1000 uses this adapter's f_item_sub_news layout.
     */
    private final int normalViewType = 1000;
    private final int imageViewType = 1001;
    private List<FundCaifuhaoBean> items;
    private OnItemClickListener clickListener;
    private Context context;
    private FundMoreRecyclerView recyclerView;
    private ImageLoader2 imageLoader;
    private SharedPreferences preferences;
    private Animation fadeInAnimation;
    private boolean gradualEnabled = true;
    /**
     * Embedded adapter for the image view type. It is built in the constructor with review display
     * on and gets the same refresh listener as this adapter.
     */
    private FundCaifuhaoRecyclerAdapter imageListAdapter;
    private NewsCallback refreshListener;
    //是否显示更新的
    public boolean refreshShown;




    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Keeps the views of f_item_sub_news found once at creation, so binding does not search the
     * view tree for every row.
     */
    public class CaifuhaoNewsViewHolder extends RecyclerView.ViewHolder {

        public final View rootView;

        public final View contentView;

        public final View refreshView;

        public final ImageView imageView;

        public final TextView loadedView;

        public final TextView titleView;

        public final TextView shareView;
        public final TextView commentView;

        public final TextView labelView;

        public final TextView videoTimeView;

        public final ImageView videoImageView;

        public final View videoLayout;

        public final LinearLayout imagesLayout;

        public CaifuhaoNewsViewHolder(View view) {
            super(view);
            rootView = view;
            contentView = view.findViewById(R.id.item);
            refreshView = view.findViewById(R.id.item_refresh);
            loadedView = (TextView) view.findViewById(R.id.hasLoaded);
            titleView = (TextView) view.findViewById(R.id.name);
            labelView = (TextView) view.findViewById(R.id.label);
            commentView = (TextView) view.findViewById(R.id.comment);
            shareView = (TextView) view.findViewById(R.id.share);
            imageView = (ImageView) view.findViewById(R.id.img);
            videoImageView = (ImageView) view.findViewById(R.id.video_image);
            videoLayout = view.findViewById(R.id.f_video_layout);
            videoTimeView = (TextView) view.findViewById(R.id.f_video_img_time);
            imagesLayout = (LinearLayout) view.findViewById(R.id.f_images_layout);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * Passes the listener on to the embedded adapter as well, so rows of both layouts report
     * refresh taps to the same callback.
     */
    public void setRefreshListener(NewsCallback listener){
        this.refreshListener = listener;
        if (imageListAdapter != null){
            imageListAdapter.setListener(listener);
        }
    }

    public void onItemMove(int fromPosition, int toPosition) {

    }

    /**
     * The context comes from the fragment's activity, so it is null if the fragment is not
     * attached. A failure to load the fade-in animation is swallowed and leaves fadeInAnimation
     * null.
     */
    public CaifuhaoNewsAdapter(FundMoreRecyclerView recyclerView, Fragment fragment,
                               List<FundCaifuhaoBean> items) {
        super();

        this.items = items;
        this.context = fragment.getActivity();
        this.recyclerView = recyclerView;
        imageLoader = new ImageLoader2("news");

        preferences = SharedPrefsHelper.getPreferences(context);
        try {
            fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.s_show_gradually);
        } catch (Exception e) {
        }

        imageListAdapter = new FundCaifuhaoRecyclerAdapter(fragment, recyclerView);
        imageListAdapter.setShowReview(true);
    }


    /**
     * Only the reference is replaced; RecyclerView is not notified, so the caller must call a
     * notify method afterwards.
     */
    public void setItems(List<FundCaifuhaoBean> items) {
        this.items = items;
    }

    /**
     * Adds in place to the current list, which is the caller's own list object if it was passed
     * in. No notify is sent.
     */
    public void appendItems(List<FundCaifuhaoBean> appendItems) {
        items.addAll(appendItems);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Image-type rows get their holder from the embedded adapter; onBindViewHolder recognises
        // these holders by their ItemHolder class.
        if (viewType == imageViewType) {
            return imageListAdapter.onCreateViewHolder(parent, viewType);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.f_item_sub_news, parent, false);
            return new CaifuhaoNewsViewHolder(view);
        }
    }

    public void setGradualEnabled(boolean enabled) {
        gradualEnabled = enabled;
    }

    /** Binds the rows from first to last again, once scrolling has come to rest. */
    public void refreshVisibleItems(int first, int last) {
        // The count is clamped to the end of the list. With first 3, last 10 and 8 items, the
        // range becomes 7 - 3 + 1 = 5 rows starting at 3.
        if (items != null && first >= 0 && last >= first) {
            notifyItemRangeChanged(first, Math.min(last, items.size() - 1) - first + 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        FundCaifuhaoBean bean = items.get(position);

        // Types 9, 10, 11 and 12 use the embedded adapter's layout. The bean is looked up by
        // position, so the list must match what RecyclerView was last told.
        if (bean.getType() == 9 ||
                bean.getType() == 10 ||
                bean.getType() == 11 ||
                bean.getType() == 12
                ) {
            return imageViewType;
        }

        return normalViewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mholder, final int position) {
        // Holders made by the embedded adapter are bound by it and skip all of the binding below.
        if (mholder instanceof FundCaifuhaoRecyclerAdapter.ItemHolder) {
            FundCaifuhaoRecyclerAdapter.ItemHolder holder = (FundCaifuhaoRecyclerAdapter.ItemHolder) mholder;
            imageListAdapter.bindItem(holder, items.get(position), position);
            return;
        }

        // Any holder that is not an ItemHolder is this adapter's own layout.
        final CaifuhaoNewsViewHolder viewHolder = (CaifuhaoNewsViewHolder) mholder;
        final FundCaifuhaoBean bean = items.get(position);

        viewHolder.titleView.setText(bean.getTitle());
        // A zero review count hides the view and also clears its text, so a recycled row does not
        // keep the previous bean's count.
        if (bean.getReviewCount() == 0) {
            viewHolder.shareView.setVisibility(View.GONE);
            viewHolder.shareView.setText("");
        } else {
            viewHolder.shareView.setVisibility(View.VISIBLE);
            viewHolder.shareView.setText(bean.getReviewCountValue() +"评论");
        }

        if (!DisplayFormatUtil.isEmptyValue(bean.getArt_Media_Name())) {
            viewHolder.commentView.setVisibility(View.VISIBLE);
            viewHolder.commentView.setText(bean.getArt_Media_Name());
        }else {
            viewHolder.commentView.setVisibility(View.GONE);
        }

        /**
         * 判断是否已读
         */
        if (NewsCacheManager.getInstance(context).isNewsRead(preferences,bean.getCode())){
            // Read state is looked up by the bean's code. Read titles use the lighter grey 999999
            // and unread titles the darker 333333.
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.grey_999999));
        } else{
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.grey_333333));
        }

        // 标签
        List<String> tags = items.get(position).getTags();
        // Only the first tag is shown as the label; a null or empty tag list hides the label.
        if (tags != null && tags.size() > 0) {
            String label = tags.get(0);
            viewHolder.labelView.setVisibility(View.VISIBLE);
            viewHolder.labelView.setText(label);
        } else {
            viewHolder.labelView.setVisibility(View.GONE);
        }
        // This is applied whether or not the label is visible.
        DisplayFormatUtil.applyTextColorBackground(context, viewHolder.labelView);

        // Image type 0 shows one picture in imageView and hides the grid. An empty URL, or one
        // containing "null", hides the picture.
        if (bean.getImageType() == 0) {
            viewHolder.imagesLayout.setVisibility(View.GONE);
            if (bean.getImage().equals("") || bean.getImage().contains("null")) {
                viewHolder.imageView.setVisibility(View.GONE);
            } else {
                viewHolder.imageView.setVisibility(View.VISIBLE);
                // The placeholder is set and the old background is cleared first, so a recycled
                // view shows no stale picture while loading.
                viewHolder.imageView.setImageResource(R.drawable.f_pic_no_load_default);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    viewHolder.imageView.setBackgroundDrawable(null);
                } else {
                    viewHolder.imageView.setBackground(null);
                }

                // Title plus URL keys both the view tag and pendingImages. The callback applies
                // the image only if the view still carries this key, so a row rebound to another
                // bean in the meantime is left alone.
                final String key = bean.getTitle() + bean.getImage();
                viewHolder.imageView.setTag(key);
                pendingImages.put(key, viewHolder.imageView);
                viewHolder.loadedView.setTag(bean.getTitle() + "loaded");
                if (bean.getImage().equals("") || bean.getImage().equals("null")) {
                    viewHolder.imageView.setVisibility(View.GONE);
                } else {
                    viewHolder.imageView.setVisibility(View.VISIBLE);
                }

                // A non-null return means the drawable was available at once; otherwise it arrives
                // later in onLoaded.
                Drawable image = imageLoader.loadAsyncKeyed(context, bean.getTitle(),
                        bean.getImage(), true, true, new ImageLoader2.PathCallback() {
                            @Override
                            public void onLoaded(Drawable drawable, String imageKey, String my_key,
                                                 String path) {
                                try {
                                    ImageView iv = pendingImages.remove(key);
                                    if (iv != null && key.equals(iv.getTag())) {
                                        // The picture goes into the background. The foreground is
                                        // the f_qt_074 overlay when LKSP data is present, and is
                                        // cleared otherwise.
                                        if (bean.getArt_LKSPData() != null) {
                                            iv.setImageResource(R.drawable.f_qt_074);
                                        } else {
                                            iv.setImageResource(0);
                                        }

                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                            iv.setBackgroundDrawable(drawable);
                                        } else {
                                            iv.setBackground(drawable);
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });

                if (image != null) {
                    // The image is already here, so the pending entry is dropped at once and the
                    // same background-and-overlay rule as the callback is applied.
                    pendingImages.remove(key);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        viewHolder.imageView.setBackgroundDrawable(image);
                    } else {
                        viewHolder.imageView.setBackground(image);
                    }
                    if (bean.getArt_LKSPData() != null) {
                        viewHolder.imageView.setImageResource(R.drawable.f_qt_074);
                    } else {
                        viewHolder.imageView.setImageResource(0);
                    }
                }
            }
        } else if (bean.getImageType() == 1) {//多图
            // Image type 1 hands the image list to ImageGridHelper's grid. The row is made
            // clickable and blocks focus for its children, which requires the item root to be a
            // RelativeLayout.
            viewHolder.imageView.setVisibility(View.GONE);
            viewHolder.imagesLayout.setVisibility(View.VISIBLE);
            viewHolder.contentView.setClickable(true);
            ((RelativeLayout) (viewHolder.contentView)).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            ImageGridHelper.getInstance().showImageGrid(context, viewHolder.imagesLayout, bean.getArtImageList());
        } else if (bean.getImageType() == 2) { //单图
            // Image type 2 shows one image through ImageGridHelper in the same layout. Any other
            // image type changes neither view, so both keep their state from the previous bind.
            viewHolder.imageView.setVisibility(View.GONE);
            viewHolder.imagesLayout.setVisibility(View.VISIBLE);
            ImageGridHelper.getInstance().showSingleImage(context, viewHolder.imagesLayout, bean.getArtImageList());
        }


         /*
        视频
         */
        if (bean != null && bean.getType() == 9 && bean.getVideoData() != null) {
            // A type 9 bean with video data overrides the image choice above: both image views are
            // hidden and the video layout is shown instead.
            viewHolder.imageView.setVisibility(View.GONE);
            viewHolder.imagesLayout.setVisibility(View.GONE);
            viewHolder.videoLayout.setVisibility(View.VISIBLE);
            loadVideoPic(viewHolder.videoImageView, viewHolder.videoLayout, bean.getVideoData().getVideoPic());

            // The duration is shown only when it is non-empty, on a rounded background in colour
            // f_c6 at alpha 0.5.
            if (!DisplayFormatUtil.isEmptyValue(bean.getVideoData().getVideoTime())) {
                viewHolder.videoTimeView.setVisibility(View.VISIBLE);
                viewHolder.videoTimeView.setText(bean.getVideoData().getVideoTime());
                //设置背景色
                DisplayFormatUtil.setRoundedAlphaBackground(context, viewHolder.videoTimeView, 17,
                        context.getResources().getColor(R.color.f_c6), 0.5);
            } else {
                viewHolder.videoTimeView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.videoLayout.setVisibility(View.GONE);
        }


        // The position is captured at bind time. setClickListener must be called before any tap,
        // because the listener is called without a null check.
        viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(position);

            }
        });

        // The refresh bar appears only for the bean flagged by updateRefreshFlag. A tap hides the
        // bar and calls onDone, but only when a refresh listener has been set.
        if (items.get(position).isShowRefresh()){
            FundLogger.debug("FundNews","position1");
            viewHolder.refreshView.setVisibility(View.VISIBLE);
            viewHolder.refreshView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (refreshListener != null){
                        viewHolder.refreshView.setVisibility(View.GONE);
                        refreshListener.onDone();
                    }
                }
            });
        } else {
            viewHolder.refreshView.setVisibility(View.GONE);
        }

    }


    /**
     * Maps each title+URL key to the ImageView waiting for that image. An entry is removed when
     * its callback runs or when the image was available at bind time.
     */
    private final Hashtable<String, ImageView> pendingImages = new Hashtable<String, ImageView>();


    /**
     * Spaces are stripped from the URL, and the result tags the view so that a late callback for a
     * recycled view is ignored.
     */
    private void loadVideoPic(final ImageView imageView, final View container, String imageUrl) {
        final String url = imageUrl.replaceAll(" ", "");
        imageView.setTag(url);
        Drawable image = imageLoader.loadWithListener(context, url, false, true, new ImageLoader2.ImageLoadListener() {
            @Override
            public void imageLoaded(Drawable drawable, String filePath, String imageUrl) {
                if (url.equals(imageView.getTag())) {
                    imageView.setImageDrawable(drawable);
                    //设置高度
                    setImageHeight(imageView);
                    setImageHeight(container);
                }
            }
        });
        // With a picture in hand, both the image and its container are sized from the screen
        // width. Without one, the image is cleared and the container gets the fixed 194dp height
        // until the callback resizes it.
        if (image != null) {
            imageView.setImageDrawable(image);
            setImageHeight(imageView);
            setImageHeight(container);
        } else {
            imageView.setImageResource(0);
            setVideoHeight(container);
        }
    }

    /**
     * 设置默认高度(194dp)
     */
    private void setVideoHeight(View view) {
        // Only the height in the view's existing LayoutParams is changed, so the view must already
        // have LayoutParams.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = DisplayFormatUtil.dpToPx(context, 194.0F);
    }

    /**
     * 按屏幕宽度减去边距后的比例设置高度
     */
    private void setImageHeight(View view) {
        // The width is the screen width minus 30dp, and the height is a fixed fraction of that
        // width. For a 1080px screen where 30dp is 90px, 990 × 0.5623… gives a height of 556px.
        int screenWidth = DeviceUtil.getScreenWidth(context);
        screenWidth = screenWidth - DisplayFormatUtil.dpToPx(context, 30.0F);

        int imageWidth = screenWidth;
        int imageHeight = (int) (imageWidth * 0.5623188405797101449275362318841);

        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = imageHeight;
    }


    /**
     * 标识刷新显示
     *
     * @param isRefresh 如果为true,则表示需要重置标识。
     */
    public void updateRefreshFlag(String code, boolean isRefresh) {
        // An empty code or a null list leaves every flag untouched.
        if (DisplayFormatUtil.isEmptyValue(code) || items == null) {
            return;
        }
        // isRefresh clears refreshShown so the search runs again; without it, a bar already placed
        // stays where it is.
        if (isRefresh) {
            refreshShown = false;
        }
        if (refreshShown) { // 已经展示过刷新按钮
            return;
        }
        int topNum = 0;
        // Items tagged 置顶, and items whose code differs, are unflagged and skipped, and the tagged
        // ones are counted in topNum. The first untagged item with a matching code is flagged,
        // refreshShown is set and the loop stops, so later items are not visited. With no match
        // every item is unflagged and refreshShown stays false.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getTags() != null && items.get(i).getTags().contains("置顶")
                    || !code.equals(items.get(i).getCode())) {
                if (items.get(i).getTags() != null && items.get(i).getTags().contains("置顶")) {
                    topNum++;
                }
                String msg = "getCode:" + items.get(i).getCode() + " lastUpdateCode:" + code + " i:"
                        + i;
                FundLogger.debug("FundNews", msg);
                DebugWindow.addLog("ys", msg);
                items.get(i).setShowRefresh(false);
                continue;
            }
            items.get(i).setShowRefresh(true);
            refreshShown = true;
            String msg = "显示刷新的位置 " + "getCode: " + items.get(i).getCode()
                    + " lastUpdateCode:" + code + " i:" + i;
            FundLogger.debug("FundNews", msg);
            DebugWindow.addLog("ys", msg);
            break;
        }
        // A match right after the counted top items loses its flag again while refreshShown stays
        // true. For example, with [置顶, 置顶, match], topNum is 2 and item 2 is unflagged.
        if (items.size() > topNum && items.get(topNum).isShowRefresh()){
            items.get(topNum).setShowRefresh(false);
        }
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
