/*
 * Minimal result screen with a titled layout and one OK button that jumps through
 * ActivityBackStack. The HoldFundDetail intent flag picks the destination: FundHoldDetailActivity
 * when it is true, otherwise FundDividendMainActivity. It extends HttpListenerActivity but sends
 * no requests, so httpCompleted does nothing.
 */
package com.elveza.android.fund.fundtrade.activity.dividend;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.activity.hold.FundHoldDetailActivity;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.network.http.ResponseHandler;

public class FundDividendResultSimpleActivity extends HttpListenerActivity
{
    
    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_dividend_result_simple);
        
        GTitleBar titleBar = (GTitleBar) findViewById(R.id.titlebar);
        TitleBarHelper.setup(this, titleBar, 12, "申请结果");
        
        findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // getBooleanExtra defaults to false, so a missing flag leads to the main dividend
                // screen.
                if (getIntent() != null && getIntent().getBooleanExtra("HoldFundDetail", false)) {
                    ActivityBackStack.gotoActivity(FundDividendResultSimpleActivity.this,FundHoldDetailActivity.class);
                } else {
                    ActivityBackStack.gotoActivity(FundDividendResultSimpleActivity.this,FundDividendMainActivity.class);
                }
            }
        });
    }
    
    @Override
    public void httpCompleted(ResponseHandler response)
            throws Exception
    {
    }
}
