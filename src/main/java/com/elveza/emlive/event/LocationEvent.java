package com.elveza.emlive.event;

/**
 * A location update posted on the event bus to the release form: type 0 carries the new fix as
 * "longitude;latitude" (data).
 */
public class LocationEvent {
    private final int type;
    private final String data;

    public LocationEvent(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
