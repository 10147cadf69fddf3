/*
 * Lists the device's photo albums, one row per MediaStore bucket display name, each with a cover
 * image and an image count, and opens PickPhotoActivity for the tapped album. onCreate starts
 * albumRunnable on a background thread. That runnable builds the list with getFolderList and
 * getThumbnail and hands it to mHandler, which refills mFloderList on the UI thread; FloderAdapter
 * reads that same list. The current selection and the maximum count go forward in each intent and
 * come back in results: a cancelled child returns its updated selection, while an OK result is
 * passed straight up and closes this screen. Back returns the selection with RESULT_CANCELED.
 */
package com.caldenex.qye.activity.photos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caldenex.qye.R;
import com.caldenex.qye.activity.extended.ActivityPublish;
import com.caldenex.qye.utils.ImageLoaderImageConfigUtils;
import com.caldenex.qye.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 照片选择列表界面
 */
public class PickFolderActivity extends Activity implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    /**
     * 获取文件夹列表成功
     */
    private final int ACTION_GET_FOLDER_SUCCESS = 0x10000;
    /**
     * Sent when the query throws or finds no folders; the handler then empties the list.
     */
    private final int ACTION_GET_FOLDER_FAIL = 0x10001;

    /**
     * startActivityForResult方法的requestCode
     */
    public static final int ACTION_SELECT_IMAGE = 1;


    /**
     * 已选择好的图片
     */
    public static final String SELETED_IMAGES = "seleted_images";

    /**
     * 表示要获取相册名称的key
     */
    public static final String ALBUM_NAME = "album_name";

    /**
     * 能选择的图片最大数
     */
    public int mMaxCount;

    private ImageView cancel_btn;

    private ListView mFloderListView;

    private FloderAdapter adapter;

    /**
     * Shared by reference with FloderAdapter, so it is refilled in place; assigning a new list
     * object here would leave the adapter showing the old one.
     */
    private ArrayList<ThumbsImage> mFloderList = new ArrayList<ThumbsImage>();
    /**
     * 得到的已选择的图片
     */
    private ArrayList<ReleaseTableImage> mHasSelecteImageList = new ArrayList<ReleaseTableImage>();

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressLint("NewApi")
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ACTION_GET_FOLDER_SUCCESS:
                    mFloderList.clear();
                    // The cast is unchecked; albumRunnable sends this code only with the ArrayList
                    // from getFolderList in obj.
                    mFloderList.addAll((ArrayList<ThumbsImage>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;

                case ACTION_GET_FOLDER_FAIL:
                    mFloderList.clear();
                    adapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_photo_layout);
        // Falls back to 9 when the launcher supplies no "maxCount" extra.
        mMaxCount = getIntent().getIntExtra("maxCount", 9);
        mHasSelecteImageList = getIntent().getParcelableArrayListExtra(SELETED_IMAGES);
        // Guards a missing extra so later putExtra calls and the back result carry a list, empty
        // at worst.
        if (mHasSelecteImageList == null) {
            mHasSelecteImageList = new ArrayList<ReleaseTableImage>();
        }
        TextView titleName_tv = (TextView) findViewById(R.id.title_tv);
        titleName_tv.setText("相册");
        mFloderListView = (ListView) findViewById(R.id.floder_listView);
        cancel_btn = (ImageView) findViewById(R.id.left_btn);
        cancel_btn.setImageResource(R.drawable.view_photo_back_selector);
        cancel_btn.setOnClickListener(this);

        adapter = new FloderAdapter(this, mFloderList);
        mFloderListView.setAdapter(adapter);

        // Started only after the adapter exists, because the handler calls
        // adapter.notifyDataSetChanged when the result arrives.
        new Thread(albumRunnable).start();

        mFloderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PickFolderActivity.this, PickPhotoActivity.class);
                // PickPhotoActivity filters its query by the bucket display name, so the album
                // name is passed rather than a path.
                String pathName = mFloderList.get(position).getFolder_name();
                intent.putExtra(SELETED_IMAGES, mHasSelecteImageList);
                intent.putExtra("maxCount", mMaxCount);
                intent.putExtra(ALBUM_NAME, pathName);
                // Request code 1 matches ACTION_SELECT_IMAGE, which onActivityResult checks.
                startActivityForResult(intent, 1);
            }

        });

    }

    /**
     * Non-static so that getView can call the activity's getLayoutInflater.
     */
    class FloderAdapter extends BaseAdapter {

        private String TAG = getClass().getSimpleName();

        private ArrayList<ThumbsImage> mAdapterFloderList;

        private ImageLoader mImageLoader;

        private DisplayImageOptions mOptions;

        public FloderAdapter(Context context, ArrayList<ThumbsImage> floderList) {
            this.mAdapterFloderList = floderList;
            mImageLoader = ImageLoaderImageConfigUtils.initLoadImageConfig(context);
            // Loading, an empty URI and a failure all show the same dark placeholder. RGB_565 uses
            // two bytes per pixel instead of four, images are scaled down to the view size, and
            // EXIF orientation is applied.
            mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.photo_default_dark)
                    .showImageForEmptyUri(R.drawable.photo_default_dark).showImageOnFail(R.drawable.photo_default_dark)
                    .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
                    .considerExifParams(true).build();
        }

        @Override
        public int getCount() {
            return mAdapterFloderList == null ? 0 : mAdapterFloderList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAdapterFloderList == null ? null : mAdapterFloderList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;

            LayoutInflater inflater = getLayoutInflater();

            // Reuses recycled rows and keeps the view lookups in the ViewHolder tag, so
            // findViewById runs only when a row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.pick_folder_list_item, null);
                viewHolder.folderImage = (ImageView) convertView.findViewById(R.id.folder_image);
                viewHolder.folderName = (TextView) convertView.findViewById(R.id.folder_name);
                viewHolder.folderNumber = (TextView) convertView.findViewById(R.id.photo_count);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (mAdapterFloderList != null) {
                ThumbsImage floder = mAdapterFloderList.get(position);
                String imagePath;
                // Prefers the thumbnail path set by getFolderList and falls back to the original
                // image path.
                if (floder.getThumbs_name() != null) {
                    imagePath = floder.getThumbs_name();
                } else {
                    imagePath = floder.getData_name();
                }
                ImageLoader.getInstance().displayImage("file://" + imagePath, viewHolder.folderImage, mOptions, null);

                viewHolder.folderName.setText(floder.getFolder_name());
                // Appending "" turns the int into text; passing the int itself would make setText
                // treat it as a string resource id.
                viewHolder.folderNumber.setText(floder.getChildCount() + "");
            }
            return convertView;
        }

    }

    /**
     * Holds one row's views and is stored as that row's tag.
     */
    static final class ViewHolder {

        ImageView folderImage;

        TextView folderName;

        TextView folderNumber;

    }

    private Runnable albumRunnable = new Runnable() {

        @Override
        public void run() {

            // Stays null if getFolderList throws, which is then handled the same as an empty
            // result.
            ArrayList<ThumbsImage> list = null;
            try {
                list = getFolderList();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (list != null && list.size() > 0) {
                Message msg = mHandler.obtainMessage();
                msg.obj = list;
                msg.what = ACTION_GET_FOLDER_SUCCESS;
                mHandler.sendMessage(msg);
            } else {
                Message msg = mHandler.obtainMessage();
                msg.what = ACTION_GET_FOLDER_FAIL;
                mHandler.sendMessage(msg);
            }
        }
    };

    /**
     * 按相册分组获取所有图片文件夹，按文件夹修改时间倒序排列
     */
    private ArrayList<ThumbsImage> getFolderList() {
        // Passed as the selection. Inside the parentheses that wrap a selection it reads (0=0)
        // group by (bucket_display_name), so the query returns one row per album name instead of
        // one per image.
        String groupBy = "0=0" + ")" + " group by " + " (" + ImageColumns.BUCKET_DISPLAY_NAME;
        // For each group, count(...) gives the album's image count and max(date_modified) its
        // newest modification time. The data path and id come from one image in the group and are
        // used as the cover and for the thumbnail lookup.
        String[] projection = new String[]{ImageColumns.BUCKET_DISPLAY_NAME, "count(bucket_display_name) as image_count", "max(date_modified) as thumb_date", ImageColumns.DATA, ImageColumns._ID};

        // Orders albums newest first by thumb_date; the list is sorted again by folder time before
        // it is returned.
        final Cursor cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, projection, groupBy, null, "thumb_date desc");

        ArrayList<ThumbsImage> imagelist = new ArrayList<ThumbsImage>();

        if (cursor != null) {
            // Declared outside the loop, so a data path without a slash keeps the previous row's
            // folder path (null on the first row).
            String parent = null;
            if (cursor.moveToFirst()) {
                do {
                    String folder_name = cursor.getString(0);
                    int image_count = cursor.getInt(1);
                    long thumb_date = cursor.getLong(2);
                    String data_name = cursor.getString(3);
                    int image_id = cursor.getInt(4);
                    // For /sdcard/DCIM/Camera/a.jpg, the last slash gives the folder path
                    // /sdcard/DCIM/Camera.
                    int i = data_name.lastIndexOf("/");
                    if (i != -1) {
                        parent = data_name.substring(0, i);
                    }

                    ThumbsImage item = new ThumbsImage();
                    item.setModifiedTime(thumb_date);
                    item.setChildCount(image_count);
                    item.setData_name(data_name);
                    item.setImage_id(image_id);
                    item.setFolder_name(folder_name);
                    item.setFolder_path(parent);
                    String thumbImage = getThumbnail(image_id);
                    // Uses the thumbnail only when MediaStore has one and the file is still on
                    // disk; otherwise the cover is the full image path.
                    if (thumbImage != null && StorageUtils.fileExists(thumbImage)) {
                        data_name = thumbImage;
                    }
                    item.setThumbs_name(data_name);
                    imagelist.add(item);
                } while (cursor.moveToNext());
            }
        }


        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Orders albums by their folder's last-modified time on disk, newest first. If folder1
        // reads 500 and folder2 reads 300, the difference 200 is positive and folder1 sorts ahead.
        // A missing folder reads as 0 and sorts last. Returning only the sign avoids casting the
        // long difference to int.
        Collections.sort(imagelist, new Comparator<Object>() {

            @Override
            public int compare(Object object1, Object object2) {
                String path1 = ((ThumbsImage) object1).getFolder_path();
                String path2 = ((ThumbsImage) object2).getFolder_path();
                File file1 = new File(path1);
                File file2 = new File(path2);
                long lm1 = file1.lastModified() - file2.lastModified();
                return lm1 > 0 ? -1 : (lm1 == 0 ? 0 : 1);
            }
        });

        return imagelist;
    }

    /**
     * 获取图片的缩略图路径，没有缩略图时返回null
     *
     * @param origId 原始图片id
     */
    private String getThumbnail(int origId) {

        String img_path = null;

        String[] projection = {
                ImageColumns.DATA,
                Thumbnails._ID
        };

        Cursor cursor = getContentResolver().query(Thumbnails.EXTERNAL_CONTENT_URI, projection, "image_id=" + origId, null, null);

        // Column 0 is DATA in the projection above.
        if (cursor != null && cursor.moveToFirst()) {
            img_path = cursor.getString(0);
        }

        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return img_path;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for back stops the default handling from also finishing the activity
        // without setting this result.
        boolean isConsumed = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishBackLast();
                break;
            default:
                isConsumed = super.onKeyDown(keyCode, event);
        }
        return isConsumed;
    }

    /**
     * 返回对应跳转的last activity
     */
    private void finishBackLast() {
        // Carries the current selection back with RESULT_CANCELED so the caller can keep it.
        // finish follows setResult, and the override after finish sets the exit animation.
        Intent mIntent = new Intent(PickFolderActivity.this, ActivityPublish.class);
        mIntent.putExtra(SELETED_IMAGES, mHasSelecteImageList);
        setResult(Activity.RESULT_CANCELED, mIntent);
        finish();
        overridePendingTransition(0, R.anim.push_left_out);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.left_btn:
                finishBackLast();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case ACTION_SELECT_IMAGE:
                // A cancelled child returns its possibly edited selection, which replaces the one
                // here and goes into the next launch.
                if (resultCode == RESULT_CANCELED) {
                    mHasSelecteImageList = data.getParcelableArrayListExtra(SELETED_IMAGES);
                    if (mHasSelecteImageList == null) {
                        mHasSelecteImageList = new ArrayList<ReleaseTableImage>();
                    }

                } else if (resultCode == RESULT_OK) {
                    // The finished selection is forwarded unchanged to this activity's caller, so
                    // one finish press closes both pickers.
                    this.setResult(resultCode, data);
                    finish();
                }
                break;

            default:
                break;
        }

    }


}
