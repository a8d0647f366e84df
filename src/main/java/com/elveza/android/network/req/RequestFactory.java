package com.elveza.android.network.req;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.config.SmartChosenConfig;

/**
 * The stocks of a smart-choice list (高管增持, 一致预期 and the others) from the stock-picking server,
 * a GET of the list's address (SmartChosenConfig) answered with a JSON array of
 * {"code","name","Date" (or "dtime"),"count"}; its NetworkResponse carries code {@link #STOCK_LIST}.
 */
public class RequestFactory {

    public static final short STOCK_LIST = 1053;

    public static BaseRequest create(int type) {
        String url = SmartChosenConfig.getUrlArray()[type];
        RequestFailure request = new RequestFailure((url.startsWith("http://") ? url : "http://" + url) + "/");
        request.requestType = STOCK_LIST;
        request.encoding = "UTF-8";
        return request;
    }
}
