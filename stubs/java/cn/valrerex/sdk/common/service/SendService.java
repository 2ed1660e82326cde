// Stand-in for the ValreRex SDK's SendService (cn.valrerex.sdk.common.service): a small working
// replacement. There is no log server to reach, so "sending" moves the collected log and crash
// files into a "sent" folder under the app's files dir.
package cn.valrerex.sdk.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;

import cn.valrerex.sdk.common.log.CrashHandler;
import cn.valrerex.sdk.common.log.Logg;

public class SendService extends Service {

    /** 已发送文件目录，相对于 getFilesDir() */
    public static final String SENT_DIR = "valrerex/sent";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        File sent = new File(getFilesDir(), SENT_DIR);
        if (sent.isDirectory() || sent.mkdirs()) {
            send(new File(getFilesDir(), Logg.LOG_DIR), sent);
            send(new File(getFilesDir(), CrashHandler.CRASH_DIR), sent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void send(File from, File sent) {
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                // the time prefix keeps a day's log that is sent twice from overwriting the first
                file.renameTo(new File(sent, System.currentTimeMillis() + "_" + file.getName()));
            }
        }
    }
}
