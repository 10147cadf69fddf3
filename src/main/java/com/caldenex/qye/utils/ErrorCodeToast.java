/*
 * Maps a numeric server result code to a fixed Chinese message and shows it as a toast through
 * ToastUtils; the int overload turns the code into text and hands it to the String version.
 */
package com.caldenex.qye.utils;

import android.content.Context;

public class ErrorCodeToast {

	/**
	 * Codes are compared as exact strings in the order written, and the first equal branch sets
	 * the text; errCode must not be null, since equals is called on it.
	 */
	public static void showErrorToast(Context context, String errCode) {
		String errTag = ""; // 错误提示文字
		if (errCode.equals("10001")) {
			errTag = "没有更多数据";
		} else if (errCode.equals("20001")) {
			errTag = "缺少参数";
		} else if (errCode.equals("20002")) {
			errTag = "验证码错误或参数错误";
		} else if (errCode.equals("20003")) {
			errTag = "密码不一致或验证码错误";
		} else if (errCode.equals("20004")) {
			errTag = "用户ID不能为空";
		} else if (errCode.equals("20005")) {
			errTag = "此用户已不存在";
		} else if (errCode.equals("20006")) {
			errTag = "用户已登录";
		} else if (errCode.equals("20007")) {
			errTag = "退出成功";
		} else if (errCode.equals("50001")) {
			errTag = "已报名";
		} else if (errCode.equals("50002")) {
			errTag = "金币数量不够";
		} else if (errCode.equals("50003")) {
			errTag = "报名人数已满";
		} else if (errCode.equals("50004")) {
			errTag = "已取消点赞";
		} else if (errCode.equals("50005")) {
			errTag = "已取消收藏";
		} else if (errCode.equals("50006")) {
			errTag = "今天你已签到，不能重复签到";
		} else if (errCode.equals("50007")) {
			errTag = "今天未签到";
		} else if (errCode.equals("50008")) {
			errTag = "没有签到";
		} else if (errCode.equals("50009")) {
			errTag = "手机号已注册";
		} else if (errCode.equals("50010")) {
			errTag = "注册失败";
		} else if (errCode.equals("50011")) {
			errTag = "已取消关注";
		} else if (errCode.equals("50011")) {
			errTag = "已取消关注";
		} else if (errCode.equals("50012")) {
			errTag = "删除失败";
		} else if (errCode.equals("50013")) {
			errTag = "验证码错误";
		} else if (errCode.equals("50014")) {
			errTag = "请勿频繁获取验证码";
		} else if (errCode.equals("50015")) {
			errTag = "当天的信息发送量不可超过于10条";
		} else if (errCode.equals("10104")) {
			errTag = "发表话题失败";
		} else if (errCode.equals("30000")) {
			errTag = " 数据操作失败";
		} else if (errCode.equals("10145")) {
			errTag = "信息未修改";
		} else if (errCode.equals("30001")) {
			errTag = " 登录失败";
		} else if (errCode.equals("30002")) {
			errTag = "发送失败";
		} else if (errCode.equals("30003")) {
			errTag = " 签到失败";
		} else if (errCode.equals("20005")) {
			errTag = "此用户已不存在";
		} else if (errCode.equals("20008")) {
			errTag = "参数类问题(具体已返回信息为准)";
		} else if (errCode.equals("10018")) {
			errTag = "手机号不能为空";
		} else if (errCode.equals("50002")) {
			errTag = "您的巧币不足20哦";
		} else if (errCode.equals("20010")) {
			errTag = "用户名已存在";
		}
		// A code not found in the chain leaves errTag as the empty string, which is still passed
		// on to ToastUtils.showToast.
		ToastUtils.showToast(context, errTag);
	}

	public static void showErrorToast(Context context, int errCode) {
		// Concatenating with the empty string turns, for example, 50002 into "50002", so both
		// overloads reach the same branch; a negative int gets a leading minus sign and matches
		// nothing.
		showErrorToast(context, errCode + "");
	}

}
