package com.android.foodmaterial.view.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.foodmaterial.R;
import com.android.foodmaterial.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog with a wheel of fixed time slots. The buttons only notify the TimeButtonListener; the
 * dialog never dismisses itself.
 */
public class TimePickWheelDialog extends Dialog implements
        View.OnClickListener, OnWheelChangedListener {
    private List<String> hourList = new ArrayList<String>();
    private TimeAdapter hourAdapter;
    private TextView btn_sure;
    private TextView btn_cancel;
    private WheelView wvCity;
    private TimeButtonListener listener;
    private Context mContext;

    private enum adapterType {
        DATA
    }

    public TimePickWheelDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    public TimePickWheelDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time_pick);
        initView();
        setListener();
    }

    public TimePickWheelDialog setCityButtomListener(TimeButtonListener listener) {
        this.listener = listener;
        return this;
    }

    private void initView() {
        wvCity = (WheelView) findViewById(R.id.city_wheel);
        wvCity.setIsCity(false);
        btn_sure = (TextView) findViewById(R.id.btn_citypick_sure);
        btn_cancel = (TextView) findViewById(R.id.btn_citypick_cancel);
        // The variable name says 13, but the text size is 20dp converted to pixels.
        int dp_13 = UIHelper.dip2px(mContext, 20);
        wvCity.TEXT_SIZE = dp_13;
        // The list must be filled before the adapter is built, because the adapter keeps a
        // reference to hourList. Each call appends all ten slots again, so repeated calls add
        // duplicates.
        getHourList();
        hourAdapter = new TimeAdapter(adapterType.DATA);
        wvCity.setAdapter(hourAdapter);
    }

    private void setListener() {
        wvCity.addChangingListener(this);
        btn_cancel.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }

    /**
     * Each slot is half an hour long. The slots stop at 10:30 and resume at 14:00.
     */
    public void getHourList() {
        String time1 = "8:30 - 9:00";
        String time2 = "9:00 - 9:30";
        String time3 = "9:30 - 10:00";
        String time4 = "10:00 - 10:30";
        String time5 = "14:00 - 14:30";
        String time6 = "14:30 - 15:00";
        String time7 = "15:00 - 15:30";
        String time8 = "15:30 - 16:00";
        String time9 = "16:00 - 16:30";
        String time10 = "16:30 - 17:00";

        hourList.add(time1);
        hourList.add(time2);
        hourList.add(time3);
        hourList.add(time4);
        hourList.add(time5);
        hourList.add(time6);
        hourList.add(time7);
        hourList.add(time8);
        hourList.add(time9);
        hourList.add(time10);
    }

    public String getHour() {
        String city = "";
        // Returns "" when there are no slots; otherwise returns the slot under the wheel, trimmed.
        if (hourList.size() > 0) {
            city = hourList.get(wvCity.getCurrentItem()).trim();
        }
        return city;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The listener must be set with setCityButtomListener before the buttons are used; it is
        // not null-checked.
        if (v == btn_sure) {
            listener.onPositiveButton(this);
        } else if (v == btn_cancel) {
            listener.onNegativeButton(this);
        }
    }

    private class TimeAdapter implements WheelAdapter {
        adapterType type;
        List<String> currentList;

        public TimeAdapter(adapterType type) {
            this.type = type;
            if (type == adapterType.DATA) {
                currentList = hourList;
            }
        }

        public void notifiDataSetChange() {
        }

        @Override
        public int getItemsCount() {

            // An empty list still reports one item so the wheel has something to show; getItem
            // then returns null.
            return currentList.size() == 0 ? 1 : currentList.size();
        }

        @Override
        public String getItem(int index) {

            return currentList.size() == 0 ? null : currentList.get(index);
        }

        @Override
        public int getMaximumLength() {
            return currentList.size() == 0 ? 1 : currentList.size();
        }
    }

    public interface TimeButtonListener {
        public void onPositiveButton(final TimePickWheelDialog timePickWheelDialog);

        public void onNegativeButton(final TimePickWheelDialog timePickWheelDialog);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

    }

}
