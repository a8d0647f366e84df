package com.elveza.android.fund.util.data;

import java.util.TreeMap;
import java.util.ArrayList;
import com.elveza.android.fund.bean.FundBean;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.util.tradeutil.FundDatabase;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The fund names the app keeps on the device: the local fund list (FundDatabase, seeded from the
 * bundled list and refreshed by the fund list download of UpdateInfoService), which take the
 * place of a name passed in from elsewhere.
 */
public class FundDataManager {

	private static FundDataManager instance;
	private Context context;

	public static synchronized FundDataManager getInstance(Context context) {
		if (instance == null) {
			instance = new FundDataManager();
		}
		// A page may ask from its constructor, before its context is attached: it is read on use.
		instance.context = context;
		return instance;
	}

	/** The kept name of the fund, or "" when none is kept. */
	public String getName(String code) {
		FundInfo fund = code == null ? null : FundDatabase.getFundByCode(context, code);
		return fund == null || fund.getName() == null ? "" : fund.getName();
	}

	/**
	 * The kept funds whose code starts with the keywords or whose name holds them (letters in any
	 * case), in code order.
	 */
	public ArrayList<FundBean> searchFunds(String keywords) {
		ArrayList<FundBean> found = new ArrayList<FundBean>();
		String key = keywords.trim().toLowerCase();
		TreeMap<String, String> names = new TreeMap<String, String>();
		for (FundInfo fund : FundDatabase.getAllFunds(context)) {
			names.put(fund.getCode(), fund.getName() == null ? "" : fund.getName());
		}
		for (String code : names.keySet()) {
			String name = names.get(code);
			if (code.startsWith(key) || name.toLowerCase().contains(key)) {
				found.add(new FundBean(name, code));
			}
		}
		return found;
	}

	/** The kept system (net value) date of the fund ("fund_dates" preferences), or "" when none is kept. */
	public String getSysDate(String code) {
		return code == null ? "" : context.getApplicationContext()
				.getSharedPreferences("fund_dates", Context.MODE_PRIVATE).getString(code, "");
	}

	/** The kept record of the fund, "code|name", or null when none is kept. */
	public String getDetail(String code) {
		String name = getName(code);
		return name.length() == 0 ? null : code + "|" + name;
	}

	/** Whether any fund names are kept on the device. */
	public boolean hasLocalData() {
		return !FundDatabase.getAllFunds(context).isEmpty();
	}

	/** The kept funds whose code holds the given code (a fund's, or a bar's "BI"/"BK" code), in code order. */
	public ArrayList<FundBean> searchByCode(String code) {
		ArrayList<FundBean> found = new ArrayList<FundBean>();
		TreeMap<String, String> names = new TreeMap<String, String>();
		for (FundInfo fund : FundDatabase.getAllFunds(context)) {
			names.put(fund.getCode(), fund.getName() == null ? "" : fund.getName());
		}
		for (String key : names.keySet()) {
			if (key.contains(code)) {
				found.add(new FundBean(names.get(key), key));
			}
		}
		return found;
	}
}
