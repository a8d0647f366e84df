/*
 * Shows caller-supplied views as swipeable pages in an inner ViewPager, with a row of round dots
 * laid over its bottom edge. addView only collects views; setupPages must then run to refresh the
 * adapter, build one dot per page and go to page 0. While playing, a main-thread Handler reposts
 * the next Runnable every PLAY_DELAY milliseconds. Each page selection, whether from autoplay or a
 * swipe, recolours the dots through markPage. A touch on the pager asks a registered parent
 * ScrollView not to intercept, so horizontal swipes are not taken by vertical scrolling.
 */
package com.elveza.android.ui.view.sliding;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner player: pages added with addView (removeAllViews drops them) are shown in a pager
 * over a line of page dots once setupPages is called; startPlay turns to the next page every few
 * seconds until stopPlay. A tap on a page without a tap handler of its own tells the item listener
 * its index; scrolling tells the
 * scroll listener, and a swipe keeps the scroll view around it from scrolling.
 */
public class SlidingPlayView extends FrameLayout {

    /**
     * Milliseconds between automatic page turns, so each page stays about four seconds.
     */
    private static final long PLAY_DELAY = 4000;

    /**
     * The adapter reads pages by index, so a view's position in this list is its page number and
     * the index reported to the item listener.
     */
    private final List<View> pages = new ArrayList<View>();
    private final ViewPager pager;
    private final LinearLayout pageLine;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScrollView parentScrollView;
    private OnItemClickListener itemClickListener;
    private OnPageScrolledListener pageScrolledListener;
    /**
     * Set by startPlay and cleared by stopPlay; next checks it before turning a page.
     */
    private boolean playing;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View page = pages.get(position);
            // A view can have only one parent, so a page still attached to a container is detached
            // first; otherwise container.addView would throw.
            if (page.getParent() != null) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            // Pages that bring their own click handler keep it and never reach the item listener.
            // Other pages get a handler that looks up their index with indexOf at tap time, so the
            // index stays right even after the list changes.
            if (!page.hasOnClickListeners()) {
                page.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onClick(pages.indexOf(v));
                        }
                    }
                });
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and re-create every page, so changes
            // to the pages list show after setupPages or removeAllViews.
            return POSITION_NONE;
        }
    };

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Needs at least two pages: with zero or one, nothing turns and the Runnable is not
            // reposted, so autoplay ends until startPlay runs again.
            if (playing && pages.size() > 1) {
                // The modulo wraps from the last page to the first: with 3 pages, current 2 gives
                // (2 + 1) % 3 = 0.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size(), true);
                handler.postDelayed(this, PLAY_DELAY);
            }
        }
    };

    public SlidingPlayView(Context context) {
        super(context);
        pager = new ViewPager(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // This is done only at the start of a gesture, because the parent's no-intercept
                // request then lasts until that gesture ends.
                if (parentScrollView != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
                    parentScrollView.requestDisallowInterceptTouchEvent(true);
                }
                return super.onInterceptTouchEvent(ev);
            }
        };
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (pageScrolledListener != null) {
                    pageScrolledListener.onScroll(position);
                }
            }

            @Override
            public void onPageSelected(int position) {
                markPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE && pageScrolledListener != null) {
                    pageScrolledListener.onScrollStoped();
                }
            }
        });
        // The pager is added first so it is drawn under the dot row, which is added next with
        // bottom gravity.
        super.addView(pager, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pageLine = new LinearLayout(context);
        pageLine.setOrientation(LinearLayout.HORIZONTAL);
        pageLine.setPadding(12, 8, 12, 8);
        super.addView(pageLine, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    /** Adds a page at the end (shown after setupPages). */
    @Override
    public void addView(View child) {
        pages.add(child);
    }

    /** Drops all pages. */
    @Override
    public void removeAllViews() {
        // The dots are cleared too, so the view stays empty until pages are added and setupPages
        // runs again.
        pages.clear();
        adapter.notifyDataSetChanged();
        pageLine.removeAllViews();
    }

    /** Where the page dots stand: Gravity.LEFT, CENTER_HORIZONTAL or RIGHT. */
    public void setPageLineHorizontalGravity(int gravity) {
        pageLine.setGravity(gravity);
    }

    public void setParentScrollView(ScrollView scrollView) {
        parentScrollView = scrollView;
    }

    /** Shows the pages added, the first one current, with one dot a page. */
    public void setupPages() {
        adapter.notifyDataSetChanged();
        pageLine.removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(12, 12);
            params.leftMargin = 6;
            pageLine.addView(dot, params);
        }
        if (pages.size() > 0) {
            pager.setCurrentItem(0, false);
        }
        markPage(pager.getCurrentItem());
    }

    /**
     * Gives each dot a fresh oval drawable, white for the current index and gray for the rest; an
     * index out of range leaves every dot gray.
     */
    private void markPage(int current) {
        for (int i = 0; i < pageLine.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == current ? Color.WHITE : Color.GRAY);
            pageLine.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnPageScrolledListener(OnPageScrolledListener listener) {
        pageScrolledListener = listener;
    }

    public void startPlay() {
        // Removing any queued run first keeps a second startPlay from queuing two Runnables, which
        // would turn pages twice as often.
        handler.removeCallbacks(next);
        playing = true;
        handler.postDelayed(next, PLAY_DELAY);
    }

    public void stopPlay() {
        playing = false;
        handler.removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops autoplay so the Handler no longer runs the Runnable for a view that has left the
        // window.
        stopPlay();
        super.onDetachedFromWindow();
    }
}
