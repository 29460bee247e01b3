/*
 * Uses a TextView's text, paint and colour but lays the characters out in one vertical column.
 * text() strips line breaks. onMeasure sizes the view to the widest character by one cell per code
 * point. onDraw draws each code point centred in its own cell instead of calling TextView's
 * drawing.
 */
package com.telvalia.culturedictionary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单列竖排文字，从上到下逐字绘制
 */
public class TextViewVerticalSingleLine extends TextView {

    public TextViewVerticalSingleLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private String text() {
        CharSequence t = getText();
        // Line breaks are removed, so measuring and drawing count the same code points.
        return t == null ? "" : t.toString().replace("\n", "").replace("\r", "");
    }

    private float cellHeight() {
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        return Math.max(1f, fm.descent - fm.ascent);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 先让 TextView 建好自己的 Layout，再换成竖排尺寸
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        String text = text();
        TextPaint paint = getPaint();
        // Starting from the text size keeps a minimum width for empty or narrow text.
        float colW = paint.getTextSize();
        int count = 0;
        // Stepping by code point makes a surrogate pair measure and count as one cell, not two.
        for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
            int end = i + Character.charCount(text.codePointAt(i));
            colW = Math.max(colW, paint.measureText(text, i, end));
            count++;
        }
        int w = (int) Math.ceil(colW) + getPaddingLeft() + getPaddingRight();
        int h = (int) Math.ceil(count * cellHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = text();
        TextPaint paint = getPaint();
        Paint.Align oldAlign = paint.getTextAlign();
        // The paint belongs to the TextView, so the current state colour is applied here and the
        // alignment is restored after drawing.
        paint.setColor(getCurrentTextColor());
        paint.setTextAlign(Paint.Align.CENTER);
        // Horizontal centre of the inner width. The first baseline is one ascent below the top
        // padding and moves down one cell per character.
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float y = getPaddingTop() - paint.getFontMetrics().ascent;
        float cellH = cellHeight();
        for (int i = 0; i < text.length(); ) {
            int end = i + Character.charCount(text.codePointAt(i));
            canvas.drawText(text, i, end, x, y, paint);
            y += cellH;
            i = end;
        }
        paint.setTextAlign(oldAlign);
    }
}
