/*
 * Stand-in for JPush's TagAliasCallback (cn.jpush.android.api): the outcome of setting alias/tags
 * (responseCode 0 = done).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
