// Stand-in for the SMSSDK verification code service: looks up resources by name.
package cn.smssdk.framework.utils;

import android.content.Context;

public class R {

    public static int getStringRes(Context context, String name) {
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
