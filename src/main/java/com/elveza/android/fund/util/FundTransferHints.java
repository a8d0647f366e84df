/*
 * Builds the hint text shown when a fund share amount is transferred out, redeemed or sold, by
 * checking the amount against minimums, caps and remaining-share floors. Every method is static
 * and works only from its arguments, with no shared state, so calls can come in any order. Most
 * methods parse their string inputs with Double.parseDouble, then test rules in a fixed order, and
 * the first rule that fails decides the message. Limit numbers are wrapped in font colour tags for
 * highlighting. buildSellLimitMessage holds the minimum and cap checks that getSellTipWithCard
 * runs, and its null result means no limit was hit.
 */
package com.elveza.android.fund.util;

import com.elveza.android.fund.util.log.FundLogger;
import android.content.Context;
import android.support.annotation.Nullable;

import com.elveza.android.fund.base.R;

import java.math.BigDecimal;

public class FundTransferHints {
	/**
	 * 转出份额校验的提示语
	 * 
	 * @param holdmoney
	 *            持有份额(M)
	 * @param leftredeemmoney
	 *            转出基金剩余最大转出份额(x)
	 * @param allowsale
	 *            允许全部卖出(sum)
	 * @param lowestholdmoney
	 *            该基金返回最低持有额(a)
	 * @param bank2FundDailyLimit
	 *            银行卡转入单日限额(b)
	 * @param lowestredeemmoney
	 *            该基金返回最低转出金额(p)
	 * @param c
	 *            c值
	 * @param d
	 *            d值
	 * @param y
	 *            y值
	 * @param z
	 *            z值
	 * @return 提示语；未触发限制时为空串，解析失败时为 "--"
	 */
	public static String checkTransferOutRule90p(String holdmoney, String leftredeemmoney, String allowsale, String lowestholdmoney, String bank2FundDailyLimit, String lowestredeemmoney,
			String c, String d, String y, String z) {
		// "--" is a sentinel. It survives only when parsing throws, because a run that completes
		// turns it into "" at the end.
		String mFundTransferOutHint = "--";

		try {
			// Every argument is parsed before any rule is checked. A non-numeric value in any of
			// them, including c and d, which only feed the log line, makes the method return "--".
			double M = Double.parseDouble(holdmoney);
			double x = Double.parseDouble(leftredeemmoney);
			double sum = Double.parseDouble(allowsale);
			double a = Double.parseDouble(lowestholdmoney);
			double b = Double.parseDouble(bank2FundDailyLimit);
			double p = Double.parseDouble(lowestredeemmoney);
			double cd = Double.parseDouble(c);
			double dd = Double.parseDouble(d);
			// y and z are first passed through formatStringSuffixless with scale 2, and that
			// formatted text is what gets parsed into the minimum yd and the cap zd.
			double yd = Double.parseDouble(DisplayFormatUtil.formatStringSuffixless(y, 2));
			double zd = Double.parseDouble(DisplayFormatUtil.formatStringSuffixless(z, 2));
			FundLogger.warn("validate90p", "M = " + M + "，x = " + x + "，sum = " + sum + "，a = " + a
			                     + "，b = " + b + "，p = " + p + "，c = " + cd
			                     + "，d = " + dd + "，y = " + yd + "，z = " + zd);
			// rest is the sellable amount minus the daily bank limit b. It can be zero or
			// negative, and that case later selects the advice messages.
			double rest = sum - b;
			// min1 is the smallest of rest, x and zd. Example: sum=1000 and b=200 give rest=800;
			// with x=900 and zd=500, min(x, zd) is 500, so min1 is 500.
			double min1 = rest > Math.min(x, zd) ? Math.min(x, zd) : rest;
			// 全部转出
			if (M == sum) {
				// A full transfer (M equals sum) checks only the minimum yd and the cap min(x,
				// zd); neither the holding floor a nor rest applies here.
				if (M < yd) {
					mFundTransferOutHint = "转出份额不低于<font color=#ff4400>" + DisplayFormatUtil.formatPlainScale(yd, 2) + "</font>份";
				} else if (M > Math.min(x, zd)) {
					// These are exact double comparisons, so when x equals zd the x branch runs
					// first and the plain cap message wins over the investment-limit one.
					if (Math.min(x, zd) == x) {
						mFundTransferOutHint = "转出份额不超过<font color=#ff4400>" + DisplayFormatUtil.formatPlainScale(x, 2) + "</font>份";
					} else if (Math.min(x, zd) == zd) {
						mFundTransferOutHint = "转入基金存在单笔/单日投资上限，转出份额不超过<font color=#ff4400>" + DisplayFormatUtil.formatPlainScale(zd, 2) + "</font>份";
					}
				}
			} else {
				// A partial transfer must reach the larger of the holding floor a and the minimum
				// yd. Example: a=10 and yd=1 require at least 10.
				if (M < Math.max(a, yd)) {
					mFundTransferOutHint = "转出份额不低于<font color=#ff4400>" + DisplayFormatUtil.formatPlainScale(Math.max(a, yd), 2) + "</font>份";
				} else if (M > min1) {
					// The tests run in the order x, zd, rest, so on a tie the earlier bound's
					// message is used. Continuing the min1=500 example, M=600 matches zd and shows
					// the investment-limit hint with 500.
					if (min1 == x) {
						mFundTransferOutHint = "转出份额不超过<font color=#ff4400>" + DisplayFormatUtil.formatPlainScale(x, 2) + "</font>份";
					} else if (min1 == zd) {
						mFundTransferOutHint = "转入基金存在单笔/单日投资上限，转出份额不超过<font color=#ff4400>" + DisplayFormatUtil.formatPlainScale(zd, 2) + "</font>份";
					} else if (min1 == rest) {
						// A rest of zero or less leaves no positive cap to show. The advice then
						// depends on whether sum equals x.
						if (rest <= 0) {
							if (sum == x) {
								mFundTransferOutHint = "转出基金的持有份额低于最低保留份额，建议全部转出";
							} else {
								mFundTransferOutHint = "转出基金持有份额较少，不足以进行超级转换，建议直接赎回";
							}
						} else {
							mFundTransferOutHint = "剩余份额低于最低持有份额，转出份额不超过<font color=#ff4400>" + DisplayFormatUtil.formatPlainScale(rest, 2) + "</font>份";
						}
					}

				}
			}
			// 未触发任何限制时返回空串
			if ("--".equals(mFundTransferOutHint)) {
				// Reaching this point means parsing succeeded, so a leftover sentinel means no
				// rule fired and the caller receives "".
				mFundTransferOutHint = "";
			}
		} catch (Exception e) {
		}
		return mFundTransferOutHint;
	}

	/**
	 * 转出份额校验的提示语（含活期宝可用余额）
	 * 
	 * @param holdmoney
	 *            持有份额(M)
	 * @param suggestFenHong
	 *            与 p 一起计算活期宝可转份额 hhh 的数值(n)
	 * @param leftredeemmoney
	 *            转出基金剩余最大转出份额(x)
	 * @param allowsale
	 *            允许全部卖出(sum)
	 * @param lowestholdmoney
	 *            该基金返回最低持有额(a)
	 * @param bank2FundDailyLimit
	 *            银行卡转入单日限额(b)
	 * @param lowestredeemmoney
	 *            该基金返回最低转出金额(p)
	 * @param c
	 *            c值
	 * @param d
	 *            d值
	 * @param y
	 *            y值
	 * @param z
	 *            z值
	 * @return 提示语；解析失败或 p 不大于0且未触发限制时为 "--"
	 */
	public static String checkTransferOutRule100p(String holdmoney, String suggestFenHong, String leftredeemmoney, String allowsale, String lowestholdmoney, String bank2FundDailyLimit, String lowestredeemmoney,
			String c, String d, String y, String z) {
		// Unlike checkTransferOutRule90p, the default here is "". The sentinel "--" is set only
		// when p is not positive or when parsing throws.
		String mFundTransferOutHint = "";

		try {
			double M = Double.parseDouble(holdmoney);
			double n = Double.parseDouble(suggestFenHong);
			double x = Double.parseDouble(leftredeemmoney);
			double sum = Double.parseDouble(allowsale);
			double a = Double.parseDouble(lowestholdmoney);
			double b = Double.parseDouble(bank2FundDailyLimit);
			double p = Double.parseDouble(lowestredeemmoney);
			double cd = Double.parseDouble(c);
			double dd = Double.parseDouble(d);
			double yd = Double.parseDouble(DisplayFormatUtil.formatStringSuffixless(y, 2));
			double zd = Double.parseDouble(DisplayFormatUtil.formatStringSuffixless(z, 2));

			double hhh;
			// hhh is n times 10 divided by p, rounded half-up to two decimals through BigDecimal.
			// Example: n=5 and p=20 give 2.5, stored as 2.50.
			if (p > 0) {
				BigDecimal bigDeciman = new BigDecimal(n * 10 / p);
				hhh = bigDeciman.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			} else {
				// With p not positive, hhh is 0, which holds min3 and min4 at 0 or below. Any
				// later branch that sets a message overwrites the "--" set here.
				hhh = 0.0;
				mFundTransferOutHint = "--";
			}

			// min3 is the smallest of hhh, x and zd, and min4 adds rest to that set. The later
			// tests still check x and zd before hhh, so a tie shows the x or zd message.
			double min3 = hhh > Math.min(x, zd) ? Math.min(x, zd) : hhh;
			double rest = sum - b;
			double min4 = Math.min(rest, min3);
			FundLogger.warn("validate100p", "M = " + M + "，n = " + n + "，x = " + x + "，sum = " + sum + "，a = " + a
			                     + "，b = " + b + "，p = " + p + "，c = " + cd
			                     + "，d = " + dd + "，y = " + yd + "，z = " + zd + "，hhh = " + hhh + "，min3 = " + min3 + "，min4 = " + min4);
			// 全部转出
			if (M == sum) {
				// A full transfer is capped by min3, which includes the balance limit hhh but not
				// rest.
				if (M < yd) {
					mFundTransferOutHint = "转出份额不低于<font color=#ff4400>" + DisplayFormatUtil.formatPlainScale(yd, 2) + "</font>份";
				} else if (M > min3) {
					if (min3 == x) {
						mFundTransferOutHint = "转出份额不超过<font color=#ff4400>" + DisplayFormatUtil.formatPlainScale(x, 2) + "</font>份";
					} else if (min3 == zd) {
						mFundTransferOutHint = "转入基金存在单笔/单日投资上限，转出份额不超过<font color=#ff4400>" + DisplayFormatUtil.formatPlainScale(zd, 2) + "</font>份";
					} else if (min3 == hhh) {
						mFundTransferOutHint = "活期宝可用余额不足，转出份额不超过<font color=#ff4400>" + DisplayFormatUtil.formatPlainScale(hhh, 2) + "</font>份";
					}
				}
			} else {
				if (M < Math.max(a, yd)) {
					mFundTransferOutHint = "转出份额不低于<font color=#ff4400>" + DisplayFormatUtil.formatPlainScale(Math.max(a, yd), 2) + "</font>份";
				} else if (M > min4) {
					if (min4 == x) {
						mFundTransferOutHint = "转出份额不超过<font color=#ff4400>" + DisplayFormatUtil.formatPlainScale(x, 2) + "</font>份";
					} else if (min4 == zd) {
						mFundTransferOutHint = "转入基金存在单笔/单日投资上限，转出份额不超过<font color=#ff4400>" + DisplayFormatUtil.formatPlainScale(zd, 2) + "</font>份";
					} else if (min4 == hhh) {
						mFundTransferOutHint = "活期宝可用余额不足，转出份额不超过<font color=#ff4400>" + DisplayFormatUtil.formatPlainScale(hhh, 2) + "</font>份";
					} else if (min4 == rest) {
						if (rest <= 0) {
							if (sum == x) {
								mFundTransferOutHint = "转出基金的持有份额低于最低保留份额，建议全部转出";
							} else {
								mFundTransferOutHint = "转出基金持有份额较少，不足以进行超级转换，建议直接赎回";
							}
						} else {
							mFundTransferOutHint = "剩余份额低于最低持有份额，转出份额不超过<font color=#ff4400>" + DisplayFormatUtil.formatPlainScale(rest, 2) + "</font>份";
						}

					}

				}
			}

		} catch (Exception e) {
			// A parse failure yields "--". A normal run with no triggered rule yields "", unless p
			// was not positive.
			mFundTransferOutHint = "--";
		}
		return mFundTransferOutHint;
	}

	/**
	 * Returns the first failing rule's message for a transfer share. mFenHong is compared with
	 * mSuggestFonHong to split the input into over, exactly equal and partial cases; the result is
	 * "" when no rule fires or parsing fails.
	 */
	public static String getRedeemTipByRule(String fenhong, String suggestfenhong, String leftfenhong, String allowSale, String lowestRedeemMoney, String rule09) {
		try {
			double mFenHong = Double.parseDouble(fenhong);
			double mSuggestFonHong = Double.parseDouble(suggestfenhong);
			// mLeftfenhong, used as the remaining-share floor at the end, is parsed from the
			// allowSale argument. mallowSale, used as the partial minimum, is parsed from
			// leftfenhong.
			double mLeftfenhong = Double.parseDouble(allowSale);
			double mallowSale = Double.parseDouble(leftfenhong);
			// Only the lowest redeem amount and rule09 pass through formatStringSuffixless before
			// parsing.
			double mlowestRedeemMoney = Double.parseDouble(DisplayFormatUtil.formatStringSuffixless(lowestRedeemMoney, 2));
			double mrule09 = Double.parseDouble(DisplayFormatUtil.formatStringSuffixless(rule09, 2));
			FundLogger.warn("validate90p", "M = " + mFenHong + "，x = " + mSuggestFonHong + "，a = " + mLeftfenhong + "，b = " + mallowSale + "，rule09 = " + mrule09
			        + "，rule11 = " + mlowestRedeemMoney);
			// Amounts above mSuggestFonHong still get the minimum check first, so an amount that
			// is over the suggestion but below mlowestRedeemMoney reports the minimum.
			if (mFenHong > mSuggestFonHong) {
				// 规则11
				if (mFenHong < mlowestRedeemMoney) {
					return "转出份额不低于<font color=#ff4400>" + DisplayFormatUtil.formatPlainScale(mlowestRedeemMoney, 2) + "</font>份";
				}
				// 规则09
				if (mFenHong > Math.min(mSuggestFonHong, mrule09)) {
					return "转出份额不大于<font color=#ff4400>" + DisplayFormatUtil.formatPlainScale(Math.min(mSuggestFonHong, mrule09), 2) + "</font>份";
				}
				else {
					return "转出份额不超过<font color=#ff4400>" + DisplayFormatUtil.formatPlainScale(mSuggestFonHong, 2) + "</font>份";
				}

			} else if (mFenHong == mSuggestFonHong) {
				// 规则11
				if (mFenHong < mlowestRedeemMoney) {
					return "转出份额不低于<font color=#ff4400>" + DisplayFormatUtil.formatPlainScale(mlowestRedeemMoney, 2) + "</font>份";
				}
				// 规则09
				if (mFenHong > Math.min(mSuggestFonHong, mrule09)) {
					return "转出份额不大于<font color=#ff4400>" + DisplayFormatUtil.formatPlainScale(Math.min(mSuggestFonHong, mrule09), 2) + "</font>份";
				}
			} else {
				// For a partial amount below both bounds, the message depends on which bound is
				// larger. Example: mallowSale=100, lowest=10, suggestion=5 and amount=3 fail 100;
				// the suggestion 5 is below 10, so the plain minimum 10 is shown.
				if (mFenHong < Math.max(mallowSale, mlowestRedeemMoney)) {
					if (mallowSale > mlowestRedeemMoney) {
						// 部分转出时
						if (mSuggestFonHong >= mlowestRedeemMoney) {// 允许部分转出
							return "部分转出时，转出份额不低于<font color=#ff4400>" + DisplayFormatUtil.formatPlainScale(mallowSale, 2) + "</font>份";
						} else {// 只允许全部转出
							return "转出份额不低于<font color=#ff4400>" + DisplayFormatUtil.formatPlainScale(mlowestRedeemMoney, 2) + "</font>份";
						}

					} else {// 只允许全部转出
						return "转出份额不低于<font color=#ff4400>" + DisplayFormatUtil.formatPlainScale(mlowestRedeemMoney, 2) + "</font>份";
					}

				}
				// 规则09
				if (mFenHong > Math.min(mSuggestFonHong, mrule09)) {
					return "转出份额不大于<font color=#ff4400>" + DisplayFormatUtil.formatPlainScale(Math.min(mSuggestFonHong, mrule09), 2) + "</font>份";
				}
				// SHENGYU is what stays after the transfer. Example: suggestion 1000 and amount
				// 950 leave 50, which is below a floor of 100, so both numbers are shown.
				double SHENGYU = mSuggestFonHong - mFenHong;
				if (SHENGYU < mLeftfenhong) {
					return "剩余<font color=#ff4400>" + DisplayFormatUtil.formatPlainScale(SHENGYU, 2) + "</font>份，最低保留份额为<font color=#ff4400>"
							+ DisplayFormatUtil.formatPlainScale(mLeftfenhong, 2) + "</font>份";
				}
			}
		}

		catch (Exception e) {

		}
		// Reached when no rule fires, including an equal amount that passes both checks, or after
		// a parse failure.
		return "";
	}

	/**
	 * Follows the same rule order as getRedeemTipByRule but uses selling wording. An amount over
	 * mSuggestFonHong returns the cap at once, with no minimum check, and numbers go through
	 * formatDoubleToString and then formatNumberWithCommas.
	 */
	public static String getSellTipByRule(String fenhong, String suggestfenhong, String leftfenhong, String allowSale, String lowestRedeemMoney, String rule09) {
		try {
			double mFenHong = Double.parseDouble(fenhong);// 卖出的份额
			double mSuggestFonHong = Double.parseDouble(suggestfenhong);// 可卖份额
			double mLeftfenhong = Double.parseDouble(allowSale); // 最低保留份额
			double mPartSaleMin = Double.parseDouble(leftfenhong); // 部分卖出时的最低卖出份额
			double mallowSale = Double.parseDouble(DisplayFormatUtil.formatStringSuffixless(lowestRedeemMoney, 2)); // 最低卖出份额
			double mlowestRedeemMoney = Double.parseDouble(DisplayFormatUtil.formatStringSuffixless(rule09, 2)); // 规则09，卖出份额上限

			if (mFenHong > mSuggestFonHong) {
				return "卖出份额不大于<font color=#ff4400>" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleToString(mSuggestFonHong, 2)) + "</font>份";
			} else if (mFenHong == mSuggestFonHong) {
				// 小于最低卖出金额，提示最低卖出金额
				if (mFenHong < mallowSale) {
					return "卖出份额不低于<font color=#ff4400>" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleToString(mallowSale, 2)) + "</font>份";
				}
				if (mFenHong > Math.min(mSuggestFonHong, mlowestRedeemMoney)) {
					return "卖出份额不大于<font color=#ff4400>" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleToString(Math.min(mSuggestFonHong, mlowestRedeemMoney), 2))
							+ "</font>份";
				}
			} else {
				// 小于最低卖出金额，提示最低卖出金额
				if (mFenHong < Math.max(mPartSaleMin, mallowSale)) {
					// When the partial minimum mPartSaleMin is the larger bound and
					// mSuggestFonHong reaches mallowSale, the partial-sale minimum is shown;
					// otherwise the overall minimum mallowSale is shown.
					if (mPartSaleMin > mallowSale) {
						if (mSuggestFonHong >= mallowSale) {// 允许部分转出
							return "部分卖出时，卖出份额不低于<font color=#ff4400>" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleToString(mPartSaleMin, 2)) + "</font>份";
						} else {// 只允许全部转出
							return "卖出份额不低于<font color=#ff4400>" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleToString(mallowSale, 2)) + "</font>份";
						}

					} else {// 只允许全部转出
						return "卖出份额不低于<font color=#ff4400>" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleToString(mallowSale, 2)) + "</font>份";
					}

				}
				if (mFenHong > Math.min(mSuggestFonHong, mlowestRedeemMoney)) {
					return "卖出份额不大于<font color=#ff4400>" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleToString(Math.min(mSuggestFonHong, mlowestRedeemMoney), 2))
							+ "</font>份";
				}
				// Compares what stays (available minus sold) with the floor mLeftfenhong, and
				// shows both numbers when it falls short.
				double SHENGYU = mSuggestFonHong - mFenHong;
				if (SHENGYU < mLeftfenhong) {
					return "剩余<font color=#ff4400>" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleToString(SHENGYU, 2)) + "</font>份，最低保留份额为<font color=#ff4400>"
							+ DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleToString(mLeftfenhong, 2)) + "</font>份";
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * 获取赎回校验
	 * 
	 * @param fenhong
	 *            卖出份额
	 * @param suggestfenhong
	 *            可卖份额
	 * @param leftfenhong
	 *            部分卖出时的最低卖出份额
	 * @param lowestRedeemMoney
	 *            最低保留份额
	 * @param rule09
	 *            最低卖出份额
	 * @param max
	 *            卖出份额上限
	 * @param requireLeftfenhong
	 *            关联银行卡持有份额
	 * @param isBind
	 *            是否报备
	 * @param tail
	 *            追加在部分提示语后的文字
	 * @return 提示语，无提示时为空串
	 */
	public static String getSellTipWithCard(String fenhong, String suggestfenhong, String leftfenhong, String lowestRedeemMoney, double rule09, double max, double requireLeftfenhong,
			boolean isBind, String tail) {
		// Only the four string arguments are parsed, so a parse failure in any of them returns "".
		// rule09, max and requireLeftfenhong arrive as doubles.
		try {
			double mFenHong = Double.parseDouble(fenhong);// 卖出的份额
			double mSuggestFonHong = Double.parseDouble(suggestfenhong);// 可卖份额
			double mLeftfenhong = Double.parseDouble(leftfenhong); // 部分卖出时的最低卖出份额
			double mallowSale = Double.parseDouble(lowestRedeemMoney); // 最低保留份额
			// A full sale first checks the minimum rule09 and the cap min(available, max). Only
			// without filing (isBind false) do the shared limits and the linked-card remainder
			// follow, so a filed full sale that passes the first two checks returns "".
			if (mFenHong == mSuggestFonHong) {
				// 小于最低卖出金额，提示最低卖出金额
				if (mFenHong < rule09) {
					// tail is appended only to rule09 minimum messages, here and in
					// buildSellLimitMessage's last branch, and never to cap or remainder messages.
					return "卖出份额不低于<font color=#ff4400>" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleToString(rule09, 2)) + "</font>份" + tail;
				}
				if (mFenHong > Math.min(mSuggestFonHong, max)) {
					return "卖出份额不大于<font color=#ff4400>" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleToString(Math.min(mSuggestFonHong, max), 2)) + "</font>份";
				}

				// 判断是否报备
				if (!isBind) {
					String checkMessage = buildSellLimitMessage(mFenHong, mSuggestFonHong, mLeftfenhong, rule09, max, tail);
					if (checkMessage != null) {
						return checkMessage;
					}
					// surplusRequire is what stays on the linked bank card. Example:
					// requireLeftfenhong=300 and a share of 250 leave 50, which is below
					// mallowSale=100, so the card message shows 50 and 100.
					double surplusRequire = requireLeftfenhong - mFenHong;
					if (surplusRequire < mallowSale) {
						return "关联银行卡剩余份额<font color=#ff4400>" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleToString(surplusRequire, 2)) + "</font>份,不得低于<font color=#ff4400>"
								+ DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleToString(mallowSale, 2)) + "</font>份";
					}
				}
			} else {
				// A partial sale always runs the shared minimum and cap checks first; a null
				// result means both passed.
				String checkMessage = buildSellLimitMessage(mFenHong, mSuggestFonHong, mLeftfenhong, rule09, max, tail);
				if (checkMessage != null) {
					return checkMessage;
				}
				// Filed accounts check the remainder of the available share, while unfiled
				// accounts check the remainder on the linked card.
				if (isBind) {
					double surplus = mSuggestFonHong - mFenHong;
					if (surplus < mallowSale) {
						return "剩余<font color=#ff4400>" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleToString(surplus, 2)) + "</font>份，最低保留份额为<font color=#ff4400>"
								+ DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleToString(mallowSale, 2)) + "</font>份";
					}
				} else {
					double surplusRequire = requireLeftfenhong - mFenHong;
					if (surplusRequire < mallowSale) {
						return "关联银行卡剩余份额<font color=#ff4400>" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleToString(surplusRequire, 2)) + "</font>份,不得低于<font color=#ff4400>"
								+ DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleToString(mallowSale, 2)) + "</font>份";
					}
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Applies the minimum max(leftShare, rule09), then the cap min(available, max), and returns
	 * null when both pass so callers go on to remainder checks. Example: leftShare=100, rule09=10,
	 * available=1000 and share=50 give the partial minimum 100; share=1200 with max=800 gives the
	 * cap 800.
	 */
	@Nullable
	private static String buildSellLimitMessage(double share, double available,
	                                            double leftShare, double rule09, double max, String tail) {
		if (share < Math.max(leftShare, rule09)) {
			if (leftShare > rule09) {
				// 部分转出时
				if (available >= rule09) {// 允许部分转出
					return "部分卖出时，卖出份额不得低于<font color=#ff4400>" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleToString(leftShare, 2)) + "</font>份";
				} else {// 只允许全部转出
					return "卖出份额不低于<font color=#ff4400>" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleToString(rule09, 2)) + "</font>份";
				}

			} else {// 只允许全部转出
				return "卖出份额不低于<font color=#ff4400>" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleToString(rule09, 2)) + "</font>份" + tail;
			}
		}
		if (share > Math.min(available, max)) {
			return "卖出份额不大于<font color=#ff4400>" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleToString(Math.min(available, max), 2)) + "</font>份";
		}
		return null;
	}

	/** 校验卖出份额是否满足最低卖出份额和剩余份额要求 */
	public static String getSellCheckMessage(String money, String lefttanhong, String suggestFenhong, double rulea, double rule15p) {
		// mleft is the holding and mSuggest the minimum sale. rulea is a partial minimum used only
		// when it exceeds mSuggest and the holding reaches mSuggest.
		try {
			double mFenHong = Double.parseDouble(money);// 卖出的份额
			double mleft = Double.parseDouble(lefttanhong);// 持有_份额
			double mSuggest = Double.parseDouble(suggestFenhong);// 最低卖出_份额
			// Partial sale example: mleft=1000, mSuggest=10, rulea=100 and a sale of 950 pass the
			// minimum of 100 but leave 50, so with rule15p=100 the remainder message appears.
			if (mFenHong < mleft) {
				if (mleft >= mSuggest && rulea > mSuggest) {
					if (mFenHong < rulea) {
						return "部分卖出时，卖出份额不低于<font color=#ff4400>" + DisplayFormatUtil.formatDoubleToString(rulea, 2) + "</font>份";
					}
					// 规则15p
					if (mleft - mFenHong < rule15p) {
						return "剩余份额不低于<font color=#ff4400>" + DisplayFormatUtil.formatDoubleToString(rule15p, 2) + "</font>份";
					}

				} else {
					if (mFenHong < mSuggest) {
						return "卖出份额不低于<font color=#ff4400>" + DisplayFormatUtil.formatDoubleToString(mSuggest, 2) + "</font>份";
					}
					// 规则15p
					if (mleft - mFenHong < rule15p) {
						return "剩余份额不低于<font color=#ff4400>" + DisplayFormatUtil.formatDoubleToString(rule15p, 2) + "</font>份";
					}
				}

			} else if (mFenHong > mleft) {
				return "卖出份额不大于<font color=#ff4400>" + DisplayFormatUtil.formatDoubleToString(mleft, 2) + "</font>份";
			} else {// 全部卖出
				// A full sale checks only the minimum mSuggest, because nothing remains for the
				// remainder rule to test.
				if (mFenHong < mSuggest) {
					return "卖出份额不低于<font color=#ff4400>" + DisplayFormatUtil.formatDoubleToString(mSuggest, 2) + "</font>份";
				}
			}
		} catch (Exception e) {
		}
		// Returned when all checks pass or parsing fails.
		return "";
	}

	/** 校验卖出份额：必须大于0，部分卖出时不低于最低卖出份额且剩余份额不低于最低保留份额 */
	public static String getSellAmountMessage(String share, String surplus, double a, double rule15p) {
		try {
			double mFenHong = Double.parseDouble(share);// 卖出的份额
			double mleft = Double.parseDouble(surplus);// 持有_份额
			// This check runs after both parses, so a non-numeric surplus returns "" even for a
			// zero share. An amount equal to the holding passes with no further check.
			if (mFenHong <= 0) {
				return "卖出份额必须大于0";
			}
			if (mFenHong < mleft) {
				if (mFenHong < a) {
					return "部分卖出时，卖出份额不低于<font color=#ff4400>" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleToString(a, 2)) + "</font>份";
				}
				// 规则15p
				if (mleft - mFenHong < rule15p) {
					return "剩余份额不低于<font color=#ff4400>" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleToString(rule15p, 2)) + "</font>份";
				}
			} else if (mFenHong > mleft) {
				return "卖出份额不大于<font color=#ff4400>" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleToString(mleft, 2)) + "</font>份";
			}
		} catch (Exception e) {
		}
		return "";
	}

	/** 校验卖出份额及关联银行卡剩余份额 */
	public static String getSellBankCardMessage(String share, String surplus, double a, double rule15p, double requireLeft15p, boolean isBind) {
		try {
			double mFenHong = Double.parseDouble(share);// 卖出的份额
			double mleft = Double.parseDouble(surplus);// 持有_份额
			// In a full sale only unfiled accounts are checked: first against the minimum a, then
			// on what stays on the card, requireLeft15p minus the share, which must reach rule15p.
			if (mFenHong == mleft) {
				// 判断是否报备
				if (!isBind) {
					if (mFenHong < a) {
						return "部分卖出时，卖出份额不低于<font color=#ff4400>" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleToString(a, 2)) + "</font>份";
					}
					double surplus15p = requireLeft15p - mFenHong;
					if (surplus15p < rule15p) {
						return "关联银行卡剩余份额<font color=#ff4400>" + DisplayFormatUtil.formatDoubleToString(surplus15p, 2) + "</font>份，不得低于<font color=#ff4400>"
								+ DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleToString(rule15p, 2)) + "</font>份";
					}
				}
			} else {
				// A partial sale tests the minimum a before the cap mleft, and the remainder test
				// then depends on isBind, as in getSellTipWithCard.
				if (mFenHong < a) {
					return "部分卖出时，卖出份额不低于<font color=#ff4400>" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleToString(a, 2)) + "</font>份";
				} else if (mFenHong > mleft) {
					return "卖出份额不大于<font color=#ff4400>" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleToString(mleft, 2)) + "</font>份";
				}

				if (isBind) {
					// Example: mleft=500 and a share of 450 leave 50, which is below rule15p=100,
					// so both numbers are shown.
					double remain = mleft - mFenHong;
					if (remain < rule15p) {
						return "剩余<font color=#ff4400>" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleToString(remain, 2)) + "</font>份，最低保留份额为<font color=#ff4400>"
								+ DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleToString(rule15p, 2)) + "</font>份";
					}
				} else {
					double surplusRequire = requireLeft15p - mFenHong;
					if (surplusRequire < rule15p) {
						return "关联银行卡剩余份额<font color=#ff4400>" + DisplayFormatUtil.formatDoubleToString(surplusRequire, 2) + "</font>份，不得低于<font color=#ff4400>"
								+ DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleToString(rule15p, 2)) + "</font>份";
					}
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * This method is not wrapped in try, so a failure while resolving context resources reaches
	 * the caller. The remaining-share clause is added only when ruleRedemMin is above 0, and the
	 * text ends with a full stop.
	 */
	public static String getMinRetainMessage(Context context, double rule15p, double ruleRedemMin) {
		// 规则15p
		String color = CommonUtils.toHexColor(context.getResources().getColor(R.color.f_c1));
		return "部分卖出时最低卖出份额不低于<font color=" + color + ">" + DisplayFormatUtil.formatDoubleToString(rule15p, 2) + "</font>份"
				+ (ruleRedemMin > 0 ? "，且剩余份额不低于<font color=" + color + ">" + DisplayFormatUtil.formatDoubleToString(ruleRedemMin, 2) + "</font>份" : "") + "。";
	}
	
	public static String getMinSellMessage(Context context, String emptyRule1, double ruleByNext15p, double ruleByNext15p_2,
			String remainder, String morePromptStr) {
		try {
			// remainder becomes the overall minimum rulenext15p and emptyRule1 the threshold
			// leftRemainder; a parse failure returns "".
			double rulenext15p = Double.parseDouble(remainder);
			double leftRemainder = Double.parseDouble(emptyRule1);
			String color = CommonUtils.toHexColor(context.getResources().getColor(R.color.f_c1));

			// The partial minimum ruleByNext15p is named only when it exceeds rulenext15p and
			// rulenext15p does not exceed leftRemainder. Example: ruleByNext15p=100, remainder=50
			// and emptyRule1=30 show the overall minimum 50, while emptyRule1=80 shows the partial
			// minimum 100.
			if (ruleByNext15p > rulenext15p) {
				if (rulenext15p > leftRemainder) {
					// The remaining-share clause is added only when ruleByNext15p_2 is above 0,
					// and morePromptStr is appended after a comma only when it is not null.
					return "最低卖出份额不低于<font color=" + color + ">" + DisplayFormatUtil.formatDoubleToString(rulenext15p, 2) + "</font>份"
							+ (ruleByNext15p_2 > 0 ? "，且部分卖出时剩余份额不低于<font color=" + color + ">" + DisplayFormatUtil.formatDoubleToString(ruleByNext15p_2, 2) + "</font>份" : "")
							+ (morePromptStr == null ? "" : "，" + morePromptStr);
				}
				return "部分卖出时最低卖出份额不低于<font color=" + color + ">" + DisplayFormatUtil.formatDoubleToString(ruleByNext15p, 2) + "</font>份"
						+ (ruleByNext15p_2 > 0 ? "，且剩余份额不低于<font color=" + color + ">" + DisplayFormatUtil.formatDoubleToString(ruleByNext15p_2, 2) + "</font>份" : "")
						+ (morePromptStr == null ? "" : "，" + morePromptStr);

			} else {
				return "最低卖出份额不低于<font color=" + color + ">" + DisplayFormatUtil.formatDoubleToString(rulenext15p, 2) + "</font>份"
						+ (ruleByNext15p_2 > 0 ? "，且部分卖出时剩余份额不低于<font color=" + color + ">" + DisplayFormatUtil.formatDoubleToString(ruleByNext15p_2, 2) + "</font>份" : "")
						+ (morePromptStr == null ? "" : "，" + morePromptStr);
			}
		} catch (Exception e) {

		}
		// Reached only after an exception in the try block, because every path inside it returns.
		return "";
	}
}
