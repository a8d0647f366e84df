package com.elveza.emlive.sdk.statistics.model;

/** A share to report (StatisticsService.sendShareReward): what was shared, its kind, and where to. */
public class ShareRewardBody {
    private String id;
    private int type;
    private String target_plat;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTarget_plat() {
        return target_plat;
    }

    /** The platform shared to: 0 WeChat friends, 1 moments, 2 Weibo, 3 QQ. */
    public void setTarget_plat(int target_plat) {
        this.target_plat = String.valueOf(target_plat);
    }
}
