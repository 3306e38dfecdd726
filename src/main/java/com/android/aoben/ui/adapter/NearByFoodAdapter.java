/*
 * Lists nearby food stores with name, distance, phone number and logo. getView measures each
 * store's distance from a reference point, which is FusionField.Lbsx/Lbsy, or the point set in
 * NearByFoodActivity when isSetLoc is true. The logo is loaded from a storage file, then the
 * cache, then a background download, and each step checks the store-id tag on the image view
 * before setting a bitmap. removeInvalidData drops stores outside the range held in
 * NearByFoodActivity.rangStr. Unlike the rounded logos in the branch-store list, these are only
 * scaled, and a reported download error also falls back to the no-image placeholder.
 */
package com.android.aoben.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.aoben.fusion.FusionField;
import com.android.aoben.model.NearByStore;
import com.android.aoben.service.asynctask.AsyncImageLoaderManager;
import com.android.aoben.service.asynctask.ImageCallback;
import com.android.aoben.service.cache.CacheFactory;
import com.android.aoben.service.data.FileHelper;
import com.android.aoben.tools.CommonUtil;
import com.android.aoben.tools.Constant;
import com.android.aoben.tools.images.BitmapUtil;
import com.android.aoben.ui.R;
import com.android.aoben.ui.nearbyfood.NearByFoodActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class NearByFoodAdapter extends BaseAdapter { 
	private static final String TAG="--NearByFoodAdapter--";
	 private ArrayList<NearByStore> nearByStoreList = null;
	 /**
	  * Points to the same list object as nearByStoreList once removeInvalidData has run, so it
	  * sees the same removals.
	  */
	 ArrayList<NearByStore> nearByStoreListTmp = null;
	 private LayoutInflater mInflater = null;
	 private Context context=null;
	 //异步图片下栽----------------------------------------------------------
	 private AsyncImageLoaderManager imageLoader;
	 public NearByFoodAdapter(Context context,ArrayList<NearByStore> storeList) {
		  this.context=context;
		  nearByStoreList = storeList;
		  
		  mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  imageLoader=AsyncImageLoaderManager.getInstance(context);
	 }
	 //去除非法数据
	 private void removeInvalidData()
	 {
		 // Removes in place each store whose distance from FusionField's point exceeds the range;
		 // stores with a null or empty lbsy or lbsx are kept. Only FusionField's point is used
		 // here, not the isSetLoc point that getView uses.
		 nearByStoreListTmp=nearByStoreList;	
		 String lbsx = FusionField.Lbsx;
		 String Lbsy = FusionField.Lbsy;
		 // rangStr is parsed and multiplied by 1000, e.g. "1.5" gives 1500, which is then compared
		 // with gps2m's result; a null or non-numeric rangStr throws.
		 double distance=Double.parseDouble(NearByFoodActivity.rangStr)*1000;	
		 Iterator<NearByStore> it = nearByStoreList.iterator();
		 while(it.hasNext())
		 {
			 NearByStore s = it.next();
			 if(s.lbsy==null || ("".equals(s.lbsy)))
			 {
				 continue;
			 }
			 if(s.lbsx==null || ("".equals(s.lbsx)))
			 {
				 continue;
			 }
			 // Arguments go as store lbsy, store lbsx, then reference lbsy, reference lbsx; a
			 // non-numeric coordinate throws NumberFormatException.
			 double dis=CommonUtil.gps2m(Double.parseDouble(s.lbsy),Double.parseDouble(s.lbsx),Double.parseDouble(Lbsy),Double.parseDouble(lbsx));
			 if(dis<=distance)
			 {
				 continue;
			 }
			 // Removing through the iterator avoids the ConcurrentModificationException that
			 // removing from the list directly would raise during iteration.
			 it.remove();
		 }
	 }
	 public int getCount() {
		  return nearByStoreList==null?0:nearByStoreList.size();
	 }
	 
	 public Object getItem(int position) {
		  return nearByStoreList.get(position);
	 }
	 
	 public long getItemId(int position) {
		  return position;
	 }
	 
	 public View getView(int position, View convertView, ViewGroup parent) {
	  ViewHolder holder;    
	  if (convertView == null) {
	   holder = new ViewHolder();  
	   convertView = mInflater.inflate(R.layout.nearbyfood_item, null);
	   holder.appid_img = (ImageView)convertView.findViewById(R.id.appid_img);
	   holder.shopNameTv=(TextView)convertView.findViewById(R.id.shopNameTv); 
	   holder.distanceTv=(TextView)convertView.findViewById(R.id.distanceTv);
	   holder.phoneTv=(TextView)convertView.findViewById(R.id.phoneTv);
	   holder.itemRoot = (LinearLayout) convertView.findViewById(R.id.item_root);
	   convertView.setTag(holder);
	  }else{
	   holder = (ViewHolder)convertView.getTag();
	  }
	  
	  // Assumes a non-null list, since getView is only asked for positions below getCount.
	  NearByStore nearByStore=nearByStoreList.get(position);
	 
	  //设置title---------------------------------
	  holder.shopNameTv.getPaint().setFakeBoldText(true);
	  holder.shopNameTv.setText(nearByStore.storeName); 
	  //计算distance
	  String lbsx = FusionField.Lbsx;
	  String Lbsy = FusionField.Lbsy;
	  // A user-set location replaces the FusionField point, but only for the distance shown here.
	  if(NearByFoodActivity.isSetLoc)
	  {
		  lbsx=NearByFoodActivity.set_lbsx;
		  Lbsy=NearByFoodActivity.set_lbsy;
	  }
	  // A store missing either coordinate shows "0.0m". Otherwise the double is printed
	  // unformatted, e.g. 1234.5678 gives "1234.5678m".
	  double distance=0;
	  if(nearByStore.lbsy==null || "".equals(nearByStore.lbsy))
	  {}else if(nearByStore.lbsx==null || ("".equals(nearByStore.lbsx)))
	  {}else
	  {
		  distance=CommonUtil.gps2m(Double.parseDouble(nearByStore.lbsy),Double.parseDouble(nearByStore.lbsx),Double.parseDouble(Lbsy),Double.parseDouble(lbsx));
	  }
	  holder.distanceTv.setText(distance+"m");
	  holder.phoneTv.setText(nearByStore.shopnum);
	  
	  // The store id tag lets the async callback check that this view still belongs to the store
	  // before setting a bitmap.
	  holder.appid_img.setTag(nearByStore.storeid);
	  String url=nearByStore.storeLogo;
	  if(url!=null && !"".equals(url))
	  { 
		  // The _h placeholders are used only when both configured logo dimensions equal the H_
		  // constants.
		  if(Constant.img_store_widthPixels==Constant.H_WIDTHPIXELS && Constant.img_store_heightPixels==Constant.H_HEIGHTPIXELS){
				holder.appid_img.setImageResource(R.drawable.defaulticon_h);
		  }else
		  {
				holder.appid_img.setImageResource(R.drawable.defaulticon);
		  }
		
		// The first logo path stored for an id wins; the fixed host is prefixed only to the
		// request URL, not to the stored path.
		if(FusionField.storeLogoMap.containsKey(nearByStore.storeid))
		{
			url=FusionField.storeLogoMap.get(nearByStore.storeid);
			url="http://203.0.113.10:80"+url;
			setFaceImg(holder.appid_img,url,nearByStore.storeid);
		}else
		{
			FusionField.storeLogoMap.put(nearByStore.storeid, url);
			url="http://203.0.113.10:80"+url;
			setFaceImg(holder.appid_img,url,nearByStore.storeid);
		}		
	  }else
	  {
		  if(Constant.img_store_widthPixels==Constant.H_WIDTHPIXELS && Constant.img_store_heightPixels==Constant.H_HEIGHTPIXELS){
				holder.appid_img.setImageResource(R.drawable.defaulticon_no_h);

			}else
			{
				holder.appid_img.setImageResource(R.drawable.defaulticon_no);
			}
	  } 
	  return convertView;
	 }
	 /**
	  * Follows the same lookup order as the branch-store adapter: a storage file named by the
	  * URL's last path segment, then the cache keyed by the full URL, then a download. Bitmaps are
	  * scaled but not rounded.
	  */
	 private void setFaceImg(final ImageView imageView, final String url,final String tag)
		{
			if (url == null
					|| url.trim().length() == 0) {
				return;
			}
			final String[] parts = url.split("/");
			final String fileName = parts[parts.length - 1];// 文件名
			
			//先获取本地的图片资源
			Bitmap bit = BitmapUtil.loadImageResource("/sdcard/aoben/"+fileName);				
			if (bit == null) {			
				//再从缓存中获取
				bit= (Bitmap) CacheFactory.getInstance(FusionField.APP_STOREIMG_CACHE_TYPE).get(url);
			}
			if (imageView != null) {
				if (bit != null) { 
					bit = BitmapUtil.zoomBitmap(bit,Constant.img_store_widthPixels,Constant.img_store_heightPixels);
					// Skipped if the row has already been reused for another store.
					if(imageView.getTag().toString().equals(tag)){
						imageView.setImageBitmap(bit);
					}
				} else {
					if (url != null
							&& !"".equals(url)) {
						imageLoader.addTask(url, imageView,
								new ImageCallback() {

									public void imageLoaded(Bitmap imageBitmap,
											ImageView iv) {
										if (imageBitmap != null && iv != null) {

											imageBitmap = BitmapUtil.zoomBitmap(imageBitmap,Constant.img_store_widthPixels,Constant.img_store_heightPixels);
											if (iv.getTag().toString().equals(tag)) {
												iv.setImageBitmap(imageBitmap);
											}
											
											 // The bitmap is saved and cached even when the row
											 // has moved on, so a later display of this store
											 // finds it locally; the save result is ignored.
											 FileHelper.saveImage(imageBitmap, fileName);
											// 放到map里面
											CacheFactory.getInstance(FusionField.APP_STOREIMG_CACHE_TYPE).put(
													url,
													imageBitmap);

										}else if (imageView.getTag().toString().equals(tag))
										{
											if(Constant.img_store_widthPixels==Constant.H_WIDTHPIXELS && Constant.img_store_heightPixels==Constant.H_HEIGHTPIXELS){
												imageView.setImageResource(R.drawable.defaulticon_no_h);
											}else
											{
												imageView.setImageResource(R.drawable.defaulticon_no);
											}
										}
									}

									public void progressChanged(
											long progressCompleted, long totalBlocks) {

									}

									// A reported download error shows the no-image placeholder,
									// but only while the view still carries this store's id.
									public void errorMsg(String msg) {
										if(!imageView.getTag().toString().equals(tag)) return;
										if(Constant.img_store_widthPixels==Constant.H_WIDTHPIXELS && Constant.img_store_heightPixels==Constant.H_HEIGHTPIXELS){
											imageView.setImageResource(R.drawable.defaulticon_no_h);

										}else
										{
											imageView.setImageResource(R.drawable.defaulticon_no);
										}
									}
								});
					}
				}
			}
		}
	 class ViewHolder { 
		 ImageView appid_img;
		 TextView  shopNameTv;
		 TextView distanceTv;
		 TextView phoneTv;
		 LinearLayout itemRoot;
	 }
}
