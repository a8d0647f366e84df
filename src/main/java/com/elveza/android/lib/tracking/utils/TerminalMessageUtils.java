/*
 * Builds and interprets the text protocol spoken over a WebSocketConnection. Each send wraps an
 * UploadViewEntity in a TerminalEntity under a service name via buildMessage and is dropped
 * silently when the connection is null or unavailable. handleReceipt parses a TerminalResultEntity
 * from the reply and turns its service name and success flag into a ConnectionListener callback.
 */
package com.elveza.android.lib.tracking.utils;

import com.elveza.android.lib.tracking.data.TerminalEntity;
import com.elveza.android.lib.tracking.data.TerminalResultEntity;
import com.elveza.android.lib.tracking.data.UploadViewEntity;
import com.elveza.android.lib.tracking.network.WebSocketConnection;

public class TerminalMessageUtils {

	/**
	 * 上传APP标识，请求登录
	 */
	public static void sendAppLogin(WebSocketConnection connection, String appIdentity) {
		UploadViewEntity uploadViewEntity = new UploadViewEntity();
		uploadViewEntity.appIdentity = appIdentity;
		
		if (connection != null && connection.isAvailable()) {
			connection.send(buildMessage("AppLogin", uploadViewEntity));
		}
	}
	
	/**
	 * 上传验证码
	 */
	public static void sendValidateCode(WebSocketConnection connection, String validateCode) {
		UploadViewEntity uploadViewEntity = new UploadViewEntity();
		uploadViewEntity.validateCode = validateCode;
		
		if (connection != null && connection.isAvailable()) {
			connection.send(buildMessage("UploadValidateCode", uploadViewEntity));
		}
	}
	
	
	/**
	 * 处理接收到的消息
	 */
	public static void handleReceipt(String responseMessage, WebSocketConnection.ConnectionListener connectionListener) {
		if (responseMessage != null && responseMessage.length() > 0) {
			TerminalResultEntity receipt = JsonUtils.fromJson(responseMessage, TerminalResultEntity.class);
			
			if (receipt.serviceName == null) {
				return ;
			}
			
			switch (receipt.serviceName) {
			case "AppLoginReceipt":
				// Success is the string "1"; a successful login maps to onPaused, a failed one to
				// onError with the server's message.
				if ("1".equals(receipt.success)) {
					//上传标识，请求登录成功
					connectionListener.onPaused();
				} else {
					//上传标识，请求登录失败
					connectionListener.onError(receipt.message);
				}
				break;
			case "UploadValidateCodeReceipt":
				// Only a failed code upload is reported.
				if (!"1".equals(receipt.success)) {
					//上传验证码失败
					connectionListener.onMessage(receipt.message);
				}
				break;
			case "MatchWebResult":
				if ("1".equals(receipt.success)) {
					connectionListener.onReady();
				} else {
					connectionListener.onReconnect();
				}
				break;
			// Draw-data requests trigger onReady whatever their success flag; unknown service
			// names are ignored.
			case "GetDrawData":
				connectionListener.onReady();
				break;
			case "UploadConfigData":
				connectionListener.onData(receipt.data);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 根据服务名和数据构建消息
	 */
	public static String buildMessage(String serviceName, UploadViewEntity data) {
		TerminalEntity terminalEntity = new TerminalEntity();
		terminalEntity.serviceName = serviceName;
		terminalEntity.data = data;
		
		// The server receives the prefix "MobileTerminal " followed by the compact JSON of the
		// TerminalEntity, with underscore-prefixed fields left out.
		return "MobileTerminal " + JsonUtils.toJson(true, terminalEntity);
	}
}
