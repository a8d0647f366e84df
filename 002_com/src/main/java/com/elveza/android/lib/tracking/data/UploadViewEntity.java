/*
 * Builds the header of a view-tree upload. The constructor fills app, SDK and OS details from the
 * shared BasicInfoEntity, fixes the platform as ANDROID, and reads the app key and screen size
 * from DeviceInfo2. The tag and code fields and viewTreeList are left for the caller to set.
 */
package com.elveza.android.lib.tracking.data;

import com.elveza.android.lib.tracking.TrackingConfig;
import com.elveza.android.lib.tracking.core.data.BaseEntity;
import com.elveza.android.lib.tracking.core.data.BasicInfoEntity;
import com.elveza.android.lib.tracking.core.utils.DeviceInfo2;
import com.elveza.android.lib.tracking.core.utils.StringUtils;
import com.elveza.android.lib.tracking.f.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class UploadViewEntity extends BaseEntity {
    public String sourceTag;
    public String pageTag;
    public String validateCode;
    public String appKey;
    public String screenShotCode;
    public String appIdentity;
    public String appCode;
    public String appName;
    public String appVersionCode;
    public String platform;
    public String sdkVersionCode;
    public String platformVersionCode;
    public int screenWidth;
    public int screenHeight;

    /**
     * Starts as an empty list rather than null, so callers can add trees to it directly.
     */
    public List<TrackViewEntity> viewTreeList = new ArrayList<>();

    public UploadViewEntity() {
        BasicInfoEntity basicInfoEntity = BasicInfoEntity.get();
        appName = basicInfoEntity.getAppName();
        appVersionCode = basicInfoEntity.getAppVersion();
        platform = "ANDROID";
        sdkVersionCode = basicInfoEntity.getSdkVersion();
        platformVersionCode = basicInfoEntity.getOsVersion();

        appKey = DeviceInfo2.getAppKey();
        // Both dimensions are stored after ScreenUtils.scale with the current scale factor, not as
        // DeviceInfo2 returns them.
        screenWidth = ScreenUtils.scale(DeviceInfo2.getScreenWidth(), ScreenUtils.getScale());
        screenHeight = ScreenUtils.scale(DeviceInfo2.getScreenHeight(), ScreenUtils.getScale());

        // appCode falls back to the app key whenever TrackingConfig.appName is empty.
        appCode = StringUtils.isEmpty(TrackingConfig.appName) ? DeviceInfo2.getAppKey() : TrackingConfig.appName;
    }
}
