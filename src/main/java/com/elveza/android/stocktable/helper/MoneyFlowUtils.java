/*
 * Reconciles lists of MoneyFlowInfo rows keyed by code-with-market and orders them.
 * mergeMoneyFlowLists walks an incoming list and uses findMoneyFlowByCode to find each row's match
 * in the current list. It updates matches in place, appends the rest to a fresh copy, then can
 * narrow and reorder that copy through filterMoneyFlowByCodes. The lookup and the merge lock on
 * the list they iterate, so code that changes those lists should lock the same objects.
 * sortMoneyFlow sorts a list in place by the numeric field chosen by sortType.
 */
package com.elveza.android.stocktable.helper;

import com.elveza.stock.bean.MoneyFlowInfo;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MoneyFlowUtils {
    /**
     * 找到属于targetCode的Fund
     * @return null 代表没有找到
     */
    public static MoneyFlowInfo findMoneyFlowByCode(List<MoneyFlowInfo> targetList,
                                                    String targetCode, String targetName) {
        MoneyFlowInfo resultMoneyFlow = null;
        // Linear scan that returns the first entry whose code equals targetCode exactly. A null
        // list, or a null or empty code, returns null without scanning. A matched entry still
        // carrying a default name, as SelfStockManager.isDefaultName judges it, is renamed to
        // targetName, so a lookup can change the entry it finds. Passing null targetName, as
        // filterMoneyFlowByCodes does, skips the rename.
        if (targetList != null && targetCode != null && !targetCode.equals("")) {
            // Guards the iteration only against writers that synchronize on the same list object.
            synchronized (targetList) {
                for (MoneyFlowInfo moneyFlowInfo : targetList) {
                    if (moneyFlowInfo != null) {
                        String code = moneyFlowInfo.getCodeWithMarket();
                        if (code != null && code.equals(targetCode)) {
                            String name = moneyFlowInfo.getName();
                            if (targetName != null && SelfStockManager.isDefaultName(name)) {
                                moneyFlowInfo.setName(targetName);
                            }
                            resultMoneyFlow = moneyFlowInfo;
                            break;
                        }
                    }
                }
            }
        }
        return resultMoneyFlow;
    }

    /**
     * 对比并合并资金流向的两个列表
     *
     * @param currentList      当前的资金流列表
     * @param newMoneyFlowList 新进来的资金流列表
     * @param isInIndex        为 true 时不按 sortCodes 过滤
     * @param sortCodes        用于过滤和排序的代码列表
     * @return 合并后的列表
     */
    public static ArrayList<MoneyFlowInfo> mergeMoneyFlowLists(ArrayList<MoneyFlowInfo> currentList,
                                                               ArrayList<MoneyFlowInfo> newMoneyFlowList, boolean isInIndex, List<String> sortCodes) {
        // If either list is missing, the result is null rather than an empty list, so callers must
        // null-check it.
        if (newMoneyFlowList == null || currentList == null) {
            return null;
        }

        // 对比相同代码的资金，有则更新，无则添加
        ArrayList<MoneyFlowInfo> moneyFlowsToAdd = new ArrayList<MoneyFlowInfo>();
        synchronized (newMoneyFlowList) {
            for (MoneyFlowInfo newMoneyFlow : newMoneyFlowList) {
                if (newMoneyFlow == null) {
                    continue;
                }

                String targetCode = newMoneyFlow.getCodeWithMarket();
                if (targetCode == null) {
                    continue;
                }

                // The lookup runs only against currentList, so two incoming rows with the same
                // code that currentList lacks are both appended. The lookup may also rename the
                // matched row.
                MoneyFlowInfo findResult = findMoneyFlowByCode(currentList, targetCode,
                        newMoneyFlow.getName());
                if (findResult == null) {
                    // 没有找到该资金,需要新加
                    moneyFlowsToAdd.add(newMoneyFlow);
                } else {
                    // 找到资金了，需要更新
                    findResult.setChangeLastSaleFlag(newMoneyFlow.getLastSale());
                }
            }
        }

        // 合并到新列表，currentList 本身不变
        ArrayList<MoneyFlowInfo> tmpColumnTreeList = new ArrayList<MoneyFlowInfo>();
        // Existing rows come first, then new ones in incoming order. For example, current [A,B]
        // plus incoming [B,C] gives [A,B,C], with B updated in place.
        tmpColumnTreeList.addAll(currentList);
        tmpColumnTreeList.addAll(moneyFlowsToAdd);

        ArrayList<MoneyFlowInfo> sortedList;

        // When filtering, rows whose codes are not in sortCodes are dropped, and the order follows
        // sortCodes instead of the merged order.
        if (isInIndex == false && sortCodes != null) {

            // 按 sortCodes 的顺序过滤
            sortedList = filterMoneyFlowByCodes(tmpColumnTreeList, sortCodes);
        } else {
            sortedList = tmpColumnTreeList;
        }
        return sortedList;
    }

    public static ArrayList<MoneyFlowInfo> filterMoneyFlowByCodes(List<MoneyFlowInfo> currentList, List<String> codes) {
        // codes must be non-null, since its size is read directly. Output follows the order of
        // codes, and unmatched or null codes are skipped. A code listed twice yields the same
        // object twice. For example, codes [C,X,A] over rows [A,B,C] gives [C,A].
        int size = codes.size();
        ArrayList<MoneyFlowInfo> dist = new ArrayList<MoneyFlowInfo>(size);
        for (String code : codes) {
            if (code != null) {
                MoneyFlowInfo findResult = findMoneyFlowByCode(currentList, code, null);
                if (findResult != null) {
                    dist.add(findResult);
                }
            }
        }
        return dist;
    }

    public static SelfDisplayKeyConfigPo createSelfDisplayKeyConfig(int sourceType, String name,
                                                                    int sortIndex) {
        // Every config gets the same fixed key string and constant 1; only sourceType, name and
        // sortIndex vary.
        SelfDisplayKeyConfigPo newConfig = new SelfDisplayKeyConfigPo("self_stock_table_ps_id",
                sourceType, name, 1);
        newConfig.setSortIndex(sortIndex);
        return newConfig;
    }

    /**
     * @param moneyFlowList    待排序列表
     * @param sortType         排序字段
     * @param sortDesc         是否降序
     */
    public static void sortMoneyFlow(List<MoneyFlowInfo> moneyFlowList,
                                     final int sortType, final boolean sortDesc) {
        // Sorts in place with a raw Comparator. Elements must be non-null MoneyFlowInfo instances,
        // or the cast or the getValue call fails.
        Collections.sort(moneyFlowList, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByValue((MoneyFlowInfo) lhs, (MoneyFlowInfo) rhs);
            }

            public int compareByValue(MoneyFlowInfo model1, MoneyFlowInfo model2) {
                int result = 0;
                // Only the sign of this difference is used, never its size.
                double precision = model1.getValue(sortType) - model2.getValue(sortType);

                // For sortType 6, 8 or 10 the direction is inverted: with sortDesc false, larger
                // values come first. For example, 5 against 3 ascending gives precision 2 and
                // result -1, so 5 sorts before 3.
                if (sortType == 6 || sortType == 8 || sortType == 10) {
                    // 这三个字段的排序方向与其他字段相反
                    if (precision == (double) 0) {
                        result = 0;
                    } else {
                        if (sortDesc == false) {
                            result = (precision > 0 ? -1 : 1);
                        } else {
                            result = (precision > 0 ? 1 : -1);
                        }
                    }

                    return result;
                }

                if (precision != (double) 0) {
                    // For other types, ascending puts smaller values first and descending flips
                    // the sign. For example, 5 against 3 descending gives 1 * -1 = -1, so 5 comes
                    // first. Equal values give 0 and keep their relative order, because
                    // Collections.sort is stable.
                    result = (precision > 0 ? 1 : -1) * ((sortDesc) ? -1 : 1);
                }
                return result;
            }
        });
    }
}
