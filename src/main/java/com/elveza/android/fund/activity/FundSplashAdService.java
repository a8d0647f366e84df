/*
 * Handles the splash-ad config the server returns. A command 2208 response is broadcast as raw
 * JSON for a receiver to store. On a wifi, 3g or 4g connection, a changed screen image is passed
 * through the message handler (what 9988) to showSplashAd, which starts loading it. The service
 * stops itself when the network type, an unchanged or empty image, or bad JSON leaves nothing to
 * load.
 */
package com.elveza.android.fund.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Message;

import com.elveza.android.fund.base.BaseService;
import com.elveza.android.fund.util.AppSettings;
import com.elveza.android.fund.util.AsyncImageLoader;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.MessageHandler;
import com.elveza.android.fund.util.PrefsUtil;
import com.elveza.android.fund.util.RefreshListener;
import com.elveza.android.fund.util.log.FundLog;
import com.elveza.android.fund.util.net.NetworkUtil;
import com.elveza.android.network.manager.NetworkManager;
import com.elveza.android.network.packet.ResponsePacket;
import com.elveza.android.network.packet.StringResponsePacket;
import com.elveza.android.util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class FundSplashAdService extends BaseService implements
		MessageCallback {
	protected NetworkManager networkManager;
	private AsyncImageLoader adHelper;
	private MessageHandler messageHandler;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The handler calls back obtainMsg with this service as the MessageCallback, so message
		// 9988 posted in completed comes back here.
		messageHandler = HandlerManager.getInstance().getHandler(this);
		adHelper = new AsyncImageLoader();
		networkManager = NetworkManager.getInstance();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppSettings.getInstance(this).update(
				PrefsUtil.load(this));
		//判断广告是否一致
		String localSplashscreen = RefreshListener.getInstance()
				.getSplashScreen(this, (short) 0);
		isAdChanged(localSplashscreen);
		return super.onStartCommand(intent, flags, startId);
	}


	/**
	 * 处理服务器返回的启动页广告配置
	 */
	@Override
	public void completed(ResponsePacket responsePacket) {
		if (responsePacket != null
				&& (responsePacket instanceof StringResponsePacket)) {
			StringResponsePacket useSelectorResponsePack = (StringResponsePacket) responsePacket;

			switch (useSelectorResponsePack.command) {
			case 2208:
				//发送广播，由接收者缓存最新的启动页配置
				Intent i = new Intent();
				// The raw response goes out unparsed in the "splashJson" extra, which
				// FundSplashReceiver reads and saves.
				i.setAction("com.elveza.android.fund.splashad");
				i.putExtra("splashJson", useSelectorResponsePack.content);
				FundLog.info("AAA", "response:" + useSelectorResponsePack.content);
				sendBroadcast(i);
				//获取当前的网络环境，只有在wifi、3G和4G情况下才继续处理启动页广告
				String type = NetworkUtil.getNetworkType(FundSplashAdService.this);
				if (type.equals("wifi")
						|| type.equals("3g")
						|| type.equals("4g")) {
					// A changed image is not loaded inline; posting it lets obtainMsg run
					// showSplashAd from the handler.
					if (isAdChanged(useSelectorResponsePack.content)) {
						Logger.debug("BBB", "compareover--->");
						Message msg = new Message();
						msg.what = 9988;
						msg.obj = useSelectorResponsePack.content;
						messageHandler.sendMessage(msg);
					}else{
						Logger.debug("BBB", "stopself--->");
						FundSplashAdService.this.stopSelf();
					}
				}else{
					Logger.debug("BBB", "stopself--->");
					FundSplashAdService.this.stopSelf();
				}
				break;
			default:
				break;
			}

		}

	}
	/**
	 * 对比上次缓存的服务器配置信息判断是否有更新
	 * @param newAdResponse 服务器返回的配置
	 * @return 是否有更新
	 */
	private boolean isAdChanged(String newAdResponse) {
		Logger.debug("BBB","compareAd");
		try {
			//获取启动界面缓存
			String localSplashscreen = RefreshListener.getInstance()
					.getSavedSplashJson(this);
			boolean hasLocalAd = RefreshListener.getInstance().hasSavedSplashJson(this);
			// With no saved config, any response counts as changed, so its image is loaded.
			if(!hasLocalAd){
				Logger.debug("BBB","!hasSavedJson:");
				return true;
			}
			//解析服务器返回的配置
			JSONObject jsResponse = new JSONObject(newAdResponse)
					.getJSONObject("datas").optJSONObject(
							"Screen");
			JSONObject jsLocal = new JSONObject(localSplashscreen)
					.optJSONObject("Screen");
			// A response without Screen is never a change; a saved JSON without Screen becomes
			// empty, so its Image reads as "" and any non-empty response image counts as changed.
			if (jsResponse == null) return false;
			if (jsLocal == null) jsLocal = new JSONObject();
			//对比图片地址是否一致
			String argeA = jsResponse.optString("Image");
			String argeB = jsLocal.optString("Image");
			// optString returns "" rather than null, so the result is just the string comparison:
			// "a.jpg" against saved "b.jpg" gives true.
			if (argeA != null && argeB != null) {
				return !argeA.equals(argeB);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	private void showSplashAd(String responseStr){
		try {
			JSONObject adJson = new JSONObject(responseStr)
					.getJSONObject("datas").getJSONObject("Screen");
			// An empty Image stops the service at once; a bitmap returned straight away also stops
			// it, while a null one leaves the service running for SplashImageCallback.
			if (adJson.optString("Image").length() > 0) {
				Bitmap mbitmap = adHelper.loadImage(this,
						adJson.optString("Image"), false,new SplashImageCallback(this));
				if (mbitmap != null) {
					FundSplashAdService.this.stopSelf();
				}
			} else {
				FundSplashAdService.this.stopSelf();
			}
		} catch (JSONException e) {
			FundSplashAdService.this.stopSelf();
		}
	}

	@Override
	public void obtainMsg(Message msg) {
		switch (msg.what) {
		case 9988:
			showSplashAd(msg.obj.toString());
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			System.exit(0);
		} catch (Exception e) {
		}
	}

}
