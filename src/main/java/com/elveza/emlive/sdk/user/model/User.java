package com.elveza.emlive.sdk.user.model;

import com.elveza.orm.TableEntry;
import com.elveza.orm.annotation.Table;

/**
 * The signed-in user's profile, kept as the one row of user.db's user table. The columns that
 * UserDatabase's migrations add are fields here too, so a new table has them from the start.
 */
@Table(name = "user")
public class User extends TableEntry {

    @Table.Column(name = "id", unique = true)
    private String id;

    @Table.Column(name = "nickname")
    private String nickname;

    @Table.Column(name = "avatar_url")
    private String avatarUrl;

    @Table.Column(name = "level")
    private int level;

    @Table.Column(name = "analyst_number")
    private String analystNumber;

    @Table.Column(name = "v_description")
    private String vDescription;

    @Table.Column(name = "v_describe")
    private String vDescribe;

    @Table.Column(name = "industry")
    private String industry;

    @Table.Column(name = "vocation")
    private String vocation;

    @Table.Column(name = "college")
    private String college;

    @Table.Column(name = "affective_state")
    private String affectiveState;

    @Table.Column(name = "industry_icon_url")
    private String industryIconUrl;

    @Table.Column(name = "auth")
    private String auth;

    @Table.Column(name = "height")
    private String height;

    @Table.Column(name = "weight")
    private String weight;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getLevel() {
        return level;
    }

    /** The user's diamonds as the gift panel last showed them; kept in memory, not a column. */
    private int coin;

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    /** Whether the signed-in user follows this user, as the user info reply says; not a column. */
    private boolean isFollow;
    /** Whether the signed-in user has blocked this user, as the user info reply says; not a column. */
    private boolean isBlack;
    /** The share texts and address of this user's home page, as the user info reply gives them. */
    private String sharedTitle;
    private String sharedIntro;
    private String sharedUrl;

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        this.isFollow = follow;
    }

    /** The user's card as the user info reply gives it; kept in memory, not columns. */
    private int identify;
    private int gender;
    private String birthday;
    private String emid;
    private String location;
    private String introduce;
    private int followCount;
    private int fansCount;
    private int sendCoinCount;
    private int ticket;
    private int liveCount;
    private int banState = -1;

    /** 1 for a verified analyst. */
    public int getIdentify() {
        return identify;
    }

    /** 0 unknown, 1 male, other female. */
    public int getGender() {
        return gender;
    }

    public String getEmid() {
        return emid;
    }

    public String getLocation() {
        return location;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getAnalystNumber() {
        return analystNumber;
    }

    public String getvDescribe() {
        return vDescribe;
    }

    public String getvDescription() {
        return vDescription;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getSendCoinCount() {
        return sendCoinCount;
    }

    /** The lives this user has recorded. */
    public int getLiveCount() {
        return liveCount;
    }

    public int getTicket() {
        return ticket;
    }

    /** In the room asked about: -1 unknown, 0 may be gagged, 1 gagged. */
    public int getBanState() {
        return banState;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public boolean isBlack() {
        return isBlack;
    }

    public void setBlack(boolean black) {
        this.isBlack = black;
    }

    public String getSharedTitle() {
        return sharedTitle;
    }

    public String getSharedIntro() {
        return sharedIntro;
    }

    public String getSharedUrl() {
        return sharedUrl;
    }
}
