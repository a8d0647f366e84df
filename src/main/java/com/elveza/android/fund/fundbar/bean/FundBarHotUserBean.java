/*
 * Holds a user board: Board is a list of entries, CurrentUser is a single entry of the same type,
 * and UserCount and QRUrl come with them. Both Board and CurrentUser use the nested
 * FundBarHotUserItemBean. Each entry carries PassportId, NiCheng, Gender, Introduce, three counts,
 * Rank and a following flag.
 */
package com.elveza.android.fund.fundbar.bean;

import java.io.Serializable;
import java.util.List;

public class FundBarHotUserBean implements Serializable {
    /**
     * Board, CurrentUser and UserCount have package access while QRUrl is private. Classes in this
     * package can therefore read the first three without going through the getters.
     */
    List<FundBarHotUserItemBean> Board;
    FundBarHotUserItemBean CurrentUser;
    private String QRUrl;
    /**
     * UserCount starts at 0, and Board and CurrentUser stay null until they are set.
     */
    long UserCount;

    /**
     * FansCount, LikeCount and PingLunCount are kept as strings, while Rank is a long that
     * defaults to 0.
     */
    public static class FundBarHotUserItemBean implements Serializable {
        private String FansCount;
        private int Gender;
        private String Introduce;
        private String LikeCount;
        private String NiCheng;
        private String PassportId;
        private String PingLunCount;
        private long Rank;
        private boolean UserIsFollowing;

        public String getPassportId() {
            return this.PassportId;
        }

        public void setPassportId(String passportId) {
            this.PassportId = passportId;
        }

        public String getNiCheng() {
            return this.NiCheng;
        }

        public void setNiCheng(String niCheng) {
            this.NiCheng = niCheng;
        }

        public int getGender() {
            return this.Gender;
        }

        public void setGender(int gender) {
            this.Gender = gender;
        }

        public String getIntroduce() {
            return this.Introduce;
        }

        public void setIntroduce(String introduce) {
            this.Introduce = introduce;
        }

        public boolean isUserIsFollowing() {
            return this.UserIsFollowing;
        }

        /**
         * The parameter has a different name, but this sets UserIsFollowing, the same flag that
         * isUserIsFollowing returns.
         */
        public void setUserIsFollowing(boolean isFollowed) {
            this.UserIsFollowing = isFollowed;
        }

        public String getLikeCount() {
            return this.LikeCount;
        }

        public void setLikeCount(String likeCount) {
            this.LikeCount = likeCount;
        }

        public String getPingLunCount() {
            return this.PingLunCount;
        }

        public void setPingLunCount(String pingLunCount) {
            this.PingLunCount = pingLunCount;
        }

        public String getFansCount() {
            return this.FansCount;
        }

        public void setFansCount(String fansCount) {
            this.FansCount = fansCount;
        }

        public long getRank() {
            return this.Rank;
        }

        public void setRank(long rank) {
            this.Rank = rank;
        }
    }

    public FundBarHotUserItemBean getCurrentUser() {
        return this.CurrentUser;
    }

    public void setCurrentUser(FundBarHotUserItemBean currentUser) {
        this.CurrentUser = currentUser;
    }

    /**
     * Returns the stored list itself, not a copy, so edits through it change this bean.
     */
    public List<FundBarHotUserItemBean> getBoard() {
        return this.Board;
    }

    public void setBoard(List<FundBarHotUserItemBean> Board) {
        this.Board = Board;
    }

    public long getUserCount() {
        return this.UserCount;
    }

    public void setUserCount(long userCount) {
        this.UserCount = userCount;
    }

    public String getQRUrl() {
        return this.QRUrl;
    }

    public void setQRUrl(String QRUrl) {
        this.QRUrl = QRUrl;
    }
}
