/*
 * Binds a list of content items into rows. Each row shows a title, a source name and avatar, a
 * time, and either a video preview or a list image, and titles already read are greyed. Items
 * accumulate through setItems, or are swapped wholesale after prepareReplace, and the caller
 * refreshes the list afterwards. Each image load tags its target view with the URL and applies a
 * late result only if the view still carries that tag, so a row recycled to another item ignores
 * it. Tapping a row records its code as read and opens its link with a log key chosen by listType.
 */
package com.elveza.android.fund.centralis.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.retrofit.bean.FundCaifuhaoDynamicListBean;
import com.elveza.android.fund.ui.circleportrait.FundRoundCornerImageView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.NewsCacheManager;

import java.util.ArrayList;
import java.util.List;

public class CaifuhaoDynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Package-visible list read by every bind and click; setItems may replace it with the caller's
     * own list object.
     */
    List<FundCaifuhaoDynamicListBean.ListBean> items = new ArrayList<>();
    private Context context;
    private ImageLoader2 imageLoader;
    private int listType;
    /**
     * Set by prepareReplace and cleared by the next setItems, so exactly one following load
     * replaces the list instead of appending to it.
     */
    private boolean replaceOnNextLoad;

    public CaifuhaoDynamicAdapter(Context context) {
        this.context = context;
        // Shared by all rows; its loadAsyncKeyed either returns a drawable the loaders apply at
        // once or returns null, leaving the callback to deliver the result later.
        imageLoader = new ImageLoader2("news");
    }

    /**
     * @param context
     * @param listType 0 logs detail clicks as "cfhdt.all.detail", other values as "cfhdt.ydy.detail"
     */
    public CaifuhaoDynamicAdapter(Context context, int listType) {
        this(context);
        this.listType = listType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row uses the same layout because viewType is ignored; attachToRoot is false so
        // RecyclerView can attach the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.f_adapter_caifuhao_dynamic_item, parent, false);

        return new DynamicViewHolder(view);

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final DynamicViewHolder viewHolder = (DynamicViewHolder) holder;

        // Read state lives in the activity's preferences, so the title colour is set only when the
        // context is a BaseActivity.
        if (context instanceof BaseActivity) {
            SharedPreferences pref = ((BaseActivity) context).getPreference();
            boolean isRead = NewsCacheManager.getInstance(context).isNewsRead(pref, items.get(position).getArtCode());
            viewHolder.headline.setTextColor(isRead ? viewHolder.headline.getResources().getColor(R.color.grey_999999) : Color.BLACK);
        }

        viewHolder.headline.setText(items.get(position).getTitle());
        // Without CFHInfo the name here is cleared and the avatar below is hidden, so the recycled
        // row's values do not show.
        if (items.get(position).getCFHInfo() != null)
            viewHolder.caifuhaoName.setText(items.get(position).getCFHInfo().getCFHName());
        else
            viewHolder.caifuhaoName.setText("");

        viewHolder.timeView.setText(items.get(position).getTimeValue());

        // A row counts as video only when the flag is set and video data exists; an item that is
        // flagged but has no video data falls through to the plain-image branch.
        if (items.get(position).isIsVideoNews() && items.get(position).getVideoData() != null) {
            viewHolder.image.setVisibility(View.GONE);
            viewHolder.videoLayout.setVisibility(View.VISIBLE);
            loadImageAndAdjust(viewHolder.videoImage, viewHolder.videoLayout, items.get(position).getVideoData().getVideoPic());

            if (!DisplayFormatUtil.isEmptyValue(items.get(position).getVideoData().getVideoTimeStr())) {
                viewHolder.videoTime.setVisibility(View.VISIBLE);
                viewHolder.videoTime.setText(items.get(position).getVideoData().getVideoTimeStr());
                // The duration label gets a rounded background in colour f_c6 at half alpha. It is
                // hidden when the duration string is empty, so a recycled row does not keep an old
                // duration.
                DisplayFormatUtil.setRoundedAlphaBackground(context, viewHolder.videoTime, 17, context.getResources().getColor(R.color.f_c6), 0.5);
            } else {
                viewHolder.videoTime.setVisibility(View.GONE);
            }

        } else {
            viewHolder.videoLayout.setVisibility(View.GONE);

            if (DisplayFormatUtil.isEmptyValue(items.get(position).getListImage())) {
                viewHolder.image.setVisibility(View.GONE);
            } else {
                viewHolder.image.setVisibility(View.VISIBLE);
                loadImageWithPlaceholder(viewHolder.image, items.get(position).getListImage(), R.drawable.f_pic_no_load_default);
            }
        }

        // When the item is not pinned, the tag views are removed as well as hidden, so a recycled
        // row that was pinned loses its label.
        if (items.get(position).isSetTop()) {
            String[] tags = {"\u7f6e\u9876"};
            DisplayFormatUtil.addTagArrayColor(viewHolder.setTopLayout, tags, "#FF6434");
            viewHolder.setTopLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.setTopLayout.removeAllViews();
            viewHolder.setTopLayout.setVisibility(View.GONE);
        }


        if (items.get(position).getCFHInfo() != null) {
            viewHolder.caifuhaoImage.setVisibility(View.VISIBLE);
            loadRoundImage(viewHolder.caifuhaoImage, items.get(position).getCFHInfo().getHeaderImgPath());
        } else {
            // INVISIBLE keeps the avatar's space in the layout, unlike the GONE used for the other
            // optional views here.
            viewHolder.caifuhaoImage.setVisibility(View.INVISIBLE);
        }


        // The listener reads items by the position captured when this row was bound.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps are filtered first; a row with no link does nothing and is not
                // marked read, because the link check comes before the read-marking step.
                if (CommonUtils.isRapidClick()) {
                    return;
                }

                if (items.get(position).getLink() == null) {
                    return;
                }

                // remember the article as read
                if (context instanceof BaseActivity) {
                    SharedPreferences pref = ((BaseActivity) context).getPreference();
                    // The grey colour follows only when this row is bound again, because
                    // onBindViewHolder is where the read state is checked.
                    NewsCacheManager.getInstance(context).appendReadNews(pref, items.get(position).getArtCode());
                }

                if (listType == 0) {
                    LinkRouter.openWithLog(context, items.get(position).getLink(), "cfhdt.all.detail", "19", items.get(position).getLink().getLinkTo());
                } else {
                    LinkRouter.openWithLog(context, items.get(position).getLink(), "cfhdt.ydy.detail", "19", items.get(position).getLink().getLinkTo());
                }

            }
        });

    }

    /**
     * Loads an avatar into the round view. A non-null immediate result is applied at once;
     * otherwise the callback applies it if the view still has the URL tag, and any exception in
     * the callback is ignored. invalidate makes the custom view redraw with the new drawable.
     */
    private void loadRoundImage(final FundRoundCornerImageView imageView, String imgUrl) {
        imageView.setTag(imgUrl);

        Drawable drawable = imageLoader.loadAsyncKeyed(context, "test_imge", imgUrl, true, true, new ImageLoader2.PathCallback() {
            @Override
            public void onLoaded(Drawable resultDrawable, String name, String key, String path) {

                try {
                    // findViewWithTag called on the view itself returns that view when its tag
                    // equals key, so a null result means the row now carries another URL.
                    FundRoundCornerImageView imp = (FundRoundCornerImageView) imageView.findViewWithTag(key);
                    if (imp != null) {
                        imp.setNewDrawable(resultDrawable);
                        imp.invalidate();
                    }
                } catch (Exception e) {
                }
            }
        });
        if (drawable != null) {
            imageView.setNewDrawable(drawable);
            imageView.invalidate();
        }
    }


    /**
     * Loads the video preview and sets both the image and its container to the ratio height. When
     * nothing is available yet, the image is cleared with resource 0 so a recycled row shows no
     * old picture, and the heights stay unchanged until the callback runs.
     */
    private void loadImageAndAdjust(final ImageView imageView, final View ratioView, String imgUrl) {
        imageView.setTag(imgUrl);

        Drawable drawable = imageLoader.loadAsyncKeyed(context, "test_imge", imgUrl, true, true, new ImageLoader2.PathCallback() {
            @Override
            public void onLoaded(Drawable resultDrawable, String name, String key, String path) {

                try {
                    // When the tag no longer matches, the result is dropped.
                    ImageView imp = (ImageView) imageView.findViewWithTag(key);
                    if (imp != null) {
                        imp.setImageDrawable(resultDrawable);
                        setImageHeightByRatio(imp);
                    } else {
                        return;
                    }
                    // The container is resized too, so the preview area keeps the ratio.
                    setImageHeightByRatio(ratioView);
                } catch (Exception e) {
                }
            }
        });
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
            setImageHeightByRatio(imageView);
            setImageHeightByRatio(ratioView);
        } else {
            imageView.setImageResource(0);
        }
    }


    /**
     * Uses the same tag check as the other loaders, but shows the given placeholder resource until
     * the image arrives.
     */
    private void loadImageWithPlaceholder(final ImageView imageView, String imgUrl, int phResId) {
        imageView.setTag(imgUrl);

        Drawable drawable = imageLoader.loadAsyncKeyed(context, "test_imge", imgUrl, true, true, new ImageLoader2.PathCallback() {
            @Override
            public void onLoaded(Drawable resultDrawable, String name, String key, String path) {
                try {
                    ImageView imp = (ImageView) imageView.findViewWithTag(key);
                    if (imp != null) {
                        imp.setImageDrawable(resultDrawable);
                    } else {
                        return;
                    }
                } catch (Exception e) {
                }
            }
        });
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        } else {
            imageView.setImageResource(phResId);
        }
    }

    /**
     * The height follows the screen width minus 30dp, so previews keep one shape on any screen.
     * Example: a width of 1080px and 30dp of 90px give (1080 - 90) * 0.5623... = 556.69, which is
     * truncated to 556px.
     */
    private void setImageHeightByRatio(View v) {
        int screenWith = DeviceUtil.getScreenWidth(context);
        int margin = DisplayFormatUtil.dpToPx(context, 30f);

        int newHeight = (int) ((screenWith - margin) * 0.5623188405797102);// height = width * 194 / 345
        // Only the layout params are changed; the new height shows once the view is laid out
        // again.
        v.getLayoutParams().height = newHeight;
    }

    /**
     * Sets a constant height of 194dp, independent of screen width.
     */
    private void setFixedHeight(View v) {
        int newHeight = DisplayFormatUtil.dpToPx(context, 194f);
        v.getLayoutParams().height = newHeight;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * With a replace pending, the caller's list object becomes the backing list, so later appends
     * also change that list; otherwise the items are added to the current list.
     */
    public void setItems(List<FundCaifuhaoDynamicListBean.ListBean> items) {
        if (replaceOnNextLoad) {
            this.items = items;
            replaceOnNextLoad = false;
        } else {
            this.items.addAll(items);
        }
    }

    public void prepareReplace() {
        replaceOnNextLoad = true;
    }

    public class DynamicViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        ImageView image;
        TextView title;
        RelativeLayout videoLayout;
        ImageView videoImage;
        FundRoundCornerImageView caifuhaoImage;
        TextView caifuhaoName;
        TextView timeView;
        TextView headline;
        LinearLayout setTopLayout;
        private TextView videoTime;

        public DynamicViewHolder(View view) {
            super(view);
            itemView = view;
            image = (ImageView) view.findViewById(R.id.f_image);
            // title and headline look up the same id, so both refer to one TextView; binding goes
            // through headline.
            title = (TextView) view.findViewById(R.id.f_tittle);
            videoLayout = (RelativeLayout) view.findViewById(R.id.f_video_layout);
            videoImage = (ImageView) view.findViewById(R.id.f_video_img);
            caifuhaoImage = (FundRoundCornerImageView) view.findViewById(R.id.f_caifuhao_img);
            caifuhaoName = (TextView) view.findViewById(R.id.f_caifuhao_name);
            timeView = (TextView) view.findViewById(R.id.f_time);
            headline = (TextView) view.findViewById(R.id.f_tittle);
            setTopLayout = (LinearLayout) view.findViewById(R.id.llSetTop);
            videoTime = (TextView) view.findViewById(R.id.f_video_img_time);


        }
    }
}
