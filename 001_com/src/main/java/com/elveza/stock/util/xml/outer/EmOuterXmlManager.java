/*
 * Keeps a lazily loaded, process-wide list of AhbSwitchItem rows that link a stock's A, B and H
 * share codes, and answers lookups against it. The list is filled from a bundled raw JSON resource
 * through AhbSwitchParser on the first init or query, and updateAHBSwitchInfo can replace it at
 * any time; loading and replacement go through synchronized static methods. Each query first calls
 * checkArrayEmpty, which triggers loading, then scans the list in order and returns the first
 * matching row's partner code. Separately, getPhoneQuoteRemark returns a text from shared
 * preferences, falling back to a raw resource.
 */
package com.elveza.stock.util.xml.outer;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.module.account.sdk.R;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.LogUtil;
import com.elveza.stock.util.StockCodeUtil;
import com.elveza.stock.util.xml.outer.ahb.AhbSwitchItem;
import com.elveza.stock.util.xml.outer.ahb.AhbSwitchParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 外部XML数据访问接口
 */
public class EmOuterXmlManager {
	/**
	 * Raw resource ID of the JSON text that loadLocalAHBSwitchInfo parses into the switch list.
	 */
	private static final int ABH_LIST_RES_ID = R.raw.abh_list_json;

	/**电话行情提示信息*/
	private static final int PHONE_QUOTE_REMARK_RES_ID = R.raw.phone_quote_remark;

	/**
	 * abh转换信息
	 */
	private static List<AhbSwitchItem> AHBSwitchList;

	/** 未知的股票代码 */
	public static final int UNKONW = 0;;

	/** A/B共享股票代码 */
	public static final int AB = 1;

	/** A/H共享股票代码 */
	public static final int AH = 2;

	/** A/H/B共享股票代码 */
	public static final int ABH = 3;

	/**
	 * Triggers the switch-list load early; calling it is optional, since every query also loads on
	 * demand.
	 */
	public final static void init(Context context) {
		LogUtil.info(">>>>>", "EmOuterXmlManager:init");
		initAHBSwitchInfo(context);
	}

	/**
	 * A non-empty value stored under the key "PhoneQuoteRemark.dat" wins over the bundled
	 * resource; a null context yields null.
	 */
	public final static String getPhoneQuoteRemark(Context context) {
		String content = null;
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences("eastmoney",
					Context.MODE_PRIVATE);
			content = sp.getString("PhoneQuoteRemark.dat", null);
			if (!TextUtils.isEmpty(content)) {
				return content;
			}
			InputStream inputStream = context.getResources().openRawResource(
					PHONE_QUOTE_REMARK_RES_ID);
			content = readFile(inputStream);
		}
		return content;
	}

	/**
	 * Copies the stream one byte at a time into memory and decodes it with the platform default
	 * charset. Any read error is swallowed, so the result is whatever was read before the error,
	 * possibly empty; the stream is closed here in every case.
	 */
	private final static String readFile(InputStream inputStream) {
		if (inputStream == null)
			return null;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			while (true) {
				int c = inputStream.read();
				if (c == -1)
					break;

				baos.write(c);
			}
		} catch (Exception e) {
		} finally {
			try {
				inputStream.close();
				baos.close();
			} catch (Exception e) {
			}
		}
		return baos.toString();
	}

	/**
	 * 加载AHB转换信息
	 */
	private synchronized static final void initAHBSwitchInfo(Context context) {
		// The load step acts only on a null list, so a non-null empty list, for example after a
		// failed parse or an update with an empty list, stays empty here.
		if (AHBSwitchList == null || AHBSwitchList.size() <= 0) {
			loadLocalAHBSwitchInfo();
		}
	}

	/**
	 * 获取AHB转换信息
	 */
	public synchronized static final List<AhbSwitchItem> getAHBSwitchList(Context context) {
		if ((AHBSwitchList == null) || (AHBSwitchList.size() == 0)) {
			initAHBSwitchInfo(context);
		}
		return AHBSwitchList;
	}

	/**
	 * Replaces the shared list reference outright; passing null makes the next query load the
	 * bundled resource again.
	 */
	public synchronized static final void updateAHBSwitchInfo(
			List<AhbSwitchItem> switchItemList) {
		AHBSwitchList = switchItemList;
	}

	private synchronized static final void loadLocalAHBSwitchInfo() {
		if (AHBSwitchList == null) {
			// The empty list is assigned before reading, so if opening or reading the resource
			// throws, the list stays empty and non-null and later calls do not retry.
			AHBSwitchList = new ArrayList<AhbSwitchItem>();
			// Resources come from the application context held by AppContext, not from a caller's
			// context.
			Context context = AppContext.getContext();
			InputStream inputStream = null;
			try {
				inputStream = context.getResources().openRawResource(ABH_LIST_RES_ID);
				AHBSwitchList = AhbSwitchParser.parseSwitchList(inputStreamToString(
						inputStream, "UTF-8"));
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				if(inputStream != null){
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Joins lines with a single "\n" and drops the final line break, so "a\r\nb\n" becomes "a\nb".
	 * The reader is not closed here; the caller closes the underlying stream.
	 */
	public static String inputStreamToString(InputStream inputStream,
			String charSet) throws IOException {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inputStream, charSet));
		String line = null;
		boolean isFirst = true;
		while ((line = reader.readLine()) != null) {
			if (!isFirst) {
				sb.append("\n");
			}

			isFirst = false;
			sb.append(line);
		}

		return sb.toString();
	}

	// 检查AHB数据是否正常加载
	private static boolean checkArrayEmpty(String code) {
		// Returns true only when the list has rows and the code is non-null and non-empty, so true
		// means the lookup may go ahead.
		initAHBSwitchInfo(AppContext.getContext());

		if ((AHBSwitchList == null) || (AHBSwitchList.size() == 0)) {
			return false;
		}
		if ((code != null) && !("".equals(code))) {
			return true;
		}
		return false;
	}

	/**
	 * 查询H股对应的A股代码
	 */
	public static String queryResultAForH(String codeB) {
		String resultNum = "";
		if (checkArrayEmpty(codeB)) {
			// Matches the code against each row's getCodeB value and returns that row's getCodeA;
			// the empty string means no match.
			for (AhbSwitchItem item : AHBSwitchList) {
				if (codeB.equals(item.getCodeB())) {
					resultNum = item.getCodeA();
					break;
				}
			}
		}

		return resultNum;
	}

	/**
	 * 查询B股对应的A股代码
	 */
	public static String queryResultAForB(String codeB) {
		String resultNum = "";
		if (checkArrayEmpty(codeB)) {
			for (AhbSwitchItem item : AHBSwitchList) {
				// Here the code is matched against getCodeC, the field filled from the third
				// pipe-separated value.
				if (codeB.equals(item.getCodeC())) {
					resultNum = item.getCodeA();
					break;
				}
			}
		}

		return resultNum;
	}

	/**
	 * 查询A股对应的B股代码
	 */
	public static String queryResultBForA(String codeA) {
		String resultNum = "";
		if (checkArrayEmpty(codeA)) {
			for (AhbSwitchItem item : AHBSwitchList) {
				if (codeA.equals(item.getCodeA())) {
					resultNum = item.getCodeC();
					break;
				}
			}
		}

		return resultNum;
	}

	/**
	 * 查询AB股对应的H股代码
	 */
	public static String queryResultHForAB(String codeAorB) {
		String resultNum = "";
		if (checkArrayEmpty(codeAorB)) {
			// A row matches when the code equals either its getCodeA or its getCodeC value.
			for (AhbSwitchItem item : AHBSwitchList) {
				if (codeAorB.equals(item.getCodeA())
						|| codeAorB.equals(item.getCodeC())) {
					resultNum = item.getCodeB();
					break;
				}
			}
		}

		return resultNum;
	}

	// 判断是A/B股还是A/H股，无法判断时继续查找下一条
	public static int checkStockABHType(String codeA) {
		// -1 means that no row matched or that the code could not be classified.
		int result = -1;
		if (checkArrayEmpty(codeA)) {
			for (AhbSwitchItem item : AHBSwitchList) {
				if (codeA.equals(item.getCodeA()) || codeA.equals(item.getCodeC())
						|| codeA.equals(item.getCodeB())) {
					// A row lacking one partner code decides the type directly; for example, a row
					// whose codeC is "" gives AH whatever the input code is.
					if ("".equals(item.getCodeC())) { // 无B股代码
						result = AH;
					} else if ("".equals(item.getCodeB())) { // 无H股代码
						result = AB;
					} else {
						// When a row carries both partner codes, the input code's own market
						// decides; if StockCodeUtil puts it in none of the three, result stays -1
						// and the scan moves on to the next matching row.
						if (StockCodeUtil.isAShare(codeA)) {  // A股
							result = AH;
						} else if (StockCodeUtil.isBShare(codeA)) { // B股
							result = AB;
						} else if (StockCodeUtil.isHkCode(codeA)) { // 港股
							result = AH;
						}
					}
					if (result != -1) {
						break;
					}
				}
			}
		}

		return result;
	}
}
