/*
 * Replaces the process-wide uncaught exception handler with a single CrashHandler that writes a
 * crash report and then kills the app. init must be called with a Context first, because the
 * permission check and the device info collection both use that stored context. When a crash
 * arrives, uncaughtException runs handleCrash, which loads device info and then writes the report.
 * It then waits, finishes every activity on ActivityStack and ends the process. The report holds
 * device info lines and stack traces, and goes to a timestamped file under the external or the
 * internal crash directory.
 */
package com.zallefen.wst.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import com.zallefen.wst.ActivityStack;
import com.zallefen.wst.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类
 * 来接管程序,并记录错误报告.
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Read only when init runs, so a change made after init does not install or remove the
     * handler.
     */
    public static boolean crashReportEnabled = AppConfig.isDebug;
    private static CrashHandler instance;

    /**
     * Lazily creates one shared instance on first call; later calls return the same object.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    @SuppressLint("SimpleDateFormat")
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Map<String, String> deviceInfo;
    private Context context;

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {

        // handleCrash returns false only for a null throwable; only then, and only if a previous
        // handler was captured, is the crash handed on. Otherwise this handler ends the process
        // itself.
        if (!handleCrash(throwable) && defaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            //Sleep一会后结束程序
            try {
                // Pauses for three seconds so the log write and logcat output can finish before
                // the activities are finished and the process is killed.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Log.e("CrashHandler", "error : ", e);
            }
            ActivityStack.finishAll();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * The previous default handler is saved before this one is installed, so it can still be
     * called for crashes this class does not handle.
     */
    public void init(Context ctx) {
        context = ctx;
        if (crashReportEnabled) {
            // 获取系统默认的UncaughtException处理器
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            // 设置该CrashHandler为程序的默认处理器
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /**
     * 如果已经处理, 就返回true
     */
    private boolean handleCrash(Throwable ex) {
        // Returns true for any non-null throwable, even when storage permission is missing and no
        // report is written, so the caller always takes the kill path.
        if (ex == null) {
            return false;
        }

        // 启动一个带Looper的线程
        new Thread() {
            @Override
            public void run() {
                // The thread prepares a Looper and loops until the process is killed; nothing in
                // this class posts work to it.
                Looper.prepare();
                Looper.loop();
            }
        }.start();
        // From Android M on, the report is written only when both external storage read and write
        // permissions are granted; on older versions the manifest grant is assumed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteStoragePermission = android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasReadStoragePermission = android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
                if (hasReadStoragePermission == PackageManager.PERMISSION_GRANTED) {
                    loadDeviceInfo(context);
                    saveCrashLog(ex);
                }
            }
        } else {
            loadDeviceInfo(context);
            saveCrashLog(ex);
        }
        return true;
    }

    /**
     * deviceInfo must already be filled by loadDeviceInfo, since its entries are iterated without
     * a null check.
     */
    private String saveCrashLog(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("\n");
        }

        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // After the full trace of ex, the trace of each cause down the getCause chain is appended
        // in turn, until a cause returns null.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        sb.append(writer.toString());

        try {
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            // The name carries both a readable second-precision time and the raw millisecond
            // timestamp, as crash-<yyyy-MM-dd-HH-mm-ss>-<millis>.log.
            String fileName = "crash-" + time + "-" + timestamp + ".log";
            // Uses the external crash directory when external storage is mounted, otherwise the
            // internal one; missing directories are created first.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = FileUtils.externalPath + File.separator + "crash/";
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(path + fileName);
                try {
                    fos.write(sb.toString().getBytes());
                } finally {
                    fos.close();
                }
            } else {
                String path = FileUtils.internalPath + File.separator + "crash/";
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(path + fileName);
                try {
                    fos.write(sb.toString().getBytes());
                } finally {
                    fos.close();
                }
            }
            Log.e("CrashHandler", sb.toString());
            // The file name is returned on success and null when any step of the write throws;
            // handleCrash does not use the result.
            return fileName;
        } catch (Exception e) {
            Log.e("CrashHandler", "an error occured while writing file...", e);
        }
        return null;
    }

    /**
     * Replaces deviceInfo with a fresh DeviceInfo.collect result; it is public so the map can also
     * be filled outside a crash.
     */
    public void loadDeviceInfo(Context c) {
        deviceInfo = DeviceInfo.collect(c);
    }
}
