package com.elveza.service.guba.bean;

/**
 * A guba user as the recommend-friends list shows one: id, nickname, badge (v), influence level
 * (0 to 10), how long they have been in the forum, a line about them, and whether the current
 * user already follows them.
 */
public class UserInfo {
    private String userId;
    private String userNickname;
    private int userV;
    private int userInfluLevel;
    private String userAge;
    private String userDescription;
    private boolean userIsFollowing;

    public String getUserId() {
        return userId;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public int getUserV() {
        return userV;
    }

    public int getUserInfluLevel() {
        return userInfluLevel;
    }

    public String getUserAge() {
        return userAge;
    }

    public String getUserDescription() {
        return userDescription;
    }

    public boolean isUserIsFollowing() {
        return userIsFollowing;
    }
}
