/*
 * Shows the user's stored credits as a grade label and a progress bar, with a row of seven daily
 * sign-in markers, and lets the user sign in by POST request. onCreate reads "credits" and "uid"
 * from preferences, draws the bar, and then findSign asks the server for today's status and for
 * the count of days already signed. That count (signNum) and the isSign flag are state shared by
 * both callbacks. A click posts a sign request only while isSign is false. On code 10000 the
 * callback adds signNum + 1 to the credits, saves them and marks one more slot.
 */
package com.caldenex.qye.activity.extended;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.FindSign;
import com.caldenex.qye.exception.MyException;
import com.caldenex.qye.utils.GradeUtils;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.LogUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityWodeSignIn extends Activity implements View.OnClickListener {

	private TextView tv_zy_wd_person_sign_in;
	/**
	 * Upper bound of the progress bar; ProgressBar clamps any credit total above this to a full
	 * bar.
	 */
	private final int MAX_PROGRESS = 5000;
	private TextView tv_sign_in_grade;

	private ProgressBar pb_sign_in_gride;

	private String uid;
	private int grade;
	/**
	 * Becomes true when findSign gets code "50006" or a sign request gets 10000; while true, a
	 * click shows a message and does not post.
	 */
	private boolean isSign;
	
	/**
	 * Days signed so far, as reported by findSign; one sign-in awards signNum + 1 credits, so 2
	 * prior days gives 3.
	 */
	private int signNum;

	/**
	 * One flag per marker slot, where index i drives the (i+1)th view; flags are set to true and
	 * never cleared.
	 */
	private boolean signArray [] = new boolean[7];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.zhuye_wode_person_sign_in);

		// Credits are stored as text, so parseInt throws NumberFormatException if the stored value
		// is not an integer.
		grade = Integer.parseInt(PrefUtils.getString(this, "credits", "0"));
		uid = PrefUtils.getString(this, "uid", "");

		initView();

		initData();
	}

	private void initView() {
		tv_sign_in_grade = (TextView) findViewById(R.id.tv_sign_in_grade);
		pb_sign_in_gride = (ProgressBar) findViewById(R.id.pb_sign_in_gride);

		tv_zy_wd_person_sign_in = (TextView) findViewById(R.id.tv_zy_wd_person_sign_in);
		tv_zy_wd_person_sign_in.setOnClickListener(this);
		findViewById(R.id.left_btn).setOnClickListener(this);

		((TextView)findViewById(R.id.title_tv)).setText(R.string.sign_in_title);
	}

	private void initData() {

		try {
			// setMax must run before setProgress, or ProgressBar's default max of 100 would clamp
			// any larger grade.
			pb_sign_in_gride.setMax(MAX_PROGRESS);
			tv_sign_in_grade.setText(GradeUtils.returnGrade1(grade));
			pb_sign_in_gride.setProgress(grade);
		} catch (MyException e) {
			e.printStackTrace();
		}

		// Runs last because its callbacks write to views that initView binds.
		findSign();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		case R.id.tv_zy_wd_person_sign_in:
			// isSign stays false until the findSign response arrives, so a click before then still
			// posts; a 50006 reply is then handled in the callback.
			if (isSign) {
				tv_zy_wd_person_sign_in.setText("已签到");
				ToastUtils.showToast(this, "今日已签到，不能重复签到");
			} else {

				String path = "m=Registration&a=sign";
				Map<String, String> params = new HashMap<String, String>();
				params.put("uid", uid);

				BaseVolleyPostHttp.getInstance(this).postJSON(this, path,
						params, new IRequestResult() {

							@Override
							public void requestSuccess(String req) {

								LogUtils.i("sign", "sign:" + req);
								JSONObject json1;
								try {
									json1 = new JSONObject(req);
								
									int code = json1.getInt("code");
									// Only code 10000 changes state. For example, grade 120 with
									// signNum 2 shows and stores 123. Codes 30003 and 50006 only
									// toast, and any other code does nothing.
									if (code == 10000) {
										tv_zy_wd_person_sign_in.setText("已签到");
										isSign = true;
										
										try {
											tv_sign_in_grade
											.setText(GradeUtils
													.returnGrade1(grade + signNum + 1));
										} catch (MyException e) {
											e.printStackTrace();
										}
									
										pb_sign_in_gride.setProgress(grade + signNum + 1);

										PrefUtils
												.putString(
														ActivityWodeSignIn.this,
														"credits",
														(grade + signNum + 1)
																+ "");
										
										// signNum + 1 is the new day count; getDialogImageId maps
										// 1–7 to a popup image.
										ToastUtils.showSignToast(ActivityWodeSignIn.this, getDialogImageId(signNum+1));
										
										// Marks the first signNum + 1 slots, while the signNum
										// field keeps its fetched value.
										signNum(signNum+1,signArray);
										setSignState(signArray);
										
										
									} else if (code == 30003) {
										ToastUtils.showToast(
												ActivityWodeSignIn.this, "签到失败");
									} else if (50006 == code) {
										ToastUtils.showToast(
												ActivityWodeSignIn.this,
												"今日已签到，不能重复签到");

									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void requestFail() {
								ToastUtils.showErrorToast(
										ActivityWodeSignIn.this,
										getString(R.string.net_error));
							}
							
							@Override
							public void requestNetExeption() {
								ToastUtils.showErrorToast(ActivityWodeSignIn.this, getString(R.string.net_conected_error));
							}
						});

			}

			break;
		}

	}

	private void findSign() {
		String path = "m=Registration&a=findSign";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);

		BaseVolleyPostHttp.getInstance(this).postJSON(this, path, params,
				new IRequestResult() {

					@Override
					public void requestSuccess(String req) {
						LogUtils.i("sign", "findSign" + req);
						FindSign findSign = GsonUtils.json2Bean(req,
								FindSign.class);
						// The code is compared as a string here, unlike the int read in onClick.
						if (findSign.getCode().equals("50006")) { // 已签到
							isSign = true;
							tv_zy_wd_person_sign_in.setText("已签到");
						} else {
							tv_zy_wd_person_sign_in.setText("签到");
						}
						
						// A count of 3 selects the first three markers.
						signNum  = findSign.getData().getIsSign();
						signNum(signNum,signArray);
						setSignState(signArray);
					}

					@Override
					public void requestFail() {
						ToastUtils.showErrorToast(ActivityWodeSignIn.this,
								getString(R.string.net_error));
					}
					
					@Override
					public void requestNetExeption() {
						ToastUtils.showErrorToast(ActivityWodeSignIn.this, getString(R.string.net_conected_error));
					}
				});
	}

	/**
	 * Sets flags 0 through num-1 and leaves the rest as they are; num 0 changes nothing.
	 */
	private void signNum(int num,boolean[] signArray)
	{
		for (int i = 0 ;i < num;i++)
		{
			signArray[i] = true;
		}
	}
	
	/**
	 * Copies the seven flags, in order, onto the seven marker views' selected state.
	 */
	private void setSignState(boolean[] signArray)
	{
		findViewById(R.id.sign_one).setSelected(signArray[0]);
		findViewById(R.id.sign_two).setSelected(signArray[1]);
		findViewById(R.id.sign_three).setSelected(signArray[2]);
		findViewById(R.id.sign_four).setSelected(signArray[3]);
		findViewById(R.id.sign_five).setSelected(signArray[4]);
		findViewById(R.id.sign_six).setSelected(signArray[5]);
		findViewById(R.id.sign_seven).setSelected(signArray[6]);
	}
	
	/**
	 * Maps a day count of 1–7 to its popup drawable; any other value falls back to the day-1
	 * image.
	 */
	private int getDialogImageId(int point)
	{
		int imageId = R.drawable.qiandao_tanchuang_normal1_2x;
		
		switch (point) {
		case 1:
			imageId = R.drawable.qiandao_tanchuang_normal1_2x;
			break;
		case 2:
			imageId = R.drawable.qiandao_tanchuang_normal2_2x;
			break;

			case 3:
				imageId = R.drawable.qiandao_tanchuang_normal3_2x;
				break;

				case 4:
					
					imageId = R.drawable.qiandao_tanchuang_normal4_2x;
					
					break;

					case 5:
						imageId = R.drawable.qiandao_tanchuang_normal5_2x;
						break;

						case 6:
							imageId = R.drawable.qiandao_tanchuang_normal6_2x;
							break;

							case 7:
								imageId = R.drawable.qiandao_tanchuang_normal7_2x;
								break;
		default:
			break;
		}
		
		return imageId;
	}
	
}
