/*
 * Describes one push message category. Gson loads it using the serialized names given on the first
 * five fields and the field names as keys for the rest. Its behavior relies on two shared
 * managers: hasChildren scans every category held by PushCategoryManager for one whose ParentCode
 * matches this code, and compareTo orders categories by the top index entry that PushIndexManager
 * returns for each code. Equality and hashing use only the category code.
 */
package com.elveza.android.fund.bean.pushmessage;

import android.support.annotation.NonNull;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 推送消息分类信息实体类
 */
public class FundPMCategoryBean implements Serializable, Comparable<FundPMCategoryBean> {
    @SerializedName("Code")
    private String CategoryCode;//分类编码
    @SerializedName("Description")
    private String CategoryDescription;//分类描述
    @SerializedName("Name")
    private String CategoryName;//分类名称
    @SerializedName("PageSize")
    private int CategoryPageSize;//分类列表页PageSize
    @SerializedName("IconUrl")
    private String CategoryPic;//分类ICO图标
    private int MaxSize;//未看消息最多条数
    private boolean IsNeedLogin;//是否需要登录
    private String SwitchName;//总开关名称
    private String ParentCode;//父节点分类编码
    private boolean IsShowName;//是否向用户展示该分类的名称,true为展示，false为不展示
    private boolean IsShowList;//是否向用户展示该分类下的消息列表,true为展示，false为不展示
    private boolean IsClose;//是否关闭，true为关闭
    private String StorageType;//数据存储类型

    private FundHomeMoreLinkItem Link;//链接

    /**
     * 判断是否存在子分类
     * @return true为存在子分类，false为不存在
     */
    public boolean hasChildren() {
        String categoryCode = this.getCategoryCode();
        // A null or empty code returns false without scanning, so a category with no code never
        // has children.
        if (categoryCode == null || categoryCode.equals("")) return false;

        // A linear scan that stops at the first match. A category whose ParentCode equals its own
        // code counts as its own child.
        for (FundPMCategoryBean category : PushCategoryManager.getInstance().getCategories()) {
            if (category.getParentCode() != null &&
                    category.getParentCode().equals(categoryCode)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "FundPMCategoryBean{" +
                "CategoryCode='" + CategoryCode + '\'' +
                ", CategoryDescription='" + CategoryDescription + '\'' +
                ", CategoryName='" + CategoryName + '\'' +
                ", CategoryPageSize=" + CategoryPageSize +
                ", CategoryPic='" + CategoryPic + '\'' +
                ", MaxSize=" + MaxSize +
                ", IsNeedLogin=" + IsNeedLogin +
                ", SwitchName='" + SwitchName + '\'' +
                ", ParentCode='" + ParentCode + '\'' +
                ", IsShowName=" + IsShowName +
                ", IsShowList=" + IsShowList +
                ", IsClose=" + IsClose +
                ", StorageType='" + StorageType + '\'' +
                ", Link='" + Link + '\'' +
                '}';
    }

    public String getCategoryCode() {
        return CategoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        CategoryCode = categoryCode;
    }

    public String getCategoryDescription() {
        return CategoryDescription;
    }

    public void setCategoryDescription(String categoryDescription) {
        CategoryDescription = categoryDescription;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public int getCategoryPageSize() {
        return CategoryPageSize;
    }

    public void setCategoryPageSize(int categoryPageSize) {
        CategoryPageSize = categoryPageSize;
    }

    public String getCategoryPic() {
        return CategoryPic;
    }

    public void setCategoryPic(String categoryPic) {
        CategoryPic = categoryPic;
    }

    public int getMaxSize() {
        return MaxSize;
    }

    public void setMaxSize(int maxSize) {
        MaxSize = maxSize;
    }

    public boolean isNeedLogin() {
        return IsNeedLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        IsNeedLogin = needLogin;
    }

    public String getSwitchName() {
        return SwitchName;
    }

    public void setSwitchName(String switchName) {
        SwitchName = switchName;
    }

    public String getParentCode() {
        return ParentCode;
    }

    public void setParentCode(String parentCode) {
        ParentCode = parentCode;
    }

    public boolean isShowName() {
        return IsShowName;
    }

    public void setShowName(boolean showName) {
        IsShowName = showName;
    }

    public boolean isShowList() {
        return IsShowList;
    }

    public void setShowList(boolean showList) {
        IsShowList = showList;
    }

    public boolean isClose() {
        return IsClose;
    }

    public void setClose(boolean close) {
        IsClose = close;
    }

    public String getStorageType() {
        return StorageType;
    }

    public void setStorageType(String storageType) {
        StorageType = storageType;
    }

    public FundHomeMoreLinkItem getLink() {
        return Link;
    }

    public void setLink(FundHomeMoreLinkItem link) {
        Link = link;
    }

    @Override
    public int compareTo(@NonNull FundPMCategoryBean another) {
        // Categories are ordered by their top index entries from PushIndexManager. The most recent
        // push time comes first and entries without a push time go last. Categories without an
        // index entry go after those with one, and two such categories are treated as equal.
        FundPMIndexMessageBean myTopIndexBean = PushIndexManager.getTopIndexBean(this.getCategoryCode());
        FundPMIndexMessageBean anotherTopIndexBean = PushIndexManager.getTopIndexBean(another.getCategoryCode());
        if (myTopIndexBean == null || anotherTopIndexBean == null) {
            if (myTopIndexBean == anotherTopIndexBean) return 0;
            return myTopIndexBean == null ? 1 : -1;
        }
        // Delegates to FundPMIndexMessageBean.compareTo, so two categories whose top entries share
        // a push time compare as 0 even with different codes. A sorted set using this order would
        // keep only one of them.
        return myTopIndexBean.compareTo(anotherTopIndexBean);
    }

    @Override
    public boolean equals(Object anobject) {
        if (anobject == null || !(anobject instanceof FundPMCategoryBean)) return false;
        FundPMCategoryBean another = (FundPMCategoryBean) anobject;
        // A null code on either side gives false, so two beans with null codes are never equal,
        // not even one compared with itself.
        if (this.getCategoryCode() == null || another.getCategoryCode() == null) return false;
        return this.getCategoryCode().equals(another.getCategoryCode());
    }

    @Override
    public int hashCode() {
        // A null code hashes to 0; otherwise the code's own hash is used, matching equals.
        return this.getCategoryCode() == null ? 0 : this.getCategoryCode().hashCode();
    }
}
