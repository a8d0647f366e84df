/*
 * Bridges JavaScript calls from a web page to native screens for posting, replying, asking
 * questions, importing stocks and reporting, and sends results back by running JavaScript in the
 * page. Each bridge method parses a JSON string and starts an activity with extras taken from it.
 * The page's callback name is either kept in a field or passed along in the intent. Post and reply
 * results come back as local broadcasts, caught by the receiver registered in the constructor and
 * removed in onDestroy. Answer and ask-DM results come back through onActivityResult and are
 * matched by request code. Only the latest post and reply callback names are kept.
 */
package com.elveza.android.gubainfo.h5;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.elveza.account.AccountManager;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity;
import com.elveza.android.gubainfo.activity.QAReplyActivity;
import com.elveza.android.gubainfo.activity.RecognizeStockActivity;
import com.elveza.android.gubainfo.activity.ReplyDialogActivity;
import com.elveza.android.gubainfo.activity.WenDaAddQuestionActivity;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.h5.host.H5HostDelegate;
import com.elveza.android.lib.h5.util.H5Log;
import com.elveza.android.lib.h5.presenter.BasePresenter;
import com.elveza.android.lib.h5.view.H5View;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.util.ActivityUtil;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GubaWebPresenter extends BasePresenter implements IWebGuBaH5Methods {

    final String TAG = "GubaWebPresenter";
    private BroadcastReceiver receiver;
    //bridge 回调
    private String postieZiCallBackName;
    private String replyTieZiCallBackName;

    //requestCode
    private int REQUEST_CODE_QUESTION = 0;
    /**
     * These codes are passed to startActivityForResult and compared in onActivityResult, so the
     * three values must stay distinct.
     */
    private int REQUEST_CODE_ANSWER = 1;
    private int REQUEST_CODE_ASK_DM = 2;

    /**
     * The receiver is created and registered with the view's activity here, so it listens from
     * construction until onDestroy.
     */
    public GubaWebPresenter(H5View view) {
        super(view, IWebGuBaH5Methods.class);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Guards the action against null before comparing it, so an intent without an
                // action is ignored instead of throwing.
                if (intent != null && intent.getAction() != null) {
                    if (intent.getAction().equals("com.eastmonet.android.gubainfo.success")) {
                        PostArticle article = (PostArticle) intent
                                .getSerializableExtra("ARTICLE");
                        if (article != null) {
                            //回调H5方法
                            JSONObject jsonDate =  new JSONObject();
                            try {
                                jsonDate.put("tid", article.getPost_id());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Builds a call of the form name(json). For example, callback "onPost"
                            // and post id 123 give onPost(...) with the helper's success result
                            // wrapping {"tid":123}.
                            String jsCallBack = postieZiCallBackName + "("+getCacllBackJson(true,"",jsonDate)+")";
                            Logger.i(TAG , "H5 发帖成功回调  js:" + jsCallBack);
                            h5View.executeJs(jsCallBack);
                        }
                    } else if (intent.getAction().equals("com.eastmonet.android.gubainfo.reply")) {
                        // The success flag defaults to false when the extra is missing, and it is
                        // passed through, so the page is told about failed replies too.
                        boolean issuc = intent.getBooleanExtra("isSuccess", false);
                        JSONObject jsonDate =  new JSONObject();
                        try {
                            jsonDate.put("tid", intent.getStringExtra("tid"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String jsCallBack = replyTieZiCallBackName + "("+getCacllBackJson(issuc,"",jsonDate)+")";
                        Logger.i(TAG , "H5 回复成功回调  js:" + jsCallBack);
                        h5View.executeJs(jsCallBack);
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.eastmonet.android.gubainfo.success");
        intentFilter.addAction("com.eastmonet.android.gubainfo.reply");
        // Registered against the view's activity; onDestroy must unregister with the same
        // activity.
        LocalBroadcastUtil.registerReceiver(view.getActivity(),receiver,intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, which relies on h5View still returning the activity
        // used for registration.
        LocalBroadcastUtil.unregisterReceiver(h5View.getActivity(),receiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK is handled. The URL is built by plain concatenation, so returnUrl
        // "…/done" with id "42" becomes "…/done?id=42".
        if(requestCode == REQUEST_CODE_QUESTION && resultCode == Activity.RESULT_OK){
            //跳转到H5的 问答发布成功页面
            String url =intent.getStringExtra("returnUrl") + "?id=" + intent.getStringExtra("id");
            // The H5 host module supplies the intent; the bundle sets the close and share button
            // labels and the page URL, and the page is opened with request code 0.
            Intent i = ModuleFacade.getService(H5HostDelegate.class).createPlainIntent();
            Bundle myBundle = new Bundle();
            myBundle.putString("leftbtn", "关闭");
            myBundle.putString("rightbtn", "分享");
            myBundle.putString("url", url);
            i.putExtras(myBundle);
            h5View.getActivity().startActivityForResult(i, 0);
        }else if(requestCode == REQUEST_CODE_ANSWER && resultCode == Activity.RESULT_OK){
            //H5 问答-回答问题回调
            String h5CallbackName = intent.getStringExtra("callbackname");
            String jsonData = intent.getStringExtra("respJson");
            // JSONObject.quote makes respJson a quoted, escaped JavaScript string, so {"a":1}
            // arrives as the string "{\"a\":1}" and the page has to parse it itself.
            h5View.executeJs(h5CallbackName + "(" + JSONObject.quote(jsonData) + ")");
        }else if (requestCode == REQUEST_CODE_ASK_DM && resultCode == Activity.RESULT_OK){
            //H5界面， 用户在“问董秘” 回复发布后的 回调 AskDM-callback
            String h5CallbackName = intent.getStringExtra("AskDM-callback");
            String jsonData = intent.getStringExtra("respJson");
            h5View.executeJs(h5CallbackName + "(" + JSONObject.quote(jsonData) + ")");
        }
    }

    /**
     * 问财发帖 {qaType:"", answererName:"", answererId:"", money:"", answererIntroduction:""}
     * @param json
     */
    @Override
    public void emH5PostArticle(String json) {
        Logger.i(TAG , "emH5PostArticle json:" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String qaType = jsonObject.optString("qaType");
            String answererName = jsonObject.optString("answererName");
            String answererId = jsonObject.optString("answererId");
            // optInt gives 0 when money is missing or not numeric. Because the catch takes any
            // Exception, bad JSON or a failed launch is only printed.
            int money = jsonObject.optInt("money");
            String answererIntroduction = jsonObject.optString("answererIntroduction");
            Intent intent = new Intent();
            intent.setClass(h5View.getActivity(), WenDaAddQuestionActivity.class);
            intent.putExtra("QuestionType", qaType);       //问题类型
            intent.putExtra("AnswererName", answererName);     //问董秘    名字
            intent.putExtra("AnswererId", answererId);     //问董秘    接收者id
            intent.putExtra("QuestionMoney", money);    //价格
            intent.putExtra("AnswererIntroduction", answererIntroduction);
            h5View.getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 问财回复
     * @param json {type:"", id:"", summary:"", attach:"", "api":""}
     */
    @Override
    public void emH5ReplyArticle(String json) {
        Logger.i(TAG , "emH5ReplyArticle  json:" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String type = jsonObject.optString("type");
            String id = jsonObject.optString("id");
            String summary = jsonObject.optString("summary");
            int attach = jsonObject.optInt("attach" , 0);
            //H5给出的  接口地址
            String api = jsonObject.optString("api");
            String callbackname = jsonObject.optString("callbackname");
            // True only when toDiscuss converts to the integer 1 (1 or "1"); when it is missing
            // the default 0 gives false.
            boolean toDiscuss = jsonObject.optInt("toDiscuss" , 0) == 1;
            //来自 问财的 回复
            Intent intent = new Intent();
            intent.putExtra("isFromWenDa",true);
            intent.putExtra("questionId",id);
            intent.putExtra("summary",summary);      //“显示”问题摘要
            intent.putExtra("isToDiscuss",toDiscuss);
            intent.putExtra("api",api);         //H5  做回复用标识
            intent.putExtra("callbackname",callbackname);  //H5  做回掉用标识
            intent.putExtra("intent_hint_text", "回答不能少于20个字");
            intent.putExtra("stockCodeStr", "");

            //问财 回复
            intent.setClass(h5View.getActivity(), QAReplyActivity.class);
            // Uses REQUEST_CODE_ANSWER so onActivityResult later runs the callback named in the
            // result's "callbackname" extra.
            h5View.getActivity().startActivityForResult(intent, REQUEST_CODE_ANSWER);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * H5 请求  回复 帖子  到原生
     * {tid:"文章tid", hid:"用户id", h_name:"用户name", callbackname:"回调name"}
     * @param json
     */
    @Override
    public void emH5ReplyTieZi(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String tid = jsonObject.optString("tid");
            String hid = jsonObject.optString("hid");
            String h_name = jsonObject.optString("h_name");
            // Kept in a field rather than in the intent, because completion is reported through
            // the reply broadcast.
            replyTieZiCallBackName = jsonObject.optString("callbackname");

            DraftsData d = new DraftsData();
            // The draft is prefilled with the name of the user being replied to as its at-text.
            d.setAtText(h_name);
            StartActivityUtils.startReplyDialog(h5View.getActivity(), tid, hid, h_name, d);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * H5 请求 发贴 到原生
     * {code:"股吧code",topic_id:"话题id",topic_name:"话题name",callbackname:""}
     * @param json
     */
    @Override
    public void emH5PostTieZi(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String guba_code = jsonObject.optString("code");
            String topic_id = jsonObject.optString("topic_id");
            String topic_name = jsonObject.optString("topic_name");
            // The posting screen is started without a result, so the success broadcast and this
            // stored name are the only way back to the page.
            postieZiCallBackName = jsonObject.optString("callbackname");

            Intent i = new Intent(h5View.getActivity(), GubaInfoProjPostActivity.class);
            i.putExtra("intent_guba_code", guba_code);
            i.putExtra("intent_topic_id", topic_id);
            i.putExtra("intent_topic_name", topic_name);
            h5View.getActivity().startActivity(i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * H5 要求关闭   发帖页面 和 回复页面
     */
    @Override
    public void emh5ClosePostView() {
        // Sets the finishing flag first, then sets result code 4099 for this activity's caller,
        // and only then finishes through ActivityUtil.
        ActivityUtil.setFinishing(true);
        h5View.getActivity().setResult(4099);
        ActivityUtil.finish(h5View.getActivity());
    }

    /**
     * 将 H5接口中的 股票信息  直接导入 原生的自选股页面
     * @param json
     */
    @Override
    public void emAddStocks(String json) {
        try {
            // Stock import needs a logged-in account. Otherwise the page is asked to run its
            // emH5NativeLogin prompt, with callbackLogin as the function to call afterwards.
            if (AccountManager.isLoggedIn()) {
                Logger.d(TAG, "emAddStocks");
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.optJSONArray("stocks");

                JSONObject allData = new JSONObject();
                // Wraps the array under ResultObj for the import screen. If "stocks" is absent,
                // optJSONArray returns null and put with null removes the key, so "{}" is sent.
                allData.put("ResultObj", jsonArray);
                Logger.d(TAG, "myJson:" + allData.toString());
                Intent i = new Intent(h5View.getActivity(), RecognizeStockActivity.class);
                i.putExtra("intent_title", "添加自选股");
                i.putExtra("intent_import_stocks", allData.toString());
                h5View.getActivity().startActivity(i);
            } else {
                // 未登录先进行登录处理
                H5Log.log("prompt('emH5NativeLogin', '{\"callbackname\":\"callbackLogin\"}')");
                h5View.executeJs("prompt('emH5NativeLogin', '{\"callbackname\":\"callbackLogin\"}')");
            }

        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    /**
     *  "问董秘" 弹出框 请求发贴
     *  {code:"", callback:""}
     *  @param  json
     */
    @Override
    public void emH5AskDM(String json) {
        try {
            Logger.d(TAG, "emH5AskDM");
            JSONObject jsonObject = new JSONObject(json);
            String stockCode = jsonObject.optString("code");
            String callback = jsonObject.optString("callback");

            //问董秘
            Intent intent = new Intent();
            //是否来自  问董秘
            intent.putExtra("isFromAskDM", true);
            //问董秘   股票code
            intent.putExtra("AskDM-StockCode", stockCode);
            //问董秘   回掉函数
            intent.putExtra("AskDM-callback",callback );
            intent.setClass(h5View.getActivity(), ReplyDialogActivity.class);      //原生    回复界面 基础页面
            // Uses REQUEST_CODE_ASK_DM so the answer flows back through onActivityResult to the
            // page callback.
            h5View.getActivity().startActivityForResult(intent, REQUEST_CODE_ASK_DM);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * H5 举报  原生界面
     */
    @Override
    public void emH5ReportSearcher() {
        // Opens the report search page of the guba module by name, without extras.
        ModuleFacade.openPage(h5View.getActivity(), ModuleNames.gubaModule, "ReportSearch");
    }
}
