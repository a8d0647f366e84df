/*
 * Base class for a search detail row that fetches its own data. requestData passes the subclass's
 * call and the shared callback to the hosting context's request manager. A successful reply with
 * non-null data is handed to setData. initView runs from this class's constructor, so it runs
 * before any subclass constructor body or field initializer.
 */
package com.elveza.android.fund.fundmarket.ui.search;

import android.content.Context;
import android.widget.LinearLayout;

import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRequestManager;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;

import java.util.HashSet;

import retrofit2.Call;

public abstract class FundSearchBaseDetailView<Bean> extends LinearLayout {

    FundCallBack<BaseSearchBean<Bean, String>> callback = new FundCallBack<BaseSearchBean<Bean, String>>() {
        @Override
        public void onSuccess(BaseSearchBean<Bean, String> bean) {
            if (bean != null && bean.getDatas() != null) {
                FundSearchBaseDetailView.this.setData(bean.getDatas());
            }
        }
    };

    public abstract Call<BaseSearchBean<Bean, String>> getCall();

    public abstract void setData(Bean bean);

    public abstract void updateSelfFund(HashSet<String> selfFundCodes);

    public FundSearchBaseDetailView(Context context) {
        super(context);
        initView();
    }

    /**
     * Does nothing when the context does not implement FundRequestManager; then no request is made
     * and setData is never called.
     */
    public void requestData() {
        if (getContext() instanceof FundRequestManager) {
            ((FundRequestManager) getContext()).addRequest(getCall(), callback);
        }
    }

    /**
     * Runs inside the super constructor, so any subclass field it assigns must have no
     * initializer, or Java resets it right after.
     */
    void initView() {

    }

}
