package com.elveza.android.gubainfo.h5;

import android.webkit.JavascriptInterface;

/**
 * 股吧模块 详情页 HTML 接口
 */
public interface IWebGuBaH5Methods {
    /**
     * 问财发帖
     * @param json {qaType:"", answererName:"", answererId:"", money:"", answererIntroduction:""}
     */
    @JavascriptInterface
    void emH5PostArticle(String json);

    /**
     * 问财回复
     * @param json {type:"", id:"", summary:"", attach:"", "api":"",callbackname:"",toDiscuss:""}
     */
    @JavascriptInterface
    void emH5ReplyArticle(String json);

    /**
     * H5 发贴原生界面
     * {code:"股吧code",topic_id:"话题id",topic_name:"话题name",callbackname:""}
     * @param json
     */
    @JavascriptInterface
    void emH5PostTieZi(String json);

    /**
     * H5 回贴原生界面
     * @param json {tid:"文章tid", hid:"用户id", h_name:"用户name", callbackname:"回调name"}
     */
    @JavascriptInterface
    void emH5ReplyTieZi(String json);


    /**
     * H5 要求关闭   发帖页面 和 回复页面
     */
    @JavascriptInterface
    void emh5ClosePostView();


    /**
     * 将 H5接口中的 股票信息  直接导入 原生的自选股页面
     * @param json
     */
    @JavascriptInterface
    void emAddStocks(String json);


    /**
     *  "问董秘" 弹出框 请求发贴
     *  {code:"", callback:""}
     *  @param  json
     */
    @JavascriptInterface
    void emH5AskDM(String json);

    /**
     * H5 举报  原生界面
     */
    @JavascriptInterface
    void emH5ReportSearcher();



}
