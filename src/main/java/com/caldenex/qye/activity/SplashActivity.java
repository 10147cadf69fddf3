/*
 * Shows a two-second fade-in splash, then opens MainActivity if the stored islogin flag is set and
 * ImagesNavigationActivity otherwise. Before that it stores device, system and app version details
 * and the external cache path in preferences. If a file named qiaoyuer.txt exists in the external
 * cache directory, its contents are passed through MD5Utils.JM and, when the result is non-empty,
 * posted to the statistics endpoint without checking the reply. In that same case it deletes
 * qyeCache.txt in the data file directory once that file reaches 5 MB. isSwitch offers a separate
 * server check that can open the navigation screen.
 */
package com.caldenex.qye.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.utils.FileUtil;
import com.caldenex.qye.utils.MD5Utils;
import com.caldenex.qye.utils.PkgManagerUtil;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

    private TextView tvVersion;
    private ImageView splash_image;
    private Handler mHandler = new Handler();
    /**
     * All of these are filled in onCreate; the two directories are the bases for the file paths
     * below.
     */
    private String systemVersion, phoneType, appVersion, externalCacheDir, fileResult, uid, externalFileDir;
    /**
     * Both names start with a slash because they are appended straight onto directory strings.
     */
    private String qiaoyuerFile = "/qyeCache.txt";
    private String filePath = "/qiaoyuer.txt";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        systemVersion = PkgManagerUtil.getPhoneSystemType();
        phoneType = PkgManagerUtil.getPhoneType();
        appVersion = PkgManagerUtil.getAppVersionCode(SplashActivity.this);
        externalCacheDir = PkgManagerUtil.getExternalCacheDir(SplashActivity.this);
        externalFileDir = PkgManagerUtil.getDataFilePath(SplashActivity.this);
        // These four values are saved to preferences on every launch.
        PrefUtils.putString(SplashActivity.this, "system", systemVersion);
        PrefUtils.putString(SplashActivity.this, "device", phoneType);
        PrefUtils.putString(SplashActivity.this, "version", appVersion);
        PrefUtils.putString(SplashActivity.this, "externalCacheDir", externalCacheDir);
        uid = PrefUtils.getString(SplashActivity.this, "uid", "");
        tvVersion = (TextView) findViewById(R.id.tv_version);
        splash_image = (ImageView) findViewById(R.id.splash_image);

        // The fade runs for 2000 ms, the same as the delay before enterHome, so navigation starts
        // as the image becomes fully visible.
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(2000);
        splash_image.startAnimation(anim);

        // The delayed task is removed in onDestroy, so leaving the splash early never starts the
        // next screen.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                enterHome();
            }
        }, 2000);
        StorageUtils.getSdCardPath(StorageUtils.isSdCardExist());
        FileInputStream in = null;
        File file = new File(externalCacheDir + filePath);
        if (file.exists()) {
            try {
                in = new FileInputStream(file);
                // The buffer is sized from available() and filled by a single read.
                byte[] b = new byte[in.available()];
                in.read(b);
                fileResult = new String(b);
                fileResult = MD5Utils.JM(fileResult);
                // Nothing is posted when the transformed text is empty.
                if (!TextUtils.isEmpty(fileResult)) {
                    commitUserAccessStatics(fileResult);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The size check sits inside the exists branch, so it runs only when the statistics
            // file was found.
            File f = new File(externalFileDir + qiaoyuerFile);
            try {
                long fileS = FileUtil.getFileSizes(f);
                // Integer division truncates before parsing: 5 767 168 bytes gives 5 and the file
                // is deleted, while 5 242 879 bytes gives 4 and it is kept.
                double fileSize = Double.parseDouble(fileS / 1024 / 1024 + "");
                if (fileSize >= 5) {
                    f.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // enter home
    private void enterHome() {
        // A missing flag counts as false, which routes the user to ImagesNavigationActivity.
        boolean isLogin = PrefUtils.getBoolean(SplashActivity.this, "islogin", false);
        if (isLogin) {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));

            finish();
        } else {
            startActivity(new Intent(SplashActivity.this, ImagesNavigationActivity.class));
            finish();
        }

        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Posts the data and ignores every outcome, so success, failure and network errors all look
     * the same to the user.
     */
    private void commitUserAccessStatics(String fileResult) {
        String path = "m=Statistics&a=adddata";
        Map<String, String> params = new HashMap<>();
        params.put("data", fileResult);
        BaseVolleyPostHttp.getInstance(this).postJSON(this, path, params, new IRequestResult() {

            @Override
            public void requestSuccess(String req) {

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
     * Posts with no parameters; the navigation screen opens only when the server returns code
     * 10000 with data equal to "1".
     */
    public void isSwitch() {
        String path1 = "m=Users&a=isSwitch";
        Map<String, String> params1 = new HashMap<>();
        BaseVolleyPostHttp.getInstance(this).postJSON(this, path1, params1, new IRequestResult() {

            @Override
            public void requestSuccess(String req) {
                try {
                    JSONObject object = new JSONObject(req);
                    int code = object.getInt("code");
                    if (10000 == code) {
                        Object data = object.getString("data");
                        String str = (String) data;
                        // Any other data value, another code or a parse error leaves this screen
                        // as it is.
                        if ("1".equals(str)) {// 开关打开
                            startActivity(new Intent(SplashActivity.this, ImagesNavigationActivity.class));
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
}
