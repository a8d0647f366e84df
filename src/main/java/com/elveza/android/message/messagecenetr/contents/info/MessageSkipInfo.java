/*
 * Turns a numeric message event type and its accompanying value into navigation settings for that
 * message: a display name, a target URL, whether login is needed, how the jump is made and whether
 * a push detail is shown. The constructor stores the type and value, then fills these fields
 * through a single switch. Most URLs come from the trade configuration singletons, and the result
 * is logged. Static helpers sit alongside: one posts a local login-timeout broadcast, one reads a
 * cached JSON message list from local storage, and two small utilities check bundle keys and skip
 * null map values.
 */
package com.elveza.android.message.messagecenetr.contents.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.trade.util.TradeUrlUtil;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.JsonUtils;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.helper.Logger2;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.service.trade.bean.Message;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.storage.local.LocalDataStore;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 事件对应跳转信息
 */
public class MessageSkipInfo {
	/**
	 * Event type codes matched by the switch in applySkipSettings; a code with no case there
	 * leaves every derived field at its default.
	 */
	public static final int SKIP_ORDER_CONFIRM = 69;
	public static final int SKIP_TRADE_RECORD = 101;
	public static final int SKIP_COLLATERAL_BUY = 102;
	public static final int SKIP_COLLATERAL_SELL = 103;
	public static final int SKIP_MARGIN_BUY = 104;
	public static final int SKIP_MARGIN_SELL = 105;
	public static final int SKIP_SELL_REPAY = 106;
	public static final int SKIP_BUY_REPAY = 107;
	// 合约展期
	public static final int SKIP_CONTRACT_EXPIRY = 108;
	// 了解合约
	public static final int SKIP_CONTRACT_DETAIL = 109;

	/**
	 * Hong Kong message types; each gets an empty URL, skipType 1 and pushMsgSkipType 1.
	 */
	public static final int HK_SYSTEM_NOTICE_TYPE = 5002;
	public static final int HK_FUND_CHANGE_TYPE = 5003;
	public static final int HK_OTHER_MESSAGE_TYPE = 5006;
	public static final String LOGIN_TIMEOUT_ACTION = "message_login_timeout";
	/**
	 * Several of these codes share values with literal cases in the switch: 1, 3 and 4 are handled
	 * as written numbers rather than through these names.
	 */
	public static final int SKIP_TYPE_HISTORY_TRADE = 1281;
	public static final int SKIP_TYPE_TRADE_DAY = 1;// 交易记录
	public static final int SKIP_TYPE_DEAL_LIST = 2;
	public static final int SKIP_TYPE_ORDER = 3;
	public static final int SKIP_TYPE_ACCOUNT = 4;// 立即申购
	public static final int SKIP_TYPE_PRODUCT = 5;
	public static final int SKIP_TYPE_REPAY = 11;// 我要还款
	public static final int SKIP_TYPE_CONTRACT_ACCEPT = 12;// 合约展期
	public static final int SKIP_TYPE_CONTRACT_SETTLE = 13;// 了结合约
	public static final int SKIP_TYPE_CONTRACT_CLOSE = 14;// 了结合约
	public static final int SKIP_TYPE_MARGIN_RATIO = 15;// 提高维持担保比例
	public static final int SKIP_TYPE_PUSH_ONLY = 16;// 只有推送功能
	public static final int SKIP_TYPE_DETAIL = 41;// 查看详情
	public static final int SKIP_TYPE_SIGN_RECORD = 42;// 中签记录
	public static final int SKIP_TYPE_BUY_NOW = 43;
	public static final int SKIP_TYPE_MY_SUBSCRIBE = 44;
	public static final int SKIP_TYPE_MY_ORDER = 45;
	public static final int SKIP_TYPE_NEW_SHARE = 48;// 新股消息
	public static final int SKIP_TYPE_POINTS = 61;
	public static final int SKIP_TYPE_POINTS_DETAIL = 62;
	public static final int SKIP_TYPE_PUSH_DETAIL = 64;
	public static final int SKIP_TYPE_IDENTITY_UPDATE = 65;// 身份证更新
	public static final int SKIP_TYPE_BANK_TRANSFER = 66;// 银证转账
	public static final int SKIP_TYPE_RESERVATION = 67;// 查询预约
	public static final int SKIP_TYPE_PASSWORD = 68;
	/**
	 * Set once in the constructor; assigning type or value later does not recompute the derived
	 * fields.
	 */
	public int type;
	public String value;
	public String skipName = "";
	public String skipUrl = "";// 网页跳转地址
	/**
	 * The -1 defaults survive for any type the switch does not handle, so callers can tell "not
	 * configured" apart from 0 or 1.
	 */
	public int needLogin = -1;// 是否需要登录 0:不需要 1:需要
	public int skipType = -1;// 跳转类型 0从网页跳转到相应的页面 1:直接跳转到相应的页面，不加载网页
	public int pushMsgSkipType = -1;// 0不展示 1：展示，查看详情
	/**
	 * Only types 1, 3 and the points type create a bundle; for every other type this stays null.
	 */
	public Bundle extras = null;

	/**
	 * Settings are derived eagerly, so the configuration singletons must be ready before any
	 * instance is built.
	 */
	public MessageSkipInfo(int type, String value) {
		this.type = type;
		this.value = value;
		applySkipSettings(type, value);
	}

	/**
	 * Each case overwrites only the fields it needs; the rest keep their initial values. For the
	 * date-aware cases, value is treated as a time string checked with TradeUtils.isThisYear.
	 */
	private void applySkipSettings(int type, String value) {
		switch (type) {
			case 1: // 交易记录
				skipName = "交易记录";
				// An empty value is handled like a date in the current year, so it selects the
				// day-deal link instead of the history link.
				if(TextUtils.isEmpty(value) || TradeUtils.isThisYear(value)) {
					skipUrl = TradeConfigManager.getInstance().lookUpLinkUrl("pocket_grid_daydeal");
				} else {
					skipUrl = TradeConfigManager.getInstance().lookUpLinkUrl("pocket_grid_histdeal");
				}
				needLogin = 1;
				skipType = 1;
				pushMsgSkipType = 0;
				// The raw value is passed on under "time" even when it is empty.
				extras = new Bundle();
				extras.putString("time", value);
				break;
			case 4: // 立即申购
				// A non-empty value outside the current year exits before any field is set,
				// leaving an empty name, an empty URL and all flags at -1.
				if (!TextUtils.isEmpty(value) && !TradeUtils.isThisYear(value))
					break;
				skipName = "立即申购";
				needLogin = 1;
				skipType = 0;
				pushMsgSkipType = 0;
				// The returned instance is discarded; the call only makes sure getInstance runs
				// before the static field is read. The same pattern repeats in the later cases.
				TradeAppConfig.getInstance();
				skipUrl = TradeAppConfig.ipoBuyMsgUrl;
				break;
			case 3: // 转账记录
				skipName = "转账记录";
				// The tab index is joined with '&' as an extra query parameter. The bank-transfer
				// case uses the same link with tab_position=1.
				skipUrl = TradeConfigManager.getInstance().lookUpLinkUrl("pocket_grid_transfer") + "&tab_position=2";
				needLogin = 1;
				skipType = 1;
				pushMsgSkipType = 0;
				extras = new Bundle();
				extras.putString("time", value);
				break;
			case SKIP_TRADE_RECORD: // 交易记录
				skipName = "交易记录";
				pushMsgSkipType = 0;
				needLogin = 1;
				skipType = 0;
				// Only a non-empty value from a past year takes this branch; an empty value falls
				// through to the current-day deal path.
				if(!TextUtils.isEmpty(value) && !TradeUtils.isThisYear(value)) { // 非今年的信息记录跳转至历史成交
					// The value is parsed with the pattern yyyy-MM-dd HH:mm:ss and rewritten as
					// eight digits (year, month, day) for the aimdate query parameter.
					String aimDate = TradeUtils.convertDateFormat(value, new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss"), new SimpleDateFormat("yyyyMMdd"));
					TradeAppConfig.getInstance();
					skipUrl = TradeAppConfig.hisDealPath
							+ "?aimdate=" + aimDate;
				} else { // 今年的成交信息，跳转至当日成交
					TradeAppConfig.getInstance();
					skipUrl = TradeAppConfig.dealPath;
				}
				break;
			case SKIP_COLLATERAL_BUY: // 担保品买入
				skipName = "担保品买入";
				pushMsgSkipType = 0;
				needLogin = 1;
				skipType = 0;
				TradeAppConfig.getInstance();
				skipUrl = TradeAppConfig.marginBuyPath;
				break;
			case SKIP_COLLATERAL_SELL: // 担保品卖出
				skipName = "担保品卖出";
				pushMsgSkipType = 0;
				needLogin = 1;
				skipType = 0;
				TradeAppConfig.getInstance();
				skipUrl = TradeAppConfig.marginSalePath;
				break;
			case SKIP_MARGIN_BUY: // 融资买入
				skipName = "融资买入";
				pushMsgSkipType = 0;
				needLogin = 1;
				skipType = 0;
				TradeAppConfig.getInstance();
				skipUrl = TradeAppConfig.rongBuyPath;
				break;
			case SKIP_MARGIN_SELL: // 融券卖出
				skipName = "融券卖出";
				pushMsgSkipType = 0;
				needLogin = 1;
				skipType = 0;
				TradeAppConfig.getInstance();
				skipUrl = TradeAppConfig.rongSalePath;
				break;
			case SKIP_SELL_REPAY: // 卖券还款
				skipName = "卖券还款";
				pushMsgSkipType = 0;
				needLogin = 1;
				skipType = 0;
				TradeAppConfig.getInstance();
				skipUrl = TradeAppConfig.sellStockRepaymentPath;
				break;
			case SKIP_BUY_REPAY: // 买券还券
				skipName = "买券还券";
				pushMsgSkipType = 0;
				needLogin = 1;
				skipType = 0;
				TradeAppConfig.getInstance();
				skipUrl = TradeAppConfig.buyStockForStockPath;
				break;
			case SKIP_CONTRACT_EXPIRY:
				skipName = "合约展期";
				pushMsgSkipType = 0;
				needLogin = 1;
				skipType = 0;
				TradeAppConfig.getInstance();
				skipUrl = TradeAppConfig.contractRenewalPath;
				break;
			case SKIP_CONTRACT_DETAIL:
				skipName = "了解合约";
				pushMsgSkipType = 0;
				needLogin = 1;
				skipType = 0;
				TradeAppConfig.getInstance();
				skipUrl = TradeAppConfig.marginIndexPath;
				break;
			// No name or URL is set, so the message can be displayed but has no jump target.
			case SKIP_TYPE_PUSH_ONLY:// 只展示，不跳转
				needLogin = 1;
				skipType = 1;
				pushMsgSkipType = 1;
				break;
			case SKIP_TYPE_POINTS:// 查看积分
				skipName = "查看积分";
				needLogin = 0;
				skipType = 0;
				// The URL is the fixed base with signature parameters from TradeUrlUtil appended;
				// the "isjf" extra marks this jump for the receiver.
				skipUrl = "http://203.0.113.10:8082/Account/LoginBySignature"
						+ TradeUrlUtil.getSignatureParams();
				extras = new Bundle();
				extras.putBoolean("isjf", true);
				pushMsgSkipType = 1;
				break;
			// Needs no login and sets no URL; only the detail display flag is enabled.
			case SKIP_TYPE_PUSH_DETAIL:
				skipName = "查看详情";
				needLogin = 0;
				skipType = 0;
				pushMsgSkipType = 1;
				break;
			case SKIP_TYPE_REPAY:
				skipName = "我要还款";
				pushMsgSkipType = 0;
				needLogin = 1;
				skipType = 0;
				TradeAppConfig.getInstance();
				skipUrl = TradeAppConfig.cfdRepaymentMsgUrl;
				break;
			case SKIP_TYPE_CONTRACT_ACCEPT:
				skipName = "合约展期";
				pushMsgSkipType = 0;
				needLogin = 1;
				skipType = 0;
				TradeAppConfig.getInstance();
				skipUrl = TradeAppConfig.i2hyzqMsgUrl;
				break;
			case SKIP_TYPE_CONTRACT_SETTLE:
				skipName = "了结合约";
				pushMsgSkipType = 0;
				needLogin = 1;
				skipType = 0;
				TradeAppConfig.getInstance();
				skipUrl = TradeAppConfig.i2rzhymxMsgUrl;
				break;
			case SKIP_TYPE_CONTRACT_CLOSE:
				skipName = "了结合约";
				pushMsgSkipType = 0;
				needLogin = 1;
				skipType = 0;
				TradeAppConfig.getInstance();
				skipUrl = TradeAppConfig.contractCloseMsgUrl;
				break;
			case SKIP_TYPE_MARGIN_RATIO:
				skipName = "提高维持担保比例";
				pushMsgSkipType = 0;
				needLogin = 1;
				skipType = 0;
				TradeAppConfig.getInstance();
				skipUrl = TradeAppConfig.i2mainMsgUrl;
				break;
			case SKIP_TYPE_NEW_SHARE:
				skipName = "新股消息";
				pushMsgSkipType = 1;
				needLogin = 1;
				skipType = 0;
				break;
			case SKIP_TYPE_DETAIL:// 查看详情
				skipName = "查看详情";
				pushMsgSkipType = 0;
				needLogin = 1;
				skipType = 0;
				TradeAppConfig.getInstance();
				skipUrl = TradeAppConfig.ipoSuccessMsgUrl;
				break;
			case SKIP_TYPE_SIGN_RECORD:// 中签记录
				skipName = "中签记录";
				pushMsgSkipType = 0;
				needLogin = 1;
				skipType = 0;
				TradeAppConfig.getInstance();
				skipUrl = TradeAppConfig.ipoSuccessMsgUrl;
				break;
			case SKIP_TYPE_MY_ORDER:// 我的申购
				skipName = "我的申购";
				pushMsgSkipType = 0;
				needLogin = 1;
				skipType = 0;
				TradeAppConfig.getInstance();
				skipUrl = TradeAppConfig.subscribeRecordPath;
				break;
			case SKIP_TYPE_IDENTITY_UPDATE: // 身份证更新
				skipName = "身份证更新";
				pushMsgSkipType = 0;
				needLogin = 1;
				skipType = 0;
				TradeAppConfig.getInstance();
				skipUrl = TradeAppConfig.idCardUpdateMsgUrl;
				break;
			case SKIP_TYPE_BANK_TRANSFER: // 银证转账
				skipName = "银证转账";
				pushMsgSkipType = 0;
				needLogin = 1;
				skipType = 1;
				skipUrl = TradeConfigManager.getInstance().lookUpLinkUrl("pocket_grid_transfer") + "&tab_position=1";
				break;
			case SKIP_TYPE_RESERVATION: // 查询预约
				skipName = "查询预约";
				pushMsgSkipType = 0;
				needLogin = 1;
				skipType = 0;
				TradeAppConfig.getInstance();
				skipUrl = TradeAppConfig.fundRevokePath;
				break;
			// Three distinct type codes share this case and all receive the same name and the
			// password-change link.
			case SKIP_TYPE_POINTS_DETAIL:
			case SKIP_TYPE_PASSWORD:
			case SKIP_ORDER_CONFIRM:
				skipName = "修改密码";
				pushMsgSkipType = 0;
				needLogin = 1;
				skipType = 0;
				skipUrl = TradeConfigManager.getInstance().lookUpLinkUrl("pocket_grid_changepassword");
				break;
			case HK_SYSTEM_NOTICE_TYPE: // 港股
				skipName = "HK系统通知";
				pushMsgSkipType = 1;
				needLogin = 1;
				skipType = 1;
				skipUrl = "";
				break;
			case HK_FUND_CHANGE_TYPE: // 港股
				skipName = "HK资金变动";
				pushMsgSkipType = 1;
				needLogin = 1;
				skipType = 1;
				skipUrl = "";
				break;
			case HK_OTHER_MESSAGE_TYPE: // 港股
				skipName = "HK其他消息";
				pushMsgSkipType = 1;
				needLogin = 1;
				skipType = 1;
				skipUrl = "";
				break;
		}

		// For the points type the URL is replaced by an empty string in the log, so the appended
		// signature parameters are not written out.
		Logger2.log("trade message", "type:" + type + ", skipStr:" + skipName + ", islogin:" + needLogin + ", skipType:" + skipType + ", pushMsgSkipType:" + pushMsgSkipType + ", time:" + value + ", skipUrl:" + (type == SKIP_TYPE_POINTS ? "" : skipUrl));
	}

	/**
	 * May return null; see the extras field for which types create a bundle.
	 */
	public Bundle getExtras() {
		return extras;
	}

	/**
	 * 登录超时，发送广播
	 */
	public static void sendLoginTimeoutBroadcast() {
		// Any failure, including a NullPointerException when there is no current user or context,
		// is caught and printed, so the broadcast is silently skipped.
		try {
			// The local broadcast carries the timeout flag and the current user id, so receivers
			// can tell which login timed out.
			Intent intent = new Intent("com.elveza.trade.login.outtime.fragment.action");
			intent.putExtra("istimeout", true);
			intent.putExtra("login_funcid",
					UserInfo.getInstance().getUser().getUserId());
			LocalBroadcastUtil.sendBroadcast(AppContext.getAppContext(),
					intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取缓存的消息并解析为消息列表
	 */
	public static List<Message> fetchMessageList(String description) {
		// The description string is the storage key read from LocalDataStore. If the read fails,
		// both catch blocks only print the error and content stays null.
		LocalDataStore localDataStore = null;
		String content = null;
		try {
			localDataStore = new LocalDataStore(AppContext.getAppContext());
			content = localDataStore.read(description);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The anonymous TypeToken subclass keeps the generic ArrayList<Message> type, so Gson can
		// build Message elements rather than untyped maps.
		Type type = new TypeToken<ArrayList<Message>>() {
		}.getType();
		List<Message> messagesArrayList = null;
		// JsonUtils returns Object, so this is an unchecked cast to the list type.
		messagesArrayList = (List<Message>) JsonUtils.fromJson(content, type);
		return messagesArrayList;
	}

	/**
	 * Throws IllegalArgumentException without a message for a null bundle or an absent key. A key
	 * that is present but maps to null returns null.
	 */
	public static Object getRequiredExtra(Bundle data, String key) {
		if (data == null || !data.containsKey(key)) {
			throw new IllegalArgumentException();
		}
		return data.get(key);
	}

	/**
	 * A null value is skipped entirely, so any existing entry under that key is neither replaced
	 * nor removed.
	 */
	public static void putIfNotNull(Map<String, Object> map, String key, Object value) {
		if (value != null) {
			map.put(key, value);
		}
	}
}
