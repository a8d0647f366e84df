/*
 * A Serializable draft of a comment reply: its text and keyword list, plus the article and reply
 * ids and two type strings.
 */
package com.elveza.android.fund.fundbar.bean;

import com.elveza.android.fund.bean.FundBarPostKeyWord;

import java.io.Serializable;
import java.util.List;

public class FundBarCommentReplyDraftBean implements Serializable {
    private String articleId;
    private String content;
    private String huifuId;
    /**
     * Held by reference: the getter returns this list itself.
     */
    private java.util.List<FundBarPostKeyWord> keyWords;
    private String ttype;
    private String type;

    /**
     * articleId, huifuId, ttype and type have setters but no getters here.
     */
    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHuifuId(String huifuId) {
        this.huifuId = huifuId;
    }

    public java.util.List<FundBarPostKeyWord> getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(java.util.List<FundBarPostKeyWord> keyWords) {
        this.keyWords = keyWords;
    }

    public void setTtype(String ttype) {
        this.ttype = ttype;
    }

    public void setType(String type) {
        this.type = type;
    }

}
