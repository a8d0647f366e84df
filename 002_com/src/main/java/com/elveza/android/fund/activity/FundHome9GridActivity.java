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
import com.elveza.android.fund.util.MessageHandler;
import com.elveza.android.fund.util.RefreshListener;
import com.elveza.android.fund.util.http.HttpListener;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.navigation.NavigationUtil;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.network.packet.NetTask;
import com.elveza.android.network.packet.ResponsePacket;

import java.util.ArrayList;

/**
 * @description: 首页功能9宫格
 */
public class FundHome9GridActivity extends BaseNavigationActivity implements PageCallback, HttpListener, MessageCallback, GoBackListener {
	private GTitleBar titleBar;
	private GridView gridView;
	com.elveza.android.fund.adapter.HomeGridAdapter adapter;
	private MessageHandler messageHandler;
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
		NavigationUtil.setGoBack(b);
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
		ArrayList list = RefreshListener.getInstance().getHomeGridItems(this);
		for (int i = 0; i < list.size(); i++) {
			items.add(list.get(i));
		}
		adapter = new com.elveza.android.fund.adapter.HomeGridAdapter(this, items);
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

		if (!isFinishing()) {
			switch (keyCode) {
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

	@Override
	public void httpCompleted(ResponsePacket networkResponse) {

	}

	@Override
	public void exception(Exception e, NetTask NetTaskType) {

	}

}
