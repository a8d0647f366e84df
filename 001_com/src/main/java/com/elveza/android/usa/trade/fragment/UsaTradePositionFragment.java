/*
 * Holdings list for the US market, tagged with scdm_usa and filled by a PositionAdapter;
 * queryStock maps a held code to a market-qualified stock id.
 */
package com.elveza.android.usa.trade.fragment;

import com.elveza.android.common.fragment.HkTradePositionBaseFragment;
import com.elveza.android.usa.trade.adapter.PositionAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.List;

public class UsaTradePositionFragment extends HkTradePositionBaseFragment {

	@Override
	protected String getTradeTag() {
		return HkTradeDict.scdm_usa.getValue();
	}

	@Override
	protected String queryStock(String bz, String code) {
		code = removeSpaces(code);
		String id = "";

		// The method takes the first fuzzy hit whose code, with spaces removed, equals the cleaned
		// code; for example, a hit "AB C" matches "ABC" while "ABCD" is skipped. It returns an
		// empty string for a null list, an empty list or no exact match.
		List<StockDataBaseHelper.StockQueryResult> lst = StockDataBaseHelper.getInstance().fuzzyQueryUSAStockByCode(bz, code);

		if (lst != null && lst.size() > 0) {
			for (StockDataBaseHelper.StockQueryResult r : lst) {
				String oCode = r.code.replace(" ", "");
				if (oCode.equals(code)) {
					id = StockDataBaseHelper.getStockCodeWithMarketUseResult(appContext, r);
					break;
				}
			}
		}
		return id;
	}

	@Override
	protected void createAdapter() {
		adapter = new PositionAdapter(activity, listener);
	}
}
