/*
 * Chooses the handler for a web page from the intent's "html5type" and copies the log session's
 * pre-event code onto it.
 */
package com.elveza.android.fund.hybrid.h5;

import android.content.Intent;
import android.os.Bundle;

public abstract class Html5HandlerFactory {
	/**
	 * 创建H5Handler
	 */
	public static H5Handler create(Intent intent) {
		H5Handler handler = null;
		if(intent == null) {
			handler = new AdShareHandler();
			return handler;
		}
		
		// -1 marks the extra as absent. The bundle is then read with getInt, which returns 0 for a
		// missing key and so leads to the default handler.
		int type = intent.getIntExtra("html5type", -1);
		if(type == -1) {
			Bundle bundle = intent.getExtras();
			if(bundle == null) {
				// use default AdShareHandler
				handler = new AdShareHandler();
				return handler;
			}
			
			type = bundle.getInt("html5type");
		}

		// 1 and 2 open ad share, 3 the point system, 4 the trade query, 5 a common address and 6 a
		// titled address. Any other value falls back to ad share.
		if(type == 1 || type == 2) {
			handler = new AdShareHandler();
		}
		else if(type == 5) {
			handler = new CommonUrlHandler();
		}
        // 积分系统
		else if(type == 3) {
			handler = new PointSystemHandler();
		}
		else if(type == 4 ){
			handler = new TradeQueryHandler();
		}
        else if(type == 6 ){
            handler = new TitledUrlHandler();
        } else {
			// use default AdShareHandler
			handler = new AdShareHandler();
		}

		// The string extra wins. Otherwise the bundle is checked, and if neither has it the
		// handler keeps its empty code.
		String preEventCode = intent.getStringExtra("logsession_preeventcode");
		if (preEventCode != null) {
			handler.setLogSessionCode(preEventCode);
		} else {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String v = bundle.getString("logsession_preeventcode", null);
				if (v != null) {
					handler.setLogSessionCode(v);
				}
			}
		}

		return handler;
	}
}
