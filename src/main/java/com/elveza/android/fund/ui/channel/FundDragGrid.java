/*
 * A GridView whose items can be reordered by dragging. When the adapter is in edit mode, a touch
 * on an editable cell snapshots that cell into a bitmap and shows it in a floating WindowManager
 * view, then hides the original cell. Move events drag the floating image, and OnMove animates the
 * cells between the current and hovered positions. When the drop cell's animation ends,
 * adapter.exchange is called and the start, drag and drop positions are reset. Up or cancel
 * removes the floating view and redraws the hidden cell, and a short tap reports a click. The
 * first noEditCount positions cannot be dragged, and onMeasure grows the grid to show every row.
 */
package com.elveza.android.fund.ui.channel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.base.R;

public class FundDragGrid extends GridView {

	private View dragView = null;
	private ViewGroup dragItem = null;
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams dragLayoutParams = null;
	/**
	 * Fixed at 3. The row and column arithmetic in OnMove and dragItemState assumes the grid
	 * really shows this many columns.
	 */
	private int columnCount = 3;
	/**
	 * Set when any move animation starts and cleared only when the drop-cell animation ends. While
	 * it is true, further moves do not start new shifts.
	 */
	private boolean animating = false;
	public int dragPosition;
	private int startPosition;
	private int dropPosition;
	/**
	 * Scale applied to the floating copy's window size.
	 */
	private double dragScale = 1.05; // 拖动后图片放大的比率

	private int shiftPosition;
	private float horizontalSpacing = 15;
	private float verticalSpacing = 15;

	private DragGridAdapter adapter = null;
	private boolean itemMoved = false;
	private int itemCount; // item 总数
	private int rowCount;
	private int lastRowItemCount; // 最后一行Item的数量

	private Vibrator vibrator;
	private String moveAnimationKey;

	public FundDragGrid(Context context) {
		super(context);
		init(context);
	}

	public FundDragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FundDragGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void init(Context context) {
		// 取得自定义的间隙宽度
		horizontalSpacing = getResources().getDimension(R.dimen.dip_10);
		verticalSpacing = getResources().getDimension(R.dimen.dip_10);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The adapter is read again on every event and must be a DragGridAdapter.
		adapter = (DragGridAdapter) getAdapter();
		// 拖拽未锁定时才处理
		if (!adapter.isDragLocked()) { 
			// 按下的时候
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				// 可以理解为按下的原始点
				downX = (int) ev.getX(); 
				downY = (int) ev.getY();
				// windowX and windowY keep the down point in grid coordinates, and dragItemState
				// uses them to find where inside the cell the finger landed.
				windowX = (int) ev.getX();
				windowY = (int) ev.getY();
				if (adapter != null && !adapter.isEditMode()) {
					// Outside edit mode this installs the long-press listener, which in turn
					// raises longClickState.
					setOnItemClickListener(ev);
				}
			}

			// The dragView == null check ensures only one drag starts at a time.
			if ((adapter != null) && (adapter.isEditMode()) && (dragView == null)) {
				dragItemState(ev);
			}
		}
		return super.onInterceptTouchEvent(ev);
	}


	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		adapter = (DragGridAdapter) getAdapter();
		if ((!adapter.isDragLocked()) && (dragView != null)) {
			// dragItemState leaves dragPosition at -1 (INVALID_POSITION) when the press missed
			// every cell, so no drag handling runs.
			if (dragPosition == -1){
				return super.onTouchEvent(ev);
			}
			super.onTouchEvent(ev);
			// 手指当前坐标
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = (int) ev.getX();
				windowX = (int) ev.getX();
				downY = (int) ev.getY();
				windowY = (int) ev.getY();
				
				break;
			case MotionEvent.ACTION_MOVE:
				// 托动后更新View位置
				updateDragViewPosition(x, y, (int) ev.getRawX(),	(int) ev.getRawY());
				// Skipped while a shift animation runs, so cells are not shifted again before
				// adapter.exchange has reordered them.
				if (!animating) {
					OnMove(x, y);
				}
				pointToPosition(x, y);
				break;
			case MotionEvent.ACTION_UP:
				removeDragView();
				finishDrag(x, y);
				// 对触摸事件释放时的返回操作 点击的后置操作 上面的操作都是先于点击事件返回
				this.requestDisallowInterceptTouchEvent(false); 
				// A long press already handled the gesture, so the flag is cleared and no click is
				// sent.
				if (longClickState) {
					longClickState = false;
					break;
				}
				// The gesture counts as a tap only if the finger stayed within 50 px of the down
				// point on both axes and no cell was shifted.
				if ((Math.abs(x - downX) < 50) && (Math.abs(y - downY) < 50) && (!this.itemMoved)) {				
					clickListener.onItemClick(startPosition);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				removeDragView();
				finishDrag(x, y);
				this.requestDisallowInterceptTouchEvent(false);
				longClickState = false;
				break;
		
			}
			
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 更新拖动View位置
	 * 
	 * @param windowX
	 * @param windowY
	 * @param rawX
	 * @param rawY
	 */
	private void updateDragViewPosition(int windowX, int windowY, int rawX,
			int rawY) {
		if (dragView != null) {
			// Raw screen coordinates minus the grip offset keep the same point of the image under
			// the finger.
			dragLayoutParams.alpha = 0.6f;
			dragLayoutParams.x = rawX - touchOffsetX;
			dragLayoutParams.y = rawY - touchOffsetY;

			windowManager.updateViewLayout(dragView,
					dragLayoutParams);
		}
	}

	public int downX;
	public int downY;
	public int windowX;
	public int windowY;

	private int touchOffsetX;
	private int touchOffsetY;
	int parentOffsetX;
	int parentOffsetY;

	/** 放下动作（必然有放下动作） */
	private void finishDrag(int x, int y) {
		// 放下点的position
		dropPosition = pointToPosition(x, y);
		// Showing the drop item again and refreshing lets the adapter redraw the cell that
		// dragItemState hid.
		final DragGridAdapter adapter = (DragGridAdapter) getAdapter();
		adapter.setShowDropItem(true);
		adapter.notifyDataSetChanged();
	}

	/** 拖动动作 */
	public void dragItemState(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		// get adapter position
		int pos = pointToPosition(x, y);
		itemMoved = false;
		startPosition = pos;
		// dragPosition is set before the guard below, so a press on a locked cell, or on no cell,
		// still records that position.
		dragPosition = startPosition;
		// 小于这个位置的项为添加项或头部项或搜索项
		// 防止这几项也可以长按编辑
       if(startPosition < noEditCount){
		   return;
	}
		// Child views exist only for visible rows, so the adapter position is converted to a child
		// index.
		ViewGroup item = (ViewGroup) getChildAt(dragPosition
				- getFirstVisiblePosition());

		TextView textView = (TextView) item.findViewById(R.id.text_item);

		textView.setSelected(true);
		textView.setEnabled(false);

		itemHeight = item.getHeight();
		itemWidth = item.getWidth();

		itemCount = getCount();
		// The division rounds up. For example 8 items in 3 columns give 2 full rows plus 1, with 2
		// items in the last row.
		rowCount = itemCount / columnCount;

		lastRowItemCount = itemCount % columnCount;
		if (lastRowItemCount != 0) {
			rowCount++;
		}

		if (pos != INVALID_POSITION) {
			// 减去上面高度 <=> y = y -view.getTop() 
			touchOffsetX = windowX - item.getLeft();
			touchOffsetY = windowY - item.getTop();

			parentOffsetX = (int) (ev.getRawX() - x);
			parentOffsetY = (int) (ev.getRawY() - y);

			dragItem = item;

			// Destroying and then re-enabling the cache makes the snapshot show the cell's current
			// state, including the selected text set above.
			item.destroyDrawingCache();
			item.setDrawingCacheEnabled(true);

			// 当前拖动时候新建的图像
			Bitmap bm = Bitmap.createBitmap(item.getDrawingCache());
			startDrag(bm, (int) ev.getRawX(), (int) ev.getRawY());

			exitEditMode();
			// The original cell is hidden while its floating copy moves, and finishDrag asks the
			// adapter to show it again.
			item.setVisibility(View.INVISIBLE);

			animating = false;

			// Stops a scrolling parent from taking the move events while the item is dragged.
			requestDisallowInterceptTouchEvent(true); 
            
		}
	}

	private int itemHeight;
	private int itemWidth;
	private ItemClickListener clickListener;
	private ItemLongClickListener longClickListener;
	private boolean longClickState = false;  // 防拖拽时触发长按点击

	public void setLongClickState(boolean longClickState) {
		this.longClickState = longClickState;
	}

	public boolean getLongClickState() {
		return longClickState;
	}

	public void setOnItemClickListener(MotionEvent ev) {
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int pos, long id) {
				// Returning false leaves the long press unconsumed.
				longClickListener.onItemLongClick2(pos);
				longClickState = true; 				
				return false;
			}

		});
	}

	public void startDrag(Bitmap bm, int x, int y) {
		// Removes any earlier floating view first, so at most one is attached.
		removeDragView();

		dragLayoutParams = new WindowManager.LayoutParams();
		// With TOP|LEFT gravity, x and y are screen offsets, matching the raw coordinates used to
		// place the image.
		dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		dragLayoutParams.x = x - touchOffsetX;
		dragLayoutParams.y = y - touchOffsetY;

		dragLayoutParams.width = (int) (dragScale * bm.getWidth());
		dragLayoutParams.height = (int) (dragScale * bm.getHeight());

		// NOT_TOUCHABLE and NOT_FOCUSABLE let touches pass through the floating image to the grid
		// below, which keeps receiving the move events.
		dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		dragLayoutParams.format = PixelFormat.TRANSLUCENT;
		dragLayoutParams.windowAnimations = 0;

		ImageView iv = new ImageView(getContext());
		iv.setImageBitmap(bm);
		windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		// 显示对象的关键点
		windowManager.addView(iv, dragLayoutParams); 
		dragView = iv;
	}

	private void removeDragView() {
		if (dragView != null) {
			windowManager.removeView(dragView);
			dragView = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes the floating window so it does not stay on screen after the grid leaves the
		// window, and restores the hidden cell.
		if (dragView != null) {
			removeDragView();
			DragGridAdapter dragAdapter = (DragGridAdapter) getAdapter();
			if (dragAdapter != null) {
				dragAdapter.setShowDropItem(true);
				dragAdapter.notifyDataSetChanged();
			}
			requestDisallowInterceptTouchEvent(false);
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits the size bits of a MeasureSpec. AT_MOST with that size lets
		// the GridView measure all rows at full height, as when nested in a scrolling parent.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	/**
	 * 拖动开始时通知适配器
	 */
	private void exitEditMode() {
		DragGridAdapter dragAdapter = (DragGridAdapter) getAdapter();
		// Hides the cell at the drag source while the floating copy is shown.
		dragAdapter.setShowDropItem(false);
	}

	
	/**
	 * 获取移动的动画
	 */
	public Animation getMoveAnimation(float toXValue, float toYValue) {
		// The values are fractions of the view's own size, so 1.0 is one cell width or height.
		// fillAfter keeps the cell at its shifted place until the adapter reorders.
		TranslateAnimation mTranslateAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, toXValue,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, toYValue);
		mTranslateAnimation.setFillAfter(true);
		mTranslateAnimation.setDuration(300);
		return mTranslateAnimation;
	}

	/**
	 * 拖动移动
	 * 
	 * @param x
	 * @param y
	 */
	 public void OnMove(int x, int y) {
		int tempPosition = pointToPosition(x, y);
		// Only cells at noEditCount or beyond count as drop targets.
		if (tempPosition > noEditCount -1) {

			if (tempPosition == INVALID_POSITION) {
				return;
			}
			if (tempPosition == this.dragPosition) {
				return;
			}
			itemMoved = true;
			dropPosition = tempPosition;

			// Steps are always counted from startPosition, which each finished exchange moves to
			// the last drop position.
			if (dragPosition != startPosition) {
				dragPosition = startPosition;
			}

			int changeSteps = 0;
			if ((dragPosition != startPosition) && (dragPosition == dropPosition)) {
				changeSteps = 0;
			} else {
				changeSteps = dropPosition - dragPosition;
			}

			// 没有需要移动的位置时直接返回
			if (changeSteps == 0){
				return;
			}

			int absSteps = Math.abs(changeSteps);
			// 假如有item移动(这个条件必须满足 否则items不会跟着移动)
			if (tempPosition != dragPosition) {
				// 托动的View消失掉
				ViewGroup moveViewGroup = (ViewGroup) getChildAt(dragPosition);
				moveViewGroup.setVisibility(View.INVISIBLE);

				// 取得要移动宽和高的比例
				float xMoveRatio = horizontalSpacing / itemWidth + 1;
				float yMoveRatio = verticalSpacing / itemHeight + 1;
			
				Log.d("x_vlaue", "x_vlaue = "+xMoveRatio);

				// Every cell between the drag and drop positions shifts one slot toward the gap.
				// For example, with 3 columns, dragging from 4 to 7 shifts cells 5 and 7 one slot
				// left, and cell 6 jumps to the end of the previous row.
				for (int i = 0; i < absSteps; i++) {
					float goalX = 0;
					float goalY = 0;

						// 向后移动
					if (changeSteps > 0) {
						shiftPosition = dragPosition + i + 1;
						if ((dragPosition / columnCount) == (shiftPosition / columnCount)) {
							// 一些位置在同一行上面
							goalX = -xMoveRatio;
							goalY = 0;
						} else {
							if (shiftPosition % columnCount == 0) {
								//  行首的项移动到上一行末尾
								goalX = (columnCount -1) * xMoveRatio;

								goalY = -yMoveRatio;
							} else {
								goalX = -xMoveRatio;
								goalY = 0;
							}
						}
						// 向前移动
					} else {
						shiftPosition = dragPosition - i - 1;
						if ((dragPosition / columnCount) == (shiftPosition / columnCount)) {
							goalX = xMoveRatio;
							goalY = 0;
						} else {
							if ((shiftPosition + 1) % columnCount == 0) {
								// 这里和后移code部分比 是反操作
								goalX = -(columnCount - 1) * xMoveRatio;
								goalY = yMoveRatio;
							} else {
								goalX = xMoveRatio;
								goalY = 0;
							}
						}
					}

					ViewGroup resetVG = (ViewGroup) getChildAt(shiftPosition);
					Animation moveAnimation = getMoveAnimation(goalX, goalY);
					resetVG.startAnimation(moveAnimation);

					if (shiftPosition == dropPosition) {
						// Only the drop cell's animation is recognised in onAnimationEnd, by its
						// toString value. That means one exchange happens per shift, not one per
						// moved cell.
						moveAnimationKey = moveAnimation.toString();
					}
					// 设置监听事件
					moveAnimation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							animating = true;
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							if (animation.toString().equalsIgnoreCase(
									moveAnimationKey)) {
								// 重新排序
								DragGridAdapter adapter = (DragGridAdapter) getAdapter();
								// After the exchange, startPosition and dragPosition both become
								// the drop position, so the next move counts from there.
								adapter.exchange(startPosition, dropPosition);
								// 移动完成后重置停放位置
								startPosition = dropPosition;
								dragPosition = dropPosition;
								animating = false;
							}
						}
					});
				}
			}
		}
	}

	public interface ItemClickListener {
		public void onItemClick(int position);
	}

	public interface ItemLongClickListener {
		public void onItemLongClick2(int position);
	}

	public void setOnChange(ItemClickListener listener) {
		clickListener = listener;
	}

	public void setOnLongClick(ItemLongClickListener listener) {
		longClickListener = listener;
	}

	/**
	 * Number of leading positions that can be neither dragged nor used as drop targets.
	 */
	private int noEditCount = 3;
	public void setNoEditCount(int noEditCount){
		this.noEditCount = noEditCount;
	}
}
