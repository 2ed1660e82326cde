// Stand-in for the ValreRex SDK's CrashHandler (cn.valrerex.sdk.common.log): a small working
// replacement. It writes an uncaught exception with device info to a file under the app's files
// dir, then hands the exception on to the handler that was there before.
package cn.valrerex.sdk.common.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /** 崩溃文件目录，相对于 getFilesDir() */
    public static final String CRASH_DIR = "valrerex/crash";

    private static final String TAG = "CrashHandler";

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context context;
    private Thread.UncaughtExceptionHandler previousHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Installs this handler as the default one. The crash files are sent together with the log
     * files by Logg.sendLogFiles with the same service, so sendServiceClass is not used here.
     */
    public void init(Context context, Class<?> sendServiceClass) {
        this.context = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            writeCrashFile(thread, ex);
        } catch (Throwable e) {
            Log.e(TAG, "crash file not written", e);
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        } else {
            ex.printStackTrace();
        }
    }

    private void writeCrashFile(Thread thread, Throwable ex) throws IOException {
        File dir = new File(context.getFilesDir(), CRASH_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        Date now = new Date();
        StringBuilder sb = new StringBuilder();
        sb.append("time=").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)).append('\n');
        sb.append("package=").append(context.getPackageName()).append('\n');
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sb.append("versionName=").append(info.versionName).append('\n');
            sb.append("versionCode=").append(info.versionCode).append('\n');
        } catch (Exception e) {
            sb.append("versionName=unknown\n");
        }
        sb.append("brand=").append(Build.BRAND).append('\n');
        sb.append("manufacturer=").append(Build.MANUFACTURER).append('\n');
        sb.append("model=").append(Build.MODEL).append('\n');
        sb.append("device=").append(Build.DEVICE).append('\n');
        sb.append("release=").append(Build.VERSION.RELEASE).append('\n');
        sb.append("sdkInt=").append(Build.VERSION.SDK_INT).append('\n');
        sb.append("thread=").append(thread.getName()).append('\n');
        sb.append('\n');
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        sb.append(trace);

        String name = "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(now) + ".txt";
        Writer writer = new FileWriter(new File(dir, name));
        try {
            writer.write(sb.toString());
        } finally {
            writer.close();
        }
    }
}
