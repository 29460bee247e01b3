// Stand-in for the com.cd.libs utility library: scales sizes given for a 1080x1920 px design to the screen.
package com.cd.libs.layout;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class LayoutUtils {

    public static final float DESIGN_W = 1080f;
    public static final float DESIGN_H = 1920f;

    private static final Map<View, Boolean> SCALED =
            Collections.synchronizedMap(new WeakHashMap<View, Boolean>());

    public static int getRate4px(float px) {
        return Math.round(px * ScreenConfig.SCRREN_W / DESIGN_W);
    }

    public static int getRate4pxH(float px) {
        return Math.round(px * ScreenConfig.SCRREN_H / DESIGN_H);
    }

    public static void setTextSize(TextView view, float designPx) {
        if (view != null) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getRate4px(designPx));
        }
    }

    /**
     * Scales the view's explicit size, margins and padding from design px to screen px, once per view.
     * isMin: both axes use the smaller ratio; otherwise widths use the width ratio, heights the height ratio.
     */
    public static void rateScale(Context context, View view, boolean isMin) {
        if (view == null) {
            return;
        }
        synchronized (SCALED) {
            if (SCALED.containsKey(view)) {
                return;
            }
            SCALED.put(view, Boolean.TRUE);
        }
        float rw = ScreenConfig.SCRREN_W / DESIGN_W;
        float rh = ScreenConfig.SCRREN_H / DESIGN_H;
        if (isMin) {
            rw = rh = Math.min(rw, rh);
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) {
                lp.width = scale(lp.width, rw);
            }
            if (lp.height > 0) {
                lp.height = scale(lp.height, rh);
            }
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                boolean relative = mlp.isMarginRelative();
                int start = mlp.getMarginStart();
                int end = mlp.getMarginEnd();
                mlp.leftMargin = scale(mlp.leftMargin, rw);
                mlp.rightMargin = scale(mlp.rightMargin, rw);
                mlp.topMargin = scale(mlp.topMargin, rh);
                mlp.bottomMargin = scale(mlp.bottomMargin, rh);
                if (relative) {
                    mlp.setMarginStart(scale(start, rw));
                    mlp.setMarginEnd(scale(end, rw));
                }
            }
            view.setLayoutParams(lp);
        }
        if (view.isPaddingRelative()) {
            view.setPaddingRelative(scale(view.getPaddingStart(), rw), scale(view.getPaddingTop(), rh),
                    scale(view.getPaddingEnd(), rw), scale(view.getPaddingBottom(), rh));
        } else {
            view.setPadding(scale(view.getPaddingLeft(), rw), scale(view.getPaddingTop(), rh),
                    scale(view.getPaddingRight(), rw), scale(view.getPaddingBottom(), rh));
        }
    }

    /** Rounds v * rate, keeping a non-zero value non-zero (thin lines must not vanish). */
    private static int scale(int v, float rate) {
        int r = Math.round(v * rate);
        if (r == 0 && v != 0) {
            r = v > 0 ? 1 : -1;
        }
        return r;
    }
}
