package com.teldatro.weex.lib.bean.event;

import java.io.Serializable;
import java.util.HashMap;

/**
 * An event a page emits (emit): its name and data go to every page listening to that name in the
 * current mini program (EventBusModule).
 */
public class FundWXEmit implements Serializable {
    private String mEventName;//事件名称
    private HashMap<String, Object> mData;//事件数据

    public FundWXEmit(String eventName, HashMap<String, Object> data) {
        mEventName = eventName;
        mData = data;
    }

    public String getEventName() {
        return mEventName==null?"":mEventName;
    }

    public HashMap<String, Object> getData() {
        return mData;
    }
}
