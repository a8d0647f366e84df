/*
 * Holds tick-by-tick trade rows, each turned into ready-to-display text and colours when it is
 * built. Each of the four TradeRecord constructors stores the raw time, price and trade number,
 * pads time to six digits and formats it as hh:mm:ss. Each also formats price with
 * NumberFormatUtil, picks a skin colour from the price's sign against a reference value, and picks
 * an arrow by comparing the price with the previous price. Some constructors also store date and
 * position, or an extra value and an offset label. Colours come from SkinManager at construction
 * time, so they reflect the skin active when the record was made.
 */
package com.elveza.android.ui.trade;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stock.R;

import skin.lib.SkinManager;

/**
 * 明细（逐笔的）
 */
public class TradeDetails {


    /**
     * 单条明细记录
     */
    public static class TradeRecord {
        int time;         // 原始时间
        int priceValue;   //原始价格
        int tradeNo;      //原始笔号
        int date;         // 原始日期
        /**
         * Stays -1 for records built by the first constructor, which takes no position.
         */
        int position = -1;      // 原始序号
        String timeText;  // 时分秒, 例如：11:30:59
        String tradeNoText;  //笔号
        String priceText;    // 价格
        String volumeText;   // 量
        String orderText;    //单
        /**
         * Field initializers run before any constructor body, so each colour field starts as the
         * default skin colour (em_skin_color_12) from skinColor(0).
         */
        int priceColor = skinColor(0); //价格颜色
        int arrowRes;   //箭头图标
        boolean highlighted; //是否高亮
        int highlight = skinColor(0); //数量颜色
        String extraValue;
        int state = skinColor(0);
        String offsetName;  //多平空平等
        int tint = skinColor(0);
        /**
         * Parameter order differs between constructors: here priceColorStartValue comes before
         * priceUnit, and there is no date or position, so date stays 0.
         */
        public TradeRecord(int time, int tradeNo, int price, int volume, int order, int priceColorStartValue, byte priceUnit, int oldPrice) {
            this.time = time;
            this.priceValue = price;
            this.tradeNo = tradeNo;
            timeText = "" + time;
            // Left-pads with zeros to six digits. Example: 93005 becomes "093005", then
            // "09:30:05". Longer values keep all digits after the fourth in the seconds part.
            for (int i = timeText.length();i<6;i++){
                timeText = "0"+timeText;
            }
            timeText = timeText.substring(0,2)+":"+timeText.substring(2,4)+":"+timeText.substring(4);
            tradeNoText = String.valueOf(tradeNo);
            priceText = NumberFormatUtil.formatIntOrDash(price, priceUnit);
            volumeText = String.valueOf(volume);
            orderText = String.valueOf(order);
            // compareIntSign's result goes through skinColor: 1 and 2 get their own skin colours,
            // and any other result gets the default colour.
            priceColor = skinColor(NumberFormatUtil.compareIntSign(price, priceColorStartValue));
            // Up arrow when the price rose from oldPrice, no arrow when it is unchanged, down
            // arrow when it fell.
            arrowRes = oldPrice < price ? R.drawable.price_up_arrow : oldPrice == price ? R.drawable.noarrow : R.drawable.price_down_arrow;
            // highlighted is set only for an unchanged price; otherwise it keeps the default
            // false.
            if (oldPrice == price) {
                highlighted = true;
            }
        }

        /**
         * Here priceUnit comes before priceColorStartValue, the reverse of the first constructor.
         * No order count is given, so orderText is empty.
         */
        public TradeRecord(int time, int tradeNo, int price, int volume, int position, int extra, int extra2, byte priceUnit, int priceColorStartValue, int oldPrice) {
            this.time = time;
            this.priceValue = price;
            this.tradeNo = tradeNo;
            this.position = position;
            timeText = "" + time;
            for (int i = timeText.length();i<6;i++){
                timeText = "0"+timeText;
            }
            timeText = timeText.substring(0,2)+":"+timeText.substring(2,4)+":"+timeText.substring(4);
            tradeNoText = String.valueOf(tradeNo);
            priceText = NumberFormatUtil.formatIntOrDash(price, priceUnit);
            volumeText = String.valueOf(volume);
            orderText = "";
            priceColor = skinColor(NumberFormatUtil.compareIntSign(price, priceColorStartValue));
            arrowRes = oldPrice < price ? R.drawable.price_up_arrow : oldPrice == price ? R.drawable.noarrow : R.drawable.price_down_arrow;

            if (oldPrice == price) {
                highlighted = true;
            }

            extraValue = String.valueOf(extra);
            // The extra2 code becomes a display label through toOffsetName.
            offsetName = toOffsetName(extra2);
        }

        /**
         * Takes date and position. Price is formatted with formatScaledDivInt using priceUnitValue
         * as well as priceUnit, unlike the first two constructors.
         */
        public TradeRecord(int time, int tradeNo, int price, int volume, int order, int date, int position, int priceColorStart, byte priceUnit, int priceUnitValue, int oldPrice) {
            this.time = time;
            this.priceValue = price;
            this.tradeNo = tradeNo;
            this.date = date;
            this.position = position;
            timeText = "" + time;
            for (int i = timeText.length();i<6;i++){
                timeText = "0"+timeText;
            }
            timeText = timeText.substring(0,2)+":"+timeText.substring(2,4)+":"+timeText.substring(4);
            tradeNoText = String.valueOf(tradeNo);
            priceText = NumberFormatUtil.formatScaledDivInt(price, priceUnitValue, priceUnit);
            volumeText = String.valueOf(volume);
            orderText = String.valueOf(order);
            priceColor = skinColor(NumberFormatUtil.compareIntSign(price, priceColorStart));
            arrowRes = oldPrice < price ? R.drawable.price_up_arrow : oldPrice == price ? R.drawable.noarrow : R.drawable.price_down_arrow;
            if (oldPrice == price) {
                highlighted = true;
            }
        }

        /**
         * Combines the third constructor's fields with extra and extra2. Note that priceUnitValue
         * comes before priceUnit here.
         */
        public TradeRecord(int time, int tradeNo, int price, int volume, int order, int date, int position, int extra, int extra2, int priceColorStartValue, int priceUnitValue, byte priceUnit, int oldPrice) {
            this.time = time;
            this.priceValue = price;
            this.tradeNo = tradeNo;
            this.date = date;
            this.position = position;

            timeText = "" + time;
            for (int i = timeText.length();i<6;i++){
                timeText = "0"+timeText;
            }
            timeText = timeText.substring(0,2)+":"+timeText.substring(2,4)+":"+timeText.substring(4);
            tradeNoText = String.valueOf(tradeNo);
            priceText = NumberFormatUtil.formatScaledDivInt(price, priceUnitValue, priceUnit);
            volumeText = String.valueOf(volume);
            orderText = String.valueOf(order);
            priceColor = skinColor(NumberFormatUtil.compareIntSign(price, priceColorStartValue));
            arrowRes = oldPrice < price ? R.drawable.price_up_arrow : oldPrice == price ? R.drawable.noarrow : R.drawable.price_down_arrow;
            if (oldPrice == price) {
                highlighted = true;
            }

            extraValue = String.valueOf(extra);
            offsetName = toOffsetName(extra2);

        }

        @Override
        public String toString() {
            return "iTime=" + time + ", iDate=" + date + ", iPosition=" + position + ", time='" + timeText + ", tradeNo='" + tradeNoText + ", price='" + priceText + ", volume='"
                    + volumeText + ", order='" + orderText + ", arrowImage=" + arrowRes;
        }

        /**
         * Codes 1 to 8 each map to a fixed label; any other code, including 0, gives an empty
         * string, not null.
         */
        private String toOffsetName(int extra2) {
            String name = "";
            switch (extra2) {
                case 1:
                    name = "多平";
                    break;
                case 2:
                    name = "空平";
                    break;
                case 3:
                    name = "多开";
                    break;
                case 4:
                    name = "空开";
                    break;
                case 5:
                    name = "多换";
                    break;
                case 6:
                    name = "空换";
                    break;
                case 7:
                    name = "双开";
                    break;
                case 8:
                    name = "双平";
                    break;
                default:
                    break;
            }
            return name;
        }

        public int getTime() {
            return time;
        }

        public int getPriceValue() {
            return priceValue;
        }

        public int getTradeNo() {
            return tradeNo;
        }

        public int getDate() {
            return date;
        }

        public int getPosition() {
            return position;
        }

        public String getTimeText() {
            return timeText;
        }

        public String getPriceText() {
            return priceText;
        }

        public String getVolumeText() {
            return volumeText;
        }

        public String getOrderText() {
            return orderText;
        }

        public int getPriceColor() {
            return priceColor;
        }

        public int getArrowRes() {
            return arrowRes;
        }

        public boolean isHighlighted() {
            return highlighted;
        }

        /**
         * Returns the highlight field, which starts as the default skin colour until setHighlight
         * changes it.
         */
        public int getCountColor() {
            return highlight;
        }

        public void setHighlight(int highlight) {
            this.highlight = highlight;
        }

        public String getExtraValue() {
            return extraValue;
        }

        public int getState() {
            return state;
        }

        public String getOffsetText() {
            return offsetName;
        }

        public int getTint() {
            return tint;
        }

        public void setTint(int tint) {
            this.tint = tint;
        }


        /**
         * Maps a sign code to a skin colour: 1 gives em_skin_color_20, 2 gives em_skin_color_19,
         * and every other value gives em_skin_color_12. The colour is read from SkinManager's
         * current resources on every call.
         */
        private int skinColor(int color) {
            int skinColor;
            switch (color) {
                case 1:
                    skinColor = SkinManager.getResources().getColor(R.color.em_skin_color_20);
                    break;
                case 2:
                    skinColor = SkinManager.getResources().getColor(R.color.em_skin_color_19);
                    break;
                default:
                    skinColor = SkinManager.getResources().getColor(R.color.em_skin_color_12);
                    break;
            }
            return skinColor;
        }
    }

    /**
     * Static, so one value is shared by every user of this class; it starts at 1.
     */
    public static int displayMode = 1;
}
