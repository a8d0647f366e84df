package com.elveza.service.guba.bean;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One page of reports: rc and me as in the other guba replies, re the reports of the page. */
public class Reports implements Serializable {
    public int rc;
    public String me;
    public JsonArray re;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    /** The reports of the page; null when the reply holds none. */
    public List<Report> getReports() {
        if (re == null) {
            return null;
        }
        List<Report> reports = new ArrayList<Report>();
        Gson gson = new Gson();
        for (int i = 0; i < re.size(); i++) {
            reports.add(gson.fromJson(re.get(i), Report.class));
        }
        return reports;
    }
}
