/*
 * Builds either a list of carousel pictures or a list of featured users from one JSON array,
 * depending on a type flag passed by the caller. Only one of the two lists is filled per instance
 * and the other stays null. Both stay null when the flag is neither "1" nor "2". Each array
 * element is handed to the element type's own parseData.
 */
package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 轮播图数据以及重点用户数据
 *
 */
public class BannerRe implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<BannerRePic> rePics;
    private ArrayList<GubaUserDataList> reUsers;

    public static BannerRe parseData(JSONArray jsonArray, String c) {
        BannerRe BannerRe = new BannerRe();

        // "1" fills rePics and "2" fills reUsers; any other value returns an instance with both
        // lists null.
        if(c.equals("1")){
            //轮播图
            BannerRe.rePics = new ArrayList<BannerRePic>();
            int l = jsonArray.length();
            for (int i = 0; i < l; i++) {
                BannerRePic BannerRePic = new BannerRePic();
                // optJSONObject returns null for an element that is not a JSON object, and that
                // null is what BannerRePic.parseData then receives.
                BannerRePic = BannerRePic.parseData(jsonArray
                        .optJSONObject(i));
                BannerRe.rePics.add(BannerRePic);
            }
        } else if(c.equals("2")){
            //重点人物
            BannerRe.reUsers = new ArrayList<GubaUserDataList>();
            int l = jsonArray.length();
            for (int i = 0; i < l; i++) {
                GubaUserDataList reUsersBean = new GubaUserDataList();
                reUsersBean = reUsersBean.parseData(jsonArray
                        .optJSONObject(i));
                BannerRe.reUsers.add(reUsersBean);
            }
        }

        return BannerRe;
    }

    public ArrayList<BannerRePic> getRePics() {
        return rePics;
    }

    public void setRePics(ArrayList<BannerRePic> rePics) {
        this.rePics = rePics;
    }

    public ArrayList<GubaUserDataList> getReUsers() {
        return reUsers;
    }

    public void setReUsers(ArrayList<GubaUserDataList> reUsers) {
        this.reUsers = reUsers;
    }
}
