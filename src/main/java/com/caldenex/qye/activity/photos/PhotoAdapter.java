/*
 * Feeds a GridView with one square cell per ReleaseTableImage, showing its picture from a local
 * file with a pick button and a cover that mark whether the image is selected. getView recycles
 * cells through ViewHolder and binds data in updateItemDate, which also stamps each item with its
 * list index. The image and pick button of every cell share the listener from the constructor and
 * carry the bound item as tag, so the listener can tell which image was touched. After a selection
 * changes, updateItemView finds the item by that stamped index and redraws only the visible cell
 * holding it, which needs setGridView to have been called.
 */
package com.caldenex.qye.activity.photos;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caldenex.qye.R;
import com.caldenex.qye.utils.ImageLoaderImageConfigUtils;
import com.caldenex.qye.utils.UIUtils;

import java.util.List;

/**
 * 图片选择器
 *
 */
public class PhotoAdapter extends BaseAdapter {
    private static String TAG = "PhotoAdapter";

    private Context mContext;

    private DisplayImageOptions mOptions;

    /**
     * The caller's list itself, so count and items follow the caller's changes.
     */
    private List<ReleaseTableImage> mAllImages;

    private View.OnClickListener mListener;

    /** gridview */
    private GridView mGridView;

    /**
     * Index of the item bound most recently.
     */
    private int updateIndex = -1;

    /** 图片宽度 */
    private int width;

    private ImageLoader mImageLoader;

    /**
     * Holder from the latest getView at position 0 when there is more than one item; it is bound
     * only when position 1 is drawn.
     */
    private ViewHolder firstViewHolder;

    /**
     * 初始化
     *
     * @param context
     * @param mAllImages
     * @param listener
     */
    public PhotoAdapter(Context context, List<ReleaseTableImage> mAllImages,
            View.OnClickListener listener) {
        super();
        this.mContext = context;
        this.mListener = listener;
        this.mAllImages = mAllImages;
        // Same placeholder while loading, for an empty URI or on failure; RGB_565 bitmaps cached
        // in memory and scaled exactly to the view.
        this.mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.photo_default_dark)
                .showImageForEmptyUri(R.drawable.photo_default_dark)
                .showImageOnFail(R.drawable.photo_default_dark)
                .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(true).build();

        mImageLoader = ImageLoaderImageConfigUtils.initLoadImageConfig(mContext);

        /** 图片宽度 */
        width = (int) UIUtils.getScreenWidthPixels(context) / 4 - 2;
    }

    @Override
    public int getCount() {
        return mAllImages.size();
    }

    @Override
    public Object getItem(int position) {
        return mAllImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflated without a parent, so the cell's layout params are set explicitly below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.pick_photo_grid_item, null);
            // Cells are width by width, a quarter of screen width less 2 px; a 1080 px screen
            // gives 1080 / 4 - 2 = 268 px squares.
            AbsListView.LayoutParams glp = new AbsListView.LayoutParams(width,
                    width);
            convertView.setLayoutParams(glp);

            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.image);
            // Both views share one listener; their tags are set to the bound item in
            // updateItemDate.
            holder.imageView.setOnClickListener(mListener);
            holder.pickBtn = (ImageButton) convertView
                    .findViewById(R.id.pick_btn);
            holder.pickBtn.setImageResource(R.drawable.pick_photo_normal);
            holder.pickBtn.setOnClickListener(mListener);
            holder.coverView = (ImageView) convertView
                    .findViewById(R.id.select_cover);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With more than one item, position 0 is not bound when requested: its holder is kept and
        // bound just before position 1. A draw order of 0, 1, 2 saves holder 0, then at 1 binds
        // item 0 and item 1, then binds item 2; with one item, position 0 is bound at once.
        if (getCount() > 1)
        {
            if (position != 0)
            {
                if (position == 1)
                {
                    updateItemDate(0, firstViewHolder);
                }
                updateItemDate(position, holder);
            }
            else
            {
                firstViewHolder = holder;
            }
        }
        else
        {
            updateItemDate(position, holder);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        ImageButton pickBtn;
        ImageView coverView;
    }

    /**
     * item绑定数据
     *
     * @param index
     * @param holder
     */
    private void updateItemDate(int index, ViewHolder holder) {
        // Also records this index as the last one bound.
        updateIndex = index;
        ReleaseTableImage item = mAllImages.get(index);
        // Stamps the list index that updateItemView later matches on.
        item.setImage_position(index);

        String path;
        if (item.getImage_thumb_path() != null) {
            path = item.getImage_thumb_path();
        } else {
            path = item.getImage_local_path();
        }
        mImageLoader.displayImage(("file://" + path), holder.imageView,
                mOptions, null);
        // Lets the click listener recover the item from the touched view.
        holder.imageView.setTag(item);

        boolean isSelect = item.isImage_item_isSel();

        // Selected shows the pressed icon and the cover; otherwise the normal icon and a cover
        // that is invisible but still takes its space.
        if (isSelect) {
            holder.pickBtn.setImageResource(R.drawable.pick_photo_pressed);
            holder.coverView.setVisibility(View.VISIBLE);
        } else {
            holder.pickBtn.setImageResource(R.drawable.pick_photo_normal);
            holder.coverView.setVisibility(View.INVISIBLE);
        }
        holder.pickBtn.setTag(item);
    }

    public void setGridView(GridView gridView) {
        this.mGridView = gridView;
    }

    /**
     * 更新item，高级item局部更新
     *
     * @param item
     */
    public void updateItemView(ReleaseTableImage item) {
        // Matches by stamped image_position rather than by object, so the item passed in may be
        // any object carrying that index; with no match or no grid set, nothing changes.
        int currentPosition = -1;
        for (int i = 0; i < mAllImages.size(); i++) {
            if (mAllImages.get(i).getImage_position() == item
                    .getImage_position()) {
                currentPosition = i;
                break;
            }
        }

        if (currentPosition >= 0 && mGridView != null) {
            // 第一个可见View的位置,减去GridView第一个位置，为第一页拿到的值由getFirstVisiblePosition决定
            int index = mGridView.getFirstVisiblePosition();
            // 拿到指定view，两个view要对应，@currentPosition：更改view的上标，@index，第一页显示的view
            View convertView = mGridView.getChildAt(currentPosition - index);
            // Child index is list position minus first visible position, e.g. item 10 with first
            // visible 8 is child 2; null means the cell is off screen, and it gets the right state
            // when next bound in getView.
            if (convertView == null) {
                return;
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();

            // Only the selection views are refreshed; the image is not reloaded.
            if (holder != null) {
                boolean isSelect = item.isImage_item_isSel();

                if (isSelect) {
                    holder.pickBtn.setImageResource(R.drawable.pick_photo_pressed);
                    holder.coverView.setVisibility(View.VISIBLE);
                } else {
                    holder.pickBtn.setImageResource(R.drawable.pick_photo_normal);
                    holder.coverView.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

}
