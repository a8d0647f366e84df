/*
 * Combines several RecyclerView adapters, and single views wrapped as one-item adapters, into one
 * list by laying their items end to end. Each entry pairs a child adapter with an OffsetObserver
 * that holds the child's first absolute position and an id taken from a running counter; the
 * entries list stays in position order and itemCount is the sum of all child counts. Every add,
 * insert or remove recomputes the start positions of the entries after the change, and each
 * observer does the same when its child reports a change, then refreshes the whole list. Positions
 * are mapped to entries by binary search, and view types and item ids are made distinct across
 * children by folding the child's id into them with a pairing function.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Highly experimental thing
 */
public class MergeAdapter extends RecyclerView.Adapter {

    /**
     * Kept sorted by startPosition with no gaps: each entry starts where the previous one ends,
     * which the binary search in findEntry relies on.
     */
    private final List<Pair<OffsetObserver, ? extends RecyclerView.Adapter>> entries = new ArrayList<>();

    /**
     * Total items across all entries; it is also used as a running cursor while start positions
     * are recomputed, so after each such loop it again equals the total.
     */
    private int itemCount;

    /**
     * Next id to hand out; ids only grow until clearAdapters resets this to 0.
     */
    private int nextAdapterId;


    Context context;
    public MergeAdapter(Context context){

        this.context = context;
    };


    public interface ViewAddListener {
        void onViewAdded(int coord, View hunk);
    }


    /**
     * 重置另一组Adapters
     * @param list
     */
    public void setAdapters(List<RecyclerView.Adapter> list) {
        // Clearing first unregisters every old observer, so old children no longer push offsets
        // into this adapter.
        clearAdapters();
        addAdapters(list);
    }

    /**
     * 增加另一组Adapters
     * @param list List<RecyclerView.Adapter>
     */
    public void addAdapters(List<RecyclerView.Adapter> list) {
        // Each adapter is appended in list order and gets its own id; the returned ids are not
        // collected here.
        for (RecyclerView.Adapter adapter : list) {
            addAdapter(adapter);
        }
    }

    /**
     * 在指定位置，增加另一组Adapters
     * @param index
     * @param list
     */
    public void insertAdapters(int index, List<RecyclerView.Adapter> list) {
        // With no entries, or an index at or past the last entry, the whole list is appended
        // instead of inserted.
        if (entries.size() == 0 || index >= entries.size() - 1) {
            addAdapters(list);
            return;
        }
        // Rewinds the running total to where the entry currently at index starts; the new adapters
        // are placed from there.
        itemCount = entries.get(index).first.startPosition;
        int listSize = list.size();
        for (int i = 0; i < listSize; i++) {
            // Each observer gets the running position as its start, and the id counter advances
            // once per adapter.
            OffsetObserver observer = new OffsetObserver(itemCount, nextAdapterId++);
            RecyclerView.Adapter adapter = list.get(i);
            adapter.registerAdapterDataObserver(observer);
            // Inserting at index + i keeps the new adapters in list order ahead of the displaced
            // entries.
            entries.add(index + i, Pair.create(observer, adapter));
            itemCount += adapter.getItemCount();
        }
        // Displaced entries now begin at index + listSize; their starts are shifted and itemCount
        // is rebuilt to the full total. Example: inserting one 3-item adapter before an entry that
        // started at 5 moves that entry to 8.
        for (int i = index + listSize; i < entries.size(); i++) {
            Pair<OffsetObserver, ? extends RecyclerView.Adapter> pair = entries.get(i);
            pair.first.startPosition = itemCount;
            itemCount += pair.second.getItemCount();
        }
        // Full refresh, because the positions of every later item moved.
        notifyDataSetChanged();
    }


    /**
     * 增加View
     * @param view
     * @return
     */
    public int addView(View view) {
        // The view is appended as a one-item entry starting at the current total; nextAdapterId
        // advances only on return, so the observer's id and the returned id match.
        OffsetObserver observer = new OffsetObserver(itemCount, nextAdapterId);
        ViewAdapter adapter = new ViewAdapter(view);

        adapter.registerAdapterDataObserver(observer);
        entries.add(Pair.create(observer, adapter));
        itemCount += adapter.getItemCount();
        return nextAdapterId++;
    }

    /**
     * 根据View查找位置
     * @param view
     * @return
     */
    public int getViewPosition(View view) {
        // Linear scan; only entries wrapping a view (ViewAdapter or a subclass) are compared, by
        // identity.
        for (Pair<OffsetObserver, ? extends RecyclerView.Adapter> pair : entries) {

            if (pair.second instanceof ViewAdapter) {

                if (((ViewAdapter)pair.second).view == view) {
                    // A view entry holds at most one item, so its start position is the view's
                    // absolute position.
                    return pair.first.startPosition;
                }
            }
        }
        // -1 when no entry wraps this exact view instance.
        return -1;
    }

    /**
     * 在指定位置，增加View
     * @param index
     * @param view
     * @return
     */
    public int insertView(int index, View view) {
        // Same append fallback as insertAdapters.
        if (entries.size() == 0 || index >= entries.size() - 1) {
            return addView(view);
        }


        Pair<OffsetObserver, ? extends RecyclerView.Adapter> firstPair = entries.get(index);
        // The new view takes over the start position of the entry currently at index, which is
        // pushed one place down.
        OffsetObserver observer = new OffsetObserver(firstPair.first.startPosition, nextAdapterId);
        ViewAdapter adapter = new ViewAdapter(view);
        adapter.registerAdapterDataObserver(observer);

        entries.add(index, Pair.create(observer, adapter));
        // A ViewAdapter always counts one item, so the displaced entry starts right after it and
        // every later entry shifts by one.
        itemCount = firstPair.first.startPosition + 1;
        for (int i = index + 1; i < entries.size(); i++) {
            Pair<OffsetObserver, ? extends RecyclerView.Adapter> pair = entries.get(i);
            pair.first.startPosition = itemCount;
            itemCount += pair.second.getItemCount();
        }
        notifyDataSetChanged();

        return nextAdapterId++;
    }


    /**
     * The child is cast to a raw-holder adapter only to register the observer; it is appended
     * after every existing item and its id is returned for later lookups.
     */
    public int addAdapter(RecyclerView.Adapter cool) {
        OffsetObserver observer = new OffsetObserver(itemCount, nextAdapterId);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter2 = (RecyclerView.Adapter<RecyclerView.ViewHolder>)cool;

        adapter2.registerAdapterDataObserver(observer);
        entries.add(Pair.create(observer, cool));
        // The total grows by the child's count at the moment of adding; later changes in the child
        // reach the total through its observer.
        itemCount += cool.getItemCount();

        return nextAdapterId++;
    }

    /**
     * Inserts before the entry at index and returns the new id; falls back to appending like
     * insertView.
     */
    public int insertAdapter(int index, RecyclerView.Adapter cool) {
        if (entries.size() == 0 || index >= entries.size() - 1) {
            return addAdapter(cool);
        }


        Pair<OffsetObserver, ? extends RecyclerView.Adapter> firstPair = entries.get(index);
        OffsetObserver observer = new OffsetObserver(firstPair.first.startPosition, nextAdapterId);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter2 = (RecyclerView.Adapter<RecyclerView.ViewHolder>)cool;
        adapter2.registerAdapterDataObserver(observer);

        entries.add(index, Pair.create(observer, cool));
        // The displaced entry starts right after the new child's items. Example: inserting a
        // 4-item child where the old entry started at 10 moves the old entry to 14.
        itemCount = firstPair.first.startPosition + cool.getItemCount();
        for (int i = index + 1; i < entries.size(); i++) {
            Pair<OffsetObserver, ? extends RecyclerView.Adapter> pair = entries.get(i);
            pair.first.startPosition = itemCount;
            itemCount += pair.second.getItemCount();
        }
        notifyDataSetChanged();

        return nextAdapterId++;
    }


    /**
     * Looks up the reference entry's index by id and inserts just after it; an unknown id gives
     * -1, so the child goes to index 0, or is appended when there is at most one entry.
     */
    public int addAdapterAfter(int adapterId, RecyclerView.Adapter cool) {
        int refIndex = findIndexById(adapterId);
        return insertAdapter(refIndex + 1, cool);
    }

    /**
     * Same lookup as addAdapterAfter, for a wrapped view.
     */
    public int addViewAfter(int adapterId, View view) {
        int refIndex = findIndexById(adapterId);
        return insertView(refIndex + 1, view);
    }
    public int insertViewAt(int index, View view) {
        return insertView(index, view);
    }

    /**
     * Detaches the child's observer first so the child no longer updates offsets, then moves every
     * later entry back by the removed child's count; removeItems true sends a precise range
     * removal, false refreshes the whole list.
     */
    public void removeAdapter(int adapterId, boolean removeItems) {
        final int idx = findIndexById(adapterId);
        if (idx < 0) return;

        Pair<OffsetObserver, ? extends RecyclerView.Adapter> pair = entries.get(idx);
        pair.second.unregisterAdapterDataObserver(pair.first);
        // Offset and size are captured before the entry is removed, since the range notification
        // needs them. Example: a child at 5 with 3 items gives notifyItemRangeRemoved(5, 3).
        final int removeOffset = pair.first.startPosition;
        final int removeSize = pair.second.getItemCount();
        itemCount = pair.first.startPosition;
        for (int i = idx + 1; i < entries.size(); i++) {
            Pair<OffsetObserver, ? extends RecyclerView.Adapter> pair2 = entries.get(i);
            pair2.first.startPosition = itemCount;
            itemCount += pair2.second.getItemCount();
        }
        entries.remove(idx);
        if (removeItems) {
            notifyItemRangeRemoved(removeOffset, removeSize);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Passes its argument on to removeAdapter as the adapter id.
     */
    public void removeAdapterAt(int index) {
        removeAdapter(index, true);
    }

    public int getAdapterCount() {
        return entries.size();
    }

    /**
     * Ignores the flag; this call leaves the merged adapter's stable-ids setting unchanged.
     */
    @Override
    public void setHasStableIds(boolean hasStableIds) {
    }

    @Override
    public int getItemViewType(int position) {
        Pair<OffsetObserver, ? extends RecyclerView.Adapter> pair = findEntry(position);
        if (pair == null) return -1;
        
        // The child is asked with the position relative to its own start.
        int viewType = pair.second.getItemViewType(position - pair.first.startPosition);
        // Negative types from the child are passed through unencoded.
        if (viewType < 0) return viewType;

        // Encodes the child's type together with its adapter id, so equal types from different
        // children stay distinct; onCreateViewHolder inverts this.
        return (int) pairIds(viewType, pair.first.adapterId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int encodedType) {
        // there must be a better way
        // inverts pairIds to recover the adapter id and the inner view type
        int i = (int) Math.floor((Math.sqrt(1 + 8 * encodedType) - 1.0) / 2.0);
        // Example: type 1 in adapter 2 encodes as 3*4/2 + 2 = 8; here i = floor((sqrt(65) - 1) /
        // 2) = 3, so adapterId = 8 - 6 = 2 and viewType = 3 - 2 = 1.
        int adapterId = encodedType - (i * i + i) / 2;
        int viewType = i - adapterId;

        // Returns null when the id no longer belongs to any entry.
        int idx = findIndexById(adapterId);
        if (idx < 0) return null;

        // The child creates the holder with its own type, so its onBindViewHolder later receives a
        // holder it made.
        return ((RecyclerView.Adapter)entries.get(idx).second).onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Returns without binding when no entry covers the position.
        Pair<OffsetObserver, ? extends RecyclerView.Adapter> pair = findEntry(i);
        if (pair == null) return;
        
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>)pair.second).onBindViewHolder(viewHolder, i - pair.first.startPosition);
    }

    @Override
    public int getItemCount() {
        // Cached total, kept current by the add, insert, remove and observer paths rather than
        // summed on each call.
        return itemCount;
    }

    @Override
    public long getItemId(int position) {
        Pair<OffsetObserver, ? extends RecyclerView.Adapter> pair = findEntry(position);
        if (pair == null) return -1;
        
        // Negative child ids map to -1.
        long id = pair.second.getItemId(position - pair.first.startPosition);
        if (id < 0) return -1;

        // Unlike getItemViewType, the adapter id is the first argument here; either order keeps
        // ids unique across children.
        return pairIds(pair.first.adapterId, id);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // The layout position is absolute in the merged list, so the entry covering it receives
        // the callback; holders without a layout position (-1) are not forwarded.
        int position = holder.getLayoutPosition();
        if(position >= 0){
            Pair<OffsetObserver, ? extends RecyclerView.Adapter> pair = findEntry(position);
            if (pair == null) return;

            RecyclerView.Adapter<RecyclerView.ViewHolder> adpter  = pair.second;
            adpter.onViewRecycled(holder);
        }
    }
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Same routing as onViewRecycled.
        int position = holder.getLayoutPosition();
        if(position >= 0){
            Pair<OffsetObserver, ? extends RecyclerView.Adapter> pair = findEntry(position);
            if (pair == null) return;

            RecyclerView.Adapter<RecyclerView.ViewHolder> adpter  =  pair.second;
            adpter.onViewAttachedToWindow(holder);
        }
    }
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Same routing as onViewRecycled.
        int position = holder.getLayoutPosition();
        if(position >= 0){
            Pair<OffsetObserver, ? extends RecyclerView.Adapter> pair = findEntry(position);
            if (pair == null) return;

            RecyclerView.Adapter<RecyclerView.ViewHolder> adpter  =  pair.second;
            adpter.onViewDetachedFromWindow(holder);
        }
    }

    /**
     * @param position 界面的绝对位置
     * @return the entry covering the position, or null
     */
    public Pair<OffsetObserver, ? extends RecyclerView.Adapter> findEntry(int position) {
        // Binary search over entries by start position, where an entry covers start through start
        // + count - 1; entries with zero items cover nothing. Example: entries at 0 (3 items) and
        // 3 (2 items) map position 4 to the second.
        int start = 0;
        int end = entries.size() - 1;
        if (end < start) return null;
        while (start <= end) {
            int mid = (start + end) / 2;
            Pair<OffsetObserver, ? extends RecyclerView.Adapter> mp = entries.get(mid);
            final int endPosition = mp.first.startPosition + mp.second.getItemCount() - 1;
            if (mp.first.startPosition > position) {
                end = mid - 1;
            } else if (endPosition < position) {
                start = mid + 1;
            } else if (mp.first.startPosition <= position && endPosition >= position) {
                return mp;
            }
        }
        return null;
    }

    /**
     * Adapter唯一id查询相应的Adapter在entries中的位置
     * @param adapterId
     * @return index in entries (-1 if not exists)
     */
    public int findIndexById(int adapterId) {
        // Linear scan, because ids follow creation order rather than list order.
        int size = entries.size();
        if (size == 0) return -1;
        for (int i = 0; i < size; i++) {
            Pair<OffsetObserver, ? extends RecyclerView.Adapter> pair = entries.get(i);
            if (pair.first.adapterId == adapterId) {
                return i;
            }
        }
        return -1;
    }
    
    public void clearAdapters() {
        // Unregisters every child's observer and restarts ids at 0; no notify is sent from here.
        itemCount = 0;
        for (Pair<OffsetObserver, ? extends RecyclerView.Adapter> pair : entries) {
            pair.second.unregisterAdapterDataObserver(pair.first);
        }
        entries.clear();
        nextAdapterId = 0;
    }
    
    /**
     * Identity comparison; null when the adapter is not part of this list.
     */
    public OffsetObserver getObserver(RecyclerView.Adapter adapter) {
        for (Pair<OffsetObserver, ? extends RecyclerView.Adapter> pair : entries) {
            
            if (pair.second == adapter) return pair.first;
        }
        return null;
    }

    /**
     * Identity comparison; returns the index in entries, or -1.
     */
    public int indexOfAdapter(RecyclerView.Adapter adapter) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).second == adapter) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Wraps one fixed view as a one-item adapter; every holder it creates wraps that same view
     * instance.
     */
    public static class ViewAdapter extends RecyclerView.Adapter {

        protected View view;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindItemHolder((SimpleViewHolder) viewHolder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createItemHolder(viewGroup, i);
        }

        public ViewAdapter(View view) {
            this.view = view;
        }

        /**
         * The view type is ignored, since there is only one view.
         */
        public SimpleViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new SimpleViewHolder(view);
        }

        /**
         * Empty hook for subclasses; the view is already in place, so nothing is bound by default.
         */
        public void bindItemHolder(SimpleViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 1;
        }
    }

    /**
     * Counts the view only while it is VISIBLE; a changed count takes effect when offsets are next
     * recomputed.
     */
    public static class VisibilityViewAdapter extends ViewAdapter {
        public VisibilityViewAdapter(View view) {
            super(view);
        }

        @Override
        public int getItemCount() {
            return view.getVisibility() == View.VISIBLE ? 1 : 0;
        }
    }

    /**
     * Keeps the start positions of the following entries in step when the observed adapter changes.
     */
    public class OffsetObserver extends RecyclerView.AdapterDataObserver {

        /**
         * Absolute position of the child's first item, rewritten whenever earlier entries change.
         */
        public int startPosition;

        /**
         * Matches the id returned when the child was added; findIndexById uses it to locate this
         * entry.
         */
        public int adapterId;

        OffsetObserver(int offset, int id) {
            super();
            startPosition = offset;
            adapterId = id;
        }

        @Override
        public void onChanged() {

            // Ids from the counter start at 0, so an observer with a negative id does nothing.
            if(adapterId < 0){
                return;
            }
            // The entry is looked up by id because its index shifts as entries are inserted or
            // removed; an observer whose entry is gone does nothing.
            int idx = findIndexById(adapterId);
            if (idx < 0) return;
            Pair<OffsetObserver, ? extends RecyclerView.Adapter> thisPair = entries.get(idx);

            // Rebuilds the total from this entry's start and new count, then shifts every later
            // entry, as the outer insert methods do.
            itemCount = startPosition + thisPair.second.getItemCount();
            for (int i = idx + 1; i < entries.size(); i++) {
                Pair<OffsetObserver, ? extends RecyclerView.Adapter> pair = entries.get(i);
                pair.first.startPosition = itemCount;
                itemCount += pair.second.getItemCount();
            }
            // Ranges are not translated to merged positions; the whole merged list is refreshed.
            notifyDataSetChanged();
        }


        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Every range callback falls back to the full recount in onChanged.
            onChanged();
        }
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    }

    // dummy
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public SimpleViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Cantor pairing: maps two non-negative numbers to one non-negative number unique to that
     * ordered pair. Example: (1, 2) gives 3*4/2 + 2 = 8.
     */
    private static long pairIds(long nonNegId1, long nonNegId2) {
        long sum = nonNegId1 + nonNegId2;
        return (sum * (sum + 1)) / 2 + nonNegId2;
    }
}
