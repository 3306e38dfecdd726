/*
 * Shows category buttons and keeps one of them selected. getView marks the button at selectItem as
 * selected and records it as lastBtn. A click moves the selection to the clicked button, stores
 * its position, and asks the hosting ProductListActivity to load that category through initData.
 * The context must therefore be a ProductListActivity, or the cast in the click handler throws
 * ClassCastException.
 */
package com.android.aoben.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.android.aoben.model.Sort;
import com.android.aoben.ui.R;
import com.android.aoben.ui.product.ProductListActivity;

import java.util.ArrayList;

/**
 * 分类适配器
 */

public class SortAdapter extends BaseAdapter {

	private ArrayList<Sort> sortList = null;

	private LayoutInflater mInflater;

	/**
	 * An int field starts at 0, so the first category is selected until setSelectItem or a click
	 * changes it.
	 */
	private int selectItem;// 选中项

	/**
	 * Tracks the selected button so the next click can deselect it. Binding the selected position
	 * also resets it.
	 */
	private Button lastBtn;//上次点击的按钮
	
	private Context context;

	public SortAdapter(Context context, ArrayList<Sort> sortList) {

		this.sortList = sortList;
		this.context = context;

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addNewSortList(ArrayList<Sort> sortList) {
		// Appends to the list; the caller must call notifyDataSetChanged for new rows to appear.
		this.sortList.addAll(sortList);
	}

	public int getCount() {
		// A null list reports zero rows.
		return sortList == null ? 0 : sortList.size();
	}

	public Object getItem(int position) {

		return sortList.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {

			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.sort_list_item, null);

			holder.sortNameBtn = (Button) convertView.findViewById(R.id.sortBtn);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		// Every bind of the selected position (the first sort until another is chosen) reselects it
		// and makes it lastBtn. Other rows are deselected on bind.
		if (position == selectItem) {
			lastBtn = holder.sortNameBtn;// 选中默认的第一个

			holder.sortNameBtn.setSelected(true);
		} else {
			holder.sortNameBtn.setSelected(false);
		}
		Sort sort = sortList.get(position);

		final String sortid = sort.sortid;

		// A focusable button inside a row stops the list from getting row clicks, so focus is
		// turned off.
		holder.sortNameBtn.setFocusable(false);

		// The tag carries this row's sortid, which the click handler checks.
		holder.sortNameBtn.setTag(sortid);

		holder.sortNameBtn.setText(sort.sortname);
		// This is the same view as holder.sortNameBtn, looked up again into a final local so the
		// listener can use it.
		final Button btn = (Button) convertView.findViewById(R.id.sortBtn);
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The tag and the listener are both set on each bind, so they match the same
				// position. The else branch puts the selection back on lastBtn.
				String tmpsortid = (String) btn.getTag();
				if (tmpsortid.equals(sortList.get(position).sortid)) {

					if (lastBtn != btn) {

						// Deselects the previously selected button unless the same one was clicked
						// again.
						lastBtn.setSelected(false);
					}

					btn.setSelected(true);
					selectItem = position;
				} else {
					lastBtn.setSelected(true);
					btn.setSelected(false);
				}

				((ProductListActivity) context).initData(sortid);
				// Recorded after the click so the next click deselects this button.
				lastBtn = btn;
			}
		});
		return convertView;
	}

	public void setSelectItem(int selectItem) {
		// Takes effect only on the next getView; nothing here triggers a redraw.
		this.selectItem = selectItem;
	}

	class ViewHolder {

		Button sortNameBtn;
	}
}
