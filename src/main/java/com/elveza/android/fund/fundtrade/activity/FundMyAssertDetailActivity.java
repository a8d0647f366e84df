/*
 * Lists the detail rows of one asset group, passed in as a serialized list of FundTradeBean, under
 * a title taken from the first row's type name. The intent must be read before initView because
 * the title bar uses that title and the adapter is built over the same list object. A click on a
 * view tagged with a FundTradeBean starts a trade for it, and back goes through the navigation
 * back stack.
 */
package com.elveza.android.fund.fundtrade.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.fundtrade.FundTradeBean;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.TradeNavigator;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.network.http.NetworkResponse;

import java.util.ArrayList;

public class FundMyAssertDetailActivity extends BaseActivity implements View.OnClickListener {

	private GTitleBar titleBar;
	
	private MyAssertAdapter adapter;
	private ListView detailListView;
	
	private String fundTitle = "";
	
	private ArrayList detailItems = new ArrayList(); 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myassert_list_detail_layout);
		loadIntentData();
		initView();	
	}
	
    private void loadIntentData() {
		// The list extra must hold at least one element with a FundTradeBean first; an empty list
		// or another element type makes get(0) or the cast throw, and creation fails.
		detailItems = (ArrayList) getIntent().getSerializableExtra("list");
		fundTitle = ((FundTradeBean) detailItems.get(0)).getTypeName();
	}

	@Override
	protected void initView() {
		
		// Fixes the name-and-code header to the width the eight-character sample text takes at the
		// middle row text size, plus 5 pixels.
		Paint mPaint = new Paint();
		mPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
    	int lenght = (int) mPaint.measureText("长虹长虹长虹长虹");
    	TextView tv = (TextView)findViewById(R.id.txt_name_code);
    	tv.setWidth(lenght+5);
    	
    	initTitleBar();
    	initListView();
	}

		  
	/**
	 * 初始化头部titleBar
	 */
	private void initTitleBar() {
		titleBar = (GTitleBar) findViewById(R.id.title_fund_withdrawals);

		TitleBarHelper.setup(this, titleBar, 66, fundTitle);
	}

	/**
	 * 初始化数据
	 */
	private void initListView() {
		detailListView = (ListView) findViewById(R.id.listview_fund_myAssert_detail);
		adapter = new MyAssertAdapter(this,detailItems);
		detailListView.setAdapter(adapter);
	}

	protected void initData() {
	}

	protected void initListener() {
	}

	public void httpCompleted(NetworkResponse response) {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Back goes through ActivityBackStack.goBack and is consumed here.
			ActivityBackStack.goBack(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// The tag must be a FundTradeBean or the cast throws; the value 1 is passed to
		// TradeNavigator as is.
		TradeNavigator.startTrade(this, 1, (FundTradeBean) v.getTag());
	}
	
	@Override
	protected void onResume() {
		AppStatusHelper.checkLoginAndRedirect(this);
		super.onResume();
	}
}
