/*
 * Describes a bank offered when opening an account, parsed from a JSON object, together with the
 * pay channels usable with it and which channel is selected. The constructor keeps only the
 * channels that pass the platform test and report available, and selects the first of them. The
 * selection is driven by index: getSelectedPayChannel rereads the list at index each time and
 * changeSelectedPayChannel advances it in a cycle. initSeletedPayChannel resets it to 0, and
 * setSelectedPayChannel realigns it to the chosen channel.
 */
package com.elveza.android.fund.bean;

import com.elveza.android.fund.bean.fundtrade.PayChannelInfos;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户：开户行实体对象
 */
public class OpenAccountBankInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final String CLASSNAME = "OpenAccountBankInfo";
    private String BankName;
    private String BankFullName;
    private String BankCode;
    private boolean NeedBranch;
    private ArrayList<PayChannelInfos> PsyChannelsInfosList = new ArrayList<PayChannelInfos>();
    private String[] PayChannels;
    private PayChannelInfos SelectedPayChannel;
    private String Description;
    private String IsAvailable;
    private String DownMessage;
    private String BankBranch;//开户支行
    /**
     * index belongs to this instance; the constructor and initSeletedPayChannel reset it.
     */
    private int index = 0;

    public OpenAccountBankInfo() {
    }

    /**
     * Throws JSONException when BankName, BankCode, Description, IsAvailable or DownMessage is
     * absent, because those are read with getString. NeedBranch falls back to true. BankFullName
     * and BankBranch are never read from the JSON.
     */
    public OpenAccountBankInfo(JSONObject result) throws JSONException {

        index = 0;
        BankName = result.getString("BankName");
        BankCode = result.getString("BankCode");
        NeedBranch = result.optBoolean("NeedBranch", true);
        JSONArray subArray = result.optJSONArray("PayChannels");
        // A missing PayChannels array gives an empty array rather than null, so the loop below
        // runs zero times.
        PayChannels = new String[subArray == null ? 0 : subArray.length()];
        for (int i = 0; i < PayChannels.length; i++) {

            PayChannels[i] = subArray.optString(i);
        }


        if (result.optJSONArray("PayChannelInfos") != null) {
            for (int i = 0; i < result.optJSONArray("PayChannelInfos").length(); i++) {
                // 跳过平台标识第4位为0的支付通道
                if (new PayChannelInfos(result.optJSONArray("PayChannelInfos").optJSONObject(i)).getPlatform().substring(3, 4).equals("0")) {
                    continue;
                }
                PayChannelInfos bankInfo = new PayChannelInfos(result.optJSONArray("PayChannelInfos").optJSONObject(i));
                // Of the channels that pass the platform test, only those reporting available
                // enter the list, in their JSON order.
                if (bankInfo.isAvalable()) {
                    PsyChannelsInfosList.add(bankInfo);
                }
            }
        }

        if (PsyChannelsInfosList.size() > 0) {

            // When no channel is usable, SelectedPayChannel stays null.
            SelectedPayChannel = PsyChannelsInfosList.get(index);
        }
        Description = result.getString("Description");
        IsAvailable = result.getString("IsAvailable");
        DownMessage = result.getString("DownMessage");
    }

    public boolean isNeedBranch() {
        return NeedBranch;
    }

    public ArrayList<PayChannelInfos> getPayChannelsInfosList() {

        return PsyChannelsInfosList;
    }

    public void setPsyChannelsInfosList(ArrayList<PayChannelInfos> list) {
        PsyChannelsInfosList = list;
    }

    public String[] getPayChannels() {
        return PayChannels;
    }

    public void setPayChannels(String[] payChannels) {
        PayChannels = payChannels;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getBankFullName() {
        return BankFullName;
    }

    public void setBankFullName(String bankFullName) {
        BankFullName = bankFullName;
    }

    public String getBankCode() {
        return BankCode;
    }

    public void setBankCode(String bankCode) {
        BankCode = bankCode;
    }

    /**
     * Reads the list at index on every call; an empty list or an out-of-range index
     * returns null instead of throwing.
     */
    public PayChannelInfos getSelectedPayChannel() {
        try {

            SelectedPayChannel = PsyChannelsInfosList.get(index);

            return SelectedPayChannel;
        } catch (Exception e) {
            return null;
        }
    }

    public void setSelectedPayChannel(PayChannelInfos selectedPayChannel) {
        SelectedPayChannel = selectedPayChannel;
        // getSelectedPayChannel reads the list at index, so the index follows the chosen channel.
        index = Math.max(0, PsyChannelsInfosList.indexOf(selectedPayChannel));
    }

    /**
     * Moves to the next channel and wraps around. With three channels and index 2, index becomes
     * 3, and since 3 < 4 holds it goes back to 0. The list must not be empty, because get(0) on an
     * empty list throws IndexOutOfBoundsException.
     */
    public void changeSelectedPayChannel() {

        index = index + 1;

        if (PsyChannelsInfosList.size() < index + 1) {
            index = 0;
        }

        SelectedPayChannel = PsyChannelsInfosList.get(index);

    }

    public void initSeletedPayChannel() {

        index = 0;
        if (PsyChannelsInfosList.size() > 0) {

            SelectedPayChannel = PsyChannelsInfosList.get(index);
        }
    }

    /**
     * 该银行对应的支付通道是否有多个
     */
    public boolean hasMultiplePayChannels() {

        // True only when two or more usable channels remain after filtering.
        return PsyChannelsInfosList.size() > 1 ? true : false;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getIsAvailable() {
        return IsAvailable;
    }

    public void setIsAvailable(String isAvailable) {
        IsAvailable = isAvailable;
    }

    public String getDownMessage() {
        return DownMessage;
    }

    public void setDownMessage(String downMessage) {
        DownMessage = downMessage;
    }

    public boolean isAvalable() {
        // Compares against the exact text "true", so "True" reads as false. IsAvailable must be
        // non-null here.
        return IsAvailable.equals("true") ? true : false;
    }

    public String getBankBranch() {
        return BankBranch;
    }

    public void setBankBranch(String bankBranch) {
        BankBranch = bankBranch;
    }

    @Override
    public String toString() {
        return "OpenAccountBankInfo [BankName=" + BankName + ", BankCode=" + BankCode + ", SelectedPayChannel=" + SelectedPayChannel + ", PsyChannelsInfosList=" + PsyChannelsInfosList
                + ", Description=" + Description + ", IsAvailable=" + IsAvailable + ", DownMessage=" + DownMessage + ", BankBranch=" + BankBranch + "]";
    }
}
