package com.elveza.android.fund.bean.pushmessage;

import android.text.TextUtils;

import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class PushIndexManager {
    private static int totalCorner;
    private static boolean anyCorner;

    // 每个分类的index bean（push、corner、alert、time）
    private static HashMap<String, FundPMIndexMessageBean> indexBeans = loadIndexBeans();

    /**
     * 更新index bean信息
     */
    public static void updateIndexBeans(List<FundPMIndexMessageBean> imbs) {
        if (imbs == null) {
            return;
        }
        if (indexBeans == null || indexBeans.size() == 0) {
            indexBeans = loadIndexBeans();
        }

        for (FundPMIndexMessageBean indexBean : imbs) {
            String categoryCode = indexBean.getCategoryCode();
            FundPMCategoryBean categoryBean = PushCategoryManager.getInstance().getCategoryByCode(indexBean.getCategoryCode());
            if (categoryCode != null && categoryBean != null && !categoryBean.isClose()) {
                indexBeans.put(categoryCode, indexBean);
            }
        }
        saveIndexBeans();
    }

    /**
     * 获取总的未读数
     */
    public static int getTotalCorner() {
        return totalCorner;
    }

    /**
     * 计算开启推送的分类未读数之和
     */
    public static int sumUnreadCorners() {
        int corners = 0;
        List<FundPMCategoryBean> categories = PushCategoryManager.getInstance().getCategories();
        for (FundPMCategoryBean category : categories) {
            FundPMIndexMessageBean indexBean = PushIndexManager.getIndexBean(category.getCategoryCode());
            if (indexBean != null && indexBean.isPush() && !category.isClose()) {
                corners += indexBean.getCorner();
            }
        }
        return corners;
    }

    public static int sumCornersGroupC06() {
        return sumCorners(PushConstants.CATEGORY_GROUP_C06);
    }

    private static int sumCorners(String[] categoryCodes) {
        int sum = 0;
        for (String categoryCode : categoryCodes) {
            FundPMIndexMessageBean index = PushIndexManager.getIndexBean(categoryCode);
            if (index != null) {
                sum += index.getCorner();
            }
        }
        return sum;
    }

    public static int sumCornersGroupC07() {
        return sumCorners(PushConstants.CATEGORY_GROUP_C07);
    }

    public static boolean isGroupC07Cleared() {
        if (PushIndexManager.sumCornersGroupC07() <= 0) {
            return false;
        }
        for (String categoryCode : PushConstants.CATEGORY_GROUP_C07) {
            FundPMIndexMessageBean index = PushIndexManager.getIndexBean(categoryCode);
            FundPMCategoryBean category = PushCategoryManager.getInstance().getCategoryByCode(categoryCode);
            if (index != null && index.isPush() && category != null && !category.isClose()) {
                if (index.getCorner() > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    // 设置分类的角标为指定数字
    public static void setCorner2(String categoryCode, int count) {
        FundPMIndexMessageBean index = getIndexBean(categoryCode);
        if (index != null) {
            index.setCorner(count);
            saveIndexBeans();
        }
    }

    public static String buildUnreadHint() {
        int anyCornerCount = PushIndexManager.sumCornersGroupC07();
        String pushString = "";
        for (String categoryCode : PushConstants.CATEGORY_GROUP_C07) {
            if (PushIndexManager.getCorner(categoryCode) > 0) {
                if (anyCornerCount == 1) {
                    if (categoryCode.equals("C0701")) {
                        pushString = "1条未读到价提醒";
                    } else if (categoryCode.equals("C0702")) {
                        pushString = "1条未读分红提醒";
                    } else if (categoryCode.equals("C0703")) {
                        pushString = "1条未读开放提醒";
                    } else {
                        pushString = "1条未读提醒";
                    }
                } else {
                    pushString = anyCornerCount + "条未读提醒";
                }
                break;
            }
        }
        return pushString;
    }

    // 获取某个Category的未读数（不考虑子分类）
    private static int getCorner(String categoryCode) {
        int count = 0;
        if (categoryCode == null || categoryCode.equals("")) {
            return count;
        }

        FundPMIndexMessageBean indexBean = PushIndexManager.getIndexBean(categoryCode);
        if (indexBean != null) {
            count = indexBean.getCorner();
        }
        return count;
    }

    /**
     * 通过categorycode，获取分类本身及其子分类的角标之和
     */
    public static int getCornerWithChildren(String categoryCode) {
        if (TextUtils.isEmpty(categoryCode)) {
            return 0;
        }
        int corner = 0;
        // 获取 本身角标
        corner = corner + getCorner(categoryCode);

        // 获取 子分类角标
        List<FundPMCategoryBean> childs = PushCategoryManager.getInstance().getChildCategories(categoryCode);
        for (FundPMCategoryBean child : childs) {
            corner = corner + getCorner(child.getCategoryCode());
        }
        return corner;
    }

    // 收到一条新的消息时，更新对应编号的消息数目、最新消息、时间等
    public static void onNewMessage(FundPMBeanV2 newMessage) {
        if (newMessage == null) {
            return;
        }

        // 先确保存在index bean
        PushIndexManager.ensureIndexBean(newMessage.getCategoryCode());

        FundPMIndexMessageBean indexBean = PushIndexManager.getIndexBean(newMessage.getCategoryCode());
        FundPMCategoryBean category = PushCategoryManager.getInstance().getCategoryByCode(newMessage.getCategoryCode());
        if (indexBean != null && indexBean.isPush() && category != null && !category.isClose()) {
            totalCorner += 1;
        }

        // 更新新消息的内容、time
        if (indexBean != null) {
            indexBean.setCorner(indexBean.getCorner() + 1);
            // 复制alert和time
            copyAlert(indexBean, newMessage);
            anyCorner = computeAnyCorner();
            saveIndexBeans();
        }
    }

    public static void onMessageRead(String categoryCode) {
        if (categoryCode == null) {
            return;
        }

        // 检测是否为无效的分类，如果是，则什么事也不做
        if (PushCategoryManager.getInstance().getCategoryByCode(categoryCode) == null) {
            return;
        }

        FundPMIndexMessageBean indexBean = PushIndexManager.getIndexBean(categoryCode);
        if (totalCorner > 0) {
            totalCorner--;
        }
        if (indexBean != null) {
            indexBean.setCorner(indexBean.getCorner() - 1);
            if (indexBean.getCorner() < 0) {
                indexBean.setCorner(0);
            }
            anyCorner = computeAnyCorner();
            saveIndexBeans();
        }
    }

    /**
     * 获取分类的index bean
     */
    public static FundPMIndexMessageBean getIndexBean(String categoryCode) {
        if (categoryCode == null) {
            return null;
        }

        if (indexBeans == null || indexBeans.size() == 0) {
            indexBeans = loadIndexBeans();
        }

        FundPMIndexMessageBean indexBean = indexBeans.get(categoryCode);
        return indexBean;
    }

    /**
     * 获取分类以及子分类的index bean中排序后的第一个
     */
    public static FundPMIndexMessageBean getTopIndexBean(String categoryCode) {
        if (categoryCode == null) {
            return null;
        }

        ArrayList<FundPMIndexMessageBean> indexBeanList = new ArrayList<>();

        FundPMIndexMessageBean indexBean = PushIndexManager.getIndexBean(categoryCode);

        if (indexBean != null) {
            indexBeanList.add(indexBean);
        }

        List<FundPMCategoryBean> childCategoryBeans = PushCategoryManager.getInstance().getChildCategories(categoryCode);
        for (FundPMCategoryBean childCategoryBean : childCategoryBeans) {
            FundPMIndexMessageBean childIndexBean = PushIndexManager.getIndexBean(childCategoryBean.getCategoryCode());
            if (childIndexBean != null) {
                indexBeanList.add(childIndexBean);
            }
        }

        if (indexBeanList.size() == 0) {
            return null;
        }

        Collections.sort(indexBeanList);
        return indexBeanList.get(0);
    }

    // 将一个分类的角标置0，并从总角标中减去
    public static void clearCorner(String categoryCode) {
        if (categoryCode == null) {
            return;
        }

        FundPMIndexMessageBean indexBean = PushIndexManager.getIndexBean(categoryCode);
        if (indexBean != null) {
            totalCorner -= indexBean.getCorner();
            totalCorner = totalCorner < 0 ? 0 : totalCorner;
            indexBean.setCorner(0);
            anyCorner = computeAnyCorner();
            saveIndexBeans();
        }
    }

    /**
     * 清空分类的角标、推送时间和alert
     */
    public static void clearIndexBean(String categoryCode) {
        if (categoryCode == null) {
            return;
        }
        FundPMIndexMessageBean indexBean = PushIndexManager.getIndexBean(categoryCode);
        if (indexBean != null) {
            indexBean.setCorner(0);
            indexBean.setPushTime("");
            indexBean.setAlert("");
            saveIndexBeans();
        }
    }

    public static void clearAllCorners() {
        if (indexBeans == null || indexBeans.size() == 0) {
            indexBeans = loadIndexBeans();
        }

        for (Map.Entry<String, FundPMIndexMessageBean> ent : indexBeans.entrySet()) {
            ent.getValue().setCorner(0);
            ent.getValue().setAlert(null);
        }
        saveIndexBeans();
    }

    public static HashMap<String, FundPMIndexMessageBean> getIndexBeans() {
        if (indexBeans == null || indexBeans.size() == 0) {
            indexBeans = loadIndexBeans();
        }
        return indexBeans;
    }

    // 设置推送是否显示
    public static void setPush(String categoryCode, boolean push) {
        if (categoryCode == null) {
            return;
        }

        FundPMIndexMessageBean indexBean = PushIndexManager.getIndexBean(categoryCode);
        if (indexBean != null) {
            indexBean.setPush(push);
            saveIndexBeans();
        }
    }

    // alert为空时，将数据库中排序后的第一条消息复制到index bean
    public static void syncAlerts() {
        if (indexBeans == null || indexBeans.size() == 0) {
            indexBeans = loadIndexBeans();
        }
        for (Map.Entry<String, FundPMIndexMessageBean> ent : indexBeans.entrySet()) {
            FundPMIndexMessageBean indexBean = ent.getValue();
            if (DisplayFormatUtil.isEmptyValue(indexBean.getAlert())) {
                // 判断是否需要登录
                FundPMCategoryBean category = PushCategoryManager.getInstance().getCategoryByCode(indexBean.getCategoryCode());
                String customerNo = null;
                if (category != null && category.isNeedLogin()) {
                    customerNo = AccountManager.getInstance().getUser().getCustomerNo(AppContextHolder.getContext());
                }

                HashSet<FundPMBeanV2> loadList = PushMessageV2Dao.getInstance().queryMessagesByCategoryAndCustomer(indexBean.getCategoryCode(), customerNo);
                if (loadList.size() > 0) {
                    ArrayList<FundPMBeanV2> beans = new ArrayList<>(loadList);
                    Collections.sort(beans);
                    copyAlert(indexBean, beans.get(0));
                }
            }
        }
        saveIndexBeans();
    }

    /**
     * 判断分类的index bean存在且alert为空
     */
    public static boolean isAlertEmpty(String categoryCode) {
        if (categoryCode == null) {
            return false;
        }

        FundPMIndexMessageBean indexBean = getIndexBean(categoryCode);
        if (indexBean != null && DisplayFormatUtil.isEmptyValue(indexBean.getAlert())) {
            return true;
        } else {
            return false;
        }
    }

    // 更新某分类的alert
    public static void updateAlert(FundPMBeanV2 message) {
        if (message == null) {
            return;
        }

        FundPMIndexMessageBean indexBean = PushIndexManager.getIndexBean(message.getCategoryCode());
        if (indexBean != null) {
            copyAlert(indexBean, message);
            saveIndexBeans();
        }
    }

    // 复制alert和pushTime
    private static void copyAlert(FundPMIndexMessageBean indexBean, FundPMBeanV2 message) {
        if (message == null || indexBean == null) {
            return;
        }

        indexBean.setAlert(message.getAlert());
        indexBean.setPushTime(message.getPushTime());
    }

    // index bean转json，存到prefs
    public static void saveIndexBeans() {
        if (indexBeans.size() > 0) {
            String indexBeanStr = JsonUtil.toJson(indexBeans);
            FundLogger.debug("indexBeanStr=" + indexBeanStr);
            PushMessageHelper.getPushPreferences().edit().putString("fund_sp_key_index_bean", indexBeanStr).apply();
        }
    }

    // prefs加载json，然后反序列化
    private static HashMap<String, FundPMIndexMessageBean> loadIndexBeans() {
        String indexBeanStr = PushMessageHelper.getPushPreferences().getString("fund_sp_key_index_bean", null);
        if (indexBeanStr != null) {
            HashMap<String, FundPMIndexMessageBean> indexBeans
                    = JsonUtil.fromJsonWithToken(indexBeanStr, new com.google.gson.reflect.TypeToken<HashMap<String, FundPMIndexMessageBean>>() {
            });
            if (indexBeans != null && indexBeans.size() > 0) {
                FundLogger.debug("indexBeans=" + indexBeans.toString());
                return indexBeans;
            }
        }
        return new HashMap<>();
    }

    /**
     * 确保合法分类的index bean存在，不存在时新建一个不推送的
     */
    public static void ensureIndexBean(String categoryCode) {
        if (categoryCode == null) {
            return;
        }

        if (indexBeans == null || indexBeans.size() == 0) {
            indexBeans = loadIndexBeans();
        }

        FundPMCategoryBean categoryBean = PushCategoryManager.getInstance().getCategoryByCode(categoryCode);
        if (categoryBean != null) { // 可能不是合法的分类，所以直接跳过
            FundPMIndexMessageBean indexBean = PushIndexManager.getIndexBean(categoryCode);
            if (indexBean == null) {
                indexBean = new FundPMIndexMessageBean();
                indexBean.setCategoryCode(categoryCode);
                indexBean.setPush(false);// 默认
                indexBeans.put(categoryCode, indexBean);
                saveIndexBeans();
            }
        }
    }

    public static void setTotalCorner(int totalCorner) {
        PushIndexManager.totalCorner = totalCorner;
    }

    public static boolean getAnyCorner() {
        return anyCorner;
    }

    public static boolean computeAnyCorner() {
        List<FundPMCategoryBean> categories = PushCategoryManager.getInstance().getCategories();
        for (FundPMCategoryBean category : categories) {
            FundPMIndexMessageBean index = PushIndexManager.getIndexBean(category.getCategoryCode());
            if (index == null) {
                continue;
            }
            if (index.getCorner() > 0) {
                return true;
            }
        }
        return false;
    }

    public static void setAnyCorner(boolean anyCorner) {
        PushIndexManager.anyCorner = anyCorner;
    }
}
