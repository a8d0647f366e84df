/*
 * Binds a single-image ad row whose info type sets the image height, the padding and which text
 * views show. Types 2001, 2002 and 2005 each size the image as a fixed fraction of the screen's
 * shorter side. Title and source text are set after the branch, then the image loads and a click
 * handler is attached. The click logs the tap, opens the ad's jump URL and passes the ad's eid to
 * dislikeTag. Rows with no ad data only have their texts and click handler cleared.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.HomeConfigManager;
import com.elveza.android.berlin.ui.home.HomeTagHelper;
import com.elveza.android.logevent.ButtonLogEvent;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.util.UrlOpener;
import com.elveza.sdk.home.FlowTypeChecks;
import com.elveza.sdk.home.bean.ImageAdData;
import com.elveza.sdk.home.bean.SingleImageAdStyleItem;

public class SingleImageAdItemProvider extends BaseItemProvider<SingleImageAdStyleItem> {

    /**
     * Image height as a fraction of the available width. The narrow ratio is for type 2001 and the
     * mixed image-and-text ratio is for type 2005.
     */
    private static final float WIDTH_IMAGE_RATIO = 0.34f;
    private static final float NARROW_IMAGE_RATIO = 0.21f;
    private static final float IMAGE_TEXT_RATIO = 0.5f;

    /**
     * 10dp in pixels, applied to all four sides for types 2002 and 2005 and subtracted twice from
     * the width when sizing their images.
     */
    private int padding;

    private int screenWidth;

    @Override
    protected void onViewHolderCreated(ViewGroup parent, CommonViewHolder holder) {
        super.onViewHolderCreated(parent, holder);
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, parent.getResources().getDisplayMetrics());
        // Uses the shorter screen side, so image heights do not grow when the device is in
        // landscape.
        screenWidth = Math.min(ScreenUtil.getScreenWidth(parent.getContext()), ScreenUtil.getScreenHeight(parent.getContext()));
    }

    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_banner;
    }

    @Override
    protected void onBindViewHolder(final CommonViewHolder holder, final SingleImageAdStyleItem item) {

        final ImageAdData data = item.getData();
        // Without data, only the texts and click handler are reset. Visibility, padding and image
        // are left as they were.
        if (data == null) {
            holder.itemView.setOnClickListener(null);
            holder.setText(R.id.title, "")
                    .setText(R.id.label2, "");
            return;
        }
        boolean isNoTitle = TextUtils.isEmpty(data.getTitle());
        boolean isNoSource = TextUtils.isEmpty(data.getSource());

        final ImageView imageView = holder.getView(R.id.image);
        int infoType = item.getInfoType();
        // Example on a 1080px shorter side at 30px padding: type 2001 gets 1080*0.21 = 226px, type
        // 2002 gets (1080-60)*0.34 = 346px, and type 2005 gets (1080-60)*0.5 = 510px. Other info
        // types leave padding, visibility and height as the view already has them.
        if (FlowTypeChecks.isType2001(infoType)) {
            holder.setVisible(R.id.title, false)
                    .setVisible(R.id.label_ll, false);
            holder.itemView.setPadding(0, 0, 0, 0);
            imageView.getLayoutParams().height = (int) (screenWidth * NARROW_IMAGE_RATIO);
        } else if (FlowTypeChecks.isType2002(infoType)) {
            holder.setVisible(R.id.title, false)
                    .setVisible(R.id.label_ll, false);
            holder.itemView.setPadding(padding, padding, padding, padding);
            imageView.getLayoutParams().height = (int) ((screenWidth - 2 * padding) * WIDTH_IMAGE_RATIO);
        } else if (FlowTypeChecks.isType2005(infoType)) {//图文混排
            holder.setVisible(R.id.title, !isNoTitle)
                    .setVisible(R.id.label_ll, true)
                    .setVisible(R.id.label2, !isNoSource);
            holder.itemView.setPadding(padding, padding, padding, padding);
            imageView.getLayoutParams().height = (int) ((screenWidth - 2 * padding) * IMAGE_TEXT_RATIO);
        }
        // Texts are set for every type, including types whose views were just hidden, so recycled
        // rows never show stale text.
        holder.setText(R.id.title, data.getTitle())
                .setText(R.id.label2, data.getSource());
        HomeTagHelper.applyTagColor((TextView) holder.getView(R.id.title), data.getEid());
        // Shows the f4f4f4 colour resource as the placeholder until the image URL loads.
        ImageLoader.load(data.getImageurl(), imageView, R.color.color_f4f4f4);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens so the log reflects the row's current
                // place.
                int position = holder.getAdapterPosition();
                ButtonLogEvent.log("information", "ad", position, HomeConfigManager.offsetPosition(position), item.getInfoCode());
                UrlOpener.open(v.getContext(), data.getJumpurl());
                HomeTagHelper.dislikeTag(data.getEid());
            }
        });
    }
}
