/*
 * Favorites list adapter that also mirrors its entries into the local database through
 * AoBenDBManager. The constructor clears the stored favorites and then saves the initial list.
 * addNewFavoriteList saves a batch and then appends it to the displayed list. Rows cache their two
 * TextViews in a ViewHolder kept in the view tag.
 */
package com.android.aoben.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.aoben.db.AoBenDBManager;
import com.android.aoben.model.Favorite;
import com.android.aoben.ui.R;

import java.util.ArrayList;

/**
 * 收藏列表适配器
 *
 */
public class FavoriteAdapter extends BaseAdapter {
	private ArrayList<Favorite> favList=null;
	private LayoutInflater inflater=null;

	public FavoriteAdapter(Context context, ArrayList<Favorite> favList_) {
		favList = favList_;
		//保存到本地数据库
		AoBenDBManager.getInstance().clearFavorite();//清除以前的数据
		cachLocalData(favList);
		inflater = LayoutInflater.from(context);
	}
	
	public void addNewFavoriteList(ArrayList<Favorite> ss){
		cachLocalData(ss);//存本地数据库
		// Requires favList to be non-null even though getCount allows null. The caller must call
		// notifyDataSetChanged for the new rows to appear.
		favList.addAll(ss);//添加到当前列表中
	}
	private void cachLocalData(ArrayList<Favorite> ss){
		AoBenDBManager.getInstance().saveFavoriteList(ss);
	}
	

	public int getCount() {
		return favList == null ? 0 : favList.size();
	}

	public Object getItem(int position) {
		return favList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView nameTv;
		TextView favTimeTv;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.favorite_list_item, null);
			holder.nameTv = (TextView) convertView.findViewById(R.id.fav_nameTv);
			holder.favTimeTv = (TextView) convertView.findViewById(R.id.fav_timeTv);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		Favorite favorite = favList.get(position);
		// Setting fake bold again on a recycled row leaves it unchanged; the name is always drawn
		// bold.
		holder.nameTv.getPaint().setFakeBoldText(true);
		holder.nameTv.setText(favorite.name);
		holder.favTimeTv.setText(favorite.time);
		return convertView;
	}
}
