/*
 * Test screen with one button that sends a customer-info request with fixed credentials and shows
 * the first returned customer's userId in a toast. Because onEvent is overridden without calling
 * super, none of the base class's caching, dialog or handler steps run for these replies.
 */
package com.elveza.android.hk.trade.fragment;

import android.view.View;
import android.widget.Toast;

import com.elveza.android.trade.R;
import com.elveza.service.hk.trade.api.HkTradeManager;
import com.elveza.service.hk.trade.bean.Customer;
import com.elveza.service.hk.trade.event.HkTradeEvent;
import com.elveza.service.hk.trade.request.CustomerInfoRequest;

public class TestHKTradeFragment extends HkTradeBaseFragment implements View.OnClickListener{


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_test_hk_trade;
    }

    @Override
    protected void initViews() {
        // Registers this fragment as the button's click listener, so onClick routes the tap to
        // requestTestCustomer.
        rootView.findViewById(R.id.test_hk_customer).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.test_hk_customer) {
            requestTestCustomer();
        }
    }


    private void requestTestCustomer() {
        // No progress dialog is shown; the only feedback is the toast from onEvent.
        CustomerInfoRequest requestCustomerInfo = new CustomerInfoRequest("1", "ACCOUNT_PLACEHOLDER", "PASSWORD_PLACEHOLDER");
        HkTradeManager.getInstance().send("http://203.0.113.10:8080", requestCustomerInfo);
    }

    @Override
    public void onEvent(HkTradeEvent event) {
        // Type 1 replies are read as a Customer array, and only the first element is shown.
        switch (event.type) {
            case 1:
                Customer[] customers = (Customer[])event.data;
                Toast.makeText(getContext(),"getCustomer success userId is : " + customers[0].getUserId(), Toast.LENGTH_LONG).show();
                break;

        }
    }
}
