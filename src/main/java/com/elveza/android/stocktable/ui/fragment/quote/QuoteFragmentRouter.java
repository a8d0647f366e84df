/*
 * Turns a route path string into a newly built quote-list fragment, configured from an optional
 * Serializable extra. The one static method switches on the exact path and picks a fragment class
 * together with its title, its stock or request type and its market or board codes. When extra is
 * a Map, it also reads a sort direction and a sort field from it. Sort codes resolve through
 * RankingFields, StockDetailFields or ExtraFields lookups, chosen per route, and each route keeps
 * its own defaults. The class holds no state between calls. Null comes back for an empty or
 * unknown path, and for /qiquanmain without a Stock extra.
 */
package com.elveza.android.stocktable.ui.fragment.quote;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.protocol.p5068.RankingFields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.BanKuaiType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5501.StockDetailFields;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5528.ExtraFields;
import com.elveza.android.stocktable.ui.fragment.market.AHPremiumFragment;
import com.elveza.android.stocktable.ui.fragment.market.HSGTColumnFragment;
import com.elveza.android.stocktable.ui.fragment.market.NeeqColumnFragment;
import com.elveza.android.stocktable.ui.fragment.market.OptionMainFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.BKTabFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.BoundRankingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.DelistRanklingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.FundRankingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.FutureRankingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.HSIndexRankingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.MFTabFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.RankingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.UnderlyingRankingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.CommodityListInQuoteFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.CommodityRankingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.ForeignExchangeRankingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.GlobalIndexRankingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.HKETFRankingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.HKIndexRankingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.HKMarginTradeListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.HKRankingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.MFAllHKRankingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.MFHKBKRankingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.SpotCommodityRankingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.USETFTabFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.USIndexRankingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.USRankingListFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.WarrantsFilterFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.WinBKRankingListFragment;
import com.elveza.android.stocktable.ui.fragment.selfstock.RecentlyViewedFragment;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.stock.bean.Stock;

import java.io.Serializable;
import java.util.Map;

import skin.lib.BaseSkinFragment;

/**
 * 行情模块列表页
 * 根据路由地址动态创建子界面
 */
public class QuoteFragmentRouter {


    /**
     * Returns the fragment for path, or null. Control enters exactly one case. That case sets its
     * own defaults, overrides them from extra where the route reads extra, and then calls one
     * factory. Callers must handle a null result, because any path that is not listed falls out of
     * the switch untouched. Routes differ in which lookup they use and in the argument order of
     * their factory. A new route should therefore be copied from a case that builds the same
     * fragment class, not from whichever case is nearest.
     */
    public static Fragment createFragment(String path, Serializable extra) {
        // Typed as BaseSkinFragment rather than Fragment, so every factory used below must produce
        // a BaseSkinFragment subtype for its assignment to compile. The value is widened to
        // Fragment only on return. It stays null when no case assigns it.
        BaseSkinFragment targetFragment = null;
        // TextUtils.isEmpty is true for both null and the empty string. The guard is needed
        // because a Java switch on a null String throws NullPointerException instead of matching
        // nothing. Without it, a null path would crash the caller rather than yield null.
        if(!TextUtils.isEmpty(path)) {
            // A String switch matches with equals, so matching is exact and case-sensitive. "/hsa"
            // matches, while "/HSA", "hsa", "/hsa/" or "/hsa?x=1" reach no case and leave
            // targetFragment null. One route, "/NEEQ_column", contains capitals and must be passed
            // with exactly that casing.
            switch (path) {
                case "/hsa"://沪深A股
                    // stockType, sortType and sortField are declared here but stay in scope for
                    // every later case in the switch. A jump to a later label skips this
                    // declaration's initializer, so the compiler rejects any read in a later case
                    // that is not preceded by an assignment in that case. That is why every case
                    // below assigns its variables again before using them.
                    StockType stockType = StockType.T1_HU_SHEN_A;
                    // Descending is the starting direction when extra supplies none. Only a
                    // HeaderCell.SortType stored under "sort_type" replaces it.
                    HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
                    // RankingFields.rankingField is both the starting sort field and the fallback
                    // when the caller's code does not resolve. On this route the list therefore
                    // always receives a non-null field.
                    Packet2 sortField = RankingFields.rankingField;
                    // instanceof is false for null, so a null extra simply keeps the defaults. Any
                    // Map implementation is accepted. It is read through a raw cast, so neither
                    // keys nor values are type-checked until the instanceof tests that follow.
                    if(extra instanceof Map) {
                        // Only an actual HeaderCell.SortType value counts. A String such as "ASC",
                        // or any other object under this key, fails the instanceof test and is
                        // ignored, leaving DESC in place.
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        // The field code must be a boxed Short. A value stored with an int
                        // literal, for example map.put("sort_field_value", 5), arrives as an
                        // Integer and fails the test, so the default field is kept. The caller has
                        // to store (short) 5 for the code to be looked up at all.
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            // The Short is unboxed for the lookup. A null result means the code
                            // matched no entry, and the next check handles that case.
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            // Without this reset, a code that does not match would leave sortField
                            // null and pass null to the fragment. Trace: sort_field_value =
                            // (short) 5, and the lookup finds no entry for 5. The lookup gives
                            // null, so sortField goes back to rankingField while any sort_type
                            // already read is kept.
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    // The short argument is 0 on the plain market routes. The routes built on
                    // StockType.T10_BAN_KUAI_GE_GU or T42_BKGG pass a nonzero literal here
                    // instead. The direction comes before the field in this factory, which is the
                    // reverse of BKTabFragment, HKRankingListFragment and MFTabFragment.
                    targetFragment = RankingListFragment.newInstance("沪深A股", stockType, (short) 0, sortType, sortField);
                    break;
                // Worked example for this route: extra = {"sort_type": HeaderCell.SortType.ASC}
                // with no field code. The call becomes RankingListFragment.newInstance("上证A股",
                // T2_HU_A, 0, ASC, rankingField), so only the direction changes from the defaults.
                case "/hua": //上证A股
                    stockType = StockType.T2_HU_A;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    targetFragment = RankingListFragment.newInstance("上证A股", stockType, (short) 0, sortType, sortField);
                    break;
                // Follows the /hsa steps with StockType.T3_SHEN_A. An extra that is a List or a
                // String rather than a Map is ignored entirely, because only the Map branch reads
                // sort options on these ranking routes.
                case "/shena"://深证A股
                    stockType = StockType.T3_SHEN_A;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    targetFragment = RankingListFragment.newInstance("深证A股", stockType, (short) 0, sortType, sortField);
                    break;
                // /shenb and /hub are built identically except for the StockType constant
                // (T15_SHEN_B versus T6_HU_B) and the title. The numeric part of these enum names
                // does not follow route order, so match constants by name when adding or editing a
                // route.
                case "/shenb": //深证B股
                    stockType = StockType.T15_SHEN_B;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    targetFragment = RankingListFragment.newInstance("深证B股", stockType, (short) 0, sortType, sortField);
                    break;
                // All of these RankingListFragment routes repeat the same override block. A change
                // to how "sort_type" or "sort_field_value" is read must be applied to every copy,
                // because no shared helper exists in this class.
                case "/hub": //上证B股
                    stockType = StockType.T6_HU_B;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    targetFragment = RankingListFragment.newInstance("上证B股", stockType, (short) 0, sortType, sortField);
                    break;
                // /hschuangyeban and /hszhongxiaoban use the same StockType values as
                // /mfchuangyeban and /mfzhongxiaoban further down. The mf routes differ in their
                // fragment class, MFTabFragment, and in falling back to
                // RankingFields.moneyFlowField rather than rankingField.
                case "/hschuangyeban": //创业板
                    stockType = StockType.T5_CHUANG_YE_BAN;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    targetFragment = RankingListFragment.newInstance("创业板", stockType, (short) 0, sortType, sortField);
                    break;
                // Same steps as /hsa with StockType.T4_ZHONG_XIAO_BAN. Both the direction and the
                // field keep independent defaults, so an extra that sets only one key leaves the
                // other at DESC or rankingField.
                case "/hszhongxiaoban"://中小板
                    stockType = StockType.T4_ZHONG_XIAO_BAN;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    targetFragment = RankingListFragment.newInstance("中小板", stockType, (short) 0, sortType, sortField);
                    break;
                // /hsindex uses HSIndexRankingListFragment. Its factory has no short argument, so
                // nothing corresponding to the 0 passed to RankingListFragment is supplied here.
                case "/hsindex": //沪深指数
                    stockType = StockType.T8_DA_PAN_ZHI_SHU;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    // Argument order is title, stockType, sortType, sortField. This keeps the
                    // direction-before-field order used by RankingListFragment, despite the
                    // different fragment class.
                    targetFragment = HSIndexRankingListFragment.newInstance("沪深指数", stockType, sortType, sortField);
                    break;
                // Built by the same steps as /hsa with StockType.T21_HU_TUI_SHI. Apart from the
                // StockType, the title literal is the only per-route value; the short argument
                // stays 0.
                case "/shangzhengtuishi":
                    stockType = StockType.T21_HU_TUI_SHI;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    targetFragment = RankingListFragment.newInstance("上证退市", stockType, (short) 0, sortType, sortField);
                    break;
                // Worked example: extra = {"sort_type": ASC, "sort_field_value": (short) n}. If n
                // resolves, both overrides apply. If n does not resolve, ASC is still kept but the
                // field falls back to rankingField, because the two keys are handled independently
                // of each other.
                case "/shangzhengfengxian": //上证风险
                    stockType = StockType.T22_HU_FENG_XIAN;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    targetFragment = RankingListFragment.newInstance("上证风险", stockType, (short) 0, sortType, sortField);
                    break;
                // Same as /shangzhengtuishi except for StockType.T23_SHEN_TUI_SHI and the title.
                // The two are separate cases, so editing one leaves the other as it was.
                case "/shenzhengtuishi":
                    stockType = StockType.T23_SHEN_TUI_SHI;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    targetFragment = RankingListFragment.newInstance("深证退市", stockType, (short) 0, sortType, sortField);
                    break;
                // The four /bk routes never assign stockType, because BKTabFragment takes no
                // StockType. The board category is instead given by a BanKuaiType constant, and
                // only sortType and sortField are set before the call.
                case "/bkall": //全部板块
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    // BKTabFragment.newInstance takes sortField before sortType, the reverse of
                    // RankingListFragment.newInstance. Keep that order when copying code between
                    // the two kinds of route.
                    targetFragment = BKTabFragment.newInstance(BanKuaiType.ALL, sortField, sortType);
                    break;
                case "/bkindustry": //行业板块
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    // The pairing of path to BanKuaiType is /bkall ALL, /bkindustry TRADE,
                    // /bkconcept CONCEPT and /bkregion REGION. The mf board routes near the end
                    // reuse the same four constants with MFTabFragment.
                    targetFragment = BKTabFragment.newInstance(BanKuaiType.TRADE, sortField, sortType);
                    break;
                case "/bkconcept": //概念板块
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    // Same override block as the other /bk routes. The extra Map is read
                    // identically; only the BanKuaiType constant distinguishes the resulting
                    // fragment from its three siblings.
                    targetFragment = BKTabFragment.newInstance(BanKuaiType.CONCEPT, sortField, sortType);
                    break;
                case "/bkregion": //地区板块
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    targetFragment = BKTabFragment.newInstance(BanKuaiType.REGION, sortField, sortType);
                    break;
                // The two exchange fund routes select their list by StockType alone, using the
                // four-argument FundRankingListFragment factory that has no code array.
                case "/shangzhengjijin": //上证基金
                    stockType = StockType.T9_HU_JI_JIN;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    // Direction before field, as in the other fund and bond factories. The title
                    // is the first argument.
                    targetFragment = FundRankingListFragment.newInstance("上证基金", stockType, sortType, sortField);
                    break;
                case "/shenzhengjijin": //深证基金
                    stockType = StockType.T16_SHEN_JI_JIN;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    targetFragment = FundRankingListFragment.newInstance("深证基金", stockType, sortType, sortField);
                    break;
                // /fenjijijin and the fund routes after it all pass StockType.T43_BK_ZIXUAN.
                // Because that StockType is the same for all of them, the String array of MK codes
                // is the only argument besides the title that varies between these lists.
                case "/fenjijijin": //分级基金
                    stockType = StockType.T43_BK_ZIXUAN;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    // Uses the five-argument overload, with the code array placed between
                    // stockType and sortType. A fresh array literal is built on every call.
                    targetFragment = FundRankingListFragment.newInstance("分级基金", stockType, new String[]{"MK0029", "MK0030", "MK0031"}, sortType, sortField);
                    break;
                case "/etfjijin": //ETF基金
                    stockType = StockType.T43_BK_ZIXUAN;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    // /etfjijin passes four codes where /fenjijijin passes three. Across the fund
                    // routes the array holds between one and four codes.
                    targetFragment = FundRankingListFragment.newInstance("ETF基金", stockType, new String[]{"MK0021", "MK0022", "MK0023", "MK0024"}, sortType, sortField);
                    break;
                case "/lofjijin": //LOF基金
                    stockType = StockType.T43_BK_ZIXUAN;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    // Four codes, like /etfjijin. Each code is a separate string element; none is
                    // a combined or delimited value.
                    targetFragment = FundRankingListFragment.newInstance("LOF基金", stockType, new String[]{"MK0025", "MK0026", "MK0027", "MK0028"}, sortType, sortField);
                    break;
                case "/fengbijijin": //封闭基金
                    stockType = StockType.T43_BK_ZIXUAN;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    // Two codes. The shape of the call is otherwise identical to the other
                    // T43_BK_ZIXUAN fund routes.
                    targetFragment = FundRankingListFragment.newInstance("封闭基金", stockType, new String[]{"MK0032", "MK0033"}, sortType, sortField);
                    break;
                case "/huobijijin": //货币基金
                    stockType = StockType.T43_BK_ZIXUAN;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    // A single code still goes into an array, because that is the parameter type
                    // of this overload.
                    targetFragment = FundRankingListFragment.newInstance("货币基金", stockType, new String[]{"MK0413"}, sortType, sortField);
                    break;
                // The two exchange bond routes, /shanghaizhaiquan and /shenzhengzhaiquan, use
                // BoundRankingListFragment with a StockType and no code array. They mirror the two
                // exchange fund routes above.
                case "/shanghaizhaiquan": //上海债券
                    stockType = StockType.T17_HU_ZAI_QUAN;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    targetFragment = BoundRankingListFragment.newInstance("上证债券", stockType, sortType, sortField);
                    break;
                // Same as /shanghaizhaiquan with StockType.T18_SHEN_ZAI_QUAN and its own title.
                case "/shenzhengzhaiquan": //深圳债券
                    stockType = StockType.T18_SHEN_ZAI_QUAN;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    targetFragment = BoundRankingListFragment.newInstance("深证债券", stockType, sortType, sortField);
                    break;
                // From /guozhai through /gongsizhai, each bond route pairs StockType.T43_BK_ZIXUAN
                // with exactly one MK code. They use the array overload of
                // BoundRankingListFragment.newInstance.
                case "/guozhai": //国债
                    stockType = StockType.T43_BK_ZIXUAN;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    // The override block above is read before the call. A caller can therefore
                    // re-sort a code-based bond list the same way as a StockType-based one.
                    targetFragment = BoundRankingListFragment.newInstance("国债", stockType, new String[]{"MK0351"}, sortType, sortField);
                    break;
                case "/difangzhai": //地方债
                    stockType = StockType.T43_BK_ZIXUAN;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    targetFragment = BoundRankingListFragment.newInstance("地方债",stockType, new String[]{"MK0352"}, sortType, sortField);
                    break;
                case "/qiyezhai": //企业债
                    stockType = StockType.T43_BK_ZIXUAN;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    targetFragment = BoundRankingListFragment.newInstance("企业债", stockType, new String[]{"MK0353"}, sortType, sortField);
                    break;
                // Same shape as /guozhai. Only the single MK code and the title differ.
                case "/kezhuanzhai": //可转债
                    stockType = StockType.T43_BK_ZIXUAN;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    targetFragment = BoundRankingListFragment.newInstance("可转债", stockType, new String[]{"MK0354"}, sortType, sortField);
                    break;
                case "/zhaiquanhuigou": //债券回购
                    stockType = StockType.T43_BK_ZIXUAN;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    targetFragment = BoundRankingListFragment.newInstance("债券回购", stockType, new String[]{"MK0356"}, sortType, sortField);
                    break;
                // Last of the single-code bond routes. Its defaults are DESC and rankingField,
                // like every bond route.
                case "/gongsizhai": //公司债
                    stockType = StockType.T43_BK_ZIXUAN;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    targetFragment = BoundRankingListFragment.newInstance("公司债", stockType, new String[]{"MK0357"}, sortType, sortField);
                    break;
                // /hgtzhuanti reads extra as a URI string rather than a Map. No sort options are
                // taken from extra on this route.
                case "/hgtzhuanti": //沪港通专题
                    // anchor starts as the literal "invalid" and keeps that value when extra is
                    // not a String or when parsing throws. When extra is a String without an
                    // anchor parameter, getQueryParameter returns null. In that case the fragment
                    // receives null here instead of "invalid".
                    String anchor = "invalid";
                    if(extra instanceof String) {
                        try {
                            // Example: extra = "/hgtzhuanti?anchor=ah" yields "ah".
                            // getQueryParameter throws UnsupportedOperationException for an opaque
                            // URI, one with no slash after its scheme, and the catch below absorbs
                            // that.
                            anchor = Uri.parse((String) extra).getQueryParameter("anchor");
                        } catch (Exception e) {
                            // The exception is only printed. Execution goes on to build the
                            // fragment with whatever anchor value it held before the failure.
                            e.printStackTrace();
                        }
                    }
                    targetFragment = HSGTColumnFragment.newInstance(anchor);
                    break;
                case "/hgtahyijia"://AH溢价
                    // Constructed directly with no arguments, so extra is ignored on this route.
                    targetFragment = new AHPremiumFragment();
                    break;
                case "/hgtashouyi"://受益A股
                    // /hgtashouyi, /hugutong and /shengutong all use StockType.T10_BAN_KUAI_GE_GU.
                    // Among the three, only the short literal (702, 707, 804) and the title
                    // change.
                    stockType = StockType.T10_BAN_KUAI_GE_GU;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    // The nonzero short literal is what sets this call apart from the plain market
                    // routes, which all pass 0.
                    targetFragment = RankingListFragment.newInstance("受益A股", stockType, (short) 702, sortType, sortField);
                    break;
                case "/hgthshouyi"://受益H股
                    // socketField is declared here and, like the variables above, stays in scope
                    // for later cases, each of which assigns it before reading. On this route a
                    // code resolves through StockDetailFields.SortFieldLookup, with defaultField
                    // as both starting value and fallback.
                    Packet2 socketField = StockDetailFields.defaultField;
                    sortType = HeaderCell.SortType.DESC;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            // The same Short, say 5, is looked up in StockDetailFields here but in
                            // RankingFields on the /hsa-style routes. A caller's sort code is
                            // therefore meaningful only together with the route it is sent to.
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short)field);
                            if(null == socketField) {
                                socketField = StockDetailFields.defaultField;
                            }
                        }
                    }
                    // HKRankingListFragment.newInstance takes a RequestType and a code array, then
                    // the field before the direction. This is the reverse of RankingListFragment's
                    // order.
                    targetFragment = HKRankingListFragment.newInstance("受益H股", RequestType.T2_BAN_KUAI, new String[]{"MK0143"}, socketField, sortType);
                    break;
                case "/hugutong"://沪股通
                    stockType = StockType.T10_BAN_KUAI_GE_GU;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    // Same board StockType as /hgtashouyi, with the short literal 707.
                    targetFragment = RankingListFragment.newInstance("沪股通", stockType, (short) 707, sortType, sortField);
                    break;
                case "/shengutong"://深股通
                    stockType = StockType.T10_BAN_KUAI_GE_GU;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    // Same board StockType again, with the short literal 804.
                    targetFragment = RankingListFragment.newInstance("深股通", stockType, (short) 804, sortType, sortField);
                    break;
                case "/ganggutonghu"://港股通(沪)
                    socketField = StockDetailFields.defaultField;
                    sortType = HeaderCell.SortType.DESC;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short)field);
                            if(null == socketField) {
                                socketField = StockDetailFields.defaultField;
                            }
                        }
                    }
                    // One code of the pair that /ganggutong combines.
                    targetFragment = HKRankingListFragment.newInstance("港股通(沪)", RequestType.T2_BAN_KUAI, new String[]{"MK0144"}, socketField, sortType);
                    break;
                case "/ganggutongshen"://港股通(深)
                    socketField = StockDetailFields.defaultField;
                    sortType = HeaderCell.SortType.DESC;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short)field);
                            if(null == socketField) {
                                socketField = StockDetailFields.defaultField;
                            }
                        }
                    }
                    // The other code of the pair that /ganggutong combines.
                    targetFragment = HKRankingListFragment.newInstance("港股通(深)", RequestType.T2_BAN_KUAI, new String[]{"MK0146"}, socketField, sortType);
                    break;
                case "/ganggutong"://港股通
                    socketField = StockDetailFields.defaultField;
                    sortType = HeaderCell.SortType.DESC;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short)field);
                            if(null == socketField) {
                                socketField = StockDetailFields.defaultField;
                            }
                        }
                    }
                    // Passes both codes used by /ganggutonghu and /ganggutongshen in one array, so
                    // the list covers what the two single-code routes request separately.
                    targetFragment = HKRankingListFragment.newInstance("港股通", RequestType.T2_BAN_KUAI, new String[]{"MK0144","MK0146"}, socketField, sortType);
                    break;
                case "/hkall"://全部港股
                    socketField = StockDetailFields.defaultField;
                    sortType = HeaderCell.SortType.DESC;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short)field);
                            if(null == socketField) {
                                socketField = StockDetailFields.defaultField;
                            }
                        }
                    }
                    // RequestType.T0_SHI_CHANG routes pass numeric codes as text, here
                    // String.valueOf(116) giving "116". T2_BAN_KUAI routes pass MK-prefixed
                    // strings instead. The RequestType and the code format are chosen together in
                    // each case.
                    targetFragment = HKRankingListFragment.newInstance("全部港股", RequestType.T0_SHI_CHANG, new String[]{String.valueOf(116)},socketField, sortType);
                    break;
                case "/hkah"://AH股
                    socketField = StockDetailFields.defaultField;
                    sortType = HeaderCell.SortType.DESC;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short)field);
                            if(null == socketField) {
                                socketField = StockDetailFields.defaultField;
                            }
                        }
                    }
                    // T2_BAN_KUAI with one MK code. Defaults are DESC and
                    // StockDetailFields.defaultField, like the other HK stock lists.
                    targetFragment = HKRankingListFragment.newInstance("AH股", RequestType.T2_BAN_KUAI, new String[]{"MK0101"},socketField, sortType);
                    break;
                case "/hkzhiming"://知名港股
                    socketField = StockDetailFields.defaultField;
                    sortType = HeaderCell.SortType.DESC;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short)field);
                            if(null == socketField) {
                                socketField = StockDetailFields.defaultField;
                            }
                        }
                    }
                    targetFragment = HKRankingListFragment.newInstance("知名港股", RequestType.T2_BAN_KUAI, new String[]{"MK0106"}, socketField, sortType);
                    break;
                case "/hkzhuban"://香港主板
                    socketField = StockDetailFields.defaultField;
                    sortType = HeaderCell.SortType.DESC;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short)field);
                            if(null == socketField) {
                                socketField = StockDetailFields.defaultField;
                            }
                        }
                    }
                    // RequestType.T4_SHI_CHANG_JIA_LEI_XING routes pass a seven-digit number
                    // converted to text, for example "7602179". /hkzhuban, /hkchaungyeban,
                    // /hkwolun and /hkniuxiongzheng differ only in that number and in the title.
                    targetFragment = HKRankingListFragment.newInstance("香港主板", RequestType.T4_SHI_CHANG_JIA_LEI_XING, new String[]{String.valueOf(7602179)}, socketField, sortType);
                    break;
                // The path must be passed with exactly this spelling to match; a different
                // spelling reaches no case and yields null.
                case "/hkchaungyeban"://香港创业板
                    socketField = StockDetailFields.defaultField;
                    sortType = HeaderCell.SortType.DESC;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short)field);
                            if(null == socketField) {
                                socketField = StockDetailFields.defaultField;
                            }
                        }
                    }
                    targetFragment = HKRankingListFragment.newInstance("香港创业板", RequestType.T4_SHI_CHANG_JIA_LEI_XING, new String[]{String.valueOf(7602180)}, socketField, sortType);
                    break;
                case "/hkindex"://港股指数
                    socketField = StockDetailFields.defaultField;
                    sortType = HeaderCell.SortType.DESC;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short)field);
                            if(null == socketField) {
                                socketField = StockDetailFields.defaultField;
                            }
                        }
                    }
                    // Different fragment class, HKIndexRankingListFragment, but the same argument
                    // shape and defaults as HKRankingListFragment.
                    targetFragment = HKIndexRankingListFragment.newInstance("香港指数", RequestType.T2_BAN_KUAI,new String[]{"MK0563"}, socketField, sortType);
                    break;
                case "/hkhongchougu"://红筹股
                    socketField = StockDetailFields.defaultField;
                    sortType = HeaderCell.SortType.DESC;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short)field);
                            if(null == socketField) {
                                socketField = StockDetailFields.defaultField;
                            }
                        }
                    }
                    targetFragment = HKRankingListFragment.newInstance("红筹股", RequestType.T2_BAN_KUAI,new String[]{"MK0102"}, socketField, sortType);
                    break;
                case "/hklanchougu"://蓝筹股
                    socketField = StockDetailFields.defaultField;
                    sortType = HeaderCell.SortType.DESC;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short)field);
                            if(null == socketField) {
                                socketField = StockDetailFields.defaultField;
                            }
                        }
                    }
                    // Single MK code with T2_BAN_KUAI. Only the code and the title separate this
                    // route from /hkhongchougu and /hkguoqigu.
                    targetFragment = HKRankingListFragment.newInstance("蓝筹股", RequestType.T2_BAN_KUAI,new String[]{"MK0104"}, socketField, sortType);
                    break;
                case "/hkguoqigu"://国企股
                    socketField = StockDetailFields.defaultField;
                    sortType = HeaderCell.SortType.DESC;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short)field);
                            if(null == socketField) {
                                socketField = StockDetailFields.defaultField;
                            }
                        }
                    }
                    targetFragment = HKRankingListFragment.newInstance("国企股", RequestType.T2_BAN_KUAI,new String[]{"MK0103"}, socketField, sortType);
                    break;
                case "/hkbankuai"://港股板块
                    // /hkbankuai and /usbk build WinBKRankingListFragment from a boolean and one
                    // numeric code, and read nothing from extra. No sort options can be passed on
                    // these routes. The flag is true here and false for /usbk.
                    targetFragment = WinBKRankingListFragment.newInstance("香港板块", true, new String[]{String.valueOf(51458)});
                    break;
                case "/hkwolun"://香港窝轮
                    socketField = StockDetailFields.defaultField;
                    sortType = HeaderCell.SortType.DESC;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short)field);
                            if(null == socketField) {
                                socketField = StockDetailFields.defaultField;
                            }
                        }
                    }
                    // Call split over two lines; the number passed is the only argument that
                    // differs from /hkniuxiongzheng apart from the title.
                    targetFragment = HKRankingListFragment.newInstance("香港窝轮", RequestType.T4_SHI_CHANG_JIA_LEI_XING,
                            new String[]{String.valueOf(7602182)}, socketField, sortType);
                    break;
                case "/hkniuxiongzheng"://香港牛熊证
                    socketField = StockDetailFields.defaultField;
                    sortType = HeaderCell.SortType.DESC;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short)field);
                            if(null == socketField) {
                                socketField = StockDetailFields.defaultField;
                            }
                        }
                    }
                    targetFragment = HKRankingListFragment.newInstance("香港牛熊证", RequestType.T4_SHI_CHANG_JIA_LEI_XING,
                            new String[]{String.valueOf(7602181)}, socketField, sortType);
                    break;
                case "/hketf"://香港ETF
                    socketField = StockDetailFields.defaultField;
                    sortType = HeaderCell.SortType.DESC;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short)field);
                            if(null == socketField) {
                                socketField = StockDetailFields.defaultField;
                            }
                        }
                    }
                    // Three MK codes in one array, passed to HKETFRankingListFragment in
                    // HKRankingListFragment's argument order.
                    targetFragment = HKETFRankingListFragment.newInstance("香港ETF", RequestType.T2_BAN_KUAI, new String[]{"MK0777","MK0778","MK0779"}, socketField, sortType);
                    break;
                case "/hkwarrantsfilter":
                    // extra is handed to WarrantsFilterFragment unchanged, whatever its type and
                    // even when null. This route performs no type checks of its own.
                    targetFragment = WarrantsFilterFragment.newInstance(extra);
                    break;
                case "/hkkerongzibiaodi":
                    // Fixed DESC direction and no field argument. extra is not read, so a
                    // "sort_type" in extra has no effect on this route.
                    targetFragment = HKMarginTradeListFragment.newInstance("可融资标的", RequestType.T2_BAN_KUAI, new String[]{"MK0781"}, HeaderCell.SortType.DESC);
                    break;
                // The US stock routes use StockDetailFields with defaultField as fallback, the
                // same lookup as the HK routes, so a sort code behaves the same on both.
                case "/uszhonggai"://中概股
                    socketField = StockDetailFields.defaultField;
                    sortType = HeaderCell.SortType.DESC;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short)field);
                            if(null == socketField) {
                                socketField = StockDetailFields.defaultField;
                            }
                        }
                    }
                    targetFragment = USRankingListFragment.newInstance("中概股", RequestType.T2_BAN_KUAI, new String[]{"MK0201"}, socketField, sortType);
                    break;
                case "/uszhiming"://知名美股
                    socketField = StockDetailFields.defaultField;
                    sortType = HeaderCell.SortType.DESC;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short)field);
                            if(null == socketField) {
                                socketField = StockDetailFields.defaultField;
                            }
                        }
                    }
                    targetFragment = USRankingListFragment.newInstance("知名美股", RequestType.T2_BAN_KUAI, new String[]{"MK0215"}, socketField, sortType);
                    break;
                case "/usall"://美国全部
                    socketField = StockDetailFields.defaultField;
                    sortType = HeaderCell.SortType.DESC;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short)field);
                            if(null == socketField) {
                                socketField = StockDetailFields.defaultField;
                            }
                        }
                    }
                    // /usall and /usallup call the same factory with the same RequestType, the
                    // same three numeric codes ("105", "106", "107") and the same DESC default.
                    // Only the title differs.
                    targetFragment = USRankingListFragment.newInstance("全部美股", RequestType.T0_SHI_CHANG, new String[]{String.valueOf(105), String.valueOf(106), String.valueOf(107)}, socketField, sortType);
                    break;
                case "/usallup"://美国领涨
                    socketField = StockDetailFields.defaultField;
                    sortType = HeaderCell.SortType.DESC;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short)field);
                            if(null == socketField) {
                                socketField = StockDetailFields.defaultField;
                            }
                        }
                    }
                    targetFragment = USRankingListFragment.newInstance("领涨股", RequestType.T0_SHI_CHANG, new String[]{String.valueOf(105), String.valueOf(106), String.valueOf(107)}, socketField, sortType);
                    break;
                case "/usalldown"://美国领跌
                    socketField = StockDetailFields.defaultField;
                    // The only route in the switch whose default direction is ASC. With no extra,
                    // it matches /usallup in every argument except title and direction. A
                    // "sort_type" in extra still overrides it.
                    sortType = HeaderCell.SortType.ASC;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short)field);
                            if(null == socketField) {
                                socketField = StockDetailFields.defaultField;
                            }
                        }
                    }
                    targetFragment = USRankingListFragment.newInstance("领跌股", RequestType.T0_SHI_CHANG, new String[]{String.valueOf(105), String.valueOf(106), String.valueOf(107)}, socketField, sortType);
                    break;
                case "/usbk"://美股板块
                    // The false flag and its own numeric code are the only differences from
                    // /hkbankuai; extra is ignored here too.
                    targetFragment = WinBKRankingListFragment.newInstance("美国板块", false, new String[]{String.valueOf(51967)});
                    break;
                case "/usindex"://美国指数
                    socketField = StockDetailFields.defaultField;
                    sortType = HeaderCell.SortType.DESC;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short)field);
                            if(null == socketField) {
                                socketField = StockDetailFields.defaultField;
                            }
                        }
                    }
                    // Different fragment class, but the same argument shape as
                    // USRankingListFragment, with a single MK code.
                    targetFragment = USIndexRankingListFragment.newInstance("美国指数", RequestType.T2_BAN_KUAI, new String[]{"MK0200"}, socketField, sortType);
                    break;
                case "/usetf"://美国ETF
                    socketField = StockDetailFields.defaultField;
                    sortType = HeaderCell.SortType.DESC;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short)field);
                            if(null == socketField) {
                                socketField = StockDetailFields.defaultField;
                            }
                        }
                    }
                    // The USETF routes pass an int index first: /usetf 0, /usetfdapanzhishu 1,
                    // /usetfhangyezhishu 2, /usetfdazongshangpin 3, /usetfwaihui 4 and
                    // /usetfzhaiquan 5. The cases below are not in index order, so check the
                    // literal rather than the position when editing.
                    targetFragment = USETFTabFragment.newInstance(0, socketField, sortType);
                    break;
                case "/usetfdapanzhishu"://美国大盘指数ETF
                    socketField = StockDetailFields.defaultField;
                    sortType = HeaderCell.SortType.DESC;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short)field);
                            if(null == socketField) {
                                socketField = StockDetailFields.defaultField;
                            }
                        }
                    }
                    targetFragment = USETFTabFragment.newInstance(1, socketField, sortType);
                    break;
                case "/usetfhangyezhishu"://行业指数ETF
                    socketField = StockDetailFields.defaultField;
                    sortType = HeaderCell.SortType.DESC;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short)field);
                            if(null == socketField) {
                                socketField = StockDetailFields.defaultField;
                            }
                        }
                    }
                    targetFragment = USETFTabFragment.newInstance(2, socketField, sortType);
                    break;
                case "/usetfdazongshangpin"://大宗商品ETF
                    socketField = StockDetailFields.defaultField;
                    sortType = HeaderCell.SortType.DESC;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short)field);
                            if(null == socketField) {
                                socketField = StockDetailFields.defaultField;
                            }
                        }
                    }
                    targetFragment = USETFTabFragment.newInstance(3, socketField, sortType);
                    break;
                case "/usetfzhaiquan"://债券ETF
                    socketField = StockDetailFields.defaultField;
                    sortType = HeaderCell.SortType.DESC;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short)field);
                            if(null == socketField) {
                                socketField = StockDetailFields.defaultField;
                            }
                        }
                    }
                    // Passes 5, although it is placed before /usetfwaihui, which passes 4.
                    targetFragment = USETFTabFragment.newInstance(5, socketField, sortType);
                    break;
                case "/usetfwaihui"://外汇ETF
                    socketField = StockDetailFields.defaultField;
                    sortType = HeaderCell.SortType.DESC;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short)field);
                            if(null == socketField) {
                                socketField = StockDetailFields.defaultField;
                            }
                        }
                    }
                    targetFragment = USETFTabFragment.newInstance(4, socketField, sortType);
                    break;
                case "/NEEQ_column": //新三板
                    // Built with the no-argument constructor, so its title has to be supplied
                    // through arguments rather than a factory.
                    targetFragment = new NeeqColumnFragment();
                    // setArguments must run before the fragment is added to a FragmentManager.
                    // That holds here because the fragment was just constructed and has not left
                    // this method yet.
                    Bundle bundle = new Bundle();
                    // Stored under the key "titleName"; the fragment has to read that same key for
                    // the title to reach it.
                    bundle.putString("titleName", "新三板");
                    targetFragment.setArguments(bundle);
                    break;
                case "/jihejingjiazhuanrang"://集合竞价转让
                    // The transfer and layer routes that follow use the /hsa steps with their own
                    // StockType and a 0 short argument. /sanbanzuoshichengfengu is the exception
                    // and passes 601.
                    stockType = StockType.T44_JHJJZR;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    targetFragment = RankingListFragment.newInstance("集合竞价转让", stockType, (short) 0, sortType, sortField);
                    break;
                case "/lianxujingjiazhuanrang"://连续竞价转让
                    stockType = StockType.T45_LXJJZR;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    targetFragment = RankingListFragment.newInstance("连续竞价转让", stockType, (short) 0, sortType, sortField);
                    break;
                case "/xieyizhuanrang"://协议转让
                    stockType = StockType.T39_XIEYIZHUANRANG;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    targetFragment = RankingListFragment.newInstance("协议转让", stockType, (short) 0, sortType, sortField);
                    break;
                case "/chuangxinceng"://创新层
                    stockType = StockType.T40_CHUANGXINCENG;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    targetFragment = RankingListFragment.newInstance("创新层", stockType, (short) 0, sortType, sortField);
                    break;
                case "/jichuceng"://基础层
                    stockType = StockType.T41_JICHUCENG;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    targetFragment = RankingListFragment.newInstance("基础层", stockType, (short) 0, sortType, sortField);
                    break;
                case "/liangwanghetuishi"://两网及退市
                    stockType = StockType.T36_GUZHUAN_TUISHI;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    // DelistRanklingListFragment takes the same five arguments in the same order
                    // as RankingListFragment, so only the class and the StockType differ from the
                    // routes above.
                    targetFragment = DelistRanklingListFragment.newInstance("两网及退市", stockType, (short) 0, sortType, sortField);
                    break;
                case "/sanbanzuoshichengfengu"://三板做市成分股
                    stockType = StockType.T42_BKGG;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    // Pairs StockType.T42_BKGG with the nonzero short literal 601, in the same way
                    // the T10_BAN_KUAI_GE_GU routes pair their StockType with 702, 707 and 804.
                    targetFragment = RankingListFragment.newInstance("三板做市成分股", stockType, (short)601, sortType, sortField);
                    break;
                case "/zuoshizhuanrang"://做市转让
                    stockType = StockType.T38_ZUOSHIZHUANRANG;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    targetFragment = RankingListFragment.newInstance("做市转让", stockType, (short) 0, sortType, sortField);
                    break;
                case "/guzhiqihuo": //股指期货
                    stockType = StockType.T13_GU_ZHI_QI_HUO;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    // FutureRankingListFragment keeps RankingListFragment's argument order,
                    // including the 0 short argument.
                    targetFragment = FutureRankingListFragment.newInstance("股指期货", stockType, (short) 0, sortType, sortField);
                    break;
                case "/guozhaiqihuo": //国债期货
                    stockType = StockType.T24_GUO_ZAI_QI_HUO;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    targetFragment = FutureRankingListFragment.newInstance("国债期货", stockType, (short) 0, sortType, sortField);
                    break;
                case "/qiquanmain": //期权
                    // Only a Stock extra produces a fragment. For any other extra, or null,
                    // targetFragment stays null and the method returns null even though the path
                    // matched.
                    if(extra instanceof Stock) {
                        targetFragment = OptionMainFragment.newInstance((Stock) extra);
                    }
                    break;
                case "/qiquan": //期权标的股
                    stockType = StockType.T31_QI_QUAN_BIAO_DI_GU;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.rankingField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.rankingField;
                            }
                        }
                    }
                    // UnderlyingRankingListFragment uses the RankingListFragment argument order
                    // with StockType.T31_QI_QUAN_BIAO_DI_GU.
                    targetFragment = UnderlyingRankingListFragment.newInstance("上证期权", stockType, (short) 0, sortType, sortField);
                    break;
                case "/dashangsuoqiquan": //大商所期权
                    // The commodity, futures, options and exchange-rate routes from here onward
                    // start with a null field and SortType.NONE instead of a default field and
                    // DESC.
                    sortField = null;
                    sortType = HeaderCell.SortType.NONE;
                    if (extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if (object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field = ((Map) extra).get("sort_field_value");
                        if (field instanceof Short) {
                            // sortField is declared as Packet2, so it can carry a
                            // StockDetailFields value on these routes even though it held
                            // RankingFields values above.
                            sortField = StockDetailFields.SortFieldLookup.lookup((Short) field);
                        }
                    }
                    // No fallback follows the lookup on these routes. With no extra, the call
                    // receives (null, NONE). With {"sort_field_value": (short) n} where n does not
                    // match, it still receives null as the field.
                    targetFragment = SpotCommodityRankingListFragment.newInstance("大商所期权", RequestType.T0_SHI_CHANG, new String[]{"140"}, sortField, sortType);
                    break;
                case "/zhengshangsuoqiquan": //郑商所期权
                    sortField = null;
                    sortType = HeaderCell.SortType.NONE;
                    if (extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if (object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field = ((Map) extra).get("sort_field_value");
                        if (field instanceof Short) {
                            sortField = StockDetailFields.SortFieldLookup.lookup((Short) field);
                        }
                    }
                    // Same steps as /dashangsuoqiquan with the numeric code "141". The field comes
                    // before the direction in SpotCommodityRankingListFragment.
                    targetFragment = SpotCommodityRankingListFragment.newInstance("郑商所期权", RequestType.T0_SHI_CHANG, new String[]{"141"}, sortField, sortType);
                    break;
                case "/rmbqiquan": //人民币期权
                    sortField = null;
                    sortType = HeaderCell.SortType.NONE;
                    if (extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if (object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field = ((Map) extra).get("sort_field_value");
                        if (field instanceof Short) {
                            sortField = StockDetailFields.SortFieldLookup.lookup((Short) field);
                        }
                    }
                    // Same steps, with the code "139".
                    targetFragment = SpotCommodityRankingListFragment.newInstance("人民币期权", RequestType.T0_SHI_CHANG, new String[]{"139"}, sortField, sortType);
                    break;
                case "/quanbuzhishu": // 全球指数
                    // The global index routes go back to the pattern of defaultField, DESC and a
                    // fallback after the lookup, unlike the exchange routes around them.
                    socketField = StockDetailFields.defaultField;
                    sortType = HeaderCell.SortType.DESC;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short)field);
                            if(null == socketField) {
                                socketField = StockDetailFields.defaultField;
                            }
                        }
                    }
                    // T0_SHI_CHANG with the numeric code "100". The other two index routes use
                    // T2_BAN_KUAI with MK codes.
                    targetFragment = GlobalIndexRankingListFragment.newInstance("全球指数", RequestType.T0_SHI_CHANG, new String[]{"100"}, socketField, sortType);
                    break;
                case "/oumeizhishu"://欧美指数
                    socketField = StockDetailFields.defaultField;
                    sortType = HeaderCell.SortType.DESC;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short)field);
                            if(null == socketField) {
                                socketField = StockDetailFields.defaultField;
                            }
                        }
                    }
                    targetFragment = GlobalIndexRankingListFragment.newInstance("欧美指数", RequestType.T2_BAN_KUAI, new String[]{"MK0603"}, socketField, sortType);
                    break;
                case "/yataizhishu"://亚太指数
                    socketField = StockDetailFields.defaultField;
                    sortType = HeaderCell.SortType.DESC;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short)field);
                            if(null == socketField) {
                                socketField = StockDetailFields.defaultField;
                            }
                        }
                    }
                    targetFragment = GlobalIndexRankingListFragment.newInstance("亚太指数", RequestType.T2_BAN_KUAI, new String[]{"MK0604"}, socketField, sortType);
                    break;
                case "/shangqisuo": //上海期货交易所
                    sortField = null;
                    sortType = HeaderCell.SortType.NONE;
                    if (extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if (object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field = ((Map) extra).get("sort_field_value");
                        if (field instanceof Short) {
                            sortField = StockDetailFields.SortFieldLookup.lookup((Short) field);
                        }
                    }
                    // CommodityRankingListFragment takes the field before the direction, like
                    // SpotCommodityRankingListFragment. A null field is passed through unchanged
                    // when nothing resolves.
                    targetFragment = CommodityRankingListFragment.newInstance("上期所", RequestType.T0_SHI_CHANG, new String[]{"113"}, sortField, sortType);
                    break;
                case "/dashangsuo": //大商所
                    sortField = null;
                    sortType = HeaderCell.SortType.NONE;
                    if (extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if (object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field = ((Map) extra).get("sort_field_value");
                        if (field instanceof Short) {
                            sortField = StockDetailFields.SortFieldLookup.lookup((Short) field);
                        }
                    }
                    targetFragment = CommodityRankingListFragment.newInstance("大商所", RequestType.T0_SHI_CHANG, new String[]{"114"}, sortField, sortType);
                    break;
                case "/zhengshangsuo": //郑商所
                    sortField = null;
                    sortType = HeaderCell.SortType.NONE;
                    if (extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if (object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field = ((Map) extra).get("sort_field_value");
                        if (field instanceof Short) {
                            sortField = StockDetailFields.SortFieldLookup.lookup((Short) field);
                        }
                    }
                    targetFragment = CommodityRankingListFragment.newInstance("郑商所", RequestType.T0_SHI_CHANG, new String[]{"115"}, sortField, sortType);
                    break;
                case "/shangqinengyuan": //上期能源
                    sortField = null;
                    sortType = HeaderCell.SortType.NONE;
                    if (extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if (object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field = ((Map) extra).get("sort_field_value");
                        if (field instanceof Short) {
                            sortField = StockDetailFields.SortFieldLookup.lookup((Short) field);
                        }
                    }
                    targetFragment = CommodityRankingListFragment.newInstance("上期能源", RequestType.T0_SHI_CHANG, new String[]{"142"}, sortField, sortType);
                    break;
                // /gjsp is the only CommodityRankingListFragment route that uses
                // RequestType.T2_BAN_KUAI with an MK code. Every other commodity route uses
                // T0_SHI_CHANG with a numeric code.
                case "/gjsp": //国际商品
                    // These cases use socketField instead of sortField. Both are Packet2 and
                    // are handled identically.
                    socketField = null;
                    // NONE rather than DESC is the starting direction, so a list opened without
                    // extra is not sorted in either direction by default.
                    sortType = HeaderCell.SortType.NONE;
                    if (extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if (object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field = ((Map) extra).get("sort_field_value");
                        if (field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short) field);
                        }
                    }
                    targetFragment = CommodityRankingListFragment.newInstance("国际商品", RequestType.T2_BAN_KUAI, new String[]{"MK0600"}, socketField, sortType);
                    break;
                case "/nycomex"://纽约COMEX
                    socketField = null;
                    sortType = HeaderCell.SortType.NONE;
                    if (extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if (object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field = ((Map) extra).get("sort_field_value");
                        if (field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short) field);
                        }
                    }
                    // From /nycomex to /ice, each exchange route differs only in its title and its
                    // single numeric code, from "101" to "112".
                    targetFragment = CommodityRankingListFragment.newInstance("纽约COMEX", RequestType.T0_SHI_CHANG, new String[]{"101"}, socketField, sortType);
                    break;
                case "/nynymex"://纽约NYMEX
                    socketField = null;
                    sortType = HeaderCell.SortType.NONE;
                    if (extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if (object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field = ((Map) extra).get("sort_field_value");
                        if (field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short) field);
                        }
                    }
                    targetFragment = CommodityRankingListFragment.newInstance("纽约NYMEX", RequestType.T0_SHI_CHANG, new String[]{"102"}, socketField, sortType);
                    break;
                case "/cbot"://芝加哥
                    socketField = null;
                    sortType = HeaderCell.SortType.NONE;
                    if (extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if (object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field = ((Map) extra).get("sort_field_value");
                        if (field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short) field);
                        }
                    }
                    targetFragment = CommodityRankingListFragment.newInstance("芝加哥CBOT", RequestType.T0_SHI_CHANG, new String[]{"103"}, socketField, sortType);
                    break;
                case "/sgx"://新加坡
                    socketField = null;
                    sortType = HeaderCell.SortType.NONE;
                    if (extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if (object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field = ((Map) extra).get("sort_field_value");
                        if (field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short) field);
                        }
                    }
                    targetFragment = CommodityRankingListFragment.newInstance("新加坡SGX", RequestType.T0_SHI_CHANG, new String[]{"104"}, socketField, sortType);
                    break;
                case "/nybot"://纽约
                    socketField = null;
                    sortType = HeaderCell.SortType.NONE;
                    if (extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if (object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field = ((Map) extra).get("sort_field_value");
                        if (field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short) field);
                        }
                    }
                    targetFragment = CommodityRankingListFragment.newInstance("纽约NYBOT", RequestType.T0_SHI_CHANG, new String[]{"108"}, socketField, sortType);
                    break;
                case "/lme":
                    socketField = null;
                    sortType = HeaderCell.SortType.NONE;
                    if (extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if (object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field = ((Map) extra).get("sort_field_value");
                        if (field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short) field);
                        }
                    }
                    targetFragment = CommodityRankingListFragment.newInstance("伦敦LME", RequestType.T0_SHI_CHANG, new String[]{"109"}, socketField, sortType);
                    break;
                case "/bmd"://马来西亚
                    socketField = null;
                    sortType = HeaderCell.SortType.NONE;
                    if (extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if (object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field = ((Map) extra).get("sort_field_value");
                        if (field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short) field);
                        }
                    }
                    targetFragment = CommodityRankingListFragment.newInstance("马来西亚BMD", RequestType.T0_SHI_CHANG, new String[]{"110"}, socketField, sortType);
                    break;
                case "/tocom"://东京
                    socketField = null;
                    sortType = HeaderCell.SortType.NONE;
                    if (extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if (object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field = ((Map) extra).get("sort_field_value");
                        if (field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short) field);
                        }
                    }
                    targetFragment = CommodityRankingListFragment.newInstance("东京TOCOM", RequestType.T0_SHI_CHANG, new String[]{"111"}, socketField, sortType);
                    break;
                case "/ice"://洲际
                    socketField = null;
                    sortType = HeaderCell.SortType.NONE;
                    if (extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if (object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field = ((Map) extra).get("sort_field_value");
                        if (field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short) field);
                        }
                    }
                    targetFragment = CommodityRankingListFragment.newInstance("洲际ICE", RequestType.T0_SHI_CHANG, new String[]{"112"}, socketField, sortType);
                    break;
                // The four HKEX routes follow the same null-field, NONE pattern and pass the
                // numeric codes "134", "130", "132" and "131".
                case "/hkexzhishuqihuo"://HKEX指数期货
                    socketField = null;
                    sortType = HeaderCell.SortType.NONE;
                    if (extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if (object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field = ((Map) extra).get("sort_field_value");
                        if (field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short) field);
                        }
                    }
                    targetFragment = CommodityRankingListFragment.newInstance("HKEX指数期货", RequestType.T0_SHI_CHANG, new String[]{"134"}, socketField, sortType);
                    break;
                case "/hkexgupiaoqihuo"://HKEX股票期货
                    socketField = null;
                    sortType = HeaderCell.SortType.NONE;
                    if (extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if (object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field = ((Map) extra).get("sort_field_value");
                        if (field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short) field);
                        }
                    }
                    targetFragment = CommodityRankingListFragment.newInstance("HKEX股票期货", RequestType.T0_SHI_CHANG, new String[]{"130"}, socketField, sortType);
                    break;
                case "/hkexshangpingqihuo"://HKEX商品期货
                    socketField = null;
                    sortType = HeaderCell.SortType.NONE;
                    if (extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if (object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field = ((Map) extra).get("sort_field_value");
                        if (field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short) field);
                        }
                    }
                    targetFragment = CommodityRankingListFragment.newInstance("HKEX商品期货", RequestType.T0_SHI_CHANG, new String[]{"132"}, socketField, sortType);
                    break;
                case "/hkexwaihuiqihuo"://HKEX外汇期货
                    socketField = null;
                    sortType = HeaderCell.SortType.NONE;
                    if (extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if (object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field = ((Map) extra).get("sort_field_value");
                        if (field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short) field);
                        }
                    }
                    targetFragment = CommodityRankingListFragment.newInstance("HKEX外汇期货", RequestType.T0_SHI_CHANG, new String[]{"131"}, socketField, sortType);
                    break;
                case "/shangjinsuo"://上金所
                    sortField = null;
                    sortType = HeaderCell.SortType.NONE;
                    if (extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if (object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field = ((Map) extra).get("sort_field_value");
                        if (field instanceof Short) {
                            sortField = StockDetailFields.SortFieldLookup.lookup((Short) field);
                        }
                    }
                    // SpotCommodityRankingListFragment with a single numeric code; no fallback, as
                    // on the options routes.
                    targetFragment = SpotCommodityRankingListFragment.newInstance("上金所", RequestType.T0_SHI_CHANG, new String[]{"118"}, sortField, sortType);
                    break;
                case "/guojixianhuo"://国际现货
                    sortField = null;
                    sortType = HeaderCell.SortType.NONE;
                    if (extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if (object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field = ((Map) extra).get("sort_field_value");
                        if (field instanceof Short) {
                            sortField = StockDetailFields.SortFieldLookup.lookup((Short) field);
                        }
                    }
                    targetFragment = SpotCommodityRankingListFragment.newInstance("国际现货", RequestType.T0_SHI_CHANG, new String[]{"122"}, sortField, sortType);
                    break;
                case "/hkguijinshu"://香港贵金属
                    sortField = null;
                    sortType = HeaderCell.SortType.NONE;
                    if (extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if (object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field = ((Map) extra).get("sort_field_value");
                        if (field instanceof Short) {
                            sortField = StockDetailFields.SortFieldLookup.lookup((Short) field);
                        }
                    }
                    targetFragment = SpotCommodityRankingListFragment.newInstance("香港贵金属", RequestType.T0_SHI_CHANG, new String[]{"123"}, sortField, sortType);
                    break;
                case "/guojihuilv"://国际汇率
                    // The exchange-rate routes keep the null-field, NONE defaults and pass the
                    // field before the direction to ForeignExchangeRankingListFragment.
                    socketField = null;
                    sortType = HeaderCell.SortType.NONE;
                    if (extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if (object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field = ((Map) extra).get("sort_field_value");
                        if (field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short) field);
                        }
                    }
                    // The only exchange-rate route that uses T2_BAN_KUAI with an MK code.
                    targetFragment = ForeignExchangeRankingListFragment.newInstance("国际汇率", RequestType.T2_BAN_KUAI, new String[]{"MK0302"}, socketField, sortType);
                    break;
                case "/rmbzhongjianjia"://人民币中间价
                    socketField = null;
                    sortType = HeaderCell.SortType.NONE;
                    if (extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if (object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field = ((Map) extra).get("sort_field_value");
                        if (field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short) field);
                        }
                    }
                    targetFragment = ForeignExchangeRankingListFragment.newInstance("人民币中间价", RequestType.T0_SHI_CHANG, new String[]{String.valueOf(120)}, socketField, sortType);
                    break;
                case "/rmbxunjia"://人民币询价
                    socketField = null;
                    sortType = HeaderCell.SortType.NONE;
                    if (extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if (object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field = ((Map) extra).get("sort_field_value");
                        if (field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short) field);
                        }
                    }
                    // Uses RequestType.T4_SHI_CHANG_JIA_LEI_XING with a seven-digit code as text,
                    // the same format as the T4 HK routes.
                    targetFragment = ForeignExchangeRankingListFragment.newInstance("人民币询价", RequestType.T4_SHI_CHANG_JIA_LEI_XING, new String[]{String.valueOf(7929857)}, socketField, sortType);
                    break;
                case "/rmblian"://离岸人民币
                    socketField = null;
                    sortType = HeaderCell.SortType.NONE;
                    if (extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if (object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field = ((Map) extra).get("sort_field_value");
                        if (field instanceof Short) {
                            socketField = StockDetailFields.SortFieldLookup.lookup((Short) field);
                        }
                    }
                    targetFragment = ForeignExchangeRankingListFragment.newInstance("离岸人民币", RequestType.T0_SHI_CHANG, new String[]{String.valueOf(133)}, socketField, sortType);
                    break;
                case "/mfzhongxiaoban": //中小板
                    stockType = StockType.T4_ZHONG_XIAO_BAN;
                    sortType = HeaderCell.SortType.DESC;
                    // The money-flow routes start from RankingFields.moneyFlowField, and the
                    // fallback below also returns to it instead of rankingField. A code that does
                    // not resolve therefore gives a different field here than on /hszhongxiaoban.
                    sortField = RankingFields.moneyFlowField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field = ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            // Same lookup table as the ranking routes; only the default differs.
                            // For example, a code that has no match returns the field to
                            // moneyFlowField.
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.moneyFlowField;
                            }
                        }
                    }
                    // MFTabFragment takes an int 0 rather than a cast short, and the field before
                    // the direction.
                    targetFragment = MFTabFragment.newInstance("资金流向-中小板", stockType, 0, sortField, sortType);
                    break;
                case "/mfchuangyeban": //创业板
                    stockType = StockType.T5_CHUANG_YE_BAN;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.moneyFlowField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field = ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.moneyFlowField;
                            }
                        }
                    }
                    targetFragment = MFTabFragment.newInstance("资金流向-创业板", stockType, 0, sortField, sortType);
                    break;
                case "/mfshenzhengagu": //深证A股
                    stockType = StockType.T3_SHEN_A;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.moneyFlowField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field = ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.moneyFlowField;
                            }
                        }
                    }
                    targetFragment = MFTabFragment.newInstance("资金流向-深证A股", stockType, 0, sortField, sortType);
                    break;

                case "/mfhushenagu": //沪深A股
                    stockType = StockType.T1_HU_SHEN_A;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.moneyFlowField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field = ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.moneyFlowField;
                            }
                        }
                    }
                    targetFragment = MFTabFragment.newInstance("资金流向-沪深A股", stockType, 0, sortField, sortType);
                    break;

                case "/mfshangzhengagu": //上证A股
                    stockType = StockType.T2_HU_A;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.moneyFlowField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field = ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.moneyFlowField;
                            }
                        }
                    }
                    targetFragment = MFTabFragment.newInstance("资金流向-上证A股", stockType, 0, sortField, sortType);
                    break;

                case "/mfquanbuganggu": //全部港股
                    // The two HK money-flow routes use ExtraFields. Both the starting value and
                    // the fallback are ExtraFields.extraField.
                    sortField = ExtraFields.extraField;
                    sortType = HeaderCell.SortType.DESC;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field = ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            // Codes here resolve through ExtraFields.ExtraSortLookup. The same
                            // Short therefore refers to an ExtraFields entry on these two routes,
                            // not to a RankingFields or StockDetailFields one.
                            sortField = ExtraFields.ExtraSortLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = ExtraFields.extraField;
                            }
                        }
                    }
                    // No StockType or code array; only the title, field and direction are passed.
                    targetFragment = MFAllHKRankingListFragment.newInstance("资金流向-全部港股", sortField, sortType);
                    break;

                case "/mfganggubankuai": //港股板块
                    sortField = ExtraFields.extraField;
                    sortType = HeaderCell.SortType.DESC;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = ExtraFields.ExtraSortLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = ExtraFields.extraField;
                            }
                        }
                    }
                    targetFragment = MFHKBKRankingListFragment.newInstance("资金流向-香港板块", sortField, sortType);
                    break;

                case "/mfdiqubankuai": //地区板块
                    // The four mf board routes share StockType.T14_BAN_KUAI_ZHUI_ZONG and are told
                    // apart by the BanKuaiType passed to the six-argument MFTabFragment overload.
                    stockType = StockType.T14_BAN_KUAI_ZHUI_ZONG;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.moneyFlowField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field = ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.moneyFlowField;
                            }
                        }
                    }
                    // The BanKuaiType sits between stockType and the int 0; the other
                    // MFTabFragment calls use the overload without it.
                    targetFragment = MFTabFragment.newInstance("资金流向-地区板块", stockType, BanKuaiType.REGION, 0, sortField, sortType);
                    break;

                case "/mfgainianbankuai": //概念板块
                    stockType = StockType.T14_BAN_KUAI_ZHUI_ZONG;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.moneyFlowField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.moneyFlowField;
                            }
                        }
                    }
                    // Same overload with BanKuaiType.CONCEPT.
                    targetFragment = MFTabFragment.newInstance("资金流向-概念板块", stockType, BanKuaiType.CONCEPT, 0, sortField, sortType);
                    break;

                case "/mfsuoyoubankuai": //所有板块
                    stockType = StockType.T14_BAN_KUAI_ZHUI_ZONG;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.moneyFlowField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.moneyFlowField;
                            }
                        }
                    }
                    // Same overload with BanKuaiType.ALL.
                    targetFragment = MFTabFragment.newInstance("资金流向-所有板块", stockType, BanKuaiType.ALL, 0, sortField, sortType);
                    break;

                case "/mfhangyebankuai": //行业板块
                    stockType = StockType.T14_BAN_KUAI_ZHUI_ZONG;
                    sortType = HeaderCell.SortType.DESC;
                    sortField = RankingFields.moneyFlowField;
                    if(extra instanceof Map) {
                        Object object = ((Map) extra).get("sort_type");
                        if(object instanceof HeaderCell.SortType) {
                            sortType = (HeaderCell.SortType) object;
                        }
                        Object field =  ((Map) extra).get("sort_field_value");
                        if(field instanceof Short) {
                            sortField = RankingFields.SortFieldLookup.lookup((Short)field);
                            if(null == sortField) {
                                sortField = RankingFields.moneyFlowField;
                            }
                        }
                    }
                    // Same overload with BanKuaiType.TRADE.
                    targetFragment = MFTabFragment.newInstance("资金流向-行业板块", stockType, BanKuaiType.TRADE, 0, sortField, sortType);
                    break;
                case "/recently"://最近浏览
                    // Constructed directly; extra is ignored on this route.
                    targetFragment = new RecentlyViewedFragment();
                    break;
                // These three labels fall through to one shared body. The path itself is not
                // passed on, so any difference between the three fragments can come only from
                // extra.
                case "/nengyuanhuagong":
                case "/nongchanpin":
                case "/jinshugangcai":
                    // extra is forwarded unchanged, including when it is null or not a Map.
                    targetFragment = CommodityListInQuoteFragment.newInstance(extra);
                    break;
            }
        }
        // Null when the path was empty, matched no case, or matched /qiquanmain without a Stock
        // extra. Otherwise it is the fragment that the single matching case built.
        return targetFragment;
    }

}
