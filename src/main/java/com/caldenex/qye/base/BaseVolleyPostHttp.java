/*
 * Sends form-encoded POST requests through one shared Volley queue and reports the outcome through
 * an IRequestResult callback. getInstance creates the single instance, whose constructor builds
 * the static queue from the first Context passed in. postJSON puts current_URL, "index.php?" and
 * the caller's query string together and returns the raw response text to the callback.
 */
package com.caldenex.qye.base;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.caldenex.qye.utils.NetworkUtils;

import java.util.Map;

public class BaseVolleyPostHttp {
	private static BaseVolleyPostHttp mInstance;
	private final static String TEST_APP_DOWNLOAD_URL = "http://test.app.service.example/app1.apk";
	private static RequestQueue mRequestQueue;
	private static String URL = "http://app.service.example/";
	private static String TEST_URL = "http://test.app.service.example/";
	/**
	 * Public and mutable. postJSON reads it on every request, so reassigning it redirects all
	 * later calls.
	 */
	public static String current_URL = URL;
	public static String current_app_download_url = URL + "app1.apk";
	private BaseVolleyPostHttp(Context mContext){
		mRequestQueue = Volley.newRequestQueue(mContext);
	}
	
	/**
	 * Once the instance exists, later Context arguments are ignored.
	 */
	public static BaseVolleyPostHttp getInstance(Context mContext){
		if(mInstance==null){
			mInstance = new BaseVolleyPostHttp(mContext);
		}
		return mInstance;
	}
	public void postJSON(final Context mContext,String url, final Map<String,String> extra_params, final IRequestResult resultInfo){
		// With no connection, requestNetExeption is called and nothing is queued.
		if(!NetworkUtils.isNetworkConnected(mContext)){
			resultInfo.requestNetExeption();
		}else{
			// For example, url "m=a" yields current_URL followed by "index.php?m=a".
			final String requestURL = new StringBuilder(current_URL).append("index.php?").append(url).toString();
			StringRequest stringRequest = new StringRequest(Request.Method.POST, requestURL,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							System.out.println("++++++"+response);
							// Volley delivers both listeners on the main thread.
							resultInfo.requestSuccess(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							System.out.println("++++++错误");
							resultInfo.requestFail();
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					return extra_params;
				}
			};
			mRequestQueue.add(stringRequest);
		}
	}
}
