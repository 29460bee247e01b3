// Stand-in for the com.cd.libs utility library: the frame that follows a left-edge swipe and finishes the activity.
package com.cd.libs.back;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    private boolean enableGesture = true;
    private final int edgeSize;
    private final int touchSlop;
    private boolean tracking;
    private boolean dragging;
    private float downX;
    private float downY;

    public SwipeBackLayout(Context context) {
        super(context);
        edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
        if (!enable) {
            reset();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableGesture) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = ev.getX() <= edgeSize;
                dragging = false;
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking && !dragging) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    dragging = dx > touchSlop && dx > Math.abs(dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enableGesture || !tracking) {
            return super.onTouchEvent(ev);
        }
        float dx = Math.max(0f, ev.getX() - downX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                setContentOffset(dx);
                break;
            case MotionEvent.ACTION_UP:
                int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
                if (dx > width / 3f && getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                } else {
                    setContentOffset(0f);
                }
                tracking = false;
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
            default:
                break;
        }
        return true;
    }

    private void reset() {
        tracking = false;
        dragging = false;
        setContentOffset(0f);
    }

    private void setContentOffset(float x) {
        View content = getChildAt(0);
        if (content != null) {
            content.setTranslationX(x);
        }
    }
}
