/*
 * Runs the phone-number registration screen: a get-code tap validates the number, starts a
 * 60-second countdown on the code button, and asks the server whether the number may register
 * before requesting an SMS code. The register tap validates every field in a fixed order and posts
 * the account; on success it stores the returned uid and opens NavigationActivity. The countdown
 * is shared state: a server refusal, a failed request or any change under the SMS content URI
 * stops it early and re-enables the code button. A broadcast receiver lets other screens close
 * this one, and the registration request also records how long the user spent here.
 */
package com.caldenex.qye.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.activity.v1_1.InvitationCodeActivity;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.base.UserAccessStatistics;
import com.caldenex.qye.utils.DialogUtils;
import com.caldenex.qye.utils.ErrorCodeToast;
import com.caldenex.qye.utils.InputMethodUtils;
import com.caldenex.qye.utils.LogUtils;
import com.caldenex.qye.utils.MD5Utils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every button and as the text watcher for the phone, password
 * and code fields.
 */
public class RegisterActivity extends FragmentActivity implements View.OnClickListener, TextWatcher {
    private EditText et_zhuce_phone;// 注册手机
    private EditText et_zhuce_pwd;// 注册密码
    private EditText et_zhuce_code;// 注册手机验证码
    private EditText et_application_code;// 邀请码
    private TextView tv_yanzhengma;// 获取验证码
    private TextView zhuceTv;// 注册
    private TextView tv_freeapplication;// 查询邀请码
    private CheckBox cb_zhuce_tk;// 注册条款
    private Dialog mLoadingDialog;
    
    /**
     * Passed to the access statistics call together with the time span measured from onCreate to
     * the register tap.
     */
    public static final int CODE = 1012;
    /**
     * Set once in onCreate; endTimeStamp is set on each register tap, so the reported span is
     * measured from screen creation to that tap.
     */
    public long startTimeStamp;// 开始统计时间戳
    public long endTimeStamp;// 结束统计时间戳

    /**
     * 监听短信
     */
    private SMSContent smsContent = new SMSContent(new Handler());

    /**
     * Watches the SMS content URI while a code is pending; it is registered only on a valid
     * get-code tap and removes itself after the first change it sees.
     */
    private class SMSContent extends ContentObserver {

        public SMSContent(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // CountDownTimer.cancel does not call onFinish, so it is called by hand to put back
            // the label and make the code button tappable again.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer.onFinish();
            }
            // Unregistering here means only the first SMS change after a get-code tap resets the
            // timer; the next valid tap registers it again.
            getContentResolver().unregisterContentObserver(smsContent);
        }
    }

    /**
     * Counts down 60 000 ms in 1 000 ms steps; while it runs the code button shows seconds left
     * instead of its label.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, e.g. 59 400 ms left shows "59".
            tv_yanzhengma.setText(millisUntilFinished / 1000 + "");
        }

        @Override
        public void onFinish() {
            // Reached on natural expiry and on every manual reset, so it is the one place that
            // restores the button.
            tv_yanzhengma.setText(getString(R.string.identify_text));
            tv_yanzhengma.setEnabled(true);
            tv_yanzhengma.setClickable(true);
        }
    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.fragment_zhuce);
        // Start of the span reported to the statistics call when register is tapped.
        startTimeStamp = System.currentTimeMillis();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.FinishNavigation");
        // Pairs with the unregister in onDestroy; the receiver lives for the whole lifetime of the
        // activity.
        registerReceiver(boradcastReceiver, intentFilter);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(boradcastReceiver);
        // Also covers the case where no SMS change arrived, so the observer is still registered
        // when the screen closes.
        getContentResolver().unregisterContentObserver(smsContent);
    }

    /**
     * Binds views and listeners; both action buttons start selected and unclickable until
     * onTextChanged sees enough input.
     */
    private void initView() {
        findViewById(R.id.root_zhuce).setOnClickListener(this);
        findViewById(R.id.left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_tv)).setText(getString(R.string.register_text));
        zhuceTv = (TextView) findViewById(R.id.bt_zhuce_zhuce);
        zhuceTv.setOnClickListener(this);
        zhuceTv.setSelected(true);
        zhuceTv.setClickable(false);
        tv_yanzhengma = (TextView) findViewById(R.id.bt_zhuce_yan);
        tv_yanzhengma.setSelected(true);
        tv_yanzhengma.setClickable(false);
        tv_yanzhengma.setOnClickListener(this);
        cb_zhuce_tk = (CheckBox) findViewById(R.id.cb_zhuce_tk);
        findViewById(R.id.tv_zhuce_provision).setOnClickListener(this);
        et_zhuce_phone = (EditText) findViewById(R.id.et_zhuce_phone);
        // Only the phone, password and code fields are watched, so the invitation code never
        // affects whether the buttons become clickable.
        et_zhuce_phone.addTextChangedListener(this);
        et_zhuce_pwd = (EditText) findViewById(R.id.et_zhuce_pwd);
        et_zhuce_pwd.addTextChangedListener(this);
        et_zhuce_code = (EditText) findViewById(R.id.et_zhuce_code);
        et_zhuce_code.addTextChangedListener(this);
        et_application_code = (EditText) findViewById(R.id.et_application_code);
        tv_freeapplication = (TextView) findViewById(R.id.bt_application);
        tv_freeapplication.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_btn: // 返回
            InputMethodUtils.hide(RegisterActivity.this, v);
            onBackPressed();
            break;
        // A tap on the root layout only hides the keyboard.
        case R.id.root_zhuce: // 触摸屏幕
            InputMethodUtils.hide(RegisterActivity.this, v);
            break;
        case R.id.bt_zhuce_yan: // 获取验证码
            String phone = et_zhuce_phone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showToast(RegisterActivity.this, getString(R.string.phone_null_err));
            } else if (!phone.matches("^1[34578]\\d{9}$")) {
                ToastUtils.showToast(RegisterActivity.this, getString(R.string.phone_not_match_err));
            } else {
                // Registered before the request so that an SMS arriving at any point during the
                // countdown can end it.
                getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContent);
                // The button is disabled and the countdown started before the server answers;
                // every failure path in zcPost undoes this through onFinish.
                tv_yanzhengma.setEnabled(false);
                tv_yanzhengma.setClickable(false);
                mCountDownTimer.start();
                String path2 = "m=Users&a=checkRegister";
                Map<String, String> params2 = new HashMap<>();
                params2.put("mobile", phone);
                zcPost(path2, params2);
            }
            break;
        /** 查询邀请码按钮 */
        case R.id.bt_application:
            Intent it = new Intent(RegisterActivity.this, InvitationCodeActivity.class);
            startActivity(it);
            break;
        case R.id.bt_zhuce_zhuce: // 注册
            //统计
            endTimeStamp = System.currentTimeMillis();
            UserAccessStatistics.UserAccessCode(startTimeStamp, endTimeStamp, CODE);
            
            String et_zhuce_phone2 = et_zhuce_phone.getText().toString().trim();
            String et_zhuce_pwd2 = et_zhuce_pwd.getText().toString().trim();
            String et_zhuce_code2 = et_zhuce_code.getText().toString().trim();
            String et_zhuce_application = et_application_code.getText().toString().trim();
            // The combined message appears only when all four fields are empty; otherwise the
            // checks run in order and the first failure wins, with the invitation code checked
            // before the phone.
            if (TextUtils.isEmpty(et_zhuce_phone2) && TextUtils.isEmpty(et_zhuce_code2)
                    && TextUtils.isEmpty(et_zhuce_pwd2) && TextUtils.isEmpty(et_zhuce_application)) {
                ToastUtils.showToast(RegisterActivity.this, getString(R.string.content_null_err));
            } else if (TextUtils.isEmpty(et_zhuce_application)) {
                ToastUtils.showToast(RegisterActivity.this, getString(R.string.invitation_null_err));
            } else if (TextUtils.isEmpty(et_zhuce_phone2)) {
                ToastUtils.showToast(RegisterActivity.this, getString(R.string.phone_null_err));
            } else if (!et_zhuce_phone2.matches("^1[34578]\\d{9}$")) {
                ToastUtils.showToast(RegisterActivity.this, getString(R.string.phone_not_match_err));
            } else if (TextUtils.isEmpty(et_zhuce_pwd2)) {
                ToastUtils.showToast(RegisterActivity.this, getString(R.string.pwd_null_err));
            } else if (!et_zhuce_pwd2.matches(".{6,16}")) {
                ToastUtils.showToast(RegisterActivity.this, getString(R.string.pwd_not_match_err));
            } else if (TextUtils.isEmpty(et_zhuce_code2)) {
                ToastUtils.showToast(RegisterActivity.this, getString(R.string.identify_code_null_err));
            } else if (!cb_zhuce_tk.isChecked()) {
                ToastUtils.showToast(RegisterActivity.this, getString(R.string.protocol_read));
            } else {
                String path1 = "m=Users&a=addUser";
                Map<String, String> params1 = new HashMap<>();
                params1.put("mobile", et_zhuce_phone2);
                params1.put("check", et_zhuce_code2);
                // The password is sent only after MD5Utils.encode; the raw text never goes into
                // the request.
                params1.put("password", MD5Utils.encode(et_zhuce_pwd2));
                params1.put("invitecode", et_zhuce_application);
                
                BaseVolleyPostHttp.getInstance(RegisterActivity.this).postJSON(RegisterActivity.this, path1, params1,
                        new IRequestResult() {

                            @Override
                            public void requestSuccess(String req) {
                                try {
                                    JSONObject json = new JSONObject(req);
                                    int code = json.getInt("code");
                                    // Only code 10000 counts as success; any other code shows the
                                    // server's msg text.
                                    if (10000 == code) {
                                        InputMethodUtils.hide(RegisterActivity.this, et_zhuce_phone);
                                        JSONObject dataObject = json.getJSONObject("data");
                                        String uid = dataObject.getString("uid");
                                        if (!TextUtils.isEmpty(uid)) {
                                            // An empty uid leaves any earlier stored value in
                                            // place.
                                            PrefUtils.putString(RegisterActivity.this, "uid", uid);
                                        }
                                        Intent intent = new Intent(RegisterActivity.this, NavigationActivity.class);
                                        // This activity is not finished here; it stays on the back
                                        // stack unless the finish broadcast arrives.
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                                    } else {
                                        ToastUtils.showToast(RegisterActivity.this, json.getString("msg"));
                                    }
                                } catch (JSONException e) {
                                    // A malformed response is only printed, so the user sees no
                                    // message.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void requestFail() {
                                // Any request failure shows a message about a wrong verification
                                // code, whatever the actual cause.
                                ToastUtils.showToast(RegisterActivity.this, "验证码错误，请重新获取验证码");
                            }

                            @Override
                            public void requestNetExeption() {
                                ToastUtils.showErrorToast(RegisterActivity.this,
                                        getString(R.string.net_conected_error));
                            }
                        });
            }
            break;
        case R.id.tv_zhuce_provision: // 注册条款
            startActivity(new Intent(RegisterActivity.this, PrivacyPoliciesActivity.class));
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            break;
        default:
            break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // All three fields are read on every change, no matter which field fired the event.
        String zhuce_phone = et_zhuce_phone.getText().toString();
        String zhuce_password = et_zhuce_pwd.getText().toString();
        String zhuce_code = et_zhuce_code.getText().toString();
        // A non-empty phone is enough to unlock the code button; the number's format is checked
        // only when it is tapped.
        if (!TextUtils.isEmpty(zhuce_phone)) {
            tv_yanzhengma.setSelected(false);
            tv_yanzhengma.setClickable(true);
        }
        // Register becomes tappable once phone, password and code all have text; the invitation
        // code and checkbox are checked only on tap.
        if (!TextUtils.isEmpty(zhuce_phone) && !TextUtils.isEmpty(zhuce_password) && !TextUtils.isEmpty(zhuce_code)) {
            zhuceTv.setSelected(false);
            zhuceTv.setClickable(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * First step of getting a code: asks the server whether the number may register, and only on
     * code 10000 sends the second request that delivers the SMS code.
     */
    private void zcPost(String path2, Map<String, String> params2) {
        BaseVolleyPostHttp.getInstance(RegisterActivity.this).postJSON(RegisterActivity.this, path2, params2,
                new IRequestResult() {

                    @Override
                    public void requestSuccess(String req) {
                        try {
                            JSONObject json = new JSONObject(req);
                            int code = json.getInt("code");
                            // 10000 leads to the getCheck request; 50009 and every other code end
                            // the flow without sending a code.
                            if (10000 == code) {
                                // The field is read again when the reply arrives and then checked
                                // again, so the number sent is whatever the field holds at that
                                // moment.
                                String et_zhuce_phone2 = et_zhuce_phone.getText().toString().trim();
                                if (TextUtils.isEmpty(et_zhuce_phone2)) {
                                    ToastUtils.showToast(RegisterActivity.this, getString(R.string.phone_null_err));
                                } else if (!et_zhuce_phone2.matches("^1[34578]\\d{9}$")) {
                                    ToastUtils.showToast(RegisterActivity.this,
                                            getString(R.string.phone_not_match_err));
                                } else {
                                    String path = "m=Users&a=getCheck";
                                    Map<String, String> params = new HashMap<>();
                                    params.put("mobile", et_zhuce_phone2);
                                    // The fixed type "1" goes with every getCheck request made
                                    // from this screen.
                                    params.put("type", "1");

                                    // The wait dialog covers only the second request; each of its
                                    // three callbacks dismisses it first.
                                    showDialog("请稍等");
                                    LogUtils.i("login", params.toString());
                                    BaseVolleyPostHttp.getInstance(RegisterActivity.this).postJSON(
                                            RegisterActivity.this, path, params, new IRequestResult() {

                                                @Override
                                                public void requestSuccess(String req) {
                                                    dissmissDialog();
                                                    LogUtils.i("login", req);
                                                    try {
                                                        JSONObject json = new JSONObject(req);
                                                        int code = json.getInt("code");
                                                        if (10000 == code) {
                                                            ToastUtils.showSuccessToast(RegisterActivity.this, "验证码已发送至"
                                                                    + et_zhuce_phone2 + "的手机上");
                                                        } else {
                                                            // A refused send shows the mapped error and resets
                                                            // the countdown so the user can try again at once.
                                                            ErrorCodeToast.showErrorToast(RegisterActivity.this, code);
                                                            if (mCountDownTimer != null) {
                                                                tv_yanzhengma.setText(getString(R.string.identify_text));
                                                                mCountDownTimer.cancel();
                                                                mCountDownTimer.onFinish();
                                                            }
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void requestFail() {
                                                    dissmissDialog();
                                                    ToastUtils.showToast(RegisterActivity.this,
                                                            getString(R.string.net_error));
                                                }

                                                @Override
                                                public void requestNetExeption() {
                                                    dissmissDialog();
                                                    ToastUtils.showErrorToast(RegisterActivity.this,
                                                            getString(R.string.net_conected_error));
                                                }
                                            });
                                }
                            } else if (50009 == code) {
                                if (mCountDownTimer != null) {
                                    tv_yanzhengma.setText(getString(R.string.identify_text));
                                    mCountDownTimer.cancel();
                                    mCountDownTimer.onFinish();
                                }
                                ToastUtils.showToast(RegisterActivity.this, "手机号已注册");
                            } else {
                                // Other codes show the server's msg but leave the countdown
                                // running until it expires or an SMS change ends it.
                                ToastUtils.showToast(RegisterActivity.this, json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void requestFail() {
                        ToastUtils.showToast(RegisterActivity.this, getString(R.string.net_error));
                        // Both failure callbacks reset the countdown, so a lost request never
                        // locks the button for the full minute.
                        mCountDownTimer.cancel();
                        mCountDownTimer.onFinish();
                    }

                    @Override
                    public void requestNetExeption() {
                        ToastUtils.showErrorToast(RegisterActivity.this, getString(R.string.net_conected_error));
                        mCountDownTimer.cancel();
                        mCountDownTimer.onFinish();
                    }
                });
    }
    
    /**
     * msg is used only when a new dialog is built; a dialog that is already held keeps its first
     * text.
     */
    private void showDialog(String msg) {
        if(mLoadingDialog == null) {
            mLoadingDialog = DialogUtils.getWaitDialog(this, msg);
        }
        if(!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }
    private void dissmissDialog() {
        if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            // Clearing the field makes the next showDialog build a fresh dialog with the message
            // passed then.
            mLoadingDialog = null;
            System.gc();
        }
    }

    /**
     * Closes this screen when the FinishNavigation action arrives with isFinishNavigation set to
     * true.
     */
    private BroadcastReceiver boradcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as false, so the broadcast alone without it does nothing.
            boolean isFinish = intent.getBooleanExtra("isFinishNavigation", false);
            if (isFinish) {
                finish();
            }
        }
    };
}
