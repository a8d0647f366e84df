/*
 * Click handler for the spans built by SpannableUtil. Each callback opens a screen from the
 * application context: a web view for links, a stock bar home, a user home or a stock page. The
 * context is an application context, not an Activity, which is why the web-view intent adds
 * FLAG_ACTIVITY_NEW_TASK. Every callback catches, prints and logs any exception, so a failed
 * launch does not escape the span's click.
 */
package com.elveza.android.gubainfo.text;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elveza.android.gubainfo.activity.GubaWebViewAcitivity;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.Logger2;

public class MySpanableStringListener implements SpannableUtil.SpanableStringListener {

	private Context getContext() {
		return AppContext.getContext();
	}

	@Override
	public void onUrlListener(String url) {
		try {
			Context context = getContext();
			if (context != null) {

				Intent intent = new Intent(context, GubaWebViewAcitivity.class);
				intent.putExtra("url", url);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger2.log(e);
		}
	}

	@Override
	public void onGubaListener(String type, String code) {
		try {
			Context context = getContext();
			if (context != null) {

				// When the type and code give no Guba, nothing is opened.
				Guba guba = Guba.getFromStockMarket(type, code);
				if (guba != null) {
					StartActivityUtils.startStockHome(context, guba);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger2.log(e);
		}
	}

	@Override
	public void onAtListener(String value, String userid) {
		try {
			Context context = getContext();
			if (context != null) {

				// Only value is used to open the user home; userid is not read.
				StartActivityUtils.startUserHome(context, value);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger2.log(e);
		}

	}

	@Override
	public void onStockQuoteListener(String stockcode, String stockname) {
		try {
			// The code and the name must both be non-empty; otherwise the click does nothing.
			if (!TextUtils.isEmpty(stockcode) && !TextUtils.isEmpty(stockname)) {
				Context context = getContext();
				if (context != null) {
					StartActivityUtils.openStockActivity(context, stockcode,
							stockname);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.log(e);
		}
	}

}
