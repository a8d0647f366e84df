/*
 * Reads the array under key ttjj of a JSON object response and keeps the first two values of each
 * inner array as a String pair.
 */
package com.elveza.android.fund.fundmore.util.parser;

import com.elveza.android.network.http.NetworkResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderParser {
	private static final String orderTag = "RespMoreAppOrder";
	
	public static List<String[]> parseOrders(NetworkResponse response) {
		List<String[]> lists = new ArrayList<String[]>();
		try{
			JSONObject jsonObject=new JSONObject(response.content);
			JSONArray jsonArray=jsonObject.getJSONArray("ttjj");
			for(int i=0;i<jsonArray.length();i++){
				JSONArray order=(JSONArray)jsonArray.opt(i);
				// optString does not throw on a missing position, so short inner arrays still add
				// an entry.
				String[] orderItem=new String[]{order.optString(0), order.optString(1)};
				lists.add(orderItem);
			}
		}catch(Exception e){
		}
		return lists;
	}
}
