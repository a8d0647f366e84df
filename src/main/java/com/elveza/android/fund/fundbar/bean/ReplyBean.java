package com.elveza.android.fund.fundbar.bean;

/** One reply of a fund bar topic: its floor, author, time and text. */
public class ReplyBean {
    private String floor;
    private String userName;
    private String time;
    private String content;

    public String getFloor() { return floor; }
    public void setFloor(String floor) { this.floor = floor; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
