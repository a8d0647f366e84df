/*
 * Turns finished network responses into Android Messages for the Handler given at construction.
 * performCompleted switches on the request code. 1200 parses a PortfolioDataList, 1201 builds a
 * UserInfo list from "re" when "rc" is 1, and 2012 and 1008 pass the raw text plus the request tag
 * under "follow_uid". Message.what carries that code and obj carries the result, or null when
 * parsing fails; other codes send nothing. Network failures are sent with what -2 and the error
 * message as obj.
 */
package com.elveza.android.gubainfo.network.listener;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.util.JsonUtil;
import com.elveza.home.bean.PortfolioDataList;
import com.elveza.home.config.BaseRequestListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataRequestListener extends BaseRequestListener {

	private Handler mHandler;

	public DataRequestListener(Handler handler) {
		mHandler = handler;
	}

	@Override
	protected void performCompleted(NetworkResponse resp, int what) {
		// -1 marks an unhandled code, and no message is sent for it.
		int what_ = -1;
		Bundle bundle = null;
		Object object = null;
		String respString = resp.content;
		switch (what) {
		case 1200: {
			what_ = 1200;
			try {
				PortfolioDataList dataList = JsonUtil.fromJson(respString, PortfolioDataList.class);
				if (dataList != null && dataList.success() && dataList.getListData() != null) {
					// Only a successful list with data is passed on; otherwise obj stays null but
					// a message is still sent, so the handler learns the request finished.
					object = dataList.getListData();
				}
			} catch (Exception e) {
				e.printStackTrace();
				object = null;
			}
			break;
		}
		case 1201: {// 用户列表
			what_ = 1201;
			try {
				JSONObject jsonObject = new JSONObject(respString);
				if (jsonObject.optInt("rc") == 1) {

					ArrayList<UserInfo> uList = new ArrayList<UserInfo>();
					JSONArray jsonArray = jsonObject.optJSONArray("re");
					if (jsonArray != null) {
						// One bad element throws and sets the whole result to null.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject objArray = jsonArray.getJSONObject(i);
							UserInfo userInfo = UserInfo.parse(objArray);
							uList.add(userInfo);
						}
					}
					// An empty list is sent as null, the same as a failure.
					if (uList.size() > 0) {
						object = uList;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				object = null;
			}
			break;
		}
		case 2012:
		case 1008: {
			what_ = what;
			object = respString;
			try {
				Request2 request = resp.getRequest();// 请求里带上被关注者UID
				if (request != null && request.getTag() != null) {
					bundle = new Bundle();
					// The cast assumes a String tag; a ClassCastException is caught and the
					// message goes out without a bundle.
					bundle.putString("follow_uid", (String) request.getTag());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		}
		if (what_ != -1) {

			sendMessage(object, bundle, what_);
		}
	}

	@Override
	public void exception(Exception e, HttpHandler error) {
		super.exception(e, error);
		// -2 is not one of the request codes handled above, so the handler can tell a failure from
		// a response.
		sendMessage(error.getErrorMessage(), null, -2);
	}

	private void sendMessage(Object object, Bundle bundle, int what) {
		Message m = Message.obtain();
		m.obj = object;
		m.what = what;
		if (bundle != null) {
			m.setData(bundle);
		}
		// With no handler, the message is built and then dropped.
		if (mHandler != null) {
			mHandler.sendMessage(m);
		}
	}
}
