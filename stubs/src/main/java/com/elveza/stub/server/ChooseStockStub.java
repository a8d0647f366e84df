/*
 * Stand-in for the app's stock-picking list server (which cannot be had): the stocks that one
 * smart-choice list (高管增持, 一致预期 and the others) holds, from choosestock/lists.txt.
 */
package com.elveza.stub.server;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * GET /choosestock/list/TYPE/ answers the rows of lists.txt (type,code,name,date,count) whose type
 * is TYPE, in the file's order, as a JSON array of {"code","name","Date","count"}; an unknown type
 * answers an empty array.
 */
final class ChooseStockStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String PREFIX = "/choosestock/list/";

    boolean handles(String path) {
        return path.startsWith(PREFIX);
    }

    byte[] answer(String path) throws IOException {
        String type = path.substring(PREFIX.length()).replace("/", "");
        StringBuilder json = new StringBuilder("[");
        byte[] data = StubServer.read("choosestock/lists.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            String[] row = line.split(",");
            if (line.startsWith("#") || row.length < 5 || !row[0].equals(type)) {
                continue;
            }
            json.append(json.length() > 1 ? "," : "").append("{\"code\":\"").append(row[1]).append("\",\"name\":\"")
                    .append(row[2]).append("\",\"Date\":\"").append(row[3]).append("\",\"count\":").append(row[4].trim())
                    .append('}');
        }
        return json.append(']').toString().getBytes(UTF8);
    }
}
