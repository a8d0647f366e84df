/*
 * Holds one alert row for a stock: its code, the alert time, a message type inherited from
 * PKYDSettingItem, and a raw comma-separated payload. The display getters turn these into text and
 * colors. The label and color come from the static tables in PKYDSettingItem, keyed by
 * getMsgType(). getMsgContent parses the payload according to that same type. The name is looked
 * up lazily from StockDataBaseHelper and cached, and getTimeStr formats the stored time.
 */
package com.elveza.android.stocktable.bean;

import android.text.TextUtils;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stock.R;
import com.elveza.android.util.ColorUtil;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PKYDQuoteData extends PKYDSettingItem implements IStock {

    /**
     * When true, getNameColor uses the skin color instead of the message-type color.
     */
    private boolean selfStock;
    private String codeWithMarket;
    /**
     * Raw payload that getMsgContent splits on commas; the first field is the value, and types
     * 8195 and 8196 also read a second field.
     */
    private String msgContent;
    private long no;
    private byte subType;
    /**
     * Cache filled by getName; once set, even to the dash fallback, it is kept, so a later setCode
     * does not change it.
     */
    private String name;
    /**
     * Read by getTimeStr as a time packed into HHmmss digits.
     */
    private long timestamp;

    public boolean isSelfStock() {
        return selfStock;
    }

    public void setSelfStock(boolean selfStock) {
        this.selfStock = selfStock;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCode(String codeWithMarket) {
        this.codeWithMarket = codeWithMarket;
    }

    public long getNo() {
        return no;
    }

    public void setNo(long no) {
        this.no = no;
    }

    public String getTimeStr() {
        // HHmmss as HH:mm:ss, zero-padded to six digits: the rule of BuyDealDrawHelper.formatTime(
        // timestamp, true), written out here while that helper's other members lack their protocols.
        StringBuilder sb = new StringBuilder(String.valueOf(this.timestamp));
        while (sb.length() < 6) {
            sb.insert(0, '0');
        }
        // After padding, 93005 becomes "093005"; inserting at index 2 and then at index 5 (which
        // counts the first colon) gives "09:30:05", and 0 gives "00:00:00".
        return sb.insert(2, ':').insert(5, ':').toString();
    }

    @Override
    public String getName() {
        // The database is queried only while no name is cached; the dash stored below stops repeat
        // queries for codes it does not know.
        if (TextUtils.isEmpty(this.name)) {
            this.name = StockDataBaseHelper.getInstance().queryNameByCode(this.codeWithMarket);
        }
        if (TextUtils.isEmpty(this.name)) {
            this.name = NumberFormatUtil.DASH;
        }
        return this.name;
    }

    @Override
    public String getCodeWithMarket() {
        return this.codeWithMarket;
    }

    public int getColor() {
        return PKYDSettingItem.getColorByMsgType(getMsgType());
    }

    public int getNameColor() {
        // Stocks that are not self stocks get the same color as getColor.
        return isSelfStock() ? ColorUtil.getColor(R.color.em_skin_color_28_1) : PKYDSettingItem.getColorByMsgType(getMsgType());
    }

    public String getMsg() {
        return PKYDSettingItem.getMsgByMsgType(getMsgType());
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgContent() {
        // A null or empty payload and any type not listed in the switch below all yield the dash.
        if (TextUtils.isEmpty(msgContent)) {
            return NumberFormatUtil.DASH;
        }

        String ret = NumberFormatUtil.DASH;
        try {
            String[] content = msgContent.split(",");
            // The cast keeps only the low 32 bits of the type, the same narrowing the switches in
            // PKYDSettingItem use.
            switch ((int) getMsgType()) {
                case 1:
                case 2:
                case 64:
                case 128:
                case 256:
                case 512:
                    // Integer division truncates: "12345" gives 123 followed by 手.
                    ret = Long.parseLong(content[0]) / 100 + "手";
                    break;
                case 4:
                case 8:
                case 16:
                case 32:
                    // Rounds half up to two places, e.g. "10.455" gives "10.46".
                    ret = new BigDecimal(content[0]).setScale(2, RoundingMode.HALF_UP).toString();
                    break;
                case 8193:
                case 8194:
                    ret = Long.parseLong(content[0]) / 100 + "手";
                    break;
                case 8195:
                case 8196:
                    // Needs a second field: "50000,3" gives "500手*3"; without it the index error
                    // is caught and the dash is returned.
                    ret = Long.parseLong(content[0]) / 100 + "手*" + content[1];
                    break;
                case 8201:
                case 8202:
                case 8203:
                case 8204:
                    // Treats the value as a fraction: "0.01234" moves to 1.234 and prints "1.23%".
                    ret = new BigDecimal(content[0]).movePointRight(2).setScale(2, RoundingMode.HALF_UP).toString() + "%";
                    break;
                case 8205:
                case 8206:
                    ret = Long.parseLong(content[0]) / 100 + "手";
                    break;
                case 8215:
                case 8216:
                case 8209:
                case 8210:
                case 8211:
                case 8212:
                    ret = new BigDecimal(content[0]).movePointRight(2).setScale(2, RoundingMode.HALF_UP).toString() + "%";
                    break;
                case 8207:
                case 8208:
                    ret = new BigDecimal(content[0]).movePointRight(2).setScale(2, RoundingMode.HALF_UP).toString() + "%";
                    break;
                case 8213:
                case 8214:
                    ret = new BigDecimal(content[0]).setScale(2, RoundingMode.HALF_UP).toString();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

}
