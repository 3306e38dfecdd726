/*
 * A ListView with only the two-argument constructor that the layout inflater uses, so it can be
 * created from XML but not in code from a Context alone.
 */
package com.android.aoben.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the order and nearby-store screens.
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Called when a load has finished. The list shows no refresh header, so there is nothing to
	 * reset.
	 */
	public void onRefreshComplete() {
	}
}
