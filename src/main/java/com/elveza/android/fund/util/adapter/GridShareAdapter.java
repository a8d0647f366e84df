/*
 * Backs a grid of share or setting entries, with one cell per share item showing its icon and
 * name. Recycled cells are reused through a view holder stored in the view's tag. Items of one
 * type with a url may have their icon replaced by a drawable fetched through a lazily created
 * image loader. Night-mode items swap their icon and text according to their selected flag.
 */
package com.elveza.android.fund.util.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.share.ShareManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.log.FundLogger;

import java.util.List;

public class GridShareAdapter extends BaseAdapter {

    private List<ShareManager.ShareItem> items;
    private Context context;
    private ImageLoader2 imageLoader;

    /**
     * 获取图片加载器，首次使用时创建
     */
    private ImageLoader2 getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader2();
        }
        return imageLoader;
    }

    /**
     * Holds the two child views, found once when the cell is inflated, so recycled cells skip
     * repeated findViewById lookups.
     */
    class ViewHolder {
        ImageView icon;
        TextView title;

        public ViewHolder(View convertView) {
            icon = (ImageView) convertView.findViewById(R.id.imageViewGrid);
            title = (TextView) convertView.findViewById(R.id.textViewGrid);
        }
    }

    public GridShareAdapter(Context context) {
        this.context = context;
    }

    public GridShareAdapter(Context context, List<ShareManager.ShareItem> items) {
        this.context = context;
        this.items = items;
        FundLogger.debug("nnn", "" + items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so ids do not tell items apart.
        return 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated without a parent; the holder is built once per new cell and stored as its
            // tag, and the else branch reads it back for a recycled cell.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_share, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setTextColor(context.getResources().getColor(R.color.texthomegrid));
        // The item's bundled drawable is set first, so it stays visible when no url image arrives.
        viewHolder.icon.setImageResource(items.get(position).drawableRes);
        viewHolder.title.setText(items.get(position).name);
        final ImageView icon = viewHolder.icon;
        // Clearing the tag matters for recycled cells: a cell that earlier showed a url item still
        // carries that url, and without this reset a late callback for that url would overwrite
        // this item's icon.
        icon.setTag(null);

        // Only items of this type with a non-empty url start a load; a drawable returned at once
        // replaces the bundled icon immediately.
        if (items.get(position).type == ShareManager.SettingType.TYPE_CAIFUHAO
                && !DisplayFormatUtil.isEmptyValue(items.get(position).url)) {
            {
                // The loader may return a drawable at once, which is set directly, or deliver it
                // later through the listener. The icon is captured as final so the callback can
                // reach it. The icon is tagged with the requested url so a late result is only
                // applied while the view still shows this item.
                final String requestUrl = items.get(position).url;
                icon.setTag(requestUrl);
                Drawable d = getImageLoader().loadWithListener(
                        context,
                        items.get(position).url,
                        true,
                        true,
                        new ImageLoader2.ImageLoadListener() {

                            @Override
                            public void imageLoaded(Drawable drawable, String url, String path) {
                                if (requestUrl.equals(icon.getTag())) {
                                    icon.setImageDrawable(drawable);
                                }
                            }
                        });
                if (d != null) {
                    icon.setImageDrawable(d);
                }
            }

        }
        if (items.get(position).type == ShareManager.SettingType.TYPE_NIGHT_MODE) {     // 夜间模式项根据当前状态切换图标和文字
            // When selected is true the item shows the day-mode icon and label, and when false the
            // night-mode ones; both replace the icon and name set above.
            if (items.get(position).selected) {
                icon.setImageResource(R.drawable.icon_setting_daymode);
                viewHolder.title.setText("日间模式");
            } else {
                icon.setImageResource(R.drawable.icon_setting_nightmode);
                viewHolder.title.setText("夜间模式");
            }
        }
        return convertView;
    }
}
