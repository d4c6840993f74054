/*
 * Ends the app process when it finds the app built as debuggable, a debugger attached, or a
 * non-zero tracer pid in the process status file. checkDebuggableInNotDebugModel checks the build
 * flag once with a delayed exit. It then starts a background thread that repeats the debugger and
 * tracer checks every second, and finally checks the tracer once on the calling thread. Each exit
 * path calls MyApplication.appExit, kills its own process and then calls System.exit.
 */
package com.tk.global_times.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import com.tk.global_times.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;

public class DebuggerUtils {

    /**
     * Reads FLAG_DEBUGGABLE from the application info; any exception leaves the result false.
     */
    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;
        try {
            ApplicationInfo appinfo = context.getApplicationInfo();
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
        }
        return debuggable;
    }

    /*
     * 检测程序是否可调试,发现被调试或被跟踪就退出程序
     */
    public static void checkDebuggableInNotDebugModel(Context context){
        // The exit here runs on a new thread after 5 seconds, so this method does not wait and
        // goes on to start the watch thread.
        if(isDebuggable(context)){
            Toast.makeText(context, "已被动态调试,程序退出", Toast.LENGTH_LONG).show();
            new Thread(()->{
                try {
                    Thread.sleep(5000); // 调试延迟退出

                    MyApplication.appExit();
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }).start();
        }

        // Loops forever: each pass sleeps one second before checking, and an interrupt only prints
        // the trace and moves on to the next pass.
        Thread t = new Thread(()->{
            do {
                try {
                    Thread.sleep(1000);

                    if (Debug.isDebuggerConnected()) {
                        // The toast is posted to the main looper because this code runs on the
                        // background watch thread.
                        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "已被动态调试,程序退出", Toast.LENGTH_LONG).show());
                        MyApplication.appExit();
                        Process.killProcess(Process.myPid());
                        System.exit(0);
                    }

                    if (isUnderTraced()) {
                        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "已被其他恶意进程跟踪,程序退出", Toast.LENGTH_LONG).show());
                        MyApplication.appExit();
                        Process.killProcess(Process.myPid());
                        System.exit(0);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (true);
        }, "SafeGuardThread");
        t.start();
        // Runs on the calling thread, which must be able to show a Toast directly, unlike the
        // posted toasts in the watch thread.
        if (isUnderTraced()) {
            Toast.makeText(context, "已被其他恶意进程跟踪,程序退出", Toast.LENGTH_LONG).show();
            MyApplication.appExit();
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    }

    /**
     * 判断程序是否被跟踪
     */
    private static boolean isUnderTraced() {
        // Scans the status file for this process's pid and looks for the TracerPid line. For
        // example, "TracerPid:\t0" splits into two parts and parses to 0, so scanning continues,
        // while any non-zero number returns true at once. A missing file or an unparsable value is
        // caught and gives false.
        String filePath = String.format(Locale.US,"/proc/%d/status", Process.myPid());
        File f = new File(filePath);
        try {
            BufferedReader statusReader = new BufferedReader(new FileReader(f));
            String line;
            while ((line = statusReader.readLine()) != null) {
                if (line.contains("TracerPid")) {
                    String[] arr = line.split(":");
                    if (arr.length == 2) {
                        int tracerPid = Integer.parseInt(arr[1].trim());
                        if (tracerPid != 0) return true;
                    }
                }
            }
            statusReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
