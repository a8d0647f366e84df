/*
 * Wires this module into the app framework. onCreate registers a push handler for GubaMessage and
 * a factory that yields GubaApiServiceImpl as the SearchFactory service. It also registers a
 * navigator under ModuleNames.gubaModule and an activity lifecycle listener. onPostCreate then
 * registers an H5 factory that gives each H5View a GubaWebPresenter paired with IWebGuBaH5Methods.
 * Navigation requests reach GubaNavigator.onStart, which turns a target string into an activity
 * launch and reports whether it handled it.
 */
package com.elveza.android.gubainfo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.account.AccountManager;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.gubainfo.activity.BatchImportStockActivity;
import com.elveza.android.gubainfo.activity.DiscoverActivity;
import com.elveza.android.gubainfo.activity.ExploreActivity;
import com.elveza.android.gubainfo.activity.GubaContentActivity;
import com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity;
import com.elveza.android.gubainfo.activity.GubaMyFollowingActivity;
import com.elveza.android.gubainfo.activity.GubaPersonListActivity;
import com.elveza.android.gubainfo.activity.HideSettingActivity;
import com.elveza.android.gubainfo.activity.MasterOpinionActivity;
import com.elveza.android.gubainfo.activity.MyCollectActivity;
import com.elveza.android.gubainfo.activity.MyDiscussActivity;
import com.elveza.android.gubainfo.activity.RecommendFriendsListActivity;
import com.elveza.android.gubainfo.activity.ReportSearchActivity;
import com.elveza.android.gubainfo.activity.UserHomePageActivity;
import com.elveza.android.gubainfo.h5.GubaWebPresenter;
import com.elveza.android.gubainfo.h5.IWebGuBaH5Methods;
import com.elveza.android.gubainfo.handler.GubaMessageHandler;
import com.elveza.android.gubainfo.impl.GubaApiServiceImpl;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.h5.H5Manager;
import com.elveza.android.lib.h5.callback.H5ClientFactory;
import com.elveza.android.lib.h5.presenter.BasePresenter;
import com.elveza.android.lib.h5.view.H5View;
import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.navigator.ModuleNavigator;
import com.elveza.android.lib.modules.holder.ModuleServiceFactory;
import com.elveza.android.push.PushManager;
import com.elveza.android.push.logic.eastmoney.bean.GubaMessage;
import com.elveza.android.util.ActivityTracker;
import com.elveza.search.SearchFactory;

/** 股吧模块 */
public class GubaModule extends Module {
    /**
     * Runs at module creation. The service factory builds a new GubaApiServiceImpl in create(),
     * and ModuleServiceFactory decides when that runs.
     */
    @Override
    protected void onCreate(Application application) {
        // 注册股吧推送
        PushManager.registerMessageListener(GubaMessage.class, new GubaMessageHandler());

        // 注册股吧接口
        registerService(SearchFactory.class, new ModuleServiceFactory<SearchFactory>() {
            @Override
            protected SearchFactory create() {
                return new GubaApiServiceImpl();
            }
        });

        // Navigation requests addressed to this module name are routed to GubaNavigator.onStart.
        registerNavigator(ModuleNames.gubaModule, new GubaNavigator());

        // Only resume events do any work. Every resumed activity in the application, not just this
        // module's, is reported to ActivityTracker.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                //do nothing
            }

            @Override
            public void onActivityStarted(Activity activity) {
                //do nothing
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ActivityTracker.onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                //do nothing
            }

            @Override
            public void onActivityStopped(Activity activity) {
                //do nothing
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                //do nothing
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                //do nothing
            }
        });
    }

    @Override
    protected void onPostCreate(Application application) {
        super.onPostCreate(application);
        /** 设置H5调用原生的方法类 */
        H5Manager.getInstance().registerJsMethods(new H5ClientFactory() {
            // Called for each H5View to build the presenter that serves that view.
            @Override
            public BasePresenter create(H5View view) {
                return new GubaWebPresenter(view);
            }

            // Returns the interface type that H5Manager pairs with the presenters created above.
            @Override
            public Class getH5JsMethodsClass() {
                return IWebGuBaH5Methods.class;
            }
        });
    }

    /**
     * Maps a target name and a parameter Bundle to an activity start. It returns true when the
     * target matched a case; for any other name it returns false and starts nothing.
     */
    private static class GubaNavigator implements ModuleNavigator {
        @Override
        public boolean onStart(Context context, String target, Bundle params) {
            boolean ret = false;
            Intent intent = null;
            // A null target throws NullPointerException from the string switch. Branches that read
            // params need a non-null Bundle; missing keys come back from Bundle getters as null or
            // 0 and are passed on unchanged.
            switch (target) {    // 模块内部跳转
                // Chooses the page by login state: a logged-in user opens MyDiscussActivity with
                // their UID, and anyone else opens DiscoverActivity.
                case "":
                    // 根据登录状态决定跳转的android页面
                    if (AccountManager.isLoggedIn()) {
                        intent = new Intent(context, MyDiscussActivity.class);
                        intent.putExtra("uid", AccountManager.user.getUID());
                    } else {
                        intent = new Intent(context, DiscoverActivity.class);
                    }
                    // NEW_TASK lets the start succeed when context is not an Activity, such as the
                    // application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    ret = true;
                    break;
                case "myDiscuss": // 我的发言
                    intent = new Intent(context, MyDiscussActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    ret = true;
                    break;
                case "myCollect": // 我的收藏
                    intent = new Intent(context, MyCollectActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    ret = true;
                    break;
                case "explore":
                    intent = new Intent(context, ExploreActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    ret = true;
                    break;
                case "masterOpinion": // 高手观点
                    intent = new Intent(context, MasterOpinionActivity.class);
                    // A missing index key yields 0.
                    intent.putExtra("index", params.getInt("index"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    ret = true;
                    break;
                case "recommendFriends": // 推荐好友
                    intent = new Intent(context, RecommendFriendsListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    ret = true;
                    break;
                case "following": // 我的关注
                    intent = new Intent(context, GubaMyFollowingActivity.class);
                    // Here the uid comes from the caller, whereas MyGubaFriend uses the logged-in
                    // user's UID.
                    intent.putExtra("uid", params.getString("uid"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    ret = true;
                    break;
                case "post": // 直接开始发帖
                    intent = new Intent(context, GubaInfoProjPostActivity.class);
                    intent.putExtra("intent_post_only", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    ret = true;
                    break;
                case "content": // 跳转内容详情
                    intent = new Intent(context, GubaContentActivity.class);
                    // All params are copied first, then mainpostid and posttype are set. Because
                    // they come after the copy, they override any keys with the same name.
                    // posttype takes the value of the type key, so the intent carries both type
                    // and posttype.
                    intent.putExtras(params);
                    intent.putExtra("mainpostid", params.getString("mainpostid"));
                    intent.putExtra("posttype", params.getString("type"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    ret = true;
                    break;
                case "userhome": // 跳转用户主页
                    intent = new Intent(context, UserHomePageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // As in content, the explicit uid and anchor overwrite the copied values, and
                    // anchor defaults to 0 when absent.
                    intent.putExtras(params);
                    intent.putExtra("uid", params.getString("uid"));
                    intent.putExtra("anchor", params.getInt("anchor", 0));
                    context.startActivity(intent);
                    ret = true;
                    break;
                case "batchImportStock": // 一键导入自选
                    intent = new Intent(context, BatchImportStockActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    ret = true;
                    break;
                case "refer":
                    // Passes string fields from params to StartActivityUtils.startRefer, which
                    // does the launch; ret becomes true unless that call throws.
                    StartActivityUtils.startRefer(
                        context,
                        params.getString("stockCode"),
                        params.getString(""),
                        params.getString("atText"),
                        params.getString("postTitle"),
                        params.getString("postText"),
                        params.getString("imgUrl")
                    );
                    ret = true;
                    break;
                case "ReportSearch": // 搜索研报
                    intent = new Intent();
                    intent.setClass(context, ReportSearchActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    ret = true;
                    break;
                case "MyGubaFriend": // 股吧我的关注
                    intent = new Intent();
                    intent.setClass(context, GubaMyFollowingActivity.class);
                    // Unlike most branches, this adds no NEW_TASK flag, so context must be able to
                    // start activities directly. The UID is read from AccountManager.user without
                    // the login check that the first branch makes.
                    intent.putExtra("type", 100);
                    intent.putExtra("uid", AccountManager.user.getUID());
                    context.startActivity(intent);
                    ret = true;
                    break;
                case "MyGubaFans": // 股吧我的粉丝
                    intent = new Intent();
                    intent.setClass(context, GubaPersonListActivity.class);
                    // As with MyGubaFriend, there is no NEW_TASK flag and the UID comes from
                    // AccountManager.user.
                    intent.putExtra("uid", AccountManager.user.getUID());
                    context.startActivity(intent);
                    ret = true;
                    break;
                case "privacySetting": // 隐私设置
                    intent = new Intent();
                    intent.setClass(context, HideSettingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    ret = true;
                    break;
            }

            // Stays false only when no case matched the target.
            return ret;
        }
    }
}
