/*
 * Shows a swipeable intro whose pages are built from the PAGES and COLORS tables, with an enter
 * button on the last page only, which opens LoginActivity. The activity stays underneath the login
 * flow and closes itself from a broadcast receiver. That receiver is registered in onCreate and
 * unregistered in onDestroy. The keepLive extra exempts it from the generic finish-all broadcast
 * but not from the navigation or login-success ones.
 */
package com.caldenex.qye.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldenex.qye.R;

/**
 * 引导页：几页介绍，最后一页进入登录
 */
public class ImagesNavigationActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * 每页的标题和说明
     */
    private static final String[][] PAGES = {
            {"孕育每一天", "按孕周和宝宝月龄，每天推送贴心的育儿知识"},
            {"专家问答", "孕期、育儿的疑问，随时向专家和妈妈们请教"},
            {"课堂与活动", "精选视频课堂和线下活动，陪你和宝宝一起成长"}};
    /**
     * Indexed by the same page position as PAGES, so it needs at least PAGES.length entries or
     * instantiateItem throws on the last pages.
     */
    private static final int[] COLORS = {0xFF7BC8A4, 0xFFF3A683, 0xFF78A6E0};

    private ViewPager vp_images_navigation;
    /**
     * 退出登录时传入：收到 FinishActivity(finishAll) 广播时本页不关闭
     */
    private boolean keepLive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_navigation);
        // Read before the receiver is registered so that onReceive always sees the final value.
        keepLive = getIntent().getBooleanExtra("keepLive", false);

        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.FinishNavigation");
        intentFilter.addAction("android.intent.action.LoginSuccess");
        intentFilter.addAction("android.intent.action.FinishActivity");
        // Paired with unregisterReceiver in onDestroy; registering here and releasing anywhere
        // else would leak the receiver or unregister twice.
        registerReceiver(boradcastReceiver, intentFilter);

        vp_images_navigation = (ViewPager) findViewById(R.id.vp_images_navigation);
        vp_images_navigation.setAdapter(new GuidePagerAdapter());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_images_navigation_enter:
                // 登录页返回时回到本页；登录或完善资料成功后由广播关闭本页
                startActivity(new Intent(this, LoginActivity.class));
                // Runs right after startActivity so the slide animation applies to this
                // transition.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;

            default:
                break;
        }
    }

    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Page count comes from the title table, e.g. three rows give positions 0 to 2 with
            // the button on position 2.
            return PAGES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated page view itself as the key object, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = LayoutInflater.from(ImagesNavigationActivity.this).inflate(
                    R.layout.item_images_navigation, container, false);
            page.setBackgroundColor(COLORS[position]);
            ((TextView) page.findViewById(R.id.tv_images_navigation_title)).setText(PAGES[position][0]);
            ((TextView) page.findViewById(R.id.tv_images_navigation_desc)).setText(PAGES[position][1]);
            View enter = page.findViewById(R.id.bt_images_navigation_enter);
            // 只有最后一页显示进入按钮
            if (position == PAGES.length - 1) {
                enter.setVisibility(View.VISIBLE);
                enter.setOnClickListener(ImagesNavigationActivity.this);
            } else {
                enter.setVisibility(View.GONE);
            }
            // The page must be attached here; PagerAdapter expects instantiateItem to add the view
            // to the container.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Undoes the addView in instantiateItem so the pager can drop off-screen pages.
            container.removeView((View) object);
        }
    }

    private BroadcastReceiver boradcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Either extra closes the page regardless of which of the three actions carried it.
            if (intent.getBooleanExtra("isFinishNavigation", false)
                    || intent.getBooleanExtra("isLoginSuccess", false)) {
                finish();
            } else if ("android.intent.action.FinishActivity".equals(intent.getAction())
                    && intent.getBooleanExtra("finishAll", true) && !keepLive) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; the receiver field is the same instance registered in
        // onCreate.
        unregisterReceiver(boradcastReceiver);
    }

}
