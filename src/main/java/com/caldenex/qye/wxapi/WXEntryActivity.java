/*
 * Adds nothing of its own, and all behaviour comes from Umeng's WXCallbackActivity.
 */
package com.caldenex.qye.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{
}
