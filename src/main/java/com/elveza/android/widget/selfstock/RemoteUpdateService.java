/*
 * Supplies the list adapter for each widget: the system calls onGetViewFactory with the adapter
 * intent that SelfStockWidgetProvider sets, and each call returns a new StockListFactory built
 * from the application context and that intent. The lifecycle callbacks only log.
 */
package com.elveza.android.widget.selfstock;

import android.content.Intent;
import android.widget.RemoteViewsService;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.util.LogUtils.Logger3;

public class RemoteUpdateService extends RemoteViewsService {

    public RemoteUpdateService() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        Logger3.log("RemoteUpdateService", "onGetViewFactory");
        return new StockListFactory(getApplicationContext(), intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger3.log("RemoteUpdateService", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger3.log("RemoteUpdateService", "onDestroy");
    }
}
