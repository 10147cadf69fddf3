/*
 * Adapter for the invite-friends list, mixing app invite entries (AppInfo), section titles (any
 * other object) and recommended users (Recommend) in one list. The row layout is chosen by the
 * runtime class of each item. Click listeners are attached once per inflated row, and the item is
 * bound to the clicked view through tags on every getView. Invite rows send a text share into the
 * chosen app. User rows open the profile or toggle follow through a POST. The hosting activity
 * must forward onActivityResult so the invite result can be reported, and mContext must be an
 * Activity for the startActivity casts.
 */
package com.caldenex.qye.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.activity.user.ActivityUserInfomation;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.AppInfo;
import com.caldenex.qye.bean.RecommendDatas.Recommend;
import com.caldenex.qye.utils.ErrorCodeToast;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: AddFriendAdapter
 * @Description: 邀请好友列表：微信/QQ邀请入口、"推荐用户"标题、推荐或搜索到的用户
 */
public class AddFriendAdapter extends BaseMyAdapter<Object> implements
		View.OnClickListener {

	/** 邀请入口、标题、用户三种布局 **/
	private static final int TYPE_APP = 0;
	/**
	 * Together with TYPE_APP and TYPE_USER these must stay within 0 to getViewTypeCount() - 1, or
	 * recycled views get mixed up.
	 */
	private static final int TYPE_TITLE = 1;
	private static final int TYPE_USER = 2;
	/** 邀请分享的请求码 **/
	private static final int REQUEST_INVITE = 0x300;

	/**
	 * Appended to the invite text only when non-empty.
	 */
	private String inviteCode;

	public AddFriendAdapter(Context context, List<Object> list, String inviteCode) {
		super(context, list);
		this.inviteCode = inviteCode;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of TYPE_ constants.
		return 3;
	}

	/**
	 * 按数据的类型区分布局（Gson解析出的Recommend没有执行字段初始化，layoutType不可靠）
	 */
	@Override
	public int getItemViewType(int position) {
		// Anything neither AppInfo nor Recommend, such as a title String, is drawn as a title row.
		Object item = list.get(position);
		if (item instanceof AppInfo) {
			return TYPE_APP;
		} else if (item instanceof Recommend) {
			return TYPE_USER;
		}
		return TYPE_TITLE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		Object item = list.get(position);
		switch (type) {
		case TYPE_APP: {
			AppHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_add_friend_app, parent, false);
				holder = new AppHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.add_friend_app_icon);
				holder.content = (TextView) convertView.findViewById(R.id.add_friend_app_content);
				holder.itemLayout = convertView.findViewById(R.id.add_friend_app_layout);
				// The listener is attached once; which AppInfo it acts on is read from the keyed
				// tag set below on each bind.
				holder.itemLayout.setOnClickListener(this);
				convertView.setTag(holder);
			} else {
				holder = (AppHolder) convertView.getTag();
			}
			AppInfo info = (AppInfo) item;
			// Without an icon the app's own launcher icon is shown instead.
			if (info.getAppIcon() != null) {
				holder.icon.setImageDrawable(info.getAppIcon());
			} else {
				holder.icon.setImageResource(R.drawable.appicon);
			}
			holder.content.setText(info.getAppContent());
			// 行根布局的默认 tag 放着 holder，数据用带键的 tag
			holder.itemLayout.setTag(R.id.add_friend_app_layout, info);
			break;
		}
		case TYPE_USER: {
			UserHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_add_friend_user, parent, false);
				holder = new UserHolder();
				holder.head = (ImageView) convertView.findViewById(R.id.add_friend_user_head);
				holder.nickname = (TextView) convertView.findViewById(R.id.add_friend_user_nickname);
				holder.autograph = (TextView) convertView.findViewById(R.id.add_friend_user_autograph);
				holder.attention = (TextView) convertView.findViewById(R.id.add_friend_user_attention);
				holder.itemLayout = convertView.findViewById(R.id.add_friend_user_layout);
				holder.itemLayout.setOnClickListener(this);
				holder.attention.setOnClickListener(this);
				convertView.setTag(holder);
			} else {
				holder = (UserHolder) convertView.getTag();
			}
			Recommend user = (Recommend) item;
			// 头像
			String photourl = user.getPhotourl();
			if (TextUtils.isEmpty(photourl)) {
				holder.head.setImageResource(R.drawable.appicon);
			} else {
				imageLoad.displayImage(BaseVolleyPostHttp.current_URL + photourl, holder.head, options);
			}
			// 昵称
			String nickname = user.getNickname();
			if (TextUtils.isEmpty(nickname)) {
				// Users without a nickname get this fixed placeholder.
				nickname = "巧育儿匿名宝宝";
			}
			holder.nickname.setText(nickname);
			// 签名
			String autograph = user.getAutograph();
			if (TextUtils.isEmpty(autograph)) {
				// Sets an empty string instead of null so a recycled row never keeps the previous
				// user's signature.
				autograph = "";
			}
			holder.autograph.setText(autograph);
			// 关注状态
			if (user.getIsfollowed() == 1) {
				holder.attention.setText("已关注");
			} else {
				holder.attention.setText("关注");
			}
			holder.itemLayout.setTag(R.id.add_friend_user_layout, user);
			// The follow button is not the row root, so its plain tag is free to carry the user.
			holder.attention.setTag(user);
			break;
		}
		default: {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_add_friend_title, parent, false);
			}
			((TextView) convertView.findViewById(R.id.add_friend_title)).setText(String.valueOf(item));
			break;
		}
		}
		return convertView;
	}

	class AppHolder {
		public ImageView icon;
		public TextView content;
		public View itemLayout;
	}

	class UserHolder {
		public ImageView head;
		public TextView nickname, autograph, attention;
		public View itemLayout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_friend_app_layout:
			// Reads the AppInfo bound in getView under the same key.
			invite((AppInfo) v.getTag(R.id.add_friend_app_layout));
			break;
		case R.id.add_friend_user_layout: {
			// 用户主页
			Recommend user = (Recommend) v.getTag(R.id.add_friend_user_layout);
			Intent intent = new Intent(mContext, ActivityUserInfomation.class);
			// The profile is opened for a result with request code 0.
			intent.putExtra("uid", user.getUid());
			((Activity) mContext).startActivityForResult(intent, 0);
			((Activity) mContext).overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		}
		case R.id.add_friend_user_attention:
			// Uses the plain tag set on the follow button, not the keyed one on the row.
			attention((Recommend) v.getTag());
			break;
		default:
			break;
		}
	}

	/**
	 * 把带邀请码的邀请文字发给微信或QQ
	 */
	private void invite(AppInfo info) {
		String text = "我在巧育儿等你，一起交流孕育经验吧！";
		// For example with code ABC the text ends in "注册时填写我的邀请码：ABC".
		if (!TextUtils.isEmpty(inviteCode)) {
			text = text + "注册时填写我的邀请码：" + inviteCode;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// Restricting the share to one package throws ActivityNotFoundException when that app is
		// not installed, which the catch turns into a toast.
		intent.setPackage(info.getPackageName());
		try {
			((Activity) mContext).startActivityForResult(intent, REQUEST_INVITE);
		} catch (ActivityNotFoundException e) {
			ToastUtils.showErrorToast(mContext, "无法打开" + info.getAppName());
		}
	}

	/**
	 * 关注和取消关注，10000为已关注，50011为已取消
	 */
	private void attention(final Recommend user) {
		String path = "m=Users&a=addAttentionUser";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", PrefUtils.getString(mContext, "uid", ""));
		params.put("followuid", user.getUid());
		BaseVolleyPostHttp.getInstance(mContext).postJSON(mContext, path, params,
				new IRequestResult() {
					@Override
					public void requestSuccess(String req) {
						try {
							JSONObject object = new JSONObject(req);
							int code = object.getInt("code");
							// The same endpoint toggles the follow: 10000 marks the user followed
							// and 50011 unfollowed.
							if (10000 == code) {
								user.setIsfollowed(1);
							} else if (50011 == code) {
								user.setIsfollowed(0);
							} else {
								ErrorCodeToast.showErrorToast(mContext, code);
								// Any other code leaves the state untouched and skips the redraw
								// and the broadcast.
								return;
							}
							// Redraws so the button text follows the updated isfollowed flag.
							notifyDataSetChanged();
							// 通知其他页面刷新好友
							Intent intent = new Intent();
							intent.setAction("android.intent.action.FinishAddFriend");
							intent.putExtra("isFinishaddFriend", true);
							mContext.sendBroadcast(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void requestFail() {
						ToastUtils.showErrorToast(mContext, mContext.getString(R.string.net_error));
					}

					@Override
					public void requestNetExeption() {
						ToastUtils.showErrorToast(mContext, mContext.getString(R.string.net_conected_error));
					}
				});
	}

	/**
	 * 由宿主转发：邀请发送完成后提示
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Toasts only for the invite request code; other results forwarded here are ignored.
		if (requestCode == REQUEST_INVITE && resultCode == Activity.RESULT_OK) {
			ToastUtils.showSuccessToast(mContext, "邀请已发送");
		}
	}
}
