// Stand-in for the JPush push SDK: keeps what the app asked for in static state that tests can read.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    public static boolean initialised;
    public static boolean stopped;
    public static Set<String> tags = Collections.emptySet();

    public static void reset() {
        initialised = false;
        stopped = false;
        tags = Collections.emptySet();
    }

    /**
     * The debug flag is ignored in this stub, unlike JPush, which turns its debug logging on or
     * off.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        initialised = true;
        stopped = false;
    }

    public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
        Set<String> copy = new LinkedHashSet<String>();
        if (newTags != null) {
            copy.addAll(newTags);
        }
        tags = Collections.unmodifiableSet(copy);
        if (callback != null) {
            callback.gotResult(0, null, tags);
        }
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
