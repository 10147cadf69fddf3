/*
 * A bottom popup offering camera, gallery or cancel for getting images. The camera, and the album
 * in head mode, go through a lazily created CatchPhotoManager, which reports back through getPhoto
 * and cancelPhoto. Otherwise the gallery opens PickFolderActivity for a result, passing the
 * earlier selection and the maximum count. The host activity must forward onActivityResult to this
 * window so both paths are finished. Results reach the caller through PhotoWindowCallBack.get,
 * either as one photo object or as a list.
 */
package com.caldenex.qye.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldenex.qye.R;
import com.caldenex.qye.activity.photos.PickFolderActivity;
import com.caldenex.qye.activity.photos.ReleaseTableImage;
import com.caldenex.qye.utils.CatchPhotoManager;

import java.util.ArrayList;

public class PhotoGettingWindow extends BaseWindow implements View.OnClickListener, CatchPhotoManager.PhotoCallBack {

    /**
     * Request code for the folder picker; onActivityResult checks for it.
     */
    private final int ACTION_SELECTED_IMAGES = 0x100;

    private PhotoWindowCallBack mCallBack;
    /**
     * Null until addImages is called, and sent as the picker's starting selection.
     */
    private ArrayList<ReleaseTableImage> mSelectedImages;
    private CatchPhotoManager mCachePhotoManager;
    // 裁剪bitmap
    private boolean isCut;
    private boolean isSelectedHead = false;// 是否是修改头像
    /**
     * Stays 0 unless setmMaxCount is called before the picker opens.
     */
    private int mMaxCount;


    public PhotoGettingWindow(Context context) {
        this(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * @param context
     * @param width  PopupWindow的宽度
     * @param height PopupWindow的高度
     */
    public PhotoGettingWindow(Context context, int width, int height) {
        super(context);
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.photo_choose_dialog, null);
        initView(mRootView);
        setContentView(mRootView);
    }

    public void setIsSelectedHead(boolean isSelectedHead) {
        this.isSelectedHead = isSelectedHead;
    }
    public void setmMaxCount(int maxCount) {
        this.mMaxCount = maxCount;

    }


    protected void initView(View view) {
        view.findViewById(R.id.icon_gallery).setOnClickListener(this);
        view.findViewById(R.id.icon_photograph).setOnClickListener(this);
        view.findViewById(R.id.icon_cancel).setOnClickListener(this);
    }

    protected void initData() {

    }

    public void show(View view) {
        setAnimationStyle(R.style.main_menu_animstyle_up_down);
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public interface PhotoWindowCallBack {
        /**
         * 回调选中的图片
         */
        void get(Object obj);
    }

    public void setCallBack(PhotoWindowCallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * 裁剪bitmap
     */
    public void IsCut(boolean isCut) {
        this.isCut = isCut;
    }

    /**
     * 载入已选择
     */
    public void addImages(ArrayList<ReleaseTableImage> selectedImages) {
        // Copies into a fresh list, so later changes to the caller's list are not seen; a null
        // argument throws.
        mSelectedImages = new ArrayList<ReleaseTableImage>();
        mSelectedImages.addAll(selectedImages);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_photograph:// 拍照
            {
                if (mCachePhotoManager == null) {
                    // Created once and kept, so onActivityResult can forward results to the same
                    // instance.
                    mCachePhotoManager = new CatchPhotoManager(this);
                }
                // The window stays open while the camera runs. mContext must be an Activity, or
                // the cast throws.
                mCachePhotoManager.cacheFromCamera((Activity) mContext, isCut);
            }
            break;
            case R.id.icon_gallery:// 系统相册
            {
                dismiss();
                // Head mode uses the system album through the manager with the cut flag; other
                // modes open the multi-image folder picker.
                if (isSelectedHead) {
                    if (mCachePhotoManager == null) {
                        mCachePhotoManager = new CatchPhotoManager(this);
                    }
                    mCachePhotoManager.cacheFromAlbum((Activity) mContext, isCut);
                } else {
                    Intent it = new Intent(mContext, PickFolderActivity.class);
                    // The same key is read back from the result in onActivityResult.
                    it.putParcelableArrayListExtra("seleted_images", mSelectedImages);
                    it.putExtra("maxCount", mMaxCount);
                    ((Activity) mContext).startActivityForResult(it, ACTION_SELECTED_IMAGES);
                }


                dismiss();
            }
            break;

            case R.id.icon_cancel:// 取消
            {
                dismiss();
            }
            break;
        }
    }


    @Override
    /**
     * 图片获取回调
     */
    public void getPhoto(Object obj) {
        // The type of the object depends on what CatchPhotoManager delivers.
        if (mCallBack != null) {
            mCallBack.get(obj);
        }
    }

    @Override
    public void cancelPhoto() {
        dismiss();
    }

    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        if (mCachePhotoManager != null) {
            // Every result is forwarded to the manager first, whatever the request code.
            mCachePhotoManager.onActivityResult(act, requestCode, resultCode, data);
        }

        switch (requestCode) {
            case ACTION_SELECTED_IMAGES: {
                // A cancelled picker leaves the window as it is; only RESULT_OK closes it.
                if (resultCode == Activity.RESULT_OK) {
                    dismiss();
                    if (data != null) {
                        ArrayList<ReleaseTableImage> selectedImages = data.getParcelableArrayListExtra("seleted_images");
                        if (selectedImages != null && mCallBack != null) {
                            // The list arrives through the same Object callback as single photos,
                            // so callers must check the type.
                            mCallBack.get(selectedImages);

                        }
                    }
                }
            }
            break;
        }


    }

}
