/*
 * Maps ids 28 through 36 to fixed Chinese title strings with a switch and keeps no state.
 */
package com.caldenex.qye.utils;

public class SquareTitleUtils {

	public static String returnTitle(int id){
		String title = null;
		switch (id) {
		case 28:
			title = "专家来了";
			break;
		case 29:
			title = "美丽准妈妈";
			break;
		case 30:
			title = "辣妈俱乐部";
			break;
		case 31:
			title = "给宝宝看病";
			break;
		case 32:
			title = "宝宝厨房";
			break;
		case 33:
			title = "幼儿护理";
			break;
		case 34:
			title = "早期教育";
			break;
		case 35:
			title = "一起育儿";
			break;
		case 36:
			title = "单身母亲";
			break;

		// Any other id, including 0, leaves title null, which callers must handle.
		default:
			break;
		}
		return title;
	}
}
