/*
 * Sets up the SDK when the process starts: it starts the statistics library with the client and
 * channel ids from MetaData, installs the crash handler, sends logs to files instead of logcat,
 * and schedules a repeating log upload on a Handler. Any exception during this setup is swallowed,
 * so the app keeps starting. The EncryptHandler is only stored here and is supplied from outside.
 */
package cn.valrerex.sdk.common;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;

import cn.valrerex.sdk.common.config.ExpireClock;
import cn.valrerex.sdk.common.config.MetaData;
import cn.valrerex.sdk.common.handler.EncryptHandler;
import cn.valrerex.sdk.common.log.CrashHandler;
import cn.valrerex.sdk.common.log.Logg;
import cn.valrerex.sdk.common.service.SendService;
import cn.valrerex.sdk.common.util.SharedPreferUtil;

import com.akazam.sdk.AkazamStatistics;

public class ValreRexApplication  extends Application{
    /**
     * Stays null until setEncryptHandler is called, because nothing in this class creates one.
     */
    private EncryptHandler encryptHandler;

    public EncryptHandler getEncryptHandler(){
        return this.encryptHandler;
    }

    @Override
    public void onCreate(){
        super.onCreate();

        try {
            new AkazamStatistics().init(this,
                    MetaData.getValue(this, MetaData.VALREREX_CLIENT_ID),
                    MetaData.getValue(this, MetaData.SUNNY_CHANNEL_ID));
            CrashHandler.getInstance().init(getApplicationContext(),
                    SendService.class);
            // 关闭logcat输出
            Logg.setLogcatEnable(getApplicationContext(), false);
            // 开启log日志输出
            Logg.setLogToFileEnable(true, getApplicationContext());

            // The no-argument Handler binds to the looper of the thread running onCreate, so each
            // upload runs on the main thread.
            final Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                // The task posts itself again after every send, so it repeats for as long as the
                // process lives, and it reads the interval again on each run.
                public void run() {
                    // 发送日志文件
                    Logg.sendLogFiles(ValreRexApplication.this,
                            SendService.class);

                    // 按上传间隔再次发送
                    handler.postDelayed(this, ExpireClock.getLogUploadTime());
                }
            };

            String logUploadTime = SharedPreferUtil.read(this,"logUploadTime");
            // With no stored timestamp, time is now and the difference is 0, so the first upload
            // waits a full interval. For example, with a stored time of 10:00, a 1 h interval and
            // a current time of 11:30, 1.5 h is greater than 1 h, so the upload starts after 1 s.
            Long time = System.currentTimeMillis();
            if (!TextUtils.isEmpty(logUploadTime)){
                // A stored value that is not a number throws here, and the outer catch then skips
                // scheduling the upload entirely.
                time = Long.valueOf(logUploadTime);
            }
            if (System.currentTimeMillis()-time  > ExpireClock.getLogUploadTime()){
                handler.postDelayed(runnable, 1000);
            }else{
                handler.postDelayed(runnable, ExpireClock.getLogUploadTime());
            }

        }catch (Exception ignored){

        }
    }

    public void setEncryptHandler(EncryptHandler encryptHandler) {
        this.encryptHandler = encryptHandler;
    }
}
