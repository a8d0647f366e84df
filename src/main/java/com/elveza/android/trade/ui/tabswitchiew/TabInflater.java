/*
 * Inflates a fixed number of tab item views from one layout resource, adds them to a parent, and
 * records a TabViewHolder for each item that maps view ids to every view inside it. The count and
 * the layout come from the TabSwitchConfig at construction. addItemsTo then creates each item,
 * reports it through onItemCreated, and hooks its clicks to onItemClick with the item's index.
 * getHolders returns the holders in creation order, so callers can restyle or click tabs by
 * position.
 */
package com.elveza.android.trade.ui.tabswitchiew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class TabInflater {

    private Context context = null;
    private TabItemListener listener;
    private LayoutInflater inflater;
    //需要增加的子控件的数量
    private int count;
    //增加item的布局的资源Id
    private int layoutRes;
    private TabSwitchConfig config;
    private List<TabViewHolder> holders;

    /**
     * The count and the layout are copied out of config here, so changing the config afterwards
     * does not affect the items this inflater builds.
     */
    public TabInflater(Context context, TabSwitchConfig config) {
        if (config == null) {
            return;
        }
        if (holders != null) {
            holders.clear();
        } else {
            holders = new ArrayList<>();
        }
        this.config = config;
        this.count = config.getCount();
        this.context = context;
        this.layoutRes = config.getLayoutRes();
    }

    public void setListener(TabItemListener listener) {
        this.listener = listener;
    }

    /**
     * @return count property
     */
    private int getCount() {
        return count;
    }

    /**
     * add items to parentView
     *
     * @param parentView
     */
    public void addItemsTo(ViewGroup parentView) {
        if (parentView == null) {
            throw new NullPointerException("parentView is NULL");
        }
        // setListener must be called before this method, because each item calls the listener as
        // soon as it is created and again on every click.
        int count = getCount();
        for (int i = 0; i < count; i++) {
            View itemView = createItemView();
            final TabViewHolder holder = (TabViewHolder) itemView.getTag();
            holders.add(holder);
            listener.onItemCreated(holder, i);
            parentView.addView(itemView);
            // finalI copies the loop index for the anonymous listener, which can only capture
            // effectively final locals.
            final int finalI = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(holder, finalI);
                }
            });
        }
    }

    public List<TabViewHolder> getHolders() {
        return holders;
    }

    private View createItemView() {
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        ViewGroup layout = (ViewGroup) inflater.inflate(layoutRes, null);
        // MATCH_PARENT with weight 1 on every item splits the parent LinearLayout's space equally
        // among the tabs.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        layout.setLayoutParams(params);

        TabViewHolder holder = new TabViewHolder();
        // The root's own id is stored as well, so a config itemId equal to the layout root's id
        // resolves to the whole item view.
        int rootId = layout.getId();
        holder.getViews().put(rootId,layout);
        TabViewHolder h = bindChildViews(holder, layout);
        layout.setTag(h);
        return layout;
    }

    /**
     * Walks the tree depth first. A child that casts to ViewGroup is stored and then descended
     * into; the ClassCastException branch stores a leaf view. Views that share an id overwrite
     * earlier entries, and views without an id all land under View.NO_ID.
     */
    private TabViewHolder bindChildViews(TabViewHolder holder,ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            try {
                ViewGroup child = (ViewGroup) parent.getChildAt(i);
                holder.getViews().put(child.getId(),child);
                bindChildViews(holder,child);
            } catch (ClassCastException e) {
                View child = parent.getChildAt(i);
                holder.getViews().put(child.getId(),child);
                continue;
            } catch (Exception e) {

            }
        }
        return holder;
    }

    public interface TabItemListener<T> {
        void onItemCreated(TabViewHolder holder, int position);

        void onItemClick(TabViewHolder holder, int position);
    }

}
