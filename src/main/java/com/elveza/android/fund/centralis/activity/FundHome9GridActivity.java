/*
 * Shows a four-column grid of home entries and opens an entry's link when it is tapped.
 * initGridViews copies the entries from AppDataManager into infoList, the same list the adapter
 * draws and HomeGridItemClickListener reads by position, so grid positions and list indexes always
 * match. A tap on an entry that has a link first pushes this screen onto ActivityBackStack through
 * setGoBack, then hands the link to LinkRouter. onKeyDown sends Back through
 * ActivityBackStack.goBack and consumes a few navigation keys. The message, HTTP and reload
 * callbacks do nothing.
 */
package com.elveza.android.fund.centralis.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppDataManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.HandlerManager.MessageHandler;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.bean.FundNewSudokuBean;
import android.widget.AdapterView;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;

import java.util.ArrayList;

public class FundHome9GridActivity extends BaseActivity implements com.elveza.android.fund.busi.titlebar.callback.TitleBarCallback, com.elveza.android.fund.util.refresh.Reloadable, MessageCallback, GoBackListener{
	private MessageHandler fundHomeHelper;
	private GTitleBar titleBar;
	
	com.elveza.android.fund.centralis.adapter.FundHomeGridAdapter fundhome_item_adapter;
	/**
	 * Shared by the adapter and HomeGridItemClickListener. A grid position indexes this list
	 * directly, so items must stay in the adapter's order.
	 */
	ArrayList infoList = new ArrayList();
	private GridView gridView;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fundHomeHelper = HandlerManager.getInstance().getHandler(this);
		setContentView(R.layout.f_activity_fundhome_9grid);
		// Runs after setContentView because initGridViews looks up the title bar and grid views in
		// that layout.
		initGridViews();
	}

	protected void initViews() {
		
	}

	protected void onLoadData() {
		
	}

	protected void onRefreshData() {
		
	}

	private void initGridViews() {
		//标题---------------start
		titleBar = (GTitleBar) findViewById(R.id.TitleBar);
		// The activity itself is passed as the title bar's callback, which is why it implements
		// TitleBarCallback.
		TitleBarHelper.initTitleBar(this, titleBar, 10, "示例理财");
		//标题---------------end
		
		ArrayList itemList = AppDataManager.getInstance().getHomeGridItems(this);
		// Copies the entries into infoList rather than keeping itemList, because the adapter and
		// click listener both read infoList.
		for(int i= 0; i<itemList.size();i++){
			infoList.add(itemList.get(i));
		}
		fundhome_item_adapter = new com.elveza.android.fund.centralis.adapter.FundHomeGridAdapter(this,infoList);
		gridView = (GridView) findViewById(R.id.gv_home_9grid);
		// Fills rows left to right, so nine entries lay out as rows of 4, 4 and 1.
		gridView.setNumColumns(4);
		gridView.setAdapter(fundhome_item_adapter);
		
		gridView.setOnItemClickListener(new HomeGridItemClickListener(this));
	}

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
	public void obtainMsg(Message msg) {
		int what = msg.what;
	}

	/**
	 * Unlike the grid item listener, this opens the tagged entry's link without pushing a
	 * back-stack record first.
	 */
	View.OnClickListener clickListener = new HomeViewClickListener(this);

	@Override
	public void setGoBack() {
		Bundle pBundle = new Bundle();
		// Stores this class's name under "back2", so ActivityBackStack can return to this screen.
		pBundle.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(pBundle);
	}

	
	@Override
	public void toggleTextSize() {
		
	}

	@Override
	public void reload() {
	}




	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the activity is finishing, every key is consumed and nothing else runs.
		if(this.isFinishing()) return true;
		// These four keys are swallowed with no action.
		if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH)
			return true;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is routed through the shared back stack instead of the default finish. The
			// method still returns true below.
			ActivityBackStack.goBack(this);
		}
		else
			return super.onKeyDown(keyCode, event);
		return true;
	}




	public void httpCompleted(NetworkResponse pHttpResponse) {
	}

	public void exception(Exception pException, HttpHandler pHttpError) {
		
	}


	/** A tapped cell opens its entry's link. */
	static class HomeGridItemClickListener implements AdapterView.OnItemClickListener {
		private final FundHome9GridActivity activity;

		HomeGridItemClickListener(FundHome9GridActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Each entry is cast to FundNewSudokuBean; an entry of another type would throw
			// ClassCastException here.
			FundNewSudokuBean item = (FundNewSudokuBean) activity.infoList.get(position);
			// An entry without a link ignores the tap. Otherwise the back record is pushed before
			// the link opens, so Back from the target returns here.
			if (item.getLink() != null) {
				activity.setGoBack();
				LinkRouter.open(activity, item.getLink());
			}
		}
	}

	/** A view that carries a grid entry as its tag opens that entry's link. */
	static class HomeViewClickListener implements View.OnClickListener {
		private final FundHome9GridActivity activity;

		HomeViewClickListener(FundHome9GridActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The instanceof test also rejects a view with no tag, because null is not an instance
			// of any type.
			if (v.getTag() instanceof FundNewSudokuBean && ((FundNewSudokuBean) v.getTag()).getLink() != null) {
				LinkRouter.open(activity, ((FundNewSudokuBean) v.getTag()).getLink());
			}
		}
	}

}
