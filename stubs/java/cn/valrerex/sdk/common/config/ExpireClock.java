// Stand-in for the ValreRex SDK's ExpireClock (cn.valrerex.sdk.common.config): a small working
// replacement that gives the interval between log uploads.
package cn.valrerex.sdk.common.config;

/**
 * Time spans used by the SDK.
 */
public class ExpireClock {

    /** 日志上传间隔：1小时 */
    private static final long LOG_UPLOAD_TIME = 60 * 60 * 1000L;

    /**
     * @return the time between two log uploads, in ms
     */
    public static long getLogUploadTime() {
        return LOG_UPLOAD_TIME;
    }
}
