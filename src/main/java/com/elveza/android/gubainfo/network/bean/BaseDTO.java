package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A parsed guba server reply: code the result code ("rc"), resultHint the message ("me"), count
 * the total, error the error text, and the one list or item the reply carries, set by the Resp*
 * parser that read it.
 */
public class BaseDTO implements Serializable {

    public String code;
    public String resultHint;
    public int count;
    public String error;

    public List<GubaUserDataList> gubaUserDataList;
    public List<GubaFriendList> gubaFriendList;
    public List<GubaListData> gubaListDataList;
    public List<SinaFriend> sinaToBeConcernedList;
    public List<TopPostTitleData> topPostTitleDataList;
    public List<BannerList> bannerList;
    public List<CommonSelectStockUserList> commonSelectStockUserLists;
    public ReplyPost replyPost;
}
