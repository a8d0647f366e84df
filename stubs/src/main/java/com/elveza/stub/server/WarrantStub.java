/*
 * Stand-in for the Hong Kong warrant filter of the app's quote servers (which cannot be had):
 * answers 5530 (a filtered, sorted page of warrants) and 5532 (the warrant issuers) of the quote
 * socket stand-in from quote/warrants.txt and quote/warrantissuers.txt.
 */
package com.elveza.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Bodies little-endian, strings a 2-byte length then UTF-8.
 * <ul>
 * <li>5530 request = push type (2), underlying code (empty: all), filters (2-byte count, then per
 * filter its type (2), condition (2: 1 equal, 2 below, 3 above, 4 between both included) and
 * values (2-byte count, then each string)), sort id (2), sort type (2: 1 ascending, 2
 * descending), start (2), count (2). A row passes when it passes every filter; filter types: 1
 * issuer code, 2 months to expiry (30 days each, from the stand-in's clock), 3 warrant type, 4
 * gearing, 5 exercise price, 6 outstanding ratio %, 7 conversion ratio, 8 premium %, 9 call
 * price, 10 call price distance %, 11 implied volatility, compared in the shown unit (a price in
 * 10^-decimals, a ratio in 0.01, the implied volatility in 0.001). An unknown type or a value
 * that is no number is refused. Sort id 0 keeps the file's order; 1 code, 2 name, 3 to 23 the
 * row fields from the price decimals on. Reply = count of all passing rows (4), the smallest and
 * largest price decimals of the page (2 each), the page's row count (2), then per row code and
 * name (strings), price decimals, shown decimals and type (bytes), price (8), change rate and
 * change (4 each), volume, amount, high, low, expiry and exercise price (8 each), outstanding
 * ratio, premium, effective leverage, delta, implied volatility (4 each), call price (8), call
 * price distance, gearing and conversion ratio (4 each).</li>
 * <li>5532 request = request code (4), md5 (33); reply = need-update byte (0 when the md5 is the
 * list's), the list's md5 (33), its size (4), the issuers (2-byte count, then code (4), name).</li>
 * </ul>
 */
class WarrantStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** File columns (after underlying, code, name, issuer) and their widths on the wire. */
    private static final int FIRST_FIELD = 4;
    private static final int[] WIDTHS = {1, 1, 1, 8, 4, 4, 8, 8, 8, 8, 8, 8, 4, 4, 4, 4, 4, 8, 4, 4, 4};

    static byte[] answer(short protocolId, byte[] body, QuoteSocketStub stub) throws IOException {
        if (protocolId == 5532) {
            return issuers(body, stub);
        }
        int[] at = {2};
        String underlying = readString(body, at);
        List<String[]> rows = new ArrayList<String[]>();
        for (String[] row : stub.table("warrants.txt")) {
            if (underlying.isEmpty() || row[0].trim().equals(underlying)) {
                rows.add(row);
            }
        }
        int filters = readShort(body, at);
        for (int f = 0; f < filters; f++) {
            int type = readShort(body, at);
            int condition = readShort(body, at);
            int n = readShort(body, at);
            String[] values = new String[n];
            for (int i = 0; i < n; i++) {
                values[i] = readString(body, at);
            }
            List<String[]> kept = new ArrayList<String[]>();
            for (String[] row : rows) {
                BigDecimal value = filterValue(type, row);
                if (value == null) {
                    return null;
                }
                if (passes(value, condition, values)) {
                    kept.add(row);
                }
            }
            rows = kept;
        }
        final int sortId = readShort(body, at);
        final int order = readShort(body, at);
        int start = readShort(body, at);
        int count = readShort(body, at);
        if (sortId < 0 || sortId > 23) {
            return null;
        }
        if (sortId != 0) {
            final int column = sortId <= 2 ? sortId : sortId + 1;
            Collections.sort(rows, new Comparator<String[]>() {
                @Override
                public int compare(String[] a, String[] b) {
                    int c = column <= 2 ? a[column].compareTo(b[column])
                            : Long.compare(Long.parseLong(a[column].trim()), Long.parseLong(b[column].trim()));
                    return order == 1 ? c : -c;
                }
            });
        }
        List<String[]> page = rows.subList(Math.min(start, rows.size()), Math.min(rows.size(), start + count));
        int min = 3;
        int max = 3;
        for (int i = 0; i < page.size(); i++) {
            int decimals = Integer.parseInt(page.get(i)[FIRST_FIELD].trim());
            min = i == 0 ? decimals : Math.min(min, decimals);
            max = i == 0 ? decimals : Math.max(max, decimals);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeLE(out, rows.size(), 4);
        writeLE(out, min, 2);
        writeLE(out, max, 2);
        writeLE(out, page.size(), 2);
        for (String[] row : page) {
            writeString(out, row[1].trim());
            writeString(out, row[2].trim());
            for (int i = 0; i < WIDTHS.length; i++) {
                writeLE(out, Long.parseLong(row[FIRST_FIELD + i].trim()), WIDTHS[i]);
            }
        }
        return out.toByteArray();
    }

    /** The row's value that a filter of this type compares, in the shown unit; null: no such type. */
    private static BigDecimal filterValue(int type, String[] row) {
        int priceDecimals = Integer.parseInt(row[4].trim());
        switch (type) {
            case 1:
                return new BigDecimal(row[3].trim());
            case 2: {
                try {
                    Date expiry = new SimpleDateFormat("yyyyMMdd").parse(row[14].trim());
                    long days = (expiry.getTime() - System.currentTimeMillis()) / 86400000L;
                    return new BigDecimal(days).divide(new BigDecimal(30), 2, BigDecimal.ROUND_DOWN);
                } catch (java.text.ParseException e) {
                    return null;
                }
            }
            case 3:
                return new BigDecimal(row[6].trim());
            case 4:
                return scaled(row[23], 2);
            case 5:
                return scaled(row[15], priceDecimals);
            case 6:
                return scaled(row[16], 2);
            case 7:
                return scaled(row[24], 2);
            case 8:
                return scaled(row[17], 2);
            case 9:
                return scaled(row[21], priceDecimals);
            case 10:
                return scaled(row[22], 2);
            case 11:
                return scaled(row[20], 3);
            default:
                return null;
        }
    }

    private static BigDecimal scaled(String raw, int decimals) {
        return new BigDecimal(raw.trim()).movePointLeft(decimals);
    }

    private static boolean passes(BigDecimal value, int condition, String[] values) {
        BigDecimal first = new BigDecimal(values[0].trim());
        switch (condition) {
            case 1:
                return value.compareTo(first) == 0;
            case 2:
                return value.compareTo(first) < 0;
            case 3:
                return value.compareTo(first) > 0;
            case 4:
                return value.compareTo(first) >= 0 && value.compareTo(new BigDecimal(values[1].trim())) <= 0;
            default:
                throw new IllegalArgumentException("condition " + condition);
        }
    }

    private static byte[] issuers(byte[] body, QuoteSocketStub stub) throws IOException {
        String asked = new String(body, 4, Math.min(33, body.length - 4), UTF8).trim();
        List<String[]> issuers = stub.table("warrantissuers.txt");
        StringBuilder all = new StringBuilder();
        for (String[] row : issuers) {
            all.append(row[0].trim()).append(',').append(row[1].trim()).append('\n');
        }
        byte[] content = all.toString().getBytes(UTF8);
        String md5;
        try {
            md5 = String.format("%032x", new java.math.BigInteger(1,
                    java.security.MessageDigest.getInstance("MD5").digest(content)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(md5.equals(asked.replace("\0", "")) ? 0 : 1);
        byte[] md5Bytes = java.util.Arrays.copyOf(md5.getBytes(UTF8), 33);
        out.write(md5Bytes, 0, 33);
        writeLE(out, content.length, 4);
        writeLE(out, issuers.size(), 2);
        for (String[] row : issuers) {
            writeLE(out, Integer.parseInt(row[0].trim()), 4);
            writeString(out, row[1].trim());
        }
        return out.toByteArray();
    }

    private static int readShort(byte[] b, int[] at) {
        int v = (b[at[0]] & 0xFF) | ((b[at[0] + 1] & 0xFF) << 8);
        at[0] += 2;
        return (short) v;
    }

    private static String readString(byte[] b, int[] at) {
        int n = readShort(b, at) & 0xFFFF;
        String s = new String(b, at[0], n, UTF8);
        at[0] += n;
        return s;
    }

    private static void writeLE(ByteArrayOutputStream out, long v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((int) (v >>> (8 * i)) & 0xFF);
        }
    }

    private static void writeString(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(UTF8);
        writeLE(out, b.length, 2);
        out.write(b, 0, b.length);
    }
}
