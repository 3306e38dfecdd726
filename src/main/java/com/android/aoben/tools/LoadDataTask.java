/*
 * Background step of a refreshable list: after a one-second pause, the values of a supplied map
 * are merged into a shared list. Then, on the UI thread, the load-more view is shown, the updating
 * view hidden, the adapter notified and the list's refresh ended. Everything arrives in one
 * HashMap argument with keys isTop, adapter, listView, data and dataMap; doInBackground stores the
 * adapter and listView that onPostExecute later uses.
 */
package com.android.aoben.tools;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.android.aoben.widget.MyListView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class LoadDataTask extends AsyncTask<HashMap, Integer, Integer> {
	private static final String TAG = "--LoadDataTask--";
	private LinearLayout domoreclick;
	private LinearLayout doupdate;
	private BaseAdapter adapter;
	private MyListView listView = null;
	private LinkedList data;
	private HashMap dataMap;
	private String LogName = "LoadDataTask";

	private LinearLayout footView;

	public LoadDataTask(LinearLayout domoreclick, LinearLayout doupdate,
			Context context) {
		this.domoreclick = domoreclick;
		this.doupdate = doupdate;

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected Integer doInBackground(HashMap... arg0) {

		try {
			Thread.sleep(1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int isLoaded = 0;
		HashMap map = arg0[0];
		// A missing isTop key becomes the string "null" and fails in Integer.valueOf.
		String idsTop = String.valueOf(map.get("isTop"));
		int isTop = Integer.valueOf(idsTop);
		Log.i(TAG, "isTop:" + isTop);
		adapter = (BaseAdapter) map.get("adapter");
		listView = (MyListView) map.get("listView");
		data = (LinkedList) map.get("data");
		dataMap = (HashMap) map.get("dataMap");
		// isTop 0 prepends each value, which reverses the iteration order at the front, and
		// HashMap order is unspecified. isTop 1 appends and returns 1; any other value adds
		// nothing and returns 0, which onPostExecute ignores.
		if (isTop == 0) {
			Iterator upiter = dataMap.entrySet().iterator();
			while (upiter.hasNext()) {

				Map.Entry entry = (Map.Entry) upiter.next();

				data.addFirst(entry.getValue());
				Log.i(TAG, "data--0:" + entry.getValue());

			}

		} else if (isTop == 1) {
			Iterator downiter = dataMap.entrySet().iterator();
			while (downiter.hasNext()) {
				Map.Entry entry = (Map.Entry) downiter.next();
				data.addLast(entry.getValue());
				Log.i(TAG, "data--1:" + entry.getValue());
			}
			isLoaded = 1;

		}

		return isLoaded;
	}

	@Override
	protected void onProgressUpdate(Integer... progresses) {
	}

	@Override
	protected void onPostExecute(Integer isLoaded) {
		domoreclick.setVisibility(View.VISIBLE);
		doupdate.setVisibility(View.GONE);
		Log.i(LogName, "start");
		adapter.notifyDataSetChanged();
		Log.i(LogName, "middle");
		listView.onRefreshComplete();
		Log.i(LogName, "end");
	}

}
