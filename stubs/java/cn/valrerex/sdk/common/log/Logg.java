// Stand-in for the ValreRex SDK's Logg (cn.valrerex.sdk.common.log): a small working replacement.
// It writes the SDK's log lines to logcat and/or to a daily file under the app's files dir, and
// hands those files to the send service.
package cn.valrerex.sdk.common.log;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.valrerex.sdk.common.util.SharedPreferUtil;

public class Logg {

    /** 日志文件目录，相对于 getFilesDir() */
    public static final String LOG_DIR = "valrerex/log";

    private static final String TAG = "Logg";

    private static boolean logcatEnable = true;
    private static boolean logToFileEnable = false;
    private static Context appContext;

    public static void setLogcatEnable(Context context, boolean enable) {
        appContext = context.getApplicationContext();
        logcatEnable = enable;
    }

    public static void setLogToFileEnable(boolean enable, Context context) {
        appContext = context.getApplicationContext();
        logToFileEnable = enable;
    }

    /**
     * Writes one line to logcat (when enabled) and appends it to today's log file (when enabled).
     */
    public static void i(String tag, String msg) {
        if (logcatEnable) {
            Log.i(tag, msg);
        }
        if (logToFileEnable && appContext != null) {
            writeToFile(appContext, tag, msg);
        }
    }

    private static synchronized void writeToFile(Context context, String tag, String msg) {
        File dir = new File(context.getFilesDir(), LOG_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        Date now = new Date();
        String name = "log_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".txt";
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now);
        Writer writer = null;
        try {
            writer = new FileWriter(new File(dir, name), true);
            writer.write(time + " I/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.w(TAG, "log file not written", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Records the upload time (pref "logUploadTime", epoch ms, read by ValreRexApplication) and
     * starts the given service, which sends the log and crash files.
     */
    public static void sendLogFiles(Context context, Class<?> serviceClass) {
        SharedPreferUtil.write(context, "logUploadTime", String.valueOf(System.currentTimeMillis()));
        try {
            context.startService(new Intent(context, serviceClass));
        } catch (RuntimeException e) {
            // e.g. a background start that the system refuses: the files wait for the next round
            Log.w(TAG, "send service not started", e);
        }
    }
}
