/*
 * Converts stock codes between a suffix form (code followed by two market letters) and a local
 * form (market prefix, or an exchange tag ending in a pipe, followed by the code). parseCodeList
 * splits a comma-separated suffix-form list and maps each entry through toLocalCode. joinCodeList
 * and toServerCodeSafe go the other way through toServerCode. replaceInCodeList rewrites suffixes
 * in a list without converting it, and stripLetters removes letters from eight-character codes. No
 * state is shared between calls, and a code that cannot be mapped becomes null, which the list
 * methods drop.
 */
package com.elveza.stock.util;

import com.elveza.android.util.StringUtil;
import com.elveza.android.util.LogUtil.Logger2;

import java.util.Locale;
import java.util.Vector;

public class StockCodeConverter {
    /**
     * Returns an empty vector for a blank string or the literal "{}". Otherwise each
     * comma-separated entry is trimmed, converted and kept in first-seen order, so
     * "600000ST,600000ST,ABC" gives the single element SH600000: the duplicate is skipped, and ABC
     * maps to nothing.
     */
    public static Vector<String> parseCodeList(String codes) {
        Vector<String> codesList = new Vector<>();
        String localCode;
        if(!StringUtil.isBlank(codes) && !"{}".equals(codes)) {
            String[] codeArray;
            int count = (codeArray = codes.split(",")).length;

            for(int index = 0; index < count; ++index) {
                String code = codeArray[index];
                localCode = toLocalCode(code.trim());
                // A null here means toLocalCode rejected the entry; it has already logged any
                // non-blank one. contains is a linear scan, so removing duplicates costs time
                // quadratic in the list length.
                if(localCode != null && !codesList.contains(localCode)) {
                    codesList.add(localCode);
                }
            }
        }

        return codesList;
    }

    /**
     * Rewrites matching entries and passes every other entry through unchanged, surrounding spaces
     * included; blank input or "{}" gives an empty string.
     */
    public static String replaceInCodeList(String prev, String replacedStr, String replacingStr, String codeList) {
        String result = "";
        if(!StringUtil.isBlank(codeList) && !"{}".equals(codeList)) {
            String[] codes = codeList.split(",");
            int count = codes.length;
            int index = 0;

            while(index < count) {
                String code = codes[index];
                // Both tests use the trimmed entry, so " 600000ST" matches prev "6" and suffix
                // "ST" despite its leading space.
                if(code != null && code.trim().startsWith(prev) && code.trim().endsWith(replacedStr)) {
                    // String.replace swaps every occurrence of replacedStr in the entry, not only
                    // the trailing one the test checked, and the stored entry loses its
                    // surrounding spaces.
                    codes[index] = code.trim().replace(replacedStr, replacingStr);
                }

                ++index;
            }

            String[] updatedCodes;
            // Rejoins the array with commas. split has already discarded trailing empty entries,
            // so "a,b,," comes back as "a,b".
            count = (updatedCodes = codes).length;
            index = 0;

            while(index < count) {
                String code = updatedCodes[index];
                result = result + code;
                if(index < count - 1) {
                    result = result + ",";
                }

                ++index;
            }
        }

        return result;
    }

    /**
     * Walks the vector from its last element to its first, so the output order is the reverse of
     * the vector's. Codes that toServerCode maps to null are skipped, and a null vector gives "".
     */
    public static String joinCodeList(Vector<String> codes) {
        String result = "";
        if(codes != null) {
            int i = codes.size() - 1;

            while(i >= 0) {
                if(toServerCode(codes.get(i)) != null) {
                    // A comma is added only after something has been written, so skipped codes
                    // never leave a leading or doubled comma.
                    if(result.length() > 0) {
                        result = result + ",";
                    }
                    result = result + toServerCode(codes.get(i));
                }

                --i;
            }
        }

        return result;
    }

    /**
     * Trims, then converts a single code. String concatenation turns a null result into the text
     * "null", so an unmapped code comes back as that text rather than as a null reference. A null
     * argument throws at trim.
     */
    public static String toServerCodeSafe(String code) {
        return "" + toServerCode(code.trim());
    }

    // Maps a server-side code (code followed by a market suffix) to the local market-prefixed form, or null if unknown.
    public static String toLocalCode(String code) {
        String result = null;
        if(!StringUtil.isBlank(code)) {
            String areaCode;
            // Index codes: after IN is removed, a 000 lead goes to SH and a 399 or 395 lead to SZ,
            // so "000001IN" gives SH000001 and "399001IN" gives SZ399001. A BK lead goes through
            // withMarketPrefix with BI, and any other IN code stays null.
            if(code.endsWith("IN")) {
                areaCode = code.substring(0, code.length() - 2);
                if(areaCode.startsWith("000")) {
                    result = "SH" + areaCode;
                } else if(!areaCode.startsWith("399") && !areaCode.startsWith("395")) {
                    if(areaCode.startsWith("BK")) {
                        result = StockCodeUtil.withMarketPrefix("BI", areaCode);
                    }
                } else {
                    result = "SZ" + areaCode;
                }
            } else if(code.endsWith("ST")) {
                areaCode = code.substring(0, code.length() - 2);
                // Only a six-character code is accepted. A 6 or 9 lead goes to SH and the listed
                // two-digit leads to SZ, so "600000ST" gives SH600000 and "000001ST" gives
                // SZ000001, while "100000ST" stays null.
                if(areaCode.length() == 6) {
                    if(!areaCode.startsWith("6") && !areaCode.startsWith("9")) {
                        if(areaCode.startsWith("00") || areaCode.startsWith("30") || areaCode.startsWith("20") || areaCode.startsWith("40") || areaCode.startsWith("42") || areaCode.startsWith("43") || areaCode.startsWith("83") || areaCode.startsWith("87")) {
                            result = "SZ" + areaCode;
                        }
                    } else {
                        result = "SH" + areaCode;
                    }
                }
            } else if(code.endsWith("OP")) {
                // From here, most suffixes pick a fixed prefix or tag and keep the rest of the
                // code verbatim; for example, "AAPLNS" becomes NASDAQ|AAPL.
                result = "SO" + code.substring(0, code.length() - 2);
            } else if(code.endsWith("CO")) {
                result = "FO" + code.substring(0, code.length() - 2);
            } else if(code.endsWith("NS")) {
                result = "NASDAQ|" + code.substring(0, code.length() - 2);
            } else if(code.endsWith("HO")) {
                result = "HKUSDCNHOP|" + code.substring(0, code.length() - 2);
            } else if(code.endsWith("ZO")) {
                result = "CZCEOPTION|" + code.substring(0, code.length() - 2);
            } else if(code.endsWith("DO")) {
                result = "DCEOPTION|" + code.substring(0, code.length() - 2);
            } else if(code.endsWith("AS")) {
                result = "AMEX|" + code.substring(0, code.length() - 2);
            } else if(code.endsWith("YS")) {
                result = "NYSE|" + code.substring(0, code.length() - 2);
            } else if(code.endsWith("CM")) {
                result = "COMEX|" + code.substring(0, code.length() - 2);
            } else if(code.endsWith("NM")) {
                result = "NYMEX|" + code.substring(0, code.length() - 2);
            } else if(code.endsWith("CB")) {
                result = "COBOT|" + code.substring(0, code.length() - 2);
            } else if(code.endsWith("SX")) {
                result = "SGX|" + code.substring(0, code.length() - 2);
            } else if(code.endsWith("LM")) {
                result = "LME|" + code.substring(0, code.length() - 2);
            } else if(code.endsWith("NB")) {
                result = "NYBOT|" + code.substring(0, code.length() - 2);
            } else if(code.endsWith("BM")) {
                result = "MDEX|" + code.substring(0, code.length() - 2);
            } else if(code.endsWith("TO")) {
                result = "TOCOM|" + code.substring(0, code.length() - 2);
            } else if(code.endsWith("IC")) {
                result = "IPE|" + code.substring(0, code.length() - 2);
            } else if(code.endsWith("SG")) {
                result = "SGE|" + code.substring(0, code.length() - 2);
            } else if(code.endsWith("QU")) {
                // A few fixed index names map to fixed QQZS entries. Other QU codes are sorted
                // into exchanges by their leading letters, matched without regard to case, and
                // returned in their original case.
                areaCode = code.substring(0, code.length() - 2);
                if(areaCode.equals("BELI")) {
                    result = "QQZS|BFX";
                } else if(areaCode.equals("MGI")) {
                    result = "QQZS|KLSE";
                } else if(areaCode.equals("YNI")) {
                    result = "QQZS|JKSE";
                } else if(areaCode.equals("STI")) {
                    result = "QQZS|STI";
                } else if(areaCode.equals("NHI")) {
                    result = "QQZS|KS11";
                } else if(areaCode.equals("SP5I")) {
                    result = "QQZS|SPX";
                } else {
                    String lowerCode = areaCode.toLowerCase(Locale.ROOT);
                    // The lists are tried in order and the first match wins, so the two-letter
                    // prefixes of SHFE and CZCE take priority over DCE's single letters.
                    // "ma2405QU" goes to CZCE although DCE lists m, "al2405QU" goes to SHFE rather
                    // than DCE, and "m2405QU" goes to DCE. A code that matches no list stays null.
                    if(lowerCode.startsWith("cu") || lowerCode.startsWith("zn") || lowerCode.startsWith("al") || lowerCode.startsWith("pb") || lowerCode.startsWith("au") || lowerCode.startsWith("ag") || lowerCode.startsWith("rb") || lowerCode.startsWith("wr") || lowerCode.startsWith("fu") || lowerCode.startsWith("ru") || lowerCode.startsWith("bu") || lowerCode.startsWith("ni") || lowerCode.startsWith("hc")) {
                        result = "SHFE|" + areaCode;
                    } else if(lowerCode.startsWith("wh") || lowerCode.startsWith("pm") || lowerCode.startsWith("cf") || lowerCode.startsWith("sr") || lowerCode.startsWith("ta") || lowerCode.startsWith("oi") || lowerCode.startsWith("ri") || lowerCode.startsWith("me") || lowerCode.startsWith("fg") || lowerCode.startsWith("rs") || lowerCode.startsWith("rm") || lowerCode.startsWith("jr") || lowerCode.startsWith("tc") || lowerCode.startsWith("lr") || lowerCode.startsWith("sf") || lowerCode.startsWith("sm") || lowerCode.startsWith("zc") || lowerCode.startsWith("ma")) {
                        result = "CZCE|" + areaCode;
                    } else if(lowerCode.startsWith("c") || lowerCode.startsWith("a") || lowerCode.startsWith("b") || lowerCode.startsWith("m") || lowerCode.startsWith("y") || lowerCode.startsWith("p") || lowerCode.startsWith("l") || lowerCode.startsWith("v") || lowerCode.startsWith("j") || lowerCode.startsWith("jm") || lowerCode.startsWith("fb") || lowerCode.startsWith("i") || lowerCode.startsWith("bb") || lowerCode.startsWith("jd") || lowerCode.startsWith("pp")) {
                        result = "DCE|" + areaCode;
                    }
                }
            } else if(code.endsWith("OI")) {
                // Fixed index names map to fixed QQZS entries. Unlike the QU branch, every other
                // OI code is accepted as QQZS| plus the stripped code instead of being rejected.
                areaCode = code.substring(0, code.length() - 2);
                if(areaCode.equals("BELI")) {
                    result = "QQZS|BFX";
                } else if(areaCode.equals("MGI")) {
                    result = "QQZS|KLSE";
                } else if(areaCode.equals("YNI")) {
                    result = "QQZS|JKSE";
                } else if(areaCode.equals("YNI")) {
                    result = "QQZS|STI";
                } else if(areaCode.equals("NHI")) {
                    result = "QQZS|KS11";
                } else if(areaCode.equals("SP5I")) {
                    result = "QQZS|SPX";
                } else {
                    result = "QQZS|" + areaCode;
                }
            } else if(code.endsWith("FX")) {
                result = "FOREX|" + code.substring(0, code.length() - 2);
            } else if(code.endsWith("FC")) {
                result = "CNYRATE|" + code.substring(0, code.length() - 2);
            } else if(code.endsWith("FS")) {
                result = "FORPM|" + code.substring(0, code.length() - 2);
            } else if(code.endsWith("HS")) {
                result = "HKPM|" + code.substring(0, code.length() - 2);
            } else if(code.endsWith("CF")) {
                result = "CNYFOREX|" + code.substring(0, code.length() - 2);
            } else if(code.endsWith("OA")) {
                result = "CNYOFFS|" + code.substring(0, code.length() - 2);
            } else if(code.endsWith("ZZ")) {
                result = "HKIN|" + code.substring(0, code.length() - 2);
            } else if(code.endsWith("HI")) {
                result = "HS|" + code.substring(0, code.length() - 2);
            } else if(code.endsWith("EZ")) {
                result = "HKBLOCK|" + code.substring(0, code.length() - 2);
            } else if(code.endsWith("OB")) {
                result = "HKINDEXF|" + code.substring(0, code.length() - 2);
            } else if(code.endsWith("HA")) {
                result = "HKSTOCKF|" + code.substring(0, code.length() - 2);
            } else if(code.endsWith("HD")) {
                result = "HKMETALFS|" + code.substring(0, code.length() - 2);
            } else if(code.endsWith("HC")) {
                result = "HKCNYF|" + code.substring(0, code.length() - 2);
            } else if(code.endsWith("SE")) {
                result = "INE|" + code.substring(0, code.length() - 2);
            } else if(code.endsWith("UB")) {
                result = "USBLOCK|" + code.substring(0, code.length() - 2);
            } else {
                // No listed suffix matched, so the second-to-last character picks the market. The
                // last character is dropped, the new last character chooses the prefix, and that
                // character is cut off below. "510050SF" gives "510050S", then "SH510050S", then
                // SH510050; "00700HU" gives HK|00700. This branch must stay last, because suffixes
                // such as ST, SE, HS or IN would otherwise be caught by its single-letter test.
                areaCode = code.substring(0, code.length() - 1);
                if(areaCode.endsWith("S")) {
                    result = "SH" + areaCode;
                } else if(areaCode.endsWith("Z")) {
                    result = "SZ" + areaCode;
                } else if(areaCode.endsWith("H")) {
                    result = "HK|" + areaCode;
                } else if(areaCode.endsWith("Q")) {
                    result = "QQZS|" + areaCode;
                } else if(areaCode.endsWith("I")) {
                    result = "SF" + areaCode;
                }

                // Drops the market letter still at the end of areaCode; this only has an effect
                // after one of the letters above chose a prefix.
                if(StringUtil.isNotBlank(result)) {
                    result = result.substring(0, result.length() - 1);
                }
            }

            // Each non-blank input that maps to nothing is logged together with the input, which
            // is where entries dropped by parseCodeList show up.
            if(StringUtil.isBlank(result)) {
                Logger2.log("SyncStockUtil", "self stock dealStockToLocal have bad data stockCode:" + code);
            }
        }

        return result;
    }

    // Maps a local market-prefixed code back to the server form (code followed by a market suffix), or null if unknown.
    private static String toServerCode(String code) {
        String result = null;
        // Every branch appends its suffix to displayCode. A blank displayCode skips all of them
        // and returns null.
        String displayCode = StockCodeUtil.getDisplayCode(code);
        if(!StringUtil.isBlank(displayCode)) {
            // The pipe check keeps tagged codes out of the prefix branches. "SHFE|cu2405" starts
            // with SH and "FOREX|EURUSD" starts with FO, but both contain a pipe, so they fall
            // through to their own tags further down.
            if(code.startsWith("SH") && !code.contains("|")) {
                // For Shanghai, a 6 or 9 lead gives ST. Otherwise, leads 50 to 52 give SF, a 000
                // lead gives IN except for 000696, a 580 lead gives SW, and everything else SB. So
                // 000001 gives 000001IN, while 000696 gives 000696SB.
                if(!displayCode.startsWith("6") && !displayCode.startsWith("9")) {
                    if(displayCode.startsWith("50") || displayCode.startsWith("51") || displayCode.startsWith("52")) {
                        result = displayCode + "SF";
                    } else if(displayCode.startsWith("000") && !displayCode.equals("000696")) {
                        result = displayCode + "IN";
                    } else if(displayCode.startsWith("580")) {
                        result = displayCode + "SW";
                    } else {
                        result = displayCode + "SB";
                    }
                } else {
                    result = displayCode + "ST";
                }
            } else if(code.startsWith("SZ") && !code.contains("|")) {
                // Shenzhen tests run in order. The listed stock leads give ST, but only at six
                // characters; other lengths give null. Then 399 or 395 gives IN, leads 15 to 18
                // give ZF, 03 gives ZW and anything else ZB. So 399001 gives 399001IN and 159915
                // gives 159915ZF.
                if(!displayCode.startsWith("00") && !displayCode.startsWith("30") && !displayCode.startsWith("20") && !displayCode.startsWith("40") && !displayCode.startsWith("42") && !displayCode.startsWith("43") && !displayCode.startsWith("83") && !displayCode.startsWith("87")) {
                    if(!displayCode.startsWith("399") && !displayCode.startsWith("395")) {
                        if(!displayCode.startsWith("15") && !displayCode.startsWith("16") && !displayCode.startsWith("17") && !displayCode.startsWith("18")) {
                            if(displayCode.startsWith("03")) {
                                result = displayCode + "ZW";
                            } else {
                                result = displayCode + "ZB";
                            }
                        } else {
                            result = displayCode + "ZF";
                        }
                    } else {
                        result = displayCode + "IN";
                    }
                } else if(displayCode.length() == 6) {
                    result = displayCode + "ST";
                }
            } else if(code.startsWith("SO") && !code.contains("|")) {
                result = displayCode + "OP";
            } else if(code.startsWith("FO") && !code.contains("|")) {
                result = displayCode + "CO";
            } else if(code.startsWith("BI") && !code.contains("|")) {
                // This mirrors toLocalCode's IN branch, which sends BK-led index codes through
                // withMarketPrefix with BI, so BK is put back in front of the code here.
                result = "BK" + displayCode + "IN";
            } else if(code.startsWith("SF") && !code.contains("|")) {
                result = displayCode + "IU";
            } else if(code.startsWith("HKUSDCNHOP|")) {
                result = displayCode + "HO";
            } else if(code.startsWith("CZCEOPTION|")) {
                result = displayCode + "ZO";
            } else if(code.startsWith("DCEOPTION|")) {
                result = displayCode + "DO";
            } else if(code.startsWith("HK|")) {
                result = displayCode + "HU";
            } else if(code.startsWith("QQZS|")) {
                result = displayCode + "OI";
            } else if(code.startsWith("NASDAQ|")) {
                result = displayCode + "NS";
            } else if(code.startsWith("AMEX|")) {
                result = displayCode + "AS";
            } else if(code.startsWith("NYSE|")) {
                result = displayCode + "YS";
            } else if(code.startsWith("COMEX|")) {
                result = displayCode + "CM";
            } else if(code.startsWith("NYMEX|")) {
                result = displayCode + "NM";
            } else if(code.startsWith("COBOT|")) {
                result = displayCode + "CB";
            } else if(code.startsWith("SGX|")) {
                result = displayCode + "SX";
            } else if(code.startsWith("LME|")) {
                result = displayCode + "LM";
            } else if(code.startsWith("NYBOT|")) {
                result = displayCode + "NB";
            } else if(code.startsWith("MDEX|")) {
                result = displayCode + "BM";
            } else if(code.startsWith("TOCOM|")) {
                result = displayCode + "TO";
            } else if(code.startsWith("IPE|")) {
                result = displayCode + "IC";
            } else if(code.startsWith("SGE|")) {
                result = displayCode + "SG";
            } else if(code.startsWith("SHFE|") || code.startsWith("DCE|") || code.startsWith("CZCE|")) {
                // All three futures exchanges share the QU suffix, so the exchange tag is not kept
                // in the suffix form. On the way back, toLocalCode rebuilds it from the code's
                // leading letters.
                result = displayCode + "QU";
            } else if(code.startsWith("INE|")) {
                result = displayCode + "SE";
            } else if(code.startsWith("FOREX|")) {
                result = displayCode + "FX";
            } else if(code.startsWith("CNYRATE|")) {
                result = displayCode + "FC";
            } else if(code.startsWith("FORPM|")) {
                result = displayCode + "FS";
            } else if(code.startsWith("HKPM|")) {
                result = displayCode + "HS";
            } else if(code.startsWith("CNYFOREX|")) {
                result = displayCode + "CF";
            } else if(code.startsWith("CNYOFFS|")) {
                result = displayCode + "OA";
            } else if(code.startsWith("HKIN|")) {
                result = displayCode + "ZZ";
            } else if(code.startsWith("HS|")) {
                result = displayCode + "HI";
            } else if(code.startsWith("HKBLOCK|")) {
                result = displayCode + "EZ";
            } else if(code.startsWith("HKINDEXF|")) {
                result = displayCode + "OB";
            } else if(code.startsWith("HKSTOCKF|")) {
                result = displayCode + "HA";
            } else if(code.startsWith("HKMETALFS|")) {
                result = displayCode + "HD";
            } else if(code.startsWith("HKCNYF|")) {
                result = displayCode + "HC";
            } else if(code.startsWith("USBLOCK|")) {
                result = displayCode + "UB";
            }
        }

        return result;
    }

    /**
     * Removes every ASCII letter, but only from eight-character codes: "600000ST" gives 600000 and
     * "BK0001IN" gives 0001. Any other length, such as "00700HU", is returned unchanged, and a
     * null argument throws.
     */
    public static String stripLetters(String serverCode) {
        return serverCode.length() == 8?serverCode.replaceAll("[a-zA-Z]*", ""):serverCode;
    }
}
