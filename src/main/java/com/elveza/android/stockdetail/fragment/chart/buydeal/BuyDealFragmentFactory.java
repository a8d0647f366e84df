/*
 * Picks a buy/sell queue fragment for a stock and shows it in the given container through
 * FragmentUtil.showFragment. The choice depends on server routing, market kind, the stock number
 * prefix and level-2 permissions. A second entry point chooses between the super level-2 Shenzhen
 * and Shanghai variants. Each method hands back whatever showFragment returned, or null when no
 * case applies.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.elveza.android.sdk.net.socket.SocketManager;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.GuZhiBuyDealFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.L1HSBuyDealFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.L2HKBuyDealFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.L2SHBuyDealFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.L2SZBuyDealFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.SGEBuyDealFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.SuperL2SHBuyDealFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.SuperL2SZBuyDealFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.USBuyDealFragment;
import com.elveza.android.util.FragmentUtil;
import com.elveza.stock.bean.Stock;

/**
 * 买卖队列Fragment工厂
 */

public class BuyDealFragmentFactory {

    /**
     * Returns null when stock is null, when its market type is 1, 3, 4 or 201, or when isGangGu()
     * holds while SocketManager.isLevel2HkPermission() is false; callers must handle a null fragment.
     */
    public static Fragment createBuyDealFragment(Stock stock, FragmentManager fm, int containerId) {
        Fragment fragment = null;

        if (stock != null) {
            // A Hong Kong stock gets past this gate only if it has level-2 HK permission, so the
            // L2HK branch below needs no permission check of its own.
            if (stock.getMarketType() != 1 &&
                    stock.getMarketType() != 3 &&
                    stock.getMarketType() != 4 &&
                    stock.getMarketType() != 201 &&
                    (!stock.isGangGu() || SocketManager.isLevel2HkPermission())) {
                // Stocks routed to the Windows server take this branch whatever isGuZhi or
                // supportLevel2 say. Inside it, Hong Kong is tested first, then SGE, and every
                // other stock gets the US fragment.
                if (stock.isToWindowsServer()) {
                    if (stock.isGangGu()) {
                        fragment = FragmentUtil.showFragment(fm, containerId, L2HKBuyDealFragment.class, "L2HKBuyDealFragment");
                    } else if (stock.isSGE()) {
                        fragment = FragmentUtil.showFragment(fm, containerId, SGEBuyDealFragment.class, "SGEBuyDealFragment");
                    } else {
                        fragment = FragmentUtil.showFragment(fm, containerId, USBuyDealFragment.class, "USBuyDealFragment");
                    }
                } else if (stock.isGuZhi()) {
                    fragment = FragmentUtil.showFragment(fm, containerId, GuZhiBuyDealFragment.class, "GuZhiBuyDealFragment");
                } else if (stock.supportLevel2() && SocketManager.isLevel2Permission()) {
                    // Only a stock number starting with "SZ" selects the Shenzhen variant; any
                    // other number, such as one starting with "SH", gets the Shanghai variant.
                    if (stock.getStockNum().startsWith("SZ")) {
                        fragment = FragmentUtil.showFragment(fm, containerId, L2SZBuyDealFragment.class, "L2SZBuyDealFragment");
                    } else {
                        fragment = FragmentUtil.showFragment(fm, containerId, L2SHBuyDealFragment.class, "L2SHBuyDealFragment");
                    }
                } else {
                    // Fallback for stocks that match no earlier case, for example a stock with
                    // level-2 support viewed without level-2 permission.
                    fragment = FragmentUtil.showFragment(fm, containerId, L1HSBuyDealFragment.class, "L1HSBuyDealFragment");
                }
            }
        }

        return fragment;
    }


    /**
     * Returns null unless isHuShenGeGu(), supportLevel2() and SocketManager.isLevel2Permission() all
     * hold; unlike createBuyDealFragment there is no market type filter here.
     */
    public static Fragment createSuperBuyDealFragment(Stock stock, FragmentManager fm, int containerId) {
        Fragment fragment = null;

        if (stock != null) {
            // The same permission pair as the level-2 branch above, but restricted to isHuShenGeGu
            // stocks.
            if (stock.isHuShenGeGu() && stock.supportLevel2() && SocketManager.isLevel2Permission()) {
                // The prefix rule is the same as in createBuyDealFragment: "SZ" picks Shenzhen and
                // everything else picks Shanghai.
                if (stock.getStockNum().startsWith("SZ")) {
                    fragment = FragmentUtil.showFragment(fm, containerId, SuperL2SZBuyDealFragment.class, "SuperL2SZBuyDealFragment");
                } else {
                    fragment = FragmentUtil.showFragment(fm, containerId, SuperL2SHBuyDealFragment.class, "SuperL2SHBuyDealFragment");
                }
            }
        }

        return fragment;
    }

}
