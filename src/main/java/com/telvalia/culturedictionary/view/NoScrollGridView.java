/*
 * A GridView measured at full content height, so a scrolling parent can hold it. Integer.MAX_VALUE
 * >> 2 is the largest size a MeasureSpec's size bits can carry, so AT_MOST lays out every row.
 */
package com.telvalia.culturedictionary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的 GridView，按内容全部高度测量，可放在其他滚动控件里
 */
public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
