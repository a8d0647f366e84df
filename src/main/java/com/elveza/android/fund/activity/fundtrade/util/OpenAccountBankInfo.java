/*
 * Builds one bank's record from a server JSON object, holding its name, code, channel code
 * strings, a filtered list of pay channels and its availability text. The constructor keeps only
 * the channels that pass two checks, then selects the first one it kept. changeSelectedPayChannel
 * cycles through the kept list, and initSeletedPayChannel returns to its start. Both selection
 * methods need a non-empty list, and the NHZL checks need a selection.
 */
package com.elveza.android.fund.activity.fundtrade.util;

import com.elveza.android.fund.bean.fundtrade.PayChannelInfos;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenAccountBankInfo implements Serializable {
	public static final String CLASSNAME = "OpenAccountBankInfo";
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by every instance as a working position; each bank's own selection is kept in
	 * SelectedPayChannel, and building any instance resets it to 0.
	 */
	private static int index = 0;
	private String BankName;
	private String BankCode;
	private String[] PayChannels;
	private PayChannelInfos SelectedPayChannel;// 选择的支付方式
	/**
	 * Holds only the channels the constructor kept, in JSON order. The setter replaces the whole
	 * list and does not check the current selection against the new one.
	 */
	private ArrayList<PayChannelInfos> PsyChannelsInfosList = new ArrayList<PayChannelInfos>();
	private String Description;
	private String IsAvailable;
	private String DownMessage;
	/**
	 * Never read from JSON; it is set only through setBankBranch, so it stays null for parsed
	 * instances.
	 */
	private String BankBranch;

	/**
	 * Leaves every field null except the empty channel list, so callers must set IsAvailable
	 * before isAvalable and set a selection before the NHZL checks.
	 */
	public OpenAccountBankInfo() {
	}

	/**
	 * Reads BankName and BankCode with getString, so a missing key throws JSONException before
	 * anything else is parsed. PayChannels must be present as an array because its length is read
	 * directly.
	 */
	public OpenAccountBankInfo(JSONObject jsonObject) throws JSONException {
		OpenAccountBankInfo.index = 0;
		this.BankName = jsonObject.getString("BankName");
		this.BankCode = jsonObject.getString("BankCode");
		// PayChannels数组
		JSONArray tempChannels = jsonObject.optJSONArray("PayChannels");
		this.PayChannels = new String[tempChannels.length()];
		for (int i = 0; i < tempChannels.length(); i++) {
			this.PayChannels[i] = tempChannels.optString(i);
		}

		// Each entry is parsed once to test its platform string, whose fourth character (index 3)
		// must not be "0", so the string needs at least four characters. A passing entry is parsed
		// again and kept only if isAvalable() holds. Example: with three entries, where the second
		// has "0" at index 3 and the third reports unavailable, only the first is kept.
		if (jsonObject.optJSONArray("PayChannelInfos") != null) {
			for (int i = 0; i < jsonObject.optJSONArray("PayChannelInfos").length(); i++) {
				PayChannelInfos tmp = new PayChannelInfos(jsonObject.optJSONArray("PayChannelInfos").optJSONObject(i));
				if (!tmp.getPlatform().substring(3, 4).equals("0")) {
					PayChannelInfos pc = new PayChannelInfos(jsonObject.optJSONArray("PayChannelInfos").optJSONObject(i));
					if (pc.isAvalable()) {
						this.PsyChannelsInfosList.add(pc);
					}
				}
			}
		}

		// index was set to 0 at the start of this constructor, so this picks the first kept
		// channel. When nothing was kept, the selection stays null.
		if (PsyChannelsInfosList.size() > 0) {
			this.SelectedPayChannel = PsyChannelsInfosList.get(index);
		}

		// These three keys are read last, so a missing one throws only after the channel lists
		// were filled, and the instance is never returned.
		this.Description = jsonObject.getString("Description");
		this.IsAvailable = jsonObject.getString("IsAvailable");
		this.DownMessage = jsonObject.getString("DownMessage");
	}

	public ArrayList<PayChannelInfos> getPayChannelsInfosList() {
		return this.PsyChannelsInfosList;
	}

	public void setPsyChannelsInfosList(ArrayList<PayChannelInfos> psyChannelsInfosList) {
		PsyChannelsInfosList = psyChannelsInfosList;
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

	public String getBankCode() {
		return BankCode;
	}

	public void setBankCode(String bankCode) {
		BankCode = bankCode;
	}

	// 获取当前选择的支付方式
	public PayChannelInfos getSelectedPayChannel() {
		// Returns this bank's own selection; null when no channel passed the filters.
		return SelectedPayChannel;
	}

	public void setSelectedPayChannel(PayChannelInfos payChannels) {
		SelectedPayChannel = payChannels;
	}

	/**
	 * Moves the selection one step forward and wraps to the start. Example with three kept
	 * channels: a selection at position 2 gives index 3, and since size 3 < 4 the index wraps to
	 * 0. A selection not in the list gives indexOf -1, so index 0. On an empty list get(0) throws
	 * IndexOutOfBoundsException.
	 */
	public void changeSelectedPayChannel() {
		index = PsyChannelsInfosList.indexOf(SelectedPayChannel) + 1;
		if (PsyChannelsInfosList.size() < index + 1) {
			index = 0;
		}
		SelectedPayChannel = PsyChannelsInfosList.get(index);
	}

	/**
	 * Selects the first kept channel again and throws IndexOutOfBoundsException when the list is
	 * empty.
	 */
	public void initSeletedPayChannel() {
		index = 0;
		SelectedPayChannel = PsyChannelsInfosList.get(index);
	}

	/**
	 * True only with two or more kept channels, the case in which changeSelectedPayChannel has
	 * another channel to move to.
	 */
	public boolean hasMultiplePayChannels() {
		return PsyChannelsInfosList.size() > 1;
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

	/**
	 * Matches the exact text "true" case-sensitively, so any other value, including "True", gives
	 * false.
	 */
	public boolean isAvalable() {
		return IsAvailable.equals("true");
	}

	public String getBankBranch() {
		return BankBranch;
	}

	public void setBankBranch(String bankBranch) {
		BankBranch = bankBranch;
	}

	/**
	 * Both checks delegate to the selected channel's isPayChannel_NHZHILIAN, so they throw
	 * NullPointerException when no channel is selected.
	 */
	public boolean isNHZLorPFTL() {
		return getSelectedPayChannel().isPayChannel_NHZHILIAN();
	}

	public boolean isNHZL() {
		return getSelectedPayChannel().isPayChannel_NHZHILIAN();
	}

	@Override
	public String toString() {
		return "OpenAccountBankInfo [BankName=" + BankName + ", BankCode=" + BankCode + ", SelectedPayChannel=" + SelectedPayChannel
				+ ", PsyChannelsInfosList=" + PsyChannelsInfosList + ", Description=" + Description + ", IsAvailable=" + IsAvailable + ", DownMessage=" + DownMessage
				+ ", BankBranch=" + BankBranch + "]";
	}

}
