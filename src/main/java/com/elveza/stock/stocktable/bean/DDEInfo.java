/*
 * Holds one quote row: a code and name plus twelve display columns of formatted numbers, each with
 * a text color. The full constructor turns raw integers into strings and shows zero as an em dash.
 * It colors each value red when positive and green when negative, then copies the strings into the
 * data array that getDataAt serves by column index. A previous price passed in decides whether
 * getChangedBackgroundColor highlights the row. The two-argument constructor builds a placeholder
 * row whose columns are empty strings with the default color.
 */
package com.elveza.stock.stocktable.bean;

import android.graphics.Color;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.data.NumberFormatUtil;

import cn.jiajixin.nuwa.Hack;

public class DDEInfo {
    private String code;
    private String fullCode;
    private String name;
    /**
     * Set only by the full constructor, when the previous price is missing or differs; drives the
     * row highlight.
     */
    private boolean hasChanged = false;
    /**
     * Column strings read by getDataAt, in the order 0 DDX, 1 DDY, 2 DDZ, 3 currentPrice, 4 rate,
     * 5 DDX5, 6 DDY5, 7 DDX10, 8 DDY10, 9 piaoHong, 10 piaoHong5, 11 piaoHong10. Only the
     * constructors fill it, so the String setters below change fields but not what getDataAt
     * returns.
     */
    private String[] data = new String[12];
    /**
     * Per-column colors in the same order as data; -1 is the int value of Color.WHITE and stays
     * for any column whose raw value is zero.
     */
    private int[] textColors = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};

    private int price;
    private String currentPrice;
    private String rate;
    private String delta;

    private String DDX = "";
    private String DDY = "";
    private String DDZ = "";
    private String DDX5 = "";
    private String DDY5 = "";
    private String DDX10 = "";
    private String DDY10 = "";
    private String piaoHong = "";
    private String piaoHong5 = "";
    private String piaoHong10 = "";

    /**
     * Placeholder row: columns are empty strings rather than the em dash used for zero elsewhere,
     * and hasChanged stays false so nothing is highlighted.
     */
    public DDEInfo(String fullCode, String name) {
        setCodes(fullCode);
        setName(name);

        this.price = 0;
        data[3] = "";
        this.currentPrice = "";
        data[4] = "";
        this.rate = "";
        this.delta = "";
        data[0] = "";
        this.DDX = "";
        data[1] = "";
        this.DDY = "";
        data[2] = "";
        this.DDZ = "";
        data[5] = "";
        this.DDX5 = "";
        data[6] = "";
        this.DDY5 = "";
        data[7] = "";
        this.DDX10 = "";
        data[8] = "";
        this.DDY10 = "";
        data[9] = "";
        this.piaoHong = "";
        data[10] = "";
        this.piaoHong5 = "";
        data[11] = "";
        this.piaoHong10 = "";
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public DDEInfo(String fullCode, String name, int price, int rate, int delta,
                   int DDX, int DDY, int DDZ, int DDX5, int DDY5, int DDX10,
                   int DDY10, int piaoHong, int piaoHong5, int piaoHong10,
                   int scale, Integer oldPrice) {
        // The int operand makes oldPrice unbox, so this compares values; a null oldPrice also
        // counts as changed.
        if (oldPrice == null || oldPrice != price) {
            hasChanged = true;
        }

        setCodes(fullCode);
        setName(name);

        setPrice(price);
        setCurrentPrice(price, scale);
        setDelta(delta, scale);
        // Codes starting with SF format rate with scale 2 and other codes use the caller's scale.
        // Codes starting with SO skip it, so rate stays null and column 4 is null.
        if (fullCode.startsWith("SF")) {
            setRate(rate, 2);
        }
        else if (!fullCode.startsWith("SO")) {
            setRate(rate, scale);
        }

        // The seven DD values always use scale 3 whatever scale was passed; the piaoHong values
        // are plain integers, so a zero shows as "0", not the em dash.
        setDDX(DDX, 3);
        setDDY(DDY, 3);
        setDDZ(DDZ, 3);
        setDDX5(DDX5, 3);
        setDDY5(DDY5, 3);
        setDDX10(DDX10, 3);
        setDDY10(DDY10, 3);
        this.piaoHong = String.valueOf(piaoHong);
        this.piaoHong5 = String.valueOf(piaoHong5);
        this.piaoHong10 = String.valueOf(piaoHong10);

        // Each block below colors one column by the sign of its raw value: positive red, negative
        // green, zero keeps -1.
        if (DDX > 0) {
            this.textColors[0] = Color.RED;
        } else if (DDX < 0) {
            this.textColors[0] = Color.GREEN;
        }

        if (DDY > 0) {
            this.textColors[1] = Color.RED;
        } else if (DDY < 0) {
            this.textColors[1] = Color.GREEN;
        }

        if (DDZ > 0) {
            this.textColors[2] = Color.RED;
        } else if (DDZ < 0) {
            this.textColors[2] = Color.GREEN;
        }

        // The price column 3 takes its color from the rate sign, not from the price.
        if (rate > 0) {
            this.textColors[4] = Color.RED;
            this.textColors[3] = Color.RED;
        } else if (rate < 0) {
            this.textColors[4] = Color.GREEN;
            this.textColors[3] = Color.GREEN;
        }

        if (DDX5 > 0) {
            this.textColors[5] = Color.RED;
        } else if (DDX5 < 0) {
            this.textColors[5] = Color.GREEN;
        }

        if (DDY5 > 0) {
            this.textColors[6] = Color.RED;
        } else if (DDY5 < 0) {
            this.textColors[6] = Color.GREEN;
        }

        if (DDX10 > 0) {
            this.textColors[7] = Color.RED;
        } else if (DDX10 < 0) {
            this.textColors[7] = Color.GREEN;
        }

        if (DDY10 > 0) {
            this.textColors[8] = Color.RED;
        } else if (DDY10 < 0) {
            this.textColors[8] = Color.GREEN;
        }

        if (piaoHong > 0) {
            this.textColors[9] = Color.RED;
        } else if (piaoHong < 0) {
            this.textColors[9] = Color.GREEN;
        }

        if (piaoHong5 > 0) {
            this.textColors[10] = Color.RED;
        } else if (piaoHong5 < 0) {
            this.textColors[10] = Color.GREEN;
        }

        if (piaoHong10 > 0) {
            this.textColors[11] = Color.RED;
        } else if (piaoHong10 < 0) {
            this.textColors[11] = Color.GREEN;
        }

        // Replaces the whole array with the formatted fields; delta is kept only as a field and is
        // no column.
        data = new String[]
                {
                        this.DDX, this.DDY, this.DDZ, this.currentPrice, this.rate, this.DDX5,
                        this.DDY5, this.DDX10, this.DDY10, this.piaoHong, this.piaoHong5,
                        this.piaoHong10
                };
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Derives code from fullCode: the segment after the first '|' when present ("A|B|C" gives
     * "B"), otherwise fullCode without its first two characters ("SZ000001" gives "000001"). A
     * null fullCode leaves both fields unchanged. With '|' there must be text after it, as split
     * drops trailing empty pieces and index 1 would not exist.
     */
    public void setCodes(String fullCode) {
        if (fullCode != null) {
            this.fullCode = fullCode;
            if (fullCode.contains("|")) {
                this.code = fullCode.split("\\|")[1];
            } else {
                this.code = fullCode.substring(2);
            }
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFullCode() {
        return fullCode;
    }

    /**
     * Stores fullCode only; code is re-derived only by setCodes.
     */
    public void setFullCode(String fullCode) {
        this.fullCode = fullCode;
    }

    public String getName() {
        return name;
    }

    /**
     * Null or empty names are stored as an em dash.
     */
    public void setName(String name) {
        if (name == null || name.equals("")) {
            this.name = "\u2014";
        } else {
            this.name = name;
        }
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    /**
     * A zero value is stored as an em dash, any other goes through PriceFormatter.format with the
     * given scale; the int overloads of setRate, setDelta and the DD setters follow the same rule.
     */
    public void setCurrentPrice(int currentPrice, int scale) {
        if (currentPrice == 0) {
            this.currentPrice = "\u2014";
        } else {
            this.currentPrice = PriceFormatter.format(currentPrice, scale);
        }
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }


    public void setRate(int rate, int scale) {
        if (rate == 0) {
            this.rate = "\u2014";
        } else {
            this.rate = PriceFormatter.format(rate, scale);
        }
    }

    public String getDelta() {
        return delta;
    }

    public void setDelta(String delta) {
        this.delta = delta;
    }

    public void setDelta(int delta, int scale) {
        if (delta == 0) {
            this.delta = "\u2014";
        } else {
            this.delta = PriceFormatter.format(delta, scale);
        }
    }

    public String getDDX() {
        return DDX;
    }

    public void setDDX(String DDX) {
        this.DDX = DDX;
    }

    public void setDDX(int DDX, int scale) {
        if (DDX == 0) {
            this.DDX = "\u2014";
        } else {
            this.DDX = PriceFormatter.format(DDX, scale);
        }
    }

    public String getDDY() {
        return DDY;
    }

    public void setDDY(String DDY) {
        this.DDY = DDY;
    }

    public void setDDY(int DDY, int scale) {
        if (DDY == 0) {
            this.DDY = "\u2014";
        } else {
            this.DDY = PriceFormatter.format(DDY, scale);
        }
    }

    public String getDDZ() {
        return DDZ;
    }

    public void setDDZ(String DDZ) {
        this.DDZ = DDZ;
    }

    public void setDDZ(int DDZ, int scale) {
        if (DDZ == 0) {
            this.DDZ = "\u2014";
        } else {
            this.DDZ = PriceFormatter.format(DDZ, scale);
        }
    }

    public String getDDX5() {
        return DDX5;
    }

    public void setDDX5(String DDX5) {
        this.DDX5 = DDX5;
    }

    public void setDDX5(int DDX5, int scale) {
        if (DDX5 == 0) {
            this.DDX5 = "\u2014";
        } else {
            this.DDX5 = PriceFormatter.format(DDX5, scale);
        }
    }

    public String getDDY5() {
        return DDY5;
    }

    public void setDDY5(String DDY5) {
        this.DDY5 = DDY5;
    }

    public void setDDY5(int DDY5, int scale) {
        if (DDY5 == 0) {
            this.DDY5 = "\u2014";
        } else {
            this.DDY5 = PriceFormatter.format(DDY5, scale);
        }
    }

    public String getDDX10() {
        return DDX10;
    }

    public void setDDX10(String DDX10) {
        this.DDX10 = DDX10;
    }

    public void setDDX10(int DDX10, int scale) {
        if (DDX10 == 0) {
            this.DDX10 = "\u2014";
        } else {
            this.DDX10 = PriceFormatter.format(DDX10, scale);
        }
    }

    public String getDDY10() {
        return DDY10;
    }

    public void setDDY10(String DDY10) {
        this.DDY10 = DDY10;
    }

    public void setDDY10(int DDY10, int scale) {
        if (DDY10 == 0) {
            this.DDY10 = "\u2014";
        } else {
            this.DDY10 = PriceFormatter.format(DDY10, scale);
        }
    }

    public String getPiaoHong() {
        return piaoHong;
    }

    public void setPiaoHong(String piaoHong) {
        this.piaoHong = piaoHong;
    }

    public String getPiaoHong5() {
        return piaoHong5;
    }

    public void setPiaoHong5(String piaoHong5) {
        this.piaoHong5 = piaoHong5;
    }

    public String getPiaoHong10() {
        return piaoHong10;
    }

    public void setPiaoHong10(String piaoHong10) {
        this.piaoHong10 = piaoHong10;
    }

    /**
     * Returns null when column is at or past the end; only the upper bound is checked, so a
     * negative column throws ArrayIndexOutOfBoundsException.
     */
    public String getDataAt(int column) {
        return data != null && column < data.length ? data[column] : null;
    }

    /**
     * Out-of-range columns fall back to white, the same as the -1 default; negative columns throw
     * as in getDataAt.
     */
    public int getTextColorAt(int column) {
        return textColors != null && column < textColors.length ? textColors[column] : Color.WHITE;
    }

    /**
     * The placeholder constructor never sets hasChanged, so such rows are always transparent.
     */
    public int getChangedBackgroundColor() {
        return hasChanged ? PriceFormatter.getHighlightColor() : Color.TRANSPARENT;
    }

    @Override
    public String toString() {
        return "Code:" + code + ",FullCode:" + fullCode + ",Name:" + name + ",Price:" + currentPrice + ",Rate:" + rate + ",Delta:" + delta;
    }
}
