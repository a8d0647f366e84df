/*
 * Keeps trade-related state in one private SharedPreferences file: an encrypted list of saved fund
 * accounts, per-account countdown values, a password error counter, display flags, a snapshot of
 * the current user, and recent stock codes for the buy and sell pages. The account list is a JSON
 * object whose "data" array holds one object per account (userId, userName, token and optionally
 * rapidKey), with the most recently saved account last. Every reader decrypts it with the same
 * key, built from a string resource plus a literal suffix, and every writer rebuilds the whole
 * object, encrypts it and commits it. Readers differ only in what they extract and in which order,
 * so a change to the stored layout must be made in each of them. Stock-code lists are stored as
 * plain JSON and turned into records through StockDataBaseHelper, with the codes passed as a
 * quoted SQL list.
 */
package com.elveza.service.trade.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.util.Logger2;
import com.elveza.service.trade.R;
import com.elveza.service.trade.bean.User;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.encrypt.TradeCipher;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.stockquery.StockDataBaseHelper.StockRecord;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易本地存储
 */
public class TradeLocalManager {

	private static final String TAG = TradeLocalManager.class.getSimpleName();// 日志标记
	/**
	 * **************************本地存储 Start*************************
	 */
	public final static String TRADE_SHARE_PREF_FILE = "eastmoney_trade_info";// 共享文件
	/**
	 * Holds the encrypted account-list JSON; written by saveTradeFuncNumber, deleteTradeFuncNumber
	 * and encryptAndSaveFund, and decrypted by every account reader.
	 */
	public static final String NATIVE_TRADE_FUNC_KEY = "NATIVE_TRADE_FUNC_KEY";// 原生交易sharepreferences：保存历史资金账户
	public static final String NATIVE_TRADE_FUNC_TIMES = "NATIVE_TRADE_FUNC_TIMES";// 原生交易sharepreferences：保存用户密码错误次数
	/**
	 * Stores a JSON object whose "data" array holds {"stockcode": ...} entries, oldest first.
	 */
	public static final String TRADE_ENTRUST_BUY_STOCKINFO_KEY = "trade_entrust_buy_stockinfo_key";// 保存买入页面最近搜索的股票代码列表
	/**
	 * Unlike the buy key, this stores a bare JSON array of code strings.
	 */
	public static final String TRADE_ENTRUST_SELL_STOCKINFO_KEY = "trade_entrust_sell_stockinfo_key";// 保存卖出页面最近搜索的股票代码列表
	public static final String SP_KEY_TRADE_BRIEF_BANNER_ASSET_EYE_STATUS = "trade_brief_banner_asset_eye_status";// 保存交易百宝箱banner上的资产眼睛的开启状态
	public static final String H5_TRADE_MOBILE_KEY = "h5_trade_mobile_key";// H5交易保存用户输入的手机号
	/**
	 * Field name of the quick-login key inside each account entry.
	 */
	private static final String JSON_KEY_REPIDKEY = "rapidKey";
	private static final String JSON_KEY_USER_ID = "userId";
	/**
	 * Declared as byte but read and written as int, so it widens to 3 wherever it is used as a
	 * default.
	 */
	public static final byte NATIVE_TRADE_TIMEOUT_DEFAULT_VALUE = 3;// 交易倒计时默认值
	/**
	 * Limits only how many entries getLatestFiveTradeFuncNumberArray returns; the stored list
	 * itself has no cap in this class.
	 */
	public static final int MAX_FUNC_NUM = 5; // 最多获取5个账号
	public static final int MAX_FUNC_TIMES = 5; // 用户密码错误最多5次

	/**
	 * 判断当前是否已经有登录过的帐号，如果有登录的记录并且记录不为空，就表示已经登录过账号。
	 * true：已经登录过 false：未登录过
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isHasLoginAccount(Context context) {
		// 有登录过资金帐号
		String[] userIds = getTradeFuncNumberArray(context);
		// getTradeFuncNumberArray returns null both when nothing is stored and when decryption or
		// parsing fails, so a broken stored value counts as no account here; an empty "data" array
		// also gives false.
		if (userIds != null && userIds.length > 0) {
			return true;
		}
		// 未登录过资金帐号
		else {
			return false;
		}
	}

	/**
	 * 获取保存的资金帐号（倒序）
	 * 
	 * @param context
	 * @return
	 */
	public static String[] getTradeFuncNumberArray(Context context) {
		String[] userIds = null;
		try {
			SharedPreferences sharePreferences = context.getSharedPreferences(
					TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
			String functionkey = sharePreferences.getString(
					NATIVE_TRADE_FUNC_KEY, "");
			// An absent key reads as "" and skips decryption, falling through to the null return
			// rather than giving an empty array.
			if (!TextUtils.isEmpty(functionkey)) {
				String decryptedStr = TradeCipher.StringCipher.decrypt(context
						.getString(R.string.eastmoney_pehaha)
						+ "PLACEHOLDER_KEY_SUFFIX", functionkey);
				JSONObject content = new JSONObject(decryptedStr);
				userIds = new String[content.getJSONArray("data").length()];
				// Walks the stored array from its end, so the newest account lands at index 0; for
				// stored [a,b,c] the result is [c,b,a].
				for (int i = content.getJSONArray("data").length() - 1, j = 0; i >= 0; i--, j++) {
					userIds[j] = content.getJSONArray("data").getJSONObject(i)
							.getString("userId");
				}
				return userIds;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取最近5次登录用户
	 * 
	 * @param context
	 * @return
	 */
	public static User[] getLatestFiveTradeFuncNumberArray(Context context) {
		User[] userList = null;
		try {
			SharedPreferences sharePreferences = context.getSharedPreferences(
					TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
			String funcNumberKey = sharePreferences.getString(
					NATIVE_TRADE_FUNC_KEY, "");
			if (!TextUtils.isEmpty(funcNumberKey)) { // 之前有没有保存过交易账号
				String decryptedStr = TradeCipher.StringCipher.decrypt(context
						.getString(R.string.eastmoney_pehaha)
						+ "PLACEHOLDER_KEY_SUFFIX", funcNumberKey);
				JSONObject content = new JSONObject(decryptedStr);
				int arraySize = content.getJSONArray("data").length();
				// Takes the last min(size, 5) stored entries in stored order: with 7 stored,
				// newArraySize is 5 and indices 2 to 6 are read, so the newest account ends up
				// last, the reverse of getTradeFuncNumberArray.
				int newArraySize = Math.min(arraySize, MAX_FUNC_NUM);
				userList = new User[newArraySize];
				for (int i = 0; i < newArraySize; i++) {
					JSONObject userObj = content.getJSONArray("data")
							.getJSONObject(arraySize - newArraySize + i);
					User user = new User();
					// Key and userId are both set from the stored id; login flags start false
					// because stored entries carry no session state, and optString yields "" when
					// an entry has no rapidKey.
					user.setKey(userObj.getString("userId"));
					user.setUserId(userObj.getString("userId"));
					user.setKhmc(userObj.getString("userName"));
					user.setLoginTimeoutStatus(false);
					user.setLoginStatus(false);
					user.setmRapidKey(userObj.optString(JSON_KEY_REPIDKEY));
					userList[i] = user;
				}
			}
			// When nothing is stored, userList is still null here, so callers get null both for no
			// data and for a failure.
			return userList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取保存列表中所有帐户
	 * 
	 * @param context
	 * @return
	 */
	public static List<User> getAllTradeFuncNumberArray(Context context) {
		// Unlike the array readers, this always returns a list, empty when nothing is stored;
		// entries come in stored order, oldest first, and a failure partway keeps the users
		// already added.
		List<User> listUser = new ArrayList<User>();
		try {
			SharedPreferences sharePreferences = context.getSharedPreferences(
					TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
			String funckey = sharePreferences.getString(NATIVE_TRADE_FUNC_KEY,
					"");
			if (!TextUtils.isEmpty(funckey)) {
				String decryptedStr = TradeCipher.StringCipher.decrypt(context
						.getString(R.string.eastmoney_pehaha)
						+ "PLACEHOLDER_KEY_SUFFIX", funckey);
				JSONObject content = new JSONObject(decryptedStr);
				for (int i = 0; i < content.getJSONArray("data").length(); i++) {
					JSONObject userObj = content.getJSONArray("data")
							.getJSONObject(i);
					User user = new User();
					user.setKey(userObj.getString("userId"));
					user.setUserId(userObj.getString("userId"));
					user.setKhmc(userObj.getString("userName"));
					user.setLoginTimeoutStatus(false);
					user.setLoginStatus(false);
					user.setmRapidKey(userObj.optString(JSON_KEY_REPIDKEY));
					listUser.add(user);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listUser;
	}

	/**
	 * 获取保存的用户名（倒序，不带userId)
	 * 
	 * @param context
	 * @return
	 */
	public static String[] getTradeFuncKhmcArray(Context context) {
		String[] userIds = null;
		try {
			SharedPreferences sharePreferences = context.getSharedPreferences(
					TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
			String functionkey = sharePreferences.getString(
					NATIVE_TRADE_FUNC_KEY, "");
			if (!TextUtils.isEmpty(functionkey)) {
				String decryptedStr = TradeCipher.StringCipher.decrypt(context
						.getString(R.string.eastmoney_pehaha)
						+ "PLACEHOLDER_KEY_SUFFIX", functionkey);
				JSONObject content = new JSONObject(decryptedStr);
				userIds = new String[content.getJSONArray("data").length()];
				// Same reverse walk as getTradeFuncNumberArray, so names line up index by index
				// with the ids that method returns.
				for (int i = content.getJSONArray("data").length() - 1, j = 0; i >= 0; i--, j++) {
					userIds[j] = content.getJSONArray("data").getJSONObject(i)
							.getString("userName");
				}
				return userIds;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取本地资金帐号，以"|"分隔
	 * 
	 * @param context
	 * @return
	 */
	public static String getTradeFuncNumber(Context context) {
		StringBuffer funcList = new StringBuffer();
		try {
			SharedPreferences sharePreferences = context.getSharedPreferences(
					TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
			String funckey = sharePreferences.getString(NATIVE_TRADE_FUNC_KEY,
					"");
			if (!TextUtils.isEmpty(funckey)) {
				String decryptedStr = TradeCipher.StringCipher.decrypt(context
						.getString(R.string.eastmoney_pehaha)
						+ "PLACEHOLDER_KEY_SUFFIX", funckey);
				JSONObject content = new JSONObject(decryptedStr);
				for (int i = 0; i < content.getJSONArray("data").length(); i++) {
					funcList.append(content.getJSONArray("data")
							.getJSONObject(i).getString("userId"));
					// Joins ids in stored order with "|" only between them, so [a,b,c] gives
					// "a|b|c" and one account gives "a"; nothing stored or a failure gives "".
					if (i != content.getJSONArray("data").length() - 1) {
						funcList.append("|");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return funcList.toString();
	}

	/**
	 * 获取用户快速登录KEY
	 * 
	 * @param context
	 * @param userId
	 * @return
	 */
	public static String getTradeRapidKey(Context context, String userId) {
		// Returns "" when userId is null, nothing is stored, no entry matches, or the matching
		// entry has no rapidKey, so callers cannot tell these cases apart.
		if (userId != null) {
			try {
				SharedPreferences sharePreferences = context
						.getSharedPreferences(TRADE_SHARE_PREF_FILE,
								Context.MODE_PRIVATE);
				String funckey = sharePreferences.getString(
						NATIVE_TRADE_FUNC_KEY, "");
				if (!TextUtils.isEmpty(funckey)) {
					String decryptedStr = TradeCipher.StringCipher.decrypt(context
							.getString(R.string.eastmoney_pehaha)
							+ "PLACEHOLDER_KEY_SUFFIX", funckey);
					JSONObject content = new JSONObject(decryptedStr);
					// The opt accessors here skip malformed entries instead of throwing, unlike
					// the other readers.
					JSONArray jsonArray = content.optJSONArray("data");
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jobj = jsonArray.optJSONObject(i);
							if (jobj != null) {
								String key = jobj.optString(JSON_KEY_USER_ID);
								// The first entry with this id wins; saveTradeFuncNumber leaves at
								// most one entry per id.
								if (key != null && key.equals(userId)) {
									return jobj.optString(JSON_KEY_REPIDKEY);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * 保存资金账号
	 * @param context
	 * @param userId
	 * @param jgKey
	 */
	public static void saveTradeFuncNumber(Context context, String userId,
			String userName, String token, String jgKey) {
		try {
			SharedPreferences sharePreferences = context
					.getSharedPreferences(TRADE_SHARE_PREF_FILE,
							Context.MODE_PRIVATE);
			String funckey = sharePreferences.getString(NATIVE_TRADE_FUNC_KEY,
					"");
			String decodeJsonStr = "";
			if (!TextUtils.isEmpty(funckey)) {
				decodeJsonStr = TradeCipher.StringCipher.decrypt(context
						.getString(R.string.eastmoney_pehaha)
						+ "PLACEHOLDER_KEY_SUFFIX", funckey);
			}
			if (TextUtils.isEmpty(decodeJsonStr)) { // decodeJsonStr为空字符串说明以前没有保存过账户信息
				// With no earlier list, jgKey is stored as given, even when it is empty.
				JSONObject mainObj = new JSONObject();
				JSONArray mJsonArray = new JSONArray();
				JSONObject mObj = new JSONObject();
				mObj.put("userId", userId);
				mObj.put("userName", userName);
				mObj.put("token", token);
				mObj.put(JSON_KEY_REPIDKEY, jgKey);
				mJsonArray.put(mObj);
				mainObj.put("data", mJsonArray);
				String encryptedStr = TradeCipher.StringCipher.encrypt(context
						.getString(R.string.eastmoney_pehaha)
						+ "PLACEHOLDER_KEY_SUFFIX", mainObj.toString());
				sharePreferences.edit()
						.putString(NATIVE_TRADE_FUNC_KEY, encryptedStr)
						.commit();
			} else { // 以前已经保存过账号信息
				JSONObject content = new JSONObject(decodeJsonStr);// 根据加密字符串去解密，转换成jsonObject
				JSONArray mJsonArray = new JSONArray(); // 存储原来的登录的帐户的集合
				JSONObject obj = new JSONObject(); // 存储当前登录的帐户信息
				// Copies every other account in order and drops this user's old entry, so
				// re-saving an account moves it to the end of the list, where it counts as the
				// newest login.
				for (int i = 0; i < content.getJSONArray("data").length(); i++) {
					JSONObject tempOBJ = content.getJSONArray("data")
							.getJSONObject(i);
					if (userId.equals(tempOBJ.getString("userId"))) {
						if (!TextUtils.isEmpty(tempOBJ
								.optString(JSON_KEY_REPIDKEY))) { // 已保存的rapidKey先保留
							obj.put(JSON_KEY_REPIDKEY,
									tempOBJ.optString(JSON_KEY_REPIDKEY));
						}
					} else {
						mJsonArray.put(tempOBJ);
					}
				}

				// The fields are put after the loop, so a rapidKey kept from the old entry sits
				// beside the fresh userId, userName and token; with an old rapidKey k1 and jgKey
				// "", the new entry keeps k1, while a jgKey k2 replaces it.
				obj.put("userId", userId);
				obj.put("userName", userName);
				obj.put("token", token);
				if (!TextUtils.isEmpty(jgKey)) {
					obj.put(JSON_KEY_REPIDKEY, jgKey); // 有新的rapidKey则覆盖
				}
				mJsonArray.put(obj); // 保存当前账户
				// Reuses the decrypted object, so any other top-level fields it held are written
				// back unchanged.
				content.put("data", mJsonArray);
				String encryptedStr = TradeCipher.StringCipher.encrypt(context
						.getString(R.string.eastmoney_pehaha)
						+ "PLACEHOLDER_KEY_SUFFIX", content.toString());
				// commit writes synchronously before returning, so a reader called right after
				// sees the new list.
				sharePreferences.edit()
						.putString(NATIVE_TRADE_FUNC_KEY, encryptedStr)
						.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存资金账号
	 * 
	 * @param context
	 * @param userId
	 */
	public static void saveTradeFuncNumber(Context context, String userId,
			String userName, String token) {
		// Passes an empty jgKey, which keeps any rapidKey already saved for this user.
		saveTradeFuncNumber(context, userId, userName, token, "");
	}

	/**
	 * 关闭快速登录操作，清除该帐户保存的rapidKey
	 * 
	 * @param context
	 * @param userId
	 */
	public static void closeQuickLogin(Context context, String userId) {
		try {
			// getDecryptFund returns "" when nothing is stored, so in that case preferences are
			// left untouched.
			String decListStr = getDecryptFund(context);
			if (!TextUtils.isEmpty(decListStr)) { // 有保存过资金信息
				JSONArray mJsonArray = getArrayFromLocalFund(decListStr);
				JSONObject mJsonObj = new JSONObject();
				// The user is filtered out and then re-added at the end, so closing quick login
				// also makes this account the newest in list order.
				JSONArray arr = filterFundNum(mJsonArray, userId);
				JSONObject quItem = getJSONObject(mJsonArray, userId);
				// Putting null removes the rapidKey field from the entry, so later readers find it
				// missing and optString returns "".
				quItem.put(JSON_KEY_REPIDKEY, null);
				arr.put(quItem);
				mJsonObj.put("data", arr);
				encryptAndSaveFund(context, mJsonObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 过滤资金帐号
	 * 
	 * @param mJsonArray
	 * @return
	 * @throws JSONException
	 */
	private static JSONArray filterFundNum(JSONArray mJsonArray, String userId)
			throws JSONException {
		// Keeps order; every entry with a matching id is dropped.
		JSONArray newArr = new JSONArray();
		for (int i = 0; i < mJsonArray.length(); i++) {
			JSONObject tempOBJ = mJsonArray.getJSONObject(i);
			if (!userId.equals(tempOBJ.getString("userId"))) {
				newArr.put(tempOBJ);
			}
		}
		return newArr;
	}

	private static JSONObject getJSONObject(JSONArray mJsonArray, String userId)
			throws JSONException {
		// Returns null for a null or empty id, and also when no entry matches.
		if (null == userId || userId.length() == 0)
			return null;
		JSONObject json = null;
		for (int i = 0; i < mJsonArray.length(); i++) {
			JSONObject tempOBJ = mJsonArray.getJSONObject(i);
			if (userId.equals(tempOBJ.getString("userId"))) {
				json = tempOBJ;
				break;
			}
		}
		return json;
	}

	/**
	 * 关闭所有用户快速登录
	 * 
	 * @param context
	 */
	public static void closeAllUserQuickLogin(Context context) {
		try {
			String decListStr = getDecryptFund(context);
			if (!TextUtils.isEmpty(decListStr)) {
				JSONArray mJsonArray = getArrayFromLocalFund(decListStr);
				JSONObject mJsonObj = new JSONObject();
				mJsonObj.put("data", setAllUserQuKeyToNull(mJsonArray));
				encryptAndSaveFund(context, mJsonObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将所有用户的rapidKey置空
	 * 
	 * @param mJsonArray
	 * @return
	 * @throws JSONException
	 */
	private static JSONArray setAllUserQuKeyToNull(JSONArray mJsonArray)
			throws JSONException {
		JSONArray newArr = new JSONArray();
		for (int i = 0; i < mJsonArray.length(); i++) {
			JSONObject tempOBJ = mJsonArray.getJSONObject(i);
			// Removes the rapidKey field from each object of the array passed in, keeping the
			// order of entries.
			tempOBJ.put(JSON_KEY_REPIDKEY, null);
			newArr.put(tempOBJ);
		}
		return newArr;
	}

	/**
	 * 获取解密后的资金帐号本地列表字符串
	 * 
	 * @param context
	 * @return
	 * @throws Exception
	 */
	private static String getDecryptFund(Context context) throws Exception {
		// Returns "" when nothing is stored, so callers can test for emptiness before parsing;
		// decryption errors propagate to the caller.
		String decodeJsonStr = "";
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(TRADE_SHARE_PREF_FILE,
						Context.MODE_PRIVATE);
		String fund = sharedPreferences.getString(NATIVE_TRADE_FUNC_KEY, "");
		if (!TextUtils.isEmpty(fund)) {
			decodeJsonStr = TradeCipher.StringCipher.decrypt(context
					.getString(R.string.eastmoney_pehaha) + "PLACEHOLDER_KEY_SUFFIX",
					fund);
		}
		return decodeJsonStr;
	}

	/**
	 * 从字符串中转换成JSONArray
	 * 
	 * @param strList
	 * @return
	 * @throws JSONException
	 */
	private static JSONArray getArrayFromLocalFund(String strList)
			throws JSONException {
		// Returns null for empty input and throws when the text has no "data" array.
		JSONArray array = null;
		if (!TextUtils.isEmpty(strList)) {
			JSONObject mJsonObj = new JSONObject(strList);
			array = mJsonObj.getJSONArray("data");
		}
		return array;
	}

	/**
	 * 加密并保存资金帐号信息
	 * 
	 * @param context
	 * @param mJsonObj
	 * @throws Exception
	 */
	private static void encryptAndSaveFund(Context context, JSONObject mJsonObj)
			throws Exception {
		// Replaces the whole stored list with mJsonObj, so callers must pass the complete list,
		// not only the changed entries.
		String encryptedStr = TradeCipher.StringCipher.encrypt(context
				.getString(R.string.eastmoney_pehaha) + "PLACEHOLDER_KEY_SUFFIX",
				mJsonObj.toString());
		context.getSharedPreferences(TRADE_SHARE_PREF_FILE,
				Context.MODE_PRIVATE).edit()
				.putString(NATIVE_TRADE_FUNC_KEY, encryptedStr).commit();
	}

	/**
	 * 删除资金帐号
	 * 
	 * @param context
	 * @param fundnum
	 * @return
	 */
	public static String[] deleteTradeFuncNumber(Context context, String fundnum) {
		String[] userIds = null;
		try {
			if (!TextUtils.isEmpty(fundnum)) {
				// The quick-login shown flag is cleared before the list is read, so it is removed
				// even if the account list is missing or cannot be decrypted.
				deleteQuickLoginFlag(context, fundnum);
			}

			SharedPreferences sharePreferences = context
					.getSharedPreferences(TRADE_SHARE_PREF_FILE,
							Context.MODE_PRIVATE);
			String funckey = sharePreferences.getString(NATIVE_TRADE_FUNC_KEY,
					"");
			String decodeJsonStr = "";
			if (!TextUtils.isEmpty(funckey)) {
				decodeJsonStr = TradeCipher.StringCipher.decrypt(context
						.getString(R.string.eastmoney_pehaha)
						+ "PLACEHOLDER_KEY_SUFFIX", funckey);
			}
			if (!TextUtils.isEmpty(decodeJsonStr)) {
				JSONObject content = new JSONObject(decodeJsonStr);
				JSONArray mJsonArray = new JSONArray();
				for (int i = 0; i < content.getJSONArray("data").length(); i++) {
					JSONObject tempOBJ = content.getJSONArray("data")
							.getJSONObject(i);
					// Keeps every entry whose id differs; the rest keep their order.
					if (!fundnum.equals(tempOBJ.getString("userId"))) {
						mJsonArray.put(tempOBJ);
					}
				}
				content.put("data", mJsonArray);
				String encryptedStr = TradeCipher.StringCipher.encrypt(context
						.getString(R.string.eastmoney_pehaha)
						+ "PLACEHOLDER_KEY_SUFFIX", content.toString());
				sharePreferences.edit()
						.putString(NATIVE_TRADE_FUNC_KEY, encryptedStr)
						.commit();
				// The returned ids are in stored order, oldest first, unlike
				// getTradeFuncNumberArray; with nothing stored the method returns null.
				userIds = new String[mJsonArray.length()];
				for (int j = 0; j < mJsonArray.length(); j++) {
					userIds[j] = content.getJSONArray("data")
							.getJSONObject(j).getString("userId");
				}
				return userIds;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取交易网页倒计时时间
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static int getTradeOnlineTimePosition(Context context, String key) {
		// The value is read under the raw key (saveTradeOnlineTimePosition uses the user id
		// itself), and 3 is returned for an empty key or a missing entry.
		int time = NATIVE_TRADE_TIMEOUT_DEFAULT_VALUE;
		if (!TextUtils.isEmpty(key)) {
			SharedPreferences sharePreferences = context
					.getSharedPreferences(TRADE_SHARE_PREF_FILE,
							Context.MODE_PRIVATE);
			time = sharePreferences.getInt(key,
					NATIVE_TRADE_TIMEOUT_DEFAULT_VALUE);
		}
		return time;
	}

	/**
	 * 获取交易百宝箱banner资产是否开启
	 *
	 * @param context
	 * @return isOpen
	 */
	public static boolean isTradeBriefBannerAssetEyeOpen(Context context) {
		SharedPreferences preferences = context
				.getSharedPreferences(TRADE_SHARE_PREF_FILE,
						Context.MODE_PRIVATE);
		// Defaults to false when never saved.
		return preferences.getBoolean(SP_KEY_TRADE_BRIEF_BANNER_ASSET_EYE_STATUS, false);
	}

	/**
	 * 保存交易百宝箱banner上资产的开启状态
	 *
	 * @param context
	 * @param isOpen
	 */
	public static void saveTradeBriefBannerAssetEyeOpen(Context context, boolean isOpen) {
		SharedPreferences preferences = context
				.getSharedPreferences(TRADE_SHARE_PREF_FILE,
						Context.MODE_PRIVATE);
		preferences.edit().putBoolean(SP_KEY_TRADE_BRIEF_BANNER_ASSET_EYE_STATUS, isOpen).commit();
	}

	/**
	 * 保存交易网页倒计时时间
	 * 
	 * @param context
	 * @param userId
	 * @param timePosition
	 */
	public static void saveTradeOnlineTimePosition(Context context,
			String userId, int timePosition) {
		// Does nothing for an empty id or a null context; the id itself is the preference key, so
		// it shares the file's namespace with all the fixed keys.
		if (!TextUtils.isEmpty(userId) && context != null) {
			context.getSharedPreferences(TRADE_SHARE_PREF_FILE,
					Context.MODE_PRIVATE).edit().putInt(userId, timePosition)
					.commit();
		}
	}

	/**
	 * 获取交易密码错误次数
	 * 
	 * @param context
	 * @return
	 */
	public static int getTradePasswordErrorTime(Context context) {
		SharedPreferences sharePreferences = context.getSharedPreferences(
				TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
		// 0 when never counted or after clearTradePasswordErrorTime.
		int time = sharePreferences.getInt(NATIVE_TRADE_FUNC_TIMES, 0);
		return time;
	}

	/**
	 * 交易密码错误次数加一
	 * 
	 * @param context
	 */
	public static void saveTradePasswordErrorTime(Context context) {
		SharedPreferences sharePreferences = context.getSharedPreferences(
				TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
		// Reads the current count through the getter and stores it plus one, so a stored 2 becomes
		// 3 and a first call stores 1.
		int times = getTradePasswordErrorTime(context);
		sharePreferences.edit().putInt(NATIVE_TRADE_FUNC_TIMES, (times + 1))
				.commit();
	}

	/**
	 * 清除交易密码错误次数数据
	 * 
	 * @param context
	 */
	public static void clearTradePasswordErrorTime(Context context) {
		// Removing the key makes the getter fall back to 0.
		context.getSharedPreferences(TRADE_SHARE_PREF_FILE,
				Context.MODE_PRIVATE).edit()
				.remove(NATIVE_TRADE_FUNC_TIMES).commit();
	}

	/**
	 * 保存是否在加载webview
	 * 
	 * @param context
	 */
	public static void saveLoadingWebView(Context context) {
		// Only ever sets true; isLoadingWebView returns false until this has been called.
		context.getSharedPreferences(TRADE_SHARE_PREF_FILE,
				Context.MODE_PRIVATE).edit().putBoolean("isLoadingWebView", true)
				.commit();
	}

	/**
	 * 是否在加载webview
	 * 
	 * @param context
	 */
	public static boolean isLoadingWebView(Context context) {
		SharedPreferences spf = context.getSharedPreferences(
				TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
		return spf.getBoolean("isLoadingWebView", false);
	}

	/**
	 * 标记显示 港股通交易 开启提示dialog
	 * 
	 * @param context
	 */
	public static void saveGGTTradeDialog(Context context) {
		// Sets the flag to true; nothing in this class sets it back to false.
		context.getSharedPreferences(TRADE_SHARE_PREF_FILE,
				Context.MODE_PRIVATE).edit()
				.putBoolean("isShowGGTTradeDialog", true).commit();
	}

	/**
	 * 是否已显示 港股通交易 开启提示dialog
	 * 
	 * @param context
	 */
	public static boolean isShowGGTTradeDialog(Context context) {
		SharedPreferences spf = context.getSharedPreferences(
				TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
		return spf.getBoolean("isShowGGTTradeDialog", false);
	}

	/**
	 * 标记快速登录已展示过
	 * 
	 * @param context
	 */
	public static void saveQuickLoginFlag(Context context, String userid) {
		// The key appends the id to a fixed prefix, so id 123 uses isQuickLoginShow123; by Java
		// string concatenation a null id gives isQuickLoginShownull.
		context.getSharedPreferences(TRADE_SHARE_PREF_FILE,
				Context.MODE_PRIVATE).edit()
				.putBoolean("isQuickLoginShow" + userid, true).commit();
	}

	/**
	 * 快速登录是否展示过
	 * 
	 * @param context
	 */
	public static boolean isQuickLoginShow(Context context, String userid) {
		SharedPreferences spf = context.getSharedPreferences(
				TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
		// False for any id never flagged or after deleteQuickLoginFlag.
		return spf.getBoolean("isQuickLoginShow" + userid, false);
	}

	/**
	 * 删除快速登录展示标记
	 * 
	 * @param context
	 */
	public static void deleteQuickLoginFlag(Context context, String userid) {
		// Also called from deleteTradeFuncNumber, so a removed account loses its flag.
		context.getSharedPreferences(TRADE_SHARE_PREF_FILE,
				Context.MODE_PRIVATE).edit()
				.remove("isQuickLoginShow" + userid).commit();
	}

	/**
	 * 获取交易用户账户信息
	 * 
	 * @return
	 */
	public static List<User> getTradeUserInfoList() {
		// Reads the in-memory map of the UserInfo singleton, not the preferences file;
		// LinkedHashMap iteration keeps insertion order, and a null map gives an empty list.
		LinkedHashMap<String, User> userhashmap = UserInfo.getInstance()
				.getUserHashMap();
		List<User> userList = new ArrayList<User>();
		if (userhashmap != null) {
			for (Map.Entry<String, User> entry : userhashmap.entrySet()) {
				userList.add(entry.getValue());
			}
		}
		return userList;
	}

	/**
	 * 保存交易用户账户信息（不保存密码）
	 * 
	 * @param context
	 * @param user
	 */
	public static void saveTradeUserInfo(Context context, User user) {
		try {
			if (user != null) {
				SharedPreferences sharePreferences = context
						.getSharedPreferences(TRADE_SHARE_PREF_FILE,
								Context.MODE_PRIVATE);
				Gson gson = new Gson();
				// Works on a clone so that blanking the password does not change the caller's
				// User; the clone is what Gson serialises.
				User userinfo = (User) user.clone();
				userinfo.setPassword("");
				String value = gson.toJson(userinfo);
				// The snapshot and its save time in milliseconds are committed in one edit, so
				// getStoreTime matches the stored snapshot.
				sharePreferences.edit()
						.putString("trade_context_key", value)
						.putLong("trade_context_key_time",
								System.currentTimeMillis()).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除交易用户账户信息
	 * 
	 * @param context
	 */
	public static void delTradeUserInfo(Context context) {
		// Removes both keys together, so getTradeUserInfo returns null and getStoreTime returns 0
		// afterwards.
		context.getSharedPreferences(TRADE_SHARE_PREF_FILE,
				Context.MODE_PRIVATE).edit()
				.remove("trade_context_key")
				.remove("trade_context_key_time").commit();
	}

	/**
	 * 交易用户账户信息
	 * 
	 * @param context
	 * @return
	 */
	public static User getTradeUserInfo(Context context) {
		try {
			SharedPreferences sharePreferences = context
					.getSharedPreferences(TRADE_SHARE_PREF_FILE,
							Context.MODE_PRIVATE);
			Gson gson = new Gson();
			String valueuserinfo = sharePreferences.getString(
					"trade_context_key", "");
			// Returns null when nothing is saved or the JSON cannot be turned into a User; the
			// restored password is the empty string set on save.
			if (!TextUtils.isEmpty(valueuserinfo)) {
				return gson.fromJson(valueuserinfo, User.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取保存时间
	 * 
	 * @param context
	 * @return
	 */
	public static long getStoreTime(Context context) {
		try {
			SharedPreferences sharePreferences = context
					.getSharedPreferences(TRADE_SHARE_PREF_FILE,
							Context.MODE_PRIVATE);
			// 0 means no snapshot has been saved.
			return sharePreferences.getLong("trade_context_key_time", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 获取买入页面最近搜索的股票列表（按最近搜索排序）
	 *
	 * @param context
	 * @return
	 */
	public static List<StockRecord> getTradeEntrustBuyStockInfo(Context context) {
		// Returns an empty list when nothing is saved or any step fails.
		List<StockRecord> resultList = new ArrayList<>();
		try {
			SharedPreferences sharePreferences = context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE);
			String buyStockJson = sharePreferences.getString(TRADE_ENTRUST_BUY_STOCKINFO_KEY, "");
			if (!TextUtils.isEmpty(buyStockJson)) {
				JSONObject jsonObject = new JSONObject(buyStockJson);
				int length = jsonObject.getJSONArray("data").length();
				JSONObject lastObject;
				StringBuilder builder = new StringBuilder();
				Map<String, Integer> orderMap = new HashMap<>();
				// Walks the saved codes from the newest back, building a quoted list such as
				// '000001','600000' for stored [600000, 000001] and recording each code's
				// newest-first rank in orderMap.
				for (int i = length - 1, j = 0; i >= 0; i--, j++) {
					lastObject = jsonObject.getJSONArray("data").getJSONObject(i);
					builder.append(quoteSqlLiteral(lastObject.getString("stockcode")));
					// No comma after the i == 0 entry, because it is the last one appended.
					if (i != 0) {
						builder.append(",");
					}
					// A code saved twice keeps the rank of its older occurrence, since that one is
					// put last.
					orderMap.put(lastObject.getString("stockcode"), j);
				}
				List<StockRecord> queryResults = StockDataBaseHelper.getInstance().fuzzyQueryStockList(builder.toString());
				// Sized to the saved count, so each rank from orderMap has a slot; slots with no
				// query result stay null and are skipped below.
				StockRecord[] ordered = new StockRecord[length];
				List<StockRecord> unmatched = new ArrayList<>();
				if (queryResults != null && queryResults.size() > 0) {
					for (StockRecord result : queryResults) {
						// Each result is written back to the slot its code held in the saved list,
						// so the output is newest first whatever order the query returns. For
						// saved [A,B,C], orderMap is C→0, B→1, A→2, and a query answer of A,C,B
						// becomes C,B,A. Results whose code is not in the saved list, and further
						// results for a code already placed, follow after.
						Integer index = orderMap.get(result.code);
						if (index == null || ordered[index] != null) {
							unmatched.add(result);
						} else {
							ordered[index] = result;
						}
					}
				}
				for (StockRecord record : ordered) {
					if (record != null) {
						resultList.add(record);
					}
				}
				// Unplaced results follow the ordered ones, in the order the query gave them.
				resultList.addAll(unmatched);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultList;
	}

	/**
	 * 保存买入页面最近搜索的股票代码列表
	 * 
	 * @param context
	 * @param code
	 */
	public static void saveTradeEntrustBuyStockInfo(Context context,
			String code) {
		try {
			SharedPreferences sharePreferences = context
					.getSharedPreferences(TRADE_SHARE_PREF_FILE,
							Context.MODE_PRIVATE);
			String stockJson = sharePreferences.getString(
					TRADE_ENTRUST_BUY_STOCKINFO_KEY, "");
			// stockJson为空字符串说明以前没有保存过最近的股票代码记录
			if (TextUtils.isEmpty(stockJson)) {
				// The first code starts a new list of one entry.
				JSONObject mainObj = new JSONObject();
				JSONArray mJsonArray = new JSONArray();
				JSONObject mObj = new JSONObject();
				mObj.put("stockcode", code);
				mJsonArray.put(mObj);
				mainObj.put("data", mJsonArray);
				// Logs the stored JSON at error level on each save.
				Logger2.e("saveTradeStockCode", mainObj.toString()
						+ ">>>>>");
				sharePreferences
						.edit()
						.putString(TRADE_ENTRUST_BUY_STOCKINFO_KEY,
								mainObj.toString()).commit();
			} else {
				JSONObject content = new JSONObject(stockJson);// 保存搜索过的股票代码列表
				JSONArray mJsonArray = new JSONArray(); // 存储保留下来的股票代码
				JSONObject obj = null;
				JSONArray oldjJsonArray = content.optJSONArray("data");
				// When the stored object has no "data" array, nothing is written and the saved
				// list stays as it was.
				if (oldjJsonArray != null) {
					int length = oldjJsonArray.length();
					boolean isExist = false;
					int start = 0;
					// This first pass only checks whether the code is already saved.
					for (int i = 0; i < length; i++) {
						JSONObject tempOBJ = oldjJsonArray.optJSONObject(i);
						if (tempOBJ != null) {
							if (code.equals(tempOBJ.optString("stockcode"))) {
								isExist = true;
								break;
							}
						}
					}
					/**
					 * 不存在并且保存代码列表已满
					 */
					if (!isExist && length == 5) {
						// Skips the oldest entry only when the list holds exactly five and the
						// code is new: saving F to [A,B,C,D,E] gives [B,C,D,E,F].
						start = 1;
					}
					// Copies the remaining entries in order without the code itself, then appends
					// it, so saving C to [A,B,C,D,E] gives [A,B,D,E,C], moving a repeat to the
					// newest end without growing the list.
					for (int j = start; j < length; j++) {
						obj = oldjJsonArray.optJSONObject(j);
						if (obj != null) {
							if (!code.equals(obj.optString("stockcode"))) {
								mJsonArray.put(obj);
							}
						}
					}
					obj = new JSONObject();
					obj.put("stockcode", code);
					mJsonArray.put(obj); // 保存当前股票代码
					content.put("data", mJsonArray);
					Logger2.e("saveTradeStockCode", content.toString()
							+ ">>>>>!");
					sharePreferences
							.edit()
							.putString(TRADE_ENTRUST_BUY_STOCKINFO_KEY,
									content.toString()).commit();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除交易买入页面最近搜索的股票代码列表
	 *
	 * @param context
	 */
	public static void clearTradeEntrustBuyStockInfo(Context context) {
		// Removing the key makes getTradeEntrustBuyStockInfo return an empty list.
		context.getSharedPreferences(TRADE_SHARE_PREF_FILE, Context.MODE_PRIVATE)
				.edit()
				.remove(TRADE_ENTRUST_BUY_STOCKINFO_KEY).commit();
	}

	/**
	 * 保存卖出页面的股票列表（最多100个）
	 *
	 * @param context
	 * @param stockList
	 */
	public static void saveTradeEntrustSellStockInfo(Context context, List<String> stockList) {
		SharedPreferences sharePreferences = context
				.getSharedPreferences(TRADE_SHARE_PREF_FILE,
						Context.MODE_PRIVATE);
		// A null or empty list clears the key instead of storing [].
		if (stockList == null || stockList.size() == 0) {
			sharePreferences.edit().remove(TRADE_ENTRUST_SELL_STOCKINFO_KEY).commit();
			return;
		}
		JSONArray mJsonArray = new JSONArray();
		// Keeps only the first 100 codes in list order; 150 codes store indices 0 to 99.
		int length = stockList.size() >= 100 ? 100 : stockList.size();
		for (int n = 0; n < length; ++n) {
			mJsonArray.put(stockList.get(n));
		}
		sharePreferences
				.edit()
				.putString(TRADE_ENTRUST_SELL_STOCKINFO_KEY,
						mJsonArray.toString()).commit();
	}

	/**
	 * 获取卖出页面的股票列表
	 *
	 * @param context
	 */
	public static List<StockRecord> getTradeEntrustSellStockInfo(Context context) {
		SharedPreferences sharePreferences = context
				.getSharedPreferences(TRADE_SHARE_PREF_FILE,
						Context.MODE_PRIVATE);
		String stockJson = sharePreferences.getString(
				TRADE_ENTRUST_SELL_STOCKINFO_KEY, "");
		List<StockRecord> resultList = new ArrayList<>();
		List<StockRecord> queryResults;
		try {
			// A missing key reads as "", which is not valid JSON, so the catch returns the empty
			// list.
			JSONArray jsonArray = new JSONArray(stockJson);
			int length = jsonArray.length();
			StringBuilder builder = new StringBuilder();
			String codeString;
			for (int n = 0; n < length; ++n) {
				// Each element is cast to String, matching the bare strings
				// saveTradeEntrustSellStockInfo stores.
				codeString = (String) jsonArray.get(n);
				builder.append(quoteSqlLiteral(codeString));
				if (n < length - 1) {
					builder.append(",");
				}
			}
			// Returned in whatever order the query gives; no reordering is done here, unlike the
			// buy list.
			queryResults = StockDataBaseHelper.getInstance().fuzzyQueryStockList(builder.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			queryResults = resultList;
		}
		return queryResults;
	}

	/**
	 * 将字符串转换为SQL字符串字面量（单引号包裹，内部单引号转义）
	 *
	 * @param value
	 * @return
	 */
	private static String quoteSqlLiteral(String value) {
		// Doubles inner single quotes and wraps the value in quotes, so 600000 becomes '600000'
		// and O'Neil becomes 'O''Neil'; a null value throws.
		return "'" + value.replace("'", "''") + "'";
	}

	/**
	 * **************************本地存储 END*************************
	 */
}
