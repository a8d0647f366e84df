/*
 * Turns pushed minute-line packets into chart state kept in one MinuteViewData object.
 * pushMinuteData merges each packet's rows into dataWithJJ, folds the leading rows into the first
 * row of data, and, once a close price is known, calls calcPriceRange or calcPriceRangeSimple,
 * chosen by isNotSymmetric, to set the price bounds max1/min1 and the column-3 bound max2. The
 * first packet must arrive while isFirstIn is true, because it sizes both arrays. Price bounds are
 * kept at ten times the scale of the close, up and down prices. formatTime is a separate static
 * helper.
 */
package com.elveza.android.trade.homepage;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.network.resp.NetworkStats;
import com.elveza.android.util.helper.LogFactory;
import com.elveza.service.trade.bean.quote.BuySellFiveRespData;
import com.elveza.service.trade.bean.quote.MinuteViewData;
import com.elveza.stock.bean.Stock;

public class MinuteController {

    private static final String TAG = "MinuteController";
    private static final LogFactory.Logger log = LogFactory.getLogger(TAG);

    /**
     * 最新五档数据
     */
    public BuySellFiveRespData buySellFiveData;

    /**
     * Replaced by any non-null stock given to pushMinuteData; isSpecialStock reads its name, so it
     * must have one.
     */
    private Stock stock;

    /**
     * One instance, changed in place by every push; getViewData returns this same object.
     */
    private MinuteViewData viewData;

    public MinuteController() {
        buySellFiveData = new BuySellFiveRespData();
        stock = new Stock();
        viewData = new MinuteViewData();
    }

    public MinuteViewData getViewData() {
        return viewData;
    }

    /**
     * Returns true only when the packet had rows and the close price is nonzero, which is when the
     * bounds were recomputed. A null packet or null matrix returns false and leaves all state
     * unchanged.
     */
    public boolean pushMinuteData(NetworkStats data, Stock stock) {
        if (data == null || data.getPingMatrix() == null) {
            return false;
        }
        boolean pushDataEnable = false;
        if (stock != null) {
            this.stock = stock;
        }

        //总共返回的数量
        int totalCnt = data.getLevel() - data.getOrder();
        // On the first packet a count of zero or less returns false. isFirstIn stays true, so a
        // later packet can still do the setup.
        if (totalCnt <= 0 && viewData.isFirstIn) {
            log.debug("isFirstIn and totalCnt 0 ===>>>>>> " + totalCnt);
            return false;
        }
        if (viewData.isFirstIn) {
            //第一个包，初始化相关数据
            log.debug(this.stock.getStockNum() + "setMinLineDataPush   fisrst in ");
            // Sized to the full getLevel() count. Only the first getPingCount() rows are filled,
            // and lengthWithJJ records how many rows are valid.
            long[][] tempData = new long[data.getLevel()][5];
            viewData.data = new long[totalCnt][5];
            //拷贝分时数据
            System.arraycopy(data.getPingMatrix(), 0, tempData, 0, data.getPingCount());

            viewData.dataWithJJ = tempData;
            viewData.isFirstIn = false;
            //是不是应该有个最大值
            viewData.totalCntJJ = data.getOrder();
            viewData.lengthWithJJ = data.getPingCount();
        } else {
            //不是第一个包
            if (data.getPingCount() > 0) {
                log.debug(this.stock.getStockNum() + "setMinLineDataPush not fisrst in ");
                // Column 0 is matched as the row key. The loop takes the last stored row whose key
                // equals the packet's first key and overwrites from there. If no row matches,
                // startIdx stays lengthWithJJ and the packet is appended. Example: five stored
                // rows with keys t0 to t4 and a three-row packet starting at t4 give startIdx 4
                // and a new length of 7.
                long[][] tempData = data.getPingMatrix();
                long firstTime = tempData[0][0];
                int startIdx = viewData.lengthWithJJ;
                for (int i = viewData.lengthWithJJ - 1; i >= 0; i--) {
                    if (viewData.dataWithJJ[i][0] == firstTime) {
                        startIdx = i;
                        break;
                    }
                }
                // startIdx plus getPingCount() must not exceed the row count set by the first
                // packet, or arraycopy throws.
                System.arraycopy(tempData, 0, viewData.dataWithJJ, startIdx, data.getPingCount());
                viewData.lengthWithJJ = startIdx + data.getPingCount();
            }
        }

        // First packets also reach this block; a packet with no rows skips it and leaves
        // pushDataEnable false.
        if (data.getPingCount() > 0) {
            log.debug(this.stock.getStockNum() + "setMinLineDataPush data count=>>>" + viewData.length + "," + viewData.lengthWithJJ);
            // Column 3 of data[0] is a running sum over the folded rows, so it is reset first.
            // Columns 0, 1, 2 and 4 end up holding the last folded row's values.
            viewData.data[0][3] = 0;
            viewData.data[0][4] = 0;
            //allOpenVol只需要取到最后一个
            int k = 0;
            // k ends as 1 plus the number of rows past totalCntJJ. Example: lengthWithJJ 6 and
            // totalCntJJ 3 give k = 3. With no rows past totalCntJJ, length is 1.
            for (int i = 0; i < viewData.lengthWithJJ; i++) {
                if (i <= viewData.totalCntJJ) {
                    viewData.data[0][3] += viewData.dataWithJJ[i][3];
                    viewData.data[0][4] = viewData.dataWithJJ[i][4];
                    viewData.data[0][1] = viewData.dataWithJJ[i][1];
                    viewData.data[0][2] = viewData.dataWithJJ[i][2];
                    viewData.data[0][0] = viewData.dataWithJJ[i][0];
                    k = 1;
                } else {
                    viewData.data[i - viewData.totalCntJJ][3] = viewData.dataWithJJ[i][3];
                    viewData.data[i - viewData.totalCntJJ][4] = viewData.dataWithJJ[i][4];
                    viewData.data[i - viewData.totalCntJJ][1] = viewData.dataWithJJ[i][1];
                    viewData.data[i - viewData.totalCntJJ][2] = viewData.dataWithJJ[i][2];
                    viewData.data[i - viewData.totalCntJJ][0] = viewData.dataWithJJ[i][0];
                    k++;
                }
            }
            viewData.length = k;

            // Until a nonzero close price exists the rows are still merged, but no bounds are
            // computed and false is returned.
            if (viewData.getClosePrice() != 0) {
                //开始计算相关数据
                if (viewData.isNotSymmetric) {
                    calcPriceRange();
                } else {
                    calcPriceRangeSimple();
                }
                pushDataEnable = true;
            }
        }
        return pushDataEnable;
    }

    /**
     * Starts each call from fresh local extremes for columns 1 and 2, ignoring zero prices for the
     * minimum. Column 2 lowers the minimum only for stocks that are not special. max2 and min2, by
     * contrast, carry over in viewData from earlier calls.
     */
    public void calcPriceRange() {
        long max1 = Integer.MIN_VALUE, min1 = Integer.MAX_VALUE;
        boolean isSpecial = isSpecialStock();
        for (int i = 0; i < viewData.length; i++) {
            if (this.viewData.data[i][1] > max1) {
                max1 = viewData.data[i][1];
                log.debug("replace max1 new price index==>>>" + i + ",value===>>>>>>>" + this.viewData.max1);
            }
            if (this.viewData.data[i][1] < min1 && this.viewData.data[i][1] != 0) {
                min1 = this.viewData.data[i][1];
                log.debug("replace min1 index==>>>" + i + ",value===>>>>>>>" + this.viewData.min1);
            }
            if (this.viewData.data[i][2] > max1 && this.viewData.data[i][2] != 0) {
                max1 = viewData.data[i][2];
                log.debug("replace max1 avg price index==>>>" + i + ",value===>>>>>>>" + this.viewData.max1);
            }
            if (this.viewData.data[i][2] < min1 && !isSpecial && this.viewData.data[i][2] != 0) {
                min1 = viewData.data[i][2];
            }

            if (this.viewData.data[i][3] > this.viewData.max2) {
                this.viewData.max2 = this.viewData.data[i][3];
            }
            if (this.viewData.data[i][3] < this.viewData.min2) {
                this.viewData.min2 = this.viewData.data[i][3];
            }
        }

        //受涨跌停真实的最大值、最小值比价
        log.debug("max1 before====>>>>" + this.viewData.max1);
        log.debug("min1 before=====>>>>>" + this.viewData.min1);
        log.debug("max2 before====>>>>" + this.viewData.max2);
        log.debug("min2 before=====>>>>>" + this.viewData.min2);
        log.debug("viewData.getUpPrice()=====>>>>>" + viewData.getUpPrice());
        log.debug("viewData.getDownPrice()=====>>>>>" + viewData.getDownPrice());
        log.debug("viewData.getClosePrice()=====>>>>>" + viewData.getClosePrice());

        // The range is widened to include the up price, the down price and the close, each times
        // ten. Example: a close of 1000 is compared as 10000.
        if (max1 < viewData.getUpPrice() * 10 && viewData.getUpPrice() != 0) {
            max1 = viewData.getUpPrice() * 10;
        }
        if (min1 > viewData.getDownPrice() * 10 && viewData.getDownPrice() != 0) {
            min1 = viewData.getDownPrice() * 10;
        }
        if (max1 < viewData.getClosePrice() * 10) {
            max1 = viewData.getClosePrice() * 10;
        }
        if (min1 > viewData.getClosePrice() * 10) {
            min1 = viewData.getClosePrice() * 10;
        }

        //需要预留分时线输轴6%的空间
        int space = (int) (Math.abs(max1 - min1) * 0.06);

        // The margin is added only when the top price or the limit price is nonzero.
        if (viewData.getTopPrice() == 0 && viewData.getLimitPrice() == 0) {
            this.viewData.max1 = max1;
            this.viewData.min1 = min1;
        } else {
            this.viewData.max1 = max1 + space;
            this.viewData.min1 = min1 - space;
        }

        //max1最大值不能大于涨停价
        if (this.viewData.max1 > viewData.getTopPrice() * 10 && viewData.getTopPrice() != 0 && !isSpecial) {
            this.viewData.max1 = viewData.getTopPrice() * 10;
        }
        //min1最小值不能小于跌停价
        if (this.viewData.min1 < viewData.getLimitPrice() * 10 && viewData.getLimitPrice() != 0 && !isSpecial) {
            this.viewData.min1 = viewData.getLimitPrice() * 10;
        }
        //max1最大值不能小于涨价
        if (this.viewData.max1 < viewData.getUpPrice() * 10 && viewData.getUpPrice() != 0) {
            this.viewData.max1 = viewData.getUpPrice() * 10 + space;
        }
        //min1最小值不能大于跌停价
        if (this.viewData.min1 > viewData.getDownPrice() * 10 && viewData.getDownPrice() != 0) {
            this.viewData.min1 = viewData.getDownPrice() * 10 - space;
        }

        //中心价取上下界的中点
        viewData.setCenterPrice((int) (((viewData.min1 + viewData.max1) / 2) / 10));

        log.debug("max1 after====>>>>" + this.viewData.max1);
        log.debug("min1 after=====>>>>>" + this.viewData.min1);
        log.debug("max2 after====>>>>" + this.viewData.max2);
        log.debug("min12 after=====>>>>>" + this.viewData.min2);

        // Keeps max2 at 2 or more.
        if (this.viewData.max2 < 2) {
            this.viewData.max2 = 2;
        }

        viewData.setCenterRate(PriceFormatter.formatRate(viewData.getCenterPrice(), viewData.getClosePrice()));
        viewData.setCenterPriceColor(PriceFormatter.getPriceColor(viewData.getCenterPrice(), viewData.getClosePrice()));

        int tempMaxPrice = PriceFormatter.roundPrice((int) this.viewData.max1);

        int tempMinPrice = PriceFormatter.roundPrice((int) this.viewData.min1);

        // Labels step from the rounded top by dValue, half the gap to the centre. The lower middle
        // label uses the absolute value of centre minus dValue.
        long dValue = (tempMaxPrice - viewData.getCenterPrice()) / 2;

        this.viewData.upPrices[0] = PriceFormatter.formatPrice(tempMaxPrice, viewData.decLen, viewData.isWaihui);
        this.viewData.upPrices[1] = PriceFormatter.formatPrice(tempMaxPrice - dValue, viewData.decLen, viewData.isWaihui);
        this.viewData.upRates[0] = PriceFormatter.formatRate(tempMaxPrice, viewData.getClosePrice());
        this.viewData.upRates[1] = PriceFormatter.formatRate(tempMaxPrice - dValue, viewData.getClosePrice());
        this.viewData.downRates[0] = PriceFormatter.formatRate(Math.abs(viewData.getCenterPrice() - dValue), viewData.getClosePrice());
        this.viewData.downRates[1] = PriceFormatter.formatRate(tempMinPrice, viewData.getClosePrice());
        this.viewData.downPrices[0] = PriceFormatter.formatPrice(Math.abs(viewData.getCenterPrice() - dValue), viewData.decLen, viewData.isWaihui);
        this.viewData.downPrices[1] = PriceFormatter.formatPrice(tempMinPrice, viewData.decLen, viewData.isWaihui);

        // When rounded max, rounded min and close are all equal, the colours keep their earlier
        // values and the block below sets flat-range labels.
        if (tempMaxPrice != tempMinPrice || tempMaxPrice != viewData.getClosePrice()) {
            this.viewData.upPriceColors[0] = PriceFormatter.getPriceColor(tempMaxPrice, viewData.getClosePrice());
            this.viewData.upPriceColors[1] = PriceFormatter.getPriceColor(tempMaxPrice - dValue, viewData.getClosePrice());
            this.viewData.downPriceColors[0] = PriceFormatter.getPriceColor(viewData.getCenterPrice() - dValue, viewData.getClosePrice());
            this.viewData.downPriceColors[1] = PriceFormatter.getPriceColor(tempMinPrice, viewData.getClosePrice());
        }

        log.debug("max1 final>>>>" + this.viewData.max1 + "==min1 final22>>>>>" + this.viewData.min1 + "centerprice==>>>>>" + viewData.getCenterPrice());

        //价格区间为零时使用固定的±0.5%、±1%刻度
        if (tempMaxPrice == tempMinPrice && tempMaxPrice == viewData.getClosePrice()) {

            // Example: a centre of 1000 gives 1005, 1010, 995 and 990. Upper labels truncate and
            // lower labels round.
            float p1 = 1.005f * viewData.getCenterPrice();
            float p2 = 1.01f * viewData.getCenterPrice();
            float p3 = 0.995f * viewData.getCenterPrice();
            float p4 = 0.99f * viewData.getCenterPrice();

            this.viewData.upRates[0] = "1.00%";
            this.viewData.upRates[1] = "0.50%";
            this.viewData.downRates[0] = "-0.50%";
            this.viewData.downRates[1] = "-1.00%";

            this.viewData.upPrices[0] = PriceFormatter.formatIntPrice((int) p2, viewData.decLen, viewData.isWaihui);
            this.viewData.upPrices[1] = PriceFormatter.formatIntPrice((int) p1, viewData.decLen, viewData.isWaihui);
            this.viewData.downPrices[0] = PriceFormatter.formatIntPrice(Math.round(p3), viewData.decLen, viewData.isWaihui);
            this.viewData.downPrices[1] = PriceFormatter.formatIntPrice(Math.round(p4), viewData.decLen, viewData.isWaihui);

            if (needCalcDelta()) {
                // The bounds are made symmetric about close times ten, using the larger distance
                // with a floor of 2. Example: close 1000, max1 10150 and min1 9900 give delta 150,
                // so the bounds become 10150 and 9850.
                long delta = Math.max(
                        Math.abs(this.viewData.max1 - viewData.getClosePrice() * 10),
                        Math.abs(this.viewData.min1 - viewData.getClosePrice() * 10));

                if (delta < 2) {
                    delta = 2;
                }

                this.viewData.max1 = viewData.getClosePrice() * 10 + delta;
                this.viewData.min1 = viewData.getClosePrice() * 10 - delta;
            }
        }
    }

    /**
     * Compares against viewData.max1 and min1 as they stand, so across pushes the range only
     * widens. No margin is added, and the centre is the close price itself.
     */
    public void calcPriceRangeSimple() {
        boolean isSpecial = isSpecialStock();
        for (int i = 0; i < viewData.length; i++) {
            if (viewData.data[i][1] > viewData.max1) {
                viewData.max1 = viewData.data[i][1];
            }
            if (viewData.data[i][1] < viewData.min1 && viewData.data[i][1] != 0) {
                viewData.min1 = viewData.data[i][1];
            }
            if (viewData.data[i][2] > viewData.max1 && viewData.data[i][2] != 0) {
                viewData.max1 = viewData.data[i][2];
            }
            if (viewData.data[i][2] < viewData.min1 && !isSpecial && viewData.data[i][2] != 0) {
                viewData.min1 = viewData.data[i][2];
            }

            if (viewData.data[i][3] > viewData.max2) {
                viewData.max2 = viewData.data[i][3];
            }
            if (viewData.data[i][3] < viewData.min2) {
                viewData.min2 = viewData.data[i][3];
            }
        }

        //受涨跌停真实的最大值、最小值比价
        log.debug("max1 before====>>>>" + viewData.max1);
        log.debug("min1 before=====>>>>>" + viewData.min1);
        log.debug("max2 before====>>>>" + viewData.max2);
        log.debug("min2 before=====>>>>>" + viewData.min2);

        //max1最大值不能小于涨停价
        if (viewData.max1 < viewData.getUpPrice() * 10 && viewData.getUpPrice() != 0) {
            viewData.max1 = viewData.getUpPrice() * 10;
        }
        //min1最小值不能大于跌停价
        if (viewData.min1 > viewData.getDownPrice() * 10 && viewData.getDownPrice() != 0) {
            viewData.min1 = viewData.getDownPrice() * 10;
        }

        viewData.setCenterPrice(viewData.getClosePrice());

        log.debug("max1 after====>>>>" + viewData.max1);
        log.debug("min1 after=====>>>>>" + viewData.min1);
        log.debug("max2 after====>>>>" + viewData.max2);
        log.debug("min12 after=====>>>>>" + viewData.min2);

        if (needCalcDelta()) {
            long delta = Math.max(
                    Math.abs(viewData.max1 - viewData.getClosePrice() * 10),
                    Math.abs(viewData.min1 - viewData.getClosePrice() * 10));

            if (delta < 2) {
                delta = 2;
            }
            viewData.max1 = viewData.getClosePrice() * 10 + delta;
            viewData.min1 = viewData.getClosePrice() * 10 - delta;
        }

        if (viewData.max2 < 2) {
            viewData.max2 = 2;
        }

        log.debug("max1 final====>>>>" + viewData.max1);
        log.debug("min1 final=====>>>>>" + viewData.min1);
        log.debug("max2 before====>>>>" + viewData.max2);
        log.debug("min2 before=====>>>>>" + viewData.min2);
    }

    /**
     * A stock is special when its name starts with either prefix. Special stocks skip the top and
     * limit clamps, and their column-2 values never lower min1.
     */
    private boolean isSpecialStock() {
        return stock.getStockName().startsWith("GC") || stock.getStockName().startsWith("\uff32-");
    }

    //是否需要以收盘价为中心对称扩展上下界
    private boolean needCalcDelta() {
        log.debug("needCalDelta===>>>>");
        // True when both the up and down prices are positive, whatever the bounds hold.
        if (viewData.getUpPrice() > 0 && viewData.getDownPrice() > 0) {
            return true;
        }

        //做了初始化
        if (!(viewData.max1 == Integer.MIN_VALUE || viewData.min1 == 2147483647)) {
            return true;
        }

        return false;
    }


    /**
     * 将HHmm格式的整数格式化为HH:mm，如930格式化为09:30
     */
    public static String formatTime(int time) {
        // Only the last four digits are kept and shorter values are zero-padded to four. Example:
        // 930 becomes "09:30", 5 becomes "00:05", and 123456 becomes "34:56".
        String temp = Integer.toString(time);
        if (temp.length() > 4) {
            temp = temp.substring(temp.length() - 4, temp.length());
        }
        String res = "";
        if (temp.length() == 3) {
            temp = "0" + temp;
            res += temp.substring(0, 2);
            res += ":";
            res += temp.substring(2, 4);
        } else if (temp.length() == 2) {
            temp = "00" + temp;
            res += temp.substring(0, 2);
            res += ":";
            res += temp.substring(2, 4);
        } else if (temp.length() == 1) {
            temp = "000" + temp;
            res += temp.substring(0, 2);
            res += ":";
            res += temp.substring(2, 4);
        } else {
            res += temp.substring(0, 2);
            res += ":";
            res += temp.substring(2, 4);
        }
        return res;
    }
}
