/*
 * Registers the portfolio feature with the module system when the module is created: a push
 * listener for CombinationMessage, a route navigator under ModuleNames.portfolioModule, and a
 * factory that supplies PortfolioService as the FragmentRoute service. The nested navigator turns
 * a route name plus a Bundle into an Activity launch. Most routes start PfShellActivity and name
 * the fragment it should host in the "fragment_class" extra. Its boolean result tells the caller
 * whether the route was recognised.
 */
package com.elveza.android.porfolio;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.navigator.ModuleNavigator;
import com.elveza.android.lib.modules.holder.ModuleServiceFactory;
import com.elveza.android.navigation.FragmentRoute;
import com.elveza.android.porfolio.app.activity.PfShellActivity;
import com.elveza.android.porfolio.app.activity.TabFrameActivity;
import com.elveza.android.porfolio.app.fragment.CreatePfFragment;
import com.elveza.android.porfolio.app.fragment.PfHomeFragment;
import com.elveza.android.porfolio.app.fragment.PfRankListFragment;
import com.elveza.android.porfolio.app.fragment.UserCreatePfListFragment;
import com.elveza.android.porfolio.push.CombinationPushHandler;
import com.elveza.android.porfolio.common.PfNavigator;
import com.elveza.android.push.PushManager;
import com.elveza.android.push.logic.eastmoney.bean.CombinationMessage;

/**
 * 对外的Portfolio模块
 */

public class PortfolioModule extends Module {
    @Override
    protected void onCreate(Application application) {
        // Push messages of type CombinationMessage are dispatched to CombinationPushHandler, which
        // opens the matching portfolio screen.
        PushManager.registerMessageListener(CombinationMessage.class, new CombinationPushHandler());
        registerNavigator(ModuleNames.portfolioModule, new PfRouteNavigator());
        // Each call of the factory's create() builds a fresh PortfolioService; nothing here keeps
        // the instance.
        registerService(FragmentRoute.class, new ModuleServiceFactory() {
            @Override
            protected Object create() {
                return createPortfolioService();
            }

            protected FragmentRoute createPortfolioService() {
                return new PortfolioService();
            }
        });
    }

    /**
     * Holds no fields, so one instance can serve every route request.
     */
    private static class PfRouteNavigator implements ModuleNavigator {

        /**
         * Returns true when routeName matched a case and an Activity was started; an unknown name
         * returns false and starts nothing. Every case except the empty name reads from params, so
         * those routes need a non-null Bundle.
         */
        @Override
        public boolean onStart(Context context, String routeName, Bundle params) {
            boolean isHandle = true;
            switch (routeName) {

                // The empty route name opens the portfolio home, with PfHomeFragment hosted in
                // PfShellActivity; FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is
                // not an Activity.
                case "": {
                    Intent intent = new Intent(context, PfShellActivity.class);
                    intent.putExtra("fragment_class", PfHomeFragment.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
                case "detail": {
                    // pf_type falls back to 0 when the Bundle lacks it; zjzh may be null and is
                    // passed on to PfNavigator.openDetail unchanged.
                    int type = params.getInt("pf_type", 0);
                    String zjzh = params.getString("zjzh");
                    PfNavigator.openDetail(context, type, zjzh);
                    break;
                }
                case "rank": {
                    Intent intent = new Intent(context, PfShellActivity.class);
                    intent.putExtra("fragment_class", PfRankListFragment.class);
                    // pf_rank_code is copied as is, and is null if the caller left it out.
                    intent.putExtra("pf_rank_code", params.getString("pf_rank_code"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
                case "createPF": {
                    Intent intent = new Intent(context, PfShellActivity.class);
                    intent.putExtra("fragment_class", CreatePfFragment.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
                case "userCreatePFList": {
                    Intent intent = new Intent(context, PfShellActivity.class);
                    intent.putExtra("fragment_class", UserCreatePfListFragment.class);
                    // uid is forwarded to the shell activity unchanged, null when absent.
                    intent.putExtra("uid",params.getString("uid"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
                case "entrust": {
                    // The entrust screen of a simulated portfolio (ActivityNavigator.entrustArgs):
                    // ARG_ID, PORTFOLIO_NAME, PORTFOLIO_RATE, CODE, ENTRUST_POSITION.
                    Intent intent = new Intent(context, TabFrameActivity.class);
                    // Every extra in params is copied onto the intent, so the keys listed above
                    // reach TabFrameActivity under their original names.
                    intent.putExtras(params);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
                default:
                    isHandle = false;
                    break;
            }

            return isHandle;
        }
    }
}
