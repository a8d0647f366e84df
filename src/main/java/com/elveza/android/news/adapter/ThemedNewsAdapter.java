/*
 * Base for recycler adapters whose rows use two skin text colors. Both colors are read when the
 * adapter is built and again on each refreshColors call. Subclasses choose between them by what
 * isHighlighted returns for a code.
 */
package com.elveza.android.news.adapter;

import com.elveza.android.adapter.ItemRecyclerAdapter;
import com.elveza.android.news.R;

import skin.lib.SkinManager;

public abstract class ThemedNewsAdapter<D> extends ItemRecyclerAdapter<D> {
    protected int primaryTextColor;
    protected int secondaryTextColor;

    public ThemedNewsAdapter() {
        super();
        this.primaryTextColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_17);
        this.secondaryTextColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_13);
    }

    /**
     * Updates only the fields. Rows already on screen keep their old colors until they are bound
     * again.
     */
    public void refreshColors() {
        this.primaryTextColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_17);
        this.secondaryTextColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_13);
    }

    /**
     * Returns whether an item with this code should use the primary color rather than the
     * secondary one.
     */
    protected abstract boolean isHighlighted(String stockCode);
}
