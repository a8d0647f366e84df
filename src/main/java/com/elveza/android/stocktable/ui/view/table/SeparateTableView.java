/*
 * Builds a frozen-pane table from one inflated layout: four ListViews (a top row and a body list,
 * each split into a left and a right part) plus left and right headers, all inside a
 * FeelEndScrollView. The lists ignore drag moves, so vertical motion comes from the scroll view
 * and horizontal motion goes through the two horizontal views linked by setConver. setTableAdapter
 * must be called before setData, because setData reads row counts through the stored
 * TableDataAdapter. When a reach-end callback records a direction and setData is then called with
 * a pending scroll, the scroll view's content checker restores the position using cacheDataCount
 * and the row pitch of rowHeight + 1. onPositionChanged reports the first visible row and the
 * visible row count computed with the same pitch.
 */
package com.elveza.android.stocktable.ui.view.table;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elveza.android.stocktable.R;
import com.elveza.android.ui.FeelEndScrollView;
import com.elveza.android.ui.OnReachEndListener;

import java.util.List;

import skin.lib.SkinManager;

public class SeparateTableView
        extends RelativeLayout
{
    private ListView topRowLeft;
    private ListView topRowRight;
    private ListView leftPartList;
    private ListView rightPartList;
    /**
     * Row height in pixels, 50 unless the attribute sets it; together with one extra pixel it
     * gives the row pitch used in every height and scroll calculation here.
     */
    int rowHeight;
    private HorizontalScrollCoveredView horizontalCoveredView;
    private HorizontalScrollCoverView coverView;
    FeelEndScrollView scrollView;
    private LinearLayout headerLeft;
    private LinearLayout headerRight;
    ProgressBar topProgressBar;
    private View topProgressDivider;
    private ProgressBar bottomProgressBar;
    private TableDataAdapter tableData;
    OnLeftHeaderClickListener leftHeaderClickListener;
    /**
     * Left column width in pixels; re-applied by setData whenever it differs from
     * lastLeftPartWidth.
     */
    private int leftPartWidth = 100;
    /**
     * Stays -1 until setRightPartActualWidth is called; since lastRightPartWidth also starts at
     * -1, setData leaves the right header width alone until then.
     */
    private int rightPartActualWidth = -1;
    /**
     * Direction from the last reach-end callback, or -1 when no restore is pending; the content
     * checker resets it to -1 after scrolling.
     */
    int scrollDirection = -1;
    /**
     * Number of rows counted into the restore offset used after a reach-end load.
     */
    int cacheDataCount = 0;
    /**
     * Accumulates with |= across setData calls and is only cleared by the content checker once it
     * scrolls.
     */
    boolean pendingScroll = false;
    /**
     * Consumed by the next setData, which resets the scroll position once and clears this flag.
     */
    private boolean needResetVerticalPosition = false;
    /**
     * Both start at -1, so the first setData always re-applies leftPartWidth, because
     * leftPartWidth is never -1 by default.
     */
    private int lastLeftPartWidth = -1;
    private int lastRightPartWidth = -1;
    
    /**
     * Code-only constructor: uses the 50 px row height and 100 px left width defaults.
     */
    public SeparateTableView(Context context)
    {
        super(context);
        rowHeight = 50;
        initView(context);
    }

    public SeparateTableView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        rowHeight = 50; // default value
        if(attrs != null)
        {
            // custom styleable
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeparateTableView, 0, 0);
            // Dimension attributes are converted to whole pixels; the fallbacks match the
            // code-only constructor.
            rowHeight = a.getDimensionPixelSize(R.styleable.SeparateTableView_rowheight, 50);
            leftPartWidth = a.getDimensionPixelSize(R.styleable.SeparateTableView_leftpart_width, 100);
            a.recycle();
        }
        
        initView(context);
    }
    
    /**
     * Only records the request; the reset happens at the start of the next setData call.
     */
    public void setNeedResetVerticlePosition(boolean isToResetScrollY)
    {
        needResetVerticalPosition = isToResetScrollY;
    }
    
    public int getRowHeight()
    {
        return rowHeight;
    }
    
    /**
     * Reads the laid-out height, so it is 0 until the header has been measured and laid out.
     */
    public int getHeadHeight()
    {
        return headerLeft.getHeight();
    }
    
    // key and trackball events are not handled by this table
    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev)
    {
        return false;
    }
    
    @Override
    public boolean onTrackballEvent(MotionEvent event)
    {
        return false;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return false;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        return false;
    }
    
    /**
     * Keeps the left body list, left header, left top row and left divider the same width, so the
     * left column lines up vertically.
     */
    public void setLeftPartWidth(int width)
    {
        leftPartWidth = width;
        ViewGroup.LayoutParams params = leftPartList.getLayoutParams();
        params.width = width;
        leftPartList.setLayoutParams(params);
        
        params = headerLeft.getLayoutParams();
        params.width = width;
        headerLeft.setLayoutParams(params);
        
        params = topRowLeft.getLayoutParams();
        params.width = width;
        topRowLeft.setLayoutParams(params);

        // Once hidden by hideDividers, the divider keeps its old width through this call, and
        // showDividers does not re-apply it.
        View v = findViewById(R.id.leftdivider);
        // divider隐藏时不重新设置宽度
        if (v.getVisibility() != View.GONE)
        {
            params = v.getLayoutParams();
            params.width = width;
            v.setLayoutParams(params);
        }
    }
    
    public void setRightPartActualWidth(int width)
    {
        rightPartActualWidth = width;
        ViewGroup.LayoutParams p = headerRight.getLayoutParams();
        p.width = width;
        headerRight.setLayoutParams(p);
    }
    
    public void setCacheDataCount(int cacheDataCount)
    {
        this.cacheDataCount = cacheDataCount;
    }
    
    public int getCacheDataCount()
    {
        return cacheDataCount;
    }

    /**
     * The order matters: setLeftPartWidth needs headerLeft, topRowLeft and leftPartList to be
     * looked up already, and both progress bars are sized only after rowHeight has been read from
     * the attributes.
     */
    private void initView(Context context)
    {
        setMeasuredDimension(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        setFocusable(false);
        setFocusableInTouchMode(false);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_separate_table, this);
        headerLeft = (LinearLayout) findViewById(R.id.headerleft);
        headerRight = (LinearLayout) findViewById(R.id.headerright);
        headerLeft.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(leftHeaderClickListener != null)
                {
                    leftHeaderClickListener.onLeftHeaderClick(v);
                }
            }
        });

        // One listener is shared by all four lists; taps and other non-move events still go
        // straight to the ListView's own touch handling, so item clicks keep working.
        OnTouchListener touchlistener = new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent ev)
            {
                if(ev.getAction() == MotionEvent.ACTION_MOVE)
                {
                    // consume move events so the lists do not scroll by themselves
                    return true;
                }
                return ((ListView)v).onTouchEvent(ev);

            }
        };
        topRowLeft = (ListView) findViewById(R.id.toprowleft);
        topRowLeft.setOnTouchListener(touchlistener);
        
        topRowRight = (ListView) findViewById(R.id.toprowright);
        topRowRight.setOnTouchListener(touchlistener);
        
        leftPartList = (ListView) findViewById(R.id.leftpartlist);
        leftPartList.setOnTouchListener(touchlistener);
        // Applies the constructor's width (attribute or default 100) to the freshly inflated
        // views.
        setLeftPartWidth(leftPartWidth);
        
        rightPartList = (ListView) findViewById(R.id.rightpartlist);
        rightPartList.setOnTouchListener(touchlistener);
        
        // All four lists are made unfocusable, to match the table's own unfocusable state and
        // ignored key events.
        topRowLeft.setFocusable(false);
        topRowLeft.setFocusableInTouchMode(false);
        topRowRight.setFocusable(false);
        topRowRight.setFocusableInTouchMode(false);
        leftPartList.setFocusable(false);
        leftPartList.setFocusableInTouchMode(false);
        rightPartList.setFocusable(false);
        rightPartList.setFocusableInTouchMode(false);
        
        scrollView = (FeelEndScrollView) findViewById(R.id.scrollview);
        horizontalCoveredView = (HorizontalScrollCoveredView) findViewById(R.id.h1);
        coverView = (HorizontalScrollCoverView) findViewById(R.id.h2);
        horizontalCoveredView.setConver(coverView);
        
        // Both progress bars are squares rowHeight on a side, so each takes the space of one row.
        topProgressBar = (ProgressBar) findViewById(R.id.top_progress_bar);
        ViewGroup.LayoutParams params = topProgressBar.getLayoutParams();
        params.height = rowHeight;
        params.width = rowHeight;
        topProgressBar.setLayoutParams(params);
        
        topProgressDivider = findViewById(R.id.top_progress_divider);
        
        bottomProgressBar = (ProgressBar) findViewById(R.id.bottom_progress_bar);
        params = bottomProgressBar.getLayoutParams();
        params.height = rowHeight;
        params.width = rowHeight;
        bottomProgressBar.setLayoutParams(params);
    }
    
    public void setOnLeftHeaderClickListener(OnLeftHeaderClickListener listener)
    {
        leftHeaderClickListener = listener;
    }
    
    /**
     * Stores the direction before forwarding it, because the content checker installed by setData
     * reads scrollDirection to choose how to restore the position.
     */
    public void setOnReachEndListener(final OnReachEndListener listener)
    {
        scrollView.setOnReachEndListener(new FeelEndScrollView.OnReachEndListener()
        {
            @Override
            public void onReachEnd(int direction)
            {
                scrollDirection = direction;
                listener.onReachEnd(direction);
            }
        });
    }
    
    /**
     * The first argument is true for clicks in either top-row list and false for clicks in either
     * body list, so the listener cannot tell left from right by it.
     */
    public void setOnTableItemClickListener(final OnTableItemClickListener listener)
    {
        
        topRowLeft.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int listIndex, long id)
            {
                listener.onTableItemClick(true, parent, view, listIndex, id);
            }
        });
        
        topRowRight.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int listIndex, long id)
            {
                listener.onTableItemClick(true, parent, view, listIndex, id);
            }
        });
        
        leftPartList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int listIndex, long id)
            {
                listener.onTableItemClick(false, parent, view, listIndex, id);
            }
        });
        
        rightPartList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int listIndex, long id)
            {
                listener.onTableItemClick(false, parent, view, listIndex, id);
            }
        });
    }
    
    /**
     * Uses the same top/body flag as item clicks, and returns the listener's result so that it
     * decides whether the long click is consumed.
     */
    public void setOnTableItemLongClickListener(final OnTableItemLongClickListener listener)
    {
        
        topRowLeft.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int listIndex, long id)
            {
                return listener.onItemLongClick(true, parent, view, listIndex, id);
            }
        });
        
        topRowRight.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int listIndex, long id)
            {
                return listener.onItemLongClick(true, parent, view, listIndex, id);
            }
        });
        
        leftPartList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int listIndex, long id)
            {
                return listener.onItemLongClick(false, parent, view, listIndex, id);
            }
        });
        
        rightPartList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int listIndex, long id)
            {
                return listener.onItemLongClick(false, parent, view, listIndex, id);
            }
        });
    }
    
    /**
     * Width of the cover view as laid out, which is 0 before the first layout pass.
     */
    public int getRightPartWidth()
    {
        return coverView.getWidth();
    }
    
    /**
     * Gives both headers the same height so the left and right header bars stay level.
     */
    public void setSortBarHeight(int height)
    {
        ViewGroup.LayoutParams p = headerLeft.getLayoutParams();
        p.height = height;
        headerLeft.setLayoutParams(p);
        p = headerRight.getLayoutParams();
        p.height = height;
        headerRight.setLayoutParams(p);
    }
    
    public void hideDividers()
    {
        findViewById(R.id.leftdivider).setVisibility(View.GONE);
        findViewById(R.id.rightdivider).setVisibility(View.GONE);
    }
    
    public void showDividers()
    {
        findViewById(R.id.leftdivider).setVisibility(View.VISIBLE);
        findViewById(R.id.rightdivider).setVisibility(View.VISIBLE);
    }
    
    /**
     * Inflates against headerLeft for its layout params without attaching, then replaces any
     * earlier header content.
     */
    public void setLeftHeader(int layoutId)
    {
        View content = LayoutInflater.from(getContext()).inflate(layoutId, headerLeft, false);
        headerLeft.removeAllViews();
        headerLeft.addView(content);
    }
    
    public void setRightHeader(int layoutId)
    {
        View content = LayoutInflater.from(getContext()).inflate(layoutId, headerRight, false);
        headerRight.removeAllViews();
        headerRight.addView(content);
    }
    
    /**
     * return null 表示不存在用于配置属性的LinearLayout
     *  return the right header layout  
     */
    public LinearLayout getRightHeader()
    {
        // Needs exactly one child; headerRight holds one after either setRightHeader overload, and
        // the cast needs the inflated root to be a LinearLayout.
        if(headerRight.getChildCount() != 1){
            return null;
        }
        
        return (LinearLayout)headerRight.getChildAt(0);
    }
    
    /**
     * Changes the width in the existing params object without setting them again, and does not
     * update rightPartActualWidth.
     */
    public void setRightHeader(int layoutId, int width){
        setRightHeader(layoutId);
        headerRight.getLayoutParams().width = width;
    }
    
    public void setLeftHeaderBg(int drawableId)
    {
        // The drawable id is mapped through SkinManager before use, so the current skin's resource
        // is shown.
        if (headerLeft != null)
            headerLeft.setBackgroundResource(SkinManager.getInstance().getId(drawableId));
    }
    
    public void setRightHeaderBg(int drawableId)
    {
        if (headerRight != null)
            headerRight.setBackgroundResource(SkinManager.getInstance().getId(drawableId));
    }
    
    /**
     * The top divider is toggled with the bar; showing it sets the scroll view's top range to one
     * row height, and hiding it leaves that range as it was.
     */
    public void setTopProgressBarVisibility(int visibility)
    {
        topProgressBar.setVisibility(visibility);
        topProgressDivider.setVisibility(visibility);
        if(visibility != View.GONE)
        {
            scrollView.setTopRange(rowHeight);
        }
    }
    
    /**
     * Same rule as the top bar: showing sets the bottom range to rowHeight, hiding leaves the
     * range unchanged.
     */
    public void setBottomProgressBarVisibility(int visibility)
    {
        bottomProgressBar.setVisibility(visibility);
        if(visibility != View.GONE)
        {
            scrollView.setBottomRange(rowHeight);
        }
    }
    
    /**
     * Used by the scroll listener to hold back position reports while a load indicator is on
     * screen at the matching end.
     */
    public boolean isProgressBarShowing()
    {
        // if at top and the top progress is showing
        return (scrollView.isAtTop() && topProgressBar.getVisibility() == View.VISIBLE)
                ||
                // if at bottom and the bottom progress is showing
                (scrollView.isAtBottom() && bottomProgressBar.getVisibility() == View.VISIBLE);
    }
    
    /**
     * at top scroll position and the top progressBar is gone.
     */
    public boolean isAtTopWithoutProgressBar()
    {
        return scrollView.isAtTop() && topProgressBar.getVisibility() == View.GONE;
    }
    
    /**
     * isScrollPending为true时，数据刷新后按加载方向恢复滚动位置
     */
    public void setData(boolean isScrollPending, List<?> leftPartDatas, List<?> rightPartDatas)
    {
        // Runs before the new data is bound, so the reset applies to the position before the lists
        // change.
        if (needResetVerticalPosition)
        {
            resetVerticalPosition();
            needResetVerticalPosition = false;
        }
        
        if (lastLeftPartWidth != leftPartWidth)
        {
            setLeftPartWidth(leftPartWidth);
            lastLeftPartWidth = leftPartWidth;
        }
        
        if (lastRightPartWidth != rightPartActualWidth)
        {
            setRightPartActualWidth(rightPartActualWidth);
            lastRightPartWidth = rightPartActualWidth;
        }
        //设置ListView的实际高度
        ViewGroup.LayoutParams lp = leftPartList.getLayoutParams();
        // Each body list is made tall enough for every row at the pitch of rowHeight + 1; for
        // example, 30 rows at rowHeight 50 give 51 * 30 = 1530 px. The right list copies the left
        // height so both scroll together inside the scroll view. tableData must already be set by
        // setTableAdapter here.
        if (lp.height != (rowHeight + 1) * tableData.getRowCount(rightPartDatas))
        {
            lp.height = (rowHeight + 1)
                    * tableData.getRowCount(rightPartDatas);
            leftPartList.setLayoutParams(lp);
            
            lp = rightPartList.getLayoutParams();
            lp.height = leftPartList.getLayoutParams().height;
            rightPartList.setLayoutParams(lp);
        }
        
        // An earlier pending request is kept even when this call passes false, until the checker
        // consumes it.
        pendingScroll |= isScrollPending;
        
        tableData.setData(rightPartActualWidth, leftPartDatas, rightPartDatas);
        // Replaced on every setData. It scrolls only when a direction is recorded and a scroll is
        // pending, returns true after scrolling and false otherwise. For direction 0 with
        // cacheDataCount 20 and the top bar showing, it scrolls to (20 - 1 + 1) * 51 = 1020. For
        // direction 1 with the top bar gone and a scroll view 500 px high, it scrolls to -500 +
        // (20 + 1) * 51 = 571.
        scrollView.setOnChangeListener(new FeelEndScrollView.ContentChecker()
        {
            @Override
            public boolean isContentFilled()
            {
                if (scrollDirection == 0 && pendingScroll)
                {
                    scrollDirection = -1;
                    pendingScroll = false;
                    scrollView.scrollTo(0, 
                        (cacheDataCount - 1 + (topProgressBar.getVisibility() != View.GONE ? 1 : 0)) 
                        * (rowHeight+ 1));
                }
                else if (scrollDirection == 1 && pendingScroll)
                {
                    scrollDirection = -1;
                    pendingScroll = false;
                    scrollView.scrollTo(0, -scrollView.getHeight() + 
                        (cacheDataCount + 1 + (topProgressBar.getVisibility() != View.GONE ? 1 : 0)) 
                        * (rowHeight+ 1));
                }
                else
                {
                    return false;
                }
                return true;
            }
        });
        
        // Dividers are shown only when the top row has items; an empty top row leaves them in
        // their current state.
        if (tableData.topLeftAdapter != null && tableData.topLeftAdapter.getCount() > 0)
        {
            showDividers();
        }
    }
    
    /**
     * Converts the pixel offset into row terms with a pitch of rowHeight + 1. For example, with
     * rowHeight 50, scrollY 120 and a 500 px scroll view, the offset is 51 - 18 = 33 and the row
     * is 120 / 51 = 2, minus 1 while the top bar shows. The visible height is 467, with 8 px left
     * over, so the count is 9 + 1 + 1 = 11.
     */
    public void setOnPositionChangeListener(final OnPositionChangeListener listener)
    {
        scrollView.setOnScrolledListener(new FeelEndScrollView.OnScrolledListener()
        {
            @Override
            public void onScrolled(int scrollY)
            {
                //计算出整数位的行数来
                int tempRowHeight = rowHeight+ 1;
                // mod in [1, tempRowHeight]
                int rawPositionOffset = tempRowHeight 
                        - scrollY % tempRowHeight;
                // Subtracting one row while the top progress bar shows makes positions refer to
                // data rows rather than the progress row.
                int rawPosition = (scrollY / tempRowHeight) 
                        - (topProgressBar.getVisibility() != View.GONE ? 1 : 0);
        
                // Partial rows count as visible only if more than one pixel of them shows, at the
                // top through rawPositionOffset and at the bottom through restVisibleHeight.
                int visibleHeight = scrollView.getHeight() - rawPositionOffset;
                int restVisibleHeight = visibleHeight % tempRowHeight;
                int visibleCount = (visibleHeight - restVisibleHeight) / tempRowHeight 
                        + (restVisibleHeight > 1 ? 1 : 0) 
                        + (rawPositionOffset > 1 ? 1 : 0);
                // Positions are not reported while a progress bar is showing at the matching
                // scroll end.
                if(!isProgressBarShowing())
                    listener.onPositionChanged(rawPosition, visibleCount);
            }

            
        });
    }
    
    /** A load has finished: its progress rows go away until the caller shows them again. */
    public void onRefreshComplete()
    {
        // Both bars are hidden; the scroll view's top and bottom ranges are left as they were set.
        setTopProgressBarVisibility(View.GONE);
        setBottomProgressBarVisibility(View.GONE);
    }
    
    /**
     * Delegates to the scroll view; setData calls it once after
     * setNeedResetVerticlePosition(true).
     */
    public void resetVerticalPosition()
    {
        scrollView.resetPosition();
    }
    
    /**
     * The top-row lists are bound and shown only when topLeftAdapter is non-null, and
     * topRightAdapter is then bound with it as a pair. The body lists are always bound, even to
     * null adapters.
     */
    public void setTableAdapter(TableDataAdapter tableData)
    {
        this.tableData = tableData;
        if (tableData.topLeftAdapter != null)
        {
            topRowLeft.setAdapter(tableData.topLeftAdapter);
            topRowRight.setAdapter(tableData.topRightAdapter);
            topRowLeft.setVisibility(View.VISIBLE);
            topRowRight.setVisibility(View.VISIBLE);
            showDividers();
        }
        leftPartList.setAdapter(tableData.leftAdapter);
        rightPartList.setAdapter(tableData.rightAdapter);
    }
    
    /**
     * Only the body lists get the divider; the top-row lists keep their own.
     */
    public void setTableListDivider(Drawable drawable)
    {
        leftPartList.setDivider(drawable);
        rightPartList.setDivider(drawable);
    }
    
    /**
     * The height calculations in setData and onScrolled use a pitch of rowHeight + 1, so they
     * match only when each row takes rowHeight plus a one-pixel divider.
     */
    public void setTableListDividerHeight(int height)
    {
        leftPartList.setDividerHeight(height);
        rightPartList.setDividerHeight(height);
    }
}
