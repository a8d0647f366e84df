/*
 * Singleton that opens login screens through an app-supplied LoginIntentProvider.
 * createLoginIntent and createFundLoginIntent get intents from the provider, copy any extras onto
 * them and mark them with EXTRA_LOGIN_REQUEST, and every start method builds its intent through
 * one of these two. Starting from a plain Context adds FLAG_ACTIVITY_NEW_TASK, while the Activity
 * and Fragment variants start for a result. With no provider the start methods only show a toast.
 * If the provider returns a null intent they return without starting anything.
 */
package com.elveza.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Toast;

public class LoginHelper2
{
    /**
     * Boolean extra set to true on every intent built here, so the login screen can tell it was
     * opened through this helper.
     */
    public static final String EXTRA_LOGIN_REQUEST = "loginRequestFromSDK";

    /**
     * Holds the one shared provider. It is null until setProvider runs, and each later call
     * replaces it.
     */
    private LoginIntentProvider provider;

    private LoginHelper2()
    {

    }

    public static LoginHelper2 getInstance()
    {
        // The instance is created when SingletonHolder is first loaded, which the JVM does once
        // and thread-safely.
        return SingletonHolder.INSTANCE;
    }

    public void setProvider(LoginIntentProvider provider)
    {
        this.provider = provider;
    }

    public Intent createLoginIntent(Context context, Bundle extras)
    {
        if (provider != null)
        {
            Intent intent = provider.buildLoginIntent(context);
            if (intent == null)
            {
                return null;
            }

            if (extras != null)
            {
                // Extras are added before the marker, so a caller's extras can never override
                // EXTRA_LOGIN_REQUEST.
                intent.putExtras(extras);
            }
            intent.putExtra(EXTRA_LOGIN_REQUEST, true);
            return intent;
        }
        return null;
    }

    public Intent createFundLoginIntent(Context context, Bundle extras)
    {
        if (provider != null)
        {
            // Same flow as createLoginIntent, but the provider builds the fund login intent.
            Intent intent = provider.buildFundLoginIntent(context);
            if (intent == null)
            {
                return null;
            }
            if (extras != null)
            {
                intent.putExtras(extras);
            }
            intent.putExtra(EXTRA_LOGIN_REQUEST, true);
            return intent;
        }
        return null;
    }

    /**
     * 启动登录,登录后没有任何回调
     */
    public void startLogin(@NonNull Context context)
    {
        if (provider != null)
        {
            Intent intent = createLoginIntent(context, null);
            if (intent == null)
            {
                return;
            }
            // The Context may not be an Activity, and starting an activity from a non-Activity
            // context requires NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        else
        {
            Toast.makeText(context, "启动通行证登录", Toast.LENGTH_SHORT).show();
        }
    }

    public void startLoginWithExtras(@NonNull Context context, Bundle extras)
    {
        if (provider != null)
        {
            Intent intent = createLoginIntent(context, extras);
            if (intent == null)
            {
                return;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        else
        {
            Toast.makeText(context, "启动通行证登录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 默认登录
     */
    public void startLoginDefault(@NonNull Context context)
    {
        if (provider != null)
        {
            // Same steps as startLogin.
            Intent intent = createLoginIntent(context, null);
            if (intent == null)
            {
                return;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        else
        {
            Toast.makeText(context, "启动通行证登录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 启动登录,结果返回给发起的activity
     */
    public void startLoginForResult(@NonNull Activity activity, int requestCode)
    {
        startLoginForResult(activity, requestCode, null);
    }

    /**
     * 启动登录,结果返回给发起的activity
     */
    public void startLoginForResult(@NonNull Activity activity, int requestCode, Bundle extras)
    {
        if (provider != null)
        {
            Intent intent = createLoginIntent(activity, extras);
            if (intent == null)
            {
                return;
            }
            // No NEW_TASK flag here, because starting for a result needs the activity in the
            // caller's task.
            activity.startActivityForResult(intent, requestCode);
        }
        else
        {
            Toast.makeText(activity, "启动通行证登录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 启动登录,结果返回给发起的Fragment
     */
    public void startLoginForResult(@NonNull android.support.v4.app.Fragment fragment, int requestCode)
    {
        startLoginForResult(fragment, requestCode, null);
    }

    public void startLoginForResult(@NonNull android.support.v4.app.Fragment fragment, int requestCode, Bundle extras)
    {
        if (provider != null)
        {
            // Takes its context from the fragment. The result goes to the fragment's
            // onActivityResult.
            Intent intent = createLoginIntent(fragment.getContext(), extras);
            if (intent == null)
            {
                return;
            }
            fragment.startActivityForResult(intent, requestCode);
        }
        else
        {
            Toast.makeText(fragment.getContext(), "启动通行证登录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 基金登录入口
     */
    public void startFundLogin(@NonNull Context context)
    {
        if (provider != null)
        {
            Intent intent = createFundLoginIntent(context, null);
            if (intent == null)
            {
                return;
            }
            // Same NEW_TASK rule as startLogin, but for the fund login intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        else
        {
            Toast.makeText(context, "启动基金登录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 基金登录入口
     */
    public void startFundLoginForResult(@NonNull Activity activity, int requestCode)
    {
        startFundLoginForResult(activity, requestCode, null);
    }

    /**
     * 基金登录入口
     */
    public void startFundLoginForResult(@NonNull Activity activity, int requestCode, Bundle extras)
    {
        if (provider != null)
        {
            Intent intent = createFundLoginIntent(activity, extras);
            if (intent == null)
            {
                return;
            }
            activity.startActivityForResult(intent, requestCode);
        }
        else
        {
            Toast.makeText(activity, "启动基金登录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 基金登录入口
     */
    public void startFundLoginForResult(@NonNull android.support.v4.app.Fragment fragment, int requestCode)
    {
        startFundLoginForResult(fragment, requestCode, null);
    }

    /**
     * 基金登录入口
     */
    public void startFundLoginForResult(@NonNull android.support.v4.app.Fragment fragment, int requestCode, Bundle extras)
    {
        if (provider != null)
        {
            Intent intent = createFundLoginIntent(fragment.getContext(), extras);
            if (intent == null)
            {
                return;
            }
            fragment.startActivityForResult(intent, requestCode);
        }
        else
        {
            Toast.makeText(fragment.getContext(), "启动基金登录", Toast.LENGTH_SHORT).show();
        }
    }

    public void onLoginNoop(@NonNull Context context, Bundle extras)
    {

    }

    public interface LoginIntentProvider
    {
        Intent buildLoginIntent(Context context);

        Intent buildFundLoginIntent(Context context);
    }

    private static class SingletonHolder
    {
        private static final LoginHelper2 INSTANCE = new LoginHelper2();
    }
}
