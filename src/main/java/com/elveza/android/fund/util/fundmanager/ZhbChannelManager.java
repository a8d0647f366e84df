/*
 * Fetches optional module configuration from a server, keeps the results in SharedPreferences and
 * builds the user's channel lists from them. requestModules sends the joined module names, stores
 * the channel group, banner guide, default page and popup ad sections found in the reply, and
 * reports progress to an optional Handler with the MSG_ codes. buildChannelList and
 * getOptionalChannels both read the stored group and the saved user channel ids, so they give
 * results only after a group has been stored. buildChannelList also writes the initial id list the
 * first time it runs. Every stored value goes through the context last passed to getInstance.
 */
package com.elveza.android.fund.util.fundmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import com.elveza.android.fund.base.BaseRxActivity;
import com.elveza.android.fund.bean.FundModuleModel;
import com.elveza.android.fund.retrofit.FundApi;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.retrofit.FundRxObserver;
import com.elveza.android.fund.retrofit.bean.FundZhbChannelBean;
import com.elveza.android.fund.retrofit.interceptor.BurstInterceptor;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.sqlite.ChannelItem;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道管理器
 */
public class ZhbChannelManager {

    private static final String LOG_TAG = "zhbchannel";


    // 以下为本地存储
    private static final String GROUP_KEY = "spkey_zhbgroup";
    /**
     * Preference keys; each holds a raw JSON or id string, read back with an empty default.
     */
    private static final String CHANNEL_CHANGE_KEY = "spkey_zhbchannelchange";
    private static final String USER_CHANNEL_KEY = "spkey_zhbuserchannel";
    private static final String GUIDE_KEY="spkey_zhbguide";
    private static final String DEFAULT_PAGE_KEY="zhb_defaultpage";
    private static final String POPUP_AD_KEY="zhb_popupad";

    private static ZhbChannelManager instance;
    private Context context;

    /**
     * Maps OptionalModuleType values to the names sent as productType; filled once at class
     * initialization, using the values the fields hold at that moment.
     */
    private static SparseArray<String> optionalNames=new SparseArray<>();
    static {
        optionalNames.put(OptionalModuleType.CATEGORY, "OptionalCategory");
        optionalNames.put(OptionalModuleType.BANNERS, "OptionalBanners");
        optionalNames.put(OptionalModuleType.TEXT_AD, "OptionalTextAd");
        optionalNames.put(OptionalModuleType.POPUP_AD, "OptionalPopupAd");
    }

    private ZhbChannelManager() {
    }

    /**
     * Lazily created singleton; the context is replaced on every call and used by all later
     * preference reads and writes.
     */
    public static ZhbChannelManager getInstance(Context context) {
        if (instance == null) {
            instance = new ZhbChannelManager();
        }
        instance.context = context;
        return instance;
    }

    public void requestModules(final Handler handler, int... moduleTypes) {
        // With no module types nothing is requested and the Handler receives no message.
        if (moduleTypes == null || moduleTypes.length == 0) {
            return;
        }
        // App parameters are filled in first, then productType and the flag that tells
        // BurstInterceptor to skip this request.
        Hashtable<String, String> hashtable = new Hashtable<>();
        hashtable = TradeParamUtil.fillAppParams(context, hashtable);
        hashtable.put("productType",joinModuleNames(moduleTypes));
        hashtable.put(BurstInterceptor.ignoreBurstKey, "true");

        String url = ServerAddressManager.getInstance(context).getProductExplainBaseUrl();

        Observable<String> observable =
                FundRetrofit.getService(FundApi.class).queryStringRx(url, hashtable);

        // Replies are handled in onAsynResponse; onSuccess is left empty.
        FundRxCallBack<String> callback = new FundRxCallBack<String>() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(retrofit2.Response response, Throwable throwable) {
                // A failed request still ends with MSG_REQUEST_DONE, the same message a parsed
                // reply ends with.
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_REQUEST_DONE);
                }
            }

            @Override
            public void onAsynResponse(String response) {
                // A null response sends no message at all.
                if (response != null) {
                    try {
                        JSONObject root = new JSONObject(response);
                        JSONObject datas = root.optJSONObject("datas");
                        // Without a datas object the loop is skipped but MSG_REQUEST_DONE is still
                        // sent.
                        if (datas != null) {
                            JSONArray modulesArry = datas.optJSONArray("Modules");
                            for (int i = 0; modulesArry != null && i < modulesArry.length(); i++) {
                                JSONObject group = modulesArry.getJSONObject(i);
                                // Channel group section: its Items array is saved only when its
                                // text differs from the stored group, a missing or empty array
                                // leaves the stored group alone, and continue skips the remaining
                                // type checks.
                                if (group.optInt("ModuldType") == 71) {// 频道分组
                                    JSONArray groups = group.optJSONArray("Items");
                                    if (groups != null && groups.length() > 0) {
                                        String groupStr = groups.toString();
                                        String oldGroup = readGroup();
                                        if (!groupStr.equals(oldGroup)) {
                                            saveGroup(groupStr);
                                        }
                                    }

                                    continue;
                                }
                                //轮播
                                if(group.optInt("ModuldType")==39){
                                    // Only a banner section of type BannersAd is stored, as the
                                    // whole section object, replacing the previous guide.
                                    if(group.optString("Type").equals("BannersAd")) {
                                       String groupStr = group.toString();
                                        saveGuide(groupStr);
                                    }
                                }

                                //默认页面
                                if(group.optInt("ModuldType")==75){
                                    String groupStr = group.toString();
                                    // Stored before the message is sent, so a handler that calls
                                    // getDefaultPage on MSG_DEFAULT_PAGE_LOADED reads the new
                                    // value.
                                    setDefaultPage(groupStr);
                                    if (handler != null) {
                                        handler.sendEmptyMessage(MSG_DEFAULT_PAGE_LOADED);
                                    }
                                }

                                //弹窗广告
                                if(group.optInt("ModuldType")==75001){
                                    String popupStr = group.toString();
                                    // Same order as the default page: stored first, then
                                    // MSG_POPUP_AD_LOADED.
                                    setPopupAd(popupStr);
                                    if (handler != null) {
                                        handler.sendEmptyMessage(MSG_POPUP_AD_LOADED);
                                    }
                                }
                            }
                        }
                        // Sent once after all sections are processed; a JSONException skips it, so
                        // after a parse error the handler gets no MSG_REQUEST_DONE.
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_REQUEST_DONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // Inside a BaseRxActivity the request goes through addRxRequest; otherwise it is
        // subscribed directly through FundRxObserver.
        if (context instanceof BaseRxActivity) {
            ((BaseRxActivity) context).addRxRequest(observable, callback);
        } else {
            new FundRxObserver<>(observable, callback).subscribe2();
        }
    }

    /**
     * Joins the mapped names with commas and drops the trailing one, e.g. CATEGORY and POPUP_AD
     * give OptionalCategory,OptionalPopupAd; a type with no entry in optionalNames appends the
     * text null.
     */
    private String joinModuleNames(int[] moduleTypes) {
        StringBuilder builder=new StringBuilder();
        for(int i=0;i<moduleTypes.length;i++){
            builder.append(optionalNames.get(moduleTypes[i]));
            builder.append(",");
        }
        String param=builder.toString();
        return param.length()>0?param.substring(0,param.length()-1):param;
    }

    private void saveGroup(String group) {
        SharedPreferences sp = SharedPrefsHelper.getPreferences(context);
        sp.edit().putString(GROUP_KEY, group).apply();
    }

    /**
     * Empty string when no group has been stored yet.
     */
    private String readGroup() {
        SharedPreferences sp = SharedPrefsHelper.getPreferences(context);
        return sp.getString(GROUP_KEY, "");
    }

    /**
     * 设置频道是否有变化
     */
    public void setChannelChanged(boolean isChanged) {
        SharedPreferences sp = SharedPrefsHelper.getPreferences(context);
        sp.edit().putBoolean(CHANNEL_CHANGE_KEY, isChanged).apply();
    }

    /**
     * 频道是否有变化
     */
    public boolean isChannelChanged() {
        // Defaults to false when the flag was never set.
        SharedPreferences sp = SharedPrefsHelper.getPreferences(context);
        return sp.getBoolean(CHANNEL_CHANGE_KEY, false);
    }

    private List<FundZhbChannelBean> parseGroupChannels() {
        String oldGroup = readGroup();
        List<FundZhbChannelBean> infos = JsonUtil.fromJsonWithToken(oldGroup,
                new TypeToken<List<FundZhbChannelBean>>() {
                });
        return infos;
    }

    /**
     * 构建频道集合
     */
    public ArrayList<ChannelItem> buildChannelList() {
        // 先读取通过接口取回的频道分组
        List<FundZhbChannelBean> infos = parseGroupChannels();
        // Without a parsed group there is nothing to build from, so null is returned rather than
        // an empty list.
        if (infos == null)
            return null;
        ArrayList<ChannelItem> channelItems = new ArrayList<ChannelItem>();

        // 先读取本地保存的用户选择的频道
        String[] userIds = readUserChannelIds();

        // Saved ids drive the result: the outer loop keeps the user's saved order, ids missing
        // from the group are dropped and every item is marked selected, e.g. saved C_A with group
        // A, B, C gives C then A.
        if (userIds != null && userIds.length > 0) { // 本地保存的用户频道不为空，以这个列表所有频道为准
            // second time
            for (int i = 0; i < userIds.length; i++) {
                for (int j = 0; j < infos.size(); j++) {
                    if (infos.get(j).getId().equals(userIds[i])) {
                        int top = DisplayFormatUtil.parseIntDefault(infos
                                .get(j).getStyleType());

                        ChannelItem channelItem = new ChannelItem();
                        channelItem.setId(infos.get(j).getId());
                        channelItem.setName(infos.get(j).getName());
                        if (top == 1)
                            channelItem.setTop(1);
                        else
                            channelItem.setTop(0);
                        channelItem.setSelected(1);
                        channelItems.add(channelItem);
                    }
                }
                FundLogger.debug("NewColumns", "second time--->"
                        + channelItems);
            }
        } else { // 本地保存的用户频道为空，以接口返回的为准
            // first time
            for (int j = 0; j < infos.size(); j++) {
                int top = DisplayFormatUtil.parseIntDefault(infos.get(j).getStyleType());
                ChannelItem channelItem = new ChannelItem();
                channelItem.setId(infos.get(j).getId());
                channelItem.setName(infos.get(j).getName());
                if (top == 1) {
                    channelItem.setTop(1);
                    channelItem.setSelected(1);
                }
                else {
                    channelItem.setTop(0);
                    channelItem.setSelected(0);
                }

                // 只保存置顶的栏目
                if (channelItem.getTop() != null
                        && channelItem.getTop().intValue() == 1) {
                    channelItems.add(channelItem);
                }

            }
            FundLogger.debug("NewColumns", "first time--->" + channelItems);
            saveUserChannels(channelItems);
        }
        return channelItems;
    }

    /**
     * 可选频道列表
     */
    public ArrayList<ChannelItem> getOptionalChannels() {
        // Lists channels the user can add: one is left out when its styleType is 1 or its id is
        // saved, and of the rest only styleType 0 is kept, so a styleType of 2 is excluded though
        // it is not top.
        List<FundZhbChannelBean> infos = parseGroupChannels();
        ArrayList<ChannelItem> otherChannelItems = new ArrayList<ChannelItem>();
        for (int j = 0; infos != null && j < infos.size(); j++) {
            int top = DisplayFormatUtil.parseIntDefault(infos.get(j).getStyleType());
            ChannelItem channelItem = new ChannelItem();
            channelItem.setId(infos.get(j).getId());
            channelItem.setName(infos.get(j).getName());
            if (top == 1)
                channelItem.setTop(1);
            else
                channelItem.setTop(0);

            channelItem.setSelected(0);
            // The saved ids are read from preferences again for every channel in the group.
            String[] userIds = readUserChannelIds();
            if (userIds != null && userIds.length > 0) {
                for (int i = 0; i < userIds.length; i++) {
                    if (userIds[i].equals(channelItem.getId())) {
                        channelItem.setSelected(1);
                    }
                }
            }
            if (channelItem.getTop() != null
                    && channelItem.getTop().intValue() == 1)
            {
                continue;
            }else if (channelItem.getSelected() != null
                    && channelItem.getSelected().intValue() == 1)
            {
                continue;
            }

            if (top == 0) {
                otherChannelItems.add(channelItem);
            }
        }
        return otherChannelItems;
    }

    /**
     * 保存用户频道
     * 本地保存的用户频道只保存用户选择频道，不保存分组信息
     */
    public void saveUserChannels(List<ChannelItem> userList) {
        // A null list saves nothing, but an empty list saves an empty string, which
        // readUserChannelIds treats as no saved channels, so the next buildChannelList takes the
        // first-build branch.
        if (userList == null)
            return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < userList.size(); i++) {
            // Ids are joined with '_' and the trailing separator removed, e.g. ids A and C are
            // saved as A_C.
            sb.append(userList.get(i).getId()).append("_");
        }

        String idStr = sb.toString();

        if (idStr.endsWith("_")) {
            idStr = idStr.substring(0, idStr.length() - 1);
        }
        FundLogger.debug(LOG_TAG, idStr);

        saveUserChannelIds(idStr);
    }

    /**
     * 保存用户选择的频道，分隔符为"_"
     */
    private void saveUserChannelIds(String ids) {
        SharedPreferences sp = SharedPrefsHelper.getPreferences(context);
        sp.edit().putString(USER_CHANNEL_KEY, ids).apply();
    }

    /**
     * Returns null rather than an empty array when nothing is stored; otherwise the ids split on
     * '_' in saved order.
     */
    private String[] readUserChannelIds() {
        SharedPreferences sp = SharedPrefsHelper.getPreferences(context);
        String idsStr = sp.getString(USER_CHANNEL_KEY, "");
        String[] ids = null;
        if (!TextUtils.isEmpty(idsStr)) {
            ids = idsStr.split("_");
        }
        FundLogger.debug("NewColumns", "userids:" + ids);
        return ids;
    }

    private void saveGuide(String guide) {
        SharedPreferences sp = SharedPrefsHelper.getPreferences(context);
        sp.edit().putString(GUIDE_KEY, guide).apply();
    }

    /**
     * Raw banner section JSON saved by requestModules, or an empty string if none was saved.
     */
    public String getGuide(){
        SharedPreferences sp = SharedPrefsHelper.getPreferences(context);
        return sp.getString(GUIDE_KEY, "");
    }

    /**
     * Also written by requestModules when a section of type 75 arrives.
     */
    public void setDefaultPage(String defaultPage){
        SharedPreferences sp = SharedPrefsHelper.getPreferences(context);
        sp.edit().putString(DEFAULT_PAGE_KEY, defaultPage).apply();
    }

    public String getDefaultPage(){
        SharedPreferences sp = SharedPrefsHelper.getPreferences(context);
        return sp.getString(DEFAULT_PAGE_KEY, "");
    }

    public void setPopupAd(String popupAd){
        SharedPreferences sp = SharedPrefsHelper.getPreferences(context);
        sp.edit().putString(POPUP_AD_KEY, popupAd).apply();
    }

    public String getPopupAd(){
        SharedPreferences sp = SharedPrefsHelper.getPreferences(context);
        return sp.getString(POPUP_AD_KEY, "");
    }

    /**
     * Returns the first item of the stored popup section, or null when nothing is stored or the
     * section has no items.
     */
    public FundModuleModel.ItemsBean getPopupAdItem(){
        String popupAdStr=getPopupAd();
        if(DisplayFormatUtil.isEmptyValue(popupAdStr))
            return null;
        FundModuleModel module= JsonUtil.fromJson(popupAdStr,FundModuleModel.class);
        if(module.getItems()!=null && module.getItems().size()>0){
            FundModuleModel.ItemsBean item= module.getItems().get(0);
            return item;
        }
        return null;
    }

    /**
     * 需要加载的模块
     */
    public static class OptionalModuleType {
        public static int CATEGORY = 0;
        public static int BANNERS = 1;
        public static int TEXT_AD = 2;
        public static int POPUP_AD = 3;
    }

    // 请求完一部分开始发送消息更新UI
    public static final int MSG_CHANNEL_REFRESH = 99;
    /**
     * What values for the Handler given to requestModules; of these, requestModules itself sends
     * MSG_REQUEST_DONE, MSG_DEFAULT_PAGE_LOADED and MSG_POPUP_AD_LOADED.
     */
    public static final int MSG_BANNERS_LOADED = 98;
    public static final int MSG_REQUEST_DONE = 97;
    public static final int MSG_DEFAULT_PAGE_LOADED =96;
    public static final int MSG_POPUP_AD_LOADED =95;
    public static final int MSG_ALL_DONE = 100;

}
