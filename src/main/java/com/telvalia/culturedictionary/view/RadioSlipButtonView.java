/*
 * A toggle switch drawn in onDraw as a rounded track in the on or off colour, with a white knob at
 * the right or left end. A release inside the view goes through performClick, which flips
 * mChecked, redraws and notifies the listener. setCheck changes state from code without notifying.
 * The default size is 50 by 28 dp unless the parent fixes it.
 */
package com.telvalia.culturedictionary.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关按钮：点击切换开/关
 */
public class RadioSlipButtonView extends View {

    private static final int COLOR_ON = 0xFF4CD964;
    private static final int COLOR_OFF = 0xFFCCCCCC;
    private static final int COLOR_KNOB = 0xFFFFFFFF;

    public interface OnChangedListener {
        void OnChanged(boolean checkState);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mChecked;
    private OnChangedListener mListener;

    public RadioSlipButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void SetOnChangedListener(OnChangedListener listener) {
        mListener = listener;
    }

    /** 设置状态并重绘，不回调 */
    public void setCheck(boolean check) {
        mChecked = check;
        invalidate();
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize uses an EXACTLY size as given and caps the dp default under AT_MOST. At
        // density 2 the default is 100 by 56 px.
        setMeasuredDimension(resolveSize(dp(50), widthMeasureSpec), resolveSize(dp(28), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft(), top = getPaddingTop();
        float right = getWidth() - getPaddingRight(), bottom = getHeight() - getPaddingBottom();
        float h = bottom - top;
        // Padding that leaves no inner area means nothing is drawn.
        if (right - left <= 0 || h <= 0) {
            return;
        }
        // A radius of half the inner height makes both track ends semicircles.
        float r = h / 2;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mChecked ? COLOR_ON : COLOR_OFF);
        mRect.set(left, top, right, bottom);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        // The knob is inset by 1/14 of the height, at least 1px. A 56px track gives radius 28, gap
        // 4 and knob radius 24.
        float gap = Math.max(1f, h / 14);
        // The knob centre sits one radius in from the end that matches the state.
        float cx = mChecked ? right - r : left + r;
        mPaint.setColor(COLOR_KNOB);
        canvas.drawCircle(cx, top + r, r - gap, mPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled switch consumes no events and never toggles.
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        // Returning true for every event keeps the whole gesture here, so the UP arrives.
        return true;
    }

    @Override
    public boolean performClick() {
        // The state flips before the listener call, so the listener receives the new state.
        // super.performClick then runs any OnClickListener.
        mChecked = !mChecked;
        invalidate();
        if (mListener != null) {
            mListener.OnChanged(mChecked);
        }
        super.performClick();
        return true;
    }
}
