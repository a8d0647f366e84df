/*
 * Shows the home function grid: onCreate takes a message handler from HandlerManager, sets the
 * layout, and initViews fills a four-column GridView from the home grid entries held by
 * AppDataManager. A tapped cell pushes this screen onto ActivityBackStack through setGoBack, then
 * hands the entry's link to LinkRouter. Back also goes through ActivityBackStack. The other keys
 * it handles are consumed without doing anything. The paging, message and network callbacks are
 * present but do nothing here.
 */
package com.elveza.android.fund.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.elveza.android.fund.R;
import com.elveza.android.fund.base.BaseNavigationActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.page.callback.PageCallback;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.HandlerManager.MessageHandler;
import com.elveza.android.fund.util.AppDataManager;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.bean.FundNewSudokuBean;
import android.widget.AdapterView;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.fund.util.protocol.ResponsePacket;

import java.util.ArrayList;

/**
 * @description: 首页功能9宫格
 */
public class FundHome9GridActivity extends BaseNavigationActivity implements PageCallback, MessageCallback, GoBackListener {
	private GTitleBar titleBar;
	private GridView gridView;
	com.elveza.android.fund.centralis.adapter.FundHomeGridAdapter adapter;
	private MessageHandler messageHandler;
	/**
	 * The adapter is built on this same list, so a grid position indexes the same entry in the
	 * adapter and in the item click listener.
	 */
	ArrayList items = new ArrayList();
	View.OnClickListener clickListener = new HomeGridClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		messageHandler = HandlerManager.getInstance().getHandler(this);
		setContentView(R.layout.f_activity_fundhome_9grid);
		initViews();
	}

	@Override
	protected void setupData() {

	}

	@Override
	public void setGoBack() {
		Bundle b = new Bundle();
		b.putString("back2",
				FundHome9GridActivity.this.getClass().getName());
		ActivityBackStack.pushRecord(b);
	}

	@Override
	protected void setupViews() {

	}

	@Override
	protected void setupListeners() {

	}

	private void initViews() {
		titleBar = (GTitleBar) findViewById(R.id.TitleBar);
		TitleBarHelper.setupTitleBar(this, titleBar, 10, "示例平台");
		// The entries are copied one by one into items rather than kept as the returned list; an
		// empty result leaves an empty grid.
		ArrayList list = AppDataManager.getInstance().getHomeGridItems(this);
		for (int i = 0; i < list.size(); i++) {
			items.add(list.get(i));
		}
		adapter = new com.elveza.android.fund.centralis.adapter.FundHomeGridAdapter(this, items);
		gridView = (GridView) findViewById(R.id.gv_home_9grid);
		gridView.setNumColumns(4);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new HomeGridItemClickListener(this));

	}

	/**************** 声明周期 状态处理 *********************************/
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// While the activity is finishing, no case runs and every key returns true, so nothing
		// reaches super.onKeyDown.
		if (!isFinishing()) {
			switch (keyCode) {
			// Left, right, menu and search only break, so they are consumed with no action.
			case KeyEvent.KEYCODE_DPAD_LEFT:
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				break;
			case KeyEvent.KEYCODE_MENU:
				break;

			case KeyEvent.KEYCODE_SEARCH:
				break;

			case KeyEvent.KEYCODE_BACK:
				ActivityBackStack.goBack(this);
				break;
			// Only keys not listed above get the default handling and its result.
			default:
				return super.onKeyDown(keyCode, event);
			}
		}
		return true;
	}

	@Override
	public void onPageShow() {

	}

	@Override
	public void onPageHide() {

	}

	@Override
	public void obtainMsg(Message msg) {
		int iWhat = msg.what;
	}

	public void httpCompleted(ResponsePacket networkResponse) {

	}

	public void exception(Exception e, HttpHandler NetTaskType) {

	}

	/** A tapped cell opens its entry's link. */
	static class HomeGridItemClickListener implements AdapterView.OnItemClickListener {
		private final FundHome9GridActivity activity;

		HomeGridItemClickListener(FundHome9GridActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The cast expects every home grid entry to be a FundNewSudokuBean; an entry with no
			// link makes the tap do nothing.
			FundNewSudokuBean item = (FundNewSudokuBean) activity.items.get(position);
			if (item.getLink() != null) {
				// Pushed before opening, so going back from the linked screen returns to this
				// grid.
				activity.setGoBack();
				LinkRouter.open(activity, item.getLink());
			}
		}
	}

	/** A view that carries a grid entry as its tag opens that entry's link. */
	static class HomeGridClickListener implements View.OnClickListener {
		private final FundHome9GridActivity activity;

		HomeGridClickListener(FundHome9GridActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Both the tag type and a non-null link are checked. Unlike the item listener, this
			// pushes no back record before opening.
			if (v.getTag() instanceof FundNewSudokuBean && ((FundNewSudokuBean) v.getTag()).getLink() != null) {
				LinkRouter.open(activity, ((FundNewSudokuBean) v.getTag()).getLink());
			}
		}
	}
}
