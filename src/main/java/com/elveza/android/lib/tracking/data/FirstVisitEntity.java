/*
 * Carries the device and app details sent for an app's first visit. The set matches CrashEntity
 * without the crash and session fields. Fields with an initializer are copied from the
 * BasicInfoEntity singleton at construction. The rest, such as gToken, keyChainId and the network,
 * location and storage values, start null for the caller to fill. Like the other Parcelable beans,
 * it crosses a Parcel as one JSON string.
 */
package com.elveza.android.lib.tracking.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.elveza.android.lib.tracking.utils.JsonUtils;

public class FirstVisitEntity extends BaseEntity implements Parcelable {
    public String deviceType = "ANDROID";
    public String deviceName = BasicInfoEntity.get().getDeviceName();
    public String deviceId = BasicInfoEntity.get().getDeviceId();
    public String deviceModel = BasicInfoEntity.get().getDeviceModel();
    public String appVersion = BasicInfoEntity.get().getAppVersion();
    public String sdkVersion = BasicInfoEntity.get().getSdkVersion();
    public String channel = BasicInfoEntity.get().getChannel();
    public String imei = BasicInfoEntity.get().getImei();
    public String imei2 = BasicInfoEntity.get().getImei2();
    public String mac = BasicInfoEntity.get().getMac();
    public String bMac = BasicInfoEntity.get().getbMac();
    /**
     * keyChainId starts null here, whereas AppTrackEventEntity takes it from ServerConfig.
     */
    public String keyChainId;
    public String network;
    public String cpuCS = BasicInfoEntity.get().getCpuCS();
    public String cpuF = BasicInfoEntity.get().getCpuF();
    public String cpuM = BasicInfoEntity.get().getCpuM();
    public String osVersion = BasicInfoEntity.get().getOsVersion();
    public String resolution = BasicInfoEntity.get().getResolution();
    public String routeIP;
    public String deviceScreen = BasicInfoEntity.get().getDeviceScreen();
    public String gToken;
    public String isRoot = BasicInfoEntity.get().getIsRoot();
    public String latitude;
    public String productId = BasicInfoEntity.get().getProductId();
    public String wifiSSID;
    public String sdcardStorageFree;
    public String longitude;
    /**
     * deviceBrand, carrier and timezone are not copied from BasicInfoEntity here, so they start
     * null.
     */
    public String deviceBrand;
    public String carrier;
    public String mobileMemoryFree;
    public String mobileMemoryTotal;
    public String sdcardStorageTotal;
    public String timezone;
    public String logId;
    public String wifiBSSID;
    public String serialNo = BasicInfoEntity.get().getSerialNo();

    /** Travels in an intent as its JSON text. */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as JSON and rebuilt by createFromParcel into a new object, so only what survives
        // JsonUtils serialization arrives.
        dest.writeString(toJson());
    }

    public static final Creator<FirstVisitEntity> CREATOR = new Creator<FirstVisitEntity>() {
        @Override
        public FirstVisitEntity createFromParcel(Parcel in) {
            return JsonUtils.fromJson(in.readString(), FirstVisitEntity.class);
        }

        @Override
        public FirstVisitEntity[] newArray(int size) {
            return new FirstVisitEntity[size];
        }
    };
}
