/*
 * Binds a list of Product4Store records to list rows showing name, market price, current price and
 * a rounded logo. The constructor clears the product store in AoBenDBManager and then saves the
 * given list. Each page added through addNewProductList is saved the same way, while addNewProduct
 * only appends. For each row, getView sets a placeholder and setGoodsLogo tries a file on external
 * storage, then an in-memory cache, and only if both miss queues an asynchronous download. The
 * ImageView's tag holds the row's shopid, so an image is drawn only on a view that still shows
 * that product.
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

import com.android.aoben.db.AoBenDBManager;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.model.Product4Store;
import com.android.aoben.service.asynctask.AsyncImageLoaderManager;
import com.android.aoben.service.asynctask.ImageCallback;
import com.android.aoben.service.cache.CacheFactory;
import com.android.aoben.service.data.FileHelper;
import com.android.aoben.tools.Constant;
import com.android.aoben.tools.images.BitmapUtil;
import com.android.aoben.ui.R;

import java.util.ArrayList;

/**
 * 产品列表适配器
 * 
 */
public class ProductListAdapter extends BaseAdapter {
	protected static final String TAG = "--ProductListAdapterother--";
	

	int num = 0;


	/**
	 * Holds the caller's list object itself, not a copy, so both add methods also change the list
	 * the caller passed in.
	 */
	private ArrayList<Product4Store> product4StoreList = null;
	private LayoutInflater mInflater;
	private AsyncImageLoaderManager imageLoader ;

	public ProductListAdapter(Context context,
			ArrayList<Product4Store> product4Store) {
		// Runs before cachLocalData below, so the first page is saved after the clear rather than
		// removed by it.
		AoBenDBManager.getInstance().clearProd4Store();
		product4StoreList = product4Store;
		cachLocalData(product4StoreList);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Shared loader instance; download tasks queued from getView go through it.
		imageLoader = AsyncImageLoaderManager.getInstance(context);
		
		
	}
	
	
	/**
	 * 本地缓存数据
	 * @param dataList
	 */
	private void cachLocalData(ArrayList<Product4Store> dataList){
		AoBenDBManager.getInstance().saveGoodsList(dataList);
	}

	
	/**
	 * 加载获得的新的分类下的产品
	 * @param product
	 */
	public void addNewProduct(Product4Store product){
		// Not saved to the database, unlike addNewProductList. BaseAdapter does not redraw by
		// itself, so the caller must call notifyDataSetChanged.
		product4StoreList.add(product);
	}
	
	/**
	 * 加载一页数据
	 * @param product
	 */
	public void addNewProductList(ArrayList<Product4Store> product){
		// Saves the page before appending it. The redraw, again, is left to the caller.
		cachLocalData(product);
		product4StoreList.addAll(product);
	}
	
	

	public int getCount() {
		// A null list reports zero rows instead of throwing.
		return product4StoreList == null ? 0 : product4StoreList.size();
	}

	public Object getItem(int position) {
		return product4StoreList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A recycled row already carries its ViewHolder in its tag, so views are looked up only
		// when a row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.product_list_item, null);
			holder.procuctLogo = (ImageView) convertView
					.findViewById(R.id.procuctLogo);
			holder.diancanlayout = (LinearLayout) convertView
					.findViewById(R.id.diancanlayout);
			holder.productNameTv = (TextView) convertView
					.findViewById(R.id.productNameTv);
			holder.mkpriceTv = (TextView) convertView
					.findViewById(R.id.mkpriceTv);
			holder.curpriceTv = (TextView) convertView
					.findViewById(R.id.curpriceTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Product4Store product4Store = product4StoreList.get(position);
		holder.productNameTv.getPaint().setFakeBoldText(true);
		holder.productNameTv.setText(product4Store.name);
		holder.mkpriceTv.setText(product4Store.mktprc);
		// Concatenating with "" turns showprc into a string for setText.
		holder.curpriceTv.setText(product4Store.showprc + "");

		holder.diancanlayout.setVisibility(View.INVISIBLE);

		
		String logo = null;
		// Set on every bind, so a recycled view is marked with its new product before any load
		// finishes. The image callbacks compare against this tag.
		holder.procuctLogo.setTag(product4Store.shopid);
		
		logo = product4Store.logo;
		// Only a non-empty logo path goes on to loading; a null or empty path gets the "no image"
		// drawable in the else branch.
		if(logo!=null&&!"".equals(logo)){

		// The "_h" drawable is chosen only when the store image size equals both H constants; any
		// other size uses the plain one.
		if (Constant.img_store_widthPixels == Constant.H_WIDTHPIXELS
				&& Constant.img_store_heightPixels == Constant.H_HEIGHTPIXELS) {
			holder.procuctLogo.setImageResource(R.drawable.defaulticon_h);
		} else {
			holder.procuctLogo.setImageResource(R.drawable.defaulticon);
		}
		
		
		
		// The first logo path seen for a shopid is kept in goodsLogoMap and reused on later binds.
		// For example, if shopid "12" first came with "/a.png" and later with "/b.png", "/a.png"
		// is still loaded. Both branches prefix the server base to the relative path.
		if (FusionField.goodsLogoMap.containsKey(product4Store.shopid)) {
			logo = FusionField.goodsLogoMap.get(product4Store.shopid);
			logo = "http://203.0.113.10:80" + logo;
			setGoodsLogo(holder.procuctLogo, logo, product4Store.shopid);
		} else {
			FusionField.goodsLogoMap.put(product4Store.shopid, logo);
			logo = "http://203.0.113.10:80" + logo;
			setGoodsLogo(holder.procuctLogo, logo, product4Store.shopid);
			
		}
		
		}else {
			if (Constant.img_store_widthPixels == Constant.H_WIDTHPIXELS
					&& Constant.img_store_heightPixels == Constant.H_HEIGHTPIXELS) {
				holder.procuctLogo
						.setImageResource(R.drawable.defaulticon_no_h);
			} else {
				holder.procuctLogo.setImageResource(R.drawable.defaulticon_no);
			}
		}

		return convertView;
		
	}

	
	/**
	 * Loads a logo from up to three sources in turn: a local file named after the URL's last path
	 * segment, then the goods cache keyed by the full URL, then an asynchronous download.
	 */
	private void setGoodsLogo(ImageView procuctLogo, String logo, final String shopid) {
		
			if(logo!=null&&logo.trim().length()!=0){
				String[] logos = logo.split("/");
				// Only the last segment is kept, e.g. ".../img/p/12.png" gives "12.png", so two
				// URLs ending in the same name share one local file.
				String fileName = logos[logos.length-1];
				Bitmap bm = BitmapUtil.loadImageResource("/sdcard/aoben/"+fileName);
				if(bm==null){
					bm = (Bitmap) CacheFactory.getInstance(FusionField.APP_GOODS_CACHE_TYPE).get(logo);
				}
				if (procuctLogo != null) {
					if (bm != null) {
						// Scales to the store image size and rounds the corners on every bind,
						// including bitmaps from the file or the cache.
						bm = BitmapUtil.zoomBitmap(bm,
								Constant.img_store_widthPixels,
								Constant.img_store_heightPixels);
						bm = BitmapUtil.toRoundCorner(bm, Constant.ROUNDCORNER, true);
						// Skips drawing if the view has since been rebound to another product.
						if (procuctLogo.getTag().toString().equals(shopid)) {
							procuctLogo.setImageBitmap(bm);
						}
					} else {
						
						// 异步加载
						if (logo != null && !"".equals(logo)) {// 存在图片路径
							imageLoader.addTask(logo, procuctLogo,
									new ImageCallback() {
										public void imageLoaded(
												Bitmap imageBitmap, ImageView imageView) {
											if (imageBitmap != null &&imageView != null) {
												Bitmap bm = BitmapUtil.zoomBitmap(
														imageBitmap,
														Constant.img_store_widthPixels,
														Constant.img_store_heightPixels);

												   bm = BitmapUtil.toRoundCorner(bm,
														Constant.ROUNDCORNER, true);
												// The tag check only decides whether to draw; the
												// bitmap is still saved and cached for later binds.
												if ((imageView.getTag().toString()).equals(shopid)) 
													imageView.setImageBitmap(bm);
												
												// Saved under the same file name the first lookup
												// uses, so the next bind can load it from storage.
												FileHelper.saveImage(bm, fileName);//保存图片到本地
												CacheFactory.getInstance(FusionField.APP_GOODS_CACHE_TYPE).put(logo, bm);
											} else {

												if (Constant.img_store_widthPixels == Constant.H_WIDTHPIXELS
														&& Constant.img_store_heightPixels == Constant.H_HEIGHTPIXELS) {
													imageView.setImageResource(R.drawable.defaulticon_no_h);
												} else {
													imageView.setImageResource(R.drawable.defaulticon_no);
												}
											}
										}

										// On an error, the "no image" drawable is set on the view
										// passed to setGoodsLogo.
										public void errorMsg(String msg) {

											if (Constant.img_store_widthPixels == Constant.H_WIDTHPIXELS
													&& Constant.img_store_heightPixels == Constant.H_HEIGHTPIXELS) {
												procuctLogo
														.setImageResource(R.drawable.defaulticon_no_h);
											} else {
												procuctLogo
														.setImageResource(R.drawable.defaulticon_no);
											}
										}

										// Download progress is ignored.
										@Override
										public void progressChanged(
												long downloadLen, long totalLen) {
											
										}
										

									});
						
						}
					}
				}
			}
	}


	/**
	 * Caches a row's child views, reached through the row's tag.
	 */
	class ViewHolder {
		ImageView procuctLogo;
		LinearLayout diancanlayout;
		TextView productNameTv;
		TextView mkpriceTv;
		TextView curpriceTv;
	}

}
