/*
 * Builds the HTTP requests behind the fund detail screen, copies JSON fields from those responses
 * into a FundDetail, and opens FundDetailHtmlActivity. Each build method puts FCODE (and RANGE for
 * the chart requests) into a map. TradeUrlUtil turns the map into the request body, and the method
 * tags the request with a REQUEST_KIND id. The parse methods branch on FundDetail flags such as
 * isPit, isMonetary and isNewFund, so those flags must be set before parsing. The color helpers
 * map the sign of a change to red for a rise and green for a fall.
 */
package com.elveza.android.fund.fundmarket.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.detail.FundDetailHtmlActivity;
import com.elveza.android.fund.fundmarket.bean.FundWarnBean;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetail;
import com.elveza.android.fund.fundmarket.bean.detail.TextStyle;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.TimeManager2;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.network.http.TextRequest;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundDetailUtil {
	/**
	 * requestId tags set by the build methods: 10 for venue info, 2 for the yield chart, 3 for the
	 * net-value chart and 4 for valuation detail, so responses can be told apart.
	 */
	public static final int REQUEST_KIND_1 = 1;
	public static final int REQUEST_KIND_2 = 2;
	public static final int REQUEST_KIND_3 = 3;
	public static final int REQUEST_KIND_4 = 4;
	public static final int REQUEST_KIND_5 = 5;
	public static final int REQUEST_KIND_6 = 6;
	public static final int REQUEST_KIND_7 = 7;
	public static final int REQUEST_KIND_10 = 10;

	public FundDetailUtil() {
	}

	public static TextRequest buildVenueInfoRequest(Context mContext, String fundCode) {
		String API_FUND_OFTEN_OPERATE = UrlConfig.getFundHandlerApiUrl() + "FundVenueInfo.ashx";
		Hashtable<String, String> map = new Hashtable<String, String>();
		map.put("FCODE", fundCode);
		TextRequest request = new TextRequest(API_FUND_OFTEN_OPERATE);
		String url = TradeUrlUtil.buildCommonQueryUrl(mContext, map);
		// The endpoint goes into the TextRequest constructor. The query string built from the map
		// is stored as the body, not appended to the URL.
		request.body = url;
		request.responseCharset = "UTF-8";
		request.requestId = REQUEST_KIND_10;

		return request;
	}

	public static TextRequest buildYieldDiagramRequest(Context mContext, String fundCode, int id) {
		String API_FUND_OFTEN_OPERATE = UrlConfig.getFundHandlerApiUrl() + "FundYieldDiagramNew.ashx";
		Hashtable<String, String> map = new Hashtable<String, String>();
		map.put("FCODE", fundCode);
		// id is a scale button view id. R.id.scale_3n gives RANGE "3n", and any id not listed
		// here, including an unknown one, falls back to "ln".
		String range = "ln";
		if (id == R.id.scale_y) {
			range = "y";
		} else if (id == R.id.scale_3y) {
			range = "3y";
		} else if (id == R.id.scale_6y) {
			range = "6y";
		} else if (id == R.id.scale_n) {
			range = "n";
		} else if (id == R.id.scale_3n) {
			range = "3n";
		} else if (id == R.id.scale_jn) {
			range = "jn";
		}
		map.put("RANGE", range);
		TextRequest request = new TextRequest(API_FUND_OFTEN_OPERATE);
		String url = TradeUrlUtil.buildCommonQueryUrl(mContext, map);
		request.body = url;
		request.responseCharset = "UTF-8";
		request.requestId = REQUEST_KIND_2;

		return request;
	}

	public static TextRequest buildNetDiagramRequest(Context mContext, String fundCode, int id) {
		String API_FUND_OFTEN_OPERATE = UrlConfig.getFundHandlerApiUrl() + "FundNetDiagram.ashx";
		Hashtable<String, String> map = new Hashtable<String, String>();
		map.put("FCODE", fundCode);
		// The range mapping is the same as in buildYieldDiagramRequest. Only the endpoint and
		// requestId 3 differ.
		String range = "ln";
		if (id == R.id.scale_y) {
			range = "y";
		} else if (id == R.id.scale_3y) {
			range = "3y";
		} else if (id == R.id.scale_6y) {
			range = "6y";
		} else if (id == R.id.scale_n) {
			range = "n";
		} else if (id == R.id.scale_3n) {
			range = "3n";
		} else if (id == R.id.scale_jn) {
			range = "jn";
		}
		map.put("RANGE", range);
		TextRequest request = new TextRequest(API_FUND_OFTEN_OPERATE);
		request.responseCharset = "UTF-8";

		String url = TradeUrlUtil.buildCommonQueryUrl(mContext, map);
		request.body = url;
		request.requestId = REQUEST_KIND_3;

		return request;
	}

	public static TextRequest buildValuationDetailRequest(Context context, String fundCode) {
		String API_FUND_OFTEN_OPERATE = UrlConfig.getFundHandlerApiUrl() + "FundVarietieValuationDetail.ashx";
		Hashtable<String, String> map = new Hashtable<String, String>();
		map.put("FCODE", fundCode);


		TextRequest request = new TextRequest(API_FUND_OFTEN_OPERATE);
		request.responseCharset = "UTF-8";

		String url = TradeUrlUtil.buildCommonQueryUrl(context, map);
		request.body = url;
		// Valuation detail sends only FCODE and no range.
		request.requestId = REQUEST_KIND_4;

		return request;
	}

	public static boolean isOnOrAfterDate(Context context, String date) {
		if (context != null) {
			// date must be in yyyy-MM-dd form and is read as midnight in the device's default time
			// zone. A server time equal to that midnight counts as on the date. A null context or
			// an unparseable date gives false.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal = Calendar.getInstance();
			try {
				long time = TimeManager2.getServerMillis(context);
				cal.setTime(df.parse(date));
				if (time >= cal.getTimeInMillis()) {
					return true;
				}
			} catch (ParseException e) {
			}
		}
		return false;
	}

	public static void parseSubscribeInfo(FundDetail info, JSONObject jsonObj) {
		try {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar mCALENDAR = Calendar.getInstance();
			// Both ISSBDATE and ISSEDATE need the full yyyy-MM-dd HH:mm:ss form. If the end date
			// fails to parse, the start date is already stored but the end date and process text
			// are left unchanged.
			mCALENDAR.setTime(df.parse(jsonObj.optString("ISSBDATE")));
			info.setSubscribeStartDate(mCALENDAR.getTimeInMillis());
			mCALENDAR.setTime(df.parse(jsonObj.optString("ISSEDATE")));
			info.setSubscribeEndDate(mCALENDAR.getTimeInMillis());
			DateFormat df1 = new SimpleDateFormat("yy-MM-dd");
			// The process text puts both dates in two-digit-year form joined by "~", followed by
			// the YZBA, FBYZQ and KFSGSH fields.
			info.setSubscribeProcess(df1.format(new Date(info.getSubscribeStartDate()))
					+ "~" + df1.format(new Date(info.getSubscribeEndDate())), jsonObj.optString("YZBA"), jsonObj.optString("FBYZQ"), jsonObj.optString("KFSGSH"));
		} catch (ParseException e) {
		}
	}

	public static void parseQuoteInfo(FundDetail info, JSONObject json) {
		// For a pit fund, missing price fields default to "--". Prices are formatted to 3
		// decimals, DWJZ to 4, and ZJL to 2 with a "%" suffix.
		if (info.isPit()) {
			info.setClose(DisplayFormatUtil.formatStringSuffixless(DisplayFormatUtil.optJsonStringDefault(json, "Close", "--"), 3));

			info.setOpen(DisplayFormatUtil.formatStringSuffixless(DisplayFormatUtil.optJsonStringDefault(json, "Open", "--"), 3));
			info.setPreviousClose(DisplayFormatUtil
					.formatStringSuffixless(DisplayFormatUtil.optJsonStringDefault(json, "PreviousClose", "--"), 3));
			info.setHigh(DisplayFormatUtil.formatStringSuffixless(DisplayFormatUtil.optJsonStringDefault(json, "High", "--"), 3));
			info.setLow(DisplayFormatUtil.formatStringSuffixless(DisplayFormatUtil.optJsonStringDefault(json, "Low", "--"), 3));

			info.setChange(DisplayFormatUtil.formatStringSuffixless(DisplayFormatUtil.optJsonStringDefault(json, "Change", "--"), 3));

			info.setChangePercent(DisplayFormatUtil.optJsonStringDefault(json, "ChangePercent", "--"));
			info.setUpdateTime(DisplayFormatUtil.reformatDate(DisplayFormatUtil.optJsonStringDefault(json, "LastUpdate", "--"),
					"yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm:ss"));
			info.setVolume(DisplayFormatUtil.optJsonStringDefault(json, "VolumeSub", "--"));
			info.setAmount(DisplayFormatUtil.optJsonStringDefault(json, "AmountSub", "--"));
			info.setRaise(DisplayFormatUtil.optJsonStringDefault(json, "RaisePrice", "--"));
			info.setFall(DisplayFormatUtil.optJsonStringDefault(json, "FallPrice", "--"));

			info.setValue(DisplayFormatUtil.formatStringSuffixless(DisplayFormatUtil.optJsonStringDefault(json, "DWJZ", "--"), 4));
			info.setDiscount(DisplayFormatUtil.formatStringSuffix(DisplayFormatUtil.optJsonStringDefault(json, "ZJL", "--"), 2, "%"));

		} else {

			// Monetary funds read their daily figure and period yields from different keys than
			// other funds.
			boolean fundPlus = info.isMonetary();

			info.setSubjectName(DisplayFormatUtil.optJsonString(json, "TTYPENAME"));
			info.setSubjectID(DisplayFormatUtil.optJsonString(json, "TTYPE"));
			info.setSubjectURL(DisplayFormatUtil.optJsonString(json, "FundSubjectURL"));
			info.setDate(DisplayFormatUtil.optJsonString(json, "FSRQ"));
			info.setValue(DisplayFormatUtil.optJsonString(json, "DWJZ"));
			info.setIncrease(json.optDouble(fundPlus ? "SYI" : "RZDF"));
			// Four values in a fixed order. A monetary fund gives FTYI, TEYI, SYL_3Y, SYL_1N, and
			// any other fund gives SYL_Z, SYL_3Y, SYL_1N, SYL_LN. optDouble yields NaN for a
			// missing key.
			double[] earnValues = {
					json.optDouble(fundPlus ? "FTYI" : "SYL_Z"),
					json.optDouble(fundPlus ? "TEYI" : "SYL_3Y"),
					json.optDouble(fundPlus ? "SYL_3Y" : "SYL_1N"),
					json.optDouble(fundPlus ? "SYL_1N" : "SYL_LN")};
			info.setEarnValues(earnValues);
			info.setOPEYIELD(json.optString("OPEYIELD"));

			String feature = json.optString("FEATURE");
			info.setFeatureType(feature);
			if (fundPlus) {
				// The checks run in order, so a FEATURE containing "090" takes the first label
				// even if it also contains "100". Any other value gets the third label.
				if (feature.contains("090")) {
					info.setFeature("百万份收益");
				} else if (feature.contains("100")) {
					info.setFeature("百份收益");
				} else {
					info.setFeature("万份收益");
				}
			}
			// Each flag is true only when the field is exactly the integer 1.
			info.setISNEW(json.optInt("ISNEW") == 1);
			info.setISNEWSH(json.optInt("ISNEWSH") == 1);
		}
	}

	public static void parseTradeInfo(FundDetail info, JSONObject json) {

		String backCode = DisplayFormatUtil.optJsonString(json, "BACKCODE");

		// A "--" code is stored as an empty string, so callers can test for emptiness instead of
		// for the placeholder.
		info.setBackCode(backCode.equals("--") ? "" : backCode);
		String sgCode = DisplayFormatUtil.optJsonString(json, "REALSGCODE");
		info.setSgCode(sgCode.equals("--") ? "" : sgCode);
		String qdtCode = DisplayFormatUtil.optJsonString(json, "QDTCODE");
		info.setQdtCode(qdtCode.equals("--") ? "" : qdtCode);
		info.setCanSubscribe(json.optBoolean("BUY"));
		info.setOriginFee(DisplayFormatUtil.optJsonString(json, "SOURCERATE"));

		info.setFee(DisplayFormatUtil.optJsonStringDefault(json, "RATE", "--"));

		if (info.isPit()) {

			info.setIsSale(info.canSubscribe());
			try {
				// A Tag that is missing or not numeric gives trade state -1.
				info.setTradeState(Integer.parseInt(json.optString("Tag")));
			} catch (NumberFormatException e) {
				info.setTradeState(-1);
			}
			info.setStateSubscribe(json.optString("TagMark"));
			info.setIsList(json.optString("ISLIST").equals("1"));
			info.setisListTrade(json.optString("ISLISTTRADE", ""));

		} else {

			info.setIsSale(json.optInt("ISSALES") == 1);
			info.setIsShowBouns(json.optBoolean("ISHAREBONUS"));
			info.setStateSubscribe(DisplayFormatUtil.optJsonStringDefault(json, "SGZT", ""));
			info.setStateRedemption(DisplayFormatUtil.optJsonStringDefault(json, "SHZT", ""));
			info.setSGZTMARK(DisplayFormatUtil.optJsonStringDefault(json, "SGZTMARK", ""));
			info.setCanThrow(json.optInt("DTZT") != 0);
			// APPOINTMENT defaults to 1 when the key is absent.
			info.setAppointState(json.optInt("APPOINTMENT", 1));
			info.setAppointUrl(json.optString("APPOINTMENTURL"));
			info.setCanCashBuy(json.optInt("CASHBUY") != 0);
			info.setCanQuickBackCash(json.optInt("STKTOCASH") != 0);
			info.setCanTransfer(json.optInt("STKEXCHG") != 0);

			// New funds take their minimum from MINRG and other funds from MINSG.
			info.setMinSubscribe(json.optString(info.isNewFund() ? "MINRG" : "MINSG"));
			info.setMaxSubscribe(json.optString("MAXSG"));
			info.setMINSBRG(json.optString("MINSBRG"));
			info.setMINSBSG(json.optString("MINSBSG"));
			info.setBUYMARK(json.optString("BUYMARK"));
			info.setCURRENTDAYMARK(json.optString("CURRENTDAYMARK"));
			info.setSSBCFMDATA(json.optString("SSBCFMDATA"));
			info.setSSBCFDAY(json.optString("SSBCFDAY"));
			info.setINDEXCODE(json.optString("INDEXCODE"));
			info.setINDEXNAME(json.optString("INDEXNAME"));
			info.setINDEXTEXCH(json.optString("INDEXTEXCH"));
			info.setLINKZSB(json.optString("LINKZSB"));
			info.setCURRENTTRADEDAY(json.optString("CURRENTTRADEDAY"));
			info.setMinThrow(json.optString("MINDT"));

			info.setESTDIFF(json.optString("ESTDIFF"));

			// SSBCFMDATA is read a second time here as an int, with -1 when it is missing or not
			// numeric, next to the string copy set above.
			info.setSubscribeConfirmDate(json.optInt("SSBCFMDATA", -1));
			info.setRedemptionConfirmDate(json.optInt("RDMCFMDATA", -1));

			info.setKFR(json.optString("KFR"));
			info.setOPENTYPE(json.optInt("OPENTYPE"));
			info.setDUEDATE(json.optString("DUEDATE"));

			info.setCYCLE(json.optString("CYCLE"));
			info.setOPEEND(json.optString("OPEEND"));
			info.setOPESTART(json.optString("OPESTART"));

			info.setFIXINCOME(json.optString("FIXINCOME"));
			info.setPRSVPERIOD(json.optString("PRSVPERIOD"));

		}

		// The trademark list is replaced only when a non-empty array is present. Otherwise any
		// earlier list on info is kept.
		JSONArray arr = json.optJSONArray("TRADEMARKLIST");
		if (null != arr && arr.length() > 0) {
			List<String> trademarkList = new ArrayList<String>();
			for (int i = 0; i < arr.length(); i++) {
				if (null != arr.optString(i)) {
					trademarkList.add(arr.optString(i));
				}
			}
			info.setTRADEMARKLIST(trademarkList);
		}

		if (json.optJSONArray("WARNLIST") != null && json.optJSONArray("WARNLIST").length() > 0) {
			// WARNLIST is turned into FundWarnBean objects through JsonUtil with a Gson TypeToken,
			// and only when the array is non-empty.
			info.setWARNLIST((ArrayList) JsonUtil.fromJsonWithType(json.optJSONArray("WARNLIST").toString(),
					new TypeToken<ArrayList<FundWarnBean>>() {
					}.getType()));
		}
	}

	public static void parseBasicInfo(FundDetail info, JSONObject json) {

		info.setRiskLevel(json.optInt("RISKLEVEL"));

		info.setRankLevel(json.optInt("RLEVEL_SZ"));

		info.setManagers(DisplayFormatUtil.optJsonString(json, "JJJL"));

		String scale = DisplayFormatUtil.optJsonString(json, "ENDNAV");
		// An empty ENDNAV is stored as it is. Other values are formatted to 2 decimals with the
		// unit strings given.
		if (TextUtils.isEmpty(scale)) {
			info.setScale(scale);
		} else {
			info.setScale(DisplayFormatUtil.formatLargeNumberZero(scale, "元", 2, "亿"));
		}

		info.setInvest(DisplayFormatUtil.optJsonString(json, "FUNDINVEST"));
		parseDividend(info, json.optJSONObject("FUNDBONUS"));
		info.setCompany(DisplayFormatUtil.optJsonString(json, "JJGS"));
		info.setCompanyId(DisplayFormatUtil.optJsonString(json, "JJGSID"));

		parseSimilarFunds(info, json.optJSONObject("FUNDTYPESE"));
		info.setESTABDATE(json.optString("ESTABDATE"));
	}

	public static void parseDividend(FundDetail info, JSONObject json) {

		if (json != null) {
			try {
				int type = json.optInt("TYPE");
				String date = DisplayFormatUtil.reformatDate(json.optString("PDATE"), "yyyy-MM-dd", "MM-dd");
				String div = json.optString("CHGRATIO");
				// CHGRATIO is stripped of trailing zeros and padded to 4 decimals only when fewer
				// remain. "1.50" becomes "1.5" and is reformatted, "0.012340" becomes "0.01234"
				// and is kept, and "2.000" becomes "2" with no dot and is kept. An empty or
				// non-numeric value throws, and the catch leaves the dividend unset.
				div = new BigDecimal(div).stripTrailingZeros().toPlainString();
				if (div.contains(".")) {
					if(div.split("\\.")[1].length() < 4) {
						div = DisplayFormatUtil.formatStringSuffixless(div, 4);
					}
				}
				// Type 0 takes the first unit and label, types 105 and 205 take the second label,
				// and any other type takes the third label. All non-zero types share the second
				// unit.
				String formatedDiv = div + (type == 0 ? "元" : "份");
				String typeText;
				if (type == 0) {
					typeText = "每份派现金";
				} else if (type == 105 || type == 205) {
					typeText = "每份基金份额分拆";
				} else {
					typeText = "每份基金份额折算";
				}

				if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(formatedDiv)) {
					info.setDividends(date + typeText + formatedDiv);
				}
			} catch (Exception e) {
			}
		}
	}

	public static void parseSimilarFunds(FundDetail info, JSONObject json) {
		if (json != null) {
			// Monetary funds need only SE, formatted to 4 decimals. Other funds need both SENAME
			// and SE, with SE formatted to 2 decimals. With nothing usable, the field is left
			// unchanged.
			if (info.isMonetary()) {
				String value = json.optString("SE");
				if (!TextUtils.isEmpty(value))
					info.setSimilarFunds("7日年化最高"
							+ DisplayFormatUtil.formatStringSuffix(value, 4, "%"));
			} else {
				String name = json.optString("SENAME");
				String value = json.optString("SE");
				if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value))
					info.setSimilarFunds(name + "最高涨"
							+ DisplayFormatUtil.formatStringSuffix(value, 2, "%"));
			}
		}
	}

	public static void parseSubjects(FundDetail info, JSONArray array) throws JSONException {
		if (array != null) {
			int len = array.length();
			List<TextStyle> subjects = new ArrayList<TextStyle>();
			for (int i = 0; i < len; i++) {
				// getJSONObject throws JSONException when an element is not an object. The
				// exception stops the loop before setSubjects runs.
				JSONObject jsonObject = array.getJSONObject(i);
				TextStyle subject = new TextStyle();
				subject.setLabel(jsonObject.optString("TTYPENAME"));
				subject.setDescription(jsonObject.optString("TTYPE"));
				subject.setValue(DisplayFormatUtil.formatStringSuffix(jsonObject.optString("SYL_Y"), 2, "%"));
				subject.setUnit(jsonObject.optString("SYLMARK"));

				try {
					// Color.parseColor throws on a missing or malformed string. Because both calls
					// share one try, a bad background also skips the text color.
					subject.setBackgroundColor(Color.parseColor(jsonObject.optString("BACKCOLOR")));
					subject.setTextColor(Color.parseColor(jsonObject.optString("FONTCOLOUR")));
				} catch (Exception e) {
				}

				try {
					// Alpha is capped at 1 but not raised from below. A missing or non-numeric
					// ALPHA gives 1.
					float alpha = Float.parseFloat(jsonObject.optString("ALPHA"));
					if (alpha > 1)
						alpha = 1;
					subject.setAlpha(alpha);
				} catch (NumberFormatException e) {
					subject.setAlpha(1f);
				}
				subjects.add(subject);
			}

			info.setSubjects(subjects);
		}
	}

	/**
	 * Returns a color int: red for a rise and green for a fall. Zero, and NaN (which fails both
	 * comparisons), return defaultResId unchanged.
	 */
	public static int getRiseFallColor(double value, int defaultResId) {
		if (value > 0) {
			return Color.parseColor("#ff3333");
		} else if (value < 0) {
			return Color.parseColor("#009933");
		} else {
			return defaultResId;
		}
	}

	/**
	 * Same sign rule as getRiseFallColor, but a rise gives a pale background tint while a fall
	 * uses the same green as the text color.
	 */
	private static int getRiseFallBackgroundColor(double value, int defaultResId) {
		if (value > 0) {
			return Color.parseColor("#ffebe4");
		} else if (value < 0) {
			return Color.parseColor("#009933");
		} else {
			return defaultResId;
		}
	}

	public static void openUrlReplacingSeparator(Context mContext, String url, String separator) {
		if (!CommonUtils.isRapidClick()) {
			if (url != null) {
				// Every "|" in the url is replaced by separator. Null urls and rapid clicks do
				// nothing.
				url = url.replace("|", separator);

				FundNavigator.AdPageNavigator.openCommonUrl(mContext, url);
			}
		}
	}

	public static void openDetailHtml(final Context mContext, final FundDetail fund, final String url,
			final boolean showBottomMenu) {
		// Returns without navigating while CommonUtils.isRapidClick() is true.
		if (CommonUtils.isRapidClick())
			return;
		Intent intent = new Intent(mContext, FundDetailHtmlActivity.class);
		// This method passes the address under the "url" extra, while openDetailPageWithMenu uses
		// "page" plus "index".
		intent.putExtra("fund", fund);
		intent.putExtra("url", url);
		intent.putExtra("bottomMenu", showBottomMenu);
		// A Context that implements GoBackListener is told before the activity starts.
		if (mContext instanceof GoBackListener)
			((GoBackListener) mContext).setGoBack();
		mContext.startActivity(intent);
	}

	public static void openDetailPage(final Context mContext, final FundDetail fund, final String url, final int index) {
		// Shows the bottom menu by default.
		openDetailPageWithMenu(mContext, fund, url, index, true);
	}

	public static void openDetailPageWithMenu(final Context mContext, final FundDetail fund, final String url, final int index, final boolean showBottomMenu) {
		if (CommonUtils.isRapidClick())
			return;
		Intent intent = new Intent(mContext, FundDetailHtmlActivity.class);
		intent.putExtra("fund", fund);
		intent.putExtra("page", url);
		intent.putExtra("index", index);
		intent.putExtra("bottomMenu", showBottomMenu);
		if (mContext instanceof GoBackListener)
			((GoBackListener) mContext).setGoBack();
		mContext.startActivity(intent);
	}

	/**
	 * Returns a hex string for a rise or a fall, and null for zero or NaN, so callers must handle
	 * null.
	 */
	public static String getRiseFallColorHex(double value) {
		if (value > 0) {
			return "#ff3333";
		} else if (value < 0) {
			return "#009933";
		} else {
			return null;
		}
	}
}
