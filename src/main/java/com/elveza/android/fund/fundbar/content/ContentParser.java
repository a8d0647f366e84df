/*
 * Splits topic page text on "<reply>" and turns each block after the first into a ReplyBean,
 * reading floor, user, time and text through ArticleParser.
 */
package com.elveza.android.fund.fundbar.content;

import com.elveza.android.fund.fundbar.bean.ReplyBean;

import java.util.ArrayList;

/** The replies of a topic page: each "&lt;reply&gt;" block with its floor, user, time and text. */
public class ContentParser {
    public static ArrayList<Object> parse(String content) {
        ArrayList<Object> list = new ArrayList<Object>();
        ArticleParser parser = new ArticleParser();
        String[] blocks = content == null ? new String[0] : content.split("<reply>");
        // Starts at 1 because blocks[0] is the text before the first reply tag, so null, empty or
        // reply-less input gives an empty list.
        for (int i = 1; i < blocks.length; i++) {
            ReplyBean bean = new ReplyBean();
            bean.setFloor(parser.extract(blocks[i], "floor"));
            bean.setUserName(parser.extract(blocks[i], "user"));
            bean.setTime(parser.extract(blocks[i], "time"));
            bean.setContent(parser.extract(blocks[i], "text"));
            list.add(bean);
        }
        return list;
    }
}
