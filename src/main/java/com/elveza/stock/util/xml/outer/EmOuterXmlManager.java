/*
 * Holds process-wide static caches of bundled data: a market info map and list, the A/B/H
 * cross-listing table and a phone quote remark. Getters check a volatile field without locking and
 * call a synchronized init method that checks again, so parsing happens once unless an update
 * replaces the data. The ABH table prefers a JSON string cached in shared preferences and falls
 * back to a bundled resource; the query methods scan it linearly.
 */
package com.elveza.stock.util.xml.outer;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.module.account.sdk.R;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.helper.DebugLog;
import com.elveza.stock.util.StockMarketUtil;
import com.elveza.stock.util.xml.outer.ahb.AhbSwitchItem;
import com.elveza.stock.util.xml.outer.ahb.AhbSwitchParser;
import com.elveza.stock.util.xml.outer.market.MarketInfo;
import com.elveza.stock.util.xml.outer.market.MarketInfoEntry;
import com.elveza.stock.util.xml.outer.market.MarketInfoParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 外部xml资源管理类，并提供市场ABH交叉查询功能
 */
public class EmOuterXmlManager {

	private static final int RES_ID1 = R.raw.market_info_v2;
	private static final int RES_ID3 = R.raw.abh_list_json;
	private static final int RES_ID4 = R.raw.phone_quote_remark;
	private static final String FILE1_NAME = "market_info_v2";
	/**
	 * Null until initMarketInfo1 succeeds; once set it is never replaced, so a later
	 * saveMarketInfo1 does not change it.
	 */
	private static volatile HashMap<String, MarketInfo> outMarketInfo1;
	private static volatile List<MarketInfo> outMarketList1;
	/**
	 * 两地ABH股票切换信息
	 */
	private static volatile List<AhbSwitchItem> AHBSwitchList;

	/**
	 * 初始化, 第一次读取数据
	 */
	public static final void init(Context context) {
		DebugLog.log(">>>>>", "EmOuterXmlManager:init");
		initMarketInfo1(context);
		initAHBSwitchInfo(context);
	}

	/**
	 * 获得电话报价提示语
	 */
	public static final String getPhoneQuoteRemark(Context context) {
		if (context != null) {
			// A non-empty remark saved under this preferences key wins; otherwise the bundled
			// resource is read. A null context gives null.
			SharedPreferences prefs = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
			String result = prefs.getString("PhoneQuoteRemark.dat", null);
			if (!TextUtils.isEmpty(result)) {
				return result;
			}
			return readFile(context.getResources().openRawResource(RES_ID4));
		}
		return null;
	}

	/**
	 * 取步市场类别文件内容流<br>
	 */
	private static final InputStream getMarketStream1(Context context) {
		// The trailing separator is needed because getStream joins dir and filename by plain
		// concatenation.
		return getStream(context.getFilesDir().getAbsolutePath() + File.separator,
				FILE1_NAME, RES_ID1, context);
	}

	/**
	 * Returns a stream on the copy in dir when it exists; otherwise copies the raw resource there
	 * in 1024-byte chunks and returns a fresh stream on the resource. If the copy fails after the
	 * output file is opened, the partial file is deleted and null is returned; the caller must
	 * close the returned stream.
	 */
	private static final InputStream getStream(String dir, String filename, int resid, Context context) {
		InputStream istream = null;
		FileOutputStream fos = null;
		try {
			File file = new File(dir);
			if (!file.exists()) {
				DebugLog.log(">>>>>", "EmOuterXmlManager:mkdir");
				file.mkdir();
			}
			file = new File(dir + filename);
			// An existing copy is served as is, so content written by saveMarketInfo1 shadows the
			// bundled resource from then on.
			if (file.exists()) {
				DebugLog.log(">>>>>", "EmOuterXmlManager:file exists");
				return new FileInputStream(file);
			}
			DebugLog.log(">>>>>", "EmOuterXmlManager:file dose not exists");
			istream = context.getResources().openRawResource(resid);
			fos = new FileOutputStream(dir + filename);
			byte[] buff = new byte[1024];
			do {
				int read = istream.read(buff);
				if (read > 0) {
					fos.write(buff, 0, read);
				} else {
					break;
				}
			} while (true);
			// 复制后资源流已读到末尾，重新打开供调用方读取
			istream.close();
			istream = context.getResources().openRawResource(resid);
		} catch (Exception e) {
			// A non-null fos means the target file was created, so only then is there a partial
			// file to remove.
			if (fos != null) {
				// 复制未完成，删除残留文件，下次重新复制
				try {
					istream.close();
				} catch (Exception e1) {
				}
				istream = null;
				new File(dir + filename).delete();
			}
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
		return istream;
	}

	/**
	 * 保存步市场类别文件内容
	 */
	public static final boolean saveMarketInfo1(Context context, String content) {
		// Writes to the same files-directory path that getStream reads, so the next
		// readMarketInfo1 returns this content.
		return saveFile(context, FILE1_NAME, content);
	}

	private static final boolean saveFile(Context context, String fileName,
			String content) {
		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE truncates any earlier file; getBytes encodes with the platform default
			// charset.
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(content.getBytes());
			fos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 通过读取流信息，一次性读取文件所有内容<br>
	 * 获取步市场类别文件内容时使用
	 */
	public static final String readMarketInfo1(Context context) {
		return readFile(getMarketStream1(context));
	}

	/**
	 * Reads byte by byte to the end and always closes the stream. A read error or a null stream
	 * gives null.
	 */
	private static final String readFile(InputStream is) {
		if (is == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			int c;
			while (true) {
				c = is.read();
				if (c != -1) {
					baos.write(c);
				} else {
					break;
				}
			}
		} catch (Exception e) {
			return null;
		} finally {
			try {
				is.close();
				baos.close();
			} catch (Exception e) {
			}
		}
		return baos.toString();
	}

	/**
	 * 取步市场类别信息1，通过内置资源文件取
	 */
	private static final synchronized void initMarketInfo1(Context context) {
		if (outMarketInfo1 != null) {
			return;
		}
		// Reads the bundled resource directly, not the files-directory copy, so these caches
		// reflect the shipped data rather than saved content.
		InputStream raw = context.getResources().openRawResource(RES_ID1);
		if (raw == null) {
			return;
		}
		// The maps are assigned after parsing, so no caller sees them half filled.
		HashMap<String, MarketInfo> map = new HashMap<String, MarketInfo>();
		List<MarketInfo> list = new ArrayList<MarketInfo>();
		MarketInfoParser.parse(raw, map, list);
		// The map is assigned last because getMarketInfo1, getMarketName and getDecimal test it
		// unlocked; once it is non-null the list is set too.
		outMarketList1 = list;
		outMarketInfo1 = map;
		try {
			raw.close();
		} catch (Exception e) {
		}
	}

	/********************************* <br>
	 * 两地ABH股票切换 *************************************/

	/**
	 * 初始化两地ABH股票切换信息
	 */
	private static final synchronized void initAHBSwitchInfo(Context context) {

		// 避免重复读取
		if (null != AHBSwitchList && AHBSwitchList.size() > 0) {
			return;
		}

		// An empty list counts as not loaded, so a source that parses to nothing is read again on
		// every later call.
		readAHBSwitchInfo(context);
	}

	/**
	 * 返回两地ABH股票切换信息
	 */
	public static final List<AhbSwitchItem> getAHBSwitchList(Context context) {

		if (null == AHBSwitchList || AHBSwitchList.size() == 0) {
			initAHBSwitchInfo(context);
		}

		return AHBSwitchList;
	}

	/**
	 * 更新两地ABH股票切换信息
	 */
	public static final void updateAHBSwitchInfo(Context context) {

		// Rereads unconditionally, picking up a new ABHList string written to preferences since
		// the last load.
		readAHBSwitchInfo(context);

	}

	/**
	 * 以新的两地ABH股票切换表替换当前的表
	 */
	public synchronized static final void updateAHBSwitchInfo(
			List<AhbSwitchItem> switchItemList) {
		// A null or empty list here makes the next query reload from preferences or the resource
		// through checkArrayEmpty.
		AHBSwitchList = switchItemList;
	}

	/**
	 * 读取两地ABH股票切换信息
	 */
	private static final synchronized void readAHBSwitchInfo(Context context) {

		// The list is built locally, so a list a caller already got from getAHBSwitchList keeps
		// its content. The parsed result is then stored as a new list object.
		List<AhbSwitchItem> list = null;

		SharedPreferences prefs = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
		// Same preferences file as the phone quote remark; an absent key reads as the empty string
		// and goes straight to the bundled resource.
		String aListHEntry = prefs.getString("ABHList", "");
		if (!TextUtils.isEmpty(aListHEntry)) {

			list = AhbSwitchParser.parseSwitchList(aListHEntry);

			if (null == list || list.size() == 0) {
				// 缓存数据解析失败，从本地读取
				InputStream is = context.getResources().openRawResource(RES_ID3);
				try {
					// If reading the resource throws, list keeps the null or empty result parsed
					// from the cached string.
					list = AhbSwitchParser.parseSwitchList(inputStreamToString(is, "UTF-8"));
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} else {
			// 没有缓存数据，则读取本地资源
			InputStream is = context.getResources()
					.openRawResource(RES_ID3);
			try {
				list = AhbSwitchParser.parseSwitchList(inputStreamToString(is, "UTF-8"));
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Assigned even when null or empty, replacing any earlier table; the next lookup then
		// retries the load.
		AHBSwitchList = list;
	}

	/**
	 * 读取流信息为字符串，各行以换行符连接
	 */
	public static String inputStreamToString(InputStream is, String code) throws IOException {

		// Example: bytes a CR LF b LF give the string a LF b, because readLine drops each
		// terminator and a newline is only put between lines. The reader is not closed here;
		// callers close the stream.
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, code));
		String str = null;

		boolean isFirst = true;

		while ((str = reader.readLine()) != null) {
			if (!isFirst) {
				sb.append("\n");
			}
			isFirst = false;
			sb.append(str);
		}

		return sb.toString();
	}

	/**
	 * checkStockABHType returns 1 or 2, equal to AB and AH, or -1; it never returns UNKONW or ABH.
	 */
	public static final int UNKONW = 0;

	public static final int AB = 1;

	public static final int AH = 2;

	public static final int ABH = 3;

	/**
	 * 返回步市场类别信息1 如果为空，则调用初始化
	 */
	public static final HashMap<String, MarketInfo> getMarketInfo1(Context context) {
		if (outMarketInfo1 == null) {
			initMarketInfo1(context);
		}
		return outMarketInfo1;
	}

	/**
	 * 返回步市场类别列表1 如果为空，则调用初始化
	 */
	public static final List<MarketInfo> getMarketList1(Context context) {
		if (outMarketList1 == null) {
			initMarketInfo1(context);
		}
		return outMarketList1;
	}

	/**
	 * 通过市场类别代码返回市场类别名称
	 */
	public static final String getMarketName(Context context,
			String marketCode) {
		if (outMarketInfo1 == null) {
			initMarketInfo1(context);
		}
		if (marketCode == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		// Seven fixed codes are answered without the map, with 7 and 8 both giving SF. Any other
		// known code gives its name followed by a bar, so a name X gives X|, and an unknown code
		// gives the empty string rather than null.
		if ("0".equals(marketCode)) {
			return "SZ";
		}
		if ("1".equals(marketCode)) {
			return "SH";
		}
		if ("7".equals(marketCode)) {
			return "SF";
		}
		if ("8".equals(marketCode)) {
			return "SF";
		}
		if ("10".equals(marketCode)) {
			return "SO";
		}
		if ("11".equals(marketCode)) {
			return "FO";
		}
		if ("90".equals(marketCode)) {
			return "BI";
		}
		MarketInfo mi = outMarketInfo1.get(marketCode);
		if (mi == null) {
			return "";
		}
		return sb.append(mi.getName()).append("|").toString();
	}

	public static final int getDecimal(Context context, String marketCode,
			String stockCode) {
		if (outMarketInfo1 == null) {
			initMarketInfo1(context);
		}
		// Zero is returned for null arguments, an unknown market or stock, or a decimal field that
		// is not an integer, so it cannot be told apart from a real zero.
		if (marketCode == null || stockCode == null) {
			return 0;
		}
		MarketInfo mi = outMarketInfo1.get(marketCode);
		if (mi == null) {
			return 0;
		}
		MarketInfoEntry mie = mi.getEntries().get(stockCode);
		if (mie == null) {
			return 0;
		}
		try {
			return Integer.parseInt(mie.decimal);
		} catch (Exception ex) {
		}
		return 0;
	}

	/*************************** AHB 市场类别相关查询 *******************************/

	/**
	 * 检查数据是否为空
	 */
	private static boolean checkArrayEmpty(String code) {

		// Uses the application context so the static queries need no Context argument; the load
		// runs only when the table is still null or empty.
		initAHBSwitchInfo(AppContext.getContext());

		// null节点
		if (null == AHBSwitchList || AHBSwitchList.size() == 0) {
			return false;
		}
		// 空参数
		if (null == code || "".equals(code)) {
			return false;
		}
		return true;
	}

	/**
	 * <p>
	 * 查询H股在A股中的股票信息inA (H股和A股)
	 * </p>
	 *
	 * @param stockH
	 *            H股代码
	 * @return 返回对应的A股代码
	 */
	public static String queryResultAForH(String stockH) {

		if (!checkArrayEmpty(stockH)) {
			return "";
		}

		// Linear scan in table order: the first item whose codeB equals the given code wins, and
		// the empty string means no match. Across these queries codeA is used for A-share codes,
		// codeB for H codes and codeC for B-share codes.
		for (AhbSwitchItem ahbSwitchEntry : AHBSwitchList) {
			if (stockH.equals(ahbSwitchEntry.getCodeB())) {
				return ahbSwitchEntry.getCodeA();
			}
		}
		return "";
	}

	/**
	 * <p>
	 * 查询B在A股中的股票代码inA (B股和A股)
	 * </p>
	 */
	public static String queryResultAForB(String stockB) {

		if (!checkArrayEmpty(stockB)) {
			return "";
		}

		for (AhbSwitchItem ahbSwitchEntry : AHBSwitchList) {
			if (stockB.equals(ahbSwitchEntry.getCodeC())) {
				return ahbSwitchEntry.getCodeA();
			}
		}
		return "";
	}

	/**
	 * <p>
	 * 查询A对应的B (A股和B股)
	 * </p>
	 */
	public static String queryResultBForA(String stockA) {

		if (!checkArrayEmpty(stockA)) {
			return "";
		}

		for (AhbSwitchItem ahbSwitchEntry : AHBSwitchList) {
			if (stockA.equals(ahbSwitchEntry.getCodeA())) {
				return ahbSwitchEntry.getCodeC();
			}
		}
		return "";
	}

	/**
	 * <p>
	 * 查询A股或B股对应的H股
	 * </p>
	 *
	 * @param stock
	 *            A股或B股代码
	 */
	public static String queryResultHForAB(String stock) {

		if (!checkArrayEmpty(stock)) {
			return "";
		}

		for (AhbSwitchItem ahbSwitchEntry : AHBSwitchList) {
			// An item matches on either its A or B-share code, so one call serves both markets.
			if (stock.equals(ahbSwitchEntry.getCodeA()) || stock.equals(ahbSwitchEntry.getCodeC())) {
				return ahbSwitchEntry.getCodeB();
			}
		}
		return "";
	}

	/**
	 * <p>
	 * 检查股票代码属于那条交叉的类型A,B,H
	 * </p>
	 *
	 * @param stockID
	 *            股票代码
	 * @return 返回检查的类型
	 */
	public static int checkStockABHType(String stockID) {

		if (!checkArrayEmpty(stockID)) {
			return -1;
		}

		for (AhbSwitchItem ahbSwitchEntry : AHBSwitchList) {
			// For the first item listing the code: empty codeC gives 2, else empty codeB gives 1,
			// else StockMarketUtil picks 2 for A and HK codes and 1 for B codes. When none holds,
			// the scan moves on to later items, ending with -1.
			if (stockID.equals(ahbSwitchEntry.getCodeA()) || stockID.equals(ahbSwitchEntry.getCodeC())
					|| stockID.equals(ahbSwitchEntry.getCodeB())) {
				//如果字符串为空，则说明没有对应股票
				if ("".equals(ahbSwitchEntry.getCodeC())) {
					// 无B股对应
					return 2;
				}
				if ("".equals(ahbSwitchEntry.getCodeB())) {
					// 无H股对应
					return 1;
				}
				if (StockMarketUtil.isAShare(stockID)) {
					return 2;
				} else if (StockMarketUtil.isBShare(stockID)) {
					return 1;
				} else if (StockMarketUtil.isHk(stockID)) {
					return 2;
				}
			}
		}

		// 返回错误
		return -1;
	}
}
