/*
 * Drives one RecyclerView list that mixes four row kinds in dataList: StockPickGroup headers,
 * StockPickChild function entries, StockPickTopic lines, and the literal string "add".
 * getItemViewType maps each item's runtime class to a type code, createItemViewHolder inflates the
 * matching layout, and bindItemViewHolder fills the row by that same code. Subclasses supply the
 * name-to-icon table, which is filled once in the constructor, plus hooks for red dots and click
 * logging. Child and topic taps are forwarded to a StockPickListener, and taps do nothing until
 * one is set.
 */
package com.elveza.android.stockpick.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.adapter.AdapterViewHolder;
import com.elveza.android.adapter.ListAdapter2;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.StockPickChild;
import com.elveza.android.stocktable.bean.StockPickGroup;
import com.elveza.android.stocktable.bean.StockPickTopic;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.ViewUtil;
import skin.lib.SkinManager;

import java.util.HashMap;

/**
 * Description : 选股页功能的adapter
 * <p>
 */

public abstract class StockPickBaseAdapter extends ListAdapter2 {

    /**
     * Type codes shared by getItemViewType and createItemViewHolder. Both switches must agree on
     * them.
     */
    private final int viewTypeGroup = 1;
    private final int viewTypeChild = 2;
    private final int viewTypeAdd = 3;
    private final int viewTypeTopic = 4;
    /**
     * Maps a child's name to a local drawable, filled by the subclass and read on each child bind.
     */
    private HashMap<String, Integer> iconMap = new HashMap<>();

    private StockPickListener listener;

    /**
     * fillIconMap runs here, before any subclass field initializer or constructor body. An
     * override must therefore not depend on subclass instance state.
     */
    public StockPickBaseAdapter() {
        super();
        fillIconMap(iconMap);
    }

    public void setListener(StockPickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((AdapterViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Add rows have no case here, so their inflated layout is left as is.
     */
    public void bindItemViewHolder(AdapterViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case viewTypeGroup:
                // The group layout's root view is itself the TextView.
                StockPickGroup group = (StockPickGroup) dataList.get(position);
                ((TextView) viewHolder.getConvertView()).setText(group.getName());
                break;
            case viewTypeChild:
                final StockPickChild child = (StockPickChild) dataList.get(position);
                final String name = child.getName();
                TextView childName = (TextView) viewHolder.getView(R.id.tv_function_name);
                childName.setText(name);
                final ImageView imageView = (ImageView) viewHolder.getView(R.id.iv_function);
                // Names missing from the map get the gray logo. That resource is passed to
                // ImageLoader together with the child's image URL.
                Integer drawableId = iconMap.get(child.getName());
                if (drawableId == null) {
                    drawableId = R.drawable.ic_gray_logo_whitetheme;
                }
                ImageLoader.displayImage(child.getImgUrl(), imageView, drawableId);
                final View redDot = viewHolder.getView(R.id.v_red_dot);
                // 处理首次使用指示
                updateRedDot(name, redDot);
                viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Order on a tap: log through the hook, notify the listener, then clear
                        // the dot. With no listener set, none of the three run.
                        if (listener != null) {
                            onChildShown(v, child);
                            listener.onChildClick(child);
                            // 点击后小红点消失
                            dismissRedDot(name, redDot);
                        }
                    }
                });
                // Darkens the icon on press and clears the filter on release or cancel. It returns
                // false so the touch is not consumed and the click listener still fires.
                viewHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                ViewUtil.setBrightness(imageView, -80);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                imageView.clearColorFilter();
                                break;
                        }
                        return false;
                    }
                });
                break;

            case viewTypeTopic:
                final StockPickTopic topic = (StockPickTopic) dataList.get(position);
                TextView tv_topic = (TextView) viewHolder.getView(R.id.tv_topic);
                String topicText = topic.getText();
                SpannableString styledText = new SpannableString(topicText);
                try {
                    // Colors everything up to and including the first 】. Example: "【热点】abc" gives
                    // index 3, so characters 0 to 4 ("【热点】") are colored. With no 】, indexOf
                    // returns -1 and the span is empty, so no text is colored. If styling throws,
                    // the text is still shown, only unstyled.
                    int start = topicText.indexOf("】");
                    styledText.setSpan(new ForegroundColorSpan(SkinManager.getSkinResources().getColor(R.color.index_bar_text_pressed)),
                            0, start + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tv_topic.setText(styledText);

                // Hides the bottom divider when the next item is also a topic, so a run of topics
                // shows one divider after its last line. The size check keeps the last position
                // from reading past the list.
                if (position != dataList.size() - 1 && dataList.get(position + 1) instanceof StockPickTopic) {
                    viewHolder.getView(R.id.v_bottom_divider).setVisibility(View.GONE);
                } else {
                    viewHolder.getView(R.id.v_bottom_divider).setVisibility(View.VISIBLE);
                }
                viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onTopicClick(topic);
                        }
                    }
                });
                break;
        }
    }

    protected abstract void onChildShown(View v, StockPickChild child);

    protected abstract void updateRedDot(String name, View v);

    protected abstract void dismissRedDot(String name, View v);

    /**
     * Unknown types fall back to the group layout. The view type alone picks the layout, with no
     * look at the data.
     */
    public AdapterViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        int layoutId;
        switch (viewType) {
            case viewTypeGroup:
                layoutId = R.layout.item_group_name;
                break;
            case viewTypeChild:
                layoutId = R.layout.item_stock_pick_normal;
                break;
            case viewTypeAdd:
                layoutId = R.layout.item_stock_pick_add;
                break;
            case viewTypeTopic:
                layoutId = R.layout.item_stock_pick_group_topic;
                break;
            default:
                layoutId = R.layout.item_group_name;
                break;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new AdapterViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        Object item = dataList.get(position);
        if (item instanceof StockPickGroup) {
            return viewTypeGroup;
        } else if (item instanceof StockPickChild) {
            return viewTypeChild;
        } else if (item instanceof StockPickTopic) {
            return viewTypeTopic;
        } else if (item instanceof String && item.equals("add")) {
            return viewTypeAdd;
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Called once from the constructor after the map is created. The Default and Hot overrides
     * clear the map before filling it.
     */
    protected abstract void fillIconMap(HashMap<String, Integer> iconMap);

    /**
     * Receives taps on child and topic rows. It is also the gate for the red-dot dismissal and the
     * logging hooks.
     */
    public interface StockPickListener {
        void onChildClick(StockPickChild child);

        void onTopicClick(StockPickTopic topic);
    }

}
