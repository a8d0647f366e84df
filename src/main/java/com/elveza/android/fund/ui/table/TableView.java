/*
 * A two-part table view that keeps a fixed left column and a horizontally scrollable right part in
 * step, with all four row lists stacked inside one vertical scroll view under a swipe-to-refresh
 * layout. A TableAdapterHolder supplies one adapter per list, and every adapter reads the holder's
 * current header or body list. setTableAdapter must run before notifyDataSetChanged,
 * getTableViewHeight or addTableViewHeight, because those use adapterHolder. notifyDataSetChanged
 * sizes both body lists to (rowHeight+1) pixels per row, hands the new lists to the holder, and
 * arms a scroll-position lock for the next layout. A handler from HandlerManager sends messages
 * back into obtainMsg, which runs the stepped horizontal scroll and ends a refresh.
 */
package com.elveza.android.fund.ui.table;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.ui.FeelEndScrollView;
import com.elveza.android.fund.ui.FundScrollView;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.stocktable.ui.view.table.HorizontalScrollCoverView;
import com.elveza.android.stocktable.ui.view.table.HorizontalScrollCoveredView;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.stocktable.ui.view.table.HorizontalScrollCoverView;
import com.elveza.android.stocktable.ui.view.table.HorizontalScrollCoveredView;

import java.util.List;

/**
 * 左右两部分联动的表格控件，禁用关于键盘事件的处理
 */
public class TableView extends RelativeLayout implements
		FundSwipeRefreshLayout.RefreshListener,MessageCallback{
	/**
	 * Message codes handled in obtainMsg: START measures the horizontal range and jumps to its far
	 * end, and STEP then walks the scroll back toward zero.
	 */
	private static final int MSG_SCROLL_START = 1078;
	private static final int MSG_SCROLL_STEP = 1079;
	/**
	 * Pixels taken off remainingScroll on each MSG_SCROLL_STEP; zero or a negative value takes the
	 * whole remainder in one step.
	 */
	private int scrollOffsetStep;
	/**
	 * Horizontal distance still to walk back during the step animation; it is set in
	 * MSG_SCROLL_START and is never left negative there.
	 */
	private int remainingScroll;
	/**
	 * Row height in pixels; every row pitch used in height and scroll maths adds one pixel to it,
	 * so the default gives 51 px per row.
	 */
	private int rowHeight = 50;	
	private ListView topRowLeft; 			//head 左部分
	private ListView topRowRight;			//head 右部分	
	private ListView leftPartList; 		// 左列list
	private ListView rightPartList; 	//右列list	
	private int leftPartWidth = 100;
	/**
	 * Stays -1 until set; it is passed to the holder as columnWidth, which only applies values
	 * above zero to right-hand cells.
	 */
	private int rightPartActualWidth = -1;
	/**
	 * -1 means no end was reached, 1 means the top was reached and 2 means the bottom;
	 * shouldLockPosition reads it and resets it to -1.
	 */
	private int reachEndState = -1;
	private FundScrollView scrollView;//外层的vertical Scrollview 	
	private TableAdapterHolder adapterHolder;// 数据生成器	
	/**
	 * Row count that shouldLockPosition uses to work out where to scroll after rows are loaded at
	 * an end.
	 */
	private int cacheDataCount = 0;
	/**
	 * Set when an update is flagged as overwrite, and cleared once shouldLockPosition has moved
	 * the scroll position.
	 */
	private boolean dataChanged = false;
	private FundSwipeRefreshLayout refreshLayout;
	/**
	 * When false, onScrollSettled neither reports positions nor toggles the refresh layout.
	 */
	private boolean dragRefreshEnabled;
	private LinearLayout headerLeft;
	private LinearLayout headerRight;
	/**
	 * True from onRefresh until the FINISH_REFRESH message is handled.
	 */
	private boolean freshing = false;
	
	public boolean getIsFreshing(){
		return freshing;
	}
	
	public  LinearLayout getmRightHeader() {
		return headerRight;
	}

	public int getmLeftPartWidth() {
		return leftPartWidth;
	}

	/**
	 * Trackball and key events are reported as unhandled, and because the dispatch overrides never
	 * call super, child views never receive them either.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * The flag is also kept so that onScrollSettled knows whether it may switch pull-to-refresh on
	 * and off as the view scrolls.
	 */
	public void setDragRefresh(boolean b) {
		dragRefreshEnabled = b;
		refreshLayout.setRefreshEnabled(b);
	}

	public void refresh() {
		showRefreshAnimation(false);
	}

	/**
	 * Calls doNotRevokeOnRefresh on the refresh layout first, then shows the spinner, pushed 24 dp
	 * down when asked.
	 */
	public void startProgress(boolean needToPushProgressDown){
		refreshLayout.doNotRevokeOnRefresh();
		showRefreshAnimation(needToPushProgressDown);
	}

	/**
	 * Does nothing if a refresh is already showing, so the offset is applied only when the spinner
	 * starts; nothing here resets the offset later.
	 */
	private void showRefreshAnimation(boolean needToPushProgressDown){
		if (!refreshLayout.isRefreshing()) {
			if (needToPushProgressDown) {
				refreshLayout.setProgressViewOffset(false, 0, DeviceUtil.dpToPx(getContext(), 24.0F));
			}
			refreshLayout.setRefreshing(true);
		}
	}

	public int getRowHeight(){
		return rowHeight;
	}
	public int getHeadHeight(){
		return headerLeft.getHeight();
	}

	/**
	 * Gives the same width to the left body list, the left header, the left header-row list and
	 * the left divider, so the left column lines up from top to bottom.
	 */
	public void setLeftPartWidth(int leftPartWidth) {	
		
		this.leftPartWidth = leftPartWidth;
		
		ViewGroup.LayoutParams params1 = leftPartList.getLayoutParams();
		params1.width = leftPartWidth;
		leftPartList.setLayoutParams(params1);
		
		ViewGroup.LayoutParams params = headerLeft.getLayoutParams();					
		params.width = leftPartWidth;
		headerLeft.setLayoutParams(params);
		
		ViewGroup.LayoutParams params2 = topRowLeft.getLayoutParams();					
		params2.width = leftPartWidth;	
		topRowLeft.setLayoutParams(params2);

		View leftdivider = findViewById(R.id.leftdivider);
		// Only a GONE divider is skipped; an INVISIBLE divider is still resized.
		int i = leftdivider.getVisibility() == View.GONE ? View.GONE : View.VISIBLE;
		if(i!=View.GONE){
			ViewGroup.LayoutParams divider = leftdivider.getLayoutParams();
			divider.width = leftPartWidth;
			leftdivider.setLayoutParams(divider);
			
		}		
	}

	/**
	 * Only the right header is resized here; body cells get this width through updateData when
	 * notifyDataSetChanged runs.
	 */
	public void setRightPartActualWidth(int rightPartActualWidth) {
		this.rightPartActualWidth = rightPartActualWidth;
		ViewGroup.LayoutParams params = headerRight.getLayoutParams();
		params.width = rightPartActualWidth;
		headerRight.setLayoutParams(params);					
	}

	/**
	 * Used by shouldLockPosition: for example, with 20 and the default row height, reaching the
	 * top scrolls to 51 × 19 px, or 51 × 20 px when the top progress bar is showing.
	 */
	public void setCacheDataCount(int cacheDataCount) {
		this.cacheDataCount = cacheDataCount;
	}

	public TableView(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * Reads the rowheight and leftpart_width dimensions, falling back to 50 and 100 px. This has
	 * to happen before initViews, which applies leftPartWidth.
	 */
	public TableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.TableView, 0, 0);
			rowHeight = a.getDimensionPixelSize(R.styleable.TableView_rowheight, 50);
			leftPartWidth = a.getDimensionPixelSize(R.styleable.TableView_leftpart_width, 100);
			a.recycle();
		}
		initViews(context);
		getMeasuredHeight();

		// Must follow initViews, because refreshLayout is looked up there. The one-argument
		// constructor skips this call and leaves the refresh layout's enabled state as inflated.
		setDragRefresh(false);
	}

	/**
	 * The right header's horizontal scroller; the cover view below is linked to it through
	 * setConver in initViews.
	 */
	private HorizontalScrollCoveredView rightHeaderScroll;// 头部可滚动层
	private HorizontalScrollCoverView rightHeaderCover;// 头部覆盖层

	/**
	 * Visible means a scroll to the right is pending: rightListScrollToRight starts the animation
	 * only while it shows, and MSG_SCROLL_START hides it.
	 */
	private View maskView;

	private ProgressBar topProgressBar;
	private ProgressBar bottomProgressBar;

	private TextView footTips;	
		
	private Handler handler;
		
	/**
	 * Inflates ui_tableview into this view and wires its children. The lists and headers must be
	 * found before setLeftPartWidth runs, since that method changes their layout params.
	 */
	private void initViews(Context context) {
		this.setMeasuredDimension(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(false);
		this.setFocusableInTouchMode(false);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.ui_tableview, this);
		headerLeft = (LinearLayout)findViewById(R.id.headerleft);
		headerRight=(LinearLayout)findViewById(R.id.headerright);
		//加载listview
		
		// 列表自身不处理 MOVE 事件，其余事件照常交给列表
		OnTouchListener listener = new OnTouchListener() {
			// Returning true for MOVE consumes the event before the ListView's own onTouchEvent
			// sees it, so no list scrolls by itself. Every other action goes to onTouchEvent, so
			// taps and long presses still work.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction()!=MotionEvent.ACTION_MOVE)
				{
					return ((ListView)v).onTouchEvent(event);
				}
				return true;
			}
		};
		//head 部分
		topRowLeft = (ListView) findViewById(R.id.toprowleft);
		topRowLeft.setOnTouchListener(listener);
		topRowRight = (ListView) findViewById(R.id.toprowright);
		topRowRight.setOnTouchListener(listener);
		
		this.leftPartList = (ListView) findViewById(R.id.leftpartlist);
		this.leftPartList.setOnTouchListener(listener);
		setLeftPartWidth(leftPartWidth);
		
		this.rightPartList = (ListView) findViewById(R.id.rightpartlist);
		this.rightPartList.setOnTouchListener(listener);
		
		topRowLeft.setFocusable(false);
		topRowLeft.setFocusableInTouchMode(false);
		
		topRowRight.setFocusable(false);
		topRowRight.setFocusableInTouchMode(false);
		
		leftPartList.setFocusable(false);
		leftPartList.setFocusableInTouchMode(false);
		
		rightPartList.setFocusable(false);
		rightPartList.setFocusableInTouchMode(false);
		
		
		// Gives the scroll view a reference back to this table.
		scrollView = (FundScrollView) findViewById(R.id.scrollview);
		scrollView.setTableView(this);		
		this.rightHeaderScroll = (HorizontalScrollCoveredView) findViewById(R.id.h1);
		this.rightHeaderCover = (HorizontalScrollCoverView) findViewById(R.id.h2);
		this.rightHeaderScroll.setConver(this.rightHeaderCover);		
		
		// Both progress bars are forced to 45 dp squares, whatever size the layout gives them.
		this.topProgressBar = (ProgressBar)findViewById(R.id.top_progress_bar);
		ViewGroup.LayoutParams layoutParams = topProgressBar.getLayoutParams();
		int dimension = DisplayFormatUtil.dpToPx(context, 45.0F);
		layoutParams.width = dimension;
		layoutParams.height = dimension;
		topProgressBar.setLayoutParams(layoutParams);
		
		this.bottomProgressBar = (ProgressBar)findViewById(R.id.bottom_progress_bar);
		ViewGroup.LayoutParams layoutParams2 = bottomProgressBar.getLayoutParams();
		int dimension2 = DisplayFormatUtil.dpToPx(context, 45.0F);
		layoutParams2.width = dimension2;
		layoutParams2.height = dimension2;
		bottomProgressBar.setLayoutParams(layoutParams2);
		
		refreshLayout = (FundSwipeRefreshLayout) findViewById(R.id.refresh_view);
		refreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);		
		
		refreshLayout.setOnRefreshListener(this);

		// The handler delivers its messages to this view's obtainMsg, because this is passed as
		// the MessageCallback.
		if(handler==null){
			handler = HandlerManager.getInstance().getMessageHandler(this);
		}
		
		this.maskView = findViewById(R.id.mask);
		footTips = (TextView) findViewById(R.id.foot_tips);
	}
	public int getRightViewScrollX(){
		return rightHeaderScroll.getScrollX();
	}
	public void setRightViewScrollX(int dist){
		rightHeaderScroll.scrollTo(dist, 0);
	}
	/**
	 * Showing the mask is what allows a later rightListScrollToRight to start the animation.
	 */
	public void switchSrollToLeft(boolean switchSrollToLeft) {
		if (switchSrollToLeft)
		{
			this.maskView.setVisibility(View.VISIBLE);
		}
		else
		{
			this.maskView.setVisibility(View.GONE);			
		}
	}

	/**
	 * Example: with a step of 100 and the mask visible, MSG_SCROLL_START jumps to the far right
	 * and later steps walk back 100 px at a time. With the mask hidden, only the step is stored.
	 */
	public void rightListScrollToRight(int toRightOffsetWidth) {			
		scrollOffsetStep = toRightOffsetWidth;
		if (this.maskView.getVisibility() == View.VISIBLE)
		{
			handler.sendEmptyMessage(MSG_SCROLL_START);			
		}
	}
	
	/**
	 * After 200 ms, scrolls the right header by half its width for each index step; with a width
	 * of 600, index 2 goes to x = 600.
	 */
	public void ScrollToIndex(final int index)
	{
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				int offsetx = rightHeaderScroll.getWidth()/2;
				rightHeaderScroll.smoothScrollTo(offsetx*index, 0);
				TableView.this.invalidate();
			}
		}, 200);
		
	}

	/**
	 * The text is parsed as HTML. notifyDataSetChanged hides the tips again, so set them after
	 * each data update.
	 */
	public void setFootTips(String tips) {
		this.footTips.setVisibility(View.VISIBLE);
		this.footTips.setText(Html.fromHtml(tips));
	}

	public void setFootTips(String tips, LinearLayout.LayoutParams layoutParams) {
		this.footTips.setLayoutParams(layoutParams);
		setFootTips(tips);
	}
	
	public TextView getFootTips(){
		return footTips;
	}
	public void setFootTipsVisibility(int visibility){
		this.footTips.setVisibility(visibility);
	}
	
	/**
	 * Wraps the listener so that reachEndState is recorded before it is called; the next data
	 * change reads that value to restore the scroll position.
	 */
	public void setOnReachEndListener(final FundScrollView.EdgeListener listener){
		scrollView.setOnReachEdgeListener(new FundScrollView.EdgeListener() {
			@Override
			public void onReachTop() {
				reachEndState  = 1; 
				listener.onReachTop();
			}
			
			@Override
			public void onReachBottom() {
				reachEndState = 2;
				listener.onReachBottom();
			}
		});
	}
	
	/**
	 * Header-row lists report true and body lists report false. The position is within the list
	 * that was tapped, and left and right lists share positions because both read the same items.
	 */
	public void setOnTableItemClickListener(final TableItemClickListener listener){
		topRowLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {						
				listener.onTableItemClick(true, parent, view, position, id);			
			}
		});
		topRowRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {						
				listener.onTableItemClick(true, parent, view, position, id);			
			}
		});
		leftPartList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listener.onTableItemClick(false, parent, view, position, id);
			}
		});
		rightPartList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {						
				listener.onTableItemClick(false, parent, view, position, id);			
			}
		});
	}
	
	/**
	 * Each list returns the listener's own result, so the listener decides whether a long press is
	 * consumed.
	 */
	public void setOnTableItemLongClickListener(final TableItemLongClickListener listener){		
		topRowLeft.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {								
				return listener.onTableItemLongClick(true, parent, view, position, id);						
			}			
		});
		topRowRight.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {								
				return listener.onTableItemLongClick(true, parent, view, position, id);						
			}			
		});
		leftPartList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, int position, long id) {				
				return listener.onTableItemLongClick(false, parent, view, position, id);			
			}
		});
		rightPartList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, int position, long id) {							
				return listener.onTableItemLongClick(false, parent, view, position, id);			
			}
		});
	}	

	/**
	 * This is the on-screen width of the cover view, not rightPartActualWidth.
	 */
	public int getRightPartWidth(){
		return rightHeaderCover.getWidth();
	}
	/**
	 * 设置表头高度
	 */
	public void setSortBarHeight(int height){
		// Both header halves get the same height so their rows stay aligned.
		ViewGroup.LayoutParams layoutParamsHeaderLeft = headerLeft.getLayoutParams();
		layoutParamsHeaderLeft.height =  height;
		headerLeft.setLayoutParams(layoutParamsHeaderLeft);
		
		ViewGroup.LayoutParams layoutParamsHeaderRight = headerRight.getLayoutParams();
		layoutParamsHeaderRight.height =  height;
		headerRight.setLayoutParams(layoutParamsHeaderRight);
	}
	
	/**
	 * While the left divider is GONE, setLeftPartWidth leaves its width unchanged.
	 */
	public void hideDivider() {
		findViewById(R.id.leftdivider).setVisibility(View.GONE);
		findViewById(R.id.rightdivider).setVisibility(View.GONE);
	}
	
	public void showDivider() {
		findViewById(R.id.leftdivider).setVisibility(View.VISIBLE);
		findViewById(R.id.rightdivider).setVisibility(View.VISIBLE);
	}

	/**
	 * Inflates with headerLeft as parent only to get matching layout params, without attaching,
	 * and then replaces whatever the header held.
	 */
	public void setLeftHeader(int layoutId) {	    
		View header = inflate(layoutId, headerLeft);
		headerLeft.removeAllViews();
		headerLeft.addView(header);
	}
	
	/**
	 * A null view is ignored and the current header is kept.
	 */
	public void setLeftHeader(View v){
		if(v!=null){
			headerLeft.removeAllViews();
			headerLeft.addView(v);
		}
	}
	
	public void setRightHeader(int layoutId) {
		View header = inflate(layoutId, headerRight);
		headerRight.removeAllViews();
		headerRight.addView(header);
	}
	
	public void setRightHeader(View v){
		if(v!=null){
			headerRight.removeAllViews();
			headerRight.addView(v);
		}
	}
	
	private View inflate(int layoutId, LinearLayout parent) {		
		LayoutInflater factory = LayoutInflater.from(getContext());
		View header = factory.inflate(layoutId, parent, false);
		return header;
	}
	
	/**
	 * When the bar is shown, the scroll view's top range is set to one row; hiding the bar does
	 * not reset that range.
	 */
	public void setTopProgressBarVisibility(int visibility) {
		topProgressBar.setVisibility(visibility);
		if (visibility != View.GONE)
		{
			scrollView.setTopRange(rowHeight);
		}
	}
	
	public void setBottomProgressBarVisibility(int visibility) {
		bottomProgressBar.setVisibility(visibility);
		if (visibility != View.GONE)
		{
			scrollView.setBottomRange(rowHeight);
		}
	}

	/**
	 * True only at an edge whose progress bar is VISIBLE; an INVISIBLE bar does not count.
	 */
	public boolean isOnEnd() {
		return (scrollView.isOnTop()&& topProgressBar.getVisibility() == View.VISIBLE) || 
				(scrollView.isOnBottom() && bottomProgressBar.getVisibility() == View.VISIBLE);
	}

	/**
	 * Example: a row height of 50 and 20 body rows give 51 × 20 = 1020 px.
	 */
	public int getTableViewHeight(){
		return (rowHeight+1) * adapterHolder.getTotalCount();
	}	
	
	/**
	 * 动态的改表格高度
	 */
	public void addTableViewHeight(int plusHeight){
		// Both body lists get the same height, the full rows plus plusHeight, so their rows stay
		// paired.
		int totalHeight = getTableViewHeight();
		ViewGroup.LayoutParams layoutParamsleftList = this.leftPartList.getLayoutParams();
		layoutParamsleftList.height = totalHeight + plusHeight;
		this.leftPartList.setLayoutParams(layoutParamsleftList);
		
		ViewGroup.LayoutParams layoutParamsRightList = this.rightPartList.getLayoutParams();
		layoutParamsRightList.height = layoutParamsleftList.height;
		this.rightPartList.setLayoutParams(layoutParamsRightList);
	}
	
	/**
	 * resetScroll为true时，把滚动坐标归零
	 */
	public void notifyDataSetChanged(boolean resetScroll, boolean overwrite, List headerItems, List bodyItems) {
		// Moves to the top before the update, so the position lock set in the overload starts from
		// zero.
		if(resetScroll){
			scrollView.scrollTo(0, 0);			
		}
		notifyDataSetChanged(overwrite, headerItems, bodyItems);
	}
	
	public void notifyDataSetChanged(boolean overwrite, List headerItems, List bodyItems) {
		// Re-applies both widths first, so any resize made by the layout is undone. The height is
		// then worked out from the new bodyItems, which must not be null because getSize calls
		// size() on it.
		setLeftPartWidth(leftPartWidth);
		setRightPartActualWidth(rightPartActualWidth);

		ViewGroup.LayoutParams layoutParamsleftList = this.leftPartList.getLayoutParams();
		
		layoutParamsleftList.height = (rowHeight+1)* adapterHolder.getSize(bodyItems);
		this.leftPartList.setLayoutParams(layoutParamsleftList);
		
		ViewGroup.LayoutParams layoutParamsRightList = this.rightPartList.getLayoutParams();
		layoutParamsRightList.height = layoutParamsleftList.height;
		this.rightPartList.setLayoutParams(layoutParamsRightList);	
		
		// Once set, the flag stays true across later updates until a position lock consumes it.
		dataChanged |= overwrite;
		adapterHolder.updateData(rightPartActualWidth, headerItems, bodyItems);
		
		// Replaced on each update. At the top, with row height 50, cacheDataCount 20 and the top
		// bar shown, it scrolls to 51 × 20 = 1020. At the bottom, with a viewport of 800 and no
		// tips, it scrolls to -800 + 51 × 22 = 322.
		this.scrollView.setOnChangeListener(new FundScrollView.LayoutListener() {
			@Override
			public boolean shouldLockPosition() {
				if (reachEndState == 1 && dataChanged) {
					reachEndState  = -1;
					dataChanged = false;
					int top = topProgressBar.getVisibility() != View.GONE ? 1 : 0;
					scrollView.scrollTo(0, (rowHeight+1)*(cacheDataCount - 1 + top) );
					return true;
				}
				else if (reachEndState == 2 && dataChanged)
				{
					reachEndState  = -1;
					dataChanged = false;
					int top = topProgressBar.getVisibility() != View.GONE ? 1 : 0;
					int heightpadding = footTips.getVisibility() != View.GONE ? footTips.getHeight() : 0;
					scrollView.scrollTo(0, -scrollView.getHeight() + (rowHeight+1)*(cacheDataCount + 1 + top) + heightpadding);
					return true;
				}
				return false;
			}
		});
		
		// Dividers are shown whenever header rows exist; they are never hidden here.
		if (adapterHolder.headerLeftAdapter != null
				&& adapterHolder.headerLeftAdapter.getCount() > 0) {
			showDivider();
		}

		// Hidden on every update; callers re-show them through setFootTips.
		this.footTips.setVisibility(View.GONE);
	}	
	
	public void setOnPositionChangeListener(final PositionChangeListener listener){
		scrollView.setOnScrollChangedListener(new FundScrollView.ScrollListener() {
			@Override
			public void onScrollSettled(int totleY) {
				// Example: rowHeight 50 makes rowSize 51. With totleY 130, 23 px of the first row
				// are showing and top = 2, which becomes 1 when the top bar takes a row.
				int rowSize = rowHeight+1;
				int _itemTopedgeLeft = rowSize - totleY % rowSize;
				int top = totleY / rowSize;
				int top2 = topProgressBar.getVisibility() != View.GONE ? 1 : 0;
				top -= top2;
				
				int scrollViewheight = scrollView.getHeight();
				// Continuing with a viewport of 800: 777 px remain, rowLeft = 12 and 15 rows fit
				// whole; adding one for each partial row gives bottom = 17 visible rows.
				scrollViewheight -= _itemTopedgeLeft;
				
				int rowLeft = scrollViewheight % rowSize;
				int bottom = ( (scrollViewheight - rowLeft)  / rowSize);
				
				bottom += (_itemTopedgeLeft > 1 ? 1 : 0);
				bottom += (rowLeft > 1 ? 1 : 0);
				// Positions are reported only at an end with a visible progress bar, and
				// pull-to-refresh is switched off there and switched back on anywhere else.
				if (dragRefreshEnabled) {
					if (isOnEnd()) {
						listener.onPositionChanged(top, bottom);
						refreshLayout.setRefreshEnabled(false);
					}
					else {
						refreshLayout.setRefreshEnabled(true);
					}
				}
			}
			
			@Override
			public void onScrolled(int l) {
			}
		});
	}
	
	/** Shows the given rows, as notifyDataSetChanged does. */
	public void setData(boolean overwrite, List headerItems, List bodyItems) {
		notifyDataSetChanged(overwrite, headerItems, bodyItems);
	}

	/** Whether the table holds rows (its adapter's body list is not empty). */
	public boolean hasData() {
		// Also false before setTableAdapter and when the body list is null.
		return adapterHolder != null && adapterHolder.getBodyItems() != null && !adapterHolder.getBodyItems().isEmpty();
	}

	public void setTableAdapter(TableAdapterHolder holder){
		adapterHolder = holder;
		// Header adapters are attached only if the holder was built with a header list; otherwise
		// the header lists keep their visibility from the layout.
		if (holder.headerLeftAdapter != null) {
			//头部list
			this.topRowLeft.setAdapter(holder.headerLeftAdapter);
			this.topRowRight.setAdapter(holder.headerRightAdapter);
			this.topRowLeft.setVisibility(View.VISIBLE);
			this.topRowRight.setVisibility(View.VISIBLE);			
			showDivider();
		}		
		this.leftPartList.setAdapter(holder.leftAdapter);
		this.rightPartList.setAdapter(holder.rightAdapter);
	}
	/**
	 * 表格数据兼容器
	 */
	public static abstract class TableAdapterHolder{
		/**
		 * The four adapters hold no data of their own and read headerItems or bodyItems through
		 * the abstract view methods, so updateData only has to swap the lists and notify.
		 */
		private BaseAdapter headerLeftAdapter;
		private BaseAdapter headerRightAdapter;
		private BaseAdapter leftAdapter;
		private BaseAdapter rightAdapter;
		/**
		 * The right-hand cell width; only values above zero override the width that getRightView
		 * gave the cell.
		 */
		private int columnWidth;
		private List headerItems;
		private List bodyItems;
		
		public List getBodyItems() {
			return bodyItems;
		}

		/**
		 * Header adapters exist only when headerList is not null here. A holder built without
		 * headers must keep receiving null header lists in updateData, which calls
		 * notifyDataSetChanged on those adapters.
		 */
		public TableAdapterHolder(List headerList, List bodyList) {			
			this.headerItems = headerList;
			this.bodyItems = bodyList;
			
			if (headerList != null) {				
				headerLeftAdapter = new BaseAdapter() {
					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						return getLeftView(headerItems, position, convertView, parent);
					}
					
					@Override
					public long getItemId(int position) {
						return TableAdapterHolder.this.getItemIdAt(position);
					}
					
					@Override
					public Object getItem(int position) {
						return TableAdapterHolder.this.getItemAt(headerItems, position);
					}
					
					@Override
					public int getCount() {
						return TableAdapterHolder.this.getSize(headerItems);
					}
				};
				headerRightAdapter = new BaseAdapter() {
					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						// getRightView must return a view that already has layout params whenever
						// columnWidth is positive, because their width is set directly.
						View view = getRightView(headerItems, position, convertView, parent);
						if (columnWidth > 0)
						{
							ViewGroup.LayoutParams layoutParms = view.getLayoutParams();
							layoutParms.width = columnWidth;
							view.setLayoutParams(layoutParms);
						}
						return view;
						
					}
					
					@Override
					public long getItemId(int position) {
						return TableAdapterHolder.this.getItemIdAt(position);
					}
					
					@Override
					public Object getItem(int position) {
						return TableAdapterHolder.this.getItemAt(headerItems, position);
					}
					
					@Override
					public int getCount() {
						return TableAdapterHolder.this.getSize(headerItems);
					}
				};
			}
			leftAdapter = new BaseAdapter() {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					return getLeftView(bodyItems, position, convertView, parent);
				}
				
				@Override
				public long getItemId(int position) {
					return TableAdapterHolder.this.getItemIdAt(position);
				}
				
				@Override
				public Object getItem(int position) {
					return TableAdapterHolder.this.getItemAt(bodyItems, position);
				}
				
				@Override
				public int getCount() {
					return TableAdapterHolder.this.getSize(bodyItems);
				}
			};
			rightAdapter = new BaseAdapter() {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View view = getRightView(bodyItems, position, convertView, parent);
					if (columnWidth > 0)
					{
						ViewGroup.LayoutParams layoutParms = view.getLayoutParams();
						layoutParms.width = columnWidth;
						view.setLayoutParams(layoutParms);
					}					
					return view;				
				}
				
				@Override
				public long getItemId(int position) {
					return TableAdapterHolder.this.getItemIdAt(position);
				}
				
				@Override
				public Object getItem(int position) {
					return TableAdapterHolder.this.getItemAt(bodyItems, position);
				}
				
				@Override
				public int getCount() {
					return TableAdapterHolder.this.getSize(bodyItems);
				}
			};
		}
		
		public int getTotalCount(){
			return getSize(bodyItems);
		}
		
		/**
		 * Swaps the lists before notifying, so the adapters read the new rows when the lists
		 * redraw.
		 */
		private void updateData(int width, List headerList, List bodyList){
			columnWidth = width;
			headerItems = headerList;
			bodyItems = bodyList;
			if (this.headerItems != null) {	
				headerLeftAdapter.notifyDataSetChanged();
				headerRightAdapter.notifyDataSetChanged();
			}
			notifyAdapters();
		}
		
		public void notifyAdapters(){
			this.leftAdapter.notifyDataSetChanged();
			this.rightAdapter.notifyDataSetChanged();
		}
		
		abstract public View getLeftView(List items, int position,
				View convertView, ViewGroup parent);

		abstract public View getRightView(List items, int position,
				View convertView, ViewGroup parent);
				
		
		/**
		 * Default lookups assume a non-null list; subclasses may override them, for example to
		 * allow null lists.
		 */
		public Object getItemAt(List items, int position) {
			return items.get(position);
		}
		
		public int getSize(List items) {
			return items.size();
		}		

		/**
		 * The row id is the position itself, so ids change when rows are inserted or removed.
		 */
		public long getItemIdAt(int position) {
			return position;
		}		
	}		
	
	/**
	 * isHeader is true for clicks on the header-row lists.
	 */
	public interface TableItemClickListener {
		public void onTableItemClick(boolean isHeader, AdapterView<?> parent,
					View view, int position, long id);
	}
	
	public interface TableItemLongClickListener {
		public boolean onTableItemLongClick(boolean isHeader,
				AdapterView<?> parent, View view, int position, long id);
	}
	
	public interface PositionChangeListener {
		public void onPositionChanged(int top,int bottom);
	}

	@Override
	public void onRefresh() {
		// Set before the listener runs, so getIsFreshing already reports true while it starts its
		// work.
		freshing = true;
		if (scrollRefreshListener!=null) {
			scrollRefreshListener.onRefresh();
		}
	}
	
	private FundSwipeRefreshLayout.RefreshListener scrollRefreshListener;
	
	public void setScrollRefreshListener(FundSwipeRefreshLayout.RefreshListener scrollRefreshListener) {
		this.scrollRefreshListener = scrollRefreshListener;
	}
	
	public static final int FINISH_REFRESH = 10077;
	
	/**
	 * Posts a message rather than stopping at once; obtainMsg stops the spinner when the handler
	 * delivers it.
	 */
	public void finishScrollRefresh() {
		handler.sendEmptyMessage(FINISH_REFRESH);
	}
	
	@Override
	public void obtainMsg(Message msg) {
		switch (msg.what) {
		case MSG_SCROLL_START: {
			if (rightHeaderScroll == null || rightPartList == null) {
				return;
			}
			// Horizontal scroll range is the list's content width minus the header viewport. A
			// negative value means widths are not measured yet, and the message is re-sent a frame
			// later until they are.
			remainingScroll = rightPartList.getMeasuredWidth()-rightHeaderScroll.getWidth();
			if (remainingScroll < 0) {
				// 宽度尚未就绪，重新发送消息再试
				remainingScroll = 0;
				handler.sendEmptyMessageDelayed(MSG_SCROLL_START, 16);
			}
			else {				
				// Jumps straight to the far right, hides the mask, and waits 500 ms before
				// stepping back.
				rightHeaderScroll.scrollBy(remainingScroll, 0);
				maskView.setVisibility(View.GONE);
				handler.sendEmptyMessageDelayed(MSG_SCROLL_STEP, 500);
			}
			
			this.invalidate();
		}
		break;
		case MSG_SCROLL_STEP: {
			// Example: remaining 300 with step 100 scrolls to 200, 100 and 0, re-posting every 1
			// ms. Remaining 250 ends at -50, and the loop stops because -50 is not above zero.
			if (remainingScroll > 0) {								
				remainingScroll -= scrollOffsetStep > 0 ? scrollOffsetStep : remainingScroll;
				rightHeaderScroll.smoothScrollTo(remainingScroll, 0);
				this.invalidate();
				handler.sendEmptyMessageDelayed(MSG_SCROLL_STEP, 1);
			}	
		}
		break;
		case FINISH_REFRESH: {
			// The spinner is stopped only if it is running, but freshing is cleared and
			// revokeOnRefresh is called either way.
			if (refreshLayout != null && refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshing(false);
			}
			freshing = false;
			refreshLayout.revokeOnRefresh();
		}
		break;
		default:
			break;
		}
	}
		
	/** A listener told which end the rows reached: 0 the top, 1 the bottom. */
	public void setOnReachEndListener(final FeelEndScrollView.OnReachEndListener listener) {
		// Goes through the EdgeListener overload, so reachEndState is still recorded; top maps to
		// 0 and bottom to 1.
		setOnReachEndListener(new FundScrollView.EdgeListener() {
			@Override
			public void onReachTop() {
				listener.onReachEnd(0);
			}

			@Override
			public void onReachBottom() {
				listener.onReachEnd(1);
			}
		});
	}

	/** Told of a tap on a row: isTopRow for the header rows, the position within its list. */
	public interface OnTableItemClickListener {
		void onItemClick(boolean isTopRow, AdapterView<?> parent, View view, int position, long id);
	}

	public void setOnTableItemClickListener(final OnTableItemClickListener listener) {
		// Adapts to the TableItemClickListener overload, so clicks on header rows and body rows
		// both reach this listener.
		setOnTableItemClickListener(new TableItemClickListener() {
			@Override
			public void onTableItemClick(boolean isHeader, AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(isHeader, parent, view, position, id);
			}
		});
	}

	/** Told, at an end of the rows, the first row on screen and how many rows the screen holds. */
	public interface OnPositionChangeListener {
		void onChange(int startPosition, int visibleItemCount);
	}

	public void setOnPositionChangeListener(final OnPositionChangeListener listener) {
		// Inherits the conditions of onScrollSettled: it is called only at an end and while drag
		// refresh is enabled.
		setOnPositionChangeListener(new PositionChangeListener() {
			@Override
			public void onPositionChanged(int top, int bottom) {
				listener.onChange(top, bottom);
			}
		});
	}

	/** Told when the table is pulled down to refresh. */
	public interface ScrollRefreshListener {
		void onRefresh(TableView view);
	}

	public void setScrollRefreshListener(final ScrollRefreshListener listener) {
		// Becomes the one scrollRefreshListener, replacing any set before, and is called from
		// onRefresh.
		setScrollRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh(TableView.this);
			}
		});
	}

	/** Scrolls the right part by the step last given. */
	public void rightListScrollToRight() {
		// Reuses the stored step; the animation still starts only while the mask is visible.
		rightListScrollToRight(scrollOffsetStep);
	}
}
