/*
 * Parses a stock search response into a GubaSearchDto. The rc and me fields become code and
 * resultHint. Each object in re becomes a Stock, built from its stockbar_code passed through
 * StockMarketManager.getCodeWithMarket and from its stockbar_name.
 */
package com.elveza.android.gubainfo.network.resp;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.bean.GubaSearchDto;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.StockMarketManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 股吧搜索 股票
 */
public class RespGubaSearchStock {

	public RespGubaSearchStock() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public static GubaSearchDto getRespData(String jsonResult) {

		GubaSearchDto gubaSearchList = null;

		if (TextUtils.isEmpty(jsonResult)) {
			return null;
		} else {
			gubaSearchList = new GubaSearchDto();
			try {
				List<Stock> result = new ArrayList<Stock>();
				JSONObject jsonObject = new JSONObject(jsonResult);
				gubaSearchList.code = jsonObject.optString("rc");
				gubaSearchList.resultHint = jsonObject.optString("me");

				// getJSONArray throws when re is missing or is not an array, so such a response
				// returns null instead of an empty list.
				JSONArray jArray = jsonObject.getJSONArray("re");
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jobj = (JSONObject) jArray.get(i);

					// A missing code or name stays an empty string rather than failing the item.
					String code = "";
					if (jobj.has("stockbar_code")) {
						code = jobj.getString("stockbar_code");
					}
					String name = "";
					if (jobj.has("stockbar_name")) {
						name = jobj.getString("stockbar_name");
					}
					String marketType = StockMarketManager.getCodeWithMarket(code);
					Stock s = new Stock(marketType, name);
					result.add(s);
				}
				// The list is set only after every item has been read.
				gubaSearchList.gubaSearchList = result;
			} catch (JSONException e) {
				e.printStackTrace();
				gubaSearchList = null;
			}
		}
		return gubaSearchList;
	}
}
