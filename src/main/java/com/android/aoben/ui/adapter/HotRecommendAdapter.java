/*
 * Adapter for hot-recommended stores. Each row shows a store's name and logo, and the image view's
 * tag holds the store id. A store with no logo gets a "no icon" drawable. Otherwise a placeholder
 * is shown, and setFaceImg looks for the logo first as an SD-card file named after the URL's last
 * path segment, then in a memory cache keyed by URL. Failing both, it starts an async download,
 * which scales and rounds the image, shows it if the row still belongs to the store, then saves it
 * to file and cache.
 */
package com.android.aoben.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.aoben.fusion.FusionField;
import com.android.aoben.model.HotStore;
import com.android.aoben.service.asynctask.AsyncImageLoaderManager;
import com.android.aoben.service.asynctask.ImageCallback;
import com.android.aoben.service.cache.CacheFactory;
import com.android.aoben.service.data.FileHelper;
import com.android.aoben.tools.Constant;
import com.android.aoben.tools.images.BitmapUtil;
import com.android.aoben.ui.R;

import java.util.ArrayList;

/**
 * 热门推荐适配器
 *
 */
public class HotRecommendAdapter extends BaseAdapter {
	private static final String TAG="--HotRecommendAdapter--";
	/**
	 * Static, so constructing any instance replaces the list that every instance reads.
	 */
	public static ArrayList<HotStore> hotStoreList=null;
	private LayoutInflater mInflater;
	private AsyncImageLoaderManager imageLoader;
	public HotRecommendAdapter(Context context,
			ArrayList<HotStore> hotStoreList_) {
		hotStoreList = hotStoreList_;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = AsyncImageLoaderManager.getInstance(context);
	}

	public int getCount() {
		return hotStoreList == null ? 0 : hotStoreList.size();
	}

	public Object getItem(int position) {
		return hotStoreList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		//缩略图
		ImageView appid_img;
		TextView  coreAppItem;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.hot_recommend_item,
					null);
			
			holder.appid_img = (ImageView) convertView.findViewById(R.id.appid_img);
			holder.coreAppItem = (TextView) convertView.findViewById(R.id.coreAppItem);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		final HotStore app = hotStoreList.get(position);
		holder.coreAppItem.setText(app.name);
		// The store id is tagged before any image load starts. Later checks compare against it so
		// that a recycled row is not given another store's logo.
		holder.appid_img.setTag(app.storeid);
		String logo = app.logo;
		if(logo==null||"".equals(logo)){//如果没有图标
			// The "_h" drawables are used only when both configured image dimensions equal the H_
			// constants. Otherwise the plain variants are used.
			if(Constant.img_store_widthPixels == Constant.H_WIDTHPIXELS &&
				Constant.img_store_heightPixels ==Constant.H_HEIGHTPIXELS){
				holder.appid_img.setImageResource(R.drawable.defaulticon_no_h);
			}else{
				holder.appid_img.setImageResource(R.drawable.defaulticon_no);
			}
		}else{//如果有图标
			if(Constant.img_store_widthPixels == Constant.H_WIDTHPIXELS &&
				Constant.img_store_heightPixels ==Constant.H_HEIGHTPIXELS){
				holder.appid_img.setImageResource(R.drawable.defaulticon_h);
			}else{
				holder.appid_img.setImageResource(R.drawable.defaulticon);
			}
			// The first logo path recorded for a store id is kept. For example, if store s1 first
			// has logo "/a.png" and later "/b.png", the URL is still built from "/a.png".
			if(FusionField.storeLogoMap.containsKey(app.storeid)){//获取不同的地址用图标
				String new_logo = FusionField.storeLogoMap.get(app.storeid);
				new_logo = "http://203.0.113.20:80"+new_logo;
				setFaceImg(holder.appid_img,new_logo,app.storeid);
			}else{
				FusionField.storeLogoMap.put(app.storeid, logo);
				setFaceImg(holder.appid_img,"http://203.0.113.20:80"+logo,app.storeid);
			}
		}
		return convertView;
	}
	private void setFaceImg(final ImageView imageView,final String url,final String tag) {
		if(url==null||url.trim().length()==0)return;
		// The file name is the last path segment. For example, ".../logo/12.png" gives "12.png".
		String[] splite = url.split("/");
		final String fileName = splite[splite.length-1];
		//判断本地是否有图标
		Bitmap bm = BitmapUtil.loadImageResource("/sdcard/aoben/"+fileName);
		// The memory cache is checked only when no local file is found.
		if(bm==null){//去内存中调取
			bm=(Bitmap)CacheFactory.getInstance(FusionField.APP_STOREIMG_CACHE_TYPE).get(url);
		}
		if(imageView!=null){
			if(bm !=null){
				// Scaling and rounding are applied on every file or cache hit before display.
				bm = BitmapUtil.zoomBitmap(bm,Constant.img_store_widthPixels,Constant.img_store_heightPixels);
				bm = BitmapUtil.toRoundCorner(bm,Constant.ROUNDCORNER,true);
				// If the view has been rebound to another store, its placeholder is left as it is.
				if((imageView.getTag()).toString().equals(tag)){
					imageView.setImageBitmap(bm );
				}
			}else {
				if(url==null||"".equals(url))return;
				imageLoader.addTask(url, imageView,  // 启异步线程载入图片
					new ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageBitmap, ImageView iv) {
							// A null bitmap falls to the else branch, which shows the "no icon"
							// drawable if the captured view's tag still matches.
							if (imageBitmap!=null && iv!=null) {
								imageBitmap = BitmapUtil.zoomBitmap(imageBitmap,Constant.img_store_widthPixels,Constant.img_store_heightPixels);
								imageBitmap = BitmapUtil.toRoundCorner(imageBitmap,Constant.ROUNDCORNER,true);
								if((iv.getTag()).toString().equals(tag)){
									iv.setImageBitmap(imageBitmap);
								}
								
								// The image is saved to file and cache even when the row no longer
								// matches, so the next bind of this store finds it locally.
								FileHelper.saveImage(imageBitmap, fileName);
								CacheFactory.getInstance(FusionField.APP_STOREIMG_CACHE_TYPE).put(url,imageBitmap);//放到全局内存中
							} else if((imageView.getTag()).toString().equals(tag)) {
								if(Constant.img_store_widthPixels == Constant.H_WIDTHPIXELS &&
										Constant.img_store_heightPixels ==Constant.H_HEIGHTPIXELS){
									imageView.setImageResource(R.drawable.defaulticon_no_h);
								}else{
									imageView.setImageResource(R.drawable.defaulticon_no);
								}
							}
						}
						@Override
						public void progressChanged(long downloadLen,
								long totalLen) {
							
						}
						@Override
						public void errorMsg(String msg) {
						}
				});
			}
		}
	}

	/**
	 * 加载更多新数据
	 * @param hotStoreList2
	 */
	public void addNewStore(ArrayList<HotStore> hotStoreList2) {
		// Appends to the shared static list. This throws if no list was ever set, and the caller
		// must call notifyDataSetChanged afterwards.
		hotStoreList.addAll(hotStoreList2);
	}
}
