package com.elveza.android.fund.util;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json格式相关的工具方法
 * 
 */
public class JsonUtil {

	/**
	 * 将源对象转换为Json字符串
	 * 
	 * @param src
	 *            源对象
	 * @return 字符串
	 */
	public static String toJson(Object src) {
		String json = null;
		try {
			json = GsonUtils.toJson(src);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 将源对象按指定类型转换为Json字符串
	 * 
	 * @param src
	 *            源对象
	 * @param typeOfSrc
	 *            对象类型
	 * @return 字符串
	 */
	public static String toJsonWithType(Object src, Type typeOfSrc) {
		String json = null;
		try {
			json = GsonUtils.toJson(src, typeOfSrc);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 根据Class类型将Json字符串解析成对象
	 * 
	 * @param json
	 * @param cls
	 * @return 对象
	 */
	public static <T> T fromJson(String json, Class<T> cls) {
		try {
			return GsonUtils.fromJson(json, cls);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			ToastUtil.showDefaultToast(AppContextHolder.getContext(), "JsonSyntaxException");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据Type将Json字符串解析成对象
	 * 
	 * @param json
	 * @param typeOfT
	 * @return 对象
	 */
	public static <T> T fromJsonWithType(String json, Type typeOfT) {
		T object = null;
		try {
			object = GsonUtils.fromJson(json, typeOfT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * 根据TypeToken将Json字符串解析成对象
	 * 
	 * @param json
	 * @param typeOfT
	 * @return 对象
	 */
	public static <T> T fromJsonWithToken(String json, TypeToken<T> typeOfT) {
		T object = null;
		try {
			object = GsonUtils.fromJson(json, typeOfT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * 根据类型截取Json中的Items部分
	 * 
	 * @param json
	 * @param type
	 * @param typeOfT
	 * @return 对象
	 */
	public static <T> T fromModuleItems(String json, int type, TypeToken<T> typeOfT) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject object = null;
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				object = array.getJSONObject(i);
				int disType = object.getInt("ModuldType");
				if (disType == type) {
					return fromJsonWithToken(object.optString("Items"), typeOfT);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据类型截取Json中的对应项
	 * 
	 * @param json
	 * @param type
	 * @param cls
	 * @return 对象
	 */
	public static <T> T fromModuleItemsAsClass(String json, int type, Class<T> cls) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject object = null;
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				object = array.getJSONObject(i);
				int disType = object.getInt("ModuldType");
				if (disType == type) {
					return fromJson(object.toString(), cls);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据类型截取Json中的对应项
	 * 
	 * @param json
	 * @param type
	 * @param typeOfT
	 * @return 对象
	 */
	public static <T> T fromModuleItemsAsType(String json, int type, Type typeOfT) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject object = null;
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				object = array.getJSONObject(i);
				int disType = object.getInt("ModuldType");
				if (disType == type) {
					return fromJsonWithType(object.toString(), typeOfT);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** The info code logged with a link of type "19": its target, or its ad id when it has none. */
	public static String parseLinkParams(com.elveza.android.fund.bean.FundHomeMoreLinkItem link) {
		if (link == null) {
			return null;
		}
		return TextUtils.isEmpty(link.getLinkTo()) ? String.valueOf(link.getAdId()) : link.getLinkTo();
	}
}
