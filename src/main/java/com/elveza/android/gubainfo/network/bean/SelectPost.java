package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The hand-picked topic post a post belongs to, kept on the post (PostArticle) as it is: the
 * topic's code and name, and the posts picked for it.
 */
public class SelectPost implements Serializable {

    private String selectedPostCode;
    private String selectedPostName;
    private ArrayList<PostArticle> selectedRelateGuba;

    public String getSelectedPostCode() {
        return selectedPostCode;
    }

    public String getSelectedPostName() {
        return selectedPostName;
    }

    public ArrayList<PostArticle> getSelectedRelateGuba() {
        return selectedRelateGuba;
    }
}
