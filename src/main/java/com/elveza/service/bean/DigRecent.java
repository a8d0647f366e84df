/*
 * Parses rows of an InvestResp.Data into recent-move stock entries: code, converted market, name,
 * three values formatted to two decimals, a DNA value rounded to a whole number and a last field
 * kept raw. Only parseToList writes the fields; the getters return them as stored.
 */
package com.elveza.service.bean;

import android.text.TextUtils;

import com.elveza.service.util.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class DigRecent {
    public static final String TAG = "DigRecent";

    private String SecurityCode;
    private String Market;
    private String Name;
    private String New;
    private String Zdf;
    private String DNA;
    private String Zdf3;
    private String Zt5;

    /**
     * Returns null for a null data or row array and an empty list for an empty array. A row needs
     * eight fields, since index 7 is read last; a shorter row throws inside the try, is printed
     * and dropped.
     */
    public static List<DigRecent> parseToList(InvestResp.Data data) {
        List<DigRecent> listData = null;
        if (data != null && data.getDatas() != null) {
            String[] dataArray = data.getDatas();
            listData = new ArrayList<>(dataArray.length);
            for (String d : dataArray) {
                try {
                    List<String> items = InvestResp.splitBySymbol(d, data.getSplitSymbol());
                    DigRecent item = new DigRecent();
                    item.SecurityCode = items.get(0);
                    item.Market = InvestResp.getMarket(items.get(1));
                    item.Name = items.get(2);
                    item.New = ValueFormatter.formatDecimal(items.get(3), 2);
                    item.Zdf = ValueFormatter.formatDecimal(items.get(4), 2);
                    item.DNA = items.get(5);
                    // A null or empty DNA stays as is; otherwise, if parseNumber yields 42.5,
                    // Math.round gives 43 and "43" is stored.
                    if (!TextUtils.isEmpty(item.DNA)) {
                        item.DNA = String.valueOf(Math.round(ValueFormatter.parseNumber(item.DNA)));
                    }
                    item.Zdf3 = ValueFormatter.formatDecimal(items.get(6), 2);
                    // Kept as the raw field text, unlike the formatted Zdf3 above it.
                    item.Zt5 = items.get(7);
                    listData.add(item);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return listData;
    }

    public String getSecurityCode() {
        return SecurityCode;
    }

    public String getMarket() {
        return Market;
    }

    public String getName() {
        return Name;
    }

    public String getNew() {
        return New;
    }

    public String getZdf() {
        return Zdf;
    }

    public String getDNA() {
        return DNA;
    }

    public String getZdf3() {
        return Zdf3;
    }

    public String getZt5() {
        return Zt5;
    }
}
