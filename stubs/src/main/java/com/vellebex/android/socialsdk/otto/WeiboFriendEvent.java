/*
 * Stand-in for the share SDK's Weibo-friends event (posted on the event bus when Weibo sign-in
 * ends; on success its content is the friends' JSON). No Weibo is reached here: ShareHelper's
 * stand-in posts only failures.
 */
package com.vellebex.android.socialsdk.otto;

public class WeiboFriendEvent {

    private final int type;
    private final String content;

    public WeiboFriendEvent(int type, String content) {
        this.type = type;
        this.content = content;
    }

    /** 0 success, 1 failure, 2 cancel (as SinaUtil reads it). */
    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
