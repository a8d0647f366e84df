package com.elveza.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stands in for the cash treasure server's version service (POST .../hqb/GetHqbCurrentVersion):
 * the cash treasure web pages' current version is the one of fund/hqbversions.txt (one JSON object a
 * line: CurrentVersion, Released as yyyy-MM-dd) released latest and not after today, answered as
 * {"Success":true,"Data":{"CurrentVersion":...}}; with none released, Success is false.
 */
class FundHqbVersionStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    boolean handles(String path) {
        return path.endsWith("/hqb/GetHqbCurrentVersion");
    }

    byte[] answer() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        JsonObject current = null;
        byte[] data = StubServer.read("fund/hqbversions.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\r?\n")) {
            if (line.trim().length() > 0) {
                JsonObject row = new JsonParser().parse(line).getAsJsonObject();
                String released = row.get("Released").getAsString();
                if (released.compareTo(today) <= 0 && (current == null
                        || released.compareTo(current.get("Released").getAsString()) > 0)) {
                    current = row;
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", current != null);
        if (current != null) {
            JsonObject version = new JsonObject();
            version.add("CurrentVersion", current.get("CurrentVersion"));
            answer.add("Data", version);
        }
        return answer.toString().getBytes(UTF8);
    }
}
