/*
 * Draws text in vertical columns, top to bottom within a column and columns from right to left.
 * columns splits the string by code point into column lists. It starts a new column at each
 * newline, drops carriage returns, and wraps when a column reaches the row limit. onMeasure
 * derives that limit from the height spec and onDraw from the actual height. Each glyph gets a
 * cell one font line tall, and each column is one and a half glyph widths wide.
 */
package com.telvalia.culturedictionary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖排文字：从上到下书写，列从右向左排列；"\n" 换列，超出高度自动换列
 */
public class TextViewVertical extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Never null, since setText maps null to empty. Empty text yields one empty column.
     */
    private String mText = "";

    public TextViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
        // Text and text size both change the measured size, so each setter requests layout as well
        // as a redraw.
        requestLayout();
        invalidate();
    }

    public String getText() {
        return mText;
    }

    /** 字体大小（px） */
    public void setTextSize(float size) {
        mPaint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    private float cellHeight() {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Height of one character cell, floored at 1 so the division in maxRows stays finite.
        return Math.max(1f, fm.descent - fm.ascent);
    }

    private float columnWidth() {
        // The wider of a CJK glyph and the text size, so columns keep the same width for Latin
        // text. The 1.5 factor leaves space between columns.
        float w = Math.max(mPaint.measureText("中"), mPaint.getTextSize());
        return Math.max(1f, w * 1.5f);
    }

    /** 按换行符和每列最大字数（<=0 不限）分列 */
    private List<List<String>> columns(int maxRows) {
        List<List<String>> cols = new ArrayList<>();
        List<String> col = new ArrayList<>();
        cols.add(col);
        int i = 0;
        while (i < mText.length()) {
            int cp = mText.codePointAt(i);
            int len = Character.charCount(cp);
            // Consecutive newlines create empty columns, so blank lines become blank columns.
            if (cp == '\n') {
                col = new ArrayList<>();
                cols.add(col);
            } else if (cp != '\r') {
                // The wrap check runs before adding, so no column exceeds maxRows. Five characters
                // with maxRows 2 give columns of 2, 2 and 1.
                if (maxRows > 0 && col.size() >= maxRows) {
                    col = new ArrayList<>();
                    cols.add(col);
                }
                col.add(mText.substring(i, i + len));
            }
            i += len;
        }
        return cols;
    }

    private int maxRows(int height) {
        int avail = height - getPaddingTop() - getPaddingBottom();
        // At least one row even when padding leaves less than a cell. 100px available with 24px
        // cells gives 4 rows.
        return Math.max(1, (int) (avail / cellHeight()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        // An UNSPECIFIED height means no limit, so only newlines split columns and the view grows
        // as tall as its longest column.
        List<List<String>> cols = columns(hMode == MeasureSpec.UNSPECIFIED ? 0 : maxRows(hSize));
        int rows = 0;
        for (List<String> c : cols) {
            rows = Math.max(rows, c.size());
        }
        // Width follows the column count and height the longest column, both rounded up before
        // padding is added.
        int w = (int) Math.ceil(cols.size() * columnWidth()) + getPaddingLeft() + getPaddingRight();
        int h = (int) Math.ceil(rows * cellHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellH = cellHeight();
        float colW = columnWidth();
        float ascent = mPaint.getFontMetrics().ascent;
        List<List<String>> cols = columns(maxRows(getHeight()));
        float right = getWidth() - getPaddingRight();
        for (int c = 0; c < cols.size(); c++) {
            // Column c is centred c column widths plus half a column left of the inner right edge.
            // With the centred paint, each glyph sits mid-column.
            float x = right - c * colW - colW / 2;
            List<String> col = cols.get(c);
            for (int r = 0; r < col.size(); r++) {
                // Subtracting the negative ascent puts the baseline so the top of row r's cell
                // sits at the top padding plus r cells.
                canvas.drawText(col.get(r), x, getPaddingTop() + r * cellH - ascent, mPaint);
            }
        }
    }
}
