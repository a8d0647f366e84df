package com.elveza.emlive.model;

/** One run of a special gift's frames: from frame from to frame end, over duration seconds (all as text). */
public class GiftAnimationConfigItem {
    private final String from;
    private final String end;
    private final String duration;

    public GiftAnimationConfigItem(String from, String end, String duration) {
        this.from = from;
        this.end = end;
        this.duration = duration;
    }

    public String getFrom() {
        return from;
    }

    public String getEnd() {
        return end;
    }

    public String getDuration() {
        return duration;
    }
}
