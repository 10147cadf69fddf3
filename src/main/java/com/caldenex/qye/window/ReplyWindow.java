/*
 * A bottom reply popup with a text field, an emoji panel, a photo button and a send button. The
 * emoji panel is toggled against the soft keyboard, and a chosen emoji is appended as expression
 * text. Send trims the text, rejects empty input with a toast and passes the rest to OnClickSend.
 * After the switch, every click is also reported by view id to OnWindowClcickedItemListener.
 * initData sets up the shared ImageLoader used by setPhoto for previews.
 */
package com.caldenex.qye.window;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.caldenex.qye.R;
import com.caldenex.qye.emoj.face.ChatEmoji;
import com.caldenex.qye.emoj.face.FaceConversionUtil;
import com.caldenex.qye.emoj.face.FaceRelativeLayout;
import com.caldenex.qye.utils.InputMethodUtils;
import com.caldenex.qye.utils.StringUtils;
import com.caldenex.qye.utils.ToastUtils;

/***
 * 回复window 自定义的回复布局
 */
public class ReplyWindow extends BaseWindow implements View.OnClickListener, FaceRelativeLayout.OnCorpusSelectedListener {

	private EditText mEditText;
	private ImageView iv_Picture, iv_BiaoQing, iv_Delete;
	private View faceView, faceRelativeLayout;

	private DisplayImageOptions options;
	private ImageLoader imageLoad;

	public ReplyWindow(Context context) {
		this(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public ReplyWindow(Context context, int width, int height) {
		super(context);
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.zhuye_quanzi_content_item_content_reply_dialog, null);
		initView(mRootView);
		setContentView(mRootView);
		initData();
	}

	protected void initView(View view) {

		mEditText = (EditText) view.findViewById(R.id.et_zy_qz_content_item_content_reply_dialog);
		iv_BiaoQing = (ImageView) view.findViewById(R.id.iv_reply_window_biaoqing);
		iv_Delete = (ImageView) view.findViewById(R.id.iv_reply_window_delect);
		iv_Picture = (ImageView) view.findViewById(R.id.iv_reply_window_photo);
		faceView = view.findViewById(R.id.reply_window_face_layout);
		// The layout must make this view a FaceRelativeLayout, or the cast below throws.
		faceRelativeLayout = view.findViewById(R.id.FaceRelativeLayout);
		((FaceRelativeLayout) faceRelativeLayout).setOnCorpusSelectedListener(this);

		iv_BiaoQing.setOnClickListener(this);
		mEditText.setOnClickListener(this);
		iv_Delete.setOnClickListener(this);
		iv_Picture.setOnClickListener(this);
		view.findViewById(R.id.iv_reply_window_send).setOnClickListener(this);

	}

	public void show(View view) {
		setAnimationStyle(R.style.main_menu_animstyle_up_down);
		showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	public interface OnWindowClcickedItemListener {
		void clickItem(int resId);//Id对应R文件ID
	}

	private OnWindowClcickedItemListener mClickedItemListener;

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.iv_reply_window_delect: {
				// Closes without sending; the emoji panel is hidden so it starts closed the next
				// time the window opens.
				this.dismiss();
				if (faceView.getVisibility() == View.VISIBLE) {
					faceView.setVisibility(View.GONE);
				}
				break;
			}
			case R.id.iv_reply_window_biaoqing: {
				// Hides the keyboard before showing the panel and shows it again when the panel
				// closes, so the two never share the screen. A panel that is INVISIBLE takes the
				// else branch.
				if (faceView.getVisibility() == View.GONE) {
					InputMethodUtils.hide(mContext, v);
					faceView.setVisibility(View.VISIBLE);
				} else {
					InputMethodUtils.show(mContext, v);
					faceView.setVisibility(View.GONE);
				}
				break;
			}
			case R.id.iv_reply_window_photo: {
				// Only hides the keyboard and closes the window; the host reacts to this id
				// through the click listener below.
				InputMethodUtils.hide(mContext, v);
				this.dismiss();
				break;
			}
			case R.id.iv_reply_window_send: {
                // Trimmed first, so text made only of spaces is rejected.
                String content = mEditText.getText().toString().trim(); // 得到评论的内容
                if (StringUtils.isEmpty(content)) {
                    ToastUtils.showToast(mContext, "回复的内容不能为空");
                    // This break leaves only the switch, so the click listener below is still told
                    // about the send id.
                    break;
                }

				// onClickSend must be set before a send, or this call throws; the window stays
				// open after sending.
				onClickSend.doSend(content);
				break;
			}
			case R.id.et_zy_qz_content_item_content_reply_dialog: {
				// Tapping the text field hides the emoji panel so the keyboard can take its place.
				if (faceView.getVisibility() == View.VISIBLE) {
					faceView.setVisibility(View.GONE);
				}
				break;
			}
			default:
				break;
		}

		// Runs for every click, including cancel and rejected sends.
		if (null != mClickedItemListener) {
			mClickedItemListener.clickItem(id);
		}

	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// The emoji panel is reset on every close, whichever path closes the window.
		if (faceView.getVisibility() == View.VISIBLE) {
			faceView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCorpusSelected(ChatEmoji emoji) {
		// Appends the converted expression for the emoji's character, then moves the cursor to the
		// end.
		mEditText.setText(mEditText.getText().append(FaceConversionUtil.getInstace().getExpressionString(mContext, emoji.getCharacter())));
		mEditText.setSelection(mEditText.getText().length());
	}

	@Override
	public void onCorpusDeleted() {

	}

	public void setPhoto(String path) {
		if (iv_Picture != null && imageLoad != null) {
			imageLoad.displayImage("file://" + path, iv_Picture, options);
		}
	}

	@Override
	protected void initData() {

		imageLoad = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.zhanweitu022x)
				.showImageForEmptyUri(R.drawable.zhanweitu022x)
				.showImageOnFail(R.drawable.zhanweitu022x)
				.cacheInMemory(true).cacheOnDisc(true).build();

		ImageLoaderConfiguration con = ImageLoaderConfiguration
				.createDefault(mContext);
		// Universal Image Loader's singleton keeps its first configuration, so windows created
		// later reuse it.
		imageLoad.init(con);
	}

	public void setClickedItemListener(OnWindowClcickedItemListener clickedItemListener) {
		this.mClickedItemListener = clickedItemListener;
	}

	/**
	 * 设置回复对象
	 * @param name 回复对象的昵称
	 */
	public void setReplyMember(String name) {
		// A null or empty name gives "回复楼主"; otherwise the hint is "回复" followed by the name.
		String hint;
		if (TextUtils.isEmpty(name)) {
			hint = "回复楼主";
		} else {
			hint = "回复" + name;
		}
		mEditText.setHint(hint);
	}


	public interface OnClickSend {
		public void doSend(String reply);
	}

	/**
	 * Must be set before the send button is used.
	 */
	private OnClickSend onClickSend;

	public void setOnClickSend(OnClickSend onClickSend) {
		this.onClickSend = onClickSend;
	}
}
