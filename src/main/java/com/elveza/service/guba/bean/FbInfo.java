package com.elveza.service.guba.bean;

import java.io.Serializable;

/**
 * How a report (feedback) stands: when it was made, its reason (fb_type, ReportUtil's reason
 * numbers) and its state (fb_state, ReportUtil's state numbers).
 */
public class FbInfo implements Serializable {
    private String fb_create_time;
    private int fb_type;
    private int fb_state;

    public String getFbCreateTime() {
        return fb_create_time;
    }

    public int getFbType() {
        return fb_type;
    }

    public int getFbState() {
        return fb_state;
    }
}
