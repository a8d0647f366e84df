/*
 * Mixes two row kinds in one list. Items of type 10, 11 or 12 are created and bound by an inner
 * FundCaifuhaoRecyclerAdapter, and all other items use a coupon layout bound here. Coupon rows
 * show a title, review count, media name, first tag and optional image, and the title is greyed
 * when the item's code is marked read in the shared preferences. Images are matched to views
 * through a key map, so a late result lands only on a view still showing that item. Taps on coupon
 * rows go by position to an ItemClickListener, which must be set before any tap.
 */
package com.elveza.android.fund.centralis.adapter;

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
import android.widget.TextView;

import com.elveza.android.fund.bean.FundCaifuhaoBean;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.news.adapter.FundCaifuhaoRecyclerAdapter;
import com.elveza.android.fund.ui.FundArcProgressBar;
import com.elveza.android.fund.ui.FundMoreRecyclerView;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.NewsCacheManager;
import com.elveza.android.fund.util.SharedPrefsHelper;

import java.util.Hashtable;
import java.util.List;

public class CaifuhaoNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType; TYPE_NEWS is also passed to the inner adapter
     * when it creates rows.
     */
    private final int TYPE_COUPON = 1000;
    private final int TYPE_NEWS = 1001;

    private Context context;
    private List<FundCaifuhaoBean> items;
    private FundCaifuhaoRecyclerAdapter newsAdapter;
    private ImageLoader2 imageLoader;
    private Animation fadeInAnimation;

    private FundMoreRecyclerView recyclerView;
    /**
     * Maps each image key (title plus image string) to the view waiting for it; the callback
     * removes the entry once it applies the image.
     */
    private Hashtable<String, ImageView> pendingImages = new Hashtable<>();
    private SharedPreferences preferences;
    private ItemClickListener itemClickListener;


    /**
     * Replaces the list reference without a refresh; addItems then appends to this list, so the
     * list must not be null.
     */
    public void setItems(List<FundCaifuhaoBean> items) {
        this.items = items;
    }

    public void addItems(List<FundCaifuhaoBean> items) {
        this.items.addAll(items);
    }

    public CaifuhaoNewsAdapter(FundMoreRecyclerView recyclerView, Fragment fragment, List<FundCaifuhaoBean> dataList) {
        this.items = dataList;
        // The context is the fragment's activity at construction time, so the fragment must be
        // attached when the adapter is built.
        this.context = fragment.getActivity();
        this.recyclerView = recyclerView;
        imageLoader = new ImageLoader2("news");
        preferences = SharedPrefsHelper.getPreferences(context);
        // If the animation cannot be loaded, the error is swallowed and the field stays null.
        try {
            fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.s_show_gradually);
        } catch (Exception e) {
        }
        // The inner adapter shares the fragment and recycler view and is configured once here with
        // setShowReview(true).
        newsAdapter = new FundCaifuhaoRecyclerAdapter(fragment, recyclerView);
        newsAdapter.setShowReview(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (TYPE_NEWS == viewType) {
            return newsAdapter.onCreateViewHolder(parent, viewType);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.f_item_caifuhao_coupon, parent, false);

            return new CaifuhaoNewsViewHolder(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        FundCaifuhaoBean bean = items.get(position);
        int type = TYPE_COUPON;
        // Example: type 11 gives TYPE_NEWS, while type 3, or any value outside 10-12, gives
        // TYPE_COUPON.
        if (bean.getType() == 10 || bean.getType() == 11 || bean.getType() == 12) {
            type = TYPE_NEWS;
        }
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder's class, not the view type, decides whether binding is delegated.
        if (holder instanceof FundCaifuhaoRecyclerAdapter.ItemHolder) {
            // items of type 10-12 are bound by the shared news adapter
            FundCaifuhaoRecyclerAdapter.ItemHolder realHolder = ((FundCaifuhaoRecyclerAdapter.ItemHolder) holder);
            newsAdapter.bindItem(realHolder, items.get(position), position);
            return;
        }
        final CaifuhaoNewsViewHolder viewHolder = (CaifuhaoNewsViewHolder) holder;
        final FundCaifuhaoBean bean = items.get(position);

        viewHolder.titleView.setText(bean.getTitle());
        // A count of zero hides the label and clears its text; otherwise the formatted count is
        // shown with a suffix.
        if (bean.getReviewCount() == 0) {
            viewHolder.shareView.setVisibility(View.GONE);
            viewHolder.shareView.setText("");

        } else {
            viewHolder.shareView.setVisibility(View.VISIBLE);
            viewHolder.shareView.setText(bean.getReviewCountValue() + "\u8bc4\u8bba");
        }

        if (!DisplayFormatUtil.isEmptyValue(bean.getArt_Media_Name())) {
            viewHolder.commentView.setVisibility(View.VISIBLE);
            viewHolder.commentView.setText(bean.getArt_Media_Name());
        } else {
            viewHolder.commentView.setVisibility(View.GONE);
        }

        // already read items get a grey title
        if (NewsCacheManager.getInstance(context).isNewsRead(preferences, bean.getCode())) {
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.grey_999999));
        } else {
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.grey_333333));
        }

        List<String> tags = items.get(position).getTags();
        // Only the first tag is shown; any further tags are ignored.
        if (tags != null && tags.size() > 0) {
            String tag = tags.get(0);
            viewHolder.labelView.setVisibility(View.VISIBLE);
            viewHolder.labelView.setText(tag);
        } else {
            viewHolder.labelView.setVisibility(View.GONE);
        }

        // getImage() must not be null, since equals is called on it. An empty value, or one
        // containing "null", hides the image.
        if (bean.getImage().equals("") || bean.getImage().contains("null")) {
            viewHolder.imageView.setVisibility(View.GONE);
        } else {
            viewHolder.imageView.setVisibility(View.VISIBLE);
            // The placeholder stays when neither an immediate drawable nor a matching callback
            // arrives.
            viewHolder.imageView.setImageResource(R.drawable.f_pic_no_load_default);
            // Example: title "Growth" and image "a.png" give the key "Growtha.png". The view is
            // tagged with this key so the callback can tell whether the view was rebound.
            final String imageKey = bean.getTitle() + bean.getImage();
            viewHolder.imageView.setTag(imageKey);
            pendingImages.put(imageKey, viewHolder.imageView);
            viewHolder.loadedIndicator.setTag(bean.getTitle() + "loaded");
            if (!bean.getImage().equals("") && !bean.getImage().equals("null")) {
                viewHolder.imageView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imageView.setVisibility(View.GONE);
            }
            Drawable drawable = imageLoader.loadAsyncKeyed(context, bean.getTitle(), bean.getImage(), true, true, new ImageLoader2.PathCallback() {
                @Override
                public void onLoaded(Drawable drawable, String name, String key, String path) {
                    try {
                        final ImageView imp = pendingImages.get(imageKey);
                        // Both the map entry and the view's tag must still match the key; a view
                        // rebound to another item has a new tag, so the stale image is skipped.
                        if (imp != null && imageKey.equals(imp.getTag())) {
                            pendingImages.remove(imageKey);
                            // The drawable becomes the background. The foreground is the f_qt_074
                            // overlay when Art_LKSPData is present and is cleared otherwise.
                            // setBackgroundDrawable serves API levels below 16, where
                            // setBackground does not exist.
                            if (bean.getArt_LKSPData() != null) {
                                imp.setImageResource(R.drawable.f_qt_074);
                            } else {
                                imp.setImageResource(0);
                            }
                            if (Build.VERSION.SDK_INT < 16) {
                                imp.setBackgroundDrawable(drawable);
                            } else {
                                imp.setBackground(drawable);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
            // An immediate result is applied with the same background and overlay rules as the
            // callback.
            if (drawable != null) {
                if (Build.VERSION.SDK_INT < 16) {
                    viewHolder.imageView.setBackgroundDrawable(drawable);
                } else {
                    viewHolder.imageView.setBackground(drawable);
                }
                if (bean.getArt_LKSPData() != null) {
                    viewHolder.imageView.setImageResource(R.drawable.f_qt_074);
                } else {
                    viewHolder.imageView.setImageResource(0);
                }
            }

            viewHolder.progressBar.setCurrentValues(60);
        }

        // Only coupon rows get this listener, and it passes the position bound here;
        // itemClickListener must be set, or a tap throws a NullPointerException.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int posi = position;
                itemClickListener.onItemClick(posi);
            }
        });
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CaifuhaoNewsViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final View itemLayout;
        public final TextView loadedIndicator;
        public final TextView titleView;
        public final TextView commentView;
        public final ImageView imageView;
        public final TextView labelView;
        public final TextView shareView;
        public final FundArcProgressBar progressBar;

        public CaifuhaoNewsViewHolder(View item) {
            super(item);
            rootView = item;
            itemLayout = item.findViewById(R.id.item);
            loadedIndicator = (TextView) item.findViewById(R.id.hasLoaded);
            titleView = (TextView) item.findViewById(R.id.name);
            labelView = (TextView) item.findViewById(R.id.label);
            commentView = (TextView) item.findViewById(R.id.comment);
            shareView = (TextView) item.findViewById(R.id.share);
            imageView = (ImageView) item.findViewById(R.id.img);
            progressBar = (FundArcProgressBar) item.findViewById(R.id.progress_bar);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * Receives the adapter position of a tapped coupon row.
     */
    public interface ItemClickListener {
        public void onItemClick(int position);

    }
}
