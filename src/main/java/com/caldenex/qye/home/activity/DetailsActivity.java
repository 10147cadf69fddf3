/*
 * Shows one article's HTML body in a WebView that sits as the header of a pull-to-refresh comment
 * list, and pages the article's comments in beneath it. onCreate reads the passed bean, builds the
 * views and then posts the article request; building the views also starts the first comment load.
 * The paging state (isLoadMore, isHasMore, maxId) is shared between the refresh listener,
 * requestData and its response callback. The vote, collect and comment actions each post to the
 * server and update the screen from the returned code, and a successful comment reloads the first
 * page.
 */
package com.caldenex.qye.home.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldenex.qye.R;
import com.caldenex.qye.adapter.CommentLvAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.GetComment;
import com.caldenex.qye.bean.GetKnowledgeData;
import com.caldenex.qye.utils.ErrorCodeToast;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.InputMethodUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;
import com.caldenex.qye.window.ArticalDetailReplyWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页-专家答疑，今日必备知识，内容详情
 */
public class DetailsActivity extends Activity implements View.OnClickListener {
	private WebView webView;
	private View webViewContent;
	private String articleid;
	private PullToRefreshListView mPullToRefreshListView;
	private View mNullDataView;
	private TextView commentTotalNumTv;
	private GetKnowledgeData getTodayKnowledge;
	/**
	 * Parsed from the bean; it picks the title and is posted with the article request, while
	 * comment, vote and collect requests send a fixed "2" instead.
	 */
	private int type;
	private String uid;
	private TextView praiseTotalNumTv;
	private EditText comment_et;
	private ImageView shoucang_iv;
	private ImageView praise_iv;
	private BaseAdapter mAdapter;
	private List<GetComment.GetCommentData> mDatas = new ArrayList<>();
	/**
	 * Read again inside the response callback rather than captured, so its value at the time the
	 * response arrives decides between appending and replacing.
	 */
	private boolean isLoadMore;
	/**
	 * True only when the last page came back full; it starts false, so pulling up before any load
	 * just shows the no-more label.
	 */
	private boolean isHasMore;
	/**
	 * Comment id of the last item in mDatas after each load, sent as "maxid" to fetch the page
	 * after it.
	 */
	private String maxId;
	private Handler mHandler = new Handler();
	private ArticalDetailReplyWindow mReplyWindow;
	/**
	 * Comment id being replied to; null or empty means a top-level comment, and it is cleared
	 * after every addComment response.
	 */
	private String mParentid;
	/**
	 * Must match the "limit" of 10 sent in requestData, since a page shorter than this ends
	 * paging.
	 */
	private final int pageLength = 10;
	/**
	 * Vote count as passed in; vote responses show this value plus or minus one, not the value
	 * currently displayed.
	 */
	private int voteCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuer_detail);

		// Must run first: initView reads type and voteCount, and initData reads articleid.
		initBundle(); // 初始化传递参数
		initView();
		initData();
	}

	private void initBundle() {
		getTodayKnowledge = (GetKnowledgeData) getIntent().getSerializableExtra("bean");
		// Integer.parseInt throws NumberFormatException if the bean's type or vote count is not
		// numeric.
		type = Integer.parseInt(getTodayKnowledge.getType());
		articleid = getTodayKnowledge.getArticleid();
		uid = PrefUtils.getString(this, "uid", "");
		voteCount = Integer.parseInt(getTodayKnowledge.getArticleVoteCount());
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		((TextView) findViewById(R.id.title_tv)).setText(getTitleName(type));
		findViewById(R.id.left_btn).setOnClickListener(this);
		webViewContent = LayoutInflater.from(this).inflate(R.layout.webview, null);
		webView = (WebView) webViewContent.findViewById(R.id.webView);
		commentTotalNumTv = (TextView) webViewContent.findViewById(R.id.tv_zhuye_yuer_details_comment);
		webView.setWebViewClient(new MyWebViewClient());
		// On API 19 and later images load at once; on older versions they stay off until
		// onPageFinished enables them, so the text renders first.
		if (Build.VERSION.SDK_INT >= 19) {
			webView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			webView.getSettings().setLoadsImagesAutomatically(false);
		}

		// While a finger is down on the WebView the list is asked not to intercept touches, so the
		// page can scroll itself; ACTION_UP allows interception again, and returning false leaves
		// the event to the WebView.
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mPullToRefreshListView.requestDisallowInterceptTouchEvent(false);
				} else {
					mPullToRefreshListView.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});

		praiseTotalNumTv = (TextView) webViewContent.findViewById(R.id.tv_zhuye_yuer_deatils_praise);
		praiseTotalNumTv.setText(voteCount+"");

		comment_et = (EditText) findViewById(R.id.evaluation_et);
		comment_et.setOnClickListener(this);

		praise_iv = (ImageView) findViewById(R.id.evaluation_praise_iv);
		praise_iv.setOnClickListener(this);

		shoucang_iv = (ImageView) findViewById(R.id.evaluation_start_iv);
		shoucang_iv.setOnClickListener(this);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list);
		mNullDataView = findViewById(R.id.content_null);
		((TextView) mNullDataView.findViewById(R.id.tv_null_text)).setText("暂时没有评论");

		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setShowIndicator(false);

		// The header is added before setAdapter, which ListView requires on older platform
		// versions.
		mPullToRefreshListView.getRefreshableView().addHeaderView(webViewContent);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(DetailsActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				isLoadMore = false;
				requestData(isLoadMore);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isLoadMore = true;
				// With no further pages no request is sent, and loadNoMore shows the label and
				// ends the refresh after a second.
				if (isHasMore) {
					requestData(isLoadMore);
				} else {
					loadNoMore();
				}
			}

		});

		if (mAdapter == null) {
			mAdapter = new CommentLvAdapter(this, mDatas);
			((CommentLvAdapter) mAdapter).setReplyListener(new CommentLvAdapter.ReplyListener() {
				@Override
				public void reply(GetComment.GetCommentData item) {
					// The window only opens here; mParentid is read later, when the message is
					// sent.
					showReplyWindow();
					mParentid = item.getCommentid();
				}
			});
		}

		mPullToRefreshListView.setAdapter(mAdapter);

		// mDatas is always empty during onCreate, so this starts the first page load through the
		// refresh listener.
		if (mDatas.size() <= 0) {
			manualRefresh();
		}
	}

	/**
	 * Also serves as the end state for failed or rejected responses: it shows "no more data", then
	 * after 1000 ms restores the next-page label, updates the count and ends the refresh.
	 */
	private void loadNoMore() {
		mPullToRefreshListView.setEmptyView(null);
		mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("没有更多数据");
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int size = mDatas.size();
				// Shows the number of comments loaded so far, not a server total.
				commentTotalNumTv.setText(size + "");
				mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载下一页...");
				mPullToRefreshListView.onRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * 请求服务器数据
	 * 
	 * @param isMore
	 *            是否是加载更多
	 */
	public void requestData(boolean isMore) {
		String rootURL = "m=Category&a=getComment";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("type", "2");
		params.put("limit", "10");
		params.put("relationid", articleid);
		// The field isLoadMore, not the isMore argument, decides; every caller sets the field to
		// the value it passes.
		if (isLoadMore)
			params.put("maxid", maxId);
		else
			params.remove("maxid");

		BaseVolleyPostHttp.getInstance(this).postJSON(this, rootURL, params,
				new IRequestResult() {
					@Override
					public void requestSuccess(String req) {
						final GetComment getComment = GsonUtils.json2Bean(req, GetComment.class);
						if (getComment != null) {
							String code = getComment.getCode();
							if ("10000".equals(code)) {
								// For example, 10 comments back sets isHasMore true and allows
								// another pull-up, while 7 sets it false.
								if (getComment.getData().size() < pageLength) {
									isHasMore = false;
								} else {
									isHasMore = true;
								}

								// The list and the adapter are changed on the Handler's thread,
								// the main thread that created the activity.
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										if (isLoadMore) {
											mDatas.addAll(getComment.getData());
										} else {
											mDatas.clear();
											mDatas.addAll(getComment.getData());
										}

										if (!mDatas.isEmpty()) {
											// For example, after a first page of 10 comments,
											// maxId is the tenth comment's id, and the next
											// pull-up sends it as the cursor.
											maxId = mDatas.get(mDatas.size() - 1).getCommentid();
										}

										mPullToRefreshListView.onRefreshComplete();
										int size = mDatas.size();
										commentTotalNumTv.setText(size + "");
										mAdapter.notifyDataSetChanged();
										// The empty view appears only after a successful empty
										// response; manualRefresh and loadNoMore clear it, so it
										// does not show while loading.
										if (mDatas.size() <= 0) {
											mPullToRefreshListView.setEmptyView(mNullDataView);
										} else {
											mPullToRefreshListView.setEmptyView(null);
										}
									}
								});
							} else {
								loadNoMore();
							}
						} else {
							loadNoMore();
						}
					}

					@Override
					public void requestFail() {
						ToastUtils.showErrorToast(DetailsActivity.this, getString(R.string.net_error));
						loadNoMore();
					}

					@Override
					public void requestNetExeption() {
						ToastUtils.showErrorToast(DetailsActivity.this, getString(R.string.net_conected_error));
						loadNoMore();
					}
				});
	}

	private void manualRefresh() {
		isLoadMore = false;
		mPullToRefreshListView.setEmptyView(null);
		// Enters the refreshing state without scrolling, which runs onPullDownToRefresh and loads
		// the first page.
		mPullToRefreshListView.setRefreshing(false);
	}

	private void initData() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // Unlike the comment requests, this sends the article's own type number.
        String postData = "articleid=" + articleid + "&type=" + type;
        // post 请求的内容
        webView.postUrl(BaseVolleyPostHttp.current_URL + "index.php?m=Every&a=getAbstracts", EncodingUtils.getBytes(postData, "UTF-8"));

	}

	/**
	 * Maps types 1 to 12 to section titles; any other value gives an empty title.
	 */
	private String getTitleName(int type) {
		String result;
		switch (type) {
		case 1:
			result = "孕育百科";
			break;
		case 2:
			result = "营养饮食";
			break;
		case 3:
			result = "专家问答";
			break;
		case 4:
			result = "每日胎教";
			break;
		case 5:
			result = "轻松一刻";
			break;
		case 6:
			result = "喂养指南";
			break;
		case 7:
			result = "睡前故事";
			break;
		case 8:
			result = "宝宝辅食";
			break;
		case 9:
			result = "每日早教";
			break;
		case 10:
			result = "头部推送";
			break;
		case 11:
			result = "准妈妈变化";
			break;
		case 12:
			result = "今日任务";
			break;
		default:
			result = "";
			break;
		}
		return result;
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			// Only changes anything on pre-19 devices, where initView turned image loading off.
			if (!webView.getSettings().getLoadsImagesAutomatically()) {
				webView.getSettings().setLoadsImagesAutomatically(true);
			}
		}
	}

	/**
	 * Code 10000 marks the article as praised and shows voteCount + 1; 50004 unmarks it and shows
	 * voteCount - 1 (with 5 passed in: 6 or 4). Other codes show an error toast, and unparsable
	 * JSON is only logged. The uid is read again from preferences here.
	 */
	public void addBbsVoteData() {
		String rootURL = "m=Bbs&a=addBbsVote";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", PrefUtils.getString(this, "uid", ""));
		params.put("tid", articleid);
		params.put("type", "2");

		BaseVolleyPostHttp.getInstance(this).postJSON(this, rootURL, params,
				new IRequestResult() {
					@Override
					public void requestSuccess(String req) {
						try {
							int code = new JSONObject(req).getInt("code");
							if (10000 == code) {
								praise_iv.setSelected(true);
								praiseTotalNumTv.setText(voteCount + 1 + "");
							}else if (50004 == code) {
								praise_iv.setSelected(false);
								praiseTotalNumTv.setText(voteCount - 1 + "");
							} else {
								ErrorCodeToast.showErrorToast(DetailsActivity.this, code);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void requestFail() {
						ToastUtils.showErrorToast(DetailsActivity.this, getString(R.string.net_error));
					}

					@Override
					public void requestNetExeption() {
						ToastUtils.showErrorToast(DetailsActivity.this, getString(R.string.net_conected_error));
					}
				});
	}

	/**
	 * Code 10000 marks the article as collected and 50005 unmarks it; other codes show an error
	 * toast, and unparsable JSON is only logged.
	 */
	public void addCollectData() {
		String rootURL = "m=Bbs&a=addCollect";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("tid", articleid);
		params.put("type", "2");

		BaseVolleyPostHttp.getInstance(this).postJSON(this, rootURL, params,
				new IRequestResult() {
					@Override
					public void requestSuccess(String req) {
						try {
							int code = new JSONObject(req).getInt("code");
							if (10000 == code) {
								shoucang_iv.setSelected(true);
							}else if (50005 == code) {
									shoucang_iv.setSelected(false);
							} else {
								ErrorCodeToast.showErrorToast(DetailsActivity.this, code);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void requestFail() {
						ToastUtils.showErrorToast(DetailsActivity.this, getString(R.string.net_error));
					}

					@Override
					public void requestNetExeption() {
						ToastUtils.showErrorToast(DetailsActivity.this, getString(R.string.net_conected_error));
					}
				});
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.evaluation_et:
			showReplyWindow();
			break;

		case R.id.evaluation_praise_iv:
			addBbsVoteData();
			break;

		case R.id.evaluation_start_iv:
			addCollectData();
			break;

		case R.id.left_btn:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * The window is created once, on first use, and each later call toggles it; an empty message
	 * shows a toast and leaves the window open.
	 */
	private void showReplyWindow() {
		if (mReplyWindow == null) {
			mReplyWindow = new ArticalDetailReplyWindow(this);
			mReplyWindow.setSendListener(new ArticalDetailReplyWindow.SendListener() {

				@Override
				public void send(String msg) {
					if (TextUtils.isEmpty(msg))
						ToastUtils.showToast(DetailsActivity.this, "回复内容不能为空");
					else
						addCommentData(msg);
				}
			});
		}

		if (mReplyWindow.isShowing()) {
			mReplyWindow.dismiss();
		} else {
			mReplyWindow.show(comment_et);
		}

	}

	/**
	 * Also hides the soft keyboard that was opened for comment_et.
	 */
	private void dismissReplyWindow() {
		if (null != mReplyWindow && mReplyWindow.isShowing()) {
			mReplyWindow.dismiss();
			InputMethodUtils.hide(this, comment_et);
		}
	}

	private void addCommentData(String content) {
		String rootURL = "m=Category&a=addComment";
		Map<String, String> params = new HashMap<String, String>();
		params.put("relationid", articleid);
		// parentid is sent only when replying to a comment; a top-level comment leaves it out.
		if(TextUtils.isEmpty(mParentid)){
			params.remove("parentid");
		}else{
			params.put("parentid", mParentid);
		}
		params.put("uid", uid);
		params.put("content", content);	
		params.put("type", "2");

		BaseVolleyPostHttp.getInstance(this).postJSON(this, rootURL, params,
				new IRequestResult() {
					@Override
					public void requestSuccess(String req) {
						// The reply target is cleared and the window closed on every outcome,
						// before the code is checked.
						mParentid = null;
						dismissReplyWindow();
						try {
							int code = new JSONObject(req).getInt("code");
							if (10000 == code) {
								ToastUtils.showToast(DetailsActivity.this,
										"评论成功");
								// Reloads from the first page so the new comment is shown,
								// replacing the current list.
								isLoadMore = false;
								requestData(isLoadMore);
							} else {
								ErrorCodeToast.showErrorToast(DetailsActivity.this, code);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void requestFail() {
						mParentid = null;
						dismissReplyWindow();
						ToastUtils.showErrorToast(DetailsActivity.this, getString(R.string.net_error));
					}

					@Override
					public void requestNetExeption() {
						mParentid = null;
						dismissReplyWindow();
						ToastUtils.showErrorToast(DetailsActivity.this, getString(R.string.net_conected_error));
					}
				});
	}

}
