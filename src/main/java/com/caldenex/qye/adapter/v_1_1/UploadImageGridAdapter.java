/*
 * Backs a grid of photos picked for upload, with one extra cell after them that shows a
 * placeholder image. Every cell's image shares the caller's click listener, and the image's tag
 * tells cells apart: a ReleaseTableImage for a photo, null for the placeholder. Thumbnails load
 * from local files through Universal Image Loader.
 */
package com.caldenex.qye.adapter.v_1_1;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caldenex.qye.R;
import com.caldenex.qye.activity.photos.ReleaseTableImage;
import com.caldenex.qye.utils.ImageLoaderImageConfigUtils;
import com.caldenex.qye.utils.UIUtils;

import java.util.ArrayList;

/**
 * 照片墙发表照片GridView适配器
 * 
 */
public class UploadImageGridAdapter extends BaseAdapter {

	/**
	 * 装载数据的List
	 */
	private ArrayList<ReleaseTableImage> mData;
	/**
	 * UI Context
	 */
	private Context mContext;
	/**
	 * 用于创建View的LayoutInflater
	 */
	private LayoutInflater mInflater;

	private DisplayImageOptions mOptions;

	private ImageLoader mImageLoader;

	private View.OnClickListener mListener;

	private AbsListView.LayoutParams itemLayoutParams;

	/**
	 * Leaves the inflater, options and loader unset, so getView depends on the three-argument
	 * constructor.
	 */
	public UploadImageGridAdapter() {
		super();
	}

	public UploadImageGridAdapter(Context context,
			ArrayList<ReleaseTableImage> datas, View.OnClickListener listener) {
		super();
		mContext = context;
		mData = datas;
		mListener = listener;
		mInflater = LayoutInflater.from(mContext);

		// Cells are square, with a side equal to the screen width less 5dp; a 1080px screen with a
		// 15px margin gives 1065 by 1065 cells.
		int widthPix = (UIUtils.getScreenWidthPixels(context) - UIUtils
				.dipToPx(context, 5));
		itemLayoutParams = new AbsListView.LayoutParams(widthPix, widthPix);

		// RGB_565 uses two bytes per pixel instead of four, EXACTLY scales to the target size, and
		// EXIF orientation is applied so rotated camera photos show upright.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.photo_default_dark)
				.showImageForEmptyUri(R.drawable.photo_default_dark)
				.showImageOnFail(R.drawable.photo_default_dark).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true)
				.build();
		mImageLoader = ImageLoaderImageConfigUtils.initLoadImageConfig(mContext);

	}

	public int getCount() {
		// The count is one more than the number of photos, to make room for the trailing
		// placeholder cell; 3 photos give 4 cells, and with no list there is only the placeholder.
		return mData != null ? mData.size() + 1 : 1;
	}

	public Object getItem(int position) {
		return mData != null ? mData.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_image_layout, null);
			convertView.setLayoutParams(itemLayoutParams);
			holder.image = (ImageView) convertView.findViewById(R.id.item_image);
			holder.image.setOnClickListener(mListener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Photos show only when there are 1 to 9 of them; with none or more than 9, every cell
		// shows the placeholder with a null tag.
		if (mData != null && mData.size() > 0 && mData.size() <= 9) {
			initData(position, holder);
		} else {
			holder.image.setImageResource(R.drawable.time_photograph_nor2x);
			holder.image.setTag(null);
		}
		return convertView;
	}

	private void initData(int position, ViewHolder holder) {
		// The position just past the last photo is the trailing placeholder cell.
		if (position > mData.size() - 1) {
			holder.image.setImageResource(R.drawable.time_photograph_nor2x);
			holder.image.setTag(null);
		} else {
			ReleaseTableImage item = mData.get(position);
			holder.image.setTag(item);
			String image_thumb_path = null;
			if (item.getImage_thumb_path() != null) {
				image_thumb_path = item.getImage_thumb_path();
			} else {
				image_thumb_path = item.getImage_local_path();
			}
			if (mData != null && image_thumb_path != null) {
				mImageLoader.displayImage("file://" + image_thumb_path,
						holder.image, mOptions, null);
			}
		}
	}

	final class ViewHolder {
		public ImageView image;
	}
}
