/*
 * Plain request bean that pairs encryptData and secretKey with logId, deviceId, uid and gToken.
 */
package com.elveza.android.lib.tracking.data;

public class ReportsEntity extends BaseEntity {

    public String secretKey;
    public String encryptData;
    public String logId;
    public String deviceId;
    public String uid;
    public String gToken;
}
