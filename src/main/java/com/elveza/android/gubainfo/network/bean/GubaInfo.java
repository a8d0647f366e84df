/*
 * Holds one stock bar's statistics as returned by the server: result code and message, fans and
 * post counts, follow state and two vote counts. parseData fills it from a JSON string, and the
 * counts stay strings. The rate methods derive percentages from the two vote counts. The low rate
 * is defined as 100 minus the high rate, so the pair always sums to 100. add is a static helper
 * that adds an int to a numeric string.
 */
package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;
import com.elveza.android.util.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class GubaInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String stockbar_type;
    private String stockbar_code;
    private String stockbar_name;
    private String stockbar_market;
    private String me;
    private String rc;
    private String stockbar_fans_count;
    private String stockbar_post_count;
    private String stockbar_look_high_count;
    private String stockbar_look_low_count;
    private String stockbar_is_following;

    /**
     * Invalid JSON or a parse failure leaves the freshly created empty instance, never null.
     */
    public static GubaInfo parseData(String data) {
        GubaInfo stockInfo = new GubaInfo();
        try {
            JSONObject json = new JSONObject(data);
            stockInfo = ParseJSONUtil.parseString(json, stockInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stockInfo;
    }

    public String getRc() {
        return rc;
    }

    public void setRc(String rc) {
        this.rc = rc;
    }

    public String getMe() {
        return me;
    }

    public void setMe(String me) {
        this.me = me;
    }

    public String getStockbar_fans_count() {
        return stockbar_fans_count;
    }

    public void setStockbar_fans_count(String stockbar_fans_count) {
        this.stockbar_fans_count = stockbar_fans_count;
    }

    public String getStockbar_post_count() {
        return stockbar_post_count;
    }

    public void setStockbar_post_count(String stockbar_post_count) {
        this.stockbar_post_count = stockbar_post_count;
    }

    public String getStockbar_look_high_count() {
        return stockbar_look_high_count;
    }

    public void setStockbar_look_high_count(String stockbar_look_high_count) {
        this.stockbar_look_high_count = stockbar_look_high_count;
    }

    public String getStockbar_look_low_count() {
        return stockbar_look_low_count;
    }

    public void setStockbar_look_low_count(String stockbar_look_low_count) {
        this.stockbar_look_low_count = stockbar_look_low_count;
    }

    public String getStockbar_type() {
        return stockbar_type;
    }

    public void setStockbar_type(String stockbar_type) {
        this.stockbar_type = stockbar_type;
    }

    public String getStockbar_code() {
        return stockbar_code;
    }

    public void setStockbar_code(String stockbar_code) {
        this.stockbar_code = stockbar_code;
    }

    public String getStockbar_name() {
        return stockbar_name;
    }

    public void setStockbar_name(String stockbar_name) {
        this.stockbar_name = stockbar_name;
    }

    public String getStockbar_market() {
        return stockbar_market;
    }

    public void setStockbar_market(String stockbar_market) {
        this.stockbar_market = stockbar_market;
    }

    public String getStockbar_is_following() {
        return stockbar_is_following;
    }

    public void setStockbar_is_following(String stockbar_is_following) {
        this.stockbar_is_following = stockbar_is_following;
    }


    @Override
    public String toString() {
        return "StockInfo [rc=" + rc + ", me=" + me + ", stockbar_fans_count="
                + stockbar_fans_count + ", stockbar_post_count="
                + stockbar_post_count + ", stockbar_look_high_count="
                + stockbar_look_high_count + ", stockbar_look_low_count="
                + stockbar_look_low_count + ", stockbar_type=" + stockbar_type
                + ", stockbar_code=" + stockbar_code + ", stockbar_name="
                + stockbar_name + ", stockbar_market=" + stockbar_market + "]";
    }

    /**
     * For example, a high count of 1 and a low count of 2 give "33%" here and "67%" from
     * getLookLowRate.
     */
    public String getLookHighRate() {

        return getLookHighRateInt() + "%";
    }

    public String getLookLowRate() {
        return getLookLowRateInt() + "%";
    }

    public int getLookHighRateInt() {
        return getRateInt(this.stockbar_look_high_count,
                this.stockbar_look_low_count);
    }

    /**
     * Derived rather than computed separately, so rounding down in getRateInt cannot make the two
     * rates miss 100. When no rate can be computed the high rate is 0 and this returns 100.
     */
    public int getLookLowRateInt() {
        return 100 - getLookHighRateInt();
    }

    /**
     * Only the exact string "true" means following.
     */
    public boolean getStockBarIsFollowingFormat() {
        return "true".equals(this.stockbar_is_following);
    }

    // 第一个数占两数之和的百分比，无法计算时为 0
    private int getRateInt(String firstCount, String secondCount) {
        int rateInt = 0;
        // Both counts must be non-blank; otherwise the result is 0 without any parsing.
        if (!StringUtil.isBlank(firstCount) && !StringUtil.isBlank(secondCount))
            try {
                int first = Integer.parseInt(firstCount);
                int second = Integer.parseInt(secondCount);
                // Integer division truncates, e.g. 2 and 1 give 200 / 3 = 66. Two zero counts
                // throw ArithmeticException, and the catch turns that into 0, as it does for
                // non-numeric counts.
                rateInt = first * 100 / (first + second);
            } catch (Exception e) {
                e.printStackTrace();
            }
        return rateInt;
    }

    /**
     * Returns the sum as a string, e.g. add("5", 3) gives "8". If the original is null or not a
     * number, the result is just the added value, here "3".
     */
    public static String add(String orginal, int added) {
        String sum = added + "";
        try {
            int o = Integer.parseInt(orginal);
            sum = (o + added) + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sum;
    }

}
