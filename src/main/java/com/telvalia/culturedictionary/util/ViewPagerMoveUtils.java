/*
 * Scrolls a ViewPager on its own every three seconds from a background thread and keeps a
 * RadioGroup of page dots in step. The caller sets len, builds the dots with initGroup, then calls
 * start and stop. Page changes go through runOnUiThread, and onPageSelected checks the dot whose
 * id equals the page index. The run flag is shared by start, stop and the thread loop.
 */
package com.telvalia.culturedictionary.util;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cd.libs.layout.LayoutUtils;

public class ViewPagerMoveUtils implements ViewPager.OnPageChangeListener {
    private ViewPager viewpager;
    private Activity context;
    private RadioGroup group;
    private Move move;
    private int len;
    private int size;
    private int i = 0;
    /**
     * volatile, so the thread sees a change made by stop() without other synchronisation.
     */
    private volatile boolean run;

    public ViewPagerMoveUtils(ViewPager viewpager, RadioGroup group,
                             Activity activity) {
        super();
        this.viewpager = viewpager;
        this.group = group;
        // Registers this object as the page listener, replacing any listener set before.
        viewpager.setOnPageChangeListener(this);
        context = activity;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void initGroup(Context context, int orientation, int drawable) {
        group.removeAllViews();
        // A single page needs no dots, so the group stays empty.
        if (len > 1) {
            for (int i = 0; i < len; i++) {
                RadioButton rb = new RadioButton(context);
                // Ids 0 to len-1 match the page indexes that group.check receives in
                // onPageSelected.
                rb.setId(i);
                // Disabled, so the dots only show the current page and cannot be tapped.
                rb.setEnabled(false);
                if (i == 0) {
                    rb.setChecked(true);
                }
                rb.setBackgroundResource(drawable);
                rb.setButtonDrawable(android.R.color.transparent);
                group.addView(rb);
                // addView gives the button RadioGroup layout params, which are then resized to a
                // square here.
                RadioGroup.LayoutParams  params= (RadioGroup.LayoutParams) rb.getLayoutParams();
                params.width=LayoutUtils.getRate4px(40f);
                params.height=params.width;
                rb.setLayoutParams(params);
            }
        }


    }

    public void start() {
        if (len < 2) {
            return;
        }
        // a finished thread cannot be started again
        if (move == null || move.getState() == Thread.State.TERMINATED) {
            move = new Move();
        }

        if (!run) {
            run = true;
            // If the old thread is still sleeping after a stop, setting run back to true lets it
            // carry on, so no second thread is started.
            if (move.getState() == Thread.State.NEW) {
                move.start();
            }
        }
    }

    public void stop() {
        // The thread exits after its current sleep, which can take up to three seconds.
        run = false;
    }

    class Move extends Thread {

        @Override
        public void run() {
            while (run) {
                if (i < len) {
                    setSelect(i, true);
                } else {
                    setSelect(0, false);
                }
                // The next target is the page after the one now shown, so a swipe by the user is
                // followed. With len 3 the pages go 0, 1, 2; then i becomes 3 and the pager jumps
                // back to 0 without animation.
                i = viewpager.getCurrentItem() + 1;
                SystemClock.sleep(3000);
            }

        }

    }

    public void setSelect(final int pos, final boolean isanim) {
        // setCurrentItem must run on the UI thread, because setSelect is called from the Move
        // thread.
        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                viewpager.setCurrentItem(pos, isanim);
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        group.check(position);
    }

}
