package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of posts as the guba server answers it: rc ("1" when it took the request), me (its
 * message), count (all posts of the list) and re (the posts of this page).
 */
public class PostList implements Serializable {

    private static final long serialVersionUID = 1L;

    private String rc;
    private String me;
    private String count;
    private ArrayList<PostArticle> re;

    /** The page of the answer; null when the answer is no JSON object. */
    public static PostList parseData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            PostList postList = ParseJSONUtil.parseString(jsonObject, new PostList());
            JSONArray jsonArray = jsonObject.optJSONArray("re");
            if (jsonArray != null) {
                ArrayList<PostArticle> posts = new ArrayList<PostArticle>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    PostArticle post = PostArticle.parseData(jsonArray.optJSONObject(i));
                    if (post != null) {
                        posts.add(post);
                    }
                }
                postList.re = posts;
            }
            return postList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public ArrayList<PostArticle> getRe() {
        return re;
    }
}
