/*
 * Builds image previews for news items inside a caller-supplied LinearLayout: either a
 * non-interactive grid of up to three thumbnails or one wide cropped image. showImageGrid clears
 * the layout, sizes a GridView from the screen width, attaches an ImageGridAdapter and only then
 * hands the URL list to it. The adapter and the helper compute the same cell width from the same
 * screen width, 30 dp margin and four spacings, so the grid width for one or two images matches
 * the cells it holds. Both paths set a colour placeholder on each ImageView before passing it and
 * a URL to CommonUtils.loadNewsImageDefault.
 */
package com.elveza.android.fund.news.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.news.R;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageGridHelper {

    /**
     * Horizontal gap between grid cells; it is also counted four times in the width formula of
     * both the helper and the adapter.
     */
    private final int spacingDimenRes = R.dimen.dip_3;

    private static ImageGridHelper instance;

    /**
     * Creates the shared helper on the first call and returns the same object afterwards; the null
     * check has no synchronization.
     */
    public static ImageGridHelper getInstance() {
        if (instance == null) {
            instance = new ImageGridHelper();
        }
        return instance;
    }

    /**
     * Replaces the layout's children with a thumbnail grid; a null layout, null list or empty list
     * returns early and leaves the layout as it was.
     */
    public void showImageGrid(Context context, LinearLayout layout, List<String> imgUrls) {
        if (layout == null || imgUrls == null || imgUrls.size() == 0)
            return;

        layout.removeAllViews();

        GridView gridView = new GridView(context);
        // With clicking and enabling turned off, the grid's cells do not react to touches.
        gridView.setClickable(false);
        gridView.setPressed(false);
        gridView.setEnabled(false);
        gridView.setHorizontalSpacing(context.getResources().getDimensionPixelSize(spacingDimenRes));
        // One row holds at most three columns, so one or two images get exactly that many columns
        // and no empty slots.
        gridView.setNumColumns(Math.min(imgUrls.size(), 3));

        ImageGridAdapter adapter = new ImageGridAdapter(context);
        gridView.setAdapter(adapter);

        // Cell width is a third of the screen width after a 30 dp margin and four spacings; on a
        // 1080 px screen at density 3 with 9 px spacing this gives (1080 - 90 - 36) / 3 = 318.
        int width = (DeviceUtil.getScreenWidth(context)
                - DisplayFormatUtil.dpToPx(context, 30)
                - context.getResources().getDimensionPixelSize(spacingDimenRes) * 4) / 3;

        LinearLayout.LayoutParams params = null;

        // Three or more images fill the parent width, while fewer shrink the grid to their cells,
        // so two images at 318 px give a 636 px wide grid.
        if (imgUrls.size() >= 3)
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        else
            params = new LinearLayout.LayoutParams(width * imgUrls.size(), LinearLayout.LayoutParams.WRAP_CONTENT);

        layout.setPadding(DisplayFormatUtil.dpToPx(context, 3), 0, DisplayFormatUtil.dpToPx(context, 3), 0);
        gridView.setLayoutParams(params);
        layout.addView(gridView);
        // The adapter starts with an empty list, so the URLs are copied in after it is attached
        // and notifyDataSetChanged makes the grid build its cells.
        adapter.setImages(imgUrls);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows only the first URL, as a full-width image 150 dp tall and center-cropped; null or
     * empty input leaves the layout untouched.
     */
    public void showSingleImage(Context context, LinearLayout layout, List<String> imgUrls) {
        if (layout == null || imgUrls == null || imgUrls.size() == 0)
            return;

        layout.removeAllViews();

        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayFormatUtil.dpToPx(context, 150.0f));

        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The colour drawable is visible until the load call replaces it.
        imageView.setImageDrawable(context.getResources().getDrawable(R.color.f_c18));
        layout.addView(imageView);
        CommonUtils.loadNewsImageDefault(imageView, imgUrls.get(0));
    }

    /**
     * Supplies at most three cells for the grid; when more URLs exist, the third cell is overlaid
     * with the number of images not shown.
     */
    class ImageGridAdapter extends BaseAdapter {
        private final int maxColumns = 3;
        private int itemWidth;
        private int itemHeight;
        ArrayList<String> imageUrls;
        private Context context;
        LayoutInflater layoutInflater;

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return getImageUrl(position);
        }

        @Override
        public int getCount() {
            // Caps the count at maxColumns, so five URLs still yield three cells.
            int count = imageUrls.size();
            if (count > maxColumns)
                return maxColumns;
            return imageUrls.size();
        }

        public ImageGridAdapter(Context context) {
            imageUrls = new ArrayList<String>();
            this.context = context;
            layoutInflater = LayoutInflater.from(this.context);

            // Same width formula as showImageGrid, so the cells line up with the grid width chosen
            // there; the height comes from a fixed dimension resource.
            itemWidth = (DeviceUtil.getScreenWidth(this.context)
                    - DisplayFormatUtil.dpToPx(this.context, 30)
                    - this.context.getResources().getDimensionPixelSize(spacingDimenRes) * 4) / 3;
            itemHeight = this.context.getResources().getDimensionPixelSize(R.dimen.dip_90);
        }

        /**
         * Replaces the whole list with a copy of the given URLs; callers must call
         * notifyDataSetChanged afterwards.
         */
        public void setImages(List<String> imgs) {
            imageUrls.clear();
            imageUrls.addAll(imgs);
        }

        public String getImageUrl(int index) {
            return imageUrls.get(index);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            view = convertView;
            // A recycled convertView is reused as is; only a missing one is inflated.
            if (view == null) {
                view = layoutInflater.inflate(com.elveza.android.fund.fundbar.R.layout.f_item_fundbar_image_gridview, parent, false);
            }

            // Layout params are reset on every call, so recycled cells also get the fixed cell
            // size.
            view.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));

            ImageView photo = (ImageView) view.findViewById(com.elveza.android.fund.fundbar.R.id.image);
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Resetting to the placeholder first keeps a recycled cell from showing its previous
            // picture while the new one loads.
            photo.setImageDrawable(context.getResources().getDrawable(R.color.f_c18));
            CommonUtils.loadNewsImageDefault(photo, getImageUrl(position));

            TextView count = (TextView) view.findViewById(com.elveza.android.fund.fundbar.R.id.text);
            // Only the last visible cell shows the surplus label; with five URLs the third cell
            // shows 5 - 3 = 2 followed by 张.
            if (imageUrls.size() > maxColumns && position == maxColumns - 1) {
                count.setText((imageUrls.size() - maxColumns) + "张");
                count.setVisibility(View.VISIBLE);
            } else {
                count.setVisibility(View.GONE);
            }

            return view;
        }
    }
}
