package com.rallerel.media.player.helper;

/**
 * Global settings read by ImgoMediaPlayer each time a player backend is built or given a source.
 */
public class PlayerConfig {
    /**
     * 0 turns the player's debug report off; any other value turns it on.
     */
    public static int use_report_level = 0;
    /**
     * android.util.Log priority from which the player logs; 0 means no player log.
     */
    public static int use_log_level = 0;
    /**
     * Directory for the player's crash records; null for none.
     */
    public static String Crash_Path = null;

    public static void setPlayerDebugInfo(int enable_report_level) {
        use_report_level = enable_report_level;
    }

    public static void setPlayerDebugLogLevel(int log_level) {
        use_log_level = log_level;
    }

    public static void setPlayerCrachRecordPath(String crach_path) {
        Crash_Path = crach_path;
    }
}
