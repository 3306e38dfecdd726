/*
 * Fills each list row with a store's name and logo. The logo starts as a placeholder and is
 * replaced by a bitmap taken from external storage, then from a shared cache, or else downloaded
 * in the background. getView tags the row's ImageView with the store id, and setFaceImg and the
 * loader callback set a bitmap only while that tag still matches, so a recycled row does not show
 * another store's logo. Logo paths are remembered per store id in FusionField.storeLogoMap, and
 * each request URL is built by prefixing a fixed server host. Downloaded logos are scaled,
 * rounded, written to storage and put in the cache for later calls.
 */
package com.android.aoben.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.aoben.fusion.FusionField;
import com.android.aoben.model.NearByStore;
import com.android.aoben.service.asynctask.AsyncImageLoaderManager;
import com.android.aoben.service.asynctask.ImageCallback;
import com.android.aoben.service.cache.CacheFactory;
import com.android.aoben.service.data.FileHelper;
import com.android.aoben.tools.Constant;
import com.android.aoben.tools.images.BitmapUtil;
import com.android.aoben.ui.R;

import java.util.ArrayList;

public class MoreBrachStoreAdapter extends BaseAdapter {
	private static final String TAG = "--MoreBrachStoreAdapter--";
	/**
	 * Held by reference; when null, getCount reports zero rows.
	 */
	private ArrayList<NearByStore> nearByStoreList = null;
	private LayoutInflater mInflater;	 
	// 异步图片下栽----------------------------------------------------------
	private AsyncImageLoaderManager imageLoader;
	public MoreBrachStoreAdapter(Context context,
			ArrayList<NearByStore> storeList) {
		nearByStoreList = storeList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = AsyncImageLoaderManager.getInstance(context);
	}

	public int getCount() {
		return nearByStoreList == null ? 0 : nearByStoreList.size();
	}

	/**
	 * Assumes a non-null list and a position from 0 to getCount()-1.
	 */
	public Object getItem(int position) {
		return nearByStoreList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for a new row; a recycled row reuses the holder
		// kept in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.hot_recommend_item, null);
			holder.shopNameTv = (TextView) convertView
					.findViewById(R.id.coreAppItem);
			holder.appid_img = (ImageView) convertView
					.findViewById(R.id.appid_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NearByStore nearByStore = nearByStoreList.get(position);
		holder.shopNameTv.setText(nearByStore.storeName);
		String url = nearByStore.storeLogo;
		// The store id in the tag lets setFaceImg and the async callback check that this view
		// still shows this store before setting a bitmap, since the list may reuse the view for
		// another position while a download runs.
		holder.appid_img.setTag(nearByStore.storeid);
		// With a logo, a placeholder is set first so a recycled row does not keep the previous
		// store's image while its own one loads.
		if (url != null && !"".equals(url)) {
			
			// The _h placeholders are used only when the configured logo width and height both
			// equal the H_ constants; any other size gets the plain ones.
			if (Constant.img_store_widthPixels == Constant.H_WIDTHPIXELS
					&& Constant.img_store_heightPixels == Constant.H_HEIGHTPIXELS) {
				holder.appid_img.setImageResource(R.drawable.defaulticon_h);

			} else {
				holder.appid_img.setImageResource(R.drawable.defaulticon);
			}
			// The first logo path seen for a store id is stored and reused afterwards, so a later,
			// different storeLogo for the same id is not used.
			if (FusionField.storeLogoMap.containsKey(nearByStore.storeid)) {
				url = FusionField.storeLogoMap.get(nearByStore.storeid);
				url = "http://203.0.113.10:80" + url;
				Log.i(TAG, position+"--url="+url);
				setFaceImg(holder.appid_img,url,nearByStore.storeid);
			} else {
				FusionField.storeLogoMap.put(nearByStore.storeid, url);
				url = "http://203.0.113.10:80" + url;
				setFaceImg(holder.appid_img,url,nearByStore.storeid);
			}

		} else {
			// No logo path: the no-image placeholder is shown and nothing is loaded.
			if (Constant.img_store_widthPixels == Constant.H_WIDTHPIXELS
					&& Constant.img_store_heightPixels == Constant.H_HEIGHTPIXELS) {
				holder.appid_img.setImageResource(R.drawable.defaulticon_no_h);

			} else {
				holder.appid_img.setImageResource(R.drawable.defaulticon_no);
			}
		}

		return convertView;
	}
	/**
	 * Looks up a bitmap for url in order: a file under a fixed external-storage directory named by
	 * the URL's last path segment, then the cache keyed by the full URL, then an async download.
	 * For example, a URL ending in "/logo/12.png" gives the file name "12.png".
	 */
	private void setFaceImg(final ImageView imageView, final String url,final String tag)
	{
		Log.i(TAG,"-tag-"+tag);
		// An empty or blank URL leaves the placeholder already set by getView.
		if (url == null
				|| url.trim().length() == 0) {
			return;
		}
		final String[] parts = url.split("/");
		final String fileName = parts[parts.length - 1];// 文件名
		
		//先获取本地的图片资源
		Log.i(TAG, "/sdcard/aoben/"+fileName);
		Bitmap bit = BitmapUtil.loadImageResource("/sdcard/aoben/"+fileName);				
		if (bit == null) {			
			//再从缓存中获取
			bit= (Bitmap) CacheFactory.getInstance(FusionField.APP_STOREIMG_CACHE_TYPE).get(url);
		}else
		{
			Log.i(TAG, "从本地获取图片"+fileName+"ok");
		}
		if (imageView != null) {
			// A local or cached bitmap is scaled to the configured logo size and given rounded
			// corners each time it is shown.
			if (bit != null) { 
				bit = BitmapUtil.zoomBitmap(bit,Constant.img_store_widthPixels,Constant.img_store_heightPixels);
				bit = BitmapUtil.toRoundCorner(bit,Constant.ROUNDCORNER,true);
				if(imageView.getTag().toString().equals(tag)){
					imageView.setImageBitmap(bit);
				}
			} else {
				if (url != null
						&& !"".equals(url)) {
					// The callback may run after the row was reused, so every branch compares the
					// view's tag with this store id before changing the image.
					imageLoader.addTask(url, imageView,
							new ImageCallback() {

								public void imageLoaded(Bitmap imageBitmap,
										ImageView iv) {
									// On success the bitmap is scaled and rounded, shown if iv
									// still carries this store id, then saved under fileName and
									// cached under url whether or not it was shown.
									if (imageBitmap != null && iv != null) {

										imageBitmap = BitmapUtil.zoomBitmap(imageBitmap,Constant.img_store_widthPixels,Constant.img_store_heightPixels);
										imageBitmap = BitmapUtil.toRoundCorner(imageBitmap,Constant.ROUNDCORNER,true);
										Log.i(TAG,"iv.getTag().toString()"+iv.getTag().toString()+"---tag-"+tag);
										if (iv.getTag().toString().equals(tag)) {
											iv.setImageBitmap(imageBitmap);

										}
										
										 boolean flag=FileHelper.saveImage(imageBitmap, fileName);
										 if(flag)  Log.i(TAG, "--缓存图片ok--");
										// 放到map里面
										CacheFactory.getInstance(FusionField.APP_STOREIMG_CACHE_TYPE).put(
												url,
												imageBitmap);

									}else if (imageView.getTag().toString().equals(tag))
									{
										if (Constant.img_store_widthPixels == Constant.H_WIDTHPIXELS
												&& Constant.img_store_heightPixels == Constant.H_HEIGHTPIXELS) {
											imageView.setImageResource(R.drawable.defaulticon_no_h);

										} else {
											imageView.setImageResource(R.drawable.defaulticon_no);
										}
									}
								}

								public void progressChanged(
										long progressCompleted, long totalBlocks) {

								}

								public void errorMsg(String msg) {

								}
							});
				}
			}
		}
	}
	class ViewHolder {
		TextView shopNameTv;
		TextView addrTv;
		TextView phoneTv;
		ImageView appid_img;
	}
}
