package com.elveza.android.logevent.bean;

import java.io.Serializable;

/**
 * One logged user action: the page module and the event, with up to three parameters (such as
 * the position of the item and its id).
 */
public class EmAppLogEventInfo implements Serializable {

    private final String module;
    private final String event;
    private int o;
    private String p1;
    private String p2;
    private String p3;

    public EmAppLogEventInfo(String module, String event) {
        this.module = module;
        this.event = event;
    }

    public String getModule() {
        return module;
    }

    public String getEvent() {
        return event;
    }

    /** The parameters that were set, in order. */
    public String[] getParams() {
        java.util.List<String> params = new java.util.ArrayList<String>();
        for (String p : new String[]{p1, p2, p3}) {
            if (p != null) {
                params.add(p);
            }
        }
        return params.toArray(new String[0]);
    }

    /** The kind of the action, e.g. 3 for a click. */
    public void setO(int o) {
        this.o = o;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public void setP1(int p1) {
        this.p1 = String.valueOf(p1);
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    public void setP2(int p2) {
        this.p2 = String.valueOf(p2);
    }

    public void setP3(String p3) {
        this.p3 = p3;
    }

    @Override
    public String toString() {
        return module + "." + event + "(" + o + ")[" + p1 + "," + p2 + "," + p3 + "]";
    }
}
