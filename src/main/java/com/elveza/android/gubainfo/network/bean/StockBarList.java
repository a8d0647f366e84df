/*
 * Turns a server response string into a result that holds the status fields rc, me, re and count,
 * plus a list of StockBar objects built from the entries of re. parserData is the only entry
 * point. The accessor overrides read and write the me and count fields that this class takes over
 * from CommonResult.
 */
package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回的股吧的jsonobject
 */
public class StockBarList extends CommonResult implements Serializable {

    private static final long serialVersionUID = 8256213948031080912L;

    private List<StockBar> dataList;

    /**
     * 解析来自服务器的rc、me、re和count数据
     */
    public static StockBarList parserData(final String result) {
        // Always returned, even on failure. Fields set before an exception keep their values, and
        // dataList stays null unless every array entry parsed.
        final StockBarList resultInfo = new StockBarList();
        try {
            List<StockBar> list = null;
            final JSONObject object = new JSONObject(result);
            resultInfo.setRc(object.optInt("rc"));
            resultInfo.setMe(object.optString("me"));
            resultInfo.setRe(object.optString("re"));
            resultInfo.setCount(object.optInt("count"));
            // re is read back as text and parsed a second time as an array. A missing re gives an
            // empty string, which fails to parse here and leaves dataList null.
            final JSONArray jsonArray = new JSONArray(resultInfo.getRe());
            if (jsonArray != null) {
                list = new ArrayList<StockBar>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject throws for an element that is not an object, which skips
                    // setDataList below.
                    list.add(StockBar.parseData(jsonArray.getJSONObject(i)));
                }
            }
            resultInfo.setDataList(list);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultInfo;
    }

    /**
     * @return the me
     */
    @Override
    public String getMe() {
        return me;
    }

    /**
     * @param me the me to set
     */
    @Override
    public void setMe(String me) {
        this.me = me;
    }

    /**
     * @return the count
     */
    @Override
    public int getCount() {
        return count;
    }

    /**
     * @param count the count to set
     */
    @Override
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * @return the dataList
     */
    public List<StockBar> getDataList() {
        return dataList;
    }

    /**
     * @param dataList the dataList to set
     */
    public void setDataList(List<StockBar> dataList) {
        this.dataList = dataList;
    }
}
