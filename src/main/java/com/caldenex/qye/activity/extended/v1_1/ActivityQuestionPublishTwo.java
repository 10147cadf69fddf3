/*
 * Second step of publishing a question: the title, content and chosen images arrive in the
 * starting Intent, and the user's stage (state, due date or baby birthday) is read from
 * preferences. A grid lists topics fetched from the server. Checking a topic fetches its suggested
 * labels into a flow layout, and tapping a suggestion moves it into a TagView. Typed text becomes
 * a custom tag. Publishing joins the checked topic ids, suggested labels and custom labels with
 * commas. It sends them with the images through an UploadImageTask on a background thread, whose
 * callbacks are posted back to the UI thread through mHandler.
 */
package com.caldenex.qye.activity.extended.v1_1;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.activity.MainActivity;
import com.caldenex.qye.activity.photos.ReleaseTableImage;
import com.caldenex.qye.adapter.v_1_1.Qpublish2GvAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.base.UserAccessStatistics;
import com.caldenex.qye.bean.GetLabel;
import com.caldenex.qye.bean.GetTopic;
import com.caldenex.qye.upload.UploadImageTask;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.utils.DialogUtils;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.InputMethodUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;
import com.caldenex.qye.view.XCFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import me.garrorio.tagview.OnTagDeleteListener;
import me.garrorio.tagview.Tag;
import me.garrorio.tagview.TagView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the topic grid's item listener, the tag input's editor listener and the upload task's
 * result callback, so all selection state lives in this activity's fields.
 */
public class ActivityQuestionPublishTwo extends Activity implements
        View.OnClickListener, Qpublish2GvAdapter.ItemClickListen, TextView.OnEditorActionListener,
        UploadImageTask.ContextUploadCallBack {
    /**
     * Flag given to tags that came from server suggestions; the delete listeners compare tag.flag
     * with it to tell them from typed tags.
     */
    public static final String TAG = "RecomLabel";
    private ImageView backIv;
    private TextView titleTv;
    private ImageView publishIv;
    private Qpublish2GvAdapter adapter;
    private GridView gv;
    /**
     * Topics shown by the grid; the adapter is built on this same list, so getTopic appends here
     * and then notifies it.
     */
    private List<GetTopic.GetTopicData> listData = new ArrayList<GetTopic.GetTopicData>();
    private List<GetLabel.GetLabelData> getLabelData = new ArrayList<GetLabel.GetLabelData>();
    private XCFlowLayout flowLayout;
    private TagView tagView;
    private EditText et;
    private TextView tv;
    /**
     * Names of suggested labels moved into the TagView, sent as "label".
     */
    private List<String> lableList = new ArrayList<String>();
    /**
     * Typed custom tags, sent as "newlabel".
     */
    private List<String> newLableList = new ArrayList<String>();
    /**
     * Ids of checked topics, in check order, sent as "classify"; publishing is refused while it is
     * empty.
     */
    private List<String> classifyList = new ArrayList<String>();
    private StringBuffer lableSb = new StringBuffer();
    private StringBuffer newLableSb = new StringBuffer();
    private StringBuffer classifySb = new StringBuffer();
    private String lable, lable0;
    private String newLable, newLable0;
    private String classify0;
    private LinearLayout addQuestion_ll;

    private Dialog mLoadingDialog;
    private String title = "";
    private String content;
    private UploadImageTask mPublishTask;
    private Thread mCurrentThread;
    private String uid;
    private Handler mHandler = new Handler();
    /**
     * Images passed in from the previous screen; an empty list when the extra is missing, so the
     * upload task always gets a non-null list.
     */
    private ArrayList<ReleaseTableImage> mHasSelectedImages = new ArrayList<ReleaseTableImage>();
    private Random random;
    private String pregnantstate;
    private long preproductionperiod_sec, babybirthday_sec;
    private String babybirthday;
    private long difference;
    private String date;
    /**
     * Start and end of the visit, reported with CODE when the user goes back or publishes.
     */
    public long startTimeStamp;
    public long endTimeStamp;
    /**
     * Action broadcast after a successful publish.
     */
    private static final String publishQuestion = "com.intent.action.publishquestion";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhuye_wenda_questionpublishtwo);
        // Taken before any setup so the reported interval covers the whole visit.
        startTimeStamp = System.currentTimeMillis();
        initBundle();
        initView();
        initData();
    }

    public void initBundle() {
        // uid and state default to "", which matches neither branch below, leaving date and
        // babybirthday null in the request.
        uid = PrefUtils.getString(this, "uid", "");
        pregnantstate = PrefUtils.getString(this, "state", "");
        if ("1".equals(pregnantstate)) {
            // State "1": the stored due date is used as seconds, since it is compared with
            // currentTimeMillis()/1000. For a stored 1000000000 and a current time of 1000100000,
            // firstLong is 975808000 and difference is 24292000 seconds, which getAgeDes1 turns
            // into the stage text.
            preproductionperiod_sec = PrefUtils.getLong(this,
                    "preproductionperiod_ms", 0);
            babybirthday = String.valueOf(preproductionperiod_sec);
            long firstLong = Long.parseLong(babybirthday) - 24192000;// 当前孕期时的预产期转为生日
            long secondLong = System.currentTimeMillis() / 1000;// 当前时间的时间戳
            difference = secondLong - firstLong;// 生理阶段
            date = DataUtils.getAgeDes1(difference);
        } else if ("2".equals(pregnantstate)) {
            // State "2": the birthday stamp, also in seconds, and the current time are both passed
            // to getTimeDate to build the stage text; babybirthday carries the raw stamp as a
            // string.
            babybirthday_sec = PrefUtils
                    .getLong(this, "babybirthday_ms", 0);// 宝宝生日戳
            babybirthday = String.valueOf(babybirthday_sec);
            long firstLong = Long.parseLong(babybirthday);
            long secondLong = System.currentTimeMillis() / 1000;// 当前时间的时间戳
            date = DataUtils.getTimeDate(firstLong, secondLong);
        }
        // An empty or missing title stays "" (a null would make getLabel fail); a missing content
        // stays null. Both are shown in the title bar and sent with the question.
        String tit = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(tit)) {
            title = tit;
        }
        String con = getIntent().getStringExtra("content");
        if (!TextUtils.isEmpty(con)) {
            content = con;
        }
        ArrayList<ReleaseTableImage> mHasSelected = getIntent()
                .getParcelableArrayListExtra("mHasSelectedImages");
        if (mHasSelected != null)
            mHasSelectedImages = mHasSelected;
    }

    public void initView() {
        addQuestion_ll = (LinearLayout) findViewById(R.id.addQuestion_ll);
        // Returning false hides the keyboard without consuming the touch, so the layout's click
        // listener below still fires.
        addQuestion_ll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodUtils.hide(ActivityQuestionPublishTwo.this, v);
                return false;
            }
        });
        addQuestion_ll.setOnClickListener(this);
        backIv = (ImageView) findViewById(R.id.left_btn);
        titleTv = (TextView) findViewById(R.id.title_tv);
        publishIv = (ImageView) findViewById(R.id.right_btn);
        gv = (GridView) findViewById(R.id.questionpublish2_gv);
        tagView = (TagView) findViewById(R.id.tagview);
        et = (EditText) findViewById(R.id.questionpublish2_edit);
        flowLayout = (XCFlowLayout) findViewById(R.id.flowlayout);
    }

    public void initData() {
        titleTv.setText(title);
        backIv.setOnClickListener(this);
        backIv.setImageResource(R.drawable.view_photo_back_selector);
        publishIv.setImageResource(R.drawable.fabu_green);
        publishIv.setOnClickListener(this);
        et.setOnEditorActionListener(this);
        // The adapter reports check and uncheck events through getLabelStr.
        adapter = new Qpublish2GvAdapter(this, listData);
        gv.setAdapter(adapter);
        adapter.setmItemClickListen(this);
        // The topic request starts before random is created. Random is only needed once a tag is
        // added, which requires user input after the topics load.
        getTopic();
        random = new Random();
    }

    /**
     * Requests the topic list with no parameters. Only code 10000 is handled, by appending the
     * data; other codes, network errors and failures leave the grid empty without notice.
     */
    public void getTopic() {
        String path = "m=Question&a=getTopic";
        Map<String, String> params = new HashMap<String, String>();
        BaseVolleyPostHttp.getInstance(this).postJSON(this, path, params,
                new IRequestResult() {

                    @Override
                    public void requestSuccess(String req) {
                        GetTopic getTopic = GsonUtils.json2Bean(req,
                                GetTopic.class);
                        if (getTopic != null) {
                            int code = getTopic.getCode();
                            switch (code) {
                                case 10000:
                                    List<GetTopic.GetTopicData> data = getTopic
                                            .getData();
                                    listData.addAll(data);
                                    adapter.notifyDataSetChanged();
                                    break;

                                default:
                                    break;
                            }
                        }
                    }

                    @Override
                    public void requestNetExeption() {

                    }

                    @Override
                    public void requestFail() {

                    }
                });
    }

    /**
     * Collects every form value, including the comma-joined selections, into a multipart request.
     * It runs the upload on a new thread and shows the wait dialog. The dialog is dismissed only
     * by uploadSuccess or uploadFail.
     */
    public void getQuestion(String lable, String newLable, String classify) {
        String path = "m=Question&a=addQuestion";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("label", lable);
        params.put("title", title);
        params.put("content", content);
        params.put("uid", uid);
        params.put("newlabel", newLable);
        params.put("classify", classify);
        params.put("stringtime", date);
        params.put("pregnantstate", pregnantstate);
        params.put("babybirthday", babybirthday);

        // The request goes to the shared base URL plus "index.php?" and the module/action query,
        // e.g. "index.php?m=Question&a=addQuestion".
        mPublishTask = new UploadImageTask(this, BaseVolleyPostHttp.current_URL
                + "index.php?" + path, params, mHasSelectedImages);
        mPublishTask.setContextUploadCallBack(this);
        // A new thread is started for each publish tap, and mPublishTask and mCurrentThread are
        // replaced each time.
        mCurrentThread = new Thread(mPublishTask);
        mCurrentThread.start();
        showDialog("正在提交，请稍后...");
    }

    @Override
    public void onClick(View v) {
        // The back button records the visit and closes. The publish button checks, records and
        // submits. A tap on the empty layout only hides the keyboard.
        switch (v.getId()) {
            case R.id.left_btn:
                endTimeStamp = System.currentTimeMillis();
                UserAccessStatistics.UserAccessCode(startTimeStamp, endTimeStamp, CODE);
                finish();
                break;
            case R.id.right_btn:
                // The break leaves the switch, so no statistics are recorded and nothing is sent
                // until a topic is checked.
                if (classifyList.size() <= 0) {
                    ToastUtils.showErrorToast(this,
                            "请至少选择一个话题");
                    break;
                }
                // The visit is recorded when publishing starts, before the upload result is known.
                endTimeStamp = System.currentTimeMillis();
                UserAccessStatistics.UserAccessCode(startTimeStamp, endTimeStamp, CODE);
                // Each list is joined with commas, so ["a", "b"] becomes "a,b". An empty list
                // sends an empty buffer, also after its tags were deleted.
                lableSb = new StringBuffer();
                newLableSb = new StringBuffer();
                int lableSize = lableList.size();
                if (lableSize == 1) {
                    lable0 = lableList.get(0);
                    lableSb = new StringBuffer();
                    lableSb.append(lable0);
                } else if (lableSize > 1) {
                    for (int i = 0; i < lableSize; i++) {
                        String l = lableList.get(i);
                        if (i == 0) {
                            lableSb = new StringBuffer(l);

                        } else {
                            lableSb.append("," + l);

                        }
                    }
                }

                int newLableSize = newLableList.size();
                if (newLableSize == 1) {
                    newLable0 = newLableList.get(0);
                    newLableSb = new StringBuffer();
                    newLableSb.append(newLable0);
                } else if (newLableSize > 1) {
                    for (int i = 0; i < newLableSize; i++) {
                        if (i == 0) {
                            String l = newLableList.get(0);
                            newLableSb = new StringBuffer(l);
                        } else {
                            String l = newLableList.get(i);
                            newLableSb.append("," + l);
                        }
                    }
                }
                // classifySb is not reset above, but the size check at the top of this case means
                // it is always rebuilt here. For example, ["3", "7"] becomes "3,7".
                int classfiySize = classifyList.size();
                if (classfiySize == 1) {
                    classify0 = classifyList.get(0);
                    classifySb = new StringBuffer();
                    classifySb.append(classify0);
                } else if (classfiySize > 1) {
                    for (int i = 0; i < classfiySize; i++) {

                        if (i == 0) {
                            String l = classifyList.get(0);
                            classifySb = new StringBuffer(l);
                        } else {

                            String l = classifyList.get(i);
                            classifySb.append("," + l);

                        }
                    }
                }
                getQuestion(lableSb.toString(), newLableSb.toString(),
                        classifySb.toString());
                break;
            case R.id.addQuestion_ll:
                InputMethodUtils.hide(this, v);
                break;
            default:
                break;

        }
    }

    public static final int CODE = 3111;

    /**
     * Called by the grid adapter with flag "check" or "noChecked" and a topic id. Checking fetches
     * that topic's suggestions. Unchecking drops the id and removes its suggestions still waiting
     * in the flow layout.
     */
    @Override
    public void getLabelStr(String flag, final String id) {
        if ("check".equals(flag)) {
            getLabel(id);
            // The id is added right after the request is queued. The response handler only shows
            // labels when the id is present, so this must happen before the response is handled.
            classifyList.add(id);
        } else if ("noChecked".equals(flag)) {
            // List.remove(Object) drops just the first matching id.
            classifyList.remove(id);
            // Labels come from the last fetch for this topic; if none arrived, there is nothing to
            // remove.
            List<GetLabel.GetLabelData> removeId = hashMap.get(id);
            if (removeId != null) {
                int size = removeId.size();
                for (int i = 0; i < size; i++) {
                    String name = removeId.get(i).getName();
                    // Children are matched by their visible text, so suggestions with the same
                    // name from another topic are removed too. Labels already moved into the
                    // TagView are not children here and stay selected.
                    for (int j = 0; j < flowLayout.getChildCount(); j++) {
                        TextView tempTv = (TextView) flowLayout.getChildAt(j);
                        String tempName = tempTv.getText().toString();
                        if (name.equals(tempName)) {
                            flowLayout.removeView(tempTv);
                        }
                    }
                }
            }
        }

    }

    /**
     * Fetches suggested labels for one topic, sending the question title with the id. Each label
     * becomes a grey clickable TextView in the flow layout.
     */
    public void getLabel(final String id) {
        String path = "m=Question&a=getLabel";
        Map<String, String> params = new HashMap<String, String>();
        params.put("title", title);
        params.put("id", id);
        BaseVolleyPostHttp.getInstance(this).postJSON(this, path, params,
                new IRequestResult() {

                    @Override
                    public void requestSuccess(String req) {
                        GetLabel getLabel = GsonUtils.json2Bean(req,
                                GetLabel.class);
                        if (getLabel != null) {
                            int code = getLabel.getCode();
                            switch (code) {
                                case 10000:
                                    List<GetLabel.GetLabelData> labelData = getLabel
                                            .getData();
                                    // The topic was unchecked before the answer arrived, so its
                                    // labels are dropped and not stored.
                                    if (!classifyList.contains(id)) {
                                        break;
                                    }
                                    // Remembered per topic id so unchecking can find which views
                                    // to remove; a second check of the same topic overwrites the
                                    // entry.
                                    hashMap.put(id, labelData);
                                    ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                                    lp.leftMargin = 5;
                                    lp.rightMargin = 5;
                                    lp.topMargin = 5;
                                    lp.bottomMargin = 5;
                                    int size = labelData.size();
                                    // All views share one margin object, 5 px on each side. Each
                                    // click handler captures its own label name.
                                    for (int i = 0; i < size; i++) {
                                        tv = new TextView(
                                                ActivityQuestionPublishTwo.this);
                                        final String name = labelData.get(i)
                                                .getName();
                                        tv.setBackgroundResource(R.drawable.shap_edit_grey_bg);
                                        tv.setText(name);
                                        tv.setTextColor(Color
                                                .parseColor("#818181"));
                                        tv.setTextSize(13);
                                        tv.setPadding(5, 5, 5, 5);
                                        flowLayout.addView(tv, lp);
                                        // Tapping a suggestion removes it from the flow and adds
                                        // it to the TagView as a suggested tag.
                                        tv.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                flowLayout.removeView(v);
                                                getItemTag(TAG, name);

                                            }
                                        });
                                    }
                                    break;
                                // 10001 only shows a toast saying there are no labels yet; nothing
                                // is added.
                                case 10001:
                                    ToastUtils.showSuccessToast(ActivityQuestionPublishTwo.this,
                                            "暂时没有标签");
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    @Override
                    public void requestNetExeption() {

                    }

                    @Override
                    public void requestFail() {

                    }
                });
    }

    /**
     * Topic id to the suggestion list last fetched for it, written by getLabel and read when a
     * topic is unchecked.
     */
    private HashMap<String, List<GetLabel.GetLabelData>> hashMap = new HashMap<String, List<GetLabel.GetLabelData>>();

    /**
     * Only the Done action is handled: the keyboard is hidden and the typed text becomes a custom
     * tag. Empty text is ignored.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            if (!TextUtils.isEmpty(et.getText().toString())) {
                String str = et.getText().toString();
                // The limit counts UTF-16 chars, so "宝宝辅食" (4) passes and a 9-character entry is
                // refused. The text is kept in the field so the user can shorten it.
                if (str.length() > 8) {
                    ToastUtils.showErrorToast(this,
                            "长度不超过8个汉字");
                    return false;
                }
                addCustomTag(str);
                et.setText("");
            }
        }
        // Any other action, and every accepted or empty entry, reports the event as handled.
        return true;
    }

    /**
     * Entry point from a suggestion's click handler; a null name adds nothing.
     */
    public void getItemTag(String tag, String name) {
        if (name != null) {
            addCustomTag(tag, name);
        }
    }

    /**
     * Adds a suggested label to lableList and to the TagView with flag t, then installs the
     * combined delete listener.
     */
    public void addCustomTag(String t, String str) {
        lableList.add(str);
        Tag tag = new Tag(t, str);
        tag.layoutBorderSize = 1f;
        // nextInt(2) gives 0 or 1, so about half the tags get a delete control and the rest cannot
        // be removed from the TagView.
        int r = random.nextInt(2);
        if (r == 0) {
            tag.isDeletable = true;
        }
        // One index from 0 to 4 picks both colours, so each tag's background and text colours come
        // from the same position. Both arrays need at least five entries.
        r = random.nextInt(5);
        tag.layoutColor = Color.parseColor(getResources().getStringArray(
                R.array.bg_colors)[r]);
        tag.tagTextColor = Color.parseColor(getResources().getStringArray(
                R.array.text_colors)[r]);

        tagView.addTag(tag);
        // TagView只有一个删除监听：这个监听两种标签都处理，输入标签的监听把推荐标签转给它
        recomTagDeleteListener = new OnTagDeleteListener() {

            @Override
            public void onTagDeleted(Tag tag, int i) {
                // A deleted suggested tag leaves lableList and comes back in the flow layout under
                // its own name, so unchecking its topic removes it and clicking it selects it again.
                if (TAG.equals(tag.flag)) {
                    lableList.remove(tag.text);
                    String tempStr = lableSb.toString();
                    String replace = tempStr.replace(tag.text, "");
                    GetLabel.GetLabelData label = new GetLabel().new GetLabelData();
                    label.setName(tag.text);

                    getLabelData.add(label);
                    ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.leftMargin = 5;
                    lp.rightMargin = 5;
                    lp.topMargin = 5;
                    lp.bottomMargin = 5;
                    TextView tv = new TextView(
                            ActivityQuestionPublishTwo.this);
                    tv.setBackgroundResource(R.drawable.shap_edit_grey_bg);
                    tv.setText(tag.text);
                    tv.setTextColor(Color.parseColor("#818181"));
                    tv.setTextSize(13);
                    tv.setPadding(5, 5, 5, 5);
                    flowLayout.addView(tv, lp);
                    final String name = tag.text;
                    tv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            flowLayout.removeView(v);
                            getItemTag(TAG, name);
                        }
                    });
                } else {
                    newLableList.remove(tag.text);
                }
            }
        };
        // The listener is rebuilt and reinstalled on every suggested tag.
        tagView.setOnTagDeleteListener(recomTagDeleteListener);
    }

    /**
     * Set by the first suggestion added; until then a deleted suggested tag is not forwarded by
     * the typed-tag listener.
     */
    private OnTagDeleteListener recomTagDeleteListener;

    /**
     * Adds a typed tag to newLableList and the TagView without the TAG flag, with the same random
     * deletability and colours.
     */
    public void addCustomTag(String str) {
        newLableList.add(str);
        Tag tag = new Tag(str);
        tag.layoutBorderSize = 1f;
        int r = random.nextInt(2);
        if (r == 0) {
            tag.isDeletable = true;
        }
        r = random.nextInt(5);
        tag.layoutColor = Color.parseColor(getResources().getStringArray(
                R.array.bg_colors)[r]);
        tag.tagTextColor = Color.parseColor(getResources().getStringArray(
                R.array.text_colors)[r]);

        tagView.addTag(tag);
        // Replaces whatever listener was set. Typed tags are handled here, and tags flagged TAG
        // are passed to recomTagDeleteListener.
        tagView.setOnTagDeleteListener(new OnTagDeleteListener() {

            @Override
            public void onTagDeleted(Tag tag, int i) {
                if (!TAG.equals(tag.flag)) {
                    newLableList.remove(tag.text);
                } else if (recomTagDeleteListener != null) {
                    recomTagDeleteListener.onTagDeleted(tag, i);

                }
            }
        });

    }

    /**
     * Called by the upload task. The JSON reply is parsed on the UI thread through mHandler,
     * because it closes the dialog and shows toasts.
     */
    @Override
    public void uploadSuccess(final String info, String url) {
        // mHandler was created when the activity was constructed, so it posts to the main looper.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dissmissDialog();
                try {
                    JSONObject object = new JSONObject(info);
                    int code = object.getInt("code");
                    // 10000 opens MainActivity and then broadcasts publishQuestion. 20001 means
                    // missing parameters, and any other code is a general failure. A body that is
                    // not JSON is logged and reported as a failure.
                    if (code == 10000) {
                        ToastUtils.showSuccessToast(ActivityQuestionPublishTwo.this,
                                "提问成功");
                        Intent it = new Intent(ActivityQuestionPublishTwo.this,
                                MainActivity.class);
                        // This activity is not finished here; MainActivity is started on top of it
                        // and the broadcast follows.
                        startActivity(it);
                        Intent i = new Intent();
                        i.setAction(publishQuestion);
                        sendBroadcast(i);
                    } else if (code == 20001) {
                        ToastUtils.showErrorToast(ActivityQuestionPublishTwo.this, "缺少参数");
                    } else {
                        ToastUtils.showErrorToast(ActivityQuestionPublishTwo.this, "提问失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showErrorToast(ActivityQuestionPublishTwo.this, "提问失败");
                }
            }
        });
    }

    @Override
    public void uploadFail(final String info, int code) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dissmissDialog();
                ToastUtils.showErrorToast(ActivityQuestionPublishTwo.this,
                        info);
            }
        });
    }

    /**
     * A new dialog is created for each call and held in mLoadingDialog, so only the latest one can
     * be dismissed.
     */
    private void showDialog(String msg) {
        mLoadingDialog = DialogUtils.getWaitDialog(this, msg);
        mLoadingDialog.show();
    }

    /**
     * Does nothing when no dialog is showing. Clearing the field lets a later showDialog start
     * fresh.
     */
    private void dissmissDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
            System.gc();
        }
    }
}
