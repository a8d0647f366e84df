/*
 * Stand-in for the fund account server's device management (which cannot be had): the list of the
 * devices a user has logged in on (POST /fundtrade/User/home/GetFreUsedDevices) and the rename of
 * one (POST /fundtrade/User/home/ModifyDeviceName), worked on fund/devices.txt.
 */
package com.elveza.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * fund/devices.txt: one JSON object a line (UserId, DeviceInfoId, DeviceName, DeviceOS). The form's
 * DeviceInfoId names the device and DeviceName its new name; when the form carries a UserId the
 * device must be that user's. The new name is stored, so the device keeps it until renamed again.
 * Answer {"Success":true,"Data":true,"ErrorCode":0,"FirstError":null}; an unknown device, an empty
 * name and the device's current name are refused with Success false, Data false and a FirstError.
 * The list answers {"Success":true,"Data":{"Devices":[...]}} with the form's UserId's devices (each
 * under the name it has now); a form without a UserId gets an empty list.
 */
class FundDeviceStub {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String MODIFY = "/fundtrade/User/home/ModifyDeviceName";
    private static final String LIST = "/fundtrade/User/home/GetFreUsedDevices";
    /** DeviceInfoId to the name given since the server started. */
    private final Map<String, String> renamed = new HashMap<String, String>();

    boolean handles(String path) {
        return path.equals(MODIFY) || path.equals(LIST);
    }

    synchronized byte[] answer(String path, Map<String, String> query, byte[] form) throws Exception {
        Map<String, String> params = new HashMap<String, String>(query);
        for (String pair : new String(form == null ? new byte[0] : form, UTF8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String id = params.get("DeviceInfoId");
        String user = params.get("UserId");
        if (path.equals(LIST)) {
            return list(user);
        }
        String name = params.get("DeviceName") == null ? "" : params.get("DeviceName").trim();
        JsonObject device = find(id);
        if (device == null || (user != null && user.length() > 0 && !user.equals(device.get("UserId").getAsString()))) {
            return reply(false, "设备不存在");
        }
        if (name.length() == 0) {
            return reply(false, "设备名称不能为空");
        }
        String current = renamed.containsKey(id) ? renamed.get(id) : device.get("DeviceName").getAsString();
        if (name.equals(current)) {
            return reply(false, "设备名称未改变");
        }
        renamed.put(id, name);
        return reply(true, null);
    }

    private byte[] list(String user) throws Exception {
        JsonArray devices = new JsonArray();
        byte[] data = StubServer.read("fund/devices.txt");
        for (String line : new String(data == null ? new byte[0] : data, UTF8).split("\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            if (user != null && user.equals(row.get("UserId").getAsString())) {
                String id = row.get("DeviceInfoId").getAsString();
                if (renamed.containsKey(id)) {
                    row.addProperty("DeviceName", renamed.get(id));
                }
                devices.add(row);
            }
        }
        JsonObject list = new JsonObject();
        list.add("Devices", devices);
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", true);
        answer.add("Data", list);
        answer.addProperty("ErrorCode", 0);
        return answer.toString().getBytes(UTF8);
    }

    private static JsonObject find(String id) throws Exception {
        byte[] data = StubServer.read("fund/devices.txt");
        if (data == null || id == null) {
            return null;
        }
        for (String line : new String(data, UTF8).split("\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            JsonObject row = new JsonParser().parse(line).getAsJsonObject();
            if (id.equals(row.get("DeviceInfoId").getAsString())) {
                return row;
            }
        }
        return null;
    }

    private static byte[] reply(boolean ok, String error) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", ok);
        answer.addProperty("Data", ok);
        answer.addProperty("ErrorCode", ok ? 0 : 1);
        answer.addProperty("FirstError", error);
        return answer.toString().getBytes(UTF8);
    }
}
