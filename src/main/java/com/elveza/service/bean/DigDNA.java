/*
 * Parses rows of an InvestResp.Data into stock entries carrying code, market, name, two values
 * formatted to two decimals and a DNA value rounded to a whole number. Only parseToList writes the
 * fields; the getters return them as stored.
 */
package com.elveza.service.bean;

import android.text.TextUtils;

import com.elveza.service.util.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class DigDNA {
    
    public static final String TAG = "DigDNA";

    private String SecurityCode;
    private String Market;
    private String Name;
    private String New;
    private String Zdf;
    private String DNA;

    /**
     * Returns null for a null data or row array and an empty list for an empty array. Each row
     * needs six fields; a shorter one throws, is printed and skipped.
     */
    public static List<DigDNA> parseToList(InvestResp.Data data) {
        List<DigDNA> listData = null;
        if (data != null && data.getDatas() != null) {
            String[] dataArray = data.getDatas();
            listData = new ArrayList<>(dataArray.length);
            for (String d : dataArray) {
                try {
                    List<String> items = InvestResp.splitBySymbol(d, data.getSplitSymbol());
                    DigDNA item = new DigDNA();
                    item.SecurityCode = items.get(0);
                    item.Market = InvestResp.getMarket(items.get(1));
                    item.Name = items.get(2);
                    item.New = ValueFormatter.formatDecimal(items.get(3), 2);
                    item.Zdf = ValueFormatter.formatDecimal(items.get(4), 2);
                    item.DNA = items.get(5);
                    // A null or empty DNA field skips rounding and is kept as is; otherwise, if
                    // parseNumber yields 87.6, Math.round makes it 88 and "88" is stored.
                    if (!TextUtils.isEmpty(item.DNA)) {
                        item.DNA = String.valueOf(Math.round(ValueFormatter.parseNumber(item.DNA)));
                    }
                    listData.add(item);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return listData;
    }


    public String getMarket() {
        return Market;
    }

    public String getSecurityCode() {
        return SecurityCode;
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
}
