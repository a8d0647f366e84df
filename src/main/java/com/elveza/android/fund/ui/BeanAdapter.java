package com.elveza.android.fund.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The base Adapter can render any data structue for
 * {@link RecyclerView}  while you only need to
 * overrides two methods {@link #createItemView(int)}
 * and {@link #bindItemView(View, Object, int)}.
 * <p/>
 * <pre>
 * private List&lt;CityInfo&gt; mCities = null;
 * <p/>
 * public DemoFragment() {
 * }
 * <p/>
 * <pre><code>
 * <p/>
 * <p/>
 * getRecyclerView().setAdapter(new BeanAdapter&ltCityInfo&gt(){
 * @Override
 * public View createItemView(int itemType){
 * // create your itemView
 * <p/>
 * }
 * @Override
 * public void bindItemView(View itemView, CityInfo city, int position){
 * // bind data to itemView
 * <p/>
 * }
 * };
 * <p/>
 * </code></pre>
 *
 * @param <Bean>
 *            The data bean.
 * @see RecyclerView.Adapter
 */
public abstract class BeanAdapter<Bean> extends RecyclerView.Adapter {

    private final ArrayList<Bean> items = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The view type is passed through as is, and one holder is made for each created view.
        return new ItemHolder(createItemView(viewType));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The position indexes items directly, so the item count and the list must stay in step.
        bindItemView(holder.itemView, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the elements into the internal list; null or empty input just clears it. No observer
     * is notified.
     */
    public void setItems(List<Bean> dataList) {
        items.clear();
        if (dataList != null && dataList.size() > 0) {
            items.addAll(dataList);
        }
    }

    public void addItems(List<Bean> dataList) {
        if (dataList != null && dataList.size() > 0) {
            items.addAll(dataList);
        }
    }

    /**
     * Returns the live internal list, so edits change what the adapter shows.
     */
    public ArrayList<Bean> getItems() {
        return items;
    }

    public abstract View createItemView(int itemType);

    public abstract void bindItemView(View itemView, Bean data, int index);


    private class ItemHolder extends RecyclerView.ViewHolder {
        private ItemHolder(View itemView) {
            super(itemView);
        }
    }


}
