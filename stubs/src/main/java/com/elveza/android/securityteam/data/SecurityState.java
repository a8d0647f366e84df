/*
 * Stand-in for the security SDK's state holder (its class is not in the app): the token,
 * its creation time, the last stored report and the last upload time of this install. SharedPrefs
 * stores it as "id" (the token), "data" (the report), "time" (last upload) and "timeline" (token
 * creation); an install without a stored id is on its first run.
 */
package com.elveza.android.securityteam.data;

public class SecurityState {

    private static final SecurityState instance = new SecurityState();

    private String id;
    private String data;
    private long time;
    private long timeline = -1;
    private long createDataTime = -1;
    private boolean firstRun;

    public static SecurityState getInstance() {
        return instance;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGtoken() {
        return id;
    }

    public void setGtoken(String gtoken) {
        this.id = gtoken;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getReportData() {
        return data;
    }

    public void setReportData(String reportData) {
        this.data = reportData;
    }

    public long getTime() {
        return time;
    }

    public long getLastUploadTime() {
        return time;
    }

    public void setLastUploadTime(long time) {
        this.time = time;
    }

    public long getTimeline() {
        return timeline;
    }

    public void setTimeline(long timeline) {
        this.timeline = timeline;
    }

    public void setCreateTime(long createTime) {
        this.timeline = createTime;
    }

    public void setCreateDataTime(long createDataTime) {
        this.createDataTime = createDataTime;
    }

    public void setIdMissing(boolean missing) {
        this.firstRun = missing;
    }

    public boolean isFirstRun() {
        return firstRun;
    }

    public void setFirstRun(boolean firstRun) {
        this.firstRun = firstRun;
    }
}
