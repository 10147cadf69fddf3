/*
 * Shows one day's article abstract as a tappable text view and opens the article details screen
 * when tapped. newInstance stores a day number in the arguments, and onCreateView reads it back
 * along with the stored pregnancy state. Each onResume posts a request for that day's article list
 * and fills the text with the first entry's abstract or a status message. onClick depends on
 * mTodayData, which is set only after a successful response.
 */
package com.caldenex.qye.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.caldenex.qye.abst.BasePostHttpInstance;
import com.caldenex.qye.activity.extended.ActivityArticleDetails;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.GetEveryday;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VpSimpleFragment extends Fragment implements View.OnClickListener {
    public static final String BUNDLE_TYPE = "type";
    public static final String BUNDLE_CONTENT = "data";
    private int mDayNum;//日期
    private String mDateUnit;//日期单位
    private String articletype = "10";// 文章类型
    private String state;// 孕期状态
    private TextView mContentText;
    private GetEveryday.GetEverydayData mTodayData;
    RequestQueue mQequest;
    private String uid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mQequest = BasePostHttpInstance.getInstance(getActivity());
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            // newInstance stores the value with putSerializable as an Integer, and getInt reads
            // that same object back; without arguments mDayNum stays 0.
            mDayNum = mBundle.getInt(BUNDLE_CONTENT);
        }
        mDateUnit = "1";
        uid = PrefUtils.getString(getActivity(), "uid", "");
        // Defaults to "1" when nothing is stored, and is sent as pregnantstate.
        state = PrefUtils.getString(getActivity(), "state", "1");

        mContentText = new TextView(getActivity());
        mContentText.setTextSize(13);
        mContentText.setGravity(Gravity.CENTER_VERTICAL);
        mContentText.setOnClickListener(this);
        return mContentText;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the text is requested again when the user returns from the
        // details screen.
        initDate();
    }

    private void initDate() {
        String rootURL = "m=Every&a=getArticleList";

        Map<String, String> params = new HashMap<String, String>();
        // The day number is sent as a decimal string, so 5 becomes "5".
        params.put("date", mDayNum + "");
        params.put("dateunit", mDateUnit);
        params.put("articletype", articletype);
        params.put("pregnantstate", state);

        BaseVolleyPostHttp.getInstance(getActivity()).postJSON(getActivity(), rootURL, params, new IRequestResult() {
            @Override
            public void requestSuccess(String req) {
                GetEveryday everyday = GsonUtils.json2Bean(req, GetEveryday.class);
                String code = everyday.getCode();
                // Only code "10000" counts as success; any other code shows the failure text.
                if ("10000".equals(code)) {
                    List<GetEveryday.GetEverydayData> mGetEverydayData = everyday.getData();

                    // Only the first entry of the list is used.
                    if (mGetEverydayData!=null &&mGetEverydayData.size() > 0) {
                        mTodayData = mGetEverydayData.get(0);
                        if(mTodayData!=null){
                        	String art = mTodayData.getAbstracts();
                            if (!TextUtils.isEmpty(art)) {
                            	mContentText.setText(art);
                            	// Returning here skips the empty-article message below.
                            	return;
                            }
                        }
                    }
                    // Reached when the list is null or empty, the first entry is null, or its
                    // abstract is empty. In the last case mTodayData is still set, so a tap still
                    // opens details.
                    mContentText.setText("今日文章为空");
                } else {
                	mContentText.setText("访问失败");
                }
            }

            @Override
            public void requestFail() {
            	mContentText.setText("网络异常");
            }

            @Override
            public void requestNetExeption() {
                // A network exception only shows a toast, so the text keeps whatever it showed
                // before.
                ToastUtils.showToast(getActivity(), "网络不给力，请稍后重试");
            }
        });
    }

    public static VpSimpleFragment newInstance(int mContent) {
        Bundle data = new Bundle();
        data.putSerializable(BUNDLE_CONTENT, mContent);
        VpSimpleFragment vp = new VpSimpleFragment();
        vp.setArguments(data);
        return vp;
    }

    @Override
    public void onClick(View v) {

        // Stays null until a response delivers a first entry, so taps before that only show a
        // toast.
        if (mTodayData != null) {
            Intent it = new Intent(getActivity(), ActivityArticleDetails.class);
            it.putExtra("data", mTodayData);
            it.putExtra("type", "1");
            startActivity(it);
        } else {
            ToastUtils.showToast(getActivity(), "网络不给力，请稍后重试");
        }
    }

}
