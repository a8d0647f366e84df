/*
 * Keeps one shared list of running download tasks and passes each task's lifecycle events on to
 * registered observers. addTask attaches the manager's own state listener to each task before
 * starting it. That listener drops a task from the list as soon as it pauses or finishes, so the
 * list holds only tasks that have not stopped, and getProgress averages over this live list. The
 * static helpers choose a temp directory on external storage when it is mounted, or under the
 * download cache otherwise, and create collision-free temp files there or empty those directories.
 */
package com.elveza.android.module.download.internal.task;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 管理下载任务
 */
public class DownloadTaskManager {

    /**
     * Created eagerly, so every caller of getInstance shares the same task and observer lists;
     * both are plain ArrayLists with no locking.
     */
    private static final DownloadTaskManager INSTANCE = new DownloadTaskManager();

    // 临时文件的存放目录
    private static final String TMP_DIR = "eastmoney" + File.separator + "download" + File.separator + "tmp";

    // 下载任务列表
    private final List<DownloadTask> tasks = new ArrayList<DownloadTask>();

    // 侦听下载任务列表的变化
    private final List<TaskObserver> observers = new ArrayList<TaskObserver>();

    // 侦听任务的下载状态的变化
    private final DownloadTask.TaskStateListener taskListener = new DownloadTask.TaskStateListener() {
        @Override
        public void onStarted(DownloadTask task) {
            for (TaskObserver observer : observers)
                observer.onStarted(task);
        }

        @Override
        public void onPaused(DownloadTask task) {
            // The task is removed before observers are told, so an observer that calls
            // getTaskCount or getProgress already sees it gone.
            removeFromTasks(task);

            for (TaskObserver observer : observers)
                observer.onPaused(task);
        }

        @Override
        public void onFinished(DownloadTask task) {
            removeFromTasks(task);

            for (TaskObserver observer : observers)
                observer.onFinished(task);
        }

        private void removeFromTasks(DownloadTask task) {
            // 从列表删除已停止的下载任务
            tasks.remove(task);
        }
    };

    interface TaskObserver {
        void onAdded(DownloadTask task);

        void onStarted(DownloadTask task);

        void onPaused(DownloadTask task);

        void onFinished(DownloadTask task);

        void onRemoved(DownloadTask task);
    }

    static DownloadTaskManager getInstance() {
        return INSTANCE;
    }


    boolean hasTasks() {
        return !tasks.isEmpty();
    }

    int getTaskCount() {
        return tasks.size();
    }

    /**
     * 获取下载任务总进度值
     *
     * @return 0~100
     */
    int getProgress() {
        // Sums each task's progress, scales by 100 and averages; for example, two tasks at 0.5 and
        // 1.0 give round(1.5 * 100 / 2) = 75. An empty list reports 100, so having nothing left
        // reads as complete.
        int N = tasks.size();
        if (N == 0)
            return 100;

        float totalProgress = 0.0f;

        for (DownloadTask task : tasks) {
            totalProgress += task.getProgress();
        }

        return Math.round((totalProgress * 100) / N);
    }

    /**
     * Returns the live list itself, so callers see later additions and removals, and any change
     * they make alters the manager's state.
     */
    List<DownloadTask> getTasks() {
        return tasks;
    }

    /**
     * 添加下载任务
     */
    void addTask(DownloadTask task) {
        if (task != null) {
            tasks.add(task);

            for (TaskObserver observer : observers)
                observer.onAdded(task);

            // The listener is attached before start so that the task's started, paused and
            // finished events reach observers, and so the task is removed from the list when it
            // stops.
            task.setListener(taskListener);
            task.start();
        }
    }

    /**
     * 移除下载任务
     */
    void removeTask(DownloadTask task) {
        if (task != null) {
            task.stop();
            // Removing a task that the paused or finished callback already dropped is harmless,
            // since List.remove returns false when the element is absent.
            tasks.remove(task);

            for (TaskObserver observer : observers)
                observer.onRemoved(task);
        }
    }

    void addObserver(TaskObserver observer) {
        if (observer != null)
            observers.add(observer);
    }

    void removeObserver(TaskObserver observer) {
        if (observer != null)
            observers.remove(observer);
    }


    /**
     * 清空临时文件夹
     */
    public static void clearTempFiles() {
        // The external directory is emptied only while storage is mounted; the download cache
        // directory is always tried.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            deleteFiles(new File(getExternalTempDir()));
        deleteFiles(new File(getCacheTempDir()));
    }

    private static void deleteFiles(File dir) {
        if (dir != null && dir.exists() && dir.isDirectory()) {
            // Only plain files are deleted; subdirectories and their contents are left in place.
            for (File child : dir.listFiles()) {
                if (child.isFile())
                    child.delete();
            }
        }
    }

    /**
     * 创建临时文件
     */
    static File createTempFile(String name) {
        // 把文件保存到sdcard。如果sdcard不存在，则保存到系统的download cache。

        File tmpDir = null;

        // 如果SDCard存在且有效
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tmpDir = new File(getExternalTempDir());

        } else {
            tmpDir = new File(getCacheTempDir());
        }

        // The result is null when uniqueFile cannot create the directory or the file.
        File file = new File(tmpDir, name);
        file = uniqueFile(file);

        return file;
    }

    /**
     * Create a uniquely named file within the specified path.
     *
     * @param file the full file name and path at which to create the file.
     * @return a file handle referencing the created file, or null on error
     */
    private static File uniqueFile(File file) {
        // Returns null when the parent directory is missing and cannot be created.
        File parent = file.getParentFile();
        if (!parent.exists() && !parent.mkdirs())
            return null;

        if (file.exists()) {
            String name = file.getName();
            String ext = "";

            // When the dot sits after the first character, a dash is added to the base: "a.apk"
            // gives name "a-" and ext ".apk". With no dot, or a dot at position 0, the name is
            // kept whole and ext stays empty, so numbers are appended directly.
            int extPos = name.lastIndexOf('.');
            if (extPos > 0) {
                ext = name.substring(extPos);
                name = name.substring(0, extPos) + "-";
            }

            int index = 0;
            int pos = name.length();
            int extPos2 = ext.length();

            // find the largest postfix-number for any existing filename
            // matching the new file
            String[] files = parent.list();
            // Finds the highest number between the prefix and the extension. For example, existing
            // "a-1.apk" and "a-3.apk" give index 3 and a new file "a-4.apk"; names whose middle
            // part is empty or not an integer are skipped.
            for (String node : files) {
                if (node.startsWith(name) && node.endsWith(ext)) {
                    int end = node.length() - extPos2;
                    if (end - pos > 0) {
                        String index2 = node.substring(pos, end);
                        try {
                            int index1 = Integer.parseInt(index2);
                            if (index1 > index)
                                index = index1;
                        } catch (NumberFormatException e) {
                            // disregard the file, does not map to a number
                        }
                    }
                }
            }

            // create a non-conflicting new file name
            file = new File(parent, name + Integer.toString(index + 1) + ext);
        }

        boolean succeed = false;

        try {
            // createNewFile returns false if the name was taken in the meantime, and an
            // IOException also becomes a null result instead of being thrown.
            succeed = file.createNewFile();

        } catch (IOException e) {
            e.printStackTrace();
            succeed = false;
        }

        return !succeed ? null : file;
    }

    /**
     * Both temp directories use the same relative subpath under their storage roots.
     */
    private static String getExternalTempDir() {
        return Environment.getExternalStorageDirectory() + File.separator + TMP_DIR;
    }

    private static String getCacheTempDir() {
        return Environment.getDownloadCacheDirectory() + File.separator + TMP_DIR;
    }
}
