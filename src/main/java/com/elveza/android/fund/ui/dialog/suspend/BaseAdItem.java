/*
 * Base for popup items that keeps the host context and a Handler, bound to the constructing
 * thread's looper, that passes each message to the onMessage hook. release drops both references.
 */
package com.elveza.android.fund.ui.dialog.suspend;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.fund.util.navigation.GoBackListener;

public abstract class BaseAdItem implements SuspendManager.SuspendItem{
    protected Context context;
    protected Handler handler;

    protected BaseAdItem(Context context) {
        this.context = context;
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                onMessage(msg);
            }
        };
    }

    /**
     * Does nothing unless the context implements GoBackListener.
     */
    public void recordGoBack() {
        if(context instanceof GoBackListener){
            ((GoBackListener)context).setGoBack();
        }
    }

    public void onMessage(Message msg){

    }

    @Override
    public void release() {
        handler=null;
        context=null;
    }
}
