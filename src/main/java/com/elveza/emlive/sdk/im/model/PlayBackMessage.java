package com.elveza.emlive.sdk.im.model;

/**
 * One line of a room's recorded messages (PlayBackParser): its time tag "HH:MM:SS.mmm" and the
 * message read from the JSON after it, unset when the line holds no JSON.
 */
public class PlayBackMessage {
    private String time;
    private PlayBackMessageContent content;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public PlayBackMessageContent getContent() {
        return content;
    }

    public void setContent(PlayBackMessageContent content) {
        this.content = content;
    }
}
