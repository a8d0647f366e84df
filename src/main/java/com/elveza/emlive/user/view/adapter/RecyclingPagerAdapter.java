/*
 * Lets a ViewPager reuse page views the way a list adapter does: subclasses build pages in getView
 * and receive an old page as convertView when one is free. destroyItem parks a removed page in the
 * scrap pile for its view type, keyed by its position, and instantiateItem takes one back out,
 * preferring the page from the same position. notifyDataSetChanged moves active views to scrap and
 * trims the piles before the pager refreshes. A view type of -1 keeps a page out of recycling.
 */
package com.elveza.emlive.user.view.adapter;

import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final RecycleBin recycler;

    public RecyclingPagerAdapter() {
        this(new RecyclingPagerAdapter.RecycleBin());
    }

    /**
     * getViewTypeCount is read only once, here, so an override must return a fixed value of at
     * least 1 that does not depend on subclass fields, which are not set yet; a value below 1
     * throws IllegalArgumentException.
     */
    RecyclingPagerAdapter(RecyclingPagerAdapter.RecycleBin recycleBin) {
        this.recycler = recycleBin;
        this.recycler.setViewTypeCount(this.getViewTypeCount());
    }

    /**
     * Views are scrapped first so the refresh that follows can reuse them.
     */
    public void notifyDataSetChanged() {
        this.recycler.scrapActiveViews();
        super.notifyDataSetChanged();
    }

    public final Object instantiateItem(ViewGroup container, int position) {
        int viewType = this.getItemViewType(position);
        View view = null;
        // For type -1 no scrap is looked up, and getView gets a null convertView.
        if (viewType != -1) {
            view = this.recycler.getScrapView(position, viewType);
        }

        view = this.getView(position, view, container);
        container.addView(view);
        return view;
    }

    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // The type is computed again from the position, so it must match the type the page was
        // created with, or the view lands in another type's pile.
        int viewType = this.getItemViewType(position);
        if (viewType != -1) {
            this.recycler.addScrapView(view, position, viewType);
        }

    }

    /**
     * Identity is enough because instantiateItem returns the page view itself as its key.
     */
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public int getViewTypeCount() {
        return 1;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public abstract View getView(int position, View convertView, ViewGroup container);

    public static class RecycleBin {
        private SparseArray<View> currentScrapViews;
        private int viewTypeCount;
        private SparseArray<View>[] scrapViews;
        private View[] activeViews = new View[0];
        private int[] activeViewTypes = new int[0];

        public RecycleBin() {
        }

        /**
         * Replaces every pile with a fresh empty one, so any views scrapped earlier are dropped.
         */
        public void setViewTypeCount(int viewTypeCount) {
            if (viewTypeCount < 1) {
                throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
            } else {
                SparseArray[] newScrapViews = new SparseArray[viewTypeCount];

                for (int i = 0; i < viewTypeCount; ++i) {
                    newScrapViews[i] = new SparseArray();
                }

                this.viewTypeCount = viewTypeCount;
                this.currentScrapViews = newScrapViews[0];
                this.scrapViews = newScrapViews;
            }
        }

        protected boolean shouldRecycleViewType(int viewType) {
            return viewType >= 0;
        }

        View getScrapView(int position, int viewType) {
            // With one type the type argument is ignored; with more than one, a type out of range
            // gives null.
            if (this.viewTypeCount == 1) {
                return retrieveFromScrap(this.currentScrapViews, position);
            } else {
                return viewType >= 0 && viewType < this.scrapViews.length ? retrieveFromScrap(this.scrapViews[viewType], position) : null;
            }
        }

        void addScrapView(View scrap, int position, int viewType) {
            if (this.viewTypeCount == 1) {
                this.currentScrapViews.put(position, scrap);
            } else {
                this.scrapViews[viewType].put(position, scrap);
            }

            // setAccessibilityDelegate exists from API 14 on; clearing it keeps the parked view
            // from carrying its old delegate.
            if (Build.VERSION.SDK_INT >= 14) {
                scrap.setAccessibilityDelegate(null);
            }

        }

        void scrapActiveViews() {
            View[] views = this.activeViews;
            int[] viewTypes = this.activeViewTypes;
            boolean multipleScraps = this.viewTypeCount > 1;
            SparseArray<View> scrap = this.currentScrapViews;
            // Walks from the last slot down, clearing each slot and marking its type -1 so no view
            // is scrapped twice; each view goes into its type's pile, keyed by its slot index.
            int i = views.length - 1;

            while (true) {
                while (i >= 0) {
                    View victim = views[i];
                    if (victim != null) {
                        int whichScrap = viewTypes[i];
                        views[i] = null;
                        viewTypes[i] = -1;
                        if (this.shouldRecycleViewType(whichScrap)) {
                            if (multipleScraps) {
                                scrap = this.scrapViews[whichScrap];
                            }

                            scrap.put(i, victim);
                            if (Build.VERSION.SDK_INT >= 14) {
                                victim.setAccessibilityDelegate(null);
                            }
                        }
                    }

                    --i;
                }

                this.pruneScrapViews();
                return;
            }
        }

        private void pruneScrapViews() {
            // Each pile keeps at most as many views as there are active slots. SparseArray keeps
            // its keys in ascending order, so the extras removed are the highest keys: a pile with
            // keys 0, 2, 5 and 7 and a limit of 2 loses 7 and then 5.
            int maxViews = this.activeViews.length;
            int viewTypeCount = this.viewTypeCount;
            SparseArray<View>[] allScrapViews = this.scrapViews;

            for (int i = 0; i < viewTypeCount; ++i) {
                SparseArray<View> scrapPile = allScrapViews[i];
                int size = scrapPile.size();
                int extras = size - maxViews;
                --size;

                for (int j = 0; j < extras; ++j) {
                    scrapPile.remove(scrapPile.keyAt(size--));
                }
            }

        }

        /**
         * Returns the view scrapped from the same position if there is one, and otherwise the view
         * with the highest key; for example, keys 1 and 4 asked for position 2 give the view from
         * 4. The returned view is removed so it is not handed out twice, and an empty pile gives
         * null.
         */
        static View retrieveFromScrap(SparseArray<View> scrapPile, int position) {
            int size = scrapPile.size();
            if (size > 0) {
                for (int i = 0; i < size; ++i) {
                    int fromPosition = scrapPile.keyAt(i);
                    View view = scrapPile.get(fromPosition);
                    if (fromPosition == position) {
                        scrapPile.remove(fromPosition);
                        return view;
                    }
                }

                int index = size - 1;
                View view = scrapPile.valueAt(index);
                scrapPile.remove(scrapPile.keyAt(index));
                return view;
            } else {
                return null;
            }
        }
    }
}
