/*
 * Hands the widget host a fresh SelfStockWidgetFactory for each view-factory request, and logs
 * creation and destruction.
 */
package com.elveza.android.stocktable.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.elveza.android.util.LogUtil.Logger2;

/**
 * 自选股列表服务
 */
public class RemoteUpdateService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {

        Logger2.log("RemoteUpdateService", "onGetViewFactory");

        // Gives the factory the application context instead of this service, and passes the
        // binding intent on unchanged.
        return new SelfStockWidgetFactory(this.getApplicationContext(), intent);

    }

    @Override
    public void onCreate() {
        super.onCreate();

        Logger2.log("RemoteUpdateService", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger2.log("RemoteUpdateService", "onDestroy");
    }
}
