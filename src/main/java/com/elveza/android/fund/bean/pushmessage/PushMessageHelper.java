package com.elveza.android.fund.bean.pushmessage;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.interceptor.BurstInterceptor;
import com.elveza.android.fund.ui.FundBadgeView;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceIdUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class PushMessageHelper {

    @SuppressLint("UseSparseArrays")
    public static HashMap<Long, Long> messageIdMap = new HashMap<>();

    @SuppressLint("UseSparseArrays")
    public static void loadMessageIds(SQLiteDatabase db, String[] aCategory) {
        if (messageIdMap == null) {
            messageIdMap = new HashMap<>();
        } else {
            messageIdMap.clear();
        }
        for (String categoryCode : aCategory) {
            if (categoryCode == null || categoryCode.equals("")) {
                continue;
            }
            HashMap<Long, Long> messageIdsOfCategory = PushMessageV2Dao.getInstance().querySortValues(db, categoryCode);
            if (messageIdsOfCategory != null && messageIdsOfCategory.size() > 0) {
                if (messageIdMap != null) {
                    messageIdMap.putAll(messageIdsOfCategory);
                }
            }
        }
    }

    /**
     * 加载并对消息列表排序
     */
    public static void loadAndSortMessages(SQLiteDatabase db, String[] aCategory, List<FundPMBeanV2> beans) {
        if (beans != null && beans.size() > 1) {
            // 加载消息ID列表
            loadMessageIds(db, aCategory);
            Collections.sort(beans);
        }
    }

    /**
     * 处理消息点击（带本地已读/未读更新）
     */
    public static void handleMessageClickWithCallback(Context context, FundPMBeanV2 bean, FundCallBack<String> cb) {
        if (bean == null) {
            return;
        }

        FundPMLinkBean pMLinkBean = bean.getLink();
        FundPMCategoryBean categoryBean = PushCategoryManager.getInstance().getCategoryByCode(bean.getCategoryCode());
        if (categoryBean != null) {
            if ("C02".equals(bean.getCategoryCode())) {
                Intent intent = new Intent();
                intent.setClassName(context, "com.elveza.android.pm.activity.FundNotificationListActivity");
                intent.putExtra("targetCategory", categoryBean);
                if (context instanceof GoBackListener) {
                    ((GoBackListener) context).setGoBack();
                }
                context.startActivity(intent);
                EventLogger.logContextEvent(context, "ts.app.info." + categoryBean.getCategoryCode(), "19", pMLinkBean != null ? (pMLinkBean.getLinkTo()==null?pMLinkBean.getAdId():pMLinkBean.getLinkTo()) : null);
            } else if (bean.getLink() != null && (bean.getLink().getLinkTo() != null || bean.getLink().getAdId() != null)) {
                Bundle push = null;
                if (categoryBean.isNeedLogin()) {
                    push = new Bundle();
                    push.putString("key_push_message_verify_customerno", bean.getCustomerNo());
                }
                LinkRouter.openPushLink(context, bean.getLink(), push, "ts.app.info." + categoryBean.getCategoryCode());
            }
        } else {
            LinkRouter.openPushLink(context, bean.getLink(), null, "ts.app.info");
        }
        readOneMessage(bean.getCategoryCode(), cb);
    }

    /**
     * 处理消息点击
     */
    public static void handleMessageClick(Context context, FundPMBeanV2 bean) {
        handleMessageClickWithCallback(context, bean, null);
    }

    /**
     * 统一处理推送消息的请求参数
     */
    public static Map<String, String> wrapRequestParams(Map<String, String> params) {
        if (params == null) {
            params = new Hashtable<>();
        }
        try {
            JSONObject jsonHeader = new JSONObject();
            jsonHeader.put("app", "ttjj");
            jsonHeader.put("DeviceID", DeviceIdUtil.getDeviceId(AppContextHolder.getContext()));
            jsonHeader.put("DeviceType", "1");
            jsonHeader.put("DeviceToken", "");
            jsonHeader.put("Key", "YOUR_PUSH_API_KEY");
            jsonHeader.put("AppVersion", com.elveza.android.fund.util.CommonUtils.getAppVersionName(AppContextHolder.getContext()));

            String customerNo = AccountManager.getInstance().getUser().getCustomerNo(AppContextHolder.getContext());
            // 如果登陆状态的customerNo为空，则用上一次保存的customerNo
            if (DisplayFormatUtil.isEmptyValue(customerNo)) {
                customerNo = getSavedCustomerNo();
            }
            jsonHeader.put("CustomerNo", customerNo);

            for (Map.Entry<String, String> entry : params.entrySet()) {
                jsonHeader.put(entry.getKey(), entry.getValue());
            }
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("header", jsonHeader);

            params.clear();
            params.put("v", jsonParams.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put(BurstInterceptor.ignoreBurstKey, "true");

        return params;
    }

    public static void saveCurrentCustomerNo() {
        getPushPreferences()
                .edit()
                .putString("fund_sp_key_custom_no", AccountManager.getInstance().getUser().getCustomerNo(AppContextHolder.getContext()))
                .apply();
    }

    public static void saveCustomerNo(String customerNo) {
        getPushPreferences()
                .edit()
                .putString("fund_sp_key_custom_no", customerNo)
                .apply();
    }

    public static String getSavedCustomerNo() {
        return getPushPreferences().getString("fund_sp_key_custom_no", "");
    }

    public static SharedPreferences getPushPreferences() {
        return CommonUtils.getSharedPreferences("fundPM", AppContextHolder.getContext(), Context.MODE_PRIVATE);
    }

    /**
     * 统一处理推送消息的请求参数，未登录时CustomerNo为空
     */
    public static Map<String, String> wrapRequestParamsLoginAware(Map<String, String> params) {
        if (params == null) {
            params = new Hashtable<>();
        }
        try {
            JSONObject jsonHeader = new JSONObject();
            jsonHeader.put("app", "ttjj");
            jsonHeader.put("DeviceID", DeviceIdUtil.getDeviceId(AppContextHolder.getContext()));
            jsonHeader.put("DeviceType", "1");
            jsonHeader.put("DeviceToken", "");
            jsonHeader.put("Key", "YOUR_PUSH_API_KEY");
            jsonHeader.put("AppVersion", com.elveza.android.fund.util.CommonUtils.getAppVersionName(AppContextHolder.getContext()));
            // 增加身份验证参数
            if (!AccountManager.getInstance().hasLogined(AppContextHolder.getContext())) {
                jsonHeader.put("CustomerNo", "");
            } else {
                jsonHeader.put("CustomerNo", AccountManager.getInstance().getUser().getCustomerNo(AppContextHolder.getContext()));
            }

            for (Map.Entry<String, String> entry : params.entrySet()) {
                jsonHeader.put(entry.getKey(), entry.getValue());
            }
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("header", jsonHeader);

            params.clear();
            params.put("v", jsonParams.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * 服务器上读取消息，调用方法ReadOneMessageNew
     */
    public static void readOneMessage(String categoryCode, FundCallBack<String> customCallback) {
        // 本地先减少该分类的角标
        PushIndexManager.onMessageRead(categoryCode);

        String readUrl = UrlConfig.dynamicPmUrl + "AppPushManager.ashx";
        Hashtable<String, String> params = new Hashtable<>();
        params.put("Method", "ReadOneMessageNew");
        params.put("CategoryCode", categoryCode);
        Call<String> baseCall = FundRetrofit.getDefaultService().postForm(readUrl, wrapRequestParams(params));
        FundCallBack<String> cb = new FundCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                applyReadResult(s);
                if (customCallback != null) {
                    customCallback.onSuccess(s);
                }
            }
        };
        FundCall<String> call = new FundCall<>(baseCall, cb);
        call.enqueue();
    }

    /** Clears the category's corner (its messages are on screen). */
    public static void clearCategory(String categoryCode) {
        PushIndexManager.clearCorner(categoryCode);
    }

    public static void readMessage(String categoryCode) {
        readOneMessage(categoryCode, null);
    }

    public static void applyReadResult(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optBoolean("Succeed")) {
                PushIndexManager.setTotalCorner(jsonObject.getInt("Result"));
                if (PushIndexManager.getTotalCorner() == 0) {
                    PushIndexManager.setAnyCorner(PushIndexManager.computeAnyCorner());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新推送消息数目
     */
    public static void updateBadge(FundBadgeView badge) {
        updateBadgeForIndex(badge, null);
    }

    /**
     * 更新推送消息数目，显示的时候会考虑相关分类是否需要显示推送
     */
    public static void updateBadgeForIndex(FundBadgeView badge, FundPMIndexMessageBean indexBean) {
        if (badge == null) {
            return;
        }
        int count;

        // 全局角标
        if (indexBean == null) {
            count = PushIndexManager.getTotalCorner();
        } else {
            // 分类自己以及子分类中开启推送的角标之和
            FundPMCategoryBean categoryBean = PushCategoryManager.getInstance().getCategoryByCode(indexBean.getCategoryCode());
            count = indexBean.isPush() && categoryBean != null && !categoryBean.isClose()?indexBean.getCorner():0;
            List<FundPMCategoryBean> childBeans = PushCategoryManager.getInstance().getChildCategories(indexBean.getCategoryCode());
            for (FundPMCategoryBean childBean : childBeans) {
                FundPMIndexMessageBean childIndex = PushIndexManager.getIndexBean(childBean.getCategoryCode());
                if (childIndex != null && childIndex.isPush() && !childBean.isClose()) {
                    count += childIndex.getCorner();
                }
            }
        }
        if (count <= 0) {
            if (indexBean == null) {
                // 任一分类有角标则显示小红点
                boolean showRed = false;
                for (Map.Entry<String, FundPMIndexMessageBean> entry : PushIndexManager.getIndexBeans().entrySet()) {
                    if (entry.getValue().getCorner() > 0) {
                        showRed = true;
                        break;
                    }
                }
                if (showRed) {
                    badge.showRedDot();
                    return;
                }
            } else {
                if (indexBean.getCorner() > 0) {// 分类自己有角标
                    badge.showRedDot();
                    return;
                }
                List<FundPMCategoryBean> childBeans = PushCategoryManager.getInstance().getChildCategories(indexBean.getCategoryCode());
                int childCorner = 0;
                for (FundPMCategoryBean childBean : childBeans) {
                    FundPMIndexMessageBean childIndex = PushIndexManager.getIndexBean(childBean.getCategoryCode());
                    if (childIndex != null) {
                        if (childIndex.getCorner() > 0) {
                            childCorner += childIndex.getCorner();
                            break;
                        }
                    }
                }
                if (childCorner > 0) {
                    badge.showRedDot();
                    return;
                }
            }
            badge.hide(true);
        } else {
            // 大于99显示···
            badge.setText(count > 99 ? "···" : count + "");
            badge.show(true);
        }
    }

    /**
     * 更新桌面角标，小米手机需借助通知
     */
    public static void updateAppIconBadge(int number) {
        if (isXiaomiDevice()) {
            Notification notification = new NotificationCompat.Builder(AppContextHolder.getContext()).build();
            ShortcutBadger.applyNotification(AppContextHolder.getContext(), notification, number);
        } else {
            ShortcutBadger.applyCount(AppContextHolder.getContext(), number);
        }
    }

    public static boolean isXiaomiDevice() {
        return Build.MANUFACTURER.equalsIgnoreCase("Xiaomi");
    }

    /**
     * 更新推送消息数目标签
     */
    public static void updateCornerLabel(TextView tvLabel) {
        try {
            int cnt = PushIndexManager.getTotalCorner();
            Resources res = AppContextHolder.getContext().getResources();
            if (cnt > 0) {
                ViewGroup.LayoutParams vp = tvLabel.getLayoutParams();
                vp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                vp.height = res.getDimensionPixelSize(R.dimen.dip_10);
                tvLabel.setMinWidth(vp.height);
                tvLabel.setLayoutParams(vp);

                int paddinglr = res.getDimensionPixelSize(R.dimen.dip_2);
                tvLabel.setPadding(paddinglr, 0, paddinglr, 0);
                tvLabel.setVisibility(View.VISIBLE);
                // 大于99显示···
                tvLabel.setText(cnt > 99 ? "···" : cnt + "");
            } else {
                boolean any = PushIndexManager.getAnyCorner();
                if (any) {
                    int height = res.getDimensionPixelSize(R.dimen.dip_8);
                    int innerHeight = res.getDimensionPixelSize(R.dimen.dip_5);
                    int innerHeightTop = res.getDimensionPixelSize(R.dimen.dip_4);
                    ViewGroup.LayoutParams vp = tvLabel.getLayoutParams();
                    vp.width = height;
                    vp.height = height;
                    tvLabel.setMinWidth(height);
                    tvLabel.setLayoutParams(vp);
                    tvLabel.setPadding(innerHeight, innerHeight + innerHeightTop, innerHeight + innerHeightTop, innerHeight);
                    tvLabel.setText("");
                }
                tvLabel.setVisibility(any ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            if (tvLabel != null) {
                tvLabel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 提取codes
     */
    public static String[] extractCategoryCodes(List<FundPMCategoryBean> cats) {
        String[] categoryCodes;
        if (cats != null && cats.size() > 0) {
            categoryCodes = new String[cats.size()];
            for (int index = 0; index < cats.size(); index++) {
                FundPMCategoryBean category = cats.get(index);
                if (category == null || category.getCategoryCode() == null || category.getCategoryCode().equals("")) {
                    continue;
                }
                categoryCodes[index] = cats.get(index).getCategoryCode();
            }
        } else {
            categoryCodes = null;
        }
        return categoryCodes;
    }

    /**
     * 用逗号连接categoryCode，只有一个时直接返回
     */
    public static String joinCategoryCodes(String[] categoryCodes) {
        if (categoryCodes == null) {
            return null;
        }
        if (categoryCodes.length == 1) {
            return categoryCodes[0];
        }
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < categoryCodes.length; index++) {
            String categoryCode = categoryCodes[index];
            if (categoryCode == null || categoryCode.equals("")) {
                continue;
            }
            if (builder.length() != 0) {
                builder.append(",");
            }
            builder.append(categoryCodes[index]);
        }
        return builder.toString();
    }

    public static void setListMode(FundPMCategoryBean categoryBean, boolean isList) {
        PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext())
                .edit()
                .putBoolean(categoryBean.getCategoryCode() + "_listMode", isList)
                .apply();
    }

    public static boolean isListMode(FundPMCategoryBean categoryBean) {
        return PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext())
                .getBoolean(categoryBean.getCategoryCode() + "_listMode", false); // 默认不是列表模式
    }

    /**
     * 打开分类
     */
    public static void openCategoryPage(Context context, FundPMCategoryBean categoryBean) {
        if (categoryBean == null) {
            return;
        }
        if (categoryBean.isNeedLogin()) {
            Bundle params = new Bundle();
            params.putInt("unreadCount", PushIndexManager.getCornerWithChildren(categoryBean.getCategoryCode()));
            params.putSerializable("targetCategory", categoryBean);
            // 如果支持列表且设置为列表，则打开列表，否则均为打开简单消息列表页面
            NavigationHelper.startActivitySimple(context,
                    categoryBean.isShowList() && categoryBean.hasChildren()
                            && isListMode(categoryBean) ?
                            "com.elveza.android.pm.activity.FundNotificationCenterV2"
                            : "com.elveza.android.pm.activity.FundNotificationListActivity", params);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("targetCategory", categoryBean);
        intent.putExtra("unreadCount", PushIndexManager.getCornerWithChildren(categoryBean.getCategoryCode()));
        // 如果支持列表且设置为列表，则打开列表，否则均为打开简单消息列表页面
        if (categoryBean.isShowList() && categoryBean.hasChildren() && isListMode(categoryBean)) {
            intent.setClassName(context, "com.elveza.android.pm.activity.FundNotificationCenterV2");
        } else {
            intent.setClassName(context, "com.elveza.android.pm.activity.FundNotificationListActivity");
        }
        context.startActivity(intent);
    }

    /**
     * 上报推送事件
     */
    public static void reportPushEvent(Context context, String categoryCode, String value) {
        EventLogger.logContextEvent(context, categoryCode, "24", value);
    }

}
