/*
 * Describes one pay channel using mostly string-valued flags and limits. Four boolean helpers turn
 * the string flags into true only for "1". The fields are package-private, so classes in the same
 * package can read and write them directly without the setters. GetPayChannelsBean wraps a list of
 * these entries as one serializable result.
 */
package com.elveza.android.fund.funduser.activity.Bean;

import java.io.Serializable;
import java.util.List;

public class FundPayChannelInfo implements Serializable {

    /**
     * Holds the simple class name as a literal, so renaming the class leaves this value unchanged.
     */
    public static final String CLASS_NAME   = "FundPayChannelInfo";

    String                     PayChannelNo;// 支付渠道编号
    String                     HasOpen;// 是否已开通 ="1" 还是没开 ="0"
    String                     Name;// 银行名称
    String                     Description;// 银行描述
    String                     CanMobileOpen;// 是否可手机验证开通
    String                     CanYJKTOpen;// 是否可以一键开通
    String                     IsRecommend;// 是否推荐通道 1是，0不是
    /**
     * PayLimitMax is kept as text; nothing here parses or checks it as a number.
     */
    String                     PayLimitMax;// 限额
    int                        Sponsor;
    /**
     * EnableReVerify and Sponsor are primitives, so they are false and 0 when never set.
     */
    boolean                    EnableReVerify;

    /**
     * Returns true only for the exact string "1"; null, "0", "", " 1" and "true" all give false.
     * The null check runs first, so a missing flag never throws.
     */
    public boolean hasOpen() {

        if (HasOpen != null && HasOpen.equals("1"))
            return true;
        return false;
    }

    /**
     * Uses the same exact-"1" rule as hasOpen. getIsRecommend returns the raw string instead, for
     * example "0" where this method returns false.
     */
    public boolean isRecommend() {

        if (IsRecommend != null && IsRecommend.equals("1"))
            return true;
        return false;
    }

    /**
     * Reads the same field as getCanMobileOpen. Callers that need the raw value, including null,
     * use that getter instead.
     */
    public boolean canMobileOpen() {

        if (CanMobileOpen != null && CanMobileOpen.equals("1"))
            return true;
        return false;
    }

    public boolean canYJKTOpen() {

        if (CanYJKTOpen != null && CanYJKTOpen.equals("1"))
            return true;
        return false;
    }

    /**
     * 得到Description
     */
    public String getDescription() {

        return Description;
    }

    /**
     * 设置Description
     */
    public void setDescription(String tempDescription) {

        Description = tempDescription;
    }

    /**
     * 得到PayChannelNo
     */
    public String getPayChannelNo() {

        return PayChannelNo;
    }

    /**
     * 设置PayChannelNo
     */
    public void setPayChannelNo(String tempPayChannelNo) {

        PayChannelNo = tempPayChannelNo;
    }

    /**
     * 得到HasOpen
     */
    public String getHasOpen() {

        return HasOpen;
    }

    /**
     * 设置HasOpen
     */
    public void setHasOpen(String tempHasOpen) {

        HasOpen = tempHasOpen;
    }

    /**
     * 得到Name
     */
    public String getName() {

        return Name;
    }

    /**
     * 设置Name
     */
    public void setName(String tempName) {

        Name = tempName;
    }

    /**
     * 得到CanMobileOpen
     */
    public String getCanMobileOpen() {

        return CanMobileOpen;
    }

    /**
     * 设置CanMobileOpen
     */
    public void setCanMobileOpen(String tempCanMobileOpen) {

        CanMobileOpen = tempCanMobileOpen;
    }

    public String getCanYJKTOpen() {

        return CanYJKTOpen;
    }

    public void setCanYJKTOpen(String tempCanYJKTOpen) {

        CanYJKTOpen = tempCanYJKTOpen;
    }

    /**
     * 得到IsRecommend
     */
    public String getIsRecommend() {

        return IsRecommend;
    }

    /**
     * 设置IsRecommend
     */
    public void setIsRecommend(String tempIsRecommend) {

        IsRecommend = tempIsRecommend;
    }

    public String getPayLimitMax() {
        return PayLimitMax;
    }

    public void setPayLimitMax(String payLimitMax) {
        PayLimitMax = payLimitMax;
    }

    public int getSponsor() {
        return Sponsor;
    }

    public void setSponsor(int sponsor) {
        Sponsor = sponsor;
    }

    public boolean isEnableReVerify() {
        return EnableReVerify;
    }

    public void setEnableReVerify(boolean enableReVerify) {
        EnableReVerify = enableReVerify;
    }

    /**
     * Holds the list by reference, and the getter returns it directly, null if it was never set.
     * Serializing it needs a serializable list type.
     */
    public static class GetPayChannelsBean implements Serializable {

        List<FundPayChannelInfo> ListPayChannel;

        public List<FundPayChannelInfo> getListPayChannel() {
            return ListPayChannel;
        }

        public void setListPayChannel(List<FundPayChannelInfo> listPayChannel) {
            ListPayChannel = listPayChannel;
        }
    }
}
