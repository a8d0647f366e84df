/*
 * Ensures the chart libraries' pages and scripts exist in app-private storage, unpacking them from
 * the bundled "chart.zip" asset when any is missing. Files live under CHART_ROOT_DIR in a folder
 * named after SDK_VERSION, then one subfolder per ChartType. checkChartFile checks every type and,
 * if any file is missing, starts a new thread that copies the asset out, wipes and refills the
 * version folder, then reports to the listener. After a successful unpack, the copied zip and
 * every sibling folder not named after SDK_VERSION are removed.
 */
package com.teldatro.weex.lib.component.chart;

import android.text.TextUtils;

import com.teldatro.weex.lib.api.util.FundLog;
import com.teldatro.weex.lib.extend.thread.WXThreadFactory;
import com.teldatro.weex.lib.miniprogramupdate.update.util.ZipUtil;
import com.teldatro.weex.lib.util.AppContext;
import com.teldatro.weex.lib.util.LocalFileHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FundChartUnzipUtil {

    private static final String TAG = "FundChartUnzipUtil";

    /**
     * The zip copy and each version folder all sit directly inside this directory.
     */
    private static final String CHART_ROOT_DIR = AppContext.getContext().getFilesDir().getAbsolutePath()
            + File.separator + "fundPlayground" + File.separator + "chartJs" + File.separator;
    private static final String CHART_ZIP_FILE_NAME = "chart.zip";
    private static final String CHART_ZIP_PATH = CHART_ROOT_DIR + CHART_ZIP_FILE_NAME;
    private static final String SDK_VERSION = "0.1.13";
    private static final String APP_NAME = "fundPlayground";
    private static final String CHART_JS = "chartJs";
    public static void testDelete(){
        File file = new File(getChartHtmlFilePath(ChartType.ECHARTS));
        if (file.exists()){
            file.delete();
        }
    }
    
    /**
     * 图表JS及HTML文件是否存在
     */
    public static boolean isChartFileExist(ChartType type){
        // Stops at the first missing script; the HTML page is checked only after all scripts are
        // found.
        String[] jsFilePaths = getChartJsFilePaths(type);
        for(int i = 0; i < jsFilePaths.length; i++){
            File file = new File(jsFilePaths[i]);
            if(!file.exists()){
                    return false;
            }
        }
        File htmlFile = new File(getChartHtmlFilePath(type));
        return htmlFile.exists();
    }

    /**
     * 获取所有图表JS的文件路径
     */
    public static String[] getChartJsFilePaths(ChartType type) {
        String[] jsFileNames = type.getJsFileNames();
        String[] jsFilePaths = new String[jsFileNames.length];
        for(int i = 0; i < jsFileNames.length; i++){
            // For ECHARTS this gives CHART_ROOT_DIR + SDK_VERSION + "/echarts/echarts.min.js".
            jsFilePaths[i] = CHART_ROOT_DIR + SDK_VERSION + File.separator
                    + type.getName() + File.separator + jsFileNames[i];
        }
        return jsFilePaths;
    }

    /**
     * 图表HTML文件路径
     */
    public static String getChartHtmlFilePath(ChartType type) {
        return CHART_ROOT_DIR + SDK_VERSION + File.separator
                + type.getName() + File.separator + type.getHtmlFileName();
    }

    /**
     * 图表HTML文件URL
     */
    public static String getChartHtmlFileUrl(ChartType type){
        // The path is already absolute, so this only adds the file scheme in front of it.
        return "file:///" + getChartHtmlFilePath(type);
    }

    /**
     * 检测所有的图表文件
     */
    public static boolean isAllChartFileExist(){
        // All three types must be complete; one missing file for any type triggers a full
        // re-unpack of the archive.
        return isChartFileExist(ChartType.ECHARTS)
                && isChartFileExist(ChartType.HIGHCHARTS)
                && isChartFileExist(ChartType.EMCHARTS)
                ;
    }

    /**
     * 如果没有图表JS文件，解压JS等文件
     */
    public static void checkChartFile(){
        checkChartFile(null);
    }
    
    /**
     * 检测文件是否存在
     *    存在：结束 进行对应业务
     *   不存在：解压图表，回调成功失败函数
     */
    public static void checkChartFile(final ChartUnzipListener listener) {
        // When everything exists the listener is never called, so callers cannot rely on a
        // callback in that case.
        if (isAllChartFileExist()) {
            FundLog.d(TAG, "all chart file exist");
        } else {
            FundLog.d(TAG, "chart file not exist, unzip file");
            // Copying and unpacking run on a new thread, so the listener is called from
            // unzipChartJs running there.
            WXThreadFactory.newThread().start(new Runnable() {
                @Override
                public void run() {
                    unzipChartJs(listener);
                }
            });
        }

    }


    /**
     * 解压图表包
     */
    public static void unzipChartJs(final ChartUnzipListener listener){
        // If the asset cannot be copied, the listener gets onUnzipFail and nothing on disk is
        // removed.
        if(!copyZipToData()){
            if(listener != null){
                listener.onUnzipFail();
            }
            return;
        }
        String toPath = CHART_ROOT_DIR + SDK_VERSION + File.separator;
        File file = new File(toPath);
        if(file.exists()){
            // Clears the current version folder first so a partly unpacked earlier attempt cannot
            // leave stale files mixed in.
            LocalFileHelper.deleteRecursively(file);
        }
        ZipUtil.unZip(CHART_ZIP_PATH, toPath, null, new ZipUtil.UnZipListener(){
            @Override
            public void onFinished() {
                FundLog.d(TAG, "chart file unzip success");
                if(listener != null){
                    listener.onUnzipSuccess();
                }
                // The zip copy is deleted only after a successful unpack; after an unpack error it
                // stays in CHART_ROOT_DIR.
                deleteCopyZipFile();
                // Runs only on success, so older version folders are kept until the new one is
                // unpacked.
                deleteOtherVersionFile();
            }

            @Override
            public void onException() {
                FundLog.d(TAG, "chart file unzip error");
                if(listener != null){
                    listener.onUnzipFail();
                }
            }
        });
    }

    /**
     * 拷贝图表包
     */
    private static boolean copyZipToData(){
        // Creates the root folder, since FileOutputStream fails when the parent directory is
        // missing.
        new File(CHART_ROOT_DIR).mkdirs();
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // The archive is read from the app's assets, under the same name used for the copy.
            inputStream = AppContext.getContext().getAssets().open(CHART_ZIP_FILE_NAME);
            File zipFile = new File(CHART_ZIP_PATH);
            fileOutputStream = new FileOutputStream(zipFile);
            byte[] buffer = new byte[1024];
            int len = 0;
            while((len = inputStream.read(buffer)) != -1){
                fileOutputStream.write(buffer, 0, len);
            }
            fileOutputStream.flush();
            inputStream.close();
            fileOutputStream.close();
            // True means the whole asset was copied; any IOException while opening, reading or
            // writing makes it return false.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inputStream);
            closeQuietly(fileOutputStream);
        }
        return false;
    }

    private static void closeQuietly(Closeable closeable){
        if(closeable != null){
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除复制的图表包
     */
    private static void deleteCopyZipFile(){
        File file = new File(CHART_ZIP_PATH);
        if(file.exists()){
            file.delete();
        }
    }

    /**
     * 解压完成后，删除其他版本的js文件
     */
    private static void deleteOtherVersionFile(){
        File file = new File(CHART_ROOT_DIR);
        if(file.exists()){
            // Every entry in the root whose name differs from SDK_VERSION is deleted recursively,
            // whatever it is.
            File[] jsDirs = file.listFiles();
            for(int i = 0; i < jsDirs.length; i++){
                if(jsDirs[i].exists()){
                    String fileName = jsDirs[i].getName();
                    if(!TextUtils.equals(fileName, SDK_VERSION)){
                        LocalFileHelper.deleteRecursively(jsDirs[i]);
                    }
                }
            }
        }
    }
    public interface ChartUnzipListener{
        void onUnzipSuccess();
        void onUnzipFail();
    }

}
