/*
 * Shows and posts the comments for one course video. initView reads the relation id from the
 * arguments and the user id from preferences, wires a pull-to-refresh list to requestData, and
 * starts a first load when nothing is loaded yet. requestData fetches comments ten at a time,
 * using the last loaded comment id as the cursor, and either replaces or appends to mDatas
 * depending on the shared isLoadMore flag. The send button posts the typed text through
 * addComment, which reloads the first page on success. The adapter's reply buttons call
 * getUserName, which sets parentid so the next post becomes a reply.
 */
package com.caldenex.qye.fragment.home.ketang.video;

import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldenex.qye.R;
import com.caldenex.qye.adapter.CommentDataAdapter;
import com.caldenex.qye.base.BaseFragment;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.GetComment;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.InputMethodUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精品课堂-->精品课单个视频内容，评论Fragment
 * 
 * @name FragmentComment.java
 */
public class FragmentComment extends BaseFragment implements
		View.OnClickListener, CommentDataAdapter.CommentBtnClick {

	private View mNullDataView;
	private EditText commentEt;
	private ImageView mIVReplyBtn;
	private TextView mTvReplyCount, sendTv;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
	 * always sees the same instance.
	 */
	private List<GetComment.GetCommentData> mDatas = new ArrayList<GetComment.GetCommentData>();
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * maxId holds the commentid of the last loaded comment and is sent as maxid to fetch the
	 * following page; parentid, when non-empty, makes addComment post a reply to that comment.
	 */
	private String maxId,relationId,uid,parentid;
	/**
	 * Set before each load and read again inside the response callback, so one flag decides both
	 * the request and whether results append or replace.
	 */
	private boolean isLoadMore;
	private BaseAdapter mAdapter;
	private final int pageLength = 10;// 每页长度
	/**
	 * True only when the last page came back full, with ten items; when false, pull-up skips the
	 * network request.
	 */
	private boolean isHasMore;
	/**
	 * Created when the fragment is constructed, so it runs posted work on that thread's looper,
	 * where the list and counter are updated.
	 */
	private Handler mHandler = new Handler();
	
	
	private void initBundle(){
		// The arguments must carry "relationid"; it identifies the video in both the fetch request
		// and the add request.
		relationId = getArguments().getString("relationid");
		uid = PrefUtils.getString(getActivity(), "uid", "");
	}

	
	@Override
	public void initView(View view) {
		//1,初始化参数
		initBundle();
		//2,根据view查找控件
		commentEt = (EditText) view.findViewById(R.id.et_comment);
		sendTv = (TextView) view.findViewById(R.id.tv_send);
		sendTv.setOnClickListener(this);
		mTvReplyCount = (TextView) view.findViewById(R.id.tv_video_comment_totalcount);
		mIVReplyBtn = (ImageView) view.findViewById(R.id.btn_reply);
		mIVReplyBtn.setOnClickListener(this);
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_to_refresh_list);		
		mNullDataView = view.findViewById(R.id.content_null);
		((TextView)mNullDataView.findViewById(R.id.tv_null_text)).setText("暂时没有评论");

		//4.下拉刷新和上拉加载更多数据
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setShowIndicator(false);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
                // 更新时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				isLoadMore = false;
				// Pull-down always reloads from the first page, so the response clears mDatas
				// before adding.
				requestData(isLoadMore);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isLoadMore = true;
				// If the previous page was short, pull-up only shows the "no more" message and
				// stops the spinner.
				if(isHasMore){					
					requestData(isLoadMore);
				}else{
					loadNoMore();
				}
			}
		});

		//6.如果Adapter为空则新建一个Adapter，设置Adapter
		if(mAdapter==null){
			// The adapter is created once and reused when the view is rebuilt, together with
			// mDatas.
			mAdapter = new CommentDataAdapter(getActivity(), mDatas);
		}
		mPullToRefreshListView.setAdapter(mAdapter);
		
		
		//7.手动刷新一下
		if(mDatas.size() <= 0){
			// The first load starts automatically only when nothing is loaded, so a rebuilt view
			// keeps the comments already fetched.
			manualRefresh();
		}	
		
		//点击回复按钮
		((CommentDataAdapter)mAdapter).setCommentBtnClick(this);
	}

	
	

	
	public void requestData(boolean isMore) {
		String rootURL = "m=Category&a=getComment";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("type", "1");
		params.put("limit", pageLength+ "");
		params.put("relationid", relationId);
		// 是否加载更多由字段isLoadMore决定
		if(isLoadMore){
			// Only the isLoadMore field decides this branch, and the isMore parameter is not read.
			params.put("maxid", maxId);
		}else{
			// A first-page request carries no maxid, so the server starts from the newest
			// comments.
			params.remove("maxid");
		}
		
		BaseVolleyPostHttp.getInstance(getActivity()).postJSON(getActivity(), rootURL, params, new IRequestResult() {
			
			@Override
			public void requestSuccess(String req) {
				GetComment getComment = GsonUtils.json2Bean(req, GetComment.class);
				if(getComment != null){
					String code = getComment.getCode();
					if("10000".equals(code)){
						// A page of 10 sets isHasMore to true; a page of 7 sets it to false, so
						// the next pull-up makes no request.
						if(getComment.getData().size() < pageLength){
							isHasMore = false;
						}else{
							isHasMore = true;
						}
						if(isLoadMore){
							mDatas.addAll(getComment.getData());
						}else{
							mDatas.clear();
							mDatas.addAll(getComment.getData());
						}
						
						if(!mDatas.isEmpty()){
							// After two full pages, maxId is the commentid of item 20, and the
							// next page starts after it.
							maxId = mDatas.get(mDatas.size()-1).getCommentid();
						}
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								mPullToRefreshListView.onRefreshComplete();
								int mDatasSize = mDatas.size();
								// The counter shows how many comments are loaded, not a server
								// total; after two full pages it reads 20.
								mTvReplyCount.setText(mDatasSize+"");
								mAdapter.notifyDataSetChanged();
								if(mDatas.size()<=0){
									mPullToRefreshListView.setEmptyView(mNullDataView);
								}else{
									mPullToRefreshListView.setEmptyView(null);
								}
							}
						});
					}else{
						// 到底没有更多......
						loadNoMore();
					}
					
				}else{
					// An unparseable response also ends the refresh through loadNoMore, so the
					// spinner does not hang.
					loadNoMore();
				}

			}

			@Override
			public void requestFail() {
				ToastUtils.showErrorToast(getActivity(),getString(R.string.net_error));
				// Failures go through loadNoMore as well, which stops the spinner and updates the
				// empty view.
				loadNoMore();
			}

			@Override
			public void requestNetExeption() {
				ToastUtils.showErrorToast(getActivity(),getString(R.string.net_conected_error));
				loadNoMore();
			}
		});
	}
	
	/**
	 * 没有更多...
	 */
	private void loadNoMore() {
		// 设置空数据View
		if(mDatas!=null&&mDatas.size()>0){
			mPullToRefreshListView.setEmptyView(null);
		}else{
			mPullToRefreshListView.setEmptyView(mNullDataView);
		}
		mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("没有更多数据");
		// The one-second delay keeps "没有更多数据" visible before the label is restored and the refresh
		// is completed.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				int mlszie = mDatas.size();
				mTvReplyCount.setText(mlszie+"");
				mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载下一页...");
				mPullToRefreshListView.onRefreshComplete();
			}	
		}, 1000);			
		
	}

	

	/** 
	 * 手动刷新 
	 */ 
	private void manualRefresh() {
		isLoadMore = false;
		mPullToRefreshListView.setEmptyView(null);
		// isLoadMore is cleared first, so whatever load this refresh leads to replaces the list
		// rather than appending.
		mPullToRefreshListView.setRefreshing(false);
	}

	
	@Override
	public int getViewId() {
		return R.layout.zhuye_ketang_content_item_video_comment;
	}

	@Override
	public void updataView() {

	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send:
			String commentText = commentEt.getText().toString();
			// Only zero-length text is rejected; text made only of spaces is still posted.
			if(!TextUtils.isEmpty(commentText)){	
				addComment(commentText);
			}else{
				ToastUtils.showErrorToast(getActivity(), "评论的内容不能为空");
			}
			break;
		case R.id.btn_reply:
			// 写评论：回到评论本课程
			parentid = "";
			commentEt.setHint("评论本课程：");
			InputMethodUtils.show(getActivity(), commentEt);
			break;

		default:
			break;
		}
	}

	/**
	 * 发表回复评论
	 * @param commentText 评论内容
	 */
	public void addComment(String commentText) {
		String path = "m=Category&a=addComment";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("relationid", relationId);
		params.put("uid", uid);
		params.put("content", commentText);
		params.put("type", "1");
		// parentid is sent only when a reply target was chosen through getUserName.
		if(!TextUtils.isEmpty(parentid)){
			params.put("parentid", parentid);
		}
		BaseVolleyPostHttp.getInstance(getActivity()).postJSON(getActivity(), path, params, new IRequestResult() {
			
			@Override
			public void requestSuccess(String req) {
				try {
					JSONObject jsonObject = new JSONObject(req);
					int code = jsonObject.getInt("code");
					if(10000==code){
						isLoadMore = false;
						// isLoadMore was just set to false, so this reloads the first page, and
						// the new comment appears in place of the old list.
						requestData(true);
						InputMethodUtils.hide(getActivity(), commentEt);
						commentEt.setText("");
						commentEt.setHint("评论本课程：");
						// After a successful post, the input returns to top-level mode.
						parentid = "";
						
					}else{
						ToastUtils.showErrorToast(getActivity(),getString(R.string.net_error));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showErrorToast(getActivity(),getString(R.string.net_error));
				}
				
			}
			
			@Override
			public void requestNetExeption() {
				ToastUtils.showErrorToast(getActivity(),getString(R.string.net_conected_error));
			}
			
			@Override
			public void requestFail() {
				ToastUtils.showErrorToast(getActivity(),getString(R.string.net_error));
			}
		});
	}



	@Override
	public void getUserName(String userName,String commentId) {
		// An empty commentId leaves the previous reply target in place; only the hint depends on
		// userName.
		if(!TextUtils.isEmpty(commentId)){
			parentid = commentId;
		}
		if(!TextUtils.isEmpty(userName)){
			commentEt.setHint("回复:"+userName);
		}
		
		
	}


}
