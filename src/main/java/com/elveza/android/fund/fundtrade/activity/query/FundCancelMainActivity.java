/*
 * Shows the trade-cancellation menu: a titled screen with five rows, each opening the cancellation
 * flow for one product kind. onCreate sets the layout before initView so the row lookups find
 * their views, and it fetches a MessageHandler for this activity whose messages obtainMsg ignores.
 * A click first records this class on the back stack, then logs an analytics event and starts the
 * target screen for that row.
 */
package com.elveza.android.fund.fundtrade.activity.query;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.activity.trade.FundWithdrawalsActivity;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.HandlerManager.MessageHandler;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;

public class FundCancelMainActivity extends BaseActivity implements View.OnClickListener,MessageCallback,GoBackListener{
    /**
     * Each id must exist in f_activity_fund_cancel_main; a missing one makes findViewById return
     * null and the setOnClickListener call throw.
     */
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
        TitleBarHelper.initTitleBar(this, titleBar, 10, "交易撤单");
        for(int id : layoutIds){
            FundLogger.debug("AAA", id + "");
            findViewById(id).setOnClickListener(this);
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
    	// The record stores the runtime class name under "back2", so a subclass would be recorded
    	// under its own name.
    	Bundle bundel = new Bundle();
        bundel.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundel);
	}
    
    @Override
    public void onClick(View clickView) {
        // The record is pushed before the id is checked, so it is already in place when the target
        // screen starts.
        setGoBack();
    	if(clickView.getId() == R.id.layout_hqb){
            EventLogger.trackEvent(this, "trade.repeal.hqb");
        	Intent i = new Intent();
        	// Targets named by string are resolved only at run time; if the class is absent from
        	// the app, startActivity throws ActivityNotFoundException.
        	i.setClassName(this, "com.elveza.android.fund.cashpalm.FundCashTreasureActivity");
        	Bundle extras = new Bundle();
	        extras.putString("cashtreasure_gopage", "cancelDeal");
	        i.putExtras(extras);
	        startActivity(i);
        }else if(clickView.getId() == R.id.layout_dqb){
            EventLogger.trackEvent(this, "trade.repeal.dqb");
        	Intent i = new Intent(this, FundWithdrawalsActivity.class);
        	// Both product rows open the same withdrawals screen and differ only in
        	// business_module, 3 here and 4 below; the layout_qt row sends no business_module at
        	// all.
        	i.putExtra("business_module", 3);
        	startActivity(i);
        }else if(clickView.getId() == R.id.layout_zsb){
            EventLogger.trackEvent(this, "trade.repeal.zsb");
        	Intent i = new Intent(this, FundWithdrawalsActivity.class);
        	i.putExtra("business_module", 4);
        	startActivity(i);
        }else if(clickView.getId() == R.id.layout_qt){
            EventLogger.trackEvent(this, "trade.repeal.jijin");
        	startActivity(new Intent(this, FundWithdrawalsActivity.class));
        }else if(clickView.getId() == R.id.layout_dt){
            EventLogger.trackEvent(this, "trade.repeal.regular");
        	// Opens the same screen as the query menu's regular row, but with toIndex 3 instead of
        	// 4.
        	startActivity(new Intent().setClassName(this, "com.elveza.android.fund.fundthrow.activity.FundThrowHomeActivity").putExtra("toIndex", 3));
        }
    }
}
