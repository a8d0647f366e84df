/*
 * Tracks one app session in static fields. onAppStart stamps a start time once, while onResume and
 * onPause add up foreground time in durationTime. getSessionMap reports the start time, the login
 * type and the wall-clock seconds since start, then resets every field so that the next onAppStart
 * opens a new session. The reported duration is therefore elapsed time, not the accumulated
 * foreground time.
 */
package com.elveza.android.analyse;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionManager {

    private static long startTime = 0;
    private static long lastResumeTime = 0;//每次进入app的时间戳(用时间计算用户真正使用app的时长)
    private static boolean isRun = false; //限制连续onResume
    private static long durationTime = 0; //用户真正操作app真实时长(毫秒)
    private static String logInType = "0";
    public static void onResume(Context context){
        // Repeated resumes with no counted pause between them keep the first timestamp.
        if(!isRun){
            isRun = true;
            lastResumeTime = System.currentTimeMillis();
            Log.i("SessionManager", "lastResumeTime==>>"+lastResumeTime);
        }
    }
    public static void onPause(Context context){

        // A pause while this app's task is still on top, such as a switch between its own
        // activities, leaves the timer running.
        if(!CheckIsCurrentTask(context)){
            durationTime += System.currentTimeMillis()-lastResumeTime;
            isRun = false;
            Log.i("SessionManager", "durationTime==>>"+durationTime);
        }
    }
    /**
     * check current topActivity if in my app *
     * @param context
     * @return
     */
    public static boolean CheckIsCurrentTask(Context context){

        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);

        // Only the first entry, the topmost task, is inspected below; its base activity's package
        // is compared with this app's.
        List<ActivityManager.RunningTaskInfo> mTaskList = mActivityManager.getRunningTasks(3);

        if (!context.getPackageName().equals(mTaskList.get(0).baseActivity.getPackageName()))
        {return false;}
        else
        {return true;}

    }

    public static void onAppStart(){
        // A startTime of 0 means no session is open; a nonzero value turns repeat calls into
        // no-ops until getSessionMap clears it.
        if(startTime==0 ){
            startTime = System.currentTimeMillis();
            logInType = "0";
            isRun = false;//限制连续onResume
            lastResumeTime = 0;
            durationTime = 0;//用户真正操作app真实时长(毫秒)
        }
    }

    public static void setLoginType(String loginType){
        logInType = loginType;
    }
    public static Map<String,String> getSessionMap(){
        Map<String,String> args = new HashMap<String, String>();
        if(startTime>0){
            args.put("start_time", String.valueOf(startTime/1000));
            args.put("login_type", logInType);
            // Example: a start at 1000000 ms read at 1090500 ms gives a start_time of 1000 and a
            // duration of 90.
            args.put("duration", String.valueOf((System.currentTimeMillis()-startTime)/1000));
        }
        // The reset runs even when the map is empty, so every read closes the session.
        startTime = 0;
        durationTime = 0;
        logInType = "0";
        lastResumeTime = 0;
        isRun = false;       //限制连续onResume
        return args;
    }
}
