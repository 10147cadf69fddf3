/*
 * Shows one album's images in a grid, lets the user mark up to mMaxCount of them, and returns the
 * marked list to PickFolderActivity. getLastIntent reads the selection, album name and limit
 * before the grid is built; the album name must be set before imagesRunnable starts because it is
 * the query argument. The runnable loads images on a background thread and posts them to mHandler.
 * The handler appends them to mAllAlbumImages, the list PhotoAdapter shows, and flags those
 * already selected. Each toggle keeps mHasSelectedPhotoList, mHasSelectCout, the item flags, the
 * counter text and the finish button in step; tapping an image opens PickDetailActivity, and a
 * cancelled result from it re-syncs all of them.
 */
package com.caldenex.qye.activity.photos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldenex.qye.R;
import com.caldenex.qye.utils.StorageUtils;

import java.util.ArrayList;

public class PickPhotoActivity extends Activity implements View.OnClickListener {

    public static String TAG = PickPhotoActivity.class.getSimpleName();

    /**
     * 那个被选择到最上层的Item位置
     */
    public static final String SELECTED_ITEM_POSITION = "selected_item_poistion";

    /**
     * 美化图片的requestCode
     */
    public static final int RequestCodeBeautyImage = 100;

    /**
     * 得到全部的相册图片
     */
    public static final String ALBUM_ALL_IMAGES = "album_all_images";

    /**
     * 得到图片成功
     */
    public static final int GET_IMAGE_SUCCESS = 2000;

    /**
     * 得到图片失败
     */
    public static final int GET_IMAGE_FAIL = 2001;

    /**
     * Serves both as the screen title and as the bucket name that imagesRunnable filters by.
     */
    private String titleName;

    private ImageView back_btn;

    private GridView mPhotoGridView;

    private PhotoAdapter adapter;

    /**
     * 相册总图片
     */
    private ArrayList<ReleaseTableImage> mAllAlbumImages = new ArrayList<ReleaseTableImage>();

    /**
     * 可以选择的最多
     */
    private int mMaxCount = 9;

    /**
     * 已经选择的照片数
     */
    private int mHasSelectCout = 0;

    private TextView selectedNumber_tv;

    /**
     * 所有照片完成
     */
    private Button finish_btn;

    private TextView title_tv;

    /**
     * 已经选择到的照片列表
     */
    private ArrayList<ReleaseTableImage> mHasSelectedPhotoList = new ArrayList<ReleaseTableImage>();

    /**
     * The cached launch intent, read once by getLastIntent.
     */
    private Intent lastIntent;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case GET_IMAGE_SUCCESS:
                    // Appended rather than replaced, because PhotoAdapter holds this same list
                    // object.
                    mAllAlbumImages.addAll((ArrayList<ReleaseTableImage>) msg.obj);
                    mHasSelectCout = mHasSelectedPhotoList.size();
                    int len = mAllAlbumImages.size();
                    for (int i = 0; i < len; i++) {
                        ReleaseTableImage temp = mAllAlbumImages.get(i);
                        // contains matches by ReleaseTableImage equality, so new objects from the
                        // query can match entries in the selection passed in.
                        if (mHasSelectedPhotoList.contains(temp)) {
                            mAllAlbumImages.get(i).setImage_item_isSel(true);
                        }

                    }
                    adapter.notifyDataSetChanged();
                    // With 3 chosen out of at most 9, the text reads "3/9".
                    selectedNumber_tv.setText(String.format("%d/%d", mHasSelectCout, mMaxCount));
                    setFinshViable();
                    break;
                default:
                    break;
            }
        }

    };

    private void getLastIntent() {
        if (lastIntent == null) {
            lastIntent = getIntent();
        }
        if (lastIntent != null) {

            // Reads the selection from getIntent directly; a missing extra becomes an empty list
            // so the count and the toggles still work.
            mHasSelectedPhotoList = getIntent().getParcelableArrayListExtra(PickFolderActivity.SELETED_IMAGES);
            if (mHasSelectedPhotoList == null) {
                mHasSelectedPhotoList = new ArrayList<ReleaseTableImage>();
            }
            try {
                titleName = lastIntent.getStringExtra(PickFolderActivity.ALBUM_NAME);
            } catch (Exception e) {
                titleName = null;
            }
            // A missing album name falls back to the default title, which then also becomes the
            // query filter.
            if (titleName == null) {
                titleName = "选择照片";
            }
        }
        // Defaults to 9 when no "maxCount" is passed.
        mMaxCount = lastIntent.getIntExtra("maxCount", 9);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_photo_detail_layout);
        getLastIntent();
        mPhotoGridView = (GridView) findViewById(R.id.photo_grid);
        finish_btn = (Button) findViewById(R.id.pick_photo_finish);
        // Disabled until at least one image is selected; setFinshViable updates it after loading
        // and after each toggle.
        finish_btn.setEnabled(false);

        back_btn = (ImageView) findViewById(R.id.left_btn);
        back_btn.setImageResource(R.drawable.view_photo_back_selector);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(titleName);

        back_btn.setOnClickListener(this);
        finish_btn.setOnClickListener(this);

        selectedNumber_tv = (TextView) findViewById(R.id.pick_photo_max_num_txt);
        // The activity is passed as the click listener, so item clicks arrive in onClick with the
        // ReleaseTableImage in the view's tag.
        adapter = new PhotoAdapter(PickPhotoActivity.this, mAllAlbumImages, this);
        adapter.notifyDataSetInvalidated();
        adapter.setGridView(mPhotoGridView);
        mPhotoGridView.setAdapter(adapter);
        new Thread(imagesRunnable).start();
    }

    /**
     * 系统返回事件监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumed = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishBackLast(true);
                break;
            default:
                isConsumed = super.onKeyDown(keyCode, event);
        }
        return isConsumed;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.left_btn:
                finishBackLast(true);
                break;
            case R.id.pick_photo_finish:
                finishBackLast(false);
                break;
            // Opens the preview at the tapped item's position and passes the whole album and the
            // current selection, so the preview can change the selection.
            case R.id.image:
                ReleaseTableImage itemImage = (ReleaseTableImage) v.getTag();
                Intent intent = new Intent(PickPhotoActivity.this, PickDetailActivity.class);
                intent.putExtra(PickFolderActivity.ALBUM_NAME, titleName);
                intent.putExtra(SELECTED_ITEM_POSITION, itemImage.getImage_position());
                intent.putExtra("maxCount", mMaxCount);
                intent.putExtra(PickFolderActivity.SELETED_IMAGES, mHasSelectedPhotoList);
                intent.putExtra(PickPhotoActivity.ALBUM_ALL_IMAGES, mAllAlbumImages);
                startActivityForResult(intent, 1);
                break;

            case R.id.pick_btn:
                // Recomputed from the list first, so the counter matches the actual selection.
                mHasSelectCout = mHasSelectedPhotoList.size();
                ReleaseTableImage item = (ReleaseTableImage) v.getTag();
                boolean tag = item.isImage_item_isSel();
                // Deselecting lowers the count but never below 0; selecting succeeds only while
                // the count is under mMaxCount. For example, with a maximum of 9 and 9 selected,
                // tapping an unselected image shows a toast and changes nothing.
                if (tag) {
                    if (mHasSelectCout > 0) {
                        mHasSelectCout -= 1;
                    } else {
                        mHasSelectCout = 0;
                    }
                    // Relies on getImage_position equalling the item's index in mAllAlbumImages.
                    // The flag is set on that entry and only that cell is redrawn.
                    mAllAlbumImages.get(item.getImage_position()).setImage_item_isSel(false);
                    adapter.updateItemView(item);
                    // Removal goes by ReleaseTableImage equality.
                    mHasSelectedPhotoList.remove(item);
                } else {
                    if (mHasSelectCout < mMaxCount) {
                        mHasSelectCout += 1;
                        mAllAlbumImages.get(item.getImage_position()).setImage_item_isSel(true);
                        adapter.updateItemView(item);
                        mHasSelectedPhotoList.add(item);
                    } else {
                        Toast.makeText(PickPhotoActivity.this, "最多支持" + this.mMaxCount + "张图片上传", 100).show();
                    }

                }

                // The counter and finish button are refreshed after both branches, including a
                // refused add.
                selectedNumber_tv.setText(String.format("%d/%d", mHasSelectCout, mMaxCount));
                setFinshViable();
            default:
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1 is the request code onClick uses when it starts PickDetailActivity.
            case 1:
                // A cancelled preview returns its edited selection, and every album item's flag is
                // reset from it so the flags and the list agree again.
                if (resultCode == RESULT_CANCELED) {
                    mHasSelectedPhotoList = data.getParcelableArrayListExtra("seleted_images");
                    if (mHasSelectedPhotoList == null) {
                        mHasSelectedPhotoList = new ArrayList<ReleaseTableImage>();
                    }
                    int len = mAllAlbumImages.size();
                    for (int i = 0; i < len; i++) {
                        ReleaseTableImage temp = mAllAlbumImages.get(i);
                        if (mHasSelectedPhotoList.contains(temp)) {
                            mAllAlbumImages.get(i).setImage_item_isSel(true);
                        } else {
                            mAllAlbumImages.get(i).setImage_item_isSel(false);
                        }

                    }
                    // The grid is redrawn only when the preview asks for it through
                    // needRefreshLastActivity.
                    boolean needRefresh = data.getBooleanExtra("needRefreshLastActivity", false);
                    // 需要返回向上级返回再刷新
                    if (needRefresh) {
                        adapter.notifyDataSetChanged();
                    }
                    mHasSelectCout = mHasSelectedPhotoList.size();
                    selectedNumber_tv.setText(String.format("%d/%d", mHasSelectCout, mMaxCount));
                    setFinshViable();
                } else if (resultCode == RESULT_OK) {
                    // A finished preview's result is forwarded unchanged; PickFolderActivity
                    // forwards it again, so the whole chain closes.
                    this.setResult(resultCode, data);
                    finish();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Finish is enabled exactly when the count is positive.
     */
    private void setFinshViable() {
        if (mHasSelectCout > 0) {
            finish_btn.setEnabled(true);
        } else {
            finish_btn.setEnabled(false);
        }
    }

    /**
     * Marks the first selected image as the cover, then returns the selection to
     * PickFolderActivity. If isCancel is true the result is RESULT_CANCELED, so that screen keeps
     * the list and stays open; if false it is RESULT_OK, so that screen forwards the list and
     * closes as well.
     */
    private void finishBackLast(boolean isCancel) {
        if (mHasSelectedPhotoList.size() > 0) {
            mHasSelectedPhotoList.get(0).setImage_isCover(true);
        }
        Intent mIntent = new Intent();
        mIntent.setClass(PickPhotoActivity.this, PickFolderActivity.class);
        mIntent.putParcelableArrayListExtra(PickFolderActivity.SELETED_IMAGES, mHasSelectedPhotoList);
        if (isCancel) {
            setResult(Activity.RESULT_CANCELED, mIntent);
        } else {
            setResult(Activity.RESULT_OK, mIntent);
        }
        finish();
    }

    /**
     * 通过文件夹名称获取文件列表
     */
    private Runnable imagesRunnable = new Runnable() {

        @Override
        public void run() {
            // Selects the album's images by bucket display name, bound as a parameter, newest
            // modification first.
            String[] projection = new String[]{ImageColumns._ID, ImageColumns.DATA, ImageColumns.TITLE, ImageColumns.BUCKET_DISPLAY_NAME, ImageColumns.DATE_MODIFIED};

            ArrayList<ReleaseTableImage> loaded = new ArrayList<ReleaseTableImage>();
            Cursor cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, projection, ImageColumns.BUCKET_DISPLAY_NAME + " = ?", new String[]{titleName}, ImageColumns.DATE_MODIFIED + " desc");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Columns are looked up by name, so their order in the projection does not
                    // matter.
                    int id = cursor.getInt(cursor.getColumnIndex(ImageColumns._ID));
                    String image_path = cursor.getString(cursor.getColumnIndex(ImageColumns.DATA));
                    String image_title = cursor.getString(cursor.getColumnIndex(ImageColumns.TITLE));
                    String thumb_path = null;

                    ContentResolver curContentResolver = getContentResolver();
                    String[] projectionThumb = {Thumbnails.DATA};

                    // Runs one extra thumbnail query per image and takes the DATA of the first
                    // row.
                    Cursor thumb_cursor = curContentResolver.query(Thumbnails.EXTERNAL_CONTENT_URI, projectionThumb, "image_id =" + id, null, null);

                    if (thumb_cursor != null && thumb_cursor.moveToFirst()) {
                        try {
                            thumb_path = thumb_cursor.getString(0);
                        } catch (Exception e) {
                            thumb_path = null;
                        }
                    }
                    if (thumb_cursor != null) {
                        try {
                            thumb_cursor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // If a thumbnail is recorded in MediaStore but missing on disk, the original
                    // path is used instead; an image with no thumbnail row keeps null.
                    if (thumb_path != null) {
                        if (!StorageUtils.fileExists(thumb_path)) {
                            Log.i(TAG, "file not exist:" + thumb_path);
                            thumb_path = image_path;
                        }
                    }

                    ReleaseTableImage itemImage = new ReleaseTableImage();
                    itemImage.setImage_id(id);
                    itemImage.setImage_local_path(image_path);
                    itemImage.setImage_thumb_path(thumb_path);
                    itemImage.setImage_title(image_title);
                    itemImage.setImage_item_isSel(false);

                    // Items are collected in a local list here; the UI thread appends them to the
                    // list the adapter shares when GET_IMAGE_SUCCESS is handled.
                    loaded.add(itemImage);

                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Clears the cover flag on every previously selected image before the list is shown;
            // finishBackLast sets it again on whichever image is first when leaving.
            for (int i = 0; i < mHasSelectedPhotoList.size(); i++) {
                ReleaseTableImage temp = mHasSelectedPhotoList.get(i);
                temp.setImage_isCover(false);
            }

            // Delivers the loaded images to mHandler as GET_IMAGE_SUCCESS, even when the album
            // query returned nothing.
            mHandler.obtainMessage(GET_IMAGE_SUCCESS, loaded).sendToTarget();

        }
    };
}
