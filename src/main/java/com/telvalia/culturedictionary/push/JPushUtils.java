/*
 * Static helpers around the JPush SDK. init starts the SDK at most once per process using a static
 * flag. setTag registers tags and logs on success. stop and resume check the current push state
 * first, so repeated calls do nothing.
 */
package com.telvalia.culturedictionary.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

public class JPushUtils {
    /**
     * Set before the SDK calls run, so it stays true even if initialisation throws.
     */
    public static boolean init = false;

    public static void init(Context context) {
        if (!init) {
            init = true;
            JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
            JPushInterface.init(context); // 初始化 JPush
        }
    }

    public static void setTag(Context context, Set<String> tags) {
        JPushInterface.setTags(context, tags, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                // Only result code 0 is logged; other codes are ignored silently.
                if (code == 0)
                    System.out.println("tag - 添加成功 :" + tags);
            }
        });
    }

    public static void stop(Context context) {
        if (!JPushInterface.isPushStopped(context)) {
            JPushInterface.stopPush(context);
            System.out.println("推送关闭");
        }

    }

    public static void resume(Context context) {
        if (JPushInterface.isPushStopped(context)) {
            JPushInterface.resumePush(context);
            System.out.println("推送开启");
        }

    }

}
