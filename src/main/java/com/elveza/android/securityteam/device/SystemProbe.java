package com.elveza.android.securityteam.device;

import com.elveza.android.securityteam.util.CommonUtil;
import com.elveza.android.securityteam.util.DebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Static probes for emulator files, su binaries and system properties, each run through files or
 * shell commands and never throwing to the caller.
 */
public class SystemProbe {

    /**
     * 模拟器特征文件, 最后一项为cpu频率文件
     */
    private static String[] emulatorFiles = {
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/system/bin/qemu-props",
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "/dev/socket/genyd",
            "/dev/socket/baseband_genyd",
            "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq",
    };


    /**
     * 匹配是否存在模拟器文件信息
     *
     * @return 命中的文件的index，使用逗号拼装成string，若均未命中，返回"null"
     */
    public static String findEmulatorFiles() {
        // Example: if entries 1 and 3 exist and the cpu frequency file is missing, the result is
        // "1,3,7".
        String linuxFile = "";
        try {
            for (int index = 0; index < emulatorFiles.length; index++) {
                File file = new File(emulatorFiles[index]);
                if (file.exists()) {
                    // cpu频率文件存在时不记录
                    if (index == (emulatorFiles.length - 1)) {
                        continue;
                    }

                    linuxFile = linuxFile + (linuxFile.length() > 0 ? "," + index
                            : index);
                } else {
                    // 7. /sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq
                    // 如果该配置文件不存在，则添加索引
                    if (index == emulatorFiles.length - 1) {
                        linuxFile = linuxFile + (linuxFile.length() > 0 ? "," + index
                                : index);
                    }
                }
            }
            if (linuxFile.isEmpty()) {
                // The literal text "null", not a null reference, means nothing matched or the scan
                // failed.
                linuxFile = "null";
            }

        } catch (Throwable throwable) {
            DebugLog.info("findlinuxFile", "findlinuxFile\u6587\u4ef6\u67e5\u627e\u5931\u8d25");
            if (DebugLog.stackTraceEnabled) {
                throwable.printStackTrace();
            }
            linuxFile = "null";
        }
        return linuxFile;

    }

    /**
     * 获取设备序列号
     *
     * @return 序列号
     */
    public static String getSerialNo() {
        // Runs getprop in a child process; "" if the command fails or prints nothing.
        return execShell("getprop ro.serialno");
    }


    /**
     * 执行shell命令
     *
     * @param cmd 执行命令
     * @return 执行结果
     */
    private static String execShell(String cmd) {
        // Non-blank output lines are joined with no separator, so line breaks are lost; a blank
        // cmd or an error gives "".
        StringBuilder result = new StringBuilder();
        Process ps = null;
        if (!CommonUtil.isBlank(cmd)) {
            try {
                ps = Runtime.getRuntime().exec(cmd);
                BufferedReader input = new BufferedReader(new InputStreamReader(ps.getInputStream()));
                String read = null;
                while ((read = input.readLine()) != null) {
                    if (!CommonUtil.isBlank(read)) {
                        result.append(read);
                    }
                }
            } catch (Throwable t) {
                DebugLog.info("ConfigInfoGetter", "\u8fd0\u884cexec cmd\u5f02\u5e38");
                if (DebugLog.stackTraceEnabled) {
                    t.printStackTrace();
                }
            } finally {
                // Waits for the process to exit; if interrupted, the process is destroyed instead.
                if (ps != null) {
                    try {
                        ps.waitFor();
                    } catch (InterruptedException e) {
                        ps.destroy();
                        DebugLog.info("configInfoGetter", "process shell Interrupted\u5f02\u5e38");
                        if (DebugLog.stackTraceEnabled) {
                            e.printStackTrace();
                        }
                    }
                    closeStreams(ps);
                }
            }
        }
        return result.toString();

    }

    /**
     * 获取dns信息
     */
    public static String getDnsServer() {
        return execShell("getprop net.dns1");
    }


    /**
     * 检测当前是否已经root
     */
    public static boolean isRooted() {
        boolean isRoot = false;
        try {
            // The setuid check spawns a shell only for a path that exists; either of the two
            // locations is enough.
            if ((new File("/system/bin/su").exists() && isSetuid("/system/bin/su"))
                    || (new File("/system/xbin/su").exists() && isSetuid("/system/xbin/su"))) {
                isRoot = true;
            }
        } catch (Throwable t) {
            if (DebugLog.stackTraceEnabled) {
                t.printStackTrace();
            }
        }
        return isRoot;
    }


    /**
     * 通过 ls -l 判断该路径文件权限的第4个字符是否为s或x
     *
     * @param executablePath 文件路径
     * @return 为s或x时返回true，其他情况返回false
     */
    private static boolean isSetuid(String executablePath) {
        boolean isSetuid = false;
        Process process = null;
        try {
            // Example: "-rwsr-xr-x" has 's' at index 3, the owner execute slot, so it counts; 'x'
            // there also counts, so any owner-executable su returns true.
            process = Runtime.getRuntime().exec("ls -l " + executablePath);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String lsPermissionInfo = in.readLine();
            // No output or a line shorter than four characters cannot hold the owner execute slot,
            // so the result is false.
            if (lsPermissionInfo == null || lsPermissionInfo.length() < 4) {
                isSetuid = false;
            } else {
                char permissionChar = lsPermissionInfo.charAt(3);
                if (permissionChar == 's' || permissionChar == 'x') {

                    isSetuid = true;
                } else {
                    isSetuid = false;
                }
            }
        } catch (Throwable t) {
            DebugLog.info("ConfigInfoGetter", "\u67e5\u770broot\u6587\u4ef6\u6743\u9650\u5931\u8d25");
            if (DebugLog.stackTraceEnabled) {
                t.printStackTrace();
            }
            isSetuid = false;
        } finally {
            if (process != null) {
                try {
                    process.waitFor();
                } catch (InterruptedException e) {
                    DebugLog.info("ConfigInfoGetter", "process shell Interrupted\u5f02\u5e38");
                    if (DebugLog.stackTraceEnabled) {
                        e.printStackTrace();
                    }
                }
                closeStreams(process);
            }
        }
        return isSetuid;
    }

    private static void closeStreams(Process process) {
        try {
            process.getOutputStream().close();
        } catch (IOException ignored) {
        }
        try {
            process.getInputStream().close();
        } catch (IOException ignored) {
        }
        try {
            process.getErrorStream().close();
        } catch (IOException ignored) {
        }
    }
}
