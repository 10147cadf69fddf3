/*
 * Shows the expert profile for a course video: the title, description, achievement text and a
 * portrait, taken from the serializable "videos" argument. initView prepares the image loader and
 * its options, reads the argument, binds the views, and then fills them in initData. That order
 * must hold, because initData uses the loader, the options and every view. Missing texts get fixed
 * fallback strings, and a missing argument shows a toast instead.
 */
package com.caldenex.qye.fragment.home.ketang.video;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.caldenex.qye.R;
import com.caldenex.qye.base.BaseFragment;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.bean.GetvideoGroup;
import com.caldenex.qye.utils.ToastUtils;

public class FragmentDetails extends BaseFragment{

	private TextView tv_video_details_mavinttatle,tv_video_details_mavindescription,tv_video_details_mavinachievement;
	private GetvideoGroup.GetvideoGroupData videoDatas;
	private ImageView iv_video_details_mavinimage;
	private ImageLoader imageLoad ;
	private DisplayImageOptions options;
	
	private void initBundle(){
		// The argument must be a GetvideoGroupData or absent; an absent one leads to the toast in
		// initData.
		videoDatas = (GetvideoGroup.GetvideoGroupData)getArguments().getSerializable("videos");
	}
	
	private void init(){
		imageLoad = ImageLoader.getInstance();
		// The same placeholder drawable is used while loading, for an empty URI and on failure,
		// and loaded images are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.zhanweitu022x) // 设置proessBar正在加载过程中的图片
				.showImageForEmptyUri(R.drawable.zhanweitu022x) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.zhanweitu022x) // 设置图片加载或解码过程中发生错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.build();
		// The shared loader singleton is configured with default settings here each time initView
		// runs.
		imageLoad.init(ImageLoaderConfiguration.createDefault(getActivity()));
	}
	
	private void initData(){
		if(videoDatas != null){
			String mavinttatle = videoDatas.getMavinttatle();
			if(TextUtils.isEmpty(mavinttatle)){
				mavinttatle = "mavinttatle null";
			}
			String mavindescription = videoDatas.getMavindescription();
			if(TextUtils.isEmpty(mavindescription)){
				mavindescription = "暂时没有专家描述";
			}
			String mavinachievement = videoDatas.getMavinachievement();
			if(TextUtils.isEmpty(mavinachievement)){
				mavinachievement = "null";
			}
			String mavinimage = videoDatas.getMavinimage();
			// An empty path stays empty, so the loader shows the placeholder; otherwise a relative
			// path such as "/img/a.jpg" becomes current_URL followed by "/img/a.jpg".
			if(TextUtils.isEmpty(mavinimage)){
				mavinimage = "";
			}else{
				mavinimage = BaseVolleyPostHttp.current_URL + mavinimage;
			}
			
			
			
			tv_video_details_mavinttatle.setText(mavinttatle);
			tv_video_details_mavindescription.setText(mavindescription);
			tv_video_details_mavinachievement.setText(mavinachievement);
			imageLoad.displayImage(mavinimage, iv_video_details_mavinimage, options);
		}else{
			ToastUtils.showToast(getActivity(), "找不到专家资料");
		}
	}
	
	@Override
	public void initView(View view) {
		//1.初始化
		init();
		//2.初始化参数
		initBundle();
		//3.根据view查找控件
		tv_video_details_mavinttatle = (TextView) view.findViewById(R.id.tv_video_details_mavinttatle);
		iv_video_details_mavinimage = (ImageView) view.findViewById(R.id.iv_video_details_mavinimage);
		tv_video_details_mavindescription = (TextView) view.findViewById(R.id.tv_video_details_mavindescription);
		tv_video_details_mavinachievement = (TextView) view.findViewById(R.id.tv_video_details_mavinachievement);
		//4.初始化数据到view
		initData();
	}

	@Override
	public int getViewId() {
		return R.layout.zhuye_ketang_content_item_video_details;
	}

	@Override
	public void updataView() {
		
	}
	

}
