/*
 * Backs a grid of picked images on a publish screen: one cell per ReleaseTableImage, followed by
 * one extra add cell. Cells are square, a quarter of the screen width less 5dp. They load local
 * files through an ImageLoader obtained from ImageLoaderImageConfigUtils. Taps on any cell's image
 * go to the listener the caller supplies.
 */
package com.caldenex.qye.adapter;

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

public class PublishGridAdapater extends BaseAdapter {

    private Context mContext;
    private ArrayList<ReleaseTableImage> mData;
    private View.OnClickListener mListener;
    private AbsListView.LayoutParams itemLayoutParams;
    private DisplayImageOptions mOptions;
    private ImageLoader mImageLoader;
    private LayoutInflater mInflater;

    /**
     * Leaves every field null, so getCount then reports 1.
     */
    public PublishGridAdapater() {
    }

    /**
     * 构造函数
     *
     * @param context
     * @param datas
     * @param listener ：点击事件
     */
    public PublishGridAdapater(Context context, ArrayList<ReleaseTableImage> datas, View.OnClickListener listener) {
        mContext = context;
        mData = datas;
        mListener = listener;
        mInflater = LayoutInflater.from(mContext);
        //设置item横向纵向条目大小
        int itemWidth = UIUtils.getScreenWidthPixels(context) / 4 - UIUtils.dipToPx(context, 5);
        itemLayoutParams = new AbsListView.LayoutParams(itemWidth, itemWidth);

        // RGB_565 decoding uses two bytes per pixel, EXACTLY scales toward the target view size,
        // and considerExifParams respects the photo's stored orientation.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.photo_default_dark)
                .showImageForEmptyUri(R.drawable.photo_default_dark)
                .showImageOnFail(R.drawable.photo_default_dark)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(true)
                .build();
        mImageLoader = ImageLoaderImageConfigUtils.initLoadImageConfig(mContext);
    }

    @Override
    public int getCount() {
        // 多出的一项表示+号图片
        return (mData != null) ? mData.size() + 1 : 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no list.
        return (mData != null) ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the fixed layout params set next decide the cell size.
            convertView = mInflater.inflate(R.layout.item_image_layout, null);
            convertView.setLayoutParams(itemLayoutParams);
            holder.image = (ImageView)convertView.findViewById(R.id.item_image);
            // The listener is bound to the image rather than the whole cell, and only once per
            // inflated view.
            holder.image.setOnClickListener(mListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //mData是空的情况下 或者大于9个
        if (mData == null || mData.size() <= 0 || mData.size() > 9) {
            holder.image.setImageResource(R.drawable.time_photograph_nor2x);
            holder.image.setTag(null);
        } else {
            initData(position, holder);
        }
        return convertView;
    }

    /**
     * 初始化列表的数据
     *
     * @param position
     * @param holder
     */
    private void initData(final int position, final ViewHolder holder) {
        // 下面是判断position下标和mData.size()种类的关系
        //position 是不可能大于 mData.size 需要加一个+号的图片 +号图片的下标和mData.size()种类一样大
        if (position > mData.size() - 1) {
            holder.image.setImageResource(R.drawable.time_photograph_nor2x);
            holder.image.setTag(null);
        } else {
            ReleaseTableImage mContent = mData.get(position);
            String imagePath=null;
            if (mContent.getImage_thumb_path()!=null) {
                imagePath=mContent.getImage_thumb_path();
            }else
            {
                imagePath=mContent.getImage_local_path();
            }
            // 加载图片
            if (mData != null && imagePath != null) {
                  mImageLoader.displayImage(
                        "file://" + imagePath,
                        holder.image,
                        mOptions,
                        null);
            }
        }
    }

    final class ViewHolder {
        public ImageView image;
    }
}
