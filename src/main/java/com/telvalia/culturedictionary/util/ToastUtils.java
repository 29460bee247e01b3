/*
 * Shows the given text as a short-duration Toast in one static call.
 */
package com.telvalia.culturedictionary.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void show(Context context, String info) {
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }
}
