/*
 * Keeps the mini-program bundles on disk and their database rows in step with the bundles shipped
 * in assets and with the versions the server reports. initMiniProgram runs start on a background
 * thread. start restores everything from assets when the root directory is gone; when the app
 * version code has changed, it copies and unzips only the asset bundles whose md5 differs from the
 * database. In both cases it then fetches the program list into MiniProgramRegistry.
 * loadMiniProgram runs updateMiniProgram, which compares one program's md5 with its stored row
 * and, when they differ, downloads the zip (asking the detail endpoint first if no url is known),
 * unzips it under its environment's directory and writes the program and pages.json rows. Every
 * outcome reaches the single shared listener on the main thread through the post methods.
 */
package com.teldatro.weex.lib.miniprogramupdate.update;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.teldatro.weex.lib.api.util.FundLog;
import com.teldatro.weex.lib.bean.db.MiniPagesEntity;
import com.teldatro.weex.lib.bean.db.MiniProgramDetailResp;
import com.teldatro.weex.lib.bean.db.MiniProgramEntity;
import com.teldatro.weex.lib.bean.db.MiniProgramResponse;
import com.teldatro.weex.lib.bean.miniUpdate.SharedPreferenceUtil;
import com.teldatro.weex.lib.extend.network.CachePolicy;
import com.teldatro.weex.lib.extend.network.OkHttpProvider;
import com.teldatro.weex.lib.extend.thread.WXThreadFactory;
import com.teldatro.weex.lib.miniprogramupdate.update.util.MiniProgramDbUtil;
import com.teldatro.weex.lib.miniprogramupdate.update.util.PageConfigDbUtil;
import com.teldatro.weex.lib.miniprogramupdate.update.util.ZipUtil;
import com.teldatro.weex.lib.util.AppContext;
import com.teldatro.weex.lib.util.EnvTypeUtil;
import com.teldatro.weex.lib.util.JsonUtil;
import com.teldatro.weex.lib.util.MainThreadPoster;
import com.teldatro.weex.lib.util.MiniProgramRegistry;
import com.teldatro.weex.lib.util.NetworkUtil;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MiniProgramUpdateManager {
    /**
     * Names both the assets subfolder that holds the shipped zips and respJson, and a path segment
     * of ROOT_DIR under the app's files directory.
     */
    private final static String APP_NAME = "fundPlayground";
    /**
     * respJson 详情json存放文件名
     */
    private final static String ASSETS_JSON = "respJson";
    /**
     * assets中小程序存放目录 : fundPlayground
     */
    private final static String ASSETS_PROGRAM_DIR = APP_NAME;
    private final static String MINI_PROGRAM = "miniProgram";
    /**
     * Each unpacked program folder must contain this file; createBean and localResUpdateDb parse
     * it into the page config rows.
     */
    private final static String PAGES_JSON = "pages.json";
    //正式 存储目录
    private final static String RELEASE = "release";
    //体验 存储目录
    private final static String TRIAL = "trial";
    //调试 存储目录
    private final static String DEV = "develop" ;

    /**
     * 根目录
     */
    private final static String ROOT_DIR = AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator + APP_NAME + File.separator  + MINI_PROGRAM + File.separator;
    /**
     * 不同环境的小程序 存储根目录
     */
    public static String ROOT_DIR_RELEASE = ROOT_DIR + RELEASE + File.separator ; //正式环境的根目录
    /**
     * ROOT_DIR is computed once when the class loads, so AppContext must already hold a context by
     * then. Together with ROOT_DIR_RELEASE these give one folder per environment, chosen by
     * typeToPath. A program lives in <dir>/<appId>, and its zip sits briefly at <dir>/<appId>.zip.
     */
    private static String ROOT_DIR_TRIAL = ROOT_DIR + TRIAL + File.separator ;//体验版根目录
    private static String ROOT_DIR_DEV = ROOT_DIR + DEV + File.separator ; //开发版（调试）根目录

    /**
     * Both URLs stay unset until setListUrl and setDetailUrl are called, which has to happen
     * before initMiniProgram or loadMiniProgram start network work; DETAIL_URL gets the appID
     * appended directly.
     */
    private static String LIST_URL; //小程序列表详情接口地址
    private static String DETAIL_URL;//单个小程序详情接口地址

    /**
     * Shared by every running operation: each initMiniProgram or loadMiniProgram call replaces it,
     * so results from an earlier operation still in progress go to the latest listener. After
     * onDestroy clears it, results are only logged.
     */
    private SimpleMiniUpdateListener mUpdateListener;

    /**
     * Reports the result of unzipping one program, keyed by its appID.
     */
    private interface UnZipListener {
        //单个小程序解压完成
        void onComplete(String appID);

        void onError(String appID);
    }

    /**
     * Base folder shared by all environments; it ends with a separator.
     */
    public static String getRootDir() {
        return ROOT_DIR;
    }

    public static void setDetailUrl(String detailUrl) {
        DETAIL_URL = detailUrl;
    }

    public static void setListUrl(String listUrl) {
        LIST_URL = listUrl;
    }
    public static String getListUrl() {
        return LIST_URL;
    }
    /**
     * 小程序初始化接口
     *
     * @param versionCode    app版本号
     * @param updateListener
     */
    public void initMiniProgram(final Context context,
                                final int versionCode,
                                @NonNull final SimpleMiniUpdateListener updateListener) {
        // Runs start on a new thread, since start copies and unzips files and, when offline, makes
        // a blocking cached HTTP call.
        WXThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                start(context, versionCode, LIST_URL, updateListener);
            }
        });
    }

    /**
     * Checks and updates one program on a new thread; the outcome arrives only through the
     * listener.
     */
    public void loadMiniProgram(final Context context,
                                @NonNull final MiniProgramEntity miniProgramEntity,
                                @NonNull final SimpleMiniUpdateListener updateListener) {
        WXThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                updateMiniProgram(context, miniProgramEntity, updateListener);
            }
        });
    }

    /**
     * Work already started keeps running, but its post methods then only log.
     */
    public void onDestroy() {
        mUpdateListener = null;
    }

    /**
     * 检查并更新单个小程序
     *
     * @param context
     */
    private void updateMiniProgram(Context context,
                                   @NonNull MiniProgramEntity miniProgramEntity,
                                   @NonNull SimpleMiniUpdateListener updateListener) {
        // The listener is set first so that errors from the restore below or the checks after it
        // reach this caller; when ROOT_DIR is missing, all asset bundles are restored before the
        // requested program is checked.
        mUpdateListener = updateListener;


        //ROOT_DIR 不存在
        if(!new File(ROOT_DIR).exists())
            dealResClear(context);

        String appID = miniProgramEntity.getAppId();

        // An empty appID stops here with an error whose appID is null.
        if (TextUtils.isEmpty(appID)) {
            postOnError(null, "appID is NULL");
            return;
        }

        // Develop and trial entities are used as passed in, md5 and url included; any other type
        // is rebuilt from the registry list in dealReleaseUpdate and forced to type 0.
        int type = miniProgramEntity.getType();

        //开发版（调试）和 体验版（测试）不受正式控制
        if (EnvTypeUtil.isDevelopCode(type) || EnvTypeUtil.isTrialCode(type))
            dealMiniUpdate(miniProgramEntity);
        else
            dealReleaseUpdate(appID);
    }

    /**
     * 目录被清空时从assets恢复小程序；app版本号变化时对比assets里的小程序列表和数据库，更新不一致的小程序；最后请求小程序列表
     *
     * @param context
     * @param listUrl 请求小程序的列表接口地址
     */
    private void start(Context context, int versionCode,
                       @NonNull final String listUrl,
                       @NonNull SimpleMiniUpdateListener updateListener) {
        mUpdateListener = updateListener;

        //data/data下的文件目录被清空
        if (!new File(ROOT_DIR).exists()) {
            dealResClear(context);
        } else {
            // The saved version_code defaults to 0, so a run with an existing directory but no
            // saved code still compares assets with the database.
            if (versionCode != SharedPreferenceUtil.get("version_code", 0)) {
                // Saved before the comparison, so the next start with the same code skips it even
                // if the copy or unzip below fails.
                SharedPreferenceUtil.save("version_code", versionCode);
                // Only bundles with no release row or a different md5 are returned for copying.
                final List<MiniProgramEntity> needUpdateMiniPrograms = comparisonResAndDB(context);
                // If nothing needs copying, or copyZipToData reports an error by returning true,
                // no unzip is done and only the list is requested.
                if (needUpdateMiniPrograms.size() == 0 || copyZipToData(context, needUpdateMiniPrograms)) {
                    requestMiniList(listUrl);
                    return;
                } else {
                    // Unzips every .zip now in the release folder and, for each finished one,
                    // writes its rows from needUpdateMiniPrograms.
                    unDataZip(new UnZipListener() {
                        @Override
                        public void onComplete(String appID) {
                            //单个小程序解压成功，更新数据库
                            localResUpdateDb(appID, needUpdateMiniPrograms);
                        }

                        @Override
                        public void onError(String appID) {
                            //沉默,本地文件数据库更新失败
                        }
                    });
                }
            }
        }
        // Reached when the directory was restored, the version code is unchanged or the unzip was
        // started, so the list is fetched in all of these cases.
        requestMiniList(listUrl);
    }

    /**
     * Clears the program table and every saved preference, version_code included, so the next
     * start with an existing directory compares assets with the database again.
     */
    private void dealResClear(Context context) {
        FundLog.w("小程序文件被清空了！");
        MiniProgramDbUtil.clearMiniProgramDb();
        SharedPreferenceUtil.clear();  //删除所有的本地保存配置
        // Every program listed in the assets respJson is copied, not only the changed ones.
        final List<MiniProgramEntity> needUpdateMiniPrograms = getAllRes(context);
        //assets下取zip文件到/data/data目录下，把data中被清掉的文件恢复到初始状态
        if (copyZipToData(context, needUpdateMiniPrograms)) return;
        unDataZip(new UnZipListener() {
            @Override
            public void onComplete(String appID) {
                //单个小程序解压成功，更新数据库
                localResUpdateDb(appID, needUpdateMiniPrograms);
            }

            @Override
            public void onError(String appID) {
                //沉默,本地文件数据库更新失败
            }
        });
    }

    /**
     * 处理正式环境下的小程序更新
     *
     * @param appID
     */
    private void dealReleaseUpdate(String appID) {
        // Release updates take md5 and url from the list stored by requestMiniList. When the
        // registry has no entry yet, an entity carrying only appID and type goes on, and
        // dealMiniUpdate asks the detail endpoint whenever md5 is empty.
        MiniProgramEntity miniProgramEntity = MiniProgramRegistry.findMiniProgram(appID);
        if (miniProgramEntity == null) {
            miniProgramEntity = new MiniProgramEntity();
            miniProgramEntity.setAppId(appID);
            // Type 0 is the value localResUpdateDb and comparisonResAndDB use for release rows.
            miniProgramEntity.setType(0);
        } else {
            miniProgramEntity.setType(0);
        }

        dealMiniUpdate(miniProgramEntity);
    }

    /**
     * Chooses between doing nothing, downloading the given url and asking the detail endpoint.
     * Example: given md5 "a1" with folder <dir>/<appId> present: a stored md5 "a1" gives finish; a
     * stored "a0" with a url downloads it; a stored "a0" with no url requests details.
     */
    private void dealMiniUpdate(MiniProgramEntity miniProgramEntity){
        String appID = miniProgramEntity.getAppId();
        String md5 = miniProgramEntity.getMd5();
        int type = miniProgramEntity.getType();
        String zipUrl = miniProgramEntity.getUrl();

        if (TextUtils.isEmpty(md5)) {
            //md5 为空时始终请求小程序详情数据
            requestMiniAndUpdate(appID, type);
        } else {
            String appZipPath = typeToPath(type) + appID; //解压后的小程序zip文件夹
            MiniProgramEntity localMiniProgramEntity = null;

            // Without the unpacked folder the stored row is ignored, so a deleted folder forces a
            // fresh download even when md5 matches.
            if (new File(appZipPath).exists()) {
                //从数据库中取本地小程序的md5
                localMiniProgramEntity = MiniProgramDbUtil.getMiniProgramById(appID, type);
            }

            if (localMiniProgramEntity == null || !md5.equals(localMiniProgramEntity.getMd5())) {
                if (!TextUtils.isEmpty(zipUrl)) {
                    //md5 不同，下载小程序zip文件
                    downloadZip(miniProgramEntity);
                } else {
                    //md5 不同，始终请求小程序详情数据
                    requestMiniAndUpdate(appID, type);
                }
            } else {
                // finish is sent only here, when the stored md5 equals the given one.
                postOnFinish("当前版本为最新 -- appId = " + appID);
            }
        }
    }

    /**
     * 请求小程序详情接口，之后检查更新内容
     *
     * @param appID
     * @param type  子环境
     */
    private void requestMiniAndUpdate(final String appID, final int type) {
        // The appID is appended to DETAIL_URL with no separator; both callbacks run on OkHttp's
        // threads, not the caller's.
        Request request = new Request.Builder()
                .url(DETAIL_URL + appID)
                .build();
        OkHttpProvider.getClient()
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        postOnError(appID, "网络不佳");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A body that cannot be parsed, or a resultCode other than 0, is reported
                        // as a request failure.
                        if (response.isSuccessful()) {
                            ResponseBody responseBody = response.body();
                            if (responseBody != null) {
                                MiniProgramDetailResp miniProgramDetailResp = JsonUtil.fromJson(responseBody.string(), MiniProgramDetailResp.class);

                                //获取请求详情数据成功
                                if (miniProgramDetailResp != null && miniProgramDetailResp.getResultCode() == 0) {
                                    dealMiniProgramDetail(appID, miniProgramDetailResp.getDatas(), type);
                                } else {
                                    postOnError(appID, "接口请求失败");
                                }
                            } else {
                                postOnError(appID, "接口请求失败");
                            }
                        } else {
                            // Closed here because this response's body is never read.
                            response.close();
                            postOnError(appID, "接口请求失败");
                        }
                    }
                });
    }

    /**
     * 取对应子环境的第一条小程序详情数据并下载
     *
     * @param appID
     * @param type
     * @param detailDatas
     */
    private void dealMiniProgramDetail(String appID, MiniProgramDetailResp.DetailDatas detailDatas, int type) {
        // Uses the first entry of the list for the requested type; a missing or empty list, or a
        // null first entry, is reported as bad detail data.
        if (detailDatas.getListByType(type) != null && detailDatas.getListByType(type).size() > 0) {
            MiniProgramEntity miniProgramEntity = detailDatas.getListByType(type).get(0);
            if (miniProgramEntity == null) {
                postOnError(appID, "小程序详情数据源有问题");
                return;
            }
            // The requested type is written onto the entry so downloadZip saves and unzips into
            // that type's directory and the rows are stored under it.
            miniProgramEntity.setType(type);
            downloadZip(miniProgramEntity);
        } else {
            postOnError(appID, "小程序详情数据源有问题");
        }
    }

    /**
     * 把本地assets中解压缩好的数据插入到数据库
     *
     * @param appID                  appID
     * @param needUpdateMiniPrograms 需要更新的列表
     */
    private void localResUpdateDb(String appID, List<MiniProgramEntity> needUpdateMiniPrograms) {
        // Reads pages.json from the unpacked release folder, then writes the program row and the
        // page config with type 0. A -1 from either insert stops with an error, and the page
        // config is refreshed only after both succeed.
        String pagesJsonPath = ROOT_DIR_RELEASE + appID + File.separator + PAGES_JSON;
        MiniPagesEntity miniPagesEntity;
        try {
            FileReader pagesReader = new FileReader(pagesJsonPath);
            try {
                miniPagesEntity = new Gson().fromJson(pagesReader, MiniPagesEntity.class);
            } finally {
                closeQuietly(pagesReader);
            }
            miniPagesEntity.setAppId(appID);

            // insertProgramEntity returns 0 when the appID is not in the list, which counts as
            // success here, so such a zip still gets its page config written.
            long result = insertProgramEntity(appID, 0, needUpdateMiniPrograms);
            if (result == -1) {
                insertDataFail(appID);
                return;
            }

            result = PageConfigDbUtil.insertPagesConfig(miniPagesEntity, 0);

            if (result == -1) {
                insertDataFail(appID);
                return;
            }

            PageConfigDbUtil.updateSdkPageConfig(0);
            postOnCompleteOne(appID, "数据库更新成功");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            postOnError(appID, "数据库更新失败,没有找到pages.json");
        }
    }


    /**
     * 逻辑：把列表中与appID对应的小程序数据插入到数据库，列表中没有该appID时返回0
     *
     * @param appID                  appID
     * @param type                   type
     * @param needUpdateMiniPrograms 需要更新的列表
     */
    private long insertProgramEntity(String appID, int type, List<MiniProgramEntity> needUpdateMiniPrograms) {
        // Inserts only the first entity with a matching appID; an appID absent from the list
        // leaves result at 0, which callers do not treat as the -1 failure.
        long result = 0;
        for (MiniProgramEntity miniProgramEntity : needUpdateMiniPrograms) {
            if (miniProgramEntity.getAppId().equals(appID)) {
                result = MiniProgramDbUtil.insertMiniProgram(miniProgramEntity, type);
                break;
            }
        }
        return result;
    }

    /**
     * 对比assets里应该有的小程序和实际数据库里的小程序，返回有差别的小程序列表
     *
     * @return
     */
    private List<MiniProgramEntity> comparisonResAndDB(Context context) {
        // Reads the whole assets respJson into one string, joining lines without newlines, which
        // JSON parsing tolerates.
        List<MiniProgramEntity> allMiniProgramDatas = new ArrayList<>();
        BufferedReader br;
        try {
            StringBuilder jsonBuilder = new StringBuilder();

            AssetManager assetManager = context.getAssets();
            InputStreamReader is = new InputStreamReader(assetManager.open(ASSETS_PROGRAM_DIR + File.separator + ASSETS_JSON));
            br = new BufferedReader(is);
            String line; //用来保存每行读取的内容

            while ((line = br.readLine()) != null) {
                jsonBuilder.append(line);
            }
            br.close();
            MiniProgramResponse miniProgramResponse = JsonUtil.fromJson(jsonBuilder.toString(), MiniProgramResponse.class);
            List<MiniProgramEntity> miniProgramEntities = miniProgramResponse.getDatas();
            for (MiniProgramEntity entity : miniProgramEntities) {
                // Each shipped entity is looked up as a release row (type 0); a missing row or a
                // different md5 puts it in the result. Example: assets md5 "b2" against stored
                // "b1" is included; against stored "b2" it is skipped.
                MiniProgramEntity oldProgramEntity = MiniProgramDbUtil.getMiniProgramById(entity.getAppId(), 0);
                //当数据库里没该小程序条目或小程序的md5改变，那么在解压缩文件的时候就要处理数据库操作了
                if (oldProgramEntity == null || !entity.getMd5().equals(oldProgramEntity.getMd5())) {
                    allMiniProgramDatas.add(entity);
                }
            }

            return allMiniProgramDatas;
        } catch (IOException e) {
            e.printStackTrace();
            // Read errors occur before any entity is added, so this returns an empty list and
            // start then only requests the program list.
            return allMiniProgramDatas;
        }
    }


    //获取assets路径下的所有程序列表
    private List<MiniProgramEntity> getAllRes(Context context) {
        // Same read as comparisonResAndDB, but returns every shipped entity without checking the
        // database.
        List<MiniProgramEntity> allMiniProgramDatas = new ArrayList<>();
        BufferedReader br;
        try {
            StringBuilder jsonBuilder = new StringBuilder();

            AssetManager assetManager = context.getAssets();
            InputStreamReader is = new InputStreamReader(assetManager.open(ASSETS_PROGRAM_DIR + File.separator + ASSETS_JSON));
            br = new BufferedReader(is);
            String line; //用来保存每行读取的内容

            while ((line = br.readLine()) != null) {
                jsonBuilder.append(line);
            }
            br.close();
            MiniProgramResponse miniProgramResponse = JsonUtil.fromJson(jsonBuilder.toString(), MiniProgramResponse.class);
            List<MiniProgramEntity> miniProgramEntities = miniProgramResponse.getDatas();
            allMiniProgramDatas.addAll(miniProgramEntities);
            return allMiniProgramDatas;
        } catch (IOException e) {
            e.printStackTrace();
            return allMiniProgramDatas;
        }
    }

    /**
     * assets下取zip文件到/data/data目录下
     *
     * @param new_miniProgramEntities 需要从assets目录拷贝到data目录的小程序应用列表数据源
     * @return 拷贝过程中是否出错
     */
    private boolean copyZipToData(Context context, List<MiniProgramEntity> new_miniProgramEntities) {
        // mkdirs also creates ROOT_DIR, so after this the missing-directory checks in start and
        // updateMiniProgram pass.
        new File(ROOT_DIR_RELEASE).mkdirs();

        // Returns true if any copy failed; copying continues for the rest, so some zips may be in
        // place even when it reports an error.
        boolean hasError = false;

        for (MiniProgramEntity new_miniProgramEntity : new_miniProgramEntities) {
            // Asset zips are named <appId>.zip and keep that name in the release folder, where
            // unDataZip reads the appID back from it.
            String zipFilePath = ASSETS_PROGRAM_DIR + File.separator + new_miniProgramEntity.getAppId() + ".zip";
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = context.getAssets().open(zipFilePath);
                fos = new FileOutputStream(new File(ROOT_DIR_RELEASE + new_miniProgramEntity.getAppId() + ".zip"));
                // Copies in 1 KB chunks until read returns -1.
                byte[] buffer = new byte[1024];
                int byteCount;
                while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                    fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                }
                fos.flush();//刷新缓冲区
                is.close();
                fos.close();
            } catch (IOException e) {
                hasError = true;
                e.printStackTrace();
            } finally {
                // Closes both streams however the try ends; an IOException from closing a second
                // time is ignored.
                closeQuietly(is);
                closeQuietly(fos);
            }
        }
        return hasError;
    }

    /**
     * Unzips every .zip file in the release folder, not only the ones just copied, into a folder
     * named after the file without its extension; for example "abc.zip" goes to <release>/abc and
     * then onComplete("abc"). A zip is deleted only after a successful unzip, so a failed one
     * stays in the folder.
     */
    private void unDataZip(final UnZipListener listener) {
        File documentDir = new File(ROOT_DIR_RELEASE);
        for (final File file : documentDir.listFiles()) {
            if (file.isFile()) {
                //找到要解压缩的zip文件
                if (".zip".equals(file.getName().substring(file.getName().length() - 4, file.getName().length()))) {
                    final String appID = file.getName().substring(0, file.getName().length() - 4); // appID
                    final String appZipPath = ROOT_DIR_RELEASE + appID; //解压后的小程序zip文件夹
                    ZipUtil.unZip(file.getAbsolutePath(), appZipPath, null, new ZipUtil.UnZipListener() {
                        @Override
                        public void onFinished() {
                            file.delete(); //删除开始拷贝过来的zip文件
                            listener.onComplete(appID);
                        }

                        @Override
                        public void onException() {
                            listener.onError(appID);
                        }
                    });
                }
            }
        }
    }

    /**
     * Fetches the program list into MiniProgramRegistry, where dealReleaseUpdate later finds md5
     * and url. Offline, it first reports an error as a notice, then makes a blocking cache-only
     * call on the current thread. Online, the call is queued and handled on OkHttp's thread.
     */
    private void requestMiniList(String miniListUrl) {
        Request.Builder requestBuild = new Request.Builder().url(miniListUrl);
        Headers.Builder headersBuild = new Headers.Builder();
        headersBuild.add("private_cache", "cache");
        requestBuild.headers(headersBuild.build());

        //无网络，仍然交给 okhttp 去拿数据，不过是离线缓存
        if (!NetworkUtil.isNetworkAvailable()) {
            postOnError(null, "网路不佳，启用缓存");
            requestBuild.cacheControl(CachePolicy.FORCE_CACHE);
            Request request = requestBuild.build();
            Response response;
            try {
                response = OkHttpProvider.getClient().newCall(request).execute();
            } catch (IOException e) {
                e.printStackTrace();
                postOnError(null, "网络不佳");
                return;
            }

            // Any cached body that parses with resultCode 0 replaces the registry list.
            if (response.body() != null) {
                MiniProgramResponse miniProgramResponse;
                try {
                    miniProgramResponse = JsonUtil.fromJson(response.body().string(), MiniProgramResponse.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    postOnError(null, "网络不佳");
                    return;
                }
                if (miniProgramResponse != null && miniProgramResponse.getResultCode() == 0)
                    MiniProgramRegistry.setMiniProgramEntities(miniProgramResponse.getDatas());
                else
                    postOnError(null, "网络不佳");
            } else {  //走缓存也没有获取到 body
                postOnError(null, "网络不佳");
            }
        } else {
            //有网络
            Request request = requestBuild.build();
            OkHttpProvider.getClient()
                    .newCall(request)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            postOnError(null, "网络不佳");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The registry changes only on a parsed response with resultCode 0;
                            // every other case keeps the old list and reports an error.
                            if (response.isSuccessful()) {
                                ResponseBody responseBody = response.body();
                                if (responseBody != null) {
                                    MiniProgramResponse miniProgramResponse = JsonUtil.fromJson(responseBody.string(), MiniProgramResponse.class);

                                    //获取小程序列表数据成功
                                    if (miniProgramResponse != null && miniProgramResponse.getResultCode() == 0) {
                                        MiniProgramRegistry.setMiniProgramEntities(miniProgramResponse.getDatas());
                                    } else {
                                        postOnError(null, "网络不佳");
                                    }
                                } else {
                                    postOnError(null, "网络不佳");
                                }
                            } else {
                                response.close();
                                postOnError(null, "网络不佳");
                            }
                        }
                    });
        }
    }


    /**
     * Rejects an appID that is empty or that resolves outside the type directory, such as one
     * containing "../", before anything is written under it. The zip goes to
     * <typeDir>/<appId>.zip.
     */
    private void downloadZip(MiniProgramEntity miniProgramEntity) {
        String appID = miniProgramEntity.getAppId();
        String zipUrl = miniProgramEntity.getUrl();
        final int type = miniProgramEntity.getType();

        if (TextUtils.isEmpty(appID) || !isInsideDir(typeToPath(type), typeToPath(type) + appID)) {
            postOnError(appID, "appID 不合法");
            return;
        }

        String downloadDir = typeToPath(type) + appID + ".zip";
        final BundleDownloader downloader = new BundleDownloader();
        final MiniProgramEntity programEntity = miniProgramEntity;
        // After a successful download the zip is unpacked into <typeDir>/<appId>, then createBean
        // stores programEntity, the same entity whose url was downloaded, together with its
        // pages.json.
        downloader.download(zipUrl, downloadDir, appID, new BundleDownloader.DownloaderListener() {
            @Override
            public void onDownloadOneSucc(String zipFileString, String appID) {
                unZipFolder(zipFileString, appID, type, new UnZipListener() {
                    @Override
                    public void onComplete(String appID) {
                        createBean(appID, type, programEntity);
                    }

                    @Override
                    public void onError(String appID) {
                        postOnError(appID, "解压失败");
                    }
                });
            }

            @Override
            public void onDownloadOneFailed(String appID, String url) {
                postOnError(appID, "下载失败 -- url = " + url);
            }

            // Nothing is done here; results are reported per program by the callbacks above.
            @Override
            public void onDownloadFinish() {
            }
        });
    }

    /**
     * Same steps as localResUpdateDb but for the given type and entity: parse pages.json from the
     * unpacked folder, insert the program row, insert the page config, then refresh the page
     * config for that type. A -1 from either insert ends in insertDataFail.
     */
    private void createBean(String appID, int type, MiniProgramEntity miniProgramEntity) {

        String pagesJsonPath = typeToPath(type) + appID + File.separator + PAGES_JSON;
        MiniPagesEntity miniPagesEntity;
        try {
            FileReader pagesReader = new FileReader(pagesJsonPath);
            try {
                miniPagesEntity = new Gson().fromJson(pagesReader, MiniPagesEntity.class);
            } finally {
                closeQuietly(pagesReader);
            }
            miniPagesEntity.setAppId(appID);

            long result = MiniProgramDbUtil.insertMiniProgram(miniProgramEntity, type);
            if (result == -1) {
                insertDataFail(appID);
                return;
            }

            result = PageConfigDbUtil.insertPagesConfig(miniPagesEntity, type);
            if (result == -1) {
                insertDataFail(appID);
                return;
            }

            PageConfigDbUtil.updateSdkPageConfig(type);
            postOnCompleteOne(appID, "数据库更新成功");
        } catch (FileNotFoundException e) {
            postOnError(appID, "没有找到pages.json");
            e.printStackTrace();
        }
    }

    private void insertDataFail(String appID) {
        postOnError(appID, "-1 数据库操作失败，数据更新失败");
    }

    /**
     * Canonical paths resolve ".." before comparing. The separator appended to the base makes a
     * sibling folder that merely shares the prefix fail, and a target equal to the base itself
     * also fails. Example: base /x/release with appID "../trial/a" resolves to /x/trial/a, which
     * gives false.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath() + File.separator;
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

    /**
     * Accepts null and swallows close errors, so it can run in finally blocks without replacing an
     * earlier exception.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Deletes depth first because File.delete removes a directory only when it is empty; for a
     * plain file listFiles returns null and the file is just deleted.
     */
    private static void deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        dir.delete();
    }

    /**
     * Unpacks into <typeDir>/<appId> after the same path check as downloadZip. It wipes any
     * existing folder first so files dropped from the new version do not remain, and deletes the
     * zip only on success.
     */
    private void unZipFolder(final String zipFileString, final String appID, final int type, final UnZipListener listener) {
        final String appZipPath = typeToPath(type) + appID;//解压后的小程序zip文件夹

        if (TextUtils.isEmpty(appID) || !isInsideDir(typeToPath(type), appZipPath)) {
            listener.onError(appID);
            return;
        }

        File appZipFolder = new File(appZipPath);
        if (appZipFolder.exists()) {//小程序文件夹路径存不存在，如果存在就删除并且重新更新
            deleteDir(appZipFolder);
        }

        //解压 小程序zip 包到指定目录下
        ZipUtil.unZip(zipFileString, appZipPath, null, new ZipUtil.UnZipListener() {
            @Override
            public void onFinished() {
                new File(zipFileString).delete(); //解压完成后删除 小程序Zip 包
                listener.onComplete(appID);
            }

            @Override
            public void onException() {
                listener.onError(appID);
            }
        });
    }

    /**
     * Develop and trial types map to their own folders; every other value, unknown ones included,
     * maps to release.
     */
    public static String typeToPath(int type) {
        String path;
        if (EnvTypeUtil.isDevelopCode(type)) {
            path = ROOT_DIR_DEV;
        } else if (EnvTypeUtil.isTrialCode(type)) {
            path = ROOT_DIR_TRIAL;
        } else {
            path = ROOT_DIR_RELEASE;
        }
        return path;
    }

    /**
     * Logs, then posts to the main thread. The listener is checked again there because onDestroy
     * may clear it before the posted task runs. appID is null for errors not tied to one program.
     */
    private void postOnError(final String appID, final String msg) {
        FundLog.e("@MiniUpdate -- appID = " + appID + "-- msg = " + msg);
        if(mUpdateListener == null) return;
        MainThreadPoster.getInstance().post(new Runnable() {
            public void run() {
                if(mUpdateListener == null) return;
                mUpdateListener.onError(appID, msg);
            }
        });
    }

    /**
     * Reports one program's files and rows as updated, with the same main-thread delivery and null
     * checks as postOnError.
     */
    private void postOnCompleteOne(final String appID, final String msg) {
        FundLog.i("@MiniUpdate -- appID = " + appID + "-- msg = " + msg);
        if(mUpdateListener == null) return;
        MainThreadPoster.getInstance().post(new Runnable() {
            public void run() {
                if(mUpdateListener == null) return;
                mUpdateListener.completeOne(appID, msg);
            }
        });
    }

    /**
     * Same delivery as postOnError, for the finish callback.
     */
    private void postOnFinish(final String msg) {
        FundLog.i("@MiniUpdate -- msg = " + msg);
        if(mUpdateListener == null) return;
        MainThreadPoster.getInstance().post(new Runnable() {
            public void run() {
                if(mUpdateListener == null) return;
                mUpdateListener.finish(msg);
            }
        });
    }

    /**
     * The post methods deliver these on the main thread. onError can arrive more than once in one
     * run, for example the offline notice followed by a cache failure.
     */
    public interface MiniProgramUpdateListener {

        /**
         * 小程序更新操作完成
         *
         * @param msg 内容
         */
        void finish(String msg);

        /**
         * 出现异常
         *
         * @param appID appID
         * @param msg   内容
         */
        void onError(String appID, String msg);

        /**
         * 其中一个小程序更新完成
         *
         * @param appID appID
         * @param msg   内容
         */
        void completeOne(String appID, String msg);
    }

}
