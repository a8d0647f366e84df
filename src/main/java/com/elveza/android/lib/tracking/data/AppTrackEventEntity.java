/*
 * Builds one upload batch of tracking events together with a snapshot of device and app details.
 * Each device field is copied from the BasicInfoEntity singleton when the batch object is created,
 * so a later change to that singleton does not reach a batch that already exists. Callers fill
 * eventList and then call filterData. filterData sorts the entries by trackType into events,
 * sessions and pages, assigns a fresh logId and serializes the whole object to JSON through
 * JsonUtils. Event is Parcelable and crosses a Parcel as its own JSON string.
 */
package com.elveza.android.lib.tracking.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.elveza.android.lib.tracking.ServerConfig;
import com.elveza.android.lib.tracking.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class AppTrackEventEntity extends BaseEntity {

    /**
     * Each of these initializers calls BasicInfoEntity.get(), which creates the singleton on first
     * use, so constructing a batch can start device info collection.
     */
    public String deviceName = BasicInfoEntity.get().getDeviceName();
    public String deviceId = BasicInfoEntity.get().getDeviceId();
    public String deviceModel = BasicInfoEntity.get().getDeviceModel();
    public String osVersion = BasicInfoEntity.get().getOsVersion();
    public String appVersion = BasicInfoEntity.get().getAppVersion();
    /**
     * Read from ServerConfig at construction rather than from the singleton.
     */
    public String keyChainId = ServerConfig.keyChainId;
    public String imei = BasicInfoEntity.get().getImei();
    public String imei2 = BasicInfoEntity.get().getImei2();
    public String mac = BasicInfoEntity.get().getMac();
    public String bMac = BasicInfoEntity.get().getbMac();
    public String sdkVersion = BasicInfoEntity.get().getSdkVersion();
    public String serialNo = BasicInfoEntity.get().getSerialNo();
    public String deviceType = "ANDROID";
    public String cpuCS = BasicInfoEntity.get().getCpuCS();
    public String cpuF = BasicInfoEntity.get().getCpuF();
    public String cpuM = BasicInfoEntity.get().getCpuM();
    public String resolution = BasicInfoEntity.get().getResolution();
    public String deviceScreen = BasicInfoEntity.get().getDeviceScreen();
    public String channel = BasicInfoEntity.get().getChannel();
    public String isRoot = BasicInfoEntity.get().getIsRoot();
    public String productId = BasicInfoEntity.get().getProductId();
    public String deviceBrand = BasicInfoEntity.get().getDeviceBrand();
    /**
     * Replaced by a new random UUID on every filterData call, so serializing the same batch twice
     * yields two different logIds.
     */
    public String logId;
    /**
     * Raw input for filterData. Once sorted it is set to null, so its entries are not also
     * serialized inside this list.
     */
    public List<Event> eventList;
    
    /**
     * These three lists start empty, but filterData replaces each with a new list, discarding
     * anything that was added to them directly.
     */
    public List<Event> events = new ArrayList<Event>();
    public List<Event> sessions = new ArrayList<Event>();
    public List<Event> pages = new ArrayList<Event>();
    
    public String gToken;
    public String language;

    /** Entries held in the three lists together; a file holds at most 100. */
    public int getEventsSize() {
        return (events == null ? 0 : events.size()) + (sessions == null ? 0 : sessions.size())
                + (pages == null ? 0 : pages.size());
    }
    
    /**
     * Moves each eventList entry into a list by trackType: "0" goes to events, "1" to sessions and
     * "2" to pages. Entries whose trackType is null or has any other value are dropped. For
     * example, entries typed "0", "2" and "5" give one event and one page, the "5" entry is lost,
     * and getEventsSize returns 2.
     */
    public String filterData(){
        events = new ArrayList<Event>();
        sessions = new ArrayList<Event>();
        pages = new ArrayList<Event>();
        logId = UUID.randomUUID().toString();
        
        if(this.eventList != null && this.eventList.size() > 0){
        for(int i=0; i<this.eventList.size(); i++){
            if(this.eventList.get(i).trackType != null && this.eventList.get(i).trackType.equals("0")){
                // trackType is cleared on each matched entry before it is added, so the list it
                // sits in is what carries its type.
                this.eventList.get(i).trackType = null;
                this.events.add(this.eventList.get(i));
            }else if(this.eventList.get(i).trackType != null && this.eventList.get(i).trackType.equals("1")){
                this.eventList.get(i).trackType = null;
                this.sessions.add(this.eventList.get(i));
            }else if(this.eventList.get(i).trackType != null && this.eventList.get(i).trackType.equals("2")){
                this.eventList.get(i).trackType = null;
                this.pages.add(this.eventList.get(i));
            }
        }
        // Reached only when eventList had entries; a null or empty eventList is left as it was,
        // and the three lists stay empty.
        this.eventList = null;
    }
        // Serializes this whole object, including the device fields captured at construction.
        return JsonUtils.toJson(this);
    }
        
    /**
     * One tracked record. Its trackType decides which list of the batch it ends up in.
     */
    public static class Event implements Parcelable {
        public String logId;
        public String userId;
        public String tradeId;
        public String routeIP;
        public String wifiSSID;
        public String wifiBSSID;
        public String network;
        public String carrier;
        public String referPage;
        public String eventTrackingType;
        public HashMap<String, Object> eventParameter;
        public String sdcardStorageTotal;
        public String trackType;
        public String latitude;
        public String eventModule;
        public String currentPage;
        public String mobileMemoryFree;
        public String eventTime;
        public String timezone;
        public String referEventInfoId;
        public String sessionId;
        public String sdcardStorageFree;
        public String referDuration;
        public String eventName;
        public String longitude;
        public String mobileMemoryTotal;
        public String eventPage;
        public String eventPosition;
        public String sessionDuration;
        public HashMap<String, Object> userParameter;
        public HashMap<String, Object> appSetInfo;
        public String eventType;
        public String pageTime;
        public String tradeType;
        public String sessionLogTime;
    
        /** Travels in an intent as its JSON text. */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the entire record as one JSON string. createFromParcel reads that string back
            // into a new Event, so only what survives a JSON round trip arrives.
            dest.writeString(JsonUtils.toJson(this));
        }

        public static final Creator<Event> CREATOR = new Creator<Event>() {
            @Override
            public Event createFromParcel(Parcel in) {
                // Reads back the single string written by writeToParcel.
                return JsonUtils.fromJson(in.readString(), Event.class);
            }

            @Override
            public Event[] newArray(int size) {
                return new Event[size];
            }
        };
    }

}
