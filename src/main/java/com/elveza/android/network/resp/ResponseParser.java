package com.elveza.android.network.resp;

import com.elveza.android.network.bean.OptionItem;
import com.elveza.android.network.bean.OptionPage;
import com.elveza.android.network.bean.PriceInfo;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.req.RequestFactory2;
import com.elveza.stock.stocktable.bean.ChooseStockInfo;
import com.elveza.stock.stocktable.bean.DDEInfo;
import com.elveza.stock.stocktable.bean.RankingStockInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads an option's quote from the price packet of a response; and the DDE rows of a list of
 * stocks from its {@link RequestFactory2#DDE_FIELDS} packet.
 */
public class ResponseParser {

    public static OptionItem parseOption(PacketResponse response) {
        PriceInfo price = PriceParser.parse(response, 10);
        return price == null ? null : new OptionItem(price);
    }

    /**
     * The DDE rows of the response, null when it holds none. A row whose price differs from its
     * entry in lastPrices (or has none) is marked changed.
     */
    public static List<DDEInfo> parseDDEInfoList(PacketResponse response, Map<String, Integer> lastPrices) {
        byte[] payload = response == null ? null : response.getPayload(RequestFactory2.DDE_FIELDS);
        if (payload == null) {
            return null;
        }
        ByteStreamReader reader = new ByteStreamReader(payload);
        reader.readInt();
        int[] fieldIds = new int[reader.readUnsignedShort()];
        for (int i = 0; i < fieldIds.length; i++) {
            fieldIds[i] = reader.readUnsignedShort();
        }
        int rows = reader.readUnsignedShort();
        List<DDEInfo> list = new ArrayList<DDEInfo>();
        for (int r = 0; r < rows; r++) {
            String code = reader.readUtf8String();
            String name = reader.readUtf8String();
            int decimals = reader.readByte();
            Map<Integer, Integer> values = new HashMap<Integer, Integer>();
            for (int id : fieldIds) {
                if (id > 2) {
                    values.put(id, reader.readInt());
                }
            }
            list.add(new DDEInfo(code, name, value(values, 3), value(values, 4), value(values, 5),
                    value(values, 126), value(values, 127), value(values, 128), value(values, 129),
                    value(values, 130), value(values, 131), value(values, 132), value(values, 133),
                    value(values, 134), value(values, 135), decimals,
                    lastPrices == null ? null : lastPrices.get(code)));
        }
        return list;
    }

    /**
     * The five-minute ranks of a {@link RequestFactory2#createRankRequest} answer, null when it
     * holds none: per row price, five-minute rate and change (type -1). A row whose price differs
     * from its entry in lastPrices (or has none) is marked changed.
     */
    public static OptionPage parseRank(PacketResponse response, Map<String, Integer> lastPrices) {
        byte[] payload = response == null ? null : response.getPayload(RequestFactory2.FIELDS);
        if (payload == null) {
            return null;
        }
        ByteStreamReader reader = new ByteStreamReader(payload);
        reader.readByte();
        reader.readByte();
        int[] fieldIds = new int[reader.readByte() & 0xFF];
        for (int i = 0; i < fieldIds.length; i++) {
            fieldIds[i] = reader.readByte() & 0xFF;
        }
        int total = reader.readUnsignedShort();
        int rows = reader.readUnsignedShort();
        ArrayList<ChooseStockInfo> list = new ArrayList<ChooseStockInfo>();
        for (int r = 0; r < rows; r++) {
            byte decimals = (byte) reader.readByte();
            String code = "";
            String name = "";
            Map<Integer, Integer> values = new HashMap<Integer, Integer>();
            for (int id : fieldIds) {
                if (id == 1) {
                    code = reader.readUtf8String();
                } else if (id == 2) {
                    name = reader.readUtf8String();
                } else {
                    values.put(id, reader.readInt());
                }
            }
            list.add(new ChooseStockInfo(code, name, -1, value(values, 3), value(values, 173),
                    value(values, 174), value(values, 16), decimals,
                    lastPrices == null ? null : lastPrices.get(code.length() > 2 ? code.substring(2) : code)));
        }
        return new OptionPage(list, total);
    }

    /**
     * The rows of a {@link RequestFactory2#create} answer, null when it holds none: per row each
     * asked field by its id ("1" the code, "2" the name, the others their number), and beside each
     * number its decimals (id + "_dec").
     */
    public static List<Map<String, String>> parse(PacketResponse response) {
        byte[] payload = response == null ? null : response.getPayload(RequestFactory2.FIELDS);
        if (payload == null) {
            return null;
        }
        ByteStreamReader reader = new ByteStreamReader(payload);
        int[] fieldIds = new int[reader.readByte() & 0xFF];
        for (int i = 0; i < fieldIds.length; i++) {
            fieldIds[i] = reader.readByte() & 0xFF;
        }
        reader.readUnsignedShort();
        int rows = reader.readUnsignedShort();
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (int r = 0; r < rows; r++) {
            Map<String, String> row = new HashMap<String, String>();
            for (int id : fieldIds) {
                if (id <= 2) {
                    row.put(String.valueOf(id), reader.readUtf8String());
                } else {
                    row.put(String.valueOf(id), String.valueOf(reader.readInt()));
                    row.put(id + "_dec", String.valueOf(reader.readByte()));
                }
            }
            list.add(row);
        }
        return list;
    }

    /**
     * The first page of options in a {@link RequestFactory2#OPTIONS} answer, null when it holds none.
     * A row keeps the place that codeMap gives its code (the rows last shown), else its place in
     * the page.
     */
    public static OptionPage parseOptionPage(PacketResponse response, Map<String, Integer> codeMap) {
        OptionPage[] pages = readOptionPages(response, codeMap, 1, false);
        return pages == null ? null : pages[0];
    }

    /**
     * The pages of a {@link RequestFactory2#OPTIONS} answer, count of them at most (the rest
     * dropped): first the underlying's quote (list type 0; the last one answered) where one was
     * asked, then the pages of options in the order they were asked. null when the answer holds none.
     */
    public static OptionPage[] parseOptionPages(PacketResponse response, Map<String, Integer> codeMap, int count) {
        return readOptionPages(response, codeMap, count, true);
    }

    private static OptionPage[] readOptionPages(PacketResponse response, Map<String, Integer> codeMap, int count,
            boolean withUnderlying) {
        byte[] payload = response == null ? null : response.getPayload(RequestFactory2.OPTIONS);
        if (payload == null) {
            return null;
        }
        ByteStreamReader reader = new ByteStreamReader(payload);
        List<OptionPage> pages = new ArrayList<OptionPage>();
        OptionPage underlyingPage = null;
        while (reader.available() > 0) {
            int listType = reader.readByte() & 0xFF;
            int expirations = reader.readByte() & 0xFF;
            for (int i = 0; i < expirations; i++) {
                reader.readInt();
            }
            int[] fieldIds = new int[reader.readUnsignedShort()];
            for (int i = 0; i < fieldIds.length; i++) {
                fieldIds[i] = reader.readUnsignedShort();
            }
            int total = reader.readUnsignedShort();
            int rows = reader.readUnsignedShort();
            List<OptionItem> items = new ArrayList<OptionItem>();
            for (int r = 0; r < rows; r++) {
                String code = reader.readUtf8String();
                String name = reader.readUtf8String();
                int decimals = reader.readByte();
                Map<Integer, Integer> values = new HashMap<Integer, Integer>();
                for (int id : fieldIds) {
                    if (id > 2) {
                        values.put(id, reader.readInt());
                    }
                }
                Integer known = codeMap == null ? null : codeMap.get(code);
                items.add(new OptionItem(code, name, decimals, known != null ? known : r,
                        code.startsWith("SZ") ? 0 : 1, values));
            }
            if (listType == 0) {
                List<com.elveza.stock.stocktable.bean.RankingStockInfo> underlying =
                        new ArrayList<com.elveza.stock.stocktable.bean.RankingStockInfo>();
                for (OptionItem item : items) {
                    int fix = item.getDecimals();
                    // the rate goes in the decimals RankingStockInfo shows it with
                    int rateFix = com.elveza.stock.util.StockMarketUtil.hasFixedTwoDecimals(item.getCode()) ? 2 : fix;
                    underlying.add(new com.elveza.stock.stocktable.bean.RankingStockInfo(item.getCode(),
                            item.getName(), (byte) fix, (byte) 0, item.getPriceValue(),
                            item.getValue(4) * (int) Math.pow(10, Math.max(0, rateFix - 2)), item.getChangeValue(),
                            0, 0, 0, 0, 0, 0, 0, 0));
                }
                underlyingPage = new OptionPage(null, underlying.isEmpty() ? null : underlying, total);
            } else {
                pages.add(new OptionPage(items, null, total));
            }
        }
        if (underlyingPage != null && withUnderlying) {
            pages.add(0, underlyingPage);
        }
        while (pages.size() > count) {
            pages.remove(pages.size() - 1);
        }
        return pages.isEmpty() ? null : pages.toArray(new OptionPage[pages.size()]);
    }

    /**
     * The rows of a {@link RequestFactory2#createHsRanking} answer, null when it holds none: per row
     * price (3), rate (4), change (5), lots (9), value (11), high (18), low (19), turnover (14), PE
     * (12), total and floating market value (23, 25). A row whose price differs from its entry in
     * lastPrices (or has none) is marked changed.
     */
    public static OptionPage parseRanking(PacketResponse response, Map<String, Integer> lastPrices) {
        byte[] payload = response == null ? null : response.getPayload(RequestFactory2.FIELDS);
        if (payload == null) {
            return null;
        }
        return readRankingPage(new ByteStreamReader(payload), lastPrices);
    }

    /**
     * One page of ranking rows from the reader (the layout of parseRanking; the field form of
     * {@link RequestFactory2#createFieldRequest} is answered in it too). Each row is also kept as
     * the A side of an AH pair in the page's AH list (code, name, price and previous close (16)).
     */
    private static OptionPage readRankingPage(ByteStreamReader reader, Map<String, Integer> lastPrices) {
        reader.readByte();
        reader.readByte();
        int[] fieldIds = new int[reader.readByte() & 0xFF];
        for (int i = 0; i < fieldIds.length; i++) {
            fieldIds[i] = reader.readByte() & 0xFF;
        }
        int total = reader.readUnsignedShort();
        int rows = reader.readUnsignedShort();
        ArrayList<RankingStockInfo> list = new ArrayList<RankingStockInfo>();
        List<com.elveza.stock.stocktable.bean.AHPremiumInfo> aSides =
                new ArrayList<com.elveza.stock.stocktable.bean.AHPremiumInfo>();
        for (int r = 0; r < rows; r++) {
            byte decimals = (byte) reader.readByte();
            String code = "";
            String name = "";
            Map<Integer, Integer> values = new HashMap<Integer, Integer>();
            for (int id : fieldIds) {
                if (id == 1) {
                    code = reader.readUtf8String();
                } else if (id == 2) {
                    name = reader.readUtf8String();
                } else {
                    values.put(id, reader.readInt());
                }
            }
            list.add(new RankingStockInfo(code, name, decimals, (byte) 0, value(values, 3), value(values, 4),
                    value(values, 5), value(values, 14), value(values, 9), value(values, 11), value(values, 18),
                    value(values, 19), 0, value(values, 12), lastPrices == null ? null : lastPrices.get(code),
                    value(values, 23), value(values, 25)));
            com.elveza.stock.stocktable.bean.AHPremiumInfo aSide = new com.elveza.stock.stocktable.bean.AHPremiumInfo(
                    value(values, 3) / Math.pow(10, decimals), 0, 0);
            aSide.setHs(code, name, com.elveza.android.data.PriceFormatter.format(value(values, 3), decimals),
                    com.elveza.android.data.PriceFormatter.format(value(values, 16), decimals));
            aSides.add(aSide);
        }
        OptionPage page = new OptionPage(list, total, true);
        page.getAHPremiumList().addAll(aSides);
        return page;
    }

    private static int value(Map<Integer, Integer> values, int id) {
        Integer value = values.get(id);
        return value == null ? 0 : value;
    }

    /**
     * count pages of a ranking answer whose parts (sent as one group) were joined into one
     * payload, in the order they were asked; a page the payload lacks (or cannot be read) is empty.
     */
    public static OptionPage[] parseRankingPages(PacketResponse response, Map<String, Integer> lastPrices, int count) {
        byte[] payload = response == null ? null : response.getPayload(RequestFactory2.FIELDS);
        ByteStreamReader reader = payload == null ? null : new ByteStreamReader(payload);
        OptionPage[] pages = new OptionPage[count];
        for (int i = 0; i < count; i++) {
            OptionPage page = null;
            if (reader != null && reader.available() > 0) {
                try {
                    page = readRankingPage(reader, lastPrices);
                } catch (RuntimeException e) {
                    reader = null; // the rest of the payload cannot be told apart any more
                }
            }
            pages[i] = page != null ? page
                    : new OptionPage(new ArrayList<com.elveza.stock.stocktable.bean.RankingStockInfo>(), 0, true);
        }
        return pages;
    }

    /**
     * The records of the 5028 block, each {decimals, price, close} with its code, in the layout the
     * stock group reads: a skipped byte, a width flag (0: field ids are bytes, else shorts), a count
     * of field ids and the ids, a skipped short, a short record count; with exactly two field ids no
     * records follow. Each record: decimals byte, code, margin flag byte, HK flag byte, int price, int
     * close. Null when the response holds no 5028 block.
     */
    static java.util.List<Object[]> read5028(PacketResponse response) {
        byte[] payload = response == null ? null : response.getPayload(5028);
        if (payload == null) {
            return null;
        }
        ByteStreamReader reader = new ByteStreamReader(payload);
        reader.readByte();
        int wide = reader.readByte();
        int fields = reader.readByte();
        for (int i = 0; i < fields; i++) {
            if (wide == 0) {
                reader.readByte();
            } else {
                reader.readShort();
            }
        }
        reader.readShort();
        int count = reader.readShort();
        java.util.List<Object[]> records = new java.util.ArrayList<Object[]>();
        if (fields == 2) {
            return records;
        }
        for (int i = 0; i < count; i++) {
            int dec = reader.readByte();
            String code = reader.readDefaultString();
            reader.readByte();
            reader.readByte();
            records.add(new Object[] {code, dec, reader.readInt(), reader.readInt()});
        }
        return records;
    }

    /** An option's price bar from the first 5028 record; null when there is none. */
    public static StockGroupPriceData parse5028(PacketResponse response) {
        java.util.List<Object[]> records = read5028(response);
        if (records == null || records.isEmpty()) {
            return null;
        }
        Object[] r = records.get(0);
        int dec = (Integer) r[1], price = (Integer) r[2], close = (Integer) r[3];
        StockGroupPriceData data = new StockGroupPriceData();
        data.setNewPrice(price);
        data.setYesterdayClosePrice(close);
        data.setStrNewPrice(com.elveza.android.data.PriceFormatter.formatPrice(price, dec));
        data.setStrYesterdayClosePrice(com.elveza.android.data.PriceFormatter.formatPrice(close, dec));
        data.setStrDeltaPrice(app.format.ValueFormatter.formatDifference(price, close, dec));
        data.setStrDeltaRate(app.format.ValueFormatter.formatPercent(price, close));
        data.setNewPriceColor(com.elveza.android.data.PriceFormatter.getPriceColor(price, close));
        data.setDelLen(dec);
        data.setDelLen2(dec);
        return data;
    }

    /** A future's basis price (the first 5028 record) into data's bd price; data as given. */
    public static StockGroupPriceData parse5028QH(PacketResponse response, StockGroupPriceData data) {
        java.util.List<Object[]> records = read5028(response);
        if (records != null && !records.isEmpty() && data != null) {
            data.setBdDecNumber((Integer) records.get(0)[1]);
            data.setBdPriceInt((Integer) records.get(0)[2]);
        }
        return data;
    }
}
