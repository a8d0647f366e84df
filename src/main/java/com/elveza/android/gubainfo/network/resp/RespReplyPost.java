/*
 * Reads the result of posting a reply into a BaseDTO. It copies rc, me and error, and puts replyid
 * into a new ReplyPost attached as replyPost. Empty or null input, or text that is not a JSON
 * object, gives null.
 */
package com.elveza.android.gubainfo.network.resp;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.ReplyPost;

import org.json.JSONObject;

public class RespReplyPost
{

    public RespReplyPost()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }


    public static BaseDTO getRespData(String jsonResult)
    {
        BaseDTO baseDTO = null;
        if (!TextUtils.isEmpty(jsonResult))
        {
            baseDTO = new BaseDTO();
            ReplyPost replyPostData = new ReplyPost();
            try
            {
                JSONObject jsonObject = new JSONObject(jsonResult);
                baseDTO.code = jsonObject.optString("rc");
                baseDTO.resultHint = jsonObject.optString("me");
                baseDTO.error = jsonObject.optString("error");
                // A missing replyid yields an empty string, so replyPost is attached on every
                // successful parse, even when the server sent no id.
                replyPostData.replyId = jsonObject.optString("replyid");
                baseDTO.replyPost = replyPostData;
                return baseDTO;
            }
            catch (Exception e)
            {
                baseDTO = null;
            }
        }
        return baseDTO;
    }
}
