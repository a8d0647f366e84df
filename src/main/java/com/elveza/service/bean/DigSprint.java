/*
 * Parses rows of an InvestResp.Data into sprint stock entries: code, converted market, name, three
 * values formatted to two decimals, a DNA value rounded to a whole number, and three raw text
 * fields. Only parseToList writes the fields; the getters return them as stored.
 */
package com.elveza.service.bean;

import android.text.TextUtils;

import com.elveza.service.util.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class DigSprint {
    public static final String TAG = "DigSprint";

    private String SecurityCode;
    private String Market;
    private String Name;
    private String New;
    private String Zdf;
    private String Zs;
    private String DNA;
    private String SprintType;
    private String AmtCirShareA;
    private String SprintTypeText;

    /**
     * Returns null for a null data or row array and an empty list for an empty array. A row must
     * have eleven fields even though one is unused, because index 10 is read last; a shorter row
     * throws inside the try, is printed and left out of the list.
     */
    public static List<DigSprint> parseToList(InvestResp.Data data) {
        List<DigSprint> listData = null;
        if (data != null && data.getDatas() != null) {
            String[] dataArray = data.getDatas();
            listData = new ArrayList<>(dataArray.length);
            for (String d : dataArray) {
                try {
                    List<String> items = InvestResp.splitBySymbol(d, data.getSplitSymbol());
                    DigSprint item = new DigSprint();
                    item.SecurityCode = items.get(0);
                    item.Market = InvestResp.getMarket(items.get(1));
                    item.Name = items.get(2);
                    item.New = ValueFormatter.formatDecimal(items.get(3), 2);
                    item.Zdf = ValueFormatter.formatDecimal(items.get(4), 2);
                    item.Zs = ValueFormatter.formatDecimal(items.get(5), 2);
                    item.DNA = items.get(6);
                    // A null or empty DNA is kept as is; otherwise, if parseNumber yields 63.4,
                    // Math.round gives 63 and "63" is stored.
                    if (!TextUtils.isEmpty(item.DNA)) {
                        item.DNA = String.valueOf(Math.round(ValueFormatter.parseNumber(item.DNA)));
                    }
                    // SprintType and AmtCirShareA are stored as raw text with no formatting.
                    item.SprintType = items.get(7);
                    item.AmtCirShareA = items.get(8);
                    // column 9 is not used
                    item.SprintTypeText = items.get(10);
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

    public String getZs() {
        return Zs;
    }

    public String getDNA() {
        return DNA;
    }

    public String getSprintType() {
        return SprintType;
    }

    public String getAmtCirShareA() {
        return AmtCirShareA;
    }

    public String getSprintTypeText() {
        return SprintTypeText;
    }

}
