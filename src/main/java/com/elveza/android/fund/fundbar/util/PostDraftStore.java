/*
 * Stores one post draft per user and fund as JSON in SharedPreferences, under
 * "fund_bar_post_draft_key" followed by the FundUserManager uid and the fund code. Each method
 * reads, writes or clears nothing when no uid is available. Clearing writes an empty string, which
 * getDraft reports as no draft.
 */
package com.elveza.android.fund.fundbar.util;

import android.content.SharedPreferences;

import com.elveza.android.fund.fundbar.bean.FundBarPostDraftBean;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.usermanager.FundUserManager;

public class PostDraftStore {
    private static PostDraftStore instance;

    public static PostDraftStore getInstance(){
        if(instance==null){
            instance = new PostDraftStore();
        }
        return instance;
    }

    public FundBarPostDraftBean getDraft(SharedPreferences sp, String fundCode){
        if(sp==null||fundCode==null){
            return null;
        }
        if(FundUserManager.getInstance()!=null && FundUserManager.getInstance().getUser()!=null && FundUserManager.getInstance().getUser().getUid()!=null){
            // Example: uid "u1" and fund code "000001" give the key
            // "fund_bar_post_draft_keyu1000001".
            String draftStr = sp.getString("fund_bar_post_draft_key"+FundUserManager.getInstance().getUser().getUid()+fundCode,"");
            if(draftStr!=null && draftStr.length()>0){
                FundBarPostDraftBean bean = JsonUtil.fromJson(draftStr, FundBarPostDraftBean.class);
                return bean;
            }
        }
        return null;
    }

    public void saveDraft(SharedPreferences sp, FundBarPostDraftBean bean){
        // The fund code is taken from the bean itself, so a bean without one is not saved.
        if(sp==null||bean==null||bean.getFundCode()==null){
            return;
        }
        String json = JsonUtil.toJson(bean);
        if(FundUserManager.getInstance()!=null&& FundUserManager.getInstance().getUser()!=null&&FundUserManager.getInstance().getUser().getUid()!=null){
            if(json!=null){
                // Overwrites any earlier draft for the same user and fund.
                sp.edit().putString("fund_bar_post_draft_key"+FundUserManager.getInstance().getUser().getUid()+bean.getFundCode(),json).apply();
            }
        }

    }

    public void clearDraft(SharedPreferences sp, String fundCode){
        if(sp==null||fundCode==null){
            return;
        }
        if(FundUserManager.getInstance()!=null&& FundUserManager.getInstance().getUser()!=null&&FundUserManager.getInstance().getUser().getUid()!=null){
            sp.edit().putString("fund_bar_post_draft_key"+FundUserManager.getInstance().getUser().getUid()+fundCode,"").apply();
        }
    }
}
