/*
 * Builds a share sheet in code: a title row, a four-column grid of share targets, a one-pixel
 * separator and a cancel row, stacked vertically with skin colours from ColorUtil. setShareItems
 * supplies int type codes, and the adapter turns each code into a TextView with its icon above its
 * label and the code stored as its tag. A tapped item reports that tag to the item listener, and
 * the cancel row calls the cancel listener. Both listeners are optional and are read at click
 * time, so they may be set before or after the items.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;

/**
 * 分享view
 */
public class ShareView extends LinearLayout {
    /**
     * Type codes passed to setShareItems and reported by onItemClick; the values skip 4, and
     * createShareItem handles only these constants.
     */
    public static final int SHARE_ITEM_MORE = 0;
    public static final int SHARE_ITEM_WX = 1;
    public static final int SHARE_ITEM_WXPYQ = 2;
    public static final int SHARE_ITEM_SINA_WB = 3;
    public static final int SHARE_ITEM_QQ_FRI = 5;
    public static final int SHARE_ITEM_QQ_ZONE = 6;
    public static final int SHARE_ITEM_MSG = 7;
    public static final int SHARE_ITEM_EMAIL = 8;

    public static final int SHARE_ITEM_HOMEPAGE = 9;
    public static final int SHARE_ITEM_DISCUSS = 10;

    public static final int SHARE_ITEM_WECHAT_LOG = 11; //微信分享日志
    public static final int SHARE_ITEM_DOWNLOAD = 12; //保存图片

    /**
     * Pixel sizes converted once from 15, 10 and 5 dp in the constructor.
     */
    private int titlePaddingLeft;
    private int padding;
    private int iconPadding;
    private GridView gridView;
    private ShareItemClickListener itemClickListener;
    private ShareCancelListener cancelListener;

    public interface ShareItemClickListener {
        /**
         * callback for share click
         *
         * @param tag 分享Item类型 见public static final int SHARE_ITEM_
         */
        void onItemClick(int tag);
    }

    public interface ShareCancelListener {
        /**
         * callback for cancel clicked
         */
        void onCancel();
    }

    public ShareView(Context context) {
        super(context);
        titlePaddingLeft = DensityUtil2.dpToPx(context, 15.0F);
        padding = DensityUtil2.dpToPx(context, 10.0F);
        iconPadding = DensityUtil2.dpToPx(context, 5.0F);
        // buildLayout reads the padding fields, so they must be computed before this call.
        buildLayout(context);
    }

    /**
     * 构建并添加分享内容
     */
    private void buildLayout(final Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(ColorUtil.getColor(R.color.em_skin_color_2));
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(context);
        title.setGravity(Gravity.START);
        title.setPadding(titlePaddingLeft, padding, padding, iconPadding);
        title.setText("分享到");
        title.setTextSize(14.0F);
        title.setTextColor(ColorUtil.getColor(R.color.em_skin_color_16_1));

        title.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(title);

        gridView = new GridView(context);
        // The column count is fixed; e.g. six items give two rows, the second holding two items.
        gridView.setNumColumns(4); //设置每行列数
        gridView.setSelector(R.color.transparent);
        gridView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(gridView);

        View separator = new View(context);
        separator.setBackgroundColor(ColorUtil.getColor(R.color.em_skin_color_9_1));
        // The separator height is one raw pixel, not one dp.
        separator.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        addView(separator);

        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextColor(ColorUtil.getColor(R.color.em_skin_color_16_1));
        cancel.setPadding(padding, padding, padding, padding);
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextSize(16.0F);
        cancel.setBackgroundDrawable(ColorUtil.getDrawable(R.drawable.share_cancel_bg_selector));
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no cancel listener set, a tap on the cancel row does nothing.
                if (null != cancelListener) {
                    cancelListener.onCancel();
                }
            }
        });
        cancel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(cancel);
    }


    /**
     * 设置全部分享Items
     */
    public void setShareItems(@NonNull final int[] shareTypes) {
        // Each call replaces the grid's adapter; the adapter keeps the passed array itself rather
        // than a copy.
        gridView.setAdapter(new ShareItemAdapter(shareTypes));
    }

    /**
     * 设置分享点击监听
     */
    public void setOnShareItemClickListener(ShareItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 设置分享取消点击监听
     */
    public void setOnShareCancelClickListener(ShareCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * 构建一个分享Item
     */
    public TextView createShareItem(final Context context, final int shareType) {
        TextView item = createItemView(context);

        Drawable itemIcon = null;
        // Each case stores its own constant as the view's tag, which the click handler unboxes; a
        // type with no case gets no tag, text or icon.
        switch (shareType) { //设置按钮标记
            case SHARE_ITEM_MORE:
                item.setTag(SHARE_ITEM_MORE);
                item.setText(R.string.shares_text_more);
                itemIcon = getResources().getDrawable(R.drawable.share_item_more_selector);
                break;
            case SHARE_ITEM_WX:
                item.setTag(SHARE_ITEM_WX);
                item.setText(R.string.shares_text_wx);
                itemIcon = getResources().getDrawable(R.drawable.share_item_wx_selector);
                break;
            case SHARE_ITEM_WXPYQ:
                item.setTag(SHARE_ITEM_WXPYQ);
                item.setText(R.string.shares_text_wxpyq);
                itemIcon = getResources().getDrawable(R.drawable.share_item_wxpyq_selector);
                break;
            case SHARE_ITEM_SINA_WB:
                item.setTag(SHARE_ITEM_SINA_WB);
                item.setText(R.string.shares_text_sinawb);
                itemIcon = getResources().getDrawable(R.drawable.share_item_wbsina_selector);
                break;
            case SHARE_ITEM_QQ_FRI:
                item.setTag(SHARE_ITEM_QQ_FRI);
                item.setText(R.string.shares_text_qq_friend);
                itemIcon = getResources().getDrawable(R.drawable.share_item_qq_selector);
                break;
            case SHARE_ITEM_QQ_ZONE:
                item.setTag(SHARE_ITEM_QQ_ZONE);
                item.setText(R.string.shares_text_qq_qzone);
                itemIcon = getResources().getDrawable(R.drawable.share_item_qzone_selector);
                break;
            case SHARE_ITEM_MSG:
                item.setTag(SHARE_ITEM_MSG);
                item.setText(R.string.shares_text_message);
                itemIcon = getResources().getDrawable(R.drawable.share_item_msg_selector);
                break;
            case SHARE_ITEM_EMAIL:
                item.setTag(SHARE_ITEM_EMAIL);
                item.setText(R.string.shares_text_email);
                itemIcon = getResources().getDrawable(R.drawable.share_item_email_selector);
                break;
            case SHARE_ITEM_HOMEPAGE:
                item.setTag(SHARE_ITEM_HOMEPAGE);
                item.setText(R.string.shares_text_homepage);
                itemIcon = getResources().getDrawable(R.drawable.share_item_homepage_selector);
                break;
            case SHARE_ITEM_DISCUSS:
                item.setTag(SHARE_ITEM_DISCUSS);
                item.setText(R.string.shares_text_discuss);
                itemIcon = getResources().getDrawable(R.drawable.share_item_homepage_selector);
                break;
            case SHARE_ITEM_WECHAT_LOG:
                item.setTag(SHARE_ITEM_WECHAT_LOG);
                item.setText("微信分享日志");
                itemIcon = getResources().getDrawable(R.drawable.share_item_wx_selector);
                break;
            case SHARE_ITEM_DOWNLOAD:
                item.setTag(SHARE_ITEM_DOWNLOAD);
                item.setText("保存图片");
                itemIcon = getResources().getDrawable(R.drawable.share_item_download_selector);
                break;
        }

        // Puts the icon above the label at its intrinsic size; a null icon leaves the item without
        // one.
        item.setCompoundDrawablesWithIntrinsicBounds(null, itemIcon, null, null);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemClickListener) {
                    // The type is read back from the clicked view's tag, so one listener serves
                    // every item, and it is looked up at click time.
                    itemClickListener.onItemClick((Integer) v.getTag());
                }
            }
        });
        return item;
    }

    @NonNull
    private TextView createItemView(Context context) {
        TextView item = new TextView(context);
        item.setPadding(padding, padding, padding, padding);
        item.setTextSize(12.0F);
        item.setTextColor(ColorUtil.getColor(R.color.em_skin_color_16_1));
        item.setGravity(Gravity.CENTER);
        item.setCompoundDrawablePadding(iconPadding);
        // The item's parent is a GridView, so it needs AbsListView layout params rather than
        // LinearLayout ones.
        item.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return item;
    }

    /**
     * This is an inner class, so getView can call the enclosing view's createShareItem and
     * getContext.
     */
    public class ShareItemAdapter extends BaseAdapter {
        private int[] shareTypes;

        public ShareItemAdapter(int[] shareTypes) {
            this.shareTypes = shareTypes;
        }

        @Override
        public int getCount() {
            return shareTypes.length;
        }

        @Override
        public Object getItem(int position) {
            return shareTypes[position];
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions, so they are not stable across a change of item array.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused: every call builds a fresh item view.
            return createShareItem(getContext(), shareTypes[position]);
        }
    }
}
