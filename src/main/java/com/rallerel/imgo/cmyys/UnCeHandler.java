/*
 * Process-wide crash handler. It logs the exception, schedules a one-shot alarm that relaunches
 * WelcomeActivity about one second later, finishes the app's activities and kills its own process.
 * The handler that was the default when this one was constructed is kept, and it is called only if
 * the process is still alive after the kill.
 */
package com.rallerel.imgo.cmyys;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import com.rallerel.imgo.cmyys.activity.WelcomeActivity;

/**
 * 未捕获异常处理：记录异常，关闭所有界面，1 秒后从启动页重新打开应用，并结束当前进程。
 */
public class UnCeHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "UnCeHandler";
    private static final long RESTART_DELAY = 1000;

    private final Application application;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public UnCeHandler(Application application) {
        this.application = application;
        // Captured at construction; when this one is installed, the earlier handler stays
        // reachable through this field.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "程序异常退出，线程：" + thread.getName(), ex);

        Intent intent = new Intent(application, WelcomeActivity.class);
        // NEW_TASK is required to start an activity from a non-activity context, and CLEAR_TASK
        // makes the relaunch begin in an emptied task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent restartIntent = PendingIntent.getActivity(application, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time and does not wake a sleeping device, so the relaunch then waits
        // until the device wakes.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + RESTART_DELAY, restartIntent);

        ImgoApplication.finishActivity();
        // Killing comes after scheduling and finishing, because code after this call normally
        // never runs.
        Process.killProcess(Process.myPid());

        // 进程没有被结束时（如在测试环境中），交给原来的处理器
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
