/*
 * Scales each image in a list and sends the scaled files together with a text map in one multipart
 * post, when the task is run as a Runnable. The constructor picks the scale bound from the device
 * class, sets the timeouts and registers an internal callback on the ImageWithTextHttpPost. run
 * builds a map of files keyed by file name and hands it and the text map to post_UploadFile. The
 * poster's success, exception and HTTP-failure results are mapped onto the two
 * ContextUploadCallBack methods, and are dropped silently while no callback is set.
 */
package com.caldenex.qye.upload;

import android.content.Context;
import android.util.Log;

import com.caldenex.qye.activity.photos.ReleaseTableImage;
import com.caldenex.qye.utils.ExifUtils;
import com.caldenex.qye.utils.ImageUtils;
import com.caldenex.qye.utils.UIUtils;

import java.io.File;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

@SuppressWarnings("unused")
public class UploadImageTask implements Runnable {
	
	private static final String TAG = UploadImageTask.class.getName();
	private String url;
	/**
	 * Error codes passed to uploadFail for exceptions; HTTP failures pass the status code instead.
	 */
	public static final int CODE_CONNECT_TIMEOUT = 1;
	public static final int CODE_SOCKET_TIMEOUT = 2;
	public static final int CODE_SOCKET = 3;
	public static final int CODE_OTHER = 4;
	private ImageWithTextHttpPost uploadImageManager;
	private Map<String, Object> mTextParams;
	private ArrayList<ReleaseTableImage> mImages;
	private Context mContext;
	private ArrayList<File> uploadImages = new ArrayList<File>();
	private int maxSize;
	private int connectTimeout;
	private int readTimeout;
	private ContextUploadCallBack mCallBack;
	/**
	 * The second uploadSuccess argument is whatever the poster's success callback passes as its
	 * url argument.
	 */
	public interface ContextUploadCallBack {
		public void uploadSuccess(String result, String hashCode);
		public void uploadFail(String errMsg, int errCode);
	}
	/**
	 * Hidden so that every instance goes through the public constructor, which creates and
	 * configures uploadImageManager.
	 */
	private UploadImageTask() {}
	
	public UploadImageTask(final Context ctx, final String url, final Map<String, Object> textParams, final ArrayList<ReleaseTableImage> images) {
		mContext = ctx;
		setAllParams(textParams, images);
		if(UIUtils.isLowDevice(mContext)) {//如果是内存较小的手机，我们减少分辨率最小到640
			maxSize = 640;
		} else {
			maxSize = 1024;
		}
		// Pushed into the poster just below; setConnectTimeout and setReadTimeout can replace them
		// later.
		connectTimeout = 10 * 1000;
		readTimeout = 60 * 1000;
		this.url = url;
		uploadImageManager = new ImageWithTextHttpPost();
		uploadImageManager.setConnectTimeout(connectTimeout);
		// The callback reads mCallBack only when a result arrives, so setContextUploadCallBack may
		// be called after construction.
		uploadImageManager.setFinishCallBack(mHttpRequestFinishCallBack);
		uploadImageManager.setReadTimeout(readTimeout);
	}
	/**
	 * 对返回的相关内容进行接口回调
	 * @param callBack
	 */
	public void setContextUploadCallBack(ContextUploadCallBack callBack) {
		mCallBack = callBack;
	}
	/**
	 * 运行图片文件压缩 然后上传
	 */
	@Override
	public void run() {
		// Keyed by the scaled file's name, so two images whose scaled files share a name keep only
		// the last one.
		Map<String, File> imageParams = new HashMap<String, File>();
		if(mImages != null) {
			for (int i = 0, len = mImages.size(); i < len; i++) {
				ReleaseTableImage image = mImages.get(i);
				String path = image.getImage_local_path();
				//获取被压缩后的图片
				String thumsPath = ImageUtils.getScaleImagePath(path, mContext, maxSize, true);
				ExifUtils.copyOrgImageToTarg(path, thumsPath);//保持image原有的方向和经纬度
				//转换为文件
				File thumbImage = new File(thumsPath);
				uploadImages.add(thumbImage);
				imageParams.put(thumbImage.getName(), thumbImage);
			}
		}
		// The posted data comes from the fields at run time; with null images the text is still
		// posted with an empty file map, but with a null text map nothing is sent and no callback
		// fires.
		if(mTextParams != null && imageParams != null && uploadImageManager != null) {
			uploadImageManager.post_UploadFile(url, mTextParams, imageParams);
		}
	}
	/** 网络请求回调*/
	private ImageWithTextHttpPost.HTTPRequestFinishCallBack mHttpRequestFinishCallBack = new ImageWithTextHttpPost.HTTPRequestFinishCallBack() {
		
		public void httpReusetSuccess(String returnValue, String url) {
			if(mCallBack != null) {
				mCallBack.uploadSuccess(returnValue, url);
			}
		}
		
		public void httpRequestException(Exception e) {
			// UnknownHostException and SocketException both report CODE_SOCKET with the same
			// message; only SocketException is logged.
			if(e instanceof UnknownHostException || e instanceof SocketException) {
				if(e instanceof SocketException) {
					Log.i(TAG, "SocketExctption");
				}
				if(mCallBack != null) {
					mCallBack.uploadFail("SocketExctption", CODE_SOCKET);
				}
			} else if(e instanceof ConnectTimeoutException) {//连接超时异常
				if(mCallBack != null) {
					mCallBack.uploadFail("ConnectTimeoutException", CODE_CONNECT_TIMEOUT);
				}
			} else if(e instanceof SocketTimeoutException) {
				if(mCallBack != null) {
					mCallBack.uploadFail("SocketTimeoutException", CODE_SOCKET_TIMEOUT);
				}
				
			} else {
				if(mCallBack != null) {
					mCallBack.uploadFail(e.getMessage(), CODE_OTHER);
				}
			}
		}
		
		// The HTTP status doubles as errCode, for example 500 gives code 500 and the message
		// "statusCode:[500]err:【...】".
		public void httpRequestFail(int statusCode, String err) {
			if(mCallBack != null) {
				mCallBack.uploadFail("statusCode:[" + statusCode + "]err:【" + err + "】", statusCode);
			}
		}
	};
	
	/**
	 * Keeps the field and the poster in step; setReadTimeout below works the same way.
	 */
	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
		uploadImageManager.setConnectTimeout(connectTimeout);
	}
	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
		uploadImageManager.setReadTimeout(readTimeout);
	}
	/**
	 * These setters replace what the constructor stored, and run reads the fields when it starts,
	 * so they must be called before the task runs.
	 */
	public void setParams(Map<String, Object> text) {
		mTextParams = text;
	}
	public void setImages(ArrayList<ReleaseTableImage> images) {
		mImages = images;
	}
	public void setAllParams(Map<String, Object> text, ArrayList<ReleaseTableImage> images) {
		mTextParams = text;
		mImages = images;
	}
}
