/*
 * Changes only the height measure spec that ListView receives.
 */
package com.android.aoben.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list placed inside a ScrollView: it is as tall as all its rows, so the ScrollView scrolls
 * them.
 */
public class MyListView2 extends ListView {

	public MyListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits, so the size is shifted down to fit:
		// 2147483647 >> 2 = 536870911. AT_MOST with that bound makes ListView measure every row
		// and report their summed height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
