/*
 * Base for fragments that handle the back key themselves. The host activity is captured in
 * onCreate only if it implements BackHandlerInterface, and each onStart registers this fragment as
 * the selected one so the host can route back presses to onBackPressed.
 */
package com.caldenex.qye.abst;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.caldenex.qye.iml.BackHandlerInterface;

/**
 * 需要自己处理返回键的Fragment：显示时把自己告诉宿主Activity（BackHandlerInterface）。
 */
public abstract class BackHandledFragment extends Fragment {

    protected BackHandlerInterface backHandlerInterface;

    /** 处理返回键，返回true表示已处理 **/
    public abstract boolean onBackPressed();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A host without the interface leaves the field null, and onStart then skips registration.
        if (getActivity() instanceof BackHandlerInterface) {
            backHandlerInterface = (BackHandlerInterface) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 告诉宿主当前选中的Fragment
        if (backHandlerInterface != null) {
            backHandlerInterface.setSelectedFragment(this);
        }
    }
}
