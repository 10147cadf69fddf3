/*
 * Lets the user pick one of two navigation paths by tapping an image. onCreate stamps the start
 * time, registers a receiver for the FinishNavigation action and wires both images to onClick.
 * Each tap stamps the end time and passes both stamps with CODE to UserAccessStatistics. It then
 * opens the pregnancy or mother navigation activity with a slide animation. This screen stays open
 * until the broadcast finishes it.
 */
package com.caldenex.qye.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.caldenex.qye.R;
import com.caldenex.qye.base.UserAccessStatistics;

/**
 * 选择导航页
 */
public class NavigationActivity extends FragmentActivity implements View.OnClickListener {
    public static final int CODE = 1013;
    /**
     * Set only in onCreate, so a tap after coming back from a later screen reports the span since
     * creation, not since the return.
     */
    public long startTimeStamp;
    public long endTimeStamp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_daohang);
        startTimeStamp = System.currentTimeMillis();

        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.FinishNavigation");
        registerReceiver(boradcastReceiver, intentFilter);
        initView();

    }

    private void initView() {
        findViewById(R.id.iv_daohang_hy).setOnClickListener(this);
        findViewById(R.id.iv_daohang_mm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_daohang_hy:
                endTimeStamp = System.currentTimeMillis();
                UserAccessStatistics.UserAccessCode(startTimeStamp,endTimeStamp,CODE);
                startActivity(new Intent(this, NavigationHuaiYuActivity.class));
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

                break;
            case R.id.iv_daohang_mm:
                endTimeStamp = System.currentTimeMillis();
                UserAccessStatistics.UserAccessCode(startTimeStamp,endTimeStamp,CODE);
                startActivity(new Intent(this, NavigationMotherActivity.class));
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;

            default:
                break;
        }

    }
    private BroadcastReceiver boradcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes only when isFinishNavigation is explicitly true; a missing extra counts as
            // false.
            if (intent.getBooleanExtra("isFinishNavigation", false)) {
                finish();
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (boradcastReceiver != null) {
            // Pairs with the registration in onCreate.
            unregisterReceiver(boradcastReceiver);
        }
    }

}
