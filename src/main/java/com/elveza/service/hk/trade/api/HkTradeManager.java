package com.elveza.service.hk.trade.api;

import com.elveza.home.config.HkTradeConfigManager;
import com.elveza.service.hk.trade.bean.BaseListResponse;
import com.elveza.service.hk.trade.bean.Customer;
import com.elveza.service.hk.trade.event.HkTradeEvent;
import com.elveza.service.hk.trade.request.CustomerInfoRequest;

import de.greenrobot.event.EventBus;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a customer query to the HK trade server at the given host (or the settings' test address) and posts the answer on the
 * EventBus as an HkTradeEvent of type 1: the customers as a Customer[] when the server's status is
 * 0, its message otherwise, errorCode -1 when the server was not reached.
 */
public class HkTradeManager {

    private static HkTradeManager instance;

    public static synchronized HkTradeManager getInstance() {
        if (instance == null) {
            instance = new HkTradeManager();
        }
        return instance;
    }

    public void send(String host, CustomerInfoRequest request) {
        // With the HK trade settings' test address switched on, it takes the place of the caller's host.
        if (HkTradeConfigManager.getInstance().isTestUrlEnable()) {
            host = HkTradeConfigManager.getInstance().getTradeConfigUrl();
        }
        HkTradeService.fetchCustomer(request.getUserId(), host, request.buildParams())
                .enqueue(new Callback<BaseListResponse<Customer>>() {
                    @Override
                    public void onResponse(Call<BaseListResponse<Customer>> call, Response<BaseListResponse<Customer>> response) {
                        HkTradeEvent event = new HkTradeEvent();
                        event.type = 1;
                        BaseListResponse<Customer> body = response.body();
                        if (body == null) {
                            event.errorCode = -1;
                        } else {
                            event.success = body.Status == 0;
                            event.message = body.Message;
                            event.data = body.Data == null ? null : body.Data.toArray(new Customer[0]);
                        }
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onFailure(Call<BaseListResponse<Customer>> call, Throwable t) {
                        HkTradeEvent event = new HkTradeEvent();
                        event.type = 1;
                        event.errorCode = -1;
                        EventBus.getDefault().post(event);
                    }
                });
    }
}
