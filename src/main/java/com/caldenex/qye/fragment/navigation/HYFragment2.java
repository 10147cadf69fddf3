/*
 * Date and cycle entry page with the same picker flow as HYFragment1, plus a free-text field. The
 * picked date goes to callDate and is shown in the date view. Every change in the text field
 * passes the field's full text to callCyc. Both calls are skipped while no callback is set.
 */
package com.caldenex.qye.fragment.navigation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePopupWindow;
import com.caldenex.qye.R;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.utils.InputMethodUtils;

import java.util.Date;

public class HYFragment2 extends Fragment {
    private TextView et_daohang_hy_pager2;
    private EditText mEditText;
    private CallBackDate mCallBackDate;

    public void setCallBackDate(CallBackDate callBackDate) {
        this.mCallBackDate = callBackDate;
    }

    /**
     * The host gets two separate events: callDate from the picker and callCyc from the text field.
     */
    public interface CallBackDate {
        public abstract void callDate(String date);

        public abstract void callCyc(String cyc);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pager2, container, false);
        et_daohang_hy_pager2 = (TextView) view.findViewById(R.id.et_daohang_hy_pager2);
        // Stops the date view from opening a keyboard, so it is filled only by the picker.
        et_daohang_hy_pager2.setInputType(InputType.TYPE_NULL);
        et_daohang_hy_pager2.setFocusable(true);
        et_daohang_hy_pager2.requestFocus();
        et_daohang_hy_pager2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden first because the cycle field may have opened it, and it
                // would otherwise cover the picker shown at the bottom.
                InputMethodUtils.hide(getActivity(), v);
                showPopupWindows(v);
            }
        });
        mEditText = (EditText) view.findViewById(R.id.et_daohang_hy_pager2_data);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit, including deletions, so clearing the field sends an empty
                // string.
                if (mCallBackDate != null)
                    mCallBackDate.callCyc(s.toString());
            }
        });
        return view;
    }

    private TimePopupWindow pwTime;

    private void showPopupWindows(View view) {
        if (pwTime == null) {
            pwTime = new TimePopupWindow(getActivity(), TimePopupWindow.Type.YEAR_MONTH_DAY);
            // The initial time is set once, when the picker is first built.
            pwTime.setTime(new Date());
            pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

                @Override
                public void onTimeSelect(Date date) {
                    String dateForm = DataUtils.DateToForm(date);
                    if (mCallBackDate != null)
                        mCallBackDate.callDate(dateForm);
                    et_daohang_hy_pager2.setText(dateForm);
                }
            });
        }
        // Each opening also passes the current date, so the picker shows today instead of the last
        // selection.
        pwTime.showAtLocation(et_daohang_hy_pager2, Gravity.BOTTOM, 0, 0, new Date());
    }
}
