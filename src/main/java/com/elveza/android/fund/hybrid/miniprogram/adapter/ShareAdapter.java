/*
 * Passes Weex share calls on to the WeexShareAdapter that the hosting FundWeexActivity returns
 * from getResultDispatcher. registerShare hands over the share parameters and listener, showShare
 * asks for a menu refresh, and showDefaultSetting opens the share menu. Each call does nothing
 * when the activity supplies no adapter.
 */
package com.elveza.android.fund.hybrid.miniprogram.adapter;

import android.content.Context;

import com.elveza.android.fund.hybrid.miniprogram.activity.FundWeexActivity;
import com.teldatro.weex.lib.bean.share.RegisterShareBean;
import com.teldatro.weex.lib.extend.share.IFundShareAdapter;

public class ShareAdapter implements IFundShareAdapter {

    private static ShareAdapter instance;

    public static ShareAdapter getInstance(){
        if(instance == null){
            instance = new ShareAdapter();
        }
        return instance;
    }

    private ShareAdapter(){

    }

    @Override
    public void registerShare(Context context, RegisterShareBean params, ShareListener listener) {
        // Only registerShare checks the context type; showShare and showDefaultSetting cast
        // directly, so they require a FundWeexActivity context.
        if(context != null && context instanceof FundWeexActivity){
            FundWeexActivity activity = (FundWeexActivity) context;
            WeexShareAdapter adapter = activity.getResultDispatcher();
            if(adapter != null){
                adapter.share(params, listener);
            }
        }
    }

    @Override
    public void showShare(Context context) {
        FundWeexActivity activity = (FundWeexActivity)context;
        WeexShareAdapter adapter = activity.getResultDispatcher();
        if(adapter != null){
            adapter.refreshMenu();
        }
    }


    @Override
    public void showDefaultSetting(Context context) {
        FundWeexActivity activity = (FundWeexActivity)context;
        WeexShareAdapter adapter = activity.getResultDispatcher();
        if(adapter != null){
            adapter.showShareMenu();
        }
    }
}
