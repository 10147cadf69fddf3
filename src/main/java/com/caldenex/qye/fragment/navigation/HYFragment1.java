/*
 * Date-entry page: tapping the field opens a year-month-day picker instead of a keyboard. The
 * picked date is formatted with DataUtils.DateToForm, passed to the host's callback when one is
 * set, and written into the field.
 */
package com.caldenex.qye.fragment.navigation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bigkoo.pickerview.TimePopupWindow;
import com.caldenex.qye.R;
import com.caldenex.qye.utils.DataUtils;

import java.util.Date;

public class HYFragment1 extends Fragment {
    private EditText et_daohang_hy_pager1;
    /**
     * Set by the host through setCallBackDate; while it is null, picked dates are only shown in
     * the field.
     */
    private CallBackDate mCallBackDate;

    public void setCallBackDate(CallBackDate callBackDate) {
        this.mCallBackDate = callBackDate;
    }

    public interface CallBackDate {
        public abstract void callDate(String date);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pager1, container, false);
        et_daohang_hy_pager1 = (EditText) view.findViewById(R.id.et_daohang_hy_pager1);
        // TYPE_NULL keeps the soft keyboard from opening, so the picker is the only way to fill
        // the field.
        et_daohang_hy_pager1.setInputType(InputType.TYPE_NULL);
        et_daohang_hy_pager1.setFocusable(true);
        et_daohang_hy_pager1.requestFocus();
        et_daohang_hy_pager1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopupWindows(v);
            }
        });
        return view;
    }

    private TimePopupWindow pwTime;

    private void showPopupWindows(View view) {
        // The picker and its listener are created on the first tap and reused afterwards.
        if (pwTime == null) {
            pwTime = new TimePopupWindow(getActivity(), TimePopupWindow.Type.YEAR_MONTH_DAY);
            pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

                @Override
                public void onTimeSelect(Date date) {
                    String dateForm = DataUtils.DateToForm(date);
                    if (mCallBackDate != null)
                        mCallBackDate.callDate(dateForm);
                    et_daohang_hy_pager1.setText(dateForm);
                }
            });
        }
        // Each opening passes the current date, so the picker starts from today rather than from
        // the last selection.
        pwTime.showAtLocation(et_daohang_hy_pager1, Gravity.BOTTOM, 0, 0, new Date());
    }
}
