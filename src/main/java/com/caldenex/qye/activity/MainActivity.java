/*
 * Hosts the main tabbed screen. A radio group chooses which fragment fills one container: a
 * fragment is added the first time its tab is picked, and after that it is hidden and shown. The
 * first tab's fragment depends on the "state" preference. That tab, the question tab and the
 * profile tab also pick between fragment variants using flags fixed in fields. onCreate registers
 * a finish receiver, starts an update check, reads the "upid" extra and selects a default tab,
 * moving to the course tab when "upid" is present. A flag in the "first" preferences gates two
 * overlay guides, and back must be pressed twice within two seconds to exit.
 */
package com.caldenex.qye.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.caldenex.qye.R;
import com.caldenex.qye.fragment.home.FragmentHD;
import com.caldenex.qye.fragment.home.FragmentKT;
import com.caldenex.qye.fragment.home.FragmentQZ;
import com.caldenex.qye.fragment.home.FragmentWD;
import com.caldenex.qye.fragment.home.FragmentWD_V_1_1;
import com.caldenex.qye.fragment.home.FragmentYEhy1_0;
import com.caldenex.qye.fragment.home.FragmentYEhy1_1;
import com.caldenex.qye.fragment.home.FragmentYEmm1_0;
import com.caldenex.qye.fragment.home.FragmentYEmm1_1;
import com.caldenex.qye.fragment.home.wenda.v1_1.FragmentWenDa1_1;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.UpdateManager;
import com.caldenex.qye.view.MyRadioGroup;

/**
 * 主页面
 *
 */
public class MainActivity extends FragmentActivity implements FragmentYEmm1_0.OnButtonClick,
        FragmentYEhy1_0.OnButtonClick1 {
    private UpdateManager mUpdateManager;
    /**
     * Holds the "upid" intent extra. It must be read before any tab switch creates FragmentKT,
     * because the value is copied into that fragment's arguments.
     */
    private String upid;
    /**
     * Guide layouts inflated by addFeatureGuide; addWenDaGuide steps through them in a single
     * popup.
     */
    private RelativeLayout search, months, title, detail, questions;
    private RadioButton rb, rb3;
    private LinearLayout popContentView;
    /**
     * Static, so it outlives this activity instance. The first back press sets it, and mHandler
     * clears it two seconds later.
     */
    private static boolean isExit = false;
    private MyRadioGroup rg_main_activity;
    private PopupWindow popupWindow;
    private LayoutInflater layoutInflater;
    private FragmentQZ fragmentQZ;
    private FragmentKT fragmentKT;
    private FragmentHD fragmentHD;
    private FragmentWenDa1_1 fragmentWenDa1_1;
    private FragmentWD fragmentWD;
    private FragmentYEmm1_0 fragmentYEmm1_0;
    private FragmentYEhy1_0 fragmentYEhy1_0;
    private FragmentYEmm1_1 fragmentYEmm1_1;
    private FragmentYEhy1_1 fragmentYEhy1_1;
    private FragmentWD_V_1_1 fragmentWD_V_1_1;
    /**
     * These three flags pick fragment variants. They are set here and never reassigned in this
     * class, so the hide pass and the show pass always agree on which variant exists.
     */
    private boolean isVersion1_0 = true;// 是否加载1.0版本
    private boolean isWenDa = true; //是否是问答1.1
    private boolean isWDNewVersion = true;//是否是我的新版本
    private View mRootView;
    /**
     * Holds the transaction for the current tab change. A new one is begun on every checked change
     * and committed at the end of that change.
     */
    private FragmentTransaction ft;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Inflated without a parent and kept in a field because every guide popup anchors to it.
        mRootView = LayoutInflater.from(this).inflate(R.layout.fargment_main,
                null);
        setContentView(mRootView);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        recevier();

        if (mUpdateManager == null) {
            mUpdateManager = new UpdateManager(this);
        }
        mUpdateManager.checkUpdate(false);
        // Read before initView and recommend. Selecting the course tab copies this field into
        // FragmentKT's arguments, so reading it later would pass null.
        upid = getIntent().getStringExtra("upid");
        initView();
        // Runs after initView, so the listener is already in place. Checking the course tab hides
        // the parenting fragment that was added a moment earlier.
        recommend();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed: super is not called and false is returned, so the activity closes only
        // through exit().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            // Message 0 reaches mHandler after 2000 ms. A second press before then takes the else
            // branch.
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
            // finish is followed by System.exit(0), which ends the whole process, not just this
            // screen.
            System.exit(0);
        }
    }

    /**
     * Any message clears isExit. For example, presses at 0 s and 1.5 s exit the app, while presses
     * at 0 s and 2.5 s only show the toast twice.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    private void initView() {
        rg_main_activity = (MyRadioGroup) findViewById(R.id.rg_main_activity);

        rb = (RadioButton) findViewById(R.id.rg_main_quanzi);
        rb3 = (RadioButton) findViewById(R.id.rg_main_ketang);
        // rb is the quanzi tab button; with isWenDa it shows FragmentWenDa1_1 instead of
        // FragmentQZ.
        if (isWenDa)
            rb.setText("问答");
        rg_main_activity
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        FragmentManager fm = getSupportFragmentManager();
                        // Each change runs two passes on one transaction: first it hides every
                        // fragment that may be visible, then it adds or shows the fragment for
                        // checkedId.
                        ft = fm.beginTransaction();


                        // 隐藏
                        if ("1".equals(PrefUtils.getString(MainActivity.this,
                                "state", ""))) {// 怀孕
                            if (isVersion1_0) {
                                if (fragmentYEhy1_0 != null) {
                                    ft.hide(fragmentYEhy1_0);
                                }

                            } else {
                                if (fragmentYEhy1_1 != null) {
                                    ft.hide(fragmentYEhy1_1);
                                }
                            }
                        } else if ("2".equals(PrefUtils.getString(
                                MainActivity.this, "state", ""))) {// ママ
                            if (isVersion1_0) {
                                if (fragmentYEmm1_0 != null) {
                                    ft.hide(fragmentYEmm1_0);
                                }
                            } else {
                                if (fragmentYEmm1_1 != null) {
                                    ft.hide(fragmentYEmm1_1);
                                }

                            }
                        }
                        // Null checks cover tabs that have never been opened, since their fields
                        // are still null.
                        if (isWenDa) {
                            if (fragmentWenDa1_1 != null) {
                                ft.hide(fragmentWenDa1_1);
                            }
                        } else {
                            if (fragmentQZ != null) {
                                ft.hide(fragmentQZ);
                            }
                        }

                        if (fragmentKT != null) {
                            ft.hide(fragmentKT);
                        }
                        if (fragmentHD != null) {
                            ft.hide(fragmentHD);
                        }
                        if (isWDNewVersion) {
                            if (fragmentWD_V_1_1 != null) {
                                ft.hide(fragmentWD_V_1_1);
                            }
                        } else {
                            if (fragmentWD != null) {
                                ft.hide(fragmentWD);
                            }

                        }


                        switch (checkedId) {
                            case R.id.rg_main_yuer:

                                // With state "1" or "2", the matching fragment is added on first
                                // use. With any other state, nothing is added, and the container
                                // stays empty after the hide pass.
                                if ("1".equals(PrefUtils.getString(
                                        MainActivity.this, "state", ""))) {// 怀孕
                                    if (isVersion1_0) {
                                        if (fragmentYEhy1_0 == null) {
                                            fragmentYEhy1_0 = new FragmentYEhy1_0();
                                            // Both pregnancy variants share the tag
                                            // "fragmentYEhy", and both mother variants share
                                            // "fragmentYEmm".
                                            ft.add(R.id.vp_main_activity,
                                                    fragmentYEhy1_0,
                                                    "fragmentYEhy");
                                        } else {
                                            ft.show(fragmentYEhy1_0);
                                        }
                                    } else {
                                        if (fragmentYEhy1_1 == null) {
                                            fragmentYEhy1_1 = new FragmentYEhy1_1();
                                            ft.add(R.id.vp_main_activity,
                                                    fragmentYEhy1_1,
                                                    "fragmentYEhy");
                                        } else {
                                            ft.show(fragmentYEhy1_1);
                                        }
                                    }
                                } else if ("2".equals(PrefUtils.getString(
                                        MainActivity.this, "state", ""))) {// mm
                                    if (isVersion1_0) {
                                        if (fragmentYEmm1_0 == null) {
                                            fragmentYEmm1_0 = new FragmentYEmm1_0();
                                            ft.add(R.id.vp_main_activity,
                                                    fragmentYEmm1_0,
                                                    "fragmentYEmm");
                                        } else {
                                            ft.show(fragmentYEmm1_0);
                                        }
                                    } else {
                                        if (fragmentYEmm1_1 == null) {
                                            fragmentYEmm1_1 = new FragmentYEmm1_1();
                                            ft.add(R.id.vp_main_activity,
                                                    fragmentYEmm1_1,
                                                    "fragmentYEmm");
                                        } else {
                                            ft.show(fragmentYEmm1_1);
                                        }
                                    }

                                }

                                break;
                            case R.id.rg_main_quanzi:
                                // getState stays true until saveState runs, so the question guide
                                // plays once. The flag is saved as soon as the guide starts, not
                                // when it finishes.
                                Boolean state = getState();
                                if (state) {
                                    // Uses layouts inflated by addFeatureGuide. Both guides are
                                    // gated by the same flag, which is cleared only here. This tab
                                    // is reached only by user action after the window is attached,
                                    // so onAttachedToWindow has already inflated the layouts.
                                    addWenDaGuide();// 问答引导页
                                    saveState();// 保存记住引导页状态(以后就不再显示)
                                }
                                if (isWenDa) {
                                    if (fragmentWenDa1_1 == null) {
                                        fragmentWenDa1_1 = new FragmentWenDa1_1();
                                        ft.add(R.id.vp_main_activity,
                                                fragmentWenDa1_1,
                                                "fragmentWenDa1_1");
                                    } else {
                                        ft.show(fragmentWenDa1_1);
                                    }
                                } else {
                                    if (fragmentQZ == null) {
                                        fragmentQZ = new FragmentQZ();
                                        ft.add(R.id.vp_main_activity,
                                                fragmentQZ, "fragmentQZ");
                                    } else {
                                        ft.show(fragmentQZ);
                                    }
                                }
                                break;
                            case R.id.rg_main_ketang:
                                // Arguments are set only when the fragment is created, so it keeps
                                // the upid read in onCreate.
                                if (fragmentKT == null) {
                                    fragmentKT = new FragmentKT();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("upid", upid);
                                    fragmentKT.setArguments(bundle);
                                    ft.add(R.id.vp_main_activity, fragmentKT,
                                            "fragmentKT");
                                } else {
                                    ft.show(fragmentKT);
                                }
                                break;
                            case R.id.rg_main_huodong:
                                if (fragmentHD == null) {
                                    fragmentHD = new FragmentHD();
                                    ft.add(R.id.vp_main_activity, fragmentHD,
                                            "fragmentHD");
                                } else {
                                    ft.show(fragmentHD);
                                }
                                break;
                            case R.id.rg_main_wode:
                                if (isWDNewVersion) {
                                    if (fragmentWD_V_1_1 == null) {
                                        fragmentWD_V_1_1 = new FragmentWD_V_1_1();
                                        Bundle bundle = new Bundle();
                                        // uid is copied from preferences only when the fragment is
                                        // first created; showing the fragment again does not
                                        // refresh it.
                                        bundle.putString("uid", PrefUtils.getString(MainActivity.this, "uid", ""));
                                        fragmentWD_V_1_1.setArguments(bundle);
                                        // Both profile variants use the tag "fragmentWD".
                                        ft.add(R.id.vp_main_activity,fragmentWD_V_1_1, "fragmentWD");
                                    } else {
                                        ft.show(fragmentWD_V_1_1);

                                    }
                                    // Sent on every selection of this tab, whether the fragment
                                    // was just added or only shown again.
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.finishEditUserInfo");
                                    intent.putExtra("isRefreshUserInfo", true);
                                    sendBroadcast(intent);
                                } else {
                                    if (fragmentWD == null) {
                                        fragmentWD = new FragmentWD();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("uid", PrefUtils.getString(MainActivity.this, "uid", ""));
                                        fragmentWD.setArguments(bundle);
                                        ft.add(R.id.vp_main_activity, fragmentWD, "fragmentWD");
                                    } else {
                                        ft.show(fragmentWD);
                                    }
                                }

                                break;
                            default:
                                break;
                        }
                        // A plain commit; the support FragmentManager throws if it runs after the
                        // activity state has been saved.
                        ft.commit();
                    }
                });
        // Fires the listener immediately, so the parenting tab's fragment is added during
        // onCreate.
        rg_main_activity.check(R.id.rg_main_yuer);// 默认选中
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded by hand only to the mother-variant fragments, whichever of the two
        // exists. No other fragment receives them from here.
        if (fragmentYEmm1_1 != null)
            fragmentYEmm1_1.onActivityResult(requestCode, resultCode, data);
        if (fragmentYEmm1_0 != null)
            fragmentYEmm1_0.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in recevier, called from onCreate.
        unregisterReceiver(boradcastReceiver);
    }

    /**
     * Inflates every guide layout, including the five that addWenDaGuide chains through. It then
     * shows the home guide at full size (-1 is MATCH_PARENT) over a window dimmed to alpha 0.2.
     */
    private void addFeatureGuide() {
        // 引导页
        layoutInflater = LayoutInflater.from(this);
        popContentView = (LinearLayout) layoutInflater.inflate(
                R.layout.activity_home_guid, null);
        questions = (RelativeLayout) layoutInflater.inflate(
                R.layout.activity_guid_wd, null);
        search = (RelativeLayout) layoutInflater.inflate(
                R.layout.activity_guid_search, null);
        months = (RelativeLayout) layoutInflater.inflate(
                R.layout.activity_guid_months, null);
        title = (RelativeLayout) layoutInflater.inflate(
                R.layout.activity_guid_title, null);
        detail = (RelativeLayout) layoutInflater.inflate(
                R.layout.activity_guid_detail, null);
        popupWindow = new PopupWindow(popContentView, -1, -1);
        // Focusable, so the popup takes input ahead of the activity.
        popupWindow.setFocusable(true);

        // 设置popupWindow显示的位置，参数依次是参照View，x轴的偏移量，y轴的偏移量
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.2f;
        getWindow().setAttributes(lp);
        popupWindow.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
        // A single tap on the guide dismisses it and restores full alpha.
        popContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View params) {
                popContentView.setVisibility(View.VISIBLE);
                popupWindow.dismiss();
                lp.alpha = 1;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Plays five screens in one PopupWindow: questions, search, months, title, detail. Each tap
     * dismisses the popup, swaps in the next layout and shows it again. The window stays dimmed at
     * 0.2 until the last tap.
     */
    private void addWenDaGuide() {
        // 引导页
        popupWindow = new PopupWindow(questions, -1, -1);
        popupWindow.setFocusable(true);

        // 设置popupWindow显示的位置，参数依次是参照View，x轴的偏移量，y轴的偏移量
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.2f;
        getWindow().setAttributes(lp);
        popupWindow.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
        questions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View params) {
                popContentView.setVisibility(View.VISIBLE);
                popupWindow.dismiss();
                // The content is swapped after dismiss because PopupWindow.setContentView has no
                // effect while the popup is showing.
                popupWindow.setContentView(search);
                popupWindow.showAtLocation(mRootView, Gravity.CENTER, 0, 0);

            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View params) {
                popContentView.setVisibility(View.VISIBLE);
                popupWindow.dismiss();
                popupWindow.setContentView(months);
                popupWindow.showAtLocation(mRootView, Gravity.CENTER, 0, 0);

            }
        });
        months.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View params) {
                popContentView.setVisibility(View.VISIBLE);
                popupWindow.dismiss();
                popupWindow.setContentView(title);
                popupWindow.showAtLocation(mRootView, Gravity.CENTER, 0, 0);

            }
        });
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View params) {
                popContentView.setVisibility(View.VISIBLE);
                popupWindow.dismiss();
                popupWindow.setContentView(detail);
                popupWindow.showAtLocation(mRootView, Gravity.CENTER, 0, 0);

            }
        });
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View params) {
                popContentView.setVisibility(View.VISIBLE);
                popupWindow.dismiss();
                // On the last screen, alpha is restored to 1 and the question tab is checked
                // again.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1;
                getWindow().setAttributes(lp);
                rg_main_activity.check(R.id.rg_main_quanzi);

            }
        });
    }

    private void saveState() {
        SharedPreferences save = getSharedPreferences("first", 1);
        // Writes false with a synchronous commit, so every later getState returns false and
        // neither guide appears again.
        save.edit().putBoolean("state", false).commit();

    }

    private boolean getState() {
        SharedPreferences save = getSharedPreferences("first", 1);
        // Defaults to true while the key is absent, that is, until saveState has run.
        Boolean state = save.getBoolean("state", true);
        return state;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Shown here rather than in onCreate because showAtLocation needs mRootView attached to a
        // window.
        Boolean state = getState();
        if (state)
            addFeatureGuide();// 首页引导页
    }

    /**
     * Handles the FinishActivity action registered in recevier. A missing finishAll extra counts
     * as true, so only an explicit false keeps the activity open.
     */
    private BroadcastReceiver boradcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 判断是否需要关闭页面
            if (intent.getBooleanExtra("finishAll", true)) {
                finish();
            }

        }
    };

    private void recevier() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.FinishActivity");
        registerReceiver(boradcastReceiver, filter);
    }

    private void recommend() {
        // Reads the extra again instead of using the field. A non-null value switches to the
        // course tab, which creates FragmentKT with upid in its arguments.
        String upid = getIntent().getStringExtra("upid");
        if (upid != null) {
            rg_main_activity.check(R.id.rg_main_ketang);

        }

    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        // Fragments restored by the FragmentManager are stored in their matching null field, so
        // the hide and show passes reuse them instead of adding duplicates. Fields that are
        // already set are left alone, and only the first matching null field in the chain is
        // filled.
        if (fragmentYEhy1_0 == null
                && fragment instanceof FragmentYEhy1_0) {
            fragmentYEhy1_0 = (FragmentYEhy1_0) fragment;
        } else if (fragmentYEhy1_1 == null
                && fragment instanceof FragmentYEhy1_1) {
            fragmentYEhy1_1 = (FragmentYEhy1_1) fragment;
        } else if (fragmentYEmm1_0 == null
                && fragment instanceof FragmentYEmm1_0) {
            fragmentYEmm1_0 = (FragmentYEmm1_0) fragment;
        } else if (fragmentYEmm1_1 == null
                && fragment instanceof FragmentYEmm1_1) {
            fragmentYEmm1_1 = (FragmentYEmm1_1) fragment;
        } else if (fragmentQZ == null
                && fragment instanceof FragmentQZ) {
            fragmentQZ = (FragmentQZ) fragment;
        } else if (fragmentKT == null
                && fragment instanceof FragmentKT) {
            fragmentKT = (FragmentKT) fragment;
        } else if (fragmentHD == null
                && fragment instanceof FragmentHD) {
            fragmentHD = (FragmentHD) fragment;
        } else if (fragmentWenDa1_1 == null
                && fragment instanceof FragmentWenDa1_1) {
            fragmentWenDa1_1 = (FragmentWenDa1_1) fragment;
        } else if (fragmentWD_V_1_1 == null
                && fragment instanceof FragmentWD_V_1_1) {
            fragmentWD_V_1_1 = (FragmentWD_V_1_1) fragment;
        } else if (fragmentWD == null
                && fragment instanceof FragmentWD) {
            fragmentWD = (FragmentWD) fragment;
        }

    }


    @Override
    public void onClick(View v) {
        // Callback from FragmentYEmm1_0; checking rb3 switches to the course tab through the radio
        // group listener.
        rb3.setChecked(true);

    }

    @Override
    public void onClick1(View v) {
        // Callback from FragmentYEhy1_0; it does the same as onClick.
        rb3.setChecked(true);

    }
}
