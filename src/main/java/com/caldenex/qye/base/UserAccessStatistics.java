/*
 * Collects page-visit records in a static JSONArray shared by the whole process. UserAccessCode
 * appends one object per visit, holding the page number, the whole seconds spent and the start
 * time as a string.
 */
package com.caldenex.qye.base;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户访问数据存储
 * 
 */
public class UserAccessStatistics implements Serializable{
	private static final long serialVersionUID = 1l;
	/**存储所有的数据集合*/
	public static JSONArray array = new JSONArray();
	/**保存用户浏览某个Activity的起始时间和结束时间毫秒值*/
	public long startTimeStamp,endTimeStamp;
	/*单页使用时间*/
	public static long duration;
	public static void UserAccessCode(long startTime,long endTime,int pageNum){
		// Integer division truncates. For example, 2500 ms gives 2, and any visit under 1000 ms
		// gives 0.
		duration = (endTime-startTime)/1000;
		JSONObject object = new JSONObject();
		try {
			object.put("pageNum",pageNum);
			object.put("duration", duration);
			object.put("timeSp", String.valueOf(startTime));
			array.put(object);
		} catch (Exception e) {
		}
	}
}
