/*
 * Keeps at most one comment draft and one reply draft in SharedPreferences, each stored as JSON
 * under a key the caller chooses. For each kind, a pointer entry ("f_key_bar_pre_comment_draft" or
 * "f_key_bar_pre_reply_draft") records which key holds the current draft. saveDraft reads that
 * pointer to decide whether to overwrite in place or to replace the earlier draft.
 */
package com.elveza.android.fund.fundbar.util;

import android.content.SharedPreferences;

import com.elveza.android.fund.fundbar.bean.FundBarCommentReplyDraftBean;
import com.elveza.android.fund.util.JsonUtil;

public class CommentReplyDraftStore {
    private static CommentReplyDraftStore instance;

    /**
     * Created on the first call and reused afterwards.
     */
    public static CommentReplyDraftStore getInstance(){
        if(instance==null){
            instance = new CommentReplyDraftStore();
        }
        return instance;
    }

    public FundBarCommentReplyDraftBean getDraft(SharedPreferences sp, String preDraft){
        if(sp==null||preDraft==null){
            return null;
        }
        String draftStr = sp.getString(preDraft,"");
        // A missing or blank entry gives null, so a key that was never saved and one emptied by
        // clearDraft both read as no draft.
        if(draftStr.trim().length()>0){
            FundBarCommentReplyDraftBean bean = JsonUtil.fromJson(draftStr, FundBarCommentReplyDraftBean.class);
            return bean;
        }
        return null;
    }

    public void saveDraft(SharedPreferences sp,boolean isComment, String preDraft, FundBarCommentReplyDraftBean bean){
        if(sp==null||preDraft==null||bean==null){
            return;
        }
        String oldKey;
        if(isComment){
            oldKey = sp.getString("f_key_bar_pre_comment_draft","");
        }else{
            oldKey = sp.getString("f_key_bar_pre_reply_draft","");
        }
        // If the key is the current draft's key, the new JSON overwrites it, even when the content
        // is blank.
        if(oldKey.equals(preDraft)){
            String json = JsonUtil.toJson(bean);
            sp.edit().putString(preDraft,json).apply();
        }else{
            // 如果不相同，删除前一个草稿
            String content = bean.getContent();
            // A draft under a new key is kept only if its content has non-whitespace text;
            // otherwise the old draft and the pointer stay as they were. Order matters: the old
            // draft is emptied, then the pointer moves to preDraft, then the JSON is written.
            if(content.trim().length()>0){
                clearDraft(sp,oldKey);
                if(isComment){
                    sp.edit().putString("f_key_bar_pre_comment_draft",preDraft).apply();
                }else{
                    sp.edit().putString("f_key_bar_pre_reply_draft",preDraft).apply();
                }
                String json = JsonUtil.toJson(bean);
                sp.edit().putString(preDraft,json).apply();
            }
        }

    }

    public void clearDraft(SharedPreferences sp, String key){
        if(sp==null||key==null){
            return;
        }
        // Writes an empty string instead of removing the entry, and getDraft reads that as no
        // draft.
        sp.edit().putString(key,"").apply();
    }
}
