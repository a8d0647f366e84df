/*
 * Builds the intraday chart model held in one MinuteViewData. updateMinuteData stores quote rows,
 * call-auction rows included. It appends later pushes, or overwrites from the row whose column 0
 * value matches the push's first row. It then rebuilds a chart array in which the first totalCntJJ
 * + 1 stored rows are folded into one entry. If a close price is known, it calls
 * computeAsymmetricRange or computeSymmetricRange, chosen by the view's isNotSymmetric flag, to
 * set the price range max1/min1, the volume range max2/min2 and the axis labels, rates and
 * colours. Row values are compared with the view's prices times 10, and formatTime is a standalone
 * number-to-HH:MM helper.
 */
package com.elveza.android.trade.controller;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.network.quote.QuoteResponse;
import com.elveza.android.util.LogUtil;
import com.elveza.service.trade.bean.quote.BuySellFiveRespData;
import com.elveza.service.trade.bean.quote.MinuteViewData;
import com.elveza.stock.bean.Stock;

public class MinuteController {

    private static final LogUtil.Logger logger = LogUtil.getLogger("MinuteController");
    /**
     * 五档实体
     */
    public BuySellFiveRespData buySellFive = new BuySellFiveRespData();
    /**
     * 当前分时的股票
     */
    private Stock stock = new Stock();
    /**
     * 分时视图数据
     */
    private MinuteViewData viewData = new MinuteViewData();

    /**
     * Returns the live instance that the update and range methods change in place, so callers
     * holding it see each later refresh.
     */
    public MinuteViewData getViewData() {
        return viewData;
    }

    /**
     * 刷新分时数据
     * @param response 行情应答
     * @param mstock null则取mStock,否则替换
     * @return boolean true刷新成功 false刷新失败
     */
    public boolean updateMinuteData(QuoteResponse response, Stock mstock) {

        // Stays false unless rows were rebuilt and a nonzero close price let the range be
        // computed; a null response or null data returns false and leaves stock and viewData
        // untouched.
        boolean result = false;

        if (response != null && response.getData() != null) {

            // A null argument keeps the previous stock, which isSpecialStock reads during range
            // computation.
            if (mstock != null) {
                stock = mstock;
            }
            // Rows left after removing the auction rows; on the first call a zero or negative
            // count skips everything, so first-time setup waits for a response with post-auction
            // rows.
            int cnt = response.getTotalCount() - response.getTotalCntJJ();
            if (cnt > 0 || !viewData.isFirstIn) {

                if (viewData.isFirstIn) {
                    // The buffer holds the whole session count, while data gets one row per
                    // post-auction row; stored rows totalCntJJ+1 onward map to data indices 1 to
                    // cnt-1, which fits.
                    long[][] dataWithJJ = new long[response.getTotalCount()][5];
                    viewData.data = new long[cnt][5];
                    // arraycopy on a long[][] copies row references, so the stored rows are the
                    // response's own row arrays.
                    System.arraycopy(response.getData(), 0, dataWithJJ, 0, response.getDataLength());
                    viewData.dataWithJJ = dataWithJJ;
                    viewData.isFirstIn = false;
                    viewData.totalCntJJ = response.getTotalCntJJ();
                    viewData.lengthWithJJ = response.getDataLength();
                } else {

                    int i;
                    if (response.getDataLength() > 0) {
                        long[][] resdata = response.getData();
                        // Column 0 of the first pushed row is the key used to find where the push
                        // overlaps the stored rows.
                        long time1 = resdata[0][0];

                        // Defaults to the end of the stored rows, so a push whose first key is not
                        // found is appended.
                        int jj = viewData.lengthWithJJ;
                        // Scans backward so the latest stored row with the same key is
                        // overwritten; e.g. stored keys 930, 931, 932 and a two-row push starting
                        // at 932 give jj 2 and lengthWithJJ 4.
                        for (i = viewData.lengthWithJJ - 1; i >= 0; i--) {
                            if (viewData.dataWithJJ[i][0] == time1) {
                                jj = i;
                                break;
                            }
                        }

                        // A push that would run past the buffer's totalCount rows throws
                        // ArrayIndexOutOfBoundsException.
                        System.arraycopy(resdata, 0, viewData.dataWithJJ, jj, response.getDataLength());
                        // Stored rows after the overwritten range no longer count, so the push
                        // replaces the whole tail from jj on.
                        viewData.lengthWithJJ = jj + response.getDataLength();

                    }
                }

                // A push with no rows leaves data and length as they were and returns false, even
                // after the first load.
                if (response.getDataLength() > 0) {
                    // The merged first row's volume restarts from zero on every pass because it is
                    // summed below.
                    viewData.data[0][3] = 0;
                    viewData.data[0][4] = 0;
                    int dataI = 0; // 集合竞价期间的数据合并为data的第一项
                    for (int i = 0; i < viewData.lengthWithJJ; i++) {

                        // Indices 0 through totalCntJJ, inclusive, merge into data[0]: column 3 is
                        // summed and the other columns take the last such row's values. E.g.
                        // totalCntJJ 2 and lengthWithJJ 5: rows 0 to 2 make data[0], rows 3 and 4
                        // go to data[1] and data[2], and length ends at 3.
                        if (i <= viewData.totalCntJJ) {
                            viewData.data[0][3] = viewData.data[0][3] + viewData.dataWithJJ[i][3];
                            viewData.data[0][4] = viewData.dataWithJJ[i][4];
                            viewData.data[0][1] = viewData.dataWithJJ[i][1];
                            viewData.data[0][2] = viewData.dataWithJJ[i][2];
                            viewData.data[0][0] = viewData.dataWithJJ[i][0];
                            dataI = 1;
                        } else {
                            viewData.data[i - viewData.totalCntJJ][3] = viewData.dataWithJJ[i][3];
                            viewData.data[i - viewData.totalCntJJ][4] = viewData.dataWithJJ[i][4];
                            viewData.data[i - viewData.totalCntJJ][1] = viewData.dataWithJJ[i][1];
                            viewData.data[i - viewData.totalCntJJ][2] = viewData.dataWithJJ[i][2];
                            viewData.data[i - viewData.totalCntJJ][0] = viewData.dataWithJJ[i][0];
                            dataI++;
                        }
                    }

                    // Rows at or beyond length may be stale from earlier passes; the range scans
                    // stop at length.
                    viewData.length = dataI;
                    // Without a close price no range is computed, and the method returns false
                    // even though the rows were rebuilt.
                    if (viewData.getClosePrice() != 0) {
                        if (viewData.isNotSymmetric) {
                            computeAsymmetricRange();
                        } else {
                            computeSymmetricRange();
                        }
                        result = true;
                    }

                }
            }
        }

        return result;
    }

    /**
     * 非对称取值
     */
    public void computeAsymmetricRange() {
        int i;
        long tmpVal;
        long tmpVal1;
        // Special stocks skip the column 2 low and, further down, the top and limit caps.
        boolean isSpecialStock = isSpecialStock();
        // Sentinels for the running high and low of columns 1 and 2; zeros are ignored in every
        // test except the column 1 high.
        tmpVal = Integer.MIN_VALUE;
        tmpVal1 = Integer.MAX_VALUE;

        for (i = 0; i < viewData.length; i++) {
            if (viewData.data[i][1] > tmpVal) {
                tmpVal = viewData.data[i][1];
            }
            if (viewData.data[i][1] < tmpVal1 && viewData.data[i][1] != 0) {
                tmpVal1 = viewData.data[i][1];
            }
            if (viewData.data[i][2] > tmpVal && viewData.data[i][2] != 0) {
                tmpVal = viewData.data[i][2];
            }
            if (viewData.data[i][2] < tmpVal1 && !isSpecialStock && viewData.data[i][2] != 0) {
                tmpVal1 = viewData.data[i][2];
            }
            // max2 and min2 are not reset here, so the volume range carries over values left in
            // viewData by earlier calls.
            if (viewData.data[i][3] > viewData.max2) {
                viewData.max2 = viewData.data[i][3];
            }
            if (viewData.data[i][3] < viewData.min2) {
                viewData.min2 = viewData.data[i][3];
            }
        }
        // Widens the range to cover the up, down and close prices, each times 10 to match the row
        // scale; a zero up or down price is ignored, but close is always included.
        if (tmpVal < viewData.getUpPrice() * 10 && viewData.getUpPrice() != 0) {
            tmpVal = viewData.getUpPrice() * 10;
        }
        if (tmpVal1 > viewData.getDownPrice() * 10 && viewData.getDownPrice() != 0) {
            tmpVal1 = viewData.getDownPrice() * 10;
        }
        if (tmpVal < viewData.getClosePrice() * 10) {
            tmpVal = viewData.getClosePrice() * 10;
        }
        if (tmpVal1 > viewData.getClosePrice() * 10) {
            tmpVal1 = viewData.getClosePrice() * 10;
        }

        // Margin is 6% of the span, truncated; e.g. a high of 10300 and a low of 9900 give 24.
        int purchareHight = (int) (Math.abs(tmpVal - tmpVal1) * 0.06);

        // With neither a top nor a limit price set, the range gets no margin.
        if (viewData.getTopPrice() == 0 && viewData.getLimitPrice() == 0) {

            viewData.max1 = tmpVal;
            viewData.min1 = tmpVal1;
        } else {
            viewData.max1 = tmpVal + purchareHight;
            viewData.min1 = tmpVal1 - purchareHight;
        }

        // Top and limit prices cap the padded range unless the stock is special.
        if (viewData.max1 > viewData.getTopPrice() * 10 && viewData.getTopPrice() != 0 && !isSpecialStock) {
            viewData.max1 = viewData.getTopPrice() * 10;
        }
        if (viewData.min1 < viewData.getLimitPrice() * 10 && viewData.getLimitPrice() != 0 && !isSpecialStock) {
            viewData.min1 = viewData.getLimitPrice() * 10;

        }
        // Runs after the caps, so an up or down price plus the margin overrides the top and limit
        // clamps.
        if (viewData.max1 < viewData.getUpPrice() * 10 && viewData.getUpPrice() != 0) {
            viewData.max1 = viewData.getUpPrice() * 10 + purchareHight;
        }
        if (viewData.min1 > viewData.getDownPrice() * 10 && viewData.getDownPrice() != 0) {
            viewData.min1 = viewData.getDownPrice() * 10 - purchareHight;
        }

        // The midpoint is divided by 10 back to the price scale and truncated by the cast; e.g.
        // 9876 and 10324 give 1010.
        viewData.setCenterPrice((int) ((viewData.min1 + viewData.max1) / 2 / 10));

        if (viewData.max2 < 2) {
            viewData.max2 = 2;
        }
        viewData.setCenterRate(NumberFormatUtil.formatPercentLong(viewData.getCenterPrice(), viewData.getClosePrice()));
        viewData.setCenterPriceColor(NumberFormatUtil.compareLongSign(viewData.getCenterPrice(),
                viewData.getClosePrice()));

        /* 上限 */
        int maxAxis = NumberFormatUtil.roundTenth((int) viewData.max1);
        int minAxis = NumberFormatUtil.roundTenth((int) viewData.min1);
        // tmpUnit is half the distance from the top axis to the centre, and the lower labels
        // mirror it below the centre rather than spacing from minAxis. E.g. maxAxis 1100 and a
        // centre of 1000 give 50, so the labels are 1100, 1050, 950 and minAxis.
        long tmpUnit = (maxAxis - viewData.getCenterPrice()) / 2;
        viewData.upPrices[0] = NumberFormatUtil.formatOptionalScaled(maxAxis, viewData.decLen, viewData.isWaihui);
        viewData.upPrices[1] = NumberFormatUtil.formatOptionalScaled(maxAxis - tmpUnit, viewData.decLen, viewData.isWaihui);
        viewData.upRates[0] = NumberFormatUtil.formatPercentLong(maxAxis, viewData.getClosePrice());
        viewData.upRates[1] = NumberFormatUtil.formatPercentLong(maxAxis - tmpUnit, viewData.getClosePrice());
        viewData.downRates[0] = NumberFormatUtil.formatPercentLong(Math.abs(viewData.getCenterPrice() - tmpUnit),
                viewData.getClosePrice());
        viewData.downRates[1] = NumberFormatUtil.formatPercentLong(minAxis, viewData.getClosePrice());

        viewData.downPrices[0] = NumberFormatUtil.formatOptionalScaled(Math.abs(viewData.getCenterPrice() - tmpUnit), viewData.decLen, viewData.isWaihui);
        viewData.downPrices[1] = NumberFormatUtil.formatOptionalScaled(minAxis, viewData.decLen, viewData.isWaihui);

        // Colours are set only when the axis is not flat at the close price; in the flat case the
        // previous colours stay.
        if (maxAxis != minAxis || maxAxis != viewData.getClosePrice()) {
            viewData.upPriceColors[0] = NumberFormatUtil.compareLongSign(maxAxis, viewData.getClosePrice());

            viewData.upPriceColors[1] = NumberFormatUtil.compareLongSign(maxAxis - tmpUnit, viewData.getClosePrice());
            viewData.downPriceColors[0] = NumberFormatUtil.compareLongSign(viewData.getCenterPrice() - tmpUnit,
                    viewData.getClosePrice());
            viewData.downPriceColors[1] = NumberFormatUtil.compareLongSign(minAxis, viewData.getClosePrice());
        }

        // On a flat chart the labels fall back to fixed ±0.5% and ±1% steps around the centre
        // price; the upper prices are truncated and the lower ones rounded.
        if ((maxAxis == minAxis && maxAxis == viewData.getClosePrice())) {

            float _top0_5 = viewData.getCenterPrice() * 1.005f;
            float _top1 = viewData.getCenterPrice() * 1.01f;
            float _down0_5 = viewData.getCenterPrice() * 0.995f;
            float _down1 = viewData.getCenterPrice() * 0.99f;
            viewData.upRates[0] = "1.00%";
            viewData.upRates[1] = "0.50%";

            viewData.downRates[0] = "-0.50%";
            viewData.downRates[1] = "-1.00%";

            viewData.upPrices[0] = NumberFormatUtil.formatLongOptional((int) _top1, viewData.decLen, viewData.isWaihui);
            viewData.upPrices[1] = NumberFormatUtil.formatLongOptional((int) _top0_5, viewData.decLen, viewData.isWaihui);
            viewData.downPrices[0] = NumberFormatUtil.formatLongOptional((int) Math.round(_down0_5), viewData.decLen, viewData.isWaihui);
            viewData.downPrices[1] = NumberFormatUtil.formatLongOptional((int) Math.round(_down1), viewData.decLen, viewData.isWaihui);

            // The range is then made symmetric about close times 10, with a half-span of at least
            // 2, as computeSymmetricRange does.
            if (hasValidRange()) {

                long high = viewData.max1 - viewData.getClosePrice() * 10;
                long low = viewData.min1 - viewData.getClosePrice() * 10;
                long spanY = Math.max(Math.abs(high), Math.abs(low));
                if (spanY < 2) {
                    spanY = 2;
                }
                viewData.max1 = viewData.getClosePrice() * 10 + spanY;
                viewData.min1 = viewData.getClosePrice() * 10 - spanY;

            }

        }

    }

    /**
     * 对称取值
     */
    public void computeSymmetricRange() {
        // max1 and min1 start from whatever viewData already holds, so a scan can only widen the
        // previous range; no margin and no top or limit cap apply here.
        int i;
        long maxAbs;
        boolean isSpecailStock = isSpecialStock();
        for (i = 0; i < viewData.length; i++) {
            if (viewData.data[i][1] > viewData.max1) {
                viewData.max1 = viewData.data[i][1];
            }
            if (viewData.data[i][1] < viewData.min1 && viewData.data[i][1] != 0) {
                viewData.min1 = viewData.data[i][1];
            }
            if (viewData.data[i][2] > viewData.max1 && viewData.data[i][2] != 0) {
                viewData.max1 = viewData.data[i][2];
            }
            if (viewData.data[i][2] < viewData.min1 && !isSpecailStock && viewData.data[i][2] != 0) {
                viewData.min1 = viewData.data[i][2];
            }
            if (viewData.data[i][3] > viewData.max2) {
                viewData.max2 = viewData.data[i][3];
            }
            if (viewData.data[i][3] < viewData.min2) {
                viewData.min2 = viewData.data[i][3];
            }
        }

        if (viewData.max1 < viewData.getUpPrice() * 10 && viewData.getUpPrice() != 0) {

            viewData.max1 = viewData.getUpPrice() * 10;
        }
        if (viewData.min1 > viewData.getDownPrice() * 10 && viewData.getDownPrice() != 0) {
            viewData.min1 = viewData.getDownPrice() * 10;
        }

        // The centre is the close price itself.
        viewData.setCenterPrice(viewData.getClosePrice());
        if (hasValidRange()) {

            // The half-span is the larger distance of high or low from close times 10; e.g. close
            // 1000, max1 10300 and min1 9900 give 300, so the range becomes 9700 to 10300.
            long high = viewData.max1 - viewData.getClosePrice() * 10;
            long low = viewData.min1 - viewData.getClosePrice() * 10;
            maxAbs = Math.max(Math.abs(high), Math.abs(low));
            if (maxAbs < 2) {
                maxAbs = 2;
            }
            viewData.max1 = viewData.getClosePrice() * 10 + maxAbs;
            viewData.min1 = viewData.getClosePrice() * 10 - maxAbs;

        }

        if (viewData.max2 < 2) {// 成交量
            viewData.max2 = 2;
        }
    }

    /**
     * Matches names starting with "GC" or the full-width "Ｒ-"; the stock checked is whichever
     * updateMinuteData last received.
     */
    private boolean isSpecialStock() {
        return stock.getStockName().startsWith("GC") || stock.getStockName().startsWith("Ｒ-");
    }

    /**
     * True when both up and down prices are positive, or when max1 and min1 have both moved off
     * their Integer.MIN_VALUE and Integer.MAX_VALUE sentinels.
     */
    private boolean hasValidRange() {
        return (viewData.getUpPrice() > 0 && viewData.getDownPrice() > 0)
                || (viewData.max1 != Integer.MIN_VALUE && viewData.min1 != Integer.MAX_VALUE);
    }

    /**
     * Keeps the last four decimal digits, left-pads them to four and splits them into two-digit
     * halves with a colon; e.g. 930 gives "09:30", 5 gives "00:05", and 93000 keeps "3000", giving
     * "30:00".
     */
    public static String formatTime(int quot) {
        String quotStr = Integer.toString(quot);
        String h, m;
        if (quotStr.length() > 4) {
            quotStr = quotStr.substring(quotStr.length() - 4, quotStr.length());
        }
        String time = "";
        if (quotStr.length() == 3) {
            quotStr = "0" + quotStr;
            h = quotStr.substring(0, 2);
            time = time + h + ":";
            m = quotStr.substring(2, 4);
            time = time + m;
        } else if (quotStr.length() == 2) {
            quotStr = "00" + quotStr;
            h = quotStr.substring(0, 2);
            time = time + h + ":";
            m = quotStr.substring(2, 4);
            time = time + m;
        } else if (quotStr.length() == 1) {
            quotStr = "000" + quotStr;
            h = quotStr.substring(0, 2);
            time = time + h + ":";
            m = quotStr.substring(2, 4);
            time = time + m;
        } else {

            h = quotStr.substring(0, 2);
            time = time + h + ":";
            m = quotStr.substring(2, 4);
            time = time + m;
        }
        return time;
    }
}
