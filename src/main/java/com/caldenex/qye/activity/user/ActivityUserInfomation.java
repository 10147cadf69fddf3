/*
 * A screen that hosts a user's profile fragment. onCreate reads the viewed user's id from the
 * "uid" extra into followId and the signed-in user's id from preferences. initView then places a
 * FragmentUserInformation1 carrying followId into the fl_userinfo_activity container. When
 * followId is empty, the transaction commits with nothing added, so the container stays blank.
 */
package com.caldenex.qye.activity.user;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.caldenex.qye.R;
import com.caldenex.qye.abst.BackHandledFragment;
import com.caldenex.qye.fragment.home.FragmentWD;
import com.caldenex.qye.fragment.home.quanzi.v1_1_2.FragmentUserInformation1;
import com.caldenex.qye.iml.BackHandlerInterface;
import com.caldenex.qye.utils.PrefUtils;

public class ActivityUserInfomation extends FragmentActivity implements BackHandlerInterface{
	private String followId;

	private String uid;

	private FragmentUserInformation1 fragementUserInfo;

	private FragmentWD fragmentWD;
	
	private void getBundle() {
		// The "uid" extra names the profile being viewed, which is separate from the stored uid
		// read on the next line.
		followId = getIntent().getStringExtra("uid");
		
		// Falls back to an empty string when no uid has been saved in preferences.
		uid = PrefUtils.getString(this, "uid", "");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_userinfomation);
		
		getBundle();
		
		initView();
	}

	private void initView() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Bundle bundle = new Bundle();
		// Without a target id, no fragment is created and the screen stays empty.
		if (!TextUtils.isEmpty(followId)) {
			if (fragementUserInfo == null) {
				fragementUserInfo = new FragmentUserInformation1();
			}
			bundle.clear();
			// The fragment receives the viewed user's id under the key "uid" through its
			// arguments.
			bundle.putString("uid", followId);
			fragementUserInfo.setArguments(bundle);
			ft.replace(R.id.fl_userinfo_activity, fragementUserInfo, null);
		}
		// The commit runs even when no replace was added.
		ft.commit();
	}

	
	/**
	 * The empty body discards the fragment that is passed in, so this activity keeps no reference
	 * to it.
	 */
	@Override
	public void setSelectedFragment(BackHandledFragment backHandledFragment) {
		
	}
}
