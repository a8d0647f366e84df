/*
 * Shows the portfolios of one tab group in a RecyclerView and lets the user reorder them by drag,
 * pin one to the top, and multi-select and delete them. bindGroup must be called before the view
 * is created: it stores the activity's shared full list as allItems and fills visibleItems with
 * the items of this group. Edits change allItems in place, refresh the adapter, and send
 * MSG_SAVE_SUCCESS through the handler given by setHandler. Page visibility from the ViewPager
 * (setUserVisibleHint, setDragListViewState) decides whether the list is shown, re-filters it when
 * the page becomes visible, and clears any selection when the page is left.
 */
package com.elveza.android.fund.fundmarket.activity.self.manager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.adapter.drag.ComboDragAdapter;
import com.elveza.android.fund.fundmarket.adapter.drag.DragListAdapter;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundZHBPorfolioBean;
import com.elveza.android.fund.ui.fundtable.ListDividerDecoration;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *组合宝自选实盘管理
 */
public class FundZhbPorfolioManagerFragment extends FundBaseFragment implements DragListAdapter.OnDragStartListener{
	private static final String TAG="porfolio";

	/**
	 * Built in initViews from allItems with this group's filter; it stays null if the view was
	 * never created or groupName was null.
	 */
	private ComboDragAdapter adapter;

	/**
	 * Must be set before any edit, because the drag, pin and delete paths call it without a null
	 * check.
	 */
	protected HandlerManager.MessageHandler handler;
	private FundRefreshView loadingView;
	private TextView deleteText;
	private TextView selectAllText;
	private View rootView;

	private RecyclerView recyclerView;
	private ItemTouchHelper touchHelper;

	private String groupName;
	private String groupId;

	/**
	 * The same list object as the activity's portfolios, so other tabs see the changes; it is
	 * replaced in bindGroup, never copied.
	 */
	private List<FundZHBPorfolioBean> allItems = new ArrayList<FundZHBPorfolioBean>();
	/**
	 * The subset of allItems for this group, rebuilt by filterItems; select-all and the empty view
	 * are based on its size.
	 */
	private List<FundZHBPorfolioBean> visibleItems = new ArrayList<FundZHBPorfolioBean>();
	/**
	 * The last hint the ViewPager gave; setDragListViewState uses it to decide whether to hide the
	 * list.
	 */
	private boolean visibleToUser;

	private int dragState=0;

	ItemTouchHelper.Callback dragCallback=new ItemTouchHelper.Callback() {
		@Override
		public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
			//确定支持的拖动方向。
			int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;

			//支持上下拖动
			return makeMovementFlags(drag,0);

		}

		@Override
		public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder viewHolder1) {
			// Both positions come from the adapter. For example, dragging the item at 2 over the
			// item at 1 moves the row and swaps allItems[1] and allItems[2].
			int fromPosition=viewHolder.getAdapterPosition();
			int toPosition=viewHolder1.getAdapterPosition();

			//交换数据
			adapter.notifyItemMoved(viewHolder.getAdapterPosition(),viewHolder1.getAdapterPosition());

			//交换集合实际数据
			Collections.swap(allItems,fromPosition,toPosition);

			// Each step of a drag sends a message, so the activity treats any move as an edit.
			handler.sendEmptyMessage(FundZhbPorfolioManagerActivity.MSG_SAVE_SUCCESS);
			return true;
		}

		@Override

		public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
			// Records the ItemTouchHelper action state: drag while an item is held, idle after it
			// is released.
			dragState=actionState;
			FundLogger.debug("KKK","-->"+ actionState);

			//空闲状态——>拖动视图解除选中时候,取一次最新顺序
			if(actionState==ItemTouchHelper.ACTION_STATE_IDLE){
				FundLogger.debug("TTT","saveChange-->");

				saveOrder(allItems);
				// Logged once for each finished drag, when the state returns to idle.
				EventLogger.logClick(getActivity(), "favor.mng.combo.move");
			}
		}

		@Override
		public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
			return true;
		}

		@Override
		public boolean isLongPressDragEnabled() {
			// Long-press dragging is off; drags start only when the adapter calls onDragStart,
			// usually from a drag handle.
			return false;
		}

		@Override
		public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

		}
	};

	private void saveOrder(List<FundZHBPorfolioBean> list) {
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated, animated and wired only once, and later calls reuse the cached
		// rootView.
		if(rootView==null){
			rootView=inflater.inflate(R.layout.f_fragment_zhbporfolio_manager,container,false);

			//加载淡入动画
			Animation animation= AnimationUtils.loadAnimation(getActivity(), R.anim.s_show_gradually);
			rootView.startAnimation(animation);
			initViews();
		}
		// The ViewPager may ask for the view again while it is still attached to its old
		// container; detaching it first avoids adding a view that already has a parent.
		ViewGroup parent=(ViewGroup) rootView.getParent();
		if(parent!=null){
			parent.removeView(rootView);
		}
		return rootView;
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		visibleToUser=isVisibleToUser;

		FundLogger.debug("TTT","setUserVisibleHint:"+isVisibleToUser+" "+groupName);

		if(isVisibleToUser){
			if(recyclerView!=null) {
				// Filters again on every show, because another tab may have deleted items from the
				// shared allItems since the last filter.
				filterItems();
				recyclerView.setVisibility(View.VISIBLE);
				if(adapter!=null){
					//重置为当前分组显示
					FundLogger.debug("KKK","visible-->"+allItems);

					// Resets the adapter to this group's current items before redrawing.
					adapter.setPendingItems(visibleItems);
					adapter.notifyDataSetChanged();
				}
			}

			if(rootView!=null){
				FundLogger.debug("TTT","invalidate:"+groupName);

				//重新请求排布当前视图
				rootView.requestLayout();
				//重绘视图
				rootView.invalidate();
			}
		}
		else {
			// Leaving the page clears any selection, so the labels go back to "删除" and "全选" and a
			// delete cannot act on rows that are no longer visible.
			if(adapter!=null && adapter.getSelectedCount()>0) {
				adapter.setAllSelected(false);
				//更新选择数字和“全选”/“取消”文本
				adapter.notifyDataSetChanged();
				if(adapter.getSelectedCount()>0) {
					deleteText.setText("删除(" + adapter.getSelectedCount() + ")");
				}else{
					deleteText.setText("删除");
				}

				selectAllText.setText("全选");
				//刷新按钮颜色
				refreshButtons();
			}
			if(recyclerView!=null) {
				// Hidden pages keep their list GONE; setDragListViewState shows it only during a
				// swipe.
				recyclerView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Call before the view is created: initViews returns early if groupName is null. groupId is
	 * set before filterItems, which calls equals on it.
	 */
	public void bindGroup(String name, List<FundZHBPorfolioBean> jjlb, String jjlbtype) {
		groupName =name;
		//所有底层实盘
		allItems=jjlb;
		groupId=jjlbtype;
		filterItems();
	}

	/**
	 * groupId "ALL" keeps every item; any other id keeps the items whose getGroupType() contains
	 * it, in the order of allItems.
	 */
	private void filterItems(){
		//根据当前组过滤列表
		visibleItems.clear();
		for(int i=0;i<allItems.size();i++) {
			if(groupId.equals("ALL")){
				visibleItems.add(allItems.get(i));
			}
			else {
				if (allItems.get(i).getGroupType().contains(groupId)) {
					visibleItems.add(allItems.get(i));
				}
			}
		}
	}

	public void setHandler(HandlerManager.MessageHandler handler) {
		this.handler = handler;
	}

	private void toggleSelectAll() {

		// Acts as a toggle. If 3 of 3 visible items are selected, it deselects all; with 1 of 3 it
		// selects all. With no visible items, 0 equals 0, so it takes the deselect branch and then
		// shows the toast.
		if (adapter.getSelectedCount() == visibleItems.size()) {
			EventLogger.logClick(getActivity(), "favor.mng.combo.all.cancel");
			selectAllText.setText("全选");
			adapter.setAllSelected(false);
			adapter.notifyDataSetChanged();
		} else {
			EventLogger.logClick(getActivity(), "favor.mng.combo.all");
			selectAllText.setText("取消");
			adapter.setAllSelected(true);
			adapter.notifyDataSetChanged();
		}

		if(adapter.getSelectedCount()>0) {
			deleteText.setText("删除(" + adapter.getSelectedCount() + ")");
		}else{
			deleteText.setText("删除");
		}
		if (visibleItems == null || visibleItems.size() == 0) {
			ToastUtil.showDefaultToast(getActivity(), "当前分类暂无基金");
		}
	}

	private void initViews(){
		// Without a bound group, no widgets are looked up; refreshButtons checks for that and
		// returns early.
		if (groupName == null) {
			return;
		}

		deleteText = (TextView) rootView.findViewById(R.id.select_del);
		deleteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The label is the selection state: exactly "删除" means nothing is selected, and
				// "删除(n)" means n items are selected.
				if (!deleteText.getText().equals("删除")) {
					if (adapter != null)
						showDeleteConfirm(adapter.getSelectedCount());
					if (getContext() != null)
						EventLogger.logClick(getContext(), "favor.mng.combo.del");
				} else {
					Toast.makeText(getContext(), "您还没有选择产品", Toast.LENGTH_SHORT).show();
				}
			}
		});

		selectAllText = (TextView) rootView.findViewById(R.id.all_select);
		selectAllText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				toggleSelectAll();
				refreshButtons();
			}
		});

		loadingView = (FundRefreshView) rootView.findViewById(R.id.loading_list_board);
		if (visibleItems == null || visibleItems.size() == 0) {
			loadingView.setVisibility(View.VISIBLE);
			loadingView.dismissProgressByEmpty("没有此类自选数据",
					null);
		}else {
			loadingView.setVisibility(View.GONE);
		}

		recyclerView= (RecyclerView) rootView.findViewById(R.id.rv_list);
		// The adapter holds the full list, and its group filter and pending items limit the
		// display to visibleItems.
		adapter= new ComboDragAdapter(getActivity(), R.layout.select_fund_drag_list_item,allItems);
		adapter.setGroupFilter(groupId);
		adapter.setPendingItems(visibleItems);
		//拖动监听
		adapter.setDragListener(this);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.addItemDecoration(new ListDividerDecoration(getActivity()));
		recyclerView.setAdapter(adapter);
		// Attaches dragCallback, so dragging reorders allItems through onMove.
		touchHelper=new ItemTouchHelper(dragCallback);
		touchHelper.attachToRecyclerView(recyclerView);

		//置顶监听
		adapter.setTopListener(new DragListAdapter.OnTopClickListener<FundZHBPorfolioBean>() {
			@Override
			public void onTopClick(List<FundZHBPorfolioBean> items, FundZHBPorfolioBean item, int position) {
				// Moves the tapped item to index 0; for example the item at 3 becomes first, and
				// the old items at 0 to 2 shift to 1 to 3.
				allItems.remove(position);
				allItems.add(0,item);
				adapter.replaceItems(allItems);

				handler.sendEmptyMessage(FundZhbPorfolioManagerActivity.MSG_SAVE_SUCCESS);
				EventLogger.logClick(getActivity(), "favor.mng.combo.top");
			}
		});

		//选择状态变化监听
		adapter.setItemClickListener(new DragListAdapter.OnDeleteClickListener<FundZHBPorfolioBean>() {
			@Override
			public void onDelete(List<FundZHBPorfolioBean> items, FundZHBPorfolioBean item, int position) {
				// Called when an item's selected state changes: it updates the count in the delete
				// label and sets the select-all label to "取消" only when every visible item is
				// selected.
				if (adapter.getSelectedCount() > 0) {
					deleteText.setText("删除(" + adapter.getSelectedCount() + ")");
				} else {
					deleteText.setText("删除");
				}

				if (adapter.getSelectedCount() == visibleItems.size()) {
					selectAllText.setText("取消");
				} else {
					selectAllText.setText("全选");
				}

				refreshButtons();
			}
		});
	}

	@Override
	public void onDragStart(RecyclerView.ViewHolder holder) {
		// Called by the adapter through setDragListener, and the only way a drag starts, since
		// long-press dragging is turned off.
		touchHelper.startDrag(holder);
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshButtons();
	}

	public void refreshButtons() {
		// The labels are null until initViews runs, and also when groupName was null.
		if (deleteText == null || selectAllText == null) {
			return;
		}

		// With items present, the delete label is greyed out while nothing is selected; with no
		// items, both labels are reset and greyed out.
		if (visibleItems != null && visibleItems.size() != 0) {

			if (deleteText.getText().equals("删除"))
				deleteText.setTextColor(getResources().getColor(R.color.f_c8));
			else
				deleteText.setTextColor(getResources().getColor(R.color.f_c1));

			selectAllText.setTextColor(getResources().getColor(R.color.f_c1));
		} else {
			deleteText.setText("删除");
			deleteText.setTextColor(getResources().getColor(R.color.f_c8));
			selectAllText.setText("全选");
			selectAllText.setTextColor(getResources().getColor(R.color.f_c8));
		}
	}


	private void removeGroupItems(String group) { // 从两个列表中各移除第一个分组类型包含该标识的项
		for (int i = 0; i < allItems.size(); i++) {
			if (allItems.get(i).getGroupType().contains(group)) {
				allItems.remove(i);
				break;
			}
		}

		for (int i = 0; i < visibleItems.size(); i++) {
			if (visibleItems.get(i).getGroupType().contains(group)) {
				visibleItems.remove(i);
				break;
			}
		}
	}



	private void showDeleteConfirm(final int selected2) {
		// Selected items are captured when the dialog opens, and both confirm branches delete
		// exactly this snapshot.
		final List<FundZHBPorfolioBean> selected = adapter.getSelectedItems();

		new AlertDialog.Builder(getContext()).setMessage("确认删除" + selected2 + "只自选基金?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both branches remove the selected items from allItems and visibleItems;
						// when the flag is set, each item's sub-account number is also passed to
						// removeGroupItems, and syncDeleted runs after the loop.
						if (!FundUserManager.getInstance().loadPassFlag()) {
							notifyDeleted(selected);

							for (int i = 0; i < selected.size(); i++) {
								FundZHBPorfolioBean item = selected.get(i);
								if (allItems.contains(item)) {
									allItems.remove(item);
								}
								if (visibleItems.contains(item)) {
									visibleItems.remove(item);
								}
							}

							// Replaces the adapter data with the shrunken shared list, then clears
							// the selection so that the counts start again from zero.
							adapter.replaceItems(allItems);
							adapter.notifyDataSetChanged();
							adapter.clearSelected();
							if (visibleItems != null && visibleItems.size() != 0) {
								loadingView.setVisibility(View.GONE);
							} else {
								loadingView.setVisibility(View.VISIBLE);
								loadingView.dismissProgressByEmpty("没有此类自选数据",
										null);
							}
							// Marks the page as edited, so leaving it will sync the deletions.
							handler.sendEmptyMessage(FundZhbPorfolioManagerActivity.MSG_SAVE_SUCCESS);

						} else {
							notifyDeleted(selected);

							for (int i = 0; i < selected.size(); i++) {
								FundZHBPorfolioBean item = selected.get(i);
								removeGroupItems(item.getSubAccountNo());
								if (allItems.contains(item)) {
									allItems.remove(item);
								}
								if (visibleItems.contains(item)) {
									visibleItems.remove(item);
								}
							}
							syncDeleted();

							adapter.replaceItems(allItems);
							adapter.notifyDataSetChanged();
							adapter.clearSelected();
							if (visibleItems != null && visibleItems.size() != 0) {
								loadingView.setVisibility(View.GONE);
							} else {
								loadingView.setVisibility(View.VISIBLE);
								loadingView.dismissProgressByEmpty("没有此类自选数据",
										null);
							}

							handler.sendEmptyMessage(FundZhbPorfolioManagerActivity.MSG_SAVE_SUCCESS);
						}

						// Resets the delete label before refreshButtons, which chooses the grey or
						// active colour based on that text.
						deleteText.setText("删除");
						refreshButtons();
						dialog.cancel();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}

	private void notifyDeleted(List<FundZHBPorfolioBean> selected) {
	}

	private void syncDeleted() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	//滑动状态改变
	public void setDragListViewState(int state){
		// When this page is not the visible one, its list is shown only while the pager is being
		// dragged, so both neighbouring pages show content during a swipe, and it is hidden again
		// when the swipe settles or stops.
		if(recyclerView!=null) {
			FundLogger.debug("TTT","setDragListViewState:"+visibleToUser+" "+groupName+" state:"+state) ;
			if (visibleToUser ) {
				recyclerView.setVisibility(View.VISIBLE);
			} else {
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					recyclerView.setVisibility(View.VISIBLE);
				} else {
					recyclerView.setVisibility(View.GONE);
				}
			}
		}
	}

}
