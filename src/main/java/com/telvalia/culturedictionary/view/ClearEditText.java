/*
 * Shows a clear icon in the right compound-drawable slot only while the field has focus and holds
 * text, and empties the field when a touch is released over that icon. init picks the icon once
 * and sizes it. Text and focus changes both re-run updateClearIcon, and onTouchEvent treats a
 * non-null right drawable as the icon being visible.
 */
package com.telvalia.culturedictionary.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 有内容且获得焦点时右侧显示清除图标，点击图标清空内容
 */
public class ClearEditText extends EditText {

    /**
     * Kept across show and hide, so clearing the slot to hide the icon does not lose it.
     */
    private Drawable mClearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressWarnings("deprecation")
    private void init() {
        // Index 2 is the right drawable; one set in the layout takes precedence over the platform
        // delete icon.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_input_delete);
        }
        int w = mClearDrawable.getIntrinsicWidth();
        int h = mClearDrawable.getIntrinsicHeight();
        int def = (int) getTextSize();
        // setCompoundDrawables draws with the bounds given here. A drawable with no intrinsic size
        // falls back to a square the size of the text; for example, 42px text gives 42x42.
        mClearDrawable.setBounds(0, 0, w > 0 ? w : def, h > 0 ? h : def);
        updateClearIcon();
    }

    private void updateClearIcon() {
        if (mClearDrawable == null) {
            return;
        }
        boolean visible = hasFocus() && getText() != null && getText().length() > 0;
        Drawable[] d = getCompoundDrawables();
        Drawable right = visible ? mClearDrawable : null;
        // Left, top and bottom drawables pass through unchanged, and the slot is reset only when
        // it differs.
        if (d[2] != right) {
            setCompoundDrawables(d[0], d[1], right, d[3]);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            float x = event.getX();
            // The hit band runs from where the total right padding (padding plus drawable) starts
            // to the plain right padding. setText fires onTextChanged, which hides the icon again.
            if (x >= getWidth() - getTotalPaddingRight() && x <= getWidth() - getPaddingRight()) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
