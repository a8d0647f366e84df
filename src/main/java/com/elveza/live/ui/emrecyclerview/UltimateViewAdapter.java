/*
 * A RecyclerView adapter base that adds up to two extra rows around a subclass's data: a header
 * row at position 0 once setListener has been called, and a footer row while footerShown is true.
 * getItemCount adds those rows to getDataCount, getItemViewType maps each position to a numeric
 * type (0 data, 1 header, 2 footer, 3 loading, 4 extra), and onCreateViewHolder turns that type
 * into a holder through the abstract or overridable create methods. The footer's itemView is kept
 * in footerView so showFooter and hideFooter can toggle it, whether they are called from holder
 * creation or from updateLoadState. scheduleShowFooter posts delayed tasks tagged with this
 * adapter, and detaching from the RecyclerView removes all of them.
 */
package com.elveza.live.ui.emrecyclerview;

import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

@SuppressWarnings("unchecked")
public abstract class UltimateViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Bound to the Looper of the thread that constructs the adapter; every task posted here uses
     * this adapter as its token.
     */
    protected Handler handler = new Handler();

    /**
     * Passed as the view to the header, extra, empty and loading create methods.
     */
    protected EmptyView listener = null;

    protected View headerView = null;
    protected View footerView = null;
    /**
     * Set by setListener even when the listener is null; from then on getExtraCount counts a
     * header row and position 0 maps to type 1.
     */
    private boolean listenerAttached = false;
    /**
     * Counts scheduleShowFooter calls.
     */
    int pendingCount = 0;


    /**
     * While true, getExtraCount reserves one row and, when data exists, the last position becomes
     * the footer (type 2).
     */
    public boolean footerShown = false;

    public ShowFooterTask pendingTask;

    public UltimateViewAdapter() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Does not notify the RecyclerView, so the header row counted by getItemCount appears only
     * after the next notify.
     */
    public void setListener(EmptyView listener) {
        this.listener = listener;
        listenerAttached = true;
    }

    public boolean isListenerAttached() {
        return listenerAttached;
    }

    /**
     * 设置headView
     *
     * @param headerView
     */
    public final void setHeaderView(@Nullable View headerView) {
        //handle header
        this.headerView = headerView;
    }

    /**
     * get Header View
     *
     * @return
     */
    public final View getHeaderView() {
        return headerView;
    }

    /**
     * 底部菜单是否被显示
     *
     * @return
     */
    public final boolean isFooterShown() {
        return footerShown;
    }

    /**
     * 延时1000ms设置底部view的显示状态
     */
    public final void scheduleShowFooter(boolean shown) {
        // Each call replaces pendingTask; tasks posted by earlier calls stay queued on the
        // handler until the adapter is detached.
        pendingTask = new ShowFooterTask(this, shown);
        // The adapter as token lets onDetachedFromRecyclerView cancel the task; it runs 1000 ms
        // later on the uptime clock, which does not advance during deep sleep.
        handler.postAtTime(pendingTask, this, SystemClock.uptimeMillis() + 1000);
        pendingCount++;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Removes every task posted by scheduleShowFooter.
        handler.removeCallbacksAndMessages(this);
    }

    /**
     * Compared with the UltimateRecyclerView.MODE_* constants in updateLoadState to decide whether
     * a load state hides the footer or refreshes the list.
     */
    protected int mode;
    protected int extraMode;

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setExtraMode(int mode) {
        this.extraMode = mode;
    }

    public final int getMode() {
        return mode;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH holder;
        // For the footer, the new holder's itemView becomes footerView; with no data it starts
        // hidden, otherwise footerShown is set and it is made visible.
        if (viewType == 2) {
            holder = createFooterHolder(headerView);
            footerView = holder.itemView;
            if (getDataCount() == 0) {
                hideFooter();
            } else {
                footerShown = true;
                showFooter();
            }
        } else if (viewType == 1) {
            // Header, extra, empty and loading holders all receive the listener view instead of
            // the parent.
            holder = createHeaderHolder(listener);
        } else if (viewType == 4) {
            holder = createExtraHolder(listener);
        } else if (viewType == 5) {
            holder = createEmptyHolder(listener);
        } else if (viewType == 3) {
            holder = createLoadingHolder(listener);
        } else {
            holder = createDefaultHolder(parent);
        }
        return holder;
    }

    /**
     * Returns no holder here; subclasses whose positions can map to type 4 override it.
     */
    public VH createExtraHolder(View view) {
        return null;
    }

    public VH createEmptyHolder(View view) {
        return null;
    }

    public VH createLoadingHolder(View view) {
        return null;
    }

    /**
     * @param position
     * @return this is the prepared code for header and footer in every situation
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = 0;//0为正常数据Item

        // With no data, position 0 is the header if a listener is attached, else the footer if
        // shown, else loading; position 1 is the footer only when both are present, otherwise
        // loading. Example: listener attached and footer shown gives getItemCount 2 and types 1,
        // 2.
        if (getDataCount() == 0) {
            if (position == 0) {

                if (isFooterShown() && isListenerAttached()) {
                    viewType = 1;
                } else if (!isFooterShown() && isListenerAttached()) {
                    viewType = 1;
                } else if (isFooterShown() && !isListenerAttached()) {
                    viewType = 2;
                } else if (!isFooterShown() && !isListenerAttached()) {
                    viewType = 3;
                }
            } else if (position == 1) {
                if (isFooterShown() && isListenerAttached()) {
                    viewType = 2;
                } else if (!isFooterShown() && isListenerAttached()) {
                    viewType = 3;
                } else if (isFooterShown() && !isListenerAttached()) {
                    viewType = 3;
                } else if (!isFooterShown() && !isListenerAttached()) {
                    viewType = 3;
                }

            } else {
                viewType = 3;
            }
        } else if (getDataCount() > 0) {
            // Example: 3 data items with listener and footer gives 5 rows, so position 4 is the
            // footer, position 0 the header, and positions 1 to 3 data, meaning subclasses must
            // offset data positions by one when a header exists.
            if (position == getItemCount() - 1 && isFooterShown()) {//当前是最后一项并且显示底部view
                viewType = 2;
            } else {

                if (position == 0 && isListenerAttached()) {
                    viewType = 1;
                } else if (isExtraPosition(position)) {//确认是不是Extra的位置
                    viewType = 4;
                } else if (isFooterPosition(position)) {
                    viewType = 4;
                } else {
                    viewType = 0;
                }

            }

        } else {
            // Reached only when getDataCount is negative.
            viewType = 0;
        }

        return viewType;
    }

    protected boolean isExtraPosition(int position) {
        return false;
    }

    protected boolean isFooterPosition(int position) {
        return false;
    }

    @Override
    public int getItemCount() {
        return getDataCount() + getExtraCount();
    }

    /**
     * Example: listener attached and footer shown gives 2; neither gives 0, so getItemCount equals
     * getDataCount.
     */
    protected int getExtraCount() {
        int count = 0;
        if (isListenerAttached()) {
            count++;
        }
        if (isFooterShown()) {
            count++;
        }
        return count;
    }


    /**
     * 数据的真实数量 。 如果有header，footer 要判断一下
     *
     * @return
     */
    public abstract int getDataCount();

    public abstract VH createDefaultHolder(ViewGroup parent);

    public abstract VH createHeaderHolder(View view);

    public abstract VH createFooterHolder(View view);


    /**
     * Acts only at level 0, where state 2 hides the footer in BOTH or LOAD_MORE mode and returns
     * false, state 1 hides it in the same modes and returns true, and state 0 calls
     * notifyDataSetChanged in NORMAL, BOTH or REFRESH mode and returns true in every mode. Any
     * other level or state returns false.
     */
    protected boolean updateLoadState(int level, int state) {
        if (level == 0) {
            if (state == 2) {
                if (mode == UltimateRecyclerView.MODE_NORMAL) {

                } else if (mode == UltimateRecyclerView.MODE_BOTH) {
                    hideFooter();
                } else if (mode == UltimateRecyclerView.MODE_LOAD_MORE) {
                    hideFooter();
                }
                return false;
            } else if (state == 1) {//正在加载
                if (mode == UltimateRecyclerView.MODE_NORMAL) {
                    return true;
                } else if (mode == UltimateRecyclerView.MODE_BOTH) {
                    hideFooter();
                    return true;
                } else if (mode == UltimateRecyclerView.MODE_LOAD_MORE) {
                    hideFooter();
                    return true;
                }
                return true;
            } else if (state == 0) {//加载完毕
                if (mode == UltimateRecyclerView.MODE_NORMAL) {
                    notifyDataSetChanged();
                    return true;
                } else if (mode == UltimateRecyclerView.MODE_BOTH) {
                    notifyDataSetChanged();
                    return true;
                } else if (mode == UltimateRecyclerView.MODE_REFRESH) {
                    notifyDataSetChanged();
                    return true;
                }
                return true;
            }
        }
        return false;
    }

    protected void showFooter() {
        // footerView stays null until a footer holder has been created, so calls made earlier do
        // nothing.
        if (footerView == null) return;
        // Checking first avoids setting a visibility the view already has.
        if (footerView.getVisibility() != View.VISIBLE)
            footerView.setVisibility(View.VISIBLE);
    }

    protected void hideFooter() {
        if (footerView == null) return;
        if (footerView.getVisibility() != View.GONE)
            footerView.setVisibility(View.GONE);
    }

    /**
     * 声明锁对象
     */
    protected final Object lock = new Object();


    protected LoadMoreHolder loadMoreHolder = null;

    /**
     * The Enum AdapterAnimationType.
     */
    public enum AdapterAnimationType {

        /**
         * The Alpha in.
         */
        AlphaIn,
        /**
         * The Slide in bottom.
         */
        SlideInBottom,
        /**
         * The Scale in.
         */
        ScaleIn,
        /**
         * The Slide in left.
         */
        SlideInLeft,
        /**
         * The Slide in right.
         */
        SlideInRight;

        AdapterAnimationType() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
