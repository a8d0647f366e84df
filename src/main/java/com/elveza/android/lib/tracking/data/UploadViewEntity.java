/*
 * Bundles a page's view tree with app and screen details for upload. The constructor fills the app
 * fields from the BasicInfoEntity singleton and DeviceInfo, scales the screen size and chooses the
 * app code. viewTreeList starts empty for the caller to fill. pageTag, screenShotCode,
 * validateCode, sourceTag and appIdentity stay null until they are set.
 */
package com.elveza.android.lib.tracking.data;

import com.elveza.android.lib.tracking.ServerConfig;
import com.elveza.android.lib.tracking.utils.DeviceInfo;
import com.elveza.android.lib.tracking.utils.SystemUtils;
import com.elveza.android.lib.tracking.utils.ViewTrackUtils;

import java.util.ArrayList;
import java.util.List;

public class UploadViewEntity extends BaseEntity {

	public List<TrackViewEntity> viewTreeList;

	public String pageTag;
	public String appName;
	public String appVersionCode;
	public String platform;
	public String sdkVersionCode;
	public String platformVersionCode;
	public String appKey;
	public int screenWidth;
	public int screenHeight;
    public String screenShotCode;//截图
    public String validateCode;//校验码
	public String appCode;
	public String sourceTag;//来源标记
	
	public String appIdentity;

	public UploadViewEntity() {
		// The list is created here, so callers can add entries right after construction without a
		// null check.
		this.viewTreeList = new ArrayList<TrackViewEntity>();
		this.appName = BasicInfoEntity.get().getAppName();
		this.appVersionCode = BasicInfoEntity.get().getAppVersion();
		this.platform = "ANDROID";
		this.sdkVersionCode = BasicInfoEntity.get().getSdkVersion();
		this.platformVersionCode = BasicInfoEntity.get().getOsVersion();
		this.appKey = DeviceInfo.getAppKey();
		// Width and height are both converted with the same ViewTrackUtils.getScaleFactor() factor.
		this.screenWidth = ViewTrackUtils.scaleValue(DeviceInfo.getScreenWidth(), ViewTrackUtils.getScaleFactor());
		this.screenHeight = ViewTrackUtils.scaleValue(DeviceInfo.getScreenHeight(), ViewTrackUtils.getScaleFactor());
		// When ServerConfig.appCode is blank, this falls back to the DeviceInfo app key, so
		// appCode then equals appKey.
		this.appCode = SystemUtils.isBlank(ServerConfig.appCode) ? DeviceInfo.getAppKey() : ServerConfig.appCode;
	}
}
