/*
 * Holds the comment listing for one post, parsed from a JSON string. parseData copies the simple
 * fields first, then reads the manager comment count and two arrays of reply points, "point_re"
 * and "re", then the post itself. The comment count is kept as a string. getCountFormat reads it
 * as an int, and incCount adds one to it and stores the new value back as a string.
 */
package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 表示一贴的评论内容列表信息
 */
public class PostReplyList implements Serializable {

    private static final long serialVersionUID = 1L;
    /** 请求的结果 */
    private String rc;
    private String me;
    /** 评论内容的帖子 */
    private ArticleContentPost postInfo;
    /** point_re 评论列表 */
    private ArrayList<PostReplyPoint> point_re;
    /** 评论的列表 */
    private ArrayList<PostReplyPoint> re;
    /** 评论的数量 */
    private String count;
    /** 管理员评论的数量 */
    private String managerCount;

    /**
     * Never returns null. Input that is not a valid JSON object throws inside the try, so the
     * fresh instance comes back with every field null.
     */
    public static PostReplyList parseData(String jsonString) {
        PostReplyList repliesRoot = new PostReplyList();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            // 解析简单属性
            repliesRoot = ParseJSONUtil.parseString(jsonObject, repliesRoot);

            String managerCommentCount = jsonObject
                    .optString("manager_comment_count");
            // For a missing key optString gives an empty string, not null, so managerCount is then
            // set to "".
            if (managerCommentCount != null) {
                repliesRoot.setManagerCount(managerCommentCount);
            }

            // point_re 评论数组
            JSONArray pointArray = jsonObject.optJSONArray("point_re");
            // Unlike the lists in PostArticle, a missing array leaves point_re null here rather
            // than empty, and the same holds for "re" below.
            if (pointArray != null) {
                ArrayList<PostReplyPoint> pointRe = new ArrayList<>();
                int length = pointArray.length();
                for(int i = 0; i< length; i++){
                    pointRe.add(PostReplyPoint.parseData(pointArray.optJSONObject(i)));
                }
                repliesRoot.setPoint_re(pointRe);
            }

            // 解析回复评论列表数组
            JSONArray replyArray = jsonObject.optJSONArray("re");
            if (replyArray != null) {
                ArrayList<PostReplyPoint> replyList = new ArrayList<>();
                int length = replyArray.length();
                for(int i=0; i< length;i++){
                    replyList.add(PostReplyPoint.parseData(replyArray.optJSONObject(i)));
                }
                // 设置回复评论列表
                repliesRoot.setRe(replyList);
            }

            // 解析帖子信息内容
            JSONObject postObject = jsonObject.optJSONObject("post");
            // This runs even when "post" is absent, so ArticleContentPost.parseData receives null
            // in that case.
            repliesRoot.setPostInfo(ArticleContentPost.parseData(postObject));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return repliesRoot;
    }

    public String getRc() {
        return rc;
    }

    public void setRc(String rc) {
        this.rc = rc;
    }

    public String getMe() {
        return me;
    }

    public void setMe(String me) {
        this.me = me;
    }

    public ArrayList<PostReplyPoint> getPoint_re() {
        return point_re;
    }

    public void setPoint_re(ArrayList<PostReplyPoint> point_re) {
        this.point_re = point_re;
    }

    public ArrayList<PostReplyPoint> getRe() {
        return re;
    }

    public void setRe(ArrayList<PostReplyPoint> re) {
        this.re = re;
    }

    public ArticleContentPost getPostInfo() {
        return postInfo;
    }

    public void setPostInfo(ArticleContentPost postInfo) {
        this.postInfo = postInfo;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getManagerCount() {
        return managerCount;
    }

    public void setManagerCount(String managerCount) {
        this.managerCount = managerCount;
    }

    /**
     * A null or non-numeric count gives 0.
     */
    public int getCountFormat() {
        int countValue = 0;
        try {
            countValue = Integer.parseInt(count);
        } catch (Exception e) {
        }
        return countValue;
    }

    /**
     * The count is parsed with a fallback to 0 and increased by one, and the new value replaces
     * the stored string. For example "12" becomes "13", and a null count becomes "1".
     */
    public String incCount() {
        int countValue = 0;
        try {
            countValue = Integer.parseInt(count);
        } catch (Exception e) {
        }
        countValue += 1;
        count = "" + countValue;
        return count;
    }
}
