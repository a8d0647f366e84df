/*
 * Base class for the buy/sell queue chart fragments. When a stock is bound, it stores the stock
 * and the chart parameters that subclasses read. It holds the two request jobs that subclasses
 * create, so that cancelJobs can stop them. It keeps a weak reference to the host activity to ask
 * about full-screen state. It also starts the "more" page and the super level-2 page, passing the
 * bound stock.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.activity.HorizontalSuperLv2Activity;
import com.elveza.android.activity.StockActivity;
import com.elveza.android.activity.StockMoreActivity;
import com.elveza.android.activity.SuperLv2Activity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.stock.bean.Stock;

import java.lang.ref.WeakReference;

/**
 * 买卖队列Fragment基类
 */

public abstract class AbsBuyDealFragment extends ChartFragment {

    protected Stock stock;
    protected boolean portrait;

    /**
     * Subclasses append this to their socket request tags. It is empty until onBindStock replaces
     * it with the REQS_TAG_SUFFIX parameter.
     */
    protected String reqTagSuffix = "";

    protected Job basicInfoJob;
    protected Job dealDetailJob;



    /**
     * A weak reference, so this fragment does not keep a destroyed activity alive. It is set in
     * onAttach.
     */
    protected WeakReference<Activity> activityRef;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activityRef = new WeakReference<>(activity);
    }


    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        this.stock = stock;
        // Calling equals on the literal means a missing orientation parameter gives false (not
        // portrait) instead of throwing.
        this.portrait = "CHART_ORIENTATION_PORTRAIT".equals(getParameter("KEY_CHART_ORIENTATION_TYPE"));
        this.reqTagSuffix = (String) getParameter("REQS_TAG_SUFFIX");
    }

    /**
     * Either job may never have been created, so each one is null-checked. Subclasses call this
     * from onReset before making new requests.
     */
    protected void cancelJobs() {
        if (basicInfoJob != null) {
            basicInfoJob.cancel();
        }
        if (dealDetailJob != null) {
            dealDetailJob.cancel();
        }
    }

    protected boolean isFullScreenActivity() {
        // Only StockActivity, SuperLv2Activity and HorizontalSuperLv2Activity can report full
        // screen; any other host, or a cleared reference, gives false.
        if(activityRef != null && activityRef.get() != null){
            Activity activity = activityRef.get();
            if (activity instanceof StockActivity) {
                return ((StockActivity) activity).isFullScreen();
            } else if (activity instanceof SuperLv2Activity) {
                return ((SuperLv2Activity) activity).isFullScreen();
            }else if (activity instanceof HorizontalSuperLv2Activity) {
                return ((HorizontalSuperLv2Activity) activity).isFullScreen();
            }
        }
        return false;
    }

    protected void openMoreActivity(){
        EMLogEvent.onEvent(getContext(), "fx.cj.more");
        Intent intent = new Intent();
        intent.setClass(getContext(), StockMoreActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_STOCK", stock);
        // The stock and a fragment class name are passed as serializable extras under KEY_STOCK
        // and KEY_ANCHOR.
        bundle.putSerializable("KEY_ANCHOR", "com.elveza.android.stockdetail.fragment.DealInfoFragment");
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }

    /**
     * 打开超级Lv2页面
     */
    protected void openSuperLv2Activity() {
        Intent superLv2Intent = new Intent();
        superLv2Intent.setClass(getContext(), SuperLv2Activity.class);

        Bundle superLv2Bundle = new Bundle();
        // The super level-2 page receives the stock under the key "stock", not the KEY_STOCK key
        // that openMoreActivity uses.
        superLv2Bundle.putSerializable("stock", stock);
        superLv2Intent.putExtras(superLv2Bundle);

        getContext().startActivity(superLv2Intent);
    }
}
