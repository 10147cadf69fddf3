/*
 * Starts a camera capture or a gallery pick through startActivityForResult, can pass the picked
 * image on to the system crop screen, and reports the outcome to a PhotoCallBack. The host
 * activity must forward its onActivityResult arguments to onActivityResult here, which dispatches
 * on the request codes below. cacheFromCamera sets mCurrentPhotoFile, and the camera result reads
 * it, so the same instance must handle both calls. A crop comes back as a bitmap, which is saved
 * as a PNG beside the camera photos before the callback gets the file.
 */
package com.caldenex.qye.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @ClassName: CatchPhotoManager
 * @Description: 拍照/图库图片工具类
 */
public class CatchPhotoManager {

    /**
     * Request codes: the ZOOM codes pass the chosen image on to cropping, the CACHE camera and
     * album codes give it to the callback directly, and CACHE_ZOOM_FILE_OPTION marks the crop
     * result.
     */
    public static final int ZOOM_CAMERA_OPTION = 1;
    public static final int ZOOM_ALIBUM_OPTION = 2;
    public static final int CACHE_CAMERA_OPTION = 3;
    public static final int CACHE_ALIBUM_OPTION = 4;
    public static final int CACHE_ZOOM_FILE_OPTION = 5;
    /**
     * Camera photos and cropped images are both written here, under DCIM/Camera on external
     * storage.
     */
    private File PHOTO_DIR = new File(
            Environment.getExternalStorageDirectory() + "/DCIM/Camera");
    private File mCurrentPhotoFile;// 拍照后照片文件
    private File mCurrentMinPhotoFile; // 剪裁后的照片
    /**
     * May be null. The callback calls below check it first, and the crop branch is entered only
     * when it is set.
     */
    private PhotoCallBack mPhotoCallBack;

    public CatchPhotoManager() {

    }

    public CatchPhotoManager(PhotoCallBack photoCallback) {
        this.mPhotoCallBack = photoCallback;
    }

    public PhotoCallBack getPhotoCallBack() {
        return mPhotoCallBack;
    }

    public void setPhotoCallBack(PhotoCallBack callabck) {
        this.mPhotoCallBack = callabck;
    }

    // 拍照
    public void cacheFromCamera(Activity activity, boolean isCut) {
        // Only status 3 opens the camera. Statuses -1 and 2 show a toast, and any other value does
        // nothing.
        int i = SDUtils.sd_media_mounted_station();
        switch (i) {
            case -1:
                ToastUtils.showToast(activity, "没有找到sd卡");
                break;
            case 2:
                ToastUtils.showToast(activity, "SD已满");
                break;
            case 3:
                PHOTO_DIR.mkdirs();// 创建照片的存储目录
                // The name has one-second precision, so two shots taken in the same second get the
                // same file.
                mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 给新照的照片文件命名
                final Intent intent = new Intent(
                        "android.media.action.IMAGE_CAPTURE", null);
                // The camera writes the full image to this file, which is why the camera result
                // cases read mCurrentPhotoFile rather than the returned Intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(mCurrentPhotoFile));
                if (isCut) {
                    activity.startActivityForResult(intent, ZOOM_CAMERA_OPTION);// 采用ForResult打开
                } else {
                    activity.startActivityForResult(intent, CACHE_CAMERA_OPTION);// 采用ForResult打开
                }
                break;
            default:
                break;

        }

    }

    /**
     * 用当前时间给取得的图片命名
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyy-MM-dd-HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    private String getMinPhotoFileName() {
        return "min_" + getPhotoFileName();
    }

    // 从图库获取
    public void cacheFromAlbum(Activity activity, boolean isCut) {
        // ACTION_PICK on external images returns a content Uri in the result Intent's data.
        Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
        albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (isCut) {
            activity.startActivityForResult(albumIntent, ZOOM_ALIBUM_OPTION);
        } else {
            activity.startActivityForResult(albumIntent, CACHE_ALIBUM_OPTION);
        }

    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ZOOM_CAMERA_OPTION:
                    // Without a photo file, control goes on into the album case and crops the
                    // Uri from data when data is non-null.
                    if (mCurrentPhotoFile != null) {
                        startPhotoZoom(activity, Uri.fromFile(mCurrentPhotoFile));
                        break;
                    }
                    // 继续处理返回的 data

                case ZOOM_ALIBUM_OPTION:
                    if (data != null) {
                        startPhotoZoom(activity, data.getData());
                    }
                    break;

                case CACHE_CAMERA_OPTION:
                    if (mCurrentPhotoFile != null && mPhotoCallBack != null)
                        mPhotoCallBack.getPhoto(mCurrentPhotoFile);
                    break;

                case CACHE_ALIBUM_OPTION:
                    // A null Intent or a null Uri shows a toast and does not call the callback.
                    if (data != null && data.getData() != null) {
                        Uri selectedImage = data.getData();
                        // The Uri path is only a fallback, used when the query gives no cursor, no
                        // row or no DATA column.
                        String url = selectedImage.getPath();

                        // 获取选中图片的路径
                        Cursor cursor = activity.getContentResolver().query(selectedImage,
                                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        String fileSrc = url;
                        if (cursor != null) {
                            int columnIndex = cursor
                                    .getColumnIndex(MediaStore.Images.Media.DATA);
                            if (cursor.moveToFirst() && columnIndex >= 0)
                                fileSrc = cursor.getString(columnIndex);
                            cursor.close();
                        } else {
                            fileSrc = selectedImage.getPath();
                        }
                        if (mPhotoCallBack != null)
                            mPhotoCallBack.getPhoto(fileSrc);
                    } else {
                        ToastUtils.showToast(activity, "找不到您选择的图片");
                    }
                    break;

                case CACHE_ZOOM_FILE_OPTION:
                    if (data != null && mPhotoCallBack != null) {
                        // The cropped file gets the min_ prefix and a fresh timestamp, so it does
                        // not overwrite the camera photo.
                        mCurrentMinPhotoFile = new File(PHOTO_DIR, getMinPhotoFileName());// 给剪裁后的照片文件命名
                        // 剪裁返回的图片
                        Bitmap bmap = data.getParcelableExtra("data");
                        if (bmap == null) {
                            mPhotoCallBack.cancelPhoto();
                            break;
                        }
                        FileOutputStream out = null;
                        try {
                            // The directory is created here as well, since an album crop can reach
                            // this point without cacheFromCamera having made it.
                            PHOTO_DIR.mkdirs();
                            out = new FileOutputStream(mCurrentMinPhotoFile);
                            // PNG is lossless, so the quality argument 100 has no effect. The
                            // callback runs only after compress returns.
                            bmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            mPhotoCallBack.getPhoto(mCurrentMinPhotoFile);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            mPhotoCallBack.cancelPhoto();
                        } finally {
                            // The stream is closed on every outcome, and a failure to close is
                            // only printed.
                            try {
                                if (out != null) {
                                    out.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;

            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancel at any step (camera, album or crop) reports cancelPhoto. Result codes other
            // than OK and CANCELED are ignored.
            if (mPhotoCallBack != null)
                mPhotoCallBack.cancelPhoto();
        }
    }

    /**
     * 裁剪图片方法实现
     */
    public void startPhotoZoom(Activity activity, Uri uri) {
        // Requests a 1:1 crop scaled to 150 by 150 pixels, returned inline as a bitmap and routed
        // back under CACHE_ZOOM_FILE_OPTION. A null Uri only shows a toast.
        if (uri != null) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 150);
            intent.putExtra("outputY", 150);
            // 以Bitmap形式返回剪裁结果
            intent.putExtra("return-data", true);
            activity.startActivityForResult(intent, CACHE_ZOOM_FILE_OPTION);
        } else {
            ToastUtils.showToast(activity, "找不到您选择的图片");
        }
    }

    /**
     * getPhoto receives a File from the camera and crop paths and a String path from the album
     * path, so implementers must check the type. cancelPhoto follows a cancel, a crop with no
     * bitmap, or a crop file that cannot be opened.
     */
    public interface PhotoCallBack {
        void cancelPhoto();

        void getPhoto(Object file);

    }

}
