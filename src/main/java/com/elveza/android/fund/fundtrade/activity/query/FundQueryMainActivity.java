/*
 * Shows the trade-query menu, reusing the cancellation menu's layout and row ids with the title
 * "交易查询". Each row opens the query screen for one product kind; before that, setGoBack pushes this
 * class name under "back2" onto the back stack, and the click is logged as an analytics event.
 * onCreate sets the layout before initView wires the rows, and the MessageHandler it obtains
 * delivers to an empty obtainMsg.
 */
package com.elveza.android.fund.fundtrade.activity.query;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.HandlerManager.MessageHandler;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;

public class FundQueryMainActivity extends BaseActivity implements View.OnClickListener,MessageCallback,GoBackListener{
    private int[]  layoutIds = {R.id.layout_hqb,R.id.layout_dqb,R.id.layout_zsb,R.id.layout_qt,R.id.layout_dt};
    private GTitleBar titleBar;
    private MessageHandler presenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fund_cancel_main);
        
    	presenter = HandlerManager.getInstance().getMessageHandler(this);
        
        initData();
        initView();
        
    }

    @Override
    protected void initView() {
        titleBar = (GTitleBar)findViewById(R.id.TitleBar);
        TitleBarHelper.initTitleBar(this, titleBar, 10, "交易查询");
        // The cast requires each row to be a LinearLayout; any other view type throws
        // ClassCastException, and a missing id throws on null.
        for(int i = 0; i < layoutIds.length; i++){
            ((LinearLayout)(findViewById(layoutIds[i]))).setOnClickListener(this);
        }
    }

    protected void initData() {
        
    }

    protected void initListeners() {
        
    }

    @Override
    public void obtainMsg(Message msg) {
    }
    @Override
	public void setGoBack() {
    	Bundle bundel = new Bundle();
        bundel.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundel);
	}
    
    @Override
    public void onClick(View clickView) {
    	
        setGoBack();
        // The first three branches fill this shared Intent; the last two build their own, so it
        // goes unused for them.
        Intent i = new Intent();
    	if(clickView.getId() == R.id.layout_hqb){
            EventLogger.trackEvent(this, "trade.chaxun.hqb");
        	i.setClassName(this, "com.elveza.android.fund.cashpalm.FundCashTreasureActivity");
        	Bundle extras = new Bundle();
	        // Sends "record" where the cancellation menu sends "cancelDeal", so the same cash
	        // screen is opened with a different cashtreasure_gopage value.
	        extras.putString("cashtreasure_gopage", "record");
	        i.putExtras(extras);
	        startActivity(i);
        }else if(clickView.getId() == R.id.layout_dqb){
            EventLogger.trackEvent(this, "trade.chaxun.dqb");
        	// These targets are named by string and resolved only at run time; a class absent from
        	// the app makes startActivity throw ActivityNotFoundException.
        	i.setClassName(this, "com.elveza.android.fund.fixedpalm.activity.FundFixedTradeQueryActivity");
            startActivity(i);
        }else if(clickView.getId() == R.id.layout_zsb){
            EventLogger.trackEvent(this, "trade.chaxun.zsb");
        	i.setClassName(this, "com.elveza.android.fund.indexpalm.activity.FundIndexQueryTransationActivity");
            startActivity(i);
        }else if(clickView.getId() == R.id.layout_qt){
            EventLogger.trackEvent(this, "trade.chaxun.jijin");
        	
        	startActivity(new Intent().setClassName(this, "com.elveza.android.fund.busi.query.FundTradeQueryActivity"));
        }else if(clickView.getId() == R.id.layout_dt){
            EventLogger.trackEvent(this, "trade.chaxun.regular");
        	
        	// Same screen as the cancellation menu's regular row, but with toIndex 4 instead of 3.
        	startActivity(new Intent().setClassName(this, "com.elveza.android.fund.fundthrow.activity.FundThrowHomeActivity").putExtra("toIndex", 4));
        }
    }
}
