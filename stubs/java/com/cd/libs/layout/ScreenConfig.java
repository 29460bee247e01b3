// Stand-in for the com.cd.libs utility library: screen size and views waiting to be scaled to it.
package com.cd.libs.layout;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ScreenConfig {

    public static int SCRREN_W = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int SCRREN_H = Resources.getSystem().getDisplayMetrics().heightPixels;
    public static boolean INITBAR = false;

    private static final List<View> PENDING = new ArrayList<View>();

    /** Queues a view to be scaled (width/height ratios) once initBar has run. */
    public static void addView(View view) {
        if (view == null) {
            return;
        }
        synchronized (PENDING) {
            PENDING.add(view);
        }
    }

    /** Reads the activity's real display size, then scales the queued views. */
    @SuppressWarnings("deprecation")
    public static void initBar(Activity activity, View view) {
        INITBAR = true;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        if (dm.widthPixels > 0 && dm.heightPixels > 0) {
            SCRREN_W = dm.widthPixels;
            SCRREN_H = dm.heightPixels;
        }
        List<View> views;
        synchronized (PENDING) {
            views = new ArrayList<View>(PENDING);
            PENDING.clear();
        }
        for (View v : views) {
            LayoutUtils.rateScale(activity, v, false);
        }
    }
}
