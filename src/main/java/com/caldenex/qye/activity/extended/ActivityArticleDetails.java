/*
 * Shows a list of articles on fetal or baby body changes for the user's current stage, scrolled to
 * the current day. initBundle reads the stage from the "state" preference, plus the day or week
 * data passed in the intent. From these it derives day offsets, timestamps, and the sizes of the
 * title and fragment arrays used by a pager. initView then opens a waiting dialog and requests all
 * articles for the stage. JsonString fills the list, stores the position and date unit in
 * preferences, and selects the current row. The pager adapter and initWeekData build pages and
 * labels from the arrays sized in initBundle.
 */
package com.caldenex.qye.activity.extended;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.adapter.ArticalAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.ArticalDetail;
import com.caldenex.qye.bean.DateUnit;
import com.caldenex.qye.bean.GetEveryday;
import com.caldenex.qye.fragment.home.yuer.FragementArticalDetail;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.utils.DialogUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章详情
 */
public class ActivityArticleDetails extends FragmentActivity implements View.OnClickListener {
    private ArticalAdapter adapter;
    private List<ArticalDetail> lists = new ArrayList<ArticalDetail>();
    private ListView lv;
    private String state;  //1怀孕，2婴儿
    private String type;//前台类型
    private int firstDayCuo;   //第一天时间戳
    private int currentDayCuo;  //当前天的时间戳
    private int currentDayNum;//当前天是第多少天
    private GetEveryday.GetEverydayData mCurrentWeekData;
    private String mDateUnit;
    private int currentLoacationNum;//当前位置
    private ArtivaleDetailesViewPagerAdapter mAdapter;
    private ViewPager mArticalPagers;
    private DateUnit[] titles = null;
    /**
     * Filled lazily by the pager adapter, one fragment per page, with the same length as titles.
     */
    private FragementArticalDetail[] mDetailFragments = null;
    private int listFirstDayCuo;  //列表显示第一天
    private int listFirstDayNum;
    private Dialog mLoadingDialog;

    //准妈妈根据预产期得到出生时间。根据出生日期得到出生毫秒数
    private int preg_time;
    int dateunit;
    /**
     * One day in seconds (86400), so day arithmetic here treats the stored preference values as
     * seconds.
     */
    private int DAY_UNIT = 24 * 60 * 60;

    private void initBundle() {
        state = PrefUtils.getString(this, "state", "1");
        type = getIntent().getStringExtra("type");
        if ("1".equals(state)) {
            preg_time = (int) PrefUtils.getLong(ActivityArticleDetails.this, "preproductionperiod_ms", 0);
            // The first day lies 280 days before the stored date: 280 × 86400 = 24,192,000 seconds
            // earlier.
            int preg_frist_time = preg_time - 280 * 24 * 60 * 60;
            firstDayCuo = preg_frist_time;
        } else if ("2".equals(state)) {
            int borth_time = (int) PrefUtils.getLong(ActivityArticleDetails.this, "babybirthday_ms", 0);
            firstDayCuo = borth_time;
        }
        // currentDayNum is still 0 here, because it is read from the extra below, so currentDayCuo
        // equals firstDayCuo.
        currentDayCuo = firstDayCuo + currentDayNum * DAY_UNIT;
        Serializable getExtra = getIntent().getSerializableExtra("data");
        if (getExtra != null) {
            if (getExtra instanceof GetEveryday.GetEverydayData)
                mCurrentWeekData = (GetEveryday.GetEverydayData) getExtra;
        }
        if (mCurrentWeekData != null) {
            // Both strings must hold integers, or parseInt throws and onCreate fails.
            currentDayNum = Integer.parseInt(mCurrentWeekData.getDate());
            dateunit = Integer.parseInt(mCurrentWeekData.getDateunit());
            mDateUnit = mCurrentWeekData.getDateunit();
        }
        // The baby stage uses a 90-day window that puts the current day 29 days in when it can.
        // Day 45 gives listFirstDayNum 16 and currentLoacationNum 29; day 10 gives 0 and 10.
        if (state.equals("2")) {
            titles = new DateUnit[90];
            mDetailFragments = new FragementArticalDetail[90];
            if (currentDayNum <= 29) {
                listFirstDayCuo = 0;
                listFirstDayNum = 0;
            } else {
                listFirstDayCuo = currentDayCuo - 29 * DAY_UNIT;
                listFirstDayNum = currentDayNum - 29;
            }
            currentLoacationNum = currentDayNum - listFirstDayNum;
        } else if (state.equals("1")) {
            // mDateUnit comes only from mCurrentWeekData, so this branch needs the "data" extra.
            // Unit "1" spans 280 days from day 0; unit "2" spans 40 weeks and takes the position
            // from the week number.
            if (mDateUnit.equals("1")) {
                titles = new DateUnit[280];
                mDetailFragments = new FragementArticalDetail[280];
                listFirstDayCuo = currentDayCuo - currentDayNum * DAY_UNIT;
                listFirstDayNum = 0;
                currentLoacationNum = currentDayNum - listFirstDayNum;
            } else if (mDateUnit.equals("2")) {
                titles = new DateUnit[40];
                mDetailFragments = new FragementArticalDetail[40];
                currentLoacationNum = mCurrentWeekData.getWeekNum();
            }
        }


    }

    private Handler mHandler = new Handler();


    /**
     * Builds labels on a background thread and writes them into titles. The runnable posted at the
     * end does nothing, so nothing on screen changes when it finishes.
     */
    private void initWeekData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int length = titles.length;
                if (mDateUnit.equals("1")) {
                    for (int i = 0; i < length; i++) {
                        // Day labels count from listFirstDayNum. With listFirstDayNum 0, i = 9
                        // gives week 1, day 2, followed by that day's date (listFirstDayCuo plus i
                        // days).
                        int day = (listFirstDayNum + i) % 7;
                        int week = (listFirstDayNum + i) / 7;
                        String dateForm = DataUtils.timeToData1(listFirstDayCuo + DAY_UNIT * i);
                        DateUnit item = new DateUnit();
                        item.position = i;
                        item.dateUnit = "1";
                        item.dateDes = week + "周" + day + "天" + "\n" + dateForm;
                        titles[i] = item;
                    }
                } else if (mDateUnit.equals("2")) {
                    for (int i = 0; i < length; i++) {
                        DateUnit item = new DateUnit();
                        item.articalId = 1 + "";
                        item.dateUnit = "2";
                        item.position = i;
                        // Week labels start at 0, so page i reads as week i.
                        item.dateDes = "孕" + i + "周";
                        titles[i] = item;
                    }
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artical_detail);
        // initBundle must run first, because initView branches on state.
        initBundle();
        initView();

    }

    private void initData() {
        requestArticalDetail();
    }

    public void requestArticalDetail() {
        String rootURL = "m=Every&a=getAllBabyBodyArticleDetail";
        Map<String, String> paramProBaby = new HashMap<String, String>();
        paramProBaby.put("pregnantstate", state);
        paramProBaby.put("iscache", "0");
        // Every callback closes the waiting dialog before doing anything else.
        BaseVolleyPostHttp.getInstance(this).postJSON(this, rootURL, paramProBaby,
                new IRequestResult() {
                    @Override
                    public void requestSuccess(String req) {
                        dissmissDialog();
                        JsonString(req);
                    }

                    @Override
                    public void requestNetExeption() {
                        dissmissDialog();
                        ToastUtils.showErrorToast(ActivityArticleDetails.this,
                                getString(R.string.net_conected_error));
                    }

                    @Override
                    public void requestFail() {
                        dissmissDialog();
                        ToastUtils.showErrorToast(ActivityArticleDetails.this, getString(R.string.net_error));
                    }

                });

    }

    /**
     * Parses the "data" array into ArticalDetail rows with five fields each. A missing key or
     * non-JSON text throws JSONException, which is only printed; rows parsed before the error stay
     * in lists, but no adapter is set.
     */
    public void JsonString(String req) {
        JSONArray arr;

        try {
            JSONObject obj = new JSONObject(req);
            arr = obj.getJSONArray("data");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj1 = arr.getJSONObject(i);


                ArticalDetail artical = new ArticalDetail();

                artical.setArticleid(obj1.getInt("articleid"));
                artical.setAbstracts(obj1.getString("abstracts"));
                artical.setDate(obj1.getInt("date"));
                artical.setPregnantstate(obj1.getInt("pregnantstate"));
                artical.setDateunit(obj1.getInt("dateunit"));
                lists.add(artical);

            }

            // The position is stored zero-based: day 1 is saved as 0.
            PrefUtils.putInt(ActivityArticleDetails.this, "pos", currentDayNum - 1);
            PrefUtils.putInt(ActivityArticleDetails.this, "dateunit", dateunit);
            adapter = new ArticalAdapter(ActivityArticleDetails.this, lists, state);
            lv.setAdapter(adapter);
            //当前所在位置
            if (state.equals("1")) {
                lv.setSelection(currentDayNum - 1);

            } else {
                lv.setSelection(currentDayNum - 1);
            }

            if (dateunit == 2) {
                lv.setSelection(currentDayNum - 1 + 313);
            }

            if (dateunit == 3) {
                lv.setSelection(currentDayNum - 1 + 425);
            }


            adapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    private void initView() {
        // The dialog opens before the request. For a state other than 1 or 2, no request is sent
        // and nothing closes the dialog.
        showDialog("请稍后...");
        findViewById(R.id.left_btn).setOnClickListener(this);  //左方按键
        if (state.equals("1")) {  //准妈妈
            ((TextView) findViewById(R.id.title_tv)).setText("胎儿身体变化");

            lv = (ListView) findViewById(R.id.listView);
            initData();
        } else if (state.equals("2")) {   //宝宝
            ((TextView) findViewById(R.id.title_tv)).setText("宝宝身体变化");

            lv = (ListView) findViewById(R.id.listView);
            initData();

        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
        }
    }

    /**
     * Serves pages from mDetailFragments, building each fragment on first request from its title
     * and the intent's type. The page count and titles come from the arrays sized in initBundle
     * and filled by initWeekData.
     */
    class ArtivaleDetailesViewPagerAdapter extends FragmentPagerAdapter {

        public ArtivaleDetailesViewPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int pager) {
            FragementArticalDetail mFragement = mDetailFragments[pager];
            if (mFragement == null) {
                mFragement = FragementArticalDetail.newInstance(titles[pager], type);
                mDetailFragments[pager] = mFragement;
            }
            return mFragement;
        }

        @Override
        public int getCount() {

            return mDetailFragments.length;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position].getDateDes();
        }
    }

    private void showDialog(String reson) {
        mLoadingDialog = DialogUtils.getWaitDialog(ActivityArticleDetails.this, reson);
        mLoadingDialog.show();
    }

    /**
     * Closes the dialog only while it is showing and then drops the reference, so a second call
     * does nothing.
     */
    private void dissmissDialog() {
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
                System.gc();
            }
        }

    }
}
