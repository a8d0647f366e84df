/*
 * Models a complex advertisement block as parsed by Gson: a close type and a list of ItemAd
 * entries. Each ItemAd exposes its time window, stock types, daily display cap and permission map
 * through the ad and permission interfaces, and counts its own displays per day in preferences.
 * StringMapJsonAdapter lets the permission map arrive either as a JSON object or as a string
 * holding one.
 */
package com.elveza.home.bean;

import com.elveza.android.ad.CountLimited;
import com.elveza.android.ad.StockTyped;
import com.elveza.android.ad.TimeRanged;
import com.elveza.android.util.DateUtil;
import com.elveza.android.util.GsonUtil;
import com.elveza.android.util.Md5Util;
import com.elveza.android.util.PrefUtil;
import com.elveza.permission.PermissionProvider;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GubaComplexAd {

    @SerializedName("closetype")
    private String closetype;

    @SerializedName("adList")
    private List<ItemAd> adList;

    public String getClosetype() {
        return closetype;
    }

    public void setClosetype(String closetype) {
        this.closetype = closetype;
    }

    public List<ItemAd> getAdList() {
        return adList;
    }

    public void setAdList(List<ItemAd> adList) {
        this.adList = adList;
    }

    /**
     * Interface methods map onto the raw JSON fields: getStartTime and getEndTime return starttime
     * and endtime, getStockTypes returns block, and getMaxCount parses showmaxcount.
     */
    public static class ItemAd implements CountLimited, StockTyped, TimeRanged, PermissionProvider {
        @SerializedName("id")
        private int id;

        @SerializedName("label")
        private String label;

        @SerializedName("title")
        private String title;

        @SerializedName("order")
        private String order;

        @SerializedName("block")
        private String block;

        /**
         * Kept as text; read as a number only through getMaxCount.
         */
        @SerializedName("showmaxcount")
        private String showmaxcount;

        @SerializedName("jumpappurl")
        private String jumpappurl;

        @SerializedName("jumpweburl")
        private String jumpweburl;

        @SerializedName("starttime")
        private String starttime;

        @SerializedName("endtime")
        private String endtime;

        @SerializedName("classicsimageurl")
        private String classicsimageurl;  //经典模式图片

        @SerializedName("whiteimageurl")
        private String whiteimageurl; //白色模式图片

        @SerializedName("blackimageurl")
        private String blackimageurl; //夜间模式图片

        /**
         * Parsed by StringMapJsonAdapter, so an object and an encoded string decode to the same
         * map; getPermission returns it unchanged.
         */
        @SerializedName("permissionDic")
        @JsonAdapter(StringMapJsonAdapter.class)
        private Map<String, String> permissionDic;

        /**
         * Has no SerializedName, so Gson maps it by its field name closetype.
         */
        @Expose
        private String closetype;//关闭的种类

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public String getBlock() {
            return block;
        }

        public void setBlock(String block) {
            this.block = block;
        }

        public String getShowmaxcount() {
            return showmaxcount;
        }

        public void setShowmaxcount(String showmaxcount) {
            this.showmaxcount = showmaxcount;
        }

        public String getJumpappurl() {
            return jumpappurl;
        }

        public void setJumpappurl(String jumpappurl) {
            this.jumpappurl = jumpappurl;
        }

        public String getJumpweburl() {
            return jumpweburl;
        }

        public void setJumpweburl(String jumpweburl) {
            this.jumpweburl = jumpweburl;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public String getClassicsimageurl() {
            return classicsimageurl;
        }

        public void setClassicsimageurl(String classicsimageurl) {
            this.classicsimageurl = classicsimageurl;
        }

        public String getWhiteimageurl() {
            return whiteimageurl;
        }

        public void setWhiteimageurl(String whiteimageurl) {
            this.whiteimageurl = whiteimageurl;
        }

        public String getBlackimageurl() {
            return blackimageurl;
        }

        public void setBlackimageurl(String blackimageurl) {
            this.blackimageurl = blackimageurl;
        }

        public String getClosetype() {
            return closetype;
        }

        public void setClosetype(String closetype) {
            this.closetype = closetype;
        }

        @Override
        public String getStartTime() {
            return starttime;
        }

        @Override
        public String getEndTime() {
            return endtime;
        }

        @Override
        public String getStockTypes() {
            return block;
        }

        @Override
        public int getMaxCount() {
            // -1 is returned when showmaxcount is null, blank or not an integer, since every parse
            // exception is swallowed; for example "3" gives 3 and "x" gives -1.
            int count = -1;
            try {
                count = Integer.parseInt(showmaxcount);
            } catch (Exception e) {
            }
            return count;
        }

        /**
         * Adds one to today's stored display count: a saved value of 2 becomes 3, and a missing or
         * negative value is treated as 0, so it becomes 1. Call once per display, since
         * getCurrentCountOfDay only reads what this writes.
         */
        public void onShow() {
            int count = 0;
            String key = getSaveCountKey();
            int savedCount = PrefUtil.getInt(key, 0);
            if (savedCount >= 0) {
                count = savedCount;
            }
            count = count + 1;
            PrefUtil.put(key, count);
        }

        @Override
        public int getCurrentCountOfDay() {
            // Negative stored values are reported as 0, matching how onShow treats them.
            int savedCount = PrefUtil.getInt(getSaveCountKey(), 0);
            return savedCount >= 0 ? savedCount : 0;
        }

        /**
         * The key mixes the ad id with DateUtil.endOfToday(), so whenever that value changes a new
         * key is used and the count starts again from zero; the MD5 keeps the preference key a
         * fixed length.
         */
        private String getSaveCountKey() {
            return Md5Util.md5(id + "GubaComplexAd.ItemAd" + DateUtil.endOfToday());
        }

        @Override
        public Map<String, String> getPermission() {
            return permissionDic;
        }
    }

    /**
     * Writes the map back as a plain JSON object, so a map that arrived as a string is written out
     * in object form.
     */
    public static class StringMapJsonAdapter extends TypeAdapter<Map<String, String>> {
        @Override
        public void write(JsonWriter out, Map<String, String> value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            for (Map.Entry<String, String> entry : value.entrySet()) {
                out.name(entry.getKey()).value(entry.getValue());
            }
            out.endObject();
        }

        @Override
        public Map<String, String> read(JsonReader in) throws IOException {
            // Three shapes are accepted: null gives a null map, a string is decoded as JSON text
            // through GsonUtil, and anything else is read as an object. An object with key a and
            // value 1 yields the same one-entry map whether it is given directly or as a quoted
            // JSON string.
            JsonToken token = in.peek();
            Map<String, String> dic = null;
            if (token == JsonToken.NULL) {
                in.nextNull();
            } else if (token == JsonToken.STRING) {
                dic = GsonUtil.fromJsonTypeToken(in.nextString(), new TypeToken<Map<String, String>>() {
                });
            } else {
                dic = new HashMap<>();
                in.beginObject();
                while (in.hasNext()) {
                    // nextString also accepts a number token and returns its text, so numeric
                    // values land as strings; a nested object or array value throws.
                    dic.put(in.nextName(), in.nextString());
                }
                in.endObject();
            }
            return dic;
        }
    }
}
